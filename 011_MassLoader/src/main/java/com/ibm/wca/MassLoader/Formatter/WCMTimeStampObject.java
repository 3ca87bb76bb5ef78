/*
 * Wraps either a ready value or a timestamp string that is resolved only when asked for. When no
 * value was given, getObject asks the database connection for a Timestamp built from the string
 * and the base flag, while toString shows the raw string without touching the database. For
 * string-built objects, setDBConnection must be called before getObject, and setBaseTimeStamp too
 * if the base form is wanted.
 */
package com.ibm.wca.MassLoader.Formatter;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;

import java.sql.Timestamp;

public class WCMTimeStampObject extends WCMDataObject
{
	public WCMTimeStampObject(Object aObj)
	{
		super(aObj);
	}

	public WCMTimeStampObject(String aTSString)
	{
		super(null);
    	theTimeStampString = aTSString;
	}

	public Object getObject()
	{
		LogEntity le = null;
		Object resultObj = super.getObject();
		// Any failure, including a connection that was never set, is logged rather than thrown,
		// and null is returned. Nothing is cached, so every call asks the connection again.
		if(resultObj == null)
		{
			try
			{
				Timestamp ts = theConnection.getCurrentTimestamp(theTimeStampString,theBaseTimeStampFlag);
				resultObj = (Object)ts;
			}
			catch(Exception e)
			{
				le = new ErrorMessage(
					this.getClass(),
					"WCMTimeStampObject.getObject()",
					"ErrorGettingCurrentTimestamp",
					thePropertyFileName,
					new Object[] {theTimeStampString,new Boolean(theBaseTimeStampFlag).toString(),e.getMessage()});
			}
		}
		
		return resultObj;
	}

	public void setDBConnection(DbConnection aDBConn)
	{
		theConnection = aDBConn;
	}
	
	
	public void setBaseTimeStamp(boolean aFlag)
	{
		theBaseTimeStampFlag = aFlag;
	}
	
	public String toString()
	{
		String outputString = null;
		Object obj = super.getObject();
		if(obj == null)
		{
			outputString = theTimeStampString;
		}
		else
		{
			outputString = obj.toString();
		}
		
		return outputString;
	}	
	
	private DbConnection getDBConnection()
	{
		return theConnection;
	}
	
	private DbConnection theConnection = null;
	private String theTimeStampString = null;
	private boolean theBaseTimeStampFlag = false;
	private String thePropertyFileName = "com.ibm.wca.MassLoader.Formatter.FormatterProperty";
}
