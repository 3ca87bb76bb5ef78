package com.ibm.wca.dbconnect;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.LogMessage;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wcm.common.CurrentTimestampFormatter;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.TimeStampFormatter;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Database Connection Class implements DbConnection.
 * 
 */
public class DbConnectionImpl implements DbConnection {
   private Connection theConnection = null;
   private Vector theSecondaryConnections = null;
   private boolean theConnectionOwner = false;
   private boolean theDriverManagerInitialized = false;
   private String theDbVendorName = null;

   // Holds properties related to this class from DbConnectionImplIDProperty
   private ResourceBundle theIDBundle = null;

   // Holds properties related to this class from DbConnectionImplProperty
   private ResourceBundle theMessageBundle = null;

   // Customizer properties loaded by setCustomizerResource
   private ResourceBundle theCustomIDBundle = null;
   private java.text.MessageFormat theDBConnectMessageFormat = null;
   private java.text.MessageFormat theLoadTableMessageFormat = null;
   private java.text.MessageFormat theUpdateTableMessageFormat = null;
   private java.text.MessageFormat theLoadDBMessageFormat = null;
   private int theOperatingMode = 0;
   private Vector theInputTimeStampFormats = null;
   private String theTimeStampMaskForLoad = null;
   private String theTimeStampMaskForJDBC = null;
   private Vector theInputDateFormats = null;
   private String theDateMaskForLoad = null;
   private String theDateMaskForJDBC = null;
   private Vector theInputCurrentTimestampFormats = null;
   private String theOutputCurrentTimestampMask = null;
   // Holds the Current Timestamp Literal of the database, read from
   // DbConnectionImplIDProperty.
   private String theCurrentTimestampLiteral = null;
   // finals
   private static final String thePropertyFileName = "com.ibm.wca.dbconnect.DbConnectionImplProperty";
   private static final String theIdBundleName = "com.ibm.wca.dbconnect.DbConnectionImplIDProperty";
   private static final String theMessageBundleName = "com.ibm.wca.dbconnect.DbConnectionImplProperty";
   private static final String theCurrentTimestampLiteralID = "CurrentTimestampLiteral";
   private static final int theLoadMode = 0;
   private static final int theJDBCMode = 1;

/**
 * Creates a database connection object without connecting.
 */
public DbConnectionImpl()
{
   super();
   initializeResourceBundles();
   Object[] msgParameters = new Object[1];
   msgParameters[0] = "Oracle::DbConnection";
   LogMessage message = new LogMessage(this.getClass(), "Oracle.DbConnectionImpl", "LogMessage",
      thePropertyFileName, msgParameters);
}
/**
 * Creates a database connection object and connects to the given database.
 */
public DbConnectionImpl(String database, String schema, String password)
   throws Exception
{
   super();
   initializeResourceBundles();

   initializeDriverManager();

   //
   // Build the connection URL
   //
   String connectString = new String(getIdString("ConnectStringID"));
   String connectURI = connectString + database;
   String JDBCDriverName = new String(getIdString("JDBCDriverName"));

   Properties connectionProperties = new Properties();
   connectionProperties.put("user", schema);
   connectionProperties.put("password", password);

   // The Oracle driver gets J2EE 1.3 compliant behaviour
   if (JDBCDriverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver"))
   {
      connectionProperties.put("oracle.jdbc.J2EE13Compliant", "true");
   }

   theConnection = DriverManager.getConnection(connectURI, connectionProperties);
   // Apply the configured transaction isolation level
   theConnection.setTransactionIsolation(getTransactionIsolationLevel());

   Object[] msgParameters = new Object[1];
   msgParameters[0] = connectURI;
   LogMessage message = new LogMessage(this.getClass(), "Oracle.DbConnectionImpl", "LogConnectionMessage",
      thePropertyFileName, msgParameters);

   theConnectionOwner = true;
}
/**
 * Creates a database connection object around an existing connection.
 */
public DbConnectionImpl(Connection connection, String schema, String password)
{
   super();
   initializeResourceBundles();

   initializeDriverManager();

   theConnection = connection;
   theConnectionOwner = false;
}
/**
 * connect.
 */
public void connect(String database, String schema, String password)
    throws Exception
{
    initializeDriverManager();

    initializeResourceBundles();

   //
   // Build the connection URL
   //
   String connectString = new String(getIdString("ConnectStringID"));
   String connectURI = connectString + database;
   String JDBCDriverName = new String(getIdString("JDBCDriverName"));

   Properties connectionProperties = new Properties();
   connectionProperties.put("user", schema);
   connectionProperties.put("password", password);

   // The Oracle driver gets J2EE 1.3 compliant behaviour
   if (JDBCDriverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver"))
   {
      connectionProperties.put("oracle.jdbc.J2EE13Compliant", "true");
   }

   theConnection = DriverManager.getConnection(connectURI, connectionProperties);
   // Apply the configured transaction isolation level
   theConnection.setTransactionIsolation(getTransactionIsolationLevel());

   Object[] msgParameters = new Object[1];
   msgParameters[0] = connectURI;
   LogMessage message = new LogMessage(this.getClass(), "Oracle.DbConnectionImpl", "LogConnectionMessage",
      thePropertyFileName, msgParameters);

   theConnectionOwner = true;

}
/**
 * create.
 * @return com.ibm.wca.MassLoader.DbConnection
 */
public DbConnection create(String database, String schema, String password)
    throws Exception
{
   new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::create", "LogCreateUsingURIMessage",
      thePropertyFileName, new Object[] {database, schema, "********"});
      
   new Exception("create( String,String,String )");
   DbConnection connection = (DbConnection) new DbConnectionImpl(database, schema, password);
   
   return connection;
}
/**
 * create.
 * @return com.ibm.wca.MassLoader.DbConnection
 */
public DbConnection create(Connection connection, String schema, String password)
{
   new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::create", "LogCreateUsingConnectionMessage",
      thePropertyFileName, new Object[] {schema, "********"});
   
   DbConnection newConnection = null;

   newConnection = (DbConnection) new DbConnectionImpl(connection, schema, password);
   return newConnection;
}
/**
 * 
 * @param    connection   a DbConnection.
 * @exception   Exception
 */
public void destroy(DbConnection connection)
    throws Exception
{
      if (theConnectionOwner)
      {
         connection.getConnection().close();
         connection = null;
      }

      if (theSecondaryConnections != null)
      {
         int numberConnections = theSecondaryConnections.size();
         for (int nextConnection = 0; nextConnection < numberConnections; nextConnection++)
         {
            Connection element = (Connection)theSecondaryConnections.elementAt(nextConnection);
            element.close();
         }
      }
}
/**
 * 
 * @exception   Exception        
 */
public Connection getConnection()
    throws Exception
{
   return theConnection;
}
/**
 * 
 * @exception   Exception        
 */
public Connection getNewConnection(String database, String schema, String password)
    throws Exception
{
   //
   // Build the connection URL
   //
   String connectString = new String(getIdString("ConnectStringID"));
   String connectURI = connectString + database;
   String JDBCDriverName = new String(getIdString("JDBCDriverName"));

   Properties connectionProperties = new Properties();
   connectionProperties.put("user", schema);
   connectionProperties.put("password", password);

   // The Oracle driver gets J2EE 1.3 compliant behaviour
   if (JDBCDriverName.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver"))
   {
      connectionProperties.put("oracle.jdbc.J2EE13Compliant", "true");
   }

   Connection newConnection = DriverManager.getConnection(connectURI, connectionProperties);
   // Apply the configured transaction isolation level
   newConnection.setTransactionIsolation(getTransactionIsolationLevel());
   
   if (theSecondaryConnections == null)
   {
      theSecondaryConnections = new Vector();
   }
   theSecondaryConnections.addElement(newConnection);

   return newConnection;
}
/**
 * Return true;
 * 
 * @return boolean
 */
public boolean hasNativeLoad()
{
   return true;
}
/**
 * Return false.
 * 
 * @return boolean
 */
public boolean hasNativeUpdate()
{
   return false;
}
/**
 * Loads the customizer properties from a file or a resource bundle,
 * falling back to MassLoadCustomizer.
 */
public void setCustomizerResource(String aCustomizerFileName)
{

   FileInputStream ResourceStream = null;

   if (aCustomizerFileName != null)
   {
      // Try to open a file with the full path specified
      try
      {
         ResourceStream = new FileInputStream(aCustomizerFileName);
      }
      catch (Exception e)
      {
         Object[] msgParameters = new Object[2];
         msgParameters[0] = aCustomizerFileName;
         msgParameters[1] = e.getMessage();
         ResourceStream = null;
      }
      
      // The file was opened, load it as a property file.
      if (ResourceStream != null)
      {
         try
         {
            theCustomIDBundle = new PropertyResourceBundle(ResourceStream);
            ResourceStream.close();
            Debug.print("Customization by CustomizerFile: "+aCustomizerFileName);
         }
         catch (Exception e)
         {
            Object[] msgParameters = new Object[2];
            msgParameters[0] = aCustomizerFileName;
            msgParameters[1] = e.getMessage();
            try { ResourceStream.close(); } catch (Exception ce) { }
            ResourceStream = null;
            theCustomIDBundle = null;
         }
      }
      else
      {
         // Try loading it as a Resource bundle
         try
         {

            theCustomIDBundle = 
               ResourceBundle.getBundle(aCustomizerFileName);
            Debug.print("Customization by Customizer Property: "+aCustomizerFileName);

         }
         catch (Exception e)
         {
         	ResourceStream = null;
            theCustomIDBundle = null;
         }
      }
   }

   // Wasn't explicitly specified, try by default.
   if (theCustomIDBundle == null)
   {
      // Try to open the default file
      try
      {
         ResourceStream = new FileInputStream("MassLoadCustomizer.properties");
      }
      catch (Exception e)
      {
         Object[] msgParameters = new Object[2];
         msgParameters[0] = aCustomizerFileName;
         msgParameters[1] = e.getMessage();
         ResourceStream = null;
      }
   
      // The file was opened, load it as a property file.
      if (ResourceStream != null)
      {
         try
         {
            theCustomIDBundle = new PropertyResourceBundle(ResourceStream);
            ResourceStream.close();
            Debug.print("Customization by Default CustomizerFile: MassLoadCustomizer.properties");
         }
         catch (Exception e)
         {
            Object[] msgParameters = new Object[2];
            msgParameters[0] = aCustomizerFileName;
            msgParameters[1] = e.getMessage();
            try { ResourceStream.close(); } catch (Exception ce) { }
            ResourceStream = null;
            theCustomIDBundle = null;
         }
      }
      else
      {
         // Try loading it as a Resource bundle
         try
         {
            theCustomIDBundle = 
               ResourceBundle.getBundle("MassLoadCustomizer");
            Debug.print("Customization by Default Customizer Property: MassLoadCustomizer.properties");
         }
         catch (Exception e)
         {
         	ResourceStream = null;
            theCustomIDBundle = null;
         }
      }
   }
   
}
/**
 * setOperationMode.
 */
public void setOperationMode(String aMode)
{
   
   new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::setOperationMode", "LogOperationMode",
      thePropertyFileName, new Object[] {aMode});
   if (aMode.equals("load"))
   {
      setOperationMode(theLoadMode);
   }
   else if (aMode.equals("import"))
   {
      setOperationMode(theLoadMode);
   }
   else if (aMode.equals("cadelete"))
   {
      setOperationMode(theJDBCMode);
   }
   else if (aMode.equals("delete"))
   {
      setOperationMode(theJDBCMode);
   }
   else if (aMode.equals("sqlimport"))
   {
      setOperationMode(theJDBCMode);
   }
   else
   {
      // For lack of anything else, go with the default.
      setOperationMode(theLoadMode);
   }
}
/**
 * setOperationMode.
 */
public void setOperationMode(int aMode)
{
   new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::setOperationMode", "LogOperationMode",
         thePropertyFileName, new Object[] {new Integer(aMode)});
   theOperatingMode = aMode;
   theOutputCurrentTimestampMask = null;
}
/**
 * Format a String containing a date value as a String that can 
 * be entered into a database.
 * 
 * @param    aDateString            String containing date value
 * @return   String        String containing String that can be entered into a DB
 * @exception   Exception
 */
