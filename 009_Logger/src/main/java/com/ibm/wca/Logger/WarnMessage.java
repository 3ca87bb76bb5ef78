/*
 * Marks a log message as a warning; constructing one queues it, and the logger thread writes it
 * through the message logger with type 2.
 */
package com.ibm.wca.Logger;

public class WarnMessage
	extends com.ibm.wca.Logger.LogMessage
{
    public WarnMessage(Class  aClass,
		       String aMeth,
		       String aKey,
		       String aProp)
    {
	super(aClass, aMeth, aKey, aProp);
    }

    public WarnMessage(Class     aClass,
		       String    aMeth,
		       String    aKey,
		       String    aProp,
		       Object [] parms)
    {
	super(aClass, aMeth, aKey, aProp, parms);
    }

    WarnMessage()
    {
    }
}
