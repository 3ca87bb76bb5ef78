package com.ibm.wca.transformer.ui;

import com.ibm.wca.transformer.TextDataRecord;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the list views (BaseTableView): one row per element of theDatas. By default a row
 * is a String shown in every column; the subclasses store records or String arrays instead.
 */
public class BaseTableModel extends AbstractTableModel {

  public BaseTableModel(String[] aColumns, int[] aReadOnlyColumns) {
    theColumns = aColumns;
    theReadOnlyColumns = aReadOnlyColumns;
  }

  /**
   * The rows are copied from data; null empties the table.
   */
  public void setData(Vector data) {
    theDatas = (data == null) ? new Vector() : (Vector)data.clone();
    fireTableChanged(new TableModelEvent(this));
  }

  public Vector getAllRows() {
    return theDatas;
  }

  /**
   * Returns null for -1 (no selection) or any other index outside the rows.
   */
  public Object getRowData(int index) {
    if (index < 0 || index >= theDatas.size()) {
      return null;
    }
    return theDatas.elementAt(index);
  }

  public void setRowData(Object aData, int index) {
    theDatas.setElementAt(aData, index);
    fireTableRowsUpdated(index, index);
  }

  public boolean addRow(String aName) {
    boolean aFlag = false;
    if (!contains(aName)) {
      theDatas.addElement(aName);
      aFlag = true;
    }
    fireTableChanged(new TableModelEvent(this));
    return aFlag;
  }

  public boolean replaceRow(int index, String aName) {
    boolean aFlag = false;
    if (!contains(aName)) {
      theDatas.setElementAt(aName, index);
      aFlag = true;
    }
    fireTableChanged(new TableModelEvent(this));
    return aFlag;
  }

  public void removeRow(int index) {
    theDatas.removeElementAt(index);
    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * Swaps the row with the one above it; false for the first row or an index outside the rows.
   */
  public boolean moveRowUp(int index) {
    if (index < 1 || index >= theDatas.size()) {
      return false;
    }
    Object aRow = theDatas.elementAt(index);
    theDatas.setElementAt(theDatas.elementAt(index - 1), index);
    theDatas.setElementAt(aRow, index - 1);
    fireTableChanged(new TableModelEvent(this));
    return true;
  }

  /**
   * Swaps the row with the one below it; false for the last row or an index outside the rows.
   */
  public boolean moveRowDown(int index) {
    if (index < 0 || index >= theDatas.size() - 1) {
      return false;
    }
    Object aRow = theDatas.elementAt(index);
    theDatas.setElementAt(theDatas.elementAt(index + 1), index);
    theDatas.setElementAt(aRow, index + 1);
    fireTableChanged(new TableModelEvent(this));
    return true;
  }

  public boolean contains(String aNewRow) {
    return theDatas.contains(aNewRow);
  }

  /**
   * Rows that are records take the record's field values; the plain String rows here have none.
   */
  public void updateRecord(TextDataRecord aRecord) {
  }

  public int getRowCount() {
    return theDatas.size();
  }

  public int getColumnCount() {
    return theColumns.length;
  }

  public String getColumnName(int col) {
    return theColumns[col];
  }

  public boolean isCellEditable(int row, int col) {
    if (theReadOnlyColumns != null) {
      for (int i = 0; i < theReadOnlyColumns.length; i++) {
        if (col == theReadOnlyColumns[i]) {
          return false;
        }
      }
    }
    return true;
  }

  public Object getValueAt(int row, int col) {
    return theDatas.elementAt(row);
  }

  public void setValueAt(Object value, int row, int col) {
    theDatas.setElementAt(value, row);
    fireTableCellUpdated(row, col);
  }

  protected Vector theDatas = new Vector();
  protected String[] theColumns;
  protected int[] theReadOnlyColumns;
}
