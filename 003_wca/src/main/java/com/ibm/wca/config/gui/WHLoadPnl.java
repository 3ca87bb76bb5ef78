/*
 * A wizard page that shows warehouse connection settings and starts the warehouse database load.
 * newPanel builds the form and loadPage fills it from prefs. The start button, enabled only while
 * the confirm checkbox is ticked and no report run is flagged, saves the typed name, user and
 * password and calls startAction. startAction runs a connection check through WHouseAct in a loop
 * that can ask for new credentials or load attributes; runLoad then optionally runs a conversion
 * step before the load and records the result in prefs. newPanel must run before loadPage, which
 * uses the fields it creates.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WHouseAct;
import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class WHLoadPnl extends WizPage implements ActionListener {	

/**
* 	======================================================================
*	Constants and Data Members
* 	======================================================================
*/

	final static String 	mystep		= "whload";
	/**
	 * Passed to every action call and to getMessage to pick the result text.
	 */
	final static String 	mycmdName	= "step5.loadwcdb";
	/**
	 * Fallback command passed to getRunCommand along with the step name.
	 */
	final static String		defCmd		= "loadwcdb";

/**
* 	======================================================================
*	Screen Fields
* 	======================================================================
*/

	WHouseAct 		act					= null;

	JTextField 		whName				= null;
	JTextField 		whUser				= null;
	JTextField 		dmName				= null;
	JTextField 		dmUser				= null;
	JTextField 		dbName				= null;
	JTextField 		dbUser				= null;
	JTextField 		whSchema			= null;
	JTextField 		whPath				= null;
	JPasswordField 	whPswd				= null;
	JCheckBox		cb1					= null;
	JButton			startAction			= null;

	String			helpLink			= null;

	boolean			logStep				= true;
	JPanel			cbscroll		= null;
	MyTextArea		text				= null;

	MyWaitBox		wb;


/**
* 	======================================================================
*	Constructor
* 	======================================================================
*/

	public WHLoadPnl(JFrame inFrame, ResourceBundle inMsgs, ResourceBundle inEnus, WCAProperties inPrefs, WCASysProp inSysProps, int inType) {
		super(inFrame, inMsgs, inEnus, inPrefs, inSysProps, inType);
	}

/**
* 	======================================================================
*	newPanel (open a new panel)
* 	======================================================================
*/
	public JPanel newPanel(int origin) {

		// step and cmdName are set first, since prefs.setStep and the later action calls use them.
		step		= mystep;
		cmdName		= mycmdName;
		prefs.setStep(step);

		// A new WHouseAct is built each time the panel is made; it runs the commands and holds the
		// last result and message.
		act = new WHouseAct(msgs, enus, prefs, sysProps, type, alog);

		myPanel = new JPanel();
		myPanel.setLayout(gb);

		helpLink	= "cfgextr.htm";

		addFirstRow();

		// cb1 must exist before addScrollText, which places it in cbscroll beside the note text.
		cb1 = new JCheckBox(msgs.getString("step5.prepload.chk1"), false);
		cb1.setToolTipText(msgs.getString("step5.prepload.chk1.tip"));	
		cbscroll = new JPanel();
		addScrollText(3, 25);

		// The start button follows the checkbox state, so a load can start only after the user
		// confirms.
		cb1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (cb1.isSelected()) {
					startAction.setEnabled(true);
				} else {
					startAction.setEnabled(false);
				}
			}
		});

		addComponent2("step5.prepload", cbscroll);

		whName			= addTextField("step5.wcname");
		whUser			= addTextField("step5.wcuser");
		whPswd			= addPasswordField("step5.wcpswd");

		whSchema		= addTextField("step4.wcschema");
		// Schema, path, data mart and database fields are display-only; loadPage fills them from
		// prefs.
		whSchema.setEnabled(false);

		// The same path setting gets a path label on other systems and a drive label on Windows.
		if (!sysProps.isWindows()) {
			whPath	= addTextField("step4.wcpath");
		} else {
			whPath	= addTextField("step4.wcdrive");
		}
		whPath.setEnabled(false);

		addEmptyRow();

		dmName	= addTextField("step5.dmname");
		dmName.setEnabled(false);

		addEmptyRow();

		dbName	= addTextField("step5.dbname");
		dbName.setEnabled(false);

		startAction	= addActionButton("step5.loadwcdb");
		// Typed values are saved first so prefs holds them before the run starts.
		startAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				saveProperties();
				startAction();	
			}
		});

		return makeCard();
	}

/**
* Add scrolled text area
*/
	private void addScrollText(int nLines, int width){
	
		// Read-only note beside the checkbox; loadPage sets its text.
		text			= new MyTextArea("", nLines, width);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBackground(WCAConfigConstants.getPanelBackground());

        text.setFont(WCAConfigConstants.getNormalFont());
		JScrollPane scroll = new JScrollPane(text); 

        cbscroll.setLayout(new BorderLayout());
        cbscroll.add(cb1, BorderLayout.WEST);
        cbscroll.add(scroll, BorderLayout.CENTER);
	}


	public void actionPerformed(ActionEvent e) {
	}
	

