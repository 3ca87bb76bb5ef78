package com.ibm.wca.xmltransformer.ui;

/**
 * Receives the SchemaTreeDragDropEvent that a listener list dispatches to the objects registered with it.
 */
public interface SchemaTreeDragDropListener
{
    public void dropActionPerformed(SchemaTreeDragDropEvent e);
}
