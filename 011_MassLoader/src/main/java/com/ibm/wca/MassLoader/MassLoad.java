/*
 * Runs one mass-load job from the command line. The constructor starts a logger thread and parses
 * name/value arguments into static settings. It then opens a database connection, either directly
 * or from the commerce data source, and hands everything to a MassLoadDirector through a
 * MassLoadEnv. Arguments are matched by comparing their hash codes with those of option names read
 * from a resource bundle, and exactly one operation method must be chosen.
 * validateAndStoreArguments must run before loadDbConnection, which reads the customizer name,
 * data-source flag and operation method that parsing stores.
 */
package com.ibm.wca.MassLoader;

import com.ibm.commerce.base.helpers.BaseJDBCHelper;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.InfoMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.Logger;
import com.ibm.wca.MassLoader.Logging.PASyncEntityLogger;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wcm.common.Debug;

import java.sql.Connection;
import java.util.ResourceBundle;

import javax.sql.DataSource;

/**
 * MassLoad
 *
 * The class is MassLoad's main
 * It parses program options, loads a database connection, and starts the MassLoad director
 * for the requested operation.
 */

public class MassLoad
{

    /**
     * Main entry point
     * All activity in the MassLoad module is controlled from class -> MassLoad method -> main
     * @param args command line arguments
     */

    public static void main(String args[]) throws Exception
    {
       // instantiate the MassLoad class passing in the program arguments
       MassLoad ml = new MassLoad(args);

       // set the reference to this MassLoad object instance to null

       ml = null;

    }

    /**
     * MassLoad
     *
     * Simply responsible for bringing together the various components needed
     * to execute an instance of MassLoader.  In particular it is responsible
     * for validating parameters, loading database connections and invoking
     * the MassLoad director if initial processing completed correctly.
     *
     */

