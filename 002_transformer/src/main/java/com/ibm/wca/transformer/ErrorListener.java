package com.ibm.wca.transformer;

import com.ibm.wca.common.ui.BaseEvent;

import java.util.Vector;

/**
 * The ErrorListener class informs the interested parties about the
 * errors encountered during the transformation.
 * <BR> note:   Whenever an exception is caught, it is wrapped in an event
 *              and fired to the registered listeners.
 *
 * @see com.ibm.wca.transformer.BaseListener
 */

public class ErrorListener extends BaseListener
{
	//--------------------------------------------------------------
	// Data Members
	//--------------------------------------------------------------
	// vector for storing listener objects,
	private Vector theErrorListeners = new Vector();

	//--------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------
	ErrorListener()
	{
		// Package-private, so only code in this package can create one.
		super();
	}
	public void addActionListener(Object l)
	{
		super.addActionListener(l);
		// The listener goes into both the base list and this list.
		if ((l instanceof TextTransformerListener) && (!theErrorListeners.contains(l)))
		{
			theErrorListeners.addElement(l);
		}
	}
	public void removeActionListener(Object l)
	{
		super.removeActionListener(l);
		if (l instanceof TextTransformerListener)
		{
			theErrorListeners.removeElement(l);
		}
	}
	public synchronized void notifyActionListeners(BaseEvent e)
	{
		super.notifyActionListeners(e);
		if (e instanceof TextTransformerEvent)
		{
			notifyActionListeners((TextTransformerEvent) e);
		}
	}
	/**
	 * Overrides the base overload, so a call with a TextTransformerEvent updates only
	 * theErrorListeners, once each.
	 */
	public synchronized void notifyActionListeners(TextTransformerEvent e)
	{
		TextTransformerListener l = null;
		Vector listenerObjects;
		synchronized (this)
		{
			// Shallow copy, so listeners can unregister during update() without changing this
			// loop.
			listenerObjects = (Vector) theErrorListeners.clone();
		}
		for (int i = 0; i < listenerObjects.size(); i++)
		{
			l = (TextTransformerListener) listenerObjects.elementAt(i);
			if (l != null)
			{
				l.update(e);
			}
		}
	}

}
