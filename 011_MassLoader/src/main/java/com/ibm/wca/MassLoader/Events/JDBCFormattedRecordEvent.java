/*
 * Record event carrying insert, update and delete strings together with a second record that
 * setSelectRecord may replace after construction. updatePassCount counts how many times it has
 * been called.
 */
package com.ibm.wca.MassLoader.Events;

public class JDBCFormattedRecordEvent extends RecordEvent
{
	public JDBCFormattedRecordEvent(Object aMassLoaderObject,
							Record aRecord,
							Record aSelectRecord,
							String	aInsertString,
							String	aUpdateString,
							String	aDeleteString
							)
	{
		super(aMassLoaderObject, aRecord);
		theSelectRecord = aSelectRecord;
		theJDBCInsert	= aInsertString;
		theJDBCUpdate	= aUpdateString;
		theJDBCDelete	= aDeleteString;
	}

	public String getInsertString()
	{
		return theJDBCInsert;
	}

	public String getUpdateString()
	{
		return theJDBCUpdate;
	}

	public String getDeleteString()
	{
		return theJDBCDelete;
	}

	/**
	 * Pre-increments a counter that starts at zero, so successive calls return 1, 2, 3 and so on.
	 */
	public int updatePassCount()
	{
		thePassCount++;
		return thePassCount;
	}
	public void setSelectRecord(Record aRecord)
	{
		theSelectRecord = aRecord;
	}
	public Record getSelectRecord()
	{
		return theSelectRecord;
	}
	private String theJDBCInsert = null;
	private String theJDBCUpdate = null;
	private String theJDBCDelete = null;
	private int thePassCount = 0;
	private Record theSelectRecord = null;
}
