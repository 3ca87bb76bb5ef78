/*
 * Builds a wizard page for the project name, the admin database and the production database
 * settings; on apply it saves them to preferences and repeats TwsaAct validation until a pass ends
 * with a result other than 2. When validation returns 2, getAnswers gathers credentials or
 * catalogs a connection for the database that act names, and usually returns 2 to run validation
 * again. When validation returns 0, either the found project's parameters are updated or a
 * project-creation dialog opens and validation reruns to pick up the new values. The inherited
 * result field is shared: connect and makeTheConnection write it, and getAnswers reads it.
 * checkAll chooses the validation run type.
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

public class TwsaSetupPnl extends WizPage implements ActionListener
{
	static final String mystep = "twsa";
	static final String mycmdName = "twsa.configure";
    TwsaAct act;
    DiaDBConnect dbc;
    JTextField projectName;
    JTextField prodbName;
    JTextField prodbUser;
    JTextField prodbSchema;
    JTextField admdbName;
    JTextField wsaHost;
    JTextField wcsHost;
    JTextField admdbUser;
    JPasswordField prodbPswd;
    JPasswordField admdbPswd;
    JButton applyBtn;
    JComboBox dbPlatform;
    DiaConnect diac;
    String[] cmdargs = new String[9];
    String helpLink;
    boolean logStep = true;
    boolean newProject = false;
    /**
     * True selects run type 2 for validation and false selects run type 0; getAnswers clears it on
     * the DB_CONFIRMOK answer, and saveProperties sets it again when the project name changes.
     */
    boolean checkAll = true;

	/**
	 * Creates the TwsaSetupPnl object
	 */
    public TwsaSetupPnl (JFrame frame, ResourceBundle msgs, ResourceBundle enus,
    		WCAProperties prefs, WCASysProp sysProps, int type)
    {
        super(frame, msgs, enus, prefs, sysProps, type);
    }

	/**
	 * Instantiates the panel
	 * @param pageType Page type.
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
        projectName.requestFocus();
        admdbName = addTextField("twsa.admdbname");
        admdbUser = addTextField("twsa.admuserid");
        admdbPswd = addPasswordField("twsa.admpswd");

        prodbName = addTextField("twsa.prodbname");
        prodbUser = addTextField("twsa.prodbuser");

        dbPlatform = addComboBox("twsa.prodbplat");
        String[][] wsaOs = WCASysProp.getWsaOs();
        // The platform list is filled from the first column of each row of the system-property
        // table, with a "none" entry when the count is 0, so index 0 always exists.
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

        applyBtn = addActionButton(cmdName);
        // The fields are saved to prefs before startAction because the action reads its settings
        // from prefs, not from the widgets.
        applyBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            	saveProperties();
			    startAction();
	        }
        });
        // The card is returned without loading preferences; loadPage fills the fields when it is
        // called.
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
	    alog.newTask("twsa.title");
	    projectName.setText(prefs.getWsaProject());
	    admdbName.setText(prefs.getWsaAdmDbName());
	    admdbUser.setText(prefs.getWsaAdmDbUser());
	    admdbPswd.setText(prefs.getWsaAdmDbPswd());
	    prodbName.setText(prefs.getWsaProDbName());
	    prodbUser.setText(prefs.getWsaProDbUser());
	    // The schema is shown in upper case, matching the upper-casing in saveProperties.
	    prodbSchema.setText(prefs.getWsaProDbSchema().toUpperCase());

	    // For dbPlatform need to compare the preferences to system properties
	    String[][] wsaOs = WCASysProp.getWsaOs();
	    // Selects the platform whose name equals the saved one; with no match the current
	    // selection stays, and with duplicate names the last match wins.
	    for (int i = 0; i < WCASysProp.getWsaOsNo(); i++)
	    {
	        if (prefs.getWsaProDbPlatform().equals(wsaOs[i][0]))
	        {
	            dbPlatform.setSelectedIndex(i);
	        }
	    }
	    // After loading, the production database name and schema cannot be edited; startAction,
	    // getAnswers and createProject refresh them from prefs instead.
	    prodbSchema.setEnabled(false);
	    prodbName.setEnabled(false);
	}

    /**
     * Saves data from panel to the preferences file.
     */
    public void saveProperties()
    {
    	// A changed project name turns checkAll back on so the next run uses run type 2; an
    	// unchanged name leaves checkAll as it was.
    	if (!(projectName.getText().equals(prefs.getWsaProject())))	checkAll = true;
        prefs.setWsaProject(projectName.getText());
        prefs.setWsaAdmDbName(admdbName.getText());
        prefs.setWsaAdmDbUser(admdbUser.getText());
        String admDbPswd = new String(admdbPswd.getPassword());
        prefs.setWsaAdmDbPswd(admDbPswd);
        
        String proDbSchema = prodbSchema.getText().toUpperCase();
        String proDbType = "DB2";
        // With no selection, index 0 is forced; the list always has at least one entry, so the
        // platform read next is not null.
        if (dbPlatform.getSelectedIndex() < 0)  dbPlatform.setSelectedIndex(0);
        String proDbPlatform = (String)dbPlatform.getSelectedItem();
        prefs.setWsaProDbName(prodbName.getText());
        prefs.setWsaProDbUser(prodbUser.getText());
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
        projectName.requestFocus();
    }


    /**
     * Get the focus field on the page.
     * @return JComponent  The field.
     */
    public JComponent getFocusField(JComponent field)
    {
    	return projectName;
    }

	/**
	 * Starts the asynchronous Action.
	 */
    public void startAction()
    {
    	final String SP_NOTEMPTY ="stepx.notempty";
		// With no platform selected, the message is shown and focus moves to the list before any
		// command runs.
		if(dbPlatform.getSelectedIndex() < 0) {
       		String message = msgs.getString(SP_NOTEMPTY);
 	       JOptionPane.showMessageDialog(theFrame, message, null, JOptionPane.ERROR_MESSAGE);
    	   dbPlatform.requestFocus();
    	   return;
	    }
        //Get command object
   	    String cxBase = "wcacfg.properties";
   	    String cxCommand = "makeconn";
        String cmd = act.getRunCommand(cxBase, step, cxCommand);

       //Setup arguments for new action
        String[] args = act.prepAction(cmd);

        alog.newStep("twsa.configure.tip");
  	    MyWaitBox mwb = new MyWaitBox(msgs, enus, prefs, sysProps);
    	// Starting at 2 makes the loop run at least once. It has no pass limit and stops only when
    	// a pass ends with a value other than 2, such as a 0 or 1 from getAnswers or
    	// createProject, or any error result from validation.
    	result = 2;
    	while (result == 2)
    	{
	    	waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 1);
	    	if (checkAll){
	          act.setRunType(2);
	    	} else {
		      act.setRunType(0);
	    	}
	        act.startValidate(mwb, cmdName, cmd, args);
	
	        //If result = OK, then get mode and continue processing.
            //	Returns messages, if not okay.
	        result = act.getResult();
	        // A 2 from validation is handed to getAnswers: its 2 reruns validation, and its 0 or 1
	        // ends the loop.
	        if(result == 2)
	        {
	        	result = getAnswers(mwb, cmd, args);
	        }  else if(result == 0)
	        {
	            // On 0 the fields show the database name and schema now held in prefs;
	            // wsaProjectFound chooses between updating the existing project and creating one.
	            prodbName.setText(prefs.getWsaProDbName());
	            prodbSchema.setText(prefs.getWsaProDbSchema());
		        boolean foundProject = act.wsaProjectFound();
		        if (foundProject){
		            prefs.setWsaSuccess(result);
		            // The updateParms result picks the message that is shown; only a 0 is also
		            // logged.
		            result = act.updateParms(); 
		            String message = getMessage(cmdName, result);
		            if (result ==  0) alog.logInfo(message);
		   		    showMessage(message, result); 
		        } else {
		        	// A creation answer of 0 becomes 2 so validation runs again with the new
		        	// values; any other answer becomes 1 and ends the loop.
		        	result = createProject();
		        	if (result == 0){
		        		//To go back and refresh values
		        		result = 2;
		        	} else {
		        		result = 1;
		        	}
		        }
	        } else {
	        	JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
            }
    	}
	}

	/**
	 * Opens the project dialog, which can change prefs; the fields are refreshed from prefs
	 * whatever the answer, and the dialog's answer is returned unchanged.
	 */
	public int createProject()
	{
       	int ack = new DiaTwsa(theFrame, msgs, enus, prefs, sysProps, 0, act).makeProject("mstep.label");
        //Refresh the screen with the new values.
       	prodbName.setText(prefs.getWsaProDbName());
        prodbUser.setText(prefs.getWsaProDbUser());
        prodbSchema.setText(prefs.getWsaProDbSchema());
        String[][] wsaOs = WCASysProp.getWsaOs();
        for (int i = 0; i < WCASysProp.getWsaOsNo(); i++)
        {
            if (prefs.getWsaProDbPlatform().equals(wsaOs[i][0]))
            {
                dbPlatform.setSelectedIndex(i);
            }
        }
        return ack;
	}

	/**
	 * Chooses what to do from the database name that act asks about. A DB_CONFIRMOK answer shows
	 * the message, clears checkAll and returns 0, which ends startAction's loop. Otherwise the
	 * production database, the admin database, or else the getDmName database gets either a
	 * catalog dialog or a credential prompt.
	 */
	private int getAnswers(MyWaitBox waitBox, String cmd, String[] args)
	{
		final String DB_CONFIRMOK   = "%AC";
		
		if(act.getAskDbName().equals(DB_CONFIRMOK))
		{
			JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.INFORMATION_MESSAGE);
		    result = 0; 
		    checkAll = false;
            prodbName.setText(prefs.getWsaProDbName());
            prodbSchema.setText(prefs.getWsaProDbSchema());
		    return result;
		}

		// Database not catalogued or remote host not reachable
		boolean cantConnect = false;
		// These three codes lead to the catalog dialog instead of a credential prompt.
		if ((act.getConnError() == -1013) ||
			(act.getConnError() == -1336) ||
			(act.getConnError() == -30081)){
			cantConnect = true;
		}
		
		if(act.getAskDbName().equals(prefs.getWsaProDbName()))
		{
			if (cantConnect) {
				result = makeConnection(waitBox, cmd, args, prefs.getWsaProDbName(),
						prefs.getWsaProDbAlias(), prefs.getWsaProDbHost(), 
						prefs.getWsaProDbPort(), prefs.getWsaProDbPlatform());
				if (result != 0) return result;
			} else {
			    // Prompts with the saved production user; on 0 the returned user and password are
			    // stored and saved. On failure connect sets result to 1, so this method returns 1.
			    if (connect(prefs.getWsaProDbName(), prefs.getWsaProDbUser()) == 0)
		        {
				    prefs.setWsaProDbUser(diac.getUser());
		            prodbUser.setText(prefs.getWsaProDbUser());
				    prefs.setWsaProDbPswd(diac.getPassword());
			        saveMoreProps();
			    }
			}
		} else if(act.getAskDbName().equals(prefs.getWsaAdmDbName()))
		{
			// For the admin database only the listed codes lead to the catalog dialog; any other
			// error ends with result 1 and act's message.
			if (!cantConnect) {
 			    result = 1;
 			    JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
			    return result;
			}
		    result = makeConnection(waitBox, cmd, args, prefs.getWsaAdmDbName(),
							prefs.getWsaAdmDbAlias(), prefs.getWsaAdmDbHost(), 
							prefs.getWsaAdmDbPort(), prefs.getWsaAdmDbPlatform());
		    // Any nonzero connection result is reported to startAction as 1.
		    if (result != 0) {
		    	return 1;
		    }
		} else  
		{
		    // Any other database name prompts with the getDmName and getDmUser values and stores
		    // the answers through setDmUser and setDmPswd.
		    if (connect(prefs.getDmName(), prefs.getDmUser()) == 0)
	        {
			    prefs.setDmUser(diac.getUser());
			    prefs.setDmPswd(diac.getPassword());
		        saveMoreProps();
		    }
	    }
	    // Example: result is 2 on entry, set by startAction from validation; a failed connect sets
	    // it to 1, so 1 is returned. A successful prompt leaves 2, and a successful makeConnection
	    // leaves 0; both return 2, so validation runs again.
	    if (result == 1) 
		    return result;
		return 2;
	}

    /**
     * Returns the dialog's answer; any nonzero answer also sets the shared result to 1 and shows
     * the dialog's message.
     */
    private int connect(String dbName, String user)
    {
	    diac = new DiaConnect(theFrame, msgs, enus, prefs, sysProps, 0, act);
	    int ack = diac.connectToDB("mstep.label", alog, dbName, user);
	    if (ack != 0)
        {
		    result = 1;
		    JOptionPane.showMessageDialog(theFrame, diac.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        }
	    return ack;
	}
	
	/**
	 * A DBName equal to the saved production name stores the dialog's entries in the production
	 * group; any other name stores them in the admin group. The entries are saved before the
	 * answer is checked; an answer of 2 gives 1 without running the command, and any other answer
	 * gives makeTheConnection's result.
	 */
	private int makeConnection(MyWaitBox waitBox, String cmd, String[] args, String DBName, String alias, String hostName,  String port, String Platform)
	{
		dbc = new DiaDBConnect(theFrame, msgs, enus, prefs, sysProps, 0, act);
	    int ack = dbc.askCreateConn("mstep.label", DBName, alias, hostName, port, Platform);
	    if (DBName.equals(prefs.getWsaProDbName()))    {
		    prefs.setWsaProDbAlias(dbc.getAlias());
		    prefs.setWsaProDbHost(dbc.getHostName());
		    prefs.setWsaProDbPort(dbc.getPortNumber());
		    prefs.setWsaProDbPlatform(dbc.getPlatform());
	    } else {
		    prefs.setWsaAdmDbAlias(dbc.getAlias());
		    prefs.setWsaAdmDbHost(dbc.getHostName());
		    prefs.setWsaAdmDbPort(dbc.getPortNumber());
		    prefs.setWsaAdmDbPlatform(dbc.getPlatform());
	    }

	    act.setDbName(DBName);

	    saveMoreProps();
		if (ack == 2)	{
		   result = 1;
		} else {
			result = makeTheConnection(waitBox, cmd, args);
		}
		return result;
	}	
  
	public int makeTheConnection(MyWaitBox mwb, String cmd, String[] args)
	{
	    // Arguments are prepared again after the prefs changes, the command runs under the
	    // step1.makeconn name, and its result is both stored in the shared field and returned,
	    // after the dbconn message for it is shown.
	    String[] args2 = act.prepAction(cmd);
	    alog.newStep("dbconn.title");
	    alog.logCmd(cmd, act.getLogArgsConn(cmd));
        waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 0);
		act.startCommand(mwb, "step1.makeconn", cmd, args2);
        result = act.getResult();
	    showMessage(getMessage("dbconn", result), result);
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