	MassLoad(String[] args) throws Exception
	{
		// Initialize operation flags and execution status indicator

		theLoadOnlyFlag = false;
		// Only these flags and the run status are reset here; the other static settings keep
		// whatever an earlier instance in the same JVM left in them.
		theCreateOnlyFlag = false;
		theLoadFlag = false;
		theImportFlag = false;
		theSqlFlag = false;
		theDeleteFlag = false;
		theCADeleteFlag = false;
		theGoodRunFlag = true;

		//-----------------------------------------------------------------------------
		// Initialize Logging capabilities
		//-----------------------------------------------------------------------------

		Logger     aLogger         = new Logger();

        // Load up the Massloader properties resource bundle (just once), before the logger thread
        // starts, so that a missing bundle cannot leave that thread waiting for ever.

        theMassLoadResource = ResourceBundle.getBundle(thePropertyFile);

		// The logger thread runs from here until close and join at the end of the constructor,
		// which wait for it to finish before the constructor returns.
		aLogger.start();
        PASyncEntityLogger paSyncEntityLogger = null;

		// le is reassigned on each later message and its value is never read.
		LogEntity  le = new TraceMessage(getClass(), "main", "BuildVersion", thePropertyFile );

		// With no arguments nothing is parsed or connected; the else branch only records
		// NoArguments and Usage.
		if (args.length != 0) {

			// This outer try receives the exception from validateAndStoreArguments and any
			// connection failure from loadDbConnection, so both end in the handler that prints the
			// message to standard error.
			try {

                // Must come first, because loadDbConnection and MassLoadEnv read the static fields
                // it fills.
                validateAndStoreArguments(args);

                // A separate String copy of the password for the environment; it stays null when
                // no password argument was given, as in data-source mode.
                String pwd = (thePassword != null) ? new String(thePassword) : null;

                // Create or grab a database connection (determined by the data source option)

                theConnection = loadDbConnection(theDataSource, theUserId, thePassword);

                // This inner try covers the director's work, so a failure there also releases the
                // connection before the message is logged.
                try
                {
                    // Define the environment that controls this execution of MassLoader, and create a director
                    MassLoadEnv mle = new MassLoadEnv (theInfile,            // Source file path and name
                                                        theDataSource,       // Name of Database
                                                        theUserId,           // Database User ID
                                                        pwd,                 // Database Password (used for create/pool purposes)
                                                        theLoadFlag,         // Load only
                                                        theSqlFlag,          // Load and import
                                                        theCADeleteFlag,     // Content Archive delete only
                                                        theDeleteFlag,       // sql delete only
                                                        theConnection,       // DB connection used by MassLoad at execute time
                                                        theCommitCount,      // Commit count
                                                        theErrorMaximumCount,// Number of errors allowed before MassLoad aborts
                                                        theMissingPrimary,   // Handling of missing primarykeys
                                                        theNewSystemURI,     // DTD system identifier
                                                        theSchemaName,       // Database schema name
                                                        theCustomizerFileName,
                                                        theCreateOnlyFlag,
                                                        theLoadOnlyFlag,
                                                        theDirectory);
                    // The director receives every setting only through the environment built just
                    // above.
                    MassLoadDirector aDirector = new MassLoadDirector( mle );

                    // Table creation, drop and load only
                    if (theLoadOnlyFlag)
                    {
                        // Load-only mode skips framework initialization and PA sync and goes
                        // straight to table creation and loading.
                        aDirector.initializeAndLoadTables();
                        // terminate calls System.exit(0), so on this path the logger close and
                        // join below are never reached.
                        terminate();
                    }

                    // Execute MassLoader load and update with all parameters in the environment
                    else
                    {
                        // Must run before isPASyncEnabled and execute, which both rely on the
                        // framework being set up.
                        aDirector.initializeFramework();

                        // The PA sync handler is registered before execute so that RecordMessage
                        // entries logged during execution reach it.
                        if ( aDirector.isPASyncEnabled() == true )
                        {
                            paSyncEntityLogger = new PASyncEntityLogger(theConnection);
                            aLogger.addHandler(paSyncEntityLogger, com.ibm.wca.MassLoader.Logging.RecordMessage.class);
                        }

                        // The director's result becomes the run status, which is public and static
                        // so it can be read after the constructor returns.
                        theGoodRunFlag = aDirector.execute();
                        // if PA Sync is enabled, wait until the PASyncEntityLogger is done sync'ing the logged records
                        if ( aDirector.isPASyncEnabled() == true ) {
                            while(paSyncEntityLogger.isDone() != true) Thread.sleep(1000);
                        }

                        // The connection is released and the field cleared, so the catch block
                        // below will not release it a second time.
                        theConnection.destroy( theConnection );
                        theConnection = null;

                    }
                }
                catch (Exception aExcp)
                {
                    // Any exception from the director marks the run as failed even if execute had
                    // already returned true.
                    theGoodRunFlag = false;

                    // Attempt to release database connection in case it is holding things.
                    if (theConnection != null)
                    {
                        theConnection.destroy( theConnection );
                        theConnection = null;
                    }

                    // The exception text goes both to the debug output and, through the
                    // ErrorMessage below, to the log.
                    Debug.print("--------------Exception: " + aExcp.getMessage());
                    le = new ErrorMessage(  getClass(),
                                            "main",
                                            "ExceptionReceived",
                                            thePropertyFile,
                                            new Object [] { aExcp.getMessage() } );
                }
			}
			catch (Exception aExcp) {
                // Reached for invalid arguments, where the message is "InvalidArguments", or for a
                // failed connection, where it is "UnableToCreateDbConnection".
                theGoodRunFlag = false;
				String message = aExcp.getMessage();

				System.err.println(message);
				le = new ErrorMessage(    getClass(),
										"main",
										"ExceptionReceived",
										thePropertyFile,
										new Object [] { message } );
			}
		} else {
            // An empty argument array counts as a failed run.
            theGoodRunFlag = false;

			le = new ErrorMessage(  getClass(),
									"main",
									"NoArguments",
									thePropertyFile );
			le = new ErrorMessage(  getClass(),
									"main",
									"Usage",
									thePropertyFile );
		}

		// Close comes before join so the logger thread can finish and join can return.
		aLogger.close();

		aLogger.join();


	}

