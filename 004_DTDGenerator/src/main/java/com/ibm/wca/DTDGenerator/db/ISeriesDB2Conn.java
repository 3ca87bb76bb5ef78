package com.ibm.wca.DTDGenerator.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Complete this class for OS400/ISeries.
 * 
 *
 */
public class ISeriesDB2Conn extends DBConnectionBase implements DBConnection {
	public ISeriesDB2Conn(Connection con) {
		super(con);
	}

	public ISeriesDB2Conn(Connection con, String url) {
		super(con);
		// getDBName returns null when no URL was given.
		this.url = url;  // need this for getDBName
	}	

	//---------------------------------------------------------------------------------------------------------------------
	// This routine gets the name of the primary key constraint for a table
	//---------------------------------------------------------------------------------------------------------------------
	public String getPrimaryKey(DatabaseMetaData dmd, String schema, String table) throws SQLException 
	{

		if (schema == null || schema.equals("")) //$NON-NLS-1$
			schema = owner;

		// db2 doesn't support this through the Connection metadata so using
		// dynamic sql
		String sql =
			"SELECT CONSTRAINT_NAME FROM "  //$NON-NLS-1$
				+ quoteIdentifier(schema)
				+ ".SYSCST " //$NON-NLS-1$
				+ " WHERE TABLE_NAME='"  //$NON-NLS-1$
				+ quoteLiteral(table)
				+ "'" //$NON-NLS-1$
				+ " AND TABLE_SCHEMA= '"  //$NON-NLS-1$
				+ quoteLiteral(schema)
				+ "'" //$NON-NLS-1$
				+ " AND CONSTRAINT_TYPE='PRIMARY KEY' " //$NON-NLS-1$
			;
		String columns = getScalar(sql);

		if (columns != null) {
			// Only the first character of the scalar result is dropped before returning.
			return columns.substring(1);
		} else
			return null;
	}
	
	
	public String[] getUniqueColumnLists(DatabaseMetaData dmd, String schema, String table) throws SQLException, Exception {

		//---------------------------------------------------------------------------------------------------------------------
		// This routine returns one "INDEX_NAME=COL1,COL2,..." entry per unique index of the table
		//---------------------------------------------------------------------------------------------------------------------

		int i = -1;
		int indexcount = 0;
		int columncount = 0;
		String INDEX_NAME = new String();
		String constraint_name = new String(); //$NON-NLS-1$
		String colname = new String(); //$NON-NLS-1$
		String dbSchema = schema; //$NON-NLS-1$
		String temp_constraint = new String("*NULL"); //$NON-NLS-1$
		ResultSet indexRs = null;
		if (schema == null || schema.equals("")) { //$NON-NLS-1$
			dbSchema = owner;
			schema = null;
		}

		try {
			indexRs = dmd.getIndexInfo(null, dbSchema.toUpperCase(), table, true, true);
		} catch (SQLException e) {
			String message = new String();
			message += e.getMessage();
			message += " ";  //$NON-NLS-1$
			message += "[";  //$NON-NLS-1$
			message += table;
			message += "]";  //$NON-NLS-1$
			System.out.println(message);
		}

		if (indexRs != null) {
			// Rows of one index must come back adjacent, since a new index is counted only when
			// the name differs from the previous row's.
			try {
			while (indexRs.next()) {
				constraint_name = indexRs.getString("INDEX_NAME"); //$NON-NLS-1$

				if (!constraint_name.equals(temp_constraint)) {
					indexcount++; // increment counter 
					temp_constraint = constraint_name;
				}

			}
			} finally {
			indexRs.close();
			}
		}

		if (indexcount > 0) { // unique or primary keys found


			try {
				indexRs = dmd.getIndexInfo(null, dbSchema.toUpperCase(), table, true, true);
			} catch (SQLException e) {
				String message = new String();
				message += e.getMessage();
				message += " ";  //$NON-NLS-1$
				message += "["; //$NON-NLS-1$
				message += table;
				message += "]";  //$NON-NLS-1$
				System.out.println(message);
			}
			// Sized from the first pass, so the second query must return the same set of indexes
			// or the index i runs past the array.
			String[] list = new String[indexcount];
			temp_constraint = new String("*NULL"); //$NON-NLS-1$

			if (indexRs != null) {

				try {
				while (indexRs.next()) {

					constraint_name = indexRs.getString("INDEX_NAME"); //$NON-NLS-1$
					colname = indexRs.getString("COLUMN_NAME"); //$NON-NLS-1$

					if (!constraint_name.equals(temp_constraint)) {
						i++;
						list[i] = constraint_name + "=" + colname + ","; //$NON-NLS-1$ //$NON-NLS-2$
						temp_constraint = constraint_name;
					} else {
						list[i] += (colname + ","); //$NON-NLS-1$
					}

				} // end while
				} finally {
				indexRs.close();
				}
				for (int j = 0; j < indexcount; j++) {
					// Drops the trailing comma, e.g. "IX1=A,B," becomes "IX1=A,B".
					list[j] = list[j].substring(0, list[j].length() - 1);
				}
				return list;

			}
		} //end if
		return null;
	}

