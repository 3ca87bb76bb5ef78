package com.ibm.wca.DTDGenerator.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A connection to the database the DTD generator reads, as DBConnectionBase.getInstance hands it
 * out: the common part comes from DBConnectionBase, the catalog look-ups from the class of the
 * database vendor (DB2Conn, ISeriesDB2Conn, OracleConn).
 */
public interface DBConnection {

    /**
     * Get the underlying connection.
     */
    public Connection getConnection();

    /**
     * The owner of the connection (upper case), the schema of tables named without one.
     */
    public String getOwner();

    /**
     * Closes the statement and the connection.
     */
    public void close();

    /**
     * Execute the given query.
     */
    public ResultSet executeQuery(String sql) throws SQLException;

    /**
     * The vendor's error code for a table that does not exist.
     */
    public int getTableNotFoundErrorCode();

    /**
     * The database name, taken from the connection URL.
     */
    public String getDBName();

    /**
     * The schema of a table given without one.
     */
    public String determineSchema(String tableName) throws SQLException, Exception;

    /**
     * The column(s) of the table's primary key, as stored in the system catalog.
     */
    public String getPrimaryKey(DatabaseMetaData dmd, String schema, String table)
            throws SQLException;

    /**
     * The table's unique keys, each as name=col1,col2; null when it has none.
     */
    public String[] getUniqueColumnLists(DatabaseMetaData dmd, String schema, String table)
            throws SQLException, Exception;
}
