package com.ibm.wca.transformer;

import com.ibm.wca.common.util.UnicodeWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Represents the output data file specified by the user.  Provides
 * methods to write records to the target file in a given format.
 *
 */
public class OutputDataWriter 
{
  // Data attributes
  private UnicodeWriter theOutputWriter;
  private String theTargetFilePath;
  private int theOutputMode;
  private TextSchemaRecord theTextSchemaRecord;
  private String theElementName;

  // Constants
  private static final String theRootElementName = "RootElement";
  /**
   * Append mode searches backwards for this exact text, and its length (14 characters) sets how
   * many characters are compared at each position.
   */
  private static final String theRootElementEnd = "</" + theRootElementName + ">";

  private boolean theUTFOutput = true;
  private String theNewLine = System.getProperty("line.separator");
  private boolean theOutputEmptyField = true;
  /**
   * Constructor for the OutputDataWriter class.
   * @param aTargetFilePath takes a path and filename
   *
   */
  public OutputDataWriter(String aTargetFilePath, String anOutputMode)
  throws Exception
  {
    // The path and the mode must be set before openDataWriter, which reads both. An unknown mode
    // throws here, before any file is opened.
    setTargetFilePath(aTargetFilePath);
    setOutputMode(anOutputMode);
    openDataWriter();
  }

  /**
   * @see java.lang.Object#finalize()
   *
   */
  public void finalize()
  {
  }

  /**
   * Opens a new file where data records will be written.
   *
   */
  public void openDataWriter()
  {
    theOutputWriter = new UnicodeWriter();
    theOutputWriter.openWriter(getTargetFilePath(), "");
	// Create mode truncates the file and starts a new document. Append mode keeps the content and
	// positions inside the existing root element.
	if (isCreate())
	  { 
		try
		  {
			// Wipe out previous content
			theOutputWriter.getOutputWriter().setLength(0);
			// The header comes before the root start tag so the file begins as an XML document.
			// closeDataWriter later writes the matching end tag.
			theOutputWriter.writeXMLHeader();
			writeRootElementStart();
		}
		catch(IOException e)
		  {
			// An I/O failure is only printed, and the writer stays open.
			e.printStackTrace();
		  }
	  }
	else
	  {
		// Append mode, seek the position to </RootElement>
		seekToRootElementEnd();
	  }
  }
  
  /**
   * Positions the writer at the start of the last "</RootElement>" so that new records overwrite
   * it and closeDataWriter writes it again. It returns without a match when the file is shorter
   * than the tag or the scan reaches position 0.
   */
  private void seekToRootElementEnd()
  {
	try
	  {
		long fileLen = theOutputWriter.getOutputWriter().length();				
		// Start at end of file, so a file too short to hold the tag is written to at its end.
		theOutputWriter.getOutputWriter().seek(fileLen);

		long rootLen = theRootElementEnd.length();
		if (fileLen < rootLen)
		  {
			// File is smaller than the </RootElement>
			return;
		  }
		
		StringBuffer buffer = new StringBuffer();
		// For a 100-character file the first candidate is position 86, then 85, 84 and so on
		// towards the start.
		long seekPos = fileLen - rootLen;
		boolean foundRootEnd = false;
		while (! foundRootEnd)
		  {
			if (seekPos <=0)
			  {
				theOutputWriter.getOutputWriter().seek(fileLen);
				return;
			  }
			theOutputWriter.getOutputWriter().seek(seekPos);
			// Each value read is appended as one char, so the comparison matches the tag only
			// where it is stored one byte per character.
			for (long charsToBeRead=rootLen; charsToBeRead > 0; charsToBeRead--)
			  {
				int ch = theOutputWriter.getOutputWriter().read();
				// A short read leaves the buffer shorter than the tag, so it cannot match and the
				// scan moves one position back.
				if (ch == -1)
				  {
					// Something wrong
					break;
				  }
				buffer.append((char)ch);
			  }
			String bufferString = new String(buffer);
			if (theRootElementEnd.equals(bufferString))
			  {
				// Found the </RootElement>
				theOutputWriter.getOutputWriter().seek(seekPos);
				foundRootEnd = true;
			  }
			else
			  {
				// Not yet, try next location
				seekPos--;
				// A fresh buffer per candidate stops characters from earlier positions building
				// up.
				buffer = new StringBuffer();
			  }
		  }
	  }
	catch(IOException e)
	  {
		// Something wrong
		System.out.println(e.getMessage());
	  }
  }
  
