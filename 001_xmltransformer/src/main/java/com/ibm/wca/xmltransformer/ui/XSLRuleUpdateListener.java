package com.ibm.wca.xmltransformer.ui;

/**
 * Receives the XSLRuleUpdateEvent that a listener list dispatches to the objects registered with it.
 */
public interface XSLRuleUpdateListener
{
    public void ruleUpdateActionPerformed(XSLRuleUpdateEvent e);
}
