/*
 * Event with no fields of its own; it holds only the source object passed up to EventObject.
 */
package com.ibm.wca.MassLoader.Events;

public class EndFormatEvent extends MassLoaderEvent
{
	public EndFormatEvent(Object  aMassLoaderObject)
	{
		super(aMassLoaderObject);
	}
}
