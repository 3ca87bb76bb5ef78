package com.ibm.wca.xmltransformer.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Carries a dragged schema tree row to the drop target inside the same program. The data handed
 * over is the row's XMLNode user object, which SchemaTree.drop expects.
 */
public class XMLTransferableTreeNode implements Transferable
{
    public static final DataFlavor DEFAULT_MUTABLE_TREENODE_FLAVOR =
        new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + XMLNode.class.getName(),
                       "Schema tree node");

    private static final DataFlavor[] theFlavors = { DEFAULT_MUTABLE_TREENODE_FLAVOR };

    public XMLTransferableTreeNode(DefaultMutableTreeNode aNode)
    {
        theNode = aNode;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return theFlavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor aFlavor)
    {
        return DEFAULT_MUTABLE_TREENODE_FLAVOR.equals(aFlavor);
    }

    public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(aFlavor))
        {
            throw new UnsupportedFlavorException(aFlavor);
        }
        return theNode.getUserObject();
    }

    private DefaultMutableTreeNode theNode = null;
}
