package com.ibm.wca.DTDGenerator;

import com.ibm.wca.DTDGenerator.db.DBConnection;
import com.ibm.wca.Logger.InfoMessage;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** 
*
* Called to determine if a tablename.ColumnName is
* an indicator that the column is uniquely identified
* by an ID value.  It relies on the data in
* the KEYS and LONGKEYS tables.
*
*/

public class KeysTableMgr {

	private DBConnection conn;
	private String[] keyList;
	private int keyCount = 0;

	public KeysTableMgr(DBConnection dbc, String schema) {
		conn = dbc;
		// Starts with 500 slots; getKeys doubles them when the KEYS and LONGKEYS rows need more.
		keyList = new String[500];
		//run two queries to gather data from the KEYS table.
		String sql;
		//check the keys table
		sql = "SELECT * FROM " + schema + ".KEYS";
		getKeys(sql);
		//check the long keys table
		sql = "SELECT LKEYTABLE, LKEYCOLUMN FROM " + schema + ".LONGKEYS";
		// The second query appends to the same list, so keyCount continues from the first table's
		// rows.
		getKeys(sql);

	}
/**
 * Populates an array of table.column values
 * for easier lookup later.
 *
 * @param sqlQuery The query to fetch table.column values.
 */

	private void getKeys(String sqlQuery) {
		String table, column;
		// Values carry over between rows; a row with no matching column name reuses the previous
		// row's value.
		table = "";
		column = "";
		ResultSet rs = null;
		try {
			rs = conn.executeQuery(sqlQuery);
			ResultSetMetaData rmd = rs.getMetaData();	
			while (rs.next()) {
				for (int col = 1; col <= rmd.getColumnCount(); col++) {
					// Matches the column names of either table layout, so one loop serves both the
					// KEYS and the LONGKEYS query.
					if (rmd.getColumnName(col).equals("TABLENAME")
						|| rmd.getColumnName(col).equals("KEYTABLE")
						|| rmd.getColumnName(col).equals("LKEYTABLE")) {
						table = rs.getString(col);
					}
					if (rmd.getColumnName(col).equals("COLUMNNAME")
						|| rmd.getColumnName(col).equals("KEYCOLUMN")
						|| rmd.getColumnName(col).equals("LKEYCOLUMN")) {
						column = rs.getString(col);

					}
				}
				// Padded names are trimmed, e.g. "ORDERS  " and "ID " become "ORDERS.ID".
				if (keyCount == keyList.length)
					keyList = java.util.Arrays.copyOf(keyList, 2 * keyCount);
				keyList[keyCount++] = table.trim() + '.' + column.trim();
			}
			rs.close();
		}
		catch (SQLException e) {
			// The object was not found, for some reason, in the database
			if (e.getErrorCode() == conn.getTableNotFoundErrorCode())
			{
				// Ignore this exception in this context
			}
			else
			{
				new InfoMessage(this.getClass(), "KeysTableMgr", "NO_KEY_DATA_RETRIEVED",
					 GenerateDTD.MSG_CONFIG_BUNDLE_NAME, new Object[] { e.getMessage() });
			}
		}
		finally {
			if (rs != null) {
				try { rs.close(); } catch (SQLException ignored) { }
			}
		}
	}
/**
 * Verifies whether column is found in the 
 * array of keylist.
 *
 * @param table - Name of the table being verified.
 * @param column - Column of the table being verified.
 */

	public boolean columnInKeysTable(String table, String column) {
		String qualifiedCol = table + '.' + column;
		
		for (int i = 0; i < keyCount; i++) {
			// Case-insensitive match; the arguments themselves are not trimmed.
			if (keyList[i].equalsIgnoreCase(qualifiedCol))
				return true;
		} 
		return false;
	}
/**
 * Verifies whether table is found in the 
 * array of keylist.
 *
 * @param table - Name of the table being verified.
 */

	public boolean tableInKeysTable(String table) {
		for (int i = 0; i < keyCount; i++) {
			// Only the stored entry is uppercased, so the table argument must already be uppercase
			// to match.
			if (keyList[i].toUpperCase().startsWith(table + '.')) {
				return true;
			}
		}
		return false;
	}
}
