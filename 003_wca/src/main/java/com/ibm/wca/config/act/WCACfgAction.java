package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.SysCmd;
import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.config.gui.MyWaitBox;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Base action of the WCA configuration program.
 *
 * <p>An action checks the user input fields (checkFields()), runs a
 * command or a special task in a separate thread while a wait box is
 * shown, and reads and writes entries of the parameters table.
 *
 * <p>Common utilities are taken from the WCACfgUtils class.
 */
public class WCACfgAction implements Runnable {

    ResourceBundle msgs, enus;
    WCASysProp sysProps;
    WCAProperties prefs;
    int type;

    // return codes for code checks
    public static final int RCFALSE = 1;
    public static final int RCOK = 0;
    public static final int RCASK = 2;
    
    // fill-in for password, which are not echoed at any time
    public final static String fakePswd = "********";

    // run commands
    public static final int RUNCHECK = 0;
    public static final int RUNCMD = 1;
    public static final int RUNSPECIAL = 2;

    // local info
    String step, message, cmd, cmdName;
    String args[];

    // class attributes
    WCACfgUtils cutils;
    MyWaitBox wb;
    boolean dbexists = false;
    WCALog alog;
    int result;
    String FS = File.separator;
    String PS = File.pathSeparator;
    int defaultErrorCode = 9999;
    int runwhat;
    String theDBname = "", theDBuser = "";
    Statement stmt;
    ResultSet rs;
    String sn = "wca";
    String parTable = "PARAMETERS";
    boolean extractRuns = false, loadDone = false;

    // vector of parameter values build by getParm call
    Vector parms = new Vector();

    // has a call to checkExtract() been made?
    boolean loadChecked = false;
    
    // postfix appended to the where clause of the delete in putParm
    String delPostfix = ""; 
    
    // scramble password if password gets passed to the OS command
    // (UNIX only)
    boolean scramblePW = false;

    /**
     * Initialize action
     * @param msgs message resource
     * @param enus English message resource
     * @param prefs properties file
     * @param type action type
     */
    public WCACfgAction(ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysprops, int type, WCALog alog) {
        this.msgs = msgs;
        this.enus = enus;
        this.prefs = prefs;
        this.sysProps = sysprops;
        cutils = new WCACfgUtils(this.msgs, this.enus, this.prefs, this.sysProps);
        this.type = type;
        this.alog = alog;
        message = "";
        step = this.prefs.getStep();
        parms = new Vector();
    }
    

    /**
     * Get error message if failure
     */
    public String getMessage() {
        return message;
    }

    /**
     * Get result of run from checkFields() or getParm()
     */
    public int getResult() {
        return result;
    }

    /**
     * Do common database already exist?
     */
    public boolean dbExists() {
        return dbexists;
    }

    /**
     * Perform required checkCodes for user input fields
     */
    public int checkFields() {
        return 0;
    }

    /**
     * Perform special action task related to this panel
     */
    public int runSpecial() {
        return 0;
    }

    /**
     * Return the command of the given section, prepared for DB2
     */
    public String getRunCommand(String whichPrefs, String whichSection, String defaultString) {
        String outCmd = sysProps.getWCAPref(whichPrefs).getProperty("cmd."+whichSection, defaultString);
        return sysProps.getDB2Cmd(outCmd);
    }

    /**
     * Return the command of the given section, prepared for Oracle
     */
    public String getOracleRunCommand(String whichPrefs, String whichSection, String defaultString) {
        String outCmd = sysProps.getWCAPref(whichPrefs).getProperty("cmd."+whichSection, defaultString);
        return sysProps.getOracleCmd(outCmd);
    }

