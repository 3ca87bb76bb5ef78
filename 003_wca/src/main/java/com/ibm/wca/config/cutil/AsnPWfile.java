/*
 * Creates or updates replication password files, one per apply qualifier, named after the
 * qualifier with a ".pwd" suffix in the log directory, by running the asnpwd tool from the
 * configured bin directory. The command-line constructor parses its arguments and runs the whole
 * job itself. The other constructor only loads paths and three database logins from property
 * objects, so its caller must call checkPWInput and then makePWfile or makePWfiles. Qualifier
 * names go into appVector, either given directly or read from the warehouse tables, and
 * writePWfiles then adds every dbVector login to each file. The last error text is kept in message
 * for getMessage.
 */
package com.ibm.wca.config.cutil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

public class AsnPWfile {

	public static final String NODEF = "%&%&%";
	/**
	 * Return codes used by every int-returning method; the command-line constructor passes the
	 * final one to System.exit.
	 */
	static final int RCOK = 0;
	static final int RCFALSE = 1;

	ResourceBundle msgs;
	ResourceBundle enus;
	WCAProperties prefs;
	WCASysProp    sysProps;
	WCALog		  alog;

	/**
	 * dbVector holds DBInfo logins written into every file, appVector holds qualifier names (one
	 * file each), and objVector pairs a progparm id with its qualifier name.
	 */
	Vector dbVector = new Vector();
	Vector appVector = new Vector();
	Vector objVector = new Vector();

	DBInfo dbinfo;

	/**
	 * Both directory paths are kept ending in a separator so that file and tool names can be
	 * appended directly.
	 */
	String vwsLogPathFS = "";
	String asnpathFS = "";	
	String db2Driver = "COM.ibm.db2.jdbc.app.DB2Driver";
	String urlPrefix = "JDBC:db2:";

	String whname;
	String whuser;
	String whpswd;

	/**
	 * printIt sends messages to stdout with the built-in English texts; logIt sends them to alog
	 * with texts from msgs.
	 */
	boolean printIt = true;		//true=print to stdout
	boolean logIt   = true;		//true=write to log file
	boolean traceIt = false;       //in case of debug
	boolean stopIt  = false;       //in case of error stop attempting next file
	boolean skipApply  = false;    //do not get apply qualifier, get pw for this step

	String  message = "";
	String  astep = "";

	/**
	 * Shared with writePWfiles and the four-argument modifyPWfile, which both assign it;
	 * checkPwFile reads it when building its error text.
	 */
	int  rc = RCOK;
	
	/**
	 * English fallback texts for stdout; fillmsg puts the return code in {0} and its two arguments
	 * in {1} and {2}.
	 */
	String msg_nodb  = "No information available to add to password files";
	String msg_whinfo = "Missing values for warehouse access";
	String msg_whacc = "Invalid values for warehouse access";
	String msg_dbacc = "Invalid values for database access for {1} ";
	String msg_nostep = "No step selected for password changes";
	String msg_pwfile = "Password file {1} cannot be accessed (RC={0})";
	String msg_pwinit = "Password file {1} cannot be created (RC={0})";
	String msg_pwadd = "Password file {1} cannot be updated for database {2} (RC={0})";
	String msg_getapp = "Error reading the apply qualifier from the data warehouse step";
	String msg_getapp1 = "Error reading the apply qualifier from the data warehouse {1} for step {2} (RC={0})";

