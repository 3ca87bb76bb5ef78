/*
 * Builds an XML document describing one data-entry form per database table from JDBC metadata,
 * plus a schema file taken from a resource bundle and an optional properties file of display
 * texts. The constructor must run first. It resolves the schema for the keys-table manager, writes
 * the schema file beside the XML path, opens the output streams and writes the XML prolog and the
 * opening formList element. generate() then appends one form element per listed table, and close()
 * ends the formList and closes the streams, so it must come last. XML text is encoded byte by byte
 * by writeUTF, while property lines go out in ISO-8859-1 with escapes from propertyConvert.
 */
package com.ibm.wca.DTDGenerator;

import com.ibm.wca.DTDGenerator.db.DBConnection;
import com.ibm.wca.Logger.ErrorMessage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Writes out the XML file describing the forms for the given tables.  The schema written next to it
 * is taken from the schema.properties resource bundle (in this package) and saved as WCAWebForm.xsd.
 * Optionally a properties file with the display texts of the forms is written as well.
 */
public class SchemaWriter {

    /**
     * Base name passed to ResourceBundle.getBundle, so the bundle is resolved for the default
     * locale on the class path.
     */
    private static final String SCHEMA_CONFIG_BUNDLE_NAME = "com.ibm.wca.DTDGenerator.schema";
    /**
     * The first five columns of each table, in result-set order, get showColumnInList="true"; the
     * counter restarts for every table.
     */
    private static final int MAX_COLUMNS_TO_SHOW = 5;
    private static final String SCHEMA_NAME = "WCAWebForm.xsd";

    /**
     * The host's line separator, so both output files use its line endings.
     */
    private static final String EOL = System.getProperty("line.separator");
    /**
     * Shared by every instance and filled on the first getBundle call.
     */
    private static PropertyResourceBundle configBundle = null;

    /**
     * Opened in the constructor and closed in close(); every form element is appended to it.
     */
    private FileOutputStream xmlFormDescOS;
    /**
     * Stays null when no property path is given, which close() checks before closing it.
     */
    private FileOutputStream formPropertyOS;
    private Properties properties = null;
    private String xmlPath = null;
    /**
     * Doubles as the switch for all property output: each property write is guarded by a null test
     * on this path. It is also emitted as the resourcePackage attribute.
     */
    private String thePropertyPath = null;

    private DBConnection conn;
    private Vector tableList;
    /**
     * Built for the schema of the first listed table; it decides the process list of each form and
     * which fields are read-only.
     */
    private KeysTableMgr keyList;

