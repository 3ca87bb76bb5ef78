package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WHouseAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard page that collects the warehouse settings, then creates the warehouse database and loads
 * it.
 */
public class CtrlDBP4 extends WizPage implements ActionListener {
   //  constants
   static final String mystep    = "ctrldb";
   static final String mycmdName = "step4.makewcdb";
   static final String my2ndCmd  = "step5.loadwcdb";

   // fields
   WHouseAct  act;        // warehouse actions
   JTextField whName;     // warehouse name
   JTextField whUser;     // user id
   JPasswordField whPswd; // password
   JTextField   whSchema; // schema
   JComboBox    whDrive;  // combo box for Windows drive selection
   JTextField   whPath;   // text field for Unix path
   JButton      makeWCDB; // starts creating and loading the warehouse database
   JButton      browseBtn;// button to bring up a browse window.
   JButton      testWCDB;
   String       helpLink; // link to helper window for each page
   String       driveList; // saved drive list to help load combo box
   JTextField   dbName;   // display name
   JTextField   dmName;   // metadata name
   MyWaitBox    wb;


   // Constructor
   public CtrlDBP4(JFrame self, ResourceBundle mr, ResourceBundle er,
                   WCAProperties pin, WCASysProp sys, int typ) {
       super(self, mr, er, pin, sys, typ);
   }

