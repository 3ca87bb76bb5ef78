/*
 * Writes a DTD file: a root element whose content lists every table, then for each table an EMPTY
 * element and an ATTLIST of its columns. Callers open it with a path, call writeDTDHeader once,
 * then for each table call writeElement, writeAttributeListStart, writeAttribute per column and
 * writeAttributeListEnd, and finally call close. Table names are cut to their last dot-separated
 * part and lowercased. Every write goes through writeUTF, which encodes each char to UTF-8 bytes
 * itself.
 */
package com.ibm.wca.DTDGenerator;

import com.ibm.wca.Logger.ErrorMessage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.util.Vector;

/* Writes DTD declarations to a file, encoding the characters as UTF-8.
 * 
 */
public class DTDWriter {

	public DTDWriter(String aDTDFilePath) throws Exception
	{	
		try
		{
			// Opening the stream creates or truncates the file; an IOException is logged and then
			// rethrown unchanged.
			theDTDStream = new FileOutputStream(aDTDFilePath);
		}
		catch (IOException e)
		{
			new ErrorMessage(getClass(), "DTDWriter", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {e.getMessage()});
			throw e;
		}
	}

	public void close() throws Exception
	{
		try
		{
			theDTDStream.close();
		}
		catch (IOException e)
		{
			new ErrorMessage(getClass(), "close", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {e.getMessage()});
			throw e;
		}
	}
	
	/**
	 * Write the element definitions.
	 * @param String aDBName
	 * @param Vector aTableNameVector
	 */
	public void writeDTDHeader(String aDBName, Vector aTableNameVector) 
		throws Exception
	{
		String newLine = System.getProperty("line.separator");
		
		String startElement = "<!ELEMENT";
		String endElement = ">";
		String or = " | ";
		String space = " ";
		String zeroOrMore = "*";
		String openingBracket = "(";
		String closingBracket = ")";

		// For database "Sales" and tables ["S.B", "C"] this writes "<!ELEMENT sales (( b | c)*)>"
		// and a line separator.
		writeUTF(startElement);
		writeUTF(space);
		aDBName = aDBName.toLowerCase();
		writeUTF(aDBName);
		writeUTF(space);
		writeUTF(openingBracket);
		writeUTF(openingBracket);
		writeUTF(space);
		int tablesPerLine = 0;
		for (int j=0; j<aTableNameVector.size(); j++)
		{
			String tableName = (String)aTableNameVector.elementAt(j);
			// Only the part after the last dot is kept, so a schema prefix never reaches the DTD
			// and the names match those from writeElement.
			tableName = DTDGenerator.getTableName(tableName);
			if(useLowerCase)
				tableName=tableName.toLowerCase();	
			writeUTF(tableName);
			
			// The separator goes only between names, so there is no trailing " | ".
			if (j<aTableNameVector.size()-1)
			{
				tablesPerLine ++;
				writeUTF(or);
				// After every fifth separator the list wraps onto a new line indented by two tabs;
				// the modulo resets the counter to zero.
				if (tablesPerLine >= 5){
					writeUTF(newLine);
					writeUTF("\t\t");
					tablesPerLine %= 5;
				}
			}
		}
		writeUTF(closingBracket);
		writeUTF(zeroOrMore);
		writeUTF(closingBracket);
		writeUTF(endElement);
		writeUTF(newLine);
	}

	public void writeElement(String anElementName) throws Exception
	{
		String startElement = "<!ELEMENT";
		String endElement = ">";
		String empty = "EMPTY";
		String space = " ";
		String newLine = System.getProperty("line.separator");
		
		writeUTF(startElement);
		writeUTF(space);
		anElementName = DTDGenerator.getTableName(anElementName);
		if(useLowerCase)
			anElementName=anElementName.toLowerCase();		
		writeUTF(anElementName);
		writeUTF(space);
		writeUTF(empty);
		writeUTF(endElement);
		writeUTF(newLine);		
	}


