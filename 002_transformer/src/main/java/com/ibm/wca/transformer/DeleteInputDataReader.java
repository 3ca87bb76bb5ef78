package com.ibm.wca.transformer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Delete Input Data Reader.
 *
 * @see com.ibm.wca.transformer.InputDataReaderInterface
 */

public class DeleteInputDataReader implements InputDataReaderInterface
{
	private TextSchema      theTextSchema;
	private String          theSourceFilePath;
	private FileInputStream      theInputStream;
	private String          theEncoding;
	/**
	 * The column and record separators are fixed here and are not taken from any schema record.
	 */
	private String          theColumnDelimiter = ",";
	private String			theRowDelimiter = "\r\n";
	private String  theRecordSeperator = "\r\n";

	public DeleteInputDataReader(String aSourceFilePath, TextSchemaRecord aTextSchemaRecord, String theEncoding)
	{
		setSourceFilePath(aSourceFilePath);
		this.theEncoding = theEncoding;
		// Does nothing. The schema must come from setTextSchema() before records are read, because
		// findElementSchema() looks the element up in it.
		setTextSchemaRecord(aTextSchemaRecord);
		openDataReader();
	}

	public void finalize()
	{
		closeDataReader();
	}

	public void openDataReader()
	{
		try
		{
			theInputStream = new FileInputStream(getSourceFilePath());
		}
		catch (IOException e)
    	{	// Something is wrong and pass the error back to whom it may concern
        	TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
    	}
	}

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
		{	// Something is wrong and pass the error back to whom it may concern
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	public void skipHeader()
	{
	}

	/**
	 * Reads raw bytes up to a separator and decodes them in the manifest encoding; an empty
	 * encoding means the platform default, as for CSV.
	 */
	public StringBuffer getNextLine()
	{
		int          charData;
		StringBuffer line;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		line = new StringBuffer();
		// a source that could not be opened (already reported) reads as empty
		if (theInputStream == null)
			return(null);

		try
    	{
			while((charData = theInputStream.read()) != -1)
			{
		        if(theRecordSeperator.indexOf(charData) >= 0)
		        {
         			// Consumes the rest of the separator run, so "\r\n" and blank lines do not
         			// produce empty lines.
         			skipRecordSeperator();
		          	break;
		      	}
		      	bytes.write(charData);
			}
			line.append("".equals(theEncoding) ? bytes.toString() : bytes.toString(theEncoding));
			// Null only when end of input is reached with nothing read. A last line with no
			// separator is still returned.
			if (charData == -1 && line.length() == 0)
			{
				line = null;
			}
		}
		catch (IOException e)
    	{	// Something is wrong and pass the error back to whom it may concern
        	TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
    	}
		return(line);
	}

	public void skipRecordSeperator()
	{
		int charData;

		try
		{
			while(true)
			{
				charData = theInputStream.read();
				if(charData == -1)
				{
					break;
				}

		        if (theRecordSeperator.indexOf(charData) < 0) //if its not a record seperator
		        {
		        	theInputStream.skip(-1);
		        	break;
		        }
		    }
		}
		catch (IOException e)
	    {	// Something is wrong and pass the error back to whom it may concern
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
	    }
	}

	public TextDataRecord getNextRecord()
	{

		StringBuffer  line = null;
		line = getNextLine();
		// At end of input the null line passes through, and createTextDataRecord() returns null.
		return(createTextDataRecord(line));
	}

	public TextDataRecord createTextDataRecord(StringBuffer aBuffer)
	{
		if (aBuffer == null)
			return null;

		String            dataString;
		TextDataRecord    dataRecord;
		InputDataTokenizer dataTokenizer;
		int  count;
		String tok;
		String elementNameToken;
		String elementName;

    	dataString = new String(aBuffer);
		dataRecord = new TextDataRecord();
		// No string delimiter, so every comma splits a value.
		dataTokenizer = new InputDataTokenizer(dataString, theColumnDelimiter, "");

		// The first column names the element, and a leading '#' is removed. For example,
		// "#Order,1,2" gives element "Order" and fields "1" and "2".
		if(dataTokenizer.hasMoreTokens())
		{
			elementNameToken = dataTokenizer.nextToken();
			elementName = null;
			if(elementNameToken.length() > 0 && elementNameToken.charAt(0) == '#')
			{
				elementName = elementNameToken.substring(1);
			}
			else
			{
				elementName = elementNameToken;
			}
			// The name is set only if the schema knows the element. The remaining fields are added
			// either way.
			if(findElementSchema(elementName))
			{
				dataRecord.setElementName(elementName);
			}
		}
		count = 0;
		while(dataTokenizer.hasMoreTokens())
		{
			count++;
			tok = dataTokenizer.nextToken();
			if(tok == null)
			{
				break;
			}
			dataRecord.addFieldValue(tok);
		}
		return(dataRecord);
	}

	public boolean findElementSchema(String anElementName)
	{
		TextSchemaRecord schemaRecord;

		schemaRecord = theTextSchema.getSchemaRecord(anElementName);
		if(schemaRecord == null)
		{
			return(false);
		}
		return(true);
	}

    public String getSourceFilePath()
    {
        return(theSourceFilePath);
    }

    public void setSourceFilePath(String aPath)
    {
        theSourceFilePath = aPath;
    }

    public void setTextSchema(TextSchema aTextSchema)
    {
    	theTextSchema = aTextSchema;
    }

    public TextSchema getTextSchema()
	{
		return(theTextSchema);
	}

	public TextSchemaRecord getTextSchemaRecord()
	{
    	return(null);
    }

    public void setTextSchemaRecord(TextSchemaRecord aTextSchemaRecord)
	{
		return;
	}
}
