package com.ibm.wca.MassLoader.Logging;

/**
 * This is the base class for messages that will be written to the log
 **/
public class LogMessage extends LogEntity 
{
	/**
	 * This constructor is used to set the parameters 
	 * of the logEntity object
	 *
	 * @param cls the class that is logging this message
	 * @param mth the method from the class that is logging this message
	 * @param key the key value that the logger will use to locate the message text in the property file
	 * @param propertyFile the name of the PropertyFile that the logger will use to find the message text
	 **/
	public LogMessage(Class cls, String mth, String key, String propertyFile) 
	{
		super(cls, mth, key, propertyFile);
		// Queued while still inside the constructor, so Logger can see this object before a
		// subclass constructor has finished.
		Logger.queue(this);
	}


	/**
	 * This constructor is used to set the parameters 
	 * of the logEntity object
	 *
	 * @param cls the class that is logging this message
	 * @param mth the method from the class that is logging this message
	 * @param key the key value that the logger will use to locate the message text in the property file
	 * @param propertyFile the name of the propertyFile that the logger will use to find the message text
	 * @param parms the parameters that will be substituted in the message text as required
	 **/
	public LogMessage(Class cls, String mth, String key, String propertyFile, Object[] parms) 
	{
		super(cls, mth, key, propertyFile, parms);
		// Same early queueing as the four-argument constructor.
		Logger.queue(this);
	}

/**
 * Queues nothing; subclasses using this form are not logged.
 */
LogMessage(){};
}
