package com.ibm.wca.transformer;

import com.ibm.wca.common.util.URIUtils;
import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.xml.sax.Attributes;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;
import com.ibm.wcm.xml.sax.XMLReader;
import com.ibm.wcm.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 *
 * The <code>XMLInputDataReader</code>
 * is used to parse each source XML record based on the
 * corresponding TextSchemaRecord object.
 * 
 * @see TextSchemaRecord
 *
 */
public class XMLInputDataReader extends DefaultHandler
{
	// Class variables.
	private TextSchemaRecord theTextSchemaRecord;
	private String theSourceXMLFilePath;
	private String theCurrentElementType;
	private TextOutputDataWriter theTextOutputDataWriter;
	private HashMap theXMLSchemaMap;

	/**
	 * Default parser name.
	 */
	private static final String DEFAULT_PARSER_NAME = "com.ibm.wcm.apache.xerces.parsers.SAXParser";


	/**
	 * Constructor for XMLInputDataReader.
	 *
	 * @param 	sourceXMLFilePath 	XML source file.
	 * @param 	textSchemaRecord 	XML schema record.
	 * @param 	textOutputDataWriter 	Text output data writer.
	 *
	 */
	public XMLInputDataReader(String sourceXMLFilePath, TextSchemaRecord textSchemaRecord, TextOutputDataWriter textOutputDataWriter)
	{
		super();
		setSourceXMLFilePath(sourceXMLFilePath);
		setTextSchemaRecord(textSchemaRecord);
		setTextOutputDataWriter(textOutputDataWriter);

		// The map starts empty, and this class only hands it out through getXMLSchemaMap.
		theXMLSchemaMap = new HashMap();
	}


	/**
	 * Generate output.
	 *
	 */
	public void generateOutput()
	{
		try
		{
			String sourceXMLFile = getSourceXMLFilePath();
			String uri = getURI(sourceXMLFile);
			// A new parser is created for each call, and this object serves as every handler.
			XMLReader parser = new SAXParser();

            //
            // Set ContentHandler, DTDHandler, ErrorHandler and EntityResolver
            //
            parser.setContentHandler(this);
            parser.setDTDHandler(this);
            parser.setErrorHandler(this);
            parser.setEntityResolver(this);

 			// Any exception thrown by a handler, including an escalated warning, ends the whole
 			// parse. It is reported below and not rethrown.
 			parser.parse(uri);
		}

		catch ( Exception e )
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	/**
	 * Method to construct an URI for a file.
	 *
	 * @param 	source String XML source file path.
	 * @return <code>String</code> URI for the source string.
	 */
	private String getURI(String source)
	{
		//
		// the following code is used to fix the file system problems
		// it converts the system id to an URI in proper format.
		//
		String uri = null;
		try 
		{
			// A plain file path is turned into a file URI here. If validation fails, the error is
			// reported, but the expanded string is still returned.
			uri = URIUtils.expandSystemId(source);
			// validate the expanded system id
			new URI(uri);
		}
		catch(com.ibm.wcm.apache.xerces.utils.URI.MalformedURIException meue) 
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, meue);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
		catch(Exception e) 
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}

		return uri;
	}

	//
	// ErrorHandler methods
	//

	/** Warning. */
	public void warning(SAXParseException ex) throws SAXException
	{
		// Warnings are rethrown like errors, so even a warning stops parsing of the current file.
		throw ex;
	}
	/** Error. */
	public void error(SAXParseException ex) throws SAXException
	{
		throw ex;
	}

	/** Fatal error. */
	public void fatalError(SAXParseException ex) throws SAXException
	{
		throw ex;
	}

	// utility methods
	private String getLocationString(SAXParseException ex)
    {
		StringBuffer strBuf = new StringBuffer();
		
		String systemId = ex.getSystemId();
		if(systemId != null)
		{
			int index = systemId.lastIndexOf('/');
			if(index != -1)
				systemId = systemId.substring(index+1);
			strBuf.append(systemId);
		}
		strBuf.append(':');
		strBuf.append(ex.getLineNumber());
		strBuf.append(':');
		strBuf.append(ex.getColumnNumber());
		
		return strBuf.toString();
    }


	//
	// ContentHandler methods
	//

    /** 
     * Start element. 
     *
     * @param namespaceURI
     * @param localName
     * @param rawName
     * @param attributes
     */
    public void startElement(String namespaceURI, String localName, String rawName, Attributes attributes)
    {	
		//	<-- start element -->
		String elementNameStr = rawName;

		// The raw qualified name is compared, so a prefixed "x:Item" does not match "Item". Every
		// matching start tag at any depth is written, and text content is ignored.
		if ( elementNameStr.equals(theTextSchemaRecord.getElementName()) )
		{
			theTextOutputDataWriter.writeElement(rawName, attributes);
		}
	}

	/**
	 * Method to set the source file for this reader.
	 *
	 * @param 	theSourceXMLFilePath 	XML source file.
	 */
	public void setSourceXMLFilePath(String theSourceXMLFilePath)
	{
		this.theSourceXMLFilePath = theSourceXMLFilePath;
	}

	/**
	 * Method to get the source file for this reader.
	 *
	 */
	public String getSourceXMLFilePath()
	{
		return theSourceXMLFilePath;
	}

	/**
	 * Method to set writer object for this reader.
	 * This object is used to write the current XML record in 'flattened'
	 * format.
	 *
	 * @param 	theTextOutputDataWriter 	Flat data writer.
	 *
	 * @see TextOutputDataWriter
	 */
	public void setTextOutputDataWriter(TextOutputDataWriter theTextOutputDataWriter)
	{
		this.theTextOutputDataWriter = theTextOutputDataWriter;
	}

	/**
	 * Method to get writer object for this reader.
	 * This object is used to write the current XML record in 'flattened'
	 * format.
	 *
	 * @return 	<code>TextOutputDataWriter</code> object.
	 *
	 * @see TextOutputDataWriter
	 */
	public TextOutputDataWriter getTextOutputDataWriter()
	{
		return theTextOutputDataWriter;
	}

	/**
	 * Method to get the XML schema map for this reader.
	 *
	 * @return 	<code>HashMap</code> XML schema map.
	 *
	 */
	public HashMap getXMLSchemaMap()
	{
		return theXMLSchemaMap;
	}

	/**
	 * Method to get record schema for this reader.
	 *
	 * @return 	<code>TextSchemaRecord</code> object
	 *
	 * @see TextSchemaRecord
	 */
	public TextSchemaRecord getTextSchemaRecord()
	{
		return theTextSchemaRecord;
	}

	/**
	 * Method to set record schema for this reader.
	 *
	 * @param 	theTextSchemaRecord 	Text schema record.
	 *
	 * @see TextSchemaRecord
	 */
	public void setTextSchemaRecord(TextSchemaRecord theTextSchemaRecord)
	{
		this.theTextSchemaRecord = theTextSchemaRecord;
	}

}
