/*
 * Builds a wizard page with a four-column table (names plus three checkbox columns) and two number
 * fields, fills them from a BusinessAct and sends the edited values back to it. newPanel creates
 * the act, table, fields and buttons and must run before loadPage or either button. refreshTable
 * copies the act's initiative and metaphor periods into the fields, validates through the act with
 * retries after connectMart while the result is 2, and on success runs special type 7 to reload
 * the rows. Apply goes through startAction, which checks both fields in turn, copies the checkbox
 * grid into the act and runs special type 8.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.BusinessAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/*
 * This step refreshes and updates the order associations
 */

public class OrderAssocs extends WizPage implements ActionListener {

	/**
	 * Step and command name use the same key; newPanel copies them into the inherited step and
	 * cmdName fields and registers the step with prefs.
	 */
	static final String mystep = "ordassc";
	static final String mycmdName = "ordassc";
	/**
	 * Passed to startSpecial on apply, but refreshTable overwrites it with the localized title, so
	 * after loadPage the apply run sends the title instead.
	 */
	String cmd = "Update Associations";
    /**
     * One-element argument array, set to an empty string in newPanel and passed unchanged to every
     * startValidate and startSpecial call.
     */
    String[] args = new String[1];

	BusinessAct act;
	JButton apply, refresh;
    JTextField timeInitiative; 
	JTextField timeMetaphor; 
    String helpLink;

	JTable theTable;
	MyTableModel myModel;
	String columnNames[] = { "col1", "col2", "col3", "col4" };
	/**
	 * Placeholder row with a blank name and three unchecked boxes, shown whenever the table would
	 * otherwise be empty; its length must match the four columns.
	 */
	Object initData[] = { new String(" "), new Boolean(false),
			new Boolean(false), new Boolean(false) };
	ListSelectionModel listSelect;
	Vector selectVals = new Vector();
	/**
	 * Zero when the model is first built; showTable later sets it to the row count reported by the
	 * act.
	 */
	int rowCount = 0;

	public OrderAssocs(JFrame theFrame, ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysProps, int type) {
        super(theFrame, msgs, enus, prefs, sysProps, type);
	}

