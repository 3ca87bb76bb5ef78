package com.ibm.wca.IdResGen.Handler;

import COM.objectspace.jgl.HashMap;

import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Logging.InfoMessage;
import com.ibm.wca.IdResGen.Logging.TraceMessage;
import com.ibm.wca.IdResGen.Logging.WarnMessage;
import com.ibm.wca.IdResGen.Parser.Record;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Primary is a Table,Column pair used to increment keys<br>
 */
public class Primary {
        private IdResolve theIdResolve                          = null;

    /**
     * The schema under which the primary table is stored
     */
    private String theSchema                = null;

    /**
     * The name of the table that contains incrementing key<br>
     */
    private String theTableName             = null;

    /**
     * The name of the column that contains incrementing key<br>
     */
    private String theColumnName            = null;

    /**
     * The current max value of the table/column
     */
    private long   theCurrentMax            = 0;

    /**
     * The amount of increments in the given keyset
     */
    private long   theIncrement             = 0;

    /** 
     * A pointer to the LookupToken for associated Key
     * (if available).
     */
    private HandlerToken theLookupToken          = null;

    /**
     * Is a BigInt pair
     */
    private boolean theBigIntFlag           = false;

    /**
     * Which mod the run is in
     */
    private int theRunningMode = 0;

    /**
     * The theConnection.
     */
    private Connection theConnection = null;

    /**
     * Size of the ReserveIDPool
     */
    private int theIDPoolCapacity = 0;

    /**
     * Counter indicating how many IDs has been used from ID Pool.
     */
    private int theIDPoolUsed = 0;

    /**
     * Name of schematable.
     */
    private String theSchemaTableName = null;

    /**
     * Name of schematable table field name.
     */
    private String theSchemaTableFieldName = null;

    /**
     * Name of schematable column field name.
     */
    private String theSchemaColumnFieldName = null;

    /**
     * Name of schematable counter field name.
     */
    private String theSchemaCounterFieldName = null;
    
    /**
     * First time flag.
     */
    private boolean theFirstTimeFlag = true;

    /**
     * ErrorProcessor that holds the errors occured while processing the records.
     */
    private ErrorProcessor theErrorProcessor = null;

    /**
     * A map to hold the table column and its datatypes.
     * This is used for record comparison
     * The key of the map will be tablename+columnamename.
     */
    private static HashMap theDataTypeMap = null;
	
    /**
     * Vendor type codes matched in the duplicate comparison alongside the standard java.sql.Types
     * codes.
     */
    public static final int AS400_GRAPHIC_TYPE = 95;
	public static final int AS400_VARGRAPHIC_TYPE = 96;					
	public static final int AS400_BIGINT_TYPE = 19;
	
    /**
     * Builds a primary unit for insertion into the token<br>
     *
     */
    public Primary(String inSchema, String tableName, String columnName, long currentMax, boolean bigUpdate, Connection inConnection, int theRunningMode, int reservePoolCapacity, ErrorProcessor errorProcessor, IdResolve pIdResolve) {
        theSchema       = inSchema;
        theTableName    = tableName;
        theColumnName   = columnName;
        theCurrentMax   = currentMax;
        theBigIntFlag   = bigUpdate;

    	// The parameter shadows the field, so the assignment needs this.
    	this.theRunningMode = theRunningMode;
        theConnection   = inConnection;
        
        theIDPoolCapacity = reservePoolCapacity;
        
        theErrorProcessor = errorProcessor;
        
        theIdResolve = pIdResolve;
    }

    public HandlerToken getLookupToken() {
        return theLookupToken;
    }
    
    /**
     * Return the table name assoc with this primary.
     *
     * @return theTableName
     */
    public String getPrimaryTable() {
        return theTableName;
    }
    
    /**
     * Return the column name assoc with this primary.
     *
     * @return theColumnName
     */
    public String getPrimaryColumn() {
        return theColumnName;
    }
    
    /**
     * Indicates whether or not the primary unit is big or as int type.
     *
     * @return the theBigIntFlag type (Long or Int)
     *
     * @see #getIntUpdate
     * @see #getBigIntUpdate
     */
    public boolean isBigUpdate() {
        return theBigIntFlag;
    }
    
    /**
     * Returns the currently incremented theCurrentMax Integer value.
     *
     * @return the theCurrentMax as an int.
     */
    public Integer getIntUpdate () {
        // This returns 0, not theCurrentMax, until at least one ID has been taken. Both parts are
        // cast to int separately, so for currentMax 100 and increment 3 the result is 103, and
        // values above the int range wrap.
        Integer retval = null;
        if(theIncrement != 0)
            retval = new Integer( (int)theIncrement + (int)theCurrentMax);
        else
            retval = new Integer(0);
        
        return retval;
    }

