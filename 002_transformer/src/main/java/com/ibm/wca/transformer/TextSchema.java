package com.ibm.wca.transformer;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Utility Class for Text Schema class
 */
public class TextSchema {
	/**
	 * Constructor.
	 */
	public TextSchema() {
	}
	/**
	* returns xml native encoding
	*/
	public static String getNativeEncoding() {
		return xmlNativeEncoding;
	}

	/**
	 * returns Comma Separated Values Data Type Format Name
	 */
	public static String getCSVDataTypeName() {
		return Resource.getString("CSVDataTypeFormatName");
	}

	/**
	 * returns Binary Data Format Name
	 */
	public static String getPubBinaryDataTypeName() {
		return Resource.getString("BinaryDataTypeFormatName");
	}

	/**
	 * returns WCS Data Format Name
	 */
	public static String getWCSDataTypeName() {
		return Resource.getString("WCSDataTypeFormatName");
	}

	/**
	 * returns Element Name Presentation string
	 */
	public static String getElementNamePresentation() {
		return Resource.getString("ElementNamePresentation");
	}

	/**
	 * returns Field Seperator Presentation string
	 */
	public static String getFieldSeperatorPresentation() {
		return Resource.getString("FieldSeperatorPresentation");
	}

	/**
	 * returns Record Seperator Presentation string
	 */
	public static String getRecordSeperatorPresentation() {
		return Resource.getString("RecordSeperatorPresentation");
	}

	/**
	 * returns String Delimiter Presentation string
	 */
	public static String getStringDelimiterPresentation() {
		return Resource.getString("StringDelimiterPresentation");
	}

	/**
	 * returns Header Included Flag Presentation string
	 */
	public static String getHeaderIncludedFlagPresentation() {
		return Resource.getString("HeaderIncludedFlagPresentation");
	}

	/**
	 * returns Number Of Header Line Presentation string
	 */
	public static String getNumberOfHeaderLinesPresentation() {
		return Resource.getString("NumberOfHeaderLinesPresentation");
	}

	/**
	 * returns Field Name Presentation string
	 */
	public static String getFieldNamePresentation() {
		return Resource.getString("FieldNamePresentation");
	}

	/**
	 * returns Field Position Presentation string
	 */
	public static String getFieldPositionPresentation() {
		return Resource.getString("FieldPositionPresentation");
	}

	/**
	 * Returns Schema Map
	 */
	public AbstractMap getTextSchemaMap() {
		return theTextSchemaMap;
	}
	/**
	 * sets Data Type to Binary
	 */
	public void setPubBinaryDataType() {
		// The stored type is the resource string, which is the same value verifySchema compares
		// against.
		setTextDataType(getPubBinaryDataTypeName());
	}
	/**
	 * sets Data Type
	 */
	public void setTextDataType(String aTextDataType) {
		theTextDataType = aTextDataType;
	}
	/**
	 * returns Data Type
	 */
	public String getTextDataType() {
		return theTextDataType;
	}
	/**
	 * returns number of schema records
	 */
	public int getNumberOfSchemaRecords() {
		return getTextSchemaMap().size();
	}
	/**
	* get first schema record from map
	*/
	public TextSchemaRecord getFirstTextSchemaRecord() {
		// This returns null when no records exist. "First" means the lowest element name in
		// TreeMap order, not the first one added.
		TextSchemaRecord schemaRecord = null;
		Set entries = theTextSchemaMap.entrySet();
		Iterator iter = entries.iterator();
		if (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			String key = ((String)entry.getKey());
			schemaRecord = (TextSchemaRecord)entry.getValue();
		}
		return schemaRecord;  
	}  	
	/**
	* add text schema record to map
	*/
	public boolean addSchemaRecord(TextSchemaRecord aTextSchemaRecord) { 
		// An existing record is never replaced. A duplicate element name leaves the map unchanged
		// and returns false. The element name must be non-null, since a naturally ordered TreeMap
		// rejects null keys.
		boolean returnValue = false;
		Object schemaRecord = theTextSchemaMap.get(aTextSchemaRecord.getElementName());
		if (schemaRecord == null) {
			theTextSchemaMap.put(aTextSchemaRecord.getElementName(), aTextSchemaRecord);
			returnValue = true;
		} else {
			returnValue = false;
		}		
		return returnValue;
	}
	/**
	* remove text schema record from map
	*/
	public boolean removeSchemaRecord(String anElementName) {
		boolean returnValue = false;
		// This returns true only when a record was actually mapped to the name.
		Object removedSchemaRecord = theTextSchemaMap.remove(anElementName);
		if (removedSchemaRecord != null) {
			returnValue = true;
		} else {
			returnValue = false;
		}
		return returnValue;
	}
	/**
	* get text schema record from map
	*/
	public TextSchemaRecord getSchemaRecord(String anElementName) {
		// A record whose element name is unknown has none, and a TreeMap rejects a null key.
		if (anElementName == null) {
			return null;
		}
		return (TextSchemaRecord)theTextSchemaMap.get(anElementName);
	}

