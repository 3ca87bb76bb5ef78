/*
 * A record that extends LogEntity directly and queues itself on construction; the logger thread
 * routes it to the trace logger with type 16384.
 */
package com.ibm.wca.Logger;

public class TraceMessage 
	extends com.ibm.wca.Logger.LogEntity
{
    public TraceMessage(Class  aClass,
			String aMeth,
			String aProp,
			String aKey)
    {
	super(aClass, aMeth, aKey, aProp);
	Logger.queue(this);
    }

    public TraceMessage(Class    aClass,
			String   aMeth,
			String   aKey,
			String   aProp,
			Object[] parms)
    {
	super(aClass, aMeth, aKey, aProp, parms);
	Logger.queue(this);
    }

    TraceMessage()
    {
    }
}
