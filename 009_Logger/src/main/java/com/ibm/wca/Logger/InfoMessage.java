/*
 * Marks a log message as informational; constructing one queues it, and the logger thread writes
 * it through the message logger with type 1.
 */
package com.ibm.wca.Logger;

public class InfoMessage
	extends com.ibm.wca.Logger.LogMessage
{
    public InfoMessage(Class    aClass,
		       String   aMeth,
		       String   aKey,
		       String   aProp)
    {
	super(aClass, aMeth, aKey, aProp);
    }

    public InfoMessage(Class     aClass,
		       String    aMeth,
		       String    aKey,
		       String    aProp,
		       Object [] parms)
    {
	super(aClass, aMeth, aKey, aProp, parms);
    }

    InfoMessage()
    {
    }
}
