/*
 * Builds the replication setup step of a wizard. It has a read-only name field, a WCS group and a
 * WSA group; each group has a database name, a tablespace size and a path, and is turned on or off
 * by a checkbox. initPage syncs which controls are enabled or visible with prefs, and both
 * checkboxes save the form and then re-run initPage. The apply button runs saveProperties, which
 * writes the choices to the properties file, and then startAction. startAction builds one run
 * command per group, validates one of them and asks for database credentials when needed, then
 * setupReplication runs each selected group through runSetup. The field result carries status
 * between these methods.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.ReplSetupAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for Step 9:  Set up Database Replication.
 */

public class ReplSetupP9 extends WizPage implements ActionListener {
  static final String mystep = "repl";
  static final String mycmdName = "step9.replication";
  static final String mycmdName2 = "step9.replicatwsa";

  JTextField dbName, dmName, wsadbName;
  JTextField tsPath, wsatsPath;
  JLabel tsLabel, wsatsLabel, cbwcsLbl, cbwsaLbl;
  JComboBox tsSize, wsatsSize;
  JCheckBox cbwcs, cbwsa;
  JButton apply, choose;
  JPanel wcsPnl, wsaPnl;
  /**
   * Keeps the last connection dialog, so startAction can read the user and password from it after
   * connect returns 0.
   */
  DiaConnect dbc;
	boolean		unix	= false;
	boolean		win		= false;

  ReplSetupAct act;
  String helpLink;

  public ReplSetupP9(JFrame container, ResourceBundle msgs, ResourceBundle enus,
				  WCAProperties prefs, WCASysProp env, int type) {

		super(container, msgs, enus, prefs, env, type);
	}

