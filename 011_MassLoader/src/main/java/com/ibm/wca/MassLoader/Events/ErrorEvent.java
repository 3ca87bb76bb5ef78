/*
 * Event that carries a record, a message id and message text, and prints a debug line each time
 * one is constructed. Its static getEventType returns 3010.
 */
package com.ibm.wca.MassLoader.Events;

import com.ibm.wcm.common.Debug;

public class ErrorEvent extends MassLoaderEvent
{
	public ErrorEvent	(Object aMassLoaderObject,
						Record aRecord,
						String aMsgId,
						String aMsg)
	{
		super(aMassLoaderObject);
		theRecord =  aRecord;
		theMessageId = aMsgId;
		theMessage = aMsg;

		Debug.print("----New ErrorEvent----");
	}
	public Record getRecord()
	{
		return theRecord;
	}
	public String getMessageId()
	{
		return theMessageId;
	}
	public String getMessage()
	{
		return theMessage;
	}
	public static final int MASSLOADER_ERROR_EVENT_ID = 3010;
	/**
	 * Static, so the value comes from the class named in the call, not from the runtime type of an
	 * event held in a wider reference.
	 */
	public static int getEventType()
	{
		return MASSLOADER_ERROR_EVENT_ID;
	}
	private Record	theRecord = null;
	private String	theMessageId = null;
	private String	theMessage = null;
}
