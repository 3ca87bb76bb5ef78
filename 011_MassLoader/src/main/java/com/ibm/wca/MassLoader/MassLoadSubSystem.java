package com.ibm.wca.MassLoader;

import COM.objectspace.jgl.Array;

import com.ibm.wca.subsys.SubSystemIntf;
import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.common.URIUtils;
import com.ibm.wcm.xml.sax.Attributes;
import com.ibm.wcm.xml.sax.EntityResolver;
import com.ibm.wcm.xml.sax.InputSource;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;
import com.ibm.wcm.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Title: MassLoadSubSystem Description: Mass Loader implementation of the
 * SubSystemIntf. This is the transport independent subsystem that does the
 * work for MassLoads.
 */
public class MassLoadSubSystem implements SubSystemIntf
{
	private static String thePropertyFile = "com.ibm.wca.MassLoader.MassLoaderProperty";
	/**
	 * Shared by all instances and loaded once by the first constructor call, with the default
	 * locale at that time. getMessageResourceString depends on a constructor having run.
	 */
	private static ResourceBundle theIDBundle = null;
	
	public MassLoadSubSystem()
	{
		initializeResourceBundle();
	}


    /**
     * Define an inner class for the DefaultHandler of the SAX parser to use.
     */
    public static class EnvelopeParser extends DefaultHandler
    {
    	/**
    	 * Needed both for message lookup and as the enclosing instance that the inner class
    	 * ArgNameValue requires.
    	 */
    	final MassLoadSubSystem subSystem;

    	private Array theArgumentList;


    	/** Default constructor. */
    	public EnvelopeParser(final MassLoadSubSystem system)
    	{
    		subSystem = system;
    		theArgumentList = null;
    		theArgumentList = new Array();
    	}


    	/**
    	 * This method parses the input URI passed in by the 'execute' method.
    	 *
    	 * @param anInputURI
    	 *            The URI of the envelope to parse.
    	 * @return true if the envelope was parsed successfully
    	 */
    	public boolean parse(String anInputURI)
    	{
    		String returnCode = new String();
    		boolean validURI = true;
    		boolean parseSuccess = true;
    		String inFileURIString = new String();

    		try
    		{
    			// The URI is checked before parsing; on failure parseInputFile is never called.
    			inFileURIString = URIUtils.expandSystemId(anInputURI);

    			// Verify Input file name is a valid URI based on System Id
    			com.ibm.wcm.apache.xerces.utils.URI uri = new com.ibm.wcm.apache.xerces.utils.URI(inFileURIString);

    			uri = null;
    		}
    		catch (com.ibm.wcm.apache.xerces.utils.URI.MalformedURIException e)
    		{
    			e.printStackTrace();
    			validURI = false;
    			e.printStackTrace();
    			returnCode = subSystem.getMessageResourceString("ErrorFormingURI");
    			returnCode = returnCode + ": ";
    			returnCode = returnCode + inFileURIString;
    			returnCode = returnCode + e.getMessage();
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    			validURI = false;
    			e.printStackTrace();
    			returnCode = subSystem.getMessageResourceString("ErrorInitializingEnvironment");
    			returnCode = returnCode + ": ";
    			returnCode = returnCode + inFileURIString;
    			returnCode = returnCode + e.getMessage();
    		}


    		if (validURI)
    		{
    			try
    			{
    				parseInputFile(inFileURIString);
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    				parseSuccess = false;
    				e.printStackTrace();
    				returnCode = subSystem.getMessageResourceString("ErrorParseInputFileFailed");
    				returnCode = returnCode + ": ";
    				returnCode = returnCode + e.getMessage();
    			}

    			// If parsing was successful
    			if (parseSuccess)
    			{
    				// extract the envelope elements data from the input inputFileURIString
    				Array argList = theArgumentList;

    				// Load all of the Name-Value pairs into an Array of String args
    				int len = argList.size();
    				String args[] = new String[len*2];
    				// boolean parameters do not have a value, so only their name is added
    				for(int i = 0 ; i < (len*2) ; i++ ){
    					ArgNameValue arg = (ArgNameValue)argList.at(i/2);
    					args[i] = arg.getName();
    					if(! arg.getValue().equals("") )
    					{
    						i++;
    						args[i] = arg.getValue();
    					}
    				}

    				
    			}
    		}

    		return validURI && parseSuccess;
    	}


    	public void startDocument() throws SAXException
    	{
    	}


    	public void endDocument() throws SAXException
    	{
    	}


    	/**
    	 * An element has been found so handle it. Collect the attributes that we
    	 * require for the processing of this envelope, so that we can set the
    	 * global values in the MassLoader utility.
    	 *
    	 * @param anURI
    	 *            The xml URI.
    	 * @param aName
    	 *            The xml name.
    	 * @param aQName
    	 *            The xml QName.
    	 * @param anAttributeList
    	 *            The xml list of attributes.
    	 */
    	public void startElement(String anURI, String aName, String aQName,
    			Attributes anAttributeList) throws SAXException
    	{
    		// Only elements whose qualified name is exactly "param" are read, so a prefixed name
    		// such as "x:param" is ignored.
    		if (aQName.equals("param"))
    		{
    			int i = 0;
    			int len = anAttributeList.getLength();
    			String qName = null;
    			String argName = null;
    			String argValue = null;

    			for (i = 0; i < len; i++)
    			{
    				qName = anAttributeList.getQName(i);
    				// Verify that both the name and value attributes
    				// are found in the param element.
    				if (qName.equals("name"))
    					argName = anAttributeList.getValue(i);
    				if (qName.equals("value"))
    					argValue = anAttributeList.getValue(i);
    			}

    			// A param missing either attribute is dropped without notice. An empty value="" is
    			// kept as an empty string.
    			if (argName != null && argValue != null)
    			{
    				// Add the name value pair to the list of parameters
    				theArgumentList.add(subSystem.new ArgNameValue(argName, argValue));
    			}
    		}
    	}


