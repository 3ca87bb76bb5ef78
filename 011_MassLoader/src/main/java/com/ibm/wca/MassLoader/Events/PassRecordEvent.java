/*
 * Record event built from either one record or a whole array of records; its static getEventType
 * returns 3002.
 */
package com.ibm.wca.MassLoader.Events;

import COM.objectspace.jgl.Array;

public class PassRecordEvent extends RecordEvent
{
	public PassRecordEvent (Object  aMassLoaderObject, Record aRecord)
	{
		super(aMassLoaderObject, aRecord);
	}
	public PassRecordEvent (Object  aMassLoaderObject, Array aRecordVector)
	{
		super(aMassLoaderObject, aRecordVector);
	}
	public static final int MASSLOADER_PASS_RECORD_EVENT_ID = 3002;
	public static int getEventType()
	{
		return MASSLOADER_PASS_RECORD_EVENT_ID;
	}
}
