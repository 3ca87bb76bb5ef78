/*
 * Shows and edits a three-column mapping table that is read and written through a BusinessAct.
 * newPanel builds the table and the Refresh and Apply buttons. loadPage and Refresh both run
 * refreshTable, which validates and then, through showValues and showTable, replaces the rows with
 * the rows act returns. Apply runs saveProperties, which is empty here, and then startAction,
 * which sends every table row to act as an Object array. The fields result and waitBox come from
 * WizPage, and each act call sets them so the next step can read its outcome.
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

public class OrderStatus extends WizPage implements ActionListener
{
  static final String mystep = "ordstat";
  static final String mycmdName = "ordstat";
  /**
   * refreshTable replaces this with the localized title, and startAction then passes that text to
   * act.
   */
  String cmd = "Update Order Status Mappings";
  /**
   * Single argument passed to every act call; newPanel sets it to an empty string.
   */
  String args[] = new String[1];

  BusinessAct act;
  JButton apply;
  JButton refresh;
  String helpLink;

  JTable theTable;
  MyTableModel myModel;
  String[] columnNames = {"col1", "col2", "col3" };
  /**
   * Placeholder row shown when act returns no rows; its Integer, String, String types match the
   * casts in extractValues.
   */
  Object[] initData = {new Integer(0), new String(" "), new String(" ")};
  ListSelectionModel listSelect;

  Vector selectVals = new Vector();
  int rowCount = 0;

  public OrderStatus(JFrame parent, ResourceBundle b1, ResourceBundle b2,
                     WCAProperties prefs, WCASysProp sysprops, int type)
  {
    super(parent,b1,b2,prefs,sysprops,type);
  }

  public JPanel newPanel(int numOfRows)
  {
    step= mystep;
    cmdName = mycmdName;
    prefs.setStep(step);
    act = new BusinessAct(msgs,enus,prefs,sysProps,type,alog);
    args[0] = "";
    myPanel = new JPanel();
    myPanel.setLayout(gb);

    helpLink = "cfgorder.htm";

    // Column titles are localized into the array before the model is built from it.
    columnNames[0] = msgs.getString("ordstat.col.0");
    columnNames[1] = msgs.getString("ordstat.col.1");
    columnNames[2] = msgs.getString("ordstat.col.2");
    myModel = new MyTableModel(columnNames, rowCount);
    theTable = new JTable(myModel);
    myModel.addRow(initData);

    addTable3("",theTable);
    theTable.setCellSelectionEnabled(true);
    myModel.setColEnabled(2);
    myModel.setRowCount(1);
    listSelect = theTable.getSelectionModel();
    listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    customizeTable();

    refresh = new JButton(msgs.getString("mstep.refresh"));
    apply = new JButton(msgs.getString("mstep.apply"));
    addTwoActionButtons(refresh,"mstep.refresh",apply,"mstep.apply");

    refresh.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
           refreshTable();
       }
    });

    apply.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // saveProperties does nothing on this page, so Apply in effect runs only startAction.
            saveProperties();
            startAction();
          }
    });

    return makeCard();
  }

  // custom modifications on table
  private void customizeTable() {
    int i;
    Dimension dim;

     TableColumn theCol;
     for (i = 0; i < theTable.getColumnCount(); i++) {
       theCol = theTable.getColumnModel().getColumn(i);
       switch(i) {
          // Column 2 gets 200 pixels and every other column gets 60.
          case 2: theCol.setPreferredWidth(200);
                  break;
          default: theCol.setPreferredWidth(60);
                  break;
       }
     }

     dim = theTable.getIntercellSpacing();
     i = (int)dim.getWidth();
     int j = (int)dim.getHeight();
     // Widens the horizontal gap between cells by 9 pixels and keeps the vertical gap as it was.
     theTable.setIntercellSpacing(new Dimension(i+9,j));

     // The viewport fits twelve rows plus 10 pixels at a width of 550; for example, a 16-pixel row
     // height gives 202 pixels.
     j = theTable.getRowHeight()*12 + 10;
     dim = new Dimension(550,j);
     theTable.setPreferredScrollableViewportSize(dim);
  }

  public void loadPage()
  {
    alog.newTask("ordstat.title");
    refreshTable();
  }

  private void refreshTable() {
    cmd = msgs.getString("ordstat.title");
    alog.newStep("mstep.refresh.tip");
    MyWaitBox b2 = new MyWaitBox(msgs,enus,prefs,sysProps);
    result = 2;
    // The loop repeats only while result is 2. A 2 from validation calls connectMart, which ends
    // the loop with result 1 if it returns 1 and otherwise validates again. Any other failure
    // shows act's message and ends the loop. showValues also writes result, so a 2 from the
    // refresh repeats the loop too.
    while (result == 2) {
       waitBox = b2.makeWaitBox(theFrame,"mstep.wait.text4",1);
       act.startValidate(b2,cmdName,cmd,args);
       result = act.getResult();
       if (result == 0) {
           showValues(b2,cmdName,cmd,args);
       }
       else if (result == 2) {
           if (connectMart(act) == 1)
               result = 1;
       } else {
           JOptionPane.showMessageDialog(theFrame,act.getMessage(),null, JOptionPane.ERROR_MESSAGE);
       }
    }
  }

  public void actionPerformed(ActionEvent av) {}

  public void startAction()
  {
    alog.newStep("mstep.apply.tip");
    MyWaitBox b2 = new MyWaitBox(msgs,enus,prefs,sysProps);
    waitBox = b2.makeWaitBox(theFrame,"mstep.wait.text4",0);
    // Rows are read from the table at click time, in table order.
    selectVals = extractValues();
    act.setSelectValues(selectVals);
    // Apply uses special type 16, while showValues refreshes with 15.
    act.setSpecialType(16);
    act.startSpecial(b2,cmdName,cmd,args);
    result = act.getResult();
    String s = getMessage(cmdName,result);
    if (result == 0)
        alog.logInfo(s);
    showMessage(s,result);
  }

  private Vector extractValues() {
      Vector retVal = new Vector();
      Object objs[];

     for (int i = 0; i < theTable.getRowCount(); i++) {
      // These casts throw ClassCastException if a cell holds anything other than Integer, String,
      // String in that order.
      Integer some1 = (Integer)theTable.getValueAt(i,0);
      String some2 = (String)theTable.getValueAt(i,1);
      String some3 = (String)theTable.getValueAt(i,2);
      objs = new Object[3];
      objs[0] = some1;
      objs[1] = some2;
      objs[2] = some3;
      retVal.addElement(objs);
     }
     return retVal;
  }

  private void showValues(MyWaitBox b2, String cmdName, String cmd, String args[]) {
    String tmpCmd = "Refresh Order Status Mappings";
    waitBox = b2.makeWaitBox(theFrame,"mstep.wait.text4",1);
    act.setSpecialType(15);
    act.startSpecial(b2,cmdName,tmpCmd,args);
    result = act.getResult();
    // On failure the table keeps its old rows and act's message is shown instead.
    if (result == 0) {
        showTable();
    } else {
        showMessage(act.getMessage(),result);
    }
  }

  private void showTable() {
    int i = 0;

    // All rows are cleared first, so the table then holds only the rows act returns.
    myModel.setRowCount(0);
    rowCount = act.getSize();
    if (rowCount == 0) {
      // With no rows the placeholder is added, so the table is never left empty.
      myModel.addRow(initData);
      return;
    }
    Vector vals = act.getAllRows();
    Object objs[];
    while (i < rowCount) {
      // Each element of act's row vector must be an Object array holding one table row.
      objs = (Object[])vals.elementAt(i);
      myModel.addRow(objs);
      i++;
    }
  }

  public String getMessage(String cmdName, int errNum)
  {
    String s;
    // Success text comes from the prepared message for cmdName, while any failure shows act's own
    // message.
    if (errNum == 0) {
        s = cutils.getPreparedMessage(cmdName,errNum);
    } else {
        s = act.getMessage();
    }
    return s;
  }

  public void saveProperties() {}

  public String getHelpLink() {
    return helpLink;
  }
}
