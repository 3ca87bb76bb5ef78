package com.ibm.wca.IdResGen.Logging;

/**
 * Logging type for error messages.
 *
 */
public class ErrorMessage extends LogMessage
{
    /**
     * Creates the error message with the specified information
     *
     * @param aClass the class that requested logging
     * @param aMeth the method name in the class that requested logging
     * @param aKey the unique key associated with the message
     * @param aProp the properties file where the message can be found
     */
    public ErrorMessage( Class aClass, String aMeth, String aKey, String aProp )
    {
        // Building the object is what logs it: the LogMessage constructor queues it, and
        // Logger.run sends it to the message logger with type 4.
        super( aClass, aMeth, aKey, aProp );
    }

    /**
     * Creates the error message with the specified parameters
     *
     * <em>IMPORTANT:</em>All parameters other than aClass, aMeth, should be
     * objects, so an int parameter should be passed as a new Integer( int )
     *
     * @param aClass the class that requested logging
     * @param aMeth the method name in the class that requested logging
     * @param aKey the unique key associated with the message
     * @param aProp the properties file where the message can be found
     * @param parms the parameters to be substituted into the message text
     */
    public ErrorMessage( Class aClass, String aMeth, String aKey, String aProp,
                         Object[] parms )
    {
        // The parms array is copied before queuing, so later changes to the caller's array do not
        // reach the log. Its elements are not copied.
        super( aClass, aMeth, aKey, aProp, parms );
    }

    /**
     * This package-only constructor queues nothing.
     */
    ErrorMessage()
    {
    }
}
