/*
 * Parses the command-line arguments into database, file and schema settings, checks them, and runs
 * one extraction through ExtractSubSystem. Either an input file alone, or a database name, user,
 * password, filter and output file together, lets the run go ahead; otherwise a usage error is
 * logged. A final trace reports success or error, based on the status flag and the returned
 * string. The static data-source flag set here is read later when ConnectionService obtains its
 * connection.
 */
package com.ibm.wca.MassExtract;

import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.Logger.InfoMessage;
import com.ibm.wca.Logger.TraceMessage;
import com.ibm.wca.MassExtract.extract.ExtractException;
import com.ibm.wca.MassExtract.extract.ExtractSubSystem;
import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wcm.common.Debug;
import java.util.Arrays;

/**
 * The class to construct a suitable <code>ExtractSubSystem</code>
 * and use its extraction functionality.
 *
 */

public class Extractor{
	
	/**
	 * Parses the command line options and runs the extraction.
	 */
	public void extract(String argv[])  {
		
		// Every setting starts null, and null is how the checks below tell that an option was not
		// given.
		String aDatabaseName    = null;
		String aUser            = null;
		String aPassword        = null;
		String as400            = null;
		String aOutFile         = null;
		String aInputFile       = null;
		String aFilterFile      = null;
		String aSchemaFile      = null;
		String aCustomFile      = null;
		String aSchemaName      = null;
		// Option flags come from the English resource strings, so the accepted spellings are
		// whatever those keys hold.
		String dbnameOption     = Resource.getEnglishString("dbnameOption");
		String dbuserOption     = Resource.getEnglishString("dbuserOption");
		String dbpwdOption      = Resource.getEnglishString("dbpwdOption");
		String as400Option      = Resource.getEnglishString("as400Option");
		String outfileOption    = Resource.getEnglishString("outfileOption");
		String infileOption     = Resource.getEnglishString("infileOption");
		String filterOption     = Resource.getEnglishString("filterOption");
		String customFileOption = Resource.getEnglishString("customizerOption");
		String schemanameOption = Resource.getEnglishString("schemanameOption");	
		String dataSource     = Resource.getEnglishString("useDataSourceFlag");
		
		// Lists the options that must be followed by a value; the input-file option is tested
		// separately and the data-source flag takes none.
		final String  usage[] = {
			Resource.getEnglishString("dbnameOption"),
			Resource.getEnglishString("dbuserOption"),
			Resource.getEnglishString("dbpwdOption"),
			Resource.getEnglishString("as400Option"),
			Resource.getEnglishString("outfileOption"),
			Resource.getEnglishString("filterOption"),
			Resource.getEnglishString("customizerOption"),
			Resource.getEnglishString("schemanameOption")
		}; 
		// Cleared on a usage failure or any caught exception; returnString stays null in those
		// cases.
		boolean bReturn = true;
		boolean aValueMissing = false;
		String returnString = null;

		// The index moves by one, so an option's value is examined again as a parameter on the
		// next pass and is ignored unless it equals an option flag.
		for (int i = 0; i < argv.length; i++) {
			String parm = argv[i];
			// An option with no value after it leaves the run to the usage message below.
			if (i + 1 >= argv.length && (Arrays.asList(usage).contains(parm) || parm.equals(infileOption))) {
				aValueMissing = true;
				break;
			}
			if (parm.equals(dbnameOption)) {
				aDatabaseName = argv[i + 1];
			}
			else if (parm.equals(dbuserOption)) {
				aUser = argv[i + 1];
			}
			else if (parm.equals(dbpwdOption)) {
				aPassword = argv[i + 1];
			}
			else if (parm.equals(as400Option)) {
				as400 = argv[i + 1];
			}
			else if (parm.equals(outfileOption)) {
				aOutFile = argv[i + 1];
			}
			else if (parm.equals(schemanameOption)) {
				aSchemaName = argv[i + 1];
			}
			else if (parm.equals(filterOption)) {
				aFilterFile = argv[i + 1];
			}
			else if (parm.equals(customFileOption)) {				
				aCustomFile = argv[i + 1];
			}			
			else if (parm.equals(infileOption)) {
				aInputFile = argv[i + 1];
			}
			// determine whether a datasource is being used
			else if (parm.equals(dataSource)) {
				Debug.print("WCS datasource is used.");
				theUseDataSourceFlag = true;
				new TraceMessage(getClass(), "extract", "com.ibm.wca.MassExtract.Extract", "UsingDataSource");
				new InfoMessage(getClass(), "extract", "UsingDataSource", "com.ibm.wca.MassExtract.Extract");
			}
		}
		
		//*********************************************************************
		//* VERIFY THE INPUT ARGUMENTS ARE AS EXPECTED                        
		//*********************************************************************
		if(	aValueMissing || aInputFile==null && 
			(aDatabaseName==null 	
				||	aUser==null 	
				||	aPassword==null 
				||	aFilterFile==null 
				||	aOutFile==null 
			)
		)
		{   
		    // Reached when a value is missing, or when no input file is given and any of database
		    // name, user, password, filter or output file is absent; as400, customizer and schema
		    // never block the run.
		    String cmdString = "java com.ibm.wca.MassExtract.Extract -dbname <dbname> -dbuser <user> -dbpwd <password> -filter <filter> -customizer <customizerProperty> -outfile <out>";
		    new ErrorMessage( getClass(), "extract", "Usage1", "com.ibm.wca.MassExtract.Extract", new Object[] {cmdString} );
		    bReturn = false;
		}
		
		//*********************************************************************
		//* SETUP THE EXTRACTION                                        
		//*********************************************************************
		else {
			ExtractSubSystem aExtract = new ExtractSubSystem();
			String arguments[] = (String[]) null;
			try {
				
				if(aInputFile==null) { 
					// Positions are fixed: 0 database, 1 user, 2 password, 3 as400, 4 filter, 5
					// output, 6 customizer, 7 schema; options not given stay null.
					arguments = new String[8];
					arguments[0] = aDatabaseName;
					arguments[1] = aUser;
					arguments[2] = aPassword;
					arguments[3] = as400;
					arguments[4] = aFilterFile;
					arguments[5] = aOutFile;
					arguments[6] = aCustomFile;
					// Because of the trim, a schema given as only spaces arrives as the empty
					// string, not null.
					if(aSchemaName != null) aSchemaName = aSchemaName.trim();
					arguments[7] = aSchemaName;
					
					//*************************************************************
					//* CALL THE EXTRACT COMMAND                                         
					//*************************************************************
					aExtract.execute( arguments );
					
					//*************************************************************
					//* ASSIGN THE SUCCESS STRING                                     
					//*************************************************************
					returnString = Resource.getEnglishString("SUCCESS");
				}
				
				else { 
					// With an input file, the database options are not passed on, and the status
					// string comes back from execute itself.
					returnString = aExtract.execute( aInputFile, "" );
				}
			}

			catch( ExtractException e ) {
				String message = e.getMessage();
				// An empty message logs nothing, but the run is still marked failed.
				if(message.length()>0)
			    	    new ErrorMessage( getClass(), "extract", "Error", "com.ibm.wca.MassExtract.Extract", new Object[] { e.getMessage() } );
				
				bReturn = false;
			}
		
			catch( Exception e ) {
				new ErrorMessage( getClass(), "extract", "Error", "com.ibm.wca.MassExtract.Extract", new Object[] { e.toString() } );
				bReturn = false;
			}

		}
	
		Resource.getResourceString("SUCCESSFULEXTRACTION");
		// bReturn is tested first so a null returnString is never dereferenced; success needs the
		// returned text to equal SUCCESS exactly.
		if(bReturn && returnString.equals("SUCCESS"))
			new TraceMessage(getClass(), "extract", "com.ibm.wca.MassExtract.Extract", "SUCCESSFULEXTRACTION");
		else
			new TraceMessage(getClass(), "extract", "com.ibm.wca.MassExtract.Extract", "EXTRACTIONERROR");

	}

	/**
	 * Static and never reset here, so once set it stays true for the rest of the JVM;
	 * ConnectionService.obtainConnection reads it to take the connection from the WCS data source
	 * instead of a driver.
	 */
	public static boolean theUseDataSourceFlag = false;

}
