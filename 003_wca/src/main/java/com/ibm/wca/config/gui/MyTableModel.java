package com.ibm.wca.config.gui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class MyTableModel extends DefaultTableModel {
    private final boolean DEBUG = false;

    String[] columnNames;

    Object[][] data;
    int selCol = 0;
    boolean singleSelection = true;
    Vector enabledCells = new Vector();

    public MyTableModel(String[] columnNames, int iRows) {

      super((Object[]) columnNames, iRows);
    }

    /*
     * JTable uses this method to determine the default renderer/ editor for
     * each cell. If we didn't implement this method, then the last column would
     * contain text ("true"/"false"), rather than a check box.
     */
    public Class getColumnClass(int c) {
      // The table needs at least one row. Each column's class comes from the non-null value in row
      // 0.
      return getValueAt(0, c).getClass();
    }

    /*
     * Don't need to implement this method unless your table's editable.
     */
    public boolean isCellEditable(int row, int col) {
      // Keys have the form "row,col", for example "3,1". An enabled cell overrides the column
      // rules.
      if ((enabledCells.size() > 0)
          && (enabledCells.contains(new StringBuffer().append(row).append(",")
              .append(col).toString()))) {
        return true;
      }

      if (singleSelection) { // only one column enabled
        if (col == selCol) {
          return true;
        } else {
          return false;
        }
      } else { // all columns enabled except selCol
        if (col == selCol) {
          return false;
        } else {
          return true;
        }
      }
    }

    // enable only one column
    public void setColEnabled(int col) {
      singleSelection = true;
      selCol = col;
    }

    // enable all columns
    public void setColEnabledAll() {
      singleSelection = false;
      // With singleSelection false, only selCol is locked, so 99 leaves columns 0 through 98
      // editable.
      selCol = 99;
    }

    // enable all but disable column
    public void setColEnabledAll(int col) {
      singleSelection = false;
      selCol = col;
    }

    // enable specific cell - supercedes ALL columns enabled or disabled status
    public void setCellEnabled(int row, int col) {
      // Adding the same cell twice stores two entries.
      enabledCells.add(new StringBuffer().append(row).append(",").append(col)
          .toString());
    }

    // remove a specific cell enable - the column status applies again
    public void setCellDisabled(int row, int col) {
      // Vector.remove drops one matching entry only, so a cell needs one disable for each enable.
      enabledCells.remove(new StringBuffer().append(row).append(",").append(col)
          .toString());
    }
}
