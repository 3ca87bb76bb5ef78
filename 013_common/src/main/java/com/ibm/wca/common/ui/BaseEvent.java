package com.ibm.wca.common.ui;

import java.util.EventObject;

/**
 * This event class will pass the event information between
 * objects that uses the listener pattern.
 *
 * @see com.ibm.wca.transformer.ErrorListener
 * @see com.ibm.wca.transformer.TextTransformerEvent
 * @see com.ibm.wca.transformer.TextTransformerListener
 */
public class BaseEvent extends EventObject {
    //--------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------
    public BaseEvent(Object source) {
        // Source is the object that raised the event. EventObject rejects a null source with
        // IllegalArgumentException.
        super(source);
    }
}