public String formatDate(String aDateString)
    throws Exception
{
   // Initialize local variables
   LogEntity le = null;
   String outputValue = null;
      
   // Format the date based on the current operating mode
   if (theOperatingMode == theLoadMode)
   {
      outputValue = formatDateForLoad(aDateString.trim());
      new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::formatDate", 
               "LogFormattedDateString.Load", thePropertyFileName, new Object[] {aDateString,outputValue});
   }
   else if (theOperatingMode == theJDBCMode)
   {
      outputValue = formatDateForJDBC(aDateString.trim());
      new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::formatDate", 
               "LogFormattedDateString.JDBC", thePropertyFileName, new Object[] {aDateString,outputValue});
   }
   else
   {
      // Unknown mode, use formatDateForLoad
      outputValue = formatDateForLoad(aDateString.trim());
      new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::formatDate", 
               "LogFormattedDateString.Default_Load", thePropertyFileName, new Object[] {aDateString,outputValue});
   }

   if (outputValue == null)
   {
      // Unable to format a date
      Object[] msgParameters = new Object[1];
      msgParameters[0] = aDateString;
      String msgPtrn = getMessageResourceValue("ErrorFormatDate");
      MessageFormat msg = new MessageFormat(msgPtrn);
      throw new Exception(msg.format(msgParameters));
   }
   
   return outputValue; 
}
/**
 * Format a String containing a timestamp value as a String that can 
 * be entered into a database.
 * 
 * @param    aTimeStampString       String containing timestamp value
 * @return   String        String containing String that can be entered into a DB
 * @exception   Exception
 */
