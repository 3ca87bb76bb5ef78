package com.ibm.wca.IdResGen.Handler;

import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.HashMapIterator;

import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Logging.InfoMessage;
import com.ibm.wca.IdResGen.Logging.LogEntity;
import com.ibm.wca.IdResGen.Logging.TraceMessage;
import com.ibm.wca.IdResGen.Logging.WarnMessage;
import com.ibm.wca.IdResGen.Parser.Record;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;
import com.ibm.wcm.common.Debug;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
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
**************************************************************
* The Default Default Class is responsible for implementing DefaulDefaulthandler <br>
* Classes.<br><P>
* <br>
********************************************************************************
*/

public class DefaultHandler extends Handler 
{
	int count = 0;
	/**
	** Create a default Default Handler
	*/

	public DefaultHandler(IdResolve anIdResolve, String aDBVendorName, Connection aConnection, String aUser, String aPropFile, int aModeFlag, int aPoolSize,int aHashmapType,int aHashmapSize, ErrorProcessor anErrProcessor) throws Exception
	{
		super(aConnection);
		theIdResolve = anIdResolve;	
		theDBVendorName = aDBVendorName;
		theUserName = aUser;
		thePropertyFile = aPropFile;
		theModeFlag = aModeFlag;
		thePoolSize = aPoolSize;
		theHashmapType = aHashmapType;
		theHashmapSize = aHashmapSize;
		theErrorProcessor = anErrProcessor;
		// All fields are assigned before initialize runs, because it reads the vendor name,
		// property file, mode flag, pool size and hashmap settings while building the primaries
		// and tokens.
		initialize();
	}

	/**
	** Formulate this record, into the required SQL statement
	*/

