/*
 * Builds a wizard page with an eight-column table (names plus seven checkbox columns, each drawn
 * by its own CBRenderer), fills it from a BusinessAct and sends the edited checkboxes back to it.
 * newPanel creates the act, table and buttons and must run before loadPage or either button.
 * refreshTable validates through the act, retries after connectMart while the result is 2, and on
 * success runs special type 3 to reload the rows. Apply goes through startAction, which copies the
 * checkbox grid into the act and runs special type 4; this page has no number fields to check.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.BusinessAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Color;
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
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/*
 * This step refreshes and updates the order status properties
 */

public class OrderProps extends WizPage implements ActionListener {

	/**
	 * Step and command name use the same key; newPanel copies them into the inherited step and
	 * cmdName fields and registers the step with prefs.
	 */
	static final String mystep = "orderprops";
	static final String mycmdName = "orderprops";
	/**
	 * Passed to startSpecial on apply, but refreshTable overwrites it with the localized title, so
	 * after loadPage the apply run sends the title instead.
	 */
	String cmd = "Update Order Status Properties";
    /**
     * One-element argument array, set to an empty string in newPanel and passed unchanged to every
     * startValidate and startSpecial call.
     */
    String[] args = new String[1];

	BusinessAct act;
	JButton apply, refresh;
    String helpLink;
 
	JTable theTable;
	MyTableModel myModel;
	/**
	 * Placeholder headers; newPanel replaces all eight with localized text before the model is
	 * built.
	 */
	String columnNames[] = { "col1", "col2", "col3", "col4", "col5", "col6", "col7",
			"col8" };
	/**
	 * Placeholder row with a blank name and seven unchecked boxes, shown whenever the table would
	 * otherwise be empty; its length must match the eight columns.
	 */
	Object initData[] = { new String(" "), new Boolean(false),
			new Boolean(false), new Boolean(false), new Boolean(false),
			new Boolean(false), new Boolean(false), new Boolean(false) };
	ListSelectionModel listSelect;
	Vector selectVals = new Vector();
	/**
	 * Zero when the model is first built; showTable later sets it to the row count reported by the
	 * act.
	 */
	int rowCount = 0;

	public OrderProps(JFrame theFrame, ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysProps, int type) {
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

        helpLink = "ordstat.htm"; 

        // Add table widget set to be displayed within scroll field; turn
		// listSelect.ON for use in 1st grid column (col 0 = names, other
		// columns = check boxes)
        columnNames[0] = msgs.getString("orderprops.col.0"); 
		columnNames[1] = msgs.getString("orderprops.col.1"); 
        columnNames[2] = msgs.getString("orderprops.col.2"); 
        columnNames[3] = msgs.getString("orderprops.col.3"); 
        columnNames[4] = msgs.getString("orderprops.col.4"); 
        columnNames[5] = msgs.getString("orderprops.col.5"); 
        columnNames[6] = msgs.getString("orderprops.col.6"); 
		columnNames[7] = msgs.getString("orderprops.col.7"); 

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
		// Runs after the table has been added, so each checkbox renderer is installed on the
		// table's own column model.
		customizeTable();

		// add some action buttons
		refresh = new JButton(msgs.getString("mstep.refresh")); 
		apply = new JButton(msgs.getString("mstep.apply")); 

		addTwoActionButtons(refresh, "mstep.refresh", apply, "mstep.apply"); 

		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshTable();
			}
		});

		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// saveProperties does nothing here, so startAction alone performs the update.
				saveProperties();
				startAction();
			}
		});

		return makeCard();

	}

	private void customizeTable() {

		// Both colors are read once and handed to every checkbox renderer, each with its own
		// column's message key.
		Color unselectedColor = theTable.getBackground();
		Color selectedColor = theTable.getSelectionBackground();

		for (int i = 0; i < theTable.getColumnCount(); i++) {

			TableColumn column = theTable.getColumnModel().getColumn(i);

			// Column 0 asks for 130 pixels and columns 1 to 7 for 40 each, so the table requests
			// 130 + 7 * 40 = 410.
			switch (i) {
			case 0:
				column.setPreferredWidth(130);
				break;

			case 1:
				column.setPreferredWidth(40);
                column.setCellRenderer(new CBRenderer(this, unselectedColor, selectedColor, "orderprops.col.1.tip")); 
                break;

			case 2:
				column.setPreferredWidth(40);
                column.setCellRenderer(new CBRenderer(this, unselectedColor, selectedColor, "orderprops.col.2.tip")); 
                break;

			case 3:
				column.setPreferredWidth(40);
                column.setCellRenderer(new CBRenderer(this, unselectedColor, selectedColor, "orderprops.col.3.tip"));  
                break;

			case 4:
				column.setPreferredWidth(40);
                column.setCellRenderer(new CBRenderer(this, unselectedColor, selectedColor, "orderprops.col.4.tip")); 
                break;

			case 5:
				column.setPreferredWidth(40);
                column.setCellRenderer(new CBRenderer(this, unselectedColor, selectedColor, "orderprops.col.5.tip")); 
                break;

			case 6:
				column.setPreferredWidth(40);
                column.setCellRenderer(new CBRenderer(this, unselectedColor, selectedColor, "orderprops.col.6.tip")); 
                break;

			case 7:
				column.setPreferredWidth(40);
                column.setCellRenderer(new CBRenderer(this, unselectedColor, selectedColor, "orderprops.col.7.tip")); 
                break;

			// Reached only by columns beyond index 7, which the eight-column model does not have.
			default:
				column.setPreferredWidth(70);
				break;
			}
		}

		// calc and set height for 12 rows + header/footer (approx)
		int ht = (theTable.getRowHeight() * 12) + 10;

		// With a row height of 16 the viewport requests 16 * 12 + 10 = 202 pixels of height; the
		// 550 width is fixed.
		Dimension singlePreferred = new Dimension(550, ht);
		theTable.setPreferredScrollableViewportSize(singlePreferred);
	}

	public void loadPage() {
        alog.newTask("orderprops.title"); 
		// Initialize refresh
		refreshTable();
	}

	/*
	 * Description: Refresh the table
	 */
	private void refreshTable() {

        cmd = msgs.getString("orderprops.title");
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

		// The checkbox grid is the only input on this page, so it goes to the act with no
		// validation step.
		selectVals = extractValues();
		act.setSelectValues(selectVals);
		// Type 4 selects the operation startSpecial runs on apply; showValues uses 3 for the
		// reload.
		int ttype = 4;
		act.setSpecialType(ttype);
		act.startSpecial(box, cmdName, cmd, args);
		result = act.getResult();

		String message = getMessage(cmdName, result);
		// Only a zero result is logged as information; every result is passed to showMessage.
		if (result == 0)
			alog.logInfo(message);

		showMessage(message, result);
	}

	/*
	 * Description: Traverse table and extract values to a Vector
	 */
	private Vector extractValues() {

		Vector retVec = new Vector();
		Vector val;
		Boolean bval;

		// Skips column 0 and collects the Booleans from the seven later columns, giving one
		// seven-element Vector per row in table order.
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
        String cmd1 = "Refresh order status properties";
		waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 1); 

		// Type 3 selects the reload; the rows come back through getSize and getAllRows, which
		// showTable reads.
		int ttype = 3;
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
		// an Object[] with eight entries, one per column.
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
