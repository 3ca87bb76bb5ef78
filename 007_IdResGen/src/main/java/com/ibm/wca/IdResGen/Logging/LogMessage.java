package com.ibm.wca.IdResGen.Logging;

/**
 * Base class for messages that are sent to the message logger.
 *
 */
public class LogMessage extends LogEntity
{
    public LogMessage( Class aClass, String aMeth, String aKey, String aProp )
    {
        super( aClass, aMeth, aKey, aProp );
        // Queuing is the last step, so the fields are set before the logger thread can see them. A
        // Logger must already exist, or queue fails on a null queue.
        Logger.queue( this );
    }

    public LogMessage( Class aClass, String aMeth, String aKey, String aProp,
                       Object[] parms )
    {
        super( aClass, aMeth, aKey, aProp, parms );
        Logger.queue( this );
    }

    /**
     * This constructor does not queue.
     */
    LogMessage()
    {
    }
}
