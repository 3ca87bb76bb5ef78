/*
 * Blocking first-in, first-out hand-off between threads that create messages and the logger
 * thread; get waits while the queue is empty, and put appends and wakes a waiter.
 */
package com.ibm.wca.Logger;

import COM.objectspace.jgl.Array;

public class LogQueue
{
    public LogQueue()
    {
	theList = new Array();
    }

    public synchronized LogEntity get()
    {
	while(theList.size() == 0)
	{
	    try
	    {
		wait();
	    }

	    catch(InterruptedException anInterruptedException)
	    {
	    }
	}

	LogEntity value = (LogEntity) theList.remove(0);

	notify();

	return value;
    }

    public synchronized void put(LogEntity value)
    {
	theList.add(value);

	notify();
    }

    private volatile Array   theList        = null;
}
