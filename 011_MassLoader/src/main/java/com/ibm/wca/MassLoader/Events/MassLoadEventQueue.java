/*
 * Blocking FIFO queue of QueueElements shared between threads. put appends and wakes a waiting
 * thread; get waits while the queue is empty, then removes and returns the head element.
 */
package com.ibm.wca.MassLoader.Events;

import java.util.Vector;

public class MassLoadEventQueue
{
	public MassLoadEventQueue()
	{
		theList = new Vector();
	}
	public synchronized QueueElement get()
	{
		while(theList.size() == 0)
		{
			try
			{
				wait();
			}
			catch ( InterruptedException e )
			{
			}
		}

		QueueElement value = (QueueElement)theList.firstElement();
		theList.removeElementAt(0);
		notify();

		return value;
	}
	public synchronized int getQueueLength()
	{
		return theList.size();
	}
	public synchronized void put(QueueElement value)
	{
		theList.addElement(value);
		notify();
	}
	public synchronized void clear()
	{
		theList.removeAllElements();
		notify();
	}
	/**
	 * Returns true only to the first caller on this queue; later calls find the flag already set
	 * and get false.
	 */
	public synchronized boolean getForService()
	{
		boolean hasControl = false;
		if (theInServiceFlag== false)
		{
			theInServiceFlag = true;
			hasControl = true;
		}
		return hasControl;
	}

	private volatile Vector theList = null;
	private volatile boolean theInServiceFlag = false;
}
