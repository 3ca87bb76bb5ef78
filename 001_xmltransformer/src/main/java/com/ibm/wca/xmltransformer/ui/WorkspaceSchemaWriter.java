/*
 * Writes a Vector of WorkspaceData records to a file as XML: an XML header and DOCTYPE, a
 * TransformXMLWP root element, and one self-closing WorkPlace element per record, with each field
 * as an attribute on its own line. The constructor opens a UnicodeWriter on the target path at
 * once, so the write methods can be called right away. write emits the header, root start, records
 * and root end in that order, then calls finalize, which closes the stream and clears the path.
 * Each instance therefore writes one file, and write must be its last call.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.util.UnicodeWriter;

import java.util.Vector;

/**
 * 
 * WorkspaceSchemaWriter takes a Vector of WorkspaceData
 * and creates the Workspace schema file which caters all
 * workspaces data.
 * 
 */
public class WorkspaceSchemaWriter
{
	public WorkspaceSchemaWriter(String aTargetFilePath)
	{
		setTargetFilePath(aTargetFilePath);
		// Opening here means every public write method can assume the stream exists.
		openSchemaWriter();
	}
	
	public void finalize()
	{
		// This check lets finalize run after closeSchemaWriter has already closed and cleared the
		// stream, without closing it a second time.
		if (theOutputStream != null)
			closeSchemaWriter();
		theOutputStream = null;
		theTargetFilePath = null;
	}
	
	public void openSchemaWriter()
	{
		theOutputStream = new UnicodeWriter();
		theOutputStream.openWriter(getTargetFilePath(), "");
	}
	
	public void closeSchemaWriter()
	{	
		theOutputStream.closeWriter();
		theOutputStream = null;
	}
	
	public void writeXMLHeader()
	{
		String newLine = "\r\n";
		String docType = "<!DOCTYPE XSLRules SYSTEM \"XMLTransformWP.dtd\">";
		
		theOutputStream.writeXMLHeader();
		theOutputStream.write(docType);
		theOutputStream.write(newLine);
		theOutputStream.write(newLine);
		
		newLine = null;
		docType = null;
	}
	
	/**
	 * Writes only "<name" and a line break, leaving the tag open so attributes can follow on their
	 * own lines. The caller closes it with writeIntermediateElement (">") or writeEndElement(int)
	 * ("/>"). Each tab level is three spaces.
	 */
	private void writeStartElement(int aTabCount, String anElementName)
	{
		String newLine = "\r\n";
		String startElement = "<";
		String tab = "   ";

		for(int i = 0; i < aTabCount;i++)
				theOutputStream.write(tab);
		theOutputStream.write(startElement);
		theOutputStream.write(anElementName);
		theOutputStream.write(newLine);
		
		newLine = null;
		startElement = null;
		tab = null;
	}
	
	private void writeIntermediateElement(int aTabCount)
	{
		String newLine = "\r\n";
		String intermediateElement = ">";
		String tab = "   ";

		for(int i = 0; i < aTabCount;i++)
				theOutputStream.write(tab);
		theOutputStream.write(intermediateElement);
		theOutputStream.write(newLine);
		
		newLine = null;
		intermediateElement = null;
		tab = null;
	}
	
	private void writeEndElement(int aTabCount, String anElementName)
	{
		String newLine = "\r\n";
		String endElementStart = "</";
		String endElementEnd = ">";
		String tab = "   ";

		for(int i = 0; i < aTabCount; i++)
		{
			theOutputStream.write(tab);
		}
		
		theOutputStream.write(endElementStart);
		theOutputStream.write(anElementName);
		theOutputStream.write(endElementEnd);
		theOutputStream.write(newLine);
	}
	
	/**
	 * Closes a tag opened by writeStartElement that has no children; for example, a tab count of 1
	 * writes three spaces, "/>" and a line break.
	 */
	private void writeEndElement(int aTabCount)
	{
		String newLine = "\r\n";
		String endElement = "/>";
		String tab = "   ";

		for(int i = 0; i < aTabCount;i++)
				theOutputStream.write(tab);
		theOutputStream.write(endElement);
		theOutputStream.write(newLine);
	}
	
	/**
	 * Writes name = "value" with the value escaped by normalize. For example, tab count 3, name
	 * Name and value a&b give nine spaces, then Name = "a&amp;b".
	 */
	private void writeAttribute(int aTabCount, String anAttrName, String anAttrValue)
	{
		String newLine = "\r\n";
		String tab = "   ";

		for(int i = 0; i < aTabCount;i++)
				theOutputStream.write(tab);
		theOutputStream.write(anAttrName);
		theOutputStream.write(" ");
		theOutputStream.write("=");
		theOutputStream.write(" ");
		theOutputStream.write("\"");
		String normailzedValue = normalize(anAttrValue);
		theOutputStream.write(normailzedValue);
		theOutputStream.write("\"");
		theOutputStream.write(newLine);
	}
	
