/*
 * Builds a wizard page with two checkbox tables, one with three columns and one with two, fills
 * them from a BusinessAct and sends the checked values back to it. newPanel builds the tables and
 * buttons, and loadPage fills them through refreshTable. refreshTable validates in a loop, and on
 * success showValues runs special type 17 and showTable loads the rows from act.getAllRows. The
 * apply button calls saveProperties, which does nothing here, and then startAction, which packs
 * the Booleans with extractValues and runs special type 18. The fields act, args, cmd, result and
 * waitBox are shared by all of these steps.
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
import javax.swing.table.TableColumn;

/**
 * Panel for Update RFQ page.
 */
public class RFQProps extends WizPage implements ActionListener {
  static final String mystep = "rfqprops";
  static final String mycmdName = "rfqprops";
  /**
   * refreshTable replaces this with the localized page title, so startAction passes the title
   * after a refresh and this initial text only if no refresh has run.
   */
  String cmd = "Update RFQProperties";
  /**
   * The single element is set to an empty string in newPanel, and the same array is passed to
   * every act call on this page.
   */
  String[] args = new String [1];  


  BusinessAct act;
  JButton apply;
  JButton refresh;
  String helpLink;

  // rfq
  JTable rfqTable, ordTable;
  MyTableModel rfqModel, ordModel;
  /**
   * Placeholder headings that newPanel overwrites with localized text before the model is built.
   */
  String[] ordcolumnNames = { "col1", "col2" };
  /**
   * The initial row: column 0 holds text and the other columns hold Booleans, which extractValues
   * later casts back.
   */
  Object[] ordinitData = { new String (" "), new Boolean(false) };
  String[] rfqcolumnNames = { "col1", "col2", "col3" };
  Object[] rfqinitData = { new String (" "), new Boolean(false), new Boolean(false) };
  ListSelectionModel ordlistSelect, rfqlistSelect;
  Vector selectVals = new Vector();
  /**
   * Passed to the model constructor as the starting row count (0 at first) and later set by
   * showTable to the number of rows loaded.
   */
  int ordrowCount = 0; 
  int rfqrowCount = 0;


public RFQProps(JFrame container, ResourceBundle msgs, ResourceBundle enus,
				  WCAProperties prefs, WCASysProp env, int type) {

		super(container, msgs, enus, prefs, env, type);
	}

