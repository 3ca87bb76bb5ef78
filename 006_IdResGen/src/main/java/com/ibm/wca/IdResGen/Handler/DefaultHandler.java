/*
 * Resolves generated keys and foreign-key references for incoming records against key tables in
 * the database, and skips records that already exist there. The constructor runs initialize, which
 * settles the schema and reads an optional key-path property file. It then fills theMainMap with
 * Primary entries from KEYS, LONGKEYS and SUBKEYS, fills theSecondaryMap with Foreign entries from
 * catalog foreign keys and REFKEYS, and attaches a HandlerToken to each Primary. handleRecord runs
 * the Foreign entries for a record's table, then its Primary; for tables with no Primary it may
 * compare the record with existing rows using cached ColumnDescriptor data. saveResults writes
 * updated key maximums back in modes 1 and 3, and clearMaps empties the token tables.
 */
package com.ibm.wca.IdResGen.Handler;

import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.HashMapIterator;

import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Logging.InfoMessage;
import com.ibm.wca.IdResGen.Logging.TraceMessage;
import com.ibm.wca.IdResGen.Logging.WarnMessage;
import com.ibm.wca.IdResGen.Parser.Record;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;
import com.ibm.wcm.common.Debug;

import java.io.FileInputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Default record handler that resolves primary and foreign keys for incoming records.
 */
public class DefaultHandler extends Handler {
	int count=0;

	/**
	 * Prefix for HandlerToken map names; setupHandlerToken appends uniqueNumber, so the first
	 * token is named HASHMAP0 and the next HASHMAP1.
	 */
	private static String HASHMAPNAME = "HASHMAP";

	/**
	 * Incremented once per HandlerToken built, which keeps token names distinct within one
	 * handler.
	 */
	private int uniqueNumber = 0;

	/**
	 * Passed unchanged to every HandlerToken, together with theHashmapSize.
	 */
	private int theHashmapType = 0;

	private int theHashmapSize = -1;

	private IdResolve theIdResolve = null;

	private String thePropertyFile = null;

	/**
	 * Mode chosen by the caller: mode 1 skips the duplicate-record check and the datatype cache,
	 * and saveResults writes key maximums only in modes 1 and 3.
	 */
	private int theModeFlag = 0;

	/**
	 * Maps an upper-cased table name to its Primary, loaded from KEYS, LONGKEYS and SUBKEYS during
	 * initialize; handleRecord and setSecondaryLookaside use only the first Primary found for a
	 * name.
	 */
	private HashMap theMainMap = null;

	/**
	 * Maps a referencing table name to the Foreign that holds its foreign-key columns; initialize
	 * adds columns to the first existing Foreign for a table instead of creating a second one.
	 */
	private HashMap theSecondaryMap = null;
        /**
         * Cache of ColumnDescriptor values keyed by the upper-cased table name joined to the
         * column name with no separator, e.g. ORDERS and ID give ORDERSID; created on first use in
         * addTableDatatypesToMap.
         */
        private HashMap theDataTypeMap = null;
        /**
         * Maps a table name to the key table its Primary came from (KEYS, LONGKEYS or SUBKEYS);
         * saveResults reads it to pick the table and columns for long-valued updates.
         */
        private Hashtable theKeyTables = new Hashtable();
	/**
	 * Upper-cased schema set by setSchema and prefixed to every table name in the queries below.
	 */
	private String theSchema = null;
	/**
	 * True for the TABLENAME/COLUMNNAME/COUNTER layout of KEYS; given to each Primary built from
	 * KEYS or SUBKEYS.
	 */
	private boolean theAllPrimeLargeFlag = false;
	/**
	 * Holds a column label of the KEYS table chosen by setupColumnIds, not a table name; local
	 * variables named theTableName in handleRecord and addTableDatatypesToMap hide this field.
	 */
	private String theTableName = null;
	private String theColumnName = null;
	private String theCountName = null;
	private int thePoolSize = 0;
	private String theUserName = null;
	private String theDBVendorName = null;
	private String dbVendorOS390=null;
	/**
	 * Product name reported by the connection metadata, read in initialize.
	 */
	private String dbmsName=null;

	private static final String QUOTE = "'";

	public static final String OS400Name = "OS/400";
	/**
	 * Vendor type codes that the comparison switch in recordAlreadyExistInDB treats like the
	 * string types of java.sql.Types.
	 */
	public static final int AS400_GRAPHIC_TYPE=95;
	public static final int AS400_VARGRAPHIC_TYPE=96;

	/**
	 * Vendor type code that the comparison switch handles together with Types.BIGINT as a long.
	 */
	public static final int AS400_BIGINT_TYPE=19;
	public int mainmap=0;

        /**
         * Handed to every Primary and Foreign created in initialize and written out by
         * writeErrorDoc.
         */
        private ErrorProcessor theErrorProcessor = null;
        /**
         * Record passed to the latest handleRecord call; recordAlreadyExistInDB and
         * addTableDatatypesToMap take the table name from it, so they only work after handleRecord
         * has set it.
         */
        Record rec;
        /**
         * Caches each table name with the Vector of its primary-key column names; a table with no
         * primary key is cached with an empty Vector, so the catalog lookup runs once per table.
         */
        Hashtable pcols = new Hashtable();

	/**
	 * Constructs the handler and initializes the values that are taken in as parameters.
	 * This constructor also calls the initialize() method, which sets some other data.
	 * 
	 * @param theIdResolve the reference back to the main IdResolve class used for callbacks
	 * @param theDBVendorName the database vendor name, used for resolving schema information
	 * @param theCon the connection to the database
	 * @param theUserName the current user for the connection, used for resolving schema information
	 * @param thePropertyFile any associated property file, used for primary and foreign key resolution
	 * @param theModeFlag the current mode that the user wants to use the generator in
	 * @param thePoolSize the number of keys the generator should use for the pool
	 * @param theHashmapType the data type to be used for the hashmap key
	 * @param theHashmapSize the size to be used for the hashmap key
	 */
	public DefaultHandler(IdResolve theIdResolve,
			String theDBVendorName, Connection theCon, String theUserName,
			String thePropertyFile, int theModeFlag, int thePoolSize,
			int theHashmapType, int theHashmapSize, ErrorProcessor theErrProc)throws
			Exception {
		// The connection goes to the Handler superclass; every getConnection call below works on
		// it.
		super(theCon);
		this.theIdResolve = theIdResolve;
		this.theDBVendorName = theDBVendorName;

		this.theUserName = theUserName;
		this.thePropertyFile = thePropertyFile;
		this.theModeFlag = theModeFlag;
		this.thePoolSize = thePoolSize;
		this.theHashmapType = theHashmapType;
		this.theHashmapSize = theHashmapSize;

                this.theErrorProcessor = theErrProc;
		// Runs last because it reads every field assigned above, including the mode, pool size,
		// property file and error processor; any failure there makes construction throw.
		initialize();
	}

