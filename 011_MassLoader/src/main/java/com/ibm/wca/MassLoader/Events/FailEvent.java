/*
 * Abstract base for failure events that hold nothing but their source object.
 */
package com.ibm.wca.MassLoader.Events;

public abstract class FailEvent extends MassLoaderEvent
{
	public FailEvent(Object source)
	{
		super(source);
	}
}
