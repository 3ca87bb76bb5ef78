/*
 * Validates the preferences for the replication setup step and turns them into a nine-slot
 * argument array for the replication command. Callers choose the source side, the production side
 * or both with setWcs and setWsa. checkFields (checkRepl) then requires a successful datamart
 * step, checks each chosen side's fields through checkIt and tests its connection, leaving the
 * outcome in the inherited result and message fields. prepAction builds the arguments from the
 * same preferences, and getLogArgsRepl builds them again with the password slot masked for
 * logging.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;

import java.text.MessageFormat;
import java.util.ResourceBundle;

//-------------------------------------------------------
//
//  File:        ReplSetupAct.java
//
//  Classes:     ReplSetupAct
//
//   This module supports checking user inputs for the
//  replication setup step, and building its command
//  arguments.
//
//-------------------------------------------------------

public class ReplSetupAct
    extends WCACfgAction
{
    /**
     * Both sides are checked by default; clearing one skips its checks, and when runWcs is false
     * prepRepl builds the production-side layout instead.
     */
    boolean runWcs        = true;
    boolean runWsa        = true;
    DBManager dbMgr;
    /**
     * Label for the side being checked, substituted as {0} into every checkIt error message;
     * checkRepl sets it before each checkIt call.
     */
    String    repText     = "";
    /**
     * Set only when a connection test fails; checkRepl never clears it, so it can keep the name
     * from an earlier failed run.
     */
    String    askdb       = "";

    public ReplSetupAct(ResourceBundle _msgs,   ResourceBundle _enus,
                        WCAProperties _prefs,
                        WCASysProp    _props,
                        int           _type,
                        WCALog        _log)
    {
        super(_msgs, _enus, _prefs, _props, _type, _log);
    }

public void setWsa(boolean run)
{
    runWsa = run;
}

public void setWcs(boolean run)
{
    runWcs = run;
}


/**
 * Delegates to checkRepl, so its 0/1/2 return codes apply here.
 */
public int checkFields()
{
    return checkRepl();
}


public String[] prepAction(String cmd)
{
    return prepRepl(cmd);
}

public String getAskDb()
             { return askdb; }


// This function checks the replication setup arguments.
// Returns 0 on success, 1 on invalid input, 2 if a connection test failed.

public int checkRepl()
{
    // result starts at 1 and the early returns leave it there; it becomes 2 only on a failed
    // connection test and 0 only when every chosen side passes.
    result     = 1;
    dbexists   = false;
    int  rc    = 0;

    // No other check runs unless the datamart step has succeeded.
    if (!prefs.martSuccess())
       {
        message = msgs.getString("stepx.prevstep.mart");
        return 1;
       }

    if (cutils.isArgInvalid(prefs.getDmName(),
                            "no_datamart"))
       {
        message = msgs.getString("step9.dmname.error");
        return 1;
       }

    // The source side is checked and connected before the production side, so a source failure
    // returns without reading the production settings.
    if (runWcs)
       {
        repText = msgs.getString("step9.argsource");
        rc = checkIt(prefs.getDmName(),
                     prefs.getDbName(),
                     prefs.getDbUser(),
                     prefs.getDbPswd(),
                     prefs.getDbType(),
                     prefs.getDbSchema(),
                     prefs.getTsType(),
                     prefs.getTsPath(),
                     prefs.getDbPlatform());
        // Only code 1 stops here; any other checkIt code goes on to the connection test.
        if (rc == 1)
            return 1;
        // The connection test uses only name, user and password; on failure the utility's own
        // message is kept and the database name is saved for getAskDb.
        if (!cutils.testConn(prefs.getDbName(),
                             prefs.getDbUser(),
                             prefs.getDbPswd()))
           {
            message= cutils.getMessage();
            result = 2;
            askdb  = prefs.getDbName();
            return result;
           }
       }

    if (runWsa)
       {
        repText = msgs.getString("step9.argprodb");
        rc = checkIt(prefs.getDmName(),
                     prefs.getWsaProDbName(),
                     prefs.getWsaProDbUser(),
                     prefs.getWsaProDbPswd(),
                     prefs.getWsaProDbType(),
                     prefs.getWsaProDbSchema(),
                     prefs.getWsaTsType(),
                     prefs.getWsaTsPath(),
                     prefs.getWsaProDbPlatform());
        if (rc == 1)
            return 1;
        if (!cutils.testConn(prefs.getWsaProDbName(),
                             prefs.getWsaProDbUser(),
                             prefs.getWsaProDbPswd()))
           {
            message= cutils.getMessage();
            result = 2;
            askdb  = prefs.getWsaProDbName();
            return result;
           }
       }

    // With both flags false this is reached after only the datamart and datamart-name checks.
    result = 0;
    return result;
}

/**
 * Checks one side's fields in fixed order and stops at the first problem. Returns 0 on success, 1
 * for most errors and 2 for a missing password. dmName and tsType are never examined.
 */
