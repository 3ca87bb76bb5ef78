package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.DmsScript;
import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/** ************************************************************ 
 * This checks and performs the fields for the data mart screen:
 * - check the fields of the mart
 * - create a new dms script file.
 * - log action args
 * ***************************************************************/

public class DatamartAct  extends WCACfgAction  { 
	
	DBManager dbMgr;

	/* ************************** INITIALIZE CLASS ************************ */	

	public DatamartAct (
			ResourceBundle msgs, ResourceBundle enus,
			WCAProperties prefs, WCASysProp sysProps, int language,
			WCALog alog) {
		super (msgs, enus, prefs, sysProps, language, alog);
	}

	/* ************************ CHECK FIELDS ******************************* */	

	public int checkFields ( ) {

		// Result starts at 1, so an early return leaves the error code in result as well. Codes: 0
		// ok, 1 error with message set, 2 the datamart exists and the user must confirm.
		result = 1;
		// Reset on every check so an earlier answer about an existing database does not carry
		// over.
		dbexists = false;	// True if entered db exists
		
		// check prerequisite step
		if (!prefs.connWcsSuccess()) {
			message = msgs.getString("stepx.prevstep.conn");
			return 1;
		}

		String dmName = prefs.getDmName();
		String dmUser = prefs.getDmUser();
		String dmPswd = prefs.getDmPswd();
		String dmPath = prefs.getDmPath();

		// db name must be set and at most 8 characters long
		if (cutils.isArgInvalid(dmName, "no_database") ||
				dmName.length() > 8 
		) {
			message = msgs.getString("stepx.dmname.error");
			return 1;
		}

		if ( dmName.equals ("BIDM")) {
			message = msgs.getString("stepx.dmname2.error");
			return 1;
		}

		if (cutils.isArgInvalid(dmUser, "no_username")) {
			message = msgs.getString("stepx.dmuser.error");
			return 1;
		}
		if ( cutils.isArgInvalid(dmPswd, "no_password"))	{
			message = msgs.getString("stepx.dmpswd.error");
			return 1;
		}
			// check dm path
		if (!sysProps.isWindows()) {
			if ( ! (new File(dmPath)).exists()){
				String msg = msgs.getString("step2.dmdrive.test.error");
				String[] parms = {dmPath};
				message =  MessageFormat.format (msg, parms);
				return 1;
			}
		}
		
		// check if enough disk space available
		String size;
		// The required size is configured per source under "<source>.dmsize", with "400" when the
		// key is unset.
		size   = sysProps.getWCAcfgPref(prefs.getWcsSource() + ".dmsize", "400");
		if (! checkSpace (prefs.getDmPath(), size)) {
			String msg = msgs.getString("mstep.chkspace.error");
			String[] parms = {dmName, size};
			message =  MessageFormat.format (msg, parms);
			return 1;
		}
			// check if datamart already exists
		if ( cutils.dbOverwriteable ( "step2.dmexists", dmName, dmUser, dmPswd) ) {
			if ( cutils.getAskUser ()) {
				String msg =  msgs.getString("step2.dmexists.question");
				String[] parms = {dmName};
				message =  MessageFormat.format (msg, parms);
				dbexists = true;
				result =  2;
				return result;
			}
		}
		else {
			message = cutils.getMessage();
			return 1;
		}			
		
		result = 0;
		return result;
	}
	

