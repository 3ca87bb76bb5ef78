package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.CatalogAct;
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
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Wizard page listing catalogs with a checkbox in column 0 and the catalog id as a Long in column
 * 1. Apply saves the checked ids to prefs, then sends them to the server.
 */
public class CatalogP7 extends WizPage implements ActionListener {
	//  step id and command name
	static final String mystep = "catalog";			//  name of this step
	static final String mycmdName = "setcatalog";		//  name of command.

	String cmd = "Update Catalog Selection";
	String[] args = new String[1];					// args for mart

	CatalogAct act;

	JButton apply;
	JButton refresh;
	String helpLink;

	JTable theTable;
	MyTableModel myModel;
	String[] columnNames = {"col1", "col2", "col3", "col4"};
	/**
	 * Placeholder row for an empty table. Column 0 must stay Boolean and column 1 must stay Long,
	 * because saveProperties casts both. Its checkbox is false, so it is never saved.
	 */
	Object[] initData = {new Boolean(false), new Long(0), new String(" "), new String(" ")};

	ListSelectionModel listSelect;

	Vector selectCats = new Vector();
	int rowCount = 0;

	/**
	 * Stays true until showTable loads at least one row, so loadPage keeps refetching while the
	 * server returns no catalogs.
	 */
	boolean initTable = true;

	//-----------------------------------------------------------------------
	//  Natural constructor for objects of this class
	public CatalogP7(JFrame topF, ResourceBundle messages,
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

		act = new CatalogAct(msgs, enus, prefs, sysProps, type, alog);

		args[0] = "";

		//  make the top panel with mainpanel and bottompanel
		myPanel = new JPanel();
		myPanel.setLayout(gb);

		helpLink = "cfgcats.htm";			//  name of help file for this step

		//  column headings
		columnNames[0] = msgs.getString("mstep.table.selcol");
		columnNames[1] = msgs.getString("step7.catalogcol.1");
		columnNames[2] = msgs.getString("step7.catalogcol.2");
		columnNames[3] = msgs.getString("step7.catalogcol.3");
		myModel = new MyTableModel(columnNames, rowCount);
		theTable = new JTable(myModel);

		myModel.addRow(initData);

		//  add table to panel

		addTable3("", theTable);
		theTable.setCellSelectionEnabled(false);
		myModel.setColEnabled(0);
		myModel.setRowCount(1);
		listSelect = theTable.getSelectionModel();
		listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//  customize table
		customizeTable();

		//  refresh and apply buttons
		refresh = new JButton(msgs.getString("step7.refresh"));
		apply = new JButton(msgs.getString("step7.setcatalog"));

		//  create the bottom panel and add to panel
		addTwoActionButtons(refresh, "step7.refresh", apply, "step7.setcatalog");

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
		for (int i = 0; i < theTable.getColumnCount(); i++) {
			TableColumn col = theTable.getColumnModel().getColumn(i);
			if (i == 0)
				col.setPreferredWidth(30);
			else if (i == 1)
				col.setPreferredWidth(70);
			else if (i == 2)
				col.setPreferredWidth(150);
			else
				col.setPreferredWidth(300);
		}

		//  set preferred table viewport size
		int nrows = 12;
		// Viewport fits 12 rows plus 10 pixels, e.g. 16-pixel rows give a height of 202.
		int height = theTable.getRowHeight() * nrows + 10;
		Dimension d = new Dimension(550, height);
		theTable.setPreferredScrollableViewportSize(d);
	}

	//-----------------------------------------------------------------------
	//  Load the panel
	public void loadPage() {
		//set the task to catalog
		alog.newTask("catalog.title");

		//  collect catalog names
		if (initTable)
			refreshTable();
	}

