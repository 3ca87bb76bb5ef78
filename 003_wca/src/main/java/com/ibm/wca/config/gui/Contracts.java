package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.BusinessAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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

/**
 * Wizard page with a name column and three Boolean columns that act as radio buttons within each
 * row. Apply sends every row's flags to the server.
 */
public class Contracts extends WizPage implements ActionListener {
	//  step id and command name
	static final String mystep = "contracts";			//  name of this step
	static final String mycmdName = "contracts";		//  name of command.

	String cmd = "Update Contract Properties";
	String[] args = new String[1];					// args for mart

	BusinessAct act;

	JButton apply;
	JButton refresh;
	JTextField timeInitiative;
	JTextField timeMetaphor;

	String helpLink;

	JTable theTable;
	MyTableModel myModel;
	String[] columnNames = {"col1", "col2", "col3", "col4"};
	/**
	 * Placeholder row for an empty table. Columns 1 to 3 must stay Boolean, because setRadioValues
	 * and extractValues cast them.
	 */
	Object[] initData = {new String(" "), new Boolean(false), new Boolean(false), new Boolean(false)};

	ListSelectionModel listSelect;

	Vector selectVals = new Vector();
	int rowCount = 0;

	//-----------------------------------------------------------------------
	//  Natural constructor for objects of this class
	public Contracts(JFrame topF, ResourceBundle messages,
		ResourceBundle en_message, WCAProperties props, WCASysProp sys, int level) {
		super(topF, messages, en_message, props, sys, level);
	}

