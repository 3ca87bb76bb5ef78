/*
 * Holds what a log record needs: origin class and method, resource key, bundle name and format
 * arguments. It can render this as text by looking the key up in the named resource bundle and
 * formatting it with the arguments.
 */
package com.ibm.wca.Logger;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LogEntity
{
    public String   toString()
    {
	String           message                 = null;
	
	// Returns null when the bundle or key cannot be found or formatting throws, because every
	// exception is caught here.
	try
	{
	    ResourceBundle messageResource       = ResourceBundle.getBundle(thePropertyFile);
	    String         messageFromResource   = messageResource.getString(theKey);
	    
	    message = MessageFormat.format(messageFromResource,
					   theArgs);
	}

	catch(Exception anException)
	{
        }

	return message;
    }

    public LogEntity(Class  aClass,
		     String aMethod,
		     String aKey,
		     String aPropFile)
    {
	theClass        = aClass;
	theMethod       = aMethod;
	theKey          = aKey;
	thePropertyFile = aPropFile;
    }

    public LogEntity(Class     aClass,
		     String    aMethod,
		     String    aKey,
		     String    aPropFile,
		     Object[]  aParamArray)
    {
	this(aClass, aMethod, aKey, aPropFile);

	if (aParamArray != null)
	{
	    // Copies the array so later changes by the caller do not alter the queued record; a null
	    // array leaves theArgs null.
	    theArgs = new Object[aParamArray.length];

	    for(int x = 0; x < aParamArray.length; x++)
	    {
		theArgs[x] = aParamArray[x];
	    }
	}
    }

    LogEntity() 
    {
        //-- no implementation
    }

    public Class            theClass        = null;
    public String           theMethod       = null;
    public String           theKey          = null;
    public String           thePropertyFile = null;
    public Object[]         theArgs         = null;
}
