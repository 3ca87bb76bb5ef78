package com.ibm.wca.xmltransformer.ui;

/**
 * Receives the SchemaTreeCreateExpressionEvent that a listener list dispatches to the objects registered with it.
 */
public interface SchemaTreeCreateExpressionListener
{
    public void createExpressionActionPerformed(SchemaTreeCreateExpressionEvent e);
}
