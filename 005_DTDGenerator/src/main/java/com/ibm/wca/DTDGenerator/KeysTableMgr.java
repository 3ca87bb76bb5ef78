/*
 * At construction, loads table and column pairs from the schema's KEYS and LONGKEYS tables into a
 * list of "TABLE.COLUMN" strings. It then answers whether a column or a whole table appears, by
 * scanning that list.
 */
package com.ibm.wca.DTDGenerator;

import com.ibm.wca.DTDGenerator.db.DBConnection;
import com.ibm.wca.Logger.InfoMessage;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class KeysTableMgr
{
  private DBConnection conn;
  private String[] keyList;
  /**
   * Only the first keyCount slots of keyList hold entries.
   */
  private int keyCount = 0;

  public KeysTableMgr(DBConnection dbConn, String schemaName)
  {
    conn = dbConn;
    keyList = new String[500];
    
    getKeys("SELECT * FROM " + schemaName + ".KEYS");
    getKeys("SELECT LKEYTABLE, LKEYCOLUMN FROM " + schemaName + ".LONGKEYS");
  }
  
  /**
   * Takes the table and column from whichever recognised column names the query returns, so one
   * loop reads both the KEYS and LONGKEYS layouts. It stores the trimmed pair joined by a dot.
   */
  private void getKeys(String query)
  {
  	String tableName = "";
  	String columnName = "";
    ResultSetMetaData rsmd;
    try
    {
      ResultSet rs = conn.executeQuery(query);
      try
      {
      rsmd = rs.getMetaData();
      while (rs.next())
      {
        for (int ii = 1; ii <= rsmd.getColumnCount(); ii++)
        {
          if (rsmd.getColumnName(ii).equals("TABLENAME") ||
          		rsmd.getColumnName(ii).equals("KEYTABLE") ||
          		rsmd.getColumnName(ii).equals("LKEYTABLE"))
          {
            tableName = rs.getString(ii);
          }
          if (rsmd.getColumnName(ii).equals("COLUMNNAME") ||
          		rsmd.getColumnName(ii).equals("KEYCOLUMN") ||
          		rsmd.getColumnName(ii).equals("LKEYCOLUMN"))
          {
            columnName = rs.getString(ii);
          }
        }
        // Grow the list when it is full
        if (keyCount == keyList.length)
        {
          String[] grown = new String[keyList.length * 2];
          System.arraycopy(keyList, 0, grown, 0, keyCount);
          keyList = grown;
        }
        keyList[keyCount++] = tableName.trim() + "." + columnName.trim();
      }
      }
      finally
      {
        rs.close();
      }
    }
    catch (SQLException sex)
    {
    	// A missing KEYS or LONGKEYS table is skipped silently. Any other SQL error is logged as
    	// info, and the keys read before it are kept.
    	if (sex.getErrorCode() != conn.getTableNotFoundErrorCode())
      new InfoMessage(
        getClass(),
        "KeysTableMgr",
        "NO_KEY_DATA_RETRIEVED",
        "com.ibm.wca.DTDGenerator.DTDGenMgs",
        new Object[] { sex.getMessage()});
    }

  }


  /**
   * Case-insensitive exact match: ('Orders','id') matches a stored 'ORDERS.ID'.
   */
  public boolean columnInKeysTable(String tableName, String columnName)
  {
    boolean rc = false;
    String tableColumn = tableName + "." + columnName;
    for (int ii=0;ii<keyCount;ii++)
    {
    	if (keyList[ii].equalsIgnoreCase(tableColumn))
    	{
    		return true;
    	}
    }
    return rc;
  }

  /**
   * Only stored entries are uppercased, so tableName must be upper case to match: 'ORDERS' matches
   * 'Orders.ID', but 'orders' does not.
   */
  public boolean tableInKeysTable(String tableName)
  {
    for (int ii=0;ii<keyCount;ii++)
    {
    	if (keyList[ii].toUpperCase().startsWith(tableName + "."))
    	{
    		return true;
    	}
    }
    return false;
  }

}