    /**
     * Returns the currently incremented theCurrentMax Long value.
     */
    public Long getBigIntUpdate () {
        // This returns 0 until an ID has been taken. Otherwise it returns the last ID handed out,
        // for example 500 + 3 = 503.
        Long retval = null;
        if(theIncrement != 0)
            retval = new Long(theIncrement + theCurrentMax);
        else
            retval = new Long(0);
            
        return retval;
    }

    public void addLookupToken(HandlerToken token) {
        theLookupToken=token;
    }

    /**
     * Use the lookup token to associate a new reference id with the primary key
     * and keyfield values (if any) associated with the input record.
     * If a value for the primary key exists, the it is used.
     * Otherwise a new value is generated.
     * @param aRecord is the record to resolve 
     * @param pIdResolve 
     * @throws Exception will be thrown if something goes wrong while resolving
     * @return successful or not
     * @see Record
     */
    public boolean resolveRecord(Record aRecord, IdResolve pIdResolve) throws Exception {        
        RecordAttributes attributes = aRecord.getAttributes();
        String reference            = null;
        String currentKey           = new String();
        String lookupValue          = attributes.getValue(theColumnName);
        boolean success             = true;
        
        //if the value is null then add the element (incremented current max
        //or from pool) To the record.

        if(lookupValue==null) {
            // A missing attribute is added, while an empty one is overwritten in place below. Both
            // take a reference from getReferenceIdentifier, which outside modes 1 and 3 may be
            // null.
            reference = getReferenceIdentifier(aRecord);
            
            try
            {
	            attributes.addAttribute(theColumnName,reference);
            }
            
            catch(Exception ex)
            {
            	String theClassName = this.getClass().getName();
            	theErrorProcessor.addError(aRecord, theClassName, "UnresolvedID", ex.getMessage());
                success = false;
            }
        } else if(lookupValue.length()==0) {
            reference = getReferenceIdentifier(aRecord);

            try
            {
            	attributes.updateValue(theColumnName,reference);
            }
            
            catch(Exception ex)
            {
            	String theClassName = this.getClass().getName();
            	theErrorProcessor.addError(aRecord, theClassName, "UnresolvedID", ex.getMessage());
                success = false;
            }
        } else if(lookupValue.charAt(0)==theLookupToken.getNameDelimiter()) {
            lookupValue             = lookupValue.substring(1);
            Vector tokenizedValue   = new Vector();
            StringTokenizer tokens  = new StringTokenizer(lookupValue,new StringBuffer().append(theLookupToken.getNameDelimiter()).toString());
            String currentToken     = new String();
            String existingValue    = null;
            int currentLength       = 0;
            
            while(tokens.hasMoreTokens()) {
                currentToken=tokens.nextToken();
                if(currentToken!=null) {
                    if(currentKey.length()>0)
                        currentKey+=theLookupToken.getNameDelimiter();
                    currentKey+=currentToken;
                    tokenizedValue.addElement(currentToken);
                }
            }
            
            //if the key was not resolved locally, find first a reference
            reference=resolveReferenceForExistance(tokenizedValue);    
            
            // The existing lookaside is tried first, and a new identifier is produced only when it
            // has no entry for these tokens.
            if(reference==null) {
                reference = getReferenceIdentifier(aRecord);
            }
                
            //update the column value with returned reference
            try
            {
                attributes.updateValue(theColumnName, reference);
            }
            
            catch(Exception ex)
            {
            	String theClassName = this.getClass().getName();
            	theErrorProcessor.addError(aRecord, theClassName, "UnresolvedID", ex.getMessage());
            	success = false;
            }
        } else {
            //the record already carries the key value, use it as is
            reference = lookupValue;
        }

        //add the new reference to the lookaside
        if(reference!=null && theLookupToken!=null) {
            //add contents of the record to table non-secondary lookaside
            //add a primary column lookaside
            theLookupToken.pushLookup(attributes,reference);
            //push if secondary values
            if(currentKey.length()>0) {            
                //add a secondary column lookaside
                theLookupToken.pushKeyLookup(currentKey, reference);
            }
        }

		//If the ID's is not resolved for this record, 
		//we don't have to check for duplicate records.
        if(pIdResolve.theOptimizeFlag && (theRunningMode != 1) && (success) && (!aRecord.isProbableInsert()))
        {
            addTableDatatypesToMap(attributes);        	
        	if(recordAlreadyExistInDB(theColumnName, reference, attributes, pIdResolve))
        	{
        		String theClassName = this.getClass().getName();
				String str1 = "This element matches a record that currently exists in the database, therefore it will not be loaded.";
				String str2 = "DuplicateRecord";
				
				String recordToLoad = "< ";
				recordToLoad = recordToLoad + aRecord.getName();
				RecordAttributes recAttr = aRecord.getAttributes();
				
				for(int ii=0; ii<recAttr.getCount(); ii++)
				{
					recordToLoad = recordToLoad + " " + recAttr.getName(ii) + "=" + recAttr.getValue(ii);
				}
				
				recordToLoad = recordToLoad + " >";
				
	            TraceMessage traceMsg = new TraceMessage(getClass(), "resolveRecord", str2, "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { recordToLoad });
				return false;
        	}
        }
        
        return success;
    }
    
    /**
     * Called by a sub handler to add new table lookaside info.
     * Typically used when a subelement defines it's own secondary key for the primary index.
     *
     * @param key Secondary key value
     * @param value Associated reference value
     */    
    public void setSecondaryLookaside(String key, String value) {
        //if some key value exists for this token then add to it
            
        if(theLookupToken!=null) {
            theLookupToken.pushKeyLookup(key,value);
        }
    }
    
    /**
     * Returns a reference associated with the passed in key or null.
     *
     * @param key is the string used for reference lookup
     * @return refrenceValue associated with the key
     */
    public String resolveReferenceForExistance(Vector key) throws Exception {
       	
        String reference                = null;
        String methodName = "DefaultHandler::initialize";
        String resourceBundleName = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
        
        // Without a lookup token this returns null and only builds an error message. The method
        // name text is a fixed label.
        if(theLookupToken != null)
        {
        	reference = theLookupToken.getExistingLookAsideForString(theConnection, key);
        }
        
        else
        {
            ErrorMessage errMsg = new ErrorMessage(this.getClass(), methodName, "AttemptToUseUnresolvedTable", resourceBundleName);
        }
        
        return reference;
    }
    
    /**
     * Returns a reference associated with the passed in key or null.
     *
     * @param key is the string used for reference lookup
     * @return refrenceValue associated with the key
     */
    public String resolveReference(Vector key) throws Exception {
       	
        String reference                = null;
        String methodName = "DefaultHandler::initialize";
        String resourceBundleName = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
        
        // Without a lookup token this returns null and only builds an error message.
        if(theLookupToken != null)
        {
        	reference = theLookupToken.getLookAsideForString(theConnection, key);
        }
        
        else
        {
            ErrorMessage errMsg = new ErrorMessage(this.getClass(), methodName, "AttemptToUseUnresolvedTable", resourceBundleName);
        }
        
        return reference;
    }

    /**
     * Finds the reference for the passed in record (or creates new one).
     * Checks first if it has a new reference already associated.
     * If not creates a new reference from theCurrentMax and updates record.
     * 
     * @param record for finding reference
     * @return reference for key, use existing first, then address new
     */
    private String getReferenceIdentifier(Record record) throws Exception
    {
        String reference = null;
        
        // Mode 1 always generates a new ID without asking the lookup token. Mode 3 fetches first
        // and generates only when nothing is found, marking the record as a probable insert. Any
        // other mode only fetches, so the result may be null.
        if(theRunningMode == 1)
        {
    	    increase();
    	    reference = Long.toString(theCurrentMax + theIncrement);
        }
        
	    else if (theRunningMode == 3)
	    {
	    	if(theLookupToken != null) 
	    	   reference = theLookupToken.executeFetch(theConnection, record.getAttributes());
	    	
	    	if(reference == null)
	    	{
	    	    increase();
	    	    reference = Long.toString(theCurrentMax + theIncrement);
	    	    record.setProbableInsert();
	    	}
	    	
	    	else
	    	{
	    		record.setProbableUpdate();
	    	}
    	}

    	else
    	{
		    if(theLookupToken != null)
            {
        	    reference = theLookupToken.executeFetch(theConnection, record.getAttributes());
        
		        // Other modes never generate an ID. A null here reaches resolveRecord, which
		        // stores it on the record as is.
		        if (reference != null)
		            record.setProbableUpdate();
            }
		}
    	
        return reference;
    }

    /** 
     * Method to Check whether a record already exist in the DB.
     * The row with the given reference value is compared column by column with the record's attributes.
     * @param theColumnName The columnname in the primary unit
     * @param reference The temporary reference ID
     * @param theAttributes
     * @return returns true is record already exists in DB, else returns false.
     */
    private boolean recordAlreadyExistInDB(String theColumnName, String reference, RecordAttributes theAttributes, IdResolve pIdResolve) throws Exception
    {
		boolean recordPresentInDB = false;
        int recordMatchCount = 0;
        boolean assignmentFailure = false;
        Statement theStatement = null;
        ResultSet theResultSet = null;
        StringBuffer selectQry = new StringBuffer("SELECT * FROM ");
        selectQry.append(theSchema).append(".").append(quoteKeyWord(theTableName)).append(" WHERE ").append(quoteKeyWord(theColumnName)).append(" = ");
        TraceMessage traceMsg;
        
        if(pIdResolve.columnsIgnoredForTSComp.isEmpty())
        {
            pIdResolve.loadColumnsIgnoredInComparison();
        }
        
        int colCount = 0;
        int colDataType = 0;
        
        theStatement = theConnection.createStatement();
        
        try {
            // The reference goes into the SQL unquoted if it parses as an int or a long, and
            // quoted otherwise with embedded quotes doubled. For example, O'Neil becomes
            // 'O''Neil'.
            int refInt = Integer.parseInt(reference);
            selectQry.append(refInt);
        }
        
        catch (NumberFormatException nfe1) {
        	try{
	            long refLong = Long.parseLong(reference);
    	        selectQry.append(refLong);
        	}
        	catch(NumberFormatException nfe1L) {
            	selectQry.append("'").append(reference == null ? null : reference.replace("'", "''")).append("'");
        	}
        }
        
        try
        {
            traceMsg = new TraceMessage(getClass(), "recordAlreadyExistInDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", 
            		                    new Object[] { selectQry.toString() });
            
            theResultSet = theStatement.executeQuery(selectQry.toString());
            
            colCount = theAttributes.getCount();
            
            //A possible duplicate record is determined only if a match is found
            //See the logic below.
            theResultSet.next();
            
            //Looping thro all the columns in the table. matching the values
            //in the record to be loaded.
            for(int jj=0; jj<colCount; jj++)
            {
                
                String theColName = theAttributes.getName(jj);
                String theColVal = theAttributes.getValue(jj);
                String keyvalToSearchBy = theTableName + theColName;
                keyvalToSearchBy = keyvalToSearchBy.toUpperCase(Locale.ENGLISH);
                ColumnDescriptor columnAttr = (ColumnDescriptor) theDataTypeMap.get(keyvalToSearchBy);
                if(columnAttr == null)
                {
                    continue;
                }
                
                colDataType = columnAttr.getColumnType();
                
            	switch(colDataType) 
            	{ 

            	    case java.sql.Types.BIT:    
            	    	boolean bitval = theResultSet.getBoolean(theColName);
            	    	// Boolean.valueOf gives true only for "true", ignoring case. Any other
            	    	// text, including null, is compared as false.
            	    	boolean xmlval = Boolean.valueOf(theColVal).booleanValue();
            	    	if(bitval == xmlval)
            	    		recordMatchCount++;
            	        break; 
            	        
            	    case java.sql.Types.TINYINT:    
        	        	byte dbVal = theResultSet.getByte(theColName);
        	        	byte xmlByte = 0;
        	        	try{
        	        	    xmlByte = Byte.parseByte(theColVal); }
        	        	    catch(NumberFormatException nfexp){assignmentFailure = true;}
            			    if(dbVal == xmlByte && assignmentFailure == false)
            			    	recordMatchCount++;
            			    break;
            			    
            	    case java.sql.Types.DATE:    
            	        java.sql.Date dbDate = theResultSet.getDate(theColName);
        			    // java.sql.Date.toString gives the yyyy-mm-dd form, so the record value
        			    // must use that form to match.
        			    if(dbDate != null && (dbDate.toString()).equalsIgnoreCase(theColVal))
        			    	recordMatchCount++;
            	        break; 
            	        
            	    case AS400_GRAPHIC_TYPE:    
            	    case AS400_VARGRAPHIC_TYPE:
            	    case java.sql.Types.CHAR:       
            	    case java.sql.Types.VARCHAR:    
            	    case java.sql.Types.LONGVARCHAR:
            	        String xmlStr = theResultSet.getString(theColName);
            	        // Values are compared after trimming, and a null on either side never
            	        // counts as a match.
            	        if(theColVal!=null && xmlStr!=null && ((theColVal.trim()).equals(xmlStr.trim())))
            	        	recordMatchCount++;
                        break; 

            	    case java.sql.Types.TIMESTAMP:
            	        Timestamp dbTs = theResultSet.getTimestamp(theColName);
            	        String strTs = pIdResolve.formatTimeStampWithMask(theColVal, "yyyy-MM-dd HH:mm:ss.SSSSSS");
            	        if(strTs != null && !strTs.equals(""))
            	        {
                	        Timestamp xmlTs = Timestamp.valueOf(strTs);
            				String tabNcol = theTableName + "." + theColName;
					        // Columns listed as table.column, uppercased, in
					        // columnsIgnoredForTSComp count as matching whatever their timestamps
					        // hold. The mask pads the record value to microseconds before
					        // Timestamp.valueOf parses it.
					        if(pIdResolve.columnsIgnoredForTSComp.contains(tabNcol.toUpperCase(Locale.ENGLISH)))
					        {
            					recordMatchCount++;
            					break;
					        }
        	        	    if(dbTs.equals(xmlTs))
        	        		    recordMatchCount++;	                	
                    		break; 
            	        }
            	        
            	        else
            	        {
            	        	// A record timestamp that is empty or cannot be formatted matches only
            	        	// a null database value.
            	        	if(dbTs==null)
            	        	recordMatchCount++;
            	        }
            	        
            	        break;
            	        
            	    case java.sql.Types.CLOB:    
            	        java.sql.Clob dbClob = theResultSet.getClob(theColName);
        			    if(dbClob != null && (dbClob.getSubString(1, (int) dbClob.length())).equalsIgnoreCase(theColVal))
        			    	recordMatchCount++;
                        break;

            	    case java.sql.Types.SMALLINT:    
            	    	short dbShort = theResultSet.getShort(theColName);
            	    	short xmlShort = 1;
            	    	try{
            	    	    xmlShort = Short.parseShort(theColVal); }
            	    	    catch(NumberFormatException nfex){assignmentFailure = true;}
        			    if(dbShort == xmlShort && assignmentFailure == false)
        			    	recordMatchCount++;
        			    break; 
            		     
            	    case java.sql.Types.INTEGER:    
            	    	int dbInt = theResultSet.getInt(theColName);
            	    	int xmlInt = -1;
            	    	try{
            	    	    xmlInt = Integer.parseInt(theColVal); }
            	    	    catch(NumberFormatException nfe){assignmentFailure = true;}
        			    if(dbInt == xmlInt && assignmentFailure == false)
        			    	recordMatchCount++;
        			    break; 
		                 
		        case AS400_BIGINT_TYPE:
		        case java.sql.Types.BIGINT:     
            	    long dbLong = theResultSet.getLong(theColName);
            	    long xmlLong = -1;
            	    try {
	            	    xmlLong = Long.parseLong(theColVal); }
	            	    catch(NumberFormatException nfe) {assignmentFailure = true;}
        			    if(dbLong == xmlLong && assignmentFailure == false)
        			    	recordMatchCount++;
					    break;
		                 
            	    case java.sql.Types.NUMERIC:       
            	    case java.sql.Types.FLOAT:      
            	    	
            	    Double dbFloat = new Double(theResultSet.getDouble(theColName));
            	    Double xmlFloat = null;
            	    try{
            	    	xmlFloat = new Double(theColVal); }
            	    	catch(NumberFormatException nfex){}
        			    // Double.compareTo treats NaN as equal to NaN and 0.0 as different from
        			    // -0.0, unlike ==. A record value that does not parse never matches.
        			    if((xmlFloat!=null) && (dbFloat.compareTo(xmlFloat)==0))
        			    	recordMatchCount++;
        			    break; 
        			    
            	    case java.sql.Types.DOUBLE:     
            	    case java.sql.Types.DECIMAL:    
            	    case java.sql.Types.REAL:    
            	    	Double dbDouble = new Double(theResultSet.getDouble(theColName));
            	    	Double xmlDouble = null;
                	    try{
                	    	xmlDouble = new Double(theColVal); }
                	    	catch(NumberFormatException nfex){}
            			    if((xmlDouble!=null) && (dbDouble.compareTo(xmlDouble)==0))
            			    	recordMatchCount++;
            			    break;  
            			    
                    case java.sql.Types.BINARY: 
                    case java.sql.Types.VARBINARY:
                    	byte[] dbByteTemp = theResultSet.getBytes(theColName);
                  	        String xmlStringTemp = theColVal;
                  	        // The bytes are decoded with the platform default charset before a
                  	        // case-insensitive comparison with the record text.
                  	        if(xmlStringTemp.equalsIgnoreCase(new String(dbByteTemp)))
			    	recordMatchCount++;                	break;
                    		
            	    default:  break;
            	} 
            }
            
            //If match found on all columns, its a probable duplicate record.
            if(recordMatchCount == colCount)
            {
                recordPresentInDB = true;
            }
            
            theResultSet.close();
            theResultSet = null;
            theStatement.close();
            theStatement = null;
        }
        
        catch(Exception ex)
        {
            traceMsg = new WarnMessage(getClass(), "recordAlreadyExistInDB", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", 
            			new Object[] { ex.getMessage() });
        }
        
        finally
        {
            try
            {
	            if(theResultSet != null)
	            {
	                theResultSet.close();
	                theResultSet = null;    
	            }
	            
	            if(theStatement != null)
	            {
	                theStatement.close();
	                theStatement = null;
	            }
            }
            
            catch(Exception ex)
            {
            }
        }
        
        return recordPresentInDB;
    }
    
    /** 
     * Method To get the datatype of every column in the target DB.
     * This method queries the database and gets the datatype for every column in the table and stores it in table column map.
     * This is used for comparing and finding duplicate records.
     * @return returns void.
     */
     private void addTableDatatypesToMap(RecordAttributes theAttributes)
     {
        ColumnDescriptor typesDef = null;
        Statement theStatement = null;
        ResultSet theResultSet = null;
        TraceMessage traceMsg;
        
        if(theRunningMode != 1 && theDataTypeMap == null)
        {
            // The map is static, so column types are looked up once and shared by every Primary.
            // The key is the table and column name joined and uppercased with Locale.ENGLISH, for
            // example ORDERS + id becomes ORDERSID.
            theDataTypeMap = new HashMap();
        }
        
        try 
	    {
            DatabaseMetaData theMetaData = theConnection.getMetaData();
            int colCount = theAttributes.getCount();
            
            for(int ii=0; ii<colCount; ii++)
            {
                String theColName = theAttributes.getName(ii);
                String theColValue = theAttributes.getValue(ii);
                
                String keyToSearchBy = theTableName + theColName;
                keyToSearchBy = keyToSearchBy.toUpperCase(Locale.ENGLISH);
                
                ColumnDescriptor columnAttr = (ColumnDescriptor) theDataTypeMap.get(keyToSearchBy);
                
                //If table column value not already present in the map, add it.
                if(columnAttr == null)
                {
			        // Database metadata is queried only for columns not yet in the map.
			        typesDef = null;
			        theResultSet = theMetaData.getColumns(null, theSchema, theTableName, theColName);
				    if((theResultSet != null) && (theResultSet.next()))
				    {
				       	typesDef = new ColumnDescriptor(new Integer(theResultSet.getInt("ORDINAL_POSITION")), 
		                                                theResultSet.getString("COLUMN_NAME"), 
		                                                theResultSet.getShort("DATA_TYPE"),
		                                                theResultSet.getString("IS_NULLABLE"),
		                                                theResultSet.getInt("COLUMN_SIZE"));
				    }
				    
				    theDataTypeMap.put(keyToSearchBy, typesDef);
				
					if(theResultSet != null)
					{
					    theResultSet.close();
					    theResultSet = null;
					}
				}            
            }
	    }
	    
	    catch(SQLException sqlEx)
	    {
	        traceMsg = new TraceMessage(getClass(), "addTableDatatypesToMap", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", 
	                                    new Object[] { sqlEx.getMessage() });
	        sqlEx.printStackTrace();        
	    }
	    
	    finally
	    {
    	    try
    	    {
    	        if(theResultSet != null)
	        	{
	        	    theResultSet.close();
	        	    theResultSet = null;
	        	}
          	}
          
          	catch(Exception ex)
          	{
          	}
        }
    }

    /**
     * Updates the currently stored increment values (after an increase on the obj's IDs).<br>
     */
    private void increase() throws Exception {
        useIDFromPool();
        // theIncrement counts IDs taken from the current pool and is zeroed by resetCounters, so
        // theCurrentMax + theIncrement never goes past the reserved block.
        theIncrement++;
    }
    	
	private void useIDFromPool() throws Exception {
		// The first ID always reserves a fresh pool, whatever theIDPoolUsed says. After that a new
		// pool is reserved only once theIDPoolUsed has reached theIDPoolCapacity.
		if (theFirstTimeFlag) {
			reserveIDPool();
			theFirstTimeFlag = false;
		} else if (!isIDAvailable()) {
			reserveIDPool();
		}
		theIDPoolUsed++;
	}

	private boolean isIDAvailable() {
		// This is true while fewer IDs have been used than the pool holds.
		return (theIDPoolCapacity > theIDPoolUsed) ? true : false;
	}

	private void reserveIDPool() throws Exception {
		TraceMessage traceMsg;
		traceMsg = new InfoMessage(getClass(), "reserveIDPool", "Locking", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { theSchemaTableName });
		
		Statement stmt = null;
		try {
			theConnection.setAutoCommit(false);

			// The exclusive lock keeps other connections from reading or advancing the counter
			// between the read in resetCounters and the update in updateDB.
			StringBuffer sbuf = new StringBuffer("LOCK TABLE ");
			sbuf.append(theSchema).append(".").append(theSchemaTableName);
			sbuf.append(" IN EXCLUSIVE MODE");
			stmt = getConnection().createStatement();
			stmt.execute(sbuf.toString());

			stmt.close();
			stmt = null;

			// The counter is read under the lock before updateDB adds the capacity, so this run
			// owns the block above it. With counter 500 and capacity 100, theCurrentMax becomes
			// 500, IDs 501 to 600 are handed out, and the stored counter becomes 600.
			resetCounters();

			// Switching auto-commit back on inside updateDB commits the open transaction under
			// JDBC rules, so the exclusive lock ends there, before this commit runs.
			try {
				updateDB();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}

			if (!theConnection.getAutoCommit())
				theConnection.commit();
			theConnection.setAutoCommit(true);
		} catch (Exception ex) {
			try {
				theConnection.setAutoCommit(true);
			} catch (Exception ex1) {
			    ex.printStackTrace();
			}
		    ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
			}
		}

		traceMsg = new InfoMessage(getClass(), "reserveIDPool", "UnLocked", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { theSchemaTableName });
	}
	
