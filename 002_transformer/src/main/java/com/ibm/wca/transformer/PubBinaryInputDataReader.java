package com.ibm.wca.transformer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads records in which every field is a two-byte little-endian length followed by that many
 * bytes. The number of fields per record comes from the schema record.
 */
public class PubBinaryInputDataReader implements InputDataReaderInterface
{
  // Data attributes
  private String thePath;
  private TextSchemaRecord theTextSchemaRecord;
  private FileInputStream theInputStream;

  /**
   * Constructor.
   * @param aPath represents the path of the file in which 
   * data records are stored.
   * @param aTextSchemaRecord represents format of the data.
   * 
   */
  public PubBinaryInputDataReader(String aPath, TextSchemaRecord aTextSchemaRecord)
  {
    setSourceFilePath(aPath);
    setTextSchemaRecord(aTextSchemaRecord);
    // The stream is opened at construction. If opening fails, the error goes to the error listener
    // and the stream stays null.
    openDataReader();
  }

  /**
   * @see java.lang.Object#finalize()
   * 
   */
  public void finalize()
  {
  	// Closes the stream when the object is collected.
  	closeDataReader();
  }

  /**
   * Opens the data file for reading.
   *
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
   * Closes the data file.
   *
   */
  public void closeDataReader()
  {
    // a source that could not be opened (already reported) has nothing to close
    if (theInputStream == null)
      {
        return;
      }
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
   * Skip the header lines.
   * 
   */
  public void skipHeader()
  {
	// The header is read as one record with the same field count and length-prefixed layout, and
	// its data is discarded.
	if (theTextSchemaRecord.isHeaderIncluded())
	  {
		int fieldCount = theTextSchemaRecord.getFieldCount(); 	
		boolean isReadingFirstLine = true; 
		
		// Skip header fields
		for (int fieldIndex=1; fieldIndex <= fieldCount; fieldIndex++)
		  {
			int fieldLength = readFieldLength();
			if (fieldLength >= 0)
			  {
				// Skip the data
			    readFieldData(fieldLength);
			  }
		  }
	  }
	// Return if no header
  }
  
  /**
   * Reads the data length for one column.
   * 
   */
  public int readFieldLength()
  {
  	// -1 means end of file or a read error. Otherwise the result lies in 0..65535.
  	int fieldLength = -1;
  	// a source that could not be opened (already reported) reads as empty
  	if (theInputStream == null)
  	  {
  		return fieldLength;
  	  }
  		
	try
	  {
		int byte1 = theInputStream.read();
		int byte2 = theInputStream.read();
		if ((byte1 == -1) || (byte2 == -1) )
		  {
			// An error reading bytes, or reach EOF
			return fieldLength;
		  }

		// It is little endian
		// Convert the two bytes into an integer
		fieldLength = (byte2 << 8) + byte1;
	  }
	catch (IOException e)
	  {
	  	TextTransformerEvent evt = new TextTransformerEvent(this, e);
	  	Transform.getErrorListener().notifyActionListeners(evt);
	  }
	return fieldLength;
  }
  
  /**
   * Read the field data and return it as a StringBuffer.
   * Assumes the data length has been consumed.
   *
   */
  public StringBuffer readFieldData(int aFieldLength)
  {
  	String data;
    // A zero length reads nothing and yields an empty buffer.
    if (aFieldLength > 0)
      {
		// Read the data
		byte[] fieldData = new byte[aFieldLength];
		try
		  {
		  	// Keep reading until aFieldLength bytes are in; end of file before that yields null
		  	int total = 0;
		  	while (total < aFieldLength)
		  	  {
		  		int count = theInputStream.read(fieldData, total, aFieldLength - total);
		  		if (count == -1)
		  		  {
		  			return null;
		  		  }
		  		total += count;
		  	  }
		  }
		catch (IOException e)
		  {
	  	    TextTransformerEvent evt = new TextTransformerEvent(this, e);
	  	    Transform.getErrorListener().notifyActionListeners(evt);
	  	    return null;
		  }
  		// The bytes are decoded with the platform default charset.
  		data = new String(fieldData);
  		return new StringBuffer(data);
	  }
	else
	  {
	  	return new StringBuffer();
	  }
  }
	
  /**
   * Retrieves the next record in the data file.
   *
   */
  public TextDataRecord getNextRecord()
  {
    TextDataRecord textData  = new TextDataRecord();
    textData.setElementName(theTextSchemaRecord.getElementName());
	
	int fieldCount = theTextSchemaRecord.getFieldCount();	
	
	// Assume it is VLL format, read the data length, and the data.
	for (int fieldIndex=1; fieldIndex <= fieldCount; fieldIndex++)
	  {
		int fieldLength = readFieldLength();
		// A negative length ends reading. Both a clean end of file and a record cut off partway
		// return null, and the fields already read are dropped.
		if (fieldLength < 0)
		  {
			// Failure or reach EOF
			return null;
		  }
		StringBuffer dataReadFromFile = readFieldData(fieldLength); 
		
		if (dataReadFromFile == null)
		  {
	       return null;
	     }
	    String fieldData = new String(dataReadFromFile);
	    textData.addFieldValue(fieldData);
	  }
    
    return textData;
  }

  /**
   * Returns the file path.
   *
   */
  public String getSourceFilePath()
  {
    return thePath;
  }
  
  /**
   * Sets the file path.
   * @param aPath represents the filepath to be set.
   *
   */
  public void setSourceFilePath(String aPath)
  {
    thePath = aPath;
  }

  public void setTextSchema(TextSchema aTextSchema)
  {
  }
  
  /**
   * Returns the TextSchemaRecord for the data file.
   *
   */
  public TextSchemaRecord getTextSchemaRecord()
  {
    return theTextSchemaRecord;
  }
  
  /**
   * Sets the schema record.
   * @param aTextSchemaRecord takes in a TextSchemaRecord detailing
   * formatting (length of text fields) of data in this file.
   */
  public void setTextSchemaRecord(TextSchemaRecord aTextSchemaRecord)
  {
    theTextSchemaRecord = aTextSchemaRecord;
  }
}