   /**
    * @param stepNum Step number for this page
    * @return JPanel for this page
    */
   public JPanel newPanel(int stepNum) {
       step    = mystep;
       cmdName = mycmdName;
       prefs.setStep(step);
       act = new WHouseAct(msgs,enus,prefs,sysProps,type, alog);
       myPanel = new JPanel();
       myPanel.setLayout(gb);
       helpLink = "cfgctrl.htm";
       // Load the screen for input and display...
       addFirstRow();
       whName   = addTextField("step4.wcname");
       whUser   = addTextField("step4.wcuser");
       whPswd   = addPasswordField("step4.wcpswd");
       whSchema = addTextField("step4.wcschema");
       // Only one of whPath and whDrive is created, so every later use of either must sit behind
       // the same isWindows test.
       if(!(sysProps.isWindows())) {
           browseBtn = new JButton(msgs.getString("mstep.browser"));
           whPath   = addTextButton("step4.wcpath",browseBtn);
           browseBtn.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent evt) {
                   browseFiles(whPath);
               }
           });

       }else{
           whDrive  = addComboBox("step4.wcdrive");
       }
       dbName   = addTextField("step4.dbname");
       // Name fields are for display only and are never saved.
       dbName.setEnabled(false);
       dmName   = addTextField("step4.dmname");
       dmName.setEnabled(false);
       makeWCDB = addActionButton("step4.makewcdb");
       makeWCDB.addActionListener(new ActionListener() {
           // save the settings, then create and load the warehouse database
           public void actionPerformed(ActionEvent evt) {
               saveProperties();
               startAction();
           }
       });
       return(makeCard());
   }
   /**
    * Empty because every button uses its own anonymous listener.
    */
   public void actionPerformed(ActionEvent evt) {
   }
   public void loadPage() {
       alog.newTask("ctrldb.title");
       whName.setText(prefs.getWhName());
       whUser.setText(prefs.getWhUser());
       dbName.setText(prefs.getDbName());
       dmName.setText(prefs.getDmName());
       whSchema.setText(prefs.getWhSchema());
       // The schema is shown read-only, but saveProperties still writes its text back.
       whSchema.setEnabled(false);
       if(sysProps.isWindows()) {
           // Cleared first so that reloading the page does not add the drives twice.
           whDrive.removeAllItems();
           if(sysProps.checkDrives()) {
               driveList = sysProps.getDrives();
               // Each character of the drive string is one drive, and the drive equal to the saved
               // path is preselected.
               for(int i=0; i<driveList.length(); i++) {
                   String drive = String.valueOf(driveList.charAt(i));
                   whDrive.addItem(drive);
                   if(prefs.getWhPath().equals(drive)) {
                       whDrive.setSelectedItem(drive);
                   }
               }
           }else{
               String help = sysProps.getMessage();
               JOptionPane.showMessageDialog(theFrame,help,null,JOptionPane.ERROR_MESSAGE);
           }
       }else{
           whPath.setText(prefs.getWhPath());
       }
   }

   /**
    * Starts the execution of the process command.  This method is an event handler
    * for the makeDB button on page 4.  It will do the following:
    *  1) Validate and run the command that creates the warehouse database.
    *  2) Run the command that loads the data into the warehouse database.
    */
   public void startAction() {
       cmdName = mycmdName;
       // Stops before any command runs when no drive is selected.
       if(sysProps.isWindows() && whDrive.getSelectedIndex() < 0) {
           String help = msgs.getString("stepx.notempty");
           JOptionPane.showMessageDialog(theFrame,help,null,JOptionPane.ERROR_MESSAGE);
           whDrive.requestFocus();
           return;
       }
       String createCmd = act.getRunCommand("wcacfg.properties",step,"makewcdb");
       // The load command is looked up under the step key with "1" appended, for example
       // "ctrldb1", instead of under the create step.
       String loadCmd = act.getRunCommand("wcacfg.properties",step+"1","loadwcdb");
       String[] envVars = act.prepAction(createCmd);
       alog.newStep("step4.makewcdb.tip");
       wb = new MyWaitBox(msgs,enus,prefs,sysProps);
       waitBox = wb.makeWaitBox(theFrame,"mstep.wait.text4",1);
       // Resets the special type before validating, since an earlier load run may have left it at
       // 2.
       act.setSpecialType(0);
       act.startValidate(wb,cmdName,createCmd,envVars);
       result = act.getResult();
       // A result of 0 runs create and load, 2 asks the user whether to go on, and any other value
       // only reports the message.
       if (result == 0) {
           runItAll(createCmd,loadCmd,envVars);
       }else if(result == 2) {
          //  we need to see if the user wants to load
          DiaWHAskLoad dialog = new DiaWHAskLoad(theFrame,msgs,enus,prefs,sysProps,0,act);
          int choice = dialog.getAttributes(act.getMessage(),act.getLQType());
          // Choice 2 returns without running either command.
          if (choice == 2) {
              return;
          }else{
              // The environment is prepared again here rather than reusing envVars.
              runItAll(createCmd,loadCmd,act.prepAction(createCmd));
          }
      }else{
          JOptionPane.showMessageDialog(theFrame,act.getMessage(),null,
                               JOptionPane.ERROR_MESSAGE);
      }
   }
   /**
    * Run the command to build the warehouse database and then run the process command
    * to load the data into the warehouse.
    * @param createCmd String   create database command line
    * @param loadCmd   String   load database command line
    * @param envVars   String[] environment variables for process
    */
   private void runItAll(String createCmd,String loadCmd,String[] envVars) {
       alog.logCmd(createCmd,act.getLogArgs(createCmd));
       waitBox = wb.makeWaitBox(theFrame,"mstep.wait.text4",0);
       act.startCommand(wb,cmdName,createCmd,envVars);
       result = act.getResult();
       // The create result is stored even when it failed, and the load is never started in that
       // case.
       prefs.setWHcreateSuccess(result);
       if(result == 0) {
           runLoad(loadCmd,envVars);
       }else{
           // display results
           showMessage(getMessage(cmdName,result),result);
       }
   }

   /**
    * Run the process command load the data into the warehouse.
    * @param loadCmd String command line for load process
    * @param envVars String[] environment variables for process
    */
   private void runLoad(String loadCmd,String[] envVars) {
       // From here on, messages and wait boxes are keyed to the load command.
       cmdName = my2ndCmd;
       waitBox = wb.makeWaitBox(theFrame,"mstep.wait.text4",0);
       // Load type "1" runs a special step first; if it fails, the load is skipped and no load
       // result is stored.
       if(prefs.getWhLoadType().equals("1")) {
           alog.newStep("step5.tagconv.tip");
           act.setSpecialType(2);
           act.startSpecial(wb,cmdName,loadCmd,envVars);
           result = act.getResult();
           if(result != 0) {
               showMessage(act.getMessage(),result);
               return;
           }
       }
       alog.newStep("step5.loadwcdb.tip");
       alog.logCmd(loadCmd,act.getLogArgs(loadCmd));
       waitBox = wb.makeWaitBox(theFrame,"mstep.wait.text4",0);
       act.startCommand(wb,cmdName,loadCmd,envVars);
       result = act.getResult();
       prefs.setWHloadSuccess(result);
       showMessage(getMessage(cmdName,result),result);
   }
   /**
    * Get a message from the appropriate prepared message utility...
    * @param c String command used to create the error message
    * @param r int return code from the process that was executed
    * @return String containing the formatted message
    */
   public String getMessage(String c,int r) {
       String message;
       // Positive return codes get the action's error text, while zero and negative codes get a
       // prepared message.
       if (r > 0 ) {
           message = act.getErrorMessage(c,r);
       }else{
           message = cutils.getPreparedMessage(c,r);
       }
       return(message);
   }
   public void saveProperties() {
       String passwd = new String(whPswd.getPassword());
       String whLoc;
       if(sysProps.isWindows()) {
           if(whDrive.getSelectedIndex() < 0 && whDrive.getItemCount() > 0) {
               whDrive.setSelectedIndex(0);
           }
           whLoc    = whDrive.getSelectedIndex() < 0 ? prefs.getWhPath()
                                                     : (String) whDrive.getSelectedItem();
       }else{
           whLoc    = whPath.getText();
       }
       prefs.setWhName(whName.getText());
       prefs.setWhUser(whUser.getText());
       prefs.setWhPswd(passwd);
       prefs.setWhPath(whLoc);
       prefs.setWhSchema(whSchema.getText());
       // The settings are written to the temporary directory, and a failed save only shows a
       // dialog.
       if(!(prefs.savePrefs(WCASysProp.getTmpDirFS()))) {
          JOptionPane.showMessageDialog(null,prefs.getMessage(),null,
              JOptionPane.ERROR_MESSAGE);
       }
   }
   public void setFocusField() {
       whName.requestFocus();
   }
   public JComponent getFocusField(JComponent is) {
      return(whName);
   }
   public String getHelpLink() {
       return(helpLink);
   }


}
