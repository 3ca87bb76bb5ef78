package com.ibm.wca.IdResGen.Writer;

import com.ibm.wca.IdResGen.Parser.Record;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;

import java.io.OutputStreamWriter;

/**
 * Subclasses must call setOutputStream before any write, flush or close, since all of them go
 * through that stream and a null one throws NullPointerException.
 */
public abstract class DataWriter {
	// Constructor
	public DataWriter(String aFileName) {
		theFileName = aFileName;
	}

	/**
	 * Flushes then closes, ignoring any failure so it can run on error paths; does nothing if no
	 * stream was ever set.
	 */
	public void closeWithoutError() {
		// Close the file
		OutputStreamWriter dataOutputStream = getOutputStream();
		if (dataOutputStream != null) {
			try {
				dataOutputStream.flush();
			} catch (Exception e) {
			}
			try {
				dataOutputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each record is a self-closed element, one attribute per line indented by two tabs, lines
	 * ended by the platform separator.
	 */
	public void writeRecord(Record aRecord) throws Exception {
		// Write the record
		// Start tag
		writeString(new StringBuffer("\t<").append(aRecord.getName())
				.append(theNewLine).toString());

		// Write the record attributes
		RecordAttributes recordAttribute = aRecord.getAttributes();
		int attrLength = recordAttribute.getCount();
		for (int i = 0; i < attrLength; i++) {
			// Write the indents
			writeString("\t\t");
			// Write the property and the actual property
			writeString(recordAttribute.getName(i));
			writeString("=");
			writeString(new StringBuffer("\"").append(
					normalizeValue(recordAttribute.getValue(i))).append("\"")
					.toString());
			// Write a new line to separate the attributes
			writeString(theNewLine);
		}

		// End tag
		writeString("\t/>");
		writeString(theNewLine);
	}

	/**
	 * Unlike writeRecord, the tag is left open as the root element, with all attributes
	 * tab-separated on one line; its end tag is not written here.
	 */
	public void writeFirstRecord(Record aRecord) throws Exception {
		// Write the first record
		// Start tag
		writeString(new StringBuffer("<").append(aRecord.getName()).toString());
		// Write the record attributes
		RecordAttributes recordAttribute = aRecord.getAttributes();
		int attrLength = recordAttribute.getCount();
		for (int i = 0; i < attrLength; i++) {
			// Write the indents
			writeString("\t");
			// Write the property and the actual property
			writeString(recordAttribute.getName(i));
			writeString("=");
			writeString(new StringBuffer("\"").append(
					normalizeValue(recordAttribute.getValue(i))).append("\"")
					.toString());
		}

		// End tag
		writeString(">");
		writeString(theNewLine);

		// Pushes the root start tag to the file before any record is written.
		flush();
	}

	/**
	 * Escapes a value for a double-quoted attribute; null gives "".
	 */
	protected String normalizeValue(String s) {
		// Escape the values for XML generation
		StringBuffer str = new StringBuffer();

		int len = (s != null) ? s.length() : 0;
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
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
			case '\'': {
				str.append("&apos;");
				break;
			}
			// CR, LF and tab become numeric references, e.g. '\n' gives "&#10;", because an XML
			// parser turns raw ones inside an attribute into spaces.
			case '\r':case '\n': {
				str.append("&#");
				str.append(Integer.toString(ch));
				str.append(';');
				break;
			}
			case '\t': {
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

	public void writeString(String aString) throws Exception {
		// Write the string
		theDataOutputStream.write(aString);
	}

	public String getEncoding() {
		// Return the encoding used by the stream
		return (theDataOutputStream.getEncoding());
	}

	public String getFileName() {
		// Return the writers file name
		return (theFileName);
	}

	public void flush() throws Exception {
		// Flush the file
		getOutputStream().flush();
	}

	public void close() throws Exception {
		// Close the file
		getOutputStream().close();
	}

	protected OutputStreamWriter getOutputStream() {
		// Return the stream
		return (theDataOutputStream);
	}

	protected void setOutputStream(OutputStreamWriter aWriter) {
		// Set the stream
		theDataOutputStream = aWriter;
	}

	private String theFileName = null;
	private OutputStreamWriter theDataOutputStream = null;
	/**
	 * Records end lines with the platform separator, while the UTF8DataWriter header always uses
	 * "\r\n".
	 */
	private String theNewLine = System.getProperty("line.separator");
}