    /**
     * Fields are assigned before getSchema and getSchemaPath run because both read them. An
     * IOException is logged and rethrown as a plain Exception that carries only its message.
     */
    public SchemaWriter(DBConnection dConn, String xmlFormPath, String aPropertyPath, String dtd, Vector tables)
        throws IOException, Exception {
        try {
            conn = dConn;
            xmlPath = xmlFormPath;
            thePropertyPath = aPropertyPath;
            tableList = tables;

            // This is the first table's schema, upper-cased, or the connection owner when that
            // schema is empty.
            String schemaName = getSchema();
            keyList = new KeysTableMgr(conn, schemaName);

            // write out the schema file
            writeSchema(getSchemaPath());

            // Opened after the schema file is written, so a failure here still leaves that file on
            // disk.
            xmlFormDescOS = new FileOutputStream(xmlPath);

            if (thePropertyPath != null) {
                // For example, a property path of "forms/labels" gives the file
                // "forms/labels.properties".
                formPropertyOS =
                    new FileOutputStream(new StringBuffer(String.valueOf(thePropertyPath)).append(".properties").toString());

                properties = new Properties();
                // Writes the given text and the current time, each on its own "#" comment line.
                writePropertyHeader(formPropertyOS, new StringBuffer("Generated properties file for ").append(conn.getDBName()).toString());
                // These comment lines document the key formats that writeTableDescription later
                // writes for tables and columns.
                writePropertyComment(formPropertyOS, " ");
                writePropertyComment(formPropertyOS, " <schema>.<table>.displayName=\"Display name for the form\"");
                writePropertyComment(formPropertyOS, " ");
                writePropertyComment(formPropertyOS, " <schema>.<table>.description=\"Description for the form\"");
                writePropertyComment(formPropertyOS, " ");
                writePropertyComment(formPropertyOS, " <schema>.<table>.<column>.fieldDescription=\"Label for the field\"");
                writePropertyComment(formPropertyOS, " ");
                writePropertyComment(formPropertyOS, " <schema>.<table>.<column>.fieldHelp=\"Help for the field\"");
                writePropertyComment(formPropertyOS, " ");
                writePropertyComment(formPropertyOS, " <schema>.<table>.<column>.defaultValue=\"Default Value for the field\"");
                writePropertyComment(formPropertyOS, " ");
            }

            // write out the xml file
            writeUTF(xmlFormDescOS, new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(EOL).toString());
            // dtdname holds only the file-name part of the dtd path. StringBuffer.append writes a
            // null property path as the text "null". The formList element stays open until
            // close().
            writeUTF(xmlFormDescOS,
                new StringBuffer("<formList xmlns=\"WCAWebForm.xsd\"").append(" dbname=\"").append(conn.getDBName()).append("\" dtdname=\"").append(getfileName(dtd)).append("\" resourcePackage=\"").append(thePropertyPath).append("\">").append(EOL).toString());

        }
        catch (IOException e) {
            // Goes to msg bundle
            new ErrorMessage(this.getClass(), "SchemaWriter", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {
                e.getMessage()
            });
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Writes a form description for every table in the table list.
     *
     * @throws java.sql.SQLException
     * @throws IOException
     * @throws Exception
     */
    public void generate() throws SQLException, IOException, Exception {
        try {

            // One metadata object serves every table in the loop.
            DatabaseMetaData dmd = conn.getConnection().getMetaData();

            for (int i = 0; i < tableList.size(); i++) {

                // Parse out the information for a table.  The information defaults to NULL if nonpresent
                String tableName = (String) tableList.elementAt(i);
                String schema = null;
                String table = DTDGenerator.getTableName(tableName);

				// On the two operating system names checked, the schema always comes from the
				// connection owner, and any schema in the table entry is ignored. Elsewhere the
				// entry's own schema is used, and only when that is null or empty is it looked up
				// with determineSchema.
				String osname = System.getProperty("os.name");
                if ("z/OS".equals(osname) || "OS/390".equals(osname)) {
                    schema = conn.getOwner();
                } else {
                    schema = DTDGenerator.getSchema(tableName);
                    if (schema == null || schema.equals("")) {
                        schema = conn.determineSchema(table);
                    }
                }

                // Get primary key
                String primaryKey = conn.getPrimaryKey(dmd, schema, table);

                // Write the actual table information which includes the column information
                writeTableDescription(dmd, schema, table, primaryKey);
            }
        }
        catch (SQLException e) {
            // Each branch logs and then rethrows the same exception, so the caller sees its
            // original type.
            logException(e);
            throw e;
        }
        catch (IOException e) {
            logException(e);
            throw e;
        }
        catch (Exception e) {
            logException(e);
            throw e;
        }

    }

    /**
     * Writes the form element of one table with its unique indexes and fields.
     *
     * @param  dmd
     * @param  schema
     * @param  table
     * @param  primaryKey
     * @throws java.sql.SQLException
     * @throws IOException
     * @throws Exception
     */
    private void writeTableDescription(DatabaseMetaData dmd, String schema, String table, String primaryKey)
        throws SQLException, IOException, Exception {
        String defaultVal = null;
        int columnCount = 0;

        // write out the web form (define the form and it's attributes)
        String remark = getTableRemarks(dmd, schema, table);
        // A null remark becomes empty, so the description attribute never reads "null". Any other
        // remark is escaped for use inside a double-quoted attribute.
        if (remark == null) {
            remark = "";
        }
        else {
            remark = MiscUtils.escapeAttr(remark);
        }
        String processes;
        // Tables found in the keys table also get IDResolve ahead of massLoader in their add
        // process list.
        if (keyList.tableInKeysTable(table))
            processes = "IDResolve,massLoader";
        else
            processes = "massLoader";
        // Write the web form which describes this table
        String tableName = new StringBuffer(String.valueOf(schema)).append(".").append(table).toString();
        writeUTF(xmlFormDescOS,
            new StringBuffer("  <form  name=\"").append(tableName).append("\" ")
            .append(" usage=\"editCreate\" ")
            .append(" addProcessList=\"").append(processes)
            .append("\" ")
            .append(" editProcessList=\"massLoader\" ")
            .append(" deleteProcessList=\"massLoader\" ")
            .append(" transformFileURI=\"\" ")
            .append(" IDResolveKeysPackage=\"\" ")
            .append(" description=\"").append(remark)
            .append("\" ")
            .append(">")
            .append(EOL).toString());

        if (thePropertyPath != null) {
            writePropertyComment(formPropertyOS, " ");
            // The escaped remark is used here, so the comment and the description property match
            // the XML attribute.
            writePropertyComment(formPropertyOS, new StringBuffer(" ").append(table).append(" - ").append(remark).toString());
            writePropertyComment(formPropertyOS, " ");
            writeProperty(formPropertyOS, new StringBuffer(String.valueOf(schema)).append(".").append(table).append(".displayName").toString(), table);
            writeProperty(formPropertyOS, new StringBuffer(String.valueOf(schema)).append(".").append(table).append(".description").toString(), remark);
        }

        // Get the columns for the unique indexes
        String[] uniqueIndexList = conn.getUniqueColumnLists(dmd, schema, table);

        if (uniqueIndexList != null) {
            for (int i = 0; i < uniqueIndexList.length; i++) {
                String indexData = uniqueIndexList[i];
                // Each entry is split at its first '='. For example, "IX1=A,B" gives the name
                // "IX1" and the columns "A,B". An entry without '=' makes indexOf return -1, and
                // substring then throws.
                int pos = indexData.indexOf('=');
                String iName = indexData.substring(0, pos);
                String iCols = indexData.substring(pos + 1);

                writeUTF(xmlFormDescOS,
                    new StringBuffer("    <uniqueIndex name=\"").append(iName)
                    .append("\"")
                    .append(" columns=\"")
                    .append(iCols)
                    .append("\" />").append(EOL).toString());
            }
        }

        // write out all the columns
        ResultSet rs = dmd.getColumns(null, schema, table, null);
        if (rs == null) {
            rs = dmd.getColumns(null, schema, table, "");
        }

        rs.getMetaData();
        String columnName, columnTypeDesc;
        columnName = columnTypeDesc = null;
        int sqlType = -1;
        int maxSize = -1;
        StringBuffer fieldList = new StringBuffer();
        Vector columnList = new Vector();

        while (rs.next()) {
            columnName = rs.getString("COLUMN_NAME");
            String tableSchema = rs.getString("TABLE_SCHEM");
            if (tableSchema != null) {
                tableSchema = tableSchema.trim();
            }

            // The column is nullable if the value is "1"
            boolean nullable = (rs.getString("NULLABLE").equals("1") ? true : false);
            sqlType = rs.getInt("DATA_TYPE");
            columnTypeDesc = rs.getString("TYPE_NAME");
            maxSize = rs.getInt("COLUMN_SIZE");
            remark = rs.getString("REMARKS");

            // for these types the size may not be reported, so look it up in syscolumns
            if ((sqlType == 95 || sqlType == 96) && maxSize == 0) {
                String query = new StringBuffer("select LENGTH from ").append(schema).append(".syscolumns where table_name ='").append(table.toUpperCase().replace("'", "''")).append("' and column_name = '").append(columnName.toUpperCase().replace("'", "''")).append("'").toString();
                ResultSet prs = conn.executeQuery(query);
                if (prs.next()) {
                    prs.getString("LENGTH");
                    maxSize = prs.getInt("LENGTH");
                }
                prs.close();
            }

            // When the product name starts with the checked prefix, COLUMN_DEF is not read at all.
            if (!dmd.getDatabaseProductName().startsWith("Oracle")) {
                // The column default value is not read for Oracle
                defaultVal = rs.getString("COLUMN_DEF");
            }

            columnList.addElement(columnName);

            fieldList.append(new StringBuffer("    <field name=\"").append(columnName).append("\"").toString());
            // A null or empty column remark falls back to the column name before escaping, so
            // fieldDescription is filled whenever the name is.
            if (remark == null || remark.equals("")) {
                remark = columnName;
            }
            remark = MiscUtils.escapeAttr(remark);
            fieldList.append(new StringBuffer(" fieldDescription=\"").append(remark).append("\"").toString());

            // get enumeration list {fills type attribute}
            fieldList.append(new StringBuffer(" type=\"").append(getTypeString(sqlType, columnTypeDesc)).append("\"").toString());

            // This is COLUMN_SIZE as reported, unless the syscolumns lookup above replaced it.
            fieldList.append(new StringBuffer(" maxlength=\"").append(maxSize).append("\"").toString());

            if (defaultVal == null) {
                defaultVal = "";
            }
            fieldList.append(new StringBuffer(" defaultValue=\"").append(MiscUtils.escapeAttr(defaultVal)).append("\"").toString());

            // Columns that are not nullable are marked as required through minOccurs.
            if (nullable == false) {
                fieldList.append(" minOccurs='1' ");
            }

            // for the primary key
            if (primaryKey != null && primaryKey.equals(columnName)) {
                fieldList.append(" uniqueKey=\"true\" ");
            }

            // for showcolumnlist
            if (columnCount < MAX_COLUMNS_TO_SHOW) {
                fieldList.append(" showColumnInList=\"true\" ");
                columnCount++;
            }

            fieldList.append(" validateInput=\"true\" ");

            // Columns listed in the keys table are made read-only and hidden when a record is
            // created.
            if (keyList.columnInKeysTable(table, columnName)) {
                fieldList.append(" readOnly=\"true\" ");
                fieldList.append(" showInCreateMode=\"false\" ");
            }
            else
                fieldList.append(" readOnly=\"false\" ");

            fieldList.append(" sqlSelectionList=\"\" ");

            fieldList.append(" fieldHelp=\"\" ");

            // dbColumn uses the row's trimmed TABLE_SCHEM rather than the resolved schema, so a
            // null value appears as "null".
            fieldList.append(new StringBuffer(" dbColumn=\"").append(tableSchema).append(".").append(table).append(".").append(columnName).append("\"").toString());

            // complete field
            fieldList.append(new StringBuffer("/>").append(EOL).toString());

            if (thePropertyPath != null) {
                // Field property keys also start with TABLE_SCHEM, and their value is the escaped
                // remark used in the XML.
                writeProperty(formPropertyOS, new StringBuffer(String.valueOf(tableSchema)).append(".").append(table).append(".").append(columnName).append(".fieldDescription").toString(), remark);
                if (defaultVal != null)
                    writeProperty(formPropertyOS, new StringBuffer(String.valueOf(tableSchema)).append(".").append(table).append(".").append(columnName).append(".defaultValue").toString(), defaultVal);
            }
        }

        rs.close();

        // The buffered fields are written as one piece after the uniqueIndex elements, and then
        // the form element is closed.
        writeUTF(xmlFormDescOS, fieldList.toString());
        writeUTF(xmlFormDescOS, new StringBuffer("  </form>").append(EOL).toString());
    }

    /**
     * Drivers name the remark column either REMARKS or TABLE_REMARKS. The result-set metadata is
     * searched for REMARKS, and TABLE_REMARKS is assumed otherwise. Only the first matching row is
     * read. An SQLException is printed to standard error and null is returned, which the caller
     * turns into an empty description.
     */
    private String getTableRemarks(DatabaseMetaData dmd, String schema, String table) {
        String remarks = null;
        try {
            ResultSet rs = dmd.getTables(null, schema, table, new String[] {
                "TABLE"
            });
            ResultSetMetaData rmd = rs.getMetaData();

            boolean remarksFound = false;
            for (int g = 1; g <= rmd.getColumnCount(); g++) {
                if (rmd.getColumnName(g).equals("REMARKS")) {
                    remarksFound = true;
                    break;
                }
            }

            String columnName;
            if (remarksFound)
                columnName = "REMARKS";
            else
                columnName = "TABLE_REMARKS";

            if (rs.next()) {
                remarks = rs.getString(columnName);
            }
            rs.close();
        }
        catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return remarks;
    }

    /**
     * Ends the form list and closes the XML file.
     *
     * @throws java.lang.Exception
     */
    public void close() throws Exception {
        // Writes the closing formList tag and then closes the XML stream and, if one was opened,
        // the properties stream. Any IOException is logged and rethrown as a plain Exception.
        try {
            writeUTF(xmlFormDescOS, new StringBuffer("</formList>").append(EOL).toString());

            // End of form list file
            xmlFormDescOS.close();
            if (formPropertyOS != null) {
                formPropertyOS.close();
            }

        }
        catch (IOException e) {
            // Goes to msg bundle
            new ErrorMessage(this.getClass(), "close", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {
                e.getMessage()
            });
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Takes the schema configured in the bundle under the key "WEB_FORM_SCHEMA" and writes it out to disk.
     *
     * @param  schemaPath
     * @throws IOException
     * @throws Exception
     */
    private void writeSchema(String schemaPath) throws IOException, Exception {
        // FileOutputStream replaces any existing file at this path.
        File schemaFile = new File(schemaPath);
        FileOutputStream fos = new FileOutputStream(schemaFile);

        String schemaData = getBundle().getString("WEB_FORM_SCHEMA");

        // Every '~' in the bundle text becomes a space before it is written.
        schemaData = MiscUtils.replaceSubString(schemaData, "~", " ");

        writeUTF(fos, schemaData);

        fos.close();
    }

    /**
     * Only File.separator is searched. For example, with "/" as separator, "out/forms.xml" gives
     * "out/WCAWebForm.xsd", and "forms.xml" gives the bare "WCAWebForm.xsd" in the working
     * directory.
     */
    private String getSchemaPath() {
        //check if the schema has a path as part of the xmlPath.
        //if it does, then place the schema in the same path as the xml.
        int pos = getXMLFormPath().lastIndexOf(File.separator);
        if (pos <= -1)
            return SCHEMA_NAME;
        else
            return new StringBuffer(String.valueOf(getXMLFormPath().substring(0, pos))).append(File.separator).append(SCHEMA_NAME).toString();
    }

    public String getXMLFormPath() {
        return xmlPath;
    }

    // Static, so the bundle is loaded only once for all SchemaWriter objects.
    private static PropertyResourceBundle getBundle() throws Exception {
        // Check if buddle is gotten already.
        if (configBundle != null)
            return configBundle;

        // Try to get the the bundle...
        configBundle = (PropertyResourceBundle) ResourceBundle.getBundle(SCHEMA_CONFIG_BUNDLE_NAME);
        // ResourceBundle.getBundle throws MissingResourceException rather than returning null when
        // nothing is found. The cast throws if the bundle is not property-based.
        if (configBundle == null) {
            throw new Exception(new StringBuffer("Could not get bundle:").append(SCHEMA_CONFIG_BUNDLE_NAME).toString());
        }

        return configBundle;
    }

    /**
     * To convert a non-ASCII string into UTF-8 format.
     * @param aStr the non-ascii string to convert
     * @exception IOException
     */
    private void writeUTF(OutputStream fos, String aStr) throws IOException {
        try {
            int c, strlen = aStr.length();
            for (int i = 0; i < strlen; i++) {
                c = aStr.charAt(i);
                if ((c >= 0x0001) && (c <= 0x007F)) {
                    fos.write(c);
                }
                else if (c > 0x07FF) {
                    // For example, 0x20AC gives the three bytes 0xE2 0x82 0xAC.
                    fos.write(0xE0 |         //1110 (upper 4 bits of 16 bit value)
                    ((c >> 12) & 0x0F));
                    fos.write(0x80 |         //10 next 6 bits of 16 bit value
                    ((c >>  6) & 0x3F));
                    fos.write(0x80 |         //10 lower 6 bits of 16 bit value
                    ((c >>  0) & 0x3F));
                }
                else {  // c == 0 or c >= 0x0080 && c <= 0x07FF
                    // For example, 0xE9 gives 0xC3 (0xC0 | 3) and then 0xA9 (0x80 | 0x29).
                    fos.write(0xC0 |         // Last 5 bits of upper byte (110 is prefix)
                    ((c >>  6) & 0x1F));
                    fos.write(0x80 |         // Last 6 bits of lower byte
                    ((c >>  0) & 0x3F));
                }
            }
        }
        catch (IOException ioe) {
            // Goes to msg bundle
            new ErrorMessage(this.getClass(), "WriteUTF", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {
                ioe.getMessage()
            });
            // The failure is logged and then rethrown unchanged, so the callers' own handlers also
            // see it.
            throw ioe;
        }
    }

    /**
     * Converts the SQLType to a WCA Enumeritation string.
     */
    private String getTypeString(int sqlType, String columnTypeDesc)
    {
        // Standard java.sql.Types codes map to integer, decimal, date, timestamp or time, and code
        // 19 also maps to integer. For any other code, TYPE_NAME is compared exactly with "DATE"
        // and "TIMESTAMP", and everything else becomes "string", such as a CHAR column. TYPE_NAME
        // must not be null on that path.
        switch (sqlType) {
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.SMALLINT:
            case 19:
                return "integer";

            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "decimal";

            case Types.DATE:
                return "date";

            case Types.TIMESTAMP:
                return "timestamp";

            case Types.TIME:
                return "time";

            default:
                if (columnTypeDesc.equals("DATE"))
                    return "date";
                else if (columnTypeDesc.equals("TIMESTAMP"))
                    return "timestamp";
                else
                    return "string";
        }
    }

    /**
     * Every exception caught in generate is logged under the same method label, "SchemaWriter".
     */
    private void logException(Exception e) {
        // Goes to msg bundle
        new ErrorMessage(this.getClass(), "SchemaWriter", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {
            e.getMessage()
        });
    }

    /**
     * Parse out the actual file name from a full path.
     *
     */
    private String getfileName(String filePath) {
        // Parse out the file name (minus the path)
        int pos = filePath.lastIndexOf(File.separator);
        // For example, with "/" as separator, "dtd/forms.dtd" gives "forms.dtd". A path without a
        // separator, or one ending in it, is returned whole.
        if (pos > -1 && pos < filePath.length() - 1)
            return filePath.substring(pos + 1);
        else
            return filePath;
    }

    /**
     * Extract the Schema from the first listed table, falling back to the connection owner.
     *
     * @return the schema name in upper case
     */
    private String getSchema() {
        // An empty table list, or a first table with an empty schema, falls back to the connection
        // owner. The result is always upper-cased.
        String schema = "";

        if (tableList.size() > 0) {
            String table = (String) tableList.elementAt(0);
            schema = DTDGenerator.getSchema(table);
        }
        if (schema.equals("")) {
            schema = conn.getOwner();
        }

        return schema.toUpperCase();
    }

    /**
     * Each call wraps the shared stream in a new ISO-8859-1 writer and flushes it, so no text
     * stays buffered in a writer that is then dropped.
     */
    private synchronized void writePropertyHeader(OutputStream out, String header) throws IOException {
        BufferedWriter awriter;
        awriter = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
        if (header != null)
            writeln(awriter, new StringBuffer("#").append(header).toString());
        writeln(awriter, new StringBuffer("#").append(new Date().toString()).toString());
        awriter.flush();
    }

    private synchronized void writePropertyComment(OutputStream out, String comment) throws IOException {
        BufferedWriter awriter;
        awriter = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
        if (comment != null)
            writeln(awriter, new StringBuffer("#").append(comment).toString());
        awriter.flush();
    }

    /**
     * Key and value are escaped separately. For example, the value "a=b" is written as "a\=b".
     */
    private void writeProperty(OutputStream out, String theKey, String theValue) throws IOException {
        BufferedWriter awriter = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
        String key = propertyConvert(theKey);
        String val = propertyConvert(theValue);
        writeln(awriter, new StringBuffer(String.valueOf(key)).append("=").append(val).toString());
        awriter.flush();
    }

    private static void writeln(BufferedWriter bw, String s) throws IOException {
        bw.write(s);
        bw.newLine();
    }

    /**
     * Converts unicodes to encoded &#92;uxxxx and escapes
     * special characters with a preceding slash
     */
    private String propertyConvert(String theString) {
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len * 2);

        for (int x = 0; x < len;) {
            char aChar = theString.charAt(x++);
            switch (aChar) {
                case '\\':
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    break;
                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    break;
                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    break;
                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    break;
                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    break;
                default:
                    if ((aChar < 20) || (aChar > 127)) {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(toHex((aChar >> 12) & 0xF));
                        outBuffer.append(toHex((aChar >> 8) & 0xF));
                        outBuffer.append(toHex((aChar >> 4) & 0xF));
                        outBuffer.append(toHex((aChar >> 0) & 0xF));
                    }
                    else {
                        // For example, '#' becomes "\#" and ':' becomes "\:".
                        if (specialSaveChars.indexOf(aChar) != -1)
                            outBuffer.append('\\');
                        outBuffer.append(aChar);
                    }
            }
        }
        return outBuffer.toString();
    }

    private static char toHex(int nibble) {
        // Masking keeps the index within 0 to 15, whatever the argument.
        return hexDigit[(nibble & 0xF)];
    }
    private static final char[] hexDigit = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    /**
     * Tab, carriage return, newline and form feed are escaped by earlier cases, so only '=', ':',
     * '#' and '!' reach this check.
     */
    private static final String specialSaveChars = "=:\t\r\n\f#!";
}
