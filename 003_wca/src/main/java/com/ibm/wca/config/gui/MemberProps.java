/*
 * Shows a member-properties table whose rows hold a name and two mutually exclusive flags,
 * together with an address-type text field, and sends edits back through a shared BusinessAct.
 * Refresh and loadPage both reload the address type and then run refreshTable. refreshTable
 * validates first and, on success, runs special type 9 to load rows into the table model. Apply
 * runs saveProperties and then startAction, which sends every row's flags and the address type
 * with special type 10. Mouse clicks, mouse releases and the space key all go through
 * setRadioValues, which keeps at most one flag set per row.
 */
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
 * Prompt user for member level properties update.
 */
public class MemberProps extends WizPage implements ActionListener {
	String cmd = "Update Member Properties";
	/**
	 * Single empty argument, passed unchanged to every BusinessAct call on this page.
	 */
	String[] args = new String[1];
	static final String mycmdName = "mbrprops";
	
	BusinessAct act;
	JButton apply, refresh;
	
	JTextField addrType;
	static final String mystep = "mbrprops";
	String helpLink;
	
	// For JTable
	JTable theTable;
	MyTableModel myModel;
	String[] columnNames = {"col1", "col2", "col3"};
	/**
	 * Placeholder row with a blank name and two cleared flags; it is shown whenever the backend
	 * returns no rows, so the table is never empty.
	 */
	Object[] initData = { new String(" "), new Boolean(false), new Boolean(false) };
	ListSelectionModel listSelect;
	Vector selectVals = new Vector();
	int rowCount = 0;
	
	/**
	 * Create panel.
	 */
	public MemberProps(JFrame _theFrame, ResourceBundle _msgs, ResourceBundle _enus, WCAProperties _prefs, WCASysProp _sysProps, int _type) { 
		super(_theFrame, _msgs, _enus, _prefs, _sysProps, _type);
	}

