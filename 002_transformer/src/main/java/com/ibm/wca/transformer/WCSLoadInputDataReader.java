package com.ibm.wca.transformer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reader class to read the incoming data file based on Text Schema.
 * 
 */
public class WCSLoadInputDataReader implements InputDataReaderInterface
{

	// instance variables
	//======================================================================
	private TextSchema theTextSchema;
	private String theSourceFilePath;
	private FileInputStream theInputStream;
	private String theEncoding;

	/**
	 * Defaults: fields split on ";", and a record ends at CR or LF. A #COLUMNDELIMITER line
	 * changes the field delimiter for all records read after it.
	 */
	private String theColumnDelimiter = ";";
	private String theRowDelimiter = "\r\n";
	private String theParentSeperator = "@";
	private String theRecordSeperator = "\r\n";

	// constructors
	//======================================================================

	/**
	 * Constructor for Data Reader re-using data record
	 */
	public WCSLoadInputDataReader(String aSourceFilePath, TextSchemaRecord aTextSchemaRecord, String theEncoding)
	{
		// The record argument is not kept. setTextSchema must be called before records are
		// created, because findElementSchema reads the schema.
		super();

		// Initialise Instance data
		setSourceFilePath(aSourceFilePath);
		setTextSchemaRecord(aTextSchemaRecord);
		this.theEncoding = theEncoding;

		// open file for reading
		openDataReader();

	}

	// finalize
	//======================================================================
	public void finalize()
	{
		// close file 
		closeDataReader();
	}

	// implementation methods
	//======================================================================
	/**
	 * Open the data reader on the source file.
	 */
	public void openDataReader()
	{
		try
		{
			theInputStream = new FileInputStream(getSourceFilePath());
		}
		catch (IOException e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}

	}

	/**
	 * Close the data reader.
	 */
	public void closeDataReader()
	{
		// a source that could not be opened (already reported) has nothing to close
		if (theInputStream == null)
			return;
		try
		{
			theInputStream.close();
		}
		catch (IOException e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}

	}

	/**
	 * Skip Header information in the data file.
	 */
	public void skipHeader()
	{
		// No headers for WCS
	}

	/**
	 * Get the line of the data.
	 * Scan till Record Seperator or EOF
	 */
	public StringBuffer getNextLine()
	{

		// Bytes are read one at a time and the line is decoded in the manifest encoding; an empty
		// encoding means the platform default, as for CSV.
		StringBuffer line = new StringBuffer();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// a source that could not be opened (already reported) reads as empty
		if (theInputStream == null)
		{
			return null;
		}
		try
		{
			int charData; 
			while ((charData = theInputStream.read()) != -1)
			{
				// indexOf matches any single character of the separator, so either CR or LF ends a
				// line. Runs of separators are then consumed, so blank lines yield no empty
				// records.
				if (theRecordSeperator.indexOf(charData) >= 0)
				{
					// skip all opening record seperators
					skipRecordSeperator();
					break;
				}
				else
				{	
					bytes.write(charData);
				}
			}
			line.append("".equals(theEncoding) ? bytes.toString() : bytes.toString(theEncoding));
			
			// Null only when end of file is reached with nothing collected. A last line with no
			// trailing separator is still returned.
			if (charData == -1 && line.length() == 0)
			{
				// EOF
				return null;
			} 
	
		}
		catch (IOException e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}

		return line;
	}

	/**
	 * Skip consecutive record seperator characters.
	 * Scan till Record data
	 */
	public void skipRecordSeperator() 
	{

		try
		{
			int charData; 
			// Consumes consecutive CR and LF bytes up to the first data byte.
			while ((charData = theInputStream.read()) != -1)
			{
				if (theRecordSeperator.indexOf(charData) < 0)
				{	
					// pull back to prev position
					theInputStream.skip(-1);
					break;
				}
			}
			
		}
		catch (IOException e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}

	}

	
	/**
	 * Get the next record based on the delimters defined in the schema.
	 * Get the line of the data till defined record seperator 
	 * Lines holding commands are processed and skipped.
	 */	
	public TextDataRecord getNextRecord()
	{
		boolean isCommand = true;
		StringBuffer line = null;

		// Command lines are consumed and reading continues, so callers only receive data records,
		// or null at end of file.
		while (isCommand)
		{
			line = getNextLine();
			
			// Null from getNextLine() implies EOF.
			if (line == null)
			{
				// Data file processing is complete
				return null;
			}
			isCommand = processForCommand(line);
		}

		return createTextDataRecord(line);
	}
	
	

