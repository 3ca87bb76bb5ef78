/*
 * Writes a text schema to a file as indented XML-like markup, one attribute per line. The
 * constructor deletes any existing file at the target path and opens a UnicodeWriter on it.
 * write(TextSchema) stores the schema's data type and record map, then write() emits the XML
 * header, a TextSchema root carrying a DataType attribute, one RecordDescription per map value,
 * and the closing root tag. Every element, attribute and end tag passes through the private
 * writers, which pad each line with three spaces per tab level. Any write failure becomes a
 * TextTransformerEvent sent to Transform's shared error listener, and writing then goes on.
 */
package com.ibm.wca.transformer;

import com.ibm.wca.common.util.UnicodeWriter;

import java.io.File;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TextSchemaWriter
{

	// instance variables
	//======================================================================
	private String theTargetFilePath;
	/**
	 * Created and opened by openSchemaWriter; every write method needs it open, and
	 * closeSchemaWriter or finalize closes it.
	 */
	private UnicodeWriter theOutputWriter;
	/**
	 * Keys are ignored; each value must be a TextSchemaRecord, or writeTextSchemaMap fails on its
	 * cast.
	 */
	private AbstractMap theTextSchemaMap;
	private String theTextDataType;

	// constructors
	//======================================================================
	/**
	 * Constructor for the target schema file path
	 */
	public TextSchemaWriter(String aTargetFilePath)
	{
		super();

		// Initialise Instance data
		setTargetFilePath(aTargetFilePath);

		// open file for writing
		openSchemaWriter();
	}

	// finalize
	//======================================================================
	public void finalize()
	{
		// close file for writing
		closeSchemaWriter();
	}

	// overloaded utility methods
	//======================================================================
	public void openSchemaWriter()
	{
		// Deletes an existing regular file first, so each run starts from an empty schema file; a
		// directory at the path is left alone.
		File file = new File(getTargetFilePath());
		if (file.exists() && file.isFile())
		{
			file.delete();
		}

		theOutputWriter = new UnicodeWriter();
		theOutputWriter.openWriter(getTargetFilePath(), "");
	}

	public void closeSchemaWriter()
	{
		// close file for writing
		theOutputWriter.closeWriter();
	}

	/**
	 * Writes only "<Name" and a line break, leaving the tag open so attribute lines can follow;
	 * writeIntermediateElement or the one-argument writeEndElement must close it.
	 */
	private void writeStartElement(int aTabCount, String anElementName)
	{
		try
		{
			String newLine = "\r\n";
			String startElement = "<";
			String tab = "   ";

			for (int i = 0; i < aTabCount; i++)
			{
				theOutputWriter.write(tab);
			}

			theOutputWriter.write(startElement);
			theOutputWriter.write(anElementName);
			theOutputWriter.write(newLine);
		}
		catch (Exception e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	/**
	 * Closes an open start tag with a lone ">" line at the element's own indent, so child elements
	 * can follow.
	 */
	private void writeIntermediateElement(int aTabCount)
	{
		try
		{
			String newLine = "\r\n";
			String intermediateElement = ">";
			String tab = "   ";

			for (int i = 0; i < aTabCount; i++)
			{
				theOutputWriter.write(tab);
			}

			theOutputWriter.write(intermediateElement);
			theOutputWriter.write(newLine);
		}
		catch (Exception e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	/**
	 * Writes a full closing tag such as "</RecordDescription>" for an element closed earlier with
	 * writeIntermediateElement.
	 */
	private void writeEndElement(int aTabCount, String anElementName)
	{
		try
		{
			String newLine = "\r\n";
			String endElementStart = "</";
			String endElementEnd = ">";
			String tab = "   ";

			for (int i = 0; i < aTabCount; i++)
			{
				theOutputWriter.write(tab);
			}

			theOutputWriter.write(endElementStart);
			theOutputWriter.write(anElementName);
			theOutputWriter.write(endElementEnd);
			theOutputWriter.write(newLine);
		}
		catch (Exception e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	/**
	 * Closes an open start tag as an empty element with "/>", as is done for each
	 * FieldDescription.
	 */
	private void writeEndElement(int aTabCount)
	{
		try
		{
			String newLine = "\r\n";
			String endElement = "/>";
			String tab = "   ";

			for (int i = 0; i < aTabCount; i++)
			{
				theOutputWriter.write(tab);
			}

			theOutputWriter.write(endElement);
			theOutputWriter.write(newLine);
		}
		catch (Exception e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	/**
	 * Writes a line of the form Name = "value"; a null value gives empty quotes rather than the
	 * text null.
	 */
	private void writeAttribute(
		int aTabCount,
		String anAttrName,
		String anAttrValue)
	{
		try
		{
			String newLine = "\r\n";
			String tab = "   ";

			for (int i = 0; i < aTabCount; i++)
			{
				theOutputWriter.write(tab);
			}

			theOutputWriter.write(anAttrName);
			theOutputWriter.write(" ");
			theOutputWriter.write("=");
			theOutputWriter.write(" ");
			theOutputWriter.write("\"");
			if (anAttrValue != null)
			{
				theOutputWriter.write(anAttrValue);
			}
			theOutputWriter.write("\"");
			theOutputWriter.write(newLine);
		}
		catch (Exception e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	/**
	 * Write schema information for the record
	 * @param	aTabCount			int
	 * @param	aTextSchemaRecord 	com.ibm.wca.transformer.TextSchemaRecord
	 */
	public void writeTextSchemaRecord(
		int aTabCount,
		TextSchemaRecord aTextSchemaRecord)
	{
		String newLine = "\r\n";
		String tab = "   ";

		// write record description
		writeStartElement(aTabCount, "RecordDescription");

		// Record attributes sit one tab deeper than their element, so with aTabCount 1 they are
		// padded by six spaces.
		writeAttribute(
			aTabCount + 1,
			"FieldSeparator",
			aTextSchemaRecord.getFieldSeperator());
		writeAttribute(
			aTabCount + 1,
			"RecordSeparator",
			aTextSchemaRecord.getRecordSeperator());
		writeAttribute(
			aTabCount + 1,
			"StringDelimiter",
			aTextSchemaRecord.getStringDelimiter());
		writeAttribute(
			aTabCount + 1,
			"HeaderIncluded",
			String.valueOf(aTextSchemaRecord.isHeaderIncluded()));
		writeAttribute(
			aTabCount + 1,
			"HeaderLines",
			String.valueOf(aTextSchemaRecord.getNumberOfHeaderLines()));
		writeAttribute(
			aTabCount + 1,
			"ElementName",
			aTextSchemaRecord.getElementName());

		// end attributes
		writeIntermediateElement(aTabCount);

		// Fields come out in HashMap iteration order, which is not their position order; each
		// value must be a String or the cast below fails.
		HashMap fieldnameVsPositionMap = aTextSchemaRecord.getFieldnameVsPositionMap();
		Set entries = fieldnameVsPositionMap.entrySet();
		Iterator iter = entries.iterator();

		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			String fieldName = (String)entry.getKey();
			String position = (String)entry.getValue();

			// FieldDescription is nested two tabs in and its attributes three, so with aTabCount 1
			// the tag gets nine spaces and FieldName gets twelve.
			writeStartElement(aTabCount + 2, "FieldDescription");
			writeAttribute(aTabCount + 3, "FieldName", fieldName);
			writeAttribute(aTabCount + 3, "FieldPosition", position);
			writeEndElement(aTabCount + 2);
		}

		// end "RecordDescription"
		writeEndElement(aTabCount, "RecordDescription");

		// The two line breaks leave a blank line between records; a failure here is reported in
		// the same way as in the element writers.
		try
		{
			// write new lines after each record
			theOutputWriter.write(newLine);
			theOutputWriter.write(newLine);
		}
		catch (Exception e)
		{
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	/**
	 * Write schema information for every record in the map
	 * @param	aTabCount			int
	 * @param	aTextSchemaMap 		java.util.AbstractMap
	 */
	public void writeTextSchemaMap(
		int aTabCount,
		AbstractMap aTextSchemaMap)
	{
		int tabCount = aTabCount;
		Set entries = aTextSchemaMap.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			String fieldName = (String)entry.getKey();
			// Every record shares one indent level, so records are siblings under the root.
			TextSchemaRecord textSchemaRecord = (TextSchemaRecord)entry.getValue();
			writeTextSchemaRecord(tabCount, textSchemaRecord);
		}
	}

	/**
	 * Write Root XML element
	 */
	public void writeStartRootElement(String aDataType)
	{
		String startElement = "TextSchema";
		int tabCount = 0;
		writeStartElement(tabCount, startElement);

		// write attributes for the Root
		int attrCount = ++tabCount;
		writeAttribute(attrCount, "DataType", aDataType);

		// write intermediate Root XML end element
		writeIntermediateElement(--tabCount);
	}

	/**
	 * Write end "TextSchema" element
	 */
	public void writeEndRootElement()
	{
		String endElement = "TextSchema";
		int tabCount = 0;
		writeEndElement(tabCount, endElement);
	}

	/**
	 * Write the schema document
	 */
	public void write()
	{
		// Write XML header
		theOutputWriter.writeXMLHeader();

		//Write start Root element
		writeStartRootElement(getTextDataType());
		// The data type and map must already be set; a null map stops this call with a
		// NullPointerException on entrySet. Level 1 nests the records one step inside the root.
		writeTextSchemaMap(1, getTextSchemaMap());
		writeEndRootElement();
	}

	/**
	 * Write the given schema
	 */
	public void write(TextSchema aTextSchema)
	{
		// Init data
		setTextDataType(aTextSchema.getTextDataType());
		setTextSchemaMap(aTextSchema.getTextSchemaMap());

		// Write schema
		write();
	}

	/**
	 * Escapes the XML markup characters and the double quote, and turns CR and LF into numeric
	 * references; null or empty input gives "". For example, a<"b" becomes a&lt;&quot;b&quot;.
	 */
	protected String normalize(String aValue)
	{
		StringBuffer buffer = new StringBuffer();

		int len = (aValue != null) ? aValue.length() : 0;
		for (int i = 0; i < len; i++)
		{
			char ch = aValue.charAt(i);
			switch (ch)
			{
				case '<' :
					{
						buffer.append("&lt;");
						break;
					}
				case '>' :
					{
						buffer.append("&gt;");
						break;
					}
				case '&' :
					{
						buffer.append("&amp;");
						break;
					}
				case '"' :
					{
						buffer.append("&quot;");
						break;
					}
				// Integer.toString takes the char's code, so a carriage return becomes &#13; and a
				// line feed becomes &#10;, which keeps line breaks inside attribute values.
				case '\r' :
				case '\n' :
					{
						// write line breaks as numeric character references
						buffer.append("&#");
						buffer.append(Integer.toString(ch));
						buffer.append(';');
						break;
					}
				default :
					{
						buffer.append(ch);
					}
			}
		}

		return buffer.toString();
	}

	// accessor methods
	//======================================================================

	/**
	 * @return the target file path
	 */
	public String getTargetFilePath()
	{
		return theTargetFilePath;
	}

	/**
	 * Sets the filePath.
	 * @param aPath The filePath to set
	 */
	public void setTargetFilePath(String aPath)
	{
		theTargetFilePath = aPath;
	}

	/**
	 * @return the schema map
	 */
	public AbstractMap getTextSchemaMap()
	{
		return theTextSchemaMap;
	}

	/**
	 * Sets the SchemaMap.
	 * @param aTextSchemaMap The SchemaMap to set
	 */
	public void setTextSchemaMap(AbstractMap aTextSchemaMap)
	{
		theTextSchemaMap = aTextSchemaMap;
	}

	/**
	 * @return the schema TextDataType
	 */
	public String getTextDataType()
	{
		return theTextDataType;
	}

	/**
	 * Sets the Schema TextDataType.
	 * @param aTypeString The TextDataType to set
	 */
	public void setTextDataType(String aTypeString)
	{
		theTextDataType = aTypeString;
	}
}
