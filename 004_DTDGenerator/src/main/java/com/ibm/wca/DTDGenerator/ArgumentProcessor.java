package com.ibm.wca.DTDGenerator;

import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.Logger.InfoMessage;
import com.ibm.wca.Logger.TraceMessage;
import com.ibm.wcm.common.Debug;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The class which process input parameters.
 * It verifies if all of the required parameters exists.
 * It accepts input parameters as an array of string.<br> 
 *
 * All the parameters is accessed via the set of get functions
 * 
 */
public class ArgumentProcessor {
	
	private static final int REQUIRED_ARG_NUM = 10;
	
	/**
	 * Construct this processor.
	 * It takes string array of input parameters.
	 * The possible input parameters are:
	* -dbname name -dbuser name -dbpwd password -outfile file [-infile file] [-tablenames \"Comma Separated Tablenames\"] [-xmlTableDesc path] [-propFile path] [-customizer path] [-schemaname name] [-useds]
	 * @param String[] arguments
	 * @exception Exception
	 */
	public ArgumentProcessor(String[] arguments) throws Exception 
	{
		//parse arguments..
		parseArguments(arguments);
	}
	/**
	 * Parse input parameters.
	 * @param String[] arguments
	 * @exception Exception
	 */
	
	private void parseArguments(String[] arguments) throws Exception 
	{
		int optionalArgCount = 0;
		
		for(int i=0; i<arguments.length; i++) 
		{
			if(arguments[i].equals("-dbname"))
			{
				if(i+1 < arguments.length)
					theDBName = arguments[i+1];
			}
			else if(arguments[i].equals("-dbuser"))
			{
				if(i+1 < arguments.length)
					theUserName = arguments[i+1];
			}
			else if(arguments[i].equals("-dbpwd"))
			{
				if(i+1 < arguments.length)
					thePassword = arguments[i+1];
			}
			else if(arguments[i].equals("-outfile"))
			{
				if(i+1 < arguments.length)
					theOutputFile = arguments[i+1];
			}
			else if(arguments[i].equals("-infile"))
			{
				if(i+1 < arguments.length)
					theInputFileName = arguments[i+1];
			}
			else if(arguments[i].equals("-tablenames"))
			{
				if(i+1 < arguments.length)
					theTableNames = arguments[i+1];
			}
			else if(arguments[i].equalsIgnoreCase("-xmlTableDesc"))
			{
				schemaFlag = true;
				optionalArgCount ++;
				if(i+1 < arguments.length)
					xmlFormPath = arguments[i+1];
			}
			else if(arguments[i].equalsIgnoreCase("-propFile"))
			{
								
				thePropertyFlag = true;
				optionalArgCount ++;
				if(i+1 < arguments.length)
					thePropertyPath = arguments[i+1];
				
			}
			else if(arguments[i].equals("-customizer"))
			{
			
				if(i+1 < arguments.length)
					theCustomizedPropertyPath = arguments[i+1];
				optionalArgCount ++;
			}
			else if(arguments[i].equals("-schemaname"))
			{
			
				if(i+1 < arguments.length)
					theSchemaName = arguments[i+1];				
				optionalArgCount ++;
			}
			if(arguments[i].equals("-useds"))
			{ 
				theUseDataSourceFlag = true;				
				optionalArgCount ++;
				Debug.print("the useds flag has encountered");
				new TraceMessage(getClass(), "parseArguments", "com.ibm.wca.DTDGenerator.DTDGenMgs","UsingDataSource");
				new InfoMessage(getClass(), "parseArguments", "UsingDataSource", "com.ibm.wca.DTDGenerator.DTDGenMgs");			
			}
			
			if(arguments.length >= (REQUIRED_ARG_NUM+optionalArgCount))				
			{
				validArgCount = true;
			}
		}
		
		if((theInputFileName != null) && (theTableNames != null))
		{
			new ErrorMessage(getClass(), "parseArguments", "FileNameOrTableListNotBoth", "com.ibm.wca.DTDGenerator.DTDGenMgs");			
			throw new Exception(GenerateDTD.getMsg("FileNameOrTableListNotBoth"));
		}
		
		if((theInputFileName == null) && (theTableNames == null))
		{
			new ErrorMessage(getClass(), "parseArguments", "FileNameOrTableListAtleastOne", "com.ibm.wca.DTDGenerator.DTDGenMgs");			
			throw new Exception(GenerateDTD.getMsg("NO_TABLES_INFORMATION")
			+"\n\n"+GenerateDTD.getMsg("COMMAND_STRING"));
		}
			
		if(theInputFileName != null)
		{
			//get the table name from file.
			getTableNamesFromFile(theInputFileName);
		}
		else if (theTableNames != null)
		{
			//get the table name from tablenames string parameter.
			getTableNamesFromString(theTableNames);
		}
		
	}
	/**
	 * Get table names from a file.
	 * @param String anInputFileName
	 * @exception Exception
	 */
	
