/*
 * Stores key/value records in a relational database table through JDBC, so that a persistent
 * hashmap can keep entries outside memory. A connection is either handed in by the caller or
 * opened from a driver name, URL and credentials. After that, a table is created and rows are
 * inserted, updated, queried or deleted by their KeyHash, KeyName, KeyValue or KeyID range. Query
 * results come back as a Hashtable of PersistentHashmapImpl.PersistentHashMapNode objects, keyed
 * as the caller selects. Every operation is skipped when no connection is set, and any JDBC
 * failure is logged through ErrorMessage and then rethrown.
 */
package com.ibm.wca.IdResGen.PersistentContainers;

import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Logging.InfoMessage;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

public class DatabaseConnection implements IDatabaseConnection ,IPersistentConnection
{

	
	/**
	 * Every public operation first checks this field; while it is null they do nothing, and the
	 * query methods return null.
	 */
	Connection connection =null;
	/**
	 * Holds the name of the last table that createDatabaseTable built successfully; finalize drops
	 * the table under this name.
	 */
	String tableName =null;
	/**
	 * True only for a connection opened by createDatabaseConnection, and closeDatabaseConnection
	 * closes nothing unless it is set.
	 */
	boolean ownsConnection =false;

	/**
	 * On garbage collection, drops the table this object created while a connection is still set;
	 * any exception is only logged, because finalize cannot pass it on.
	 */
	public void finalize()
	{
		try
		{
			if (connection !=null)
			{
				dropDatabaseTable(tableName);
			}
		}
		catch (Exception ex)
		{
			new ErrorMessage(this.getClass(),"finalize",
                "Error","com.ibm.wca.IdResGen.IdResGenProperties",
					new Object[] { "Exception: " +ex.getMessage()});
		}


	}

	// Initilize Database connection if already existing connection
	// is present.
	public void initializeDatabaseConnection ( Connection con) throws Exception
	{
		// The given connection is used as is; this class never closes it.
		connection = con;
		// Clearing the flag keeps closeDatabaseConnection from closing a connection that belongs
		// to the caller.
		ownsConnection = false;
      
	}

	// Setup the Database connection
	public void createDatabaseConnection ( String driverName , 
                                         String databaseName , 
                                         String userName ,
                                         String password) throws Exception 
	{
		//Create an instance to registered Driver
		Class DbDriver = Class.forName(driverName);
		// Loads the driver class by its name and registers a new instance with DriverManager, so
		// that getConnection can resolve the URL passed as databaseName.
		DriverManager.registerDriver((Driver)DbDriver.newInstance());

		//setup Properties
		Properties connectionProperties = new Properties();
	  connectionProperties.put("user",userName);
		connectionProperties.put("password",password);

    // The name comparison ignores case, and only the Oracle driver gets this extra connection
    // property.
    if(driverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver"))
    {
      connectionProperties.put( "oracle.jdbc.J2EE13Compliant", "true" );
    }

		//Create Connection Object
		connection = DriverManager.getConnection
		                           (databaseName, connectionProperties);
		// Marks the connection as owned so that closeDatabaseConnection will close it later.
		ownsConnection = true;
	}

	// Close the Database connection (only one opened by createDatabaseConnection)
	public void closeDatabaseConnection() throws Exception  
	{
		if (connection != null && ownsConnection)
		{
			connection.close();
			// After the reset, every operation becomes a no-op until a new connection is set.
			connection = null;
			ownsConnection = false;
		}
	}

	// Create Database Table
	public void createDatabaseTable( String tableName) throws Exception  
	{
		if(connection != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append ( "CREATE table " );
			// Every table has the same four columns: two integer columns for the record number and
			// hash, and two text columns of up to 150 characters for the name and value.
			buffer.append (tableName).append(" ( KeyID INTEGER, KeyHash INTEGER, " +
                                         "KeyName VARCHAR(150), " +
                                         "KeyValue VARCHAR(150)) " );
                                         

			new InfoMessage(this.getClass(),"createDatabaseTable",
              "Info","com.ibm.wca.IdResGen.IdResGenProperties", 
              new Object [] { "Before creating table: "+ tableName});

			Statement statement=null;
			try
			{
				//Create a table which corresponds to the Hashmap
				statement = connection.createStatement();
				statement.execute(buffer.toString());

         new InfoMessage(this.getClass(),"createDatabaseTable",
               "Info","com.ibm.wca.IdResGen.IdResGenProperties", 
               new Object [] { "After creating table: "+ tableName});
				// The name is stored only after the CREATE succeeds, so a failed create never
				// leaves a table name for finalize to drop.
				this.tableName = tableName;
			}
			catch (Exception ex)
			{
         new ErrorMessage(this.getClass(),"createDatabaseTable",
               "Error","com.ibm.wca.IdResGen.IdResGenProperties",
						new Object[] { "Exception: " +ex.getMessage()});
				// The exception is logged and rethrown, and the finally block still closes the
				// statement on both paths.
				throw ex;
			}
			finally
			{
				if (statement!=null)
				{
					statement.close();
					statement =null;
				}

			}
		}
	}

	// Insert Name Value Pair into the table
	public void insertNVPair(String tableName,
														int KeyID,
                     								int KeyHash ,
																String KeyName ,
																String KeyValue ) throws Exception  
	{
		
		if(connection != null)
		{
			//create SQL query
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " insert into ");
			// KeyID and KeyHash are ints, so they are written straight into the SQL text, while
			// the two strings are bound as parameters.
			buffer.append (tableName).append(" (KeyID, KeyHash , KeyName , KeyValue) Values (");
			buffer.append (KeyID).append(",");
			buffer.append (KeyHash).append(",?,?)");

			PreparedStatement statement=null;
			
			try
			{
				//Place the row into the table
				statement = connection.prepareStatement(buffer.toString());
				// String.valueOf turns a null name or value into the four-character text "null",
				// so a null is stored as that text rather than as SQL NULL.
				statement.setString(1, String.valueOf(KeyName));
				statement.setString(2, String.valueOf(KeyValue));
				statement.execute();
			}
			catch (Exception ex)
			{
				new ErrorMessage(this.getClass(),"insertNVPair",
                "Error","com.ibm.wca.IdResGen.IdResGenProperties",
							new Object[] { "Exception in DatabaseConnection::finalize: " +ex.getMessage()});
				throw ex;
			}
      finally
      {
        if (statement!=null)
        {
          statement.close();
          statement =null;
        }
      }
		}
	}