    /**
     *
     * @param args MassLoad & Utility control arguments
     * @exception Exception on unrecognized arguments
     *
     * This method performs command line argument validation and processing.
     * Unrecognized arguments or formats will cause the method to throw an
     * exception.
     */
	public void validateAndStoreArguments(String[] args) throws Exception
	{
		// Indexes args. Option branches that take a value advance it once to reach that value, and
		// the end of the loop advances it once more.
		int          argIndex        = 0;
		// Each option name from the bundle is trimmed and reduced to its hash code. An argument is
		// recognized when its hash equals one of these, so arguments must match the trimmed bundle
		// text exactly, with no surrounding spaces.
		int          infile          = theMassLoadResource.getString("Inputfile").trim().hashCode();
		int          dbName          = theMassLoadResource.getString("Database").trim().hashCode();
		int          dbUser          = theMassLoadResource.getString("DatabaseUser").trim().hashCode();
		int          dbPswd          = theMassLoadResource.getString("DatabasePassword").trim().hashCode();
		int          comCnt          = theMassLoadResource.getString("CommitCount").trim().hashCode();
		int          maxErr          = theMassLoadResource.getString("MaximumError").trim().hashCode();
		// OperationMethod names the option, and the names below it through DeleteOnly are accepted
		// as its value rather than as options of their own.
		int          opMeth          = theMassLoadResource.getString("OperationMethod").trim().hashCode();
		int          ldOnly          = theMassLoadResource.getString("LoadOnly").trim().hashCode();
		int          imOnly          = theMassLoadResource.getString("ImportOnly").trim().hashCode();
		int          sqImp           = theMassLoadResource.getString("LoadAndImport").trim().hashCode();
		int          caDel           = theMassLoadResource.getString("CADelete").trim().hashCode();
		int          sqlDel          = theMassLoadResource.getString("DeleteOnly").trim().hashCode();
		// NoPrimary takes one of the three values MakeError, MakeInsert or MakeSkip below.
		int          nopri           = theMassLoadResource.getString("NoPrimary").trim().hashCode();
		int          nopriE          = theMassLoadResource.getString("MakeError").trim().hashCode();
		int          nopriI          = theMassLoadResource.getString("MakeInsert").trim().hashCode();
		int          nopriS          = theMassLoadResource.getString("MakeSkip").trim().hashCode();
		int          delOp           = theMassLoadResource.getString("DeleteOperation").trim().hashCode();
		int          dtd             = theMassLoadResource.getString("DTDOption").trim().hashCode();
		int          schNam          = theMassLoadResource.getString("SchemaNameOption").trim().hashCode();
		int          custom          = theMassLoadResource.getString("CustomizerOption").trim().hashCode();
        // CreateOnly and LoadableOnly are also operation-method values.
        int          createOnly      = theMassLoadResource.getString("CreateOnly").trim().hashCode();
        int          loadOnly        = theMassLoadResource.getString("LoadableOnly").trim().hashCode();
        int          directory       = theMassLoadResource.getString("LoadDirectory").trim().hashCode();
        int          useDataSource   = theMassLoadResource.getString("UseDataSource").trim().hashCode();


		String       function        = "validateAndStoreArguments";
		LogEntity    le              = null;
        String       keyArg          = null;
        String       keyValue        = null;

		// Collects every problem found, so all messages are logged before a single exception is
		// thrown at the end.
		boolean      exceptionCondition = false;

		try
         {
			while (argIndex < args.length) {
				/*---------------------------------------------------------------
				/ Get key name value pairs and store in self when appropriate
				/--------------------------------------------------------------*/
				keyArg   = args[argIndex];
				// Reset for each argument so that flag-only options and unknown options log a null
				// value.
				keyValue = null;
				// This hash is compared against every option hash in the chain below; the first
				// equal one wins.
				int argHash  = keyArg.hashCode();
				String dbgMsg = "\n  \t \t" + keyArg + ": ";

				if      (argHash == infile)
				{
				    // Trace for args {Inputfile text, "a.xml"}: argIndex goes from 0 to 1 here,
				    // "a.xml" is stored, and the increment at the loop end makes it 2, which ends
				    // the loop.
				    argIndex++;
	                // If the option is the last argument, this index is out of range; the
	                // exception is caught below and ends parsing.
	                keyValue = args[argIndex];
					theInfile = args[argIndex];

					dbgMsg += args[argIndex];
				}
				else if (argHash == dbName)
				{
					argIndex++;
	                keyValue = args[argIndex];
					theDataSource = args[argIndex];

					dbgMsg += args[argIndex];
				}
				else if (argHash == dbUser)
				{
				    argIndex++;
                    keyValue = args[argIndex];
					theUserId = args[argIndex];

					dbgMsg += args[argIndex];
				}
				else if (argHash == dbPswd)
				{
				    argIndex++;
                    // The log and debug output show this mask instead of the password.
                    keyValue = "*********";
					thePassword = args[argIndex];

					dbgMsg += keyValue;
				}
				else if (argHash == comCnt)
				{
				    argIndex++;
					// A non-numeric value throws NumberFormatException, which the catch below
					// turns into an invalid-arguments condition.
					Integer aInt = Integer.valueOf(args[argIndex]);
                    keyValue = aInt.toString();
					theCommitCount = aInt.intValue();

					dbgMsg += args[argIndex];
				}
				else if (argHash == maxErr)
				{
				    argIndex++;
					Integer aInt = Integer.valueOf(args[argIndex]);
                    keyValue = aInt.toString();
					theErrorMaximumCount = aInt.intValue();

					dbgMsg += args[argIndex];
				}
				else if (argHash == opMeth)
				{
				    argIndex++;
                    // The raw value is stored as the operation method even when it matches none of
                    // the names below. In that case no flag is set and validateMethodArgs rejects
                    // the run, unless another option set a flag.
                    int valueHash = args[argIndex].hashCode();
                    keyValue = args[argIndex];
                    theOperationMethod = keyValue;

                    dbgMsg += args[argIndex];
                    if (valueHash == ldOnly)
				    {
				        theLoadFlag = true;
				    }
                    else if (valueHash == imOnly)
                    {
				        theImportFlag = true;
                    }
                    else if (valueHash == sqImp)
                    {
				        theSqlFlag = true;
                    }
                    else if (valueHash == caDel)
                    {
				        theCADeleteFlag = true;
                    }
 					else if (valueHash == sqlDel)
               		{
                		theDeleteFlag = true;
            		}
                    else if (valueHash == loadOnly)
                    {
                        theLoadOnlyFlag = true;
                        // Load-only and create-only both give the connection the "load" operation
                        // mode instead of the value typed.
                        theOperationMethod = DEFAULTMODE;
                    }
                    else if (valueHash == createOnly)
                    {
                        theCreateOnlyFlag = true;
                        theOperationMethod = DEFAULTMODE;
                    }
				}
				else if (argHash == nopri)
				{
    				argIndex++;
                    keyValue = args[argIndex];
                    // Values are again matched by hash code against the bundle's MakeSkip,
                    // MakeInsert and MakeError names.
                    int disposition = args[argIndex].hashCode();

					dbgMsg += args[argIndex];

					// 0 = skip, 1 = insert, 2 = error
					if (disposition == nopriS)
					{
					    theMissingPrimary = 0;
					}
					else if (disposition == nopriI)
					{
					    theMissingPrimary = 1;
					}
					else if (disposition == nopriE)
					{
					    theMissingPrimary = 2;
					}
                    else
					{
					    // An unrecognized disposition falls back to 0, the same as skip, and no
					    // error is raised.
					    theMissingPrimary = 0;
					}
				}
				else if (argHash == delOp)
				{

					// A flag-only option: no value is consumed, so the next argument is read as an
					// option. It sets the same flag as the DeleteOnly method, so combining it with
					// a different method fails the one-method check.
					theDeleteFlag = true;
				}
				else if (argHash == dtd)
				{
    				argIndex++;
                    keyValue = args[argIndex];
					// Stored as given, without trimming, unlike the schema, customizer and
					// directory values below.
					theNewSystemURI = args[argIndex];
					dbgMsg += args[argIndex];
				}
                else if (argHash == schNam)
                {
                    argIndex++;
                    keyValue = args[argIndex];
                    // Trimmed, so surrounding spaces in the value are dropped.
                    theSchemaName = args[argIndex].trim();
                    dbgMsg += args[argIndex];
                }

                else if (argHash == custom)
                {
                    argIndex++;
                    keyValue = args[argIndex];

                    // Read later by loadDbConnection, which passes it to the connection before
                    // connecting.
                    theCustomizerFileName = args[argIndex].trim();

                    dbgMsg += args[argIndex];
                }
                else if (argHash == directory)
                {
                    argIndex++;
                    keyValue = args[argIndex];

                    // Required when load-only mode is chosen; see the check after the loop.
                    theDirectory = args[argIndex].trim();

                    dbgMsg += args[argIndex];
                }
                else if (argHash == useDataSource)
                {
                    // A flag-only option that lifts the user-info check after the loop and makes
                    // loadDbConnection use the commerce data source.
                    theUseDataSourceFlag = true;
                    // args[argIndex] here is the option itself, so the debug line shows it twice.
                    dbgMsg += args[argIndex];
                    Debug.print("the useds flag has encountered");

                    LogEntity lee = new TraceMessage( getClass(),
                                                    "validateAndStoreArguments",
                                                    "UsingDataSource",
                                                    thePropertyFile );

					LogEntity le1 = new InfoMessage( getClass(),
                                                    "validateAndStoreArguments",
                                                    "UsingDataSource",
                                                    thePropertyFile );
                }
				else
				{
					// An unknown argument is reported with a null value. Parsing continues, and
					// the argument is not treated as taking a value.
					le = new ErrorMessage( getClass( ),
										   function,
										   "InvalidArguments",
										   thePropertyFile,
										   new Object [] { keyArg, keyValue } );
                    le = new ErrorMessage( getClass( ),
                                           function,
                                           "Usage",
                                           thePropertyFile );

					dbgMsg += args[argIndex];
					// Parsing continues so that every remaining argument is also checked and
					// logged.
					exceptionCondition = true;
				}

                // Every argument, recognized or not, is logged with its value at info and trace
                // level.
                le = new InfoMessage( getClass(),
                                      function,
                                      "ArgAndValue",
                                      thePropertyFile,
                                      new Object [] {keyArg, keyValue} );

                le = new TraceMessage( getClass(),
                                       function,
                                       "ArgAndValue",
                                       thePropertyFile,
                                       new Object [] {keyArg, keyValue} );

				Debug.print(dbgMsg);

				// Moves past the option, or past its value when the branch already advanced to it.
				argIndex++;
			}
		}
		catch (Exception e)
		{
			// A missing value or a bad number stops parsing of the remaining arguments. The
			// requirement checks below still run and may add their own messages.
			le = new ErrorMessage(    getClass(),
									function,
									"ArgAndValue",
									thePropertyFile,
									new Object [] {keyArg, keyValue} );

		   exceptionCondition =  true;
		}
		// An input file is required in every mode except load-only, which reads from a directory
		// instead.
		if (theInfile == null && !theLoadOnlyFlag)
		 {
			le = new ErrorMessage(    getClass(),
									function,
									"Usage",
									thePropertyFile );

			le = new ErrorMessage(    getClass(),
									function,
									"InputFileRequired",
									thePropertyFile );

		   exceptionCondition =  true;
		}
        // Example: LoadableOnly without LoadDirectory fails here, even though it is exempt from
        // the input-file check above.
        if (theLoadOnlyFlag && theDirectory == null)
        {
			le = new ErrorMessage(    getClass(),
									function,
									"Usage",
									thePropertyFile );

			le = new ErrorMessage(    getClass(),
									function,
									"InputDirectoryRequired",
									thePropertyFile );

		   exceptionCondition =  true;
        }
        // Without the data-source option, database name, user and password must all be given; with
        // it, they may all be missing.
        if ((theDataSource == null || theUserId == null || thePassword == null) && !theUseDataSourceFlag)
        {
			le = new ErrorMessage(    getClass( ),
									 function,
									 "InvalidUserInfo",
									 thePropertyFile );
		   exceptionCondition =  true;
        }

		// Runs after parsing so that it sees all the operation flags set by the arguments.
		if (validateMethodArgs() == false)
		{
			le = new ErrorMessage(    getClass(),
									function,
									"Usage",
									thePropertyFile );

		   exceptionCondition =  true;
		}

		// One exception for all problems found; the constructor's outer catch logs it and marks
		// the run failed.
		if (exceptionCondition)
		  throw new Exception("InvalidArguments");
	}

