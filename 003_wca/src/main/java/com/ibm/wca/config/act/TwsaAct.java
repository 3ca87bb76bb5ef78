package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *
 * Implementation of the TWSA project setup actions.
 */

public class TwsaAct extends WCACfgAction
{
   DBManager dbMgr;
   String askdb;
   String dbname;
   int connError;

   public static final int CHECK_SETUP = 0;
   public static final int CHECK_CREATE = 1;
   public static final int CHECK_PROJECT = 2;
   public static final String ASK_CONFIRM = "%AC";
   public static final int RC_OK = 0;
   public static final int RC_SEVERE = 1;
   public static final int RC_ASK = 2;
   int runtype;
   boolean projectFound;


/**
 * Constructor
 *
 * @param msgs the resource bundle to be used
 * @param enus the English base bundle always used for logging
 * @param prefs the configuration data
 * @param sysProps system and environment data
 * @param type what kind of step is this action for
 * @param alog application log
 */

    public TwsaAct(ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs
                 ,WCASysProp sysProps, int type, WCALog alog)
    {
       super(msgs, enus, prefs, sysProps, type, alog);
       askdb = "";
       dbname = "";
       runtype = CHECK_SETUP;
       connError = 0;
       projectFound = false;
    }

	public void setRunType(int runtype) {
		this.runtype = runtype;
	}

/**
 * Check the fields on the GUI
 * @return result code:
 * RC_OK = 0
 * RC_SEVERE = 1
 * RC_ASK = 2
 *
 */
    public int checkFields()
    {
		// Any run type other than CHECK_CREATE, including CHECK_PROJECT, takes the setup path.
		if ( runtype == CHECK_CREATE ) return checkMake();
    	else return checkSetup();
    }

