package com.ibm.wca.MassExtract.extract;

import com.ibm.commerce.base.helpers.BaseJDBCHelper;
import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.Logger.InfoMessage;
import com.ibm.wca.Logger.TraceMessage;
import com.ibm.wca.MassExtract.Extractor;
import com.ibm.wcm.common.Debug;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

//--------------------------------------------------------------------
// This class manages the database connection and 
// is also used to share connection specific information. 
//
//--------------------------------------------------------------------
public class ConnectionService {

	private String      theDBVendorName        = null;
	private String      theDBDriverName        = null; // optional
	private String      theDBURL               = null; // optional
	private String      theDatabase            = null;
	private String      theUser                = null;
	private String      thePassword            = null;
	private String      theAS400Instance       = null;
	private String      theCustomizerFile      = null;
	private Connection  theConnection          = null;
    private DatabaseMetaData theDBMetaData     = null;
	private String      theUserSpecifiedSchema = null;
	/**
	 * An empty schema string is kept apart from null. Null means the schema is looked up per
	 * table, while empty means the user asked for an empty schema.
	 */
	private boolean     theEmptySchemaSpecified = false;
	
	private static final String AS400   = Resource.getEnglishString("AS400");
	private static final String QUOTE   = Resource.getEnglishString("QUOTE");
	/**
	 * This static holds the vendor of the most recently constructed instance.
	 */
	public static String theDBVendor = "";


	/**
	 * Construct a <code>ConnectionSerice</code> and connect to the
	 * database.
	 *
	 */
	public ConnectionService(String aDatabase, String aUser, String aPassword, String aAS400Instance, 
		String aDBVendorName, String aDBDriverName, String aDBURL, String aUserSpecifiedSchema) throws ExtractException {
			theDatabase       = aDatabase;
			theUser           = aUser;
			thePassword       = aPassword;
			theAS400Instance  = aAS400Instance;                   
			theDBVendorName   = aDBVendorName;
			theDBVendor       = theDBVendorName;
			theDBDriverName   = aDBDriverName;
			theDBURL          = aDBURL; 
			theUserSpecifiedSchema = aUserSpecifiedSchema;
				
			if(theUserSpecifiedSchema!=null && theUserSpecifiedSchema.length()==0) {
				theEmptySchemaSpecified = true;
			}

			// The connection is opened eagerly, so construction fails with ExtractException when
			// no connection can be made.
			obtainConnection();
	}


	public boolean isEmptySchemaSpecified() {
		return theEmptySchemaSpecified;
	}
	
	/**
	 * Return the <code>DatabaseMetaData</code> of the current
	 * database <code>Connection</code>.
	 *
	 */
	public DatabaseMetaData getDBMetaData() {
		return theDBMetaData;
	}


	/**
	 * Return the vendor type of the data base.
	 * @return an instance of the name of the current DBVendor type. 
	 *		    e.g. ORACLE, SYBASE, etc...
	 */
	public String getDBVendor() {		
		return theDBVendorName;
	}
	
	/**
	 * Return a boolean value determining if the specified DBVendor
	 * was ORACLE(TM).
	 * 
	 * @return boolean value indicating if the database used was ORACLE. 
	 */
	public boolean isDBOracle() {
		String oracleVendor = Resource.getEnglishString("dbVendorORACLE");
		return theDBVendorName.equalsIgnoreCase( oracleVendor  );  
	}
	
	/**
	 * Return a boolean value determining if the specified DBVendor
	 * was AS400(TM).
	 * 
	 * @return boolean value indicating if the database used was AS400. 
	 */
	public boolean isDBAS400() throws SQLException {
		return theDBVendorName.equalsIgnoreCase( AS400  );  
	}

	/**
	 * Return the name of schema for a table
	 * 
	 * @param aTable Name of the table
	 */
	public String getSchemaForTable(String aTable) throws SQLException, ExtractException {
		
		String schemaString = null;
		
		// A user-specified schema always wins, even when it is empty.
		if(theUserSpecifiedSchema != null) { 
			schemaString = theUserSpecifiedSchema;
		}
		else if(isDBAS400()) { 
			// On AS400 the schema is the AS400 instance name, but only when the table is found in
			// the metadata. If it is not found, or the lookup fails, the result is null.
			ResultSet rs = null;
			try
			{
				rs = theDBMetaData.getTables(null, null, aTable, null);
			}
			catch (Exception e)
			{
			}
			try
			{
				if ( rs != null && rs.next() )
					schemaString = theAS400Instance;
			}
			finally
			{
				if (rs != null) rs.close();
			}
		}		
		else {
			Statement stmt = null;
			try {
				Connection aCon = getConnection();
				stmt = aCon.createStatement();
				String dbVendorIBM = Resource.getEnglishString("dbVendorIBM");
				String dbVendorORACLE = Resource.getEnglishString("dbVendorORACLE");			
				String ibmSchemaQuery = Resource.getEnglishString("ibmSchemaQuery");
				String oracleSchemaQuery = Resource.getEnglishString("oracleSchemaQuery");
				// double any quote in the table name so it stays inside the literal
				String quotedTable = aTable.replace(QUOTE, QUOTE + QUOTE);
				String sqlQuery = "";
				if (theDBVendorName.equalsIgnoreCase(dbVendorIBM)) { 
					sqlQuery = ibmSchemaQuery; 
					sqlQuery += (QUOTE + quotedTable + QUOTE); 					
				}
				else if (theDBVendorName.equalsIgnoreCase(dbVendorORACLE)) { 
					sqlQuery = oracleSchemaQuery; 
					sqlQuery += (QUOTE + quotedTable + QUOTE); 					
				}				
				else {
					return schemaString; 
				}
				ResultSet aResultSet = stmt.executeQuery(sqlQuery);
				String aSchemaName = "";
				String aOwnerTable = "";
				// When several rows match, the schema from the last row is used.
				while (aResultSet.next()) {
					aSchemaName = aResultSet.getString(1);
					aOwnerTable = aResultSet.getString(2);
					schemaString = aSchemaName.trim();
				}
				aResultSet.close();
				stmt.close();
			}
			catch (SQLException e) {
			}
			finally {
				if (stmt != null) {
					try {
						stmt.close();
					}
					catch (SQLException e) {
					}
				}
			}
		}  
		return schemaString;
	}