     /**
      * terminate MassLoader (only used for load operations)
      */

     private void terminate()
     {
         // Ends the JVM with status 0 whatever the tables' outcome was, so nothing after the call
         // site runs.
         System.exit(0);
     }


  	/*---------------------------------------------------------------------------
	This routine verifies that exactly one operation method was requested.
  	---------------------------------------------------------------------------*/

	private boolean validateMethodArgs ()
	{
		boolean retCode = false;
		// Counts the seven operation flags. Example: OperationMethod LoadAndImport plus the
		// DeleteOperation option sets theSqlFlag and theDeleteFlag, so s is 2 and the check fails.
		// No method option at all gives s equal to 0, which fails too.
		int s = ( (theLoadFlag)   ? 1 : 0)
			  + ( (theImportFlag) ? 1 : 0)
			  + ( (theSqlFlag)    ? 1 : 0)
			  + ( (theCreateOnlyFlag)    ? 1 : 0)
			  + ( (theLoadOnlyFlag)      ? 1 : 0)
			  + ( (theCADeleteFlag)       ? 1 : 0)
			  + ( (theDeleteFlag) ? 1: 0);

		if (s == 1)
		{
			retCode = true;
		}
		else
		{
		    // The trace carries every flag's value so the log shows which combination was
		    // rejected.
		    new TraceMessage( getClass(),                               // Class
							 "validateMethodArgs",                 // Method name
							 "InvalidMethod",                      // Message name
							 thePropertyFile,                              // Properties file
							 new Object [] { new Boolean(theLoadFlag),      // Load flag
                                             new Boolean(theImportFlag),    // Import flag
                                             new Boolean(theSqlFlag),       // Load and import flag
                                             new Boolean(theCADeleteFlag),  // CA delete flag
											 new Boolean(theCreateOnlyFlag), // create only flag
											 new Boolean(theLoadOnlyFlag),   // load only flag
											 new Boolean(theDeleteFlag) }	 // Delete only flag
							  ) ;

			retCode = false;
		}
		return( retCode );
    }



