package com.ibm.wca.MassLoader;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * DbConnection
 *
 * The database connection MassLoad works through. MassLoad loads the implementation
 * (com.ibm.wca.dbconnect.DbConnectionImpl) by name at run time; the parser, validator,
 * formatters and writers reach it through the MassLoad environment.
 */
public interface DbConnection
{
    // Connect to the database named by the connect string of the ID bundle plus aDatabase.
    void connect(String aDatabase, String anAuthenticator, String anAuthenticatorPasswd) throws Exception;

    // Wrap a connection handed in by a data source.
    DbConnection create(Connection aConnection, String anAuthenticator, String anAuthenticatorPassword);

    void destroy(DbConnection aConnector) throws Exception;

    Connection getConnection() throws Exception;

    Connection getNewConnection(String aDatabase, String anAuthenticator, String anAuthenticatorPassword) throws Exception;

    boolean hasNativeLoad();

    boolean hasNativeUpdate();

    // A customizer properties file, or a bundle name, whose values override the ID bundle.
    void setCustomizerResource(String aCustomizerFileName);

    // One of load, import, sqlimport, delete, cadelete.
    void setOperationMode(String aMode);

    String formatDate(String aDateString) throws Exception;

    String formatTimeStamp(String aTimeStampString) throws Exception;

    String formatCurrentTimestampString(String aCTSString) throws Exception;

    Timestamp getCurrentTimestamp(String aCurrentTimestampString, boolean updateForCurrentTimestamp) throws Exception;

    boolean isCurrentTimestampString(String aInputValue);

    String getDbVendorName();

    // Native load commands, built from the MessageFormat patterns of the ID bundle.
    String getDBConnectCommand(String[] inputValues);

    String formatLoadCommand(String[] inputValues);

    String formatUpdateCommand(String[] inputValues);

    String getLoadDBCommand(String[] inputValues);

    // Bring the tables back to a consistent state after a native load or import.
    void checkConsistency(boolean loadFlag);
}
