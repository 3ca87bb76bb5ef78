/*
 * Wizard page that collects the datamart name, user, password, location and table space type,
 * stores them in prefs, and then runs the commands that create and load the mart. newPanel builds
 * the form and wires its buttons, loadPage fills it from prefs, and saveProperties writes it back.
 * The button listeners call saveProperties before startAction or customizeDMS so that the commands
 * and the dialog read the values just typed. startAction validates first, then either runs
 * create-then-load through runItAll or, when validation returns 2, asks whether to re-create, load
 * only or cancel. Both running paths record the outcome in prefs and reset the replication and
 * fiscal-year settings.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.DatamartAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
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
 * Wizard page that creates and loads the datamart
 *
 */
public class DatamartP2 extends WizPage implements ActionListener {
	/**
	 * Used as the step key and, with "1" appended ("mart1"), as the key for looking up the load
	 * command in startAction.
	 */
	static final String mystep = "mart";
	static final String mycmdName = "step2.makemart";
	static final String my2ndCmd = "step3.loadmart";
	
	DatamartAct act;
	static int tsCount = 40;
	
	JTextField dmName, dmUser, dmPath;
	JPasswordField dmPswd;
	JComboBox dmDrive, tableSpace;
	JButton makeMart, dmsButton, testMart;
	JButton browseBtn;
	
	String helpLink, driveList;
	int result = 0;
	/**
	 * Read when the instance is built, after the superclass constructor has run; the table space
	 * listener matches the selected text against its "tablespace.DMS" entry.
	 */
	Properties wcaProp = sysProps.getWCAPref("wcacfg.properties");
	MyWaitBox wb;
	
	public DatamartP2(JFrame parent, ResourceBundle msgs, ResourceBundle enus, WCAProperties aProp, WCASysProp sysProps, int kind) {
		super(parent,msgs,enus,aProp,sysProps,kind);
	}
	
