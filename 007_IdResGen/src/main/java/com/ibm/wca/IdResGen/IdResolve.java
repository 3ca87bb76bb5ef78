package com.ibm.wca.IdResGen;

import com.ibm.commerce.base.helpers.BaseJDBCHelper;
import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.Handler.DefaultHandler;
import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Logging.InfoMessage;
import com.ibm.wca.IdResGen.Logging.LogEntity;
import com.ibm.wca.IdResGen.Logging.Logger;
import com.ibm.wca.IdResGen.Logging.TraceMessage;
import com.ibm.wca.IdResGen.Logging.WarnMessage;
import com.ibm.wca.IdResGen.Parser.Parser;
import com.ibm.wca.IdResGen.Parser.ParserException;
import com.ibm.wca.IdResGen.Writer.DataWriter;
import com.ibm.wca.IdResGen.Writer.UTF8DataWriter;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.TimeStampFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.sql.DataSource;

public class IdResolve
{
	public int theUnresolvedIDCount = 0;
	public static final int NOMODE = 0;
	public static final int LOADMODE = 1;
	public static final int UPDATEMODE = 2;
	public static final int MIXEDMODE = 3;
	private static ResourceBundle theResolverResource = null;   // Resource for general use
	private static ResourceBundle theResolverIdResource = null; // Resource for id use
	private static int theDefaultPoolSize = 50;                                                                 
	private String theCustomizerFile                              = null;
	private String theDBVendorName                                = null;
	private String theDBDriverName                                = null;
	private String theDBURL                                       = null;
	private static final String theDB2ConnectionCustomizer        = "com.ibm.wca.IdResGen.DB2ConnectionCustomizer";
	private ResourceBundle thePropBundle                          = null;
	private ResourceBundle theCustomizerResource                  = null;
	private Vector theInputTimeStampFormats                      = null;
	public int theRunMode                                        = NOMODE;  // 0=no mode, 1=load mode, 2=update mode, 3=mixed mode
	private Logger theLogger                                      = null;
	private String theOutfile                                     = null;
	private String thePropfile                                    = null;
	private String theDataSource                                  = null;
	private String theUserId                                      = null;
	private String thePassword                                    = null;	
	private Connection theConnection                              = null;
	private int thePoolSize                                       = theDefaultPoolSize;
	private String theSchemaName                                  = null;
	private int theMaxErrorCount                                  = 1;
	private int theDuplicateCount                                 = 0;
	private Parser theParser                                      = null; 
	private DefaultHandler theDefaultHandler                          = null;
	private int theHashmapType                                    = 0; //Persistent storage type from the customizer, valid values are 0 to 2.
	private int theHashmapSize                                    = -1; //HashMap size from the customizer, -1 if not specified.
	//Cleared when the OptimizeFlag argument is "false" or "no"; true by default.
	public boolean theOptimizeFlag                                = true;
	//A vector contains a list of column names that to be ignored when comparing time stamps.
	public Vector columnsIgnoredForTSComp                        = new Vector();
	private Vector theInfile                                      = new Vector();
	private String theInputDir                                    = null;
	private String theInfileList                                  = null;
	public int theTotalUnResolvedIDCount                         = 0;
	public int theTotalDuplicateCount                             = 0;
	/**
	 * This flag is static, so once set by UseDataSource it stays set for later instances in the
	 * same JVM.
	 */
	public static boolean useDSFlag = false;

