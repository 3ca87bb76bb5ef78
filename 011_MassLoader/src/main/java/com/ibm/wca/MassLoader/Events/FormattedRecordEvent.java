/*
 * Event naming a table and holding two parallel arrays of formatted column strings and formatted
 * value strings. Each addFormattedRecord call appends one entry to both arrays, so index i in each
 * belongs to the same call.
 */
package com.ibm.wca.MassLoader.Events;

import COM.objectspace.jgl.Array;

public class FormattedRecordEvent extends MassLoaderEvent
{
	public FormattedRecordEvent(Object aMassLoaderObject, String aTableName)
	{
		super(aMassLoaderObject);

		theFormattedColumns = new Array();
		theFormattedValues = new Array();

		theTableName=aTableName;
	}
	public void addFormattedRecord(String formattedColumns, String formattedValues)
	{
		theFormattedColumns.add(formattedColumns);
		theFormattedValues.add(formattedValues);
	}
	/**
	 * Returns the array field itself, so anything added through it changes this event.
	 */
	public Array getFormattedColumns()
	{
		return theFormattedColumns;
	}
	public Array getFormattedValues()
	{
		return theFormattedValues;
	}
	public String getTableName()
	{
		return theTableName;
	}
	public static final int MASSLOADER_FORMATTED_RECORD_EVENT_ID = 3004;
	public static int getEventType()
	{
		return MASSLOADER_FORMATTED_RECORD_EVENT_ID;
	}

	Array theFormattedColumns = null;
	Array theFormattedValues = null;
	String theTableName = null;

}
