package com.ibm.wca.IdResGen.Logging;

/**
 * This is the root class for all logging classes.
 *
 */
public class LogEntity
{
    /**
     * These are public fields that Logger.run reads directly. theArgs stays null when no parameter
     * array is given.
     */
    public Class theClass = null;
    public String theMethod = null;
    public String theKey = null;
    public String thePropertyFile = null;
    public Object[] theArgs = null;

    /**
     * Creates the message object.
     *
     * @param aClass the class associated with this message.
     * @param aMethod the name of the method
     * @param aKey provides the key to use
     * @param aPropFile the properties file where the message can be found
     */
    public LogEntity( Class aClass, String aMethod, String aKey, String aPropFile )
    {
        theClass = aClass;
        theMethod = aMethod;
        theKey = aKey;
        thePropertyFile = aPropFile;
    }

    /**
     * Creates the message object with a copy of the given parameters.
     *
     * @param aParamArray any parameters that need to be substituted in to
     * the message text.
     */
    public LogEntity( Class aClass, String aMethod, String aKey,
                      String aPropFile, Object[] aParamArray )
    {
        this( aClass,  aMethod, aKey, aPropFile );
        if ( aParamArray == null )
        {
            return;
        }
        // Only the array is copied, not its elements, so the logged objects stay shared with the
        // caller. An empty array gives a zero-length theArgs.
        theArgs = new Object[ aParamArray.length ];
        for ( int x = 0; x < aParamArray.length; x++ )
        {
            theArgs[ x ] = aParamArray[ x ];
        }
    }

    /**
     * Every field stays null.
     */
    LogEntity()
    {
    }

}
