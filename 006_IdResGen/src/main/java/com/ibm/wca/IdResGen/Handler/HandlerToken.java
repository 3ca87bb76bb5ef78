package com.ibm.wca.IdResGen.Handler;

import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.InfoMessage;
import com.ibm.wca.IdResGen.Logging.WarnMessage;
import com.ibm.wca.IdResGen.Parser.RecordAttributes;
import com.ibm.wca.IdResGen.PersistentContainers.IPersistentHashmap;
import com.ibm.wca.IdResGen.PersistentContainers.PersistentHashmapImpl;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * ID Resolve Handler Token Class
 *
 *
 */
public class HandlerToken {
	private static String db2jKeyWords = null; // contains the cloudscape keywords	
	private IdResolve theIdResolve = null;
	private Vector theLookups = null;
	private String theTableName = null;
	private String theColumnName = null;
	private String theQuery = null;
	private IPersistentHashmap theLookAsides = null;
	private IPersistentHashmap theKeyLookAsides = null;
	private boolean bUseNoramlHashMap = true;
	private Connection aConnection = null;
	private PreparedStatement theStatement = null;
	private Vector theQueryParms = null;
	private static char theNameDelim = '@';
	private static char theSelectDelim = ':';
	
	/**
	 * These type codes are not in java.sql.Types. They are compared with getColumnType() alongside
	 * the standard codes.
	 */
	public static final int AS400_GRAPHIC_TYPE = 95;
	public static final int AS400_VARGRAPHIC_TYPE = 96;
	
	/**
	 * Constructor for HandlerToken Class
	 * 
	 * @param	IdResolve	theIdResolve
	 * @param	String theTableName, String theColumnName,
	 * @param	Vector theLookups, Vector theQueryParms
	 */
	public HandlerToken(
		IdResolve theIdResolve,
		String theTableName, String theColumnName,
		Vector theLookups, Vector theQueryParms) {
		this.theIdResolve = theIdResolve;
		this.theTableName = theTableName;
		this.theColumnName = theColumnName;
		this.theLookups = theLookups;
		this.theQueryParms = theQueryParms;
		// This constructor always uses in-memory caches and sets no connection.
		theLookAsides = new PersistentHashmapImpl(); //standard hashmap, no persistence
		theKeyLookAsides = new PersistentHashmapImpl(); //standard hashmap, no persistence
	}
	public HandlerToken(
            IdResolve theIdResolve,
            String theTableName, String theColumnName,
            Vector theLookups, Vector theQueryParms,
            String theLookupDir, Connection theConnection,
            int theCacheType, int theCacheLimit) {
        this.theIdResolve = theIdResolve;
        this.theTableName = theTableName;
        this.theColumnName = theColumnName;
        this.theLookups = theLookups;
        this.theQueryParms = theQueryParms;
        this.aConnection = theConnection;
        
        //Create and initialize the hash map implementation
        switch (theCacheType) {
		// Cache types 1 and 2 are both file-backed and differ only in the connection type code.
		// The key map file gets a "Key" suffix: for example, "cache/T1" gives "cache/T1.dat" and
		// "cache/T1Key.dat".
		case 1:
            //Persistent, stored in ".dat" files
            theLookAsides = new PersistentHashmapImpl(theCacheLimit, theLookupDir + ".dat");
    		theLookAsides.intializeConnectionType(1);
    		theKeyLookAsides = new PersistentHashmapImpl(theCacheLimit, theLookupDir + "Key" + ".dat");
    		theKeyLookAsides.intializeConnectionType(1);
			break;
		case 2:
            //Persistent, stored in ".dat" files
            theLookAsides = new PersistentHashmapImpl(theCacheLimit, theLookupDir + ".dat");
    		theLookAsides.intializeConnectionType(2);
    		theKeyLookAsides = new PersistentHashmapImpl(theCacheLimit, theLookupDir + "Key" + ".dat");
    		theKeyLookAsides.intializeConnectionType(2);
			break;
        // The JDBC-backed cache uses aConnection, so it must be assigned before initialize() is
        // called. The key map gets the name theLookupDir + "Key".
        case 3:
            //Persistent using JDBC
            theLookAsides = new PersistentHashmapImpl(theCacheLimit, theLookupDir);
            theLookAsides.intializeConnectionType(3);
            theLookAsides.initialize(aConnection);
    		theKeyLookAsides = new PersistentHashmapImpl(theCacheLimit, theLookupDir + "Key");
    		theKeyLookAsides.intializeConnectionType(3);
    		theKeyLookAsides.initialize(aConnection);
            break;
		// There is no break here, so type 4 falls through to the in-memory default.
		case 4:
            //Private table is not implemented, falls back to in-memory
            Debug.print("Handler Token = No implementation for creating a new database connection");
            Debug.print("Handler Token = Using default memory table");
		default:
			//In-memory
		    theLookAsides = new PersistentHashmapImpl(); //standard hashmap, no persistence
		    theKeyLookAsides = new PersistentHashmapImpl(); //standard hashmap, no persistence
			break;
        }
	}