	/**
	 * Return the database <code>Connection</code> of this
	 * <code>ConnectionService</code>.
	 *
	 * @return the <code>Connection</code> obtained by
	 *		   <code>obtainConnection</code>.
	 */
	public Connection getConnection() {
		return theConnection;
	}	


	/**  
	 * The method to obtain a database <code>Connection</code> if none exists yet.
	 * The connection is taken from the WCS data source when that is used;
	 * otherwise the database <code>Driver</code> is registered to the driver
	 * manager and a new <code>Connection</code> is established.
	 *
	 */
    protected void obtainConnection() throws ExtractException {
			// Connect to database
		if( theConnection == null){ 
						
			String messageString = null;
		
			if (theDBVendorName != null) {
				if (Extractor.theUseDataSourceFlag) {
					Debug.print("getting the connection from the ds");
					new TraceMessage(getClass(), "obtainConnection", "com.ibm.wca.MassExtract.Extract", "UsingDataSource");	
					new InfoMessage(getClass(), "obtainConnection", "UsingDataSource", "com.ibm.wca.MassExtract.Extract");
					try
					{
						DataSource ds = BaseJDBCHelper.getDataSource();
						theConnection = ds.getConnection();
						Debug.print("got the connection from the ds");
						new TraceMessage(getClass(), "obtainConnection", "com.ibm.wca.MassExtract.Extract", "DataSourceSuccess");
						new InfoMessage(getClass(), "obtainConnection", "DataSourceSuccess", "com.ibm.wca.MassExtract.Extract");
					}
					catch (Exception e)
					{
						Debug.print("exception while getting datasource"+e);
						throw new ExtractException(e.getMessage());
					}
				}
				else {
					// Without a data source, both the driver class and the URL prefix are needed.
					// Otherwise no connection is made, and the null check below throws.
					if( theDBDriverName != null && theDBURL != null ) {
						Debug.print("getting the independant connection");
						new TraceMessage(getClass(), "obtainConnection", "com.ibm.wca.MassExtract.Extract", "NewDatabaseConnection");	
						new InfoMessage(getClass(), "obtainConnection", "NewDatabaseConnection", "com.ibm.wca.MassExtract.Extract");
						
							try {							
								Class aClass = Class.forName( theDBDriverName );
								Driver aNewDriver = (Driver) aClass.newInstance();
								DriverManager.registerDriver( aNewDriver );
			
								// The database name is appended to the URL prefix, so "jdbc:db2:"
								// and "SAMPLE" give "jdbc:db2:SAMPLE".
								String URL = theDBURL + theDatabase;
								Properties info = new Properties();
	
								info.put("user", theUser);
								info.put("password", thePassword);
								// adding this for Oracle J2EE 1.3 Compliance
								if ( theDBDriverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver")) {
									info.put("oracle.jdbc.J2EE13Compliant", "true");
								}
								
								theConnection = DriverManager.getConnection(URL, info);
							}
							catch ( Exception ex ) {
								ExtractException aEE = new ExtractException(ex.getMessage());
								throw aEE;
							}
					}
				}
			} 
			else {
				new ErrorMessage( getClass(), "extract", "DBInfoError", "com.ibm.wca.MassExtract.Extract", new Object[] {theCustomizerFile} );
			}
			if(theConnection == null) {
				ExtractException aEE = new ExtractException( Resource.getResourceString( "UNABLETOGETDBCONNECTION" ) );
				throw aEE;
			}
			try {
				// The metadata is cached once and is what getDBMetaData and the AS400 table lookup
				// use.
				theDBMetaData = theConnection.getMetaData();
			} catch (SQLException e)
			{
				ExtractException aEE = new ExtractException( e );
				throw aEE;
			}
		}    
    }
}
