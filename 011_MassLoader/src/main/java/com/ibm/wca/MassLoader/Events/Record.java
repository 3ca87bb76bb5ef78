/*
 * Named record holding its attributes and a flag saying whether it is expected to be inserted or
 * updated.
 */
package com.ibm.wca.MassLoader.Events;

public class Record
{
	public Record(String aName, RecordAttributes anAttributes)
	{
		theRecordName = aName;
		theAttributes = anAttributes;
		// Every new record starts as a probable insert until setProbableUpdate is called.
		theInsertIndicatedFlag = true;
	}
	public String getName()
	{
		return theRecordName ;
	}

	public RecordAttributes getAttributes()
	{
		return theAttributes;
	}

	public void setProbableUpdate()
	{
		theInsertIndicatedFlag = false;
	}
	public void setProbableInsert()
	{
		theInsertIndicatedFlag = true;
	}
	public boolean isProbableInsert()
	{
		return theInsertIndicatedFlag;
	}
	String theRecordName;
	RecordAttributes theAttributes;
	boolean theInsertIndicatedFlag;
}
