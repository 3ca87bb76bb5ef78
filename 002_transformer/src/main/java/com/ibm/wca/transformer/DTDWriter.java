/*
 * Writes DTD text for a map whose keys are element names and whose values are maps of attribute
 * names. write stores the map and emits a RootElement declaration that allows the keys as
 * alternatives repeated zero or more times. For each key it then writes an EMPTY element
 * declaration and an ATTLIST in which every attribute is CDATA #IMPLIED, followed by a blank line.
 * Declarations come out in HashMap iteration order, not insertion order. Almost all text passes
 * through writeUTF, which reports IO errors to the shared error listener and carries on, and the
 * caller must call close to release the file.
 */
package com.ibm.wca.transformer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writes a Schema into a valide XML DTD file.
 *
 * @see com.ibm.wca.transformer.Transform
 */
public class DTDWriter
{
    private FileOutputStream    theDTDStream; // output file dtd stream
    /**
     * Set by write before writeRootElement reads it, so calling writeRootElement on its own first
     * hits a null map.
     */
    private HashMap             theXMLSchemaMap = null;

    /**
     * An open failure is reported to the error listener and then thrown to the caller.
     */
    public DTDWriter(String aDTDFilePath) throws Exception
    {
        try
        { // open the output stream for the dtd output file
            // FileOutputStream creates the file or truncates an existing one.
            theDTDStream = new FileOutputStream(aDTDFilePath);
        }
        catch (IOException e)
        {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
			// The error is reported to listeners first and then rethrown, so no writer is
			// returned.
			throw e;
        }
    }

    public void close() throws Exception
    {
        try
        { // close dtd output file stream
            // A close failure is reported to the listeners but not thrown, despite the throws
            // clause.
            theDTDStream.close();
        }
        catch (IOException e)
        {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
        }
    }

    /**
     * For "Item" this emits "<!ELEMENT Item EMPTY>" followed by the line separator.
     */
    public void writeElement(String anElementName)
    {
        String startElement = "<!ELEMENT";
        String endElement = ">";
        String empty = "EMPTY";

        writeUTF(startElement);
        writeUTF(theSpaceChar);
        writeUTF(anElementName);
        writeUTF(theSpaceChar);
        writeUTF(empty);
        writeUTF(endElement);
        writeUTF(theNewLine);
    }

    public void writeAttributeListStart(String anElementName)
    {
        String startAttributeList = "<!ATTLIST ";
        // The literal already ends in a space and theSpaceChar adds another, giving "<!ATTLIST
        // Item".
        writeUTF(startAttributeList);
        writeUTF(theSpaceChar);
        writeUTF(anElementName);
        writeUTF(theNewLine);
    }

    public void writeAttribute(String anAttributeName, int aNullableFlag)
    {
        String tabSpaces = "   ";
        String cdata     = "CDATA";
        String required  = "#REQUIRED";
        String implied   = "#IMPLIED";

        writeUTF(tabSpaces);
        writeUTF(anAttributeName);
        writeUTF(theTabChar);
        writeUTF(theTabChar);
        writeUTF(cdata);
        writeUTF(theTabChar);
        writeUTF(theTabChar);
        // Only the value 1 yields #IMPLIED; any other value, including 0, yields #REQUIRED.
        if(aNullableFlag == 1)
        {
            writeUTF(implied);
        }
        else
        {
            writeUTF(required);
        }
        writeUTF(theNewLine);
    }

    public void writeAttributeListEnd()
    {
        String endAttributeList = ">";
        writeUTF(endAttributeList);
        writeUTF(theNewLine);
    }
    /**
     * Writes the string as UTF-8, encoded as TextOutputDataWriter.encodeUTF does.
     */
    private void writeUTF(String aStr)
    {
        try
        {
            // Every fragment is a separate unbuffered write to the file stream.
            theDTDStream.write(TextOutputDataWriter.encodeUTF(aStr));
        }
        catch (IOException e)
        {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
        }
    }
    /**
     * Generate the Root Element for DTD/XML Schema.
     */
    public void writeRootElement()
    {
        String element = "<!ELEMENT";
        String rootElementName = "RootElement";
        String elementSeperator = "| ";
        String elementCardinality = "* ";

        String dtdRootStr = element;

        dtdRootStr += theSpaceChar;
        dtdRootStr += rootElementName;
        dtdRootStr += theSpaceChar;
        dtdRootStr += "( ";
        dtdRootStr += "( ";

        // With keys A and B the loop and closing steps build "<!ELEMENT RootElement ( ( A |  B )*
        // )>", and an empty map gives "<!ELEMENT RootElement ( ( )* )>".
        Set entries = theXMLSchemaMap.entrySet();
        Iterator iter = entries.iterator();

        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            String elementName = (String) entry.getKey();
            dtdRootStr += elementName;
            dtdRootStr += theSpaceChar;
            // The separator goes only between names, never after the last one.
            if(iter.hasNext())
            {
                dtdRootStr += elementSeperator;
                dtdRootStr += theSpaceChar;
            }
        }
        dtdRootStr += ")";
        dtdRootStr += elementCardinality;
        dtdRootStr += ")";
        dtdRootStr += ">";
        writeUTF(dtdRootStr);
        writeUTF(theNewLine);
    }

    public void write(HashMap anXMLSchemaMap)
    {
        setXMLSchemaMap(anXMLSchemaMap);

        // Initial generateRootElement
        writeRootElement();

        Set entries = anXMLSchemaMap.entrySet();
        Iterator iter = entries.iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            String ElementName = (String) entry.getKey();
            writeElement(ElementName);

            writeAttributeListStart(ElementName);

            // Each value must be a HashMap, or the cast throws; only its keys are used.
            HashMap declMap = (HashMap) entry.getValue();
            Set declEntries = declMap.entrySet();
            Iterator declIter = declEntries.iterator();
            while(declIter.hasNext())
            {
                Map.Entry declEntry = (Map.Entry) declIter.next();
                String declName = (String) declEntry.getKey();
                // write always passes 1, so every attribute it declares is #IMPLIED.
                writeAttribute(declName, 1);
            }
            writeAttributeListEnd();

            try
			{
		        // Written directly instead of through writeUTF, with its own error reporting; the
		        // two separators leave a blank line between element blocks.
		        theDTDStream.write(theNewLine.getBytes());
		        theDTDStream.write(theNewLine.getBytes());
		    }
            catch (IOException e)
            {
            	TextTransformerEvent evt = new TextTransformerEvent(this, e);
			    Transform.getErrorListener().notifyActionListeners(evt);
            }
        }
    }
    public void setXMLSchemaMap(HashMap anXMLSchemaMap)
    {
        theXMLSchemaMap = anXMLSchemaMap;
    }

    /**
     * Field initializers run before the constructor body, so these are set before any write; the
     * separator depends on the platform that runs the code.
     */
    private String theNewLine = System.getProperty("line.separator");
    private String theSpaceChar = " ";
    private String theTabChar = "\t";
}
