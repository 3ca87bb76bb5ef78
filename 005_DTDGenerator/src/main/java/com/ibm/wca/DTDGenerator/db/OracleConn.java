package com.ibm.wca.DTDGenerator.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Oracle-specific connection that adds retrieving the primary key of a
 * table and the user schema.
 */
public class OracleConn
        extends
            DBConnectionBase
        implements
            DBConnection
{

    /**
     * constructor
     */
    public OracleConn(java.sql.Connection con)
    {
        super(con);
    }

    public OracleConn(java.sql.Connection con, String dbURL)
    {
        super(con);
        this.url = dbURL;
    }

    /**
     * Oracle override; unique column lists are not looked up and null is
     * returned.
     */
    public String[] getUniqueColumnLists(DatabaseMetaData dmd,
            String schemaName, String tbl) throws SQLException,
            Exception
    {
        Vector vecT = new Vector();
        if (schemaName == null || schemaName.equals(""))
            schemaName = owner;
        return null;
    }

    /**
     * Oracle override; always returns "default".
     */
    public String getDefaultValueOfColumn(String schemaName, String tbl,
            String colName) throws SQLException
    {
        if (schemaName == null || schemaName.equals(""))
            schemaName = owner;
        return "default";
    }

    /**
     * Oracle override. This method will only return the PK of tableName
     * if there is one, and it is only one column.
     */
    public String getPrimaryKey(DatabaseMetaData dmd, String schemaName,
            String tableName) throws SQLException
    {
        String pkName = null;
        String involvingTableOnlySql;
        if (schemaName == null || schemaName.equals(""))
            schemaName = owner;
        // First lookup is limited to the schema. A null or empty schema has already been replaced
        // by owner above.
        involvingTableOnlySql = " SELECT column_name " + " FROM "
                + "user_constraints C1, " + "USER_CONS_COLUMNS C2 "
                + " WHERE C1.table_name ='" + quote(tableName) + "'"
                + " AND C1.owner = '" + quote(schemaName) + "'"
                + " AND constraint_type='P' "
                + " AND C1.CONSTRAINT_NAME = C2.CONSTRAINT_NAME ";
        pkName = getScalar(involvingTableOnlySql);
        if (pkName != null)
            return pkName;
        // Second lookup drops the owner condition, so only the table name has to match.
        involvingTableOnlySql = " SELECT column_name " + " FROM "
                + "user_constraints C1, " + "USER_CONS_COLUMNS C2 "
                + " WHERE C1.table_name ='" + quote(tableName) + "'"
                + " AND constraint_type='P' "
                + " AND C1.CONSTRAINT_NAME = C2.CONSTRAINT_NAME ";
        ResultSet rs = getStatement().executeQuery(involvingTableOnlySql);
        // Each row is one primary-key column. A composite key yields several rows and no row means
        // no key; both end in null, so only a single-column key is returned.
        int pkNumberFound = 0;
        try
        {
        while (rs.next())
        {
            pkNumberFound++;
            pkName = rs.getString(1);
        }
        }
        finally
        {
            rs.close();
        }
        if (pkNumberFound == 1)
            return pkName;
        return null;
    }

    /**
     * Escapes single quotes for use inside an SQL string literal.
     */
    private static String quote(String value)
    {
        // Doubling each single quote keeps the value inside the SQL literal, e.g. O'Hara becomes
        // O''Hara. Null is passed through as null.
        return value == null ? null : value.replace("'", "''");
    }

    public String getDBName()
    {
        return "testDB";
    }

    /**
     * @return the Oracle error code for a missing table or view
     */
    public int getTableNotFoundErrorCode()
    {
        return 942;
    }
}
