package com.ibm.wca.transformer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
* This class reads a Delete input data file using the information provided by
* the TextSchemaRecord object that defines a specific BaseElement such as a
* WebPage, Content or Site. The TextSchemaRecord object also defines the
* format that the TextSchemaRecord object uses for the related data and is
* obtained from a TextSchema object which is parsed out of the a xsd file.
**/
public class DeleteInputDataReader implements InputDataReaderInterface
{

   //*****************************************************************************
   //                          Class Member Variables
   //*****************************************************************************

   /**
   * Stores the name of the file to open for reading.
   **/
   private String          theSourceFilePath;

   /**
   * Stores mapping information that describes the fields and other needed information
   * for retrieving the data.
   **/
   private TextSchema      theTextSchema;

   /**
   * Used to access data in the input data source.
   **/
   private FileInputStream   theInputStream;

   /**
   * The charset name the data is read in; empty means the platform default.
   **/
   private String           theEncoding;

   /**
   * The code that represents the column delimiter.
   **/
   private String           theColumnDelimiter;

   /**
   * The code that represents the row delimiter or end-of-line.
   **/
   private String           theRowDelimiter;

   /**
   * The code that represents the record seperator.
   **/
   private String           theRecordSeperator;

  //*****************************************************************************
   //                          Class Constructors
   //*****************************************************************************

   /**
   * Creates a DeleteInputDataReader object.
   * @param sourceFilePath The name of the data source file.
   * @param dataSchemaRecord The schema record that defines the mapping needed
   *        to retrieve data from the data source file.
   **/
   public DeleteInputDataReader (String            sourceFilePath,
                                  TextSchemaRecord  dataSchemaRecord,
                                  String            encoding)
   {
      // The column delimiter and separators are fixed here and never taken from the schema. CR and
      // LF each count as a separator on their own.
      theColumnDelimiter   = ",";
      theRowDelimiter      = "\r\n";
      theRecordSeperator   = "\r\n";

      //set member variables with constructor parameters
      setSourceFilePath(sourceFilePath);
      // This call has no effect in this class. Records are matched through the TextSchema, which
      // must be set with setTextSchema before the first record is read.
      setTextSchemaRecord(dataSchemaRecord);
      theEncoding = encoding;

      //open input data source
      openDataReader();

   }// end of method

   //*****************************************************************************
   //                          Class Utility Methods
   //*****************************************************************************

   public void finalize()
   {
      // Runs only when the reader is garbage collected; call closeDataReader to release the file
      // sooner.
      closeDataReader();
   }

   /**
   * Opens a data file for reading.
   **/
   public void openDataReader()
   {
      // An open failure is reported, not thrown, and theInputStream stays null.
      try
      {
         theInputStream = new FileInputStream(getSourceFilePath());
      }
      catch (IOException e)
      {
         //create text transformer event for error notification
         TextTransformerEvent evnt = new TextTransformerEvent(this, e);

         //notify error listeners that exception occurred
         Transform.getErrorListener().notifyActionListeners(evnt);
    }
   }

   /**
   * Closes the data file opened for reading.
   **/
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
         //create text transformer event for error notification
         TextTransformerEvent evnt = new TextTransformerEvent(this, e);