	/**
	 * Positional arguments are asnpwd directory, password file directory, warehouse name, user and
	 * password, database name, user and password, then step name; anything from index 9 on is an
	 * option. Syntax errors exit with RCOK; otherwise the process exits with the job's return
	 * code.
	 */
	public AsnPWfile(String[] args) {
		if (args.length < 9) {
			System.out.println("Arguments missing: see command syntax");
			printHelp();
			System.exit(RCOK);
		}
		printIt = true;
		whname = null;
		whuser = null;
		whpswd = null;
		// msgs and alog are never set by this constructor, so the logging branches must stay off.
		logIt = false;      //always
		stopIt  = true;

		vwsLogPathFS = args[1];
		String fileSeparator = File.separator;    // platform dependent
		if (!vwsLogPathFS.endsWith(fileSeparator)) {
			vwsLogPathFS = vwsLogPathFS + fileSeparator;
		}

		asnpathFS = args[0];
		if (!asnpathFS.endsWith(fileSeparator)) {
			asnpathFS = asnpathFS + fileSeparator;
		}
		
		whname = args[2];
		whuser = args[3];
		whpswd = args[4];
		String dmname = args[5];
		String dmuser = args[6];
		String dmpswd = args[7];
		astep = args[8];

		// Options match by prefix, so "-debug" also turns on tracing; unknown options are reported
		// and skipped.
		for (int i = 9; i < args.length; i++) {
			String nextarg = args[i];
			if (nextarg.startsWith("-d")) {
				traceIt = true;
			}
			else if (nextarg.startsWith("-c")) {
				stopIt = false;
			}
			else if (nextarg.startsWith("-s")) {
				skipApply = true;
			}
			else System.out.println(nextarg + " not supported: ignored");
		}
		if (dmname == null || dmuser == null || dmpswd == null) {
			System.out.println("Provide database name, user and password to update the password file");
			System.exit(RCOK);
		}
		// A leading "-" means an option landed in a positional slot, for example when a positional
		// value was left out.
		if (dmname.startsWith("-") || dmuser.startsWith("-") || dmpswd.startsWith("-") || astep.startsWith("-")) {
			System.out.println("Error in command syntax: review arguments");
			printHelp();
			System.exit(RCOK);
		}
		boolean whapp = true;
		// A step of "", "null" or "0" means no step: -s is cancelled and every qualifier found in
		// the warehouse is processed by makePWfiles.
		if (astep == null || astep.equals("") || astep.equalsIgnoreCase("null") || astep.equals("0")) {
	        skipApply = false;
	        whapp = false;   //no step defined
		}
		// With -s the step name is itself used as the apply qualifier, so makePWfile skips the
		// warehouse lookup.
		if (this.skipApply) appVector.add(astep);  
		dbinfo = new DBInfo(dmname, dmuser, dmpswd);  //for this basic process this is always
		dbVector.add(dbinfo);

		int rc=RCOK;
		rc = checkPWInput() ;
		if (rc == RCOK) { 
			if (whapp) rc = makePWfile(astep);
			else	  rc = makePWfiles();
		}
		if (rc == RCOK) System.out.println("Password file updated");
		else System.out.println("Error: Password file not updated");
		System.exit(rc);
	}

	/**
	 * Loads paths, driver class and URL prefix from WCASysProp and three logins from prefs, in the
	 * order DM, DB, WsaPro database. Nothing runs here; the caller sets the step and drives the
	 * checks and file writing.
	 */
	public AsnPWfile(ResourceBundle msgsz, //ResourceBundle for message text
				           ResourceBundle enusz,          //ResourceBundle for log messages
				           WCAProperties prefsz,   //preferences from prop.file
				           WCASysProp sysPropsz,   //get system properties
				           WCALog alogz) {
		msgs = msgsz;   
		enus = enusz;   
		prefs = prefsz; 
		sysProps = sysPropsz;
		alog = alogz;

		printIt = false;    //true=print to stdout
		logIt = true;     //true=write to log file
		traceIt = sysProps.isDebug();
		skipApply = false;
		vwsLogPathFS = WCASysProp.getVwsLogPathFS();
		asnpathFS = 	WCASysProp.getDb2DirFS()+"bin"+WCASysProp.getFS();
		db2Driver = WCASysProp.getDB2Driver();
		urlPrefix = WCASysProp.getDB2UrlPrefix();
		// Reset so that dbVector holds exactly the three logins added below.
		dbVector = new Vector();

		whname = prefs.getWhName();
		whuser = prefs.getWhUser();
		whpswd = prefs.getWhPswd();
		dbinfo = new DBInfo(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd());   
		dbVector.add(dbinfo);
		dbinfo = new DBInfo(prefs.getDbName(), prefs.getDbUser(), prefs.getDbPswd());   
		dbVector.add(dbinfo);
		dbinfo = new DBInfo(prefs.getWsaProDbName(), prefs.getWsaProDbUser(), prefs.getWsaProDbPswd());   
		dbVector.add(dbinfo);
		
		if (traceIt) System.out.println("Replication password file update initialized");
	}

