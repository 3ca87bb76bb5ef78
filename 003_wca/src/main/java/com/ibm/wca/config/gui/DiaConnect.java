/*
 * Modal prompt for database credentials with two modes that share showConnPanel. connectToDB (type
 * 0) shows the database name read-only and keeps asking until a trial connection through DBManager
 * succeeds, the user cancels, or the connection attempt throws. getUserAndPswd (type 1) only
 * insists that user and password are not invalid. The repeatIt flag drives both loops, and callers
 * read the outcome through getUser, getPassword and getMessage, where message holds the last error
 * text.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WCACfgAction;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** 
 * Create dialog for connection user dialog
 *
 */
public class DiaConnect extends WCADialog { 
	JTextField dbName, dbUser;
	JPasswordField dbPswd;
	
	String theUser, thePassword, theName;
	String message = "";
	DBManager dbMgr;
	WCALog alog;
	/**
	 * Cleared by showConnPanel or checkConnection to end the prompt loop; each public entry point
	 * sets it back to true first.
	 */
	boolean repeatIt = true;
	JPanel diaPanel;
	int type = 0;
	
	public DiaConnect(JFrame parent, ResourceBundle msgs, ResourceBundle enus, WCAProperties aProp, WCASysProp sysProps, int result, WCACfgAction act) {
			super(parent,msgs,enus,aProp,sysProps,result,act);			
	}
	
	
	public int connectToDB(String title, WCALog alog, String nme, String user) {
		dialog_key = "conndb";
		frametitle = title;
		type = 0;
		diaPanel = new JPanel();
		diaPanel.setLayout(new BorderLayout());
		JPanel topPanel = makeTitlePanel();
		this.alog = alog;
		theName = nme;
		theUser = user;
		JPanel cPanel = makeContentPanel();			
		diaPanel.add(topPanel,BorderLayout.NORTH);
		diaPanel.add(cPanel,BorderLayout.CENTER);

		repeatIt = true;
		while ( repeatIt) {
			result = showConnPanel();
		}	

		return(result);	
	}
									
	private int showConnPanel() {
		JOptionPane optionPane = new JOptionPane( diaPanel, 
		JOptionPane.PLAIN_MESSAGE,
		JOptionPane.OK_CANCEL_OPTION); 
		JDialog dialog = optionPane.createDialog(theFrame, msgs.getString(frametitle));
		dialog.show();	
		// Starts at 2, which equals JOptionPane.CANCEL_OPTION. If the pane's value cannot be read
		// as an Integer, saveProperties is skipped and the answer counts as cancel.
		int status = 2;
		try {
				status = ((Integer)optionPane.getValue()).intValue();
				saveProperties();
			} catch (Exception ex) { }
			
			if(type==1){
				// Cancel returns 1 with an error message for the caller and ends the loop.
				if(status == JOptionPane.CANCEL_OPTION) {
					message = msgs.getString("connsec.noconnect.error");
					status = 1;
					repeatIt = false;
				}
				else if(cutils.isArgInvalid(theUser, "no_username") || cutils.isArgInvalid(thePassword, "no_password")) {
					message = msgs.getString("connsec.noconnect.error");
					JOptionPane.showMessageDialog(theFrame, message,null, JOptionPane.ERROR_MESSAGE);
				} 
				else {
					status = 0;
					repeatIt = false;
				}
			} 
			else {	// type == 0
				if(status == JOptionPane.CANCEL_OPTION) {
					message = msgs.getString("conndb.noconnect.error");
					status = 1;
					repeatIt = false;
				}
				else {
					status = checkConnection();
					// A failed check re-prompts only while repeatIt is still true. After an
					// exception, checkConnection has cleared it, so no error box appears and 1
					// goes back to the caller with the message.
					if(status==1 && repeatIt) {
						JOptionPane.showMessageDialog(theFrame, message,null, JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		
		return (status);
	}
	
	private JPanel makeContentPanel(){
		myPanel = new JPanel(); //for display
		myPanel.setLayout(gb);
		
		dbName = addTextField("conndb.dbname");
		dbName.setText(theName);
		dbName.setEnabled(false);
		dbUser = addTextField("conndb.dbuser");
		dbUser.setText(theUser);
		dbPswd = addPasswordField("conndb.dbpswd");
		
		return(myPanel);
	}
			
	private int checkConnection() {
		int result = 0;
		// A missing user or password returns 1 without connecting and keeps repeatIt true, so the
		// user is asked again.
		if(cutils.isArgInvalid(theUser,"no_username") ){
			message = msgs.getString("stepx.dbuser.error");
			return(result = 1);
		}
	
		if(cutils.isArgInvalid(thePassword,"no_password")){
			message = msgs.getString("stepx.dbpswd.error");
			return(result = 1);
		}	
		
				
		try {
			dbMgr = new DBManager();
			if( dbMgr.connectDB(theName, theUser, thePassword)) {
				result = 0;
				repeatIt = false;
			}
			else {
				message = msgs.getString("conndb.connect.error");
				result = 1;
			}
		}
		catch(Exception e) {
			alog.logError("general.error.prefix",e.getMessage(),e);
			message = msgs.getString("conndb.connect.error");
			repeatIt = false;
			result = 1;
		}
		finally { 
			try { dbMgr.closeConnection(); }
			catch(Exception e) { }
		}
		return(result);
	}
	
	/**
	 * Type 1 builds its own panel with only user and password, and theName is emptied because no
	 * connection is tried.
	 */
	public int getUserAndPswd(String title, WCALog alog, String user) {
		dialog_key = "connsec";
		type=1;
		frametitle = title;
		diaPanel = new JPanel();
		diaPanel.setLayout(new BorderLayout());
		JPanel topPanel = makeTitlePanel();
		this.alog = alog;
		theName = "";
		theUser = user;
		
		myPanel = new JPanel(); //for display
		myPanel.setLayout(gb);
		
		dbUser = addTextField("connsec.user");
		dbUser.setText(theUser);
		dbPswd = addPasswordField("connsec.pswd");
		diaPanel.add(topPanel,BorderLayout.NORTH);
		diaPanel.add(myPanel,BorderLayout.CENTER);
		repeatIt = true;
		while ( repeatIt) {
			result = showConnPanel();
		}	

		return(result);	
	}
	
	public void saveProperties() {
		theUser = dbUser.getText();
		thePassword = new String(dbPswd.getPassword());
	}

	public String getUser() { return(theUser); }
	public String getPassword() { return(thePassword); }
	public String getMessage() { return(message); }

}
