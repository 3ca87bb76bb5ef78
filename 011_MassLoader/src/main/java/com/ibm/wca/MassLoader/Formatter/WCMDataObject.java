/*
 * Holds one value and an SQL type code for it; the type stays 0 when the one-argument constructor
 * is used.
 */
package com.ibm.wca.MassLoader.Formatter;

public class WCMDataObject 
{
	public WCMDataObject(Object aObj)
	{
    	theObject = aObj;
	}
	
	public WCMDataObject(Object aObj, int aSQLType)
	{
    	theObject = aObj;
    	theSQLType = aSQLType;
	}
	
	protected void setObject(Object aObj)
	{
		theObject = aObj;
	}
	
	public Object getObject()
	{
		return theObject;
	}
	
	/**
	 * Returns the text null for a missing value, so printing never fails on null.
	 */
	public String toString()
	{
		if(theObject != null)
		{
			return theObject.toString();
		}
		else
		{
			return "null";
		}
	}	

	public int getSQLType()
	{
		return theSQLType;
	}

	
	private Object theObject = null;
	private int theSQLType = 0;
}
