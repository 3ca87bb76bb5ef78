/*
 * Builds a wizard page that collects production database and host settings for a project, writes
 * them to the preferences store, and then runs a chain of TwsaAct commands. Pressing the apply
 * button saves the fields and calls startAction, which validates, creates the project through
 * createProject, and then tests or catalogs the database connection in makeTheConnection. These
 * steps share the inherited result field: 0 ends the run as done, 1 ends it as stopped, and 2
 * makes startAction validate again, as after getSecurityInfo has gathered admin credentials.
 * newPanel must run before the other methods, because it creates act and every widget they use.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.TwsaAct;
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

public class TwsaCreate extends WizPage implements ActionListener
{
	static final String mystep = "twsac";
	static final String mycmdName = "twsac.configure";
    TwsaAct act;
    DiaDBConnect dbc;
    JTextField projectName;
    JTextField prodbName;
    JTextField prodbUser;
    JTextField prodbSchema;
    JTextField admdbName;
    JTextField wsaHost;
    JTextField wcsHost;
    JPasswordField prodbPswd;
    JButton applyBtn;
    JComboBox dbPlatform;
    DiaConnect diac;
    String[] cmdargs = new String[9];
    String helpLink;
    boolean logStep = true;
    /**
     * Message kept from the project-creation run and shown as information once the connection test
     * succeeds; startAction resets it so text from an earlier run is never shown.
     */
    String wsamsg = "";

	/**
	 * Creates the TwsaCreate object
	 */
    public TwsaCreate (JFrame frame, ResourceBundle msgs, ResourceBundle enus,
    		WCAProperties prefs, WCASysProp sysProps, int type)
    {
        super(frame, msgs, enus, prefs, sysProps, type);
    }

	/**
	 * Instantiates the panel
	 * @param pageType Page type; 1 loads the saved preferences into the page.
	 */
	public JPanel newPanel(int pageType)
	{
		// The inherited step and command name are set before prefs.setStep and before TwsaAct is
		// built, so the action and the saved preferences use this page's step.
		step = this.mystep;
		cmdName = this.mycmdName;
		prefs.setStep(step);

		act = new TwsaAct(msgs, enus, prefs, sysProps, type, alog);
	    
		myPanel = new JPanel();
        myPanel.setLayout(gb);
        helpLink = "twsa.htm";
        addFirstRow();

        projectName = addTextField("twsa.projectname");
        // The project name is display only: saveProperties never reads it back, so the value
        // loaded from preferences is kept.
        projectName.setEnabled(false);
        prodbName = addTextField("twsa.prodbname");
        prodbName.requestFocus();

        prodbUser = addTextField("twsa.prodbuser");

        prodbPswd = addPasswordField("twsa.prodbpswd");
        dbPlatform = addComboBox("twsa.prodbplat");
        String[][] wsaOs = WCASysProp.getWsaOs();
        // The platform list is filled from the first column of each row of the system-property
        // table; when the count is 0 a "none" entry is added, so selecting index 0 below always
        // has an item.
        for (int i = 0; i < WCASysProp.getWsaOsNo(); i++)
        {
            dbPlatform.addItem(wsaOs[i][0]);
        }
        if (WCASysProp.getWsaOsNo() == 0)
        {
            dbPlatform.addItem("none");
        }
        dbPlatform.setSelectedIndex(0);
        prodbSchema = addTextField("twsa.prodbschema");

        wsaHost = addTextField("twsa.wsasitehost");
        wcsHost = addTextField("twsa.wcshost");

        applyBtn = addActionButton(cmdName);
        // The work is done by this listener, not by the class's own empty actionPerformed; the
        // fields are saved to prefs first because the action and the connection test read their
        // settings from prefs, not from the widgets.
        applyBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            	saveProperties();
			    startAction();
 	        }
        });
        // Only page type 1 loads the saved preferences into the new fields; any other type leaves
        // them empty.
        if (pageType == 1)
        {
            loadPage();
        }
        return makeCard();
    }

	public void actionPerformed(ActionEvent event)
	{
	}

	/**
	 * Loads the properties into the page.
	 */
	public void loadPage()
	{
	    alog.newTask("twsac.title");
	    projectName.setText(prefs.getWsaProject());
	    wcsHost.setText(prefs.getHostName());
	    prodbName.setText(prefs.getWsaProDbName());
	    prodbUser.setText(prefs.getWsaProDbUser());
	    wsaHost.setText(prefs.getWsaSiteHost());
	    prodbSchema.setText(prefs.getWsaProDbSchema());
	    // For dbPlatform need to compare the preferences to system properties
	    String[][] wsaOs = WCASysProp.getWsaOs();
	    // Selects the platform whose name equals the saved one; if none matches, the index 0
	    // chosen in newPanel stays, and with duplicate names the last match wins.
	    for (int i = 0; i < WCASysProp.getWsaOsNo(); i++)
	    {
	        if (prefs.getWsaProDbPlatform().equals(wsaOs[i][0]))
	        {
	            dbPlatform.setSelectedIndex(i);
	        }
	    }
	}

    /**
     * Saves data from panel to the preferences file.
     */
    public void saveProperties()
    {
        String dbPswd = new String(prodbPswd.getPassword());
        String proDbSchema = prodbSchema.getText();
        // The database type is always stored as DB2 on this page.
        String proDbType = "DB2";
        String proDbPlatform = (String)dbPlatform.getSelectedItem();

        prefs.setHostName(wcsHost.getText());
        prefs.setWsaSiteHost(wsaHost.getText());
        prefs.setWsaProDbName(prodbName.getText());
        prefs.setWsaProDbUser(prodbUser.getText());
        prefs.setWsaProDbPswd(dbPswd);
        prefs.setWsaProDbPlatform(proDbPlatform);
        prefs.setWsaProDbType(proDbType);
        prefs.setWsaProDbSchema(proDbSchema);
        // A failed save is only reported; the apply listener still calls startAction afterwards.
        if (!prefs.savePrefs(sysProps.getTmpDirFS()))
        {
            JOptionPane.showMessageDialog(null, prefs.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        }
    }

	/**
	 * Returns the page specific help link.
	 */
    public String getHelpLink()
    {
        return helpLink;
    }

	/**
	 * Set the focus to the first element on page.
	 */
    public void setFocusField()
    {
        prodbName.requestFocus();
    }


    /**
     * Get the focus field on the page.
     * @return JComponent  The field.
     */
    public JComponent getFocusField(JComponent field)
    {
    	return prodbName;
    }

	/**
	 * Starts the asynchronous Action.
	 */
    public void startAction()
    {
    	
    	// Caps the loop at 10 passes: if every pass ends with result 2, the loop stops after the
    	// tenth and the success step below is skipped.
    	int num_tries = 0;  //avoids inf loop
        //Get command object
   	    String cxBase = "wcacfg.properties";
   	    String cxCommand = "makeconn";
        // One command name, looked up in wcacfg.properties for this step and the makeconn command,
        // serves validation, project creation and the connection run.
        String cmd = act.getRunCommand(cxBase, step, cxCommand);

        //Setup arguments for new action
        String[] args = act.prepAction(cmd);
        wsamsg = "" ;

        alog.newStep("twsa.configure.tip");
  	    MyWaitBox mwb = new MyWaitBox(msgs, enus, prefs, sysProps);
    	// Starting at 2 makes the loop run at least once. Each pass shows a wait box, validates
    	// with run type 1 and calls createProject on 0; a 2 from createProject repeats the pass,
    	// while any other value ends the loop.
    	result = 2;
    	while ((result == 2)&&(num_tries<10)) {
    		num_tries = num_tries + 1;
	    	waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 1);
	        act.setRunType(1);
	        act.startValidate(mwb, cmdName, cmd, args);
	
	        //If result = OK, then get mode and continue processing.
            //	Returns messages, if not okay.
	        result = act.getResult();
	        if(result == 0)
	        {
	        	result = createProject(mwb, cmd, args);
	        } else {
	        	JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
            }
    	}
	    // Only a final 0 logs success and disables apply, so this page cannot start the same run
	    // again.
	    if (result == 0)
		{
	        alog.logInfo(msgs.getString("twsac.configure.ok"));
		    applyBtn.setEnabled(false);
		}    
	}
	    
	/**
	 * Tests the production database with the saved name, user and password; on success it shows
	 * wsamsg and leaves result unchanged. For the three listed error codes it offers to catalog
	 * the database and runs the command; any other error sets result to 1 and shows the connection
	 * message.
	 */
	public void makeTheConnection(MyWaitBox mwb, String cmd, String[] args)
	{
		if (cutils.testConn(prefs.getWsaProDbName(), prefs.getWsaProDbUser(), prefs.getWsaProDbPswd()))
		{
			JOptionPane.showMessageDialog(theFrame, wsamsg, null, JOptionPane.INFORMATION_MESSAGE);
		    return;
		}
   		message = cutils.getMessage();
		// Database not catalogued or remote host not reachable
		if ((cutils.getConnErrorCode() == -1013) ||
			(cutils.getConnErrorCode() == -1336) ||
			(cutils.getConnErrorCode() == -30081))
		{
 		    // The dialog is prefilled with the saved alias, host, port and platform; whatever it
 		    // returns is put in prefs and saved by saveMoreProps before the answer is checked, so
 		    // the entries are kept even when the answer is 2.
 		    dbc = new DiaDBConnect(theFrame, msgs, enus, prefs, sysProps, 0, act);
		    int ack = dbc.askCreateConn("mstep.label", prefs.getWsaProDbName(), prefs.getWsaProDbAlias(),
		    		                     prefs.getWsaProDbHost(), prefs.getWsaProDbPort(), prefs.getWsaProDbPlatform());
		    //Save alias, hostname, port in prefs
		    prefs.setWsaProDbAlias(dbc.getAlias());
		    prefs.setWsaProDbHost(dbc.getHostName());
		    prefs.setWsaProDbPort(dbc.getPortNumber());
		    prefs.setWsaProDbPlatform(dbc.getPlatform());

		    act.setDbName(prefs.getWsaProDbName());
		    saveMoreProps();
			// An answer of 2 ends with result 1 and an information message instead of running the
			// command.
			if (ack == 2)
			{
		        result = 1;
		        JOptionPane.showMessageDialog(theFrame, msgs.getString("twsa.connect.info"), null, JOptionPane.INFORMATION_MESSAGE);
		        return;
			}
		    // Arguments are prepared again after the prefs changes above rather than reusing the
		    // args passed in.
		    String[] args2 = act.prepAction(cmd);
		    alog.newStep("step1.testconn");
		    alog.logCmd(cmd, act.getLogArgsConn(cmd));
	        waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 0);
			act.startCommand(mwb, cmdName, cmd, args2);
	        // The command result overwrites the shared result field, which createProject then
	        // returns to startAction.
	        result = act.getResult();
	        if (result == 0)
	        {
				JOptionPane.showMessageDialog(theFrame, wsamsg, null, JOptionPane.INFORMATION_MESSAGE);
	        } else {
	    	    showMessage(getMessage(cmdName, result), result);
	        }
		    return;
		} else {
   			result = 1;
   			JOptionPane.showMessageDialog(theFrame, message, null, JOptionPane.ERROR_MESSAGE);
   			return;
		}

	}
	
    
    /**
     * When WAS security is on and the saved admin user or password is flagged by isArgInvalid,
     * credentials are requested first and getSecurityInfo's 2 or 1 is returned without running the
     * command. Otherwise startSpecial runs, its result is recorded in prefs and its message is
     * kept in wsamsg.
     */
    public int createProject(MyWaitBox mwb, String cmd, String[] args)
	{
		if (prefs.isWasSecurityEnabled() &&
		    (cutils.isArgInvalid(prefs.getWsaAdminPswd(), "no_pswd") ||
		     cutils.isArgInvalid(prefs.getWsaAdminUser(), "no_user")))
		{
    		result = getSecurityInfo();
    		return result;
		}
		
        waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 0);
		act.startSpecial(mwb, cmdName, cmd, args);
        result = act.getResult();
        prefs.setWsaSuccess(result);
		wsamsg = act.getMessage();
		if(result == 0) 
		{
            // After updateParms sets result, makeTheConnection may set the shared field again, to
            // 1 or to the command's result; that final value is what this method returns.
            result = act.updateParms();
            makeTheConnection(mwb, cmd, args) ;
		}    
        else 
        {
            //If missing security info, result is 2.
            if (result == 2)
            {
        		// getSecurityInfo turns this into 2 so startAction validates again with the new
        		// credentials, or into 1 if the dialog is not answered with 0.
        		result = getSecurityInfo();
            } else{
            	JOptionPane.showMessageDialog(theFrame, wsamsg, null, JOptionPane.ERROR_MESSAGE);
            }
        }
		return result;
	}

    /**
     * Asks for the WAS admin user and password, prefilled with the saved user. An answer of 0
     * stores both in prefs and returns 2 so the caller reruns; any other answer shows the dialog's
     * message and returns 1. The local result hides the inherited field, so this method leaves
     * that field unchanged.
     */
    private int getSecurityInfo()
    {
	    int result;
    	diac = new DiaConnect(theFrame, msgs, enus, prefs, sysProps, 0, act);
        int ack = diac.getUserAndPswd("connsec.infofor.was", alog, prefs.getWsaAdminUser());
	    if (ack == 0)
        {
		    prefs.setWsaAdminUser(diac.getUser());
    	    prefs.setWsaAdminPswd(diac.getPassword());
    	    result = 2;
        } else {
	        result = 1;
		    JOptionPane.showMessageDialog(theFrame, diac.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        }
    	return result;
    
	}

    /**
    * Get internationalized message.
    * @param msgName  Message property name.
    * @param result  Return code.
    */
    public String getMessage(String msgName, int result)
    {
    	// Delegates to cutils, which builds the text from the message key and the return code.
    	return cutils.getPreparedMessage(msgName, result);
    }

}
