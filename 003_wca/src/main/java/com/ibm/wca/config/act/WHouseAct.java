/*
 * Checks the warehouse settings held in prefs and runs the warehouse actions of a configuration
 * step, keeping its outcome in the inherited fields message and result. checkFields picks one of
 * three check routines from the special field. Each routine returns 0 when the checks pass, 1 with
 * an error in message, or 2 when the user must still answer something; lqtype and asktype tell the
 * caller what to ask. runSpecial reads the same special field to run either promotion or tag
 * conversion, so setSpecialType must be called before either entry point. prepAction and
 * getArgsPromo build argument arrays, and the getLogArgs variants return copies with the password
 * slot masked.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.config.cutil.WCAWhConv;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class WHouseAct extends WCACfgAction {

	//constants for load type
    public static final int LQ_DEFAULT = 0;
    /**
     * Records which questions checkFieldsMake or checkFieldsLoad left open: both the load type and
     * whether to overwrite an existing database, the load type only, or the database only.
     * LQ_DEFAULT means nothing is left to ask.
     */
    public static final int LQ_TYPE_AND_DB = 1;
    public static final int LQ_TYPE_ONLY = 2;
    public static final int LQ_DB_ONLY = 3;
    
    //special types for runSpecial
    public static final int RUNPROMO = 1;
    /**
     * Only these two values are accepted by runSpecial. They share the special field with the
     * CHECK_ values, so 2 selects CHECK_PROMO in checkFields and RUNTAGCONV in runSpecial.
     */
    public static final int RUNTAGCONV = 2;
    
    //checkFields
    public static final int CHECK_MAKE = 0; //make because anything not a 'promotion' or tag conversion step
    public static final int CHECK_LOAD = 1;
    public static final int CHECK_PROMO = 2;
    
    //askType
    public static final int GET_PW = 0;
    /**
     * GET_PW is the answer set when the warehouse connection test fails in checkFieldsLoad.
     * GET_TYPE is set when a load type must be chosen.
     */
    public static final int GET_TYPE = 1;
    
    /**
     * Replaced by a new DBManager in checkFieldsPromo and in updatePromoParms, and closed in each
     * one's finally block.
     */
    DBManager dbMgr;
    
    /**
     * needType and askDB hold the last check's findings, and lqtype is derived from the two of
     * them.
     */
    boolean needType = false;
    boolean askDB = false;
    int lqtype = LQ_DEFAULT;
    int special = 0;
    int asktype = GET_PW;
    
    public WHouseAct(ResourceBundle msgs, ResourceBundle enus, 
		                   WCAProperties prf, WCASysProp sys, 
		                   int log, WCALog alog) {

		super(msgs, enus, prf, sys, log, alog);
    }
    
    public int getLQType() {
		return lqtype;
    }
    
    public void setSpecialType(int type) {
		special = type;
    }
    
    public int getAskType() {
		return asktype;
    }
    /**
     * This is the main function to check DB information.
     * Depending on the definition of special, either promote checks, load
     * version checks or "make" checks are performed.
     * 
     * @return - result code
     */
    public int checkFields() {
		// Any value other than CHECK_PROMO or CHECK_LOAD, including the default 0, runs the make
		// checks.
		if (special == CHECK_PROMO)
		    return checkFieldsPromo();
		else if (special == CHECK_LOAD)
		    return checkFieldsLoad();
		return checkFieldsMake();
    }
    /**
     * This function performs the promote checks and assigns values to
     * certain properties held by prefs.
     * 
     * @return - result code
     */
    private int checkFieldsPromo() {
		result = 0;
		String hostName = "";
		// The three connection tests come first. On failure each one returns 2 and names the
		// failing database and user in theDBname and theDBuser, so the caller can prompt again for
		// that database.
		if (! cutils.testConn(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
		    message = cutils.getMessage();
		    theDBname = prefs.getDmName();
		    theDBuser = prefs.getDmUser();
		    result = 2;
		    return result;
		}
		if (! cutils.testConn(prefs.getDbName(), prefs.getDbUser(), prefs.getDbPswd())) {
		    message = cutils.getMessage();
		    theDBname = prefs.getDbName();
		    theDBuser = prefs.getDbUser();
		    result = 2;
		    return result;
		}
		if (prefs.isWSAused()) {
		    // The third connection is tested only when isWSAused is true.
		    if (! cutils.testConn(prefs.getWsaProDbName(), prefs.getWsaProDbUser(), prefs.getWsaProDbPswd())) {
				message = cutils.getMessage();
				theDBname = prefs.getWsaProDbName();
				theDBuser = prefs.getWsaProDbUser();
				result = 2;
				return result;
		    }
		}
		//check to see that replication step completed successfully
		if (! prefs.replSuccess()) {
		    message = msgs.getString("stepx.prevstep.replication");
		    return 1;
		}
		//check to see that the WH load step completed successfully
		if (! prefs.prepPromoSuccess()) {
		    message = msgs.getString("stepx.prevstep.whload");
		    return 1;
		}
		if (cutils.isArgInvalid(prefs.getWhName(), "no_database")) {
		    message = msgs.getString("stepx.wcname.error");
		    return 1;
		}
		if (cutils.isArgInvalid(prefs.getWhUser(), "no_username")) {
		    message = msgs.getString("stepx.wcuser.error");
		    return 1;
		}
		if (cutils.isArgInvalid(prefs.getWhPswd(), "no_password")) {
		    message = msgs.getString("stepx.wcpswd.error");
		    return 1;
		}
		if (cutils.isArgInvalid(prefs.getWhPort(), "no_portno")) {
		    message = msgs.getString("promo.port.error");
		    return 1;
		}
		try {
		    dbMgr = new DBManager();
		    dbMgr.connectDB(prefs.getWhName(), prefs.getWhUser(), prefs.getWhPswd());
		    // Reads the host name from the warehouse's own configuration table. If several rows
		    // match, the last one read wins. If no row matches, the empty string is stored, and
		    // the host check below then judges it.
		    String sql = "select value_char from iwh.configuration where name = 'KERNELHOSTNAME'";
		    Statement st = dbMgr.getAStatement();
		    ResultSet rs = null;
		    rs = st.executeQuery(sql);
		    if (rs != null) {
				while (rs.next()) {
				    hostName = rs.getString(1);
					if (sysProps.isDebug())
						System.out.println("promote: hostname="+hostName);
				}
				rs.close();
				prefs.setWhHostName(hostName);
		    }
		} catch (Exception e) {
		    // Any failure here, including a failed query, is reported as a connection error on the
		    // warehouse name using defaultErrorCode.
		    cutils.handleConnectError(msgs, defaultErrorCode, prefs.getWhName(), "stepx.testconn");
		    message = cutils.getMessage();
		    return 1;
		} finally {
		    try {
				dbMgr.closeConnection();
		    } catch (Exception e) {}
		} // end finally
		
		if (sysProps.isDebug())
			System.out.println("promote: set host="+prefs.getWhHostName());
		
		if (cutils.isArgInvalid(prefs.getWhHostName(), "no_hostname")) {
		    message = msgs.getString("promo.host.error");
		    return 1;
		}
		File logloc = new File(prefs.getWhLogLoc());
		if (! logloc.exists()) {
		    message = msgs.getString("promo.logloc.error");
		    return 1;
		}
		//check if enough space in logloc
		String cfgspace = sysProps.getWCAcfgPref(prefs.getWcsSource()+".logloc", "1");
		if (! checkSpace(prefs.getWhLogLoc(), cfgspace)) {
		    String errstr = msgs.getString("mstep.chkspace.error");
		    String[] args = {prefs.getWhLogLoc(), cfgspace};
		    message = MessageFormat.format(errstr, args);
		    return 1;
		}
		result = 0;
		return result;
    }
    /**
     * This function performs the load version checks and assigns values to
     * certain properties held by prefs.
     * 
     * @return - result code
     */
    public int checkFieldsLoad() {
		String theDB = prefs.getWhName();
		String theUser = prefs.getWhUser();
		String thePswd = prefs.getWhPswd();
		String theLocation = prefs.getWhPath();
		String theSchema = prefs.getWhSchema();
		// result starts at 1 so that every early error return leaves it consistent. dbexists is
		// cleared because no overwrite question applies here.
		result = 1;
		dbexists = false;
		
		if (! prefs.whCreateSuccess()) {
		    message = msgs.getString("stepx.prevstep.whcreate");
		    return 1;
		}
		// Names longer than eight characters are rejected. For example, "WCACTRL" has seven
		// characters and passes.
		if (cutils.isArgInvalid(theDB, "no_database") || theDB.length() > 8) {
		    message = msgs.getString("stepx.wcname.error");
		    return 1;
		}
		if (cutils.isArgInvalid(theUser, "no_username")) {
		    message = msgs.getString("stepx.wcuser.error");
		    return 1;
		}
		if (cutils.isArgInvalid(thePswd, "no_password")) {
		    message = msgs.getString("stepx.wcpswd.error");
		    return 1;
		}
		//try to connect - if it fails ask for pwd
		if (! cutils.testConn(prefs.getWhName(), prefs.getWhUser(), prefs.getWhPswd())) {
		    message = cutils.getMessage();
		    result = 2;
		    asktype = GET_PW;
		    return result;
		}
		//check final parameters
		if (cutils.isArgInvalid(theSchema, "no_schema")) {
		    message = msgs.getString("stepx.wcschema.error");
		    return 1;
		}
		needType = needLoadType();
		askDB = false;
		// needLoadType also stores the load type in prefs. Result 2 with GET_TYPE makes the caller
		// ask for the type; otherwise the checks pass with LQ_DEFAULT.
		if (needType) {
			result = 2;
			lqtype = LQ_TYPE_ONLY;
			asktype = GET_TYPE;
		}
		else {
			lqtype = LQ_DEFAULT;
			result = 0;
		}
		return result;
    }
    /**
     * This function performs the "make" checks and assigns values to
     * certain properties held by prefs.
     * 
     * @return - result code
     */
    public int checkFieldsMake() {
		String theDB = prefs.getWhName();
		String theUser = prefs.getWhUser();
		String thePswd = prefs.getWhPswd();
		String theLocation = prefs.getWhPath();
		String theSchema = prefs.getWhSchema();
		result = 1;
		dbexists = false;
		
		// The make checks run only after the mart step has succeeded.
		if (! prefs.martSuccess()) {
		    message = msgs.getString("stepx.prevstep.mart");
		    return 1;
		}
		if (cutils.isArgInvalid(theDB, "no_database") || theDB.length() > 8) {
		    message = msgs.getString("stepx.wcname.error");
		    return 1;
		}
		// The warehouse must not reuse either database name stored under cfg.dmname or cfg.dbname.
		if (theDB.equals(prefs.getProperty("cfg.dmname")) ||
			theDB.equals(prefs.getProperty("cfg.dbname"))) {
		    message = msgs.getString("step4.testsamename.error");
		    return 1;
		}
		if (cutils.isArgInvalid(theUser, "no_username")) {
		    message = msgs.getString("stepx.wcuser.error");
		    return 1;
		}
		if (cutils.isArgInvalid(thePswd, "no_password")) {
		    message = msgs.getString("stepx.wcpswd.error");
		    return 1;
		}
		if (cutils.isArgInvalid(theSchema, "no_schema")) {
		    message = msgs.getString("stepx.wcschema.error");
		    return 1;
		}
		// The directory's existence is checked only on platforms other than Windows. On Windows,
		// theLocation goes straight to the space check.
		if (! sysProps.isWindows()) {
		    //check if path is valid
		    File destdir = new File(theLocation);
		    if (! destdir.exists()) {
			String errstr = msgs.getString("step4.wcdrive.test.error");
		    String[] args = {theLocation};
		    message = MessageFormat.format(errstr, args);
		    return 1;
		    }
		}
		//check if enough space in wcadrive
		String cfgspace = sysProps.getWCAcfgPref(prefs.getWcsSource()+".whsize", "100");
		// Uses the ".whsize" preference, with "100" as the default. Unlike the promotion check,
		// the message names the database rather than the path.
		if (! checkSpace(theLocation, cfgspace)) {
		    String errstr = msgs.getString("mstep.chkspace.error");
		    String[] args = {theDB, cfgspace};
		    message = MessageFormat.format(errstr, args);
		    return 1;
		}
		needType = needLoadType();
		askDB = false;
		// When dbOverwriteable is false the check fails with the helper's message. When it is true
		// and the helper wants the user asked, the overwrite question is put in message and
		// dbexists is set.
		if (cutils.dbOverwriteable("step4.wcexists", theDB, theUser, thePswd)) {
		    if (cutils.getAskUser()) {
				String errstr = msgs.getString("step4.wcexists.question");
		        String[] args = {theDB};
		        message = MessageFormat.format(errstr, args);
				dbexists = true;
				result = 2;
				askDB = true;
		    }
		    // lqtype combines the two open questions. For example, an existing database plus
		    // non-default names gives askDB true and needType true, so the result is 2 with
		    // LQ_TYPE_AND_DB (1).
		    if (askDB || needType) {
				result = 2;
				if (askDB && needType)
				    lqtype = LQ_TYPE_AND_DB;
				else if (askDB)
				    lqtype = LQ_DB_ONLY;
				else
				    lqtype = LQ_TYPE_ONLY;
			}
			else {
			    result = 0;
			    lqtype = LQ_DEFAULT;
			}
		    return result;
		}
		else {
		    message = cutils.getMessage();
		    return 1;     //return w/error
		}
    }
    /**
     * This function sets the warehouse load type. Only when all database
     * names and users are the defaults is no load type needed.
     * 
     * @return true if a load type must be asked for
     */
    private boolean needLoadType() {
		// This local variable hides the asktype field, so the field is left unchanged here.
		boolean asktype = false;
		int ltype = 0;
		String wcsName = prefs.getDbName();
		String wcsUser = prefs.getDbUser();
		String wcaName = prefs.getDmName();
		String wcaUser = prefs.getDmUser();
		String whName = prefs.getWhName();
		String whUser = prefs.getWhUser();
		
		// Load type "0" is used only when all six names match these values, ignoring case. For
		// example, a warehouse named "MYWH" with every other name at its default still gives "1"
		// and true.
		if (wcsName.equalsIgnoreCase("WCSMALL") && wcsUser.equalsIgnoreCase("MALLUSER") &&
			wcaName.equalsIgnoreCase("WCAMART") && wcaUser.equalsIgnoreCase("MARTUSER") &&
			whName.equalsIgnoreCase("WCACTRL") && whUser.equalsIgnoreCase("CTRLUSER") ) {
			asktype = false;
			prefs.setWhLoadType("0");
		} else {
			asktype = true;
			prefs.setWhLoadType("1");
		}

		return asktype;
    }
    /**
     * This function runs either the promote steps or the tag
     * conversion, depending on the special type.
     * 
     * @return result code
     */
	public int runSpecial() {
	    if (special != RUNPROMO && special != RUNTAGCONV) {
			message = msgs.getString("promo.special.error");
	        result = 1;
	        return result;
	    }
	    WHouseProcs wp;
	    
		if (special == RUNPROMO) {
		// For an Oracle source the alter_nick script runs first, and a failure there stops the
		// promotion before WHouseProcs is created.
		if(prefs.getDbType().equals("Oracle"))
		{
			result =runAlterNick();
			if(result == 1)
				return result;
		}
	        wp = new WHouseProcs(msgs, enus, prefs, sysProps, type, alog);
	        // Promotion steps run only when WHouseProcs reports that promotion is working.
	        // Otherwise a fixed error message is set.
	        if (wp.isPromoteWorking()) {
			    result = wp.runPromoteSteps(wb);
			    message = wp.getMessage();
	        }
	        else {
			    message = msgs.getString("promo.checkstep.error");
			    result = 1;
	        }
		}
		else {
	        WCAWhConv whc = new WCAWhConv(msgs, enus, prefs, sysProps, alog);
	        result = whc.tagConversion();
	        message = whc.getMessage();
		}
		return result;
	}
	
	private int runAlterNick() {
		result = 0;
		// Builds the path installDir, then bin, oracle, the source folder and alter_nick.sql,
		// joined by the platform file separator.
		String fileName = WCASysProp.getInstallDirFS() +
							"bin" + 
							WCASysProp.getFS() +
							"oracle" +
							WCASysProp.getFS() + prefs.getWcsSourceFolder() +
							WCASysProp.getFS() +
							"alter_nick.sql";
		alog.logInfo("file="+fileName);
		BufferedReader bufferedReader = null;
		String line = "";
		try {
			bufferedReader = new BufferedReader(new FileReader(fileName));
		}
		catch (Exception e) {
		    message = msgs.getString("promo.nickfile.error");
		    alog.logError("promo.nickfile.error", e.getMessage());
		    return 1;
		}
		DBManager dbm = new DBManager();
		boolean working = true;
		try {
		    if (dbm.connectDB(prefs.getDbName(), prefs.getDbUser(), prefs.getDbPswd())) {
				stmt = dbm.getAStatement();
				while(working) {
					line = bufferedReader.readLine();
					if (line == null) {
						working = false;
					} else {
						//skip comment lines and blank lines
						if (! line.startsWith("-")  && line.length() >= 2) {
							String sql = line;
							if (line.endsWith(";"))
								sql = line.substring(0, line.length() - 1);
							alog.traceSQL(sql);
							// An exception from any statement ends the loop, so later lines are
							// not run, and result becomes 1.
							stmt.execute(sql);
						}
					}
				} // end of while
				
			}
			else {
			    //failed to make connection
			    message = dbm.getMessage();
			    result = 1;
			}
		}
		catch (WCAException e) {
		    message = e.getMessage();
		    alog.logError(e.getErrorCode()+"", message);
		    result = 1;
		}
		catch (Exception e) {
		    message = e.getMessage();
		    alog.logError("general.error.prefix", message);
		    result = 1;
		}
		finally {
			try {
			    bufferedReader.close();
			} catch (Exception e) {}
			if (dbm != null)
			    dbm.closeConnection();
		}
		return result;
	}
    public String getErrorMessage(String step, int errn) {
		// The sign is dropped, so -204 and 204 give the same text. The step's ".error" template
		// must contain "{0}", which is replaced by the number before the help text is appended.
		int errno = Math.abs(errn);
		String str1 = msgs.getString(step + ".error");
		String str2 = str1.substring(0, str1.indexOf("{0}")) +
					  errno +
					  str1.substring(str1.indexOf("{0}") + 3, str1.length());
		str2 = str2 +  msgs.getString("mstep.checkhelp");
		// For error 200 the whole text is replaced by the stepx.200 message, formatted with
		// cfg.wcname (default "no_database"), and the help suffix is not added.
		if (errno == 200) {
			str1 = msgs.getString("stepx." + errno + ".error");
			String[] args = {prefs.getProperty("cfg.wcname", "no_database")};
			str2 = MessageFormat.format(str1, args);
		}
		return str2;
    }
    public String[] getLogArgs(String step) {
		//wcsource, wcname, wcuser, password, path, load type, territory
		String[] argList = prepAction(step);
		// Index 3 holds the password, so the logged copy shows asterisks instead.
		argList[3] = "********";
        return argList;
    }
    public String[] prepAction(String step) {
		// Slot order follows the comment above. On non-Windows systems the password is scrambled,
		// and scramblePW records whether that happened.
		String[] args = {"", "", "", "", "", "", ""};
		String pswd = prefs.getWhPswd();
		if (sysProps.isWindows())
		    scramblePW = false;
		else {
		    scramblePW = true;
	    	pswd = WCACfgUtils.simpleScrambler(pswd);
		}
		args[0] = prefs.getWcsSourceFolder();
		args[1] = prefs.getWhName();
		args[2] = prefs.getWhUser();
		args[3] = pswd;
		args[4] = prefs.getWhPath();
		// On Windows a colon is appended to the path, so "D" becomes "D:".
		if (sysProps.isWindows())
			args[4] += ":";
		args[5] = prefs.getWhLoadType();
		args[6] = WCASysProp.getIwdTerr();
		return args;
    }
    public String[] getLogArgsPromo() {
		String [] argList = getArgsPromo();
		argList[3] = "********";
		return argList;
    }
    public String[] getArgsPromo() {
		//wcsource, dmname, dmuser, dmpasswd, OS/400 flag, Oracle flag, warehouse flag, WSA flag
		String[] args = new String[9]; 
		args[0] = prefs.getWcsSourceFolder();
		args[1] = prefs.getDmName();
		args[2] = prefs.getDmUser();
		String pswd = prefs.getDmPswd();
		if (sysProps.isWindows()) {
		    scramblePW = false;
		}
		else {
		    scramblePW = true;
		    pswd = WCACfgUtils.simpleScrambler(pswd);
		}
		args[3] = pswd;
		// Each platform and feature setting is passed as "1" or "0". The operating-system and
		// database-type names are compared without regard to case.
		if (prefs.getDbPlatform().equalsIgnoreCase("OS/400")) {
		    args[4] = "1";
		}
		else {
		    args[4] = "0";
		}

		if (prefs.getDbType().equalsIgnoreCase("Oracle")) {
		    args[5] = "1";
		}
		else {
		    args[5] = "0";
		}
		if (sysProps.isWhFlagSet()) {
		    args[6] = "1";
		}
		else {
		    args[6] = "0";
		}
		
		if (prefs.isWSAused()) {
		    args[7] = "1";
		}
		else {
		    args[7] = "0";
		}
		return args;
    }
    public int updatePromoParms() {
		//writes the promotion parameters to the mart
		dbMgr = new DBManager();
		result = 0;
		// If the connection fails, nothing is written and the result is 1 with the connection's error.
		try {
		    // On a successful connection it writes REPLICATION_METHOD as "Y" or "N" from the
		    // replication type, then EXTRACTION_TEMP as the log location. A WCAException is
		    // reported as a connection error on the Dm database using that exception's code.
		    if (dbMgr.connectDB(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
				// set REPLICATION_METHOD from the replication type
				if (prefs.getWhReplType())
				    updateParTable(dbMgr, "Y", "REPLICATION_METHOD");
				else
				    updateParTable(dbMgr, "N", "REPLICATION_METHOD");
				updateParTable(dbMgr, prefs.getWhLogLoc(), "EXTRACTION_TEMP");
		    }
		}
		catch (WCAException e) {
		    cutils.handleConnectError(msgs, e.getErrorCode(), prefs.getDmName(), "stepx.testconn");
		    message = cutils.getMessage();
		    result = 1;
		}
		finally {
		    if (dbMgr != null)
		       dbMgr.closeConnection();
		}
		return result;
    }
}
