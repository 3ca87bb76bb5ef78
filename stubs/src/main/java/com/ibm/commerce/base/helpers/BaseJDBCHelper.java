package com.ibm.commerce.base.helpers;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;
import javax.sql.DataSource;

/*
 * Stand-in for the commerce application server's JDBC helper (not served by any registry): only
 * getDataSource(), which the tools' use-data-source options call. The server's pooled data source
 * is replaced by one that opens connections through DriverManager to the database named by the
 * system property com.ibm.commerce.dataSource.url (for example jdbc:db2:MALL), with the optional
 * properties com.ibm.commerce.dataSource.user and com.ibm.commerce.dataSource.password.
 */
public class BaseJDBCHelper
{
    public static final String URL_PROPERTY = "com.ibm.commerce.dataSource.url";

    public static DataSource getDataSource() throws Exception
    {
        final String url = System.getProperty(URL_PROPERTY);
        if (url == null)
            throw new Exception("No data source: set the system property " + URL_PROPERTY + " to a JDBC URL");
        return new DataSource()
        {
            private PrintWriter logWriter;
            private int loginTimeout;

            public Connection getConnection() throws SQLException
            {
                String user = System.getProperty("com.ibm.commerce.dataSource.user");
                return user == null ? DriverManager.getConnection(url)
                        : DriverManager.getConnection(url, user, System.getProperty("com.ibm.commerce.dataSource.password"));
            }

            public Connection getConnection(String user, String password) throws SQLException
            {
                return DriverManager.getConnection(url, user, password);
            }

            public PrintWriter getLogWriter()
            {
                return logWriter;
            }

            public void setLogWriter(PrintWriter out)
            {
                logWriter = out;
            }

            public void setLoginTimeout(int seconds)
            {
                loginTimeout = seconds;
            }

            public int getLoginTimeout()
            {
                return loginTimeout;
            }

            public Logger getParentLogger() throws SQLFeatureNotSupportedException
            {
                throw new SQLFeatureNotSupportedException();
            }

            public <T> T unwrap(Class<T> type) throws SQLException
            {
                throw new SQLException("Not a wrapper");
            }

            public boolean isWrapperFor(Class<?> type)
            {
                return false;
            }
        };
    }
}