	//-----------------------------------------------------------------------
	//  Read the catalogs into the table, asking for a connection if needed
	private void refreshTable() {
		MyWaitBox mwb = new MyWaitBox(msgs, enus, prefs, sysProps);
		cmd = msgs.getString("step7.refresh");
		alog.newStep("step7.refresh");

		//  result 2 means no connection: ask for user and password and try again
		result = 2;
		// Any result other than 2 ends the loop. showCatalog writes the same result field, so a 2
		// from it also starts another round.
		while (result == 2) {
			//  set the MessageChecker so the wizard waits until this completes
			waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 1);

			//  validate on the server and get the results
			act.startValidate(mwb, cmdName, cmd, args);
			result = act.getResult();

			if (result == 0) {
				showCatalog(mwb, cmdName, cmd, args);
			}
			else if (result == 2) {
				DiaConnect dc = new DiaConnect(theFrame, msgs, enus, prefs, sysProps, 0, act);
				if (dc.connectToDB("mstep.label", alog, act.getName(), act.getUser()) == 0) {
					// The new credentials are stored as the mart ones when the action's name is
					// the mart name, otherwise as the database ones.
					if (act.getName().equals(prefs.getDmName())) {
						prefs.setDmUser(dc.getUser());
						prefs.setDmPswd(dc.getPassword());
					}
					else {
						prefs.setDbUser(dc.getUser());
						prefs.setDbPswd(dc.getPassword());
					}
					saveMoreProps();
				}
				else {
					// Forcing 1 ends the loop after a failed or cancelled connect.
					result = 1;
					JOptionPane.showMessageDialog(theFrame, dc.getMessage(), null, JOptionPane.ERROR_MESSAGE);
				}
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
		alog.newStep("step7.setcatalog.tip");
		MyWaitBox mwb = new MyWaitBox(msgs, enus, prefs, sysProps);

		//  go to a separate thread and wait for result message
		waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 0);

		//  set the data into the mart action command
		act.setSelectValues(selectCats);
		// Type 2 sends the selection; showCatalog uses type 1 to fetch the list. selectCats is the
		// one saveProperties just rebuilt, so the apply listener must call that first.
		act.setSpecialType(2);
		act.startSpecial(mwb, cmdName, cmd, args);
		result = act.getResult();

		if (result == 0) {
			alog.logInfo(msgs.getString("step7.setcatalog.ok2"));
			alog.logInfo(prefs.getCatalogList());
		}

		showMessage(getMessage(cmdName, result), result);
	}

	//-----------------------------------------------------------------------
	//  Get the catalogs and show them in the table
	private void showCatalog(MyWaitBox mwb, String cmdname, String cmdStr, String[] arg) {
		//  set the MessageChecker so the wizard waits until this completes
		waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 1);

		//  get the catalogs from the server
		act.setSpecialType(1);
		act.startSpecial(mwb, cmdname, cmdStr, arg);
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
	//  Set the catalogs in the table
	private void showTable() {
		// Clear first, because addRow appends to whatever rows are already there.
		myModel.setRowCount(0);
		rowCount = act.getSize();

		//  if not data return
		if (rowCount == 0) {
			selectCats.clear();
			myModel.addRow(initData);
			return;
		}
		else {
			// The server's current selection is used to pre-check the matching rows.
			selectCats = act.getSelectValues();
		}

		Object[] rowData;
		Vector v = act.getAllRows();
		for (int i = 0; i < rowCount; i++) {
			rowData = (Object[])v.elementAt(i);
			Long sel = (Long)rowData[1];
			myModel.addRow(rowData);
			// Ids are compared as strings because selectCats holds their string form, e.g. Long 42
			// matches "42".
			String selectCat = "" + sel;
			if (selectCats.contains(selectCat))
				myModel.setValueAt(new Boolean(true), i, 0);
			else
				myModel.setValueAt(new Boolean(false), i, 0);
		}
		initTable = false;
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
		// Each id is followed by ';', e.g. checked ids 3 and 17 give "3;17;". With nothing checked
		// the list is "".
		String scats = "";
		selectCats = new Vector();

		Long selectedCat;
		String selectedCatStr;
		Boolean selectTest;
		for (int i  = 0; i < theTable.getRowCount(); i++) {
			// A non-Boolean value in column 0 would make this cast throw.
			selectTest = (Boolean)theTable.getValueAt(i, 0);
			if (selectTest.booleanValue()) {
				selectedCat = (Long)theTable.getValueAt(i, 1);
				selectedCatStr = selectedCat + "";
				selectCats.addElement(selectedCatStr);
				scats += selectedCatStr + ";";
			}
		}

		prefs.setCatalogList(scats);

		if (! prefs.savePrefs(WCASysProp.getTmpDirFS()))
			JOptionPane.showMessageDialog(theFrame, prefs.getMessage(), null, JOptionPane.ERROR_MESSAGE);
	}

	//-----------------------------------------------------------------------
	//  Get the name of the help file for this page for this step
	public String getHelpLink() {
		return helpLink;
	}
}