	/**
	 * method to verify schema
	 */
	public boolean verifySchema() {
		// Checks run in order and stop reporting after the first failing stage. Each failure
		// notifies the error listener. The data type must be non-null once at least one record
		// exists, because equals is called on it.
		String dataType = getTextDataType();
		int numberOfSchemaRecords = getNumberOfSchemaRecords();
		boolean returnValue = true; // assume success
		// Type names are read from the resource bundle on each call, so they match the values
		// returned by the static getters.
		String csvDataType = Resource.getString("CSVDataTypeFormatName");
		String binaryDataType = Resource.getString("BinaryDataTypeFormatName");
		String wcsDataType = Resource.getString("WCSDataTypeFormatName");
		String deleteDataType = Resource.getString("DeleteDataTypeFormatName");
		String xmlDataType = Resource.getString("XMLDataTypeFormatName");

		if (numberOfSchemaRecords < 1) {
			String schemaRecordError = Resource.getString("schemaRecordError") + getTextSchemaFilePath();
			TextTransformerEvent evt = new TextTransformerEvent(this, schemaRecordError);
			Transform.getErrorListener().notifyActionListeners(evt);
			returnValue = false; // failed
		} else if (!(dataType.equals(csvDataType))
			&& !(dataType.equals(binaryDataType))
			&& !(dataType.equals(wcsDataType))
			&& !(dataType.equals(deleteDataType))
			&& !(dataType.equals(xmlDataType))) {
			String schemaTypeError = getTextSchemaFilePath() + " " + Resource.getString("schemaTypeError") + dataType;
			TextTransformerEvent evt = new TextTransformerEvent(this, schemaTypeError);
			Transform.getErrorListener().notifyActionListeners(evt);
			returnValue = false; // failed
		} // end if 

		if (returnValue) {// no failure yet, continue validation
			// for csv, binary and pub xml, there should be only one schema record
			if ((dataType.equals(csvDataType)) || (dataType.equals(binaryDataType)) || (dataType.equals(xmlDataType))) {
				if (numberOfSchemaRecords != 1) {
					String schemaCardinalityError = Resource.getString("schemaCardinalityError") + getTextSchemaFilePath();
					TextTransformerEvent evt = new TextTransformerEvent(this, schemaCardinalityError);
					Transform.getErrorListener().notifyActionListeners(evt);
					returnValue = false; // failed
				} // end if 
			} // end if 
		} // end if 

		if (returnValue) {// no failure yet, continue validation
			Set entries = theTextSchemaMap.entrySet();
			Iterator iter = entries.iterator();
			// The loop stops at the first record that claims a header but has fewer than one
			// header line.
			while (iter.hasNext() && returnValue == true) {
				Map.Entry entry = (Map.Entry)iter.next();
				String key = ((String)entry.getKey());
				TextSchemaRecord value = ((TextSchemaRecord)entry.getValue());
				int headerLines = value.getNumberOfHeaderLines();
				boolean headerIncludedFlag = value.isHeaderIncluded();

				if ((headerIncludedFlag == true) && (headerLines < 1)) {
					String schemaCardinalityError = getTextSchemaFilePath() + " " + Resource.getString("schemaHeaderError") + key;
					TextTransformerEvent evt = new TextTransformerEvent(this, schemaCardinalityError);
					Transform.getErrorListener().notifyActionListeners(evt);
					returnValue = false; // failed
				} // end if 
			} // end while

		} // end if			
		return returnValue;
	}
	/**
	 * method to print schema
	 */
	public void printTextSchema() {
		System.out.println("");
		System.out.println("Printing Schema Map");
		System.out.println("");
		System.out.print("Data Type : ");
		System.out.println(getTextDataType());

		Set entries = theTextSchemaMap.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			String key = ((String)entry.getKey());
			TextSchemaRecord value = ((TextSchemaRecord)entry.getValue());
			System.out.print("Element Name : ");
			System.out.println(key);
			value.printTextSchemaRecord();
		} // end while
	}

	public void setTextSchemaFilePath(String aFilePath) {
		theTextSchemaFilePath = aFilePath;
	}

	public String getTextSchemaFilePath() {
		return theTextSchemaFilePath;
	}

	private String theTextSchemaFilePath;
	/**
	 * This map is keyed by element name in natural String order, which fixes the print order and
	 * the choice of "first" record.
	 */
	private AbstractMap theTextSchemaMap = new TreeMap();
	private String theTextDataType;

	/**
	 * This is read once when the class loads, so later changes to the bundle are not seen.
	 */
	private static String xmlNativeEncoding = Resource.getString("xmlNativeEncoding");
}
