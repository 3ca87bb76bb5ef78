/*
 * Event with no payload beyond its source object; listeners match it only by its class.
 */
package com.ibm.wca.MassLoader.Events;

public class EndDeleteParseEvent extends MassLoaderEvent
{
	public EndDeleteParseEvent(Object  aMassLoaderObject)
	{
		super(aMassLoaderObject);
	}
}
