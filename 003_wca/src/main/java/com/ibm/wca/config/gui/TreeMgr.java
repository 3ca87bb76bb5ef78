/*
 * Starts the configuration tree wizard: main loads a national-language bundle and an English one,
 * then the constructor builds the frame around a TreeDisplay. The constructor's order matters:
 * preferences are built, then system properties from the command arguments, then the configuration
 * constants and the display; pack runs before setButtonSize and setWelcome so they see real sizes.
 * Any exception escaping startup is shown in a dialog and ends the process with status 1.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TreeMgr extends JFrame {

  TreeDisplay   treeDisplay;
  WCASysProp         sysProps;	// system properties
  WCAConfigConstants cfgc;	  	// configuration parmas
  /**
   * Screen position of the frame, read from the message bundle.
   */
  int xOff=0;
  int yOff=0;
  WCAProperties prefs;

  //////////////////////////////////////////////////////////////////
  public static void main(String[] args) {
  //////////////////////////////////////////////////////////////////
     String stext;
     try {
	// A missing bundle or key is shown in a dialog and exits with status 1, like any other
	// startup exception.
	ResourceBundle msgs = 
	    ResourceBundle.getBundle("nls.stepmgr");
	// The English bundle is loaded even when the default bundle is English; the constructor
	// compares them.
	ResourceBundle enus = 
	    ResourceBundle.getBundle("nls.stepmgr_en_US");
	new TreeMgr(msgs,enus,args);
     } catch (MissingResourceException e) {
          JOptionPane.showMessageDialog(null,e.getMessage()+
		" ("+e.getKey()+")",null,JOptionPane.ERROR_MESSAGE);
	  System.exit(1);
     } catch (Exception e) {
     	  stext = "Exception: " + e.getClass().getName() + " "
                                + e.getMessage();
          JOptionPane.showMessageDialog(null,stext+
		"\n       in: TreeMgr::main()",null,JOptionPane.ERROR_MESSAGE);
          System.exit(1);
     }
  }

  //////////////////////////////////////////////////////////////////
  TreeMgr(
	ResourceBundle msgs,	// national resources bundle
	ResourceBundle enus,	// english resources bundle for copy
	String[] args) 		// given command args
  //////////////////////////////////////////////////////////////////
  { 
     // The frame title comes from the national bundle.
     super(msgs.getString("tree.label"));

     if((enus.getString("check.language")).
	  equals(msgs.getString("check.language"))) {
	   // When both bundles report the same check.language value, enus is passed on as null to
	   // everything built below.
	   enus = null;	// same language: no separate english copy
     }
     try {
      // Failure to set the system look and feel is ignored and the default stays in use.
      javax.swing.UIManager.setLookAndFeel(
                 javax.swing.UIManager.getSystemLookAndFeelClassName());
     } catch (Exception e) { }

     /**
      * Set frame offsets
      */
     xOff = Integer.parseInt(msgs.getString("mstep.xoff"));
     // A non-numeric offset throws NumberFormatException, which main's general handler reports
     // before exiting with status 1.
     yOff = Integer.parseInt(msgs.getString("mstep.yoff"));

     /**
      * preferences setup for this language
      */
     Properties args_props = new Properties();
     // Starts from an empty Properties set under the name Default.
     prefs = new WCAProperties(msgs, enus, "Default", args_props);

     /**
      * process system arguments
      */
     sysProps = new WCASysProp(prefs);
     // putArgs returning false means the arguments were rejected; its message is shown and the
     // process exits with status 1.
     if(!sysProps.putArgs(1,prefs,args)) {
          JOptionPane.showMessageDialog(null,
			sysProps.getMessage(),null,
			JOptionPane.ERROR_MESSAGE);
	  System.exit(1);
     }
     cfgc = new WCAConfigConstants(msgs, enus, prefs, sysProps);

     getContentPane().setLayout(new BorderLayout(5,5));
     treeDisplay = new TreeDisplay(msgs, enus, prefs, sysProps, cfgc, this);
     getContentPane().add(treeDisplay, BorderLayout.CENTER);
     setLocation(xOff,yOff);
     // pack gives the components real sizes, which setButtonSize and setWelcome then read.
     pack();
     treeDisplay.setButtonSize();
     treeDisplay.setWelcome();
     show();
     // Size is frozen after showing, so the fixed tree and button widths stay valid.
     setResizable(false);
     
     // Records the wizard's start under its title.
     new WCALog(msgs, enus, prefs, sysProps).logMain(msgs.getString("tree.label"));

     this.addWindowListener(
        new WindowAdapter() {
            // Closing the window exits at once with status 0; only the Exit button saves the open
            // page first.
            public void windowClosing(WindowEvent e) {System.exit(0); }
        }
     );

  }	// end class constructor TreeMgr
  //////////////////////////////////////////////////////////////////
  
}	// end class TreeMgr