private int checkIt(String dmName,
                    String dbName,
                    String dbUser,
                    String dbPswd,
                    String dbType,
                    String dbSchema,
                    String tsType,
                    String tsPath,
                    String dbPlatform)
{
    String[] rcs = new String[1];
    rcs[0] = repText;

    if (cutils.isArgInvalid(dbName,
                            "no_database"))
       {
        message= msgs.getString("step9.datasource.error");
        message= MessageFormat.format(message, rcs);
        return 1;
       }

    if (cutils.isArgInvalid(dbUser,
                            "no_username"))
       {
        message  = msgs.getString("step9.dbuspw.error");
        message  = MessageFormat.format(message, rcs);
        return 1;
       }

    if (cutils.isArgInvalid(dbPswd,
                            "no_password"))
       {
        message= msgs.getString("step9.dbuspw.error");
        message= MessageFormat.format(message, rcs);
        return 2;
       }

    if (cutils.isArgInvalid(dbSchema,
                            "no_schema"))
       {
        message = msgs.getString("stepx.dbschema.error");
        message= MessageFormat.format(message, rcs);
        return 1;
       }

   if (cutils.isArgInvalid(tsPath,
                           "no_tspath"))
      {
       message  = msgs.getString("stepx.tspath.error");
       message= MessageFormat.format(message, rcs);
       return 1;
      }

    // For every platform but OS/400, the tablespace path must be non-empty, and the Windows and
    // Unix style flags read from cutils after patchPath must suit the target platform.
    if (!dbPlatform.equals("OS/400"))
       {
        if (tsPath.length() == 0)
           {
            message = msgs.getString("step9.tspath");
            message= MessageFormat.format(message, rcs);
            return 1;
           }

        tsPath = cutils.patchPath(tsPath);

        // A path flagged as both Windows and Unix style is rejected for any platform.
        if (cutils.getWin() && cutils.getUnix())
           {
            message = msgs.getString("step9.tspath");
            message= MessageFormat.format(message, rcs);
            return 1;
           }
        if  (dbPlatform.equals("Windows"))
            {
             if (cutils.getUnix())
                {
                 message= msgs.getString("step9.tspath");
                 message= MessageFormat.format(message, rcs);
                 return 1;
                }
            }
        else
            {
             // On platforms other than Windows, a Windows-style path is allowed only for an Oracle
             // database.
             if (cutils.getWin() && !dbType.equals("Oracle"))
                {
                 message= msgs.getString("step9.tspath");
                 message= MessageFormat.format(message, rcs);
                 return 1;
                }
            }
       }
    return 0;
}

/**
 * Builds the same arguments as prepRepl and masks the password for logging. Every non-Oracle
 * source layout and the production layout keep the password in slot 2.
 */
public String[] getLogArgsRepl(String cmd)
{
    String[] cmdargs = prepRepl(cmd);
    if (runWcs && prefs.getDbType().equals("Oracle"))
       {
        // Oracle arguments carry the password in slot 6
        cmdargs[6]="********";
        return cmdargs;
       }
    else
       {
        cmdargs[2]="********";
        return cmdargs;
       }
}

private  String[] prepRepl(String cmd)
{
    // On systems other than Windows, the password goes through simpleScrambler and the inherited
    // scramblePW flag is set to match.
    String dbpswd = prefs.getDbPswd();
    if (sysProps.isWindows())
        scramblePW = false;
    else
       {
        scramblePW = true;
        dbpswd = WCACfgUtils.simpleScrambler(dbpswd);
       }
    // Slots 0 and 1 are always database name and user; the rest depend on the layout chosen below.
    String[] cmdargs = new String[9];
    if (runWcs)
       {
        cmdargs[0] = prefs.getDbName();
        cmdargs[1] = prefs.getDbUser();
        // The Oracle layout puts the patched tablespace path at 2, the Oracle database name and
        // schema at 3 and 4, the source folder at 5 and the password at 6, leaving slots 7 and 8
        // null.
        if ((prefs.getDbType()).equals("Oracle"))
           {
            cmdargs[2] = cutils.patchPath(prefs.getTsPath());
            cmdargs[3] = prefs.getOraDbName();
            cmdargs[4] = prefs.getOraDbSchema();
            cmdargs[5] = prefs.getWcsSourceFolder();
            cmdargs[6] = dbpswd;
           }
        else
           {
            cmdargs[2] = dbpswd;
            cmdargs[3] = cutils.patchPath(prefs.getTsPath());
            cmdargs[4] = prefs.getDbSchema();
            // Only the first letter of the tablespace type is passed, lowercased; a type "Abc"
            // gives "a", and an empty type makes substring throw.
            cmdargs[5] = (prefs.getTsType()).substring(0,1).toLowerCase();
            cmdargs[6] = prefs.getWcsSourceFolder();
            // Slot 7 marks an OS/400 platform with "1" and any other platform with "0"; slot 8
            // holds the datamart name in upper case.
            if ((prefs.getDbPlatform()).equals("OS/400"))
                cmdargs[7] = "1";
            else
                cmdargs[7] = "0";
            cmdargs[8] = (prefs.getDmName()).toUpperCase();
           }
       }
    else
       {
        // The production side repeats the Windows check and scrambling for its own password,
        // replacing the source password read above.
        dbpswd = prefs.getWsaProDbPswd();
        if (sysProps.isWindows())
            scramblePW = false;
        else
           {
            scramblePW = true;
            dbpswd = WCACfgUtils.simpleScrambler(dbpswd);
           }
        cmdargs[0] = prefs.getWsaProDbName();
        cmdargs[1] = prefs.getWsaProDbUser();
        cmdargs[2] = dbpswd;
        cmdargs[3] = cutils.patchPath(prefs.getWsaTsPath());
        cmdargs[4] = prefs.getWsaProDbSchema();
        cmdargs[5] = (prefs.getWsaTsType()).substring(0,1).toLowerCase();
        // Even in the production layout, the source folder comes from the source-side preference.
        cmdargs[6] = prefs.getWcsSourceFolder();
        if ((prefs.getWsaProDbPlatform()).equals("OS/400"))
            cmdargs[7] = "1";
        else
            cmdargs[7] = "0";
        cmdargs[8] = (prefs.getDmName()).toUpperCase();
       }
    return cmdargs;
}
}
