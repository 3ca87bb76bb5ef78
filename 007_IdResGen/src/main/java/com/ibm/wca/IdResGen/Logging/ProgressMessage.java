package com.ibm.wca.IdResGen.Logging;

/**
 * ProgressMessage carries a progress message to be sent to the log.
 *
 */
public class ProgressMessage extends LogEntity
{
    /**
     * Creates a ProgressMessage without any substitute parameters.
     *
     * @param aClass the Class that requested the logging
     * @param aMeth the method within the class that requested the logging.
     * @param aProp the properties file in which the message text can be found
     * @param aKey the key within the properties file for the message
     */
    public ProgressMessage( Class aClass, String aMeth, String aKey, String aProp )
    {
        // The entry is queued like other messages, but Logger.run never writes progress entries
        // and only prints a notice to standard error.
        super( aClass, aMeth, aKey, aProp );
        Logger.queue( this );
    }

    /**
     * Creates a ProgressMessage with the specified parameters
     *
     * @param aClass the Class that requested the logging
     * @param aMeth  the method within the class that requested the logging.
     * @param aProp  the properties file in which the message text can be found
     * @param aKey   the key within the properties file for the message
     * @param parms  the parameters to substitute in the message text
     */
    public ProgressMessage( Class aClass, String aMeth, String aKey, String aProp,
                           Object[] parms )
    {
        // The parms array is copied before queuing; its elements are shared with the caller.
        super( aClass, aMeth, aKey, aProp, parms );
        Logger.queue( this );
    }

    /**
     * This constructor does not queue.
     */
    ProgressMessage()
    {
    }
}
