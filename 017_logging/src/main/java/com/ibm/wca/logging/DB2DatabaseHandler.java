/*
 * Supplies the DB2-specific values that DatabaseHandler relies on. A static block loads the DB2
 * JDBC driver class when this class is initialized. The getters return the DB2 error codes that
 * the base class compares against SQLException codes, and the SQL expression that fills each
 * inserted row's KEY column.
 */
package com.ibm.wca.logging;

import com.ibm.logging.NestedException;

public class DB2DatabaseHandler extends DatabaseHandler {

	static {
		try {

			// A load failure is only printed, so construction still succeeds and the problem
			// appears later when a connection is requested.
			Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");

		} catch (Exception e) {

			String errMsg = "Unable to load database driver.";
			System.err.println(errMsg);

		}

	}
	
	
	public DB2DatabaseHandler(String url, String table, String userid, String password) throws NestedException {
		super(url, table, userid, password);	
	}
	
	private static int TABLE_DOES_NOT_EXIST = -204;
	private static int DATABASE_DOES_NOT_EXIST = -1013;
	private static int INSUFFICIENT_PERMISSIONS_ON_TABLE = -551;
	
	public String getUniqueKeySQLString()
	{
		return " GENERATE_UNIQUE() ";
	}
	
	public int getTableDoesNotExistCode()
	{
		return TABLE_DOES_NOT_EXIST;
	}
	
	public int getDatabaseDoesNotExistCode()
	{
		return DATABASE_DOES_NOT_EXIST;
	}
	
	
	public int getInsufficientPermissionsError()
	{
		return INSUFFICIENT_PERMISSIONS_ON_TABLE;
	}

}
