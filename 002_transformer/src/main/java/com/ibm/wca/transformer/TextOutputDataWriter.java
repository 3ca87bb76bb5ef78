/*
 * Writes one schema record's fields as delimited text lines to a file, with the schema's numeric
 * positions fixing the column order. The constructor records the target path and output mode and
 * copies the schema's position-to-name map into a numerically sorted map. It then opens the file:
 * create mode empties it and writes a header line of field names, and append mode moves to its
 * end. Each writeElement call turns an element's attributes into one line in that same column
 * order. I/O failures go to Transform's error listener instead of being thrown.
 */
package com.ibm.wca.transformer;

import com.ibm.wcm.xml.sax.Attributes;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class to write text records
 * Functions similar to a RandomAccess File but outputs byte/string rather than unicode
 */
public class TextOutputDataWriter {

    public TextOutputDataWriter(String aTargetFilePath, String anOutputMode, TextSchemaRecord aTextSchemaRecord)
        throws Exception {
      setTargetFilePath(aTargetFilePath);
      setOutputMode(anOutputMode);
      setTextSchemaRecord(aTextSchemaRecord);
      // Order matters here. openDataWriter reads the mode through isCreate, and in create mode it
      // writes the header from the sorted position map and the schema's separator, so both setters
      // must run before it. An unrecognized mode throws in setOutputMode before any file is
      // opened.
      openDataWriter();
  }
  
  public void finalize() {
  }  
  
 /**
  * opens a random access file to write the text data
  */
 public void openDataWriter() {
   try {
     // Mode "rw" creates the file if it does not exist. If opening fails, theOutputFile stays null
     // and write then ignores all output.
     theOutputFile = new RandomAccessFile(getTargetFilePath(), "rw");
     if (isCreate() == true) {
       // Create mode discards existing content so the header becomes the first line. Append mode
       // skips the header so an existing file does not get a second one.
       theOutputFile.setLength(0L);
       writeTextHeader();
     } else {
       seekToEnd();
     }    
   }
   catch (FileNotFoundException e) {
       // The error is passed to the error listener and not rethrown, so the constructor still
       // returns a writer.
       TextTransformerEvent evt = new TextTransformerEvent(this, e);
       Transform.getErrorListener().notifyActionListeners(evt);
   }
   catch (IOException e) {
       TextTransformerEvent evt = new TextTransformerEvent(this, e);
       Transform.getErrorListener().notifyActionListeners(evt);
   }
 }
 
  /**
   * Seek to end of file
   */
  private void seekToEnd() {
      try {
      // Positioning at the current length makes later writes add to the file instead of
      // overwriting its start.
      long fileLen = theOutputFile.length();
      theOutputFile.seek(fileLen);
      } catch (IOException e) {
          TextTransformerEvent evt = new TextTransformerEvent(this, e);
          Transform.getErrorListener().notifyActionListeners(evt);
      }
  }  

 /**
  * closes the text data file
  */
 public void closeDataWriter() {
   try {
     // Guards against a file that never opened. The field is not cleared, so a write after close
     // raises an IOException that goes to the error listener.
     if (theOutputFile != null) {
       theOutputFile.close();
     }
   }
   catch (IOException e) {
       TextTransformerEvent evt = new TextTransformerEvent(this, e);
       Transform.getErrorListener().notifyActionListeners(evt);
   }
 }
 
  /**
   * Write a unicode string
   *
   *@param  aStr           the string to output
   */
  public void writeUnicode(String aStr) {
      try {
          // RandomAccessFile.writeChar writes each char as two bytes, high byte first, with no
          // byte-order mark. A surrogate pair is written as its two separate chars.
          int strlen = aStr.length();
          for (int i = 0; i < strlen; ++i) {
              int c = (int)aStr.charAt(i);
              theOutputFile.writeChar(c);
          }
      } catch (IOException e) {
          TextTransformerEvent evt = new TextTransformerEvent(this, e);
          Transform.getErrorListener().notifyActionListeners(evt);
      }
  }

  /**
   * Write a UTF string
   *
   *@param  aStr           the string to output
   */
  public void writeUTF(String aStr) {
      try {
          // The whole string is encoded into one byte array first, so it reaches the file in a
          // single write call.
          theOutputFile.write(encodeUTF(aStr));
      } catch (IOException e) {
          TextTransformerEvent evt = new TextTransformerEvent(this, e);
          Transform.getErrorListener().notifyActionListeners(evt);
      }
  }  

