package com.ibm.wca.common.ui;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A table of whole rows: one row is selected at a time and columns keep their order.
 */
public class BaseTable extends JTable {

    public BaseTable(TableModel aModel) {
        super(aModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
    }
}