    public void clearTables() {
    	if (theLookAsides != null)
			theLookAsides.clear();
    	if (theKeyLookAsides != null)
			theKeyLookAsides.clear();
    }
	
	/**
	 * hasLookups
	 * 
	 * @return	boolean
	 */
	public boolean hasLookups() {
		// An empty vector still counts as having lookups; only null counts as none.
		return (theLookups != null) ? true : false;
	}

	/**
	 * Pushes a look up object into the look up hash maps
	 * .
	 * 
	 * @param  RecordAttributes inputRec
	 * @param  String resolvedPatid
	 *
	 * @return	void
	 */
	public void pushLookup(RecordAttributes inputRec, String resolvedPatid) {
		// The key is the record's values for theLookups, in order.
		Vector values = new Vector();
		Enumeration e = theLookups.elements();
		while (e.hasMoreElements()) {
			values.addElement(inputRec.getValue((String) e.nextElement()));
		}
		theLookAsides.put(lookAsideKey(values), resolvedPatid);
	}

	/**
	 * Joins the values in order with the name delimiter; a null or empty value adds only its
	 * delimiter, and trailing ones add nothing. For example, "A1" and "B2" give "A1@B2", and null
	 * and "B2" give "@B2". pushLookup and both look-ups build their keys here.
	 */
	private static String lookAsideKey(Vector values) {
		String key = "", separator = "";
		Enumeration e = values.elements();
		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();
			if (value != null && value.length() > 0) {
				key += separator + value;
				separator = "";
			}
			separator += getNameDelimiter();
		}
		return key;
	}

	/**
	 * The caller's key is stored as given. The key look-aside is checked only after the main
	 * look-aside misses.
	 */
	public void pushKeyLookup(String key, String resolvedPatid) {
		theKeyLookAsides.put(key, resolvedPatid);
	}
	
	/**
	 * This reads the caches only and never touches the database; theConnection is not used. It
	 * returns null on a miss.
	 */
	public String getExistingLookAsideForString(
		Connection theConnection, Vector theLookups)
		throws Exception {
		String key = lookAsideKey(theLookups);
		String lookup = null;
		// The main look-aside is checked before the key look-aside, and a hit needs count() to be
		// exactly 1.
		if (theLookAsides.count(key) == 1) {
			lookup = (String) theLookAsides.get(key);
		} else if (theKeyLookAsides.count(key) == 1) {
			lookup = (String) theKeyLookAsides.get(key);
		}

		return lookup;
	}
	
	/**
 	 * getLookAsideForString
 	 * 
	 * @return	String input
	 */
	public String getLookAsideForString(
		Connection theConnection, Vector theLookups)
		throws Exception {
		String key = lookAsideKey(theLookups);
		String lookup =  null;
		if (theLookAsides.count(key) == 1) {
			lookup = (String) theLookAsides.get(key);
		} else if (theKeyLookAsides.count(key) == 1) {
			lookup = (String) theKeyLookAsides.get(key);
		}

		// The database is queried only on a cache miss. A row found here is not pushed into either
		// look-aside by this method.
		if (lookup == null) {
			
			StringBuffer theSQL =
				new StringBuffer(
					"SELECT " + quoteKeyWord(theColumnName) + 
                    " FROM " + quoteKeyWord(theTableName) + 
                    " WHERE ");
			boolean firstParm = true;
			int size = theQueryParms.size();
			int index = 0;
			boolean dateErrorFlag = false;
			ResultSet theResults = null;
			PreparedStatement theStatement = null;
			Vector theBindValues = new Vector();

			// Lookup values are matched to query columns by position. Columns past the end of
			// theLookups get a null value and become IS NULL. The loop stops at the first date
			// that cannot be formatted.
			for (index = 0; index < size && !dateErrorFlag; index++) {
				ColumnDescriptor theParm =
					(ColumnDescriptor) theQueryParms.elementAt(index);
				String parmString = null;
				
				if (index < theLookups.size()) {
					parmString = (String) theLookups.elementAt(index);
				}
				
				if (!firstParm) {
					theSQL.append(" AND ");
				}
				
                short theParmType = theParm.getColumnType();
                // On Oracle, date and timestamp columns are turned into text with the
                // database-specific format, so the bound string is compared as text.
                if (theIdResolve.isDBVendorOracle() && (theParmType == Types.DATE || theParmType == Types.TIMESTAMP)) {
                    // anything other than date and timestamp should not be appended with the TO_CHAR() method
                    if (theParmType == Types.DATE) {
                        theSQL.append("TO_CHAR(");
                        theSQL.append(quoteKeyWord(theParm.getColumnName()));
                        theSQL.append(",");
                        theSQL.append("'");
                        theSQL.append(theIdResolve.getDatabaseSpecificFormat());
                        theSQL.append("'");
                        theSQL.append(")");                    
                    } else if (theParmType == Types.TIMESTAMP) {
                        theSQL.append("TO_CHAR(");
                        theSQL.append(quoteKeyWord(theParm.getColumnName()));
                        theSQL.append(",");
                        theSQL.append("'");
                        theSQL.append(theIdResolve.getDatabaseSpecificFormat());
                        theSQL.append("'");
                        theSQL.append(")");                    
                    }             	
                }
                else {
                    theSQL.append(quoteKeyWord(theParm.getColumnName()));
                }
				
				// A null or empty value becomes IS NULL and binds nothing. A value is added to
				// theBindValues only when a "?" is added, so the nth bind value matches the nth
				// "?".
				if ((parmString != null) && (parmString.length() > 0)) {
					short column_type = theParm.getColumnType();
                    int column_size = theParm.getColumnSize();					
					String db_vendor = theConnection.getMetaData().getDatabaseProductName();
					boolean likeCompare = false;
					// On DB2/390 these columns are compared with LIKE: VARCHAR over 255,
					// vargraphic over 127, and CLOB of any size. Every other column uses "=".
					if (db_vendor.equalsIgnoreCase("DB2/390")) {
						// On DB2/390, long VARCHAR and VARGRAPHIC columns and CLOBs are compared with LIKE
						if ((column_type == java.sql.Types.VARCHAR && column_size > 255) ||
								(column_type == HandlerToken.AS400_VARGRAPHIC_TYPE && column_size > 127) ||
								(column_type == java.sql.Types.CLOB)) {
							theSQL.append(" LIKE ");
							likeCompare = true;
							parmString = escapeLikePattern(parmString);
						} else {
							theSQL.append(" = ");
						}
					}
					else {
						theSQL.append(" = ");
					}
					
					// if the column_type is varchar, char, longvarchar
					// OR if it is vargraphic or graphic (for AS/400)
					if (column_type == java.sql.Types.VARCHAR
						|| column_type == java.sql.Types.CHAR
						|| column_type == java.sql.Types.LONGVARCHAR
						|| column_type == HandlerToken.AS400_GRAPHIC_TYPE
						|| column_type == HandlerToken.AS400_VARGRAPHIC_TYPE) {
						theSQL.append("?");
						theBindValues.addElement(parmString);
					} else if (column_type == java.sql.Types.DATE) {
						String dateFormattedValue =
							theIdResolve.formatDate(parmString);
						// A null from formatDate or formatTimeStamp means the value could not be
						// formatted. The method then logs a warning and returns null without
						// querying.
						if (dateFormattedValue == null) {
							dateErrorFlag = true;
						} else {
							theSQL.append("?");
							theBindValues.addElement(dateFormattedValue);
						}
					} else if (column_type == java.sql.Types.TIMESTAMP) {
						String timestampFormattedValue =
							theIdResolve.formatTimeStamp(parmString);
						if (timestampFormattedValue == null) {
							dateErrorFlag = true;
						} else {
							theSQL.append("?");
							theBindValues.addElement(timestampFormattedValue);
						}

					} else { //for all other types
						theSQL.append("?");
						theBindValues.addElement(parmString);
					}
					if (likeCompare) {
						theSQL.append(" ESCAPE '\\'");
					}
				} else {
					theSQL.append(" IS NULL ");
				} //end if column type

				firstParm = false;

				if (dateErrorFlag == true) {
					new WarnMessage(
						this.getClass(),
						"getLookAsideForString",
						"DateFormatError",
						"com.ibm.wca.IdResGen.Handler.HandlerProperties",
						new Object[] { theTableName, theParm.getColumnName(), parmString });
					return null;
				}
			}
			//Perform the lookup
			try {
				// Any failure while preparing or running the query is logged as a warning and
				// leaves lookup null. The finally block closes whatever is still open.
				theStatement = theConnection.prepareStatement(theSQL.toString());
				new InfoMessage(
					this.getClass(),
					"getLookAsideForString",
					"Info",
					"com.ibm.wca.IdResGen.IdResGenProperties",
					new Object[] { theSQL.toString()});

				// All values are bound as strings, in the order their "?" were added to the SQL.
				for (int bindIndex = 0; bindIndex < theBindValues.size(); bindIndex++) {
					theStatement.setString(bindIndex + 1, (String) theBindValues.elementAt(bindIndex));
				}
				theResults = theStatement.executeQuery();
				// Only the first row's first column is read; further rows are ignored.
				if (theResults.next()) {
					lookup = theResults.getString(1);
				}
				theResults.close();
				theResults = null;
				theStatement.close();
				theStatement = null;
			} catch (Exception error) {
				new WarnMessage(
					this.getClass(),
					"getLookAsideForString",
					"Warning",
					"com.ibm.wca.IdResGen.IdResGenProperties",
					new Object[] { error.getMessage()});
			} finally {
				try {
					if (theResults != null) {
						theResults.close();
						theResults = null;
					}
					if (theStatement != null) {
						theStatement.close();
						theStatement = null;
					}
				} catch (Exception ignore) {
				}
			}
		}

		return lookup;
	}

	/**
	 * executeFetch
	 * 
	 * @param	RecordAttributes theRecord
	 * @return	String
	 */
	public String executeFetch(Connection theConnection, RecordAttributes theRecord)
		throws Exception {
		String lookup = null;
		boolean firstParm = true;
		
		// check to see if the database is DB2/390.
		boolean isOS390 = theIdResolve.isDBVendorOS390();
		Debug.print("HandlerToken::isOS390: " + isOS390);
		
		StringBuffer theSQL =
			new StringBuffer(
				"SELECT " + quoteKeyWord(theColumnName) + 
                " FROM " + quoteKeyWord(theTableName) + 
                " WHERE ");
		
		boolean dateErrorFlag = false;
		Vector theBindValues = new Vector();
		Enumeration enumerater = theQueryParms.elements();
		while (enumerater.hasMoreElements() && !dateErrorFlag) {
			ColumnDescriptor theParm = (ColumnDescriptor) enumerater.nextElement();
			String parmString = theRecord.getValue(theParm.getColumnName());
			if (!firstParm) {
				theSQL.append(" AND ");
			}
			short theParmType = theParm.getColumnType();
            if (theIdResolve.isDBVendorOracle() && (theParmType == Types.DATE || theParmType == Types.TIMESTAMP)) {
                // anything other than date and timestamp should not be appended with the TO_CHAR() method
                if (theParmType == Types.DATE) {
                    theSQL.append("TO_CHAR(");
                    theSQL.append(quoteKeyWord(theParm.getColumnName()));
                    theSQL.append(",");
                    theSQL.append("'");
                    theSQL.append(theIdResolve.getDatabaseSpecificFormat());
                    theSQL.append("'");
                    theSQL.append(")");                    
                } else if (theParmType == Types.TIMESTAMP) {
                    theSQL.append("TO_CHAR(");
                    theSQL.append(quoteKeyWord(theParm.getColumnName()));
                    theSQL.append(",");
                    theSQL.append("'");
                    theSQL.append(theIdResolve.getDatabaseSpecificFormat());
                    theSQL.append("'");
                    theSQL.append(")");                    
                }             	
            }
            else {
                theSQL.append(quoteKeyWord(theParm.getColumnName()));
            }
			// A value that starts with the name delimiter is treated like a missing value and
			// becomes IS NULL.
			if ((parmString != null) && (parmString.length() > 0) && parmString.charAt(0) != getNameDelimeter()) {
				// the column size decides between LIKE and = on DB2/390
				int column_size = theParm.getColumnSize();
				Debug.print("Length of the column "+theParm.getColumnName()+ " is: "+column_size);
				
				short column_type = theParm.getColumnType();
				boolean likeCompare = false;
				// On DB2/390, VARCHAR and LONGVARCHAR over 255, vargraphic or graphic over 127,
				// and CLOB over 127 use LIKE. Every other character column uses "=".
				if (column_type == Types.VARCHAR 
						|| column_type == Types.CHAR
						|| column_type == Types.LONGVARCHAR
						|| column_type == HandlerToken.AS400_GRAPHIC_TYPE
						|| column_type == HandlerToken.AS400_VARGRAPHIC_TYPE
						|| column_type == Types.CLOB) 
				{
					if (isOS390 && (column_type == Types.VARCHAR || column_type == Types.LONGVARCHAR)) {
						Debug.print("HandlerToken::The database is DB2/390.");
						if (column_size > 255) {
							Debug.print("HandlerToken::The column is VARCHAR and its length is more than 255.");
							theSQL.append(" LIKE ");
							likeCompare = true;
						}
						else {
							theSQL.append(" = "); 
						}
					}
					else if (isOS390 && (column_type == HandlerToken.AS400_GRAPHIC_TYPE
							|| column_type == HandlerToken.AS400_VARGRAPHIC_TYPE)) {
						Debug.print("HandlerToken::The database is DB2/390.");
						if (column_size > 127) {
							Debug.print("HandlerToken::The column is VARGRAPHIC and its length is more than 127.");
							theSQL.append(" LIKE ");
							likeCompare = true;
						}
						else {
							theSQL.append(" = "); 
						}
					}
					else if (isOS390 && (column_type == Types.CLOB)) {
						Debug.print("HandlerToken::The database is DB2/390.");
						if (column_size > 127) {
							Debug.print("HandlerToken::The column is CLOB.");
							theSQL.append(" LIKE ");
							likeCompare = true;
						}
						else {
							theSQL.append(" = "); 
						}
					}
					else {
						theSQL.append(" = ");
					}
					theSQL.append("?");
					theBindValues.addElement(likeCompare ? escapeLikePattern(parmString) : parmString);
					if (likeCompare) {
						theSQL.append(" ESCAPE '\\'");
					}
				} // end if
				else {
					// Non-character columns always use "=". Dates and timestamps are bound in
					// their formatted form, and other types are bound as the raw string.
					theSQL.append(" = ");
					if (column_type == Types.DATE) {
						String dateFormattedValue =
							theIdResolve.formatDate(parmString);
						if (dateFormattedValue == null) {
							dateErrorFlag = true;
						} else {
							theSQL.append("?");
							theBindValues.addElement(dateFormattedValue);
						}
					} // end if
					else {
						if (column_type == Types.TIMESTAMP) {
							String timestampFormattedValue =
								theIdResolve.formatTimeStamp(parmString);
							if (timestampFormattedValue == null) {
								dateErrorFlag = true;
							} else {
								theSQL.append("?");
								theBindValues.addElement(timestampFormattedValue);
							}
						} // end if
						else { //for all other types
							theSQL.append("?");
							theBindValues.addElement(parmString);
						}
					}
				} //end if column type
			} //end if parm string
			else {
				theSQL.append(" IS NULL ");
			}
			firstParm = false;
			//Save on processing on the record if there is a date error
			if (dateErrorFlag == true) {
				new WarnMessage(
					this.getClass(),
					"executeFetch",
					"DateFormatError",
					"com.ibm.wca.IdResGen.Handler.HandlerProperties",
					new Object[] { theTableName, theParm.getColumnName(), parmString });
				return null;
			}
		}
		PreparedStatement theStatement = null;
		ResultSet theResults = null;
		//Perform the lookup
		try {
			theStatement = theConnection.prepareStatement(theSQL.toString());
			new InfoMessage(
				this.getClass(),
				"executeFetch",
				"Info",
				"com.ibm.wca.IdResGen.IdResGenProperties",
				new Object[] { theSQL.toString()});
			for (int bindIndex = 0; bindIndex < theBindValues.size(); bindIndex++) {
				theStatement.setString(bindIndex + 1, (String) theBindValues.elementAt(bindIndex));
			}
			theResults = theStatement.executeQuery();
			if (theResults.next()) {
				lookup = theResults.getString(1);
			}
			theResults.close();
			theResults = null;
			theStatement.close();
			theStatement = null;
		} catch (Exception error) {
			new WarnMessage(
				this.getClass(),
				"executeFetch",
				"Warning",
				"com.ibm.wca.IdResGen.IdResGenProperties",
				new Object[] { error.getMessage()});
		} finally {
			// close all open result sets for this connection
			try {
				if (theResults != null) {
					theResults.close();
					theResults = null;
				}
			} catch (Exception ignore) {
			}
			if (theStatement != null) {
				theStatement.close();
				theStatement = null;
			}
		}
		return lookup;
	}

	/**
	 * configureQuery
	 *
	 * @return	none
	 */
	public void configureQuery(String theTableName, String theColumnName) {
		// The query text is a space-separated list of column names, and each becomes "name = ?".
		// For example, "A B C" gives "WHERE A = ? AND B = ? AND C = ?" with parameters [A, B, C].
		// A trailing space adds nothing, because start then equals the length. The table and
		// column used are the arguments, not the fields.
		if (theQuery != null) {
			int start = 0;
			StringBuffer theSQL =
				new StringBuffer(
					"SELECT " + quoteKeyWord(theColumnName) +
					" FROM " + quoteKeyWord(theTableName) + 
                    " WHERE ");
			theQueryParms = new Vector();
			int index = theQuery.indexOf(' ');
			if (index != -1) { //get index of the first occurance of ' '
				while (index != -1) {
					theSQL.append(theQuery.substring(start, index) + " = ?");
					theQueryParms.addElement(theQuery.substring(start, index));
					start = index;
					start++;
					index = theQuery.indexOf(' ', start);
					if (index != -1) { //more to go so add an AND
						theSQL.append(" AND ");
					}
				}
				if (start != theQuery.length()) { //more to go
					theSQL.append(" AND ");
					theSQL.append(theQuery.substring(start) + " = ?");
					theQueryParms.addElement(theQuery.substring(start));
				}
			} else { //no index, use the entire string
				theSQL.append(theQuery.substring(start) + " = ?");
				theQueryParms.addElement(theQuery.substring(start));
			}
			theQuery = theSQL.toString();
		}
	}
    /**
     * @return the name delimiter
     */
    public static char getNameDelimiter() {
        return theNameDelim;
    }
    /**
     * @param res The bundle that may override the name and select delimiters.
     */
    public static void setupDelimiters(ResourceBundle res) throws Exception {
        try {
            String delim = res.getString("NAMEDELIMITER");
            if (delim != null) {
                theNameDelim = delim.charAt(0);
            }
        } catch (MissingResourceException e) {
            //Property is not set, use default value.
        } catch (Exception e) {
            throw e;
        }
        try {
            String delim = res.getString("SELECTDELIMITER");
            if (delim != null) {
                theSelectDelim = delim.charAt(0);
            }
        } catch (MissingResourceException e) {
            //Property is not set, use default value.
        } catch (Exception e) {
            throw e;
        }
    }
    /** Get Name Delimiter
     * @return
     */
    public static char getNameDelimeter() {
        return theNameDelim;
    }
 
    /** Get Select Delimiter
     * @return
     */
    public static char getSelectDelim() {
        return theSelectDelim;
    }

	/**
	 * Quote a Database table or column name if it is a keyword 
	 * and the Vendor is Cloudscape
	 * 
	 * @param String name The database element that you want quoted if it is a keyword
	 * @return String The result of quoting the name or the name itself
	 */
	public String quoteKeyWord(String name) {
		return quoteKeyWord(this.theIdResolve, name);
	}

	private static String escapeLikePattern(String s) {
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
	
	/**
	 * Static method that quotes a name if it is a keyword
	 * and the Vendor is Cloudscape
	 * 
	 * @param String name The database element that you want quoted if it is a keyword
	 * @return String The result of quoting the name or the name itself
	 */
	public static String quoteKeyWord(IdResolve theIdResolve, String name) {
		if (theIdResolve.isDBVendorCloudscape()) {
			// if a table name is qualifed with a schema name,
			// quote each part separately
			int dotOffset = name.indexOf(".");
			if ( dotOffset != -1)
			{
			    String schema = name.substring(0, dotOffset);
			    String obj = name.substring(dotOffset + 1);
			    // call ourselves recursively
			    return quoteKeyWord(theIdResolve, schema) + "." + quoteKeyWord(theIdResolve, obj);  
			}
			
			
		     // The keyword list is static, so it is loaded once and shared by every instance.
		     if (db2jKeyWords == null) {          
                try {                                                    
                     db2jKeyWords = ResourceBundle.getBundle("DB2JKeyWords").getString("keywords");                   
                } catch (Exception e) {                           
                     e.printStackTrace();               
                }
                // A failed load leaves an empty list, so the bundle is not looked up again and no
                // non-empty name is quoted.
                if (db2jKeyWords == null) {
                    // if the propeties did not get loaded set db2jKeyWords to an empty string
                    db2jKeyWords = "";
                }
		     }
			// A name is quoted only when it sits between two ';' characters, so it must equal a
			// whole keyword and not part of one. For example, with ";FROM;SELECT;" the name
			// "SELECT" gives "\"SELECT\"", while "ELECT" is not quoted.
			int offset = db2jKeyWords.indexOf(";" + name + ";");
		     if ( offset != -1 ) {
				return "\"" + name + "\"";				
		     }
		}
		return name;
	}
	
}
