package com.ibm.wca.xmltransformer.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible rows of a tree. The column of class TreeTableModel is drawn
 * by the tree itself (with SpreadSheetTreeCellRenderer); the other columns show the values the
 * TreeTableModel gives for the node of each row. Row selection is kept the same in the table and
 * in the tree, and clicks in the tree column expand and collapse rows.
 */
public class JTreeTable extends JTable
{
    public JTreeTable(TreeTableModel aTreeTableModel)
    {
        super();
        theTree = new TreeTableCellRenderer(aTreeTableModel);
        theTree.setCellRenderer(new SpreadSheetTreeCellRenderer());
        theTree.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    selectRowsOfTree();
                }
            });
        super.setModel(new TreeTableModelAdapter(aTreeTableModel));

        setDefaultRenderer(TreeTableModel.class, theTree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        setRowHeight(18);
    }

    public JTree getTree()
    {
        return theTree;
    }

    public void setRowHeight(int aHeight)
    {
        super.setRowHeight(aHeight);
        if (theTree != null)
        {
            theTree.setRowHeight(aHeight);
        }
    }

    /**
     * A row selected in the table selects its node in the tree.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        if (theTree != null && !isSyncingSelection)
        {
            isSyncingSelection = true;
            int[] aRows = getSelectedRows();
            TreePath[] aPaths = new TreePath[aRows.length];
            int aCount = 0;
            for (int i = 0; i < aRows.length; i++)
            {
                TreePath aPath = theTree.getPathForRow(aRows[i]);
                if (aPath != null)
                {
                    aPaths[aCount++] = aPath;
                }
            }
            TreePath[] aSelection = new TreePath[aCount];
            System.arraycopy(aPaths, 0, aSelection, 0, aCount);
            theTree.setSelectionPaths(aSelection);
            isSyncingSelection = false;
        }
    }

    /**
     * The table drops its selection when its rows change; the rows of the nodes still selected in
     * the tree are selected again.
     */
    public void tableChanged(TableModelEvent e)
    {
        boolean wasSyncing = isSyncingSelection;
        isSyncingSelection = true;
        super.tableChanged(e);
        isSyncingSelection = wasSyncing;
        if (!wasSyncing)
        {
            selectRowsOfTree();
        }
    }

    /**
     * A node selected in the tree selects its row in the table.
     */
    protected void selectRowsOfTree()
    {
        if (theTree == null || isSyncingSelection)
        {
            return;
        }
        isSyncingSelection = true;
        int[] aRows = theTree.getSelectionRows();
        getSelectionModel().setValueIsAdjusting(true);
        clearSelection();
        for (int i = 0; aRows != null && i < aRows.length; i++)
        {
            if (aRows[i] < getRowCount())
            {
                addRowSelectionInterval(aRows[i], aRows[i]);
            }
        }
        getSelectionModel().setValueIsAdjusting(false);
        isSyncingSelection = false;
    }

    /**
     * The tree as the renderer of the tree column: it is laid out over the whole table height and
     * painted shifted up so that the row being rendered shows in the cell.
     */
    protected class TreeTableCellRenderer extends JTree implements TableCellRenderer
    {
        protected int theVisibleRow;

        public TreeTableCellRenderer(TreeTableModel aModel)
        {
            super(aModel);
        }

        public void setBounds(int x, int y, int w, int h)
        {
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }

        public void paint(Graphics g)
        {
            g.translate(0, -theVisibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            theVisibleRow = row;
            return this;
        }
    }

    /**
     * Never edits: a mouse press in the tree column is handed to the tree, which expands,
     * collapses or selects the row under it.
     */
    protected class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column)
        {
            return theTree;
        }

        public Object getCellEditorValue()
        {
            return null;
        }

        public boolean isCellEditable(EventObject e)
        {
            if (e instanceof MouseEvent)
            {
                MouseEvent me = (MouseEvent) e;
                for (int c = 0; c < getColumnCount(); c++)
                {
                    if (getColumnClass(c) == TreeTableModel.class)
                    {
                        MouseEvent aTreeEvent = new MouseEvent(theTree, me.getID(), me.getWhen(),
                            me.getModifiersEx(), me.getX() - getCellRect(0, c, true).x, me.getY(),
                            me.getClickCount(), me.isPopupTrigger(), me.getButton());
                        theTree.dispatchEvent(aTreeEvent);
                        break;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The TreeTableModel seen as a table: one row per visible tree row. Changes of the tree model
     * and expansions are passed on after the tree has laid out its rows.
     */
    protected class TreeTableModelAdapter extends AbstractTableModel
    {
        public TreeTableModelAdapter(TreeTableModel aModel)
        {
            theTreeTableModel = aModel;
            theTree.addTreeExpansionListener(new TreeExpansionListener()
                {
                    public void treeExpanded(TreeExpansionEvent e)
                    {
                        delayedFireTableDataChanged();
                    }

                    public void treeCollapsed(TreeExpansionEvent e)
                    {
                        delayedFireTableDataChanged();
                    }
                });
            aModel.addTreeModelListener(new TreeModelListener()
                {
                    public void treeNodesChanged(TreeModelEvent e)
                    {
                        delayedFireTableDataChanged();
                    }

                    public void treeNodesInserted(TreeModelEvent e)
                    {
                        delayedFireTableDataChanged();
                    }

                    public void treeNodesRemoved(TreeModelEvent e)
                    {
                        delayedFireTableDataChanged();
                    }

                    public void treeStructureChanged(TreeModelEvent e)
                    {
                        delayedFireTableDataChanged();
                    }
                });
        }

        public int getColumnCount()
        {
            return theTreeTableModel.getColumnCount();
        }

        public String getColumnName(int column)
        {
            return theTreeTableModel.getColumnName(column);
        }

        public Class getColumnClass(int column)
        {
            return theTreeTableModel.getColumnClass(column);
        }

        public int getRowCount()
        {
            return theTree.getRowCount();
        }

        protected Object nodeForRow(int row)
        {
            TreePath aPath = theTree.getPathForRow(row);
            return (aPath != null) ? aPath.getLastPathComponent() : null;
        }

        public Object getValueAt(int row, int column)
        {
            Object aNode = nodeForRow(row);
            return (aNode != null) ? theTreeTableModel.getValueAt(aNode, column) : null;
        }

        public boolean isCellEditable(int row, int column)
        {
            Object aNode = nodeForRow(row);
            return (aNode != null) && theTreeTableModel.isCellEditable(aNode, column);
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            Object aNode = nodeForRow(row);
            if (aNode != null)
            {
                theTreeTableModel.setValueAt(aValue, aNode, column);
            }
        }

        protected void delayedFireTableDataChanged()
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        fireTableDataChanged();
                    }
                });
        }

        private TreeTableModel theTreeTableModel;
    }

    protected TreeTableCellRenderer theTree = null;
    private boolean isSyncingSelection = false;
}
