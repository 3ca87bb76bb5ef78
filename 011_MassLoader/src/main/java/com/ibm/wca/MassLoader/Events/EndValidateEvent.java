/*
 * Event with no fields of its own; it holds only the source object passed up to EventObject.
 */
package com.ibm.wca.MassLoader.Events;

public class EndValidateEvent extends MassLoaderEvent
{
	public EndValidateEvent(Object  aMassLoaderObject)
	{
		super(aMassLoaderObject);
	}
}