	/* ************************ MAKE SCRIPT ******************************* */	
	/* create the dml that is going to set up the data mart instance
	 * 
	 */
	public int makeScript() {
		
		int script_status = 0 ;
		
		// Get additional info from wcadms.properties
				
		Properties p = new Properties();
		// Without a readable wcadms.properties nothing is generated and 1 is returned.
		FileInputStream in = null;
		try {
			String filename = WCASysProp.getLibDirFS() + "wcadms.properties";
			in = new FileInputStream( filename);
			p.load(in);
		} catch(Exception e) { 
			message = msgs.getString("dms.properties.error");
			return 1;
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception ce) { }
			}
		}
		
		// assemble a command line for script generation 
		// the command has to find the correct sql script to process
	
		String db_path = "";
		// Windows always takes the configured default location and ignores the datamart path from
		// the preferences.
		if (sysProps.isWindows()) {
				// final / signs the directory in properties
			db_path = p.getProperty("default.tbloc.win", WCASysProp.getDataDirFS());
		}
		else {
			db_path = prefs.getDmPath();
			if (db_path.length() == 0) {
				db_path = p.getProperty("default.tbloc.aix", WCASysProp.getDataDirFS());
			}
			
				// final / means a directory
			if ( ! db_path.endsWith (WCASysProp.getFS()) ) {
				// A trailing separator is forced so that file names can be appended, e.g.
				// "/db2data" becomes "/db2data/".
				db_path += WCASysProp.getFS();
			}
		}
		
			// set up a vector of scripts that need to run: the scripts depend on the schemas
			// that are configured. get "schemas.x" property under wcadms.properties for schemas,
			// then <schema>.dmsscriptname for scripts
		
		int j = 0;
		boolean found = false;
		// Marker for a missing property. Schemas are read as schemas.1, schemas.2, ... up to the
		// first gap. With schemas.1 and schemas.3 but no schemas.2, only schemas.1 is used.
		String nf = "%***%";
		Vector<String> ExeScripts = new Vector<String>();
		while (!found) {
			j++; //start at 1
			String lstr = "schemas." + j;
			String schma = p.getProperty(lstr, nf);
			if ( ! schma.equals(nf) ) {
				// Script keys must be upper case: schemas.1=sales is looked up as
				// SALES.dmsscriptname.
				schma = schma.toUpperCase();
				lstr = schma + ".dmsscriptname";
				ExeScripts.add( p.getProperty(lstr, nf) );
			}
			else {
				found = true;
			}
		}
		// With no schemas configured there is nothing to generate, which counts as success.
		if ( ExeScripts.size() == 0 ) 
			return 0;
		
			// loop through scripts
		boolean hasErrs = false;
		DmsScript dms = new DmsScript (msgs, enus, prefs, sysProps, type, alog);
		// Every script is tried even after a failure. message keeps the text of the last failure.
		for ( int i = 0; i < ExeScripts.size(); i++ ) {
			if ( ! createScripts (dms, ExeScripts.elementAt(i) , db_path) )
				hasErrs = true;
		}

		if ( hasErrs ) 
			script_status =  1;
		
		return script_status;
	}
	
			// loads the dms script, creates a new one for the db path
	private boolean createScripts ( DmsScript dms, String sc, String dbPath ) {
		
		boolean scriptok = true;
		
			// 1. a script found in the tmp directory is used as it is

		if ( dms.loadDMS ( WCASysProp.getTmpDirFS(), sc) ) {
			return true;
		}
			// 2. otherwise load the dm script (as template)
		if ( ! dms.loadDMS (
				WCASysProp.getBinDB2DirFS() + prefs.getWcsSourceFolder() + WCASysProp.getFS(), sc) ) {
			message = dms.getMessage();
			return false;
		}
			// 3. modify
		if ( ! dms.makeNewScript (
				dbPath, dms.getDmsParms() ) ){
			message = dms.getMessage();
			scriptok = false;
		}
		return scriptok;
	}
	
	
	
	/* ************************ Error Message with case specific details  ***************** */
	public String getErrorMessage(String actionName, int action_status) {
		// The sign is ignored, so 200 and -200 both get the datamart-specific text with the
		// configured name. Any other status gets the generic action error plus the help hint.
		int as = Math.abs (action_status);
		String message = msgs.getString(actionName + ".error") + msgs.getString("mstep.checkhelp");
		if (as == 200) {
			String msg = msgs.getString("stepx." + as + ".error");
			String[] parms = { prefs.getProperty("cfg.dmname", "")  };
			message =  MessageFormat.format (msg, parms);
		}
		return message;
	}
	
	/* ************************ log action args  ***************** */
	
	public String[] getLogArgs (String actionName) {
		String[] args = prepAction (actionName);
			// don't log pswd
		args[3] = "********";
		return args;
	}
	
	/* ************************ prep for action  ***************** */
	/* set up arg array for dms create
	 * 0: wcs source folder
	 * 1: datamart name
	 * 2: db owner
	 * 3: owner pswd
	 * 4: datapath
	 * 5: territory code
	 * 6: tablespace name
	 * 7: western hemisphere, 0=no 1=yes
	 */
	
	public String[] prepAction ( String actionName ) {

		String[] args = new String[8];
		String pswd = prefs.getDmPswd();
		// scramblePW records whether args[3] holds plain or scrambled text.
		if (sysProps.isWindows ()) {	// Windows
			scramblePW = false;
		}
		else {								// AIX
			scramblePW = true;
			pswd = WCACfgUtils.simpleScrambler ( pswd );
			
		}
		
		args[0] = prefs.getWcsSourceFolder();
		args[1] = prefs.getDmName();
		args[2] = prefs.getDmUser();
		args[3] = pswd;
		args[4] = prefs.getDmPath();
		if (sysProps.isWindows()) {
			// For example, drive "D" becomes "D:".
			args[4] += ":";  // absolute path on windows
		}
		args[5] = WCASysProp.getIwdTerr();  // get territory code;
		args[6] = prefs.getDmTspace();
		if ( sysProps.isWhFlagSet() ) 
			args[7] = "1";
		else
			args[7] = "0";
		
		return args;
	}

}
