/*
 * Holds a list of TextTransformerListener registrations and passes events to each one in the order
 * they were added. The add and remove methods take any Object but act only on
 * TextTransformerListener instances, and add skips one already present. Notification copies the
 * list first and then calls update on each entry outside the copy step.
 */
package com.ibm.wca.transformer;

import com.ibm.wca.common.ui.BaseEvent;

import java.util.Vector;

/**
 * The base listener of the objects that uses the listener pattern
 *
 * @see com.ibm.wca.transformer.TextTransformerListener
 * @see com.ibm.wca.transformer.TextTransformerEvent
 * @see com.ibm.wca.transformer.ErrorListener
 */
public class BaseListener {
    //--------------------------------------------------------------
    // Data Members
    //--------------------------------------------------------------
    // vector for storing listener objects,
    private Vector theTextTransformerListeners = null;

    //--------------------------------------------------------------
    // constructors
    //--------------------------------------------------------------
    public BaseListener() {
        theTextTransformerListeners = new Vector();
    }

    //--------------------------------------------------------------
    // public methods
    //--------------------------------------------------------------
    public void addActionListener(Object l) {
        // Objects that are not TextTransformerListener are ignored silently; contains compares by
        // equals, so an equal listener is registered once.
        if ((l instanceof TextTransformerListener) &&
            (!theTextTransformerListeners.contains(l))) {
            theTextTransformerListeners.addElement(l);
        }
    }
    public void removeActionListener(Object l) {
        if (l instanceof TextTransformerListener) {
            // Removes only the first equal entry, and removing an absent listener does nothing.
            theTextTransformerListeners.removeElement(l);
        }
    }
    /**
     * A BaseEvent that is not a TextTransformerEvent is dropped without notice.
     */
    public synchronized void notifyActionListeners(BaseEvent e) {
        if (e instanceof TextTransformerEvent) {
            notifyActionListeners((TextTransformerEvent) e);
        }
    }
    public synchronized void notifyActionListeners(TextTransformerEvent e) {
        TextTransformerListener l = null;
        Vector listenerObjects;
        synchronized (this) {
            // Iterating a clone means a listener that adds or removes listeners during update does
            // not change this pass.
            listenerObjects =
                (Vector) theTextTransformerListeners.clone();
        }
        for (int i = 0; i < listenerObjects.size(); i++) {
            l = (TextTransformerListener) listenerObjects.elementAt(i);
            if (l != null) {
                l.update(e);
            }
        }
    }
}