	public void setStep(String step) {
		astep = step;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Checks in order: at least one database login, non-empty warehouse login, warehouse reachable
	 * (unless -s), then every database via checkDBinfo. The first failing check returns RCFALSE
	 * with its text in message; an exception while closing a test connection is ignored.
	 */
	public int checkPWInput() {
		if (dbVector.size() == 0) {
			if (logIt) {
				message = msgs.getString("promo.asn_nodb.error");
				alog.logError("promo.asn_nodb.error", message);
			}
			if (printIt) {
				message = msg_nodb;
				System.out.println(message);
			}
			return RCFALSE;
		}
		if(whname == null || whname.equals("")
		   || whuser == null || whuser.equals("")
		   || whpswd == null || whpswd.equals(""))			
		{
			if (logIt) {
				message = msgs.getString("promo.asn_whinfo.error");
				alog.logError("promo.asn_whinfo.error",  message);
			}
			if (printIt) {
				message = msg_whinfo;
				System.out.println(message);
			}
			return RCFALSE;
		}
		else {
			// With -s the warehouse is never queried, so its connection is not tested.
			if (skipApply) ;  //if apply qualifier is not needed, then whname is not used
			else {
				try {
					Connection con = connectDB(whname, whuser, whpswd); 
					if (con == null) return RCFALSE;
					else con.close();
				} catch (Exception  e ) {	};
			}
		}	
		if (!checkDBinfo()) return RCFALSE;
		return RCOK;
	}

	/**
	 * Fails with RCFALSE on an empty step. Otherwise, unless -s already supplied the qualifier,
	 * getOneApplyQualifier replaces appVector with the step's qualifiers before the files are
	 * written.
	 */
	public int makePWfile(String astep) {

		int rc = RCOK;
		if (traceIt) System.out.println("makePWfile for: "+ astep);

		if (astep == null || astep.equals("")) {
			if (logIt) {
				message = msgs.getString("promo.asn_nostep.error");
				alog.logError("promo.asn_nostep.error", message);
			}
			if (printIt) {
				message = msg_nostep;
				System.out.println(message);
			}
			return RCFALSE;
		}
		if (!skipApply && !getOneApplyQualifier (astep)) return RCFALSE;
		rc = writePWfiles();

		return rc;
	}

	/**
	 * Replaces appVector with every qualifier in the warehouse; an empty result writes no files
	 * and returns RCOK.
	 */
	public int makePWfiles() {

		int rc = RCOK;
		if (!getApplyQualifiers()) return RCFALSE;
		rc = writePWfiles();

		return rc;
	}

	/**
	 * Goes through all entries instead of stopping at the first failure, so each bad database gets
	 * its own message. It returns false if any login has an empty value or its test connection
	 * comes back null.
	 */
	private boolean checkDBinfo() {
		boolean isOK = true;
		for (int i=0; i<dbVector.size(); i++) {
			DBInfo dbinfo = (DBInfo) dbVector.elementAt(i);
			String dbname = dbinfo.getDbName();
			if (dbinfo.valuesMissing()) {
				isOK=false;
				if (logIt) {
					message = msgs.getString("promo.asn_dbacc.error");
					message = fillmsg(message, dbname, null, RCFALSE);
					alog.logError("promo.asn_dbacc.error",  message);
				}
				if (printIt) {
					message = msg_dbacc;
					message = fillmsg(message, dbname, null, RCFALSE);
					System.out.println(message);
				}
			}
			else {
				String dbuser = dbinfo.getDbUser();
				String dbpswd = dbinfo.getDbPswd();
				try {
					Connection con = connectDB(dbname, dbuser, dbpswd); 
					if (con == null) isOK = false;
					else con.close();
				} catch (Exception  e ) {	}
			}
		}
		return isOK;
	}

	/**
	 * Example: msg_pwadd with file "/logs/Q1.pwd", database SALES and rc 1 gives "Password file
	 * /logs/Q1.pwd cannot be updated for database SALES (RC=1)".
	 */
	private String fillmsg(String templ, String arg1, String arg2, int rc) {
		//Fill in msg with rc and optional arguments
		Object[] args = new Object[3];
		args[0]="" + rc;     
		args[1]=arg1;
		args[2]=arg2;
		return MessageFormat.format(templ, args);	
	}

	/**
	 * Loads the driver class by name and connects to urlPrefix plus the name, e.g. "JDBC:db2:" +
	 * "SALES". Any failure is reported and null is returned, so callers must test for null and
	 * close the connection themselves.
	 */
	public Connection connectDB(String db, String user, String pswd) {
		Connection newCon = null;
		try {
			Class.forName(this.db2Driver).newInstance();
			newCon = DriverManager.getConnection(this.urlPrefix+db, user, pswd);
		}
		catch( SQLException sqlex) {
			message = sqlex.getMessage();
			if (logIt) alog.logError("general.error.prefix", message, sqlex);
			if (printIt) {
				System.out.println("SQLException: errorcode=" + sqlex.getErrorCode());
				System.out.println(message);
			}
		}
		catch ( Exception e ) {
			message = e.getMessage();
			if (logIt) alog.logError("general.error.prefix", message);
			if (printIt) System.out.println(message);
		}
		return newCon;		
	}

	/**
	 * Reads every progparm row named 'Replication Apply Qualifier', trims the value and skips null
	 * or empty ones. Returns false if no connection is made or the query throws. The finally block
	 * closes the connection, and its catch also absorbs the failure when no connection was made.
	 */
	private boolean getApplyQualifiers()
	{ 
		int rc = 0;
		objVector = new Vector();
		appVector = new Vector();
		Connection wh_con = null;
		try {

			wh_con = connectDB(whname, whuser, whpswd);
			if (wh_con == null) return false;
			PreparedStatement pstmt = wh_con.prepareStatement
			("select iwhid, parmdatalong from iwh.progparm where name = 'Replication Apply Qualifier'");
			ResultSet rset = pstmt.executeQuery();
			while (rset.next()) {
				Integer id    = new Integer(rset.getInt(1));
				String appname = rset.getString(2);
				if (appname != null) appname = appname.trim();
				if (appname != null && ! appname.equals("")) {
					Object[] appobj = {id, appname};
					objVector.add(appobj);
					appVector.add(appname);
				}
			}
			rset.close();
			pstmt.close();
		} 
		catch ( SQLException e ) {
			rc = e.getErrorCode();
			if (logIt) {
				message = msgs.getString("promo.asn_getapp.error");
				message = fillmsg(message, whname, null, rc);
				alog.logError("promo.asn_getapp.error",  message);
				alog.logError("general.error.prefix", e.getMessage(), e);
			}
			if (printIt) {
				message = msg_getapp;
				message = fillmsg(message, whname, null, rc);
				System.out.println(message);
				System.out.println(e.getMessage());
			}
			return false;
		}
		finally {
			try {
				wh_con.close();
			} catch (Exception  closeErr ) {	}
		}
		if (rc > 0)return false;
		return true;
	}

	// get the apply name associated with this view/step
	// in the data warehouse

	private boolean getOneApplyQualifier(String stepname) // used only if whapp set true
	{ 
		int rc = 0;
		objVector = new Vector();
		appVector = new Vector();
		Connection wh_con = null;
		String appname = "";
		try {
			wh_con = connectDB(whname, whuser, whpswd);
			if (wh_con == null) return false;
			// Walks from the business view named by the step, through the BV_TO_AggregFunc and
			// ProgParm_TOAggreFunc relationships, to that function's apply qualifier parameter
			// rows. The step name is bound as a parameter rather than pasted into the text.
			String query = "select a.parmdatalong from iwh.progparm a"+ 
			" where a.name = 'Replication Apply Qualifier' and "+ 
			" a.iwhid in"+
			" (select b.target_iwhid from iwh.relationship b" +
			" where b.relation_name = 'ProgParm_TOAggreFunc' and " +
			" b.source_iwhid = " +
			"(select b.target_iwhid from  iwh.relationship b" +
			" where b.relation_name =  'BV_TO_AggregFunc' and"+
			" b.source_iwhid = " +
			"(select c.iwhid from iwh.businessview c"+
			" where c.name = ?)))";
			if (logIt) alog.traceSQL(query); 
			else if (traceIt) System.out.println(query);
			PreparedStatement stmt = wh_con.prepareStatement(query) ;
			stmt.setString(1, stepname);
			ResultSet rset = stmt.executeQuery();
			while (rset.next()) {
				// A null column value throws here, and the general catch handles it with rc
				// 999999.
				appname = rset.getString(1).trim();
				appVector.add(appname);
			}
			rset.close();
			stmt.close();
		} 
		catch ( SQLException e ) {
			rc = e.getErrorCode();
			if (logIt) {
				message = msgs.getString("promo.asn_getapp1.error");
				message = fillmsg(message, whname, stepname, rc);
				alog.logError("promo.asn_getapp1.error",  message);
				alog.logError("promo.asn_getapp1.error", e.getMessage(), e);
			}
			if (printIt) {
				message = msg_getapp1;
				message = fillmsg(message, whname, stepname, rc);
				System.out.println(message);
				System.out.println(e.getMessage());
			}
		}
		catch ( Exception  e ) {
			// Non-SQL failures get a fixed positive code so that the rc test below rejects them.
			rc = 999999;
			if (logIt) {
				message = msgs.getString("promo.asn_getapp1.error");
				message = fillmsg(message, whname, stepname, rc);
				alog.logError("promo.asn_getapp1.error",  message);
				alog.logError("general.error.prefix", e.getMessage(), e);
			}
			if (printIt) {
				message = msg_getapp1;
				message = fillmsg(message, whname, stepname, rc);
				System.out.println(message);
				System.out.println(e.getMessage());
			}
		}
		finally {
			try {
				wh_con.close();
			} catch (Exception  closeErr ) {	}
		}
		// Finding no qualifier is a failure even without an exception.
		if (appVector.size() == 0) return false;
		if (rc > 0)return false;
		return true;
	}

	/**
	 * For each qualifier Q the file is vwsLogPathFS + Q + ".pwd". A missing file is initialised
	 * and then gets all logins, while an existing one goes through modifyPWfile. With stopIt the
	 * loop ends at the first failure; otherwise rc reflects only the last file handled.
	 */
	private int writePWfiles() {
		rc = RCOK;
		for (int i=0; i<appVector.size(); i++) {
			String appname = (String) appVector.elementAt(i);
			String pwfile = vwsLogPathFS+appname+".pwd";
			if (!checkPwFile(pwfile)) {
				rc = initPwFile(pwfile);
				// Only when both printing and tracing; message then holds whatever text was last
				// stored.
				if (printIt && traceIt) System.out.println(message);
				if (rc == RCOK) rc = addPwToFile(pwfile);
				if (rc != RCOK && stopIt) break;
			}
			else {
				rc = modifyPWfile(pwfile);
				if (rc != RCOK && stopIt) break;
			}
		}
		return rc;
	}

	/**
	 * An exception is reported and returns false, which makes writePWfiles try to initialise the
	 * file.
	 */
	private boolean checkPwFile(String  file) {
		try {
			File pwFile = new File(file);
			if (pwFile.exists()) return true;
			else return false;
		}
		catch(Exception e) {
			if (logIt) {
				message = msgs.getString("promo.asn_pwfile.error");
				message = fillmsg(message, file, null, rc);
				alog.logError("promo.asn+pwfile.error", message);
				alog.logError("promo.asn_pwfile.error", e.getMessage(), e);
			}
			if (printIt) {
				message = msg_pwfile;
				message = fillmsg(message, file, null, rc);
				System.out.println(message);
				System.out.println(e.getMessage());
			}
			return false;
		}
	}

	private int initPwFile(String file) {
		int rc = RCOK;
		// The tool path and its words go as separate arguments, so no shell parses them.
		rc = runCommand (new String[] {asnpathFS+"asnpwd", "init", "using", file});
		if (rc == RCFALSE) {
			if (logIt) {
				message = msgs.getString("promo.asn_pwinit.error");
				message = fillmsg(message, file, null, rc);
				alog.logError("promo.asn_pwinit.error", message);
			}
			if (printIt) {
				message = msg_pwinit;
				message = fillmsg(message, file, null, rc);
				System.out.println(message);
			}
		}
		return rc;
	}

	/**
	 * Adds every login even after one fails; rc and dbname keep the last failure, so if the first
	 * and third databases fail, the message names the third.
	 */
	private int addPwToFile(String file) {
		int rc = RCOK;
		int thisrc = RCOK;
		String dbname="";
		for (int i=0; i<dbVector.size(); i++) {
			DBInfo dbinfo = (DBInfo) dbVector.elementAt(i);
			String thisdb = dbinfo.getDbName();
			int one_rc = addToPwFile(file, thisdb, dbinfo.getDbUser(), dbinfo.getDbPswd());
			if (one_rc != RCOK) { rc = one_rc; dbname = thisdb; }
		}
		if (rc != RCOK) {
			if (logIt) {
				message = msgs.getString("promo.asn_pwadd.error");
				message = fillmsg(message, file, dbname, rc);
				alog.logError("promo.asn_pwadd.error", message);
			}
			if (printIt) {
				message = msg_pwadd;
				message = fillmsg(message, file, dbname, rc);
				System.out.println(message);
			}
		}
		return rc;
	} 

	private int addToPwFile(String file, String db, String db_id, String db_pw) {
		int rc = RCOK;
		String[] currentcommand = {asnpathFS+"asnpwd", "add",
			"alias", db, "id", db_id, "password", db_pw, "using", file};
		rc = runCommand(currentcommand);
		return rc; 
	} 

	/**
	 * For each login it first adds the alias and ignores the result, then modifies it. If the
	 * modify fails, the add is tried again and only that result counts. An alias missing from the
	 * file is thus added, and an existing one is updated. The message names the last database that
	 * failed.
	 */
	private int modifyPWfile(String file) {
		int rc = RCOK;
		int thisrc = RCOK;
		String dbname="";
		String faildb="";
		for (int i=0; i<dbVector.size(); i++) {
			DBInfo dbinfo = (DBInfo) dbVector.elementAt(i);
			dbname = dbinfo.getDbName();
			addToPwFile(file, dbname, dbinfo.getDbUser(), dbinfo.getDbPswd());
			if (modifyPWfile(file, dbname, dbinfo.getDbUser(), dbinfo.getDbPswd()) != RCOK) {
				int one_rc = addToPwFile(file, dbinfo.getDbName(), dbinfo.getDbUser(), dbinfo.getDbPswd());
				if (one_rc != RCOK) { rc = one_rc; faildb = dbname; }
			} 
		}
		if (rc != RCOK) {
			if (logIt) {
				message = msgs.getString("promo.asn_pwadd.error");
				message = fillmsg(message, file, faildb, rc);
				alog.logError("promo.asn_pwadd.error", message);
			}
			if (printIt) {
				message = msg_pwadd;
				message = fillmsg(message, file, faildb, rc);
				System.out.println(message);
			}
		}
		return rc;
	} 

	/**
	 * Runs asnpwd modify for one alias; it assigns the shared rc field as well as returning the
	 * code.
	 */
	private int modifyPWfile(String file, String db, String db_id, String db_pw) {
		rc = RCOK;
		String[] currentcommand = {asnpathFS+"asnpwd", "modify",
			"alias", db, "id", db_id, "password", db_pw, "using", file};
		rc = runCommand(currentcommand);
		return rc;
	}


	/**
	 * The text is split on runs of whitespace, so each space-separated word, including parts of a
	 * path, becomes its own argument.
	 */
	private int runCommand(String currentcommand) {
		return runCommand(currentcommand.trim().split("\\s+"));
	}

	/**
	 * Runs the command and waits for it. Exit codes 0 and 1 both count as RCOK and any other, e.g.
	 * 4, as RCFALSE. A launch or wait exception also gives RCFALSE, and callers add their own
	 * message.
	 */
	private int runCommand(String[] currentcommand) {
		int rc = RCOK;
		try {
			Process          p = Runtime.getRuntime().exec(currentcommand);
			p.waitFor();
			int e = p.exitValue();
			if (e == 0 || e == 1) rc = RCOK;      
			else rc = RCFALSE;
		} 
		catch (Exception  e ) {
			if (logIt) {
				alog.logError("general.error.prefix", e.getMessage(), e);
			}
			if (printIt) {
				System.out.println(e.getMessage());
				System.out.println(""+ e);
			}
			rc = RCFALSE;  //other message may be given by caller
		}
		return rc;
	}  	

	private void printHelp() {
		System.out.print("AsnPWfile will create or update the password ");
		System.out.println("files required for Replication  ");
		System.out.println("  ");
		System.out.println("AsnPWFile pwproc-location pw-filelocation ctrldbname ctrldbuser ctrldbpswd dbname dbuser dbpswd stepname options");
		System.out.println("Options ");
		System.out.println("------- ");
		System.out.println("-s    stepname");
		System.out.println("-d    debug: print additional information");
		System.out.println("-c    continue: after failure attempt next file");
	}

	public static void main(String[] args) {
		new AsnPWfile(args);
	}  

    /**
     * One database login; valuesMissing is true when the name, user or password is null or empty.
     */
    private class DBInfo {

        public String dbname;
        public String dbuser;
        public String dbpswd;

        public DBInfo(String db, String user, String pswd) {
            dbname = db;
            dbuser = user;
            dbpswd = pswd;
        }

        protected String getDbName() {
            return dbname;
        }

        protected String getDbUser() {
            return dbuser;
        }

        protected String getDbPswd() {
            return dbpswd;
        }

		boolean valuesMissing() {
			if(dbname == null || dbname.equals("")
		   || dbuser == null || dbuser.equals("")
		   || dbpswd == null || dbpswd.equals(""))
		     return true;			
		    else return false;
		}
    }

}
