/*
 * Opens and tracks JDBC connections, builds command strings from templates, reformats date and
 * timestamp strings between masks, and runs integrity checks on check-pending tables.
 * Configuration comes from resource bundles: a custom bundle loaded by setCustomizerResource is
 * consulted before the ID bundle, and the message bundle supplies error text. Constructors load
 * the bundles first and then register the driver class named by JDBCDriverName, because driver
 * setup reads the bundles. The operating mode set by setOperationMode picks which output mask the
 * format methods use. Masks and input-mask lists are cached in fields on first use, so a
 * customizer only affects values read after it is set.
 */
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
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;


public class DbConnectionImpl implements DbConnection {

	/**
	 * Loads the bundles and logs, but opens no connection and registers no driver, so
	 * getConnection returns null until connect is called on this instance.
	 */
	public DbConnectionImpl() {
		initializeResourceBundles();
		Object [] argArray = { "DB2::DbConnection" };
		new LogMessage(this.getClass(),"DB2.DbConnectionImpl",
				"LogMessage",thePropertyFileName,argArray);
	}

	/**
	 * The URL is the ConnectStringID value with aURLString appended: a prefix of "jdbc:sub:" and
	 * an argument of "SALES" give "jdbc:sub:SALES". The owner flag is set only after the
	 * connection opens, so a failed connect leaves it false.
	 */
	public DbConnectionImpl(String aURLString, String anAuthenticator, String anAuthenticatorPasswd) throws Exception {
		initializeResourceBundles();
		initializeDriverManager();
		// getIdString returns null when the key is in neither bundle, and new String(null) then
		// throws NullPointerException before any connection attempt.
		String connectString = new String(getIdString("ConnectStringID"));
		String aURL = new StringBuffer(connectString).append(aURLString).toString();
		theConnection = DriverManager.getConnection(aURL, anAuthenticator, anAuthenticatorPasswd);
		Object [] argArray = { aURL };
		new LogMessage(this.getClass(),"DB2.DbConnectionImpl",
				"LogConnectionMessage",thePropertyFileName,argArray);
		// Marks the connection as opened here, so destroy will close it.
		theConnectionOwner = true;
	}

	/**
	 * Wraps a connection the caller already holds. The credentials are not used, no connection is
	 * opened, and the owner flag stays false so destroy leaves this connection open.
	 */
	public DbConnectionImpl(Connection aConnection, String anAuthenticator, String anAuthenticatorPasswd) {
		initializeResourceBundles();
		initializeDriverManager();
		theConnection = aConnection;
		theConnectionOwner = false;
	}

	/**
	 * Same URL building and ownership as the URL constructor. Driver setup runs before the bundles
	 * are reloaded, so it reads the bundles loaded by whichever constructor built this instance.
	 */
	public void connect(String aURLString, String anAuthenticator, String anAuthenticatorPasswd) throws Exception {
		initializeDriverManager();
		initializeResourceBundles();
		String connectString = new String(getIdString("ConnectStringID"));
		String aURL = new StringBuffer(connectString).append(aURLString).toString();
		theConnection = DriverManager.getConnection(aURL, anAuthenticator, anAuthenticatorPasswd);
		Object [] argArray = { aURL };
		new LogMessage(this.getClass(),"DB2.DbConnectionImpl",
				"LogConnectionMessage",thePropertyFileName,argArray);
		theConnectionOwner = true;
	}

