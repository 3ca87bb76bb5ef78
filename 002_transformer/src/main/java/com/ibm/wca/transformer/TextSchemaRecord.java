/*
 * Holds the text layout of one element: field separator, record separator, string delimiter,
 * header settings, and the mapping between field names and their positions. Positions are stored
 * as decimal strings in two HashMaps, one from name to position and one from position to name, and
 * addField keeps them in step. populateTextSchemaFields rebuilds both maps from a data record's
 * values, numbering them from 1. getFieldVector returns the names ordered by numeric position. The
 * constructor also reads a set of user-facing label strings from Resource once.
 */
package com.ibm.wca.transformer;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Class to model schema line or xml element
 */

public class TextSchemaRecord {
  
  public TextSchemaRecord() {
    // Labels are looked up once here, so a record keeps the strings in effect when it was created.
    loadPresentationStrings();
  }

  public void setElementName(String aStr) {
    theElementName = aStr;
  }  

  public void setFieldSeperator(String aStr) {
    theFieldSeperator = aStr;
  }

  public void setRecordSeperator(String aStr) {
    theRecordSeperator = aStr;
  }

  public void setStringDelimiter(String aStr) {
    theStringDelimiter = aStr;
  }  

  public void setHeaderIncludedFlag(boolean aFlag) {
    theHeaderIncludedFlag = aFlag;
  }  

  public void setHeaderIncludedFlag(String aFlagStr) {
    // Only "true", in any letter case, sets the flag. Any other text, including an empty string,
    // clears it, and null throws a NullPointerException.
    String upperCaseFlagStr = aFlagStr.toUpperCase();
    if (upperCaseFlagStr.equals("TRUE")) {
      setHeaderIncludedFlag(true);
    } else  {
      setHeaderIncludedFlag(false);     
    }
  }    

  public void setNumberOfHeaderLines(int aHeaderLines) {
    theNumberOfHeaderLines = aHeaderLines;
  }  

  public void setNumberOfHeaderLines(String aHeaderLinesStr) {
    int headerLines = 0; // default
    // An empty string means zero header lines. Any other text must be a base-10 integer, or
    // parseInt throws NumberFormatException.
    if (aHeaderLinesStr.length() > 0) {
        headerLines = Integer.parseInt(aHeaderLinesStr, 10);
    }
    setNumberOfHeaderLines(headerLines);
  }  

 /**
  * reset field info from data record
  */
 public void populateTextSchemaFields(TextDataRecord aTextDataRecord) {
    // Both maps are cleared first so fields from an earlier call do not remain.
    theFieldnameVsPositionMap.clear();
    thePositionVsFieldnameMap.clear();
    Vector fieldValueVector = aTextDataRecord.getFieldValueVector();
    // iterate thru fields starting with position in array
    // but add 1 increment to get real position
    for (int i = 0; i < fieldValueVector.size(); i++) {
      String fieldValue = (String)fieldValueVector.elementAt(i);
      // Vector index 0 becomes position 1, so values [id, name] put id at "1" and name at "2". The
      // values themselves become the field names, as when reading a header line.
      addField(fieldValue, i+1);
    }
 }
 /**
  * add field info to hash map
  */  
  public void addField(String aFieldName, int aPosition) {
    // String.valueOf gives keys like "3" with no padding, which matches what getFieldName(int)
    // looks up.
    String aPositionStr = String.valueOf(aPosition);
    addField(aFieldName, aPositionStr);
  }

 /**
  * add field info to hash map
  */  
  public void addField(String aFieldName, String aPositionStr) {
    // Both maps are written together. Adding an existing name at a new position replaces its
    // position, but the old position still maps to that name, so the position map can then hold
    // more entries than the name map.
    getFieldnameVsPositionMap().put(aFieldName, aPositionStr);
    getPositionVsFieldnameMap().put(aPositionStr, aFieldName);
  }  

  public String getElementName() {
    return theElementName;
  }

  public String getFieldSeperator() {
    return theFieldSeperator;
  }

  public String getRecordSeperator() {
    return theRecordSeperator;
  }

  public String getStringDelimiter() {
    return theStringDelimiter;
  }

  public boolean isHeaderIncluded() {
    return theHeaderIncludedFlag;
  }

  public int getNumberOfHeaderLines() {
    return theNumberOfHeaderLines;
  } 

 /**
  * returns field position 
  */ 
 public int getFieldPosition(String aFieldName) {
    // Unknown names return -1. A stored position that is not numeric throws NumberFormatException.
    String positionStr = (String)getFieldnameVsPositionMap().get(aFieldName);
    if (positionStr != null) {
      return Integer.parseInt(positionStr, 10);
    } else {
      return -1;
    }
 }

 /**
  * returns field name  
  */ 
  public String getFieldName(String aFieldPositionStr) {
    // The lookup uses the exact string, so "01" does not find a field stored at "1".
    return (String)getPositionVsFieldnameMap().get(aFieldPositionStr);
  }

 /**
  * returns field name  
  */ 
  public String getFieldName(int aFieldPosition) {
    String positionStr = String.valueOf(aFieldPosition);
    return getFieldName(positionStr);
  }    
  
 /**
  * returns count of fields  
  */ 
 public int getFieldCount() {
   // Counts distinct field names in the name map, not entries in the position map.
   return theFieldnameVsPositionMap.size();
 } 
 
 /**
  * returns map of fields and their position  
  */ 
 public HashMap getFieldnameVsPositionMap() {
    return theFieldnameVsPositionMap;
 }