	//---------------------------------------------------------------------------------------------------------------------
	// This routine gets the default value of a column
	//---------------------------------------------------------------------------------------------------------------------
	public String getDefaultValueOfColumn(String schema, String table, String columnName) throws SQLException {

		if (schema == null || schema.equals(""))
			schema = owner;

		// db2 doesn't support this through the Connection metadata so using
		// dynamic sql

		String sql =
			"SELECT COLUMN_DEFAULT "//$NON-NLS-1$
			+" FROM  "//$NON-NLS-1$
			 + quoteIdentifier(schema)
			 + ".SYSCOLUMNS "
			+ " WHERE TABLE_NAME='" //$NON-NLS-1$
			+ quoteLiteral(table)
			+ "'" //$NON-NLS-1$
			 + " AND TABLE_SCHEMA = '" //$NON-NLS-1$
			 + quoteLiteral(schema)
			 + "'" //$NON-NLS-1$
			 +" AND COLUMN_NAME = '"//$NON-NLS-1$
			 + quoteLiteral(columnName)
			 +"'"//$NON-NLS-1$
			;

		String defaultValue = getScalar(sql);

		// Strips one pair of enclosing single quotes, e.g. "'abc'" becomes "abc"; other values are
		// returned unchanged.
		if (defaultValue != null
			&& defaultValue.charAt(0) == '\''
			&& defaultValue.charAt(defaultValue.length() - 1) == '\'') {
			defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
			// remove single quotes surrounding 
		}

		return defaultValue;
	}

	/**
	 * Check to see if key is 'x'.  If not prepend with "x'" and end with "'"
	 * @param key
	 * @return String
	 */
	public static String prepareKey(String key) {
	
		// A key already starting with 'x' is returned as is; otherwise "0A1B" becomes "x'0A1B'".
		// An empty key makes charAt(0) throw.
		if (key.charAt(0) == 'x') { //$NON-NLS-1$
			return key;
		}
	 	else {
			return "x'" + key + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public String getDBName() {
		/**
		* Extract DB2 from the url.  
		* The following URL formats are supported.
		* 1.  jdbc:db2://<server>:<port>/<db> (default port 50000)
		* 2.  "jdbc:db2:<db>
		*/

		String dbname = new String();
		final String DB2ISERIES_PREFIX = "://"; //$NON-NLS-1$
		final String DB2_PREFIX = "DB2:"; //$NON-NLS-1$
		int pos;
		int offset = 0;
	
		if (url == null)
			return null;
	
		// "://" is tried first, so a URL holding both prefixes splits after "://"; the upper-cased
		// copy makes the match case-insensitive.
		pos = url.toUpperCase().indexOf(DB2ISERIES_PREFIX);
		if (pos != -1)  //iSeries Native Driver: jdbc:as400://<Server>;[;user=<userID>;password=<password>]
			offset = DB2ISERIES_PREFIX.length();
		else {  //iSeries OSS Toolbox driver jdbc:db2:<Database>
			pos = url.toUpperCase().indexOf(DB2_PREFIX);
			if (pos == -1)    //Unrecognized pattern - return null   
				return null;
			offset = DB2_PREFIX.length();
		}	
    
		pos += offset;
    
		dbname = url.substring(pos);
	
		return dbname; // return the part of the url after the matched prefix
	
	}

	/* (non-Javadoc)
	 * @see com.ibm.wca.DTDGenerator.db.DBConnection#getTableNotFoundErrorCode()
	 */
	public int getTableNotFoundErrorCode() {
		return -204;
	}

	private static String quoteLiteral(String value) {
		// Doubles single quotes so O'Brien becomes O''Brien inside a quoted literal.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String quoteIdentifier(String name) {
		// Upper-cased with Locale.ROOT and embedded double quotes doubled, so my"s becomes
		// "MY""S"; a null name becomes "NULL".
		String upper = String.valueOf(name).toUpperCase(Locale.ROOT);
		return "\"" + upper.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
	
	public String determineSchema(String tableName) throws SQLException, Exception {
		//This implementation just returns the UserName
		return getConnection().getMetaData().getUserName();
	}
	
	
} // end of class