	/**
	 * Returns a separate instance with its own connection and leaves this instance unchanged. The
	 * trace logs the password as a fixed mask, not as its value.
	 */
	public DbConnection create(String aConnectURL, String anAuthenticator, String anAuthenticatorPassword) throws Exception {
		new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::create",
				"LogCreateUsingURIMessage",thePropertyFileName,new Object[] 
															  {aConnectURL, anAuthenticator, "********"} );
		Exception e = new Exception("create( String,String,String )");
		return (DbConnection) new DbConnectionImpl(aConnectURL, anAuthenticator, anAuthenticatorPassword);
	}

	/**
	 * Returns a separate instance wrapping aConnection, which that instance does not own.
	 */
	public DbConnection create(Connection aConnection, String anAuthenticator, String anAuthenticatorPassword) {
		new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::create",
				"LogCreateUsingConnectionMessage",thePropertyFileName,new Object[] {anAuthenticator, "********"});
		return (DbConnection) new DbConnectionImpl(aConnection, anAuthenticator, anAuthenticatorPassword);
	}

	/**
	 * Ownership is read from this instance, but the connection closed is the one aConnector
	 * returns. Setting aConnector to null only clears the parameter. Secondary connections are
	 * closed in insertion order, and the first close that throws stops the loop and propagates the
	 * exception.
	 */
	public void destroy(DbConnection aConnector) throws Exception {
		if (theConnectionOwner) {
			aConnector.getConnection().close();
			aConnector = null;
		}
		if (theSecondaryConnections != null) {
			int secConCnt = theSecondaryConnections.size();
			for (int i=0; i<secConCnt; i++) {
				Connection con = (Connection) theSecondaryConnections.elementAt(i);
				con.close();
			}
		}
	}

	/**
	 * Returns null on an instance built by the no-argument constructor until connect succeeds.
	 */
	public Connection getConnection() throws Exception {
		return theConnection;
	}

	/**
	 * Opens an extra connection with the same URL prefix rule as connect and sets it to
	 * serializable isolation. It is added to theSecondaryConnections so destroy closes it. The
	 * caller gets the connection but does not need to close it, and the vector is created on first
	 * use.
	 */
	public Connection getNewConnection(String aConnectURL, String anAuthenticator, String anAuthenticatorPassword) throws Exception {
		String connectString = new String(getIdString("ConnectStringID"));
		String aURL = new StringBuffer(connectString).append(aConnectURL).toString();
		Connection newConnection = DriverManager.getConnection(aURL, anAuthenticator, anAuthenticatorPassword);
		newConnection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		if (theSecondaryConnections == null) theSecondaryConnections = new Vector();
		theSecondaryConnections.addElement(newConnection);
		return newConnection;
	}

	/**
	 * Reports native load support unconditionally, with no check of the connection or
	 * configuration.
	 */
	public boolean hasNativeLoad() {
		return true;
	}

	/**
	 * Reports native update support unconditionally, as hasNativeLoad does.
	 */
	public boolean hasNativeUpdate() {
		return true;
	}

	/**
	 * Looks for customizer values in this order: the named file on disk, then a classpath bundle
	 * with that base name, then the file MassLoadCustomizer.properties in the working directory,
	 * then the classpath bundle MassLoadCustomizer. The defaults are tried whenever no custom
	 * bundle is set, including when the name is null. Every failure is swallowed and leaves
	 * theCustomIDBundle null, so later lookups fall back to the ID bundle.
	 */
	public void setCustomizerResource (String aCustomizerFileName) {
		FileInputStream customBundleStream = null;
		if (aCustomizerFileName != null) {
			try {
				customBundleStream = new FileInputStream(aCustomizerFileName);
			} catch ( Exception e ) {
				Object [] args1 = { aCustomizerFileName, e.getMessage() };
				customBundleStream = null;
			}
			// The file opened, so it is parsed as properties. A parse failure closes the stream
			// and clears the bundle.
			if (customBundleStream != null) {
				try {
					theCustomIDBundle = new PropertyResourceBundle(customBundleStream);
					customBundleStream.close();
					Debug.print("Customization by CustomizerFile: "+aCustomizerFileName);
				} catch ( Exception e ) {
					Object [] args1 = { aCustomizerFileName, e.getMessage() };
					try { customBundleStream.close(); } catch ( Exception ce ) { }
					customBundleStream = null;
					theCustomIDBundle = null;
				}
			} else {
				// No file was readable under that name, so it is treated as a bundle base name on
				// the classpath.
				try {
					theCustomIDBundle = ResourceBundle.getBundle(aCustomizerFileName);
					Debug.print("Customization by Customizer Property: "+aCustomizerFileName);
				} catch ( Exception e ) {
					customBundleStream = null;
					theCustomIDBundle = null;
				}
			}
		}
		// Runs when no name was given or every named lookup failed. It also runs if an earlier
		// call left the bundle null.
		if (theCustomIDBundle == null) {
			try {
				customBundleStream = new FileInputStream("MassLoadCustomizer.properties");
			} catch ( Exception e ) {
				Object [] args1 = { aCustomizerFileName, e.getMessage() };
				customBundleStream = null;
			}
			if (customBundleStream != null) {
				try {
					theCustomIDBundle = new PropertyResourceBundle(customBundleStream);
					customBundleStream.close();
					Debug.print("Customization by Default CustomizerFile: MassLoadCustomizer.properties");
				} catch ( Exception e ) {
					Object [] args1 = { aCustomizerFileName, e.getMessage() };
					try { customBundleStream.close(); } catch ( Exception ce ) { }
					customBundleStream = null;
					theCustomIDBundle = null;
				}
			} else {
				try {
					theCustomIDBundle = ResourceBundle.getBundle("MassLoadCustomizer");
					Debug.print("Customization by Default Customizer Property: MassLoadCustomizer.properties");
				} catch ( Exception e ) {
					customBundleStream = null;
					theCustomIDBundle = null;
				}
			}
		}

	}

	/**
	 * The match is case-sensitive. "load" and "import" select load mode; "cadelete", "delete" and
	 * "sqlimport" select JDBC mode; any other string falls back to load mode. A null mode throws
	 * NullPointerException after the trace is written.
	 */
	public void setOperationMode(String aMode) {
		new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::setOperationMode",
				"LogOperationMode",thePropertyFileName,new Object[] {aMode});
		if (aMode.equals("load")) {
			setOperationMode(theLoadMode);
		} else if (aMode.equals("import")) {
			setOperationMode(theLoadMode);
		} else if (aMode.equals("cadelete")) {
			setOperationMode(theJDBCMode);
		} else if (aMode.equals("delete")) {
			setOperationMode(theJDBCMode);
		} else if (aMode.equals("sqlimport")) {
			setOperationMode(theJDBCMode);
		} else {
			setOperationMode(theLoadMode);
		}
	}

	/**
	 * Stores the value without checking it. A value other than the two mode constants makes the
	 * format methods take their default branch, which uses the load masks.
	 */
	public void setOperationMode(int aMode) {
		new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::setOperationMode",
				"LogOperationMode",thePropertyFileName,new Object[] {new Integer(aMode)});
		theOperatingMode = aMode;
	}

	/**
	 * Trims the input and formats it with the output mask for the current mode. An empty string
	 * after trimming comes back empty. A null from the formatter becomes an exception built from
	 * the ErrorFormatDate message with the raw input as argument {0}.
	 */
	public String formatDate(String aDateString) throws Exception {
		LogEntity le = null;
		String outputValue = null;
		if (theOperatingMode == theLoadMode) {
			outputValue = formatDateForLoad(aDateString.trim());
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::formatDate",
					"LogFormattedDateString.Load",thePropertyFileName,new Object[] {aDateString,outputValue});
		} else if (theOperatingMode ==  theJDBCMode) {
			outputValue = formatDateForJDBC(aDateString.trim());
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::formatDate",
					"LogFormattedDateString.JDBC",thePropertyFileName,new Object[] {aDateString,outputValue});
		} else {
			outputValue = formatDateForLoad(aDateString.trim());
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::formatDate",
					"LogFormattedDateString.Default_Load",thePropertyFileName,new Object[] {aDateString,outputValue});
		}
		// A null here means the date formatter threw; formatDateWithMask prints that stack trace
		// and returns null.
		if (outputValue == null) {
			Object [] argument = {aDateString};
			String msg = getMessageResourceValue("ErrorFormatDate");
			MessageFormat msgFmt = new MessageFormat(msg);
			throw (new Exception(msgFmt.format(argument)));
		}
		return outputValue;
	}

	/**
	 * Mode selection works as in formatDate, but the default branch writes no trace. Unlike
	 * formatDate, JDBC mode can return null to the caller instead of throwing.
	 */
	public String formatTimeStamp(String aTimeStampString) throws Exception {
		LogEntity le = null;
		String outputValue = null;
		if (theOperatingMode == theLoadMode) {
			outputValue = formatTimeStampForLoad(aTimeStampString.trim());
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::formatTimeStamp",
					"LogFormattedTimeStampString.Load",thePropertyFileName,new Object[] {aTimeStampString,outputValue});
		} else if (theOperatingMode ==  theJDBCMode) {
			outputValue = formatTimeStampForJDBC(aTimeStampString.trim());
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::formatTimeStamp",
					"LogFormattedTimeStampString.JDBC",thePropertyFileName,new Object[] {aTimeStampString,outputValue});
		} else {
			outputValue = formatTimeStampForLoad(aTimeStampString.trim());
		}
		// In JDBC mode a null goes on to the current timestamp forms, which raise the error; a
		// SYSDATE value is taken by the SYSDATE column of an Oracle control file.
		if (outputValue == null && theOperatingMode != theJDBCMode && aTimeStampString.indexOf("SYSDATE") == -1) {
			Object [] argument = {aTimeStampString};
			String msg = getMessageResourceValue("ErrorFormatTimeStamp");
			MessageFormat msgFmt = new MessageFormat(msg);
			throw (new Exception(msgFmt.format(argument)));
		}
		return outputValue;
	}

	/**
	 * The load mask is read once and cached. If the lookup fails, the field stays null, the lookup
	 * is retried on the next call, and a null output mask is passed to the formatter.
	 */
	public String formatTimeStampForLoad(String aTimeStampString) throws Exception {
		String formattedString = null;
		if (theTimeStampMaskForLoad == null) {
			try {
				String oTSID = "TimeStampFormat.Load";
				theTimeStampMaskForLoad = new String(getIdString("TimeStampFormat.Load"));
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		formattedString = formatTimeStampWithMask(aTimeStampString, theTimeStampMaskForLoad);
		return formattedString;
	}

	/**
	 * Same caching as formatTimeStampForLoad, but for the TimeStampFormat.JDBC key.
	 */
	public String formatTimeStampForJDBC(String aTimeStampString) throws Exception {
		String formattedString = null;
		if (theTimeStampMaskForJDBC == null) {
			try {
				String oTSID = "TimeStampFormat.JDBC";
				theTimeStampMaskForJDBC = new String(getIdString("TimeStampFormat.JDBC"));
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		formattedString = formatTimeStampWithMask(aTimeStampString, theTimeStampMaskForJDBC);
		return formattedString;
	}

	/**
	 * An empty string is returned unchanged without using the formatter. Otherwise the formatter
	 * gets the output mask plus every candidate input mask from getInputTimeStampMasks. Any
	 * formatter exception is printed and turned into a null result, not rethrown.
	 */
	public String formatTimeStampWithMask(String aTimeStampString, String anOutputTSMask) throws Exception {
		String outputValue = null;
		TimeStampFormatter tsFormatter = new TimeStampFormatter();
		if (aTimeStampString.equals("")) {
			outputValue = new String(aTimeStampString);
		} else {
			tsFormatter.setOutputFormatMask(anOutputTSMask);
			tsFormatter.setInputFormatMasks(getInputTimeStampMasks());
			try {
				outputValue = tsFormatter.format(aTimeStampString);
			} catch (Exception e) {
				outputValue = null;
				e.printStackTrace();
			}
		}
		return outputValue;
	}

	/**
	 * Builds the list once: the load output mask, then the JDBC output mask, then
	 * InputTimeStampFormat.1, .2 and so on until the first missing index. With .1 and .2 present
	 * and .3 missing, the list is [load, jdbc, m1, m2]. A gap at .2 stops the scan even if .3
	 * exists. The cached list ignores any later customizer changes.
	 */
	public Vector getInputTimeStampMasks() throws Exception {
		if (theInputTimeStampFormats == null) {
			theInputTimeStampFormats = new Vector();

			try {
				// If the load key is missing, new String(null) throws before either output mask is
				// added. If only the JDBC key is missing, the load mask is still added.
				String loadTSMask = new String(
						getIdString("TimeStampFormat.Load"));
				String jdbcTSMask = new String(
						getIdString("TimeStampFormat.JDBC"));
				
				if (loadTSMask != null) {
					theInputTimeStampFormats.addElement(loadTSMask);
				}
				if (jdbcTSMask != null) {
					theInputTimeStampFormats.addElement(jdbcTSMask);
				}
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}

			int i=0; boolean more=true;
			while (more) {
				i++;
				Integer count = new Integer(i);
				String inputTSMask = null;
				try {
					String tsID = new StringBuffer("InputTimeStampFormat.").
					append(count.toString()).toString();
					String tsMask;
					if ((tsMask = getInputTimeStampFormat(tsID)) != null) {
						inputTSMask = new String(tsMask);
					} else {
						more = false;
					}
				} catch (MissingResourceException mre) {
					inputTSMask = null;
					more = false;
				} catch (Exception e) {
					inputTSMask = null;
				}
				if (inputTSMask != null) {
					theInputTimeStampFormats.addElement(inputTSMask);
				}
			}
		}
		return theInputTimeStampFormats;
	}

	/**
	 * Looks in the custom bundle, then the message bundle, then the ID bundle. getIdString, by
	 * contrast, skips the message bundle. The date input-mask scan also uses this method.
	 */
	public String getInputTimeStampFormat( String anID ) {
		String resourceValue = null;
		resourceValue = getCustomResourceValue(anID);
		if (resourceValue == null) {
			resourceValue = getMessageResourceValue(anID);
		}
		if (resourceValue == null) {
			resourceValue = getIdResourceValue(anID);
		}
		return resourceValue;
	}



	/**
	 * Tries DbVendorName, then DBVendorName, then the literal "DB2", and caches the first non-null
	 * result for the life of the instance.
	 */
	public String getDbVendorName() {
		if (theDbVendorName == null) {
			theDbVendorName = getIdString("DbVendorName");
			if (theDbVendorName == null)
				theDbVendorName = getIdString("DBVendorName");
			if (theDbVendorName == null)
				theDbVendorName = "DB2";
		}
		return theDbVendorName;
	}

	/**
	 * The DBConnectCommand template is compiled once and cached. Each {n} placeholder takes
	 * inputValues[n], so "connect to {0} user {1}" with ["SALES","u1"] gives "connect to SALES
	 * user u1". If the key is missing, the MessageFormat constructor throws on every call because
	 * the field stays null.
	 */
	public String getDBConnectCommand(String[] inputValues) {
		if(theDBConnectMessageFormat == null) {
			theDBConnectMessageFormat = new MessageFormat(getIdString("DBConnectCommand"));
		} 
		return theDBConnectMessageFormat.format(inputValues);
	}

	/**
	 * Same compile-once pattern, using the DBLoadTableCommand template.
	 */
	public String formatLoadCommand(String[] inputValues) {
		if(theLoadTableMessageFormat == null) {
			theLoadTableMessageFormat = new MessageFormat(getIdString("DBLoadTableCommand"));
		} 
		return theLoadTableMessageFormat.format(inputValues);
	}

	/**
	 * Same compile-once pattern, using the DBUpdateTableCommand template.
	 */
	public String formatUpdateCommand(String[] inputValues) {
		if(theUpdateTableMessageFormat == null) {
			theUpdateTableMessageFormat = new MessageFormat(getIdString("DBUpdateTableCommand"));
		} 
		return theUpdateTableMessageFormat.format(inputValues);
	}

	/**
	 * Same compile-once pattern, using the DBLoadCommand template.
	 */
	public String getLoadDBCommand(String[] inputValues) {
		if(theLoadDBMessageFormat == null) {
			theLoadDBMessageFormat = new MessageFormat(getIdString("DBLoadCommand"));
		} 
		return theLoadDBMessageFormat.format(inputValues);
	}

	/**
	 * Does nothing unless loadFlag is true. Regular tables are processed before summary tables. An
	 * exception from the first step skips the second, and every exception is swallowed here.
	 */
	public void checkConsistency(boolean loadFlag) {
		if (loadFlag) {
			new TraceMessage(this.getClass(),"checkConsistency",
					"LogCheckingConsistency",thePropertyFileName);
			try {
				setConstraintsForTables();
				setConstraintsForSummaryTables();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Issues one statement per summary table, not a combined one. A padded schema "APP   " with
	 * table T1 gives "set integrity for APP.T1 immediate checked". Failures are logged through
	 * ErrorMessage and not rethrown, even though the method declares Exception.
	 */
	public void setConstraintsForSummaryTables()
		throws Exception {
		try {
			String qs = "select tabschema,tabname from syscat.tables where status = 'C' and type = 'S'";
			Statement stmt = getConnection().createStatement();
			ResultSet rs = stmt.executeQuery(qs);
			String tableNameWithSchema = new String();
			while (rs.next()) {
					String sc = "set integrity for ";
					sc += rs.getString("tabschema").trim();
					sc += ".";
					sc += rs.getString("tabname");
					sc += " immediate checked";
					// A second statement is created per row because the first one still holds the
					// open result set being iterated.
					Statement scStmt = getConnection().createStatement();
					scStmt.execute(sc);
					scStmt.close();
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			Object [] argArray = { e.getMessage() };
			new ErrorMessage(this.getClass(),"checkConsistency",
					"ErrorCheckPendingTables",thePropertyFileName,argArray);
		}
	}

	/**
	 * Gathers every non-summary table whose status is 'C' into one combined statement. When
	 * exception tables are enabled, each table gets its own exception-table clause. Errors are
	 * logged, printed and rethrown, and both statements are closed in the finally block either
	 * way.
	 */
	public void setConstraintsForTables()
		throws Exception {
		Statement stmt = null;
		Statement scStmt = null;
		try {
			String qs = "select tabschema,tabname from syscat.tables where status = 'C' and type not in ('S')";
			stmt = getConnection().createStatement();
			ResultSet rs = stmt.executeQuery(qs);
			String checkPendingTables = new String();
			String exceptionClause = new String();
			boolean handleExceptionTable = false;
			// The flag counts only when its trimmed value equals "true", compared
			// case-insensitively. A missing key disables exception tables.
			String exceptionTableFlag = getIdString("ExceptionTableProcessing");
			if (exceptionTableFlag != null)
				exceptionTableFlag = exceptionTableFlag.trim().toLowerCase();
			String exceptionTableMask = getIdString("ExceptionTableMask");
			if (exceptionTableMask != null)
				exceptionTableMask = exceptionTableMask.trim();
			if((exceptionTableFlag != null) && 
					(exceptionTableFlag.equals("true"))) {
				handleExceptionTable = true;
				// A missing or blank mask falls back to E_{0}, where {0} is replaced by the
				// unqualified table name.
				if ((exceptionTableMask == null) || 
						(exceptionTableMask.equals("")))
					exceptionTableMask = new String("E_{0}"); 
				Object [] argArray = { exceptionTableMask };
				new TraceMessage(this.getClass(),"checkConsistency",
						"LogExceptionTableUsed",thePropertyFileName,argArray);
			} else {
				new TraceMessage(this.getClass(),"checkConsistency",
						"LogExceptionTableNotUsed",thePropertyFileName);
			}
			// The result set is read one row ahead so commas go only between entries. For S1.A and
			// S2.B with mask E_{0}, the lists become "S1.A,S2.B" and " in A use E_A, in B use
			// E_B".
			boolean more = rs.next();
			while (more) {
				String tableName = rs.getString("tabname");
				String schemName = rs.getString("tabschema");
				checkPendingTables += schemName.trim();
				checkPendingTables += ".";
				checkPendingTables += tableName;
				if (handleExceptionTable) {
					String expTableName =MessageFormat.format(exceptionTableMask,tableName);
					exceptionClause += " in ";
					exceptionClause += tableName;
					exceptionClause += " use ";
					exceptionClause += expTableName;
				}
				more = rs.next();
				if (more) {
					checkPendingTables += ",";
					if (handleExceptionTable)
						exceptionClause += ",";
				}
			}
			// When no table is in check-pending status, no statement is executed.
			if (checkPendingTables.length() > 0) {
				String sc = new String("");
				if (handleExceptionTable) {
					sc = "set integrity for ";
					sc += checkPendingTables;
					sc += " immediate checked incremental for exception ";
					sc += exceptionClause;
				} else {
					sc = "set integrity for ";
					sc += checkPendingTables;
					sc += " immediate checked";
				}
				Object [] argArray = { sc };
				new TraceMessage(this.getClass(),"checkConsistency",
						"LogCheckPendingTables",thePropertyFileName,argArray);
				scStmt = getConnection().createStatement();
				scStmt.execute(sc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Object [] argArray = { e.getMessage() };
			new ErrorMessage(this.getClass(),"checkConsistency",
					"ErrorCheckPendingTables",thePropertyFileName,argArray);
			throw e;
		} finally {
			if (scStmt != null) try { scStmt.close(); } catch (SQLException ce) { }
			if (stmt != null) try { stmt.close(); } catch (SQLException ce) { }
		}
	}

	/**
	 * Mode selection works as in formatDate, with its own masks. Formatter exceptions propagate
	 * unchanged from formatCurrentTimestampWithMask, so the null check below only covers a
	 * formatter that returns null.
	 */
	public String formatCurrentTimestampString(String aCTSString) throws Exception {
		LogEntity le = null;
		String outputString = null;
		if (theOperatingMode == theLoadMode) {
			outputString = formatCurrentTimestampForLoad(aCTSString);
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl.formatCurrentTimestamp()",
					"LogFormattedCurrentTimestamp.Load",thePropertyFileName,new Object[] {aCTSString,outputString});
		} else if (theOperatingMode ==  theJDBCMode) {
			outputString = formatCurrentTimestampForJDBC(aCTSString);
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl.formatCurrentTimestamp()",
					"LogFormattedCurrentTimestamp.JDBC",thePropertyFileName,new Object[] {aCTSString,outputString});
		} else {
			outputString = formatCurrentTimestampForLoad(aCTSString);
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl.formatCurrentTimestamp()",
					"LogFormattedCurrentTimestamp.Load",thePropertyFileName,new Object[] {aCTSString,outputString});
		}
		if (outputString == null) {
			Object [] argument = {aCTSString};
			String msg = getMessageResourceValue("ErrorFormatTimestamp");
			MessageFormat msgFmt = new MessageFormat(msg);
			throw (new Exception(msgFmt.format(argument)));
		}
		return outputString;
	}
	
	/**
	 * Stores the database's current time in a helper table row keyed by this instance's hashCode.
	 * The first occurrence of the configured literal in the input is replaced with the stored
	 * column, and the expression is evaluated against that row. If the literal is "CURRENT
	 * TIMESTAMP", the input is "CURRENT TIMESTAMP + 1 DAY", the table is T, the columns are ID and
	 * TS, and the id is 123, the query is "SELECT (TS + 1 DAY) FROM T WHERE ID=123". The method
	 * returns null when no row matches, and wraps a SQLException in a plain Exception that keeps
	 * only the message.
	 */
	public Timestamp getCurrentTimestamp(String aCurrentTimestampString, boolean updateForCurrentTimestamp) 
	  throws Exception {
		Timestamp outputTS = null;
		String exeString = null;
		Statement stmt = null;
		try {
			stmt = theConnection.createStatement();
			int insId = this.hashCode();
			new TraceMessage(this.getClass(),"Db2.DbConnectionImpl.getTimeStamp()",
					"TimeStampInsId",thePropertyFileName,new Object[]{(new Integer(insId)).toString()});
			String CTSLiteral = getCurrentTimestampLiteral();
			String tableName = getIdResourceValue("TimestampTableName");
			String idColumn  = getIdResourceValue("TimestampIdColumn");
			String tsColumn  = getIdResourceValue("TimestampValueColumn");
			// With the flag false, the time stored by an earlier call is reused, so several
			// expressions can be evaluated against the same instant.
			if (updateForCurrentTimestamp)
				updateTimeStampTable(stmt, insId, CTSLiteral, tableName, idColumn, tsColumn);
	      // Replace the current timestamp literal with the stored timestamp column
	      exeString = new String("SELECT (");
	      // The input must contain the literal. Otherwise fos is -1 and substring throws
	      // StringIndexOutOfBoundsException, which is not a SQLException and so is not wrapped.
	      int fos = aCurrentTimestampString.indexOf(CTSLiteral);
	      exeString += aCurrentTimestampString.substring(0,fos);
	      exeString += tsColumn;
	      exeString += aCurrentTimestampString.substring(fos+CTSLiteral.length());
	      exeString += ") FROM ";
	      exeString += tableName;
	      exeString += " WHERE ";
	      exeString += idColumn;
	      exeString += "=";
	      exeString += insId;
			ResultSet rs = stmt.executeQuery(exeString);
			Timestamp ts = null;
			if (rs.next()) {
				ts = rs.getTimestamp(1);
			}
			outputTS = ts;
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (stmt != null) try { stmt.close(); } catch (SQLException ce) { }
		}
		return outputTS;
	}
	
	/**
	 * Returns true when the configured literal appears anywhere in the input, matched
	 * case-sensitively.
	 */
	public boolean isCurrentTimestampString(String aInputValue) {
		boolean result = false;
		String ctslValue = getCurrentTimestampLiteral();
		if (aInputValue.indexOf(ctslValue) > -1)
			result = true;
		else
			result = false;
		return result;
	}


	/**
	 * Loads the driver class named by JDBCDriverName, instantiates it and registers it with
	 * DriverManager. Failures, including a missing native library, are logged and leave the flag
	 * false without throwing, so the error surfaces later when DriverManager.getConnection finds
	 * no driver.
	 */
	private void initializeDriverManager() {
		if (!theDriverManagerInitialized) {
			new TraceMessage(this.getClass(),"Oracle.initializeDriverManager",
					"BuildVersion",theIdBundleName);
			try {
				String driverName = new String(getIdString("JDBCDriverName"));
				Class loadedClass = Class.forName(driverName);
				DriverManager.registerDriver((Driver)loadedClass.newInstance());
				theDriverManagerInitialized = true;
			} catch (Exception e) {
				Object [] args = {e.getMessage()};
				Class c = dbConnectionImplClass;
				if (c == null) {
					try {
						c = Class.forName("com.ibm.wca.dbconnect.DbConnectionImpl");
					} catch (ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					dbConnectionImplClass = c;
				}
				new ErrorMessage(c,"DB2DriverInitialize",
						"ErrorInitializingDriver",thePropertyFileName,args);
				theDriverManagerInitialized = false;
			} catch (UnsatisfiedLinkError ule) {
				Object [] args = {ule.getMessage()};
				Class c = dbConnectionImplClass;
				if (c == null) {
					try {
						c = Class.forName("com.ibm.wca.dbconnect.DbConnectionImpl");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					dbConnectionImplClass = c;
				}
				new ErrorMessage(c,"DB2DriverInitialize",
						"ErrorInitializingDriver",thePropertyFileName,args);
				theDriverManagerInitialized = false;
			}
		}
	}

	/**
	 * Both bundles are loaded for the default locale. A missing ID bundle leaves every getIdString
	 * lookup to the custom bundle alone.
	 */
	private void initializeResourceBundles() {
		theIDBundle = getResourceBundle(theIdBundleName);
		theMessageBundle = getResourceBundle(theMessageBundleName);
		if (theIDBundle == null) {
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::initializeResourceBundle",
					"ErrorInitializingResourceBundles",thePropertyFileName);
		}
	}

	/**
	 * Returns null instead of throwing when the bundle cannot be found.
	 */
	private ResourceBundle getResourceBundle(String aResourcePropertyName) {
		ResourceBundle aResourceBundle = null;
		try {
			aResourceBundle = ResourceBundle.getBundle(aResourcePropertyName, Locale.getDefault());
		} catch (MissingResourceException e) {
		}
		if (aResourceBundle == null) {
			new TraceMessage(this.getClass(),"DB2.DbConnectionImpl::initializeResourceBundle",
					"LogInitializingResourceBundles",thePropertyFileName);
		}
		return aResourceBundle;
	}

	/**
	 * Caches the DateFormat.Load mask in the same way the timestamp masks are cached.
	 */
	private String formatDateForLoad(String aDateString) throws Exception {
		String formattedString = null;
		if (theDateMaskForLoad == null) {
			try {
				String oTSID = "DateFormat.Load";
				theDateMaskForLoad = new String(getIdString("DateFormat.Load"));
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		formattedString = formatDateWithMask(aDateString, theDateMaskForLoad);
		return formattedString;
	}

	/**
	 * Caches the DateFormat.JDBC mask in the same way the timestamp masks are cached.
	 */
	private String formatDateForJDBC(String aDateString) throws Exception {
		String formattedString = null;
		if (theDateMaskForJDBC == null) {
			try {
				String oTSID = "DateFormat.JDBC";
				theDateMaskForJDBC = new String(getIdString("DateFormat.JDBC"));
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		formattedString = formatDateWithMask(aDateString, theDateMaskForJDBC);
		return formattedString;
	}

	/**
	 * Same rules as formatTimeStampWithMask: empty input comes back empty, and a formatter failure
	 * is printed and becomes null. The candidate input masks here are the date masks.
	 */
	private String formatDateWithMask(String aDateString, String anOutputDateMask) throws Exception {
		String outputValue = null;
		TimeStampFormatter dateFormatter = new TimeStampFormatter();
		if (aDateString.equals("")) {
			outputValue = new String(aDateString);
		} else {
			dateFormatter.setOutputFormatMask(anOutputDateMask);
			dateFormatter.setInputFormatMasks(getInputDateMasks());
			try {
				outputValue = dateFormatter.format(aDateString);
			} catch (Exception e) {
				outputValue = null;
				e.printStackTrace();
			}
		}
		return outputValue;
	}

	/**
	 * Built once in the same order as the timestamp list: the load mask, the JDBC mask, then
	 * InputDateFormat.1, .2 and so on up to the first missing index. Each key is looked up through
	 * getInputTimeStampFormat.
	 */
	private Vector getInputDateMasks() throws Exception {
		if (theInputDateFormats == null) {
			theInputDateFormats = new Vector();

			try {
				String loadDateMask = new String(
						getIdString("DateFormat.Load"));
				String jdbcDateMask = new String(
						getIdString("DateFormat.JDBC"));
				if (loadDateMask != null) {
					theInputDateFormats.addElement(loadDateMask);
				}
				if (jdbcDateMask != null) {
					theInputDateFormats.addElement(jdbcDateMask);
				}
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}

			int i=0; boolean more=true;
			while (more) {
				i++;
				Integer count = new Integer(i);
				String inputDateMask = null;
				try {
					String dateID = new StringBuffer("InputDateFormat.").
					append(count.toString()).toString();
					String dateMask;
					if ((dateMask = getInputTimeStampFormat(dateID)) != null) {
						inputDateMask = new String(dateMask);
					} else {
						more = false;
					}
				} catch (MissingResourceException mre) {
					inputDateMask = null;
					more = false;
				} catch (Exception e) {
					inputDateMask = null;
				}
				if (inputDateMask != null) {
					theInputDateFormats.addElement(inputDateMask);
				}
			}
		}
		return theInputDateFormats;
	}

	/**
	 * Tries an UPDATE of this instance's row first and falls back to an INSERT only when no row
	 * matched. The first call creates the row and later calls refresh it.
	 */
	private void updateTimeStampTable(Statement aStatement, int aInstanceId, 
			String aCTSLiteral, String aTableName, String aIdColumn, String aTsColumn) throws SQLException {
		try {
			boolean update = doUpdateSQL(aStatement, aInstanceId, aCTSLiteral, aTableName, aIdColumn, aTsColumn);
			if ( !update ) {
				doInsertSQL(aStatement, aInstanceId, aCTSLiteral, aTableName, aIdColumn, aTsColumn);
			}
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 * Builds "UPDATE T SET (TS) = (lit) WHERE ID=123" and returns true when at least one row
	 * changed.
	 */
	private boolean doUpdateSQL(Statement aStatement, int aInstanceId, 
			String aCTSLiteral, String aTableName, String aIdColumn, String aTsColumn) 
	 throws SQLException {
		boolean result = false;
		String exeString = new String("UPDATE ");
		exeString += aTableName;
		exeString += " SET (";
		exeString += aTsColumn;
		exeString += ") = (";
		exeString += aCTSLiteral;
		exeString += ") WHERE ";
		exeString += aIdColumn;
		exeString += "=";
		exeString += aInstanceId;
			try {
				int update = aStatement.executeUpdate(exeString);
				if ( update > 0 ) {
					result = true;
				} else {
					result = false;
				}
			} catch (SQLException e) {
				throw e;
			}
		return result;
	}

	/**
	 * Builds "INSERT INTO T (ID, TS) VALUES (123, lit)". The literal is placed as SQL text, so the
	 * database evaluates it.
	 */
	private void doInsertSQL(Statement aStatement, int aInstanceId, String aCTSLiteral, String aTableName, String aIdColumn, String aTsColumn) throws SQLException {
		String exeString = new String("INSERT INTO ");
		exeString += aTableName;
		exeString += " (";
		exeString += aIdColumn;
		exeString += ", ";
		exeString += aTsColumn;
		exeString += ") VALUES (";
		exeString += aInstanceId;
		exeString += ", ";
		exeString += aCTSLiteral;
		exeString += ")";
			try {
				aStatement.executeUpdate(exeString);
			} catch (SQLException e) {
				throw e;
			}
	}

	/**
	 * The custom bundle overrides the ID bundle. Returns null when the key is in neither.
	 */
	private String getIdString( String anID ) {
		String resourceValue = null;
		resourceValue = getCustomResourceValue(anID);
		if (resourceValue == null) {
			resourceValue = getIdResourceValue(anID);
		}
		return resourceValue;
	}

	/**
	 * Returns null when no customizer bundle is set or the key is absent.
	 */
	private String getCustomResourceValue( String anID ) {
		String resourceValue = null;
		if(theCustomIDBundle != null) {
			try {
				resourceValue = theCustomIDBundle.getString(anID);
			} catch (MissingResourceException anException) {
				resourceValue = null;
			}
		}
		return resourceValue;
	}

	/**
	 * Returns null when the ID bundle failed to load or the key is absent.
	 */
	private String getIdResourceValue( String anID ) {
		String resourceValue = null;
		if(theIDBundle != null) {
			try {
				resourceValue = theIDBundle.getString(anID);
			} catch (MissingResourceException anException) {
				resourceValue = null;
			}
		}
		return resourceValue;
	}

	/**
	 * Returns null when the message bundle failed to load or the key is absent.
	 */
	private String getMessageResourceValue( String anID ) {
		String resourceValue = null;
		if(theMessageBundle != null) {
			try {
				resourceValue = theMessageBundle.getString(anID);
			} catch (MissingResourceException anException) {
				resourceValue = null;
			}
		}
		return resourceValue;
	}

	/**
	 * Parses everything after the last '.' as an integer. Any value above 999 replaces the
	 * fraction with "000999": ".123456" becomes ".000999", while ".500" is left unchanged. A
	 * non-numeric fraction throws NumberFormatException.
	 */
	private String truncateMilliSeconds(String aTs) {
		Integer micros = new Integer(aTs.substring(aTs.lastIndexOf('.')+1));
		if (micros.intValue() > 999)
			aTs = aTs.substring(0, aTs.lastIndexOf('.')+1) + "000999";
		return aTs;
	}

	/**
	 * Picks the isolation level by comparing the string hash codes of the configured value with
	 * "READ_COMMITED" and "SERIALIZABLE". The comparison is case-sensitive and untrimmed. A null
	 * or any other value gives READ_COMMITTED.
	 */
	private int getTransactionIsolationLevel() {
		String isoLevel = getIdString("TransactionIsolationLevel");
		String readCommitted = new String("READ_COMMITED");
		String serializable = new String("SERIALIZABLE");
		int  readCommittedValue = readCommitted.hashCode();
		int  serializableValue = serializable.hashCode();
		int  isoSetValue; 
		if (isoLevel != null) {
			int  isoLevelValue = isoLevel.hashCode();
			if (isoLevelValue == readCommittedValue) {
				isoSetValue = Connection.TRANSACTION_READ_COMMITTED;
			} else if (isoLevelValue == serializableValue) {
				isoSetValue = Connection.TRANSACTION_SERIALIZABLE;
			} else {
				isoSetValue = Connection.TRANSACTION_READ_COMMITTED;
			}
		} else {
			isoSetValue = Connection.TRANSACTION_READ_COMMITTED;
		}
		return isoSetValue;
	}

	/**
	 * Reads the mask only from the ID bundle, ignoring any customizer, and trims it. If the key is
	 * missing, trim on null throws, the exception is swallowed, and the field stays null.
	 */
	private String formatCurrentTimestampForLoad(String aCTSString) throws Exception {
		String formattedString = null;
		if (theOutputCurrentTimestampMask == null) {
			try {
				String ctsID = "CurrentTimestampFormat.Load";
				theOutputCurrentTimestampMask = new String(getIdResourceValue(ctsID).trim());
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		formattedString = formatCurrentTimestampWithMask(aCTSString, theOutputCurrentTimestampMask);
		return formattedString;
	}

	/**
	 * Same rules as the load version, but reads the CurrentTimestampFormat.JDBC key.
	 */
	private String formatCurrentTimestampForJDBC(String aCTSString) throws Exception {
		String formattedString = null;
		if (theOutputCurrentTimestampMaskForJDBC == null) {
			try {
				String ctsID = "CurrentTimestampFormat.JDBC";
				theOutputCurrentTimestampMaskForJDBC = new String(getIdResourceValue(ctsID).trim());
			} catch (MissingResourceException mre) {
				mre.getMessage();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		formattedString = formatCurrentTimestampWithMask(aCTSString, theOutputCurrentTimestampMaskForJDBC);
		return formattedString;
	}

	/**
	 * Empty input comes back empty. Unlike the date and timestamp versions, a formatter exception
	 * is rethrown to the caller.
	 */
	private String formatCurrentTimestampWithMask(String aCTSString, String aTargetCTSMask) throws Exception {
		String outputValue = null;
		CurrentTimestampFormatter ctsFormatter = new CurrentTimestampFormatter();
		if (aCTSString.equals("")) {
			outputValue = new String(aCTSString);
		} else {
			ctsFormatter.setOutputFormatMask(aTargetCTSMask);
			ctsFormatter.setInputFormatMasks(getInputCurrentTimestampMasks());
			try {
				outputValue = ctsFormatter.format(aCTSString);
			} catch (Exception e) {
				outputValue = null;
				throw e;
			}
		}
		return outputValue;
	}

	/**
	 * Uses the same order as the other input lists: the trimmed load mask, the trimmed JDBC mask,
	 * then InputCurrentTimestampFormat.1, .2 and so on until the first missing index. All of these
	 * come from the ID bundle only.
	 */
	private void createInputCurrentTimestampMasks() {
		theInputCurrentTimestampFormats = new Vector();

		try {
			String loadCTSMask = new String(
					getIdResourceValue("CurrentTimestampFormat.Load").trim());
			String jdbcCTSMask = new String(
					getIdResourceValue("CurrentTimestampFormat.JDBC").trim());
			if (loadCTSMask != null) {
				theInputCurrentTimestampFormats.addElement(loadCTSMask);
			}
			if (jdbcCTSMask != null) {
				theInputCurrentTimestampFormats.addElement(jdbcCTSMask);
			}
		} catch (MissingResourceException mre) {
			mre.getMessage();
		} catch (Exception e) {
			e.getMessage();
		}

		int i=0; boolean more=true;
		while (more) {
			i++;
			Integer count = new Integer(i);
			String inputCTSMask = null;
			try {
				String ctsID = new StringBuffer("InputCurrentTimestampFormat.").
				append(count.toString()).toString();
				String ctsMask;
				if ((ctsMask = getIdResourceValue(ctsID)) != null) {
					inputCTSMask = new String(ctsMask.trim());
				} else {
					more = false;
				}
			} catch (MissingResourceException mre) {
				inputCTSMask = null;
				more = false;
			} catch (Exception e) {
				inputCTSMask = null;
			}
			if (inputCTSMask != null) {
				theInputCurrentTimestampFormats.addElement(inputCTSMask);
			}
		}
	}

	/**
	 * Builds the list on first use and returns the cached list afterwards.
	 */
	private Vector getInputCurrentTimestampMasks() throws Exception {
		if (theInputCurrentTimestampFormats == null) {
			createInputCurrentTimestampMasks();
		}
		return theInputCurrentTimestampFormats;
	}
	
	/**
	 * Read from the ID bundle, trimmed and cached. A missing key throws NullPointerException to
	 * the caller because nothing here catches it.
	 */
	private String getCurrentTimestampLiteral() {
		if (theCurrentTimestampLiteral == null) {
			theCurrentTimestampLiteral = getIdResourceValue(theCurrentTimestampLiteralID).trim();
		}
		return theCurrentTimestampLiteral;
	}

	/**
	 * Primary connection, either opened here or passed in by the caller.
	 */
	private Connection theConnection = null;
	/**
	 * Connections from getNewConnection, kept so destroy can close them.
	 */
	private Vector theSecondaryConnections = null;
	/**
	 * True only when this instance opened theConnection itself.
	 */
	private boolean theConnectionOwner = false;
	/**
	 * Tracked per instance, so each new instance registers the driver again.
	 */
	private boolean theDriverManagerInitialized = false;

	private String theDbVendorName = null;
	private ResourceBundle theIDBundle = null;
	private ResourceBundle theMessageBundle = null;
	/**
	 * Customizer values, which take precedence over theIDBundle in getIdString.
	 */
	private ResourceBundle theCustomIDBundle = null;

	/**
	 * Compiled command templates, filled in lazily by the command builders.
	 */
	private MessageFormat theDBConnectMessageFormat = null;
	private MessageFormat theLoadTableMessageFormat = null;
	private MessageFormat theUpdateTableMessageFormat = null;
	private MessageFormat theLoadDBMessageFormat = null;

	/**
	 * Starts at the load-mode value, so formatting uses the load masks until setOperationMode is
	 * called.
	 */
	private int theOperatingMode = 0;

	/**
	 * Lazily built candidate input masks and cached output masks for timestamps.
	 */
	private Vector theInputTimeStampFormats = null;
	private String theTimeStampMaskForLoad = null;
	private String theTimeStampMaskForJDBC = null;

	private Vector theInputDateFormats = null;
	private String theDateMaskForLoad = null;
	private String theDateMaskForJDBC = null;

	/**
	 * The current-timestamp masks and literal, read only from theIDBundle.
	 */
	private Vector theInputCurrentTimestampFormats = null;
	private String theOutputCurrentTimestampMask = null;
	private String theOutputCurrentTimestampMaskForJDBC = null;
	private String theCurrentTimestampLiteral = null;
	
	/**
	 * Log messages and error text share one bundle name.
	 */
	private static final String thePropertyFileName = "com.ibm.wca.dbconnect.DbConnectionImplProperty";
	private static final String theIdBundleName = "com.ibm.wca.dbconnect.DbConnectionImplIDProperty";
	private static final String theMessageBundleName = "com.ibm.wca.dbconnect.DbConnectionImplProperty";

	private final static String theCurrentTimestampLiteralID = "CurrentTimestampLiteral";

	/**
	 * The two operating modes compared by the format methods.
	 */
	private final static int theLoadMode = 0;
	private final static int theJDBCMode = 1;

	// Cached class reference used for error logging during driver initialization
	static Class dbConnectionImplClass;

}
