package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BasicXMLTextArea;

/**
 * This is the text area to display the XSL template rules.
 *
 */
public class XSLRuleTextArea extends BasicXMLTextArea implements XSLRuleUpdateListener {

    /**
     * Redisplays the rule document each time the mapping rule builder reports an update.
     */
    public void ruleUpdateActionPerformed(XSLRuleUpdateEvent e) {
        setXMLText(e.getDocument());
    }

}
