/*
 * Record event that also carries a delete string; updatePassCount increments a per-event counter
 * and returns the new value, so the first call returns 1.
 */
package com.ibm.wca.MassLoader.Events;

public class DeleteFormattedRecordEvent extends RecordEvent
{
	public DeleteFormattedRecordEvent (Object  aMassLoaderObject,
										Record aRecord, 
										String	aDeleteString)
	{
		super(aMassLoaderObject, aRecord);
		theDeleteString = aDeleteString;
	}
	public String getDeleteString()
	{
		return theDeleteString;
	}
	public int updatePassCount()
	{
		thePassCount++;
		return thePassCount;
	}
	private String theDeleteString = null;
	private int thePassCount = 0;
}
