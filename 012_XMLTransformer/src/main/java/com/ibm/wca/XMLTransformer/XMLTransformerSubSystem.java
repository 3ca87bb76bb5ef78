package com.ibm.wca.XMLTransformer;

import COM.objectspace.jgl.Array;

import com.ibm.wcm.common.URIUtils;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.util.URI;

/**
 * Defines the XMLTransformer sub-system
 */
public class XMLTransformerSubSystem extends org.xml.sax.helpers.DefaultHandler implements com.ibm.wca.subsys.SubSystemIntf
 {
	/**
	 * One option/value pair read from a param element of the input file.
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


	/**
	 * XMLTransformerSubSystem constructor.
	 */
	public XMLTransformerSubSystem()
	{
		super();
		// Pairs from startElement collect here for the life of the instance.
		theArgumentList = new Array();
	}

	/**
	 * Called if the sub-system is explicitly to abort work it has done
	 */
	public boolean abort()
	{
		// Abort, commit and rollback always report success.
		return true;
	}

	/**
	 * Called if the sub-system is explicitly to commit work it has done
	 */
	public boolean commit()
	{
		return true;
	}

	/**
	 * Called if the sub-system is explicitly to roll back work it has done
	 */
	public boolean rollback()
	{
		return true;
	}


	/************************************************************************
	* Define stand alone driver entry point.
	*
	* @param args array of input arguments
	*************************************************************************/
	public static void main(String[] args)
	{
		XMLTransformerSubSystem xmlTransformSubsys = new XMLTransformerSubSystem();

		// The first argument is the input URI. No request id is passed.
		System.out.println(xmlTransformSubsys.execute(args[0], null));
	}

	/**
	 * Parses the XML file given by the input URI and runs the transformation
	 * with the arguments read from it
	 * @param anInputURI the URI of the XML file holding the arguments
	 * @param aRequestId the request ID
	 * @return SUCCESS if the transformation succeeded, otherwise a failure
	 * or error description
	 */
	public String execute(String anInputURI, String aRequestId)
	{
		// Returns "SUCCESS", or "FAILED\n" followed by the exception message when there is one; an
		// envelope that cannot be named or parsed returns its error text and runs no transformation.
		String returnValue = new String();
		boolean bDone = true;

		//Check to see if it is a valid URI
		boolean validURI = true;
		String inFileURIString = new String();
		try {
			// Expanded to an absolute system id. Building a URI checks that it parses.
			inFileURIString = URIUtils.expandSystemId(anInputURI);
      		URI uri = new URI(inFileURIString);
      		uri = null;
		} catch (URI.MalformedURIException um)
		{
			validURI = false;
			um.printStackTrace();
			returnValue = UtilityResource.getResourceString("ErrorFormingURI");
			returnValue += ": ";
			returnValue += inFileURIString;
			returnValue += um.getMessage();
		}
		catch (Exception e) {
			validURI = false;
			e.printStackTrace();
			returnValue = UtilityResource.getResourceString("ErrorInitializingEnvironment");
			returnValue += ": ";
			returnValue += inFileURIString;
			returnValue += e.getMessage();
		}


		if (bDone != false && validURI != false)
		{
			try
			{
				parseInputFile(inFileURIString);
			}
			catch (Exception e)
			{
				bDone = false;
				e.printStackTrace();
				returnValue = UtilityResource.getResourceString("ErrorParseInputFileFailed");
				returnValue += ": ";
				returnValue += e.getMessage();
			}
			if (bDone != false)
			{
				Array argList = getArguments();
				int len = argList.size();
				// Flattens the pairs into alternating name and value. For example, two pairs give
				// [n0, v0, n1, v1]. The index advances twice per pair, so i/2 selects the pair.
				String[] args = new String[len * 2];
				for (int i = 0; i < len * 2; i++)
				{
					ArgNameValue arg = (ArgNameValue)argList.at(i/2);
					args[i] = arg.getName();
					args[++i] = arg.getValue();
				}
		        // transform is static, so this instance carries no state into the call.
		        XMLTransformer xml = new XMLTransformer();
				try
				{
					// Each name must equal an option string from the resource bundle for
					// XMLTransform to recognize it.
					xml.transform(args);
					returnValue = "SUCCESS";
				}
				catch (Exception e)
				{
					String message = e.getMessage();
					returnValue = "FAILED\n";
					if (message != null && message.length() > 0)
						returnValue += message;
				}
			}
		}
		return returnValue;
	}

	//******************************************************************************************************
	// SAX Methods
	//******************************************************************************************************

	public void startDocument() throws org.xml.sax.SAXException
	{
		return;
	}

	public void endDocument() throws org.xml.sax.SAXException
	{
		return;
	}

	public void startElement(String anURI, String aName, String aQName, org.xml.sax.Attributes anAttributeList) throws org.xml.sax.SAXException
	{
		// Only elements whose qualified name equals the "paramXMLElement" resource are read. A
		// pair missing either the name or the value attribute is dropped.
		if (aQName.equals(UtilityResource.getResourceString("paramXMLElement")))
		{
			int len = anAttributeList.getLength();
			String argName = null;
			String argValue = null;
			for (int i = 0; i < len; i++)
			{
				String name = anAttributeList.getQName(i);
				if (name.equals(UtilityResource.getResourceString("nameXMLAttrib")))
				{
					argName = anAttributeList.getValue(i);
				}
				if (name.equals(UtilityResource.getResourceString("valueXMLAttrib")))
				{

					argValue = anAttributeList.getValue(i);
				}
			}
			if (argName != null && argValue != null)
			{
				theArgumentList.add(new ArgNameValue(argName, argValue));
			}
		}
		return;
	}

	public void endElement(String aName) throws org.xml.sax.SAXException
	{
		return;
	}

	/**
	 * Parser warnings are ignored.
	 */
	public void warning(org.xml.sax.SAXParseException anException) throws org.xml.sax.SAXException
	{
	}

	/**
	 * Recoverable parse errors are ignored.
	 */
	public void error(org.xml.sax.SAXParseException anException) throws org.xml.sax.SAXException
	{
	}

	public void fatalError(org.xml.sax.SAXParseException anException) throws org.xml.sax.SAXException
	{
	}

	/**
	 * Method parseInputFile
	 * Parses the input file with this object as content and error handler
	 * @param anInputURI the URI of the file to parse
	 */
	protected void parseInputFile(String anInputURI) throws Exception
	{
			SAXParser parser = new SAXParser();
			boolean validate = false;
			 // Validation is turned off through the feature named by the "validationURI" resource.
			 parser.setFeature(UtilityResource.getResourceString("validationURI"), validate);
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // set the error handler
			parser.setErrorHandler(this);
            // This object receives the SAX events, so startElement fills theArgumentList during
            // parse.
            parser.setContentHandler(this);

			parser.parse(anInputURI);
	}

	/**
	 * Method getArguments
	 * Get the list of arguments to pass to the xmlTransformer
	 * @return the list of argument name/value pairs
	 */
	protected Array getArguments()
	{
		return theArgumentList;
	}

	// Variables
	Array theArgumentList = null;
}
