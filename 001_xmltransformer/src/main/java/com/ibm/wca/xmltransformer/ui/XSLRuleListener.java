package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;
import com.ibm.wca.common.ui.BaseListener;

import java.util.Vector;

/**
 * Adds a second list that is kept only for XSLRuleUpdateListener objects, alongside the base class
 * list.
 */
public class XSLRuleListener extends BaseListener
{
	public XSLRuleListener()
	{
		theXSLRuleUpdateListener = new Vector();
	}
	
	/**
	 * Register the listener with this component.
	 * @param l the listener.
	 */
	public void addActionListener(Object l)
	{
		super.addActionListener(l);
		// Every listener also goes to the base class. Update listeners are kept here once each,
		// even if added twice.
		if (l instanceof XSLRuleUpdateListener)
		{
			if (!theXSLRuleUpdateListener.contains(l))
				theXSLRuleUpdateListener.addElement(l);  
		}
	}
	
	/**
	 * Unregister the listener from this component.
	 * @param l the listener.
	 */
	public void removeActionListener(Object l)
	{
		super.removeActionListener(l);
		if (l instanceof XSLRuleUpdateListener)
			theXSLRuleUpdateListener.removeElement(l);
	}
	
	/**
	 * Notify all of the listeners about a component event.
	 * @param e the component event.
	 */
	public synchronized void notifyActionListeners(BaseEvent e) 
	{
		// Base listeners are notified first; update events then also reach the typed list.
		super.notifyActionListeners(e);
		if (e instanceof XSLRuleUpdateEvent)
			notifyActionListeners((XSLRuleUpdateEvent) e);
	}  
	  
	/**
	 * Notify all of the listeners about a component event
	 * @param e the component event.
	 */
	public synchronized void notifyActionListeners(XSLRuleUpdateEvent e) 
	{
		Vector listenerObjects;
		synchronized(this)
		{
			// The copy lets listeners add or remove themselves during notification without
			// affecting this pass.
			listenerObjects = (Vector)theXSLRuleUpdateListener.clone();
		}
		XSLRuleUpdateListener l = null;
		for (int i=0; i<listenerObjects.size(); i++) 
		{	 	
			l = (XSLRuleUpdateListener) listenerObjects.elementAt(i);	  
			if (l != null)
				l.ruleUpdateActionPerformed(e);
		}
	}
	
	private Vector theXSLRuleUpdateListener = null;
}
