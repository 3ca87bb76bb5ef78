package com.ibm.wca.IdResGen.Logging;

/**
 * TraceMessage carries a debug message to be sent to the trace log.
 *
 */
public class TraceMessage extends LogEntity
{
    /**
     * Creates a trace message without any substitute parameters.
     *
     * @param aClass the Class that requested the logging
     * @param aMeth the method within the class that requested the logging.
     * @param aProp the properties file in which the message text can be found
     * @param aKey the key within the properties file for the message
     */
    public TraceMessage( Class aClass, String aMeth, String aProp, String aKey )
    {
        // Here the third argument becomes the property file and the fourth the key, the reverse of
        // the five-argument form. The entry goes to the trace logger with type 16384.
        super( aClass, aMeth, aKey, aProp );
        Logger.queue( this );
    }

    /**
     * Creates a debug message with the specified parameters
     *
     * @param aClass the class that requested the logging
     * @param aMeth the method within the class that requested the logging.
     * @param aProp  the properties file in which the message text can be found
     * @param aKey the key within the properties file for the message
     * @param parms the parameters to substitute in the message text
     */
    public TraceMessage( Class aClass, String aMeth, String aKey, String aProp,
                           Object[] parms )
    {
        super( aClass, aMeth, aKey, aProp, parms );
        Logger.queue( this );
    }

    /**
     * This constructor does not queue.
     */
    TraceMessage()
    {
    }

}
