/*
 * Extracts rows from database tables into one XML document whose root is import, writing each
 * result row as an empty element whose attributes are the row's non-null columns. process drives a
 * fixed sequence: it resolves JDBC settings from a resource bundle, opens a ConnectionService, and
 * turns each filter execute element into a DataExtractor paired with its element name. It then
 * writes the XML declaration, an optional DTD, the import start tag, one element per row and the
 * closing tag through a UTF-8 DataWriter. The DTD is either inline and built from table column
 * metadata, or external and filled from the column names seen while writing rows, or absent, as
 * the customizer's GenerateDTD value chooses. setOutFile must be called before process, since it
 * creates the writer, and the filter processor must be set, since its execute elements supply
 * every query.
 */
package com.ibm.wca.MassExtract.extract;

import COM.objectspace.jgl.HashSet;
import COM.objectspace.jgl.HashSetIterator;
import COM.objectspace.jgl.OrderedSet;
import COM.objectspace.jgl.OrderedSetIterator;

import com.ibm.wca.Logger.InfoMessage;
import com.ibm.wca.Logger.WarnMessage;
import com.ibm.wca.MassExtract.filter.FilterExecuteElement;
import com.ibm.wca.MassExtract.filter.FilterExecuteElements;
import com.ibm.wca.MassExtract.filter.FilterProcessor;
import com.ibm.wca.MassExtract.utility.DataWriter;
import com.ibm.wca.MassExtract.utility.UTF8DataWriter;
import com.ibm.wca.MassExtract.utility.UtilityException;
import com.ibm.wca.MassExtract.utility.XMLUtility;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.common.URIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Callers set the connection values, the filter processor and the output file, then call process;
 * the fields below carry state between the stages of process, so the stages depend on running in
 * the order process uses.
 */
public class ExtractProcessorImpl implements ExtractProcessor
{
    private FilterProcessor theFilterProcessor = null;
    /**
     * Path given to setOutFile; buildDTD also derives the external DTD name from it.
     */
    private String theOutFile = null;
    private DataWriter theDataWriter = null;
    private ConnectionService theConnectionService = null;
    private String theDatabase = null;
    private String theUser = null;
    private String thePassword = null;
    private String theAS400 = null;
    private DataExtractor theStoreDataExtractor = null;
    /**
     * Pairs of element name and extractor, in the order the filter returns them; filled by
     * buildElementDataExtractorMap and read by both DTD builders and by processElements. Repeated
     * names are kept, so one name can appear in several pairs.
     */
    private Vector theExecuteElementVector = null;
    private String theCustomizerFile = null;
    private String theSchemaName = null;
    private String theDBVendorName = null;
    private String theDBDriverName = null;
    private String theDBURL = null;
    /**
     * Bundle chosen by setUpJDBCData; buildDTD reads its GenerateDTD key, so setUpJDBCData must
     * run first.
     */
    private ResourceBundle theCustomizerResource = null;

    private String theDTDName = null;
    /**
     * Non-null only when buildDTD chose the external DTD; its presence is what makes
     * processElementData record names and process write the .dtd file.
     */
    private ExternalDTDGenerator theExternalDTDGenerator = null;

    /**
     * Schema passed to ConnectionService: the explicit schema name if non-empty, else the bundle's
     * SchemaName, else null.
     */
    private String theUserSpecifiedSchema = null;

    /**
     * Base name of the default bundle, used both as the fallback for the JDBC settings and as the
     * source of the keyword values that GenerateDTD is compared against.
     */
    private static final String theDB2ConnectionCustomizer =
        "com.ibm.wca.MassExtract.DB2ConnectionCustomizer";

    /**
     * Couples one filter execute element's schema entity name with the extractor built from its
     * query body; the name is the XML element name and, uppercased, the table name for DTD column
     * lookup.
     */
    public class ExecuteElementNameValuePair
    {
        public ExecuteElementNameValuePair( String aName, DataExtractor aDE )
        {
            theName = aName;
            theDataExtractor = aDE;
        }

        public String getName()
        {
            return theName;
        }

        public DataExtractor getDataExtractor()
        {
            return theDataExtractor;
        }

        private String theName;

        private DataExtractor theDataExtractor;
    }

    /**
     * Collects element names and their attribute names during row output, then writes them as a
     * standalone DTD. Two vectors run in parallel: the attribute set at index i belongs to the
     * element name at index i, so elements must be added only through addElementName, which
     * appends to both.
     */
    public class ExternalDTDGenerator
    {

        public ExternalDTDGenerator(String dtdFileName)
        {
           theDTDFileName = dtdFileName;
        }

        /**
         * A repeated name is ignored so each element keeps one slot; a new name gets a fresh empty
         * attribute set at the same index.
         */
        public void addElementName(String anElementName)
        {
             if (!theElementNameVector.contains(anElementName))
             {
                 theElementNameVector.addElement(anElementName);
                 theAttributeSetVector.addElement(new OrderedSet());
             }
        }