	/**
	 * Create panel.
	 */
	public JPanel newPanel(int _type) {
		step = mystep;
		cmdName = mycmdName;
		prefs.setStep(step);
		// The BusinessAct created here is shared by refresh, apply and loadPage, so newPanel must
		// run before any of them.
		act = new BusinessAct(msgs, enus, prefs, sysProps, type, alog);
		
		args[0] = "";
	       
		myPanel = new JPanel();
		myPanel.setLayout(gb);

		helpLink = "mematt.htm";

		// Setup Properties table
		columnNames[0] = msgs.getString("mbrprops.col.0");
		columnNames[1] = msgs.getString("mbrprops.col.1");
		columnNames[2] = msgs.getString("mbrprops.col.2");
		
		myModel = new MyTableModel(columnNames, rowCount);
        theTable = new JTable(myModel);
		myModel.addRow(initData);
		
		addTable3("", theTable);
		theTable.setCellSelectionEnabled(true);
		
		myModel.setColEnabledAll(0);
		myModel.setRowCount(1);

		listSelect = theTable.getSelectionModel();
        listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Add customizations for display of the table
        customizeTable();

        // Other fields on page
		addrType = addTextField("mbrprops.addrtype");
	
        // button Action
		refresh = new JButton(msgs.getString("mstep.refresh"));
		apply = new JButton(msgs.getString("mstep.apply"));
		
		addTwoActionButtons(refresh, "mstep.refresh", apply, "mstep.apply");
		
        refresh.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	addrType.setText(act.getMemberAddressType());
                    	refreshTable();
                    }
                }
        ); 

        apply.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
						// saveProperties does nothing on this page, so apply amounts to
						// startAction alone.
						saveProperties();
						startAction();
                    }
                }
        ); 

		return makeCard();
	}

	/**
	 * When loading panel show state info.
	 */
	public void loadPage() {
		alog.newTask("mbrprops.title");
		
		addrType.setText(act.getMemberAddressType());
	
		refreshTable();
	}
	
	// Setup the properties table
    private void customizeTable() {
    	// Special renderer and editor handling for the select checkboxes
		setupRadioRenderer(theTable);
       	// Select based on event source
		theTable.addMouseListener(
				new MouseListener() {
					public void mousePressed(MouseEvent e) { }

					// Both the click and the release reapply the one-flag-per-row rule.
					public void mouseClicked(MouseEvent e) { setRadioValues(); }

					public void mouseEntered(MouseEvent e) { }

					public void mouseExited(MouseEvent e) { }

					public void mouseReleased(MouseEvent e) {
						setRadioValues();
					}           
				}
		);
	
		// alternate way to pickup the click
		theTable.addKeyListener(
				new KeyListener() {
					public void keyPressed(KeyEvent e) {
						int key = e.getKeyCode();
			        
						switch(key) {
							// Space is the keyboard route to the same check that mouse clicks
							// trigger.
							case KeyEvent.VK_SPACE:
								setRadioValues();
								break;
						}
					}

					public void keyReleased(KeyEvent e) { }
	   
					public void keyTyped(KeyEvent e) { }
	        
				}
		);
		for (int j = 0; j < theTable.getColumnCount(); j++) {
			TableColumn tc = theTable.getColumnModel().getColumn(j);
			switch (j) {
				case 0:
					tc.setPreferredWidth(150);
					break;
				default:
					tc.setPreferredWidth(70);
			}
		}
		// The height fits eight rows plus 10 pixels; at a 16-pixel row height that is 138 pixels.
		int tableH = 10 + (theTable.getRowHeight() * 8);  // tie to number of rows shown in ScrollPane
		Dimension pDim = new Dimension(550, tableH);
		theTable.setPreferredScrollableViewportSize(pDim);
    }
	
	// Keep at most one selected flag per row
	private void setRadioValues() {
		// The clicked view column is mapped to its model column so that it compares with model
		// indexes below; column 0 holds the name and never counts as a flag.
		int selectedCol = theTable.convertColumnIndexToModel(theTable.getSelectedColumn());
		int radioCnt = 0;
	
		// First pass: the flag just clicked wins, so every other flag column in that row is
		// cleared. For example, if column 1 is set and the user ticks column 2, column 1 is reset
		// to false.
		if (selectedCol>0) {
			int selectedRow = theTable.getSelectedRow();
			if (selectedRow>=0) {
				for (int j=1;j<theTable.getColumnCount();j++) {
					if (j != selectedCol) {
						myModel.setValueAt(new Boolean(false), selectedRow, j);
					}
				}
			}
		}
		
		// The second pass runs over all rows, keeps only the first set flag in each and clears any
		// later ones, which also covers rows with no selected cell. Every flag cell must hold a
		// Boolean, or the cast throws.
		for (int i=0;i<theTable.getRowCount();i++) {
			boolean valSel = false;
			for (int j=1;j<theTable.getColumnCount();j++) {
				Boolean val = (Boolean)myModel.getValueAt(i, j);
				if (val.booleanValue()) {
					if (valSel) {
						myModel.setValueAt(new Boolean(false), i, j);
					} 
					valSel = true;
				}
			}
		}
	}
	
	private void refreshTable() {
		cmd = msgs.getString("mbrprops.title");
		
		alog.newStep("mstep.refresh.tip");

		MyWaitBox waitW = new MyWaitBox(msgs, enus, prefs, sysProps);
		// Seeding result with 2 forces at least one pass. The loop repeats only while result stays
		// 2: a connection error that connectMart does not answer with 1 retries validation, a 1
		// ends it, and any other error shows a dialog and ends it.
		result = 2;

		while (result == 2) {
			waitBox = waitW.makeWaitBox(theFrame, "mstep.wait.text4", 1);

			act.startValidate(waitW, cmdName, cmd, args);
			result = act.getResult();
			// showValues overwrites the shared result field, so its outcome also decides whether
			// the loop runs again.
			if (result == 0) {
				// get current member properties with special=9
				showValues(waitW, cmdName, cmd, args);
			} else if (result == 2) { // handle Mart connection error
				if (connectMart(act) == 1) {
					result = 1;
				}
			} else {  // Other errors
				JOptionPane.showMessageDialog(theFrame, act.getMessage(),
						null, JOptionPane.ERROR_MESSAGE);
			}
			
		}
	}
	
	/**
	 * Respond to actions from the GUI.
	 */ 
	public void actionPerformed(ActionEvent e) {
	}
	
	/**
	 * Update the member properties.
	 */
	public void startAction() {
		alog.newStep("mstep.apply.tip");
		MyWaitBox waitW = new MyWaitBox(msgs, enus, prefs, sysProps);
		waitBox = waitW.makeWaitBox(theFrame, "mstep.wait.text4", 0);
		
		// The flags are read from the table at the moment of the click, not taken from the last
		// refresh.
		selectVals = extractValues();
	    act.setMemberAddressType(addrType.getText());

		act.setSelectValues(selectVals);
	    // Type 10 writes the update; showValues uses type 9 to read.
	    act.setSpecialType(10); // Flag to populate update of mematt
		
	    act.startSpecial(waitW, cmdName, cmd, args);

        result = act.getResult();
        // getMessage returns a prepared success text keyed by cmdName, or the BusinessAct's own
        // error text; only success is logged, but the user sees the message either way.
        String resultMsg = getMessage(cmdName, result);
		if (result == 0) {
			alog.logInfo(resultMsg);
		}
		showMessage(resultMsg, result);
	}

	private Vector extractValues() {  // Vector of Vectors - selection flags of each row
		// Builds one inner Vector per table row, in row order, holding the flags from column 1
		// onward; with the three columns here each inner Vector has two Booleans.
		Vector vals = new Vector();
		
		for (int i=0;i<theTable.getRowCount();i++) {
			Vector cols = new Vector();
			
			for (int j=1;j<theTable.getColumnCount();j++) {
				Boolean val = (Boolean)myModel.getValueAt(i, j);
				cols.addElement(val);
			}
			vals.addElement(cols);
		}
		
		return vals;
	}
	
	/**
	 * Get the current member properties.
	 */
	private void showValues(MyWaitBox waitW, String action, String actionName, String[] args) {
		String cmd = "Refresh Member Properties";
		waitBox = waitW.makeWaitBox(theFrame, "mstep.wait.text4", 1);
		
	    act.setSpecialType(9);
		
	    act.startSpecial(waitW, action, cmd, args);

        result = act.getResult();
		if (result == 0) {
        	showTable();
		} else {
			showMessage(act.getMessage(), result);
		}
	}
	
	/**
	 *  Display the rows from the last refresh.
	 */
	private void showTable() {
		// All rows are removed before reloading, so a refresh replaces the table contents rather
		// than appending to them.
		myModel.setRowCount(0);
		
		rowCount = act.getSize();
		// With zero rows the placeholder is shown; otherwise each element of getAllRows must be an
		// Object[] laid out as name, flag, flag.
		if (rowCount == 0) {
			myModel.addRow(initData);
		} else {
			Vector rows = act.getAllRows();
			
			for (int i = 0; i < rowCount; i++) {
				Object[] row = (Object[])rows.elementAt(i);
				myModel.addRow(row);
			}
		}
	}
	
	public String getMessage(String cmd, int result) {
		String resultMsg;
		
		if (result == 0) {
			resultMsg = cutils.getPreparedMessage(cmd, result);
		} else {
			resultMsg = act.getMessage();
		}
		return resultMsg;
	}
	
	/**
	 * Nothing to save for this page.
	 */
	public void saveProperties() {
		return;
	}
	
	public String getHelpLink() {
		return helpLink;
	}

}
