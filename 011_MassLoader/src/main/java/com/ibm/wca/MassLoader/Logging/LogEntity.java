package com.ibm.wca.MassLoader.Logging;

/**
 * This is the base class for all classes that write messages to the log.
 **/
public class LogEntity 
{
	/**
	 * This constructor is used to set the parameters 
	 * of the logEntity object
	 *
	 * @param cls the class that is logging this message
	 * @param mth the method from the class that is logging this message
	 * @param key the key value that the logger will use to locate the message text in the property file
	 * @param propertyFile the name of the propertyFile that the logger will use to find the message text
	 *
	 **/
	public LogEntity(Class cls, String mth, String key, String propertyFile) 
	{
		theClass        	 = cls;
		theMethod            = mth;
		theKey           	 = key;
		thePropertyFile		 = propertyFile;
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
	 *
	 **/
	public LogEntity(Class cls, String mth, String key, String propertyFile, Object[] parms) 
	{
		// parms is copied into a new array, so later changes to the caller's array do not alter
		// the logged arguments. The elements themselves are shared. Null parms leaves theArgs
		// null.
		this(cls, mth, key, propertyFile);
		
		if(parms != null)
		{
			theArgs = new Object[parms.length];
			for (int x=0; x < parms.length; x++) 
			{
				theArgs[x] = parms[x];
			}
		}
    }
    
    /**
     * This is the class that is logging this message
     **/
    public Class theClass = null;
	/**
	 * This is the method from the class that is logging this message
	 **/	
	public String   theMethod = null;
	/**
	 * This is the key value that the logger will use to locate the message text in the property file
	 **/	
	public String   theKey    = null;
	/**
	 * This is the name of the propertyFile that the logger will use to find the message text
	 **/	
	public String   thePropertyFile    = null;
	/**
	 * This is the parameters that will be substituted in the message text as required
	 **/	
	public Object[] theArgs   = null;
	/**
	 * Leaves every field null.
	 */
	LogEntity(){};
 }