	public JPanel newPanel(int panel_no)  {
		step = mystep;
		cmdName = mycmdName;
		prefs.setStep(step);
		act = new DatamartAct(msgs, enus, prefs, sysProps, type, alog);
		myPanel = new JPanel();
		myPanel.setLayout(gb);
				
		helpLink = "cfgdm.htm";
		addFirstRow();
		
		dmName = addTextField("step2.dmname");
		dmName.requestFocus();
		dmUser = addTextField("step2.dmuser");
		dmPswd = addPasswordField("step2.dmpswd");
		
		// Off Windows the location is a free path with a browse button; on Windows it is a drive
		// combo filled in loadPage. So dmPath and dmDrive are each null on the other platform, and
		// each later use checks isWindows first.
		if(!sysProps.isWindows()) {
			browseBtn = new JButton(msgs.getString("mstep.browser"));
			dmPath = addTextButton("step2.dmpath",browseBtn);			
			browseBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {browseFiles(dmPath);}
			});	
		}
		else dmDrive = addComboBox("step2.dmdrive");
		
		dmsButton = new JButton(msgs.getString("step3.customize"));
		tableSpace = addComboBoxButton("step3.tablespace",dmsButton);
		tableSpace.addItem(msgs.getString("step3.tablespace.SMS.text"));
		tableSpace.addItem(msgs.getString("step3.tablespace.DMS.text"));
		// Index 1 is the DMS entry added just above. The listener below is attached afterwards, so
		// this initial choice does not run it, and the customize button keeps its default enabled
		// state.
		tableSpace.setSelectedIndex(1);
		dmsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) 
				{ 	saveProperties();
				 	customizeDMS(); 
				}
		});
		tableSpace.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) 
				{
					// Restores DMS if nothing is selected, then enables customizing only when the
					// selected text equals the configured DMS label, which defaults to "DMS".
					if(tableSpace.getSelectedIndex()<0 ) tableSpace.setSelectedIndex(1); 
					if(((String)tableSpace.getSelectedItem()).equals(
						wcaProp.getProperty("tablespace.DMS","DMS"))) dmsButton.setEnabled(true);
					else dmsButton.setEnabled(false);
				}
	    });
		makeMart = addActionButton(cmdName);
		
		// Saving comes first because act and the commands read the datamart values from prefs
		// rather than from the fields.
		makeMart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)  
				{ 	saveProperties(); 	
					startAction();  
				}
		});
		return (makeCard()); 	
	}
	
	/**
	 * Saves nothing itself (the button listener saves first) and returns the status of the button
	 * the user pressed in the DMS dialog.
	 */
	public int customizeDMS()  {
		DiaDMSAll myDia = new DiaDMSAll(theFrame, msgs, enus, prefs, sysProps, 0, act);
		return(myDia.getAttributes("mstep.label"));
	}
	
	
	private void startAction() {
		// check first to see if mart exists
		String str, str2, cmd, cmd2; 
			
		// Stops before any command runs if no drive or no table space is selected, and puts the
		// focus on the empty combo.
		if(sysProps.isWindows() && dmDrive.getSelectedIndex()<0) {
			str = msgs.getString("stepx.notempty");
			JOptionPane.showMessageDialog(theFrame, str,null, JOptionPane.ERROR_MESSAGE);
			dmDrive.requestFocus();
			return;			
		}
	
		if(tableSpace.getSelectedIndex()<0){
			str = msgs.getString("stepx.notempty");
			JOptionPane.showMessageDialog(theFrame, str,null, JOptionPane.ERROR_MESSAGE);
			tableSpace.requestFocus();
			return;			
		}
	
			// call createMart
		cmd = act.getRunCommand("wcacfg.properties",step,"makemart");
		cmd2 = act.getRunCommand("wcacfg.properties",step + "1", "loadmart");
		String[] args = act.prepAction(cmd);

		wb = new MyWaitBox(msgs, enus, prefs,sysProps);
		waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4",1);		
		
		cmdName = mycmdName;
		act.startValidate(wb,cmdName,cmd,args);		
		// A result of 0 runs create and then load, and 2 leads to the question below. Any other
		// value shows act's message as an error.
		result = act.getResult();
		if (result==0) runItAll(cmd, cmd2, args);
		else if (result==2){
	 	str = act.getMessage();
	  	str2 = msgs.getString("step2.dmexists.title");

		// Yes re-creates the mart and then loads it, and Cancel does nothing. Any other answer
		// keeps the existing mart and runs only the load command, with the same prefs resets as
		// runItAll.
		switch(askUser(str,str2)){
			case JOptionPane.YES_OPTION: {		// yes - re-create the mart
					waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4",0);
					if(!sysProps.isWindows()) act.makeScript();
					runItAll(cmd, cmd2, args);
					break;
				}
			case JOptionPane.CANCEL_OPTION: break;	//cancel
			default: {				// no - use existing mart and only load it
					waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4",0);
					if(!sysProps.isWindows()) act.makeScript();
					cmdName = "step3.loadmart";
					alog.newStep("step3.loadmart.tip");
					alog.logCmd(cmd2,act.getLogArgs(cmd2));					
					act.startCommand(wb,cmdName,cmd2,args);
					result = act.getResult();
					prefs.setMartSuccess(result);
					prefs.setReplSuccess(1);
					prefs.setWsaReplSuccess(1);
					prefs.setWsaSuccess(1);
					prefs.setFiscalYearStart("");
					prefs.setFiscalYearsLoadedUntil("");
					showMessage(getMessage(cmdName,result),result);
				}	
			}			
		}
	   	// error running command
		else JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
	
	}
	
	/**
	 * Load runs only when create returned 0. If create fails with, say, 3, martSuccess stores 3
	 * and the message uses the create command's name. Otherwise martSuccess and the message
	 * reflect the load.
	 */
	private void runItAll(String cmd, String cmd2, String args[])
	{
		alog.newStep("step2.makemart.tip");
		alog.logCmd(cmd,act.getLogArgs(cmd));
				
		waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4",0);
		act.startCommand(wb,cmdName,cmd,args);		
		result = act.getResult();
		if (result == 0){
			cmd = cmd2; 
			cmdName = "step3.loadmart";
			alog.newStep("step3.loadmart.tip");
			alog.logCmd(cmd, act.getLogArgs(cmd));	
			waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4",0);
			act.startCommand(wb,cmdName,cmd,args);
			result = act.getResult();
		}
		prefs.setMartSuccess(result);

		// After every create or load attempt, whatever its result, the replication and WSA flags
		// go back to 1 and the fiscal year prefs are emptied.
		prefs.setReplSuccess(1);	// reset replication
		prefs.setWsaReplSuccess(1);
		prefs.setWsaSuccess(1);
		prefs.setFiscalYearStart("");	// remove year prefs
		prefs.setFiscalYearsLoadedUntil("");
		showMessage(getMessage(cmdName,result),result);
	}
	
	/**
	 * A positive num gives act's error text for that command; 0 or a negative num gives the
	 * prepared message from cutils.
	 */
	public String getMessage(String cmd, int num) {
	  String str;
		if(num>0) str = act.getErrorMessage(cmd, num);
		else str = cutils.getPreparedMessage(cmd,num);
	
		return(str);	
	}
	
	public void actionPerformed(ActionEvent e) {}

	public void loadPage() {
		alog.newTask("mart.title");
		// Name and user are filled before the drive check, so they still show when that check
		// fails and the method returns early.
		dmName.setText(prefs.getDmName());
		dmUser.setText(prefs.getDmUser());
		if(sysProps.isWindows()) {
			dmDrive.removeAllItems();
			if(sysProps.checkDrives()){
				driveList = sysProps.getDrives();				
				// Each character of the drive string is one entry; for example "CDE" adds C, D and
				// E, and the entry equal to the saved path is selected.
				for(int i=0; i<driveList.length();i++) {
					String temp = String.valueOf(driveList.charAt(i));
					dmDrive.addItem(temp);
					if(prefs.getDmPath().equals(temp)) dmDrive.setSelectedItem(temp);				
				}		
			}
			else {
				String str = sysProps.getMessage();
				JOptionPane.showMessageDialog(theFrame, str,null, JOptionPane.ERROR_MESSAGE);
				return;
			}
		
		}
		else dmPath.setText(prefs.getDmPath());
	}
	
	public void saveProperties() {
		String pswd = new String(dmPswd.getPassword());
		String drive = "";
		String tspace = "";	
					
		if(tableSpace.getSelectedIndex()<0) tableSpace.setSelectedIndex(1);
		// Stored as a space followed by the index, so DMS becomes " 1" and SMS becomes " 0".
		tspace = " "+tableSpace.getSelectedIndex();
							
		if(sysProps.isWindows()){
			// With no selection, the first drive is chosen; if the combo is empty, the saved path
			// is kept.
			if(dmDrive.getSelectedIndex()<0 && dmDrive.getItemCount()>0) dmDrive.setSelectedIndex(0);
			drive = dmDrive.getSelectedIndex()<0 ? prefs.getDmPath() : (String)dmDrive.getSelectedItem();
		}
		else drive = dmPath.getText();	
		
		prefs.setDmName(dmName.getText());
		prefs.setDmUser(dmUser.getText());
		prefs.setDmPswd(pswd);
		prefs.setDmPath(drive);
		prefs.setDmTspace(tspace);
		
		// A failed write only shows prefs' message. The caller goes on, so startAction still runs
		// after a failed save.
		if(!prefs.savePrefs(WCASysProp.getTmpDirFS())) 
			JOptionPane.showMessageDialog(theFrame, prefs.getMessage(),null, JOptionPane.ERROR_MESSAGE);
	}
	
	public void setFocusField() {
		this.dmName.requestFocus();
	}
	
	public JComponent getFocusField(JComponent comp){
		return dmName;
	}
	
	public String getHelpLink(){
		return helpLink;
	}
	
}