	public JPanel newPanel(int pageNum) {
	  step		= mystep;
	  cmdName	= mycmdName;
	  prefs.setStep(step);
	  
	  // A new BusinessAct is created each time the panel is built, so results from an earlier
	  // panel are not carried over.
	  act = new BusinessAct(msgs, enus, prefs, sysProps,  type, alog);
	  
	  args[0] = "";

	  myPanel = new JPanel();
	  myPanel.setLayout(gb);
	  helpLink = "cfgrfq.htm";

	  rfqcolumnNames[0] = msgs.getString("rfqprops.rfqtbl.col.0");
	  rfqcolumnNames[1] = msgs.getString("rfqprops.rfqtbl.col.1");
	  rfqcolumnNames[2] = msgs.getString("rfqprops.rfqtbl.col.2");
 
	  rfqModel = new MyTableModel(rfqcolumnNames, rfqrowCount);
	  rfqTable = new JTable(rfqModel);

	  rfqModel.addRow(rfqinitData);
	  
	  addTable2("rfqprops.rfqtbl.title", rfqTable);
	  rfqTable.setCellSelectionEnabled(true);
	  rfqModel.setColEnabledAll(0);
	  rfqModel.setRowCount(1);
	  
	  rfqlistSelect = rfqTable.getSelectionModel();
	  // Only one row can be selected at a time, and the same applies to the second table below.
	  rfqlistSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

 
	  ordcolumnNames[0] = msgs.getString("rfqprops.ordtbl.col.0");
	  ordcolumnNames[1] = msgs.getString("rfqprops.ordtbl.col.1");
 
	  ordModel = new MyTableModel(ordcolumnNames, ordrowCount);
	  ordTable = new JTable(ordModel);

	  ordModel.addRow(ordinitData);
	  
	  addTable2("rfqprops.ordtbl.title", ordTable);
	  ordTable.setCellSelectionEnabled(true);
	  ordModel.setColEnabledAll(0);
	  ordModel.setRowCount(1);
	  
	  ordlistSelect = ordTable.getSelectionModel();
	  ordlistSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

 	  
	  // customize jtable
	  customizeTable();

	  // add the refresh and apply buttons
	  refresh	= new JButton(msgs.getString("mstep.refresh"));
	  apply	= new JButton(msgs.getString("mstep.apply"));
	  addTwoActionButtons(refresh, "mstep.refresh",  apply, "mstep.apply");
	  
	  refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  refreshTable();
			}
	    });
	  // saveProperties runs before startAction, but it is empty in this class, so apply goes
	  // straight to the special action.
	  apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveProperties();
			  	startAction();
			}
	    });
	  
	  return makeCard();
	}

	/**
	 * Sizes both tables alike: column 0 is 150 px, every other column 70 px, and the viewport is
	 * 550 px wide. The height fits six rows plus 10 px, so a row height of 16 gives 16*6+10 = 106.
	 */
	private void customizeTable() {
	  // set column widths
	  for (int i = 0; i < rfqTable.getColumnCount(); i++) {
	    TableColumn column = rfqTable.getColumnModel().getColumn(i);
	    switch (i) {
	    case 0:
	      // set column 1 wider
	      column.setPreferredWidth(150);
	      break;
	    default:
	      column.setPreferredWidth(70);
	      break;
		}
	  }
	  // set viewport size to put 6 rows at a time
	  int height = (rfqTable.getRowHeight() * 6) + 10;
	  int width = 550;
	  Dimension d = new Dimension(width, height); 
	  rfqTable.setPreferredScrollableViewportSize(d);


	  // set column widths
	  for (int i = 0; i < ordTable.getColumnCount(); i++) {
	    TableColumn column = ordTable.getColumnModel().getColumn(i);
	    switch (i) {
	    case 0:
	      // set column 1 wider
	      column.setPreferredWidth(150);
	      break;
	    default:
	      column.setPreferredWidth(70);
	      break;
		}
	  }
	  // set viewport size to put 6 rows at a time
	  int height1 = (ordTable.getRowHeight() * 6) + 10;
	  Dimension d1 = new Dimension(width, height1); 
	  ordTable.setPreferredScrollableViewportSize(d1);
	}

	public void loadPage() {
		alog.newTask("rfqprops.title");
		// fill in the table
		refreshTable();
	}

	/**
	 * Retries validation while act reports 2 and calls connectMart between tries. A result of 0
	 * loads the data, and any other value shows act's message in a dialog and ends the loop.
	 */
	private void refreshTable() {
		cmd = msgs.getString("rfqprops.title");
		alog.newStep("mstep.refresh.tip");

		MyWaitBox box = new MyWaitBox(msgs, enus, prefs, sysProps);
		// Setting 2 first makes the loop body run at least once.
		result = 2;
		while (result == 2) {
			waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 1);	// validate
			act.startValidate(box, cmdName, cmd, args);
			result = act.getResult();
			if (result == 0) {
				showValues(box, cmdName, cmd, args);
			}
			else if (result == 2) {
				// A connection result of 1 forces result to 1, which ends the loop. Any other
				// connection result keeps it at 2, so validation runs again.
				if (connectMart(act) == 1)  result = 1;
			} 
			else JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
		}
	}
    public void actionPerformed(ActionEvent e) {
    }
     
	  /**
	   * Unlike refreshTable, this runs the action once with no validation or reconnect loop. Its
	   * success message comes from getMessage, which is also logged.
	   */
	  public void startAction() {
	    alog.newStep("mstep.apply.tip");
		MyWaitBox box = new MyWaitBox(msgs, enus, prefs, sysProps); 
		waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 0);	// execute
		// extract the selected values from table
		selectVals = extractValues();

		act.setSelectValues(selectVals);
		act.setSpecialType(18);
		act.startSpecial(box, cmdName, cmd, args);
		result = act.getResult();
		String msg = getMessage(cmdName, result);
		if (result == 0) {
			alog.logInfo(msg);    
		}
		showMessage(msg, result);		
	}



  // extract the selected fields from table
  private Vector extractValues() {
    // Returns a vector of two vectors, RFQ rows first and order rows second. Each row keeps only
    // the Booleans from column 1 on and drops the text in column 0. A three-column row gives two
    // values and a two-column row gives one. A non-Boolean cell would fail the cast.
    Vector vals = new Vector();
    Vector rfqvals = new Vector();
    for (int i = 0; i < rfqTable.getRowCount(); i++) {
      Vector row = new Vector();
      for (int j = 1; j < rfqTable.getColumnCount(); j++) {
	Boolean value = (Boolean) rfqTable.getValueAt(i, j);
	  row.addElement(value);
      }
      // add the row to vector 
      rfqvals.addElement(row);
    }
    Vector ordvals = new Vector();
    for (int i = 0; i < ordTable.getRowCount(); i++) {
      Vector row = new Vector();
      for (int j = 1; j < ordTable.getColumnCount(); j++) {
	Boolean value = (Boolean) ordTable.getValueAt(i, j);
	  row.addElement(value);
      }
      // add the row to vector 
      ordvals.addElement(row);
    }
    vals.addElement(rfqvals);
    vals.addElement(ordvals);
    return vals;
  }

  private void showValues(MyWaitBox box, String command, String runCommand, String[] args) {
    // This local cmd hides the field, so the refresh never changes the command text that
    // startAction uses.
    String cmd = "Refresh RFQ Properties";
    waitBox = box.makeWaitBox(theFrame, "mstep.wait.text4", 1);
    act.setSpecialType(17);
    act.startSpecial(box, command, cmd, args);
    result = act.getResult();
    if (result == 0) {
      showTable();
    }
    else {    
      showMessage(act.getMessage(), result);
    }
  }

  // show tables based on contents in all rows
  private void showTable() {
    // clear the existing table
    rfqModel.setRowCount(0);
    ordModel.setRowCount(0);
    // Both models are already cleared, so unless getAllRows returns exactly two vectors, both
    // tables stay empty. Each element of the two inner vectors must be an Object[] row.
    Vector vec = act.getAllRows();
    if (vec.size() == 2) {
      Vector rfqvec = (Vector) vec.elementAt(0);
      Vector ordvec = (Vector) vec.elementAt(1);
      rfqrowCount = rfqvec.size();
      for (int i = 0; i < rfqrowCount; i++) {
	Object[] addrow = (Object[]) rfqvec.elementAt(i);
	rfqModel.addRow(addrow);
      }
      ordrowCount = ordvec.size();
      for (int i = 0; i < ordrowCount; i++) {
	Object[] addrow = (Object[]) ordvec.elementAt(i);
	ordModel.addRow(addrow);
      }
    }
  }
  

  /**
   * On success the message is prepared from the command name and result. On failure it is act's
   * own message.
   */
  public String getMessage(String command, int result) {
	  String msg = "";
	if (result == 0) {
	       msg = cutils.getPreparedMessage(command, result);
	  }
	else msg = act.getMessage();
	return msg;
  }

 
  public void saveProperties() {
  }

  public String getHelpLink() {
	return helpLink;
    }
}