    private int checkSetup() {
		// The result, flags and error code are reset on each call so values from a previous check
		// do not leak into this one.
		result = RC_SEVERE;
		dbexists = false;
		connError = 0;
		int rc = 0;

		if ( ! prefs.martSuccess() ) {
		    message = msgs.getString("stepx.prevstep.mart");
		    return result;
		}

		if (cutils.isArgInvalid(prefs.getWsaAdmDbName(), "no_name")) {
			message = msgs.getString("stepx.database.error");
			return result;
        }
		if (cutils.isArgInvalid(prefs.getWsaAdmDbUser(), "no_user")) {
			message = msgs.getString("stepx.dbuser.error");
			return result;
        }
		if (cutils.isArgInvalid(prefs.getWsaAdmDbPswd(), "no_password")) {
			message = msgs.getString("stepx.dbpswd.error");
			return result;
        }
		// Test the DMart connection info
		if ( ! cutils.testConn(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
			message = cutils.getMessage();
			connError  = cutils.getConnErrorCode();
			result = RC_ASK;
			askdb = prefs.getDmName();
			return result;
        }
		// Test the TWSA admin connection info
		if ( ! cutils.testConn(prefs.getWsaAdmDbName(), prefs.getWsaAdmDbUser(), prefs.getWsaAdmDbPswd())) {
			message = cutils.getMessage();
			connError  = cutils.getConnErrorCode();
			result = RC_ASK;
			askdb = prefs.getWsaAdmDbName();
			return result;
        }
		// If we only test we are done
		if ( runtype == CHECK_SETUP ) {
			result = RC_OK;
			return result;
		}
		// Test if a TWSA project exists
        rc = checkWsaProjectExists();
        if ( rc == RC_SEVERE ) {
			result = RC_SEVERE;
			return result;
        }
		if ( rc == RC_ASK ) {
			// A blank project password falls back to the admin password. The fallback is written
			// into prefs, so later steps see it too.
			if ( prefs.getWsaProDbPswd().equals("") == true ) prefs.setWsaProDbPswd(prefs.getWsaAdmDbPswd());
			if ( cutils.testConn(prefs.getWsaProDbName(), prefs.getWsaProDbUser(), prefs.getWsaProDbPswd()) == false ) {
				message = cutils.getMessage();
				connError  = cutils.getConnErrorCode();
				result = RC_ASK;
				askdb = prefs.getWsaProDbName();
				return result;
			}
			// The project DB can be reached, so we have to ask the user for confirmation
            result = RC_ASK;
            askdb = ASK_CONFIRM;
            message = msgs.getString("twsa.confirm.info");
            return result;
		} else {
			result = RC_OK;
			return result;
		}
	}

    public boolean wsaProjectFound() {
    	return projectFound;
    }

	private int checkWsaProjectExists()
	{
		// Return a severe return code if the lookup cannot be done
		int rc = RC_SEVERE;
		// Reset first so that a failed lookup never reports a project left over from an earlier
		// call.
		projectFound = false;
		// We want good control on the connection so we keep this object for ourselves.
		DBManager dacc = new DBManager();
	    if (!(dacc.connectDB(prefs.getWsaAdmDbName(), prefs.getWsaAdmDbUser(), prefs.getWsaAdmDbPswd()))) {
	  	   message = dacc.getMessage();
	        return rc;
	    }

	    // Both sides are upper-cased so the project name matches regardless of case. Single quotes
	    // are doubled so a name with an apostrophe stays one SQL string literal.
	    String query = "select ds.url, ds.schemaname, sc.name from sa.datasource ds, sa.sitecollection sc " +
	    " where ds.datasource_id = sc.datasource_id and upper(sc.name) = '" + prefs.getWsaProject().toUpperCase().replace("'", "''") + "'";

	    alog.traceSQL(query);

	    int projectnum = 0;
	    String url = "";
	    String schema = "";

	        try {
	            Statement stmt = dacc.getAStatement();
	            ResultSet rs = stmt.executeQuery(query);

	            while (rs.next()){
	            	url = rs.getString(1);
	            	schema = rs.getString(2);
	            	projectFound = true;
	            	projectnum++;
	            }

	            if (rs != null)  rs.close();
	        }
	        catch (SQLException se) {
	            alog.logError("general.error.prefix", se.getMessage(), se);
	            alog.logInfo(query);
				return rc;
	        } finally {
	        	// The connection is closed on every path, including the SQL error return.
	        	// Exceptions from the close are ignored so they cannot replace the return code.
	        	try {
					if (dacc != null) dacc.closeConnection();
				} catch (Exception e) {
				}
	        }

			StringTokenizer tokens;
			String token = "";

        // Any match returns RC_ASK, which callers read as "project exists". With several rows, the
        // url and schema of the last row read are the ones kept.
        if ( projectnum > 0 )	{
            rc = RC_ASK;
            	// Parse this information to save in project information
            	tokens = new StringTokenizer(url,":");
                while (tokens.hasMoreTokens()) {
                	token = tokens.nextToken();
                }
				prefs.setWsaProDbName(token.trim());
				prefs.setWsaProDbSchema(schema.toUpperCase().trim());
        } else {
            rc = RC_OK;
		}
		return rc;
    }

	private int checkMake() {
		result = RC_SEVERE;
		dbexists = false;
		connError = 0;

		if ( ! prefs.martSuccess() ) {
		    message = msgs.getString("stepx.prevstep.mart");
		    return result;
		}

		if (cutils.isArgInvalid(prefs.getWsaProDbName(), "no_name")) {
			message = msgs.getString("stepx.database.error");
			return result;
        }
		if (cutils.isArgInvalid(prefs.getWsaProDbUser(), "no_user")) {
			message = msgs.getString("stepx.dbuser.error");
			return result;
        }
		if (cutils.isArgInvalid(prefs.getWsaProDbPswd(), "no_password")) {
			message = msgs.getString("stepx.dbpswd.error");
			return result;
        }
		if (cutils.isArgInvalid(prefs.getWsaSiteHost(), "no_host")) {
			message = msgs.getString("stepx.wsahost.error");
			return result;
        }
		if (cutils.isArgInvalid(prefs.getHostName(), "no_host")) {
			message = msgs.getString("stepx.db2host.error");
			return result;
        }
		if (cutils.isArgInvalid(prefs.getWsaProDbSchema(), "no_schema")) {
			message = msgs.getString("stepx.notempty");
			return result;
        }
		// We expect the other connection data to be correct
		// Check that the schema does not exist in the admin db
		result = checkWsaSchema();
        if ( result == RC_SEVERE ) {
			return result;
        }
		result = RC_OK;
		return result;
	}

	private int checkWsaSchema()
	{
		// Return a severe return code if the lookup cannot be done
		int rc = RC_SEVERE;
		// We want good control on the connection so we keep this object for ourselves.
		DBManager dacc = new DBManager();
	    if (!(dacc.connectDB(prefs.getWsaAdmDbName(), prefs.getWsaAdmDbUser(), prefs.getWsaAdmDbPswd()))) {
	  	   message = dacc.getMessage();
	        return result;
	    }

	    String query = "select schemaname from sa.datasource where upper(schemaname) = '" +
	    prefs.getWsaProDbSchema().toUpperCase().replace("'", "''") + "'";

	    alog.traceSQL(query);

	    int schemanum = 0;

	        try {
	            Statement stmt = dacc.getAStatement();
	            ResultSet rs = stmt.executeQuery(query);

	            while (rs.next()){            	
	            	schemanum++;
	            }
	            
	            if (rs != null)  rs.close();
	        }
	        catch (SQLException se) {
	            alog.logError("general.error.prefix", se.getMessage(), se);
	            alog.logInfo(query);
				return rc;
	        } finally {
	        	try {
					if (dacc != null) dacc.closeConnection();
				} catch (Exception e) {					
				}
	        }
	        // The schema is already used by another data source
        if ( schemanum > 0 )	{
            message = msgs.getString("twsac.schema.error");
            return RC_SEVERE;
        }
		return RC_OK;
	}

	public int getConnError() {
    	return connError;
    }
/**
 * Save the database for which an action is defined before navigating away to the next input step
 * @param name the database name to use
 */
    public void setDbName(String name)
    {
       dbname = name;
    }

/**
 * When checking for a DB connection errors a dialog may show up to ask the user for
 * further information so that the return code is set to RC_ASK. This function will
 * retrieve from the action the database name we may ask for various things.
 * @return database name
 */
    public String getAskDbName()
    {
       return askdb;
    }

/**
 * This function prepares the data for logging with the password masked.
 * @param base name of the resource stub to retrieve
 * @return connection arguments with the password masked
 */
    public String[] getLogArgsConn(String base)
    {
       String[] args;
       args = prepConn(base);
       // Index 7 holds the password, already scrambled off Windows. prepConn builds a new array on
       // each call, so masking here does not touch the array from prepAction.
       args[7] = "********";
       return args;
    }

 /**
 * This function composes the data array that will be passed to the execution of the shell
 * @return array of arguments to pass to action execution
 */
    public String[] prepAction(String base)
    {
       return prepConn(base);
    }

    private String[] prepConn(String base)
    {
        String[] arg = new String[10];
        int i;

        arg[0] = prefs.getProperty("env.iwddata");
       	// dbname selects the project database when it equals the project name, ignoring case. Any
       	// other value uses the admin settings.
       	if ( dbname.equalsIgnoreCase(prefs.getWsaProDbName()) ) {
    	    String pswd = prefs.getWsaProDbPswd();
		    // No scrambling on windows
		    if ( sysProps.isWindows() == true) {
		   	   // scramblePW is set as a side effect, so it reflects the most recent prepConn call.
		   	   scramblePW = false;
		    } else {
		   	   scramblePW = true;
		   	  pswd = WCACfgUtils.simpleScrambler(pswd);
		    }
            // Index 1 and index 3 both carry the database name.
            arg[1] = prefs.getWsaProDbName();
            arg[2] = prefs.getWsaProDbHost();
            arg[3] = prefs.getWsaProDbName();
            arg[4] = prefs.getWsaProDbAlias();
            arg[5] = prefs.getWsaProDbPort();
            arg[6] = prefs.getWsaProDbUser();
            arg[7] = pswd;

            String[][] dbo = WCASysProp.getWsaOs();
	        // Index 8 stays null when the platform is not in the table. Index 9 is never set.
	        for ( i=0; i<WCASysProp.getWsaOsNo(); i++) {
	     	    if ( prefs.getWsaProDbPlatform().equals(dbo[i][0]) )
	            {
					arg[8] = dbo[i][1];
					break;
                }
	        }
	        
	        return arg;
        }
       	else {
            // A blank admin user or password defaults to the project one
            if ( prefs.getWsaAdmDbUser().equals("") ) prefs.setWsaAdmDbUser(prefs.getWsaProDbUser());
            if ( prefs.getWsaAdmDbPswd().equals("") ) prefs.setWsaAdmDbPswd(prefs.getWsaProDbPswd());
  	        String pswd = prefs.getWsaAdmDbPswd();
		    // No scrambling on windows
		    if ( sysProps.isWindows()) {
		   	   scramblePW = false;
		    } else {
		   	   scramblePW = true;
		   	  pswd = WCACfgUtils.simpleScrambler(pswd);
		    }
            arg[1] = prefs.getWsaAdmDbName();
            arg[2] = prefs.getWsaAdmDbHost();
            arg[3] = prefs.getWsaAdmDbName();
            arg[4] = prefs.getWsaAdmDbAlias();
            arg[5] = prefs.getWsaAdmDbPort();
            arg[6] = prefs.getWsaAdmDbUser();
            arg[7] = pswd;

            String[][] dbo = WCASysProp.getWsaOs();
	        for ( i=0; i<WCASysProp.getWsaOsNo(); i++) {
	     	    if ( prefs.getWsaAdmDbPlatform().equals(dbo[i][0]) )
	            {
					arg[8] = dbo[i][1];
					break;
                }
	        }   	
	        return arg;
       	}
    }
    
    public int runSpecial () {

		WsaClient wsa = new WsaClient (msgs, enus, prefs, sysProps, type, alog);

		result = wsa.createWsaProject();
		message = wsa.getMessage();

		if ( result == RC_OK ) {
	        result = checkWsaProjectExists();
	        // After creation, RC_ASK means the new project was found, which counts as success.
	        // This lookup also stores the project database name and schema in prefs.
	        if ( result == RC_ASK ) {
	        	result = RC_OK;
	        } else {
	            message = msgs.getString("twsac.create.error");
	        }
		}
        return result;
    }

    public int updateParms()
    {
       dbMgr = new DBManager();
       result = RC_OK;

       if ((dbMgr.connectDB(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) == false) {
           message = dbMgr.getMessage();
           result = RC_SEVERE;
           return result;
       }

       try {
           // TWSA_USE is stored as "1" or "0".
           if (prefs.isWSAused())
               updateParTable(dbMgr, "1", "TWSA_USE");
           else
		       updateParTable(dbMgr, "0", "TWSA_USE");
       } catch (WCAException wex) {
          // The message comes from cutils, not from the caught exception.
          message = cutils.getMessage();
          result = RC_SEVERE;
       } finally {
          if (dbMgr != null)
          dbMgr.closeConnection();
       }

       return result;
    }
}
