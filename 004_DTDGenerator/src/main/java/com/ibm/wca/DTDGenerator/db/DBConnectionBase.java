package com.ibm.wca.DTDGenerator.db;

import com.ibm.commerce.base.helpers.BaseJDBCHelper;
import com.ibm.wca.DTDGenerator.ArgumentProcessor;
import com.ibm.wca.Logger.InfoMessage;
import com.ibm.wca.Logger.TraceMessage;
import com.ibm.wcm.common.Debug;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.sql.DataSource;

/**
 * Class to create a connection to the WebSphere database.
 *
 */

public abstract class DBConnectionBase {

 
  // the connection and sql statement
  private Connection con;
  /**
   * sql holds a statement while it runs and is cleared once it succeeds, so a non-null value means
   * the last statement failed. sqlLastUsed keeps the last one that succeeded, and getLastSQL
   * relies on this order.
   */
  private Statement stmt;
  private String    sql;
  private String    sqlLastUsed;
  private boolean	updateAttempted = false;
  
  private String databaseName;
 
  /** schema of the owner where the table exists. */
  protected String owner;
  /** the database URL string */
  protected String url;
  /**
   * Shared by all instances: the driver is registered, or the data source looked up, once per
   * loaded class.
   */
  private static boolean dbDriverLoaded = false;
  private static DataSource dataSource = null;
  

 /**
  * DBConnBase constructor.
  */
  protected DBConnectionBase(Connection con){
     this.con = con;
  }
  