    	public void endElement(String aName) throws SAXException
    	{
    	}


    	/**
    	 * Warnings and recoverable errors are ignored and do not stop the parse.
    	 */
    	public void warning(SAXParseException anException) throws SAXException
    	{
    	}


    	public void error(SAXParseException anException) throws SAXException
    	{
    	}


    	public void fatalError(SAXParseException anException) throws SAXException
    	{
    	}


    	/**
    	 * This method is a helper method used to parse the input XML stream. It
    	 * instantiates a SAX Parser and hooks this handler into it.
    	 *
    	 * @param anInputURI
    	 *            The XML URI to parse.
    	 * @exception Exception
    	 */
    	protected void parseInputFile(String anInputURI) throws Exception
    	{
    		SAXParser parser = new SAXParser();

    		boolean validate = false;

    		// Validation is off, so the envelope needs no DTD or schema.
    		parser.setFeature("http://xml.org/sax/features/validation",validate);
    		parser.setErrorHandler(this);
    		parser.setContentHandler(this);
    		// External entities and the external DTD subset are read as empty
    		parser.setEntityResolver(new EntityResolver()
    		{
    			public InputSource resolveEntity(String aPublicId, String aSystemId)
    					throws SAXException
    			{
    				// A new reader is made on every call because a StringReader can be read only
    				// once.
    				return new InputSource(new StringReader(""));
    			}
    		});
    		parser.parse(anInputURI);
    	}


    	public Array getArgumentList()
    	{
    		return theArgumentList;
    	}
    }


    /**
     * Helper class to hold the name and value for an argument that is passed in
     * to the MassLoader.
     */
    public class ArgNameValue
    {
    	public ArgNameValue(String anArgName, String anArgValue)
    	{
    		theArgName = anArgName;
    		theArgValue = anArgValue;
    	}


    	public String getName()
    	{
    		return theArgName;
    	}


    	public String getValue()
    	{
    		return theArgValue;
    	}


    	private String theArgName = null;

    	private String theArgValue = null;
    }


    /** Representation of the SubSystem commit behavior. */
    public boolean commit()
    {
    	// The subsystem holds no transaction of its own. Commit, rollback and abort do nothing and
    	// always report success.
    	return true;
    }


    /** Representation of the SubSystem rollback behavior. */
    public boolean rollback()
    {
    	return true;
    }


    /** Representation of the SubSystem abort behavior. */
    public boolean abort()
    {
    	return true;
    }


    // Command line entry point; the first argument is the envelope URI.
    public static void main(String args[])
    {
        try
        {
            // args[0] must be given; without it the index error is caught and only printed. The
            // string returned by execute (SUCCESS or FAILED) is printed.
            MassLoadSubSystem mls = new MassLoadSubSystem();
            String reqID = "CommandLineID";
            System.out.println(mls.execute(args[0], reqID));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * This method represents the main processing busines logic of this
     * subsystem. It is transport independent.
     */
    public String execute(String anInputURI, String aReqID)
    {
    	String returnCode = new String();

    	// Parse the input URI for the parameters.
    	EnvelopeParser aParser = new EnvelopeParser(this);

    	// If parse returns false, execute returns the empty string, not FAILED.
    	boolean parseSuccess = aParser.parse(anInputURI);
    	// If parsing was successful
    	if (parseSuccess) {
    		// extract the envelope elements data from the input inputFileURIString
    		Array argList = aParser.getArgumentList();

    		// Load all of the Name-Value pairs into an Array of String args
    		int len = argList.size();
    		// With the pairs ("-a","1") and ("-b","2") the array is {"-a","1","-b","2"}, twice the
    		// number of pairs in length.
    		String args[] = new String[len*2];
    		int n = 0;
    		// boolean parameters do not have a value, so only their name is added
    		for(int i = 0 ; i < len ; i++ ){
    			ArgNameValue arg = (ArgNameValue)argList.at(i);
    			args[n++] = arg.getName();
    			if(! arg.getValue().equals("") )
    			{
    				args[n++] = arg.getValue();
    			}
    		}
    		if (n < args.length)
    		{
    			String trimmed[] = new String[n];
    			System.arraycopy(args, 0, trimmed, 0, n);
    			args = trimmed;
    		}

    		try
    		{
    			// The result is read from the static MassLoad.theGoodRunFlag after main returns,
    			// so concurrent execute calls share that flag.
    			MassLoad.main(args);
    			if (MassLoad.theGoodRunFlag)
    			{
    				returnCode = "SUCCESS";
    			}
    			else
    			{
    				returnCode = "FAILED";
    			}
    		}
    		catch (Exception e)
    		{
    			// On an exception, its message follows FAILED after a line separator. A plain
    			// SUCCESS or FAILED carries no detail.
    			e.printStackTrace();
    			returnCode = "FAILED";
    			returnCode = returnCode + System.getProperty("line.separator");
    			returnCode = returnCode + e.getMessage();
    		}
    	}

        return returnCode;
    }

    /**
     * Looks up a message string in the resource bundle.
     *
     * @param anID
     *            The message key.
     * @return the message text
     */
    private String getMessageResourceString(String anID)
    {
    	// Throws MissingResourceException when the key is absent.
    	String resourceValue = theIDBundle.getString(anID);

    	return resourceValue;
    }






    /**
     * Representation of the initialization of the message resource bundle.
     *
     */
    private void initializeResourceBundle()
    {
    	if (theIDBundle == null)
    	{
    		theIDBundle = ResourceBundle.getBundle(thePropertyFile, Locale.getDefault());
    	}

    }
}
