/*
 * Wraps one event for the queue; a null event makes isEndQueue true, marking the end.
 */
package com.ibm.wca.MassLoader.Events;

public class QueueElement
{
	public QueueElement(MassLoaderEvent value)
	{
		theValue = value;
	}
	public boolean isEndQueue()
	{
		if(theValue == null)
		{
			return true;
		}
		return false;
	}
	public MassLoaderEvent getValue()
	{
		return theValue;
	}

	private MassLoaderEvent theValue = null;
}
