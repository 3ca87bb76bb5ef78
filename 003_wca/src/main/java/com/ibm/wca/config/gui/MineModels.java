/*
 * Lists mining models in a table with a selection checkbox, a model id and two text columns, and
 * saves which models are selected. Loading the page or pressing refresh validates through a shared
 * BusinessAct and, on success, runs special type 1, which supplies both the rows and the ids of
 * the currently selected models; showTable then ticks the matching rows. Apply first runs
 * saveProperties, which rebuilds selectVals and valList from the ticked rows and saves the
 * preferences. It then runs startAction, which sends selectVals with special type 2. Because
 * selectVals is shared state, running saveProperties before startAction decides what gets sent.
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Prompt user for mining model selection
 */

public class MineModels extends WizPage implements ActionListener {
	String cmd = "Update Mining Model Selection";
	String[] args = new String[1];
	static final String mystep = "minemodels";
	static final String mycmdName = "minemodels";
	
	BusinessAct act;
	JButton apply, refresh;
	String helpLink;
	
	// For JTable
	JTable theTable;
	MyTableModel myModel;
	String[] columnNames = {"col1", "col2", "col3", "col4"};
	/**
	 * Placeholder row: unticked, model id 0 and blank text; it keeps the table from being empty
	 * when no models come back.
	 */
	Object[] initData = { new Boolean(false), new Integer("0"), new String(" "), new String(" ")};
	ListSelectionModel listSelect;
	/**
	 * Model ids stored as trimmed strings; filled from the backend on refresh and rebuilt from the
	 * ticked rows on apply.
	 */
	Vector selectVals = new Vector();
	int rowCount = 0;
	/**
	 * Semicolon-terminated id list, so ids 5 and 7 give "5;7;"; it is used only in the log line
	 * after a successful apply.
	 */
	String valList = "";
	boolean changeTable = true;
	
	/**
	 * Create panel.
	 */
	public MineModels(JFrame _theFrame, ResourceBundle _msgs, ResourceBundle _enus, WCAProperties _prefs, WCASysProp _sysProps, int _type) { 
		super(_theFrame, _msgs, _enus, _prefs, _sysProps, _type);
	}

