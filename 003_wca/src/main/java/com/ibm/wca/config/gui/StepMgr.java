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
import javax.swing.UIManager;

//****************************************************************************************************
//*
//* Module Name  : StepMgr.java
//*
//* Description  : Prepares to start the step manager, which lets you do configuration tasks, 
//*                    such as Connectivity, Mapping, and so on, by clicking on buttons for them. 
//*
//****************************************************************************************************


public class StepMgr extends JFrame    {

   //************************************************************************************************
   //* Instance variables 
   //************************************************************************************************

   StepDisplay stepDisplay;
   WCASysProp sysProps;
   WCAConfigConstants cfgc;

   int xOff = 0;
   int yOff = 0;
   

   WCAProperties prefs;          // properties object for this session

   //************************************************************************************************
   //* Constructors 
   //************************************************************************************************
   //-- Main calls the Step Manager constructor 

   public static void main(String[] args)    {

      //--------------------------------------------------------------------------------------------
      //-- Load the Java messages.
      //--------------------------------------------------------------------------------------------

      try    {

    //-- Load the messages, then the default language (msg defaults)

         ResourceBundle msgs = ResourceBundle.getBundle("nls.stepmgr");
         // The default bundle and the en_US bundle are both loaded. The constructor compares them
         // to decide whether English text is needed as a second source. A missing bundle or key
         // throws MissingResourceException, which is caught below.
         ResourceBundle enus = ResourceBundle.getBundle("nls.stepmgr_en_US");

      //-- Create the Step MGR instance 

         new StepMgr(msgs, enus, args);


      }
      //--------------------------------------------------------------------------------------------
      //-- Ooops... the resource messages have a big problem, tell them and die. 
      //--------------------------------------------------------------------------------------------

      catch(MissingResourceException re)    {

         // This shows the missing-resource text with its key in brackets and no title. It ends
         // with status 1, like all other failures.
         JOptionPane.showMessageDialog(
            null, 
            new StringBuffer().append(re.getMessage()).append(" (").append(re.getKey()).append(")").toString(), 
            null,
            JOptionPane.ERROR_MESSAGE );

          System.exit(1);
      }

      //--------------------------------------------------------------------------------------------
      //-- Something happened 
      //--------------------------------------------------------------------------------------------

      catch(Exception e)    {
         String errMsg = new StringBuffer().append("Exception: ").append(e.getClass().getName()).append(" ").
                  append(e.getMessage()).toString();

        //-- This message box may not find the translated messages, so use the above message

         JOptionPane.showMessageDialog(
            null, 
            new StringBuffer().append(errMsg).append("\n       in: StepMgr::main()").toString(), 
            null,
            JOptionPane.ERROR_MESSAGE );

          System.exit(1);
      }

   } //-- main() 

   //************************************************************************************************
   // Description: Creates a Step Manager page, sets GUI styles (new look and feel if possible),
   //              then loads the GUI components for this object.  
   //************************************************************************************************



   StepMgr(ResourceBundle msgs, ResourceBundle enus, String[] args)    {

      // The frame title comes from the bundle. A missing key throws MissingResourceException out
      // of the constructor, and main reports it.
      super (msgs.getString("mstep.label") );

    //-- Set if we are working in English, or different 

      if(enus.getString("check.language").equals(msgs.getString("check.language")) )
         enus = null;

      // If the system look and feel cannot be set, the error is ignored and the default Swing look
      // stays.
      try     {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch(Exception e)  {
      }

    //-- Get x/y offsets to position page

       xOff = Integer.parseInt(msgs.getString("mstep.xoff") );
       // The offsets are read from the bundle. A non-numeric value throws NumberFormatException,
       // which main reports as a generic exception with exit status 1.
       yOff = Integer.parseInt(msgs.getString("mstep.yoff") );

    //-- Create the start values for the Properties 

       Properties propDefaults = new Properties();

    //-- Create the session properties 

       prefs = new WCAProperties(msgs, enus, "Default", propDefaults );
       // The command-line arguments are merged into the session properties before any page is
       // built. If putArgs fails, its message is shown and the program ends with status 1.
       sysProps = new WCASysProp(prefs);
       if( !sysProps.putArgs(1, prefs, args) )    {
           JOptionPane.showMessageDialog(
              null, 
              sysProps.getMessage(), 
              null,
              JOptionPane.ERROR_MESSAGE );
           System.exit(1);
       }
    //-- Save the config page numbers for all other pages to use

       cfgc = new WCAConfigConstants(msgs, enus, prefs, sysProps );

    //-- Log the title for the selected option
  
       WCALog alog = new WCALog(msgs, enus, prefs, sysProps );
       // Options 1 and 2 select their own titles. Any other option value logs the general step
       // manager title.
       if(sysProps.getOption() == 1)
            alog.logMain(msgs.getString("stepmgr.business.title") );
       else if(sysProps.getOption() == 2)
            alog.logMain(msgs.getString("appint.title") );
       else
          alog.logMain(msgs.getString("stepmgr.title") );


    //-- Create the container for this display, with a border of width 5 around the edges 

       getContentPane().setLayout(new BorderLayout(5, 5) );

    //-- Create the initial step display

       stepDisplay = new StepDisplay(msgs, enus, prefs, sysProps, cfgc, this);

    //-- Add the display to the main container 

       getContentPane().add(stepDisplay, "Center");

       // setLocation runs before pack and show, so the frame appears at the offsets read from the
       // bundle.
       setLocation(xOff, yOff);

    //-- Create the display, and resize the Buttons to fit in the defined space

       pack();

      // Buttons are sized after pack, once the layout has given the components their sizes.
      stepDisplay.setButtonSize();

     //-- Now make the frame visible 

       show();
       // The frame keeps the size computed by pack.
       setResizable(false);

     //*******************************************************************************************
     //-- Action listener for "X" 
     //*******************************************************************************************

       addWindowListener(new WindowAdapter()    {
          // Closing the window saves the current page first, then always exits with status 0.
          public void windowClosing(WindowEvent e)    {
             stepDisplay.savePage();
             System.exit(0);
          }
       } );

   }

} //-- StepMgr
