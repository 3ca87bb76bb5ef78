/*
 * Event with no payload beyond its source object; handlers tell it apart only by its class.
 */
package com.ibm.wca.MassLoader.Events;

public class EndErrorReportEvent extends MassLoaderEvent
{
	public EndErrorReportEvent(Object  aMassLoaderObject)
	{
		super(aMassLoaderObject);
	}
}