	public void updateNVPair (String tableName, 
														int KeyHash ,
                            String KeyName ,
                            String KeyValue ) throws Exception
	{
		
		if(connection != null)
		{
			//create SQL query
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " Update ");
			// The WHERE clause matches only KeyHash, so every row sharing that hash gets the same
			// new name and value.
			buffer.append (tableName).append(" SET KeyName =?,");
			buffer.append ("KeyValue =? where KeyHash = ");
			buffer.append (KeyHash);

			PreparedStatement statement=null;
			
			try
			{
				//Update the row in the table
				statement = connection.prepareStatement(buffer.toString());
				statement.setString(1, String.valueOf(KeyName));
				statement.setString(2, String.valueOf(KeyValue));
				statement.executeUpdate();
			}
			catch (Exception ex)
			{
				new ErrorMessage(this.getClass(),"updateNVPair",
                "Error","com.ibm.wca.IdResGen.IdResGenProperties",
							new Object[] { "Exception in DatabaseConnection::finalize: " +ex.getMessage()});
				throw ex;
			}
      finally
      {
        if (statement!=null)
        {
          statement.close();
          statement =null;
        }
      }
		}
	}

	// This function retieves value for a given key 
	private Hashtable retrieveData(int enumerationType,String query) throws Exception
	{
		// Passing a null parameter means the query is run with nothing bound.
		return(retrieveData(enumerationType, query, null));
	}

	// This function retieves value for a given key, binding the
	// optional parameter to the query
	private Hashtable retrieveData(int enumerationType,String query,String parameter) throws Exception
	{
		
		if(connection != null)
		{

			PreparedStatement st =null;
			ResultSet aResultSet =null;

			try
			{
				//retrieve the row from the database table
				st=connection.prepareStatement(query.toString());
				// A query with a single '?' needs a non-null parameter here; callers pass null
				// only when their SQL has no placeholder.
				if(parameter != null)
				{
					st.setString(1, parameter);
				}
				aResultSet = st.executeQuery();
				

				if(aResultSet != null)
				{
					// Starts each call with a new empty table, so a query with no matching rows
					// returns an empty Hashtable, not null.
					Hashtable retHashTable = new Hashtable(2);
					while(aResultSet.next())
					{
						PersistentHashmapImpl.PersistentHashMapNode valNode = new PersistentHashmapImpl.PersistentHashMapNode();
						// The name and value are trimmed before they are stored, so leading or
						// trailing spaces saved in the table are removed.
						valNode.key =aResultSet.getString("KeyName").trim();
						valNode.value =aResultSet.getString("KeyValue").trim();
						valNode.hash=aResultSet.getInt("KeyHash");
						// 1: keyed by hash, 2: keyed by name, 3: keyed by value
						switch (enumerationType)
						{
							// For type 1 the key is the hash as a decimal string; a row with
							// KeyHash 42 is stored under "42". When several rows share a key, a
							// later row replaces the earlier one.
							case 1:
							{
								retHashTable.put(""+valNode.hash,valNode);
								break;
							}
							case 2:
							{
								retHashTable.put(valNode.key,valNode);
								break;

							}
							case 3:
							{
								retHashTable.put(valNode.value,valNode);
								break;

							}
							// Any other type still reads every row but adds none of them, so the
							// result is an empty table.
							default:
								break;
						}
					}
					return(retHashTable);
				}
			}
			catch (Exception ex)
			{
					new ErrorMessage(this.getClass(),"retrieveData",
                "Error","com.ibm.wca.IdResGen.IdResGenProperties",
							new Object[] { "Exception in DatabaseConnection::finalize: " +ex.getMessage()});
					throw ex;
			}
			finally
			{
				// The result set is closed before its statement, on both the success and the
				// failure path.
				if (aResultSet!=null)
				{
					aResultSet.close();
				}
				
				if(st != null)
				{
					st.close();
				}
				st=null;
				aResultSet =null;
			}
			
		}
		// Reached only when no connection is set.
		return(null);

	}

	// This function retieves value for a given key 
	public Hashtable getValues( String tableName,int KeyHash ) throws Exception
	{

		//create query
		if(connection != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " Select * from ");
			buffer.append (tableName).append(" where KeyHash=");
			buffer.append (KeyHash);
			// Type 1 keys the result by hash, so every row with this hash collapses into a single
			// entry.
			return(retrieveData(1,buffer.toString()));
		
		}
		return(null);

	}
	// This function retieves value for a given key 
	public Hashtable getValues( String tableName,String key) throws Exception
	{
		if(connection != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " Select * from ");
			buffer.append (tableName).append(" where KeyName=?");
			// The key is bound as a parameter, and a null key is searched for as the text "null".
			return(retrieveData(1,buffer.toString(),String.valueOf(key)));			
		}
		return(null);
	}

	// This function retieves values in a given Hashtable
	public Hashtable getKeys( String tableName,String keyValue)  throws Exception
	{
		if(connection != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " Select * from ");
			buffer.append (tableName);
	    // With a null value no WHERE clause is added, so every row in the table is returned; the
	    // parameter stays null, so nothing is bound.
	    if(keyValue != null)
			{
				buffer.append(" where KeyValue=?");
			}
			return(retrieveData(1,buffer.toString(),keyValue));			
		}
		return(null);
	}
	// This function retieves values in a given Hashtable
	public Hashtable getValues( String tableName,
																int iHashTableType,
																int StartRecord,
																int EndRecord)  throws Exception
	{
		/*
		 1.	Get a hashtable based on the enumerationType. Only KeyName, KeyHash or KeyValue
			can be retrieved.
		 2. The KeyID specifies the record number
		 */
    
		if(connection != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " Select * from ");
			buffer.append (tableName);
			// Both bounds are exclusive: StartRecord 0 and EndRecord 101 select KeyIDs 1 through
			// 100.
			buffer.append(" where (KeyID >").append(StartRecord).append(") AND (KeyID < ").
                       append(EndRecord).append(")");
			// The caller's type chooses whether the result is keyed by hash (1), name (2) or value
			// (3).
			return(retrieveData(iHashTableType,buffer.toString()));			
		}
		return(null);
	}
	
	/**
	 * Does nothing.
	 * */
	public void clear(String tableName) throws Exception
	{
	
	}
		
	// Given a key remove the corresponding row in a table
	public Object removeNVPair ( String tableName,
																int KeyHash ) throws Exception  
	{
		if(connection != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " DELETE from ");
			buffer.append (tableName).append(" where KeyHash=");
			// Deletes every row with this hash, not only one.
			buffer.append (KeyHash);

			Statement statement=null;
			
			try
			{
				//Remove the row from the table
				statement = connection.createStatement();
				statement.execute(buffer.toString());
			}
			catch (Exception ex)
			{
				new ErrorMessage(this.getClass(),"removeNVPair",
                "Error","com.ibm.wca.IdResGen.IdResGenProperties",
							new Object[] { "Exception in DatabaseConnection::finalize: " +ex.getMessage()});
				throw ex;
			}
			finally
			{
				if (statement!=null)
				{
					statement.close();
					statement =null;
				}
			}
		}

		// Always returns null, whether or not any row was deleted.
		return(null);

	}
	//Drop the table created in the database
	public void dropDatabaseTable( String tableName )  throws Exception
	{
		if(connection != null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append ( " drop table ");
			buffer.append (tableName);

			Statement statement=null;

			try
			{
				//Drop the table
				statement = connection.createStatement();
				// The tableName field keeps its value after the drop, so finalize will still try
				// to drop the same name later.
				statement.execute(buffer.toString());
			}
			catch (Exception ex)
			{
				new ErrorMessage(this.getClass(),"dropDatabaseTable",
                "Error","com.ibm.wca.IdResGen.IdResGenProperties",
							 new Object[] { "Exception in DatabaseConnection::finalize: " +ex.getMessage()});
				throw ex;
			}
			finally
			{
				if (statement!=null)
				{
					statement.close();
					statement =null;
				}
			}
		}
	}


}
