package com.ibm.wca.DTDGenerator;

import com.ibm.wca.DTDGenerator.db.DBConnection;
import com.ibm.wca.Logger.ErrorMessage;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Vector;

/* A class (facade) to generate the DTD information from an input set of tables.
 * 
 */
public class DTDGenerator {

	public DTDGenerator(DBConnection dbconn,
						String aDBName,
						String aDBSchemaName,
						String anOutputFile, 
						Vector aTableNameVector) 
	{ 
		con = dbconn;
		theDBName = aDBName;	
		if(aDBSchemaName != null && !aDBSchemaName.equals("")){
			theDBSchemaName = aDBSchemaName;
		}
		else{
			theDBSchemaName = con.getOwner().toUpperCase();
		}
		theOutputFile = anOutputFile;
		theTableNameVector = aTableNameVector;
	}

	/**
	 * Generate DTD into the output file for the configured tables.
	*/
	public void generate() throws Exception
	{

		String tableName = null;
		String schemaName = null;
		DTDWriter dtdWriter = null;

		try 
		{			 
			DatabaseMetaData dmd = con.getConnection().getMetaData();
			dtdWriter = new DTDWriter(theOutputFile);

			// Write element definitions
			dtdWriter.writeDTDHeader(theDBName, theTableNameVector);
			
			// Write attribute definitions
			int s = theTableNameVector.size();
			for (int j=0; j<s; j++) {
				int columnCount = 0;
				tableName = (String) theTableNameVector.elementAt(j);

				// Write element
				dtdWriter.writeElement(tableName);
				String originSchemaName = getSchema(tableName);				
				if(originSchemaName!=null && !originSchemaName.equals("")){
					schemaName = originSchemaName;					
				}
				else{
					schemaName = theDBSchemaName;
				}
				
				ResultSet rs = dmd.getColumns(null, schemaName, getTableName(tableName), null);
				boolean attributesExists = false;
				try {
												
				// Write attributes
				while(rs.next())
				{
					columnCount ++;
					if (!attributesExists) // attributes exist for this element
					{
						dtdWriter.writeAttributeListStart(tableName);
						attributesExists = true;
					}
					// Now write the attribute
					String colName = rs.getString("COLUMN_NAME");
					// Determine if the attribute is nullable... If yes then #IMPLIED else #REQUIRED
					int isNullable = rs.getInt("NULLABLE"); // 0 = not nullable, 1 = nullable
					String defaultValue = rs.getString("COLUMN_DEF");
					dtdWriter.writeAttribute(colName, isNullable, defaultValue);
				} // end of column values
				} finally {
					rs.close();
				}
				
				if (columnCount == 0)
				{
					throw new Exception(GenerateDTD.getMsg("NO_COLUMN_DATA_FOUND", new Object[] {(new StringBuffer(String.valueOf(schemaName)).append(".").append(tableName)).toString()}));
				}
				
				if (attributesExists)
				{
					// Put the ">" and let's move to the next table
					dtdWriter.writeAttributeListEnd();
				}
			} // end of for each table
			dtdWriter.close();
			dtdWriter = null;
		} // end of try block
		catch(Exception e) 
		{ 
			e.printStackTrace();
			new ErrorMessage(getClass(), "generate", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {e.getMessage()});
			throw new Exception(GenerateDTD.getMsg("UNABLE_TO_RETRIEVE_TABLE_META_DATA", new Object[] {(new StringBuffer(String.valueOf(schemaName)).append(".").append(tableName)).toString()}));
		}
		finally
		{
			if (dtdWriter != null)
			{
				dtdWriter.close();
			}
		}
	}
	
	public static String getTableName(String tableName){
		tableName = tableName.toUpperCase();
		int pos = tableName.lastIndexOf('.');
		if(pos > -1){
			return tableName.substring(pos+1);
		}
		else{
			return tableName;
		}
	}
	public static String getSchema(String tableName){
		tableName = tableName.toUpperCase();
		int pos = tableName.indexOf('.');
		int lastpos = tableName.lastIndexOf('.');
		if(lastpos > pos){
			return tableName.substring(pos+1,lastpos);
		}
		else if(pos > -1 && lastpos==pos){
			return tableName.substring(0,pos);
		}
		else{
			return "";
		}
	}
	private String theDBSchemaName=null;
	private String theOutputFile;
	private String theDBName;
	private DBConnection con;
	private Vector theTableNameVector; 			//vector containing the table names.

}
