package com.ibm.wca.transformer.ui;

import com.ibm.wca.transformer.TextDataRecord;
import com.ibm.wca.transformer.TextSchema;
import com.ibm.wca.transformer.TextSchemaParser;
import com.ibm.wca.transformer.TextSchemaRecord;
import com.ibm.wca.transformer.TextSchemaWriter;
import com.ibm.wca.transformer.TextTransformerListener;
import com.ibm.wca.transformer.Transform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class TextSchemaControl {
	/**
	 * This constructor initializes all of the attributes.
	 * 
	 */
	public TextSchemaControl() {
		// Both fields must exist before initialize, which reads the schema and fills the record
		// vector.
		theTextSchema = new TextSchema();
		theRecords = new Vector();
		initialize();
	}

	/**
	 * This method is used to initialize the object.
	 * 
	 */
	private void initialize() {
		// Type names must be set before any type index is used. Structure and records are then
		// built from the new schema.
		setupTextDataFileTypeNames();
		theSchemaType = 0;
		setupSchemaStructure();
		setupSchemaRecords();
	}

	/**
	 * This method is used to reinitialize the object from the current schema.
	 * 
	 * @return true if the schema is present and valid
	 */
	private boolean reinitialize() {
		boolean aReturn = false;
		// On a null or unverified schema nothing is changed and false is returned.
		if(theTextSchema != null) {
			if (theTextSchema.verifySchema()) {
				setTextSchemaTypeIndex(theTextSchema.getTextDataType());
				setupSchemaStructure();
				setupSchemaRecords();
				aReturn = true;
			}
		}
		return aReturn;
	}
	
	/**
	 * This method is used to setup the TextDataFileTypeName(s).
	 * 
	 */
	private void setupTextDataFileTypeNames() {
		theTextDataFileTypeNames = new String[2];
		theTextDataFileTypeNames[0] = TextSchema.getCSVDataTypeName();
		theTextDataFileTypeNames[1] = TextSchema.getWCSDataTypeName();
	}

	/**
	 * This method is used to setup the standard TextDataFileSchema Structure.
	 * 
	 */
	private void setupSchemaStructure() {
		theSchemaStructures = new String[5][2];
		theSchemaStructures[0][0] = TextSchema.getFieldSeperatorPresentation();
		theSchemaStructures[1][0] = TextSchema.getRecordSeperatorPresentation();
		theSchemaStructures[2][0] = TextSchema.getStringDelimiterPresentation();
		theSchemaStructures[3][0] =
			TextSchema.getHeaderIncludedFlagPresentation();
		theSchemaStructures[4][0] =
			TextSchema.getNumberOfHeaderLinesPresentation();

		// Only the first record supplies the shown values. When the schema has no first record,
		// fixed defaults are used instead.
		TextSchemaRecord aRecord = theTextSchema.getFirstTextSchemaRecord();
		// The values are shown and written as markup, like the defaults below, so the parsed
		// characters are turned back into it.
		if (aRecord != null) {
			theSchemaStructures[0][1] = toMarkup(aRecord.getFieldSeperator());
			theSchemaStructures[1][1] = toMarkup(aRecord.getRecordSeperator());
			theSchemaStructures[2][1] = toMarkup(aRecord.getStringDelimiter());
			theSchemaStructures[3][1] = String.valueOf(aRecord.isHeaderIncluded());
			theSchemaStructures[4][1] = String.valueOf(aRecord.getNumberOfHeaderLines());
		} else {
			theSchemaStructures[0][1] = ",";
			theSchemaStructures[1][1] = "&#010;&#013;";
			theSchemaStructures[2][1] = "&quot;";
			theSchemaStructures[3][1] = "false";
			theSchemaStructures[4][1] = "0";
		}
	}
	
	/**
	 * Writes a parsed attribute value as attribute markup: &amp; &lt; &gt; &quot; and a character
	 * reference for each control character, e.g. a tab gives &#9;.
	 */
	private static String toMarkup(String aValue) {
		if (aValue == null) {
			return aValue;
		}
		StringBuffer aBuffer = new StringBuffer();
		for (int i = 0; i < aValue.length(); i++) {
			char ch = aValue.charAt(i);
			if (ch == '&') {
				aBuffer.append("&amp;");
			} else if (ch == '<') {
				aBuffer.append("&lt;");
			} else if (ch == '>') {
				aBuffer.append("&gt;");
			} else if (ch == '"') {
				aBuffer.append("&quot;");
			} else if (ch < ' ') {
				aBuffer.append("&#").append((int) ch).append(';');
			} else {
				aBuffer.append(ch);
			}
		}
		return aBuffer.toString();
	}

	/**
	 * This method is used to setup the standard TextDataFileSchema Fields.
	 * 
	 */
	private void setupSchemaRecords() {
		if (theRecords != null) {
			if (theRecords.size() > 0) {
				// The same Vector is cleared in place, so a reference already taken from
				// getRecords sees the rebuilt contents.
				theRecords.removeAllElements();
			}
		}

		AbstractMap aRecordMap = theTextSchema.getTextSchemaMap();
		Vector aFieldVect = null;
		TextSchemaRecord aRecord = null;
		TextDataRecord aNewRecord = null;

		Set recordEntries = aRecordMap.entrySet();
		Iterator recordIter = recordEntries.iterator();
		while (recordIter.hasNext()) {
			aNewRecord = new TextDataRecord();
			Map.Entry rEntry = (Map.Entry) recordIter.next();
			// Each record takes its map key as element name, and records follow the map's
			// iteration order.
			String rKey = (String) rEntry.getKey();
			aRecord = (TextSchemaRecord) rEntry.getValue();
			aFieldVect = aRecord.getFieldVector();
			Enumeration e = aFieldVect.elements();
			while (e.hasMoreElements()) {
				String fValue = (String) e.nextElement();
				aNewRecord.addFieldValue(fValue);
			}
			aNewRecord.setElementName(rKey);
			theRecords.addElement(aNewRecord);
		}
	}

	/**
	 * This method is used to get the SchemaType Name(s).
	 * 
	 * @return java.lang.String[]
	 */
	public String[] getTextSchemaDataFileTypes() {
		return theTextDataFileTypeNames;
	}

	/**
	 * This method is used to get the SchemaStructure Value.
	 * 
	 * @return java.lang.String[][]
	 */
	public String[][] getSchemaStructures() {
		// The array itself is returned, so edits by the caller change what saveSchema writes.
		return theSchemaStructures;
	}

	/**
	 * This method is used to set the SchemaStructure Value.
	 * 
	 */
	public void setSchemaStructureValues(String[][] aStructure) {
		theSchemaStructures = aStructure;
	}

	/**
	 * This method is used to set the SchemaType index.
	 * 
	 */
	public void setTextSchemaType(int aType) {
		// saveSchema uses this index to pick a type name from a two-entry array, so it must be 0
		// or 1.
		theSchemaType = aType;
	}

	/**
	 * This method is used to set the SchemaType index from a type name.
	 * 
	 */
	public void setTextSchemaTypeIndex(String aTypeName) {
		for (int i = 0; i < theTextDataFileTypeNames.length; i++) {
			// A name matching neither entry leaves theSchemaType as it was, and a null name throws
			// NullPointerException.
			if(aTypeName.compareTo(theTextDataFileTypeNames[i]) == 0) {
				theSchemaType = i;
				break;
			}
		}
	}

	/**
	 * This method is used to get the SchemaType index.
	 * 
	 * @return int
	 */
	public int getTextSchemaType() {
		return theSchemaType;
	}

	/**
	 * This method is used to get the Vector of records.
	 * 
	 * @return java.util.Vector
	 */
	public Vector getRecords() {
		return theRecords;
	}

	/**
	 * This method is used to set the Vector of records.
	 * 
	 */
	public void setRecords(Vector list) {
		theRecords = list;
	}

	/**
	 * Answer the path to the schema file
	 */
	public String getFilePath() {
		return theFilePath;
	}

	/**
	 * Sets the path to the schema file, used when saving
	 */
	public void setFilePath(String aPath) {
		theFilePath = aPath;
	}

	/**
	 * This method is used to save a Schema object.
	 */
	public boolean saveSchema() {
		
		/* Set SchemaType */
		theTextSchema.setTextDataType(theTextDataFileTypeNames[theSchemaType]);

		/* Set SchemaRecords: the views hold all of them, so none from before stays */
		theTextSchema.getTextSchemaMap().clear();
		TextSchemaRecord aSchemaRecord = null;
		TextDataRecord aDataRecord = null;
		Vector aFieldList = null;
		for (int i = 0; i < theRecords.size(); i++) {
			aSchemaRecord = new TextSchemaRecord();
			// Every record gets the same five structure values, read by row index in the order set
			// up in setupSchemaStructure, so that order must not change.
			aSchemaRecord.setFieldSeperator(theSchemaStructures[0][1]);
			aSchemaRecord.setRecordSeperator(theSchemaStructures[1][1]);
			aSchemaRecord.setStringDelimiter(theSchemaStructures[2][1]);
			aSchemaRecord.setHeaderIncludedFlag(theSchemaStructures[3][1]);
			aSchemaRecord.setNumberOfHeaderLines(theSchemaStructures[4][1]);

			aDataRecord = (TextDataRecord) theRecords.elementAt(i);
			aSchemaRecord.setElementName(aDataRecord.getElementName());

			aFieldList = aDataRecord.getFieldValueVector();
			// Field positions are numbered from 1, so the first field value goes to position 1.
			for (int pos = 0; pos < aFieldList.size(); pos++) {
				aSchemaRecord.addField((String) aFieldList.elementAt(pos), pos + 1);
			}
			/* Make sure we are not overlaying a previous value */
			if (theTextSchema.getSchemaRecord(aDataRecord.getElementName())
				!= null) {
				theTextSchema.removeSchemaRecord(aDataRecord.getElementName());
			}
			theTextSchema.addSchemaRecord(aSchemaRecord);
		}
		TextSchemaWriter aTextSchemaWriter = new TextSchemaWriter(theFilePath);
		aTextSchemaWriter.write(theTextSchema);
		aTextSchemaWriter.closeSchemaWriter();
		return true;
	}

	/**
	 * This method is used to open a Schema object.
	 */
	public boolean openSchema(String aFilePath) {
		TextSchemaParser aParser = new TextSchemaParser();
		aParser.parseFile(aFilePath);
		// theTextSchema is replaced before verification. When reinitialize returns false, the
		// previous schema is put back, matching the structure and record arrays it filled.
		TextSchema aPreviousSchema = theTextSchema;
		theTextSchema = aParser.getTextSchema();
		if (!reinitialize()) {
			theTextSchema = aPreviousSchema;
			return false;
		}
		return true;
	}

	/**
	 * This method is used to get a TextSchemaRecord by name.
	 * 
	 * @return com.ibm.wca.transformer.TextSchemaRecord
	 */
	public TextSchemaRecord getRecordAt(String aRecordName) {
		return theTextSchema.getSchemaRecord(aRecordName);
	}

	/**
	 * This method is used to add a record to the TextSchema.
	 */
	public void addRecord(TextSchemaRecord aRecord) {
		theTextSchema.addSchemaRecord(aRecord);
	}

	/**
	 * This method is used to remove a record from the TextSchema.
	 */
	public void removeRecord(String aRecordName) {
		theTextSchema.removeSchemaRecord(aRecordName);
	}

	/**
	 * This method currently has no effect.
	 */
	public void setRecordAt(String aOldRecordName, TextSchemaRecord aRecord) {
	}

	/**
	 * This method currently has no effect.
	 */
	public void insertRecordAt(String aRefName, TextSchemaRecord aRecord) {
	}
	
	/**
	 * This method is used to process a Transformation defined by
	 * an object of TextTransformer.
	 */
	public static void processTransformation(String aFile, TextTransformerListener listenerObj)
		throws Exception {
		Transform transform = new Transform(aFile);
		// The listener is registered before execute so it receives errors raised during the run.
		Transform.getErrorListener().addActionListener(listenerObj);
		transform.execute();
	}
	
	/**
	 * This method converts a String arg from a localized command name to
	 * English
	 * @param arg String
	 * @return String
	 */
	public static String getOperationInEnglish(String arg) {
		String newarg = "";
		if(arg.compareTo(Resource.getMessage("text.create")) == 0) {
			newarg = ManifestView.CREATE_COMMAND;
		}
		else if(arg.compareTo(Resource.getMessage("text.append")) == 0) {
			newarg = ManifestView.APPEND_COMMAND;
		}
		else {
			// Anything other than the localized create or append name passes through unchanged.
			newarg = arg;
		}
		return (newarg);
	}

	/**
	 * This method converts a String arg from an untranslated command name
	 * to a localized command name.
	 * @param arg String
	 *  @return String
	 */
	public static String getOperationInLocalized(String arg) {
		String newarg = "";
		if(arg.compareTo(ManifestView.CREATE_COMMAND) == 0) {
			newarg = Resource.getMessage("text.create");
		}
		else if(arg.compareTo(ManifestView.APPEND_COMMAND) == 0) {
			newarg = Resource.getMessage("text.append");
		}
		else {
			newarg = arg;
		}
		return (newarg);
	}
	
	/**
	 * This method is used to create the Manifest text file defined
	 * within an object of TextTransformer.
	 * 
	 * @return int
	 * @param aFile java.lang.String
	 *        aData java.util.Vector
	 */
	public static int createManifest(String aFile, Vector aData) {
		/* Status Variable */
		int aStatus = 0;
		/* Status of the operation:
			*  0 := NOTHING TO WRITE
			*  1 := SUCCESSFUL
			* -1 := FAILED
			*/
		/* Declare other system vars */
		String aComma = ",";
		String aNewLine = "\r\n";
		PrintWriter aWriter = null;
		File aFileToWrite = new File(aFile);
		String[] aCommand = null;
		
		/* Initialize and assign variables */
		if (aData != null) {
			// Null or empty data returns 0 without touching any existing file.
			if (aData.size()
				>= (1)) { /* we need atleast 1 element in the vector */
				try {
					// An existing file is deleted before writing, and any exception raised while
					// writing yields -1.
					if (aFileToWrite.exists())
						aFileToWrite.delete();
					aWriter = new PrintWriter(new FileOutputStream(aFile));
					for (int i = 0; i < aData.size(); i++) {
						aCommand = (String[])aData.elementAt(i);
						for (int pos = 0; pos < aCommand.length; pos++) {
							// Each token passes through the English mapping, so the localized
							// create and append names are never written, and other tokens are
							// written as given. Commas go only between tokens, and each row ends
							// with CRLF.
							String arg = getOperationInEnglish(aCommand[pos]);
							aWriter.print(arg);
							if (pos < aCommand.length - 1) {
								aWriter.print(aComma);
							}
						}
						aWriter.print(aNewLine);
					}
					aStatus = aWriter.checkError() ? -1 : 1;
				} catch (IOException e) {
					aStatus = -1;
				} catch (Exception e) {
					aStatus = -1;
				} finally {
					if (aWriter != null) {
						aWriter.flush();
						aWriter.close();
					}
				}
			} else { /* Cannot worry about unpopulated objects */
				return aStatus;
			}
		} else { /* Cannot worry about unpopulated objects */
			return aStatus;
		}

		/* We're done here. Return the value */
		return aStatus;
	}
	
	/**
	 * This method is used to read the Manifest text file into a Vector
	 * of command arrays.
	 * 
	 * @param aFile java.lang.String
	 * @return java.util.Vector
	 */
	public static Vector openManifest(String aFile) throws Exception {
		/* This will be used as our return data value */
		Vector aData = new Vector();
		Vector aTmpList = null;
		BufferedReader aReader = null;
		String aComma = ",";
		String aLine = "";
		String aToken = "";
		int aStartPos = 0;
		int aEndPos = 0;
		try {
			aReader =
				new BufferedReader(
					new InputStreamReader(new FileInputStream(aFile)));
			while ((aLine = aReader.readLine()) != null) {
				aTmpList = new Vector();
				// aStartPos stays 0 throughout, because aLine is cut past each comma. The loop
				// ends once the line is empty, so a trailing comma adds no empty token, while
				// empty tokens between commas are kept. For example, "a,,b,c" gives four tokens
				// but "a,b,c," gives three.
				while (aLine.length() > 0) {
					aEndPos = aLine.indexOf(aComma, aStartPos);
					if (aEndPos != -1) {
						aToken = aLine.substring(aStartPos, aEndPos);
						aLine = aLine.substring(aEndPos + 1);
					} else {
						aToken = aLine;
						aLine = "";
					}
					aTmpList.addElement(aToken);
				}
				// Rows with three or fewer tokens, blank lines included, are skipped and never
				// reach the result.
				if (3 < aTmpList.size()) {
					// a row written with an empty encoding ends in a comma and reads back as 4
					// tokens; the table shows 5 columns
					if (aTmpList.size() == 4) {
						aTmpList.addElement("");
					}
					String[] aCommand = new String[aTmpList.size()];
					for (int i = 0; i < aTmpList.size(); i++) {
						// Tokens are stored in localized form. createManifest turns them back to
						// English, so reading and then writing keeps the file in English.
						String arg = getOperationInLocalized((String)aTmpList.elementAt(i));
						aCommand[i] = arg;
					}
					aData.addElement(aCommand);
					aCommand = (String[]) null;
				}
				aTmpList.removeAllElements();
				aTmpList = null;
			}
		}
		/* Rethrow exceptions to the caller */
		catch (IOException e) {
			throw (e);
		} catch (Exception e) {
			throw (e);
		} finally {
			if (aReader != null) {
				aReader.close();
			}
			aReader =
				null;
		}
		return (aData);
	}
	
	/**
	 * We will use one object of TextSchema
	 */
	private TextSchema theTextSchema = null;

	/**
	 * We will use one array to hold Schema Description Names
	 */
	private String[] theTextDataFileTypeNames = null;

	/**
	 * We will use one array to hold Schema Structure names and values
	 */
	private String[][] theSchemaStructures = null;

	/**
	 * We will use one attribute to SchemaType
	 * 
	 */
	private int theSchemaType = 0;

	/**
	 * We will use one attribute for TextSchemaFile FilePath
	 */
	private String theFilePath = "";

	/**
	 * We will use one attribute for the Vector of records
	 */
	private Vector theRecords = null;
	
}