	//-----------------------------------------------------------------------
	//  Make the panel for this notebook page
	public JPanel newPanel(int ostype) {
		//  preliminaries
		step = mystep;					//  step name
		cmdName = mycmdName;			//  command name
		prefs.setStep(step);					//  save step name in preferneces

		act = new BusinessAct(msgs, enus, prefs, sysProps, type, alog);

		args[0] = "";

		//  make the top panel with mainpanel and bottompanel
		myPanel = new JPanel();
		myPanel.setLayout(gb);

		helpLink = "cfgcont.htm";			//  name of help file for this step

		//  column headings
		columnNames[0] = msgs.getString("contracts.col.0");
		columnNames[1] = msgs.getString("contracts.col.1");
		columnNames[2] = msgs.getString("contracts.col.2");
		columnNames[3] = msgs.getString("contracts.col.3");

		myModel = new MyTableModel(columnNames, rowCount);
		theTable = new JTable(myModel);
		myModel.addRow(initData);

		//  add table to panel

		addTable3("", theTable);
		// Cell selection lets getSelectedColumn report the clicked flag column, which
		// setRadioValues needs.
		theTable.setCellSelectionEnabled(true);
		myModel.setColEnabledAll(0);
		myModel.setRowCount(1);
		listSelect = theTable.getSelectionModel();
		listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//  customize table
		customizeTable();

		//  refresh and apply buttons
		refresh = new JButton(msgs.getString("mstep.refresh"));
		apply = new JButton(msgs.getString("mstep.apply"));

		//  create the bottom panel and add to panel
		addTwoActionButtons(refresh, "mstep.refresh", apply, "mstep.apply");

		//  add action listeners to both buttons
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshTable();
			}
		});

		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				saveProperties();
				startAction();
			}
		});

		return makeCard();
	}

	private void customizeTable() {
		setupRadioRenderer(theTable);

		// Both click and release run setRadioValues. The second call finds the rows already
		// consistent and changes nothing.
		theTable.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent me) {
				setRadioValues();
			}
			public void mouseEntered(MouseEvent me) {
			}
			public void mouseExited(MouseEvent me) {
			}
			public void mousePressed(MouseEvent me) {
			}
			public void mouseReleased(MouseEvent me) {
				setRadioValues();
			}
		});

		//  if space bar is pressed on radiio buttons we check the one
		//  with the focus and make sure only one is in each row checked.
		theTable.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent ke) {
				switch (ke.getKeyCode()) {
					case KeyEvent.VK_SPACE: {
						setRadioValues();
						break;
					}
				}
			}
			public void keyReleased(KeyEvent ke) {
			}
			public void keyTyped(KeyEvent ke) {
			}
		});

		for (int i = 0; i < theTable.getColumnCount(); i++) {
			TableColumn col = theTable.getColumnModel().getColumn(i);
			switch (i) {
				case 0: col.setPreferredWidth(150); break;
				default: col.setPreferredWidth(70); break;
			}
		}

		//  set preferred table viewport size
		int nrows = 8;
		// Viewport fits 8 rows plus 10 pixels.
		int height = theTable.getRowHeight() * nrows + 10;
		Dimension d = new Dimension(550, height);
		theTable.setPreferredScrollableViewportSize(d);
	}

	//  make sure only one value in each row is true
	private void setRadioValues() {
		//  clear the other columns in the selected row
		int currColumn = theTable.convertColumnIndexToModel(theTable.getSelectedColumn());
		// Column 0 holds the name, so clearing only happens when a flag column is selected.
		if (currColumn > 0) {
			int currRow = theTable.getSelectedRow();
			if (currRow >= 0) {
				for (int i = 1; i < theTable.getColumnCount(); i++) {
					if (i != currColumn)
						myModel.setValueAt(new Boolean(false), currRow, i);
				}
			}
		}

		//  check all rows and keep only the first checked value in each
		for (int j = 0; j < theTable.getRowCount(); j++) {
			boolean setFalse = false;
			for (int i = 1; i < theTable.getColumnCount(); i++) {
				Boolean selected = (Boolean)myModel.getValueAt(j, i);
				if (selected.booleanValue()) {
					if (setFalse) {
						//  make this one false because we have already checked one
						myModel.setValueAt(new Boolean(false), j, i);
					}
					setFalse = true;
				}
			}
		}
	}

	//-----------------------------------------------------------------------
	//  Load the panel
	public void loadPage() {
		//set the task to contracts
		alog.newTask("contracts.title");
		// Refetches on every load, so unapplied edits are lost when the page is revisited.
		refreshTable();
	}

	//-----------------------------------------------------------------------
	//  Read the values into the table, asking for a connection if needed
	private void refreshTable() {
		cmd = msgs.getString("contracts.title");
		MyWaitBox mwb = new MyWaitBox(msgs, enus, prefs, sysProps);
		alog.newStep("mstep.refresh.tip");

		//  result 2 means no connection: connect and try again
		result = 2;
		// Same retry loop as for catalogs. showValues writes the same result field, so a 2 from it
		// starts another round.
		while (result == 2) {
			//  set the MessageChecker so the wizard waits until this completes
			waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 1);

			//  validate on the server and get the results
			act.startValidate(mwb, cmdName, cmd, args);
			result = act.getResult();

			if (result == 0) {
				showValues(mwb, cmdName, cmd, args);
			}
			else if (result == 2) {
				// A return of 1 from connectMart ends the loop; any other value retries
				// validation.
				if (connectMart(act) == 1)
					result = 1;
			}
			else {
				JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	//-----------------------------------------------------------------------
	//  Not used; the buttons have their own listeners
	public void actionPerformed(ActionEvent ae) {
	}

	//-----------------------------------------------------------------------
	//  Start the configuration process on the mart server
	public void startAction() {
		alog.newStep("mstep.apply.tip");
		MyWaitBox mwb = new MyWaitBox(msgs, enus, prefs, sysProps);

		//  go to a separate thread and wait for result message
		waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 0);

		//  set the data into the mart action command
		selectVals = extractValues();
		act.setSelectValues(selectVals);
		// Type 14 sends the flags; showValues uses type 13 to fetch them.
		act.setSpecialType(14);
		act.startSpecial(mwb, cmdName, cmd, args);

		result = act.getResult();
		String message = getMessage(cmdName, result);

		if (result == 0) {
			alog.logInfo(message);
		}

		showMessage(message, result);
	}

	//-----------------------------------------------------------------------
	//  Extract the flags of each row into a vector of row vectors
	private Vector extractValues() {
		// Builds one Vector of three Booleans per row, in column order, with the name column
		// skipped. An empty table still yields the placeholder's all-false row.
		Vector vals = new Vector();
		for (int i = 0; i < theTable.getRowCount(); i++) {
			Vector rowVals = new Vector();
			for (int j = 1; j < theTable.getColumnCount(); j++) {
				rowVals.addElement((Boolean)myModel.getValueAt(i, j));
			}
			vals.addElement(rowVals);
		}
		return vals;
	}

	//-----------------------------------------------------------------------
	//  Get the contract values and show them in the table
	private void showValues(MyWaitBox mwb, String cmdname, String cmdStr, String[] arg) {
		//  set the MessageChecker so the wizard waits until this completes
		waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 1);

		//  get the values from the server
		act.setSpecialType(13);
		act.startSpecial(mwb, cmdname, cmd, arg);
		result = act.getResult();

		//  show the table if successful.  Otherwise show the error message
		if (result == 0) {
			showTable();
		}
		else {
			showMessage(act.getMessage(), result);
		}
	}

	//-----------------------------------------------------------------------
	//  Set the values in the table
	private void showTable() {
		// Clear first, because addRow appends to whatever rows are already there.
		myModel.setRowCount(0);
		rowCount = act.getSize();

		//  if not data return
		if (rowCount == 0) {
			// Keeps one placeholder row when the server returns nothing.
			myModel.addRow(initData);
			return;
		}

		Object[] rowData;
		Vector v = act.getAllRows();
		for (int i = 0; i < rowCount; i++) {
			rowData = (Object[])v.elementAt(i);
			myModel.addRow(rowData);
		}
	}

	//-----------------------------------------------------------------------
	//  Get error mesasge for a command based on the return code
	public String getMessage(String command, int errcode) {
		String str;

		//  prepared message on success, otherwise the message from the action
		if (errcode == 0) {
			str = cutils.getPreparedMessage(command, errcode);
		}
		else {
			str = act.getMessage();
		}
		return str;
	}

	//-----------------------------------------------------------------------
	//  Save the field settings on this page to the prefs
	public void saveProperties() {
	}

	//-----------------------------------------------------------------------
	//  Get the name of the help file for this page for this step
	public String getHelpLink() {
		return helpLink;
	}
}