  /**
   * Encodes each char as UTF-8 by hand, as the transformer's writers write their files.
   * Chars 0x0000-0x007F become one byte, and a surrogate pair becomes one four-byte
   * sequence. Example: 0x00E9 gives 0xC3 0xA9, and 0x20AC gives 0xE2 0x82 0xAC.
   */
  static byte[] encodeUTF(String aStr) {
      // The buffer starts at one byte per char and grows when non-ASCII chars need two to four
      // bytes.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(aStr.length());
      int strlen = aStr.length();
      for (int i = 0; i < strlen; ++i) {
          int c = (int)aStr.charAt(i);
          if ((c >= 0x0000) && (c <= 0x007F)) {
              bytes.write(c);
          } else if (Character.isHighSurrogate((char) c) && (i + 1 < strlen)
                  && Character.isLowSurrogate(aStr.charAt(i + 1))) {
              // The pre-increment consumes the low surrogate so the loop does not encode it again.
              // For example, the pair 0xD83D 0xDE00 (code point 0x1F600) gives 0xF0 0x9F 0x98
              // 0x80.
              int cp = Character.toCodePoint((char) c, aStr.charAt(++i));
              bytes.write(0xF0 | ((cp >> 18) & 0x07));
              bytes.write(0x80 | ((cp >> 12) & 0x3F));
              bytes.write(0x80 | ((cp >>  6) & 0x3F));
              bytes.write(0x80 | ((cp >>  0) & 0x3F));
          } else if (c > 0x07FF) {
              bytes.write(0xE0 | ((c >> 12) & 0x0F));
              bytes.write(0x80 | ((c >>  6) & 0x3F));
              bytes.write(0x80 | ((c >>  0) & 0x3F));
          } else {
              // The chars left are 0x0080 to 0x07FF, which fit in two bytes.
              bytes.write(0xC0 | ((c >>  6) & 0x1F));
              bytes.write(0x80 | ((c >>  0) & 0x3F));
          }
      }
      return bytes.toByteArray();
  }
  
  /**
   * Write contents of string
   *
   *@param  aStr           the string to output
   */
  public void write(String aStr) {
      // a target that could not be opened (already reported) takes no output
      if (theOutputFile == null)
        return;
      // theUTFOutput starts true and nothing in this class changes it, so output takes the UTF-8
      // path.
      if (theUTFOutput) 
        writeUTF(aStr);
      else
        writeUnicode(aStr);
  }  
  
 /**
  * method to write header
  */
 public void writeTextHeader() {
   // thePositionNameMap is a TreeMap keyed by Integer, so names come out in ascending position
   // order. Each name is written with a separator after it, or with the line separator after the
   // last one, so positions {1:id, 2:name} with "," give "id,name" plus a newline. An empty map
   // writes nothing.
   Set entries = thePositionNameMap.entrySet();
   Iterator iter = entries.iterator();
    while (iter.hasNext()) {
      String textHeaderString = new String();
      Map.Entry entry = (Map.Entry)iter.next();
      int position = ((Integer)entry.getKey()).intValue();
      String attrName = (String)entry.getValue();  
      // A null name leaves an empty column but still gets its separator, so the column count stays
      // the same.
      if (attrName != null) {
        textHeaderString += attrName;
      } 
      if (iter.hasNext()) {
        textHeaderString += theTextSchemaRecord.getFieldSeperator(); 
      } else {
        textHeaderString += theNewLine;
      }
      write(textHeaderString);
    }
 }    
 
 /**
  * method to write formatted line of text data record
  */
 public void writeElement(String name, Attributes anAttrs) {
   String textRecordString = formatTextRecord(anAttrs);
   if (textRecordString != null) {
     write(textRecordString);
   }
 }
   