	/**
	 * The two bundles are static. They are loaded once per JVM and shared by all instances. args
	 * is not used here.
	 */
	public IdResolve(String[] args) throws Exception
	{
		// Build the resource bundles
		if (theResolverResource == null)
			theResolverResource = ResourceBundle.getBundle("com.ibm.wca.IdResGen.IdResGenProperties");
		if (theResolverIdResource == null)
			theResolverIdResource = ResourceBundle.getBundle("com.ibm.wca.IdResGen.IdResGenIdProperties");
	}

public boolean execute() throws Exception
{
	boolean success            = false;
	DataWriter aWriter        = null;
	ErrorProcessor errProcessor = null;
	try
	{
		// First, obtain a database connection
		obtainConnection();	
        errProcessor = new ErrorProcessor();
		theDefaultHandler = new DefaultHandler(this, theDBVendorName, theConnection, theUserId, thePropfile, theRunMode, thePoolSize, theHashmapType, theHashmapSize,errProcessor);
		aWriter = new UTF8DataWriter(theOutfile);
		theParser = new Parser(this, theDefaultHandler, aWriter);
		int filesCount               = theInfile.size();
		// Files are parsed in vector order. Only the last one is passed true for the final flag;
		// with a single file, that file gets it.
		for (int i = 0; i < theInfile.size(); i++)			 
		{
			try
			{
				// Only the last file is parsed with the final flag set
				if (i != filesCount-1){
						theParser.execute((String)theInfile.get(i), false);
					}
					else
						theParser.execute((String)theInfile.get(i), true);	
				}	
			catch (Exception e)
			{
				// The first file that fails to parse stops the loop. Later files are not parsed,
				// and the outer catch handles the error.
				ParserException pe = new ParserException();
				pe.setMessageString("Error parsing the file : "+ (String)theInfile.get(i) + ":" +e.getMessage());
				throw pe;
			}
			// Write out a log of the xml elements that included ids that could not be resolved
			if (theUnresolvedIDCount != 0)
			{
				success = false;
				theDefaultHandler.writeErrorDoc();
			}
			theTotalUnResolvedIDCount += theUnresolvedIDCount;
			theUnresolvedIDCount      = 0;	 
		}
		aWriter.flush();
		aWriter.close();
		Debug.print("Number of errors: " + theTotalUnResolvedIDCount);
		if (theTotalUnResolvedIDCount == 0)
		success = true;
		else
		success = false;
	// The handler maps are cleared only when every file was processed without an exception.
	theDefaultHandler.clearMaps();
	}
	catch (Exception aExcp)
	{
		success = false;

		// Close the aWriter, suppress any error messages
		if (aWriter != null)
			aWriter.closeWithoutError();

		// Even if there was an exception, there may have been unresolvable ids that can be reported
		if (theUnresolvedIDCount != 0)
			theDefaultHandler.writeErrorDoc();

		new ErrorMessage(IdResolve.class, "execute", "Error", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{aExcp.getMessage()});
	}
	// Close the database connection
	if (theConnection != null)
	theConnection.close();

	Debug.print("Number of errors: " + (theTotalUnResolvedIDCount + theUnresolvedIDCount));
	if ((success) && theTotalUnResolvedIDCount == 0) 
	success = true;
	else
	success = false;

	// Duplicates alone also cause the error document to be written, even when every id was
	// resolved.
	if (theDuplicateCount > 0)
		theDefaultHandler.writeErrorDoc();	


	return success;
}
/**
 * @param args java.lang.String[]
 */
public boolean execute(String[] args) throws Exception
{
	// Returns true only when arguments validate, all files parse, and no unresolved ids remain.
	boolean bReturn = false;

	try
	{
		// Start the logger
		startLogger();

		// Error if no arguments were found
		if (args.length == 0)
		{
			new ErrorMessage(IdResolve.class, "execute", "NoArguments", "com.ibm.wca.IdResGen.IdResGenProperties");
			stopLogger();
			throw new Exception();
		}

		// Validate the arguments and store them in instance variables
		validateAndStoreArguments(args);

		// Execute
		bReturn = execute();
	}
	catch (Exception e)
	{
		bReturn = false;
		String message = e.getMessage();

		System.err.println(message);
		// An exception with an empty or null message, such as the no-argument case, is printed but
		// not logged a second time.
		if ((message != null) && (message.length() > 0))  
			new ErrorMessage(IdResolve.class, "execute", "Error", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{e.getMessage()});
	}
	if (bReturn)
		new TraceMessage(IdResolve.class, "execute", "com.ibm.wca.IdResGen.IdResGenProperties", "SuccessMessage");
	else if (!bReturn && theTotalUnResolvedIDCount > 0)
		new TraceMessage(IdResolve.class, "execute", "FailureMessage", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{Integer.toString(theTotalUnResolvedIDCount,10)});
	// Stop the logger
	stopLogger();

	return bReturn;
}

public void startLogger() throws Exception
{
	theLogger = new Logger();
	theLogger.start();
}

public void stopLogger() throws Exception
{
	if (theLogger != null)
	{
		try
		{
			// Closing first and then joining the logger thread makes queued messages finish before
			// the caller continues.
			Logger.close();
			theLogger.join();
			theLogger = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
/**
 * Start of the application.
 */
public static void main(String[] args) throws Exception
{
	Debug.print("in the main");
	for (int i = 0; i <args.length;i++)
	Debug.print(args[i]);
	IdResolve aResolve = null;
	aResolve = new IdResolve(args);
	aResolve.execute(args);
	aResolve = null;
}

private void setUpJDBCData() throws Exception
{
	ResourceBundle customizerResource = null; 
    customizerResource = loadCustomizerResource();
	// If there was no customizer resource specified (or it could not be found), default to DB2
	if (customizerResource == null)
	{
		try
		{
			customizerResource = ResourceBundle.getBundle(theDB2ConnectionCustomizer);
			theCustomizerFile = theDB2ConnectionCustomizer;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	// If a new customizer resource was found or defaulted to, then set it as the current resource
	if (customizerResource != null)
	{
		new InfoMessage(getClass(), "setUpJDBCData", "UsingCustomizer", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{theCustomizerFile});
		theCustomizerResource = customizerResource;
	}

	// Access the  required values from the customizer
	// if DBVendorName is not found, then null will be set.
	try
	{
		// ResourceBundle.getString throws for a missing key. Each optional key therefore falls
		// back to null on its own.
		theDBVendorName = customizerResource.getString("DBVendorName").trim();
	}
	catch (Exception e)
	{
		theDBVendorName = null;
	}
// if DBDriverName is not found, then null will be set.
	try
	{
		theDBDriverName = customizerResource.getString("DBDriverName").trim();
	}
	catch (Exception e)
	{
		theDBDriverName = null;
	}
// if DBURL is not found, then null will be set.
	try
	{
		theDBURL = customizerResource.getString("DBURL").trim();
	}
	catch (Exception e)
	{
		theDBURL = null;
	}
	//Persistent Storage Type is determine the type of the HashMap to be used.
	String persistentStorageType = null;
	try
	{
		persistentStorageType = customizerResource.getString("PersistentStorageType").trim();
	}
	catch (Exception e)
	{
		persistentStorageType = null;
	}

	if ( persistentStorageType != null)
	{
		// A non-numeric value throws NumberFormatException out of this method. Only 0 to 2 pass
		// the range check.
		theHashmapType = new Integer(persistentStorageType).intValue();
		if (theHashmapType <0 || theHashmapType >2){
			new ErrorMessage(IdResolve.class, "setUpJDBCData", "InvalidArguments", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] {"PersistentStorageType = " + theHashmapType + " "});
			throw new Exception("PersistentStorageType is assigned to an invalid value in the customizer file.");
		}
	}

	//Memory Storage Size is to determine the size of the HashMap to be used.
	String memSize = null;
	try
	{
		memSize = customizerResource.getString("MemoryStorageSize").trim();
	}
	catch (Exception e)
	{
		memSize = null;
	}
	if ( memSize != null)
	theHashmapSize = new Integer(memSize).intValue();

	//Donot overwrite the schemaName passed from the command line.
	//if a schemaName was not specified on the command line, check to see if it is in the resource file
	if (theSchemaName == null)
	{
		try
		{
			theSchemaName  = customizerResource.getString("SchemaName").trim();
		}
		catch (Exception e)
		{
			theSchemaName = null;
		}
	}
	else
	theSchemaName = theSchemaName.trim();
	// BUT if the schemaname was null or all whitespace, then it defaults to null
	if ( (theSchemaName != null) && (theSchemaName.length() == 0) )
		theSchemaName = null;
}
/**
 * Returns the theSchemaName.
 * @return java.lang.String
 */
public String getSchemaName()
{
	return this.theSchemaName;
}

public boolean isDBVendorOracle() {

    String oraflag = null;
    boolean isOracle = false;
    
	try
	{
		  // thePropBundle is assigned only in validateAndStoreArguments. Until then, the lookup
		  // fails and the result is false.
		  oraflag = thePropBundle.getString("dbVendorORACLE").trim();
	}
	catch (Exception e)
	{
		oraflag = null;
	}	
	if (oraflag != null)
	 isOracle = theDBVendorName.equalsIgnoreCase(oraflag);
	else 
	 isOracle = false;
	return  isOracle;
}

public boolean isDBVendorISeries() {
	String iSeriesName = null;
	boolean isISeries = false;
    
		try
		{
			ResourceBundle aResource = ResourceBundle.getBundle("com.ibm.wca.IdResGen.IdResGenIdProperties");
			iSeriesName = aResource.getString("dbVendorOS400").trim();
		}
		catch (Exception e)
		{
			iSeriesName = null;
		}	
		if (iSeriesName != null)
		 isISeries = theDBVendorName.equalsIgnoreCase(iSeriesName);
		else 
		 isISeries = false;
		return  isISeries;
}

public boolean isDBVendorCloudscape() {
	// Requires theDBVendorName to be set. The comparison ignores case.
	return  (theDBVendorName.equalsIgnoreCase("Cloudscape"));

}

public boolean isDBVendorOS390() 
{
	Debug.print("IdResolve::Vendor Name: " + theDBVendorName);
	String os390Name = null;
	boolean isOS390 = false;
	if (os390Name == null && !isOS390)
	{
		try
		{
			ResourceBundle aResource = ResourceBundle.getBundle("com.ibm.wca.IdResGen.IdResGenIdProperties");
			os390Name = aResource.getString("dbVendorOS390").trim();
			Debug.print("IdResolve::os390Name: " + os390Name);
			if (os390Name != null)
			{
				isOS390 = theDBVendorName.equalsIgnoreCase(os390Name);
				Debug.print("IdResolve:isOS390: " + isOS390);
			}
			else
				isOS390 = false;
		}
		catch (Exception e)
		{
			os390Name = null;
		}	
	}
	return isOS390;
}

public String getDatabaseSpecificFormat() 
{
 	// If DatabaseSpecificFormat is absent, getIdString returns null and this copy constructor
 	// throws NullPointerException.
 	return new String(getIdString("DatabaseSpecificFormat"));
}

protected void obtainConnection() throws Exception
{
	// A connection is set up only once. If setConnection supplied one beforehand, the customizer
	// is not loaded here at all.
	if (theConnection == null)
	{
		// Get the jdbc data from the customizer
		setUpJDBCData();
		String messageString = null;
		if (theDBVendorName != null)
		{
			if (useDSFlag == true)
			{
			
			try
			{
				new TraceMessage(this.getClass(), "obtainConnection", "com.ibm.wca.IdResGen.IdResGenProperties", "UsingDataSource");
				new InfoMessage(this.getClass(), "obtainConnection", "UsingDataSource", "com.ibm.wca.IdResGen.IdResGenProperties");
				Debug.print("IdResolve: datasource to be fetched from WCS.");
				DataSource ds = BaseJDBCHelper.getDataSource();		
				theConnection = ds.getConnection();		
				if(theConnection != null)
				{
						Debug.print("IdResolve: datasource is fetched.");	
						new TraceMessage(this.getClass(), "obtainConnection", "com.ibm.wca.IdResGen.IdResGenProperties", "DataSourceSuccess");
						new InfoMessage(this.getClass(), "obtainConnection", "DataSourceSuccess", "com.ibm.wca.IdResGen.IdResGenProperties");
				}
				else
				{
						Debug.print("IdResolve: datasource is not fetched.");
						new TraceMessage(this.getClass(), "obtainConnection", "com.ibm.wca.IdResGen.IdResGenProperties", "DataSourceFailed");
						new ErrorMessage(IdResolve.class, "obtainConnection", "DataSourceFailed", "com.ibm.wca.IdResGen.IdResGenProperties");
						new InfoMessage(this.getClass(), "obtainConnection", "DataSourceFailed", "com.ibm.wca.IdResGen.IdResGenProperties");
				}
			}
			catch(Exception e)
			{
					// Data source failures are only printed. theConnection stays null and
					// execution continues.
					Debug.print("exception in obtain connection" + e);	
			}
			}
			else if((theDBDriverName != null) && (theDBURL != null))
			{
				try
				{
					new TraceMessage(this.getClass(), "obtainConnection", "com.ibm.wca.IdResGen.IdResGenProperties", "NewDatabaseConnection");
					new InfoMessage(this.getClass(), "obtainConnection", "NewDatabaseConnection", "com.ibm.wca.IdResGen.IdResGenProperties");
					Class loadedClass = Class.forName(theDBDriverName);
					DriverManager.registerDriver((Driver)loadedClass.newInstance());
					// First try with cursor hold disabled, then fall back to the plain URL
					try
					   {
				        // Database name and option are appended directly to DBURL. For example,
				        // "jdbc:x:" and "sales" give "jdbc:x:sales;cursor hold=false".
				        String url = new StringBuffer().append(theDBURL).append(theDataSource).append(";cursor hold=false").toString();	
				        Properties info = new Properties();
				        info.put("user",theUserId);
				        info.put("password",thePassword);
						if(theDBDriverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver")){
				           info.put("oracle.jdbc.J2EE13Compliant","true" );
						}
				        theConnection = DriverManager.getConnection(url,info);
					   }
					   catch (Exception ie)
					   {
					   }
					if (theConnection == null) {
				        String url = new StringBuffer().append(theDBURL).append(theDataSource).toString();	
				        Properties info = new Properties();
				        info.put("user",theUserId);
				        info.put("password",thePassword);
						//check if oracle jdbc driver is being used to make the connection.
						if(theDBDriverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver")){
				           info.put("oracle.jdbc.J2EE13Compliant","true" );
						}

				        theConnection = DriverManager.getConnection(url,info);

					}
				}
				catch (Exception ex)
				{
					throw ex;
				}
				catch (UnsatisfiedLinkError ule)
				{
					ule.printStackTrace();
					throw new Exception(ule.getMessage());
				}
			}
			else
			{
				// A missing driver name or URL is only logged. No exception is thrown, so the
				// connection stays null.
				new ErrorMessage(this.getClass(), "obtainConnection", "DBInfoError", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{theCustomizerFile});
			}
		}
		else
		{
			new ErrorMessage(this.getClass(), "obtainConnection", "DBInfoError", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{theCustomizerFile});
		}
	}
}
/**
 * Sets the connection information.
 * @param aConnection java.sql.Connection
 */
protected void setConnection(Connection aConnection)
{
	theConnection = aConnection;
}
	
/**
 * Returns the connection.
 */
public Connection getConnection()
{
	return theConnection;
}
/**
 * Returns the theUserId.
 * @return java.lang.String
 */
public String getUserId()
{
	return this.theUserId;
}
/**
 * Returns the thePassword.
 * @return java.lang.String
 */
public String getPassword()
{
	return this.thePassword;
}
/**
 * Returns the theDataSource.
 * @return java.lang.String
 */
public String getDataSource()
{
	return this.theDataSource;
}

public String formatDate(String aDateString) throws Exception
{
	LogEntity le = null;
	
	String outputValue = null;
	
	outputValue = formatTimeStampForTarget(aDateString);
		
	return outputValue;
}

public String formatTimeStamp(String aTimeStampString) throws Exception
{
	LogEntity le = null;
	
	String outputValue = null;
	
	outputValue = formatTimeStampForTarget(aTimeStampString);
		
	return outputValue;
}

public String formatTimeStampForTarget(String aTimeStampString) throws Exception
{
	// Grab some required timestamp formats
	String outputTSMask   = null;
	String formattedString = null;

	try
	{
		// If TargetTimeStampFormat is absent, getIdString returns null and the copy constructor
		// throws. That is caught, so a null mask is passed on.
		outputTSMask = new String(getIdString("TargetTimeStampFormat"));
	}
	catch (MissingResourceException mre)
	{
		mre.getMessage();
	}
	catch (Exception e)
	{
		e.getMessage();
	}
	formattedString = formatTimeStampWithMask(aTimeStampString, outputTSMask);
	return formattedString;
}
/**
 * The String should be a valid timestamp on input
 */
public String formatTimeStampWithMask(String aTimeStampString, String anOutputTSMask) throws Exception
{
	String outputValue = null;
	TimeStampFormatter tsFormatter = new TimeStampFormatter();
	// An empty string is returned as is, without consulting any mask. A null input throws
	// NullPointerException here.
	if (aTimeStampString.equals(""))
	{
		outputValue = new String(aTimeStampString);
	}
	else
	{
		tsFormatter.setOutputFormatMask(anOutputTSMask);
		tsFormatter.setInputFormatMasks(getInputTimeStampMasks());
		try
		{
			outputValue = tsFormatter.format(aTimeStampString);
		}
		catch (Exception e)
		{
			// A value no input mask can parse yields null rather than an exception.
			outputValue = null;
			e.printStackTrace();
		}
	}
	return outputValue;
}
/**
 * Returns the Vector of the possible input timestamp formats.
 */
public Vector getInputTimeStampMasks()
{
	// Access the customizer bundle to get every possible format
	// If it has already been loaded, do not reload it
	if (theInputTimeStampFormats == null)
	{
		theInputTimeStampFormats = new Vector();
		int i = 0;
		boolean more = true;
		// Keys InputTimeStampFormat.1, .2, ... are read until the first one missing, so a gap ends
		// the list. For example, with .1, .2 and .4 defined, only two masks are kept.
		while (more)
		{
			i++;
			Integer count = new Integer(i);
			String inputTSMask = null;
			try
			{
				String tsID = new StringBuffer().append("InputTimeStampFormat.").append(count.toString()).toString();
				String tsMask;
				if ((tsMask = getInputTimeStampFormat(tsID)) != null)
				{
					inputTSMask = new String(tsMask);
				}
				else
				{
					more = false;
				}
			}
			// If the resource cannot be found, we're done
			catch (MissingResourceException mre)
			{
				inputTSMask = null;
				more = false;
			}
			// If there is another problem, set timestamp mask to null
			catch (Exception e)
			{
				inputTSMask = null;
			}
			// Only put non-null masks on the list
			if (inputTSMask != null)
				theInputTimeStampFormats.addElement(inputTSMask);
		}
	}
	return theInputTimeStampFormats;
}
/**
 * Replaces a fractional part above 999 with "000999".
 * @param aTs java.lang.String
 */
private String truncateMilliSeconds(String aTs)
{
	// Trim micro seconds to milliseconds
	Integer micros = new Integer(aTs.substring((aTs.lastIndexOf('.')) + 1));
	// For example, "12:00:00.1234" becomes "12:00:00.000999", while "12:00:00.500" is unchanged.
	// With no '.', the whole string is parsed as the number.
	if (micros.intValue() > 999)
		aTs = new StringBuffer().append(aTs.substring(0,aTs.lastIndexOf('.')+1)).append("000999").toString();
	return aTs;
}
/**
 * Get the timestamp input format specified in the customizer 
 * @param String anID (key in the customizer)
 */
public String getInputTimeStampFormat(String anID)
{
	String resourceValue = null;
	try
	{
		resourceValue = theCustomizerResource.getString(anID).trim();
	}
	catch (Exception e)
	{
		resourceValue = null;
	}
	return resourceValue;
}
/**
 * Get the String specified in the customizer for the given id
 * If the id cannot be found in the customizer, null is returned 
 * @param anID java.lang.String
 */
public String getIdString(String anID)
{
	String resourceValue = null;
	try
	{
		resourceValue = theCustomizerResource.getString(anID).trim();
	}
	catch (Exception e)
	{
		resourceValue = null;
	}
	return resourceValue;
}
/**
 * @param args java.lang.String[]
 */
public void validateAndStoreArguments(String[] args) throws Exception
{
	int x = 0;
	
	// Access the id resource bundle for key specific strings
	int infile       = theResolverIdResource.getString("Inputfile").trim().hashCode();
	int outfile      = theResolverIdResource.getString("Outputfile").trim().hashCode();
	int prpfile      = theResolverIdResource.getString("Propfile").trim().hashCode();
	int dbName       = theResolverIdResource.getString("Database").trim().hashCode();
	int dbUser       = theResolverIdResource.getString("DatabaseUser").trim().hashCode();
	int dbPswd       = theResolverIdResource.getString("DatabasePassword").trim().hashCode();
	int method       = theResolverIdResource.getString("Method").trim().hashCode();
	int methUpd      = theResolverIdResource.getString("UpdtMethod").trim().hashCode();
	int methLod      = theResolverIdResource.getString("LoadMethod").trim().hashCode();
	int methMix      = theResolverIdResource.getString("MixedMethod").trim().hashCode();
	int poolsize     = theResolverIdResource.getString("PoolSize").trim().hashCode();
	int customizer   = theResolverIdResource.getString("Customizer").trim().hashCode();
	int schemaname   = theResolverIdResource.getString("Schemaname").trim().hashCode();
	int maxerror     = theResolverIdResource.getString("MaximumError").trim().hashCode();
	int optimizeFlag = theResolverIdResource.getString("OptimizeFlag").trim().hashCode();
	int inputDir     = theResolverIdResource.getString("InputDirectory").trim().hashCode();
	int infileList   = theResolverIdResource.getString("InfileList").trim().hashCode();
	int useDataSource = theResolverIdResource.getString("UseDataSource").trim().hashCode();
	
	

	
	boolean methodSpecified = false;

	// Access the general resource bundle for general purpose strings
	String function   = "validateAndStoreArguments";
	String propFile   = "com.ibm.wca.IdResGen.IdResGenProperties";
	LogEntity le      = null;
	thePropBundle = ResourceBundle.getBundle(propFile);
	thePropfile       = "IdResolveKeys";
	String keyArg = null;
	boolean exceptionCondition = false;
	try
	{
		while (x < args.length)
		{
			keyArg = args[x];
			// Arguments are matched by comparing String.hashCode of the raw argument with the hash
			// of each trimmed key from the id bundle. The match is exact and case-sensitive, and
			// surrounding whitespace in the argument itself is not removed.
			int argHash = keyArg.hashCode();
			
			if (argHash == infile)
			{
				x++;
				// A comma-separated value adds several files. Repeating the option, or combining
				// it with a directory or list file, adds to the same vector.
				StringTokenizer  tokenizer = new StringTokenizer(args[x], ",");
				while (tokenizer.hasMoreTokens()) 
				theInfile.add(tokenizer.nextToken());
			}	
			else if (argHash == inputDir)
			{
				x++;
				theInputDir = args[x];
				File inputDirectory = new File(args[x]);
				File[] fileList = inputDirectory.listFiles();
				if (fileList == null)
					throw new Exception("Input directory cannot be listed: " + args[x]);
				for(int i=0; i<fileList.length; i++)
				{
					// Any file whose name contains "xml" anywhere is taken, unless the name also
					// contains "error". listFiles returns no fixed order, so which file is parsed
					// last, with the final flag, depends on the platform.
					if ((fileList[i].getName().indexOf("xml") != -1) && (fileList[i].getName().indexOf("error") == -1))
						theInfile.add((fileList[i].getAbsolutePath()));
				}
			}	
			else if (argHash == infileList)
			{
				x++;
				theInfileList = args[x];
				// Lines of the list file are joined with no separator, so a line break does not
				// split names. Entries must be separated by commas, including across lines.
				BufferedReader infileListReader = new BufferedReader(new FileReader(theInfileList));
				StringBuffer buffer = new StringBuffer();
				String line = null;
				while((line = infileListReader.readLine()) != null)
					buffer.append(line);
				infileListReader.close();
				Debug.print(buffer.toString());
				StringTokenizer fileTokenizer = new StringTokenizer(buffer.toString(), ",");
				while (fileTokenizer.hasMoreTokens())
				theInfile.add(fileTokenizer.nextToken());
			}	
			else if (argHash == dbName)
			{
				x++;
				theDataSource = args[x];
			}
			else if (argHash == dbUser)
			{
				x++;
				theUserId = args[x];
			}
			else if (argHash == dbPswd)
			{
				x++;
				thePassword = args[x];
			}
			else if (argHash == outfile)
			{
				x++;
				theOutfile = args[x];
			}
			else if (argHash == prpfile)
			{
				x++;
				thePropfile = args[x];
			}
			else if (argHash == method)
			{
				x++;
				// An unrecognised method value leaves NOMODE, which the check below rejects.
				argHash = args[x].hashCode();
				if (argHash == methUpd)
				theRunMode = UPDATEMODE;
				else if (argHash == methLod)
				theRunMode = LOADMODE;
				else if (argHash == methMix)
				theRunMode = MIXEDMODE;
				else
				theRunMode = NOMODE;
			}
			else if (argHash == poolsize)
			{
				x++;
				try
				{
					thePoolSize = Integer.parseInt(args[x]);
				}
				catch (NumberFormatException e)
				{
					thePoolSize = theDefaultPoolSize;
				}
				// A non-number or a value of zero or less falls back to the default of 50.
				if (thePoolSize <= 0)
					thePoolSize = theDefaultPoolSize;
			}
			else if (argHash == customizer)
			{
				x++;
				theCustomizerFile = args[x];
			}
			else if (argHash == schemaname)
			{
				x++;
				theSchemaName  = args[x];
			}
			else if (argHash == maxerror)
			{
				x++;
				try
				{
					theMaxErrorCount = Integer.parseInt(args[x]);
				}
				catch (NumberFormatException e)
				{
					theMaxErrorCount = 1;
				}
				// A non-number or a value of zero or less falls back to 1.
				if (theMaxErrorCount <= 0)
					theMaxErrorCount = 1;
			}
			else if (argHash == optimizeFlag)
			{
				x++;
				if (args[x].equalsIgnoreCase("false") || args[x].equalsIgnoreCase("no"))
				theOptimizeFlag = false;

			}
			else if (argHash == useDataSource)
			{
				useDSFlag = true;
				Debug.print("the useds flag has encountered");	
				new TraceMessage(this.getClass(), "validateAndStoreArguments", "com.ibm.wca.IdResGen.IdResGenProperties", "UsingDataSource");
				new InfoMessage(this.getClass(), "validateAndStoreArguments", "UsingDataSource", "com.ibm.wca.IdResGen.IdResGenProperties");
			}
			else
			{
				le = new ErrorMessage(IdResolve.class, function, "InvalidArguments", propFile, new Object[] {args[x]});
				// An unrecognised option is assumed to be followed by a value, and both are
				// skipped. If it is the last argument, logging args[x] runs past the end and is
				// reported as a missing value.
				x++;
			}
			
			// The password value is masked in the log.
			if (argHash == dbPswd)
				le = new InfoMessage(IdResolve.class, function, "ArgAndValue", propFile, new Object[] {keyArg, "********"});
			else
				le = new InfoMessage(IdResolve.class, function, "ArgAndValue", propFile, new Object[] {keyArg, args[x]});
			// Every branch except UseDataSource leaves x on the option's value, so this step moves
			// on to the next option. UseDataSource takes no value, so its log entry shows the key
			// twice.
			x++;
		}
	}
	catch (ArrayIndexOutOfBoundsException aioobe)
	{
		le = new ErrorMessage(IdResolve.class, function, "ArgAndValue", propFile, new Object[] {keyArg, "(null)"});
		exceptionCondition = true;
	}
	
	if (theRunMode == NOMODE)
	{
		le = new ErrorMessage(IdResolve.class, function, "MethodNeeded", propFile);
		exceptionCondition = true;
	}


	// Database name, user and password are required only when UseDataSource was not given. The
	// position of that option does not matter, because this check runs after the loop.
	if ((theDataSource == null) || (theUserId == null) || (thePassword == null))
	{
		if(useDSFlag == false)
		{
		le = new ErrorMessage(IdResolve.class, function, "InvalidUserInfo", propFile);
		exceptionCondition = true;
		}
	}
	// A directory or list file passes this check even if it added no files. In that case execute
	// parses nothing.
	if (((theInfile.isEmpty()) && (theInputDir == null) && (theInfileList == null)) || (theOutfile == null))
	{
		le = new ErrorMessage(IdResolve.class, function, "InvalidFileInfo", propFile);
		exceptionCondition = true;
	}

	if (exceptionCondition)
	throw new Exception("InvalidArguments");
}
/**
 * Retrieve a custom, database specific resource bundle.
 * @return java.lang.ResourceBundle
 */
private ResourceBundle loadCustomizerResource()
{
	// Lookup order: the path as given, the path plus ".properties", a classpath bundle with that
	// name, and finally the bundle name with ".properties" removed. theCustomizerFile is updated
	// to the form that worked so the UsingCustomizer message shows it.
	ResourceBundle customizerResource = null;
	// Use the customizer supplied by the user on the command line, if a standard one was not built
	if (theCustomizerFile != null)
	{
		// Obtain an input stream from the file path, with or without the ".properties" extension
		InputStream inStream = null;
		String filePath = null;
		try
		{
			inStream = new FileInputStream(theCustomizerFile);
			filePath = theCustomizerFile;
		}
		catch (Exception e)
		{
		}
		if (inStream == null)
		{
			try
			{
				inStream = new FileInputStream(theCustomizerFile + ".properties");
				filePath = theCustomizerFile + ".properties";
			}
			catch (Exception e)
			{
			}
		}
		if (inStream != null)
		{
			try
			{
				customizerResource = new PropertyResourceBundle(inStream);
				theCustomizerFile = filePath;  // has to change for reporting purposes...
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					inStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	// The above relied on the resource being found as a file;
	// If it could not be found, then see if it a resource bundle that is in the CLASSPATH
	if ((customizerResource == null) && (theCustomizerFile != null))
	{
		try
		{
			customizerResource = ResourceBundle.getBundle(theCustomizerFile);
		}
		catch (MissingResourceException mre)
		{
		}
		catch (Exception e)
		{
		}


		// The warning is logged before the stripped-name retry, so it can appear even when that
		// retry succeeds.
		if (customizerResource == null)
		new WarnMessage(this.getClass(), "setUpJDBCData", "DBInfoPropertiesNotFound", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[]{theCustomizerFile});
		// If the name carries a ".properties" extension, strip it and try again as a bundle name
		if (customizerResource == null)
		{
			String propertyExtension = ".properties";
			// indexOf finds the first occurrence, so "a.properties.b" is retried as "a".
			int propertyLocation = theCustomizerFile.indexOf(propertyExtension);
			if (propertyLocation != -1)
			{
				String aModifiedCustomizer = theCustomizerFile.substring(0,propertyLocation);
				try
				{
					customizerResource = ResourceBundle.getBundle(aModifiedCustomizer);
					theCustomizerFile = aModifiedCustomizer;
				}
				catch (MissingResourceException mre)
				{
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	return customizerResource;
}

/**
 * Increment the UnresolvedIdCount and terminate if Maximum error has reached.
 */
public void idNotResolved(){
	Debug.print( "Incrementing UnresolvedIdCount... ");
	theUnresolvedIDCount++;
	// Because execute resets the count after each file, the limit applies per file. With the
	// default of 1, the first unresolved id stops the parser.
	if(theUnresolvedIDCount>=theMaxErrorCount){
			theParser.terminate();
	}
}
/**
 * Increment the theDuplicateCount.
 */
public void increaseDupCount(){
	theDuplicateCount++;
}
/**
 * Reset the unresolved id count.
 */
public void resetUnresolveCount(){    
    theUnresolvedIDCount = 0;
}
/**
 * Return the defaulthandler
 * @return DefaultHandler
 */
public DefaultHandler getDefaultHandler(){
	return theDefaultHandler;
}
/**
* Load all table identifier, name and column name that is to be ignored for time stamp comparison and load them into the columnsIgnoredInTSComp.
*/
public void loadColumnsIgnoredInComparison(){
	String tableNames = null;
	StringTokenizer tokenizer;

	tableNames = this.getIdString("ColumnsIgnoredInTimeStampComparison");
	if (tableNames != null)
	{
		tokenizer = new StringTokenizer(tableNames, ";");

		while (tokenizer.hasMoreTokens())
			this.columnsIgnoredForTSComp.add(tokenizer.nextToken().toUpperCase(Locale.ENGLISH));
	}

	return;
}
}
