/*
 * Resolves the ids of parsed records against a relational database and, when enabled, skips
 * records that already exist there. Construction runs initialize, which reads the KEYS, LONGKEYS
 * and SUBKEYS tables into Primary counters keyed by upper-case table name, collects referencing
 * columns from the catalog and the REFKEYS table into Foreign entries, and attaches a lookup
 * HandlerToken to each Primary from a property directive or a unique index. handleRecord is then
 * called once per record: Foreign references first, then the table's Primary, then an optional
 * comparison against stored rows. saveResults writes the new counter maxima back, writeErrorDoc
 * flushes collected errors, and clearMaps empties the token tables.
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
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

// This is the default table handler 
public class DefaultHandler extends Handler {

      int count = 0;

    /**
     * Prefix of the generated HandlerToken names; setupHandlerToken appends uniqueNumber to it,
     * giving HASHMAP0, HASHMAP1 and so on.
     */
    private static String HASHMAPNAME = "HASHMAP";
	    /**
	     * Incremented once per HandlerToken built, so every token created by this handler gets a
	     * distinct name.
	     */
	    private int uniqueNumber = 0;
	    /**
	     * Handed unchanged to every HandlerToken together with theHashmapSize.
	     */
	    private int theHashmapType = 0;
	    private int theHashmapSize = -1; 
	    /**
	     * Supplies the optimize flag, the unresolved-id counter, the ignored timestamp columns,
	     * timestamp formatting, the schema name and the vendor checks used throughout.
	     */
	    private IdResolve theIdResolve = null;
	    /**
	     * Tried first as a file path, then with ".properties" appended, and finally as a resource
	     * bundle name.
	     */
	    private String thePropertyFile = null;
	    /**
	     * Mode 1 turns off the duplicate check and the data type map; saveResults writes only in
	     * modes 1 and 3. The value is also passed to each Primary.
	     */
	    private int theModeFlag = 0;
	    /**
	     * Filled by initialize from KEYS, LONGKEYS and SUBKEYS; every key is the trimmed,
	     * upper-cased table name.
	     */
	    private HashMap theMainMap = null;       // Primary key HashMap
	    /**
	     * Keyed by the name of the referencing table; handleRecord, initialize and the REFKEYS
	     * pass read only the first Foreign stored under a name.
	     */
	    private HashMap theSecondaryMap = null;  // Secondary key HashMap
	    /**
	     * Maps the upper-cased concatenation of table and column name to a ColumnDescriptor; it is
	     * created lazily by addTableDatatypesToMap and only when the mode is not 1.
	     */
	    private HashMap theDataTypeMap = null;
	    /**
	     * Set by setSchema, trimmed and upper-cased; it qualifies every query and metadata call in
	     * this class.
	     */
	    private String theSchema = null;
	    /**
	     * True when setupColumnIds finds the newer KEYS column layout; it changes the UPDATE that
	     * saveResults writes for big counters.
	     */
	    private boolean theAllPrimeLargeFlag = false;
	    /**
	     * During initialize this holds the KEYS column that stores table names;
	     * recordAlreadyExistInDB and addTableDatatypesToMap later overwrite it with the
	     * upper-cased name of the current record.
	     */
	    private String theTableName = null;
	    /**
	     * Column of KEYS and SUBKEYS holding the key column name, chosen by setupColumnIds.
	     */
	    private String theColumnName = null;
	    /**
	     * Column holding the counter value; saveResults also uses it in the newer-layout update.
	     */
	    private String theCountName = null;
	    /**
	     * Passed to each Primary when it is created.
	     */
	    private int thePoolSize = 0;
	    /**
	     * Used as the schema name when the vendor matches the bundle's OS400 entry.
	     */
	    private String theUserName = null;
	    /**
	     * Overwritten in initialize when the database product name matches the literal tested
	     * there; later branches compare against the replacement literal.
	     */
	    private String theDBVendorName = null;
	    private String dbVendorOS390 = null;
	    /**
	     * Database product name reported by the connection metadata.
	     */
	    private String dbmsName = null;


      // variables for duplicate record resolution
      private static final String QUOTE = "'";
      public static final String OS400Name = "OS/400";
      /**
       * The codes 95, 96 and 19 also appear as literal case labels in the comparison switch of
       * recordAlreadyExistInDB.
       */
      public static final int AS400_GRAPHIC_TYPE = 95;
      public static final int AS400_VARGRAPHIC_TYPE = 96;
      public static final int AS400_BIGINT_TYPE = 19;

      public int mainmap = 0;
	
    /**
     * Shared with every Primary, Foreign and HandlerToken created here; writeErrorDoc writes it
     * out.
     */
    private ErrorProcessor theErrorProcessor  = null;  
    
    /**
     * Record currently being handled; recordAlreadyExistInDB and addTableDatatypesToMap read its
     * name, so they rely on handleRecord having set it first.
     */
    Record rec; 
    /**
     * Caches a Vector of primary key column names per upper-cased table, so the metadata lookup
     * runs once per table.
     */
    Hashtable pcols = new Hashtable(); 
	    
	    // Constructor
	    public DefaultHandler(IdResolve idres, String dbVendorName,
				  Connection con, String userName,
				  String propertyFile, int modeFlag,
				  int poolSize, int hashmapType,
				  int hashmapSize, 
				  ErrorProcessor errorProcessor)
			throws Exception {
		// The superclass keeps the connection; every later getConnection call in this class
		// returns it.
		super(con);
		
		theIdResolve = idres;
		theDBVendorName = dbVendorName;
		theUserName = userName;
		thePropertyFile = propertyFile;
		theModeFlag = modeFlag;
		thePoolSize = poolSize;
		theHashmapType = hashmapType;
		theHashmapSize = hashmapSize;  
		theErrorProcessor = errorProcessor;
		// Runs last because it reads every field assigned above, including the resolver, the
		// vendor name, the property file and the mode.
		initialize();
	    }
	    
	    // Determines whether this is an element we handle.
	    public boolean handleRecord(Record rec)
			throws Exception {
		// Upper-casing with the English locale makes the name match the map keys built in
		// initialize, which are upper-cased the same way.
		String name = (rec.getName()).toUpperCase(Locale.ENGLISH);
		// status holds the outcome of the most recent step, while rtvalue is cleared by any failed
		// Foreign and is never set back to true.
		boolean status = true ;
		boolean rtvalue = true;
		// Kept in a field so the duplicate-check helpers can read the record's table name.
		this.rec = rec;
		
		RecordAttributes attrlist = rec.getAttributes();
		// Each Foreign registered for this table receives the record, this handler and the name
		// delimiter. All of them run even after one fails.
		if (theSecondaryMap.count(name) != 0) {

	    	Enumeration e = theSecondaryMap.values(name);

	    	while (e.hasMoreElements()) {
		    status = ((Foreign) e.nextElement()).resolveKeys(name, this, rec, HandlerToken.getNameDelimiter());
		    if(status==false) rtvalue = false;
		}
	    }
		// Primary resolution runs only when every reference resolved, and only the first Primary
		// stored under the name is used.
		if((rtvalue) && theMainMap.count(name) != 0) { 
	    	Enumeration e = theMainMap.values(name);
	    	if (e.hasMoreElements()) { 
		    	status = ((Primary) e.nextElement()).resolveRecord(rec, theIdResolve);
	    	}
		}	 
		// check for duplicates 
		// only do the check if the optimize is turned on
		if((theMainMap.count(name) == 0) && (theIdResolve.theOptimizeFlag) &&
		   theModeFlag != 1 &&  status == true) {

		    // add the columnname, datatypes to the data map 
		    try { 
			    // This fills theDataTypeMap, which the comparison below needs to choose a
			    // comparison per column.
			    addTableDatatypesToMap(attrlist);
		    }
		    catch (Exception e) { 
			    // A table or column missing from the metadata marks the record unresolved and
			    // counts it. The duplicate query below still runs.
			    status = false; 
			    String className = this.getClass().getName();
			    getErrorProcessor().addError(rec, className,"UnresolvedID", "The table or column does not exist");
			    theIdResolve.theUnresolvedIDCount++;
		    }
		    // A true result suppresses the record: a trace message names it and the method returns
		    // false.
		    boolean exists = recordAlreadyExistInDB(attrlist, theIdResolve);
		    if(exists){
			String msg = "This element matches a record that currently exists in the database, therefore it will not be loaded." ; 
			String reason = "DuplicateRecord";
			// The element text is rebuilt for the message; a record ORDERS with ID=5 and NAME=x
			// becomes "< ORDERS ID=5 NAME=x >", using the record name in its original case.
			String elementStr = "< ";
			elementStr += rec.getName();

			for (int i=0; i<attrlist.getCount(); i++){
			    elementStr += " ";
			    elementStr += attrlist.getName(i);
			    elementStr += "=";
			    elementStr += attrlist.getValue(i);
			}
			elementStr += " >";
			// The message object gets the element text as its only argument and is not kept.
			TraceMessage msgobj = new TraceMessage(getClass(), "resolveRecord", reason, 
							       "com.ibm.wca.IdResGen.IdResGenProperties", 
							       new Object[] {elementStr});
			status = false;
		    }
		}		

		// True only when every Foreign resolved and the last step, whether primary resolution or
		// the duplicate check, succeeded.
		return (rtvalue && status);
	    }

   /**
 Checks whether a record with the same primary key values already exists in the
 database and every attribute of the element matches the stored row.

 @param attributes The element attribute list containing the data
 @param idres The id resolver holding the timestamp columns ignored in the comparison
 @return boolean true if a matching record currently exists in the database 
 */