        /**
         * Attribute names for an element not yet added are dropped; processElementData adds the
         * element before any of its rows, so the lookup succeeds there. Every row adds its column
         * names again, relying on the set to hold each name once.
         */
        public void addAttributeName(String anElementName, String anAttributeName)
        {
            try
            {
               int index = theElementNameVector.indexOf(anElementName);
               if (index != -1)
               {
                  OrderedSet attributeSet = (OrderedSet)theAttributeSetVector.elementAt(index);
                  if (attributeSet != null)
                  {
                      attributeSet.add(anAttributeName);
                  }
               }
            }
            catch (Exception e)
            {
                 e.printStackTrace();
            }
        }

        /**
         * Opens, writes and closes the DTD in that order; an exception here is printed, not
         * thrown, so it does not fail an extract whose XML is already closed.
         */
        public void generateDTD()
        {
            try
            {
               openDTD();
               write();
               close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Creates or overwrites the DTD file; a failure to open is printed and swallowed here, so
         * callers see no exception from it.
         */
        public void openDTD() throws Exception
        {
            try
            {
                theDTDStream = new FileOutputStream(theDTDFileName);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void close() throws Exception
        {
            try
            {
                theDTDStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Writes one line such as <!ELEMENT orders EMPTY>; every element is declared EMPTY because
         * rows carry their data only in attributes.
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
            String startAttributeList = "<!ATTLIST";
            writeUTF(startAttributeList);
            writeUTF(theSpaceChar);
            writeUTF(anElementName);
            writeUTF(theNewLine);
        }

        /**
         * Writes one attribute line, indented three spaces, with two tabs before CDATA and two
         * before #IMPLIED, so every column is declared as an optional string attribute.
         */
        public void writeAttribute(String anAttributeName)
        {
            String tabSpaces = "   ";
            String cdata = "CDATA";
            String implied = "#IMPLIED";

            writeUTF(tabSpaces);
            writeUTF(anAttributeName);
            writeUTF(theTabChar);
            writeUTF(theTabChar);
            writeUTF(cdata);
            writeUTF(theTabChar);
            writeUTF(theTabChar);
            writeUTF(implied);
            writeUTF(theNewLine);
         }

        public void writeAttributeListEnd()
        {
            String endAttributeList = ">";
            writeUTF(endAttributeList);
            writeUTF(theNewLine);
        }

       /**
        * Encodes each char to UTF-8 by hand, one char at a time: 0x01 to 0x7F as one byte, above
        * 0x7FF as three bytes, the rest as two. For example é (0xE9) takes the two-byte branch:
        * 0xC0|((0xE9>>6)&0x1F) gives 0xC3, then 0x80|(0xE9&0x3F) gives 0xA9. The char 0 also falls
        * to the two-byte branch, giving 0xC0 0x80.
        */
       private void writeUTF(String aStr)
       {
            try
            {
                int c;
                int strlen = aStr.length();

                for (int i = 0; i < strlen; i++)
                {
                    c = aStr.charAt(i);
                    if (c >= 0x0001 && c <= 0x007F)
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
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
       }

        /**
         * Builds the content model of the import root from every collected element name, in
         * insertion order. For names a and b it writes <!ELEMENT import ((a | b )*)>: each name is
         * followed by a space, and a "| " separator goes between names but not after the last.
         */
        public void writeRootElement()
        {
            String rootElementName = "import";
            String elementSeperator = "|";
            String elementCardinality = "*";

            String dtdRootStr = "<!ELEMENT";
            dtdRootStr = dtdRootStr + theSpaceChar;
            dtdRootStr = dtdRootStr + rootElementName;
            dtdRootStr = dtdRootStr + theSpaceChar;
            dtdRootStr = dtdRootStr + "(";
            dtdRootStr = dtdRootStr + "(";
            int size = theElementNameVector.size();
            String elementName = "";
            for (int i = 0; i < size; i++)
            {
                elementName = (String)theElementNameVector.elementAt(i);
                dtdRootStr = dtdRootStr + elementName;
                dtdRootStr = dtdRootStr + theSpaceChar;
                if ((i + 1) < size)
                {
                    dtdRootStr = dtdRootStr + elementSeperator;
                    dtdRootStr = dtdRootStr + theSpaceChar;
                }
            }

            dtdRootStr = dtdRootStr + ")";
            dtdRootStr = dtdRootStr + elementCardinality;
            dtdRootStr = dtdRootStr + ")";
            dtdRootStr = dtdRootStr + ">";
            writeUTF(dtdRootStr);
            writeUTF(theNewLine);
         }

        /**
         * Writes the root declaration, then for each element its EMPTY declaration and, only when
         * its attribute set is non-empty, an ATTLIST block; two line separators follow every
         * element.
         */
        public void write()
        {
            writeRootElement();
            writeUTF(theNewLine);
            writeUTF(theNewLine);

            int size = theElementNameVector.size();
            for (int i = 0; i < size; i++)
            {
                String elementName = (String)theElementNameVector.elementAt(i);
                writeElement(elementName);
                OrderedSet declSet = (OrderedSet)theAttributeSetVector.elementAt(i);
                Enumeration keyset = declSet.elements();
                if (keyset != null)
                {
                    boolean isAttributeListEmpty = ! keyset.hasMoreElements();

                    if (! isAttributeListEmpty)
                    {
                        writeAttributeListStart(elementName);
                        while (keyset.hasMoreElements())
                        {
                            String declName = (String)keyset.nextElement();
                            writeAttribute(declName);
                        }
                        writeAttributeListEnd();
                    }
                }
                // End of elements written.
                writeUTF(theNewLine);
                writeUTF(theNewLine);
            }
        }

        private String theNewLine = System.getProperty("line.separator");
        private String theSpaceChar = " ";
        private String theTabChar = "\t";
        /**
         * Opened by openDTD and closed by close; write must run between them.
         */
        private FileOutputStream theDTDStream;
        private Vector theElementNameVector = new Vector();
        private Vector theAttributeSetVector = new Vector();
        private String theDTDFileName = null;
    }

    /**
     * Creates the empty element list that buildElementDataExtractorMap fills.
     */
    public ExtractProcessorImpl()
    {
        theExecuteElementVector = new Vector();
    }

    public void setDatabase( String aDatabase )
    {
        theDatabase = aDatabase;
    }

    public void setUserID( String aUser )
    {
        theUser = aUser;
    }

    public void setPassword( String aPWD )
    {
        thePassword = aPWD;
    }

    public void setAS400( String aAS400 )
    {
        theAS400 = aAS400;
    }

    public void setFilterProcessor( FilterProcessor aFilter )
    {
        theFilterProcessor = aFilter;
    }

    /**
     * Base name of a properties bundle on the class path, with or without a .properties suffix;
     * setUpJDBCData may replace it with the stripped name or with the default bundle's name.
     */
    public void setCustomizerFile( String aCustomizerFile )
    {
        theCustomizerFile = aCustomizerFile;
    }

    /**
     * A null or empty schema name makes setUpJDBCData fall back to the bundle's SchemaName key.
     */
    public void setSchemaName( String aSchemaName )
    {
        theSchemaName = aSchemaName;
    }

    /**
     * Creates the UTF-8 writer at once, so an unopenable path fails here rather than in process;
     * the path is kept for the external DTD name.
     */
    public void setOutFile( String aFile ) throws ExtractException
    {
        theOutFile = aFile;
        try
        {
          theDataWriter = new UTF8DataWriter(theOutFile);
        }
        catch (UtilityException e)
        {
            ExtractException aEE = new ExtractException( e );
            throw aEE;
        }

    }

    /**
     * Returns the lowercased column names of a table from JDBC metadata, in the order the driver
     * reports them, or null if getColumns returns no result set. The catalog is passed as "", the
     * schema comes from the connection service for that table and is uppercased with the English
     * locale so the result does not depend on the default locale, and a null column pattern
     * matches every column.
     */
    public String[] getAttributes( String aTableName )
        throws ExtractException
    {
        String[] anAttributeNames = (String[]) null;
        ResultSet rs = null;

        try
        {
            rs = theConnectionService.getDBMetaData().
                getColumns("",
                           theConnectionService.getSchemaForTable(aTableName).toUpperCase(Locale.ENGLISH),
                           aTableName,
                           null);

            if ( rs != null )
            {
                Vector colVector = new Vector();
                while ( rs.next() )
                {
                    String colName = rs.getString("COLUMN_NAME");

                    // Lowercased so DTD attribute names match the lowercased attribute names
                    // written for each row.
                    colVector.addElement( colName.toLowerCase() );
                }

                // Collect column names
                anAttributeNames = new String[colVector.size()];
                for ( int j = 0; j < colVector.size(); j++ )
                {
                    anAttributeNames[j] = (String)colVector.elementAt(j);
                }
            }

            // Closing and clearing rs on success leaves nothing for the finally block; after an
            // SQLException rs is still set and is closed there, with close errors ignored.
            rs.close();
            rs = null;
        } catch (SQLException e)
        {
            // Hard error
            ExtractException aEE = new ExtractException( e );
            // Any SQL failure aborts the extract, wrapped as ExtractException.
            throw aEE;
        }
        finally
        {
            if ( rs != null )
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                }
            }
        }

        return anAttributeNames;
    }

    /**
     * Runs the stages in a fixed order: settings before the connection, which needs them; the
     * connection before extractor creation, since each extractor is given it; extractors before
     * the DTD, which reads them; header, DTD and import start tag before the rows. The XML is
     * flushed and closed before the external DTD is written, because that DTD is filled from the
     * column names met while writing rows.
     */
    public void process() throws ExtractException
    {
        boolean closed = false;
        try
        {
            setUpJDBCData();
            getConnection();
            buildElementDataExtractorMap();
            buildXMLHeader();
            buildDTD();
            processImportElement();
            processElements();
            buildXMLTrailer();
            theDataWriter.flush();
            theDataWriter.close();
            // Set only after a successful close so the finally block does not close the writer a
            // second time.
            closed = true;
            if (theExternalDTDGenerator != null)
            {
               theExternalDTDGenerator.generateDTD();
            }
        }
        catch (UtilityException e)
        {
            // Only UtilityException is wrapped here; an ExtractException from any stage passes
            // through unchanged.
            ExtractException aEE = new ExtractException( e );
            throw aEE;
        }
        finally
        {
            // On failure the writer is still closed, and an error from that close is dropped so
            // the original exception is the one thrown.
            if (!closed && theDataWriter != null)
            {
                try
                {
                    theDataWriter.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Writes </import> with no trailing newline, closing the tag that processImportElement opened.
     */
    protected void buildXMLTrailer() throws UtilityException
    {
        String outString = "<";
        outString = outString+"/";
        outString = outString+"import";
        outString = outString+">";

        theDataWriter.writeString( outString );
    }

    /**
     * Writes <import> followed by two newlines; it must come after buildDTD, since a DOCTYPE has
     * to precede the root element.
     */
    protected void processImportElement() throws UtilityException
    {
        String outString = "<";
        outString = outString+"import";
        outString = outString+">";
        outString = outString+ExtractConstants.NEWLINE;
        outString = outString+ExtractConstants.NEWLINE;
        theDataWriter.writeString(outString);
    }

    /**
     * Writes the XML declaration with the encoding name that XMLUtility maps from the writer's
     * encoding, then an XML comment built from the OUTPUTFILECOMMENTS message with the output file
     * name as its argument.
     */
    protected void buildXMLHeader() throws UtilityException
    {
        String outString = "<?xml version=\"1.0\" encoding="+
                           "\"";

        outString=outString+XMLUtility.getXMLEncoding(theDataWriter.getEncoding());

        outString=outString+"\"";

        outString=outString+"?";

        outString=outString+">";

        outString=outString+ExtractConstants.NEWLINE;
        outString=outString+ExtractConstants.NEWLINE;
        theDataWriter.writeString(outString);

        String outComment = "<!--";
        String commentMsg = Resource.getResourceString("OUTPUTFILECOMMENTS");
        String actualMessage = null;
        Object args[] = new Object[1];
        // The argument is the file name followed by a newline and four spaces, so any text after
        // {0} in the message starts on an indented new line.
        args[0] = String.valueOf(theDataWriter.getFileName()+
                                 ExtractConstants.NEWLINE+"    ");
        actualMessage = MessageFormat.format
            (commentMsg, args);
        outComment = outComment+ExtractConstants.NEWLINE;
        outComment = outComment+ExtractConstants.NEWLINE;
        outComment = outComment+"    ";
        outComment = outComment+actualMessage;
        outComment = outComment+ExtractConstants.NEWLINE;
        outComment = outComment+ExtractConstants.NEWLINE;
        outComment = outComment+"-->";
        outComment = outComment+ExtractConstants.NEWLINE;
        outComment = outComment+ExtractConstants.NEWLINE;

        theDataWriter.writeString(outComment);

    }

    /**
     * Writes the DOCTYPE chosen by the customizer's GenerateDTD value, comparing it with the
     * GenerateDTDInternal, GenerateDTDExternal and GenerateDTDNone values of the default bundle.
     * Internal writes an inline subset built from table metadata; external sets up an
     * ExternalDTDGenerator and writes a SYSTEM reference; none writes nothing; any other value
     * logs a warning and also writes nothing.
     */
    protected void buildDTD() throws UtilityException, ExtractException
    {
        ResourceBundle resource = null;

        try
        {
            // The default bundle is loaded here even when a custom one is in use, because it
            // defines the keyword values; failing to load it aborts the extract.
            resource = ResourceBundle.getBundle(theDB2ConnectionCustomizer);
        }
        catch (MissingResourceException e)
        {
            throw new ExtractException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new ExtractException(e.getMessage());
        }

        String dtdGenerationCommand;
        try
        {
            // theCustomizerResource must already be set by setUpJDBCData; a missing key falls back
            // to the internal DTD with a warning that names the customizer file.
            dtdGenerationCommand = theCustomizerResource.getString("GenerateDTD");
        }
        catch (Exception e)
        {
            new WarnMessage(this.getClass(),
                "buildDTD",
                "DTDGenerateNotSpecified",
                "com.ibm.wca.MassExtract.Extract",
                 new Object[] {theCustomizerFile,
                               resource.getString("GenerateDTDInternal")});

            dtdGenerationCommand = resource.getString("GenerateDTDInternal");
        }

        if (dtdGenerationCommand.equals(
            resource.getString("GenerateDTDInternal")))
        {
            String outString = "<!DOCTYPE import [";
            outString=outString+ExtractConstants.NEWLINE;
            outString=outString+ExtractConstants.NEWLINE;

            theDataWriter.writeString(outString);

            buildDTDFromExtractors();

            outString="]>";
            outString=outString+ExtractConstants.NEWLINE;
            outString=outString+ExtractConstants.NEWLINE;

            theDataWriter.writeString(outString);

        }
        else if (dtdGenerationCommand.equals(
            resource.getString("GenerateDTDExternal")))
        {
            // The DTD name is the output name cut at the last '.' of its file name. For example,
            // "out/data.xml" gives "out/data.dtd", "a.b/out.xml" gives "a.b/out.dtd", and "export"
            // gives "export.dtd".
            int dotPos = theOutFile.lastIndexOf('.');
            if (dotPos > theOutFile.lastIndexOf(File.separatorChar))
            {
               theDTDName = theOutFile.substring(0,dotPos)+".dtd";
            }
            else
            {
               theDTDName = theOutFile+".dtd";
            }

            String dtdURI = new String();
            try
            {
                // The DTD name is expanded to a system id, and building a URI from it only checks
                // its syntax; the URI object is discarded and the expanded string is what goes
                // into the DOCTYPE.
                dtdURI = URIUtils.expandSystemId(theDTDName);
                URI uri = new URI( dtdURI );
                uri = null;
            }
            catch (Exception e)
            {
                // Error: invalid URI syntax in DTD file name
                throw new UtilityException(
                    e.getMessage(), e);
            }
            // Creating the generator here switches on name collection in processElementData;
            // process writes the file after the XML is closed.
            theExternalDTDGenerator = new ExternalDTDGenerator(theDTDName);

            String outString = "<!DOCTYPE";
            outString=outString+" ";
            outString=outString+"import";
            outString=outString+" ";
            outString=outString+"SYSTEM";
            outString=outString+" ";
            outString = outString+
                        "\"";
            outString=outString+dtdURI;
            outString = outString+
                        "\"";
            outString=outString+">";
            outString=outString+ExtractConstants.NEWLINE;
            outString=outString+ExtractConstants.NEWLINE;
            theDataWriter.writeString(outString);
        }
        else if (!dtdGenerationCommand.equals(resource.getString("GenerateDTDNone")))
        {
            // An unknown value is only warned about, so the output then has no DOCTYPE, just as
            // with GenerateDTDNone.
            new WarnMessage(this.getClass(),
                "buildDTD",
                "DTDGenerateNotProper",
                "com.ibm.wca.MassExtract.Extract",
                 new Object[] {dtdGenerationCommand, theCustomizerFile});
        }
    }

    /**
     * Builds the inline DTD subset from the execute elements in order: one content model for
     * import listing each distinct name once, then an EMPTY element with an ATTLIST for each new
     * name that has an extractor and whose column metadata was found. A name appearing twice is
     * declared only on its first appearance, and nothing is written when the list is empty.
     */
    protected void buildDTDFromExtractors()
            throws UtilityException, ExtractException
    {
        if ((theExecuteElementVector != null) &&
            (theExecuteElementVector.size() > 0))
        {
            int size = theExecuteElementVector.size();

            String entityString = null;

            entityString = "(";
            String outString = null;
            // Tracks names already seen so a name repeated in the filter is listed and declared
            // only once.
            HashSet elementNameSet = new HashSet();
            boolean firstElement = true;
            for (int j = 0; j < size; j++)
            {
                ExecuteElementNameValuePair aPair =
                        (ExecuteElementNameValuePair)theExecuteElementVector.
                        elementAt(j);

                String anElement = aPair.getName();
                DataExtractor aDE = aPair.getDataExtractor();

                HashSetIterator position = elementNameSet.find(anElement);

                boolean elementExists = false;
                if (!position.atEnd())
                {
                    elementExists = true;
                }
                else
                {
                    elementNameSet.add(anElement);
                }

                // The first pair is always added; later pairs add "  |  name" only if the name is
                // new. For names a, b, a the model grows to "(  a", then "(  a  |  b", and the
                // last pass appends "  )*>", giving "(  a  |  b  )*>".
                if (firstElement)
                {
                    firstElement = false;
                    entityString = entityString+"  ";
                    entityString = entityString+anElement;
                }
                else
                if ((!firstElement)&&(!elementExists))
                {
                    entityString = entityString+"  ";
                    entityString = entityString+"|";
                    entityString = entityString+"  ";
                    entityString = entityString+anElement;
                }

                // The model is closed on the last pair whether or not that pair's name was new.
                if ((j+1) == size)
                {
                    entityString = entityString+"  ";
                    entityString = entityString+")";
                    entityString = entityString+"*";
                    entityString = entityString+">";
                    entityString = entityString+ExtractConstants.NEWLINE;
                }

                // Column lookup uses the uppercased element name as the table name; a null result
                // from getAttributes skips the declaration, while a table with no columns gets an
                // EMPTY declaration without an ATTLIST.
                if ((!elementExists)&&(aDE != null))
                {
                    String aTableName = anElement;
                    aTableName = aTableName.toUpperCase();
                    String[] anAttributeNames = getAttributes( aTableName );

                    if (anAttributeNames != null)
                    {
                        if (outString == null)
                        {
                            outString ="<";
                        }
                        else
                        {
                            outString = outString+"<";
                        }
                        outString = outString+"!";
                        outString = outString+"ELEMENT";
                        outString = outString+"    ";
                        outString = outString+anElement;
                        outString = outString+"    ";
                        outString = outString+"EMPTY";
                        outString = outString+">";
                        outString = outString+ExtractConstants.NEWLINE;
                        outString = outString+ExtractConstants.NEWLINE;

                        if (anAttributeNames.length > 0)
                        {
                            outString = outString+"<";
                            outString = outString+"!";
                            outString = outString+"ATTLIST";
                            outString = outString+"    ";
                            outString = outString+anElement;
                            outString = outString+ExtractConstants.NEWLINE;
                            outString = outString+ExtractConstants.NEWLINE;
                            for (int i = 0; i < anAttributeNames.length; i++)
                            {
                                outString = outString+"    ";
                                outString = outString+anAttributeNames[i];

                                outString = outString+"    ";

                                outString = outString+"CDATA";
                                outString = outString+"    ";
                                outString = outString+"#IMPLIED";
                                outString = outString+ExtractConstants.NEWLINE;
                                outString = outString+ExtractConstants.NEWLINE;
                            }

                            outString = outString+">";
                            outString = outString+ExtractConstants.NEWLINE;
                            outString = outString+ExtractConstants.NEWLINE;
                        }
                    }
                }
            }

            // entityString holds at least "(" here, so the import declaration is written whenever
            // the list is non-empty, and it is written before the per-element declarations.
            if (entityString != null)
            {
                String anImportString = null;
                anImportString = "<";
                anImportString = anImportString+"!";
                anImportString = anImportString+"ELEMENT";
                anImportString = anImportString+"  ";
                anImportString = anImportString+"import";
                anImportString = anImportString+"  ";
                anImportString = anImportString+entityString;
                anImportString = anImportString+ExtractConstants.NEWLINE;
                theDataWriter.writeString(anImportString);
            }
            // outString stays null when no element got a declaration, and then only the import
            // declaration is written.
            if (outString != null)
            {
                outString = outString+ExtractConstants.NEWLINE;
                theDataWriter.writeString(outString);
            }
        }
    }

    /**
     * Picks the JDBC settings bundle: the customizer file if set and loadable, else the same name
     * cut at ".properties" (mydb.properties becomes mydb), else the default bundle. It then reads
     * DBVendorName, DBDriverName and DBURL, each trimmed, and settles the schema. A missing
     * default bundle or a missing JDBC key aborts with ExtractException.
     */
    private void setUpJDBCData() throws ExtractException
    {
    	ResourceBundle customizerResource = null;

        if (theCustomizerFile != null)
        {
        	// try to load user custom properties
            try
            {
                customizerResource = ResourceBundle.getBundle(theCustomizerFile);
            }
            catch (MissingResourceException e)
            {
                customizerResource = null;
            }
            catch (Exception e)
            {
                customizerResource = null;
            }

            // The warning is logged after the first failed load even when the retry without the
            // suffix later succeeds.
            if (customizerResource == null)
            {
                new WarnMessage(this.getClass(),
                                "setUpJDBCData",
                                "DBInfoPropertiesNotFound",
                                "com.ibm.wca.MassExtract.Extract",
                                new Object[] {
                                         theCustomizerFile});
            }

            if (customizerResource == null)
            {
            	// Did user input file name to include ".properties" ?
                String propertyExtension = ".properties";
                // indexOf finds the first occurrence, so everything from the first ".properties"
                // on is dropped.
                int propertyLocation =
                    theCustomizerFile.indexOf(propertyExtension);

                // If the name contains the extension, try again with the
                // file name without the extension.
                if (propertyLocation != -1)
                {
                	// Try without the ".properties"
                    String aModifiedCustomizer =
                        theCustomizerFile.substring(0, propertyLocation);
                    try
                    {
                        customizerResource = ResourceBundle.getBundle(aModifiedCustomizer);
                        // The stripped name replaces the customizer file name only when it loads,
                        // so later messages name the bundle actually used.
                        theCustomizerFile = aModifiedCustomizer;
                    }
                    catch (MissingResourceException e)
                    {
                        customizerResource = null;
                    }
                    catch (Exception e)
                    {
                        customizerResource = null;
                    }
                }
            }
        }

        if (customizerResource == null)
        {
            try
            {
                customizerResource =
                    ResourceBundle.getBundle(theDB2ConnectionCustomizer );
                // Records the default bundle's name, which the following message and buildDTD's
                // warnings show as the customizer in use.
                theCustomizerFile= theDB2ConnectionCustomizer;
            }
            catch (MissingResourceException e)
            {
                throw new ExtractException(e.getMessage());
            }
            catch (Exception e)
            {
                throw new ExtractException(e.getMessage());
            }
        }

        if (customizerResource != null)
        {
            new InfoMessage(this.getClass(),
                            "setUpJDBCData",
                            "UsingCustomizer",
                            "com.ibm.wca.MassExtract.Extract",
                            new Object[] {theCustomizerFile});
        }

        try
        {
            theCustomizerResource = customizerResource;
            theDBVendorName =
                customizerResource.getString("DBVendorName").trim();
            theDBDriverName =
                customizerResource.getString("DBDriverName").trim();
            theDBURL = customizerResource.getString("DBURL").trim();
        }
        catch (MissingResourceException e)
        {
            throw new ExtractException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new ExtractException(e.getMessage());
        }

        // An explicit non-empty schema name wins; otherwise SchemaName from the bundle is used,
        // trimmed, and a missing key leaves the schema null.
        if ((theSchemaName != null)&&(!theSchemaName.equals("")))
        {
            theUserSpecifiedSchema = theSchemaName;
        }
        else
        {
        	String customSchemaName = null;
            try
            {
                theCustomizerResource = customizerResource;
                customSchemaName =
                    customizerResource.getString("SchemaName").trim();
            }
            catch (MissingResourceException e)
            {
                customSchemaName = null;
            }
            catch (Exception e)
            {
                customSchemaName = null;
            }
            theUserSpecifiedSchema = customSchemaName;
        }
    }

    /**
     * Builds the connection service from the stored login values and the JDBC settings;
     * setUpJDBCData must run first or the vendor, driver, URL and schema are still null.
     */
    protected void getConnection() throws ExtractException
    {
        theConnectionService = new ConnectionService(theDatabase,
                                                     theUser,
                                                     thePassword,
                                                     theAS400,
                                                     theDBVendorName,
                                                     theDBDriverName,
                                                     theDBURL,
                                                     theUserSpecifiedSchema
                                                     );
    }

    /**
     * Turns each filter execute element into a name and extractor pair, keeping the filter's
     * order; the element body becomes the extractor's select string. getConnection must run first,
     * since each extractor receives theConnectionService as it is at this point, and a second call
     * appends the elements again.
     */
    protected void buildElementDataExtractorMap()
    {
        FilterExecuteElements aElements =
                (FilterExecuteElements)
                theFilterProcessor.getExecuteElements();

        Enumeration elements = aElements.elements();
        while (elements.hasMoreElements())
        {
            FilterExecuteElement aExecute =
                    (FilterExecuteElement)elements.nextElement();

            DataExtractor aDE =
                    getDataExtractor(aExecute.getBody());

            String aSchemaEntity = aExecute.getSchemaEntity();

            ExecuteElementNameValuePair aPair =
                    new ExecuteElementNameValuePair(aSchemaEntity,
                                                    aDE);
            theExecuteElementVector.addElement(aPair);
        }
    }

    /**
     * Writes the rows of every pair in list order, so a name repeated in the filter produces its
     * query's rows once per occurrence.
     */
    protected void processElements()
            throws ExtractException
    {
        if (theExecuteElementVector == null)
            return;

        int size = theExecuteElementVector.size();
        for (int i = 0; i < size; i++)
        {
            ExecuteElementNameValuePair aPair =
                    (ExecuteElementNameValuePair)
                    theExecuteElementVector.elementAt(i);

            String anElement = aPair.getName();
            DataExtractor aDE = aPair.getDataExtractor();

            processElementData(anElement, aDE);
        }

    }

    /**
     * Runs one extractor and writes each result row as an empty element: the element name, then
     * one attribute per line for each column whose value is not null, then />. A null extractor is
     * reported as a system error; once execute returns, the cursor and extractor are closed in all
     * cases, and SQL and writer failures are rethrown as ExtractException.
     */
    protected void processElementData(String anElement,
                                      DataExtractor aDE)
            throws ExtractException
    {
        try
        {
            if (aDE == null)
            {
                ExtractException aEE =  new ExtractException(Resource.getResourceString("SYSTEMERROR"));
                throw aEE;
            }
            if (theExternalDTDGenerator != null)
            {
               // Registered before any row so that addAttributeName finds the element; an element
               // with no rows still gets an EMPTY declaration in the external DTD.
               theExternalDTDGenerator.addElementName(anElement);
            }
            String aTableName = anElement;
            aTableName = aTableName.toUpperCase();

            DataCursor aDC = aDE.execute();

            try
            {
            while (aDC.setNext())
            {
                String outString = "<";
                outString = outString+anElement;
                outString = outString+ExtractConstants.NEWLINE;
                outString = outString+ExtractConstants.NEWLINE;

                // Attribute names come from the result set metadata.
                ResultSetMetaData resultsetMetaData =
                        ((DataCursorImpl)aDC).getResultSetMetaData();

                // Reject duplicate attribute names in the metadata.
                checkForDuplicateAttributeName(anElement, resultsetMetaData );

                // Values are read by uppercased column name while the attribute is written
                // lowercased: a column OrderId with value " 42 " becomes orderid="42". A column
                // whose value is null is left out of the element but still recorded for the
                // external DTD.
                for (int i = 1; i <= resultsetMetaData.getColumnCount(); i++)
                {
                    String anAttribute = resultsetMetaData.getColumnName(i);
                    String aColName = anAttribute.toUpperCase();

                    // add attribute name to dtd set
                    if (theExternalDTDGenerator != null)
                    {
                       theExternalDTDGenerator.addAttributeName(anElement, anAttribute.toLowerCase());
                    }

                    String aValue = aDC.getValue(aColName);

                    if (aValue != null)
                    {
                        aValue = aValue.trim();

                        // XMLUtility normalizes the trimmed value before it goes between double
                        // quotes.
                        aValue = XMLUtility.normalize(aValue);

                        outString = outString+"    ";
                        outString = outString+anAttribute.toLowerCase();
                        outString = outString+"=";
                        outString = outString+
                                    "\"";
                        outString = outString+aValue;
                        outString = outString+
                                    "\"";
                        outString = outString+ExtractConstants.NEWLINE;
                        outString = outString+ExtractConstants.NEWLINE;
                    }
                }
                outString = outString+"/";
                outString = outString+">";
                outString = outString+ExtractConstants.NEWLINE;
                outString = outString+ExtractConstants.NEWLINE;

                theDataWriter.writeString(outString);
            }
            }
            finally
            {
                // Runs even when writing a row fails, so each element's cursor and extractor are
                // released before the exception leaves or the next element runs.
                aDC.close();
                aDE.close();
            }
        }
        catch (SQLException e)
        {
            ExtractException aEE = new ExtractException(e);
            throw aEE;
        }
        catch(UtilityException e)
        {
            ExtractException aEE = new ExtractException(e);
            throw aEE;
        }
    }

    // Checks if there are duplicate attribute names in the metadata.

    protected void checkForDuplicateAttributeName(
            String anElement, ResultSetMetaData resultsetMetaData )
            throws ExtractException
    {
        try
        {
            // Names are compared as the metadata reports them, case included, and the first repeat
            // found aborts the row with the DuplicateAttribute message naming the element and the
            // lowercased attribute.
            OrderedSet set = new OrderedSet();
            for (int i = 1; i <= resultsetMetaData.getColumnCount(); i++)
            {
                String anAttribute = resultsetMetaData.getColumnName(i);
                OrderedSetIterator currIterator = (OrderedSetIterator) null;
                currIterator = set.find(anAttribute);
                if (!currIterator.atEnd())
                {
                   String message = MessageFormat.format(
                       Resource.getResourceString("DuplicateAttribute"),
                       anElement,
                       anAttribute.toLowerCase());

                   throw new ExtractException(message);
                }

                set.add(anAttribute);
            }

        }
        catch (Exception e)
        {
        	// This also catches the ExtractException thrown above and rethrows a new one with the
        	// same message, so callers see the formatted duplicate message; a SQLException from
        	// the metadata becomes an ExtractException carrying only its message.
        	throw new ExtractException(e.getMessage());
        }
    }

    /**
     * Creates an extractor for one select statement bound to the current connection service; the
     * query does not run until processElementData calls execute.
     */
    protected DataExtractor getDataExtractor(String aString)
    {
        DataExtractor aDE = new DataExtractorImpl();
        aDE.setSelectString(aString);
        aDE.setConnection(theConnectionService);

        return aDE;
    }

}