	/**
     * Resolves the current record that has been passed in.  This checks if the record already
     * exists in the database, and if not, it assigns a new key to any ids that reference the
     * table for this record.  Returns true if the record was resolved, false if not
     */
	public boolean handleRecord(Record theRec) throws Exception {
		// Upper-cased with Locale.ENGLISH to match the upper-cased keys in theMainMap, independent
		// of the default locale.
		String theTableName = theRec.getName().toUpperCase(Locale.ENGLISH);
		boolean theResolvedFlag = true;
                // Counts Foreign entries that failed; theResolvedFlag keeps only the result of the
                // last Foreign, so this count is what carries earlier failures forward.
                int tempCount = 0;
              
                // Must be set before the helper methods below, which read the table name from rec.
                rec=theRec;
		RecordAttributes theRecAttr = theRec.getAttributes();

		// Every Foreign registered for this table resolves its columns against the record, and all
		// of them run even after one fails.
		if (theSecondaryMap.count(theTableName) != 0) {
			Enumeration enum1 = theSecondaryMap.values(theTableName);
			while (enum1.hasMoreElements()) {
				theResolvedFlag = ((Foreign) enum1.nextElement())
						.resolveKeys(theTableName, this, theRec,
								HandlerToken.getNameDelimiter());
                                if(!theResolvedFlag)
                                {
                                    tempCount++;
                                 }
			}
		}

		// The Primary step runs only if no Foreign failed, and only the first Primary stored for
		// the table is asked to resolve the record.
		if (tempCount == 0 && theMainMap.count(theTableName) != 0) {
			Enumeration enum2 = theMainMap.values(theTableName);
			if (enum2.hasMoreElements()) {
				theResolvedFlag = ((Primary) enum2.nextElement()).resolveRecord(
						theRec, theIdResolve);
			}
		}

		// The duplicate check applies only to tables with no Primary entry, and also needs the
		// optimize flag, a mode other than 1 and a successful resolution so far.
		if (theMainMap.count(theTableName) == 0) {
			if (theIdResolve.theOptimizeFlag) {
				if (theModeFlag != 1) {
					if(theResolvedFlag) {

						// Fills theDataTypeMap for this record's columns first, because
						// recordAlreadyExistInDB compares only columns that have a cached
						// ColumnDescriptor.
						addTableDatatypesToMap(theRecAttr);

						//Check if the record already exists in the database
						//by comparing all values in the table being populated.
						//See if can find any set of values in the database that exactly match
						//values that are to be used for the current record.  
						if (recordAlreadyExistInDB(theRecAttr, theIdResolve)) {
	
							String theClassName = this.getClass().getName();
							String theError = "This element matches a record that currently exists in the database, therefore it will not be loaded.";
                                                        String theIdentifier = "DuplicateRecord";
                                                        // Builds the traced text from all attributes, e.g. a
                                                        // record ORDERS with ID=5 and NAME=x gives "< ORDERS
                                                        // ID=5 NAME=x >".
                                                        String theMessage = "< " + theRec.getName();
                                                        int attrCount = theRecAttr.getCount();
                                                        for(int i=0; i<attrCount; i++){
                                                          theMessage = theMessage + " " + theRecAttr.getName(i) + "=" + theRecAttr.getValue(i);
                                                        }
                                                        theMessage = theMessage + " >";

							new TraceMessage(getClass(), "resolveRecord",
									"DuplicateRecord",
									"com.ibm.wca.IdResGen.IdResGenProperties", 
									new Object[]{theMessage});

							// A matching row makes the record count as unresolved, so it is not
							// loaded.
							theResolvedFlag = false;
						}
					}
				}
			}
		}

		// Any failed Foreign makes the result false even when the last one succeeded: a first
		// Foreign failing and a second succeeding leaves theResolvedFlag true but tempCount at 1,
		// so false is returned.
		return (tempCount==0 && theResolvedFlag);
	}

// This method returns true if the record already exists in the table.
    private boolean recordAlreadyExistInDB(
            RecordAttributes recordAttrs, IdResolve idres) throws Exception {

        // Reads the table from rec, not from recordAttrs, so the two must describe the same
        // record.
        String table = rec.getName().toUpperCase(Locale.ENGLISH);

        //Colection of Primary keys
        Vector compColVec = new Vector();
        Connection dbAccess = null;
        int colCount = 0;
        // Loads the timestamp columns to ignore when the set is empty; if the load yields nothing,
        // it is attempted again on the next call.
        if (idres.columnsIgnoredForTSComp.isEmpty() == true) {
            idres.loadColumnsIgnoredInComparison();
        }
        // Primary-key columns are read from the catalog once per table and kept in pcols.
        if (!pcols.containsKey(table)) {
            // need to get primary keys
            ResultSet rs1 = null;
            try {
                dbAccess = getConnection();
                DatabaseMetaData dmd = dbAccess.getMetaData();
                rs1 = dmd.getPrimaryKeys(null, theSchema, table);
                while (rs1.next()) {
                    // Stored in the order getPrimaryKeys returns them, which JDBC defines as
                    // ordered by COLUMN_NAME.
                    compColVec.add(colCount, rs1.getString("COLUMN_NAME"));
                    colCount++;
                }    //Close while

                rs1.close();
                rs1 = null;
                // Cached even when empty, so the next call for a table without a primary key
                // returns false without asking the catalog.
                pcols.put(table, compColVec);
            } catch (Exception e) {
                // Catalog errors reach handleRecord's caller unchanged; the finally block closes
                // the result set first.
                throw e;
            } finally {
                try {
                    if (rs1 != null) {
                        rs1.close();
                        rs1 = null;
                    }
                } catch (Exception e) {
                }
            }    //END Finally
        }    //End if

        ResultSet rs2 = null;
        boolean recAlreadyExist = false;
        int colCounter = 0,
                i = 0;
        Statement staement = null;
        // The WHERE clause is built only from the primary-key columns; the other columns are
        // compared row by row further down.
        String stmt = "SELECT * FROM " + theSchema + "." + table + " WHERE  ";
        Vector pcolVec = (Vector) pcols.get(table);
        String primaryColName1;

        // Only tables known to the database catalog (with a primary key) are compared
        if (pcolVec == null || pcolVec.isEmpty()) {
            return false;
        }

        // Each key column adds one equality term, joined by and; e.g. columns ID and CODE with
        // values 7 and A'B give ID = 7 and CODE = 'A''B', apart from extra spacing.
        for (i = 0; i < pcolVec.size(); i++) {
            primaryColName1 = (String) pcolVec.get(i);
            if (i == 0) {
                stmt = stmt + " " + primaryColName1 + " =  ";
            } else {
                stmt = stmt + "  and " + primaryColName1 + " =  ";
            }
            try {
                // The value is written unquoted if it parses as an int, else as a long; anything
                // else, including a number beyond the long range or a missing value, becomes a
                // quoted string, the missing value appearing as the text null.
                stmt = stmt + Integer.parseInt(recordAttrs.getValue(primaryColName1));
            }
            catch (NumberFormatException nfe) {
                try {
                    stmt = stmt + Long.parseLong(recordAttrs.getValue(primaryColName1));
                }
                catch (NumberFormatException nfe1) {
                    String keyValue = recordAttrs.getValue(primaryColName1);
                    if (keyValue != null) {
                        // Double embedded quotes so the value stays one SQL literal
                        keyValue = keyValue.replace(QUOTE, "''");
                    }
                    stmt = stmt + QUOTE;
                    stmt = stmt + keyValue;
                    stmt = stmt + QUOTE;
                }
            }    //END second catch
        }    //END For loop

        //Loop thru the rows found for the primary key
        try {
            // A fresh statement per call; it is closed after the rows are read, or in the finally
            // block on failure.
            staement = getConnection().createStatement();
            new TraceMessage(getClass(),
                    "recordAlreadyExistInDB",
                    "Info",
                    "com.ibm.wca.IdResGen.IdResGenProperties",
                    new Object[]{stmt});
            rs2 = staement.executeQuery(stmt);
            // Each row that matches the key values is compared column by column with the document
            // attributes.
            while (rs2.next()) {
                //Loop thru columns in the input xml document
                int attrCount = recordAttrs.getCount();
                int j = 0;
                for (j = 0; j < attrCount; j++) {

                    String colName = recordAttrs.getName(j);
                    String colValue = recordAttrs.getValue(j);

                    //Get the datatype of the column from the docuement
                    String colKey = (table + colName).toUpperCase(Locale.ENGLISH);

                    //Look up the cached column descriptor
                    ColumnDescriptor colDesp = (ColumnDescriptor)theDataTypeMap.get(colKey);

                    // An attribute without a cached descriptor is not compared and adds nothing to
                    // colCounter.
                    if (colDesp != null) {

                        int columnType = colDesp.getColumnType();

                        // Each case reads the column with the getter for its type and adds one to
                        // colCounter on a match; types with no case add nothing.
                        switch (columnType) {
                            //String datatypes
                            case Types.CHAR:
                            case Types.LONGVARCHAR:
                            case Types.VARCHAR:

                            //For OS/400
                            case AS400_GRAPHIC_TYPE:
                            case AS400_VARGRAPHIC_TYPE:
                                String dbColValue = rs2.getString(colName);
                                // Strings match after trimming both sides, with case significant;
                                // a null on either side is no match.
                                if (colValue != null && dbColValue != null && dbColValue.trim().equals(colValue.trim())) {
                                	colCounter++;
                                }
                                break;

                            //Compared as doubles
                            case Types.NUMERIC:
                            case Types.FLOAT: {
                                // Compared as doubles, so "1.50" in the document matches 1.5 in
                                // the row; a document value that does not parse leaves xeCmpBD
                                // null and is no match. getDouble returns 0 for SQL NULL, so "0"
                                // matches a null column.
                                Double dbColVal = new Double(rs2.getDouble(colName));
                                Double xeCmpBD = null;
                                try {
                                    xeCmpBD = new Double(colValue);
                                }
                                catch (java.lang.NumberFormatException nfe) {}
                                if (xeCmpBD != null) {
                                    if (dbColVal.compareTo(xeCmpBD) == 0) {
                                        colCounter++;
                                    }
                                }
                                xeCmpBD = null;
                            }
                            break;

                            //Compared as doubles
                            case Types.DECIMAL:
                            case Types.REAL:
                            case Types.DOUBLE:
                            {
                                // Same double comparison as the NUMERIC and FLOAT case; compareTo
                                // returns 0 for equal values, e.g. "2" against a stored 2.0.
                                Double dbColVal = new Double((rs2.getDouble(colName)));
                                Double xeCmpBD = null;
                                try {
                                    xeCmpBD = new Double(colValue);
                                } catch (java.lang.NumberFormatException nfe) {
                                }
                                if (xeCmpBD != null) {
                                    if (dbColVal.compareTo(xeCmpBD) == 0) {
                                        colCounter++;
                                    }
                                }
                                xeCmpBD = null;
                            }
                            break;

                            //Byte datatypes
                            case Types.BINARY:
                            case Types.VARBINARY: {
                                // The bytes are decoded with the platform default charset and
                                // compared with the document text ignoring case.
                                byte[] dbColValB = rs2.getBytes(colName);
                                if (colValue.equalsIgnoreCase(new String(dbColValB))) {
                                    colCounter++;
                                }
                            }
                            break;

                            //For OS/400
                            case AS400_BIGINT_TYPE:
                            case Types.BIGINT: {
                                long dbColBI = rs2.getLong(colName);
                                // wcaFlag marks a document value that does not parse, so the
                                // placeholder -1 cannot match a stored -1; e.g. "abc" against a
                                // stored -1 is no match.
                                long xmlColBI = -1;
                                boolean wcaFlag = false;
                                try {
                                    xmlColBI = new Long(colValue).longValue();
                                } catch (java.lang.NumberFormatException nfe) {
                                    wcaFlag = true;
                                }
                                if (dbColBI == xmlColBI && wcaFlag == false) {
                                    colCounter++;
                                }

                                break;
                            }

                            case Types.TINYINT: {
                                byte dbColTI = rs2.getByte(colName);
                                // Same parse-flag pattern as BIGINT; values outside -128..127 fail
                                // Byte.parseByte and never match.
                                byte xmlColTI = 0;
                                boolean wcaFlag = false;
                                try {
                                    xmlColTI = Byte.parseByte(colValue);
                                } catch (java.lang.NumberFormatException nfe) {
                                    wcaFlag = true;
                                }
                                if (dbColTI == xmlColTI && wcaFlag == false) {
                                    colCounter++;
                                }
                                break;
                            }

                            case Types.SMALLINT: {
                                short dbColSI = rs2.getShort(colName);
                                // Same pattern with a placeholder of 1; wcaFlag keeps it from
                                // matching a stored 1 when parsing fails.
                                short xmlColSI = 1;
                                boolean wcaFlag = false;
                                try {
                                    xmlColSI = Short.parseShort(colValue);
                                } catch (java.lang.NumberFormatException nfe) {
                                    wcaFlag = true;
                                }
                                if (dbColSI == xmlColSI && wcaFlag == false) {
                                    colCounter++;
                                }
                                break;
                            }

                            //Numeric datatypes
                            case Types.INTEGER: {
                                int dbColInt = rs2.getInt(colName);
                                // Same pattern as BIGINT; a document value beyond the int range
                                // fails to parse and is no match.
                                int xmlNInt = -1;
                                boolean wcaFlag = false;
                                try {
                                    xmlNInt = Integer.parseInt(colValue);
                                } catch (java.lang.NumberFormatException nfe) {
                                    wcaFlag = true;
                                }
                                if (dbColInt == xmlNInt && wcaFlag == false) {
                                    colCounter++;
                                }
                                break;
                            }

                            //Bit datatypes
                            case Types.BIT: {
                                boolean dbColBVal = rs2.getBoolean(colName);
                                // Boolean.valueOf gives true only for "true" in any case, so "1"
                                // or "yes" compare as false and match a stored false.
                                if (dbColBVal == Boolean.valueOf(colValue).booleanValue()) {
                                    colCounter++;
                                }
                                break;
                            }

                            //For Date and Timestamp datatype
                            case Types.DATE: {
                                // Date.toString gives the yyyy-mm-dd form, so the document value
                                // must use that form to match; a null stored date never matches.
                                if (rs2.getDate(colName) != null && rs2.getDate(colName).toString().equalsIgnoreCase(colValue))
                                    colCounter++;
                            }
                            break;

                            case Types.TIMESTAMP: {
                                Timestamp dbColTSVal = rs2.getTimestamp(colName);

                                // Normalize the document value to the timestamp format
                                String xeTSVal = idres.formatTimeStampWithMask(colValue, "yyyy-MM-dd HH:mm:ss.SSSSSS");
                                // A null or empty formatted value matches only a stored NULL
                                // timestamp.
                                if (xeTSVal == null || xeTSVal.equals("")) {

                                	if(dbColTSVal == null)
                                	{
                                		colCounter++;
                                	}
                                }
                                else {
                                    // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f...] form,
                                    // which the mask above produces.
                                    Timestamp xeTS = Timestamp.valueOf(xeTSVal);
                                    String xeCmpColName =
                                            table
                                            + "."
                                            + colName;
                                    // Columns listed in columnsIgnoredForTSComp as TABLE.COLUMN
                                    // count as matched whatever their values, e.g. ORDERS.UPDATED
                                    // if listed.
                                    if (idres.columnsIgnoredForTSComp.contains(xeCmpColName.toUpperCase(Locale.ENGLISH))){
                                        colCounter++;
                                    }
                                    else {
                                        if (dbColTSVal.equals(xeTS)) {
                                            colCounter++;
                                        }
                                    }
                                }
                            }
                            break;

                            case Types.CLOB: {
                                Clob xmlColCLVal = rs2.getClob(colName);
                                // The whole CLOB is read as one string, its length cast to int,
                                // and compared ignoring case; a null CLOB is no match.
                                if (xmlColCLVal != null && xmlColCLVal.getSubString(1, (int) xmlColCLVal.length()).equalsIgnoreCase(colValue)) {
                                    colCounter++;
                                }
                                break;
                            }


                            default:
                                break;

                        } //end switch

                    } //If null

                }    //END FOR

                //Check if all the columns were matched
                if (colCounter == attrCount) {
                    recAlreadyExist = true;
                }
            } //END While loop

            rs2.close();
            rs2 = null;

            staement.close();
            staement = null;
        } catch (Exception se1) {
            // Errors are logged as a warning and not rethrown, so a failed query leaves the result
            // as it was, which is false unless a row had already matched.
            new WarnMessage(getClass(), "recordAlreadyExistInDB", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{se1.getMessage()});
        } //END Catch
        finally {
            // Closes whatever the success path left open after an exception; close errors are
            // ignored.
            try {
                if (rs2 != null) {
                    rs2.close();
                    rs2 = null;
                }
                if (staement != null) {
                    staement.close();
                    staement = null;
                }
            } catch (Exception se2) {
            }
        } //END Finally

        return recAlreadyExist;
    }
	