    /**
     *
     * @param theDataSource name of the database to connect to
     * @param theUserId     user id
     * @param thePassword   user password
     * @exception Exception for connection failures
     * @return aConnection  DbConnection
     *
     * This method is responsible for establishing a database connection to be used by MassLoad
     *
     */

    static DbConnection loadDbConnection(String theDataSource, String theUserId, String thePassword) throws Exception
    {
        // The implementation is loaded by name at run time. A missing class, or one without an
        // accessible no-argument constructor, throws to the caller.
        Class dbC = Class.forName("com.ibm.wca.dbconnect.DbConnectionImpl");
        DbConnection aConnection = (DbConnection) dbC.newInstance();

        // Set on the first instance before connect. On the data-source path, create returns the
        // object that is used, so the setting is applied again there.
        aConnection.setCustomizerResource(theCustomizerFileName);

		// Use the connection of the commerce data source
		if(theUseDataSourceFlag)
		{

			new TraceMessage( MassLoad.class,
							 "loadDbConnection",
							 "UsingDataSource",
							 thePropertyFile );

			new InfoMessage( MassLoad.class,
							 "loadDbConnection",
							 "UsingDataSource",
							 thePropertyFile );
			Debug.print("MassLoader: datasource to be fetched from WCS.");
			// The data source comes from the commerce helper, and the command-line user and
			// password are not used on this path.
			DataSource ds = BaseJDBCHelper.getDataSource();
			Connection tempConnection = ds.getConnection();

				// A null connection only skips these success messages; the create call still runs.
				if (tempConnection != null)
				{
					LogEntity le = new TraceMessage( MassLoad.class,
									 "loadDbConnection1",
									 "DataSourceSuccess",
									 thePropertyFile );

					le = new InfoMessage( MassLoad.class,
									 "loadDbConnection1",
									 "DataSourceSuccess",
									 thePropertyFile );
				}

				// Replaces the first instance with the object create builds around the JDBC
				// connection, passing null for user and password.
				aConnection = aConnection.create(tempConnection,null,null);

				if (aConnection != null)
				{
					// Reapplied because aConnection may now be a different object from the one
					// configured before create.
					aConnection.setCustomizerResource(theCustomizerFileName);
					Debug.print("MassLoader: datasource is fetched.");
					LogEntity le = new TraceMessage( MassLoad.class,
									 "loadDbConnection2",
									 "DataSourceSuccess",
									 thePropertyFile );

					le = new InfoMessage( MassLoad.class,
									 "loadDbConnection2",
									 "DataSourceSuccess",
									 thePropertyFile );

					// The mode is set only when an OperationMethod argument was given; load-only
					// and create-only set it to "load".
					if (theOperationMethod != null)
					{
					    aConnection.setOperationMode( theOperationMethod );
					 }

				   return(aConnection);
				}
				else
				{
					Debug.print("MassLoader: datasource is not fetched.");
					LogEntity le = new TraceMessage(    MassLoad.class,
											"loadDbConnection",
											"DataSourceFailed",
											thePropertyFile );

					 le = new ErrorMessage(    MassLoad.class,
										   "loadDbConnection",
										   "DataSourceFailed",
										   thePropertyFile );

                     le = new InfoMessage(    MassLoad.class,
										   "loadDbConnection",
										   "DataSourceFailed",
										   thePropertyFile );

					   le = new ErrorMessage( MassLoad.class,
											 "main",
											 "ExceptionReceived",
											 thePropertyFile,
											 new Object [] { new String("UnableToCreateDbConnection")  }
											 );
					   // Propagates to the constructor, which logs it and marks the run failed.
					   throw new Exception("UnableToCreateDbConnection");
				}
		}//if using datasource
		else
		{
			Debug.print("not opted for datasource");
			LogEntity le = new TraceMessage( MassLoad.class,
							  "loadDbConnection",
							  "NewDatabaseConnection",
							  thePropertyFile );

			le = new InfoMessage( MassLoad.class,
							  "loadDbConnection",
							  "NewDatabaseConnection",
							  thePropertyFile );

			// Connects with the name, user and password given on the command line; any failure
			// inside connect propagates to the caller.
			aConnection.connect(theDataSource,                // Database name
								theUserId,                    // Database user id
								thePassword);                 // Database password


			if (aConnection != null)
			{
				if (theOperationMethod != null)
				{
					aConnection.setOperationMode( theOperationMethod );
				 }

			   return(aConnection);
			}
			else
			{
				LogEntity le1 = new ErrorMessage( MassLoad.class,
												"main",
												"ExceptionReceived",
												thePropertyFile,
												new Object [] { new String("UnableToCreateDbConnection")  }
												);
			   throw new Exception("UnableToCreateDbConnection");
			}
		}//if not using datasource
	 }