	private void getTableNamesFromFile(String anInputFileName) throws Exception 
	{
		int charData;
		
		try 
		{
			FileInputStream inStream = new FileInputStream(anInputFileName);
			 
			StringBuffer tableName = new StringBuffer();
			
		    
		    //read the whole stream from the input file
		    while((charData = inStream.read( )) != -1) 
			{	            		            	
				if((charData == '\r')||(charData == '\n')) 
				{
					String tableNameString = new String(tableName); 
					tableNameString.trim();					    
					int bufLen = tableNameString.length();					    
					if(bufLen > 0)
					{						
						theTableNameVector.addElement(tableNameString.trim());						
						tableName.setLength(0);
					}
					while((charData = inStream.read()) != -1)
					{
						if(charData == '\r' || charData == '\n')
							continue;
						else
						{
							tableName.append((char)charData);
							break;
						}
					}
				} 
				else 
				{
					tableName.append((char)charData);										
				}
		    }
			if (charData == -1)
			{
				String tableNameString = new String(tableName); 
				tableNameString.trim();					    
				int bufLen = tableNameString.length();				
				if(bufLen > 0)
				{					
					theTableNameVector.addElement(tableNameString.trim());					
				}
					
				
			}
			inStream.close();		
		}
		catch (IOException e)  
		{
			new ErrorMessage(getClass(), "getTableNamesFromFile", "EXCEPTION", "com.ibm.wca.DTDGenerator.DTDGenMgs", new Object[] {e.getMessage()});
			throw e;
		}		
	}
	
	/**
	 * Get table names from a string.
	 * @param String theTableNames
	 */
	private void getTableNamesFromString(String theTableNames) 
	{
		StringBuffer tableName = new StringBuffer();
		
		for(int i=0; i< theTableNames.length(); i++)
		{
			if(theTableNames.charAt(i) == ',')
			{
				String tableNameString = new String(tableName.toString().trim()); 
				tableNameString.trim();					    
				int bufLen = tableNameString.length();					    
				if(bufLen > 0)
				{					
					theTableNameVector.addElement(tableNameString);					
					tableName.setLength(0);
				}
			}
			else
			{
				tableName.append(theTableNames.charAt(i));
			}
		}
		int bufLen = tableName.toString().trim().length();
		if(bufLen > 0) 
		{
			theTableNameVector.addElement(tableName.toString().trim());					    
		}
	}
	
	//some public method for get the parameters.
	public String getDBName()
	{
		if(theDBName == null)
		{
			new ErrorMessage(getClass(), "getDBName", "SpecifyDBName", "com.ibm.wca.DTDGenerator.DTDGenMgs");
		}
		return theDBName;
	}
	
	public String getUserName()
	{
		if(theUserName == null)
		{
			new ErrorMessage(getClass(), "getUserName", "SpecifyDBUserName", "com.ibm.wca.DTDGenerator.DTDGenMgs");
		}
		return theUserName;
	}
	
	public String getPassword()
	{
		if(thePassword == null)
		{
			new ErrorMessage(getClass(), "getPassword", "SpecifyDBPassword", "com.ibm.wca.DTDGenerator.DTDGenMgs");
		}
		return thePassword;
	}
	
	public String getOutputFile()
	{
		if(theOutputFile == null)
		{
			new ErrorMessage(getClass(), "getOutputFile", "SpecifyOutputFile", "com.ibm.wca.DTDGenerator.DTDGenMgs");
		}
		return theOutputFile;
	}
	
	public Vector getTableNames()
	{
		return theTableNameVector;
	}

	public boolean includeSchema()
	{
		return schemaFlag;
	}
	
	public boolean includeProperty()
	{
		return thePropertyFlag;
	}
	
	/**
	 * Check if provided arguments are valid.
	 */
	public boolean validArguments()
	{
		boolean validArgs = true;
		
		if(!validArgCount)
			validArgs= false;
		
		// Return false if no output file
		if (getOutputFile() == null)
			validArgs = false;

		// Return false if no tables
		if (getTableNames() == null)
			validArgs = false;
		
		// Return false if no DB information
		
		if (( (getDBName() == null) ||
			  (getUserName() == null) ||
			  (getPassword() == null)) && !theUseDataSourceFlag)
		{
			validArgs = false;
		}
		return validArgs;
	}
	
	/**
	 * Get the XML table description path parameter
	 */
	
	public String getXMLFormPath()
	{
		return xmlFormPath;
	}
	
	/**
	 * Get the path of property file parameter
	 */
	
	public String getPropertyPath()
	{
		return thePropertyPath;
	}
	
	/**
	 * Get the jdbc url parameter
	 */
	
	public String getJdbcUrl()
	{
		return jdbcURL;
	}
	
	/**
	 * Get the path of Customized Property file parameter
	 */
	
	public String getCustomizedPropertyPath()
	{
		return theCustomizedPropertyPath;
	}
	
	/**
	 * Get the schema name parameter
	 */
	
	public String getSchemaName()
	{
		return theSchemaName;
	}
	
	private String theDBName 	= null;
	private String theUserName 	= null;
	private String thePassword 	= null;
	private String theOutputFile 	= null;			//name of the Output DTD file
	private String theInputFileName 	= null;			//name of the Input file containing the list of tables	
	private String theTableNames 		= null;			//comma separated tablenames
	private Vector theTableNameVector = new Vector();	//the table names.
	private boolean schemaFlag = false;
	private boolean thePropertyFlag = false;
	private boolean validArgCount = false;
	
	private String xmlFormPath = null;
	private String thePropertyPath = null;
	private String jdbcURL = null;
	private String theCustomizedPropertyPath = null;
	private String theSchemaName = null;
	public static boolean theUseDataSourceFlag = false;

}
