/*
 * Event object that carries an XSL rule DOM document from its source to listeners, which read it
 * back through getDocument.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;
import com.ibm.wcm.w3c.dom.Document;

/**
 * Event carrying the updated XSL rule document.
 *
 */
public class XSLRuleUpdateEvent extends BaseEvent {

    public XSLRuleUpdateEvent(Object aSource, Document aDoc) {
        super(aSource);
        theDocument = aDoc;
    }

    public Document getDocument() {
        return theDocument;
    }

    private Document theDocument = null;
}
