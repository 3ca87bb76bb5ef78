/*
 * Record event with no extra fields; its static getEventType returns 3003 for this class.
 */
package com.ibm.wca.MassLoader.Events;

public class FailRecordEvent extends RecordEvent
{
	public FailRecordEvent (Object  aMassLoaderObject, Record aRecord)
	{
		super(aMassLoaderObject, aRecord);
	}
	public static final int MASSLOADER_FAIL_RECORD_EVENT_ID = 3003;
	public static int getEventType()
	{
		return MASSLOADER_FAIL_RECORD_EVENT_ID;
	}
}
