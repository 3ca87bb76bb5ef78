package com.ibm.wca.xmltransformer.ui;

/**
 * Receives the SchemaSourceTreeEvent that a listener list dispatches to the objects registered with it.
 */
public interface SchemaSourceTreeListener
{
    public void sourceActionPerformed(SchemaSourceTreeEvent e);
}
