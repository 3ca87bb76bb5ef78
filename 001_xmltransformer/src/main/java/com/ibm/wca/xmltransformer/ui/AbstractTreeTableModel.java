package com.ibm.wca.xmltransformer.ui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base of a TreeTableModel: keeps the root and the tree model listeners and fires their events.
 * Subclasses give the children and the column values.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
    protected Object root;
    protected EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel(Object root)
    {
        this.root = root;
    }

    public Object getRoot()
    {
        return root;
    }

    /**
     * Makes aRoot the root and tells the listeners that the whole tree has changed, also when the
     * same root is set again after its children were replaced.
     */
    public void setRoot(Object aRoot)
    {
        root = aRoot;
        if (root != null)
        {
            fireTreeStructureChanged(this, new Object[] { root }, null, null);
        }
    }

    /**
     * Tells the listeners that the subtree below aNode has changed.
     */
    public void reload(TreeNode aNode)
    {
        if (aNode != null)
        {
            fireTreeStructureChanged(this, getPathToRoot(aNode), null, null);
        }
    }

    /**
     * The nodes from the root down to aNode, found through the parents of aNode.
     */
    protected Object[] getPathToRoot(TreeNode aNode)
    {
        int aDepth = 0;
        for (TreeNode n = aNode; n != null && n != root; n = n.getParent())
        {
            aDepth++;
        }
        Object[] aPath = new Object[aDepth + 1];
        aPath[0] = root;
        for (TreeNode n = aNode; aDepth > 0; n = n.getParent())
        {
            aPath[aDepth--] = n;
        }
        return aPath;
    }

    public boolean isLeaf(Object node)
    {
        return getChildCount(node) == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        for (int i = 0; i < getChildCount(parent); i++)
        {
            if (getChild(parent, i).equals(child))
            {
                return i;
            }
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        listenerList.remove(TreeModelListener.class, l);
    }

    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        fire(0, source, path, childIndices, children);
    }

    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        fire(1, source, path, childIndices, children);
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        fire(2, source, path, childIndices, children);
    }

    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        fire(3, source, path, childIndices, children);
    }

    private void fire(int aKind, Object source, Object[] path, int[] childIndices, Object[] children)
    {
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
            {
                TreeModelListener l = (TreeModelListener) listeners[i + 1];
                switch (aKind)
                {
                    case 0: l.treeNodesChanged(e); break;
                    case 1: l.treeNodesInserted(e); break;
                    case 2: l.treeNodesRemoved(e); break;
                    default: l.treeStructureChanged(e); break;
                }
            }
        }
    }

    public Class getColumnClass(int column)
    {
        return Object.class;
    }

    /**
     * Only the tree column is editable, so that clicks in it reach the tree (to expand and
     * collapse rows).
     */
    public boolean isCellEditable(Object node, int column)
    {
        return getColumnClass(column) == TreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object node, int column)
    {
    }
}
