/*
 * Event with no payload beyond its source object; listeners match it only by its class.
 */
package com.ibm.wca.MassLoader.Events;

public class EndParseEvent extends MassLoaderEvent
{
	public EndParseEvent(Object  aMassLoaderObject)
	{
		super(aMassLoaderObject);
	}
}
