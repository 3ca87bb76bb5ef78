/*
 * Shows a modal OK/Cancel dialog that lets the user edit the wcs path and, when
 * prefs.getAppServerPath() is true, the was path, next to a read-only database name. getAttributes
 * builds the panel from prefs, waits for the dialog to close and returns the option index. On OK
 * it writes the fields into prefs, asks dact to check them and puts the earlier paths back if the
 * check fails.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.DataSourceAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DiaWcsAttr extends WCADialog implements ActionListener
{
  JTextField  dbName;
  JTextField  wcsPath;
  JTextField  wasPath;
  JCheckBox   setLink;
  String      theName;
  String      theType;
  
  DataSourceAct dact;
  JButton     wasBrowse;
  JButton     wcsBrowse;

  public DiaWcsAttr(JFrame  parent, 
                    ResourceBundle msgs, 
                    ResourceBundle enus, 
                    WCAProperties props, 
                    WCASysProp    sysProps,
                    int type, 
                    DataSourceAct dact)
  {
    super(parent, msgs, enus, props, sysProps, type, dact);
    this.dact = dact;
  }

  /**
   * Returns 0 for OK and 1 for Cancel; closing the window leaves no Integer value, so the cast
   * throws, the exception is swallowed and 2 is returned.
   */
  public int getAttributes(String title)
  {
    dialog_key = "wcsattr";
    frametitle = title;
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel titlePanel = makeTitlePanel();
    // Must be read before makeContentPanel, which copies theName into the dbName field.
    theName = prefs.getDbName();
    JPanel fullPanel = makeContentPanel();
    panel.add (titlePanel, BorderLayout.NORTH);
    panel.add (fullPanel, BorderLayout.CENTER);

    JOptionPane op = new JOptionPane(panel,
      JOptionPane.PLAIN_MESSAGE,
      JOptionPane.OK_CANCEL_OPTION);

    // frametitle is looked up in msgs, so the title argument is a message key, not display text.
    JDialog myDialog = op.createDialog(theFrame, msgs.getString(frametitle));
    
    myDialog.show();

    int result = 2;
    // Read after the dialog closes but before any save, so these hold the paths from before this
    // edit.
    String oldWcsPath = prefs.getWcsPath(), oldWasPath = prefs.getWasPath();

    try
    {
      Object optval = op.getValue();
      result = ((Integer)optval).intValue(); // get index of selected option
      // Writing the fields first lets getUserRegPath check the edited paths in prefs.
      if (result == 0) saveProperties();
    }
    catch (Exception ex)
    { 
    }

    // Only on OK (0): the paths, which dact.getUserRegPath() checks in prefs, are kept when it
    // returns true; otherwise the action's message is shown as an error and the former paths return.
    if (result == 0) {
     if (dact.getUserRegPath())
      saveProperties();
     else {
      JOptionPane.showMessageDialog(null, dact.getMessage(), null, JOptionPane.ERROR_MESSAGE);
      prefs.setWcsPath(oldWcsPath);
      prefs.setWasPath(oldWasPath);
     }
    }                          
    return result;
  } 


// Attribute mappings are relative position based
  private JPanel makeContentPanel()
  {
    myPanel = new JPanel();
    myPanel.setLayout(gb);
    dbName = addTextField("step1.dbname");
    dbName.setText(theName);
    dbName.setEnabled(false);
    wcsBrowse = new JButton(msgs.getString("mstep.browser"));
    wcsPath = addTextButton("step1.wcspath", wcsBrowse);
    wcsPath.setText(prefs.getWcsPath());
    wcsBrowse.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browsePath(wcsBrowse, wcsPath);
      }
    });
    // wasPath exists only when this flag is true; saveProperties tests the same flag, so it never
    // reads a wasPath that was not created.
    if (prefs.getAppServerPath()) {
      wasBrowse = new JButton(msgs.getString("mstep.browser"));
      wasPath = addTextButton("step1.waspath", wasBrowse);
      wasBrowse.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          browsePath(wasBrowse, wasPath);
        }
      });
    }

    return myPanel;
  }    

  public void actionPerformed(ActionEvent e)
  {
    
  }
  
  private void browsePath(JButton myButton, JTextField field)
  {
  }

  /**
   * Expects makeContentPanel to have run, since it reads the text fields it creates.
   */
  public void saveProperties()
  {
    prefs.setWcsPath(wcsPath.getText());
    if (prefs.getAppServerPath())
      prefs.setWasPath(wasPath.getText());
 }
}