    /**
     * Check DB connection prior to finishing panel
     */
    public int checkDBConn() {
        int rc = 0;
        if (!cutils.testConn(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
            message = cutils.getMessage();
            theDBname = prefs.getDmName();
            theDBuser = prefs.getDmUser();
            rc = RCASK;
        } else if (!cutils.testConn(prefs.getDbName(), prefs.getDbUser(), prefs.getDbPswd())) {
            message = cutils.getMessage();
            theDBname = prefs.getDbName();
            theDBuser = prefs.getDbUser();
            rc = RCASK;
        }
        return rc;
    }

    /**
     * Is extraction running? Has it completed?
     */
    public int checkExtract() {
        loadDone = false;
        extractRuns = false;
        String sql = "select param_value from "+sn+"."+ parTable+" where param_type='EXTRACTION_SUCCEED'";
        int rc = getParm(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), sql);
        if (rc > 0) {
            return rc;
        }
        if (parms.size() > 0) {
            if (((String) parms.elementAt(0)).equals("0")) {
                // not loaded successfully, do nothing
            } else {
                extractRuns = true;
            }
        }
        sql = "select param_value from "+sn+"."+ parTable+" where param_type = 'EXTRACTION_COUNT'";
        rc = getParm(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), sql);
        if (rc > 0) {
            return rc;
        }
        if (parms.size() > 0) {
            if (((String) parms.elementAt(0)).equals("0")) {
                // no rows extracted, do nothing
            } else {
                loadDone = true;
            }
        }
        loadChecked = true;
        return 0;
    }

    /**
     * Boolean subroutine to return whether load is done or not
     */
    public boolean isLoadDone() {
        return(loadDone);
    }

    /**
     * Boolean subroutine to return whether extract is running or not
     */
    public boolean isExtractRunning() {
        return(extractRuns);
    }
    
    /**
     * Retrieve parameter from "result table"--
     * allow results to expand as required.
     */
    public int getParm(String paramType) {
        parms = new Vector();
        String sql;
        sql = "select param_value from "+sn+"."+ parTable+ " where param_type='"+sqlQuote(paramType)+"'";
        result = getParm(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), sql);
        return(result);
    }
    
    /**
     * Retrieve parameter from "result table"--
     * allow results to expand as required.
     */
    public int getParm(String dbn, String dbu, String dbp, String sql) {
        result = 1;
        parms = new Vector();
        DBManager dbm = new DBManager();
        try {
            if (!dbm.connectDB(dbn, dbu, dbp)) {
                message = dbm.getMessage();
                return result;
            }
        } catch (WCAException ex) {
            message = dbm.getMessage();
            return result;
        }
        result = getParm(dbm, sql);
        if (result == 0) {
            try {
                dbm.closeConnection();
            } catch (Exception ex2) {
            }
        }
        return (result);
    }


    /**
     * Retrieve parameter from other "result table"--
     *
     */
    public int getParm(DBManager dbm, String sql) {
         result = 1;
         parms = new Vector();

         alog.traceSQL(sql);
         try {
             stmt = dbm.getAStatement();
             rs = stmt.executeQuery(sql);
             while (rs.next()) {
                 parms.addElement(rs.getString(1));
             }
             if (rs != null) {
                 rs.close();
             }
             result = 0;
         } catch (SQLException ex) {
             alog.logInfo(sql);
             message = ex.getMessage();
             alog.logError("mstep.getdata.error", message, ex);
             try {
                 dbm.closeConnection();
             } catch (Exception ex2) {
             }
          }
          return(result);
    }

    /**
     * Place parameter entries into "result table"
     *
     */
    public int putParm(String dbUrl, String dbUser, String dbPwd, String what, Vector v) {
        result = 1;
        // open connection
        DBManager dbm = new DBManager();
        if (!dbm.connectDB(dbUrl, dbUser, dbPwd)) {
            message = dbm.getMessage();
            return (result);
        }
        result = putParm(dbm, what, v);
        if (result == 0) {
            try {
                dbm.closeConnection();
            } catch (Exception ex) { }
        }
        return(result);
    }


    /**
     * Place parameter into "result table"
     *
     */
    public int putParm(DBManager dbm, String what, Vector v) {

        result = 1;
        String sql;

        // delete/insert result entry(ies) into table
        sql = "delete from "+sn+"."+parTable+" where param_type="+what+delPostfix;
        alog.traceSQL(sql);
        int ix = 0;
        String sql2="";
        try {
            stmt = dbm.getAStatement();
            stmt.executeUpdate(sql);
            for (int i = 0; i < v.size(); i++) {
                ix++;
                sql2 = "insert into "+sn+"."+parTable+"(row_num, param_type, param_value) values(";
                sql2 = sql2 + ix + "," + what +",'" + sqlQuote(String.valueOf(v.elementAt(i)))+ "')";
                alog.traceSQL(sql2);
                stmt.executeUpdate(sql2);
            }
            result = 0;
        } catch (SQLException ex) {
            alog.logInfo(sql2);
            alog.logError("mstep.putdata.error", ex.getMessage(), ex);
            result = 1;
            try {
                dbm.closeConnection();
            } catch (Exception ex2) { }
        }

        return(result);
    }

    /**
     * Set the value of a parameter in the parameters table
     */
    public int updateParTable(DBManager dbm, String value, String paramType) {
        result = 1;
        String sql = "update " + "wca" + ".parameters SET param_value='" + sqlQuote(value) + "' where param_type='" + sqlQuote(paramType) + "'";

        alog.traceSQL(sql);

        try {
            dbm.getAStatement().executeUpdate(sql);
            result = 0;
        } catch (SQLException ex) {
            String msgs2[] = new String[2];
            msgs2[0] = paramType;
            msgs2[1] = parTable;
            alog.logInfo(sql);
            alog.logError("stepx.noitem.error", ex.getMessage(), msgs2, ex);
            message = MessageFormat.format(msgs.getString("stepx.noitem.error"), msgs2);
        }
        return(result);
    }

    /*
     * Double single quotes for use inside an SQL string literal
     */
    private static String sqlQuote(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Name of the database whose connection check failed
     */
    public String getName() {
        return(theDBname);
    }

    /**
     * User of the database whose connection check failed
     */
    public String getUser() {
        return(theDBuser);
    }

    /**
     * Check space on the directory path
     */
    public boolean checkSpace(String dir, String needs) {
        Integer cmpValue = new Integer(0);
        try {
            cmpValue = new Integer(needs);
        } catch (NumberFormatException e) {
            // data corruption...continue processing
            alog.logInfo(msgs.getString("mstep.chkspace.wrn"));
            if (sysProps.isDebug()) {
                System.out.println("checkSpace(1): numberformatexception)");
            }
            return(true);
        }
        return(checkSpace(dir, cmpValue));
    }
    
    /**
     * Check space on the directory path
     */
    public boolean checkSpace(String dir, Integer needs) {
        SysCmd scmd = new SysCmd();
        int rc;

        String lastLine = "";
        if (sysProps.isWindows()) {
            if (dir.trim().length() == 1 && !dir.endsWith(":")) {
                dir = dir + ":";
            }
            String key = "dir ";
            String args[] = { dir };
            String batfile = WCASysProp.getLibDirFS()+"runcmd.bat";
            String WCA_TMP_DIR = WCASysProp.getTmpDirFS();
            rc = scmd.commandOut(key, args, batfile, WCA_TMP_DIR,true);
        } else {
             rc = scmd.command("df " + dir,"");
        }
        Vector v = scmd.getNormalResult();
        if (rc == 0 && v.size() > 0) { 
           if (!sysProps.isWindows()) {
               for (int i = 0; i < v.size(); i++) {
                  String s = ((String) v.elementAt(i)).trim();
                  if (s.toUpperCase().startsWith(dir.toUpperCase())) {
                      lastLine = s;
                  }
               }
           } else {
               lastLine = ((String) v.elementAt(v.size()-1));
           }
           
           if ( sysProps.isDebug()) {
                System.out.println("checkspace: lastLine="+lastLine);
           }
           double d = parseLine(lastLine);
           
           if ( sysProps.isDebug()) {
                System.out.println("checkspace: free="+d);
           }

           // parseLine returns 999999 if invalid information supplied,
           // so the check passes in that case
           if (d < needs.doubleValue()) {
               return(false);
           } else {
               return(true);
           }
        } else {
            // insufficient data supplied, so just continue processing
            alog.logInfo(msgs.getString("mstep.chkspace.wrn"));
            if (sysProps.isDebug()) {
                System.out.println("checkSpace(2): rc="+rc+", lines="+v.size());
            }
            return(true);
        }
    }

    /*
     * Subroutine to parse a line of the "dir" or "df" output
     * to acquire the amount of available space
     */
    private double parseLine(String s) {
       if (s.length() < 3) {
           alog.logInfo(msgs.getString("mstep.chkspace.wrn"));
           return (999999);
       }
       double d = 0;
       String delim = "bytes";
       String key;

       if (sysProps.isWindows()) {
           key = msgs.getString("mstep.chkspace.postfix.win");
       } else {
             key = msgs.getString("mstep.chkspace.postfix.unix");
       }

       String fld = "";
       String last = "";

       StringTokenizer st= new StringTokenizer(s, " ");
       while (st.hasMoreTokens()) {
           String s1 = st.nextToken();
           if (s1.equalsIgnoreCase(key)) {
               fld = last;
           } else {
               last = s1;
           }
       }
       if (fld.length()==0||fld.equals("")) {
           alog.logInfo(msgs.getString("mstep.chkspace.wrn"));
           return(999999.);
       }

       String comma = ",";
       if (sysProps.isWindows()) {
           key = msgs.getString("mstep.chkspace.delim.win");
       } else {
           key = msgs.getString("mstep.chkspace.delim.unix");
       }
       StringTokenizer fldTokenizer= new StringTokenizer(fld, key);
       Vector v = new Vector();
       boolean valid = true;
       while (fldTokenizer.hasMoreTokens()) {
           String s1 = fldTokenizer.nextToken();
           try {
               v.addElement(new Integer(s1.trim()));
           } catch (NumberFormatException nfe) {
               valid = false;
               v.addElement(new Integer(0));
           }
           
       }
       if (!valid) {
           alog.logInfo(msgs.getString("mstep.chkspace.wrn"));
           return(999999.);
       } else {
           // fewer than three digit groups: report no free space
           if (v.size() < 3) {
               return(d);
           }
       }
       // drop the last two digit groups, i.e. round down
       // to units of a million
       try {
       for (int i = 0; i < v.size()-2; i++) {
           d = d + ((Integer) v.elementAt(i)).doubleValue() * Math.pow(10., 3*(v.size()-3-i));
       }
       } catch (Exception e) {
           alog.logInfo(msgs.getString("mstep.chkspace.wrn"));
           return(999999.);
       }
       return(d);
    }

    /**
     * Start action
     */
    public void startValidate(MyWaitBox wb, String cmdName, String c, String[] a) {
        runwhat = RUNCHECK;
        this.cmdName = cmdName;
        cmd = c;
        args = a;
        this.wb = wb;
        new Thread(this).start();
        this.wb.showWaitBox();
    }

    /**
     * Start command
     */
    public void startCommand(MyWaitBox wb, String cmdName, String cmd, String[] args) {
        runwhat = RUNCMD;
        this.cmdName = cmdName;
        this.cmd = cmd;
        this.args = args;
        this.wb = wb;
        new Thread(this).start();
        this.wb.showWaitBox();
    }

    /**
     * Start command
     */
    public void startSpecial(MyWaitBox wb, String cmdName, String c, String[] a) {
        runwhat = RUNSPECIAL;
        this.cmdName = cmdName;
        cmd = c;
        args = a;
        this.wb = wb;
        new Thread(this).start();
        this.wb.showWaitBox();
    }


    /**
     * Perform main run with separate thread
     */
    public void run() {
        try {
        switch (runwhat) {
            case RUNCHECK:
                result = checkFields();
                break;
            case RUNCMD:
                result = runCommand(cmdName, cmd, args);
                break;
            case RUNSPECIAL:
                result = runSpecial();
                break;
        }
        } catch (WCAException ex) {
            // a database connection failed: the action ends with its error
            message = ex.getInfo();
            result = RCFALSE;
        }
        wb.removeWaitBox();
        while(wb.getStatus()) {
            try {
                Thread.currentThread().sleep(500);
            } catch (Exception e2) {
            }
        }
    }


    /**
     * Run the command with its arguments and return the rc
     * reported in lastcmd.log
     */
    public int runCommand(String cmdName, String cmd, String[] perCmdArgs) {
        String cmdline = cmd;
        int rc, errCode=0;
        
        // build the environment for the command
        Vector vEnvp = loadEnvp(perCmdArgs);
        String envp[] = new String[vEnvp.size()];
        vEnvp.copyInto(envp);

        // build per command arguments into command
        for (int ix = 0; ix < perCmdArgs.length; ix++) {
           if (perCmdArgs[ix] == null) break;
           if (!sysProps.isWindows()) {
              cmdline = cmdline + " " + perCmdArgs[ix];
           } else {
              cmdline = cmdline + " \"" + perCmdArgs[ix] + "\"";
           }
        }

        // ignore the prefix up to the first dot of cmdName
        try {
           alog.logAction(cmdName.substring(cmdName.indexOf(".") + 1, cmdName.length()) + ".start");
           Process p = Runtime.getRuntime().exec(cmdline, envp);
           SysCmd.drain(p.getInputStream());
           SysCmd.drain(p.getErrorStream());
           p.waitFor();
           alog.logAction(cmdName.substring(cmdName.indexOf(".") + 1, cmdName.length()) + ".end");
           errCode = p.exitValue();
        } catch (Exception ex) {
           if (errCode == 0) errCode = 999;
           String errargs[] = new String[1];
           errargs[0] = errCode + "";
           alog.logError(cmdName + ".error", "", errargs, ex);
           return(errCode);
        }

        Properties p = new Properties();
        FileInputStream fis;
        String lastcmdStatusFn = WCASysProp.getLogDirFS()+"lastcmd.log";
        try {
           fis = new FileInputStream(lastcmdStatusFn);
           p.load(fis);
           fis.close();
           rc = Integer.parseInt(p.getProperty("rc").trim());
        } catch (Exception ex) {
           if (sysProps.isDebug()) {
              System.out.println(ex);
              System.out.println("exmsg="+ex.getMessage());
           }
           rc=errCode;
        }
        if (rc == 0) {
           prefs.put("cfg.run.success", "y");
        } else {
           String errcode = p.getProperty("cno");
           String internalErrCode = p.getProperty("rc");
           alog.logErrorBatch(errcode, internalErrCode);
           prefs.put("cfg.run.success", "n");
        }
        sysProps.savePrefs();
        return(rc);
    }

    /**
     * Build the environment for the command
     */
    private Vector loadEnvp(String perCmdArgs[]) {
 
       String WCA_TMP_DIR = WCASysProp.getTmpDirFS();
       String envfile = WCA_TMP_DIR+"envpfile";
       String envcmd;
       if (sysProps.isWindows()) {
           envcmd = "db2cmd -c -i -w set" + " >" + envfile ;
       } else {
           envcmd = WCA_TMP_DIR + "createEnv.sh";
           try {
                FileOutputStream ofs = new FileOutputStream(envcmd);
                PrintWriter pw = new PrintWriter(ofs);
                pw.println("#!/bin/sh");
                pw.println("env > "+envfile);
                pw.close();
                Process p = Runtime.getRuntime().exec("chmod 755 " + envcmd);
                p.waitFor();
           } catch (Exception ex1) {
              // defaults established below if any problem here
           }
       }

       Vector v = new Vector();
       String stepcpValue = "";

       try {
           Process p = Runtime.getRuntime().exec(envcmd);
           p.waitFor();
           Thread.currentThread().sleep(1000);
           FileReader fr = new FileReader(envfile);
           BufferedReader wbr = new BufferedReader(fr);
           String s;
           while ((s = wbr.readLine()) != null) {
              v.addElement(s);
              if (s.startsWith("STEPCP") || s.startsWith("stepcp")) {
                 stepcpValue = s;
              }
           }
           wbr.close();
           fr.close();
       } catch (Exception ex) {
           alog.logError("general.error.prefix", "", ex);
       }
       String classpath = "";
       StringTokenizer st = new StringTokenizer(stepcpValue, "=");
       while (st.hasMoreTokens()) {
           classpath = st.nextToken();
       }
       v.addElement("IWDA_DMNAME="+prefs.getDmName());
       v.addElement("IWDA_DMUSER="+prefs.getDmUser());
       String p = prefs.getDmPswd();
       if (scramblePW && !sysProps.isWindows()) {
           p = WCACfgUtils.simpleScrambler(p);
       }
       v.addElement("IWDA_DMPSWD="+p);
       v.addElement("IWDA_WCNAME="+prefs.getWhName());
       v.addElement("IWDA_WCUSER="+prefs.getWhUser());
       p = prefs.getWhPswd();
       if (scramblePW && !sysProps.isWindows()) {
           p = WCACfgUtils.simpleScrambler(p);
       }
       v.addElement("IWDA_WCPSWD="+p);
       v.addElement("IWDA_RPTLANG="+prefs.getReportLanguage());
       v.addElement("IWDA_RPTCURR="+prefs.getReportCurrency());
       String javacmd = WCASysProp.getJavaHome() + WCASysProp.getFS() + "bin" + WCASysProp.getFS() + "java";
       v.addElement("IWDA_JAVA="+javacmd);
       String logpfx = prefs.getProperty("cfg.logprefix", "cfg");
       v.addElement("LOGPREFIX="+logpfx);
       v.addElement("JLOG="+javacmd+" -cp "+classpath+" com.ibm.wca.config.cutil.JLog");
       for (int ix = 0; ix < perCmdArgs.length; ix++) {
          if (perCmdArgs[ix] == null) break;
          v.addElement("VXARG"+ix+"="+perCmdArgs[ix]);
       }
       return(v);
    }

}