         //notify error listeners that exception occurred
         Transform.getErrorListener().notifyActionListeners(evnt);
      }

   }// end of method

   /**
   * Delete files carry no header, so this method skips over no data and
   * returns immediately.
   **/
   public void skipHeader()
   {
   }// end of method

   /**
    * Reads raw bytes one at a time up to a CR or LF and decodes them in the given encoding. There
    * is no quoting: every CR or LF ends the line.
    */
   public StringBuffer getNextLine()
   {
      StringBuffer textData = new StringBuffer();
      int charCode;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();

      // a source that could not be opened (already reported) reads as empty
      if (theInputStream == null)
         return null;

      try
      {
         //determine if character is a record seperator (i.e. carriage return or line feed)
         while ((charCode = theInputStream.read()) != -1)
         {
            // The first separator ends the line, and skipRecordSeperator consumes the rest of the
            // run, such as the LF of a CR/LF pair.
            if (theRecordSeperator.indexOf(charCode)>=0)
            {
               skipRecordSeperator();
               break;
            }

            //append the character to the line
            bytes.write(charCode);
         }
         textData.append("".equals(theEncoding) ? bytes.toString() : bytes.toString(theEncoding));
         // A line that starts with a separator comes back as an empty buffer, not null. Null means
         // the end of file was reached with nothing read.
         if (charCode == -1 && textData.length() == 0)
         {
            return null;
         }
      }
      catch (IOException e)
      {
         //create text transformer event for error notification
         TextTransformerEvent evnt = new TextTransformerEvent(this, e);

         //notify error listeners that exception occurred
         Transform.getErrorListener().notifyActionListeners(evnt);
      }
      return textData;
   }

   /**
    * Called right after a separator has been read. The loop reads on until end of file or the
    * first byte that is neither CR nor LF.
    */
   public void skipRecordSeperator()
   {
      int charCode;

      try
      {
         //read past any further record seperator characters
         while ((charCode = theInputStream.read()) != -1)
         {
            if (theRecordSeperator.indexOf(charCode)<0)
            {
               //skip back one character leaving the first character after the record seperator
               theInputStream.skip(-1);
               break;
            }
         }
      }
      catch (IOException e)
      {
         //create text transformer event for error notification
         TextTransformerEvent evnt = new TextTransformerEvent(this, e);

         //notify error listeners that exception occurred
         Transform.getErrorListener().notifyActionListeners(evnt);
      }

   }

   /**
   * Returns a complete record of data from the input data source. A 'record'
   * is defined by the mapping information that is contained in the schema record
   * object provided to this reader. The mapping information describes the
   * data source file in terms of a heirarchical object. A 'record' is
   * the part of the data file that contains all the fields of data that
   * make up one of the objects described by the schema record.
   * @return Returns a TextDataRecord object that contains all the data values.
   **/
   public TextDataRecord getNextRecord()
   {
      StringBuffer  textData = null;

      //retrieve data for current record
      textData = getNextLine();
      // Blank lines are not filtered here. End of file yields null because createTextDataRecord
      // returns null for a null buffer.
      return  createTextDataRecord (textData);

   }// end of method

   /**
   * Converts the StringBuffer object textData into a TextDataRecord object.  This method
   * determines the specific element schema to use based upon the value of the first token
   * in the textData.  It then proceeds to fill in the rest of the TextDataRecord object
   * with the tokens that follow in textData.
   * @return Returns a TextDataRecord object that contains all the field values, or
   *         null if textData is null.
   **/
   public TextDataRecord createTextDataRecord (StringBuffer textData)
   {
      TextDataRecord dataRecord;
      String             dataValue;
      String             currElementName;
      InputDataTokenizer     dataElementTokenizer;
      int                valueCounter;

      if (textData==null) {
          return null;
      }

      //create text data line from array of character bytes
      currElementName = new String(textData);

      //create new data record object
      dataRecord = new TextDataRecord();

      //Get data value tokenizer for current line of data values
      dataElementTokenizer = new InputDataTokenizer(currElementName,
                                                     theColumnDelimiter,
                                                     "");

      //read in element type value
      if (dataElementTokenizer.hasMoreTokens())
      {
         //get the value from the input stream for the current column
         dataValue = dataElementTokenizer.nextToken();

         //strip a leading '#' from the element name
         if (dataValue.length() > 0 && dataValue.charAt(0) == '#')
            currElementName = dataValue.substring(1);
         else
            currElementName = dataValue;

         //use the element name only if the schema knows it
         if (findElementSchema(currElementName))
         {
            // The first token always names the element and is never added as a field. An unknown
            // name leaves the element name unset, while the following tokens are still added. For
            // "#WebPage,1,x" with WebPage in the schema, the record is named WebPage and holds the
            // fields "1" and "x".
            dataRecord.setElementName(currElementName);
         }
      }

      //set initial value counter
      valueCounter  = 0;

      //get column values and populate the field list
      while (dataElementTokenizer.hasMoreTokens())
      {
         //increment the counter
         valueCounter++;

         //get the value from the input stream for the current column
         dataValue = dataElementTokenizer.nextToken();

         //test for case when there is no data at end of line
         if (dataValue == null)
            break;

         //initialize field list position value for data value
         dataRecord.addFieldValue(dataValue);

      }// end of while

      return dataRecord;

   }// end of method

   /**
   * Determines whether the TextSchema holds a schema record for the given
   * element name.
   *
   * @param elementName  String value representing the name of the element to associate with data.
   *
   * @return Returns true if an element schema named 'elementName' was found
   *         or false if it was not found in the given TextSchema object.
   **/
   public boolean findElementSchema (String elementName)
   {
      // theTextSchema is null until setTextSchema is called, and this lookup throws a
      // NullPointerException before then.
      if (theTextSchema.getSchemaRecord(elementName) == null) {
           return false;
      } else {
         return true;
      }
   }

   //*****************************************************************************
   //                            Class Getters / Setters
   //*****************************************************************************

   /**
   * @return Returns the name of the data source file.
   **/
   public String getSourceFilePath()
   {
      return theSourceFilePath;
   }

   /**
   * Sets the name of the data source file for the input data reader.
   * @param sourceFilePath The data source file name.
   **/
   public void setSourceFilePath(String sourceFilePath)
   {
      theSourceFilePath = sourceFilePath;
   }

  /**
    * This reader keeps no single TextSchemaRecord.
    * @return Always returns null.
    */
   public TextSchemaRecord getTextSchemaRecord ()
   {
      return null;
   }

  /**
    * This reader keeps no single TextSchemaRecord, so the given record is ignored.
    * @return void
    */
   public void setTextSchemaRecord (TextSchemaRecord newTextSchemaRecord)
   {
   }

   /**
   * This method sets the TextSchema and is used to retrieve the appropriate
   * TextSchemaRecord to process.
   */
   public void setTextSchema (TextSchema newTextSchema)
   {
      theTextSchema = newTextSchema;
   }

   /**
   * This method returns the TextSchema.
   *
   * @return  Returns TextSchema object that defines the Delete file structure.
   **/
   public TextSchema getTextSchema()
   {
      return theTextSchema;
   }

}// end of class
