/*
 * Base for events that carry records, always held in an array: one record from the single-record
 * constructor, or the contents of a given array. Its static getEventType returns 3001.
 */
package com.ibm.wca.MassLoader.Events;

import COM.objectspace.jgl.Array;

public class RecordEvent extends MassLoaderEvent
{
	public RecordEvent(Object aMassLoaderObject, Record aRecord)
	{
		super(aMassLoaderObject);
		theRecords.add(aRecord);
	}
	public RecordEvent(Object aMassLoaderObject, Array aRecordVector)
	{
		super(aMassLoaderObject);
		theRecords.copy(aRecordVector);
	}
	public Array getRecords()
	{
		return theRecords;
	}
	private Array theRecords = new Array();
	public static final int MASSLOADER_RECORD_EVENT_ID = 3001;

	public static int getEventType()
	{
		return MASSLOADER_RECORD_EVENT_ID;
	}

}