  /**
   * Closes the file where the data records will be written.
   *
   */
  public void closeDataWriter()
  {
    // The closing tag must be written before the file is closed. In append mode this restores the
    // tag that the seek positioned over.
    writeRootElementEnd();
    theOutputWriter.closeWriter();
  }
  
  /**
   * Writes the XML header.
   *
   */
  public void writeXMLHeader()
  {
    theOutputWriter.writeXMLHeader(); 
  }
  
  /**
   * Writes the root element to the output file.
   *
   */
  public void writeRootElementStart()
  {
    // Produces "<RootElement>" followed by the platform line separator.
    String startElement = new StringBuffer("<").toString();
    String intermediateElement = new StringBuffer(">").toString();
    theOutputWriter.write(startElement);
    theOutputWriter.write(theRootElementName);
    theOutputWriter.write(intermediateElement);
    theOutputWriter.write(theNewLine);
  }
  
  /**
   * Writes the root elements end to the output file.
   *
   */
  public void writeRootElementEnd()
  {
    String endElement = new StringBuffer("</").toString();
    String intermediateElement = new StringBuffer(">").toString();
    theOutputWriter.write(endElement);
    theOutputWriter.write(theRootElementName);
    theOutputWriter.write(intermediateElement);
    theOutputWriter.write(theNewLine);
  }

  /**
   * Normalizes and represents as an attribute content character string
   * entered as literal markup.
   * @param aValue String to be normalized.
   *
   */
  protected String normalize(String aValue)
  {
    // Escapes a value for use inside a double-quoted attribute. For example, a<b"c plus a newline
    // becomes a&lt;b&quot;c&#10;. A null value gives an empty string.
    StringBuffer str = new StringBuffer();
  
    int len = (aValue != null) ? aValue.length() : 0;
    for (int i = 0; i < len; i++) {
      char ch = aValue.charAt(i);
      switch (ch) {
        case '<': {
          str.append("&lt;");
          break;
        }
        case '>': {
          str.append("&gt;");
          break;
        }
        case '&': {
          str.append("&amp;");
          break;
        }
        case '"': {
          str.append("&quot;");
          break;
        }
        case '\r':
        // CR and LF are written as character references because XML parsers turn literal line
        // breaks in attribute values into spaces.
        case '\n': {
            str.append("&#");
            str.append(Integer.toString(ch));
            str.append(';');
            break;
        }
        default: {
          str.append(ch);
        }
      }
    }

    return (str.toString());

  }
  
  /**
   * Writes the output record to the target data file.
   *
   */
  public void write(TextDataRecord aDataRecord)
  {
    // Each record is written as "<name", then one indented name="value" line per field, then "/>",
    // with every part on its own line.
    String startElement = new StringBuffer("<").toString();
    String endElement = new StringBuffer("/>").toString();
    String tab = new StringBuffer("   ").toString();
    theOutputWriter.write(startElement);
    // Write the element name.
    theOutputWriter.write(aDataRecord.getElementName());    
    theOutputWriter.write(theNewLine);

    // Write the attributes and their values for the given data record.
    Vector dataVector = aDataRecord.getFieldValueVector();
    // Map keys are 1-based positions stored as strings, so vector index 0 looks up key "1".
    HashMap positionVsFieldMap = getTextSchemaRecord().getPositionVsFieldnameMap();

    for (int i=0; i < dataVector.size(); i++)
      {
	String attrValue = (String)dataVector.elementAt(i);
	String attrName = (String)positionVsFieldMap.get(String.valueOf(i+1));
	if (attrName == null)
	  {
	    // Possible mismatch between Xml schema and text schema.
	    continue;
	  }
	// If theOutputEmptyField is set to false, output only non-empty fields.
	if (getOutputEmptyField() || (attrValue.length()>0) )
	  {
	    theOutputWriter.write(tab);
	    theOutputWriter.write(attrName);
	    theOutputWriter.write("=");
	    theOutputWriter.write("\"");
	    String normalizedValueString = normalize(attrValue);
	    theOutputWriter.write(normalizedValueString);
	    theOutputWriter.write("\"");
	    theOutputWriter.write(theNewLine);
	  }
      }
    theOutputWriter.write(endElement);
    theOutputWriter.write(theNewLine);
  }

