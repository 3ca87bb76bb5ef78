package com.ibm.wca.common.ui;

import java.util.Vector;

/**
 * Keeps a list of listeners. Subclasses keep typed lists beside it and dispatch typed events
 * themselves; this class dispatches nothing, so that each listener gets an event once.
 */
public class BaseListener {

    protected Vector theListeners;

    public BaseListener() {
        theListeners = new Vector();
    }

    public void addActionListener(Object l) {
        if (l != null && !theListeners.contains(l))
            theListeners.addElement(l);
    }

    public void removeActionListener(Object l) {
        theListeners.removeElement(l);
    }

    /** The typed dispatch belongs to the subclasses. */
    public synchronized void notifyActionListeners(BaseEvent e) {
    }
}
