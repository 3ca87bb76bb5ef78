/*
 * Record event with no extra fields of its own; its static getEventType returns 3005.
 */
package com.ibm.wca.MassLoader.Events;

public class TableInfoRecordEvent extends RecordEvent
{
	public TableInfoRecordEvent (Object  aMassLoaderObject, Record aRecord)
	{
		super(aMassLoaderObject, aRecord);
	}
	public static final int MASSLOADER_TABLEINFO_RECORD_EVENT_ID = 3005;
	public static int getEventType()
	{
		return MASSLOADER_TABLEINFO_RECORD_EVENT_ID;
	}
}