	public boolean handleRecord(Record aRecord) throws Exception
	{
		// The name is upper-cased with the English locale so it matches the main map keys built in
		// initialize.
		String aKey = aRecord.getName().toUpperCase(Locale.ENGLISH);
		Enumeration en;
		boolean resolved = true;	
		int unresolvedCount = 0;
		// rec supplies the table name to addTableDatatypesToMap and recordAlreadyExistInDB, so it
		// has to be set before either runs.
		rec = aRecord;
		RecordAttributes recAttrs = aRecord.getAttributes();
		
		// Every Foreign registered for this table has to resolve. A single failure stops the
		// primary from resolving the record and makes the method return false.
		if (theSecondaryMap.count(aKey) != 0)
		{
			en = theSecondaryMap.values(aKey);
			while (en.hasMoreElements())
			{
				Foreign foreign = (Foreign) en.nextElement();
				resolved = foreign.resolveKeys(aKey, this, aRecord, HandlerToken.getNameDelimiter());

				if (!resolved)
				{
					unresolvedCount++;								
				}	
					
			}
		}

		if ((unresolvedCount == 0) && (theMainMap.count(aKey) != 0))
		{
			en = theMainMap.values(aKey);
			if (en.hasMoreElements())
			{
				// Only the first Primary registered for the table resolves the record.
				Primary primary = (Primary) en.nextElement();
				resolved = primary.resolveRecord(aRecord, theIdResolve);
			}
		}
		
		
		// The duplicate check runs only for tables with no Primary in the main map, only with the
		// optimize flag on, only outside mode 1, and only when resolution so far succeeded. The
		// data type map is filled first because the comparison looks up each column's type in it.
		if ((theMainMap.count(aKey) == 0) && theIdResolve.theOptimizeFlag && (theModeFlag != IdResolve.LOADMODE) && resolved)
		{
			addTableDatatypesToMap(recAttrs);
			if (recordAlreadyExistInDB(recAttrs,theIdResolve))
			{
				LogEntity tmp;
				String propFile = this.getClass().getName();
				String message = "This element matches a record that currently exists in the database, therefore it will not be loaded.";
				String msgId = "DuplicateRecord";
				// The record is rendered as < NAME attr=value ... >, for example < ORDERS ID=5
				// CODE=A >.
				String recordString = "< ";
				
				recordString += aRecord.getName();
				for (int a=0; a < recAttrs.getCount(); a++)
					recordString += new String(" " + recAttrs.getName(a) + "=" + recAttrs.getValue(a));
				recordString += new String(" >");
				
				tmp = new TraceMessage(this.getClass(), "resolveRecord", "DuplicateRecord", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] {recordString});
				// A record already in the database counts as unresolved, so it is not loaded.
				resolved = false;
			}
		}	

		
		if ((unresolvedCount == 0) && resolved)
			return true;
		else
			return false;
	}

	/*
	* Helper method to see if the record already exist in DB, used by tuneup option.
	*/
	
	private boolean recordAlreadyExistInDB(RecordAttributes aRecord, IdResolve resolver) throws Exception
	{
		String theTableName = rec.getName().toUpperCase(Locale.ENGLISH);
		String pKey = "";
		Vector pColumn = new Vector();
		Vector tColumn = new Vector();
        String tabname = "";
		int incr = 0;
  
        // The columns ignored in timestamp comparison are loaded on demand, and loaded again on
        // any call that finds the list still empty.
        if (resolver.columnsIgnoredForTSComp.isEmpty()) {
	    	resolver.loadColumnsIgnoredInComparison();
        }// if (resolver.columnsIgnoredForTSComp.isEmpty())
        
	  	
        // Primary key columns are read from metadata once per table and kept in pcols for the life
        // of the handler, in the order the driver returns them.
        if  (!pcols.containsKey(theTableName)) {
   
           DatabaseMetaData dmd=null;
           dmd = getConnection().getMetaData(); 
           ResultSet aRs = null;
	       String tabcol = "";

	       aRs = dmd.getPrimaryKeys(null,theSchema, theTableName);
	 	   while(aRs.next())
		   { 
		     pColumn.add(incr,aRs.getString("COLUMN_NAME"));
		     incr++;		
		   }
	       aRs.close();
	       pcols.put(theTableName,pColumn);
        }// if  (!pcols.containsKey(theTableName))
        
		LogEntity le = null;
		String result = null;
		boolean isDuplicate = false;
		int dupCount = 0;
		boolean myCompareValue = false;
		String queryStr = null;
		String dupValue = null;
		
		// create statement
		Statement stmt = getConnection().createStatement();
		// The query selects the rows whose primary key columns equal the record's values, for
		// example SELECT * FROM S.ORDERS WHERE  ID =  5  and CODE =  'A'.
		StringBuffer aBuffer = new StringBuffer("SELECT * FROM ");
		aBuffer.append(theSchema);
		aBuffer.append(".");
		aBuffer.append(theTableName);
		aBuffer.append(" WHERE  ");
		Vector primColumns = (Vector)pcols.get(theTableName);
 
		for ( int i=0 ; i<primColumns.size(); i++) 
		{
			String col = (String) primColumns.get(i);
			dupValue = aRecord.getValue(col);
			
			if ( i==0 ) 
			{			
				aBuffer.append(" ");
				aBuffer.append(col);
				aBuffer.append(" =  ");
        	} 
			else 
			{				
				aBuffer.append("  and ");
				aBuffer.append(col);
				aBuffer.append(" =  ");				
			}
			try 
			{  
				int queryInt = Integer.parseInt(dupValue);
				aBuffer.append(queryInt);
			} 
			catch (NumberFormatException nfe) 
			{
				try 
				{  
					long queryBig = Long.parseLong(dupValue);
					aBuffer.append(queryBig);
				} 
				catch (NumberFormatException nf) 
				{  
					aBuffer.append("'");
					// escape embedded quotes so the value stays a single literal
					aBuffer.append(dupValue == null ? null : dupValue.replace("'", "''"));
					aBuffer.append("'");
				}			
			}
		}	
		
		try
		{ 
			le = new TraceMessage(this.getClass(), "recordAlreadyExistInDB", "Info", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] {aBuffer.toString()});
			ResultSet rs = stmt.executeQuery(aBuffer.toString());
			
			while (rs.next())
			{						
				String aKey, aCol, aVal;
				short aType; 
				int recordSize = aRecord.getCount();
				
				for (int i = 0; i < recordSize; i++)
				{
					aCol = aRecord.getName(i);
					aVal = aRecord.getValue(i);
					// The type map key is the table and column upper-cased with no separator, so
					// table ORDERS and column ID give ORDERSID.
					aKey = new String(theTableName + aCol);
					aKey = aKey.toUpperCase(Locale.ENGLISH);
					ColumnDescriptor aColObject = (ColumnDescriptor) theDataTypeMap.get(aKey);
					if (aColObject != null)					
					{
						aType = aColObject.getColumnType(); 
						switch(aType)
						{
						case Types.BIGINT: 
						case AS400_BIGINT_TYPE:
							{
								long longVal = rs.getLong(aCol);
								long longValue = -1;
								
								try
								{
									longValue = Long.parseLong(aVal); 
								}
								catch (NumberFormatException nfe)
								{
									//trying to parse a string, therefore doesn't match
									longValue = -1;
									// The sentinel alone could equal a stored -1, so it is the
									// flag that keeps an unparsable value from matching.
									myCompareValue = true;									
								}
								
								if ((longVal == longValue) && !myCompareValue)
									dupCount++;									
								break;
							}
						case Types.NUMERIC:
						case Types.FLOAT:
							{
								// NUMERIC and FLOAT are compared as Double. compareTo, unlike ==,
								// treats two NaN values as equal and treats 0.0 and -0.0 as
								// different.
								Double fVal = new Double(rs.getDouble(aCol));
								Double fValue = null;
								
								try
								{	
									fValue = new Double(aVal);
								}
								catch (NumberFormatException nfe)
								{
									//trying to parse a string, therefore doesn't match
								}
								
								if ((fValue != null) && (fVal.compareTo(fValue) == 0))
									dupCount++;									
										
								break;
							}
						case Types.DECIMAL:
						case Types.REAL:
						case Types.DOUBLE:
							{
								// DECIMAL, REAL and DOUBLE are compared as Double with compareTo,
								// with the same NaN and signed zero rules.
								Double dVal = new Double(rs.getDouble(aCol));
								Double dValue = null;
															
								try
								{
									dValue = new Double(aVal); 
								}
								catch (NumberFormatException nfe)
								{
									//trying to parse a string, therefore doesn't match
								}
								
								if ((dValue != null) && (dVal.compareTo(dValue) == 0))
									dupCount++;								
									
								break;
							}
						case Types.SMALLINT:
							{
								short shortVal = rs.getShort(aCol);
								short shortValue =1;							
								
								try
								{		
									shortValue = Short.parseShort(aVal);							
								}
								catch (NumberFormatException nfe)
								{
									//double, float
									shortValue = 1;
									myCompareValue = true;
								}
									
								if ((shortVal == shortValue) && !myCompareValue)
									dupCount++;
									
								break; 
							}
						case Types.INTEGER:	
							{
								int intVal = rs.getInt(aCol);
								int intValue = -1;
								
								try
								{								
									intValue = Integer.parseInt(aVal);
								}
								catch (NumberFormatException nfe)
								{
									//trying to parse a string, therefore doesn't match
									intValue = -1;
									myCompareValue = true;
								}
																							
								if ((intVal == intValue) && !myCompareValue)
									dupCount++;
								
								break; 
							}
						case Types.BIT:
							{								
								boolean bitVal = rs.getBoolean(aCol);
								// Boolean.valueOf yields true only for "true" in any case, so 1 or
								// Y compare as false.
								boolean bitValue = Boolean.valueOf(aVal).booleanValue();
								
								if (bitVal == bitValue)
									dupCount++;

								break; 
							}
						case Types.TINYINT:
							{							
								byte byteVal = rs.getByte(aCol);
								byte byteValue = 0;
								
								try
								{
									byteValue = Byte.parseByte(aVal);
								}
								catch (NumberFormatException nfe)
								{
									//double, float
									byteValue = 0;
									myCompareValue = true;
								}
								
								if ((byteVal == byteValue) && !myCompareValue)
									dupCount++;
									
								break; 
							}
						case Types.DATE:
							{							
								Date dateVal = rs.getDate(aCol);
								if (dateVal == null)
									break;
								
								// The stored date is matched through its yyyy-mm-dd text, so the
								// record value has to use that form.
								if (dateVal.toString().equalsIgnoreCase(aVal))									
									dupCount++;

								break; 
							}
						case Types.TIMESTAMP:
							{						
								Timestamp tsVal = rs.getTimestamp(aCol);								
								String stringToCompare = null;      
								
								// The value is normalised to six fractional digits, a form
								// Timestamp.valueOf accepts. An empty or null result matches only
								// a null column.
								stringToCompare = resolver.formatTimeStampWithMask(aVal, "yyyy-MM-dd HH:mm:ss.SSSSSS");
								
								if (stringToCompare == null || stringToCompare.equals(""))
								{
					                if (tsVal == null)                        
						               dupCount++;
									break;						                							
								}                   

								Timestamp ts = Timestamp.valueOf(stringToCompare);
								String tableColumn = theTableName + "."	+ aCol;
		
								// Columns listed as TABLE.COLUMN in columnsIgnoredForTSComp count
								// as matching whatever their value.
								if (resolver.columnsIgnoredForTSComp.contains(tableColumn
									.toUpperCase(Locale.ENGLISH))) {
										
									dupCount++;
		
								} else {                   
		
									if (tsVal.equals(ts))
										dupCount++;
								}// if (columnsIgnoredForTSComp.contains(tableColumn.toUpperCase(Locale.ENGLISH)))
					        				
								break; 
							}				
						case Types.LONGVARCHAR:
						case Types.CHAR:
						case AS400_GRAPHIC_TYPE:
						case AS400_VARGRAPHIC_TYPE:
						case Types.VARCHAR:
							{				
								String strVal = rs.getString(aCol);
								
								if ((aVal != null) && (strVal != null))
								{
									// Both sides are trimmed, so fixed-length padding does not
									// prevent a match. A null on either side never matches.
									if (strVal.trim().equals(aVal.trim()))
										dupCount++;
								}
																				
								break; 
							}
						case Types.CLOB:
							{
								Clob aClob = rs.getClob(aCol);
								Object cVal = (aClob == null) ? null : aClob.getSubString(1, (int) aClob.length());

								if ((cVal != null) && cVal.toString().equalsIgnoreCase(aVal))
									dupCount++;

								break;
							}
						case Types.BINARY:
						case Types.VARBINARY:						
							{						
								byte[] bytesVal = rs.getBytes(aCol);
								// The bytes are decoded with the platform default charset and
								// compared case-insensitively with the record value.
								String binStr = new String(bytesVal);
								
								if (aVal.equalsIgnoreCase(binStr))
									dupCount++;
								
								break; 
							}
						default:
							break;
						} // end of switch
					}						
				}
						
				// A row is a duplicate only when every attribute matched. An attribute whose
				// column has no descriptor never adds to dupCount, so it rules the record out.
				if (dupCount == recordSize)
					isDuplicate = true;
			}
			rs.close();
			stmt.close();			
		}
		catch(Exception e1)
		{
			// A failure while querying or comparing is logged as a warning, and the flag is
			// returned as it stood. The record counts as a duplicate only if a row had already
			// matched.
			le = new WarnMessage(this.getClass(), "recordAlreadyExistInDB", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] {e1.getMessage()});
		}
		finally
		{
			stmt.close();
		}
		return isDuplicate;		
	}

	/**
	** This method adds the column, type, nullValue info to the map. So column ordinal position, name, type and length will be added to the record.
	*/
	
	private void addTableDatatypesToMap(RecordAttributes aRecord)
	{
		Connection aConn = getConnection();
		DatabaseMetaData aMd = null;
		ColumnDescriptor aColDesc;
		ColumnDescriptor aColObject = null;
		String aKey, aCol, aVal;
		LogEntity le = null;
		String theTableName;

		theTableName = rec.getName().toUpperCase(Locale.ENGLISH);
		
		//initialize the DataTypeMap
		if ((theModeFlag != IdResolve.LOADMODE) && (theDataTypeMap == null))
			theDataTypeMap = new HashMap();
		
		//get the metadata from the DB		
		try
		{
			aMd = aConn.getMetaData();			
			int recordSize = aRecord.getCount();
							
			for (int i = 0; i < recordSize; i++)
			{			
				aCol = aRecord.getName(i);
				aVal = aRecord.getValue(i);
				aKey = new String(theTableName + aCol);
				aKey = aKey.toUpperCase(Locale.ENGLISH);
				
				// Each table and column pair is fetched from metadata once, and later records
				// reuse the cached entry.
				if ((ColumnDescriptor) theDataTypeMap.get(aKey) == null)
				{
					aColObject = null;
					ResultSet aRs = aMd.getColumns(null, theSchema, theTableName, aCol);
					
					if ((aRs != null) && aRs.next())
					{
						aColDesc = new ColumnDescriptor((new Integer(aRs.getInt("ORDINAL_POSITION"))), aRs.getString("COLUMN_NAME"), aRs.getShort("DATA_TYPE"), aRs.getString("IS_NULLABLE"), aRs.getInt("COLUMN_SIZE")); 
						aColObject = aColDesc;						
					}
									
					if (aColObject != null)
						theDataTypeMap.put(aKey, aColObject);
			
					if (aRs != null)
						aRs.close();					
				}
			}	
		}
		catch (SQLException e)
		{
			// Metadata errors are logged and printed, and the entries already cached stay in the
			// map.
			le = new TraceMessage(this.getClass(), "addTableDatatypesToMap", "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] {e.getMessage()});
			e.printStackTrace();
		}	
	}

	/**
	** Attempt to resolve the reference to a key by looking over the column names, one by one
	*/

	public String getKeyFromReference(String aTable, Vector aLookAside) throws Exception
	{
		String aResult = null;

		if (theMainMap.count(aTable) != 0)
		{
			Enumeration en = theMainMap.values(aTable);

			// Primaries for the table are tried in turn until one returns a key. A null result
			// means none of them could resolve the reference.
			while (en.hasMoreElements() && (aResult == null))
			{
				Primary primary = (Primary) en.nextElement();
				aResult = primary.resolveReference(aLookAside);
			}
		}
		return aResult;
	}

	/**
	** Set the secondary lookaside value for a given primary record
	*/

	public void setSecondaryLookaside(String aTable, String aLookAside, String aValue)
	{
		if (theMainMap.count(aTable) != 0)
		{
			Enumeration en = theMainMap.values(aTable);

			// Only the first Primary registered for the table receives the value.
			if (en.hasMoreElements())
			{
				Primary primary = (Primary) en.nextElement();
				primary.setSecondaryLookaside(aLookAside, aValue);
			}
		}
	}

	/**
	** Save the current map results to the database or delimit file
	** No delimit file is supported in Handlers
	*/

	public void saveResults() throws Exception
	{

		Statement astmt = null;

		// Counters are written back only in modes 1 and 3. Other modes leave the key tables
		// untouched.
		if ((theModeFlag == IdResolve.LOADMODE) || (theModeFlag == IdResolve.MIXEDMODE))
		{

			HashMapIterator begin = theMainMap.begin();
			HashMapIterator end = theMainMap.end();

			while (!begin.equals(end))
			{
				String aTable = (String) begin.key();
				Primary aPrim = (Primary) begin.value();

				if (aPrim.isBigUpdate() == false)
				{
					Integer aInt = aPrim.getIntUpdate();

					// A zero counter is not written.
					if (aInt.intValue() != 0)
					{
						// The KEYS row is matched on the lower-cased table name.
						String aUpdt =  "UPDATE KEYS SET KEYMAXID = " + aInt.intValue() + 
								" WHERE KEYTABLE = '" + aTable.toLowerCase(Locale.ENGLISH) + "'";
						Statement stmt = getConnection().createStatement();

						try
						{
							stmt.executeUpdate(aUpdt);
						}
						catch (Exception e)
						{
							// A failed update is printed and thrown, so the caller sees that the
							// counters were not saved.
							e.printStackTrace();
							stmt.close();
							throw e;
						}
						stmt.close();
					}
				}
				else
				{
					Long aInt = aPrim.getBigIntUpdate();

					if (aInt.intValue() != 0)
					{
						String aUpdt = null;

						// A new-style KEYS table holds large counters itself. With the old layout
						// they go to LONGKEYS.
						if (theAllPrimeLargeFlag)
						{
							aUpdt =  "UPDATE KEYS SET " + theCountName + " = " + aInt.longValue() + 
							" WHERE " + theTableName + " = '" + aTable.toLowerCase(Locale.ENGLISH) + "'";

						}
						else
						{
							aUpdt =  "UPDATE LONGKEYS SET LKEYMAXID = " + aInt.longValue() + 
							" WHERE LKEYTABLE = '" + aTable.toLowerCase(Locale.ENGLISH) + "'";
						}
							
						Statement stmt = getConnection().createStatement();

						try
						{
							stmt.executeUpdate(aUpdt);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							stmt.close();
							throw e;
						}
						stmt.close();
					}
				}
				begin.advance();
			}
		}
	}
	
	/**
	** Write the error document through the error processor
	*/

	public void writeErrorDoc() throws Exception
	{
		Debug.print("Before writing error doc... ");
		theErrorProcessor.writeDocument();
		Debug.print("After writing error doc... ");
	}

	/**
	** Initialize the keys table, if the map is attached to one
	*/

	private void initialize() throws Exception
	{
		Connection aConn = getConnection();
		DatabaseMetaData aMd = null;
		ResourceBundle aResource = null;
		LogEntity le = null;
		String function = "DefaultHandler::initialize";
		String propFile = "com.ibm.wca.IdResGen.Handler.HandlerProperties";  
		boolean resourceResolved = false;

		theMainMap = new HashMap();
		theSecondaryMap = new HashMap();
		
		Connection aConn390 = getConnection();
		DatabaseMetaData aMd390 = null;
        
		try
        {
			// A product name of exactly DB2 switches the vendor to IBM_db2_OS390. That vendor
			// later selects the z/OS catalog queries for schema and foreign keys.
			aMd390 = aConn390.getMetaData();
			dbmsName = aMd390.getDatabaseProductName();
			if (dbmsName.equals("DB2"))
			{
				theDBVendorName = "IBM_db2_OS390";
			}			
        }
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// The schema has to be set before anything else here, since every query below is qualified
		// with it. Without one, initialization stops with the SchemaError message.
		setSchema(theDBVendorName,getConnection(),"KEYS");		
		String schema = getSchema();

		if (schema == null)
		{
			ResourceBundle bundle = ResourceBundle.getBundle(propFile);

			throw new Exception(bundle.getString("SchemaError"));
		}

		// The property file is looked for as a path, then as that path plus .properties, then as a
		// resource bundle name. Whichever loads first also sets up the HandlerToken delimiters. If
		// none loads, every table is configured automatically.
		if (thePropertyFile != null)
		{

		      InputStream inStream = null;
			String filePath = null;
		
		      

		      // Try to load the file based on the path as is.
		      try {
		         inStream = new FileInputStream(thePropertyFile);
				filePath = thePropertyFile;
		      } catch(Exception e) {}

				
				 

		      // Still haven't found the properties file, so try tacking on .properties at the end
		      if (inStream == null) {
			try {
		         inStream = new FileInputStream(thePropertyFile + ".properties");
				filePath = thePropertyFile + ".properties";
		      } catch(Exception e) {}
		      }

		      // We have all our attempt to load the thePropertyFile and if all failed, 
		      // try to load the properties file from a resource of thePropertyFile.
		      if (inStream == null) {
			try {
		         aResource = ResourceBundle.getBundle(thePropertyFile);
			 com.ibm.wca.IdResGen.Handler.HandlerToken.setupDelimiters(aResource);
		         resourceResolved = true;
		      } catch (MissingResourceException aMRe) {
				le = new InfoMessage (this.getClass(), function, "GoingAuto", propFile);
		      }
			 
			  if (aResource != null) {
				String location = null;
				try {
		           location = aResource.getString("Location");
			 	} catch (MissingResourceException aFre) {}
				le = new InfoMessage (this.getClass(), function, "UsingResource", propFile, new Object[] {thePropertyFile, location});
		      }	
		      } else {
			try {
			   try {
			      aResource = new PropertyResourceBundle(inStream);
			   } finally {
			      inStream.close();
			   }
				 com.ibm.wca.IdResGen.Handler.HandlerToken.setupDelimiters(aResource);
		           resourceResolved = true;
			 } catch (Exception e) {
				le = new InfoMessage (this.getClass(), function, "GoingAuto", propFile);
		      }
			 
			  if (aResource != null) {
				String location = null;
				try {
			           location = aResource.getString("Location");
				} catch (MissingResourceException aFre) {}
				le = new InfoMessage (this.getClass(), function, "UsingResource", propFile, new Object[]{filePath, location});
			 }
		      }
		}

		try
		{
			// Decide if this is an old style KEYS TABLE or if it is a new style KEYS TABLE
			//
			// OLD - KEYTABLE, KEYCOLUMN, KEYMAXID
			// NEW - TABLENAME, COLUMNNAME, COUNTER
			setupColumnIds();

			
			String keyQuery;

			// setupColumnIds has to run before this query, because it sets the column names the
			// cursor reads.
			keyQuery = "SELECT * from " + getSchema() + "." + "KEYS";

			Statement astmt = aConn.createStatement();
			ResultSet theKeyCursor = astmt.executeQuery(keyQuery);

			aMd = aConn.getMetaData();
			// In this loop we really don't care what perfect keys may exist within the table
			// Primaries will take care of that 
			// The only thing we are doing here is building the potential primary/connection pool
			// So, we will get the KEYTABLE/COLUMN/KEYMAXID from the KEYS table
			while (theKeyCursor.next())
			{
				// Table and column names are trimmed and upper-cased with the English locale.
				// These are the keys that every later lookup, including handleRecord, uses.
				String aTable = theKeyCursor.getString(theTableName).toUpperCase(Locale.ENGLISH).trim();
				String aColumn = theKeyCursor.getString(theColumnName).toUpperCase(Locale.ENGLISH).trim();
				long aMax = theKeyCursor.getLong(theCountName);

				// Possible primary found.... add it to our list of possible primaries
				// which, at this point, includes ALL primaries not just primaries
				// which have multiple columns as a key.  This is a point of optimization
				Primary primary = new Primary(getSchema(), aTable, aColumn, aMax, theAllPrimeLargeFlag, aConn, theModeFlag, thePoolSize, theErrorProcessor, theIdResolve);
				primary.setSchema("KEYS", theTableName, theColumnName, theCountName);

				if (theMainMap.add(aTable, primary) == null)
				{
				}
			}

			theKeyCursor.close();
			astmt.close();
			
			Statement astmt2 = null;
			// Build a list of Long Keys tables if they exist
			keyQuery = "SELECT * from " + getSchema() + "." + "LONGKEYS";
			// A missing LONGKEYS or SUBKEYS table raises an SQLException that is ignored, so both
			// tables are optional.
			try
			{
				astmt2 = aConn.createStatement();
				ResultSet theLongKeyCursor = astmt2.executeQuery(keyQuery);
	
				while (theLongKeyCursor.next())
				{
					int defCount = theLongKeyCursor.getInt("LKEYCOUNT");
					
					// LONGKEYS rows with a negative LKEYCOUNT are skipped.
					if (defCount < 0)
						continue;
	
					String aTable = theLongKeyCursor.getString("LKEYTABLE").toUpperCase(Locale.ENGLISH).trim();
					String aColumn = theLongKeyCursor.getString("LKEYCOLUMN").toUpperCase(Locale.ENGLISH).trim();
					// Primaries built from LONGKEYS are always marked large, whatever the KEYS
					// layout.
					long aMax = theLongKeyCursor.getLong("LKEYMAXID");
	
					// Possible primary found.... add it to our list of possible primaries
					Primary primary = new Primary(getSchema(), aTable, aColumn, aMax, true, aConn, theModeFlag, thePoolSize, theErrorProcessor, theIdResolve);
					primary.setSchema("LONGKEYS", "LKEYTABLE", "LKEYCOLUMN", "LKEYMAXID");
					theMainMap.add(aTable, primary);
				}
	
				theLongKeyCursor.close();
				astmt2.close();
			}
			catch (SQLException aSq)
			{
			}
			
			
			if (astmt2 != null)
				astmt2.close();
			// Build a list of subkeys tables if they exist
			keyQuery = "SELECT * from " + getSchema() + "." + "SUBKEYS";
			try
			{
				astmt2 = aConn.createStatement();
				ResultSet subKeyCursor = astmt2.executeQuery(keyQuery);
				
				while (subKeyCursor.next())
				{
					String aTable = subKeyCursor.getString(theTableName).toUpperCase(Locale.ENGLISH).trim();
					String aColumn = subKeyCursor.getString(theColumnName).toUpperCase(Locale.ENGLISH).trim();
					long aMax = subKeyCursor.getLong(theCountName);

					// Possible primary found.... add it to our list of possible primaries
					Primary primary = new Primary(getSchema(), aTable, aColumn, aMax, theAllPrimeLargeFlag, aConn, theModeFlag, thePoolSize, theErrorProcessor, theIdResolve);
					primary.setSchema("SUBKEYS", theTableName, theColumnName, theCountName);
					theMainMap.add(aTable, primary);
				}
				subKeyCursor.close();
				astmt2.close();
			}
			catch (SQLException aSq)
			{
			}
					

			if (astmt2 != null)
				astmt2.close();
			// Get a list of foreign key tables for all primary keys
			String dummyQuery = "select * from " + getSchema() + ".keys";
			PreparedStatement aprs = aConn.prepareStatement(dummyQuery);

			String osName = System.getProperty("os.name");
			String OS400Name = "OS/400";

			// Foreign keys come from the system catalog on iSeries and on z/OS, and from JDBC
			// getCrossReference elsewhere. The iSeries query aliases its columns to FKTABLE_NAME
			// and FKCOLUMN_NAME so the named reads below work for it too. The z/OS query is read
			// by position.
			if ((theIdResolve.isDBVendorISeries()))
			{	
					String s =	"select syscstcol.table_name as FKTABLE_NAME, " +
				"syscstcol.column_name as FKCOLUMN_NAME " +
				"from " + getSchema() + "." + "syscst," +
				getSchema() + "." + "sysrefcst, " +
				getSchema() + "." + "syscstcol" +
				" where constraint_type='PRIMARY KEY' " +
				" AND SYSCST.CONSTRAINT_NAME=SYSREFCST.UNIQUE_CONSTRAINT_NAME " +
				" AND SYSREFCST.CONSTRAINT_NAME = SYSCSTCOL.CONSTRAINT_NAME "+
				" AND SYSCST.TABLE_NAME = ?";			
				aprs.close();
				// The iSeries statement is prepared once and bound to each table name in the loop.
				aprs = aConn.prepareStatement(s);				
			}
			HashMapIterator aPrimary = theMainMap.begin();

			while (!aPrimary.equals(theMainMap.end()))
			{
				String aTable = (String) aPrimary.key();
				
				ResultSet aFrs = null;
				Statement aFKstmt = null;
				if ((theIdResolve.isDBVendorISeries()))
				{
					aprs.setString(1,aTable.toUpperCase(Locale.ENGLISH));
					aFrs = aprs.executeQuery();
						
										
				}
				else if (theDBVendorName.equals("IBM_db2_OS390"))			
				{
					String FkeyQuery = "select r.tbname, f.colname " + 
						 " from sysibm.sysrels r , sysibm.sysforeignkeys f " +
									 " where r.reftbname = '" + aTable + "'" + 
							   " and r.creator = '" + getSchema() + "'" +
							   " and r.tbname = f.tbname " +
							   " and r.relname = f.relname ";		
					aFKstmt = aConn.createStatement();
					aFrs = aFKstmt.executeQuery(FkeyQuery);
				}
				else
				{
					aFrs = aMd.getCrossReference(null, getSchema(), aTable, null, getSchema(), null);
				}
				String aFt = null;
				String aFc = null;

				while (aFrs != null && aFrs.next())
				{
					if (theDBVendorName.equals("IBM_db2_OS390"))
					{
						aFt = aFrs.getString(1).trim();
						aFc = aFrs.getString(2).trim();
					}
				
					else	 
					{
							aFt = aFrs.getString("FKTABLE_NAME").trim();
							aFc = aFrs.getString("FKCOLUMN_NAME").trim();
	                }
					Foreign aFor = null;

					// All foreign keys of one child table, from every parent, collect in a single
					// Foreign stored under the child table's name.
					if (theSecondaryMap.count(aFt) != 0)
					{
						if (theSecondaryMap.count(aFt) != 1)
						{
						}
						try
						{
							Enumeration en = theSecondaryMap.values(aFt);
							aFor = (Foreign) en.nextElement();
							aFor.addColumn(aFc, aTable);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						aFor = new Foreign(aFc, aTable, theErrorProcessor);
						theSecondaryMap.add(aFt, aFor);
					}

					// If the foreign key is also the primary key of the foreign table
					// flag it so we can trace it back easier
					HashMapIterator aPrimaryKey = theMainMap.find(aFt.toUpperCase(Locale.ENGLISH));

					if (!aPrimaryKey.equals(theMainMap.end()))
					{
						Primary aPrim = (Primary) aPrimaryKey.value();

						if (aPrim.getPrimaryColumn().equals(aFc.toUpperCase(Locale.ENGLISH)))
						{
							aFor.setCascadePrimary(aFc);
						}
					}
				}				
				aFrs.close();

				// Only the z/OS branch creates its own statement, so only that branch closes one
				// here.
				if (theDBVendorName.equals("IBM_db2_OS390"))
					aFKstmt.close();
				
				aPrimary.advance();
			}

			/*
			 * Get a list of REFKEYS tables for all primary keys. It is this combined
			 * with the previous mechanism to handle resolution of referential constraints
			 */
			aprs.close();
			String refquery = "Select * from " + getSchema() + ".REFKEYS";
			ResultSet aFrs1 = null;
			Statement refst = aConn.createStatement(); 
			
			// A missing REFKEYS table is tolerated in the same way.
			try{
				aFrs1 = refst.executeQuery(refquery);
			
			
			while (aFrs1.next())
			{
				String aFt = aFrs1.getString("FKTABLE_NAME").trim().toUpperCase(Locale.ENGLISH);
				String aFc = aFrs1.getString("FKCOLUMN_NAME").trim();
				String aTable = aFrs1.getString("TABLENAME").trim();

				// The expression columns default to empty strings when REFKEYS does not have them.
				String anExpressionCol = new String();
				String anExpressionColValue = new String();

				// These two fields may not exist in a REF table we are processing
				// so handle any exceptions they have.

				try
				{
					anExpressionCol = aFrs1.getString("EXPCOLUMN_NAME").trim();
					anExpressionColValue = aFrs1.getString("EXPCOLUMN_VALUE").trim();
				}
				catch (Exception e)
				{
				}

				Foreign aFor = null;

				if (theSecondaryMap.count(aFt) != 0)
				{
					if (theSecondaryMap.count(aFt) != 1)
					{
					}
					try
					{
						Enumeration en = theSecondaryMap.values(aFt);
						aFor = (Foreign) en.nextElement();
						aFor.addColumn(aFc, aTable, anExpressionCol, anExpressionColValue);
					}
					catch (Exception e)
					{
						le = new WarnMessage (this.getClass(), function, "Warning", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] {e.getMessage()});
					}
				}
				else
				{
					aFor = new Foreign(aFc, aTable, anExpressionCol, anExpressionColValue, theErrorProcessor);
					theSecondaryMap.add(aFt, aFor);
				}

				// If the foreign key is also the primary key of the foreign table
				// flag it so we can trace it back easier.
				HashMapIterator aPrimaryKey = theMainMap.find(aFt.toUpperCase(Locale.ENGLISH));

				if (!aPrimaryKey.equals(theMainMap.end()))
				{
					Primary aPrim = (Primary) aPrimaryKey.value();

					if (aPrim.getPrimaryColumn().equals(aFc.toUpperCase(Locale.ENGLISH)))
					{
						aFor.setCascadePrimary(aFc);
					}
				}
			}
				refst.close();
				aFrs1.close();	
			} 
			catch (SQLException aSq)
			{
			}
			
			refst.close();

			// Now for each Primary Key found in the KEYS table
			// go through this code

			aPrimary = theMainMap.begin();
			
			 PreparedStatement preStatement = null;
			// The Oracle unique-index query is prepared once and bound to the schema and each
			// table in the loop.
			if (theIdResolve.isDBVendorOracle())
			{
				System.out.println("Inside oracle preparing the statement.");
				String queryString = "select index_name,column_name from user_ind_columns where index_name in (select index_name from user_indexes where table_owner=? and  table_name=? and uniqueness='UNIQUE')";
				preStatement = aConn.prepareStatement(queryString);                    
			}             

			while (!aPrimary.equals(theMainMap.end()))
			{
				String aKey = (String) aPrimary.key();
				String aTok = null;
				String aSelect = null;

				// First lets check the HandlerToken.properties list to see if
				// we have any pre-built sql statements to handle this case 
				if (resourceResolved)
				{
					try
					{
						aTok = aResource.getString(aKey).trim();

						if (aTok.length() > 1)
						{
							// An entry whose first character is the name delimiter and whose
							// second is the select delimiter goes to automatic detection like a
							// missing entry, because aTok is cleared and the index scan below
							// runs.
							if ((aTok.charAt(0) == HandlerToken.getNameDelimeter()) && (aTok.charAt(1) == HandlerToken.getSelectDelim()))
							{
								aSelect = aTok.substring(1);
								aTok = null; // Show that we have something to process
							}
						}
						else
						{
							aTok = null;
						}
					}
					catch (MissingResourceException aMRe)
					{
						aTok = null;
					}
				}

				// We have no pre-built legit strings, so lets create them if we can
				if (aTok == null)
				{
					le = new InfoMessage (this.getClass(), function, "GoingAutoForTable", propFile, new Object[] {aKey});

					// We have to run across the index information of the table
					// and create a unique key mapping to it that could be put into the HandlerToken.properties
					// file.

					//  In essence what we do here is we go out and tell the database to give us 
					//  a list of all the UNIQUE indexes for the table we are processing here.  If an
					//  index is unique, we build an internal hashmap with all the information pertaining
					//  to INDEX_NAME.  The loop under here keeps a list of all the columns in the 
					//  index, across all the different indexes.  Then the next part of the loop looks
					//  to see which primary table I am looking at, and if the primary or Parent table of
					//  the tree is also the secondary or next set of Q's for the lookup tree, then I can
					//  delete or remove those columns from the list.  I keep doing this until there is
					//  either nothing left, or one or more elements in my HashMap of collected columns.
					//  If I have items left then I can take one of these columns and I can use that as
					//  my lookup key...

					//
					//  A trivial case example of an FK table with FK Columns
					//  col_a, col_b, col_c, col_d, col_e, col_f
					//  where cols a and b are FK to one table, columns c and d are FK to another table
					//  and columns e and f are FK to a third table.
					//  The *ONLY* valid unique key (at this point) for a record lookup is on col_e and or col_f
					//

					ResultSet aFrs = null;
					
					try
					{
						// Only unique indexes are requested, with approximate statistics allowed.
						// An error is logged and leaves the table with no candidates, which is
						// then reported as NoResolvableReference.
						if (theIdResolve.isDBVendorOracle())
						{
							Debug.print("Inside oracle.");
							preStatement.setString(1, getSchema());
							preStatement.setString(2, aKey);
							Debug.print("Schema: "+getSchema()+" Table: "+aKey);
							aFrs = preStatement.executeQuery();
						 }
						else
							aFrs = aMd.getIndexInfo(null, getSchema(), aKey, true, true);
					}
					catch (SQLException aSe)
					{
						String message = new String();
						message += aSe.getMessage();
						message += " ";
						message += "[";
						message += aKey;
						message += "]";
						
						le = new InfoMessage(this.getClass(), function,"Error", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] {message});												
					}

					HashMap myTmpMap = new HashMap();

					if (aFrs != null)
					{
						while (aFrs.next())
						{
							// getIndexInfo also returns table statistic rows, whose INDEX_NAME is
							// null.
							String anIndex = aFrs.getString("INDEX_NAME");

							if (anIndex == null)
								continue; // skip rows without an index name

							Vector myVector = null;

							// See if we've seen this index before, if not create a new Vector()
							if (myTmpMap.count(anIndex) == 0)
							{
								// Columns are grouped per index name, in the order the rows
								// arrive.
								myVector = new Vector();
								myTmpMap.add(anIndex, myVector);
							}
							else
							{
								HashMapIterator aItr = myTmpMap.find(anIndex);
								myVector = (Vector) aItr.value();
							}

							// Add the column to this index
							myVector.addElement(aFrs.getString("COLUMN_NAME"));
						}
						aFrs.close();
					}

					// Now I have a HashMap in which I have a Vector for each unique index
					// on this table
					if (myTmpMap.size() != 0)
					{
						//Ok we have at least one column to think about
						// Now lets factor out the primary column
						// If we have 2, 3 or more columns to think about
						// then we can use this for a possible search key.
						// If we have less than this, then we have to try to find a FK key
						HashMapIterator nbegin = myTmpMap.begin();
						Primary aPrim = (Primary) aPrimary.value();

						while (!nbegin.equals(myTmpMap.end()))
						{
							Vector myVector = (Vector) nbegin.value();
							Enumeration myE = myVector.elements();

							while ((myE != null) && myE.hasMoreElements())
							{
								// An index containing the primary's own key column is dropped, so
								// only indexes without it remain as lookup candidates. After a
								// removal the walk restarts from the first remaining index, and
								// myE is set to null so the inner loop ends and the advance below
								// is skipped. Column names are compared exactly, without case
								// folding.
								if (aPrim.getPrimaryColumn().equals((String) myE.nextElement()))
								{
									String ankey = (String) nbegin.key();
									myTmpMap.remove(nbegin);
									nbegin = myTmpMap.begin();
									myE = null;
								}
							}

							if (myE != null)
							{
								nbegin.advance();
							}
						}

						// Only the first remaining index in map order becomes the lookup. Its
						// columns serve both as the lookaside and as the select set.
						if (myTmpMap.size() != 0)
						{
							// We have multiple candidates for creating the lookup tree.
							// Here we will always use the first element in the list

							// So at this point I am going to have to take the first column I find
							// in the TmpMap list and I am going to have to build a lookaside list
							// and build a query with it, then add a new HandlerToken with these
							// new items in it.

							HashMapIterator lbegin = myTmpMap.begin();

							if (!lbegin.equals(myTmpMap.end()))
							{
								setupHandlerToken(aKey, aPrim, aConn, (Vector) lbegin.value());
							}
						}
						else
						{
							le = new WarnMessage (this.getClass(), function, "NoResolvableReference", propFile, new Object[] {aKey});
						}
					}
					else
					{
						le = new WarnMessage (this.getClass(), function, "NoResolvableReference", propFile, new Object[] {aKey});
					}
					myTmpMap.clear();
				}
				else
				{
					// A properties entry drives the token instead of index detection.
					setupHandlerToken(aKey, (Primary) aPrimary.value(), aConn, aTok);
				}
				aPrimary.advance();
			}
		}
		catch (SQLException aSe)
		{
			throw aSe;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	** This returns the error processor instance associated with this Default handler.
	*/

	public ErrorProcessor getErrorProcessor()
	{
		return theErrorProcessor;
	}

	/**
	** Setup the handler token under the primary key
	*/

	private void setupHandlerToken(String aTable, Primary aPrim, Connection aCon, String aBuf) throws Exception
	{
		// Parses a key file entry. It starts with the name delimiter, lists lookaside columns
		// separated by the name delimiter, then has the select delimiter followed by
		// space-separated select columns. For #ORDER_ID#LINE, the select delimiter and NAME DESCR,
		// the lookaside is ORDER_ID and LINE and the select set is NAME and DESCR. An entry that
		// does not start with the name delimiter, or has no select part, throws.
		int startPoint = 0, endPoint = 0;
		LogEntity le = null;
		String function = "DefaulHandler::setupHandlerToken";
		String propFile = "com.ibm.wca.IdResGen.Handler.HandlerProperties";
		String aQuery = null;
		Vector aLookAside = new Vector();
		Vector aSelectSet = new Vector();
		char aDelim = HandlerToken.getNameDelimeter();
		char aSelDelim = HandlerToken.getSelectDelim();
		int aLen = aBuf.length();

		// So the string links column1#column2#column3 etc.....  
		if ((aBuf.charAt(startPoint) == aDelim) && (aLen > 1))
		{
			char lastDelimiter = ' ';
			char aPoint;

			startPoint++; // This points past the delimiter...
			endPoint = startPoint;

			while (endPoint < aLen)
			{
				aPoint = aBuf.charAt(endPoint);

				if ((aPoint == aDelim) || (aPoint == aSelDelim))
				{
					// Each name that ends at a delimiter is upper-cased with the English locale.
					String aString = aBuf.substring(startPoint, endPoint).toUpperCase(Locale.ENGLISH);
					lastDelimiter = aPoint;
					aLookAside.addElement(aString);
					endPoint++;
					startPoint = endPoint;

					// The Default had a custom select statement we have to use in here
					if (lastDelimiter == aSelDelim)
					{
						// Everything after the select delimiter is the select list. Moving both
						// indexes to the end stops the scan and keeps the last-element step below
						// from adding it again.
						aQuery = aBuf.substring(startPoint).trim();
						endPoint = aLen; // cheat and set the endpoint to the end
						startPoint = aLen; // cheat and set the startpoint to the end too
					}
				}
				else
				{
					endPoint++;
				}
			}

			if (startPoint != endPoint) // Cheat or not, add the last element if I have something to add.
			{
				// The trailing name is added as written, without upper-casing.
				String aString = aBuf.substring(startPoint); // Add the last element that is not followed by a delimiter
				aLookAside.addElement(aString);
			}
		}
		else
		{
			if (aBuf.charAt(startPoint) != aDelim)
			{
				le = new ErrorMessage (this.getClass(), function, "IllFormedKeyFile", propFile, new Object[] {aBuf});

				throw new Exception("Invalid key lookup directive");
			}
		}

		// NO Delete statement for default Elements
		// Set this to the list of default elements
		if (aQuery != null)
		{
			// Sort this one out;
			endPoint = aQuery.indexOf(' ');
			startPoint = 0;

			if (endPoint != -1) // A simplistic test, but will work most of the time..
			{
				// The select list is split on single spaces, so two spaces in a row give an empty
				// entry.
				while (endPoint != -1)
				{
					aSelectSet.addElement(aQuery.substring(startPoint, endPoint));
					startPoint = endPoint;
					startPoint++; // point past the delimiter
					endPoint = aQuery.indexOf(' ', startPoint);
				}

				// After a trailing space there is nothing more to add.
				if (startPoint != aQuery.length())
				{
					aSelectSet.addElement(aQuery.substring(startPoint)); //Cheat and drop the whole set in it.
				}
			}
			else // We have on one column to add
			{
				aSelectSet.addElement(aQuery.substring(startPoint));
			}

			setupHandlerToken(aTable, aPrim, aCon, aLookAside, aSelectSet);
		}
		else
		{
			le = new ErrorMessage (this.getClass(), function, "IllFormedKeyFile", propFile, new Object[] {aBuf});

			throw new Exception("Invalid select directive");
		}
	}

	/**
	** Setup the handler token under the primary key
	*/

	private void setupHandlerToken(String aTable, Primary aPrim, Connection aCon, Vector aVec) throws Exception
	{
		// The index columns are copied into a new lookaside vector, while the original vector is
		// passed on as the select set.
		Vector aLookAside = new Vector();
		Enumeration en = aVec.elements();

		while (en.hasMoreElements())
		{
			aLookAside.addElement((String) en.nextElement());
		}
		setupHandlerToken(aTable, aPrim, aCon, aLookAside, aVec);
	}

	/**
	*  Create a Handler Token and tie it in to the Primary record lookup table
	*/

	private void setupHandlerToken(String aTable, Primary aPrim, Connection aCon, Vector aLookSet, Vector aSelSet) throws Exception
	{
		Enumeration en;
		Vector aColSet = new Vector();
		DatabaseMetaData aMd = aCon.getMetaData();
		en = aSelSet.elements();

		/*
		* The column metadata is fetched one column at a time; binding all the
		* names in a single call runs into a function not supported error.
		*/
		while (en.hasMoreElements())
		{
			String selectColumnName = (String) en.nextElement();
			ResultSet aRs = aMd.getColumns(null, getSchema(), aTable, selectColumnName);

			// A column not found in metadata is left out of the column set rather than failing.
			if ((aRs != null) && aRs.next())
			{
				ColumnDescriptor aColDesc = new ColumnDescriptor((new Integer(aRs.getInt("ORDINAL_POSITION"))), aRs.getString("COLUMN_NAME"), aRs.getShort("DATA_TYPE"), aRs.getString("IS_NULLABLE"), aRs.getInt("COLUMN_SIZE")); 
				aColSet.addElement(aColDesc);
			}

			if (aRs != null)
			{
				aRs.close();
			}
		}
		// Each token gets its own table name, HASHMAP0, HASHMAP1 and so on, from a counter
		// belonging to this handler.
		StringBuffer buf = new StringBuffer(HASHMAPNAME);
		buf.append(uniqueNumber++);
		aPrim.addLookupToken(new HandlerToken(theIdResolve,getSchema() + "." + aTable, aPrim.getPrimaryColumn(), aLookSet, aColSet, buf.toString(), aPrim.getConnection(),theHashmapType,theHashmapSize));
	}

	/**
	** Determine how to work with KEYS table from the given set
	*/

	private void setupColumnIds() throws Exception
	{
		Connection aConn = getConnection();
		DatabaseMetaData aMd = aConn.getMetaData();
		// Only the first column reported for KEYS decides the layout. A name starting with KEY but
		// not KEYS means the old layout with int counters, and anything else means the new layout
		// with large counters. If KEYS reports no columns, the three names stay unset.
		ResultSet aFrs = aMd.getColumns(null, getSchema(), "KEYS", null);

		if (aFrs.next())
		{
			String colName = aFrs.getString("COLUMN_NAME");

			if (colName.startsWith("KEY") && !(colName.startsWith("KEYS")))
			{
				theTableName = "KEYTABLE";
				theColumnName = "KEYCOLUMN";
				theCountName = "KEYMAXID";
				theAllPrimeLargeFlag = false;
			}
			else
			{
				theTableName = "TABLENAME";
				theColumnName = "COLUMNNAME";
				theCountName = "COUNTER";
				theAllPrimeLargeFlag = true;
			}
		}
		aFrs.close();
	}

	/**
	** Searches for the passed table in every schema of to which the specified user_id has privileges
	** and returns the first occurrence  of the table 
	** @parms String,Connection
	** @returns void
	*/
	public void setSchema(String aDBVendorName, Connection aConnection,String aTableName)
	{
		
		// A schema name given to IdResolve takes precedence. The lookup runs only when that name
		// is null or empty and a connection exists.
		String schemaName =  theIdResolve.getSchemaName();		
		if((schemaName == null || (schemaName!= null && schemaName.length() == 0))&& aConnection != null)
		{
						try
			{
				// Determine the owner and initialize the KEYS table
			
							ResourceBundle aResource = ResourceBundle.getBundle("com.ibm.wca.IdResGen.IdResGenIdProperties");

				String query = null;
		
				String dbVendorOS400 = aResource.getString("dbVendorOS400");
				String dbVendorIBM = aResource.getString("dbVendorIBM");
				String dbVendorORACLE = aResource.getString("dbVendorORACLE");
				String ibmSchemaQuery = aResource.getString("ibmSchemaQuery");
				String ibmSchemaQuery390 = aResource.getString("ibm390SchemaQuery");
				String oracleSchemaQuery = aResource.getString("oracleSchemaQuery");
		
				if (theDBVendorName.equalsIgnoreCase(dbVendorOS400))
				{
					// On OS/400 the user name serves as the schema.
					schemaName = theUserName.trim();
				}
				else if (theDBVendorName.equals("IBM_db2_OS390"))
				{
					// The other known vendors append the quoted table name to a configured catalog
					// query. When several rows come back, the schema of the last one is kept.
					query = ibmSchemaQuery390;
					query += QUOTE;
					query += aTableName;  
					query += QUOTE;
				}			
				else if (theDBVendorName.equalsIgnoreCase(dbVendorIBM))
				{
					query = ibmSchemaQuery;
					query += QUOTE;
					query += aTableName;  
					query += QUOTE;			
				}
				else if (theDBVendorName.equalsIgnoreCase(dbVendorORACLE))
				{
					query = oracleSchemaQuery;
					query += QUOTE;
					query += aTableName;  
					query += QUOTE;			
				}			
				else
				{
					theSchema = schemaName; 
				}
				if (query  != null )
				{
					Statement stmt = aConnection.createStatement();
					try
					{
					ResultSet aResultSet = stmt.executeQuery(query);
					while (aResultSet.next())
					{
			            String schema = aResultSet.getString(1);
			            String table = aResultSet.getString(2);
						schemaName = schema.trim();
					}
					}
					finally
					{
						stmt.close();
					}
				}    
			} 
					catch (SQLException ex)
			{
			    // Lookup errors are printed, and the schema stays as resolved so far.
			    ex.printStackTrace();
			}
				catch (Exception e)
				{
					e.printStackTrace();
				}		
			} // end of if schemaName is NULL
	
			// The final name is trimmed and upper-cased with the English locale. A null leaves
			// theSchema as it was.
			if (schemaName != null)
			{
		   schemaName =  schemaName.trim();  
		   theSchema  =  schemaName.toUpperCase(Locale.ENGLISH); //convert to uppercase
			}
		
    }

	
	/**
	** Return the current schema name for this map
	*/

	public String getSchema()
	{
		return theSchema;
	}

	/**
	** Returns the main map
	*/

	public HashMap getMainMap()
	{
		return theMainMap;
	}

	/**
	** Clears the lookup tables of every primary's handler token
	*/

	public void clearMaps()
	{
		// Only the lookup tables inside each token are cleared. The primaries and foreign mappings
		// remain in place.
		if (theMainMap != null)
		{
			HashMapIterator begin = theMainMap.begin();
			HashMapIterator end = theMainMap.end();

			while (!begin.equals(end))
			{
				String aTable = (String) begin.key();
				Primary aPrim = (Primary) begin.value();
				HandlerToken tok = aPrim.getLookupToken();

				if (tok != null)
					tok.clearTables();
				begin.advance();
			}
		}
	}

	/**
	 * Prefix for the per-token hashmap names built in setupHandlerToken.
	 */
	private static String HASHMAPNAME = "HASHMAP";
	private int uniqueNumber = 0;
	private int theHashmapType = 0;
	private int theHashmapSize = -1;
	private IdResolve theIdResolve = null;
	private String thePropertyFile = null;
	private int theModeFlag = 0;
	private HashMap theMainMap = null;
	private HashMap theSecondaryMap = null;
	private HashMap theDataTypeMap = null;
	private String theSchema = null;
	private boolean theAllPrimeLargeFlag = false;
	private String theTableName = null;
	private String theColumnName = null;
	private String theCountName = null;
	private int thePoolSize = 0;
	private String theUserName = null;
	private String theDBVendorName = null;
	private String dbVendorOS390 = null;
	private String dbmsName = null;
	private static final String QUOTE = "'";
	public static final String OS400Name = "OS/400";
	public static final int AS400_GRAPHIC_TYPE = 95;
	public static final int AS400_VARGRAPHIC_TYPE = 96;
	public static final int AS400_BIGINT_TYPE = 19;
    public int mainmap = 0;
	private ErrorProcessor theErrorProcessor = null;
	/**
	 * The record being handled, set by handleRecord.
	 */
	Record rec;
	/**
	 * Primary key column names per upper-cased table name, filled by recordAlreadyExistInDB.
	 */
	Hashtable pcols = new Hashtable();
}
