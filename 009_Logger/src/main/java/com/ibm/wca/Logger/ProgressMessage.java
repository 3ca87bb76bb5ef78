/*
 * A record that extends LogEntity directly and queues itself on construction; the logger thread
 * routes it to the message logger with type 1.
 */
package com.ibm.wca.Logger;

public class ProgressMessage
	extends com.ibm.wca.Logger.LogEntity
{
    public ProgressMessage(Class     aClass,
			   String    aMeth,
			   String    aKey,
			   String    aProp)
    {
	super(aClass, aMeth, aKey, aProp);
	Logger.queue(this);
    }

    public ProgressMessage(Class     aClass,
			   String    aMeth,
			   String    aKey,
			   String    aProp,
			   Object [] parms)
    {
	super(aClass, aMeth, aKey, aProp, parms);
	Logger.queue(this);
    }

    ProgressMessage()
    {
    }
}
