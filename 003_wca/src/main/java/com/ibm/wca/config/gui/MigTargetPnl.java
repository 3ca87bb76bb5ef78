/*
 * Collects the migration target database name, user, password and two backup directory paths.
 * loadPage fills the fields from stored preferences, and saveProperties writes the name, the user
 * and both paths back under the same keys. getErrorMessage builds the text shown when a step
 * fails, with one result code getting a special message that names the database.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Prompt user for the migration target database.
 */
public class MigTargetPnl extends WizPage implements ActionListener {
	JTextField dmName, dmUser;
	JPasswordField dmPswd;
	JTextField dbback, dbback1;
	JButton startAct, browseBtn, browseBtn2;
	
	static final String mycmdName = "migtarget";
	static final String mystep = "migtarget";
	static int tsCount = 40;

	String helpLink;
	
	/**
	 * Create panel.
	 */
	public MigTargetPnl(JFrame _theFrame, ResourceBundle _msgs, ResourceBundle _enus, WCAProperties _prefs, WCASysProp _sysProps, int _type) { 
		super(_theFrame, _msgs, _enus, _prefs, _sysProps, _type);
	}

	/**
	 * Create panel.
	 */
	public JPanel newPanel(int _type) {
		step = mystep;
		cmdName = mycmdName;
		prefs.setStep(step);
		
		myPanel = new JPanel();
		myPanel.setLayout(gb);

		helpLink = "cfgmig.htm";
		
		dmName   = addTextField("step11.dbname");
		dmUser   = addTextField("step11.dbuser");
		dmPswd   = addPasswordField("step11.password");
		
		browseBtn = new JButton(msgs.getString("mstep.browser"));
		browseBtn2 = new JButton(msgs.getString("mstep.browser"));
		
		// Each browse button fills only its own path field through browseFiles.
		dbback = addTextButton("step11.backpath", browseBtn);
		browseBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						browseFiles(dbback); // show dir browser
					}           
				}
		); 

		dbback1 = addTextButton("step11.backpathpost", browseBtn2);
		browseBtn2.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						browseFiles(dbback1); // show dir browser
					}           
				}
		); 
	
		startAct = addActionButton("mstep.connect");
	
		startAct.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					}
				}
		); 

		return makeCard();
	}

	/**
	 * Respond to actions. 
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = new String();
		cmd = e.getActionCommand();
	}

	/**
	 * When loading panel show state info.
	 */
	public void loadPage() {
		alog.newTask("migtarget.title");
		dmName.setText(prefs.getProperty("cfg.dmname"));
		dmUser.setText(prefs.getProperty("cfg.dmuser"));
		// The password field is filled only when the stored value differs from the masking
		// default. A missing key returns that default, so the field stays blank.
		if (!prefs.getProperty("cfg.dmpswd", "xxxxxxxx").equals("xxxxxxxx")) {
			dmPswd.setText(prefs.getProperty("cfg.dmpswd"));
		}
		dbback.setText(prefs.getProperty("cfg.dbback"));
		dbback1.setText(prefs.getProperty("cfg.dbback1"));

	}	
	
	/**
	 * Return error message for the given step and result.
	 */ 
	public String getErrorMessage(String abc, int _result) {
		int i = Math.abs(_result);
		// The default text is the step's own error message followed by the check-help hint.
		String msg = msgs.getString(abc + ".error") + msgs.getString("mstep.checkhelp");  
		//other predefined message lookups
		if (i == 200) {
			msg = MessageFormat.format(msgs.getString("stepx." + i + ".error"), new Object[] {prefs.getProperty("cfg.dmname", "")});
		}

		return msg;
	}
	
	/**
	 * Update prefs.
	 */
	public void saveProperties() {
		prefs.put("cfg.dmname", dmName.getText());
		prefs.put("cfg.dmuser", dmUser.getText());
		prefs.put("cfg.dbback", dbback.getText());
		prefs.put("cfg.dbback1", dbback1.getText());
	}
	
	public String getHelpLink() {
		return helpLink;
	}
}