public String formatTimeStamp(String aTimeStampString)
    throws Exception
{
   // Initialize local variables
   LogEntity le = null;
   String outputValue = null;
      
   // Format the timestamp based on the current operating mode
   if (theOperatingMode == theLoadMode)
   {
      outputValue = formatTimeStampForLoad(aTimeStampString.trim());
      new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::formatTimeStamp", 
               "LogFormattedTimeStampString.Load", thePropertyFileName, new Object[] {aTimeStampString,outputValue});
   }
   else if (theOperatingMode == theJDBCMode)
   {
      outputValue = formatTimeStampForJDBC(aTimeStampString.trim());
      new TraceMessage(this.getClass(), "Oracle.DbConnectionImpl::formatTimeStamp", 
               "LogFormattedTimeStampString.JDBC", thePropertyFileName, new Object[] {aTimeStampString,outputValue});
   }
   else
   {
      // Unknown mode, use formatTimeStampForLoad
      outputValue = formatTimeStampForLoad(aTimeStampString.trim());
   }

   if (outputValue == null && theOperatingMode != theJDBCMode && aTimeStampString.indexOf("SYSDATE") == -1)
   {
      // Unable to format a timestamp; in JDBC mode a null goes on to the current timestamp forms,
      // and a SYSDATE value is taken by the SYSDATE column of the control file
      Object[] msgParameters = new Object[1];
      msgParameters[0] = aTimeStampString;
      String msgPtrn = getMessageResourceValue("ErrorFormatTimeStamp");
      MessageFormat msg = new MessageFormat(msgPtrn);
      throw new Exception(msg.format(msgParameters));
   }
   
   return outputValue; 
}
/**
 * Format a String containing a timestamp value as a String that can 
 * be entered into a database in Load mode.
 * 
 * @param    aTimeStampString       String containing timestamp value
 * @return   String        String containing String that can be entered into a DB
 * @exception   Exception
 */