	/**
	 * Create panel.
	 */
	public JPanel newPanel(int _type) {
		step = mystep;
		cmdName = mycmdName;
		prefs.setStep(step);
		act = new BusinessAct(msgs, enus, prefs, sysProps, type, alog);
		
		args[0] = "";
	       
		myPanel = new JPanel();
		myPanel.setLayout(gb);

		helpLink = "minmod.htm";
		columnNames[0] = msgs.getString("mstep.table.selcol");
		columnNames[1] = msgs.getString("minemodels.col.1");
		columnNames[2] = msgs.getString("minemodels.col.2");
		columnNames[3] = msgs.getString("minemodels.col.3");
		
		myModel = new MyTableModel(columnNames, rowCount);
        theTable = new JTable(myModel);
		myModel.addRow(initData);
		
		int tableH = 10 + (theTable.getRowHeight() * 12);  // tie to number of rows shown in ScrollPane
		customizeTable();
		addTable3("", theTable);
		theTable.setCellSelectionEnabled(false);
		// With auto-resize off, the columns keep their set widths, 800 pixels in total, instead of
		// being squeezed into the 550-pixel viewport.
		theTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		myModel.setColEnabled(0);
		myModel.setRowCount(1);

		listSelect = theTable.getSelectionModel();
        listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// button Action
		refresh = new JButton(msgs.getString("mstep.refresh"));
		apply = new JButton(msgs.getString("mstep.apply"));
		
		addTwoActionButtons(refresh, "mstep.refresh", apply, "mstep.apply");

        refresh.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	refreshTable(); 
                    }
                }
        ); 

        apply.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
						// saveProperties must run first, because it rebuilds selectVals from the
						// checkboxes that startAction then sends.
						saveProperties();
						startAction();
                    }
                }
        ); 

		return makeCard();
	}
	
    private void customizeTable() {
    	// Setup column widths
		for (int j = 0; j < theTable.getColumnCount(); j++) {
			// Widths are 30, 70, 150 and 550 for the checkbox, id and two text columns. The two
			// text columns also get a left-aligned header renderer, which is created when the
			// column has none.
			TableColumn tc = theTable.getColumnModel().getColumn(j);
			if (j==0) {
				tc.setPreferredWidth(30);
			} else if (j==1) {
				tc.setPreferredWidth(70);
			} else if (j==2) {
		 		TableCellRenderer tcr = tc.getHeaderRenderer();
              	if (tcr == null) {
              		tc.setHeaderRenderer(tcr = new DefaultTableCellRenderer());
              	}
              	// The instanceof check leaves an existing header renderer of any other type
              	// untouched.
              	if (tcr instanceof DefaultTableCellRenderer) {
	              	DefaultTableCellRenderer r = (DefaultTableCellRenderer)tcr;
	              	r.setHorizontalAlignment(SwingConstants.LEFT);
              	}
				tc.setPreferredWidth(150);
			} else {
		 		TableCellRenderer tcr = tc.getHeaderRenderer();
              	if (tcr == null) {
              		tc.setHeaderRenderer(tcr = new DefaultTableCellRenderer());
              	}
              	if (tcr instanceof DefaultTableCellRenderer) {
	              	DefaultTableCellRenderer r = (DefaultTableCellRenderer)tcr;
	              	r.setHorizontalAlignment(SwingConstants.LEFT);
              	}
				tc.setPreferredWidth(550);
			}
		}
		// The viewport height fits twelve rows plus 10 pixels, for example 202 pixels at a
		// 16-pixel row height.
		int tableH = 10 + (theTable.getRowHeight() * 12);  // tie to number of rows shown in ScrollPane
		Dimension pDim = new Dimension(550, tableH);
		Dimension space = theTable.getIntercellSpacing();
		int spw = (int)space.getWidth();
		int sph = (int)space.getHeight();
		// Only the horizontal gap between cells grows, by 5 pixels; the literal 05 is octal, but
		// it equals 5.
		theTable.setIntercellSpacing(new Dimension(spw + 05, sph));

		theTable.setPreferredScrollableViewportSize(pDim);
    }

	/**
	 * When loading panel show state info.
	 */
	public void loadPage() {
		alog.newTask("minemodels.title");

		refreshTable();
	}	

	private void refreshTable() {
		cmd = msgs.getString("minemodels.title");
		
		alog.newStep("mstep.refresh.tip");

		MyWaitBox waitW = new MyWaitBox(msgs, enus, prefs, sysProps);
		// Starting at 2 forces one pass. The loop repeats only while result stays 2, meaning a
		// connection error that connectMart does not answer with 1; showValues also overwrites
		// result.
		result = 2;

		while (result == 2) {
			waitBox = waitW.makeWaitBox(theFrame, "mstep.wait.text4", 1);

			act.startValidate(waitW, cmdName, cmd, args);
			result = act.getResult();
			if (result == 0) {
				// get current model selection with special=1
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
	 * Update the model selection.
	 */
	public void startAction() {
		alog.newStep("mstep.apply.tip");
		MyWaitBox waitW = new MyWaitBox(msgs, enus, prefs, sysProps);
		waitBox = waitW.makeWaitBox(theFrame, "mstep.wait.text4", 0);

		// Sends selectVals as last set by saveProperties, or by the latest refresh if apply has
		// not run since.
		act.setSelectValues(selectVals);
	    act.setSpecialType(2);
		
	    act.startSpecial(waitW, cmdName, cmd, args);

        result = act.getResult();
        String resultMsg = getMessage(cmdName, result);
		if (result == 0) {
			// On success the log line also lists the selected ids from valList.
			alog.logInfo(resultMsg + ": " + valList);
		}
		showMessage(resultMsg, result);
	}
	
	
	/**
	 * Get the current model selection.
	 */
	private void showValues(MyWaitBox waitW, String action, String actionName, String[] args) {
		String cmd = "Refresh mining model selection";
		waitBox = waitW.makeWaitBox(theFrame, "mstep.wait.text4", 1);
		
	    // Type 1 reads the models and the current selection; startAction uses type 2 to write the
	    // selection.
	    act.setSpecialType(1);
		
	    act.startSpecial(waitW, action, cmd, args);

        result = act.getResult();
		if (result == 0) {
        	showTable();
		} else {
			showMessage(act.getMessage(), result);
		}
	}
	
	/**
	 *  Display the models and mark the selected ones.
	 */
	private void showTable() {
		myModel.setRowCount(0);
		
		rowCount = act.getSize();
		if (rowCount == 0) {
			// With no models, the old selection is dropped and only the placeholder row is shown.
			selectVals.clear();
			myModel.addRow(initData);
		} else {
			selectVals = act.getSelectValues();
			Vector rows = act.getAllRows();
			
			for (int i = 0; i < rowCount; i++) {
				Object[] row = (Object[])rows.elementAt(i);
				// Column 1 must hold an Integer model id. It is matched as its decimal string,
				// trimmed, so id 5 is ticked when selectVals contains "5".
				Integer mmid = (Integer)row[1];
				myModel.addRow(row);
				if (selectVals.contains((new String("").valueOf(mmid)).trim())) {
					Boolean tVal = new Boolean(true);
					myModel.setValueAt(tVal, i, 0);
				} else {
					Boolean fVal = new Boolean(false);
					myModel.setValueAt(fVal, i, 0);
				}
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
	 * Collect the selected models from the table and save the prefs.
	 */
	public void saveProperties() {
		valList = "";
		selectVals = new Vector();
		// Reads through the table view. Each row's column 0 must be a Boolean and column 1 an
		// Integer; the placeholder row is unticked, so it adds nothing.
		for (int i=0;i<theTable.getRowCount();i++) {
			Boolean selFlag = (Boolean)theTable.getValueAt(i, 0);
			if (selFlag.booleanValue()) {
				Integer mmVal = ((Integer)theTable.getValueAt(i, 1));
				selectVals.addElement((new String("").valueOf(mmVal)).trim());
				valList = valList + mmVal + ";";
			}
		}
		
			// Preferences are written to the temporary directory. A failure shows the preference
			// store's message but does not stop the startAction that apply runs next.
			if (! prefs.savePrefs(WCASysProp.getTmpDirFS())) {
				JOptionPane.showMessageDialog(theFrame, prefs.getMessage(),
						null, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public String getHelpLink() {
		return helpLink;
	}
}