  /**
  * method to format line of text data record
  */  
  private String formatTextRecord(Attributes anAttrs) {    
      String textRecordString = null;
      if (anAttrs != null) {
        // Attributes are indexed by qualified name; if a name repeats, the later value wins.
        HashMap nameValueMap = new HashMap();
        textRecordString = new String();
        int len = anAttrs.getLength();
        for (int i = 0; i < len; i++) {
          String attrName = anAttrs.getQName(i);
          String attrValue = anAttrs.getValue(i);
          nameValueMap.put(attrName, attrValue);
        }
        Set entries = thePositionNameMap.entrySet();
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
          Map.Entry entry = (Map.Entry)iter.next();
          int position = ((Integer)entry.getKey()).intValue();
          String attrName = (String)entry.getValue();
          // Each schema position produces exactly one column whether or not the element has that
          // attribute. With positions 1 id, 2 name and 3 price, a double-quote delimiter and
          // separator ",", the attributes id=7 and price=9 give "7",,"9" plus a newline. A missing
          // attribute gets no delimiters at all.
          String attrValue = (String)nameValueMap.get(attrName);
          String strDelimiter = theTextSchemaRecord.getStringDelimiter();
          if (attrValue != null) {
            // An empty delimiter means values are written bare.
            if (strDelimiter.length() > 0) {
                textRecordString += strDelimiter; 
            }
            textRecordString += attrValue;
            if (strDelimiter.length() > 0) {
                textRecordString += strDelimiter; 
            }
          } 

          if (iter.hasNext()) {
            textRecordString += theTextSchemaRecord.getFieldSeperator();  
          } else {
            textRecordString += theNewLine;
          }
        }
        
      }
      return textRecordString;
  }
  
  private void sortAttributes() {
    // Schema positions are decimal strings. Parsing them to Integer keys makes the TreeMap sort 1,
    // 2, 10 instead of the string order 1, 10, 2. A non-numeric key throws NumberFormatException
    // from parseInt.
    HashMap posVsNameMap = theTextSchemaRecord.getPositionVsFieldnameMap();
    Set entries = posVsNameMap.entrySet();
    Iterator iter = entries.iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String key = (String)entry.getKey();
      String value = (String)entry.getValue();
      int pos = Integer.parseInt(key, 10);
      // The map is not cleared first, so calling setTextSchemaRecord again adds to the earlier
      // entries, and a repeated position takes the new name.
      thePositionNameMap.put(new Integer(pos), value);
    }
  }
  
  /**
   * gets TargetFilePath
   *@return TargetFilePath
   */
  public String getTargetFilePath() {
    return theTargetFilePath;
  }

  /**
   * Sets TargetFilePath
   *@param aPath
   */
  public void setTargetFilePath(String aPath) {
    theTargetFilePath  = aPath;
  }

  /**
   * get Create
   */
  public boolean isCreate () {
    // Mode 1 means create and 0 means append, as set by setOutputMode.
    if (theOutputMode == 1) 
      return true;
    else
      return false;
  } 

  /**
   * get Output Mode
   */
  public int getOutputMode() {
    return theOutputMode;
  }
 
  /**
   * set Output Mode
   */
  public void setOutputMode(String anOutputMode) throws Exception { 
    // Matching ignores case, so "create", "Create" and "CREATE" all select create mode. A null
    // argument fails here with a NullPointerException.
    String mode = anOutputMode.toUpperCase();
    String createString = "CREATE";
    String appendString = "APPEND";
    if (mode.equalsIgnoreCase(createString)) {
      theOutputMode = 1;
    } else if (mode.equalsIgnoreCase(appendString)) {
      theOutputMode = 0;
    } else {
        // The error is reported to the listener and also thrown, so the constructor fails before
        // the file is opened.
        String outputModeError = Resource.getString("OutputModeError") + anOutputMode;
        TextTransformerEvent evt = new TextTransformerEvent(this, outputModeError);
        Transform.getErrorListener().notifyActionListeners(evt);
        throw new Exception(outputModeError);
    }
  }
  
 /**
  * get Element Name
  */
  private String getElementName() {
    return theElementName;
  }

 /**
  * set Element Name
  */
  private void setElementName(String anElementName) {
    theElementName  = anElementName;
  }

 /**
  * get Text Schema Record
  */
  public TextSchemaRecord getTextSchemaRecord() {
    return theTextSchemaRecord;
  }
  
 /**
  * set Text Schema Record
  */
 public void setTextSchemaRecord(TextSchemaRecord aTextSchemaRecord) { 
    theTextSchemaRecord = aTextSchemaRecord;
    // The sorted position map is updated from the new record right away, so the header and every
    // formatted line follow this record's positions.
    sortAttributes();
  }  
 
 
  private String theTargetFilePath;
  private int theOutputMode;
  private RandomAccessFile theOutputFile;
  private TextSchemaRecord theTextSchemaRecord;
  private String theElementName;
  /**
   * Maps position to field name, sorted by Integer position. It fixes the column order of both the
   * header and the data lines.
   */
  private AbstractMap thePositionNameMap = new TreeMap();
  private boolean theUTFOutput = true;
  /**
   * The platform line separator ends each line, so files made on different systems differ, for
   * example "\r\n" on Windows versus "\n" elsewhere.
   */
  private String theNewLine = System.getProperty("line.separator");
}