public String formatTimeStampForLoad(String aTimeStampString)
    throws Exception
{
   String formattedString = null;

   /******************************************************************/
   /*                                                                */
   /*   Pull the TimeStampFormat.Load mask from the resources if     */
   /*   it has not yet been done.                                    */
   /*                                                                */
   /******************************************************************/
   if (theTimeStampMaskForLoad == null)
   {
      String oTSID;
      try
      {
         // Pull the Output TimeStamp Format from the resources into a String
         oTSID = "TimeStampFormat.Load";
         theTimeStampMaskForLoad = new String(getIdString(oTSID));
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
   }
   
   /******************************************************************/
   /*                                                                */
   /*   Format the timestamp with the load mask.                     */
   /*                                                                */
   /******************************************************************/
   formattedString = formatTimeStampWithMask(aTimeStampString,theTimeStampMaskForLoad);
   
   return formattedString;
}
/**
 * Format a String containing a timestamp value as a String that can 
 * be entered into a database in JDBC mode.
 * 
 * @param    aTimeStampString       String containing timestamp value
 * @return   String        String containing String that can be entered into a DB
 * @exception   Exception
 */
public String formatTimeStampForJDBC(String aTimeStampString)
    throws Exception
{
   String formattedString = null;

   /******************************************************************/
   /*                                                                */
   /*   Pull the TimeStampFormat.JDBC mask from the resources if     */
   /*   it has not yet been done.                                    */
   /*                                                                */
   /******************************************************************/
   if (theTimeStampMaskForJDBC == null)
   {
      String oTSID;
      try
      {
         // Pull the Output TimeStamp Format from the resources into a String
         oTSID = "TimeStampFormat.JDBC";
         theTimeStampMaskForJDBC = new String(getIdString(oTSID));
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
   }
   
   /******************************************************************/
   /*                                                                */
   /*   Format the timestamp with the JDBC mask.                     */
   /*                                                                */
   /******************************************************************/
   formattedString = formatTimeStampWithMask(aTimeStampString,theTimeStampMaskForJDBC);
   
   return formattedString;
}
/**
 * Format a String containing a timestamp value with the given output mask.
 * 
 * @param    aTimeStampString       String containing timestamp value
 * @param    anOutputTSMask         the output mask
 * @return   String        the formatted String, or null if it could not be formatted
 * @exception   Exception
 */
public String formatTimeStampWithMask(String aTimeStampString, String anOutputTSMask)
    throws Exception
{
   /******************************************************************/
   /*                                                                */
   /*   This method uses the TimeStampFormatter.                     */
   /*                                                                */
   /******************************************************************/
   String outputValue = null;
   TimeStampFormatter tsFormatter = new TimeStampFormatter();;
   
   /******************************************************************/
   /*                                                                */
   /*   If the input string is empty, just retun it.                 */
   /*                                                                */
   /******************************************************************/
   if (aTimeStampString.equals(""))
   {
      outputValue = new String(aTimeStampString);
   }
   else
   {
      // Initialize the TimeStampFormatter.
      tsFormatter.setOutputFormatMask(anOutputTSMask);
      tsFormatter.setInputFormatMasks(getInputTimeStampMasks());
      
      // Run the format method
      try
      {
         outputValue = tsFormatter.format(aTimeStampString);
      }
      catch (Exception e)
      {
         outputValue = null;
         e.printStackTrace();
      }
   }
   
   return outputValue;
}
/**
 * Returns the TimeStamp masks
 * 
 * @return   Vector        the theInputTimeStampFormats
 * @exception   Exception
 */
public Vector getInputTimeStampMasks()
    throws Exception
{
   if (theInputTimeStampFormats == null)
   {
      theInputTimeStampFormats = new Vector();
      
      /******************************************************************/
      /*                                                                */
      /*   First pull out the strings defined in the PropertyFile       */
      /*   - TimeStampFormat.Load                                       */
      /*   - TimeStampFormat.JDBC                                       */
      /*                                                                */
      /******************************************************************/
      try
      {
         // Pull the Output TimeStamp Format from the resources into a String
         String loadTSMask = new String(getIdString("TimeStampFormat.Load"));
         String jdbcTSMask = new String(getIdString("TimeStampFormat.JDBC"));
         
         // Add the masks to the vector
         if (loadTSMask != null)
            theInputTimeStampFormats.addElement(loadTSMask);
            
         if (jdbcTSMask != null)
            theInputTimeStampFormats.addElement(jdbcTSMask);
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
      
      /******************************************************************/
      /*                                                                */
      /*   Next pull out strings of the form "InputTimeStampFormat.x"   */
      /*   where x is an integer, such as "InputTimeStampFormat.1"      */
      /*                                                                */
      /******************************************************************/
      int i = 0;
      boolean more = true;
      while (more)
      {
         // First increment the counter and create a temporary string.
         i++;
         Integer count = new Integer(i);
         String inputTSMask = null;
         
         // Stop at the first number that has no mask.
         try
         {
            String tsID = "InputTimeStampFormat." + count.toString();
            String tsMask;
            if ((tsMask = getInputTimeStampFormat(tsID)) != null)
            {
               inputTSMask = new String(tsMask);
            }
            else
            {
               // Resource requested is not in the bundle
               more = false;
            }
         }
         catch (java.util.MissingResourceException mre)
         {
            inputTSMask = null;
            more = false;
         }
         catch (Exception e)
         {
            inputTSMask = null;
         }
         
         // If the string is valid, add it to the vector
         if (inputTSMask != null)
            theInputTimeStampFormats.addElement(inputTSMask);      
      }
   }
   return theInputTimeStampFormats;
}
/**
 * Returns the desired Input TimeStamp Format mask to be used in TimeStamp Formatting.
 * Priorities:
 * 1.- The customizer file or property (MassLoader mode)
 * 2.- DbConnectionImplProperty   (Property File) 
 * 3.- DbConnectionImplIDProperty (Property File)
 * 
 * @param anID          the ID identifying the TimeStampFormat to find within the accessible Properties
 * @return              the String found for the ID, or null. 
 */
public String getInputTimeStampFormat(String anID)
{
   String resourceValue = null;
   // First check the Customizer File or property (in MassLoader mode)
   // Return the Customizer value only if found.
   resourceValue = getCustomResourceValue(anID);
   
   if (resourceValue == null)
   {
      // Get it from the DbConnect properties
      resourceValue = getMessageResourceValue(anID);
   }
   
   if (resourceValue == null)
   {
      // Get it from the internal resources.
      resourceValue = getIdResourceValue(anID);
   }
   
   return resourceValue;
}
/**
 * Returns the Database Vendor Name.  Variable is loaded when this method is called and reused
 * thereafter.
 * 
 * @return   String        the Db Vendor Name.
 */
public String getDbVendorName()
{
   if (theDbVendorName == null)
   {
      theDbVendorName = getIdString("DbVendorName");
      if (theDbVendorName == null)
         theDbVendorName = getIdString("DBVendorName");
      if (theDbVendorName == null)
         theDbVendorName = "Oracle";
   }
   
   return theDbVendorName;
}
/**
 * Retrieves the command syntax to use in calling the DB connect command.
 * 
 * @return   String     the string command that will call the DB connect command line
 */
public String getDBConnectCommand(String[] args)
{
   // If this vaiable is loaded, reuse it for all calls to the method (increase speed)
   if (theDBConnectMessageFormat == null)
      theDBConnectMessageFormat = new java.text.MessageFormat(getIdString("DBConnectCommand"));

   return theDBConnectMessageFormat.format(args);
}
/**
 * Format command syntax to use in calling the DB Load Table command.
 * 
 * @return   String     the string command that will call DB Load Table command
 */
public String formatLoadCommand(String[] args)
{
   // If this vaiable is loaded, reuse it for all calls to the method (increase speed)
   if (theLoadTableMessageFormat == null)
      theLoadTableMessageFormat = new java.text.MessageFormat(getIdString("DBLoadTableCommand"));

   return theLoadTableMessageFormat.format(args);
}
/**
 * Format command syntax to use in calling the DB Update Table command.
 * 
 * @return   String     the string command that will call DB Update Table command.
 */
public String formatUpdateCommand(String[] args)
{
   // If this vaiable is loaded, reuse it for all calls to the method (increase speed)
   if (theUpdateTableMessageFormat == null)
      theUpdateTableMessageFormat = new java.text.MessageFormat(getIdString("DBUpdateTableCommand"));

   return theUpdateTableMessageFormat.format(args);
}
/**
 * Format command syntax to use in calling the DB Load Command
 * 
 * @return   String     the string command that will call the DB Load Command
 */
public String getLoadDBCommand(String[] args)
{
   // If this vaiable is loaded, reuse it for all calls to the method (increase speed)
   if (theLoadDBMessageFormat == null)
      theLoadDBMessageFormat = new java.text.MessageFormat(getIdString("DBLoadCommand"));
   return theLoadDBMessageFormat.format(args);
}
/**
 * Consistency check hook; this implementation performs no checks.
 * 
 * @param abortOnFatal  unused.
 */
public void checkConsistency(boolean abortOnFatal)
{
   return;
}
/**
 * Format a String containing a CTS timestamp value as a String that can 
 * be entered into a database.
 * 
 * @param    aCTSString             String containing date value
 * @return   String        String containing String that can be entered into a DB
 * @exception   Exception
 */
public String formatCurrentTimestampString(String aCTSString)
    throws Exception
{
   // Initialize local variables
   LogEntity le = null;
   String outputString = null;
      
   // Format the date based on the current operating mode
   if (theOperatingMode == theLoadMode)
   {
      outputString = formatCurrentTimestampForLoad(aCTSString);
      new TraceMessage(this.getClass(), 
         "Oracle.DbConnectionImpl.formatCurrentTimestamp()", "LogFormattedCurrentTimestamp.Load",
         thePropertyFileName, new Object[] {aCTSString, outputString});
   }
   else if (theOperatingMode == theJDBCMode)
   {
      outputString = formatCurrentTimestampForJDBC(aCTSString);
      new TraceMessage(this.getClass(),
         "Oracle.DbConnectionImpl.formatCurrentTimestamp()", "LogFormattedCurrentTimestamp.JDBC",
         thePropertyFileName, new Object[] {aCTSString, outputString});
   }
   else
   {
      // Unknown mode, use formatCurrentTimestampForLoad
      outputString = formatCurrentTimestampForLoad(aCTSString);
      new TraceMessage(this.getClass(), 
         "Oracle.DbConnectionImpl.formatCurrentTimestamp()", "LogFormattedCurrentTimestamp.Load",
         thePropertyFileName, new Object[] {aCTSString, outputString});
   }

   if (outputString == null)
   {
      // Unable to format a Current Timestamp
      Object[] msgParameters = new Object[1];
      msgParameters[0] = aCTSString;
      String msgPtrn = getMessageResourceValue("ErrorFormatTimestamp");
      MessageFormat msg = new MessageFormat(msgPtrn);
      throw new Exception(msg.format(msgParameters));
   }
   return outputString; 
}
/**
 * Given a Current Timestamp String, calculates and returns the corresponding timestamp
 * by letting the database evaluate it.  The Current Timestamp Literal of the database
 * comes from DbConnectionImplIDProperty.
 * 
 * @param  aCurrentTimestampString     expression containing the Current Timestamp Literal
 * @param  aFlag              true stores the current timestamp in the table first (update or insert)
 * @return Timestamp          timestamp value associated with currentTimestamp String
 * @exception            Exception         on an SQL error
 */
public Timestamp getCurrentTimestamp(String aCurrentTimestampString, boolean aFlag)
    throws Exception
{
   Timestamp outputTS = null;
   String exeString = null;
   Statement stmt = null;
   ResultSet rs = null;
   
   try
   {
      /******************************************************************/
      /*                                                                */
      /*   Create a statement for use throughout.                       */
      /*                                                                */
      /******************************************************************/
      stmt = theConnection.createStatement();
   
      /******************************************************************/
      /*                                                                */
      /*   The row of this instance in the timestamp table holds the    */
      /*   current timestamp of the database.  The literal in the       */
      /*   input string is replaced by the timestamp column and the     */
      /*   resulting expression is selected from that row, e.g.         */
      /*       SELECT (SYSTIMESTAMP) FROM test_ts_table WHERE test_id=1 */
      /*                                                                */
      /******************************************************************/
      int insId = this.hashCode();
      new TraceMessage(this.getClass(), 
         "Oracle.DbConnectionImpl.getTimeStamp()", "TimeStampInsId",
         thePropertyFileName, new Object[] {new Integer(insId).toString()});

      String CTSLiteral =  getCurrentTimestampLiteral();
      String tableName = getIdResourceValue("TimestampTableName");
      String idColumn = getIdResourceValue("TimestampIdColumn");
      String tsColumn = getIdResourceValue("TimestampValueColumn");
   
      if (aFlag)
      {
         /******************************************************************/
         /*                                                                */
         /*   Insert or Update a record in the table.                      */
         /*                                                                */
         /******************************************************************/
         updateTimeStampTable(stmt, insId, CTSLiteral, tableName, idColumn, tsColumn);
      }
      /******************************************************************/
      /*                                                                */
      /*   Now perform a SELECT statement and read out what is there.   */
      /*                                                                */
      /******************************************************************/
      exeString = "SELECT (";
   
      int fos = aCurrentTimestampString.indexOf(CTSLiteral);
      exeString = exeString + aCurrentTimestampString.substring(0,fos) + tsColumn + aCurrentTimestampString.substring(fos + CTSLiteral.length());
      exeString = exeString + ") FROM " + tableName + " WHERE " 
                            + idColumn + "=" + insId;
   
      rs = stmt.executeQuery(exeString);
      Timestamp ts = null;
      if (rs.next())
      {
         ts = rs.getTimestamp(1);
      }
      outputTS = ts;
   }
   catch (SQLException e)
   {
      throw new Exception(e.getMessage());
   }
   finally
   {
      if (rs != null)
      {
         try { rs.close(); } catch (SQLException ce) { }
      }
      if (stmt != null)
      {
         try { stmt.close(); } catch (SQLException ce) { }
      }
   }
   
   return outputTS;
}
/**
 * Returns if the string is a CurrentTimestampString
 * 
 * @param aInputValue      current timestamp String
 * @return boolean true if it is a Current Timestamp String, false otherwise
 */
public boolean isCurrentTimestampString(String aInputValue)
{
   boolean result = false;

   String ctslValue = getCurrentTimestampLiteral();

   if (aInputValue.indexOf(ctslValue) > -1)
   {
      result = true;
   }
   else
   {
      result = false;
   }   

   return result;
}
/**
 * Registers the configured JDBC driver with the driver manager.
 * 
 */
private void initializeDriverManager()
{
   if (!theDriverManagerInitialized)
   {
      new TraceMessage(this.getClass(), "Oracle.initializeDriverManager", 
                  "BuildVersion", theIdBundleName);

      try
      {
         String JDBCDriverName = new String(getIdString("JDBCDriverName"));
         Class LoadedClass = Class.forName(JDBCDriverName);
         DriverManager.registerDriver((Driver) LoadedClass.newInstance());
         theDriverManagerInitialized = true;
      }
      catch (Exception e)
      {
         Object[] msgParameters = new Object[1];
         msgParameters[0] = e.getMessage();
         new ErrorMessage(DbConnectionImpl.class, "OracleDriverInitialize", 
                               "ErrorInitializingDriver", thePropertyFileName, msgParameters);
         theDriverManagerInitialized = false;
      }
      catch (UnsatisfiedLinkError ule)
      {
         Object[] msgParameters = new Object[1];
         msgParameters[0] = ule.getMessage();
         new ErrorMessage(DbConnectionImpl.class, "OracleDriverInitialize",
                                     "ErrorInitializingDriver", thePropertyFileName, msgParameters);
         theDriverManagerInitialized = false;
		
      }
   }
}
/**
 * Loads the resource bundles used by the getString methods for this class.
 */
private void initializeResourceBundles()
{
   theIDBundle = getResourceBundle(theIdBundleName);
   theMessageBundle = getResourceBundle(theMessageBundleName);
   if (theIDBundle == null)
   {
      new TraceMessage(this.getClass(), 
               "Oracle.DbConnectionImpl::initializeResourceBundle",
               "ErrorInitializingResourceBundles", thePropertyFileName);
   }
}
/**
 * A wrapper for the call to getBundle.
 *
 * @param aResourcePropertyName the name of the Resource Property to retrieve.
 *
 * @return aResourceBundle the Resource Bundle, or null if it is missing.
 */
private ResourceBundle getResourceBundle(String aResourcePropertyName)
{
   ResourceBundle aResourceBundle = null;
   
   try
   {
      aResourceBundle =
         ResourceBundle.getBundle(
            aResourcePropertyName,
            Locale.getDefault());
   }
   catch (MissingResourceException mre)
   {
   }
   
   if (aResourceBundle == null)
   {
      new TraceMessage(this.getClass(), 
               "Oracle.DbConnectionImpl::initializeResourceBundle",
               "LogInitializingResourceBundles", thePropertyFileName);
   }
   
   return aResourceBundle;
}
/**
 * Format a String containing a date value as a String that can 
 * be entered into a database in Load mode.
 * 
 * @param    aDateString            String containing date value
 * @return   String        String containing String that can be entered into a DB
 * @exception   Exception
 */
private String formatDateForLoad(String aDateString)
    throws Exception
{
   /******************************************************************/
   /*                                                                */
   /*   This method formats the input date to the appropriate        */
   /*   format for this database while in load mode.                 */
   /*                                                                */
   /******************************************************************/
   String formattedString = null;

   /******************************************************************/
   /*                                                                */
   /*   Pull the DateFormat.Load string from the resources into a    */
   /*   String if it has not yet been done.                          */
   /*                                                                */
   /******************************************************************/
   if (theDateMaskForLoad == null)
   {
      String oTSID;
      try
      {
         // Pull the Output Date Format from the resources into a String
         oTSID = "DateFormat.Load";
         theDateMaskForLoad = new String(getIdString(oTSID));
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
   }
   
   /******************************************************************/
   /*                                                                */
   /*   Format the date with the load mask.                          */
   /*                                                                */
   /******************************************************************/
   formattedString = formatDateWithMask(aDateString,theDateMaskForLoad);
   
   return formattedString;
}
/**
 * Format a String containing a date value as a String that can 
 * be entered into a database in JDBC mode.
 * 
 * @param    aDateString            String containing date value
 * @return   String        String containing String that can be entered into a DB
 * @exception   Exception
 */
private String formatDateForJDBC(String aDateString)
    throws Exception
{
   /******************************************************************/
   /*                                                                */
   /*   This method formats the input date to the appropriate        */
   /*   format for this database while in JDBC mode.                 */
   /*                                                                */
   /******************************************************************/
   String formattedString = null;

   /******************************************************************/
   /*                                                                */
   /*   Pull the DateFormat.JDBC string from the resources into a    */
   /*   String if it has not yet been done.                          */
   /*                                                                */
   /******************************************************************/
   if (theDateMaskForJDBC == null)
   {
      String oTSID;
      try
      {
         // Pull the Output Date Format from the resources into a String
         oTSID = "DateFormat.JDBC";
         theDateMaskForJDBC = new String(getIdString(oTSID));
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
   }
   
   /******************************************************************/
   /*                                                                */
   /*   Format the date with the JDBC mask.                          */
   /*                                                                */
   /******************************************************************/
   formattedString = formatDateWithMask(aDateString,theDateMaskForJDBC);
   
   return formattedString;
}
/**
 * Format a String containing a date value with the given output mask.
 * 
 * @param    aDateString            String containing date value
 * @param    anOutputDateMask       the output mask
 * @return   String        the formatted String, or null if it could not be formatted
 * @exception   Exception
 */
private String formatDateWithMask(String aDateString, String anOutputDateMask)
    throws Exception
{
   /******************************************************************/
   /*                                                                */
   /*   This method uses the TimeStampFormatter.                     */
   /*                                                                */
   /******************************************************************/
   String outputValue = null;
   TimeStampFormatter dateFormatter = new TimeStampFormatter();;
   
   /******************************************************************/
   /*                                                                */
   /*   If the input string is empty, just retun it.                 */
   /*                                                                */
   /******************************************************************/
   if (aDateString.equals(""))
   {
      outputValue = new String(aDateString);
   }
   else
   {
      // Initialize the DateFormatter.
      dateFormatter.setOutputFormatMask(anOutputDateMask);
      dateFormatter.setInputFormatMasks(getInputDateMasks());
      
      // Run the format method
      try
      {
         outputValue = dateFormatter.format(aDateString);
      }
      catch (Exception e)
      {
         outputValue = null;
         e.printStackTrace();
      }
   }
   
   return outputValue;
}
/**
 * Returns the Date masks
 * 
 * @return   Vector        the theInputDateFormats
 * @exception   Exception
 */
private Vector getInputDateMasks()
    throws Exception
{
   if (theInputDateFormats == null)
   {
      theInputDateFormats = new Vector();
      
      /******************************************************************/
      /*                                                                */
      /*   First pull out the strings defined in the PropertyFile       */
      /*   - DateFormat.Load                                            */
      /*   - DateFormat.JDBC                                            */
      /*                                                                */
      /******************************************************************/
      try
      {
         // Pull the Date Formats from the resources into a String
         String loadDateMask = new String(getIdString("DateFormat.Load"));
         String jdbcDateMask = new String(getIdString("DateFormat.JDBC"));
         // Add the masks to the vector
         if (loadDateMask != null)
            theInputDateFormats.addElement(loadDateMask);
            
         if (jdbcDateMask != null)
            theInputDateFormats.addElement(jdbcDateMask);
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
      
      /******************************************************************/
      /*                                                                */
      /*   Next pull out strings of the form "InputDateFormat.x"        */
      /*   where x is an integer, such as "InputDateFormat.1"           */
      /*                                                                */
      /******************************************************************/
      int i = 0;
      boolean more = true;
      while (more)
      {
         // First increment the counter and create a temporary string.
         i++;
         Integer count = new Integer(i);
         String inputDateMask = null;
         
         // Stop at the first number that has no mask.
         try
         {
            String dateID = "InputDateFormat." + count.toString();
            String dateMask;
            if ((dateMask = getInputTimeStampFormat(dateID)) != null)
            {
               inputDateMask = new String(dateMask);
            }
            else
            {
               // Resource requested is not in the bundle
               more = false;
            }
         }
         catch (java.util.MissingResourceException mre)
         {
            inputDateMask = null;
            more = false;
         }
         catch (Exception e)
         {
            inputDateMask = null;
         }
         
         // If the string is valid, add it to the vector
         if (inputDateMask != null)
            theInputDateFormats.addElement(inputDateMask);      
      }
   }
   return theInputDateFormats;
}
/**
 * Update the time stamp table or insert a new stamp.
 * 
 * @param    aStatement The statement to be used to execute SQL
 * @param    aInstanceId The TimeStamp Instance ID
 * @param    aCTSLiteral the Current Timestamp Literal
 * @exception   SQLException
 */
private void updateTimeStampTable(Statement aStatement, int aInstanceId,
   String aCTSLiteral, String aTableName, String aIdColumn, String aTsColumn)
   throws SQLException
{
   try
   {
      boolean update;
      update = doUpdateSQL(aStatement, aInstanceId, aCTSLiteral, aTableName, aIdColumn, aTsColumn);
      if (!update)
      {
         doInsertSQL(aStatement, aInstanceId, aCTSLiteral, aTableName, aIdColumn, aTsColumn);
      }
   }
   catch (SQLException e)
   {
      throw e;
   }
}
/**
 * Try to update the row of this instance.
 * 
 * @param    aStatement The statement to be used to execute SQL
 * @param    aCTSLiteral the Current Timestamp Literal
 * @return   true if a row was updated
 * @exception   SQLException
 */
private boolean doUpdateSQL(Statement aStatement, int aInstanceId, String aCTSLiteral,
   String aTableName, String aIdColumn, String aTsColumn)
   throws SQLException
{
   boolean result = false;

   String exeString = "UPDATE " + aTableName + " SET (" 
             + aTsColumn 
             + ") = (" 
             + aCTSLiteral 
             + ") WHERE "
             + aIdColumn + "=" + aInstanceId;

   try
   {
      int update = aStatement.executeUpdate(exeString);
      /**
       * update holds the number of affected rows; a positive count
       * means the row for this ID exists.
       */
      if (update > 0)
      {
         result = true;
      }
   }
   catch (SQLException e)
   {
      throw e;
   }

   return result;
}
/**
 * Insert into table.
 * 
 * @param    aStatement The statement to be used to execute SQL
 * @param    aCTSLiteral the Current Timestamp Literal
 * @exception   SQLException
 */
private void doInsertSQL(Statement aStatement, int aInstanceId, String aCTSLiteral,
   String aTableName, String aIdColumn, String aTsColumn)
   throws SQLException
{
   String exeString = "INSERT INTO " + aTableName 
            + " (" + aIdColumn + ", " + aTsColumn + ")" 
            + " VALUES (" 
            + aInstanceId 
            + ", " + aCTSLiteral 
            + ")";

   try
   {
      int update = aStatement.executeUpdate(exeString);
   }
   catch (SQLException e)
   {
      throw e;
   }
}
/**
 * Returns the value for an ID.
 * Priorities:
 * 1.- The customizer file or property (MassLoader mode)
 * 2.- DbConnectionImplIDProperty (Property File)
 * 
 * @param anID          the ID to find within the accessible Properties
 * @return              the String found for the ID, or null. 
 */
private String getIdString(String anID)
{
   String resourceValue = null;
   // First check the Customizer File or property (in MassLoader mode)
   // Return the Customizer value only if found.
   resourceValue = getCustomResourceValue(anID);
   
   if (resourceValue == null)
   {
      // Get it from the internal resources.
      resourceValue = getIdResourceValue(anID);
   }
   return resourceValue;
}
/**
 * Retrieves the string associated with <em>anID</em>
 * from theCustomIDBundle (CustomizerFile).
 * 
 * @param anID          the ID identifying the string to find within the ID Property bundle
 * @return              the String containing the ID message. 
 */
private String getCustomResourceValue(String anID)
{
   String resourceValue = null;
   
   if (theCustomIDBundle != null)
   {
      try
      {
         resourceValue = theCustomIDBundle.getString(anID);
      }
      catch (MissingResourceException anException)
      {
         resourceValue = null;
      }
   }
   
   return resourceValue;
}
/**
 * Retrieves the string associated with <em>anID</em>
 * from theIDBundle.
 * 
 * @param anID          the ID identifying the string to find within the ID Property bundle
 * @return              the String containing the ID message. 
 */
private String getIdResourceValue(String anID)
{
   String resourceValue = null;
   
   if (theIDBundle != null)
   {
      try
      {
         resourceValue = theIDBundle.getString(anID);
      }
      catch (MissingResourceException anException)
      {
         resourceValue = null;
      }
   }
   
   return resourceValue;
}
/**
 * Retrieves the string associated with <em>anID</em>
 * from theMessageBundle.
 * 
 * @param anID          the ID identifying the string to find within the PROPERTY bundle
 * @return              the String containing the PROPERTY. 
 */
private String getMessageResourceValue(String anID)
{
   String resourceValue = null;
   
   if (theMessageBundle != null)
   {
      try
      {
         resourceValue = theMessageBundle.getString(anID);
      }
      catch (MissingResourceException anException)
      {
         resourceValue = null;
      }
   }

   return resourceValue;
}
/**
 * Replaces a fractional second part of more than 999 with "000999".
 * 
 * @param    aTs                        the string to truncate
 * @return   String                     the truncated string
 */
private String truncateMilliSeconds (String aTs)
{
   // Check for exceeded milliseconds.
   Integer micros = new Integer(aTs.substring(aTs.lastIndexOf('.')+1));
   
   if (micros.intValue() > 999)
   {
      aTs = aTs.substring(0,aTs.lastIndexOf('.')+1) + "000999"; 
   }
   return aTs;
}
/**
 * Reads out the transaction isolation level setting from the customizer or DbConnectionImplIDProperty.
 * 
 * @return int  the constant integer value for the isolation level
 */
private int getTransactionIsolationLevel()
{
   String isoLevel = getIdString("TransactionIsolationLevel");
   int isoSetValue;
   
   String readCommitted = new String("READ_COMMITED");
   String serializable = new String("SERIALIZABLE");
   int readCommittedValue = readCommitted.hashCode();
   int serializableValue = serializable.hashCode();

   if (isoLevel != null)
   {
      int isoLevelValue = isoLevel.hashCode();
      if (isoLevelValue == readCommittedValue)
      {   
         // This protocol allows only read committed transactions to be seen (No dirty reads)
         isoSetValue = Connection.TRANSACTION_READ_COMMITTED;
      }
      else if (isoLevelValue == serializableValue)
      {
         // This protocol prohibits non-repeatable reads
         isoSetValue = Connection.TRANSACTION_SERIALIZABLE;
      }
      else
      {
         // Unknown level, default to read committed
         isoSetValue = Connection.TRANSACTION_READ_COMMITTED;
      }
   }
   else
   {
      // No ISO level set, so default to read committed
      isoSetValue = Connection.TRANSACTION_READ_COMMITTED;
   }
   
   return isoSetValue;
}
/**
 * Format a String containing a Current Timestamp value as a String that can 
 * be entered into a database in Load mode.
 * 
 * @param    aCTSString                 String containing Current Timestamp value
 * @return   String                     String containing String that can be entered into a DB
 * @exception   Exception
 */
private String formatCurrentTimestampForLoad(String aCTSString)
    throws Exception
{
   /******************************************************************/
   /*                                                                */
   /*   This method formats the input Current Timestamp String to    */
   /*   the appropriate format for this database while in load       */
   /*   mode.                                                        */
   /*                                                                */
   /******************************************************************/
   String formattedString = null;

   /******************************************************************/
   /*                                                                */
   /*   Pull the CurrentTimestampFormat.Load string from the         */
   /*   resources into a String if it has not yet been done.         */
   /*                                                                */
   /******************************************************************/
   if (theOutputCurrentTimestampMask == null)
   {
      String ctsID;
      try
      {
         // Pull the Output Current Timestamp Format from the resources into a String
         ctsID = "CurrentTimestampFormat.Load";
         theOutputCurrentTimestampMask = new String(getIdResourceValue(ctsID).trim());
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
   }
   
   /******************************************************************/
   /*                                                                */
   /*   Format the current timestamp to the local format.            */
   /*                                                                */
   /******************************************************************/
   formattedString = formatCurrentTimestampWithMask(aCTSString,theOutputCurrentTimestampMask);
   
   return formattedString;
}
/**
 * Format a String containing a Current Timestamp value as a String that can 
 * be entered into a database in JDBC mode.
 * 
 * @param    aCTSString                 String containing Current Timestamp value
 * @return   String                     String containing String that can be entered into a DB
 * @exception   Exception
 */
private String formatCurrentTimestampForJDBC(String aCTSString)
    throws Exception
{
   /******************************************************************/
   /*                                                                */
   /*   This method formats the input Current Timestamp String to    */
   /*   the appropriate format for this database while in JDBC       */
   /*   mode.                                                        */
   /*                                                                */
   /******************************************************************/
   String formattedString = null;

   /******************************************************************/
   /*                                                                */
   /*   Pull the CurrentTimestampFormat.JDBC string from the         */
   /*   resources into a String if it has not yet been done.         */
   /*                                                                */
   /******************************************************************/
   if (theOutputCurrentTimestampMask == null)
   {
      String ctsID;
      try
      {
         // Pull the Output Current Timestamp Format from the resources into a String
         ctsID = "CurrentTimestampFormat.JDBC";
         theOutputCurrentTimestampMask = new String(getIdResourceValue(ctsID).trim());
      }
      catch (java.util.MissingResourceException mre)
      {
         mre.getMessage();
      }
      catch (Exception e)
      {
         e.getMessage();
      }
   }
   
   /******************************************************************/
   /*                                                                */
   /*   Format the current timestamp to the local format.            */
   /*                                                                */
   /******************************************************************/
   formattedString = formatCurrentTimestampWithMask(aCTSString,theOutputCurrentTimestampMask);
   
   return formattedString;
}
/**
 * Format a String containing a Current Timestamp value with the given target mask.
 *
 * @param    aCTSString                 String containing Current Timestamp value
 * @param    aTargetCTSMask             the output mask
 * @return   String                     String containing String that can be entered into a DB
 * @exception   Exception
 */
private String formatCurrentTimestampWithMask(String aCTSString, String aTargetCTSMask)
    throws Exception
{
   /******************************************************************/
   /*                                                                */
   /*   This method uses the CurrentTimestampFormatter.              */
   /*                                                                */
   /******************************************************************/
   String outputValue = null;
   CurrentTimestampFormatter ctsFormatter = new CurrentTimestampFormatter();;

   /******************************************************************/
   /*                                                                */
   /*   If the input string is empty, just retun it.                 */
   /*                                                                */
   /******************************************************************/
   if (aCTSString.equals(""))
   {
      outputValue = new String(aCTSString);
   }
   else
   {
      // Initialize the Current Timestamp Formatter.
      ctsFormatter.setOutputFormatMask(aTargetCTSMask);
      ctsFormatter.setInputFormatMasks(getInputCurrentTimestampMasks());

      // Run the format method
      try
      {
         outputValue = ctsFormatter.format(aCTSString);
      }
      catch (Exception e)
      {
         outputValue = null;
         
         throw e;
      }
   }

   return outputValue;
}
/**
 * Creates the Input Current Timestamp Masks and caches them in a Vector.
 * 
 */
private void createInputCurrentTimestampMasks()
{
   theInputCurrentTimestampFormats = new Vector();
   
   /******************************************************************/
   /*                                                                */
   /*   First pull out the strings defined in the PropertyFile       */
   /*   - CurrentTimestampFormat.Load                                */
   /*   - CurrentTimestampFormat.JDBC                                */
   /*                                                                */
   /******************************************************************/
   try
   {
      // Pull the Current Timestamp Formats from the resources into a String
      String loadCTSMask = new String(getIdResourceValue("CurrentTimestampFormat.Load").trim());
      String jdbcCTSMask = new String(getIdResourceValue("CurrentTimestampFormat.JDBC").trim());
      // Add the masks to the vector
      if (loadCTSMask != null)
         theInputCurrentTimestampFormats.addElement(loadCTSMask);

      if (jdbcCTSMask != null)
         theInputCurrentTimestampFormats.addElement(jdbcCTSMask);
   }
   catch (java.util.MissingResourceException mre)
   {
      mre.getMessage();
   }
   catch (Exception e)
   {
      e.getMessage();
   }

   /******************************************************************/
   /*                                                                */
   /*   Next pull out strings of the form "InputCurrentTimestampFormat.x" */
   /*   where x is an integer, such as "InputCurrentTimestampFormat.1"  */
   /*                                                                */
   /******************************************************************/
   int i = 0;
   boolean more = true;
   while (more)
   {
      // First increment the counter and create a temporary string.
      i++;
      Integer count = new Integer(i);
      String inputCTSMask = null;

      // Stop at the first number that has no mask.
      try
      {
         String ctsID = "InputCurrentTimestampFormat." + count.toString();
         String ctsMask;
         if ((ctsMask = getIdResourceValue(ctsID)) != null)
         {
            inputCTSMask = new String(ctsMask.trim());
         }
         else
         {
            // Resource requested is not in the bundle
            more = false;
         }
      }
      catch (java.util.MissingResourceException mre)
      {
         inputCTSMask = null;
         more = false;
      }
      catch (Exception e)
      {
         inputCTSMask = null;
      }

      // If the string is valid, add it to the vector
      if (inputCTSMask != null)
         theInputCurrentTimestampFormats.addElement(inputCTSMask);
   }
}
/**
 * Returns the Current Timestamp masks.
 * 
 * @return   Vector        the theInputCurrentTimestampFormats
 * @exception   Exception
 */
private Vector getInputCurrentTimestampMasks()
    throws Exception
{
   if (theInputCurrentTimestampFormats == null)
   {
      createInputCurrentTimestampMasks();      
   }
   return theInputCurrentTimestampFormats;
}
/**
 * Returns the Current Timestamp Literal.
 * 
 * @return   String        the Current Timestamp Literal
 */
private String getCurrentTimestampLiteral()
{
   if (theCurrentTimestampLiteral == null)
   {
      theCurrentTimestampLiteral = getIdResourceValue(theCurrentTimestampLiteralID).trim();
   }
   
   return theCurrentTimestampLiteral;
}
}