	private String getUpdateQuery() {
		StringBuffer sbuf = null;
		if (!theBigIntFlag) {
			sbuf = new StringBuffer("UPDATE ");
			sbuf.append(theSchema).append(".").append(theSchemaTableName).append(" SET ");
			// Both branches build the same statement. It adds theIDPoolCapacity to the counter of
			// the row whose table field equals the lowercased table name, so 500 with capacity 100
			// becomes 600.
			sbuf.append(theSchemaCounterFieldName).append(" = ").append(theSchemaCounterFieldName).append("+").append(Integer.toString(theIDPoolCapacity));
			// Counter rows are keyed by the lowercased table name. Locale.ENGLISH keeps the
			// lowercasing the same under every default locale.
			sbuf.append(" WHERE ").append(theSchemaTableFieldName).append(" = '").append(theTableName.toLowerCase(Locale.ENGLISH)).append("'");
		} else {
			sbuf = new StringBuffer("UPDATE ");
			sbuf.append(theSchema).append(".").append(theSchemaTableName).append(" SET ");
			sbuf.append(theSchemaCounterFieldName).append(" = ").append(theSchemaCounterFieldName).append("+").append(Integer.toString(theIDPoolCapacity));
			sbuf.append(" WHERE ").append(theSchemaTableFieldName).append(" = '").append(theTableName.toLowerCase(Locale.ENGLISH)).append("'");
		}
		return sbuf.toString();
	}
	
