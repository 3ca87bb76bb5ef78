package com.ibm.wca.MassExtract.extract;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Walks the rows of one result set and gives a column's value as text.
 */
public interface DataCursor
{
    public void setResultSet( ResultSet aResultSet ) throws SQLException;

    public boolean setNext() throws SQLException;

    public String getValue( String aColumn ) throws SQLException;

    public void close() throws SQLException;
}