    /**
     * Looks up catalog metadata for each attribute of the current record whose TABLE+COLUMN key is
     * not yet cached, and stores a ColumnDescriptor for recordAlreadyExistInDB to use.
     */
    private void addTableDatatypesToMap(RecordAttributes recordAttrs) {
    	Connection dbAccess = getConnection();
		DatabaseMetaData dbMetaData = null;
		ColumnDescriptor colDesp = null;
		String theTableName = rec.getName().toUpperCase(Locale.ENGLISH);
		ResultSet resultSet = null;

                // The map is created only outside mode 1; handleRecord likewise calls this method
                // only outside mode 1.
                if (theModeFlag != 1) {
                   if (theDataTypeMap == null) {
                    theDataTypeMap = new HashMap();

                   }
                 }


		try {
			dbMetaData = dbAccess.getMetaData();

			//Loop thru the columns of the record
			int attrCount = recordAttrs.getCount();
			for(int i=0; i<attrCount; i++) {
				String colName = recordAttrs.getName(i);
				String colValue = recordAttrs.getValue(i);

				//Check if the column datatype info is not
				//already added to the Map
				String colKey = (theTableName + colName).toUpperCase(Locale.ENGLISH);
	      colDesp = (ColumnDescriptor)theDataTypeMap.get(colKey);
				if(colDesp == null) {

					resultSet =
						dbMetaData.getColumns(null, theSchema, theTableName, colName);
					if (resultSet != null) {
						if (resultSet.next()) {
							colDesp =
								new ColumnDescriptor(
									new Integer(resultSet.getInt("ORDINAL_POSITION")),
									resultSet.getString("COLUMN_NAME"),
									resultSet.getShort("DATA_TYPE"),
									resultSet.getString("IS_NULLABLE"),
									resultSet.getInt("COLUMN_SIZE"));
						}
					}

					theDataTypeMap.put(colKey, colDesp);

					 // Closed inside the loop so only one catalog result set is open at a time.
					 if (resultSet != null) {
					 	resultSet.close();
					 	resultSet = null;
					 }
				}

			} //end for i

		} catch (SQLException se) {
			// Catalog errors are traced and swallowed, leaving the remaining columns without
			// descriptors, which recordAlreadyExistInDB then skips.
			new TraceMessage(
			getClass(),
			"addTableDatatypesToMap",
			"Warning",
			"com.ibm.wca.IdResGen.IdResGenProperties",
			new Object[] { se.getMessage()});
			se.printStackTrace();
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {}
		}
    }