	private void updateDB() throws Exception {
	    String stmt = getUpdateQuery();

		StringBuffer sbuf = null;
		Statement selectStmt = null;
		ResultSet rs = null;
		Statement selectStmt1 = null;
		ResultSet rs1 = null;

		try {
			sbuf = new StringBuffer("SELECT ").append(theSchemaTableFieldName).append(",").append(theSchemaCounterFieldName);
			sbuf.append(" FROM ").append(theSchema).append(".").append(theSchemaTableName);
			sbuf.append(" WHERE ").append(theSchemaTableFieldName).append(" = '").append(theTableName.toLowerCase(Locale.ENGLISH)).append("'");
		    
			selectStmt = getConnection().createStatement();
			rs = selectStmt.executeQuery(sbuf.toString());
			String tName = null;
			long counter = 0;

			// The reads before and after the update are only traced. The ID range comes from
			// resetCounters, not from these values.
			if (rs.next()) {
				tName = rs.getString(theSchemaTableFieldName);
				counter = rs.getLong(theSchemaCounterFieldName);

				String msg = "TableName= " + tName + " : " + "Counter= " + counter;
				TraceMessage traceMsg = new TraceMessage(getClass(), "updateDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { msg });
			}

			rs.close();
			rs = null;
			selectStmt.close();
			selectStmt = null;

		    TraceMessage traceMsg = new TraceMessage(getClass(), "updateDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { stmt });
				Statement preparedStatement = null;

				try {
					preparedStatement = getConnection().createStatement();

					int result = preparedStatement.executeUpdate(stmt);
					// If no counter row matches, the stored counter is not advanced, so the block
					// is moved past the one already read here instead.
					if (result == 0) {
						theCurrentMax += theIDPoolCapacity;
					}
				} catch (Exception ex) {
				    ex.printStackTrace();
					throw ex;
				} finally {
					try {
						if (preparedStatement != null) {
							preparedStatement.close();
							preparedStatement = null;
						}
					} catch (Exception e34ex) {
					}
					
					try {
						theConnection.setAutoCommit(true);
					}catch (Exception ex1) {
					    ex1.printStackTrace();
					}
				}

			selectStmt1 = getConnection().createStatement();
			rs1 = selectStmt1.executeQuery(sbuf.toString());
			String tName1 = null;
			long counter1 = 0;

			if (rs1.next()) {
				tName1 = rs1.getString(theSchemaTableFieldName);
				counter1 = rs1.getLong(theSchemaCounterFieldName);

				String msg1 = "TableName= " + tName1 + " : " + "Counter= " + counter1;
				TraceMessage traceMsg1 = new TraceMessage(getClass(), "updateDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { msg1 });
			}

			rs1.close();
			rs1 = null;
			selectStmt1.close();
			selectStmt1 = null;
		} catch (Exception ex) {
		    ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (selectStmt != null) {
					selectStmt.close();
					selectStmt = null;
				}
				if (rs1 != null) {
					rs1.close();
					rs1 = null;
				}
				if (selectStmt1 != null) {
					selectStmt1.close();
					selectStmt1 = null;
				}
			} catch (Exception ex) {
			}

			try {
				theConnection.setAutoCommit(true);
			}catch (Exception ex1) {
			    ex1.printStackTrace();
			}
		}
	}    
	
	private void resetCounters() {
		theIDPoolUsed = 0;
		theIncrement = 0;

		StringBuffer sb = new StringBuffer("SELECT * FROM  ");
		sb.append(theSchema).append(".").append(theSchemaTableName);
		sb.append(" WHERE ").append(theSchemaTableFieldName).append(" = '").append(theTableName.toLowerCase(Locale.ENGLISH)).append("'");

		try {
			Statement pStmt = null;
			ResultSet pRs = null;

			try {
				pStmt = getConnection().createStatement();
				pRs = pStmt.executeQuery(sb.toString());

				if (pRs.next()) {
					// If no counter row exists for the table, theCurrentMax keeps its previous
					// value, which on the first reservation is the constructor's currentMax. Any
					// exception is printed and passed on, so the reservation fails and the pool
					// is left used up.
					theCurrentMax = pRs.getLong(theSchemaCounterFieldName);
				}

				pRs.close();
				pRs = null;
				pStmt.close();
				pStmt = null;
			} catch (Exception e) {
			    e.printStackTrace();
			    theIDPoolUsed = theIDPoolCapacity;
			    throw new RuntimeException(e);
			} finally {
				try {
					if (pRs != null) {
						pRs.close();
						pRs = null;
					}
				} catch (Exception ee) {}

				if (pStmt != null) {
					pStmt.close();
					pStmt = null;
				}
			}
		} catch (SQLException ex) {
		    ex.printStackTrace();
		}    
	}

    
    /**
     * Connection to the database
     * @return the connection used by this primary
     */
    public Connection getConnection()
    {
        return theConnection;   
    }

    /**
     * Sets the names of the table and fields that hold the ID pool counters.
     * 
     * @param aTableName name of the counter table
     * @param aColumnName name of the table name field
     * @param aTypeSchemaName name of the column name field
     * @param aCounterSchemaName name of the counter field
     */
    public void setSchema(String aTableName, String aColumnName, String aTypeSchemaName, String aCounterSchemaName)
    {
        // These names are used as is in the pool SQL, so this must be called before the first ID
        // is reserved.
        theSchemaTableName = aTableName;
        theSchemaTableFieldName = aColumnName;
        theSchemaColumnFieldName = aTypeSchemaName;
        theSchemaCounterFieldName = aCounterSchemaName;
        return;
    }
    
    public String quoteKeyWord(String theString) 
		{
			// Quoting is delegated to HandlerToken with this run's IdResolve.
			return HandlerToken.quoteKeyWord(theIdResolve, theString);
		}

}
