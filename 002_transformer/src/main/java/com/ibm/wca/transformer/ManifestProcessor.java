/*
 * Runs one transformation job. It parses the schema file into a TextSchema and verifies it. It
 * then chooses an input reader by comparing the schema's data type with names looked up through
 * Resource, and streams the records to an output writer. Most branches finish by writing .xsd and
 * .dtd files next to the target. The settings come from ManifestData, through the constructor or
 * setParameters, and must be in place before generateXML is called. theTextSchema is the shared
 * state, and each call to generateXML replaces it.
 */
package com.ibm.wca.transformer;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ManifestProcessor {

	private String theSourceFilePath;
	private String theTargetFilePath;
	private String theOutputMode;
	private String theSchemaFilePath;
	private TextSchema theTextSchema;
	private String  theEncoding;
	
	
	public ManifestProcessor() {
	}

	/**
	 * Copies all five settings from the ManifestData by passing them to the package-private
	 * constructor.
	 */
	public ManifestProcessor(ManifestData aData) {
		this(aData.getSourceFilePath(), aData.getSchemaFilePath(), aData.getTargetFilePath(), aData.getOutputMode(), 
				aData.getTheEncoding());
	}
	
	ManifestProcessor(String aSourceFile, String aSchemaFile, String aTargetFile, String anOutputMode, String theEncoding) {

		this.setSourceFilePath(aSourceFile);
		this.setSchemaFilePath(aSchemaFile);
		this.setTargetFilePath(aTargetFile);
		this.setOutputMode(anOutputMode);
		this.setTheEncoding(theEncoding);
	}
	
	/**
	 * Lets one instance be reused for another manifest entry. The previously parsed schema is left
	 * in place here and is replaced on the next generateXML call.
	 */
	public void setParameters(ManifestData aData) {
		this.setSourceFilePath(aData.getSourceFilePath());
		this.setSchemaFilePath(aData.getSchemaFilePath());
		this.setTargetFilePath(aData.getTargetFilePath());
		this.setOutputMode(aData.getOutputMode());
		this.setTheEncoding(aData.getTheEncoding());
	}
	
	/**
	 * Builds a fresh parser on each call, so generateXML always works from the file currently
	 * named by the schema path.
	 */
	private void parseSchema() {
		
		TextSchemaParser textSchemaParser = new TextSchemaParser();
		textSchemaParser.parseFile(getSchemaFilePath());
		setTextSchema(textSchemaParser.getTextSchema());
	}
	
	/**
	 * Returns false only when verifySchema rejects the schema. A verified schema whose data type
	 * matches none of the five names returns true without writing anything. Exceptions from the
	 * readers and writers propagate to the caller.
	 */
	public boolean generateXML() throws Exception {

		parseSchema();

		boolean returnValue = false;
		
		if (theTextSchema.verifySchema()) {
			returnValue = true;
		
			// dataType must be non-null, because equals is called on it. The names it is compared
			// with are looked up through Resource rather than written in the code.
			String dataType = this.getTextSchema().getTextDataType();
			String csvDataType = Resource.getString("CSVDataTypeFormatName");
			String binaryDataType = Resource.getString("BinaryDataTypeFormatName");
			String wcsDataType = Resource.getString("WCSDataTypeFormatName");
			String deleteDataType = Resource.getString("DeleteDataTypeFormatName");
			String xmlDataType = Resource.getString("XMLDataTypeFormatName");
			
			// CSV input is flat: one schema record, taken from getFirstTextSchemaRecord, describes
			// every row. The header is skipped before any record is read, and empty fields are not
			// written.
			if (dataType.equals(csvDataType)) {
				TextSchemaRecord textSchemaRecord = theTextSchema.getFirstTextSchemaRecord();

				// The CSV, WCS and Delete readers are given the encoding; the binary reader is not.
				InputDataReaderInterface inputDataReader = new CSVInputDataReader(getSourceFilePath(), textSchemaRecord, theEncoding);
				inputDataReader.skipHeader();
				OutputDataWriter outputDataWriter = new OutputDataWriter(getTargetFilePath(),getOutputMode()); 
				outputDataWriter.setOutputEmptyField(false);

				TextDataRecord inputData = null;


				int progressCount = 0;
				// The writer is closed in finally, so the target file is released even if reading
				// or writing throws. createXMLSchema runs only after the loop finishes normally.
				try {
				
				while ((inputData = inputDataReader.getNextRecord()) != null) {
					outputDataWriter.setTextSchemaRecord(textSchemaRecord);
					outputDataWriter.write(inputData);
					progressCount++;
					if ((progressCount % 10) ==  0) {
					}
				}
				
				} finally {
				outputDataWriter.closeDataWriter();
				}
				createXMLSchema(outputDataWriter, theTextSchema);

			} else if (dataType.equals(binaryDataType)) {

				// The binary branch works like the CSV branch, except that the reader is built
				// without the encoding.
				TextSchemaRecord textSchemaRecord = theTextSchema.getFirstTextSchemaRecord();
				InputDataReaderInterface inputDataReader = new PubBinaryInputDataReader(getSourceFilePath(), textSchemaRecord);
				inputDataReader.skipHeader();
				OutputDataWriter outputDataWriter = new OutputDataWriter(getTargetFilePath(),getOutputMode()); 
				outputDataWriter.setOutputEmptyField(false);

				TextDataRecord inputData = null;
				try {

				while ((inputData = inputDataReader.getNextRecord()) != null) {
					outputDataWriter.setTextSchemaRecord(textSchemaRecord);
					outputDataWriter.write(inputData);
				}

				} finally {
				outputDataWriter.closeDataWriter();
				}
				createXMLSchema(outputDataWriter, theTextSchema);

			} else if (dataType.equals(wcsDataType)) {

				// WCS load input can hold several element types. The reader is given the whole
				// schema instead of a single record, and each record is matched to its schema
				// record by element name.
				InputDataReaderInterface inputDataReader = new WCSLoadInputDataReader(getSourceFilePath(), null, theEncoding);
				((WCSLoadInputDataReader)inputDataReader).setTextSchema(theTextSchema);
				
				// setOutputEmptyField is not called on this writer, unlike in the CSV and binary
				// branches.
				OutputDataWriter outputDataWriter = new OutputDataWriter(getTargetFilePath(),getOutputMode()); 

				TextDataRecord inputData = null;
				try {

				while ((inputData = inputDataReader.getNextRecord()) != null) {

					TextSchemaRecord textSchemaRecord = theTextSchema.getSchemaRecord(inputData.getElementName());

					// A record whose element name has no schema record is skipped without error,
					// and reading continues.
					if (textSchemaRecord != null) { 
						outputDataWriter.setTextSchemaRecord(textSchemaRecord);
						outputDataWriter.write(inputData);
					}
				}
				
				} finally {
				outputDataWriter.closeDataWriter();
				}
				createXMLSchema(outputDataWriter, theTextSchema);

			} else if (dataType.equals(deleteDataType)) {

				// The delete branch does the same per-element lookup as the WCS branch, using the
				// delete reader.
				InputDataReaderInterface inputDataReader = new DeleteInputDataReader(getSourceFilePath(), null, theEncoding);
				((DeleteInputDataReader)inputDataReader).setTextSchema(theTextSchema);
				
				OutputDataWriter outputDataWriter = new OutputDataWriter(getTargetFilePath(),getOutputMode()); 

				TextDataRecord inputData = null;
				try {

				while ((inputData = inputDataReader.getNextRecord()) != null) {

					TextSchemaRecord textSchemaRecord = theTextSchema.getSchemaRecord(inputData.getElementName());

					if (textSchemaRecord != null) { 
						outputDataWriter.setTextSchemaRecord(textSchemaRecord);
						outputDataWriter.write(inputData);
					}
				}
				
				} finally {
				outputDataWriter.closeDataWriter();
				}
				createXMLSchema(outputDataWriter, theTextSchema);
			}else if (dataType.equals(xmlDataType)) {

				// XML input goes the other way. The reader parses the source and pushes its
				// content into a TextOutputDataWriter itself through generateOutput, so there is
				// no record loop and no .xsd or .dtd step.
				TextSchemaRecord textSchemaRecord = theTextSchema.getFirstTextSchemaRecord();
				TextOutputDataWriter outputDataWriter = new TextOutputDataWriter(getTargetFilePath(),getOutputMode(), textSchemaRecord);

				XMLInputDataReader inputDataReader = new XMLInputDataReader(getSourceFilePath(), textSchemaRecord, outputDataWriter);
				inputDataReader.generateOutput();

				// This close is not in a finally block, so it runs only when generateOutput
				// returns normally.
				outputDataWriter.closeDataWriter();
				
			}
		} else {
			returnValue = false;
		}
		return returnValue;
	}
	
	/**
	 * Builds the schema and DTD paths by replacing the target's last extension. For example,
	 * out/data.xml gives out/data.xsd and out/data.dtd, and data gives data.xsd and data.dtd. The
	 * last dot anywhere in the path is used, so with an extensionless file name, a.b/data gives
	 * a.xsd.
	 */
	public void createXMLSchema(OutputDataWriter anOutputDataWriter, TextSchema aTextSchema) throws Exception {
		
		XMLSchemaParser xmlSchemaParser = new XMLSchemaParser();
		
		String targetFilePath = anOutputDataWriter.getTargetFilePath();
		int extensionPosition = targetFilePath.lastIndexOf('.');
		
		String schemaFilePath = null;
		String dtdFilePath = null;

		if (extensionPosition == -1) {	// no . appearing in target Filename. Therefore no extension.
				schemaFilePath = targetFilePath + ".xsd";
				dtdFilePath    = targetFilePath + ".dtd";
		} else  {
		        schemaFilePath = targetFilePath.substring(0,extensionPosition) + ".xsd";
				dtdFilePath    = targetFilePath.substring(0,extensionPosition) + ".dtd";
		}
		
		// When isCreate is false, the existing .xsd is parsed first, so its earlier definitions
		// are kept alongside the records added below.
		if (!anOutputDataWriter.isCreate()) {
			xmlSchemaParser.parseFile(schemaFilePath);
		}

		// Reads the field theTextSchema, not the aTextSchema argument. Every record in the schema
		// map is added, including records that matched no input data.
		Set entries = theTextSchema.getTextSchemaMap().entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			TextSchemaRecord schemaRecord = (TextSchemaRecord) entry.getValue();
			xmlSchemaParser.addTextSchemaRecord(schemaRecord);
		}
		
		// Both files are written from the same merged map, so the .xsd and the .dtd describe the
		// same elements.
		XMLSchemaWriter xmlSchemaWriter = new XMLSchemaWriter(schemaFilePath);
		xmlSchemaWriter.write(xmlSchemaParser.getXMLSchemaMap());

		DTDWriter dtdWriter = new DTDWriter(dtdFilePath);
		dtdWriter.write(xmlSchemaParser.getXMLSchemaMap());
		
	}
	
    public String getSourceFilePath( ) {
    	return theSourceFilePath;
    }
	public void setSourceFilePath(String aPath) {
		theSourceFilePath = aPath;
	}
	public String getTargetFilePath() {
		return theTargetFilePath;
	}
	public void setTargetFilePath(String aPath) {
		theTargetFilePath = aPath;
	}
    public String getOutputMode() {
    	return theOutputMode;
    }
    public void setOutputMode(String aMode) {
    	theOutputMode = aMode;
    }
    public String getSchemaFilePath() {
    	return theSchemaFilePath;
    }
    public void setSchemaFilePath(String aPath) {
    	theSchemaFilePath = aPath;
    }
	public TextSchema getTextSchema() {
		return theTextSchema;
	}
	public void setTextSchema(TextSchema aTextSchema) {
		theTextSchema = aTextSchema;
	}

	
	private String thePropertiesFileName = "TextTransformer.properties";

	/**
	 * @return the theEncoding
	 */
	public String getTheEncoding() {
		return theEncoding;
	}

	/**
	 * @param theEncoding the theEncoding to set
	 */
	public void setTheEncoding(String theEncoding) {
		this.theEncoding = theEncoding;
	}
	
}