	/**
     * Looks up a previously-matched record by the XML elements that are matched with this
     * reference directive.  If the reference cannot be resolved, this method returns null.
     * 
     * @param theName the name of the XML tag being matched to
     * @param theMatchRecs all elements that failed to match to a primary
	 */
	public String getKeyFromReference(String theName, Vector theMatchRecs)
			throws Exception {
		String theKey = null;

		// Tries each Primary stored for the name in turn and stops at the first non-null key; with
		// no Primary the result is null.
		if (theMainMap.count(theName) != 0) {
			Enumeration enum1 = theMainMap.values(theName);
			while (enum1.hasMoreElements() && theKey == null) {
				theKey = ((Primary) enum1.nextElement())
						.resolveReference(theMatchRecs);
			}
		}

		return theKey;
	}

	/**
     * Sets up a secondary reference to this primary reference.  This is used for 
     * cases where there are simply too many permutations that all resolve to the same
     * record.
     * 
     * @param theTableName the name of the table to look up in 
     * @param theRefString the string of the course key lookup (unique key only)
     * @param theValue the record that should be used for this lookup
	 */
	public void setSecondaryLookaside(String theTableName, String theRefString,
			String theValue) {
		// Only the first Primary stored for the table receives the lookaside entry; an unknown
		// table name is ignored.
		if (theMainMap.count(theTableName) != 0) {
			Enumeration enum1 = theMainMap.values(theTableName);
			if (enum1.hasMoreElements()) {
				((Primary) enum1.nextElement()).setSecondaryLookaside(
						theRefString, theValue);
			}
		}
	}

	/**
	 * Saves the results to the database when the generator is shut down.
	 * 
	 * @throws Exception thrown if any errors happen when talking to the database
	 */
	public void saveResults() throws Exception {
		HashMapIterator hmIter1 = null;
		Statement staement = null;

		// Only executes the save in modes 1 and 3
		if (theModeFlag == 1 || theModeFlag == 3) {
			//Process all entries in the Map and update the values for all the IDs
			// whose values were incremented
			hmIter1 = theMainMap.begin();
			HashMapIterator hmIter2 = theMainMap.end();
			while (!hmIter1.equals(hmIter2)) {
			    	// Keys are the upper-cased table names from initialize; the WHERE clauses
			    	// below lower-case them.
			    	String primaryTableName = (String) hmIter1.key();
				Primary thePrimaryRecord = (Primary) hmIter1.value();
				// Int-valued entries are written with the fixed KEYS, KEYMAXID and KEYTABLE names,
				// and a value of 0 means there is nothing to write.
				if (!thePrimaryRecord.isBigUpdate()) {
					Integer thePrimaryValue = thePrimaryRecord.getIntUpdate();
					if (thePrimaryValue.intValue() != 0) {
						// e.g. table ORDERS with value 120 gives UPDATE S.KEYS SET KEYMAXID = 120
						// WHERE KEYTABLE = 'orders' for schema S.
						String stmt =
							"UPDATE " + theSchema + ".KEYS SET KEYMAXID = "
								+ thePrimaryValue.intValue()
								+ " WHERE KEYTABLE = '"
								+ primaryTableName.toLowerCase(Locale.ENGLISH)
								+ QUOTE;

						staement = getConnection().createStatement();
                                   
						try {
   							staement.executeUpdate(stmt);
						} catch (Exception sqlExc) {
							sqlExc.printStackTrace();
							// The statement is closed before rethrowing, so the first failed
							// update stops the loop and the remaining entries are not written.
							staement.close();
							throw sqlExc;
						}


						staement.close();
						staement = null;
					} //End if
				} // End if !isBigUpdate()
				else {
				    	Long thePrimaryValue = thePrimaryRecord.getBigIntUpdate();
					// Long-valued entries are written only when intValue() of the value is
					// nonzero.
					if (thePrimaryValue.intValue() != 0) {
						staement = null;
						String keyTable = (String) theKeyTables.get(primaryTableName);
						// Entries from LONGKEYS use its fixed LKEY column names; entries from KEYS
						// or SUBKEYS use the labels picked by setupColumnIds.
						boolean longKey = "LONGKEYS".equals(keyTable);
						// e.g. a LONGKEYS entry ORDERS with 5000 gives UPDATE S.LONGKEYS SET
						// LKEYMAXID = 5000 WHERE LKEYTABLE = 'orders'.
						String stmt =
							"UPDATE "
								+ theSchema + "." + keyTable
								+ " SET "
								+ ((!longKey) ? theCountName : "LKEYMAXID")
								+ " = "
								+ thePrimaryValue.longValue()
								+ " WHERE "
								+ ((!longKey) ? theTableName : "LKEYTABLE")
								+ " = '"
								+ primaryTableName.toLowerCase(Locale.ENGLISH)
								+ QUOTE;
						Connection dbAccess = getConnection();
						staement = dbAccess.createStatement();
						
						try {
							staement.executeUpdate(stmt);
						} catch (Exception sqlExc) {
							sqlExc.printStackTrace();
							staement.close();
							throw sqlExc;
						}
							
						staement.close();
						staement = null;
					} //End if
				} //End else
			// Advanced after the write, so each entry is visited once.
			hmIter1.advance();
			} //end of while iterator
		} // End of if
	}


    public void writeErrorDoc() throws Exception
        {
//writes out the error document
          Debug.print("Before writing error doc... ");
	   // The error document is held by theErrorProcessor; this method only delegates to it.
	   theErrorProcessor.writeDocument();
           Debug.print("After writing error doc... ");
        }

