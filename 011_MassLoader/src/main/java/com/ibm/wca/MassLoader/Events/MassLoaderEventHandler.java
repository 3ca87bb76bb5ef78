/*
 * Abstract thread base for stages that exchange events through one static registry mapping event
 * classes to lists of handlers. Each handler records which event classes it generates and which it
 * wants, and addListner puts it in the registry. notifyListners then calls event on every handler
 * registered for the event's class, in registration order, on the calling thread.
 */
package com.ibm.wca.MassLoader.Events;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;

import com.ibm.wca.MassLoader.Director.MassLoadDirector;

public abstract class MassLoaderEventHandler extends Thread
{
	public MassLoaderEventHandler()
	{
		theGeneratedEvents = new Array();
		theInterestedEvents = new Array();
		// The registry is static and built only by the first handler constructed, or the first one
		// after cleanupListeners, so a handler must exist before addListner is called.
		if(theListeners == null)
		{
			theListeners = new HashMap();
		}

	}

	public abstract void event(MassLoaderEvent anEvent);

	public void addGeneratedEvent(Class anEventClass)
	{
		theGeneratedEvents.add(anEventClass);
	}
	public void addInterestedEvent(Class anEventClass)
	{
		theInterestedEvents.add(anEventClass);
	}
	/**
	 * Removes this handler from the shared registry only; its interested-events array is left
	 * unchanged.
	 */
	public void removeInterestedEvent(Class anEventClass)
	{
		removeListener(this,anEventClass);
	}
	public Array getGeneratedEvents()
	{
		return theGeneratedEvents;
	}
	public Array getInterestedEvents()
	{
		return theInterestedEvents;
	}
	public static void notifyListners(MassLoaderEvent anEvent)
	{
		Array listeners = getListeners(anEvent);
		int size = 0;

		if(listeners != null)
		{
			size = listeners.size();
		}
		if(size != 0 )
		{
			for(int i = 0; i<size;i++)
			{

				MassLoaderEventHandler eventHandler;
				eventHandler = (MassLoaderEventHandler) listeners.at(i);
				eventHandler.event(anEvent);
			}
		}
	}
	public static void addListner(MassLoaderEventHandler aListener, Class anEventClass)
	{
		Array listeners;
		listeners = (Array) theListeners.get(anEventClass);

		// its the first time
		if(listeners == null)
		{
			listeners = new Array();
			theListeners.put(anEventClass, listeners);
		}
		listeners.add(aListener);
	}
	public static void removeListenersForEvent(Class anEventClass)
	{
		if(theListeners.get(anEventClass) != null)
		{
			theListeners.remove(anEventClass);
		}
	}
	public static void removeListener(MassLoaderEventHandler aListener, Class anEventClass)
	{
		Array listeners;
		listeners = (Array) theListeners.get(anEventClass);
		if(listeners != null)
		{
			listeners.remove(aListener);
			// Dropping the emptied list makes getListeners return null, not an empty array, for
			// classes that have no handlers left.
			if(listeners.size() == 0)
			{
				theListeners.remove(anEventClass);
			}
		}
	}

	/**
	 * Lookup uses the event's exact runtime class, so a handler registered for RecordEvent is not
	 * called for a PassRecordEvent.
	 */
	public static Array getListeners(MassLoaderEvent anEvent)
	{
		return (Array) theListeners.get(anEvent.getClass());
	}

	public static void cleanupListeners()
	{
		theListeners = null;
	}

	public void setDirector(MassLoadDirector aDirector)
	{
		if(aDirector == null)
			throw new NullPointerException(new String("aDirector is null"));
		theMassLoadDirector = aDirector;
	}

	public MassLoadDirector getDirector()
	{
		return theMassLoadDirector;
	}
	private Array theInterestedEvents = null;
	private Array theGeneratedEvents = null;
	private static HashMap theListeners = null;
	private MassLoadDirector theMassLoadDirector;
	private static String thePropertyFileName = "com.ibm.wca.MassLoader.Events.EventProperty.properties";
}
