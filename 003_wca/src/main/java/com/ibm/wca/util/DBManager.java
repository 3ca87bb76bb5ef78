/*
 * Wraps one JDBC connection to a DB2 database. It connects, runs SQL, lists tables and schemas
 * from database metadata, and holds column and table descriptors that callers set and read.
 * connectDB must succeed before any other database call, since every query method works from
 * aConnection. Connection failures are thrown as WCAException. Query and update failures are
 * caught instead: they come back as null, a fallback value, or text in the message field.
 */
package com.ibm.wca.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DBManager
{

  public Connection aConnection;

  public Statement aStatement;

  private String Table_Name;

  public String Column_Name;

  public String Column_Type;

  private int Column_Length;

  public int Column_Decimal;

  public String Range_Table;

  //isDBConnect는 DB Driver를 읽고, DB를 연결했는지 연결 안했는지의 플래그
  public boolean isDBConnect = false;

  String platform = System.getProperty("os.name");

  /**
   * Error codes used by connectDB when the driver class can't be found, instantiated or accessed.
   * SQL failures carry the driver's own code instead.
   */
  private int noClasspathCode = -5000;

  private int instateErrorCode = -5001;

  private int accessErrorCode = -5002;

  /**
   * Holds the text of the most recent caught failure. Successful calls don't clear it, so it may
   * describe an older error.
   */
  String message = "";

  public String getMessage()
  {
    return message;
  }

  /*close a DB connection*/

  public void closeConnection()
  {

    try
    {
      aConnection.close();
      isDBConnect = false;
    }

    catch (Exception ex)
    {

    }

  }

  /**
   * Loading the driver class registers it with DriverManager before the URL "jdbc:db2:" plus the
   * database name is opened. The shared aStatement is created here too. Every failure path throws
   * the runtime WCAException, so a normal return is always true.
   */
  public boolean connectDB(String dbname, String aUser, String aPass)
  {

    try
    {
      Class.forName("COM.ibm.db2.jdbc.app.DB2Driver").newInstance();

      aConnection = DriverManager.getConnection("jdbc:db2:" + dbname, aUser,
          aPass);
      aStatement = aConnection.createStatement();

      isDBConnect = true;

    }
    catch (SQLException ex)
    {
      System.out.println("in SQLExce:errprcode=" + ex.getErrorCode());
      System.out.println("in SQLExce" + ex.getMessage());
      isDBConnect = false;
      message = ex.getMessage();
      throw new WCAException(ex.getErrorCode(), ex.getMessage());
    }
    catch (ClassNotFoundException ex)
    {

      isDBConnect = false;
      throw new WCAException(noClasspathCode);
    }
    catch (InstantiationException ex)
    {
      isDBConnect = false;
      throw new WCAException(instateErrorCode);
    }
    catch (IllegalAccessException ex)
    {
      isDBConnect = false;
      throw new WCAException(accessErrorCode);
    }
    return isDBConnect;
  }

  /**
   * Opens a fresh statement for each call, so it doesn't depend on aStatement. Failures are not
   * thrown; callers learn of them only through getMessage.
   */
  public void dBUpdate(String sql)
  {
    Statement stmt = null;

    try
    {
      stmt = aConnection.createStatement();
      if (stmt != null)
      {
        stmt.executeUpdate(sql);
        stmt.close();
      }
    }
    catch (Exception e)
    {
      String Caught = "Exception: " + e.getClass().getName() + " "
          + e.getMessage();
      message = Caught + "\n       in: " + this.getClass().getName()
          + "::dBUpdate()";
    }
    finally
    {
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException e)
      {
      }
    }

  }

  private void execDBScript(String f)
  {
    Process proc = null;
    Runtime rt = Runtime.getRuntime();
    try
    {
      if (System.getProperty("os.name").equalsIgnoreCase("Windows NT"))
      {
        // Only runs on a host whose os.name is exactly "Windows NT", ignoring case; elsewhere
        // nothing is started and no message is set.
        rt.exec("db2cmd -c -w " + f);
      }
    }
    catch (Exception e)
    {
      String Caught = "Exception: " + e.getClass().getName() + " "
          + e.getMessage();
      message = Caught + "\n       in: " + this.getClass().getName()
          + "::execDBScript()";
    }
  }

  public Connection getAConnection()
  {
    return aConnection;
  }

  public Statement getAStatement()
  {
    return aStatement;
  }

  public int getColumn_Decimal()
  {
    return Column_Decimal;
  }

  public int getColumn_Length()
  {
    return Column_Length;
  }

  public String getColumn_Name()
  {
    return Column_Name;
  }

  public String getColumn_Type()
  {
    return Column_Type;
  }

  /**
   * Matches tables whose creator or definer is the upper-cased user name. The open ResultSet goes
   * back to the caller, who must read and close it. It is null on any failure, including a null
   * user.
   */
  public ResultSet getDB2Tables(String user)
  {
    ResultSet tablename = null; //query 결과 자료형

    String tablelist = null;

    Vector tablenames = new Vector();

    String stm_query = "select name from sysibm.systables where creator = ?"
        + " or definer = ?";

    try
    {

      DatabaseMetaData dbmd = aConnection.getMetaData(); //dbmd에 meta data 반환(DB 정보를 반환하는 객체)
      PreparedStatement stmt = aConnection.prepareStatement(stm_query); // 쿼리문 실행 객체
      stmt.setString(1, user.toUpperCase());
      stmt.setString(2, user.toUpperCase());
      tablename = stmt.executeQuery(); // 쿼리 결과 반환

    }
    catch (Exception ex)
    {
      tablename = null;
    }
    return tablename;

  }

  /**
   * Reads every table the metadata reports. Column 3 is TABLE_NAME and column 4 is TABLE_TYPE, and
   * only rows whose type equals "table", ignoring case, are kept. It returns an empty Vector when
   * there are none and null if any step fails.
   */
  public Vector getDBTables()
  {

    ResultSet tablename; //query 결과 자료형

    String tableType;

    String tableName;

    Vector tablenames = new Vector(); //벡터 객체 저장

    try
    {

      DatabaseMetaData dbmd = aConnection.getMetaData(); //dbmd에 meta data 반환(DB 정보를 반환하는 객체)

      tablename = dbmd.getTables(null, null, null, null); // 쿼리 결과 반환

      while (tablename.next())
      {

        tableType = tablename.getString(4);

        tableName = tablename.getString(3);

        if (tableType.equalsIgnoreCase("table"))
        {

          tablenames.addElement(tableName);

        }

      } //endWhile
      if (tablename != null)
        tablename.close();
    }
    catch (Exception ex)
    {
      tablenames = null;
    }
    return tablenames;
  }

  public String getRange_Table()
  {
    return Range_Table;
  }

  /**
   * Falls back to "DB2/NT" when the metadata can't be read, for example before connectDB.
   */
  public String getProdName()
  {
    String prodname = "";
    try
    {

      DatabaseMetaData dbmd = aConnection.getMetaData(); //dbmd에 meta data 반환(DB 정보를 반환하는 객체)
      prodname = dbmd.getDatabaseProductName();

    }
    catch (Exception ex)
    {
      prodname = "DB2/NT";

    }
    return prodname;
  }

  /**
   * Uses t1 as the schema pattern and t2 as the table-name pattern, and joins column 2
   * (TABLE_SCHEM) of every row with commas. Rows in schemas A, B and A give "A,B,A", so repeats
   * are kept. When there are no rows, reading column 2 after the first next() throws and the
   * result is "no_schema".
   */
  public String getSchemaList(String t1, String t2)
  {

    ResultSet tablename = null; //query 결과 자료형

    String dbSubName = null;

    String schemaList = ""; //스키마명 저장

    try
    {

      DatabaseMetaData dbmd = aConnection.getMetaData(); //dbmd에 meta data 반환(DB 정보를 반환하는 객체)

      tablename = dbmd.getTables(null, t1, t2, null); // 쿼리 결과 반환
      tablename.next();
      schemaList = tablename.getString(2);
      while (tablename.next())
        schemaList = schemaList + "," + tablename.getString(2);

      if (tablename != null)
        tablename.close();
    }
    catch (Exception ex)
    {
      schemaList = "no_schema";
    }
    finally
    {
      try
      {
        if (tablename != null)
          tablename.close();
      }
      catch (SQLException e)
      {
      }
    }
    return schemaList;

  }

  public String getTable_Name()
  {
    return Table_Name;
  }

  public void setAConnection(Connection aCon)
  {

    aConnection = aCon;
  }

  public void setAStatement(Statement aStmt)
  {
    aStatement = aStmt;
  }

  public void setColumn_Decimal(int colDec)
  {
    Column_Decimal = colDec;
  }

  public void setColumn_Length(int colLen)
  {
    Column_Length = colLen;
  }

  public void setColumn_Name(String colName)
  {
    Column_Name = colName;
  }

  public void setColumn_Type(String colType)
  {
    Column_Type = colType;
  }

  public void setRange_Table(String range)
  {
    Range_Table = range;
  }

  public void setTable_Name(String tabName)
  {
    Table_Name = tabName;
  }

  /**
   * Unlike dBUpdate it uses execute, so any statement kind is accepted. Errors are likewise
   * recorded in message rather than thrown.
   */
  public void updateSQL(String str)
  {
    Statement stmt = null;

    try
    {

      stmt = aConnection.createStatement();
      stmt.execute(str);

      stmt.close();
    }

    catch (Exception e)
    {
      String Caught = "Exception: " + e.getClass().getName() + " "
          + e.getMessage();
      message = Caught + "\n       in: " + this.getClass().getName()
          + "::updateSQL()";
    }
    finally
    {
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException e)
      {
      }
    }
  }

}
