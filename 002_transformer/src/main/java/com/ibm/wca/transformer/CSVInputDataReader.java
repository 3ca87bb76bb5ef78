package com.ibm.wca.transformer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * CSV Input Data Reader class
 *
 * @see com.ibm.wca.transformer.InputDataReaderInterface
 */

public class CSVInputDataReader implements InputDataReaderInterface
{
	private String            theSourceFilePath;
	private TextSchemaRecord  theTextSchemaRecord;
	private BufferedReader theInputStream;
	private String            theRecordSeperator;
	private String            theFieldSeperator;
	private String            theStringDelimiter;

	/**
	 * Opens the file immediately. Open failures are reported through the error listener, not
	 * thrown.
	 */
	public CSVInputDataReader(String aSourceFilePath, TextSchemaRecord aTextSchemaRecord, String theEncoding)
	{
		setSourceFilePath(aSourceFilePath);
		// Must run before any read, because it caches the separator and delimiter strings from the
		// record.
		setTextSchemaRecord(aTextSchemaRecord);
		openDataReader(theEncoding);
	}

	public void finalize()
	{
		closeDataReader();
	}

	public void openDataReader(String theEncoding)
	{
		try
		{
			// An empty encoding means the platform default. Any other value is a charset name, and
			// an unknown name lands in the catch below.
			if (!"".equals(theEncoding))
			{
                // Read the file with the given encoding; an unknown one closes the file again
                FileInputStream aFileStream = new FileInputStream(getSourceFilePath());
                try
                {
                	theInputStream = new BufferedReader (new InputStreamReader(aFileStream,theEncoding));
                }
                catch (IOException e)
                {
                	aFileStream.close();
                	throw e;
                }
		    }
		    else
		    {
		        // Use the default File Encoding
		        theInputStream = new BufferedReader (new FileReader(getSourceFilePath()));
		    }
		}
		catch (Exception e)
    	{// Something is wrong and pass the error back to whom it may concern
        	TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
    	}
	}
	public void closeDataReader()
	{
		try
		{
			if (theInputStream != null)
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
    	StringBuffer headerLine;
    	TextDataRecord textData;
    	boolean       isReadingFirstLine;

    	// Only the first header line is parsed, to fill the schema fields. For example, with 3
    	// header lines, line 1 is parsed and lines 2 and 3 are read and dropped.
    	if (theTextSchemaRecord.isHeaderIncluded())
    	{
    	    int headerLines = theTextSchemaRecord.getNumberOfHeaderLines();

    	    // set reading the first line
    	    isReadingFirstLine = true;

    		while(headerLines > 0)
    		{
    			headerLine = getNextLine();
    			if (headerLine == null)
    				break;
    			if(isReadingFirstLine)
    			{
    				isReadingFirstLine = false;
                	textData = createTextDataRecord(headerLine);
				    theTextSchemaRecord.populateTextSchemaFields(textData);
    			}
	    		--headerLines;
    		}
    	}
    }

    public int skipRecordSeperator(int charData)
	{
    	int ch = charData;

	    try
	    {
			while(ch != -1)
			{
		        if (theRecordSeperator.indexOf(ch) < 0) //if its not a record seperator
				{
		          	break;
		      	}
		      	ch = theInputStream.read();
			}
		}
		catch (IOException e)
	    {	// Something is wrong and pass the error back to whom it may concern
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
	    }
		return(ch);
	}

	/**
	 * Each character of the separator and delimiter strings counts on its own. A separator inside
	 * delimiters is kept as data, and delimiter characters stay in the line for the tokenizer.
	 */
	public StringBuffer getNextLine()
	{
		int          charData, prevChar;
		StringBuffer line;
        boolean       isReadingString;

		line = new StringBuffer();

		try
	    {
			isReadingString = false; // we are not inside a pair of string delimiters
			prevChar = 0;
			// a source that could not be opened (already reported) reads as empty
			if (theInputStream == null)
				return(null);

			while((charData = theInputStream.read()) != -1)
			{
				// toggle on each string delimiter
				if(theStringDelimiter.indexOf(charData) >= 0) // if its a string delimiter
				{
					if(isReadingString == false)
						isReadingString = true;  // Starts a new string
					else
						isReadingString = false; // Ends this string
				}
		        if (isReadingString == false  &&
		        	theRecordSeperator.indexOf(charData) >= 0) //if its a record seperator andd we are not inside a string
		        {
		          	// Separators met before any text are skipped, so blank lines collapse. For
		          	// example, "a,b\r\n\r\nc" gives "a,b" and then "c".
		          	if (line.length() > 0)
		          	{
		          		break;
		          	}
		      	}
				else
	            {
					line.append((char)charData);
	            }
			}
			// Null only when end of input is reached with nothing read. A last record with no
			// trailing separator is still returned.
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

	public TextDataRecord getNextRecord()
	{
		StringBuffer  line;
		String        test;

		line = getNextLine();
		while (line != null)
		{
			test = new String(line);
            // A line of only whitespace is skipped.
            if (test.trim().length() > 0)
            {
    			return(createTextDataRecord(line));
    		}
    		test = null;
    		line = getNextLine();
      	}
    	return(null);
	}

	private TextDataRecord createTextDataRecord(StringBuffer aBuffer)
	{
		TextDataRecord    dataRecord;
		InputDataTokenizer dataTokenizer;
		int count;
		String tok;
		String line;

		dataRecord = new TextDataRecord();
   		// Every record from this reader takes the element name of its one schema record.
   		dataRecord.setElementName(theTextSchemaRecord.getElementName());

		line = new String(aBuffer);
		dataTokenizer = new InputDataTokenizer(line, theFieldSeperator, theStringDelimiter);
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
    }
    public TextSchemaRecord getTextSchemaRecord()
    {
    	return(theTextSchemaRecord);
    }
    /**
     * The separators are copied here, so later changes to the record are not seen unless this is
     * called again.
     */
    public void setTextSchemaRecord(TextSchemaRecord aTextSchemaRecord)
    {
    	theTextSchemaRecord = aTextSchemaRecord;
    	theRecordSeperator = theTextSchemaRecord.getRecordSeperator();
	    theFieldSeperator = theTextSchemaRecord.getFieldSeperator();
	    theStringDelimiter = theTextSchemaRecord.getStringDelimiter();
    }
}
