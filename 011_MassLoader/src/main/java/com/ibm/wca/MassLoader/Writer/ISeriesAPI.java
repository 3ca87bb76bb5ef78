package com.ibm.wca.MassLoader.Writer;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

/**
 * Class to call iSeries system APIs.
 * default use QDBRTVSN for file short name
 * -- long filename, qualified filename, length-long-filename
 * -- library name
 */

class ISeriesAPI
{
    private AS400 as400;
    private ProgramCallDocument pcml;
    private boolean rc = false;
    private String msgId;
    private String msgText;
    private Object value;

    private boolean Debug = false;

    /**
     * Instantiate an ISeriesAPI object without an AS400 object;
     * setAs400 has to be called before use.
     */
    public ISeriesAPI() throws PcmlException
    {
        System.out.println("Inside ISeriesAPI()");

    }

    /**
     * Instantiate an ISeriesAPI object for the given AS400 object.
     * This object encapsulates an AS400 object and this ProgramCallDocument object.
     */
    public ISeriesAPI(AS400 as) throws PcmlException
    {
        as400 = as;
        initialize();
    }

    /**
     * Utility method to return the AS400 object that we're using on System i
     */
    public AS400 getAs400() throws PcmlException { return as400; }

    /**
     * Method to call the QDBRTVSN program.
     */
    public String getShortName(String library, String filename) throws PcmlException
    {
        try
        {
            if (Debug) System.out.println("    Setting input parameters..." + filename + filename.length());
            // Library and file names are sent in upper case. The length sent is the length of the
            // original filename string.
            pcml.setValue("QDBRTVSN.LongFileName",
                          new String(filename.toUpperCase()));
            pcml.setValue("QDBRTVSN.LengthLongFileName",
                          new Integer(filename.length()));
            pcml.setValue("QDBRTVSN.LibraryName",
                          new String(library.toUpperCase()));

            // Call the program
            if (Debug) System.out.println("    Calling QDBRTVSN API toget Short Name.");
            // A false result means the program call failed. Its messages are printed, and null is
            // returned.
            rc = pcml.callProgram("QDBRTVSN");
            if (Debug) System.out.println("ended call");

            if (rc == false)
            {
                AS400Message[] msgs = pcml.getMessageList("QDBRTVSN");
                for (int m = 0; m < msgs.length; m++)
                {
                    msgId = msgs[m].getID();
                    msgText = msgs[m].getText();
                    System.out.println("messageID: "+msgId+" - "+msgText);
                }
                System.out.println("** Call to QDBRTVSN failed. See messages above **");
                return null;
            }
            else
            {
                value = pcml.getValue("QDBRTVSN.QualifiedFileName");
                if (Debug) System.out.println("        Bytes returned:      " + value);
            }

        }
        catch (PcmlException e)
        {
            System.out.println(e.getLocalizedMessage());
            e.printStackTrace();
            System.out.println("*** Call to QDBRTVSN failed. ***");
            throw e;
        }

        // Returns only the first 10 characters of the qualified name. A shorter value throws
        // StringIndexOutOfBoundsException.
        return value.toString().substring(0,10);
    }

    private void initialize() throws PcmlException
    {
        // Debug output is switched on by the system property Debug=true and is rechecked on every
        // initialize.
        if ("true".equals(System.getProperty("Debug")))
            Debug = true;
        if (Debug) System.out.println("    Constructing ProgramCallDocument for API...");

        // Loads the PCML document ISeriesAPIs for the current system. It is rebuilt every time the
        // AS400 object changes.
        pcml = new ProgramCallDocument (as400, "ISeriesAPIs");
    }

    /**
     * Set the AS400 object that we're using on System i.
     * This also will re-initialize the ProgramCallDocument.
     */
    public void setAs400(AS400 newAs400) throws PcmlException
    {
        System.out.println("IN setAs400");
        as400 = newAs400;
        // newAs400 must not be null, since getUserId is called on it before initialize.
        System.out.println("Set " + as400.getUserId());
        initialize();
    }
}
