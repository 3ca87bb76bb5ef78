package com.ibm.wca.DTDGenerator.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Complete this class for Oracle.
 * 
 *
 */
public class OracleConn extends DBConnectionBase implements DBConnection {

	public OracleConn(Connection con) {
		super(con);
	}
	public OracleConn(Connection con, String url) {
		super(con);
		// Kept for getDBName, which does not read it.
		this.url = url;  // need this for getDBName
	}	
	public String[] getUniqueColumnLists(DatabaseMetaData dmd, String schema, String table)
		throws SQLException, Exception {

		Vector<String> uniqueKeys = new Vector<String>();

		String dbSchema = schema;
			if (schema == null || schema.equals("")){ //$NON-NLS-1$
				dbSchema = owner;
				schema = null; 
			}
		
		return null;
	}
	
	
	public String getDefaultValueOfColumn(String schema, String table, String columnName)
		throws SQLException {

		if (schema == null || schema.equals("")) //$NON-NLS-1$
			schema = owner;
		return "default";
	}

	public String getDBName() {
		return "testDB";

	}
	public int getTableNotFoundErrorCode() {
		return 942;
	}

	public String getPrimaryKey(DatabaseMetaData dmd, String schema, String table)
		throws SQLException {

		// Make sure schema isn't blank.  Assume current user otherwise
		if (schema == null || schema.equals("")) {  //$NON-NLS-1$
			schema = owner;
		}

		// If there is no alias for the schema name and the schema is not specified
		// in the system catalog table, then the primary key column will not be
		// found.  We therefore start by searching using the scheme specified.
		// If that fails, we then search assuming the schema name is in the system catalogs.
		// This would be the case if an alias name was used for the table.
		
		String sql =
			" SELECT column_name "//$NON-NLS-1$
			 +" FROM "//$NON-NLS-1$
			 + "user_constraints C1, USER_CONS_COLUMNS C2 "//$NON-NLS-1$
			 + " WHERE C1.table_name ='"//$NON-NLS-1$
			 + quoteLiteral(table)
			+ "'" //$NON-NLS-1$
			+" AND C1.owner = '" + quoteLiteral(schema) + "'" //$NON-NLS-1$ //$NON-NLS-2$
			+" AND constraint_type='P' "//$NON-NLS-1$
			+" AND C1.CONSTRAINT_NAME = C2.CONSTRAINT_NAME "//$NON-NLS-1$
			;

		String columns = getScalar(sql);
		// A hit on the owner-qualified query wins; the second query drops the owner filter.
		if(columns != null) return columns;

		// No luck using the schema provided.  Try assuming that it isn't in the system catalog tables, 
		// i,e, an alias name is being used for the schema name
		
		sql =
			" SELECT column_name "//$NON-NLS-1$
			+" FROM "//$NON-NLS-1$
			 + "user_constraints C1, USER_CONS_COLUMNS C2 "//$NON-NLS-1$
			 + " WHERE C1.table_name ='"//$NON-NLS-1$
			 + quoteLiteral(table)
			+ "'" //$NON-NLS-1$
			+" AND constraint_type='P' "//$NON-NLS-1$
			+" AND C1.CONSTRAINT_NAME = C2.CONSTRAINT_NAME "; //$NON-NLS-1$
		 
		ResultSet rs = getStatement().executeQuery(sql);
		int resultCount = 0;

		try {
		while (rs.next()) {
			resultCount++;
			// Keeps only the last row's column name; the count decides whether it is returned.
			columns = rs.getString(1);
		}
		} finally {
		rs.close();
		}

		// Accepted only for exactly one row; zero rows or several rows, as with a multi-column
		// key, give null.
		if(resultCount==1){
			return columns;
		}
		else{
			return null;
		}
	}

	private static String quoteLiteral(String value) {
		// Doubles single quotes so O'Brien becomes O''Brien inside the quoted literal.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