  /**
   * Returns the target file path.
   */
  public String getTargetFilePath()
  {
    return theTargetFilePath;
  }

  /**
   * Sets the target file path.
   * @param aPath takes in a path and filename.
   *
   */
  public void setTargetFilePath(String aPath)
  {
    theTargetFilePath = aPath;
  }

  /**
   * Returns true if output should be written in create mode. 
   * Otherwise, the output is written in append mode.
   *
   */
  public boolean isCreate()
    {
      // 1 is create mode
      if (theOutputMode == 1)
	{
	  // Only mode 1, set from CREATE, counts as create. Mode 0 is append.
	  return true;
	}
      else
	{
	  return false;
	}
    }
  
  /**
   * Returns the output mode of this writer (create or append).
   *
   */
  public int getOutputMode()
  {
    return theOutputMode;
  }
  
  /**
   * Sets the output mode.
   * @param anOutputMode takes in CREATE or APPEND.
   *
   * @exception Throws an exception if output mode is not CREATE or APPEND.
   */
  public void setOutputMode(String anOutputMode)
  throws Exception
  {
  	// The match is case-insensitive, so "create" and "Append" are both accepted.
  	String mode = anOutputMode.toUpperCase();
  	String createString = "CREATE";
  	String appendString = "APPEND";
    if (mode.equalsIgnoreCase(createString) )
	{
	  // Create mode
	  theOutputMode = 1;
	}
    else if (mode.equalsIgnoreCase(appendString) )
      {
	// Append mode
	theOutputMode = 0;
      }
    else
	{
	  // The message is the resource text followed by the rejected mode as given. Listeners are
	  // notified before the exception is thrown.
	  String outputModeError = new StringBuffer(Resource.getString("OutputModeError")).append(anOutputMode).toString();
	  TextTransformerEvent evt = new TextTransformerEvent(this, outputModeError);
	  Transform.getErrorListener().notifyActionListeners(evt); 
	  throw new Exception(outputModeError);
	}
  }
  
  /**
   * Returns the element name. The element name is the name that 
   * will be included in the output file.
   *
   */
  private String getElementName()
  {
    return theElementName;
  }
  
  /**
   * Sets the element name. The element name is the name that 
   * will be included in the output file.
   * @param anElementName takes in an element name detailing the
   * element name that will be used in the output file.
   *
   */
  private void setElementName(String anElementName)
  {
    theElementName = anElementName;
  }
  
  /**
   * Returns the TextSchemaRecord for the data records in
   * this output file.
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
   *
   */
  public void setTextSchemaRecord(TextSchemaRecord aTextSchemaRecord)
  {
    theTextSchemaRecord = aTextSchemaRecord;
  }
  
  /**
   * Indicate whether to output empty field values in output records
   *
   */ 
  public void setOutputEmptyField(boolean anOutputEmptyField) 
  { 
	  theOutputEmptyField = anOutputEmptyField; 
  }
  
  /**
   * Get the flag for outputting empty field or not
   *
   */ 
  public boolean getOutputEmptyField()
  {
	  return theOutputEmptyField; 
  }
  
}
