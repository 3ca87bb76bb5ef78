/*
 * Event with no payload beyond its source object; handlers tell it apart only by its class.
 */
package com.ibm.wca.MassLoader.Events;

public class EndWriteEvent extends MassLoaderEvent
{
	public EndWriteEvent(Object  aMassLoaderObject)
	{
		super(aMassLoaderObject);
	}
}
