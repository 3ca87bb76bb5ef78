/*
 * Base for info, warning and error messages; each constructor fills the fields through LogEntity
 * first, then hands the finished object to the shared queue.
 */
package com.ibm.wca.Logger;

public class LogMessage
	extends com.ibm.wca.Logger.LogEntity
{
    public LogMessage(Class  aClass,
		      String aMeth,
		      String aKey,
		      String aProp)
    {
	super(aClass, aMeth, aKey, aProp);
	Logger.queue(this);
    }

    public LogMessage(Class     aClass,
		      String    aMeth,
		      String    aKey,
		      String    aProp,
		      Object [] parms)
    {
	super(aClass, aMeth, aKey, aProp, parms);
	Logger.queue(this);
    }

    LogMessage()
    {
    }
}
