/*
 * Holds five fixed name/value rows that describe a text file's structure: field separator, record
 * separator, string delimiter, header flag and header line count. setAll copies only the value
 * column in from a string grid, turning the flag into a Boolean and the count into an Integer.
 * getAllRows turns every value back into a string. Cell edits are stored and then reported to the
 * parent view through dataChanged, so setParentView must be called before any edit.
 */
package com.ibm.wca.transformer.ui;

import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class DescriptorStructureTableModel extends AbstractTableModel {

  public DescriptorStructureTableModel() {
  }

  public DescriptorStructureTableModel(String[][] aData, String[] aColumns, int[] aReadOnlyColumns) {
    theColumns = aColumns;
    theReadOnlyColumns = aReadOnlyColumns;
    setAll(aData);
  }

  public void setParentView(DescriptorStructureView aParent) {
    theParentView = aParent;
  }

  /**
   * aData needs at least five rows of two entries; only column 1 is read. new Boolean gives true
   * only for "true" ignoring case, and new Integer throws NumberFormatException on text such as
   * "abc". For example, {"", "3"} in row 4 becomes Integer 3.
   */
  public void setAll(String[][] aData) {
    theData[0][1] = aData[0][1];
    theData[1][1] = aData[1][1];
    theData[2][1] = aData[2][1];
    theData[3][1] = new Boolean(aData[3][1]);
    theData[4][1] = new Integer(aData[4][1]);

    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * String.valueOf renders the typed values, so Boolean true becomes "true" and Integer 3 becomes
   * "3"; names are copied as they are.
   */
  public String[][] getAllRows() {
    String[][]stringData = new String[theData.length][2];
    for (int i = 0; i < theData.length; i++) {
      stringData[i][0] = (String)theData[i][0];
      stringData[i][1] = String.valueOf(theData[i][1]);
    }
    return stringData;
  }

  public boolean contains(String aNewRow) {
    return false;
  }

  public int getColumnCount() {
    return theColumns.length;
  }

  public int getRowCount() {
    return theData.length;
  }

  public String getColumnName(int col) {
    return theColumns[col];
  }

  public Object getValueAt(int row, int col) {
    return theData[row][col];
  }

  /**
   * The class is taken from row 0 alone, which holds a String in both columns once setAll has run.
   */
  public Class getColumnClass(int c) {
    Object aValue = getValueAt(0, c);
    Class aClass = null;
    if ( aValue != null ) {
      aClass = aValue.getClass();
    }
    else {
      aClass = new String().getClass();
    }
    return aClass;
  }

  /**
   * Each loop pass overwrites the flag, so the last entry decides. With the default one-entry
   * array, which is {0}, the name column is read-only and the value column is editable.
   */
  public boolean isCellEditable(int row, int col) {
    boolean aEditable = true;

    if ( theReadOnlyColumns != null ) {
      int aColumn = -1;
      for (int i=0; i < theReadOnlyColumns.length; i++) {
        if ( col == theReadOnlyColumns[i] ) {
          aEditable = false;
        }
        else {
          aEditable = true;
        }
      }
      return aEditable;
    }
    else {
      return aEditable;
    }
  }

  /**
   * The cast means a non-String value throws ClassCastException. After the update event, the
   * parent view saves.
   */
  public void setValueAt(Object value, int row, int col) {
    theData[row][col] = (String)value;
    fireTableCellUpdated(row, col);
    theParentView.dataChanged();
  }

  DescriptorStructureView theParentView = null;

  String    []theColumns = { Resource.getMessage( "text.name" ), Resource.getMessage( "text.value" )};
  int              []theReadOnlyColumns = new int[1];

  /**
   * Row 3 holds a JComboBox only until setAll replaces it with a Boolean.
   */
  Object  [][]theData = {
                          {Resource.getMessage("text.fieldSeparator"),","},
                          {Resource.getMessage("text.recordSeparator"),"\\n"},
                          {Resource.getMessage("text.stringDelimiter"), "\\"},
                          {Resource.getMessage("text.headerIncluded"), new JComboBox()},
                          {Resource.getMessage("text.numHeaderLines"), "0"}
  };
}
