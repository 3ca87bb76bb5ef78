/*
 * Holds one configuration session's settings as string properties over a defaults table, with
 * typed accessors that turn unset keys into usable values. Text getters go through get, which
 * yields "" when a key is missing from both this table and the defaults; booleans are stored as
 * "1" or "0", and step results as the decimal result code, so a flag counts as success only when
 * it is exactly "0". savePrefs copies every key except those ending in "pswd" into a new
 * Properties and stores it, and loadPreviousSettings merges that file back with putAll. Failed
 * reads and writes return false, an empty Properties or EMPTY, and leave the reason in message.
 */
package com.ibm.wca.config.cutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The settings of one configuration session. Every value is kept as a property under a "cfg." key,
 * so pages may also read and write them through the Properties methods. savePrefs writes them to
 * StepMgr.prefs in the temp directory and loadPreviousSettings reads that file back at the next
 * start. Passwords stay in the session only and are not written to the file.
 * Success flags hold the result code of their step; 0 is success and an unset flag is not.
 */
public class WCAProperties extends Properties
{
    /**
     * Name of the session file; it is appended straight to the directory string, so callers must
     * pass directories ending in a separator.
     */
    static final String PREFSFILE   = "StepMgr.prefs";
    static final String PREFSHEADER = "StepMgr Preferences";
    /**
     * Returned by the four-argument getWCAPref when the file can't be read, so callers can tell
     * that case apart from their own dflt.
     */
    static final String EMPTY       = WCASysProp.EMPTY;

    ResourceBundle msgs;
    ResourceBundle enus;
    String name;
    /**
     * Starts empty and is only overwritten on failure, never reset on success, so it keeps the
     * reason of the latest failure even after later calls succeed.
     */
    String message = "";

    public WCAProperties(ResourceBundle msgs, ResourceBundle enus, String name, Properties defaults) {
        // Keys missing from this table are looked up in defaults by getProperty, and propertyNames
        // lists them as well.
        super(defaults);
        this.msgs = msgs;
        this.enus = enus;
        this.name = name;
    }

    /** Reason of the last failed save or read. */
    public String getMessage() {
        // "" until a save or read has failed.
        return message;
    }

    // ---------------------------------------------------------------- files

    public boolean savePrefs(String dirFS) {
        // Saves this session, defaults included, to StepMgr.prefs with the standard header.
        return savePrefs(dirFS, PREFSFILE, this, PREFSHEADER);
    }