/**
* 	======================================================================
*	loadPage
* 	======================================================================
*/
	public void loadPage() {

		alog.newTask("whload.title");
		whName.setText(prefs.getWhName());
		whUser.setText(prefs.getWhUser());

		// The flag value "y" means a report run is in progress, which keeps the start button
		// disabled; the check below combines it with the checkbox state.
		if ( (prefs.getProperty("cfg.report.running", "n")).equals("y") ) {
			startAction.setEnabled(false);
		}

		whPswd.setText(prefs.getWhPswd());
		whSchema.setText(prefs.getWhSchema());
		whPath.setText(prefs.getWhPath());
		dbName.setText(prefs.getDbName());
		dmName.setText(prefs.getDmName());

		if (cb1.isSelected() && !(prefs.getProperty("cfg.report.running", "n")).equals("y")) {
			startAction.setEnabled(true);
		} else {
			startAction.setEnabled(false);
		}

		text.setText(msgs.getString("step5.prepload.chktxt1"));

	}

/**
* 	======================================================================
*	startAction
* 	======================================================================
*/


	public void startAction() {

		// The run command is read from wcacfg.properties for this step, with defCmd as the
		// default, and turned into the argument array used by the runs below.
		String lCommand			= act.getRunCommand("wcacfg.properties", step, defCmd);
		String[] conv_wh_args	= act.prepAction(lCommand);

		alog.newStep("step5.loadwcdb.tip");
		alog.logCmd(lCommand, act.getLogArgs(lCommand));

		wb					= new MyWaitBox(msgs, enus, prefs, sysProps);

		// Starting at 2 enters the loop. 2 means validation needs more input, so the loop repeats
		// until the check or the load returns anything else, or a failed connect sets 1.
		result	= 2;

		//
		// Start by validating that a database connect will succeed
		// 

		while (result==2) {
	
			waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4", 1);

			// Special type 1 selects the connection check.
			act.setSpecialType(1);
			act.startValidate(wb, cmdName, lCommand, conv_wh_args);
			result	= act.getResult();

			if (result == 0) {
				runLoad(lCommand, conv_wh_args);
			} else if (result == 2) {

				// Ask type 0 asks for a new user and password; they are stored in prefs and the
				// loop validates again.
				if (act.getAskType() == 0) {
		
					DiaConnect startConnect	=	new DiaConnect(theFrame, msgs, enus, prefs, sysProps, 0, act); 
	
					if (startConnect.connectToDB("mstep.label", alog, prefs.getWhName(), prefs.getWhUser()) == 0) {
						prefs.setWhUser(startConnect.getUser());
						prefs.setWhPswd(startConnect.getPassword());
						saveMoreProps();
					} else {
						JOptionPane.showMessageDialog(theFrame, startConnect.getMessage(), null, JOptionPane.ERROR_MESSAGE);
						result = 1;
					}
				} else {
					DiaWHAskLoad askLoad = new DiaWHAskLoad(theFrame, msgs, enus, prefs, sysProps, 0, act);
					// A dialog return of 2 leaves result at 2, so validation runs again; otherwise
					// the arguments are rebuilt and the load runs.
					if (askLoad.getAttributes(act.getMessage(), act.getLQType()) == 2) {
					} else {
						conv_wh_args	= act.prepAction(lCommand);
						runLoad(lCommand, conv_wh_args);
					}
				}
			} else {
				// Any other result shows the message and ends the loop, since result is no longer
				// 2.
				JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

/**
* 	======================================================================
*	runLoad
* 	======================================================================
*/
	private void runLoad(String lCommand, String[] conv_wh_args) {

		waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4", 0);

		// Load type "1" first runs special type 2, logged as the tag conversion step; a nonzero
		// result shows its message and skips the load.
		if (prefs.getWhLoadType().equals("1")) {
			alog.newStep("step5.tagconv.tip");
			act.setSpecialType(2);
			act.startSpecial(wb, cmdName, lCommand, conv_wh_args);
			result = act.getResult();
			if (result != 0) {
				showMessage(act.getMessage(), result);
				return;
			}
		}

		alog.newStep("step5.loadwcdb.tip");
		alog.logCmd(lCommand, act.getLogArgs(lCommand));

		waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4", 0);
		act.startCommand(wb, cmdName, lCommand, conv_wh_args);
		result	= act.getResult();

		// The load result is stored in prefs whatever its value.
		prefs.setWHloadSuccess(result);

		showMessage(getMessage(cmdName, result), result);

	}


	public String getMessage(String cmdname, int result) {
		String msg = "";
		// Positive results use the action's error text; zero or negative ones use the prepared
		// message from cutils, so result 0 gives the prepared message.
		if (result > 0) {
			msg = act.getErrorMessage(cmdname, result);
		} else {
			msg = cutils.getPreparedMessage(cmdname, result);
		}
		return msg;
	}


/**
* 	======================================================================
*	saveProperties
* 	======================================================================
*/

	public void saveProperties() {

		prefs.setWhName(whName.getText());
		prefs.setWhUser(whUser.getText());
		// getPassword returns a char array, turned into a String for prefs.
		prefs.setWhPswd(new String(whPswd.getPassword()));

	}


/**
* 	======================================================================
*	setFocus/Help
* 	======================================================================
*/
	public void setFocusField() {
		cb1.requestFocus();
	}

	/**
	 * Returns cb1 whatever component is passed in.
	 */
	public JComponent getFocusField(JComponent component) {
		return cb1;
	}

	public String getHelpLink() {
		return helpLink;
	}
}
