package com.ibm.wca.xmltransformer.ui;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have column values, shown by JTreeTable as one table row per
 * visible tree row. The column whose class is TreeTableModel.class is drawn as the tree.
 */
public interface TreeTableModel extends TreeModel
{
    public int getColumnCount();

    public String getColumnName(int column);

    public Class getColumnClass(int column);

    public Object getValueAt(Object node, int column);

    public boolean isCellEditable(Object node, int column);

    public void setValueAt(Object aValue, Object node, int column);
}
