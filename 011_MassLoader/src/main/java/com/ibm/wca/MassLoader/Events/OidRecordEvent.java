/*
 * Record event with no extra fields; its static getEventType returns 3005.
 */
package com.ibm.wca.MassLoader.Events;

public class OidRecordEvent extends RecordEvent
{
	public OidRecordEvent (Object  aMassLoaderObject, Record aRecord)
	{
		super(aMassLoaderObject, aRecord);
	}
	public static final int MASSLOADER_OID_RECORD_EVENT_ID = 3005;
	public static int getEventType()
	{
		return MASSLOADER_OID_RECORD_EVENT_ID;
	}
}
