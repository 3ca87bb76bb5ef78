package com.ibm.wca.MassExtract.extract;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

//------------------------------------------------------------------------------------------
// Wrapper of a ResultSet and its ResultSetMetaData.
//------------------------------------------------------------------------------------------
public class DataCursorImpl	 implements  DataCursor{

	private java.sql.ResultSet theResultSet         = null;
	private ResultSetMetaData theResultSetMetaData = null;


    /**
	 * Returns the ResultSetMetaData of this
	 */
    public ResultSetMetaData getResultSetMetaData() throws SQLException {
		return theResultSetMetaData;
	}

    /**
	 * Add a ResultSet to this
	 */
    public void setResultSet(java.sql.ResultSet aResultSet) throws SQLException {
		// This must be called before any other method, since they all use the result set or the
		// metadata cached here.
		theResultSet         = aResultSet;
		theResultSetMetaData = theResultSet.getMetaData();
	}

	/**
	 * Closes current ResultSet 
	 */
    public void close() throws SQLException {
		theResultSet.close();
	}
	

				  
	/**
	 * Move the ResultSet cursor to the next row. 
	 * @return boolean indicating success of operation
	 * @throws SQLException
	 */
	public boolean setNext() throws SQLException {
		return theResultSet.next();
	}

	// Return a column value as a Java String.
	public String getValue(String aColumn) throws SQLException {
		String aValue = null;
		// This throws SQLException when no column has that name.
		int columnIndex = theResultSet.findColumn(aColumn);
        aValue = getData(columnIndex);
		return aValue;
	}
	
	public String getValue(int aColumnIndex) {
		String aValue = null;
        aValue = getData(aColumnIndex);
		return aValue;
	}
	
	//---------------------------------------
	//	Retrieve  values from
	// the current row in this ResultSet object.	
	public String getData(int aColumnIndex) {
		String aValue = null;
		try {
  	       int dataType = theResultSetMetaData.getColumnType(aColumnIndex); 
		   // BINARY columns are turned into text with the platform default charset, so the result
		   // depends on where the extract runs.
		   if(dataType==java.sql.Types.BINARY) { 
			   byte[] binaryData = theResultSet.getBytes(aColumnIndex);
			   if(binaryData!=null) {
			       aValue = new String(binaryData);
			   }
		   }
		   else {		  
	           aValue = theResultSet.getString(aColumnIndex);
		   }
		}
		catch (Exception e) {
			throw new RuntimeException("Unable to read column " + aColumnIndex, e);
		}
		return aValue;
	}
	
	public String getColumnTypeName(int aColumnIndex) throws SQLException {
		return theResultSetMetaData.getColumnTypeName(aColumnIndex);		
	}			
	
	
	// Returns the name of the table the column belongs to
	public String getOwnerTable(int aColumnIndex) throws SQLException {
		return theResultSetMetaData.getTableName(aColumnIndex);		
	}	
	
	public String getSchemaName(int aColumnIndex) throws SQLException {
		return theResultSetMetaData.getSchemaName(aColumnIndex);		
	}	
	
	
	public int getColumnCount() throws SQLException {
		return theResultSetMetaData.getColumnCount();
	}
	
}
