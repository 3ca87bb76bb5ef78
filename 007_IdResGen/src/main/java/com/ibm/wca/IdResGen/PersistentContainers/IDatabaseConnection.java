package com.ibm.wca.IdResGen.PersistentContainers;

import java.sql.Connection;

/**
 * The database side of a persistent hash map: its connection and its table.
 */
public interface IDatabaseConnection
{
	// Use an already existing connection
	public void initializeDatabaseConnection(Connection con) throws Exception;

	// Setup the Database connection
	public void createDatabaseConnection(String driverName, String databaseName,
	                                     String userName, String password) throws Exception;

	// Close the Database connection
	public void closeDatabaseConnection() throws Exception;

	// Create Database Table
	public void createDatabaseTable(String tableName) throws Exception;

	//Drop the table created in the database
	public void dropDatabaseTable(String tableName) throws Exception;
}