    /**
     * Builds all lookup state in a fixed order: schema, optional property file, KEYS (errors
     * fatal), LONGKEYS and SUBKEYS (errors ignored), catalog foreign keys, REFKEYS, then one
     * HandlerToken per Primary. Each step needs the earlier ones, since every query uses theSchema
     * and the later steps walk theMainMap.
     */
    private void initialize() throws Exception {
    	Connection con = getConnection();
    	ResourceBundle bundle = null, defaultBundle = null;
    	DatabaseMetaData dmd = null;
    	String className = "DefaultHandler::initialize";
    	String resourceBundle =
    			"com.ibm.wca.IdResGen.Handler.HandlerProperties";
    	boolean loadBundle = false; // Tells whether the Resource Bundle for handlers
                                                                                        // Properties are to be used
    	theMainMap = new HashMap();
    	theSecondaryMap = new HashMap();
        Connection dbAccessCon = getConnection();
        try {
       		// A product name of exactly DB2 switches the vendor name to IBM_db2_OS390, which
       		// selects the sysibm catalog query below and the matching schema query in setSchema; a
       		// failure is printed and the vendor name stays as passed in.
       		dbmsName = dbAccessCon.getMetaData().getDatabaseProductName();
        	if(dbmsName.equals("DB2"))
        	{
            	theDBVendorName = "IBM_db2_OS390";
        	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	// Must precede every query, since all of them are prefixed with theSchema; without a
    	// schema, construction fails with the SchemaError message.
    	setSchema(theDBVendorName, getConnection(), "KEYS");
    	if (getSchema() == null) {
    		defaultBundle = ResourceBundle.getBundle(resourceBundle);
    		throw new Exception(defaultBundle.getString("SchemaError"));
    	}
    	// The property file is tried as a path, then as the path plus .properties, then as a
    	// resource bundle base name; fileName records which file opened.
    	if (thePropertyFile != null) {
    		FileInputStream fis = null;
    		String fileName = null;
    		try {
    			fis = new FileInputStream(thePropertyFile);
    			fileName = thePropertyFile;
    		} catch (Exception fnf) {
    		}
    		if (fis == null) {
    			try {
    				fis =
    					new FileInputStream(thePropertyFile + ".properties");
    				fileName = thePropertyFile + ".properties";
    			} catch (Exception fnf) {
    			}
    		}
    		if (fis == null) {
    			try {
    				// A bundle found on the class path supplies the delimiters before any key path
    				// is parsed; if none is found, loadBundle stays false and every table falls
    				// back to unique indexes.
    				bundle = ResourceBundle.getBundle(thePropertyFile);
    				HandlerToken.setupDelimiters(bundle);
    				loadBundle = true;
    			} catch (MissingResourceException rnf) {
    				// i18n Instance Message
    				new InfoMessage(getClass(), className,
    						"GoingAuto", resourceBundle);
    			}
    			if (bundle != null) {
    				String theLocation = null;
    				try {
    					// Location is optional and only appears in the log message.
    					theLocation =
    						bundle.getString("Location");
    				} catch (MissingResourceException rnf) {
    				}
    				new InfoMessage(
    						getClass(),
    						className,
    						"UsingResource",
    						resourceBundle,
    						new Object[] { thePropertyFile, theLocation });
    				
    			}
    		} else {
    			try {
    				// Delimiters are read from the file before any key path is parsed; a read
    				// failure falls back to automatic mode, as a missing bundle does.
    				bundle = new PropertyResourceBundle(fis);
    				HandlerToken.setupDelimiters(bundle);
    				loadBundle = true;
    			} catch (Exception e) {
    				// i18n Instance Message
    				new InfoMessage(getClass(), className,
    						"GoingAuto", resourceBundle);
    			}
    			try {
    				// Closed whether or not the bundle loaded, since the bundle constructor has
    				// already consumed the stream.
    				fis.close();
    			} catch (Exception closeExc) {
    			}
    			if (bundle != null) {
    				String theLocation = null;
    				try {
    					theLocation =
    						bundle.getString("Location");
    				} catch (MissingResourceException rnf) {
    				}
    				new InfoMessage(
    						getClass(),
    						className,
    						"UsingResource",
    						resourceBundle,
    						new Object[] { fileName, theLocation });
    			}
    		}
    	} //thePropertyFile not null
    	Statement staement = null;
    	ResultSet rst = null, rstFK = null, rstOView = null;
    	String stmt = null, primaryColName = null, primaryTableName = null;
    	try {
    		// Must run before the KEYS query, because theTableName, theColumnName and theCountName
    		// are the column labels read from each row.
    		setupColumnIds();
    		// Get all the keys for the tables in the database
    		stmt = "SELECT * from " + theSchema + "." + "KEYS";
    		staement = con.createStatement();
    		rst = staement.executeQuery(stmt);
    		dmd = con.getMetaData();
    		while (rst.next()) {
    			primaryTableName =
    				rst.getString(theTableName).toUpperCase(Locale.ENGLISH).trim();
    			primaryColName =
    				rst.getString(theColumnName).toUpperCase(Locale.ENGLISH).trim();
    			long currentValue = rst.getLong(theCountName);
    			Primary primary =
    				new Primary(
    						getSchema(),
    						primaryTableName,
    						primaryColName,
    						currentValue,
    						theAllPrimeLargeFlag,
    						con,
    						theModeFlag,
    						thePoolSize,
                                                theErrorProcessor,
                                                theIdResolve);
    			// Tells the Primary which table and columns hold its counter.
    			primary.setSchema("KEYS", theTableName, theColumnName, theCountName);
    			
    			// theKeyTables is updated only when add returns null for this table name.
    			if (theMainMap.add(primaryTableName, primary) == null) {
    				theKeyTables.put(primaryTableName, "KEYS");
    			}
    		}
		rst.close(); 
    		rst = null;
    		staement.close(); 
    		staement = null;
    	} 
    	catch (Exception e) {
    		// Any failure reading KEYS is rethrown after the finally block closes the statement,
    		// so construction fails.
    		throw e;
    	} 
    	finally {
    		try {
    			if (rst != null) {
    			    rst.close();
    			    rst = null;
    			}
    			if (staement != null) {
    			    staement.close();
    			    staement = null;
    			}
    		} 
    		catch (Exception ignored) {
    		}
    	}
	
    	try {
    		// Load the records from the LONGKEYS table
    		stmt = "SELECT * from " + theSchema + "." + "LONGKEYS";
    		String longTableName = null, longColId = null;
    		long currentLongId = 0;
    		Statement longStatement = null;
    		ResultSet longResultSet = null;
    		// Any SQLException reading LONGKEYS is ignored and loading continues with SUBKEYS.
    		try {
    			longStatement = con.createStatement();
    			longResultSet = longStatement.executeQuery(stmt);
    			while (longResultSet.next()) {
    				int tInt = longResultSet.getInt("LKEYCOUNT");
    				// Rows with a negative LKEYCOUNT are skipped entirely.
    				if (tInt < 0) {
    					continue;
    				}
    				longTableName =
    					longResultSet.getString("LKEYTABLE").toUpperCase(Locale.ENGLISH).trim();
    				longColId =
    					longResultSet.getString("LKEYCOLUMN").toUpperCase(Locale.ENGLISH).trim();
    				currentLongId = longResultSet.getLong("LKEYMAXID");
    				// LONGKEYS entries get the large flag set and the fixed LKEY column names.
    				Primary primary =
    					new Primary(
    							getSchema(),
    							longTableName,
    							longColId,
    							currentLongId,
    							true,
    							con,
    							theModeFlag,
    							thePoolSize,
                                                        theErrorProcessor,
                                                        theIdResolve);
    				primary.setSchema("LONGKEYS", "LKEYTABLE", "LKEYCOLUMN", "LKEYMAXID");
    				if (theMainMap.add(longTableName, primary) == null) {
    					theKeyTables.put(longTableName, "LONGKEYS");
    				}
    			}
    		} 
    		catch (SQLException sqlexecp) {
    		} 
    		finally {
    			try {
    				if (longResultSet != null) {
    					longResultSet.close();
    					longResultSet = null;
    				}
    				if (longStatement != null) {
    					longStatement.close();
    					longStatement = null;
    				}
			    } 
    			catch (Exception exp) {
		        }
		}

		// Load the values from the SUBKEYS table
		ResultSet subTableRS = null;
		stmt = "SELECT * from " + theSchema + "." + "SUBKEYS";
		String subTableName = null, subColName = null;
		long currentSubId = 0;
		Statement subStatement = null;
		// SQL errors on SUBKEYS are ignored, as for LONGKEYS.
		try {
    			subStatement = con.createStatement();
    			subTableRS = subStatement.executeQuery(stmt);
    			while (subTableRS.next()) {
    				// SUBKEYS rows use the same column labels and large flag as KEYS.
    				subTableName =
    					subTableRS.getString(theTableName).toUpperCase(Locale.ENGLISH).trim();
    				subColName =
    					subTableRS.getString(theColumnName).toUpperCase(Locale.ENGLISH).trim();
    				currentSubId = subTableRS.getLong(theCountName);
    				Primary primary =
    					new Primary(
    							getSchema(),
    							subTableName,
    							subColName,
    							currentSubId,
    							theAllPrimeLargeFlag,
    							con,
    							theModeFlag,
    							thePoolSize,
                                                        theErrorProcessor,
                                                        theIdResolve);
    				primary.setSchema("SUBKEYS", theTableName, theColumnName, theCountName);
    			
    				if (theMainMap.add(subTableName, primary) == null) {
    					theKeyTables.put(subTableName, "SUBKEYS");
    				}
    			}
    		} 
    		catch (SQLException sqlexecp) {
    		} 
    		finally {
    			try {
    				if (subTableRS != null) {
    					subTableRS.close();
    					subTableRS = null;
    				}
    				if (subStatement != null) {
    					subStatement.close();
    					subStatement = null;
    				}
    			} catch (Exception exp) {
		    }
		}
		
		stmt =
			"select * from " + theSchema + "." + "keys";
		// preStat is executed only on the isDBVendorISeries path, after being re-prepared with the
		// catalog query.
		PreparedStatement preStat = null;
		
		//Get all the entries in the Map and set the Foreign Key Handler
		// tokens for the key ids
		HashMapIterator hmIter = theMainMap.begin();
		ResultSet oview = null;
		
		try {

    			preStat = con.prepareStatement(stmt);

    			System.getProperty("os.name");
    			String OS400Name = "OS/400";
   
    			// For each table in theMainMap the referencing tables and columns come from one of
    			// three sources: the syscst catalog query when isDBVendorISeries() is true, the
    			// sysibm query for IBM_db2_OS390, otherwise getCrossReference with that table as
    			// the parent and any table in the schema as the child.
    			if (theIdResolve.isDBVendorISeries()) {
    					stmt =
    						new String(
    							"select syscstcol.table_name as FKTABLE_NAME, syscstcol.column_name as FKCOLUMN_NAME from "
    								+ theSchema
    								+ "."
    								+ "syscst,"
    								+ theSchema
    								+ "."
    								+ "sysrefcst, "
    								+ theSchema
    								+ "."
    								+ "syscstcol"
    								+ " where constraint_type='PRIMARY KEY' "
    								+ " AND SYSCST.CONSTRAINT_NAME=SYSREFCST.UNIQUE_CONSTRAINT_NAME "
    								+ " AND SYSREFCST.CONSTRAINT_NAME = SYSCSTCOL.CONSTRAINT_NAME "
    								+ " AND SYSCST.TABLE_NAME = ?");
    					preStat.close();
    					preStat = con.prepareStatement(stmt);
    								}
    				String tempKey;
    				while (!hmIter.equals(theMainMap.end())) {
    					tempKey = (String) hmIter.key();
    					if (theIdResolve.isDBVendorISeries()) {
    						// The table name is bound as the query parameter, upper-cased.
    						preStat.setString(1, tempKey.toUpperCase(Locale.ENGLISH));
    						oview = preStat.executeQuery();
    									}
    						else if(theDBVendorName.equals("IBM_db2_OS390"))
    						{

    						// Returns the referencing table and column by position, which is why
    						// the loop below reads columns 1 and 2 for this vendor name.
    						stmt="select r.tbname, f.colname "
    						    +" from sysibm.sysrels r , "
    						    +"sysibm.sysforeignkeys f "
    						    +" where r.reftbname = '"+tempKey+"'"
    						    +" and r.creator = '" +theSchema+"'"
    						    +" and r.tbname = f.tbname "
    			  	 		    +" and r.relname = f.relname ";

    						staement = con.createStatement();
                    		oview=staement.executeQuery(stmt);

    									}
    					else {
    						// Parent table tempKey and a null child table, so the rows cover every
    						// table in the schema that references tempKey.
    						oview = dmd.getCrossReference(null, theSchema, tempKey, null,
    						theSchema, null);
    					}
    					while (oview != null && oview.next()) {
    						String tempBTable, tempBTableCol;
    						Foreign fr = null;
    						if(theDBVendorName.equals("IBM_db2_OS390"))
    						{
    			   				tempBTable = oview.getString(1).trim();
    							tempBTableCol = oview.getString(2).trim();
    						}
    						else
    						{
    				    		// The syscst query aliases its columns to FKTABLE_NAME and
    				    		// FKCOLUMN_NAME, so it shares this branch with getCrossReference.
    				    		tempBTable = oview.getString("FKTABLE_NAME").trim();
    				    		tempBTableCol = oview.getString("FKCOLUMN_NAME").trim();
				    	}
    					// Each referencing table gets one Foreign: the first reference creates it
    					// and later ones add a column and its parent table to that same object.
    					if (theSecondaryMap.count(tempBTable) != 0) {
    						if (theSecondaryMap.count(tempBTable) != 1) {
							}
    						try {
    							fr = (Foreign) theSecondaryMap.values(tempBTable).nextElement();
    							fr.addColumn(tempBTableCol, tempKey);
    						} catch (Exception ff) {
    							ff.printStackTrace();
    						}
    					} else {
    						fr = new Foreign(tempBTableCol, tempKey, theErrorProcessor);
    						theSecondaryMap.add(tempBTable, fr);
    					}
    					// If the referencing table has a Primary whose generated column is this
    					// same foreign-key column, the Foreign is told through setCascadePrimary;
    					// e.g. CHILD.ID referencing PARENT while CHILD's Primary column is ID.
    					HashMapIterator pmi = theMainMap.find(tempBTable.toUpperCase(Locale.ENGLISH));
    					if (!pmi.equals(theMainMap.end())) {
    						if (((Primary) pmi.value()).getPrimaryColumn().equals(
    								tempBTableCol.toUpperCase(Locale.ENGLISH))) {
    							fr.setCascadePrimary(tempBTableCol);
						}
					}
		}
					// Closed after each parent table; for IBM_db2_OS390 the per-table statement is
					// closed too, since a new one is created on the next pass.
					oview.close();
					oview = null;
					if(theDBVendorName.equals("IBM_db2_OS390"))
					{
						staement.close();
					}
					hmIter.advance();
				}
			
    	}  
    	catch(Exception e){ 
    		// Errors here are rethrown after the finally block closes the statements, so
    		// construction fails.
    		throw e;
    	}
    	finally {
    		try {
			    if(preStat!=null){
			    	preStat.close();
			    	preStat=null;
			    }
				if(staement != null){
					staement.close();
					staement = null;
			
				}
				if(oview!=null){
					oview.close();
					oview=null;
				}

    		} catch(Exception e) {}
    	}

		// REFKEYS adds references in the same way, each row giving the referencing table and
		// column, the parent TABLENAME and optional EXPCOLUMN_NAME and EXPCOLUMN_VALUE.
		stmt =	"Select * from " + theSchema + "." + "REFKEYS";
		// SQL errors on REFKEYS are ignored, and initialization continues with the lookup tokens.
		try {
			staement = con.createStatement();
			rstFK = staement.executeQuery(stmt);
			String tempTable,tempColumn,BTable,EXPColumnName,EXPColumnValue;
			while(rstFK.next()){
				Foreign fr = null;
				// Only the referencing table name is upper-cased; the column and parent names keep
				// their stored case.
				tempTable = rstFK.getString("FKTABLE_NAME").trim().toUpperCase(Locale.ENGLISH);
				tempColumn = rstFK.getString("FKCOLUMN_NAME").trim();
				BTable = rstFK.getString("TABLENAME").trim();
				EXPColumnName = new String();
				EXPColumnValue = new String();				
				// If reading either EXP column fails, for instance a NULL making trim throw, the
				// ones not yet assigned stay empty strings.
				try{
					EXPColumnName = rstFK.getString("EXPCOLUMN_NAME").trim();
					EXPColumnValue = rstFK.getString("EXPCOLUMN_VALUE").trim();
			
				}catch(Exception me){
				
				}
				if(theSecondaryMap.count(tempTable) != 0){
					if(theSecondaryMap.count(tempTable)!= 1){
				
					}
					try{
						fr = (Foreign)theSecondaryMap.values(tempTable).nextElement();
						fr.addColumn(tempColumn,BTable,EXPColumnName,EXPColumnValue);
					}catch(Exception ff){
					   // A failure to add the column is logged as a warning, and the row is still
					   // checked for a cascade below.
					   new WarnMessage(getClass(), className, "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { ff.getMessage()});
					}
				}else{
					fr = new Foreign(tempColumn,BTable,EXPColumnName,EXPColumnValue,theErrorProcessor);
					theSecondaryMap.add(tempTable,fr);
				}
				HashMapIterator pmi = theMainMap.find(tempTable.toUpperCase(Locale.ENGLISH));
				if(!pmi.equals(theMainMap.end())){
					if(((Primary)pmi.value()).getPrimaryColumn().equals(tempColumn.toUpperCase(Locale.ENGLISH))){					
							fr.setCascadePrimary(tempColumn);
					}
				}
			}
			rstFK.close();
			rstFK = null;
			staement.close();
			staement = null;
			
		} catch (SQLException se1) {
		} finally {
		    try {
   				if (rstFK != null) {
					rstFK.close();
					rstFK = null;
				}
				if (staement != null) {
					staement.close();
					staement = null;
				}
		    } 
		    catch (Exception se2) {
		    }
		} //END Finally
		
		//Get info for all the columns of the primary table and
		//set up the Handler Token for them
		hmIter = theMainMap.begin();
		Vector colNames;
		Primary primaryref = null;
	
		
		// Prepared once and reused for every table when isDBVendorOracle() is true; the parameters
		// are the schema and the table, and rows come back ordered by index name and column
		// position.
		PreparedStatement oracle_prStatement=null;
		try {

			    if(theIdResolve.isDBVendorOracle())
				{
   				oracle_prStatement=con.prepareStatement("select index_name,column_name from user_ind_columns where index_name in (select index_name from user_indexes where table_owner=? and  table_name=? and uniqueness='UNIQUE') order by index_name,column_position");
   					
				}
				// Get Component key path to be used for key generation and createion
				// of lookup informatiog
				
			    while (!hmIter.equals(theMainMap.end())) {
				primaryTableName =
					(String) hmIter.key();
   				// Get component key path from the properties file
				String componentKeyPath = null;
				// With a loaded bundle, a table's key path is the property whose key is the
				// upper-cased table name; a missing property means automatic mode for that table.
				if (loadBundle) {
					try {
						componentKeyPath = bundle.getString(primaryTableName).trim();
						// A path of one character or less, or one starting with the name delimiter
						// directly followed by the select delimiter, becomes null, so that table
						// falls back to unique indexes; any other path is passed on with its
						// leading delimiter, which setupHandlerToken requires.
						if (componentKeyPath.length() > 1) {
							if (!((componentKeyPath.charAt(0) == (HandlerToken
									.getNameDelimeter())) && (componentKeyPath.charAt(1) == (HandlerToken
									.getSelectDelim())))) {
								componentKeyPath.substring(1);
							} else {
								componentKeyPath = null;
							}
						} else {
							componentKeyPath = null;
						}

					} catch (MissingResourceException rnf) {
						componentKeyPath = null;
					}
				}

				// Automatic mode: the table's unique indexes in the database supply the lookup
				// columns.
				if (componentKeyPath == null) {
					new InfoMessage(
						getClass(),
						className,
						"GoingAutoForTable",
						resourceBundle,
						new Object[] { primaryTableName });
					// Get the unique indexes for the table in the database
					rstOView = null;
					// Outside the isDBVendorOracle() branch, getIndexInfo is asked for unique
					// indexes only, with approximate statistics allowed.
					try {
		    				// Set Component key path to the first unique index
		    				// retuned by the database manager as this can be used the
			   				// current way the resIDGen works in Java to ensure uniqueness
						if(theIdResolve.isDBVendorOracle())
						{
								   Debug.print("Inside oracle.");
									oracle_prStatement.setString(1,theSchema);
									oracle_prStatement.setString(2,primaryTableName);
																		
									Debug.print("Schema: "+theSchema+" Table: "+primaryTableName);
									rstOView=oracle_prStatement.executeQuery();
						} // close if for Oracle
						else
							rstOView = dmd.getIndexInfo(null, theSchema,
								primaryTableName, true, true);
					} catch (SQLException se1) {
						// A catalog error is logged with the table name in brackets; rstOView
						// stays null, so this table ends with a NoResolvableReference warning.
						String logError = "";
						logError += se1.getMessage();
						logError += " ";
						logError += "[";
						logError += primaryTableName;
						logError += "]";
						new InfoMessage(
							getClass(),
							className,
							"Error",
							"com.ibm.wca.IdResGen.IdResGenProperties",
							new Object[] { logError });
					} //END Catch
					// Groups COLUMN_NAME values by INDEX_NAME in result order; rows with a null
					// INDEX_NAME, which getIndexInfo returns for table statistics, are skipped.
					HashMap colInfo = new HashMap();
					try {
						if(rstOView != null) {
							while (rstOView != null && rstOView.next()) {
								String colId = rstOView.getString("INDEX_NAME");
								if (colId != null) {
									Vector colVec = null;
									if (colInfo.count(colId) == 0) {
										colVec = new Vector();
										colInfo.add(colId, colVec);
									} else {
										colVec =
											(Vector) colInfo.find(colId).value();
									}
									colVec.addElement(rstOView.getString("COLUMN_NAME"));
								}
							} // rst while
							rstOView.close();
							rstOView = null;
						}
					} catch (Exception se1) {
						try {
							if (rstOView != null) {
								rstOView.close();
								rstOView = null;
							}
						} catch (Exception se2) {
						}
						// Read errors close the result set and are rethrown, which ends
						// initialize.
						throw se1;
					} //END Catch
					if (colInfo.size() != 0) {
						// Drop unique indexes that contain the table's primary column
						HashMapIterator pmi = colInfo.begin();
						// After a removal the iterator restarts at the beginning and removedENum
						// is nulled so the advance is skipped; e.g. indexes PK_T on ID and UX_T on
						// CODE with primary column ID leave only UX_T.
						primaryref =
							(Primary) hmIter.value();
						while (!pmi.equals(colInfo.end())) {
							Enumeration removedENum =
								((Vector) pmi.value()).elements();
							while (removedENum != null && removedENum.hasMoreElements()) {
								if (primaryref
									.getPrimaryColumn()
									.equals((String) removedENum.nextElement())) {
									primaryColName = (String) pmi.key();
									colInfo.remove(pmi);
									pmi = colInfo.begin();
									removedENum = null;
									break;
								}
							}
							if (removedENum != null)
								pmi.advance();
						} //End if
						if (colInfo.size() != 0) {
							pmi = colInfo.begin();
							if (!pmi.equals(colInfo.end())) {
								// The first remaining index in map order gives the lookup columns,
								// used as both the key and the selected columns.
								colNames = (Vector) pmi.value();
								setupHandlerToken(primaryTableName, primaryref, con, colNames);
							} // End if
						} else {
							// i18n Instance Message
							new WarnMessage(
								getClass(),
								className,
								"NoResolvableReference",
								resourceBundle,
								new Object[] { primaryTableName });
						}
					} else {
						// i18n Instance Message
						new WarnMessage(
							getClass(),
							className,
							"NoResolvableReference",
							resourceBundle,
							new Object[] { primaryTableName });
					}
					colInfo.clear();
				} else {
					// A configured key path is parsed by the string form of setupHandlerToken.
					setupHandlerToken(primaryTableName, (Primary) hmIter.value(), con,
						componentKeyPath);
				} //End else
				hmIter.advance();
			} // End while
		
		}finally {	
			try {
		    	if(rstOView!=null){
				rstOView.close();
				rstOView=null;
				}
				if(oracle_prStatement!=null){
					oracle_prStatement.close();
					oracle_prStatement=null;
				}
			} catch(Exception e) {}
		}
		
	}
    catch (SQLException se) {
      // SQL errors from the later steps that reach here close rst and staement and are rethrown,
      // so construction fails.
      try {
	      
         if (rst != null) {
            rst.close();
            rst = null;
         }
         if (staement != null) {
            staement.close();
            staement = null;
         }
      } catch (Exception ignored) {}
      throw se;
   } //END Catch
   catch (Exception e){
	try {
	      
         if (rst != null) {
            rst.close();
            rst = null;
         }
         if (staement != null) {
            staement.close();
            staement = null;
         }
      } catch (Exception ignored) {}
	throw e;
   }
}

 public ErrorProcessor getErrorProcessor() {
     return theErrorProcessor;
  }

	/**
	 * Parses a key path made of the name delimiter, key columns separated by the name delimiter,
	 * then the select delimiter and space-separated select columns. If the delimiters were '/' and
	 * ':', "/A/B:C D" would give key columns A and B and select columns C and D.
	 */
	private void setupHandlerToken(String theTable, Primary thePrimary,
			Connection theCon, String theInput) throws Exception {
		int pos = 0;
		String colName;
		String className = "DefaulHandler::setupHandlerToken";
		String resourceBundle = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
		char next;
		Vector keyCols = null;
		Vector selectColInfo = null;
		String selectCol = null;
		int max = 0;
		int space = ' ';
		keyCols = new Vector();
		selectColInfo = new Vector();
		char nameDelim = HandlerToken.getNameDelimeter();
		char selectDelim = HandlerToken.getSelectDelim();
		next = nameDelim;
		max = theInput.length();
		// A path that is only the name delimiter skips both branches, leaves selectCol null and
		// ends in the select-directive error.
		if (theInput.charAt(pos) == nameDelim && max > 1) {
			pos++;
			int start = pos;
			// keys
			while (pos < max) {
				next = theInput.charAt(pos);
				// Key columns ended by a delimiter are upper-cased; reaching the select delimiter
				// takes the rest of the string as the select part and ends the loop.
				if (next == nameDelim || next == selectDelim) {
					colName =
						theInput.substring(start, pos).toUpperCase(Locale.ENGLISH);
					keyCols.addElement(colName);
					pos++;
					start = pos;
					if (next == selectDelim) {
						selectCol = theInput.substring(start).trim();
						start = max;
						pos = max;
					}
				} else {
					pos++;
				}
			} // end while
			// Text after the last name delimiter with no select delimiter becomes a final key
			// column, added as written; the method still throws below for lack of a select part,
			// e.g. "/A/B" gives key columns A and B, then "Invalid select directive".
			if (start != pos) { // eg. man/ or man/econ/
				colName = theInput.substring(start);
				keyCols.addElement(colName);
			}
		}// End if
		else if (theInput.charAt(pos) != nameDelim) {
			// i18n Instance Message
			new ErrorMessage(getClass(), className, "IllFormedKeyFile",
					resourceBundle, new Object[] { theInput });
			throw new Exception("Invalid key lookup directive");
		}
		if (selectCol != null) {
			int ind = 0;
			// Select columns are split on single spaces, so two adjacent spaces give an empty
			// column name between them.
			ind = selectCol.indexOf(space); // Example input is select man bloggs
			pos = 0;
			if (ind != -1) {
				// Multiple select columns. Now get the Token those columns
				while (ind != -1) {
					selectColInfo.addElement(selectCol.substring(pos, ind));
					pos = ind;
					pos++;
					ind = -1;
					ind = selectCol.indexOf(space, pos);
				}
				if (pos != selectCol.length()) {
					selectColInfo.addElement(selectCol.substring(pos));
				}
			} else {
				// 1 select column	
				selectColInfo.addElement(selectCol.substring(pos));
			} //End else
			// Key and select columns go to the Vector form that builds the token.
			setupHandlerToken(theTable, thePrimary, theCon, keyCols,
					selectColInfo);
		} else {
			// i18n Instance Message
			new ErrorMessage(getClass(), className, "IllFormedKeyFile",
					resourceBundle, new Object[] { theInput });
			throw new Exception("Invalid select directive");
		}
	}

	/**
	 * Uses one column list for both the key and the selected columns, copied into a second Vector
	 * so the two lists are separate objects.
	 */
	private void setupHandlerToken(String theTable, Primary thePrimary,
			Connection theCon, Vector theSelectCols) throws Exception {
		Vector nullV = new Vector();
		Enumeration tempEnum = theSelectCols.elements();
		while (tempEnum.hasMoreElements()) {
			String tempElem = (String) tempEnum.nextElement();
			nullV.addElement(tempElem);
		}
		setupHandlerToken(theTable, thePrimary, theCon, nullV, theSelectCols);
	}

	/**
	 * Builds a ColumnDescriptor from the catalog for each select column, then creates a token
	 * named HASHMAP plus the next uniqueNumber for the schema-qualified table and the Primary's
	 * generated column, and attaches it to the Primary.
	 */
	private void setupHandlerToken(String theTable, Primary thePrimary,
			Connection theCon, Vector theKeyCols, Vector theSelectCols)
			throws Exception {
		//Create a lookaside object
		Vector columnInfo = new Vector();
		DatabaseMetaData dmd = theCon.getMetaData();
		ResultSet selectCols = null;
		try {
			String colNameString;
			Enumeration colEnum = theSelectCols.elements();
			while (colEnum.hasMoreElements()) {
				colNameString = (String) colEnum.nextElement();
				selectCols =
					dmd.getColumns(null, getSchema(), theTable, colNameString);
				if (selectCols != null) {
					// A column the catalog does not return is skipped, so columnInfo can hold
					// fewer entries than theSelectCols.
					if (selectCols.next()) {
						ColumnDescriptor colDesp =
							new ColumnDescriptor(
								new Integer(selectCols.getInt("ORDINAL_POSITION")),
								selectCols.getString("COLUMN_NAME"),
								selectCols.getShort("DATA_TYPE"),
								selectCols.getString("IS_NULLABLE"),
								selectCols.getInt("COLUMN_SIZE"));
						columnInfo.addElement(colDesp);
					}
				}
				selectCols.close();
				selectCols = null;
			} //End while
		} catch (Exception se1) {
			se1.printStackTrace();
			// Catalog errors are printed and rethrown, which ends initialize.
			throw se1;
		} //END Catch
		finally {
			try {
				if (selectCols != null) {
					selectCols.close();
					selectCols = null;
				}
			} catch (Exception se2) {
			}
		} //END Finally

		// Create the handler token
		StringBuffer stringBuff = new StringBuffer(HASHMAPNAME);
		// Post-increment, so the first token of this handler gets 0.
		stringBuff.append(uniqueNumber++);

		HandlerToken ht =
			new HandlerToken(theIdResolve, getSchema() + "." + theTable,
					thePrimary.getPrimaryColumn(), theKeyCols, columnInfo,
					stringBuff.toString(), thePrimary.getConnection(),
					theHashmapType, theHashmapSize);
		thePrimary.addLookupToken(ht);
	}

	/**
	 * Chooses the KEYS column labels from the first column the catalog lists for KEYS, ordered by
	 * table and then ordinal position. A name starting with KEY but not KEYS selects KEYTABLE,
	 * KEYCOLUMN and KEYMAXID; any other name selects TABLENAME, COLUMNNAME and COUNTER with the
	 * large flag set. With no columns returned, the labels stay null.
	 */
	private void setupColumnIds() throws Exception {
		DatabaseMetaData dmd = getConnection().getMetaData();
		ResultSet rs = null;
		try {
			rs = dmd.getColumns(null, getSchema(), "KEYS", null);
			if (rs.next()) {
				String colName = rs.getString("COLUMN_NAME");
				if (colName.startsWith("KEY") && !colName.startsWith("KEYS")) {
					theTableName = "KEYTABLE";
					theColumnName = "KEYCOLUMN";
					theCountName = "KEYMAXID";
					theAllPrimeLargeFlag = false;
				} else {
					theTableName = "TABLENAME";
					theColumnName = "COLUMNNAME";
					theCountName = "COUNTER";
					theAllPrimeLargeFlag = true;
				}
			}
		} catch (Exception se1) {
			throw se1;
		} //END Catch
		finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
	}

	/**
	 * Uses the schema name from IdResolve when it is non-empty; otherwise it derives one from
	 * this.theDBVendorName, not from the parameter of the same name. Whatever name results is
	 * trimmed and upper-cased into theSchema.
	 */
	public void setSchema(String theDBVendorName,Connection theCon, String theTableName) {
		String theTempSchema = theIdResolve.getSchemaName();
		Statement staement = null;
		ResultSet rs = null;
		if ((theTempSchema == null
			|| (theTempSchema != null && theTempSchema.length() == 0))
			&& theCon != null	) {
			// Missing bundle keys and SQL errors are swallowed, leaving theTempSchema as it was.
			try {
				ResourceBundle bundle =
					ResourceBundle.getBundle("com.ibm.wca.IdResGen.IdResGenIdProperties");
				staement = theCon.createStatement();
				String stmt = null;
				// get schema system specific...
				String theDBVendor = bundle.getString("dbVendorOS400");
				String theOSVendor = bundle.getString("dbVendorIBM");
				String theORACLEVendor = bundle.getString("dbVendorORACLE");
				String theSchemaStmt = bundle.getString("ibmSchemaQuery");
				String theIBM20SchemaStmt = bundle.getString("ibm390SchemaQuery");
				String theORACLESchemaStmt = bundle.getString("oracleSchemaQuery");
				// For the vendor matching dbVendorOS400 the schema is the connection's user name,
				// with no query.
				if (this.theDBVendorName.equalsIgnoreCase(theDBVendor)) {
					theTempSchema = theUserName.trim();
				} else if (this.theDBVendorName.equals("IBM_db2_OS390")) {
					// The bundle queries end where a quoted literal belongs, and the quoted table
					// name is appended, e.g. the query text followed by 'KEYS'.
					theSchemaStmt = theIBM20SchemaStmt + QUOTE; //Query for DB2 OS390
					theSchemaStmt = theSchemaStmt + theTableName;
					theSchemaStmt = theSchemaStmt + QUOTE;
					stmt = theSchemaStmt;
				} else if (this.theDBVendorName.equalsIgnoreCase(theOSVendor)) {
					theSchemaStmt = theSchemaStmt + QUOTE;
					theSchemaStmt = theSchemaStmt + theTableName;
					theSchemaStmt = theSchemaStmt + QUOTE;
					stmt = theSchemaStmt;
				}
				else if(this.theDBVendorName.equalsIgnoreCase(theORACLEVendor)) {
					theSchemaStmt = theORACLESchemaStmt + QUOTE;
					theSchemaStmt = theSchemaStmt + theTableName;
					theSchemaStmt = theSchemaStmt + QUOTE;
					stmt = theSchemaStmt;
				}
				else {
					// An unrecognized vendor keeps the IdResolve name; if that is null, getSchema
					// stays null and initialize throws SchemaError.
					theSchema = theTempSchema;
				}
				if (stmt != null) {
					rs = staement.executeQuery(stmt);
					// With several rows, the first column of the last row wins.
					while (rs.next()) {
						String theSchemaL1 = rs.getString(1);
						String theSchemaL2 = rs.getString(2);
						theTempSchema = theSchemaL1.trim();
					} // End while
				} // End if
			} // end try
			catch (SQLException se1) {
			} catch (Exception e) {
			} // END Catch
			finally {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
					if (staement != null) {
						staement.close();
						staement = null;
					}
				} catch (Exception se2) {
				}
			} //END Finally
		} // end if
		if (theTempSchema != null) {
			theSchema = theTempSchema.trim().toUpperCase(Locale.ENGLISH);
		}
	}

	public String getSchema() {
		return theSchema;
	}

	/**
	 * Returns the field itself, so callers share the handler's map and any change they make to it.
	 */
	public HashMap getMainMap() {
		return theMainMap;
	}

    /**
     * Iterate over the handler tokens and clear all the maps
     */
    public void clearMaps() {

      // Clears the tables of each Primary's lookup token; entries without a token are skipped.
      if(theMainMap != null){
        HashMapIterator theMainIter = theMainMap.begin();
        HashMapIterator theEnd = theMainMap.end();
        while(!theMainIter.equals(theEnd)){
          String tableName1 = (String)theMainIter.key();
          Primary tableNode = (Primary)theMainIter.value();
          HandlerToken theToken = tableNode.getLookupToken();
          if(theToken != null){
            theToken.clearTables();
          }
          theMainIter.advance();
        }
      }
    }

}