	/**
	 * Attributes are indented one level deeper than aTabCount. The id written is the ID argument,
	 * not a field of the record.
	 */
	public void writeWorkspaceAttributes(int aTabCount, WorkspaceData aWS,int ID)
	{
		String newLine = "\r\n";
		String tab = "   ";

		//write the ID
		writeAttribute((aTabCount + 1), "id", String.valueOf(ID));
		
		//write the Workspace Name
		writeAttribute((aTabCount + 1), "Name", aWS.getName());
		
		//write the Workspace Description
		writeAttribute((aTabCount + 1), "Description", aWS.getDescription());
		
		//write the Source file name
		writeAttribute((aTabCount + 1), "Source", aWS.getSourceFileName());
		
		//write the Target file name
		writeAttribute((aTabCount + 1), "Target", aWS.getTargetFileName());
		
		//write the Rule file name
		writeAttribute((aTabCount + 1), "Rule", aWS.getRuleFileName());
		
		// Two blank lines separate each record's attributes from its closing "/>".
		theOutputStream.write(newLine);
		theOutputStream.write(newLine);
	}

	public void writeStartRootElement()
	{	
		writeStartElement(0, "TransformXMLWP");
		writeIntermediateElement(0);
	}

	public void writeEndRootElement()
	{
		writeEndElement(0, "TransformXMLWP");
	}

	public void write(Vector aWSDataList, int start)
	{
		writeXMLHeader();
		writeStartRootElement();
		writeWSData(aWSDataList, start);
		writeEndRootElement();
		finalize();
	}

	/**
	 * Writes the records from start to the end of the list, then wraps around to indexes 0 through
	 * start-1, so each record appears once, beginning with start. For example, with 4 records and
	 * start 2, the ids come out as 2, 3, 0, 1. A null entry still produces a WorkPlace element,
	 * but it has no attributes.
	 */
	private void writeWSData(Vector aWSDataList, int start)
	{
		WorkspaceData anElement = null;
		int elCount = aWSDataList.size();
		
		for(int i = start; i < elCount; i++)
		{
			writeStartElement(1,"WorkPlace");
			anElement = (WorkspaceData) aWSDataList.elementAt(i);
			if (anElement != null)
			{
				writeWorkspaceAttributes(2, anElement,i);
			}
			anElement = null;
			writeEndElement(1);
		}
		// With start 0, the first loop has already covered every record.
		if(start > 0)
		{
			for(int i = 0; i < start; i++)
			{
				writeStartElement(1,"WorkPlace");
				anElement = (WorkspaceData) aWSDataList.elementAt(i);
				if (anElement != null)
				{
					writeWorkspaceAttributes(2, anElement,i);
				}
				anElement = null;
				writeEndElement(1);
			}
		}
	}
	
	/**
	 * Returns an XML normalized (unicode-escaped with predefined
	 * entities) version of the specified string.
	 */
	protected  String normalize(String aValue)
	{
	    StringBuffer buffer = new StringBuffer();
	    // A null value has length 0, so it produces an empty string.
	    int len = (aValue != null) ? aValue.length() : 0;
	    for (int i = 0; i < len; i++) 
		{
		    char ch = aValue.charAt(i);
		    switch (ch) 
			{
	        case '<': {
	            buffer.append("&lt;");
		        break;
	        }
	        case '>': {
	            buffer.append("&gt;");
		        break;
	        }
	        case '&': {
	            buffer.append("&amp;");
		        break;
	        }
	        case '"': {
	            buffer.append("&quot;");
		        break;
	        }
	        // Line breaks become character references such as &#13; and &#10;, so a parser does
	        // not turn them into spaces when it reads the attribute value.
	        case '\r':
	        case '\n': {
	            buffer.append("&#");
		        // Integer.toString receives the char as its numeric code, so the reference is
		        // written in decimal.
		        buffer.append(Integer.toString(ch));
		        buffer.append(';');
	    		break;
	        }
	        // Any other character, including an apostrophe, passes through unchanged, because the
	        // value is enclosed in double quotes.
	        default: {
	            buffer.append(ch);
		    }
		    }
		}
	    return buffer.toString();

	} // normalize(String):String
	
	private String theTargetFilePath;
	private UnicodeWriter theOutputStream;

	public String getTargetFilePath()
	{
		return theTargetFilePath;
	}
	
	public void setTargetFilePath(String aPath)
	{
		theTargetFilePath = aPath;
	}
}