    public JPanel newPanel(int index) {
		step = mystep;
		cmdName = mycmdName;
		prefs.setStep(step);
		// init BusinessAct object
		act = new BusinessAct(msgs, enus, prefs, sysProps, type, alog);
        args[0] = "";

		// Create panel to contain navigation buttons and other widgets
		myPanel = new JPanel();
		myPanel.setLayout(gb);

        helpLink = "ordassc.htm"; 

        // Add table widget set to be displayed within scroll field; turn
		// listSelect.ON for use in 1st grid column (col 0 = names, other
		// columns = check boxes)
        columnNames[0] = msgs.getString("ordassc.col.0"); 
        columnNames[1] = msgs.getString("ordassc.col.1"); 
        columnNames[2] = msgs.getString("ordassc.col.2"); 
		columnNames[3] = msgs.getString("ordassc.col.3"); 

		myModel = new MyTableModel(columnNames, rowCount);
		theTable = new JTable(myModel);
		myModel.addRow(initData);
		addTable3("", theTable);
		theTable.setCellSelectionEnabled(true);
		myModel.setColEnabledAll(0);
		// Forces the model to exactly one row, the initData placeholder, until a refresh replaces
		// it.
		myModel.setRowCount(1);
		listSelect = theTable.getSelectionModel();
		listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		customizeTable();

		// Both fields are filled from the act by refreshTable, which loadPage and the refresh
		// button both run.
		timeInitiative = addTextField("ordassc.timeinitiative");
		timeMetaphor = addTextField("ordassc.timemetaphor");

		// add some action buttons
		refresh = new JButton(msgs.getString("mstep.refresh")); 
		apply = new JButton(msgs.getString("mstep.apply")); 

		addTwoActionButtons(refresh, "mstep.refresh", apply, "mstep.apply"); 

		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No separate field reload is needed here because refreshTable fills both fields
				// itself.
				refreshTable();
			}
		});

		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// saveProperties does nothing here, so startAction alone performs the checks and
				// the update.
				saveProperties();
				startAction();
			}
		});

		return makeCard();

	}

	private void customizeTable() {

		// Column 0 asks for 150 pixels and each of the three checkbox columns for 70, so the table
		// requests 360 in total.
		for (int i = 0; i < theTable.getColumnCount(); i++) {

			TableColumn column = theTable.getColumnModel().getColumn(i);

			switch (i) {
			case 0:
				column.setPreferredWidth(150);
				break;
			default:
				column.setPreferredWidth(70);
				break;
			}
		}

		// calc and set height for 8 rows + header/footer (approx)
		int ht = (theTable.getRowHeight() * 8) + 10;

		// With a row height of 16 the viewport requests 16 * 8 + 10 = 138 pixels of height; the
		// 550 width is fixed.
		Dimension singlePreferred = new Dimension(550, ht);
		theTable.setPreferredScrollableViewportSize(singlePreferred);
	}

	public void loadPage() {
        alog.newTask("ordassc.title"); 
		// Initialize refresh
		refreshTable();
	}

	/*
	 * Description: Refresh the table
	 */
	private void refreshTable() {

		// Fields are filled before validation, so they show the act's values even when the loop
		// below ends in an error.
		timeInitiative.setText(("" + act.getInitiativeTimePeriod()).trim());

        timeMetaphor.setText(("" + act.getMetaphorTimePeriod()).trim()); 

        cmd = msgs.getString("ordassc.title"); 
		// Run refresh
        alog.newStep("mstep.refresh.tip"); 

		MyWaitBox box = new MyWaitBox(msgs, enus, prefs, sysProps);
		// Seeding result with 2 forces at least one pass through the loop.
		result = 2;
		// Repeats only while result stays 2: a 0 runs showValues, which overwrites result with the
		// reload's outcome; a 2 calls connectMart, and a return of 1 sets result to 1 to stop
		// retrying; any other value shows the act's message and ends the loop.
		while (result == 2) {
			waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 1); 
 
			act.startValidate(box, cmdName, cmd, args);
			result = act.getResult();

			if (result == 0)
				showValues(box, cmdName, cmd, args);
			else if (result == 2) {
				if (connectMart(act) == 1)
                    result = 1;
			} else {
				JOptionPane.showMessageDialog(theFrame, act.getMessage(), null,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Button clicks go to the anonymous listeners added in newPanel, so events sent here are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent event) {
	}

	public void startAction() {

        alog.newStep("mstep.apply.tip"); 

		MyWaitBox box = new MyWaitBox(msgs, enus, prefs, sysProps);
		waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 0); 

		selectVals = extractValues();
		int mtime;
		mtime = getTime(timeInitiative.getText());
        // -9999 is getTime's rejection marker; the dialog has already been shown, so this only
        // refocuses the field and skips the update.
        if (mtime == -9999) {
			timeInitiative.requestFocus();
			return;
		}
		// The initiative value is stored in the act as soon as it passes; if the metaphor check
		// then fails, the method returns with it already set but without running startSpecial.
		act.setInitiativeTimePeriod(mtime);
		mtime = getTime(timeMetaphor.getText());
        if (mtime == -9999) {
			timeMetaphor.requestFocus();
			return;
		}
		act.setMetaphorTimePeriod(mtime);
		act.setSelectValues(selectVals);
		// Type 8 selects the operation startSpecial runs on apply; showValues uses 7 for the
		// reload.
		int ttype = 8;
		act.setSpecialType(ttype);
		act.startSpecial(box, cmdName, cmd, args);
		result = act.getResult();

		String message = getMessage(cmdName, result);
		// Only a zero result is logged as information; every result is passed to showMessage.
		if (result == 0)
			alog.logInfo(message);

		showMessage(message, result);
	}

	private int getTime(String ttime) {

        int min, mininp = 60;
		try {
			// Integer.parseInt rejects surrounding spaces, so " 30" fails even though refreshTable
			// trims what it writes.
			min = Integer.parseInt(ttime);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(theFrame, msgs
					.getString("mstep.num.error"), null,
					JOptionPane.ERROR_MESSAGE);
			return -9999;
		}
		// Accepts 0 through 9999 inclusive: "30" returns 30, while "-5" or "12000" show the error
		// and return -9999, which no accepted value can equal.
		if (min < 0 || min > 9999) {
			JOptionPane.showMessageDialog(theFrame, msgs
					.getString("mstep.num.error"), null,
					JOptionPane.ERROR_MESSAGE);
			return -9999;
		}
		return min;
	}

	/*
	 * Description: Traverse table and extract values to a Vector
	 */
	private Vector extractValues() {

		Vector retVec = new Vector();
		Vector val;
		Boolean bval;

		// Skips column 0 and collects the Booleans from the three later columns, giving one
		// three-element Vector per row in table order.
		for (int i = 0; i < theTable.getRowCount(); i++) {

			val = new Vector();

			for (int j = 1; j < theTable.getColumnCount(); j++) {
				bval = (Boolean) theTable.getValueAt(i, j);
				val.addElement(bval);
			}
			retVec.addElement(val);
		}
		return retVec;
	}

	/*
	 * Description: request values from act to load into table
	 */
	private void showValues(MyWaitBox box, String cmdName, String cmd,
			String[] args) {

        // The reload is reported under this fixed text; the cmd parameter is not used in this
        // method.
        String cmd1 = "Refresh Order Associations"; 
		waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 1); 

		int ttype = 7;
		act.setSpecialType(ttype);
		act.startSpecial(box, cmdName, cmd1, args);
		result = act.getResult();

		if (result == 0)
			showTable();
		else {
			showMessage(act.getMessage(), result);
		}
	}

	/*
	 * Description: Load values retrieved via act into table (On entry table's
	 * length should be 0, no matter what the original length happened to be.)
	 */
	private void showTable() {
		// Clearing first makes a reload replace the rows rather than append; with no rows
		// reported, the placeholder keeps the table from being empty.
		myModel.setRowCount(0);
		rowCount = act.getSize();
		if (rowCount == 0) {
			myModel.addRow(initData);
			return;
		}

		Vector rows = act.getAllRows();
		// Bounded by getSize rather than by the size of the returned Vector; each element must be
		// an Object[] with four entries matching the columns.
		for (int i = 0; i < rowCount; i++) {
			Object[] thisRow = (Object[]) rows.elementAt(i);
			myModel.addRow(thisRow);
		}
	}

	/***************************************************************************
	 * log result or display message based on result supplied by act
	 **************************************************************************/
	public String getMessage(String cmdName, int mode) {
        String message;
		// On success the text comes from cutils keyed by the command name; any other result uses
		// the act's own message.
		if (mode == 0)
			message = cutils.getPreparedMessage(cmdName, mode);
		else
			message = act.getMessage();

		return message;
	}

	/***************************************************************************
	 * No properties are stored by this step
	 * 
	 * @see com.ibm.wca.config.gui.WizPage#saveProperties()
	 **************************************************************************/
	public void saveProperties() {
	}

    /**
     * Returns the help page name set in newPanel, or null before newPanel has run.
     */
    public String getHelpLink() {
    	return helpLink;
    }

	// end class
};