	/**
	 * Write the attribute definitions - attribute starting tag.
	 */
	public void writeAttributeListStart(String anElementName) throws Exception
	{
		String startAttributeList = "<!ATTLIST";
		String space = " ";
		String newLine = System.getProperty("line.separator");
		
		writeUTF(startAttributeList);
		writeUTF(space);
		anElementName = DTDGenerator.getTableName(anElementName);
		if(useLowerCase){
			anElementName=anElementName.toLowerCase();
		}		
		writeUTF(anElementName);
		writeUTF(newLine);
	}

	/**
	 * Write an attribute.
	 */
	public void writeAttribute(String anAttributeName, int aNullableFlag, String aColumnDefault) throws Exception
	{		
		String tabSpaces = "   ";
		String tab = "\t";
		String cdata = "CDATA";
		String required = "#REQUIRED";
		String implied = "#IMPLIED";
		String space = " ";
		String newLine = System.getProperty("line.separator");
		
		writeUTF(tabSpaces);
		// Column names are always lowercased, whatever useLowerCase says.
		anAttributeName = anAttributeName.toLowerCase();
		writeUTF(anAttributeName);
		writeUTF(tab);
		writeUTF(tab);
		writeUTF(cdata);
		writeUTF(tab);
		writeUTF(tab);
				
		// A nullable column is #IMPLIED even when it has a default value.
		if (aNullableFlag == DatabaseMetaData.columnNullable)
			// nullable - Implied
			writeUTF(implied);
		else
		{
			if (aColumnDefault != null)
			{ 
				aColumnDefault = aColumnDefault.trim();
				
				//if not null, write the default value, stripping the surrounding single quotes of a quoted default value
				String defaultValue;
				// A quoted default such as 'N' is written as the attribute default "N"; an
				// unquoted one such as 0 is kept as it is.
				if (aColumnDefault.startsWith("'") && aColumnDefault.endsWith("'"))
				{
					defaultValue = aColumnDefault.substring(1, aColumnDefault.length()-1);
				}
				else
				{
					defaultValue = aColumnDefault;
				}
				writeUTF("\""+MiscUtils.escapeAttr(defaultValue)+"\"");
			} 
			else if (aNullableFlag == DatabaseMetaData.columnNoNulls)
				writeUTF(required);		
			else
				writeUTF(implied);
		}
		writeUTF(newLine);		
	}
	
	/**
	 * Write the attribute list ending tag ">"
	 */
	public void writeAttributeListEnd() throws Exception
	{
		String endAttributeList = ">"; 
		String newLine = System.getProperty("line.separator");
		writeUTF(endAttributeList);
		writeUTF(newLine);	
	}


	private void writeUTF(String aStr) throws Exception
	{
		try
		{
			int c;
			int strlen = aStr.length();
			for(int i = 0; i < strlen; i++)
			{
				c = aStr.charAt(i);
				// Chars 1 to 0x7F take one byte, and chars above 0x7FF take three. Char 0 and
				// chars 0x80 to 0x7FF take two bytes, so 'é' (0xE9) becomes C3 A9.
				if ((c >= 0x0001) && (c <= 0x007F))
				{
					theDTDStream.write(c);
				}
				else if (c > 0x07FF)
				{
					theDTDStream.write(0xE0 | ((c >> 12) & 0x0F));
					theDTDStream.write(0x80 | ((c >>  6) & 0x3F));
					theDTDStream.write(0x80 | ((c >>  0) & 0x3F));
				}
				else
				{
					theDTDStream.write(0xC0 | ((c >>  6) & 0x1F));
					theDTDStream.write(0x80 | ((c >>  0) & 0x3F));				
				}
			} // end of for
		}
		catch (IOException e)
		{
			new ErrorMessage(getClass(), "WriteUTF", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {e.getMessage()});
			throw e;
		}
	}

	private FileOutputStream theDTDStream;
	/**
	 * Because this is true, names written by writeDTDHeader, writeElement and
	 * writeAttributeListStart are lowercased.
	 */
	public static final boolean useLowerCase=true;
}
