package com.ibm.wca.transformer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
* This class reads the input data file using the information provided by
* the TextSchemaRecord object that defines a specific BaseElement such as a
* WebPage, Content or Site. The TextSchemaRecord object also defines the
* format that the TextSchemaRecord object uses for the related data and is
* obtained from a TextSchema object which is parsed out of the a xsd file.
**/
public class CSVInputDataReader implements InputDataReaderInterface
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
   private TextSchemaRecord theTextSchemaRecord;

   /**
   * Used to access data in the input data source.
   **/
   private BufferedReader   theInputStream;

   /**
   * The code that represents the record seperator.
   **/
   private String          theRecordSeperator;

   /**
   * The code that represents the field seperator.
   **/
   private String          theFieldSeperator;

   /**
   * The code that represents the delimiter used to define a string within
   * the column data.
   **/
   private String          theStringDelimiter;

   //*****************************************************************************
   //                          Class Constructors
   //*****************************************************************************

   /**
   * Creates a CSVInputDataReader object.
   * @param sourceFilePath The name of the data source file.
   * @param dataSchemaRecord The schema record that defines the mapping needed
   *        to retrieve data from the data source file.
   * @param encoding This defines the data format encoding that the file contains.
   **/
   public CSVInputDataReader (String sourceFilePath,
                               TextSchemaRecord  dataSchemaRecord,
                               String           encoding)
   {
      //set member variables with constructor parameters
      setSourceFilePath(sourceFilePath);
      // This copies the separator and delimiter strings out of the record, so it must run before
      // any line is read. A null record throws a NullPointerException here.
      setTextSchemaRecord(dataSchemaRecord);

      //open input data source
      openDataReader(encoding);

   }// end of method

   //*****************************************************************************
   //                          Class Utility Methods
   //*****************************************************************************

   public void finalize()
   {
      // Runs only when the garbage collector reclaims the reader, so the file can stay open well
      // after the last read. Call closeDataReader directly to release it sooner.
      closeDataReader();
   }

   /**
   * Opens a data file for reading.
   * @param encoding This defines the encoding for the data source file and will be used
   *        to properly read the text characters of the supported encodings. An empty
   *        value selects the platform default encoding.
   **/
   public void openDataReader(String encoding)
   {
      // Failures are reported to the error listeners instead of being thrown, so the constructor
      // always returns. In that case theInputStream stays null, and later reads fail on it.
      try
      {
         // Only the empty string selects FileReader and the platform default encoding. A null
         // encoding takes this branch, where the named-charset constructor throws and the error is
         // reported like any other.
         if (!"".equals(encoding))
         {
            FileInputStream fileStream = new FileInputStream(getSourceFilePath());
            try
            {
               theInputStream = new BufferedReader(new InputStreamReader(fileStream, encoding));
            }
            catch (Exception readerError)
            {
               fileStream.close();
               throw readerError;
            }
         }
         else
            theInputStream = new BufferedReader(new FileReader(getSourceFilePath()));

      }
      catch (Exception e)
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
         // Closing the BufferedReader also closes the FileInputStream beneath it.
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
   * This method skips the header/column labels at the beginning of the source
   * data file which are sometimes included with CSV files. If the header existence
   * is not defined in the TextSchemaRecord schema record, then this method skips
   * over no data/returns immediately.
   **/
   public void skipHeader()
   {
      StringBuffer textData;
      int          headerCounter;
      TextDataRecord dataRecord;
      boolean      genFieldMapFlag;

      //check header existence flag
      if (theTextSchemaRecord.isHeaderIncluded())
      {
         //intialize generate fieldmap flag
         genFieldMapFlag = true;

         //number of header lines to skip over
         headerCounter = theTextSchemaRecord.getNumberOfHeaderLines();
         // Only the first line read here is turned into field mappings through
         // populateTextSchemaFields. The remaining header lines are read and discarded. A count of
         // zero or less reads nothing, even when the header flag is set.
         while (headerCounter > 0)
         {
            //get next record of CSV input
            textData = getNextLine();
            if (textData == null)
               break;

            //check flag to generate the field mapping from the header line
            if (genFieldMapFlag == true)
            {
               //turn field mapping generation flag off
               genFieldMapFlag = false;

               //turn the header line into a text data record
               dataRecord  = createTextDataRecord (textData);

               //populate the text schema record with the headers information
               theTextSchemaRecord.populateTextSchemaFields(dataRecord);

            }// end of if

            headerCounter--;

         }// end of while

      }// end of if

   }// end of method

   /**
   * If the parser has reached the end of the current record and is pointing at a record
   * seperator, it skips over it and any others that it finds.  It then returns the first
   * non record seperator character it encountered.
   * @param currChar The last character read from the input file.
   * @return Returns the next non-record separator character that appears in the input stream.
   **/
   public int skipRecordSeperator(int currChar)
   {
      // A currChar of -1 is returned as is, without touching the stream. Otherwise the loop stops
      // at the first character not in theRecordSeperator, which becomes the return value. It
      // returns -1 when the file ends inside a run of separators.
      int charCode = currChar;

      try
      {
         //skip over any record seperators that appear after current char
         while (charCode != -1)
         {
            if (theRecordSeperator.indexOf(charCode) < 0)
            {
			    	break;
            }
            charCode = theInputStream.read();
         }
      }
      catch (IOException e)
      {
         //create text transformer event for error notification
         TextTransformerEvent evnt = new TextTransformerEvent(this, e);

         //notify error listeners that exception occurred
         Transform.getErrorListener().notifyActionListeners(evnt);
      }

      return charCode;

   }//end of method

   /**
   * Retrieves the next line of data from a CSV data source file. A 'line of
   * data' is defined as a block of characters within the data source file
   * that is terminated by either a record seperator outside of a delimited
   * string or the end of the file.
   * @return Returns a StringBuffer that contains all the data that appeared between
   *      the record seperator(s) in the given data source or null if the end of
   *      file has been reached.
   **/
   public StringBuffer getNextLine()
   {
      StringBuffer textData = new StringBuffer();
      int charCode;
      // Every string delimiter character toggles this flag. A doubled delimiter such as "" inside
      // a delimited value therefore leaves the state as it was.
      boolean inQuoteFlag = false;
      int quotePos = 0;

      // a source that could not be opened (already reported) reads as empty
      if (theInputStream == null)
         return null;

      try
      {
         while ((charCode = theInputStream.read()) != -1)
         {
            // The flag is toggled before the append test, so both the opening and the closing
            // delimiter stay in the returned line.
            if (theStringDelimiter.indexOf(charCode)>=0) {
                inQuoteFlag = (inQuoteFlag)?false:true;
            }
            // Inside a delimited string a record separator is kept as data, so one returned line
            // can span several physical lines. An unclosed delimiter runs to the end of the file.
            if (inQuoteFlag || theRecordSeperator.indexOf(charCode)<0) {
                textData.append((char) charCode);
            } else {
                // Separators met before any data are dropped, which skips blank lines and the
                // second half of a CR/LF pair. With \r\n as separators, the input "a,b\r\n\r\nc"
                // gives "a,b", then "c", then null.
                if (textData.length() > 0) {
                    break;
                }
            }
         }
         // A last line without a trailing separator is still returned. Null means the end of file
         // was reached with nothing collected.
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
      // After an IOException the partial buffer, possibly empty, is returned instead of null.
      return textData;
   }

   /**
   * Returns a complete record of data from the input data source. A 'record'
   * is defined by the mapping information that is contained in the schema record
   * object provided to this reader. The mapping information describes the
   * data source file in terms of a hierarchical object. A 'record' is
   * the part of the data file that contains all the fields of data that
   * make up one of the objects described by the schema record.
   * @return Returns a TextDataRecord object that contains all the data values,
   *         or null at the end of the file or for a line that holds only whitespace.
   **/
   public TextDataRecord getNextRecord()
   {
      StringBuffer textData;

      textData = getNextLine();
      if (textData != null)
      {
         // trim() drops every character up to and including the space, so a line of only spaces or
         // tabs also yields null. That is the same value as end of file, and callers cannot tell
         // the two apart from the result.
         if (new String(textData).trim().length() > 0)
            return  createTextDataRecord (textData);
      }

      return null;

   }// end of method

   /**
   * Creates a TextDataRecord object which represents a full record
   * worth of data retrieved from the data source file opened in this instance.
   * The heirarchical mapping information provided in the TextSchemaRecord is
   * used as needed to group data elements.
   *
   * @param textData StringBuffer that contains the text that is mapped to the fields of data.
   * @return Returns a TextDataRecord object that contains all of the extracted data
   *         from the StringBuffer parameter that has been mapped to the given
   *         TextSchemaRecord object.
   **/
   private TextDataRecord createTextDataRecord (StringBuffer textData)
   {
      TextDataRecord dataRecord;
      String          dataValue;
      String          stringData;
      InputDataTokenizer  dataValueTokenizer;
      int             valueCounter;

      // The element name always comes from the schema record, never from the line itself.
      dataRecord = new TextDataRecord();

      //set the element name of the data record from that of the schema record
      dataRecord.setElementName(theTextSchemaRecord.getElementName());

      // The text still holds any string delimiters and any separators inside them.
      // InputDataTokenizer splits it using this record's field separator and string delimiter.
      stringData= new String(textData);

      //Get data value tokenizer for current line of data values
      dataValueTokenizer = new InputDataTokenizer(stringData,
                                                 theFieldSeperator,
                                                 theStringDelimiter);

      //set initial value counter
      valueCounter  = 0;

      //get column values and populate the field list
      while (dataValueTokenizer.hasMoreTokens())
      {
         //increment the counter
         valueCounter++;

         //get the value from the input stream for the current column
         dataValue = dataValueTokenizer.nextToken();

         //test for case when there is no data at end of line
         if (dataValue == null)
            break;

         //initialize field list position value for data value
         dataRecord.addFieldValue(dataValue);

      }// end of while

      return dataRecord;

   }// end of method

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
    * This reader works from the single record given to setTextSchemaRecord, so a TextSchema passed
    * here is ignored.
    */
   public void setTextSchema(TextSchema dataSchema)
   {
   }
  /**
    * This method returns the TextSchemaRecord object stored in the input data
    * reader instance.
    * @return Returns TextSchemaRecord object that is used to map data in the input
    *         data reader to structured BaseElement based object format.
    */
   public TextSchemaRecord getTextSchemaRecord ()
   {
      return theTextSchemaRecord;
   }

   /**
   * This method sets the TextSchemaRecord object stored in the input data
   * reader instance. The TextSchemaRecord object must be valid and supply a parser
   * with the necessary parsing instructions based on the format that the
   * data is describable in.
   * @param newDataSchemaRecord The new TextSchemaRecord object to use.
   **/
   public void setTextSchemaRecord (TextSchemaRecord newDataSchemaRecord)
   {
      // The three strings are read once here. Changes made to the record afterwards reach this
      // reader only through another call to this method.
      theTextSchemaRecord = newDataSchemaRecord;

       //retrieve parsing instructions from schema record
      theRecordSeperator = theTextSchemaRecord.getRecordSeperator();
      theFieldSeperator  = theTextSchemaRecord.getFieldSeperator();
      theStringDelimiter = theTextSchemaRecord.getStringDelimiter();
   }

}// end of class
