/*
 * Table model in which each manifest row is a String array kept in theDatas. Add and replace
 * reject rows that contains reports as present. As written, contains always returns false, so both
 * always store the row and return true.
 */
package com.ibm.wca.transformer.ui;

import javax.swing.event.TableModelEvent;

public class ManifestTableModel extends BaseTableModel {

  public ManifestTableModel(String[]aColumns, int[]aReadOnlyColumns) {
    super(aColumns, aReadOnlyColumns);
  }

  public boolean addRow(String[] aData) {
    boolean aFlag = false;
    if ( !contains(aData) ) {
      theDatas.addElement(aData);
      aFlag = true;
    }

    // The change event fires whether or not the row was stored.
    fireTableChanged(new TableModelEvent(this));
    return aFlag;
  }

  public boolean replaceRow(int index,String[] aData) {
    boolean aFlag = false;
    if ( !contains(aData) ) {
      theDatas.setElementAt(aData, index);
      aFlag = true;
    }

    fireTableChanged(new TableModelEvent(this));
    return aFlag;
  }

  public boolean contains(String[] aData) {
    boolean found = false;

    return found;
  }

  /**
   * Returns an empty string when there is no row vector.
   */
  public Object getValueAt(int row, int col) {
    if ( theDatas != null && theDatas.size() >= row ) {
      String[]aData = (String[])theDatas.elementAt(row);
      return aData[col];
    }
    else {
      return "";
    }
  }

  /**
   * The stored array is changed in place, then set back at the same index.
   */
  public void setValueAt(Object value, int row, int col) {
    String[]aData = (String[])theDatas.elementAt(row);
    aData[col] = (String)value;
    theDatas.setElementAt(aData, row);
    fireTableCellUpdated(row, col);
  }

  public String[] getData(int index) {
    return (String[])theDatas.elementAt(index);
  }

}
