/*
 * Writes an XML Schema document to theTargetFilePath as UTF-8, declaring each element name as an
 * xsd:element that wraps an xsd:complexType with one xsd:string xsd:attribute per field name. Each
 * public write overload opens the file, then emits the schema header, one block per element and
 * the closing tag. Input comes either from a TextSchema's records or from a map of element names
 * to field-name maps like the one XMLSchemaParser builds. All text passes through writeUTF, which
 * reports I/O errors to Transform's error listener and writes nothing while no stream is open.
 * Closing is left to closeSchemaWriter, which finalize also calls.
 */
package com.ibm.wca.transformer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XMLSchemaWriter {

	private String theTargetFilePath;

    /**
     * Set by openSchemaWriter; while it is null, every writeUTF call is a no-op.
     */
    private FileOutputStream theOutputStream;

	private TextSchema theTextSchema;

    /**
     * Platform line separator, so the file's line endings depend on the JVM's platform, for
     * example "\r\n" on Windows.
     */
    private String theNewLine = System.getProperty("line.separator");
    private String theSpaceChar = " ";
    private String theEqualChar = "=";
    private String theQuoteChar = "\"";

	public XMLSchemaWriter(String targetFilePath) {

		setTargetFilePath(targetFilePath);
	}

	/**
	 * Lets garbage collection close the stream, though the JVM gives no promise of when or whether
	 * finalize runs.
	 */
	public void finalize() {

		closeSchemaWriter();
	}

	public void openSchemaWriter() {

		try {
			// Creating a FileOutputStream truncates an existing file. If creation fails, the error
			// goes to the listener and theOutputStream keeps its earlier value; when that value is
			// null, later writes produce nothing.
			theOutputStream = new FileOutputStream(getTargetFilePath());
		} catch (FileNotFoundException fne) {
			TextTransformerEvent evt = new TextTransformerEvent(this, fne);
			Transform.getErrorListener().notifyActionListeners(evt);
		} catch (IOException ie) {
			TextTransformerEvent evt = new TextTransformerEvent(this, ie);
			Transform.getErrorListener().notifyActionListeners(evt);
		}

	}

	public void closeSchemaWriter() {

		try {
			theOutputStream.close();
		} catch (IOException ie) {
			TextTransformerEvent evt = new TextTransformerEvent(this, ie);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

    /**
     * Writes the string as UTF-8, encoded as TextOutputDataWriter.encodeUTF does.
     */
    private void writeUTF(String sstr) {

        if (theOutputStream == null) {
            return;
        }
        try {
            theOutputStream.write(TextOutputDataWriter.encodeUTF(sstr));
        } catch (IOException ie) {
            TextTransformerEvent evt = new TextTransformerEvent(this, ie);
            Transform.getErrorListener().notifyActionListeners(evt);
        }
    }

    private void writeStartXMLSchema(){

        // Declares UTF-8 to match the bytes that writeUTF produces.
        String initialText1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        String initialText2 = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://schemas.example/Wcm\" xmlns=\"http://schemas.example/Wcm\" >";

        writeUTF(initialText1);
        writeUTF(theNewLine);
        writeUTF(initialText2);
        writeUTF(theNewLine);
        writeUTF(theNewLine);
    }

    private void writeEndXMLSchema(){

        String finalText="</xsd:schema>";

        writeUTF(theNewLine);
        writeUTF(finalText);
        writeUTF(theNewLine);
    }

    /**
     * Indents numTabs+1 units of three spaces and emits a self-closing declaration. With numTabs
     * 2, attribute "qty" and type "xsd:string", the line is nine spaces followed by <xsd:attribute
     * name="qty" type ="xsd:string"/>.
     */
    private void writeAttribute(int numTabs,String attributeName,boolean required, String type) {

        String tabChar = "   ";
		String openAngleBracket = "<";
		String closeAngleBracket = ">";
		String closeEmptyElement = "/>";
		String openElementEnd = "</";
		String attributeDecl = "xsd:attribute";
		String attrName = "name";
		String attrRequired = "required";
		String attrType = "type";

        for (int numcount = 0; numcount < numTabs+1; numcount++)
        {
            writeUTF(tabChar);
        }

        writeUTF(openAngleBracket);
        writeUTF(attributeDecl);
        writeUTF(theSpaceChar);
        writeUTF(attrName);
        writeUTF(theEqualChar);
        writeUTF(theQuoteChar);
        writeUTF(attributeName);
        writeUTF(theQuoteChar);

		writeUTF(theSpaceChar);
		writeUTF(attrType);
		writeUTF(theSpaceChar);
		writeUTF(theEqualChar);
		writeUTF(theQuoteChar);
		writeUTF(type);
		writeUTF(theQuoteChar);

		writeUTF(closeEmptyElement);
		writeUTF(theNewLine);
    }

    /**
     * Opens the xsd:element at numTabs indent units and its xsd:complexType one unit deeper.
     * writeEndElement closes both, so calls must be paired with equal numTabs. With numTabs 1 and
     * "Order", the output is three spaces and <xsd:element name="Order">, then six spaces and
     * <xsd:complexType>.
     */
    private void writeStartElement(int numTabs, String elementName, String type){

        String tabChar = "   ";
        String openAngleBracket = "<";
        String closeAngleBracket = ">";
        String closeEmptyElement = "/>";
        String openElementEnd = "</";
        String rootTagEnd = "<empty/>";
        String elementDecl = "xsd:element";
        String attrName = "name";
		String complexTypeDecl = "<xsd:complexType>";

        for (int numcount = 0; numcount < numTabs; numcount++) {
            writeUTF(tabChar);
        }

        writeUTF(openAngleBracket);
        writeUTF(elementDecl);
        writeUTF(theSpaceChar);
        writeUTF(attrName);
        writeUTF(theEqualChar);
        writeUTF(theQuoteChar);
        writeUTF(elementName);
        writeUTF(theQuoteChar);
        writeUTF(closeAngleBracket);
        writeUTF(theNewLine);

		for (int numcount = 0; numcount < numTabs+1; numcount++) {
            writeUTF(tabChar);
        }
		 
		writeUTF(complexTypeDecl);
		writeUTF(theNewLine);
    }

    private void writeEndElement(int numTabs,String elementName){

        String tabChar = "   ";
        String openAngleBracket = "<";
        String elementDecl = "xsd:element";
        String closeAngleBracket = ">";
        String closeEmptyElement = "/>";
		String openElementEnd = "</";
		String complexTypeEnd = "</xsd:complexType>";

		for (int numcount = 0; numcount < numTabs+1; numcount++) {
            writeUTF(tabChar);
        }

        writeUTF(complexTypeEnd);
        writeUTF(theNewLine);

        for (int numcount = 0; numcount < numTabs; numcount++)
        {
            writeUTF(tabChar);
        }

        writeUTF(openElementEnd);
        writeUTF(elementDecl);
        writeUTF(closeAngleBracket);
        writeUTF(theNewLine);
    }

	/**
	 * Emits one element block from the record's element name and the keys of its field-name map.
	 * Attribute order follows HashMap iteration, not the record's field positions.
	 */
	public void writeTextSchemaRecord(TextSchemaRecord textSchemaRecord) {

        String openAngleBracket = "<";
        String closeAngleBracket = ">";
        String closeEmptyElement = "/>";
        String tabChar = "   ";
        String type = "xsd:string";

        /* Write the start of the element */
        writeStartElement(1, textSchemaRecord.getElementName(), null);

        HashMap textSchemaRecordHashMap = textSchemaRecord.getFieldnameVsPositionMap();
        for (Iterator rit = textSchemaRecordHashMap.entrySet().iterator(); rit.hasNext(); ) {
			Map.Entry tMapEntry = (Map.Entry) rit.next();

			String fieldName = (String) tMapEntry.getKey();

            /* Write the attribute */
			writeAttribute(2, fieldName, false, type);
		}

        /* Write the end of the element */
        writeEndElement(1, textSchemaRecord.getElementName());

        /* Write a blank line */
        writeUTF(theNewLine);
        writeUTF(theNewLine);
    }

	/**
	 * Requires theTextSchema to be set. Each value in getTextSchemaMap must be a TextSchemaRecord,
	 * and the element name written comes from the record, not from the map key.
	 */
	private void write() {

        String openAngleBracket = "<";
        String closeAngleBracket = ">";
        String closeEmptyElement = "/>";
        String tabChar = "   ";

        writeStartXMLSchema();

		for (Iterator it = theTextSchema.getTextSchemaMap().entrySet().iterator(); it.hasNext(); ) {
			Map.Entry mapEntry = (Map.Entry) it.next();

			String elementName = (String) mapEntry.getKey();
			
			/* Write the element and it's attributes */
			writeTextSchemaRecord((TextSchemaRecord) mapEntry.getValue());
		}

        writeEndXMLSchema();
    }

	public void write(TextSchema textSchema) {

		setTextSchema(textSchema);
		openSchemaWriter();
		write();
	}

	public void write(HashMap XMLSchemaMap) {

		// Clears any TextSchema kept from an earlier write(TextSchema) call, so the writer holds
		// no stale state; this overload reads only the map.
		setTextSchema(null);
		openSchemaWriter();

        writeStartXMLSchema();

        String type = "xsd:string";

		// Each value must be a HashMap keyed by field name. Its values are ignored, matching the
		// null values that XMLSchemaParser stores.
		for (Iterator it = XMLSchemaMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry mapEntry = (Map.Entry) it.next();

			String elementName = (String) mapEntry.getKey();
			
			/* Write the element */
			writeStartElement(1, elementName, null);
			
			/* Write the attributes */
			HashMap fieldMap = (HashMap) mapEntry.getValue();
			for (Iterator fit = fieldMap.entrySet().iterator(); fit.hasNext(); ) {
				Map.Entry fieldMapEntry = (Map.Entry) fit.next();
				String fieldName = (String) fieldMapEntry.getKey();

				writeAttribute(2, fieldName, false, type);
			}

            /* Write the end of the element */
			writeEndElement(1, elementName);

            /* Write a blank line */
			writeUTF(theNewLine);
			writeUTF(theNewLine);
		}

        writeEndXMLSchema();
	}

	public String getTargetFilePath() {
		return theTargetFilePath;
	}
	public void setTargetFilePath(String theTargetFilePath) {
		this.theTargetFilePath = theTargetFilePath;
	}
	private TextSchema getTextSchema() {
		return theTextSchema;
	}
	private void setTextSchema(TextSchema theTextSchema) {
		this.theTextSchema = theTextSchema;
	}
}