private boolean recordAlreadyExistInDB(RecordAttributes attributes,IdResolve idres)   throws Exception { 
				  
	// Looks up stored rows by the table's primary key and counts how many element attributes equal
	// the stored column values. The rows come back through a prepared statement with one
	// placeholder per key column.
	Connection myconnection = this.getConnection();

	// Overwrites the shared field with the upper-cased record name, which is used for the metadata
	// lookups, the query and the descriptor keys.
	theTableName = (rec.getName()).toUpperCase(Locale.ENGLISH);

	Vector vp = new Vector(); 
	int counter = 0 ;

	// The list of timestamp columns left out of the comparison is loaded lazily on the first call
	// that finds it empty.
	if(idres.columnsIgnoredForTSComp.isEmpty()){ 
		idres.loadColumnsIgnoredInComparison();
	}
	
	if(!pcols.containsKey(theTableName)){ 
		// get the primary key columns from the database meta data

	    ResultSet pkeyResultSet = null; 
	    try { 

			DatabaseMetaData dbmdata = myconnection.getMetaData(); 
			// Key columns come from getPrimaryKeys for the configured schema and upper-cased
			// table; JDBC orders these rows by COLUMN_NAME, and that order fixes the placeholder
			// order below.
			pkeyResultSet = dbmdata.getPrimaryKeys(null, theSchema,theTableName);
			while(pkeyResultSet.next()){ 
				/* since there may be many primary keys */
				vp.add(counter,pkeyResultSet.getString("COLUMN_NAME")); 
				counter += 1 ; 
			}
			pkeyResultSet.close();
			pkeyResultSet = null ; 
			// The Vector is cached even when it is empty, so a table without a primary key is
			// looked up only once.
			pcols.put(theTableName, vp); 
				
		} 
	    catch(Exception e){ 
			// Metadata failures propagate to handleRecord; the finally block still closes the
			// cursor.
			throw e ;
	    }
	    finally { 
			try { 
				if(pkeyResultSet != null){ 
				    pkeyResultSet.close();
				    pkeyResultSet = null ;
				}
			} 
			catch (Exception e1){};
	    }
	    
	}
	
	PreparedStatement sqlStatement2 = null;
	boolean dup = false;
	// set once any numeric value could not be parsed
	boolean errthrown = false;
	// matching attributes, counted over all returned rows
	int match = 0;
		
		
	// The schema is inserted unquoted and the table as a delimited identifier. Keys ID and STORE
	// in schema WCS produce SELECT * FROM WCS."ORDERS" WHERE ID = ? and STORE = ?, with extra
	// spaces.
	StringBuffer tmpString = new StringBuffer("SELECT * FROM "+ theSchema +"." + quoteIdentifier(theTableName) + " WHERE  ");
	Vector columnNames = (Vector) pcols.get(theTableName);
	// values bound to the placeholders of the key columns
	Vector keyValues = new Vector();
	  
	// Each key column adds one condition and one bound value at the same position, so placeholder
	// i+1 always matches column i.
	for(int index=0; index< columnNames.size();index++) {
		String primaryKeyValue = (String) columnNames.get(index);
		
		if(index == 0){
		    tmpString.append(" " + primaryKeyValue + " =  ? ");
		}
		else {
		    tmpString.append("  and "+primaryKeyValue + " =  ? ");
		}

		String attrValue = null; 

		// Key values are typed by trial parsing: "42" binds an Integer, "3000000000" overflows int
		// and binds a Long, and "A1" binds a String.
		try {
		    int intValue = Integer.parseInt(attributes.getValue(primaryKeyValue));
		    keyValues.addElement(new Integer(intValue));
		}
		catch (NumberFormatException e) {
		    try {
			long longValue = Long.parseLong(attributes.getValue(primaryKeyValue));
		     	keyValues.addElement(new Long(longValue));
		    }  catch (NumberFormatException e1) {
			attrValue = attributes.getValue(primaryKeyValue);
			keyValues.addElement(String.valueOf(attrValue));
		    }
		}

	}
	ResultSet resultSet = null;	
	try { 

	    	sqlStatement2 = myconnection.prepareStatement(tmpString.toString());
	    	// JDBC parameter indexes start at 1, hence index + 1.
	    	for(int index=0; index < keyValues.size(); index++) {
	    		sqlStatement2.setObject(index + 1, keyValues.elementAt(index));
	    	}
	    	new TraceMessage(getClass(), "recordAlreadyExistInDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties",
			     new Object [] { tmpString.toString() });
		resultSet = sqlStatement2.executeQuery();
		
		// Every returned row is compared attribute by attribute, and match keeps growing across
		// rows rather than restarting per row.
		while (resultSet.next()){ 
			int count = attributes.getCount();
			for(int attributeCount = 0;attributeCount<count;attributeCount++) {
				
			    String elementColumnName = attributes.getName(attributeCount);
			    String elementColumnValue = attributes.getValue(attributeCount);
			    // The descriptor key has the same form as in addTableDatatypesToMap: table ORDERS
			    // and attribute id give ORDERSID.
			    String elementColumnKey = theTableName+elementColumnName; 
			    elementColumnKey = elementColumnKey.toUpperCase(Locale.ENGLISH);
			    
			    // An attribute without a descriptor, or with a type code that no case handles,
			    // never adds to match, so the element cannot be judged a duplicate.
			    ColumnDescriptor cd = (ColumnDescriptor) theDataTypeMap.get(elementColumnKey);
			    if(cd  !=  null){ 
				int elementColumnType = cd.getColumnType();
				
				// The cases are java.sql.Types codes taken from the column metadata, plus the
				// AS400 codes declared above.
				switch(elementColumnType) { 
				    
				case -6: /* tinyint */ 
				    byte byteresult = resultSet.getByte(elementColumnName); 
				    byte testbyteresult = 0;
				  	try { 
				    		// errthrown is never cleared during the call. After one unparseable
				    		// value, no later tinyint, bigint, integer or smallint attribute can
				    		// count as a match.
				    		testbyteresult = Byte.parseByte(elementColumnValue);  
				  	}
				  	catch (NumberFormatException e) { 
				  		testbyteresult = 0;
				  		errthrown = true;
				  	}
			
				    if (byteresult == testbyteresult && !errthrown)   
					match++; // this attribute matches 
				    break;
				case -5: /* bigint */ 
				case 19: /* AS400 bigint */ 
			
				    long longresult = resultSet.getLong(elementColumnName); 
				    long testlongresult = -1; 
			
				    try { 
				    	testlongresult = Long.parseLong(elementColumnValue);
				    }
				    catch (NumberFormatException e) { 
				    	testlongresult = -1;
				    	errthrown = true;
				    }
			
				    if (longresult == testlongresult && !errthrown)  
					match++; // this attribute matches 
				    break;
				case -2 : /* binary */ 

				case -3 : /* varbinary */  
			
				    byte btresult[] = resultSet.getBytes(elementColumnName);

		    		// Stored bytes are decoded with the platform default charset and compared
		    		// ignoring case. A null column makes new String throw, and the exception
		    		// reaches the outer catch.
		    		if(elementColumnValue.equalsIgnoreCase(new String(btresult))){ 
						match++; 
		    		}
					break; // get next value
						
					case -7: /* bit */ 
						
						boolean bitresult  = resultSet.getBoolean(elementColumnName); 
						// Boolean.valueOf yields true only for "true" in any case, so "1" compares
						// as false.
						boolean testbitresult = Boolean.valueOf(elementColumnValue).booleanValue(); 
						
						if(bitresult == testbitresult)
							match++; 
						break; 
				case 12: /* varchar */ 
				case -1: /*longvarchar */ 
				case 1: /* char */ 
				case 95: /* GRAPHIC */ 
				case 96: /* VARGRAPHIC */ 
				
				    // Both sides are trimmed, so padded CHAR values match their unpadded text; a
				    // null on either side never matches.
				    String tmpStringValue2 = resultSet.getString(elementColumnName);
				    
				    if(elementColumnValue != null && tmpStringValue2 != null 
				       && tmpStringValue2.trim().equals(elementColumnValue.trim())){ 
					match++; // increment the counter
				    }
				    break;
				case 2: /* numeric or float */ 
				case 6: 
				    // Both sides go through double. An unparseable value simply fails to match and
				    // leaves errthrown unchanged.
				    Double f10 = new Double(resultSet.getDouble(elementColumnName));
				    Double f11 = null; 
				    
				    try { 
					f11 = new Double(elementColumnValue);
				    }
				    catch (NumberFormatException e) {
					;
				    }
				    if(f11 != null){ 
					// Double.compareTo treats NaN as equal to NaN but 0.0 and -0.0 as different.
					if(f10.compareTo(f11) == 0){ 
					    // they are the same
					    match++;
					}
				    }
				    break;
				case 3: /* decimal or real or double */ 
				case 7: 
				case 8: 
				    Double d10 = new Double(resultSet.getDouble(elementColumnName));
				    Double d11 = null;
			
				   
				    try { 
				    		d11 = new Double(elementColumnValue);
				    }
				    catch (NumberFormatException e) { 
				    		;
				    	}
				    if(d11 != null){
						if(d10.compareTo(d11) == 0){ 
				    			match++;
					}
				    }
				    break;
				case 4: /* integer */ 
				    int intresult = resultSet.getInt(elementColumnName); 
				    int testintresult = -1; 

				    try { 
				    	testintresult = Integer.parseInt(elementColumnValue); 
				    }
				    catch (NumberFormatException e) {  
				    	testintresult = -1;
				    	errthrown = true;
				    }
				    if (intresult == testintresult && !errthrown) 
					match++; 
				    
				    break;
				case 2005: // clob 
				    java.sql.Clob clob = resultSet.getClob(elementColumnName);
				    
				    // The whole CLOB is read as one string (its length cast to int) and compared
				    // ignoring case. A null CLOB does not match.
				    if(clob != null && clob.getSubString(1, (int) clob.length()).equalsIgnoreCase(elementColumnValue)) match++;
				    break;
				case 5: // smallint 
				    short shortresult = resultSet.getShort(elementColumnName); 
				    // The default of 1 only applies after a parse failure, which also sets
				    // errthrown and so blocks the match.
				    short testshortresult = 1;

				   
				    try { 
				    		testshortresult = Short.parseShort(elementColumnValue); 
				    } catch (NumberFormatException e) { 
				    		testshortresult = 1;
				    		errthrown = true;
				    }

				    if (shortresult == testshortresult && !errthrown) 
					match++; 
				    break; 
		
				case 91: // date 
				    
				    java.sql.Date tmpdate = resultSet.getDate(elementColumnName); 
				    // Date.toString gives the yyyy-mm-dd form, so the element value must be
				    // written the same way to match.
				    if(tmpdate != null && (tmpdate.toString()).equalsIgnoreCase(elementColumnValue)) 
					match++; 
			
				    break;
				case 93: // timestamp 
				    Timestamp tmpstamp = resultSet.getTimestamp(elementColumnName);
				
				    // The element value is normalized to a full timestamp mask so
				    // Timestamp.valueOf can parse it. An unparseable result makes valueOf throw,
				    // and the exception reaches the outer catch.
				    String stringstamp = idres.formatTimeStampWithMask(elementColumnValue, "yyyy-MM-dd HH:mm:ss.SSSSSS"); 

				    if(stringstamp != null && !stringstamp.equals("")){ 
				    	Timestamp cmptstamp = Timestamp.valueOf(stringstamp);  
				    	String trkval = theTableName + "." + elementColumnName;
				    	// Ignored columns are listed as TABLE.COLUMN in upper case, for example
				    	// ORDERS.LASTUPDATE.
				    	if(idres.columnsIgnoredForTSComp.contains(trkval.toUpperCase(Locale.ENGLISH))){ 
				    		// ignored timestamp columns always count as a match
				    		match++; 
				    	}
				    	else if(tmpstamp.equals(cmptstamp)){ 
				    		match++;
				    	}	
				    }
				    else{ 
				    	// When the element value formats to nothing, the attribute matches only a
				    	// null stored timestamp.
				    	if(tmpstamp == null){
						
						match++;
				    	}
				    }
				    break; 
				default:
				    break;
				}
			  }
			}

			// check to see if it is a match 

			if(match == count){ // all columns match the record in the map
				dup = true;
			}
			
		}
	    }
	    catch (Exception e){ 
		// A failure during the query or the comparison is only warned about; the method returns
		// whatever dup had reached, which makes the record load.
		new WarnMessage(getClass(), "recordAlreadyExistInDB", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties",
				new Object [] { e.getMessage() });
		
	    }
	    finally {
		// close the cursor 
		try{
	    	// The cursor is closed before its statement; close failures are ignored so they cannot
	    	// hide the result.
	    	if(resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if(sqlStatement2 != null){
		    	sqlStatement2.close();
		    	sqlStatement2 = null;
			}
		}
		catch (Exception e) {
			;//ignore
		}
	    }
	    
	return dup;
         			         
    } 

    // Writes a table name as a delimited SQL identifier.
    private static String quoteIdentifier(String name) {
	// Embedded double quotes are doubled, so A"B becomes "A""B". Delimited identifiers are
	// case-sensitive in SQL, which is why callers pass the upper-cased name.
	return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    
   

/******************************
 

 This method adds the data types and column names of the element's columns

 to a map so they don't have to be looked up multiple times

 

 @param attributes The element attribute list containing the data

***********************************************/


private void addTableDatatypesToMap(RecordAttributes attributes) 
		throws Exception {

	// Looks up and caches the SQL type of every attribute column of the current record, one
	// metadata query per table and column pair not yet cached.
	Connection myconnection = this.getConnection();

	// Sets the shared table name from the current record, as recordAlreadyExistInDB also does.
	theTableName = (rec.getName()).toUpperCase(Locale.ENGLISH); 

	ResultSet tmpResultSet = null;
	try {

	// The map is created only outside mode 1; handleRecord calls this method only in that case.
	if(theModeFlag != 1){ 
			if(theDataTypeMap == null)    
				theDataTypeMap = new HashMap();
		}

	    DatabaseMetaData dbmeta = myconnection.getMetaData();
	    
	    int count = attributes.getCount(); 
			
				for(int i=0;i<count;i++) {
					
				    String columnName = attributes.getName(i);
				    String elementColumnKey = theTableName+columnName; 
				    elementColumnKey = elementColumnKey.toUpperCase(Locale.ENGLISH);

				    ColumnDescriptor cd_t = null;
				    // see if the column has been added to the map 
				    cd_t = (ColumnDescriptor) theDataTypeMap.get(elementColumnKey);
				    if(cd_t == null) { 
							// The attribute name is passed as a JDBC column pattern as written;
							// only the first returned row is used.
							tmpResultSet=dbmeta.getColumns(null,theSchema,theTableName, columnName);
							
							int ordinalPosition = 0;
							String colName=null;
							short dataType =0;
							String isNullable=null;
							int columnSize = 0;

							if(tmpResultSet != null && tmpResultSet.next()) {
								
							    ordinalPosition = tmpResultSet.getInt("ORDINAL_POSITION");
							    colName = tmpResultSet.getString("COLUMN_NAME");
							    dataType = tmpResultSet.getShort("DATA_TYPE");
								 isNullable = tmpResultSet.getString("IS_NULLABLE");
								 columnSize = tmpResultSet.getInt("COLUMN_SIZE");
								 
							}
							else { // no such table or column
									// A missing table or column builds an UnknownTable error for
									// schema.table and throws a plain Exception. The SQLException
									// catch below does not take it, so it reaches handleRecord,
									// which reports the record as unresolved.
									String Tbl = theSchema + "." + theTableName;
									Object[] args = { Tbl };
									ErrorMessage emess = new ErrorMessage(getClass(), "DefaultHandler::addTableDatatypesToMap", "UnknownTable", "com.ibm.wca.IdResGen.Handler.HandlerProperties", args);
									throw new Exception();
							}
							// The descriptor keeps position, name, type, nullability and size;
							// only the type is read in this class.
							cd_t = new ColumnDescriptor(new Integer(ordinalPosition),colName,(short)dataType, isNullable,columnSize);
							theDataTypeMap.put(elementColumnKey, cd_t);
							if(tmpResultSet != null){ 
								tmpResultSet.close();
								tmpResultSet = null;
							}
				    }
				}
			
		} 
		catch (SQLException tmpException)
			{
				// SQL errors are traced and printed but not rethrown, so the caller continues as
				// if the types had loaded.
				new TraceMessage(getClass(), "addTableDatatypesToMap", "Warning", 
						 "com.ibm.wca.IdResGen.IdResGenProperties", 
						 new Object [] { tmpException.getMessage() });
				tmpException.printStackTrace();  
			}
		finally
			{

			// Clean up the cursor
			try 
				{
					if(tmpResultSet != null){ 
						tmpResultSet.close();
						tmpResultSet = null;
					}

				}
			catch (Exception e)
				{
				}
				}

}
	    
	    
	    // Gets the key for a reference table from the reference's key HashMap.
	    public String getKeyFromReference(String table, Vector elements)
			throws Exception {
		// Asks each Primary stored for the table in turn and stops at the first non-null key. The
		// result is null when the table has no entry or none resolves.
		String result = null;
		
		if(theMainMap.count(table) != 0) {
	    	Enumeration e = theMainMap.values(table);
	    	while (e.hasMoreElements() && result == null) {
				result = ((Primary) e.nextElement()).resolveReference(elements);
		    }
		}
		return result;
	    }
	    
	    // Sets a lookaside entry for a secondary key. This lets the handler have 
	    // a key transform that can be used during reference resolution.
	    public void setSecondaryLookaside(String tableName, String oldKey, String newKey) {
		// Only the first Primary stored for the table receives the mapping; an unknown table is
		// ignored.
		if (theMainMap.count(tableName) != 0) {
	    	Enumeration e = theMainMap.values(tableName);
	    	if (e.hasMoreElements()) {
			    ((Primary) e.nextElement()).setSecondaryLookaside(oldKey, newKey);
			}
		}
	    }
	    
		/** ************************************************************
		Save the results to the database - when theModeFlag is 1 or 3 the
		highest key values of every table are written back to the keys tables.
		************************************************************ */
		public void saveResults() throws Exception {
		
			// Walks every Primary and issues one UPDATE per table whose counter moved, writing the
			// new maximum to the table that holds it.
			String upd = null;
			Integer valupd = null; // integer update 
			HashMapIterator iterator;
			HashMapIterator endIterator;

			// In other modes nothing is written.
			if (theModeFlag == 1 || theModeFlag == 3) {  
			    // iterate through the map and write all the new keys into the database
			    iterator = theMainMap.begin();
			    endIterator = theMainMap.end();
	    
			    while (!iterator.equals(endIterator)) {
					String key = (String) iterator.key();
					Primary primaryMap = (Primary) iterator.value();
					// Small counters always go to the old KEYS layout. Big counters go to KEYS in
					// the newer layout or to LONGKEYS otherwise.
					if(! primaryMap.isBigUpdate()){
						//  create an integer update stmt
					    valupd = primaryMap.getIntUpdate(); 
						// A zero update means the counter was not used, so no statement is issued.
						if(valupd.intValue() != 0){ 
							   // Table ORDERS with an update of 120 gives UPDATE KEYS SET KEYMAXID
							   // = 120 WHERE KEYTABLE = 'orders'; the stored names are expected in
							   // lower case.
							   upd = "UPDATE KEYS SET KEYMAXID = "+valupd.intValue()+" WHERE KEYTABLE = '"+key.toLowerCase(Locale.ENGLISH)+"'"; 
						}
						else { 
							upd = null; 
						}
					}
					else {
						// create a big update 
						Long bigupd = primaryMap.getBigIntUpdate();
						if(bigupd.intValue() != 0){ 
						    if(theAllPrimeLargeFlag){ 
								upd = "UPDATE KEYS SET "+theCountName+" = "+bigupd.longValue()+" WHERE TABLENAME = '"+key.toLowerCase(Locale.ENGLISH) +"'";
						    }
						    else {
								upd = "UPDATE LONGKEYS SET LKEYMAXID = "+ bigupd.longValue()+" WHERE LKEYTABLE = '"+key.toLowerCase(Locale.ENGLISH) +"'"; 
						    }
						}
						else {
							upd = null; 
						}
						
					}
					// now submit the update statement
					if(upd != null){ 
						// Each update uses its own Statement, which is closed on success and on
						// failure.
						Statement updStatement = this.getConnection().createStatement(); 
						// A failed update is printed and thrown, so the caller sees that the
						// counters were not saved.
						try {
							updStatement.executeUpdate(upd); 
						}
						catch (Exception e) { 
							e.printStackTrace(); 
							updStatement.close();
							// Rethrowing stops the loop, so tables after the failing one are not
							// written.
							throw e;
						}
						updStatement.close();
						updStatement = null;
					}
					
					// increment the iterator 
					iterator.advance();
				}				
			}
		}
			    
	    // Writes the error document vector out.
	    public void writeErrorDoc()
			throws Exception {
		// Delegates to the shared error processor, which holds the errors collected by this
		// handler and the objects it created.
		Debug.print("Before writing error doc... ");
		theErrorProcessor.writeDocument(); // write the error doc 
		Debug.print("After writing error doc... ");
	}
	    
	    // Initial setup and parsing of the keys file.
	    private void initialize()
			throws Exception {
		// Builds all lookup state in a fixed order: schema, property directives, KEYS column
		// layout, counters, references and lookup tokens. Each step depends on state from the
		// earlier steps.
		Connection myconnection = this.getConnection(); 
		HashMapIterator iterator = null; 
		ResourceBundle handlerProps = null;
	        boolean useResBundle = false; 
		String resName = "DefaultHandler::initialize";
		String resPropName = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
		// Both maps are recreated here, so every earlier entry is discarded.
		theMainMap = new HashMap ();
	    theSecondaryMap = new HashMap ();
		Connection dconnection = this.getConnection(); 
	    try { 
			DatabaseMetaData dmeta = dconnection.getMetaData(); 
			// route off the dbms name:
			dbmsName = dmeta.getDatabaseProductName();
			// The vendor name is replaced only when the product name equals this literal exactly.
			// Metadata failures are printed and the configured vendor name is kept.
			if(dbmsName.equals("DB2")){ 
				theDBVendorName = "IBM_db2_OS390";
			}
		} 
	    catch (Exception e) { 
			e.printStackTrace(); 
		}
	    // The schema of the KEYS table must be known before anything else, because every later
	    // query is qualified with it.
	    setSchema(theDBVendorName,this.getConnection(),"KEYS");
	    
	    if (null == getSchema()) {
			ResourceBundle rBun = ResourceBundle.getBundle(resPropName);
			// Without a schema the handler cannot work, so construction fails with the bundle's
			// SchemaError text.
			throw new Exception(rBun.getString("SchemaError"));
		}
	    
		// next - load up the punctuation...
		if (thePropertyFile != null) {
			FileInputStream fis = null;
			String propFile = null;
			try { 
				// For a property file named keys, the lookup tries the path keys, then
				// keys.properties, then a resource bundle named keys.
				fis = new FileInputStream(thePropertyFile); 
				propFile = thePropertyFile;				
			}
			catch (Exception ignore) { 
				// ignore: 
			}
			if (fis == null){  // try appending the extension: 
				try { 
				fis = new FileInputStream(thePropertyFile+".properties");
				propFile = thePropertyFile + ".properties";
				}
				catch (Exception ignore) { 
					// ignore: 
				}
				
			}
			if (fis == null) { 
				try {
				// not a file - try it as a resource bundle name:
				handlerProps = ResourceBundle.getBundle(thePropertyFile);
			    // Loading delimiters from the bundle and setting useResBundle turns on per-table
			    // directives in the token pass below.
			    HandlerToken.setupDelimiters(handlerProps); 
			    useResBundle = true;
			  
				} 
			    catch (MissingResourceException e) {
				// ignore this, resolve every table automatically:
				InfoMessage errMess = new InfoMessage(this.getClass(), 
								      resName, "GoingAuto", resPropName);
			    }
			    if(handlerProps != null) {
				String theLoc = null;
				try {
				    // Location is optional and only appears in the informational message.
				    theLoc=handlerProps.getString("Location");
				}
				catch (MissingResourceException eNoLoc) {
				    theLoc=null;
				}
				InfoMessage errMess = new InfoMessage(this.getClass(), 
				      resName, "UsingResource", resPropName, new Object[]{thePropertyFile,theLoc});
			    }
		    	}
		    	else {
					// file exists
					try {
					    // Parsing the open stream as properties. A parse failure falls back to
					    // automatic mode, and the stream is closed in either case.
					    handlerProps = new PropertyResourceBundle(fis); 
					    HandlerToken.setupDelimiters(handlerProps); 
					    useResBundle = true;
					}
					catch (Exception e) {
					    // ignore this, resolve every table automatically:
					    InfoMessage errMess = new InfoMessage(this.getClass(), 
										  resName, "GoingAuto", resPropName);
					}
					finally {
					    try {
						fis.close();
					    }
					    catch (Exception ignore) {
					    }
					}
					if(handlerProps != null) {
					    String theLoc = null;
					    try {
					    	theLoc=handlerProps.getString("Location");
					    }
					    catch (MissingResourceException eNoLoc) {
					    	theLoc=null;
					}
					InfoMessage errMess = new InfoMessage(this.getClass(), 
				   		   	      resName, "UsingResource", resPropName, new Object[]{propFile,theLoc});
	    	    	}
		    	}
		}// end of properties init
			Statement dbMetaStatement = null;
			ResultSet rSet = null;
		 
	    try {	
			// This must run before reading KEYS, because it chooses the column names used to read
			// the rows below.
			setupColumnIds();
	    
			String keyStmtString = "SELECT * from "+getSchema()+"."+"KEYS";

			
			dbMetaStatement = myconnection.createStatement();
			rSet = dbMetaStatement.executeQuery(keyStmtString);
		    DatabaseMetaData dMeta = myconnection.getMetaData();
	    
	    // process the keys column
			while (rSet.next()) {

				// Each KEYS row becomes a Primary keyed by its trimmed, upper-cased table name,
				// with its current maximum as the starting counter.
				String temp = rSet.getString(theTableName);
				String primaryKey = (temp.toUpperCase(Locale.ENGLISH)).trim();
				
				String tmpColumnName = rSet.getString(theColumnName);
				String primaryColumn = tmpColumnName.toUpperCase(Locale.ENGLISH).trim();
				long keyCountLong = rSet.getLong(theCountName);
	        
				// Create the primary element and add it to the map
				Primary primaryMap = new Primary(getSchema(), primaryKey, primaryColumn, keyCountLong, theAllPrimeLargeFlag, myconnection, theModeFlag, thePoolSize, theErrorProcessor,theIdResolve);
				// Tells the Primary which table and columns store its counter.
				primaryMap.setSchema("KEYS", theTableName, theColumnName, theCountName);

				theMainMap.add(primaryKey, primaryMap);
			}
			rSet.close();
			dbMetaStatement.close();
			rSet = null;
			dbMetaStatement = null;

		// load the LONGKEYS table 
			Statement stmt = null;
			ResultSet rslt = null;

			// LONGKEYS is optional: an SQLException, such as a missing table, is swallowed and
			// loading goes on.
			String lstmt = "SELECT * from "+getSchema()+"."+"LONGKEYS";
			
			try {
					stmt = myconnection.createStatement();
					rslt = stmt.executeQuery(lstmt);
					
					while (rslt.next()) {
					    int count = rslt.getInt("LKEYCOUNT"); 
					    // Only rows with a non-negative LKEYCOUNT are loaded; these Primaries are
					    // always flagged as large.
					    if(count >= 0){ 
							String tmpLongTblName =  rslt.getString("LKEYTABLE");
							String tableName = (tmpLongTblName.toUpperCase(Locale.ENGLISH)).trim();
							String tmpLongColumn =rslt.getString("LKEYCOLUMN");
							String columnName = (tmpLongColumn.toUpperCase(Locale.ENGLISH)).trim();
							long lkeyCntLong = rslt.getLong("LKEYMAXID");
							// Create the element and add it to the map 
							Primary lprimary = new Primary(getSchema(), tableName, columnName, lkeyCntLong, true, myconnection, theModeFlag, thePoolSize,theErrorProcessor,theIdResolve);
							lprimary.setSchema("LONGKEYS","LKEYTABLE","LKEYCOLUMN","LKEYMAXID");
							
							theMainMap.add(tableName, lprimary);
					    }
		    
					}
			}
			catch (SQLException e) { 
			}
			finally { 
				  try {
						if(rslt != null){ 
						    rslt.close();
						    rslt = null;
						}
						if(stmt != null){ 
						    stmt.close();
						    stmt = null;
						}
				  }
				  catch (Exception existilegal){ 
						 ;// ignore: 
				  }
				
			}

						// Reset so the SUBKEYS pass and its finally block start without the closed
						// objects.
						stmt = null;
						rslt = null;

		// load the SUBKEYS table 
						
			String slstmt = "SELECT * from "+getSchema()+"."+"SUBKEYS";
			try {
				stmt = myconnection.createStatement();
				rslt = stmt.executeQuery(slstmt);

				while(rslt.next()){ 
					String subTableStr = rslt.getString(theTableName);
					String subTableName = (subTableStr.toUpperCase(Locale.ENGLISH)).trim();
					String subColStr =  rslt.getString(theColumnName); 
					String subColumnName = (subColStr.toUpperCase(Locale.ENGLISH)).trim();
					long lSubKeyLong = rslt.getLong(theCountName); 
							// Create the primary element and add it to the map 
							
					Primary subPrimary = new Primary(getSchema(), subTableName, subColumnName, lSubKeyLong, theAllPrimeLargeFlag, myconnection, theModeFlag, thePoolSize, theErrorProcessor,theIdResolve);
					subPrimary.setSchema("SUBKEYS",theTableName,theColumnName,theCountName);
				
					theMainMap.add(subTableName, subPrimary);
				    
				}
				
			} 
			catch (SQLException e) { 
			}
			finally{ 
				try {
				     if(rslt != null)
					{
					    rslt.close();
					    rslt = null;
					}
				     if(stmt != null)
					{
					    stmt.close();
					    stmt = null;
					}
				}
				catch(Exception e1)
				       {}	
			}
			

		    // This placeholder statement is replaced with a one-parameter catalog query when the
		    // resolver reports that vendor.
		    String selStmtString = "select * from " + getSchema() + ".keys";
		    
		    PreparedStatement pstmt = null;
		    iterator = theMainMap.begin();
		    ResultSet foreignKeysResultSet = null;
		    Statement foreignKeyStatement = null;
		    
		    try {
				pstmt = myconnection.prepareStatement(selStmtString);
				if(theIdResolve.isDBVendorISeries()){ 
				// iSeries catalog query for the referencing columns
		    		selStmtString =	"select syscstcol.table_name as FKTABLE_NAME, syscstcol.column_name as FKCOLUMN_NAME from "+ 
					getSchema()+".syscst,"+getSchema()+".sysrefcst, "+getSchema()+".syscstcol"
					+" where constraint_type='PRIMARY KEY' "
					+" AND SYSCST.CONSTRAINT_NAME=SYSREFCST.UNIQUE_CONSTRAINT_NAME "
					+" AND SYSREFCST.CONSTRAINT_NAME = SYSCSTCOL.CONSTRAINT_NAME "
					+" AND SYSCST.TABLE_NAME = ?" ;
		    		pstmt.close();
		    		pstmt = myconnection.prepareStatement(selStmtString);
				}
			    // For each table with a Primary, finds the tables and columns that reference it,
			    // using a catalog query or JDBC metadata depending on the vendor.
			    while(!iterator.equals(theMainMap.end())) {
					String key = (String) iterator.key();
					
				    if(theIdResolve.isDBVendorISeries()){ 	
						pstmt.setString(1, key.toUpperCase(Locale.ENGLISH));
						foreignKeysResultSet = pstmt.executeQuery();
				    }
		    	    else if (theDBVendorName.equals("IBM_db2_OS390")) {
						// The referenced table name and the schema are inlined as quoted literals
						// into the catalog query.
						String selectStmt = "select r.tbname, f.colname " +
		    	        " from sysibm.sysrels r , sysibm.sysforeignkeys f " +
		    	        " where r.reftbname = '"+ key +"'"+
		    	        " and r.creator = '"+getSchema()+"'" +
		    	        " and r.tbname = f.tbname " +
		    	        " and r.relname = f.relname ";
		    	        foreignKeyStatement = myconnection.createStatement();
		    	        foreignKeysResultSet = foreignKeyStatement.executeQuery(selectStmt); 
		    	     } 
				    else{
			    		// Other vendors use JDBC cross-reference metadata: parent schema and table
			    		// are given, and the foreign table is left null.
			    		foreignKeysResultSet = dMeta.getCrossReference(null, getSchema(), key, null, getSchema(), null);  
				    }
			    while(foreignKeysResultSet != null && foreignKeysResultSet.next()){ 
			    		String foreignTableName =null;
						String foreignColumnName = null;
						// The catalog query selects table and column in that order, so they are
						// read by position; metadata rows are read by column label.
						if (theDBVendorName.equals("IBM_db2_OS390")) {
							foreignTableName = foreignKeysResultSet.getString(1);						
							foreignColumnName = foreignKeysResultSet.getString(2);
							foreignTableName=foreignTableName.trim();
			    		foreignColumnName=foreignColumnName.trim();
					} else {
							foreignTableName = foreignKeysResultSet.getString("FKTABLE_NAME");						
							foreignColumnName = foreignKeysResultSet.getString("FKCOLUMN_NAME");
							foreignTableName=foreignTableName.trim();
			    		foreignColumnName=foreignColumnName.trim();
					}

						Foreign foreign = null; 
			    		// One Foreign exists per referencing table. Each further reference adds a
			    		// column mapped to the referenced table.
			    		if(theSecondaryMap.count(foreignTableName) != 0){//element exists 
								 try { 
								     foreign = (Foreign) theSecondaryMap.values(foreignTableName).nextElement();
								     foreign.addColumn(foreignColumnName, key); 
				     	    	 }
								 catch (Exception e) { 
				     	    		e.printStackTrace(); 
				     	     	 }
			    		 }
			    		 else { // there is no reference to this table yet, add it to the map 
								foreign = new Foreign(foreignColumnName, key, theErrorProcessor); 
								theSecondaryMap.add(foreignTableName, foreign); 
			     		 }
					    
			    		// if the foreign column is the table's own primary key, the primary cascades
			    		HashMapIterator result = theMainMap.find(foreignTableName.toUpperCase(Locale.ENGLISH));
	    
						if(!result.equals(theMainMap.end())){
							if(((Primary)result.value()).getPrimaryColumn().equals(foreignColumnName.toUpperCase(Locale.ENGLISH))){
								foreign.setCascadePrimary(foreignColumnName);  
							}
						}
			    		
			    }
			    
			    foreignKeysResultSet.close();
			    foreignKeysResultSet = null;
				// This vendor's path opens a new Statement per table, so it is closed on each
				// pass.
				if(theDBVendorName.equals("IBM_db2_OS390")) { 
					foreignKeyStatement.close();
				}
				
					iterator.advance(); 
	      }// end of while
			
			} // end try
			catch (Exception e) { 
			
	       	// Any failure while collecting references aborts construction; the finally block
	       	// closes whatever is still open.
	       	throw e;    
			}
	
			finally {
			
				try {
					if(pstmt != null){ 
						pstmt.close();
						pstmt = null;
					}
					
					if(foreignKeyStatement != null){ 
						foreignKeyStatement.close();
						foreignKeyStatement = null;
					}
					if(foreignKeysResultSet != null){
			    		foreignKeysResultSet.close();
			    		foreignKeysResultSet = null;
					}
				}
				catch (Exception e1) {
				}
			}
			
			// add the references listed in the REFKEYS table
				
			String selStmtString2 = "Select * from "+getSchema()+".REFKEYS" ;
			
			ResultSet keysResultSet = null;
			Statement keysStatement =null;
			try { 
				keysStatement = myconnection.createStatement();
				keysResultSet = keysStatement.executeQuery(selStmtString2);
	    
				while (keysResultSet.next()) { 
					String columnName = (keysResultSet.getString("FKTABLE_NAME")).trim().toUpperCase(Locale.ENGLISH);
					String columnNameCol = keysResultSet.getString("FKCOLUMN_NAME");
					String columnNameColumnName = columnNameCol.trim();

					// The referenced table name is trimmed but not upper-cased, unlike the
					// referencing name.
					String primaryTable = (keysResultSet.getString("TABLENAME")).trim(); 
					String tmpfcname = new String();
					String tmpfcval = new String();
					// Missing expression columns or null values leave empty strings. If only the
					// value fails, the name is still kept.
					try { 
		    			tmpfcname = keysResultSet.getString("EXPCOLUMN_NAME").trim();
						tmpfcval = keysResultSet.getString("EXPCOLUMN_VALUE").trim(); 
					} 
		    		catch (Exception e){ 
		    			;// ignore
		    		}
	    
					Foreign foreign = null; 
					if(theSecondaryMap.count(columnName) != 0){//element exists 
			    			try { 
			     	    		foreign = (Foreign) theSecondaryMap.values(columnName).nextElement();
			     	    		foreign.addColumn(columnNameColumnName,primaryTable, tmpfcname, tmpfcval); 
								}
							catch (Exception e) { 
								new WarnMessage(getClass(), resName, "Warning", "com.ibm.wca.IdResGen.IdResGenProperties",
										new Object [] { e.getMessage() });
								}
		    		} else { 
						// there is no reference to this table yet, add it to the map 
						foreign = new Foreign(columnNameColumnName, primaryTable, tmpfcname, tmpfcval, theErrorProcessor); 
					
						theSecondaryMap.add(columnName, foreign);
		     		} 
				    
		    		// if the foreign column is the table's own primary key, the primary cascades
		    		HashMapIterator result = theMainMap.find(columnName.toUpperCase(Locale.ENGLISH));
	    
					if(!result.equals(theMainMap.end())){
						if(((Primary)result.value()).getPrimaryColumn().equals(columnNameColumnName.toUpperCase(Locale.ENGLISH))){
							foreign.setCascadePrimary(columnNameColumnName);  
						}
					}
			    }
			  
				keysResultSet.close();	
				keysResultSet = null;
				
				keysStatement.close();	
				keysStatement = null;
			
			} 
			catch (SQLException sqlEcxeption){ 
			
			}
			finally  {
			
				try { 
					if(keysResultSet != null){ 
			    		keysResultSet.close();	
						keysResultSet = null;
					}
					if(keysStatement != null){ 
						keysStatement.close();	
						keysStatement = null;
					}
				}
				catch (Exception e){ 
					;//ignore
				}
			}
				
			// Second pass over all Primaries: gives each one a lookup token, either from a
			// directive or from a unique index.
			iterator = theMainMap.begin(); 
			PreparedStatement indexPosStmt = null;
			ResultSet rSet2 = null;
			try { 
					// The index query is prepared once and bound per table with the schema as
					// owner and the table name.
					if(theIdResolve.isDBVendorOracle()){
						indexPosStmt = myconnection.prepareStatement("select index_name,column_name from user_ind_columns where index_name in (select index_name from user_indexes where table_owner=? and  table_name=? and uniqueness='UNIQUE') order by index_name,column_position") ;
					}
					while(!iterator.equals(theMainMap.end())) {
					String key = (String) iterator.key();
					String tableName = key;
					String keyd = null;

					// next get the handler keyd and initialize:
					if(useResBundle) {
					    try {
						// The directive is looked up by table name. A value of one character, or
						// one starting with the name delimiter followed directly by the select
						// delimiter, means automatic resolution.
						keyd = handlerProps.getString(tableName).trim();
						// is it not the default?
						if(keyd.length() > 1) {
						    if(keyd.charAt(0) == HandlerToken.getNameDelimeter() 
						       && keyd.charAt(1) == HandlerToken.getSelectDelim()) {
							keyd=null;
						    }
						}
						else {
						    keyd=null;
						}
					    } catch (MissingResourceException e0) {
						keyd=null;
					    }
					}
					if(keyd == null) {
					    InfoMessage errMess = new InfoMessage(this.getClass(), 
								 resName, "GoingAutoForTable",resPropName,
									  new Object[]{tableName});

					    rSet2=null;
						try { 
			    				       	if (theIdResolve.isDBVendorOracle()) {
											Debug.print("Inside oracle.");
								indexPosStmt.setString(1, getSchema());
								indexPosStmt.setString(2, tableName);
				      		Debug.print("Schema: " +getSchema() +" Table: " + tableName);
						       	   	rSet2 = indexPosStmt.executeQuery();
			    				} 
							else {
								// JDBC index metadata is asked for unique indexes only, with
								// approximate statistics allowed.
								rSet2=dMeta.getIndexInfo(null, getSchema(),tableName,true,true);
			    				}
			    		}
						catch(SQLException e) { 
							// A lookup failure is reported as "message [TABLE]". rSet2 stays null,
							// so the table then gets the NoResolvableReference warning.
							String msgtext = new String();
							msgtext += e.getMessage(); 
							msgtext += " ";
							msgtext += "[";
							msgtext += tableName;
							msgtext += "]";
							InfoMessage msg = new InfoMessage(getClass(), resName,"Error",
												"com.ibm.wca.IdResGen.IdResGenProperties",
							             new Object[] { msgtext });
			    		}
					
						HashMap indexinfo = new HashMap();	       
					    if(rSet2 != null) {
					    try {
						while (rSet2.next()) {
						    // Statistic rows of JDBC index metadata have a null INDEX_NAME and are
						    // skipped.
						    String indexName = rSet2.getString("INDEX_NAME");
						    if(indexName != null) { 
							String columnName = null;
							Vector columnNames=null;
							
							// Columns are grouped per index name in result order; the vendor query
							// orders them by column position.
							if(indexinfo.count(indexName) == 0) {
							    columnNames = new Vector(); 
							    indexinfo.add(indexName,columnNames);
							    
							}
							else {
							    // more than one column for this index name
							    columnNames = (Vector) (indexinfo.find(indexName)).value(); 
							}
							columnName = rSet2.getString("COLUMN_NAME");
							columnNames.addElement(columnName);
						    }
						}
						rSet2.close();
						rSet2 = null;
					    }
					    catch (Exception e1){ 
						// make sure the cursor is closed
						try
						    {
							if(rSet2 != null)
								{
									rSet2.close();
									rSet2 = null;
								}
							}
						catch(Exception existilegal)
				      	{
							// ignore: 
				       	}
						throw e1;
			    }
					    }
		
			    // drop every unique index that contains the primary key column and use the first one left
				if(indexinfo.size() != 0){
				
					 HashMapIterator indexinfoIterator = indexinfo.begin();
	
					 while(!indexinfoIterator.equals(indexinfo.end())) {
					     Vector index_columns = (Vector) indexinfoIterator.value(); 
					     Enumeration ee = index_columns.elements();
					     
					     while(ee != null && ee.hasMoreElements()){
						 String columName = (String) ee.nextElement();
						 // The comparison is case-sensitive against the upper-cased primary
						 // column.
						 if((((Primary) iterator.value()).getPrimaryColumn()).equals(columName)){
						     indexinfo.remove(indexinfoIterator);
						     // Removal invalidates the iterator, so the scan restarts from the
						     // first index and ee is nulled to skip the advance.
						     indexinfoIterator = indexinfo.begin();
						     ee = null;  // restart the loop 
						 }
					     }
					     if(ee != null){
						 indexinfoIterator.advance();
					     }
					 }
					 // Every unique index contained the primary column, so the table gets a
					 // warning and no token.
					 if(indexinfo.size() == 0) { 
					    	new WarnMessage(this.getClass(), resName, "NoResolvableReference",resPropName,
						    	new Object[]{tableName});
					  	
					}
					else { 
					    // The first index the map iterator yields is used; that order is set by
					    // the map, not by index name.
					    indexinfoIterator = indexinfo.begin();
	
						if(!indexinfoIterator.equals(indexinfo.end())){ 
							// The index columns serve both as lookup columns and as select
							// columns.
							setupHandlerToken(tableName, ((Primary)iterator.value()), myconnection, (Vector) indexinfoIterator.value());
						}
						
				 	} 
				}	
				else {
			       	// not found --> set the alarm
			    	new WarnMessage(this.getClass(), resName, "NoResolvableReference",resPropName,
				    		new Object[]{tableName});
				}
				// clear the hashtable
				indexinfo.clear(); 	
			
	    }
			else { // the table is within the keys file:
			    // An explicit directive is parsed into lookup and select columns by the String
			    // overload.
			    setupHandlerToken(tableName, ((Primary)iterator.value()), myconnection, keyd);
			    
			}
			iterator.advance();
	    } 
	   }
	    catch (Exception e){
		
	    	// Failures in the token pass abort construction; the finally block closes the index
	    	// statement and cursor.
	    	throw e;
	    }
	    finally { 
	  			try { 
					if(indexPosStmt != null){
						indexPosStmt.close(); 
						indexPosStmt = null ; 
					}
					
					if(rSet2 != null){ 
						rSet2.close(); 
						rSet2 = null ;
					}
				}
				catch (Exception ignore){ 
					; // ignore
				}
			}
			
		}
	    catch (SQLException e) {
		try {
		    if(rSet != null){ 
			rSet.close();
			rSet = null;
		    }
		    if(dbMetaStatement != null){ 
			dbMetaStatement.close();
			dbMetaStatement = null;
		    }
		}
		catch (Exception e1) { 
		}
		throw e;
	    }
	 catch (Exception e) {
	     try{
		 if (rSet != null) {
		     rSet.close();
		     rSet = null;
		 }
		 if (dbMetaStatement != null){
		     dbMetaStatement.close();
		     dbMetaStatement = null;	    
		 }

	     }
	     catch(Exception e1) {
	     }
	     throw e;
	 }
  
    }
	    
	    
	/**
	 * getErrorProcessor
	 * @return the error processor of this handler
	 */
	public ErrorProcessor getErrorProcessor() {
		return theErrorProcessor;
	}


/************************************************
 This method sets up the handler token from a key lookup directive of the resource bundle.
	     
 @param tableName Table name value from the XML file attribute list
 @param p The hash map Primary object that pertains to this table
 @param myconnection The database connection
 @param keyd the directive: name delimited lookup columns, then the select delimiter
 and the space separated select columns
 ****************************************************************************/

private void setupHandlerToken(String tableName,
			       Primary p, Connection myconnection, String keyd) 
					      throws Exception {
					      
    // Splits a directive of the form: name delimiter, lookup columns each followed by a delimiter,
    // the select delimiter, then space-separated select columns. With delimiters F and K,
    // FIDFSTOREKNAME CODE gives lookup columns ID and STORE and select columns NAME and CODE.
    int sbase = 0;
    String resName = "DefaulHandler::setupHandlerToken";
    String resPropName = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
    String selectList = null;
    Vector fCols = new Vector();
    Vector kCols = new Vector();
    
    char fdelim = HandlerToken.getNameDelimeter();
    char kdelim = HandlerToken.getSelectDelim();
    // A non-empty directive is required; initialize passes only directives longer than one
    // character.
    int keydLen = keyd.length();
    if(keyd.charAt(sbase) == fdelim && keydLen > 1) { 
	sbase++;
	int nextcmd = sbase;
	while(nextcmd < keydLen) { 
	    char atpos = keyd.charAt(nextcmd);
	    if(atpos != fdelim && atpos != kdelim) {
		nextcmd++;
		continue;
	    }
	    // Lookup column names are upper-cased, and the select list after the select delimiter is
	    // kept as written.
	    String fcol = keyd.substring(sbase, nextcmd).toUpperCase(Locale.ENGLISH);
	    fCols.addElement(fcol);
	    nextcmd++;
	    sbase = nextcmd;
	    if(atpos == kdelim) {
		// the rest is the list of select columns
		selectList = keyd.substring(sbase).trim(); 
		nextcmd=keydLen;
		sbase=keydLen;
	    }
	}
	// Text after the last delimiter with no select delimiter is kept as a lookup column, but
	// without a select list the directive is rejected below.
	if (sbase != nextcmd) { // the last lookup column
	    String scol = keyd.substring(sbase);
	    fCols.addElement(scol);
	}
    }
    else {
	// A directive that does not start with the name delimiter is ill-formed. A lone name delimiter
	// falls through to the select-list check.
	if(keyd.charAt(sbase) != fdelim) { 
	    ErrorMessage errMess = new ErrorMessage(this.getClass(), 
        			resName, "IllFormedKeyFile", resPropName,
        			new Object[]{keyd});
        				throw new Exception("Invalid key lookup directive");
        			    }	    		  
    		    }
		    
	    if(selectList != null) {
		int start = 0;
		// The select list is split on single spaces: "NAME CODE" gives NAME and CODE, "NAME" gives
		// one column, and two adjacent spaces would produce an empty name.
		int space = selectList.indexOf(' ');
		if(space != -1){
		    while(space != -1){ 
				kCols.addElement(selectList.substring(start, space));
		    	start = space + 1; 
		    	space = selectList.indexOf(' ', start);
				}
			if(start != selectList.length()){ // catch the rest of the columns 
		    	kCols.addElement(selectList.substring(start));
			}
	    	}
		else { // then there is only one column 
		    kCols.addElement(selectList); 
		}
		setupHandlerToken(tableName, p, myconnection, fCols, kCols);
		return;
	    } 

	    // Reached only when no select delimiter was found, so there are no columns to select.
	    ErrorMessage errMess = new ErrorMessage(this.getClass(), 
        			resName, "IllFormedKeyFile", resPropName,
        			new Object[]{keyd});
        				throw new Exception("Invalid select directive");
        }
        
        
        
/******************************
 This method handles the call to the other version by making a vector
 @param ptableName The table name value from the XML file attribute list
 @param pprimary The primary object that pertains to this table
 @param tmpBuffer The index columns, used both for the lookup and the select
**********************************************/

private void setupHandlerToken(String ptableName,
			       Primary pprimary, Connection myconnection, Vector tmpBuffer)
			throws Exception {
    
	// Copies the index columns so the lookup and select lists are separate Vector objects holding
	// the same names.
	Vector fColVec = new Vector();
	for(Enumeration e = tmpBuffer.elements(); e.hasMoreElements(); ) { 
	    fColVec.addElement((String) e.nextElement());
    }
    setupHandlerToken(ptableName, pprimary, myconnection, fColVec, tmpBuffer);
}

/*****************************
 This method sets up the handler token given the necessary information
 @param ptableName The table name value from the XML file attribute list
 @param pprimary The primary object that pertains to this table
 @param fColVec This is a vector of ordered elements that should be used to
 arrange the XML file
 @param tmpBuffer The columns whose descriptors are looked up for the select
*********************************/

private void setupHandlerToken(String ptableName,
			    Primary pprimary, Connection myconnection,
			    Vector fColVec, Vector tmpBuffer) 
			throws Exception {
			    
	// Descriptors are built for the select columns, one metadata query per column; a column with
	// no metadata row is left out, so the list can be shorter than tmpBuffer.
	Vector columnDescriptors = new Vector();

    java.sql.DatabaseMetaData dmst = myconnection.getMetaData();
    ResultSet tmpResultSet = null;

    try {
	Enumeration e = tmpBuffer.elements();
	while(e.hasMoreElements()) {
	    String colDelim = (String) e.nextElement();
            tmpResultSet = dmst.getColumns(null, getSchema(), ptableName, colDelim);

            if(tmpResultSet != null && tmpResultSet.next()) {
		// record the column 
		ColumnDescriptor tmpDescription =
			new ColumnDescriptor(new Integer(tmpResultSet.getInt("ORDINAL_POSITION")),
			 tmpResultSet.getString("COLUMN_NAME"), (short) tmpResultSet.getShort("DATA_TYPE"),
								tmpResultSet.getString("IS_NULLABLE"),tmpResultSet.getInt("COLUMN_SIZE"));
									
		columnDescriptors.addElement(tmpDescription);
	    }
	    tmpResultSet.close();
	    tmpResultSet = null;
	}
    } 
    catch (Exception e) { 
    	 // Metadata failures are printed and rethrown, which aborts initialize.
    	 e.printStackTrace(); 
    	 throw e; 
    }
	finally {
    	try { 
    		if(tmpResultSet != null){ 
		    tmpResultSet.close();
		    tmpResultSet = null;
    		}
    	}
     catch (Exception e){ 
       	 ; // ignore.
     }
    }
    // The third token built by this handler is named HASHMAP2.
    StringBuffer tmpSb = new StringBuffer(HASHMAPNAME);
    tmpSb.append(uniqueNumber++);
			
    // The token gets the schema-qualified table, the Primary's key column, the lookup columns, the
    // select descriptors and the Primary's connection.
    HandlerToken tokenhd = new HandlerToken(theIdResolve, new StringBuffer().append(getSchema()).append(".").append(ptableName).toString(),
					    pprimary.getPrimaryColumn(),
					    fColVec,columnDescriptors,
					    tmpSb.toString(), (pprimary).getConnection(), 
					    theHashmapType, theHashmapSize);
					    
    (pprimary).addLookupToken(tokenhd); 
					    
    return;

}

/*** setup Column Ids from the first column of the KEYS table */

private void setupColumnIds() 
	throws Exception {

	// Chooses the KEYS column names from the first column that the metadata returns for that table
	// in the schema.
	Connection conn = this.getConnection();
	DatabaseMetaData dbmd = conn.getMetaData();
	ResultSet colset = null;
	String tabname = "KEYS";

	try { 	

	    	// JDBC returns columns ordered by position, so the first row is the table's first
	    	// column.
	    	colset = dbmd.getColumns(null,getSchema(),tabname, null);

		while (colset.next()){
	    	String colName = colset.getString("COLUMN_NAME") ;
	    	// starts with KEY and not KEYS -- then old style
	    	if(colName.startsWith("KEY") && !colName.startsWith("KEYS")) {
		    		// A first column such as KEYTABLE selects the old layout with int counters.
		    		theTableName = "KEYTABLE";
		    		theColumnName = "KEYCOLUMN";
		    		theCountName = "KEYMAXID";
		    		theAllPrimeLargeFlag = false; 
				}
			else {
		    		// then it is the newer style
		    		theTableName = "TABLENAME";
		    		theColumnName = "COLUMNNAME";
		    		theCountName = "COUNTER";
		    		theAllPrimeLargeFlag = true; 

				}
	    	// If KEYS has no columns, the three names keep their earlier values.
	    	break; // only the first column is checked 
	    
			}
    } 
    catch (Exception e) { 
		throw e; 
    } 
    finally { 
	if(colset != null){ 
	    colset.close();
	    colset = null;
	}
    }

}


// Finds the schema of the keys table: the configured schema name if there is one,
// otherwise looked up with the vendor specific queries of the IdResGenIdProperties bundle.
	    
	    public void setSchema(String dbVendor,Connection con, String tableName){ 
	    	// A schema name configured in the resolver takes precedence; a vendor query runs only
	    	// when it is null or empty and a connection is given.
	    	String schemaNameForKeysTable = null;
			schemaNameForKeysTable = theIdResolve.getSchemaName();
			Statement keysSchemaStatement=null;
			ResultSet mResultSet = null;
			if((schemaNameForKeysTable == null || (schemaNameForKeysTable != null && schemaNameForKeysTable.length() == 0)) && con != null){
			    try {  
	    			ResourceBundle schemaBundle = ResourceBundle.getBundle("com.ibm.wca.IdResGen.IdResGenIdProperties");
	    			keysSchemaStatement = con.createStatement();
				String qStr = null;
				String os400 = schemaBundle.getString("dbVendorOS400");
				String ibm400 = schemaBundle.getString("dbVendorIBM");
				String oracle = schemaBundle.getString("dbVendorORACLE");
				String ibmsch = schemaBundle.getString("ibmSchemaQuery");
				String ibm390sch = schemaBundle.getString("ibm390SchemaQuery");
				String oraclesch = schemaBundle.getString("oracleSchemaQuery");
				// The vendor names come from the bundle and are compared ignoring case, except for
				// the literal replaced in initialize.
				if(theDBVendorName.equalsIgnoreCase(os400)) {
	    				// the user name is the schema name
		    		    	schemaNameForKeysTable = theUserName.trim();
	    				} 
				else if (theDBVendorName.equals("IBM_db2_OS390")) { 
					// Each vendor query is completed by appending the table name as a quoted
					// literal, for example the query text followed by 'KEYS'.
					qStr = ibm390sch + "'";
					qStr = qStr + tableName;
					qStr = qStr+ "'"; 
				} 
				else if(theDBVendorName.equalsIgnoreCase(ibm400)){
					qStr = ibmsch+"'"; 
					qStr = qStr + tableName; 
					qStr = qStr+ "'"; 
				}
				else if (theDBVendorName.equalsIgnoreCase(oracle)) { 
		    			    qStr = oraclesch + "'"; 
					qStr = qStr + tableName; 
					qStr = qStr+ "'"; 
				}
				else { 
					    // For unlisted vendors the still null or empty configured name is stored
					    // directly.
					    theSchema = schemaNameForKeysTable;
					}
					if(qStr != null){ 
					    mResultSet = keysSchemaStatement.executeQuery(qStr);
	    				// When several rows come back, the last one wins; only the first column is
	    				// used.
	    				while (mResultSet.next()) {
		    			    	String schemaTblName =  mResultSet.getString(1);
	    					    mResultSet.getString(2);
	    					    schemaNameForKeysTable = schemaTblName.trim();
	    					}    
					}

    			} 
				catch(SQLException e){ 
				}
				catch(Exception e){ 
				}
				finally {// clean up cursor:
					try{
	    					if(mResultSet != null){ 
							mResultSet.close(); 
							mResultSet = null;
		    			}
	    			if(keysSchemaStatement != null){ 
							keysSchemaStatement.close();
							keysSchemaStatement = null; 
		    			}
					}
				catch (Exception e){ 
					;// ignore
				}			
				}
			}
			// Whatever name was found is trimmed and upper-cased so it matches the upper-cased
			// names used in metadata calls.
			if(schemaNameForKeysTable != null) { 
				schemaNameForKeysTable = schemaNameForKeysTable.trim(); 
				schemaNameForKeysTable = schemaNameForKeysTable.toUpperCase(Locale.ENGLISH); 
				theSchema =  schemaNameForKeysTable;
			}
	}
	    
	    public String getSchema(){ 
			return theSchema; 
		}

		/**
		 * Returns the live map, not a copy.
		 */
		public HashMap getMainMap() {
			return theMainMap;
		}

	    /**
	     * Clears the table data held by each Primary's lookup token; the maps and their entries
	     * stay in place.
	     */
	    public void clearMaps() {
			if (theMainMap != null) {
				HashMapIterator itr = theMainMap.begin();
				HashMapIterator endPt = theMainMap.end();
				while (!itr.equals(endPt)) {
					Primary primaryTmp	= ((Primary)itr.value());
					HandlerToken tkn	= primaryTmp.getLookupToken();
					if (tkn != null) {
						tkn.clearTables();
					}
					itr.advance();
				}
			}
		}
	
    } // DefaultHandler
