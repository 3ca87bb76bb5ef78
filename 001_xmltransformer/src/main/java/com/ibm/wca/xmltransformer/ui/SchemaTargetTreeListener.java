package com.ibm.wca.xmltransformer.ui;

/**
 * Receives the SchemaTargetTreeEvent that a listener list dispatches to the objects registered with it.
 */
public interface SchemaTargetTreeListener
{
    public void targetActionPerformed(SchemaTargetTreeEvent e);
}