	/**
	 * The operation method as typed, or "load" for load-only and create-only; it stays null when
	 * no method was given.
	 */
	private static String   theOperationMethod                 = null;
	private static boolean  theLoadOnlyFlag                    = false;
	private static boolean  theCreateOnlyFlag                  = false;
	private static boolean  theLoadFlag                        = false;
	private static boolean  theImportFlag                      = false;
	private static boolean  theSqlFlag                         = false;
	private static boolean  theDeleteFlag                      = false;
    /**
     * Starts true. The constructor sets it false on any failure and otherwise sets it to the
     * director's result.
     */
    public  static boolean  theGoodRunFlag                     = true;
    private static boolean  theCADeleteFlag                    = false;
    /**
     * The mode forced for load-only and create-only runs.
     */
    private static String   DEFAULTMODE                        = "load";
    private static String   theDirectory                       = null;
    private static String   theInfile                          = null;             // Name of input file
	private static String   theDataSource                      = null;             // Name of the database
	private static String   theUserId                          = null;             // User id for database
	private static String   thePassword                        = null;             // Password for database
	/**
	 * Set in the constructor and cleared after release, so its non-null value marks a connection
	 * still to be released.
	 */
	private static DbConnection theConnection                  = null;             // DbConnection Object
	/**
	 * Stays 0 when no CommitCount argument is given; the value is passed to the environment
	 * unchanged.
	 */
	private static int      theCommitCount                     = 0;                // Commit count
	private static int      theErrorMaximumCount               = 0;                // Max errors allowed
	/**
	 * Loaded in the constructor before parsing; validateAndStoreArguments reads every option name
	 * from it.
	 */
	private ResourceBundle  theMassLoadResource                = null;             // MassLoad properties
	/**
	 * 0 is skip, 1 is insert, 2 is error; 0 is used when the option is absent or its value is
	 * unrecognized.
	 */
	private static int      theMissingPrimary                  = 0;                // Missing primary disposition
	private static String   theNewSystemURI                    = null;             // DTD for XML doc
	private static String   theSchemaName                      = null;             // Database schema name
	private static String   theCustomizerFileName              = null;             // fully qualified Customizer Resource Name
	/**
	 * Base name used both to load the option names and as the message source for every log entry.
	 */
	private static String   thePropertyFile                    = "com.ibm.wca.MassLoader.MassLoaderProperty";
	/**
	 * Set only by the data-source option; it picks the connection path and relaxes the user-info
	 * check.
	 */
	private static boolean  theUseDataSourceFlag               = false;
}