	public JPanel newPanel(int pageNum) {
	  step		= mystep;
	  cmdName	= mycmdName;
	  prefs.setStep(step);
	  act = new ReplSetupAct(msgs, enus, prefs, sysProps, type, alog);

	  myPanel = new JPanel();
	  myPanel.setLayout(gb);
	  helpLink = "repset.htm";

	  addFirstRow();

	  dmName = addTextField("step9.dmname");

          wcsPnl = new JPanel();
	  // Three rows of label and field pairs: database name, tablespace size and tablespace path.
	  wcsPnl.setLayout(new GridLayout(3,2, 5, 5));
	  
	  dbName = addGridTextField(wcsPnl, "step9.dbname");

	  tsSize = addGridComboBox(wcsPnl, "step9.tssize");
	  // Both size combos get the same four localized choices in the same order, and saveProperties
	  // stores the chosen item's text.
	  tsSize.addItem(msgs.getString("step9.tssize.n"));
	  tsSize.addItem(msgs.getString("step9.tssize.m"));
	  tsSize.addItem(msgs.getString("step9.tssize.l"));
	  tsSize.addItem(msgs.getString("step9.tssize.e"));
	  
	  tsLabel = new JLabel(msgs.getString("step9.tspath"));
	  tsPath = addGridTextField(wcsPnl, "step9.tspath", tsLabel);
	  
	  cbwcs = addCheckWithPanel("step9.cbwcs", "step9.cbwcs.title", wcsPnl);
	  // always select this checkbox
	  cbwcs.setSelected(true);



          wsaPnl = new JPanel();
	  wsaPnl.setLayout(new GridLayout(3,2, 10, 10));
	  
	  wsadbName = addGridTextField(wsaPnl, "step9.wsadbname");
	  wsatsSize = addGridComboBox(wsaPnl, "step9.tssize");
	  wsatsSize.addItem(msgs.getString("step9.tssize.n"));
	  wsatsSize.addItem(msgs.getString("step9.tssize.m"));
	  wsatsSize.addItem(msgs.getString("step9.tssize.l"));
	  wsatsSize.addItem(msgs.getString("step9.tssize.e"));

	  wsatsLabel = new JLabel(msgs.getString("step9.tspath"));
	  wsatsPath = addGridTextField(wsaPnl, "step9.tspath", wsatsLabel);

	  // Don't display WSA options if it is not used.
	  if (sysProps.isWSAused()) {
		  cbwsa = addCheckWithPanel("step9.cbwsa", "step9.cbwsa.title", wsaPnl);
	  }
	  else cbwsa = new JCheckBox();

	  // select the WSA checkbox only when WSA is used
	  if (sysProps.isWSAused())
		  cbwsa.setSelected(true);
	  else cbwsa.setSelected(false);

	  // Add the apply button to panel
	  apply = addActionButton("step9.apply");
	  apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  saveProperties();
			  startAction();
			}
	    });

	  // Saves the current values and then re-runs initPage, so enabled states and the apply button
	  // follow the checkbox.
	  cbwcs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  saveProperties();
			  initPage();
			}
	    });

	  // cbwsa is never null here; when WSA is not used it is a checkbox that was never placed on
	  // the page.
	  cbwsa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  saveProperties();
			  initPage();
			}
	    });

	  return makeCard();
	}

    public void actionPerformed(ActionEvent e) {
    }

  /**
   * An unset combo is forced to its first choice so getSelectedItem returns text. Only the groups
   * whose checkbox is selected write their path and size. If the save fails, an error dialog is
   * shown but result stays 0.
   */
  public void saveProperties() {
	  result = 0;
	  // user may not change the default setting
	  if (tsSize.getSelectedIndex() < 0)
		  tsSize.setSelectedIndex(0);
	  if (wsatsSize.getSelectedIndex() < 0)
		  wsatsSize.setSelectedIndex(0);

	  // WCS properties
	  if (cbwcs.isSelected()) {
		  String temp = (String) tsSize.getSelectedItem();
		prefs.setTsPath(tsPath.getText());
		prefs.setTsType(temp);
	  }
	  // WSA properties
	  if (cbwsa.isSelected()) {
		  String temp2 = (String) wsatsSize.getSelectedItem();
		prefs.setWsaTsPath(wsatsPath.getText());
		prefs.setWsaTsType(temp2);
	  }
	  // Write properties to disk file.
	  if (!prefs.savePrefs(WCASysProp.getTmpDirFS())) {
		  JOptionPane.showMessageDialog(null, prefs.getMessage(), null,
				JOptionPane.ERROR_MESSAGE);
	  }
  }

	public void loadPage() {
		alog.newTask("repl.title");
		initPage();
	}

	/**
	 * The WCS checkbox is enabled only after prefs reports replication success; until then it is
	 * forced on and locked. The WSA checkbox follows the same rule when WSA is used and is forced
	 * off when it is not. For OS/400 the path text becomes "x" and is hidden, so a later save
	 * stores "x" as the path. Apply is enabled only when at least one group is selected.
	 */
	private void initPage() {
		dmName.setEnabled(false);
		dmName.setText(prefs.getDmName());

		if (prefs.replSuccess()) cbwcs.setEnabled(true);
		else {
			cbwcs.setEnabled(false);
			cbwcs.setSelected(true);
		}
		dbName.setEnabled(false);
		dbName.setText(prefs.getDbName());
		if (cbwcs.isSelected())
			wcsPnl.setEnabled(true);
		else wcsPnl.setEnabled(false);	
		tsPath.setText(prefs.getTsPath());
		// Hide tablespace path for DB2/400.
		if (prefs.getDbPlatform().equalsIgnoreCase("OS/400")) {
		tsPath.setText("x");
		tsPath.setVisible(false);
		tsLabel.setVisible(false);
	  }
		else {
			tsPath.setVisible(true);
			tsLabel.setVisible(true);
		}
		if (prefs.isWSAused()) {
		if (prefs.wsareplSuccess()) cbwsa.setEnabled(true);
		else { 
			cbwsa.setEnabled(false);
			cbwsa.setSelected(true);
		}
	}
		else {
			cbwsa.setEnabled(false);
			cbwsa.setSelected(false);
		}
	if (cbwsa.isSelected()) {
			wsatsPath.setEnabled(true);
			wsatsSize.setEnabled(true);
		}
	  else {
			wsatsPath.setEnabled(false);
			wsatsSize.setEnabled(false);
	  }
	  wsadbName.setEnabled(false);
	  wsadbName.setText(prefs.getWsaProDbName());
	  wsatsPath.setText(prefs.getWsaTsPath());
	  // Hide tablespace path for DB2/400.
	if (prefs.getWsaProDbPlatform().equalsIgnoreCase("OS/400")) {
		wsatsPath.setText("x");
		wsatsPath.setVisible(false);
		wsatsLabel.setVisible(false);
	  }
		else {
			wsatsPath.setVisible(true);
			wsatsLabel.setVisible(true);
		}
		if (cbwcs.isSelected() || cbwsa.isSelected())
			apply.setEnabled(true);
		else apply.setEnabled(false);
	}

  public void startAction()   {
	  String wsaRunCmd = "";

	  // A result of 1 ends the action here and is reset to 0 for the next attempt.
	  if (result == 1) {
		  result = 0;
		  return;
	  }

	  act.setWcs(cbwcs.isSelected());
	  act.setWsa(cbwsa.isSelected());

	String runCmd = "";
	// An Oracle database type selects the Oracle form of the command. The WSA command uses the
	// step name with "1" added, so "repl" becomes "repl1".
	if (prefs.getDbType().equals("Oracle")) 
		runCmd = act.getOracleRunCommand("wcacfg.properties", step, "replication");
	else runCmd = act.getRunCommand("wcacfg.properties", step, "replication");

	if (prefs.getWsaProDbType().equals("Oracle")) 
		wsaRunCmd = act.getOracleRunCommand("wcacfg.properties", step + "1", "replicatwsa");
	else wsaRunCmd = act.getRunCommand("wcacfg.properties", step + "1", "replicatwsa");
	
		// Validation runs on one command only: the WCS command when that group is selected,
		// otherwise the WSA command.
		if (!cbwcs.isSelected()) runCmd = wsaRunCmd;
	// Validate first, asking for the db user id and password if needed.
    String[] args = act.prepAction(runCmd);

	  alog.newStep("step9.apply");
	  MyWaitBox box = new MyWaitBox(msgs, enus, prefs, sysProps);
	  result	= 2;
	  while (result == 2) {
			waitBox	= box.makeWaitBox(theFrame, "mstep.wait.text4", 1);	// validate
			act.startValidate(box, cmdName, runCmd, args);
			result = act.getResult();
			if (result == 0) {
				setupReplication(box, runCmd, wsaRunCmd);
			}
			else if (result == 2) {
				// The database that act asks for is compared with both configured names. If both
				// names match, both branches prompt. A successful connect stores the credentials
				// and saves them. A failed connect sets 1, which ends the loop.
				if (act.getAskDb().equalsIgnoreCase(prefs.getDbName()))  {
					if (connect(prefs.getDbName(), prefs.getDbUser()) == 0) {
						prefs.setDbUser(dbc.getUser());	
						prefs.setDbPswd(dbc.getPassword());
						saveMoreProps();
					}
					else result = 1;
				}
				if (act.getAskDb().equalsIgnoreCase(prefs.getWsaProDbName()))  {
					if (connect(prefs.getWsaProDbName(), prefs.getWsaProDbUser()) == 0) {
						prefs.setWsaProDbUser(dbc.getUser());	
						prefs.setWsaProDbPswd(dbc.getPassword());
						saveMoreProps();
					}
					else result = 1;
				}
		}
			else JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns the connection dialog's result and shows its message when the result is not 0. The
	 * dialog is kept in dbc for the caller.
	 */
	private int connect(String db, String user) {
		dbc = new DiaConnect(theFrame, msgs, enus, prefs, sysProps, 0, act);
		int result = dbc.connectToDB("mstep.label", alog, db, user);
		if (result != 0)
			JOptionPane.showMessageDialog(theFrame, dbc.getMessage(), null, JOptionPane.ERROR_MESSAGE);
		return result;
	}

	/**
	 * Runs WCS first with only the WCS flag set. If it returns 1, the message is shown and WSA is
	 * skipped. A group that returns 0 has its checkbox enabled, so initPage will then let the user
	 * clear it. The final message uses the field result, which runSetup overwrote with the last
	 * group's status. The Oracle notes appear only when WCS ran and that status is 0.
	 */
	private void setupReplication(MyWaitBox box, String runCmd, String wsaRunCmd) {
	  if (cbwcs.isSelected()) {
		act.setWcs(true);
		act.setWsa(false);
		int result1 = runSetup(box, runCmd);
		prefs.setReplSuccess(result1);
		// on success keep the WCS checkbox enabled
	  	if (result1 == 0) cbwcs.setEnabled(true);
		else if (result1 == 1) {
			showMessage(getMessage(cmdName, result), result);
			return;
		}
	  }

	  if (cbwsa.isSelected()) {
		if (cbwcs.isSelected())
			alog.newStep("step9.apply");
		act.setWcs(false);
		act.setWsa(true);
		int result2 = runSetup(box, wsaRunCmd);
		prefs.setWsaReplSuccess(result2);
		if (result2 == 0) cbwsa.setEnabled(true);
	  }
	// only show ora extra msg if no problems on success
	if (prefs.getDbType().equals("Oracle") && cbwcs.isSelected() && result == 0) 
		if (cbwsa.isSelected()) showMessage(msgs.getString("step9.orarep.withWsa"), 0);
		else showMessage(msgs.getString("step9.orarep.noWsa"), 0);
	else showMessage(getMessage(cmdName, result), result);
	}
	
	/**
	 * Prepares the arguments, logs the command, runs it, and stores the status in the result field
	 * as well as returning it.
	 */
	private int runSetup(MyWaitBox box, String runCmd) {
	  String[] args = act.prepAction(runCmd);
	  	  alog.logCmd(runCmd, act.getLogArgsRepl(runCmd));
	  waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 0);	// execute
	  act.startCommand(box, cmdName, runCmd, args);
	  result = act.getResult();
	  return result;
	}

	public String getMessage(String command, int result) {
		return cutils.getPreparedMessage(command, result);
	}

    /**
     * Focus goes to the WCS size combo because the name fields on this page are disabled.
     */
    public void setFocusField() {
      tsSize.requestFocus();
    }

    public JComponent getFocusField(JComponent field) {	  
      return tsSize; 
	} 

    public String getHelpLink() {
	return helpLink;
    }

}
