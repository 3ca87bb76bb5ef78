package com.ibm.wca.MassExtract.extract;

import java.sql.SQLException;

/**
 * Runs one select string over a ConnectionService and hands back its rows as a DataCursor.
 */
public interface DataExtractor
{
    public void setSelectString( String aSelectString );

    public String getSelectString();

    public void setConnection( ConnectionService aConnection );

    public DataCursor execute() throws ExtractException;

    public void close() throws SQLException;
}
