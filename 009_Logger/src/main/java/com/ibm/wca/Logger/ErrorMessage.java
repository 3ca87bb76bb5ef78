/*
 * Marks a log message as an error; constructing one queues it, and the logger thread writes it
 * through the message logger with type 4.
 */
package com.ibm.wca.Logger;

public class ErrorMessage
	extends com.ibm.wca.Logger.LogMessage
{
    public ErrorMessage(Class   aClass,
			String  aMeth,
			String  aKey,
			String  aProp)
    {
	super(aClass, aMeth, aKey, aProp);
    }

    public ErrorMessage(Class    aClass,
			String   aMeth,
			String   aKey,
			String   aProp,
			Object[] parms)
    {
	super(aClass, aMeth, aKey, aProp, parms);
    }

    ErrorMessage()
    {
    }
}