    /**
     * Builds a filtered copy first, so the caller's Properties, p, is never changed.
     */
    public boolean savePrefs(String dirFS, String fileName, Properties p, String header) {
        Properties out = new Properties();
        // propertyNames also lists keys that come only from p's defaults, so those values are
        // written too.
        for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            // Each password setter's key ends in "pswd" (cfg.dbpswd, cfg.whpswd, cfg.wsaadmdbpswd,
            // ...), so none of them is copied, while for example cfg.dbuser is.
            if (!key.endsWith("pswd")) {
                out.setProperty(key, p.getProperty(key));
            }
        }
        try {
            // The result is ignored; if the folder can't be made, the FileOutputStream below
            // throws and the catch reports it.
            new File(dirFS).mkdirs();
            OutputStream os = new FileOutputStream(dirFS + fileName);
            try {
                // store escapes special characters in keys, such as the ":" of generic parameter
                // keys, and load undoes that when the file is read back.
                out.store(os, header);
            } finally {
                // Closed in finally so the file handle is released even when store fails.
                os.close();
            }
        } catch (Exception ex) {
            // Any failure while creating, writing or closing becomes false plus a message naming
            // the full path.
            message = "Cannot save " + dirFS + fileName + ": " + ex.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Returns false without a message when there is no file, and false with a message when the
     * file exists but can't be read.
     */
    public boolean loadPreviousSettings(String tmpDirFS) {
        if (!new File(tmpDirFS + PREFSFILE).exists()) {
            return false;
        }
        Properties old = readFile(tmpDirFS, PREFSFILE);
        if (old == null) {
            return false;
        }
        // Values from the file overwrite same-named keys already set in this session, and other
        // keys stay as they are.
        putAll(old);
        return true;
    }

    /** The properties of libDirFS + fileName; empty when the file can't be read (see getMessage). */
    public Properties getWCAPref(String libDirFS, String fileName) {
        // An unreadable file and an empty one both give an empty Properties; only getMessage shows
        // the difference.
        Properties p = readFile(libDirFS, fileName);
        return (p == null) ? new Properties() : p;
    }

    /** One value of libDirFS + fileName, dflt if the key is missing, "%empty%" if the file can't be read. */
    public String getWCAPref(String libDirFS, String fileName, String key, String dflt) {
        // Reads the whole file on every call, so looking up several keys means several reads.
        Properties p = readFile(libDirFS, fileName);
        if (p == null) {
            return EMPTY;
        }
        // dflt is returned only when the file was read but lacks the key.
        return p.getProperty(key, dflt);
    }

    private Properties readFile(String dirFS, String fileName) {
        // A new table is filled and returned only on success, so a partly loaded file is never
        // handed out.
        Properties p = new Properties();
        try {
            InputStream is = new FileInputStream(dirFS + fileName);
            try {
                p.load(is);
            } finally {
                is.close();
            }
        } catch (Exception ex) {
            // Any failure to open, load or close gives null, which each caller maps to its own
            // fallback.
            message = "Cannot read " + dirFS + fileName + ": " + ex.getMessage();
            return null;
        }
        return p;
    }

    // ---------------------------------------------------------------- helpers

    private String get(String key) {
        // Unset keys, in this table and in defaults alike, read as "", so getters never return
        // null.
        return getProperty(key, "");
    }

    private void set(String key, String value) {
        // A null value becomes "", since Properties rejects null values; set(key, null) therefore
        // reads back as "".
        setProperty(key, (value == null) ? "" : value);
    }

    private void setFlag(String key, int result) {
        // Stores the result code as decimal text, so 0 becomes "0" and -1 becomes "-1".
        setProperty(key, "" + result);
    }

    private boolean isSuccess(String key) {
        // Only "0" is success: an unset flag ("") and any nonzero code are both false.
        return get(key).equals("0");
    }

    private void setBool(String key, boolean b) {
        // Stored as "1" or "0", the form getBool and isWasSecurityEnabled test for.
        setProperty(key, b ? "1" : "0");
    }

    private boolean getBool(String key) {
        // Only "1" is true, so an unset key and any other text read as false.
        return get(key).equals("1");
    }

    // ---------------------------------------------------------------- session

    public void setStep(String s)              { set("cfg.step", s); }
    /**
     * "" before any step has been set.
     */
    public String getStep()                    { return get("cfg.step"); }

    /** A value of a report program's parameter page (key is its position, e.g. "3:02"). */
    public void setGenericParm(String key, String value, String type) {
        set("generic." + key, value);
        set("generic." + key + ".type", type);
    }

    // ---------------------------------------------------------------- source database

    public void setDbName(String s)            { set("cfg.dbname", s); }
    /**
     * Database name, user, type, schema and platform are independent keys; setting one never
     * clears another.
     */
    public String getDbName()                  { return get("cfg.dbname"); }
    public void setDbUser(String s)            { set("cfg.dbuser", s); }
    public String getDbUser()                  { return get("cfg.dbuser"); }
    public void setDbPswd(String s)            { set("cfg.dbpswd", s); }
    /**
     * Kept in the session only; the "pswd" suffix keeps it out of the saved file.
     */
    public String getDbPswd()                  { return get("cfg.dbpswd"); }
    public void setDbType(String s)            { set("cfg.dbtype", s); }
    public String getDbType()                  { return get("cfg.dbtype"); }
    public void setDbSchema(String s)          { set("cfg.dbschema", s); }
    public String getDbSchema()                { return get("cfg.dbschema"); }
    public void setDbPlatform(String s)        { set("cfg.dbplatform", s); }
    public String getDbPlatform()              { return get("cfg.dbplatform"); }
    public void setDbAlias(String s)           { set("cfg.dbalias", s); }
    public String getDbAlias()                 { return get("cfg.dbalias"); }
    public void setHostName(String s)          { set("cfg.hostname", s); }
    public String getHostName()                { return get("cfg.hostname"); }
    public void setPortNumber(String s)        { set("cfg.portnumber", s); }
    /**
     * Stored as text, so no range or number check is done here.
     */
    public String getPortNumber()              { return get("cfg.portnumber"); }
    public void setOraDbName(String s)         { set("cfg.oradbname", s); }
    public String getOraDbName()               { return get("cfg.oradbname"); }
    public void setOraDbSchema(String s)       { set("cfg.oradbschema", s); }
    public String getOraDbSchema()             { return get("cfg.oradbschema"); }
    public void setWcsSource(String s)         { set("cfg.wcssource", s); }
    /**
     * getAppServerPath compares this value against two exact strings.
     */
    public String getWcsSource()               { return get("cfg.wcssource"); }
    public void setWcsSourceFolder(String s)   { set("cfg.wcssourcefolder", s); }
    public String getWcsSourceFolder()         { return get("cfg.wcssourcefolder"); }
    public void setWcsPath(String s)           { set("cfg.wcspath", s); }
    public String getWcsPath()                 { return get("cfg.wcspath"); }
    public void setWasPath(String s)           { set("cfg.waspath", s); }
    public String getWasPath()                 { return get("cfg.waspath"); }
    /** These two source types keep their properties below the application server's path. */
    public boolean getAppServerPath() {
        // Case-sensitive exact match; an unset source ("") gives false.
        return getWcsSource().equals("54pro_cmp") || getWcsSource().equals("54be_ext");
    }
    public void setNickNames(boolean b)        { setBool("cfg.nicknames", b); }
    /**
     * False until setNickNames(true) has stored "1".
     */
    public boolean nickNamesAvailable()        { return getBool("cfg.nicknames"); }
    public void setWcsConnSuccess(int r)       { setFlag("cfg.wcsconn.success", r); }
    /**
     * False until setWcsConnSuccess(0) has run in this session or been loaded from the prefs file.
     */
    public boolean connWcsSuccess()            { return isSuccess("cfg.wcsconn.success"); }

    // ---------------------------------------------------------------- data mart

    public void setDmName(String s)            { set("cfg.dmname", s); }
    public String getDmName()                  { return get("cfg.dmname"); }
    public void setDmUser(String s)            { set("cfg.dmuser", s); }
    public String getDmUser()                  { return get("cfg.dmuser"); }
    public void setDmPswd(String s)            { set("cfg.dmpswd", s); }
    /**
     * Not written by savePrefs, so it must be entered again after a restart.
     */
    public String getDmPswd()                  { return get("cfg.dmpswd"); }
    public void setDmPath(String s)            { set("cfg.dmpath", s); }
    public String getDmPath()                  { return get("cfg.dmpath"); }
    public void setDmTspace(String s)          { set("cfg.dmtspace", s); }
    public String getDmTspace()                { return get("cfg.dmtspace"); }
    public void setDmTspacePath(String s)      { set("cfg.dmtspacepath", s); }
    public String getDmTspacePath()            { return get("cfg.dmtspacepath"); }
    public void setMartSuccess(int r)          { setFlag("cfg.mart.success", r); }
    /**
     * True only when the stored mart result is exactly "0".
     */
    public boolean martSuccess()               { return isSuccess("cfg.mart.success"); }

    // ---------------------------------------------------------------- warehouse control database

    public void setWhName(String s)            { set("cfg.wcname", s); }
    /**
     * Reads the same key its setter writes, so the pair agrees even though the key text differs
     * from the other warehouse keys.
     */
    public String getWhName()                  { return get("cfg.wcname"); }
    public void setWhUser(String s)            { set("cfg.whuser", s); }
    public String getWhUser()                  { return get("cfg.whuser"); }
    public void setWhPswd(String s)            { set("cfg.whpswd", s); }
    public String getWhPswd()                  { return get("cfg.whpswd"); }
    public void setWhPath(String s)            { set("cfg.whpath", s); }
    public String getWhPath()                  { return get("cfg.whpath"); }
    public void setWhSchema(String s)          { set("cfg.whschema", s); }
    /**
     * "IWH" applies only while the key is unset; after setWhSchema(null) or setWhSchema("") the
     * stored "" is returned instead.
     */
    public String getWhSchema()                { return getProperty("cfg.whschema", "IWH"); }
    public void setWhLoadType(String s)        { set("cfg.whloadtype", s); }
    public String getWhLoadType()              { return get("cfg.whloadtype"); }
    public void setWhHostName(String s)        { set("cfg.whhostname", s); }
    public String getWhHostName()              { return get("cfg.whhostname"); }
    public void setWhPort(String s)            { set("cfg.whport", s); }
    public String getWhPort()                  { return get("cfg.whport"); }
    public void setWhLogLoc(String s)          { set("cfg.whlogloc", s); }
    public String getWhLogLoc()                { return get("cfg.whlogloc"); }
    public void setWhReplType(boolean b)       { setBool("cfg.whrepltype", b); }
    /**
     * True only after setWhReplType(true) stored "1".
     */
    public boolean getWhReplType()             { return getBool("cfg.whrepltype"); }
    public void setWHcreateSuccess(int r)      { setFlag("cfg.whcreate.success", r); }
    /**
     * A failed create stores a nonzero code, which reads as false here, as does a step that never
     * ran.
     */
    public boolean whCreateSuccess()           { return isSuccess("cfg.whcreate.success"); }
    public void setWHloadSuccess(int r)        { setFlag("cfg.whload.success", r); }
    public void setPrepPromoSuccess(int r)     { setFlag("cfg.preppromo.success", r); }
    /**
     * True only when the stored prep result is "0".
     */
    public boolean prepPromoSuccess()          { return isSuccess("cfg.preppromo.success"); }
    public void setPromoSuccess(int r)         { setFlag("cfg.promo.success", r); }

    // ---------------------------------------------------------------- replication

    public void setTsPath(String s)            { set("cfg.tspath", s); }
    public String getTsPath()                  { return get("cfg.tspath"); }
    public void setTsType(String s)            { set("cfg.tstype", s); }
    /**
     * Text only; which values are valid is not checked here.
     */
    public String getTsType()                  { return get("cfg.tstype"); }
    public void setWsaTsPath(String s)         { set("cfg.wsatspath", s); }
    public String getWsaTsPath()               { return get("cfg.wsatspath"); }
    public void setWsaTsType(String s)         { set("cfg.wsatstype", s); }
    public String getWsaTsType()               { return get("cfg.wsatstype"); }
    public void setReplSuccess(int r)          { setFlag("cfg.repl.success", r); }
    /**
     * Replication and web analysis replication keep separate flags, so one can succeed while the
     * other fails.
     */
    public boolean replSuccess()               { return isSuccess("cfg.repl.success"); }
    public void setWsaReplSuccess(int r)       { setFlag("cfg.wsarepl.success", r); }
    /**
     * False while cfg.wsarepl.success is unset or nonzero.
     */
    public boolean wsareplSuccess()            { return isSuccess("cfg.wsarepl.success"); }

    // ---------------------------------------------------------------- web analysis

    public void setWsaProject(String s)        { set("cfg.wsaproject", s); }
    public String getWsaProject()              { return get("cfg.wsaproject"); }
    public void setWsaSiteHost(String s)       { set("cfg.wsasitehost", s); }
    public String getWsaSiteHost()             { return get("cfg.wsasitehost"); }
    public void setWsaAdminUser(String s)      { set("cfg.wsaadminuser", s); }
    public String getWsaAdminUser()            { return get("cfg.wsaadminuser"); }
    public void setWsaAdminPswd(String s)      { set("cfg.wsaadminpswd", s); }
    /**
     * Not written to the saved file, because its key ends in "pswd".
     */
    public String getWsaAdminPswd()            { return get("cfg.wsaadminpswd"); }
    public void setWasSecurityEnabled(String s) { set("cfg.wassecurity", s); }
    /**
     * Set as text, unlike the boolean setters, and true only when that text is exactly "1".
     */
    public boolean isWasSecurityEnabled()      { return get("cfg.wassecurity").equals("1"); }
    public void setWsaAdmDbName(String s)      { set("cfg.wsaadmdbname", s); }
    public String getWsaAdmDbName()            { return get("cfg.wsaadmdbname"); }
    public void setWsaAdmDbUser(String s)      { set("cfg.wsaadmdbuser", s); }
    public String getWsaAdmDbUser()            { return get("cfg.wsaadmdbuser"); }
    public void setWsaAdmDbPswd(String s)      { set("cfg.wsaadmdbpswd", s); }
    /**
     * Admin database password, also left out of the saved file by the "pswd" filter.
     */
    public String getWsaAdmDbPswd()            { return get("cfg.wsaadmdbpswd"); }
    public void setWsaAdmDbAlias(String s)     { set("cfg.wsaadmdbalias", s); }
    public String getWsaAdmDbAlias()           { return get("cfg.wsaadmdbalias"); }
    public void setWsaAdmDbHost(String s)      { set("cfg.wsaadmdbhost", s); }
    public String getWsaAdmDbHost()            { return get("cfg.wsaadmdbhost"); }
    public void setWsaAdmDbPort(String s)      { set("cfg.wsaadmdbport", s); }
    public String getWsaAdmDbPort()            { return get("cfg.wsaadmdbport"); }
    public void setWsaAdmDbPlatform(String s)  { set("cfg.wsaadmdbplatform", s); }
    public String getWsaAdmDbPlatform()        { return get("cfg.wsaadmdbplatform"); }
    public void setWsaProDbName(String s)      { set("cfg.wsaprodbname", s); }
    public String getWsaProDbName()            { return get("cfg.wsaprodbname"); }
    public void setWsaProDbUser(String s)      { set("cfg.wsaprodbuser", s); }
    public String getWsaProDbUser()            { return get("cfg.wsaprodbuser"); }
    public void setWsaProDbPswd(String s)      { set("cfg.wsaprodbpswd", s); }
    /**
     * The project database password is held for this session only.
     */
    public String getWsaProDbPswd()            { return get("cfg.wsaprodbpswd"); }
    public void setWsaProDbSchema(String s)    { set("cfg.wsaprodbschema", s); }
    public String getWsaProDbSchema()          { return get("cfg.wsaprodbschema"); }
    public void setWsaProDbType(String s)      { set("cfg.wsaprodbtype", s); }
    public String getWsaProDbType()            { return get("cfg.wsaprodbtype"); }
    public void setWsaProDbPlatform(String s)  { set("cfg.wsaprodbplatform", s); }
    public String getWsaProDbPlatform()        { return get("cfg.wsaprodbplatform"); }
    public void setWsaProDbAlias(String s)     { set("cfg.wsaprodbalias", s); }
    public String getWsaProDbAlias()           { return get("cfg.wsaprodbalias"); }
    public void setWsaProDbHost(String s)      { set("cfg.wsaprodbhost", s); }
    public String getWsaProDbHost()            { return get("cfg.wsaprodbhost"); }
    public void setWsaProDbPort(String s)      { set("cfg.wsaprodbport", s); }
    /**
     * Port is kept as text, like the other port settings.
     */
    public String getWsaProDbPort()            { return get("cfg.wsaprodbport"); }
    /** The project is set up once the Configure step has succeeded (TWSA_USE). */
    public void setWsaSuccess(int r)           { setFlag("cfg.wsa.success", r); }
    /**
     * Reads the flag written by setWsaSuccess, so it is true only after a zero result.
     */
    public boolean isWSAused()                 { return isSuccess("cfg.wsa.success"); }

    // ---------------------------------------------------------------- mining

    public void setMiningBase(String s)        { set("cfg.miningbase", s); }
    public String getMiningBase()              { return get("cfg.miningbase"); }
    public void setMiningUser(String s)        { set("cfg.mininguser", s); }
    public String getMiningUser()              { return get("cfg.mininguser"); }
    public void setMiningPswd(String s)        { set("cfg.miningpswd", s); }
    /**
     * Left out of the saved file like the other passwords.
     */
    public String getMiningPswd()              { return get("cfg.miningpswd"); }
    public void setMiningTraining(String s)    { set("cfg.miningtraining", s); }
    public String getMiningTraining()          { return get("cfg.miningtraining"); }
    public void setMiningApply(String s)       { set("cfg.miningapply", s); }
    public String getMiningApply()             { return get("cfg.miningapply"); }
    public void setClosedLoop(boolean b)       { setBool("cfg.closedloop", b); }
    /**
     * False unless setClosedLoop(true) stored "1".
     */
    public boolean getClosedLoop()             { return getBool("cfg.closedloop"); }

    // ---------------------------------------------------------------- business parameters

    /** Numeric language id; "0" until a store is applied (StoresAct reads it as an Integer). */
    public void setReportLanguage(String s)    { set("cfg.reportlanguage", s); }
    /**
     * Defaults to "0" instead of "", so parsing it as a number works before any value has been
     * set.
     */
    public String getReportLanguage()          { return getProperty("cfg.reportlanguage", "0"); }
    public void setReportCurrency(String s)    { set("cfg.reportcurrency", s); }
    public String getReportCurrency()          { return get("cfg.reportcurrency"); }
    public void setStoreList(String s)         { set("cfg.storelist", s); }
    /**
     * Stored exactly as given; this class neither splits nor checks the list.
     */
    public String getStoreList()               { return get("cfg.storelist"); }
    public void setCatalogList(String s)       { set("cfg.cataloglist", s); }
    public String getCatalogList()             { return get("cfg.cataloglist"); }
    public void setFiscalYearStart(String s)   { set("cfg.fiscalyearstart", s); }
    public String getFiscalYearStart()         { return get("cfg.fiscalyearstart"); }
    public void setFiscalYearsLoadedUntil(String s) { set("cfg.fiscalyearsloadeduntil", s); }
    /**
     * Text value, with no date parsing or checking here.
     */
    public String getFiscalYearsLoadedUntil()  { return get("cfg.fiscalyearsloadeduntil"); }
    /**
     * Stores the report step's result code under cfg.report.success.
     */
    public void setReportSuccess(int r)        { setFlag("cfg.report.success", r); }
}