  /**
   * Obtain an DBConnection object. Opens a connection to the database. 
   */
  public static DBConnection getInstance(DBInformation aDBInfo)
         throws SQLException, Exception {
    String userid;
    String password;
    String schemaOwner;  
    // The database name is appended to the base URL with no separator, so any separator must
    // already end the configured URL.
    String url = aDBInfo.getDBURL() + aDBInfo.getDBName();
    
    String dbVendor = aDBInfo.getDBVendorName();    
    userid = aDBInfo.getDBUserName();     
    password = aDBInfo.getDBPassword();
    schemaOwner = aDBInfo.getDBSchemaName();    

    // load the Driver
    if (!dbDriverLoaded){
	    try{
		  	if (ArgumentProcessor.theUseDataSourceFlag){
					dataSource = BaseJDBCHelper.getDataSource();
					Debug.print("Using WCS datasource");
					new TraceMessage(com.ibm.wca.DTDGenerator.db.DBConnectionBase.class, 
							   "validateAndStoreArguments","com.ibm.wca.DTDGenerator.DTDGenMgs", "UsingDataSource");
					new InfoMessage(com.ibm.wca.DTDGenerator.db.DBConnectionBase.class,
								"validateAndStoreArguments", "UsingDataSource", "com.ibm.wca.DTDGenerator.DTDGenMgs");
            }
            else{
            	Debug.print("Using the direct database connection");
            	//log the connection information
            	new TraceMessage(com.ibm.wca.DTDGenerator.db.DBConnectionBase.class, 
     				   "obtainConnection","com.ibm.wca.DTDGenerator.DTDGenMgs", "NewDatabaseConnection");
				new InfoMessage(com.ibm.wca.DTDGenerator.db.DBConnectionBase.class,
				 				"obtainConnection", "NewDatabaseConnection", "com.ibm.wca.DTDGenerator.DTDGenMgs");
				System.out.println();
				Class driverClass = Class.forName(aDBInfo.getDBDriverName());
				DriverManager.registerDriver((Driver)driverClass.newInstance());
            }
            dbDriverLoaded = true;
        } 
        catch (Exception e){
	        throw new Exception(getMsg("COULD_NOT_LOAD_DRIVER", e.getMessage()));
        } 
        catch (UnsatisfiedLinkError ule){
        	throw new Exception(getMsg("COULD_NOT_LOAD_DRIVER",ule.getMessage()));  	
        }
    } // if not loaded driver

	Connection con = null;
		
	if(ArgumentProcessor.theUseDataSourceFlag){
		Debug.print("getting the connection from the datasource");
		con = dataSource.getConnection();
		Debug.print("got the connection from the datasource");
    }
    
    else{
	    Debug.print("getting the direct database connection");
    	String driverName=aDBInfo.getDBDriverName();
	    Properties info=new Properties();
	
	    //pass in the user and password
	    info.put("user",userid);
	    info.put("password",password);
	    //if we are connecting to an Oracle database run in J2EE compliant mode.
	    if(driverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver"))
	            info.put("oracle.jdbc.J2EE13Compliant", "true");
	    //now lets connect
	    con = DriverManager.getConnection(url, info);
	}

	// return an ISeriesDB2Conn, DB2Conn or OracleConn as DBConnection
    DBConnection dbc = null;
    // The vendor is matched against values from the id bundle, ignoring case and surrounding
    // spaces. Any other vendor is rejected.
    dbVendor=dbVendor.trim();
    try {
    if (dbVendor.equalsIgnoreCase(getIdResourceValue(thedbVendorIBM_DB2_AS400).trim())) {
      ISeriesDB2Conn isdb2c=new ISeriesDB2Conn(con,url);
      isdb2c.setOwner(userid);   
      dbc = isdb2c;         
    }
    else if (dbVendor.equalsIgnoreCase(getIdResourceValue(thedbVendorIBM_DB2).trim())) {
      DB2Conn db2c=new DB2Conn(con,url);
      // The owner serves as the default schema. DB2 on a z/OS or OS/390 host uses the configured
      // schema when one is set; every other case uses the user id.
      String osname=System.getProperty("os.name");
      if("z/OS".equals(osname)||"OS/390".equals(osname))
              if(schemaOwner!=null&&schemaOwner.length()>0)
                      db2c.setOwner(schemaOwner);
              else
                      db2c.setOwner(userid);
      else
              db2c.setOwner(userid);
      dbc = db2c;        
    }
    else if (dbVendor.equalsIgnoreCase(getIdResourceValue(thedbVendorORACLE).trim())) {
      OracleConn oc=new OracleConn(con,url);
      oc.setOwner(userid); 
      dbc = oc;
    }
    else
            throw new Exception(getMsg("DBVENDOR_NOT_SUPPORTED",dbVendor));
    }
    catch (Exception e) {
      try {
        con.close();
      }
      catch (SQLException ce) {
      }
      throw e;
    }

    return dbc;
} 

  /**
   * Get the underlying connection.
   */
  public Connection getConnection() {
    return con;
  } 


  /**
   * Obtain the underlying statement.
   */
  protected Statement getStatement() throws SQLException {
    // One Statement is created lazily and shared by executeQuery, executeUpdate, getScalar and
    // getAmount. Running it again closes its previous result set, so a result must be fully read
    // before the next statement runs.
    if(stmt!=null) 
       return stmt;
    stmt = con.createStatement();
    return stmt;
  } 


  /**
   * obtain the owner of the connection.
   * @return the table owner
   */
  public String getOwner() {
    return this.owner;
  }


  /** 
   * set the owner of the connection.
   */
  void setOwner(String userid) {
     // A null user id leaves the owner unchanged.
     if(userid!=null) // only set to upper case if ! null
      this.owner = userid.toUpperCase();
  }


  /**
   * simple close method.
   */
  public void close() {

    // getStatement creates a statement if none exists, only for it to be closed here. Errors are
    // printed, not thrown.
    try {
      getStatement().close();
      getConnection().close();
    }
    catch (SQLException e) {
      System.err.println(getMsg("CLOSE_EXCEPTION", e.getMessage()));
    }
  }


  /**
   * commit
   */
  public void commit() throws SQLException {
    getConnection().commit();
  } 


  /**
   * rollback
   */
  public void rollback() throws SQLException {
    getConnection().rollback();
  } 


  /**
   * Execute the given query.
   */
  public ResultSet executeQuery(String s) throws SQLException {
    // sql is set before running so that a failure leaves the statement for getLastSQL.
    sql = s;
    ResultSet rs = getStatement().executeQuery(s);
    sqlLastUsed = sql;
    sql = null;
    return rs;
  } 


  /**
   * Execute the given update
   */
  public int executeUpdate(String s) throws SQLException {
	updateAttempted = true;
    sql = s;
    int num = getStatement().executeUpdate(s);
    sqlLastUsed = sql;
    sql = null;
    return num;
  } 


  /** obtain a scaler (a single value) from a sql statement. 
   * @return returns the first column of the first row
   */
  public String getScalar(String stmt) throws SQLException {
    sql = stmt; 
    ResultSet rs = executeQuery(stmt);
    if (!rs.next())
      return null;
    else{
      sqlLastUsed = stmt;
      sql = null;
      return rs.getString(1);
      }
  }

  /** obtain a scaler (a single value) from a sql statement and 
   * convert it to a double value. 
   * @return returns the first column of the first row as a double value
   */
  public double getAmount(String stmt) throws SQLException, Exception {
    sql = stmt; 
    ResultSet rs = executeQuery(stmt);
    if (!rs.next())
      throw new Exception(getMsg("NO_ROW_FOR_QUERY", stmt));

    else{
      sqlLastUsed = stmt;
      sql = null;
			// An SQL NULL in the first column comes back as 0.0, as JDBC getDouble returns.
			return rs.getDouble(1);
    }
  }

  /**
   * Obtain the last successful sql or attempted - if it failed.
   * @return a string containing the last valid sql statement
   */
  public String getLastSQL(){
    // After a failure the raw failed statement is returned; otherwise the last successful one is
    // returned inside a formatted message.
    if (sql!=null)
      return sql;

    return getMsg("LAST_SUCCESSFUL_SQL", sqlLastUsed);
  }

	/**
	 * Returns whether any update operation was attempted with this connection.
	 * @return boolean true if an update had been attempted otherwise false
	 */
	public boolean updateAttempted(){
		return updateAttempted;
	}


  /**
   * get the maximum number of rows to be return in a resultset.
   * @return the number of rows
   */
  public int getMaxRows() throws SQLException {
     return getStatement().getMaxRows(); 
  }


  /**
   * set the maximum number of rows to be return in a resultset.
   * @param maxRows int the maximum number of rows in a resultset.
   */
  public void setMaxRows(int maxRows) throws SQLException  {
      getStatement().setMaxRows(maxRows);
      return;
  }


  /**
   * obtain the primary key for a table.
   * @return the column name associated with the primary key.
   */
  public abstract String getPrimaryKey(DatabaseMetaData dmd, String schema,
                              String table) throws SQLException; 

  /** 
   * Determine a table's schema.
   * @return the schema associated with the table.
   */
  public String determineSchema(String tableName) throws SQLException, Exception {
    // Exactly one matching table is required. Several matches raise TABLE_NAME_NOT_UNIQUE with the
    // count, and none raises TABLE_NOT_FOUND.
    DatabaseMetaData dmd = con.getMetaData();

    // the table name is passed unchanged as the getTables name pattern
    ResultSet rs = dmd.getTables("", null, tableName, null);    

    String schema = null;
    int count = 0;
    while (rs.next()){
      ++count;
      schema = rs.getString("TABLE_SCHEM");
    } 
    rs.close();
    if (count>1) {
      Object args[]={new Integer(count),tableName};
      throw new Exception(getMsg("TABLE_NAME_NOT_UNIQUE",args));
    }
    if (count==0)
            throw new Exception(getMsg("TABLE_NOT_FOUND",tableName));
    return schema;
 }

  //**MESSAGE UTILITY FUNCTIONS**//
 
  
  private static PropertyResourceBundle configBundle;
  private static final String MSG_CONFIG_BUNDLE_NAME = "com.ibm.wca.DTDGenerator.db.DBConnMgs";
  
  /**
   * Obtain the configuration bundle.
   */
  private static PropertyResourceBundle getMsgBundle() throws MissingResourceException, Exception {

    // The bundle is loaded once and cached. getBundle throws MissingResourceException rather than
    // returning null.
    if(configBundle != null)
      return configBundle;

    //try to load config properties
    configBundle = (PropertyResourceBundle) ResourceBundle.
        getBundle(MSG_CONFIG_BUNDLE_NAME);
    if(configBundle == null)
      throw new Exception("Could not get bundle:"+
                          MSG_CONFIG_BUNDLE_NAME);
    return configBundle;
  }


  /**
   * get a message string (without parameter substitution)
   * @return the text associated with the given key parameter.
   */
  protected static String getMsg(String key) {

    return getMsg(key, (Object[]) null);
  }

  /**
   * get a message string and perform associated parameter substitution.
   */
  protected static String getMsg(String key, String arg) {

    Object args[] = {
        arg};
    return getMsg(key, args);
  }


  /**
   * get a message string and perform substitution of the give args into the
   * message.
   */
  protected static String getMsg(String key, Object[] args) {

    PropertyResourceBundle prb;
    try {

      prb = getMsgBundle();
      if(prb == null)
        throw new Exception("Requested resource not returned.");
    }
    catch (Exception e) {
      // A bundle that cannot be loaded yields this text instead of an exception. An unknown key
      // still throws MissingResourceException from getString.
      return "Unable to load resource bundle:" +
          e.getMessage();
    }
    String msg = prb.getString(key);

    // The text passes through MessageFormat only when arguments are given. There a single quote
    // starts a quoted section and '' stands for one quote; without arguments the text is returned
    // as stored.
    if(args != null) {
      msg = MessageFormat.format(msg, args);
    }
    return msg;
  }

//**IDS UTILITY FUNCTIONS**//
	private static final String ID_CONFIG_BUNDLE_NAME = "com.ibm.wca.DTDGenerator.db.DBConnIdProperty";

	// database vendor names
	private static final String thedbVendorIBM_DB2 = "dbVendorIBM_DB2";
	private static final String thedbVendorIBM_DB2_AS400 = "dbVendorIBM_DB2_iSeries";
	private static final String thedbVendorORACLE = "dbVendorORACLE";

	private static PropertyResourceBundle theIdBundle = null;

	private static void setIdResourceBundle(String aIdPropertyFileName) throws Exception {
	   theIdBundle = getResourceBundle(aIdPropertyFileName);
	}

    private static PropertyResourceBundle getResourceBundle(String aPropertyFileName) throws Exception {
       PropertyResourceBundle rb = null;
    
	   rb = (PropertyResourceBundle) ResourceBundle.getBundle(aPropertyFileName, Locale.getDefault());
	   return rb;
    }

	private static String getIdResourceValue(String aId) throws Exception {
	   String resourceValue = null;
		// The id bundle is loaded once with the default locale. getString throws if the id is
		// missing.
		if (theIdBundle == null){
	   		setIdResourceBundle(ID_CONFIG_BUNDLE_NAME);
		}
	   	resourceValue = theIdBundle.getString(aId);
		return resourceValue;
	}

}
