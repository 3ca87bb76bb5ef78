package com.ibm.wca.MassLoader.Logging;

/**
 * This class is an error message that is to be written to the log
 **/
public class ErrorMessage extends LogMessage 
{
	/**
	 * Construction goes through LogMessage, which queues the message to Logger, so creating one is
	 * enough to log it.
	 */
	public ErrorMessage(Class cls, String mth, String key, String propertyFile) 
	{
		super(cls, mth, key, propertyFile);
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
	public ErrorMessage(Class cls, String mth, String key, String propertyFile, Object[] parms) 
	{
		super(cls, mth, key, propertyFile, parms);
	}


	/**
	 * This no-argument form reaches LogMessage() and is not queued for logging.
	 */
	ErrorMessage(){};
	//The programmer must pass the logEntity parameters to the super constructor
}
