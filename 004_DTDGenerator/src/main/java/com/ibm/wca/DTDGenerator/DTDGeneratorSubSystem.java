package com.ibm.wca.DTDGenerator;

import COM.objectspace.jgl.Array;

import com.ibm.wca.subsys.SubSystemIntf;
import com.ibm.wcm.apache.xerces.framework.XMLParser;
import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.common.URIUtils;
import com.ibm.wcm.xml.sax.Attributes;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;
import com.ibm.wcm.xml.sax.helpers.DefaultHandler;

/**
 * Subsystem that reads its parameters from an envelope file and runs the DTD generator.
 */
public class DTDGeneratorSubSystem extends DefaultHandler 
	implements SubSystemIntf{
	
	/**
	 * The default constructor.
	 */
	public DTDGeneratorSubSystem()
	{
		theArgumentList = new Array();
	}
	
	/**
	 * Abort any operation this subsystem was working on, so that the subsystem can
	 * return to its idle state.
	 * 
	 * @return boolean This returns a boolean value.  A false value indicates the 
	 *                 abort function has failed and the subsystem has not been placed
	 *                 in its idle state.
	 */
	public boolean abort(){	
		return true;	
	}

	/**
	 * Commit any operattion this subsystem was working on.
	 * 
	 * @return boolean This return a value indicating if the commit was successfully.
	 */
	public boolean commit(){	
		return true;	
	}
	
	/**
	 * Rollback the work that this subsystem has done.
	 * 
	 * @return boolean This return a value indicating if the rollback was successfully.
	 */
	public boolean rollback(){	
		return true;	
	}

	public static void main(String args[])
	{
		DTDGeneratorSubSystem dtdGenSubsys = new DTDGeneratorSubSystem();
		System.out.println(dtdGenSubsys.execute(args[0], null));
	}	

	/**
	 * Runs the SubSystem
	 * @param String anInputURI -- the envelope file that contains all the required parameters
	 * @return String -- success or failure message
	 */
	public String execute(String anInputURI, String aRequestID)
	{
		String returnCode = new String();
		boolean validURI = true;
		boolean parseSuccess = true;
		
		String inFileURIString = new String();

		try
		{
			// create a URI from the input arguments
			inFileURIString = URIUtils.expandSystemId(anInputURI);
			URI uri = new URI(inFileURIString);
			// uri was used only to check if it is a valid URI, null it
			uri = null;
		}
		catch (URI.MalformedURIException e)
		{
			validURI = false;
			e.printStackTrace();
			returnCode = "Unable to create a valid URI from ";
			returnCode += inFileURIString;
			returnCode += "with error : ";
			returnCode += e.getMessage();
		}
		catch(Exception e)
		{
			validURI = false;
			e.printStackTrace();
			returnCode = "Error when initializing the environment for Loader with error : (";
			returnCode += inFileURIString;
			returnCode += ") ";
			returnCode += e.getMessage();
		}

		if (validURI)
		{
			// parse the input envelope file
			try
			{
				parseInputFile(inFileURIString);
			}
			catch(Exception e)
			{
				parseSuccess = false;
				e.printStackTrace();
				returnCode = "Failed to parse the envelope file ";
				returnCode += inFileURIString;
				returnCode += " : ";
				returnCode += e.getMessage();
			}

			if (parseSuccess) 
			{ 
				Array argList = getArguments();
				int size = 2*argList.size();
				String[] args = new String[size];

				for(int i=0; i<size; i++)
				{
					ArgNameValue arg = (ArgNameValue)argList.at(i/2);
					args[i] = arg.getName();
					i++;
					args[i] = arg.getValue();
				}
				
				// call the main of GenerateDTD to actually extract the Metadata and produce the DTD
				new GenerateDTD();
				
				try
				{
					GenerateDTD.main(args);
					returnCode = "Success\n";	
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					returnCode = "Failure\n";					
				}
				
			}
		}

		return returnCode;
	}

	public void startDocument() throws SAXException 
	{
	}
	
	public void endDocument() throws SAXException 
	{
	}
	
	public void startElement(String aURI, String aLocalName, String aName,
							 Attributes anAttributeList) throws SAXException
	{
		if(aName.equals("param"))
		{
			int len = anAttributeList.getLength();
			String argName = null;
			String argValue = null;
		
			for(int i=0; i<len; i++)
			{
				String name = anAttributeList.getQName(i);
				if(name.equals("name"))
					argName = anAttributeList.getValue(i);
				if(name.equals("value"))
					argValue = anAttributeList.getValue(i);
			}
			if((argName != null) && (argValue != null))
				theArgumentList.add(new ArgNameValue(argName, argValue));
		}
 	}

	public void endElement(String aName) throws SAXException 
	{
	}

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
	 * Parse input file
	 * @param String anInputURI - the envelope file
	 */
	protected void parseInputFile(String anInputURI) throws Exception
	{	
			SAXParser parser = new SAXParser();
			boolean validate = false;
			parser.setFeature("http://xml.org/sax/features/validation", validate);
	
			((XMLParser) parser).setErrorHandler( this );
			parser.setContentHandler( this );

			((XMLParser) parser).parse( anInputURI );
	}
	
	/**
	 * Get the list of arguments from the envelope file
	 */
	protected Array getArguments()
	{
		return theArgumentList;
	}

	/**
	 * An implementation class for (String, String) pairs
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

	Array theArgumentList = null;	
}