 /**
  * returns map of positions and fields name  
  */ 
 public HashMap getPositionVsFieldnameMap() {
    return thePositionVsFieldnameMap;
 }

 /**
  * returns vector of field names
  */ 
 public Vector getFieldVector() { 
    // Re-keying by Integer sorts positions numerically, so fields at 1, 2 and 10 come out in that
    // order rather than the string order 1, 10, 2. If two names share a position, only one of them
    // is kept.
    AbstractMap aSortedMap = new TreeMap();
    
    HashMap aMap = getFieldnameVsPositionMap();
    Set entries = aMap.entrySet();
    Iterator iter = entries.iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String key = ((String)entry.getKey());
      String value = ((String)entry.getValue());
      Integer position = new Integer(value);
      aSortedMap.put(position, key);
    }
    // The same Vector is cleared, refilled and returned on each call, so a vector returned by an
    // earlier call changes when this runs again.
    theFieldVector.clear();
    Set sortedEntries = aSortedMap.entrySet();
    Iterator sortedIter = sortedEntries.iterator();    
    while (sortedIter.hasNext()) {
      Map.Entry entry = (Map.Entry)sortedIter.next();
      Integer key = ((Integer)entry.getKey());
      String value = ((String)entry.getValue());
      theFieldVector.add(value);
    }            
    return theFieldVector;
 }   
  
 /**
  * method to print record
  */   
 public void printTextSchemaRecord() {
   System.out.println(getElementName());
   System.out.println(getFieldSeperator());
   System.out.println(getRecordSeperator());
   System.out.println(getStringDelimiter());
   System.out.println(isHeaderIncluded());
   System.out.println(getNumberOfHeaderLines());
   HashMap aMap = getFieldnameVsPositionMap();
   Set entries = aMap.entrySet();
   Iterator iter = entries.iterator();
   // HashMap iteration order is unspecified, so fields print in no set position order.
   while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String key = ((String)entry.getKey());
      System.out.print(key);
      System.out.print(" , ");
      String value = ((String)entry.getValue());
      System.out.println(value);
   }
 }

 /**
  * load presentation strings from resource bundle
  */    
  private void loadPresentationStrings() {
      theElementNamePresentation = Resource.getString("ElementNamePresentation");  
      theFieldSeperatorPresentation = Resource.getString("FieldSeperatorPresentation");  
      theRecordSeperatorPresentation = Resource.getString("RecordSeperatorPresentation");  
      theStringDelimiterPresentation = Resource.getString("StringDelimiterPresentation");  
      theHeaderIncludedFlagPresentation = Resource.getString("HeaderIncludedFlagPresentation");  
      theNumberOfHeaderLinesPresentation = Resource.getString("NumberOfHeaderLinesPresentation");  
      theFieldNamePresentation = Resource.getString("FieldNamePresentation");  
      theFieldPositionPresentation = Resource.getString("FieldPositionPresentation");      
  } 
 /**
  * get ElementNamePresentation string
  */    
 public String getElementNamePresentation() {
   return theElementNamePresentation;
 }

 /**
  * get FieldSeperatorPresentation string
  */    
 public String getFieldSeperatorPresentation() {
   return theFieldSeperatorPresentation;
 }

 /**
  * get RecordSeperatorPresentation string
  */    
 public String getRecordSeperatorPresentation() {
   return theRecordSeperatorPresentation;
 }

 /**
  * get StringDelimiterPresentation string
  */    
 public String getStringDelimiterPresentation() {
   return theStringDelimiterPresentation;
 }

 /**
  * get HeaderIncludedFlagPresentation string
  */    
 public String getHeaderIncludedFlagPresentation() {
   return theHeaderIncludedFlagPresentation;
 }

 /**
  * get NumberOfHeaderLinesPresentation string
  */    
 public String getNumberOfHeaderLinesPresentation() {
   return theNumberOfHeaderLinesPresentation;
 }

 /**
  * get FieldNamePresentation string
  */    
 public String getFieldNamePresentation() {
   return theFieldNamePresentation;
 }

 /**
  * get FieldPositionPresentation string
  */    
 public String getFieldPositionPresentation() {
   return theFieldPositionPresentation;
 }

 /**
  * Maps field name to position string; its size is the field count.
  */
 private HashMap  theFieldnameVsPositionMap = new HashMap(); 
 /**
  * Maps position string to field name, the reverse of the map above. getFieldName and
  * TextOutputDataWriter use it to order columns.
  */
 private HashMap  thePositionVsFieldnameMap = new HashMap();     
 /**
  * Reused as the return value of getFieldVector.
  */
 private Vector theFieldVector = new Vector(); 

 // use these strings for presentation to user
 private String theElementNamePresentation; 
 private String theFieldSeperatorPresentation; 
 private String theRecordSeperatorPresentation; 
 private String theStringDelimiterPresentation; 
 private String theHeaderIncludedFlagPresentation; 
 private String theNumberOfHeaderLinesPresentation; 
 private String theFieldNamePresentation; 
 private String theFieldPositionPresentation; 

 private String theElementName;
 private String theFieldSeperator;
 private String theRecordSeperator;
 private String theStringDelimiter;
 private boolean theHeaderIncludedFlag;
 /**
  * TextSchema.verifySchema requires this to be at least 1 when the header flag is set.
  */
 private int theNumberOfHeaderLines;
}