	/**
	 * Create the Data Record based on its schema and field delimiters.
	 * All the fields will be added to the Data Record object. 
	 */
	public TextDataRecord createTextDataRecord(StringBuffer aBuffer)
	{
		if (aBuffer == null)
		{
			return null;
		}
		String dataString = new String(aBuffer);
		TextDataRecord dataRecord = new TextDataRecord();
		
		InputDataTokenizer dataTokenizer = new InputDataTokenizer(dataString, theColumnDelimiter, "");
		
		int tokenCount = 0;
		if (dataTokenizer.hasMoreTokens())
		{
			
			/* Element name check */
			String elementNameToken = dataTokenizer.nextToken();
			String elementName = null;
			// strip a leading '#'
			if (elementNameToken.length() > 0 && elementNameToken.charAt(0) == '#')
			{
				elementName = elementNameToken.substring(1);
			}
			else
			{
				elementName = elementNameToken;
			}
			if (findElementSchema(elementName))
			{
				dataRecord.setElementName(elementName);
			}
		}
		
		// Remaining record info's
		String tok;
		// Every remaining token becomes a field value, in the order read.
		while (dataTokenizer.hasMoreTokens())
		{
			tokenCount++;
			tok = dataTokenizer.nextToken();
			
			if (tok == null)
			{
				break;
			}

			dataRecord.addFieldValue(tok);
		}
		return dataRecord;
	}
	

	/**
	 * Process the line for finding any commands that might affect SC processing
	 * Once the command is processed they will be eliminated out of the transaction.
	 * 
	 */
	public boolean processForCommand(StringBuffer aBuffer)
	{
		// Commands are recognised by prefix alone. A recognised line counts as a command even when
		// its value is ignored.
		String bufferString = new String(aBuffer);
		
		boolean returnValue = true;

		// field delimiter enhancement
		if (bufferString.startsWith("#COLUMNDELIMITER"))
		{
			//set new delimiters for the next set of records
			String commandValue = bufferString.substring("#COLUMNDELIMITER".length());
			
			// the delimiter follows a one-character separator
			if (commandValue.length() > 1)
			{
				char newColDelimiter = commandValue.charAt(1);

				// e.g. "#COLUMNDELIMITER=|" leaves "=|", giving "|". Only a single character is kept.
				theColumnDelimiter = String.valueOf(newColDelimiter);
			}
		}

		//Row Delimeter
		else if (bufferString.startsWith("#ROWDELIMITER"))
		{
			// accepted, but the row delimiter is not changed
			String commandValue = bufferString.substring("#ROWDELIMITER".length());
		}

		// Parent Seperator
		else if (bufferString.startsWith("#PARENTSEPERATOR"))
		{
			// accepted, but the parent seperator is not changed
		}
		else
		{
			// no command found
			returnValue = false;
		}

		return returnValue;

	}

	/**
	 * find the Element name in the schema to check if the element is valid
	 * 
	 */
	public boolean findElementSchema(String anElementName)
	{
		// True only when the schema holds a record for the name. theTextSchema must already be
		// set.
		TextSchemaRecord schemaRecord = null;
		schemaRecord = theTextSchema.getSchemaRecord(anElementName);
		if (schemaRecord == null)
		{
			return false;
		}
		return true;
	}

	// accessor methods
	//======================================================================

	/**
	 * Gets the filePath.
	 * @return Returns a String
	 */
	public String getSourceFilePath()
	{
		return theSourceFilePath;
	}

	/**
	 * Sets the filePath.
	 * @param aPath The filePath to set
	 */
	public void setSourceFilePath(String aPath)
	{
		theSourceFilePath = aPath;
	}

	/**
	 * Sets the TextSchema.
	 * @param aTextSchema The Schema to set
	 */
	public void setTextSchema(TextSchema aTextSchema)
	{
		theTextSchema = aTextSchema;
	}

	/**
	 * Return the associated Text Schema.
	 * @return TextSchema schema
	 */
	public TextSchema getTextSchema()
	{
		return theTextSchema;
	}

	/**
	 * Not supported by this reader; always returns null.
	 * @return TextSchemaRecord schemaRecord
	 */
	public TextSchemaRecord getTextSchemaRecord()
	{
		return null;
	}

	/**
	 * Not used by this reader.
	 */
	public void setTextSchemaRecord(TextSchemaRecord aTextSchemaRecord)
	{
	}

}
