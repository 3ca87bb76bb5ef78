/*
 * Gathers the installation environment of the configuration tool: install, data, DB2, Java and IM
 * directories, language, host name and user. The values come either from eleven positional strings
 * or from a lib/wcaenv.properties file plus dash-prefixed command line flags, and end up in static
 * fields and in the shared WCAProperties object. putArgs is the common sink: it stores the values,
 * derives the OS type and locale, and reads wcacfg.properties from the lib directory to get the
 * version, feature flags and supported OS lists. The static getters then build directory paths and
 * script command lines from those static fields. Because the fields are static, every instance
 * sees the values of the most recent putArgs call.
 */
package com.ibm.wca.config.cutil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class WCASysProp
{
    /**
     * Not final; putArgs sets it again to File.separator before building any path.
     */
    static String FS = File.separator;

    //determine local env. ex. en, de, fr, it, es, ...
    String displayLanguage = "";
    String country = "";
    String locLang = "";

    static final String WIN   = "Win";
    static final String UNIX  = "UNIX";

    /**
     * Marker passed as the default to property lookups, so a missing key can be told apart from a
     * key that is present with an empty value.
     */
    static final String EMPTY = "%empty%";

    /**
     * Read once at class load. A name starting with "Win" selects Windows; every other name is
     * treated as UNIX.
     */
    static final String platform = System.getProperty("os.name");
    /**
     * Country of the default locale, captured at class load, so later locale changes do not reach
     * it.
     */
    static final String iwdterr  = Locale.getDefault().getCountry();

    /**
     * Shared by all instances. Written by getArgs and putArgs, and null until one of them runs; a
     * getter called earlier concatenates the text "null" into its path.
     */
    static String steps;
    static String username;
    static String db2path;
    static String iwdpath;
    static String iwddata;
    static String iwdlang;
    static String db2lang;
    static String winpath;
    static String whoami;
    static String imhome;
    static String javahome;
    static String db2driver;
    static String db2url;
    static String envpath;
    static String vwsLogPath;


    /**
     * Holds WIN or UNIX once putArgs has run. isWindows and getMsgsPlatform dereference it, so
     * they need putArgs first.
     */
    String ostype;
    boolean debug = false;
    String language;
    /**
     * Parsed from steps at the end of getArgs; 0 when steps is not a number.
     */
    int option;
    WCAProperties prefs;

    String driveList;
    String message;
    String runCmd;

    /**
     * True only when entered through putArgs(int, ...), which makes putArgs reload earlier
     * settings from the tmp directory.
     */
    boolean loadSteps = false;
    boolean checkWSA  = false;

    // supported OS list: [i][0] = name, [i][1] = node
    static String [][] wcsos;
    /**
     * Same name/node layout as wcsos. Both arrays are rebuilt from wcacfg.properties on every
     * successful putArgs.
     */
    static String [][] wsaos;
    /**
     * Always equal to the length of the matching array after putArgs.
     */
    static int wsaosno = 0;
    static int wcsosno = 0;

    boolean whflag = false;


    public WCASysProp (WCAProperties prefs) {
        this.prefs = prefs;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * With iwdpath "C:\wca" on Windows, getDB2Cmd("crtdb") gives "cmd /c db2cmd -c -i -w
     * C:\wca\bin\db2\crtdb.bat ". The trailing space lets arguments be appended directly.
     */
    public String getDB2Cmd(String cmd) {
        runCmd = iwdpath+FS+"bin"+FS+"db2"+FS+cmd;
        if (isWindows()) {
            runCmd = "cmd /c db2cmd -c -i -w "+runCmd+".bat ";
        } else {
            runCmd += ".sh ";
        }
        return runCmd;
    }

    /**
     * Unlike getDB2Cmd, the Windows form has no "cmd /c" prefix.
     */
    public String getOracleCmd(String cmd) {
        runCmd = iwdpath+FS+"bin"+FS+"oracle"+FS+cmd;
        if (isWindows()) {
            runCmd = "db2cmd -c -i -w "+runCmd+".bat ";
        } else {
            runCmd += ".sh ";
        }
        return runCmd;
    }

    /**
     * Same as getOracleCmd but without the -i switch to db2cmd on Windows.
     */
    public String getOracleCmd2(String cmd) {
        runCmd = iwdpath+FS+"bin"+FS+"oracle"+FS+cmd;
        if (isWindows()) {
            runCmd = "db2cmd -c -w "+runCmd+".bat ";
        } else {
            runCmd += ".sh ";
        }
        return runCmd;
    }

    /**
     * Picks runsm.bat or runsm.sh below the install bin directory, with a trailing space for
     * arguments.
     */
    public String getTaskCmd() {
        if (isWindows()) {
            return iwdpath + FS + "bin" + FS + "runsm.bat ";
        } else {
            return iwdpath + FS + "bin" + FS + "runsm.sh ";
        }
    }

    /**
     * Needs imhome set. sortOutArgs turns unresolved placeholders into "", so those count as not
     * installed.
     */
    public boolean isIMinstalled() {
        if (imhome != "" && !imhome.startsWith(" ") && imhome.length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWSAused() {
        return checkWSA;
    }

    public boolean isWhFlagSet() {
        return whflag;
    }

    /**
     * An index outside the array, or a call before putArgs built it, yields "" instead of an
     * exception. For example, index 5 with two entries gives "".
     */
    public static String getWcsOsNode(int x) {
        String os;
        try {
            os = wcsos[x][1];
        } catch (Exception ex) {
            os = "";
        }
        return os;
    }

    /**
     * Hands out the shared array itself, not a copy.
     */
    public static String [][] getWcsOs() {
        return wcsos;
    }

    public static int getWcsOsNo() {
        return wcsosno;
    }


    public static String getWsaOsNode(int x) {
        String os;
        try {
            os = wsaos[x][1];
        } catch (Exception ex) {
            os = "";
        }
        return os;
    }

    public static String [][] getWsaOs() {
        return wsaos;
    }

    public static int getWsaOsNo() {
        return wsaosno;
    }

    public static String getDB2UrlPrefix() {
        return db2url;
    }

    public static String getDB2Driver() {
        return db2driver;
    }

    public static String getIwdTerr() {
        return iwdterr;
    }

    /**
     * With iwdpath "/opt/wca" on UNIX this gives "/opt/wca/bin/db2/".
     */
    public static String getBinDB2DirFS() {
        return iwdpath+FS+"bin"+FS+"db2"+FS;
    }

    public static String getJavaHome() {
        return javahome;
    }

    public static String getDb2Dir() {
        return db2path;
    }

    public static String getDb2DirFS() {
        return db2path+FS;
    }

    public static String getVwsLogPathFS() {
        return vwsLogPath+FS;
    }

    /**
     * Log, tmp and data directories hang below iwddata, while lib and bin hang below iwdpath.
     */
    public static String getLogDir() {
        return iwddata+FS+"log";
    }

    public static String getLogDirFS() {
        return getLogDir()+FS;
    }

    public static String getInstallDir() {
        return iwdpath;
    }

    public static String getInstallDirFS() {
        return getInstallDir() + FS;
    }

    /**
     * Images live in lib/images below the install directory.
     */
    public static String getImageDirFS() {
        return getLibDirFS() + "images" + FS;
    }

    public static String getLibDir() {
        return iwdpath+FS+"lib";
    }

    public static String getLibDirFS() {
            return getLibDir()+FS;
    }

    public static String getTmpDir() {
        return iwddata+FS+"tmp";
    }

    public static String getTmpDirFS() {
        return getTmpDir() + FS;
    }

    public static String getDataDir() {
        return iwddata+FS+"data";
    }

    public static String getDataDirFS() {
        return getDataDir() + FS;
    }

    public String getCountry() {
        return country;
    }

    public String getLocLanguage() {
        return locLang;
    }

    public String getDisplayLanguage() {
        return displayLanguage;
    }

    
    public static String getLanguage() {
        return iwdlang;
    }


    public String getDB2Lang() {
        return db2lang;
    }

    public String getHostName() {
        return whoami;
    }
    
    public static String getFS() {
        return FS;
    }
    
    public String getOS() {
        return ostype;
    }
    
    public int getOption() {
        return option;
    }
    
    public String getDrives() {
        return driveList;
    }

    public String getMessage() {
        return message;
    }


    //
    // these methods get the parameters from the calling procedure
    //


    public boolean checkDrives() {
        // Cleared first, so a failed scan leaves no stale letters.
        driveList = "";
        String dl = "CDEFGHIJKLMNOPQRSTUVWXYZ";
        try {
            // Tries each letter from C to Z as "X:". Only existing, writable drives are appended,
            // so with writable C and D the list is "CD".
            for (int i=0; i<dl.length(); i++) {
                String drive = String.valueOf(dl.charAt(i));
                File d = new File(drive+":");

                if (d.exists() && d.canWrite()) {
                    driveList += drive;
                }
            }
            return true;
        } catch (Exception ex) {
            message = "Exception: " + ex.getClass().getName() + " " + ex.getMessage();
            message += "\n" + "       in: " + this.getClass().getName() + "::" + "loadPage()";
            return false;
        }
    }


    /**
     * With taskid 0, args must hold at least eleven values in putArgs parameter order; any other
     * taskid treats args as flags for getArgs. Earlier settings are not reloaded on this path.
     */
    public boolean putTaskArgs(int taskid, WCAProperties p, String[] args) {
        loadSteps = false;
        if (taskid == 0) {
            return putArgs(p, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10]);
        } else {
            return getArgs(p, args);
        }
    }


    /**
     * Same dispatch as putTaskArgs, but sets loadSteps so putArgs reloads the saved settings.
     */
    public boolean putArgs(int taskid, WCAProperties p, String[] args) {
        loadSteps = true;
        if (taskid == 0) {
            return putArgs(p, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10]);
        } else {
            return getArgs(p, args);
        }
    }


    public boolean putArgs(WCAProperties p, String st, String us, String db2p, String iwdp, String iwdd, String iwdl, String db2l,
                           String wp, String wm, String im, String home) {
        // Derives the VWS log path from the DB2 path: "D:\SQLLIB" gives "D:\SQLLIB\LOGGING".
        return putArgs(p, st, us, db2p, iwdp, iwdd, iwdl, db2l, wp, wm, im, home, db2p + FS + "LOGGING");
    }

    public boolean putArgs(WCAProperties p, String st, String us, String db2p, String iwdp, String iwdd, String iwdl, String db2l,
                           String wp, String wm, String im, String home, String vwsLogDir) {

        // Replaces the prefs object given to the constructor. All later prefs reads and writes go
        // to p.
        prefs = p;
        steps = st;
        username = us;
        db2path = db2p;
        iwdpath = iwdp;
        iwddata = iwdd;
        iwdlang = iwdl;
        db2lang = db2l;
        winpath = wp;
        whoami = wm;
        imhome = im;
        javahome = home;

        vwsLogPath = vwsLogDir;

        FS = File.separator;

        // get information from JRE
        Locale l = Locale.getDefault();
        displayLanguage = l.getDisplayLanguage();  // gives English or Deutsch or ...
        locLang = l.getLanguage();                 // gives en or de or ...
        country = l.getCountry();                  // gives US or DE or ...


        // "Windows 10" maps to WIN; "Linux" or "AIX" map to UNIX.
        if (platform.startsWith(WIN)) {
            ostype = WIN;
        } else {
            ostype = UNIX;
        }

        // Must follow the assignment of iwdpath, since getLibDirFS builds the lib path from it.
        Properties wca = getWCAPref("wcacfg.properties");
        String wcv = wca.getProperty("wcaversion", EMPTY);
        // A missing version ends the call before the flags, OS lists and env.* prefs are updated,
        // so the previous OS arrays stay in place.
        if (wcv.equals(EMPTY)) {
            message = "WCA Version is missing from wcacfg.properties";
            return false;
        }
        this.prefs.setProperty("cfg.wcaversion", wcv);

        // Only the exact value "1" turns a flag on; a missing key counts as "0".
        if (wca.getProperty("wsaUsage", "0").equals("1")) {
            checkWSA = true;
        } else {
            checkWSA = false;
        }
        if (wca.getProperty("whflag", "0").equals("1")) {
            whflag = true;
        } else {
            whflag = false;
        }

        // OS info here:
        int i = 0;
        boolean yes = true;

        // x will contain the names of the os's, e.g. x = AIX, LINUX, etc.

        String x = "";
        String y = "";
        String z = "";

        i = 0;

        Vector <String> vwcsnodes = new Vector<String>();
        Vector <String> vwcsnames = new Vector<String>();
        wcsosno = 0;

        Vector <String> vwsanodes = new Vector<String>();
        Vector <String> vwsanames = new Vector<String>();
        wsaosno = 0;
        
        // Walks os.0, os.1 and so on, and stops at the first missing index, so a gap hides all
        // later entries. For example, os.0=AIX with os.AIX.status.wcs=1 and no name or node keys
        // adds {"AIX","AIX"} to the WCS list. One OS can land in both lists.
        while (yes) {
            x = wca.getProperty("os."+i, EMPTY);           // look for os.0, os.1, ...
            if (x.equals(EMPTY)) {
                yes = false;
            } else {
                // now look if x has wcs=1
                y = wca.getProperty("os."+x+".status.wcs", "0");
                if (y.equals("1")) {
                    // The key value from os.N serves as the display name when no name key exists;
                    // the node falls back the same way.
                    y = wca.getProperty("os."+x+".name", x); // fall back to the os key if no name exists
                    vwcsnodes.add(wca.getProperty("os."+x+".node", x));
                    vwcsnames.add(y);
                    wcsosno += 1;
                }
                z = wca.getProperty("os."+x+".status.wsa", "0");
                if (z.equals("1")) {
                    z = wca.getProperty("os."+x+".name", x);
                    vwsanodes.add(wca.getProperty("os."+x+".node", x));
                    vwsanames.add(z);
                    wsaosno += 1;
                }
                i += 1;
            }
        }
        // Sized from the counters, so the arrays hold exactly the collected entries in os.N order.
        wcsos = new String[wcsosno][2];
        for (i=0; i<wcsosno; i++) {
            wcsos[i][0] = vwcsnames.elementAt(i);
            wcsos[i][1] = vwcsnodes.elementAt(i);
        }
        wsaos = new String[wsaosno][2];
        for (i=0; i<wsaosno; i++) {
            wsaos[i][0] = vwsanames.elementAt(i);
            wsaos[i][1] = vwsanodes.elementAt(i);
        }

        // update prefs
        prefs.setProperty("env.username", username);
        prefs.setProperty("env.db2path", db2path);
        prefs.setProperty("env.vwslogpath", vwsLogPath);
        prefs.setProperty("env.iwdpath", iwdpath);
        prefs.setProperty("env.iwddata", iwddata);
        prefs.setProperty("env.iwdlang", iwdlang);
        prefs.setProperty("env.db2lang", db2lang);
        prefs.setProperty("env.winpath", winpath);
        prefs.setProperty("env.whoami", whoami);
        prefs.setProperty("env.iwdterr", Locale.getDefault().getCountry());
        prefs.setProperty("env.impath", imhome);
        prefs.setProperty("env.javapath", javahome);
        prefs.setProperty("env.iwdterr", iwdterr);
        prefs.setProperty("env.displaylang", displayLanguage);
        prefs.setProperty("env.loclang", locLang);
        prefs.setProperty("env.loccountry", country);

        // On Windows only, the prefs object is given "C" for both its dm and wh paths.
        if (isWindows()) {
            prefs.setDmPath("C");
            prefs.setWhPath("C");
        }

        // Reads from the tmp directory, which depends on the iwddata value just stored.
        if (loadSteps) {
            prefs.loadPreviousSettings(getTmpDirFS());
        }

        // starting params for taskrunners (computed, not used)
        String outstring = "";
        outstring = "db2cmd -c -i -w "+iwdpath+FS+"bin"+FS+"db2";
        String cmd = ".bat";
        if (ostype.equals(UNIX)) {
            outstring = iwdpath+FS+"bin"+FS+"db2";
            cmd = ".sh";
        }

        outstring = "db2cmd -c -i -w "+getTmpDir();
        if (ostype.equals(UNIX)) {
            outstring = getTmpDir();
        }
        // Once the version is found, nothing later in the method reports failure.
        return true;
    }

    // reads lib/wcaenv.properties below the -p directory, applies command line overrides and stores the settings
    public boolean getArgs(WCAProperties p, String[] args) {
        // Every -p argument overwrites envpath, so the last one decides which wcaenv.properties is
        // read.
        boolean gotern = false;
        for (int k=0; k<args.length; k++) {
            String s = args[k];
            if (s.startsWith("-p")) {
                envpath = s.substring(2);
                gotern = true;
            }
        }
        // Without -p there is no file to read, and no static field is touched.
        if (!gotern) {
            message = "install directory not found";
            return false;
        }
        System.out.println("lib found: "+envpath);

        Properties prop = new Properties();
        try {
          // load a properties file
            String f = envpath+FS+"lib"+FS+"wcaenv.properties";
            // The finally closes the stream even when load throws. Any read error returns false
            // before the static fields change.
            FileInputStream in = new FileInputStream(f);
            try {
                prop.load(in);
            } finally {
                in.close();
            }

        } catch (Exception ex) {
            message = "Exception: " + ex.getClass().getName() + " " + ex.getMessage();
            message += "\n" + "       in: " + this.getClass().getName() + "::" + "load";
            return false;
        }

        // override defaults with file contents
        steps    = "0";
        db2path  = prop.getProperty("IWDA_DB2DIR", "");
        // The default is built from the file's DB2 path before flags are applied, so -b alone does
        // not move the VWS log path; -v does.
        vwsLogPath = prop.getProperty("IWDA_VWSLOGPATH", db2path + FS + "LOGGING");
        username = prop.getProperty("USERNAME", "");
        iwdpath  = prop.getProperty("IWDA_DIR", "");
        // An empty IWDA_DIR means the -p directory is the install directory.
        if (iwdpath.equals("")) {
            iwdpath = envpath;
        }
        iwddata  = prop.getProperty("IWDA_DATA", "");
        iwdlang  = prop.getProperty("IWDA_LANG", "");
        // "de_DE" gives db2lang "de"; a one-letter or empty language gives "".
        if (iwdlang.length() > 1) {
            db2lang  = iwdlang.substring(0,2);
        } else {
            db2lang = "";
        }
        winpath  = prop.getProperty("WINDIR", "");
        whoami   = prop.getProperty("IWDA_HOSTNAME", "");
        imhome   = prop.getProperty("IDM_BASE_DIR", "");
        javahome = prop.getProperty("IWDA_JAVAHOME", ""); 
        // Driver class and URL prefix fall back to the DB2 app driver and "JDBC:db2:" when absent.
        db2driver = prop.getProperty("DB2DRIVER", "COM.ibm.db2.jdbc.app.DB2Driver");
        db2url    = prop.getProperty("DB2URL", "JDBC:db2:");

        // now change defaults with any argument
        sortOutArgs(args);

        // fall back to the -p directory if no install directory is set
        if (iwdpath.equals("")) {
            // Checked again after the flags are processed. It ensures putArgs never receives an
            // empty install path, which it needs to find wcacfg.properties.
            iwdpath = envpath;
        }
        // now fill the properties 
        // prop contains the data from the environment settings,
        // args contain the updates from the command line
        boolean varsok = putArgs(p, steps, username, db2path, iwdpath, iwddata, iwdlang, db2lang, winpath, whoami, imhome, javahome, vwsLogPath);

        // option selected via -o
        try {
            // "-o2" gives option 2; "-oabc" gives 0.
            option = Integer.parseInt(steps);
        } catch (NumberFormatException ne) {
            option = 0;
        }

        // Reflects only putArgs, since the file load and flag parsing already succeeded.
        return varsok;
    }

    private void sortOutArgs(String[] args) {
        String s;
        for (int i=0; i<args.length;) {
            s = args[i];
            // Empty arguments and those starting with a space are skipped without triggering help.
            if (!s.equals("") && !s.startsWith(" ")) {
                // Flags are matched by their first two characters and the value follows directly,
                // as in "-bD:\SQLLIB"; anything after the prefix, including further letters,
                // becomes the value.
                if (s.startsWith("-b")) {
                    db2path = s.substring(2);
                } else if (s.startsWith("-i")) {
                    // Value for IM: isIMinstalled
                    if (s.length() > 2) {
                        // An -i without a value clears imhome, so IM counts as not installed.
                        imhome = s.substring(2);
                        // unresolved environment variable placeholders count as not set
                        if (imhome.equalsIgnoreCase("%IDM_BASE_DIR%") ||
                            imhome.equalsIgnoreCase("$IDM_BASE_DIR") ||
                            imhome.startsWith(" ") ||
                            imhome.startsWith("\" ")
                                ) {
                            // An unexpanded %IDM_BASE_DIR% or $IDM_BASE_DIR, or a value starting
                            // with a space or a quote plus space, is treated as empty.
                            imhome = "";
                        }
                    } else {
                        imhome = "";
                    }
                } else if (s.startsWith("-j")) {
                    javahome = s.substring(2);
                } else if (s.startsWith("-l")) {
                    iwdlang  = s.substring(2);
                    if (iwdlang.length() > 1) {
                        db2lang  = iwdlang.substring(0,2);
                    } else {
                        db2lang = "";
                    }
                } else if (s.startsWith("-o")) {
                    steps = s.substring(2);
                } else if (s.startsWith("-p")) {
                    // The file was already read with envpath, so this reassignment only matters
                    // for the later install-path fallback.
                    envpath  = s.substring(2);
                } else if (s.startsWith("-s")) {
                    winpath  = s.substring(2);
                } else if (s.startsWith("-t")) {
                    iwddata  = s.substring(2);
                } else if (s.startsWith("-u")) {
                    username = s.substring(2);
                } else if (s.startsWith("-w")) {
                    whoami   = s.substring(2);
                } else if (s.startsWith("-x")) {
                    // accepted and ignored
                } else if (s.startsWith("-v")) {
                    vwsLogPath = s.substring(2);
                } else if (s.startsWith("-d")) {
                    // Sets debug on this instance; isDebug reports it.
                    debug = true;
                } else {
                    // Any other non-blank argument, including -h, prints the help and ends the JVM
                    // with status 0 before putArgs runs.
                    printParameterHelp();
                }
            }
            i++;
        }
    }


    private static void printParameterHelp() {
        System.out.println("The following parameters are supported:");
        System.out.println("-b    for the db2path");
        System.out.println("-d    to enable Debug/Trace");
        System.out.println("-h    to show the valid parameters");
        System.out.println("-i    for the imhome");
        System.out.println("-j    for the javahome");
        System.out.println("-l    for the language");
        System.out.println("-o    to select the option");
        System.out.println("      >StepMgr and TaskMgr: use");
        System.out.println("       with x = 0   for infrastructure config");
        System.out.println("            x = 1   for business parms config");
        System.out.println("            x = 2   for appl.int. (reports)");
        System.out.println("            x = 3   for migration");
        System.out.println("      >LoadParms: use");
        System.out.println("       with x = 0   load periods and parameters");
        System.out.println("            x = 1   load periods               ");
        System.out.println("            x = 2   load parameters            ");
        System.out.println("-p    for the iwdpath");
        System.out.println("-s    for the os path");
        System.out.println("-t    for the iwddata");
        System.out.println("-u    for the username");
        System.out.println("-w    for the hostname");
        System.out.println("-v    for the VWS_LOGPATH");
        System.out.println("");
        // Exits the whole process, so no caller sees a return value.
        System.exit(0);
    }

    /**
     * On Windows, "status.html" with iwddata "C:\wcadata" yields "rundll32
     * url.dll,FileProtocolHandler C:\wcadata\log\status.html".
     */
    public String getViewCmd(String htmlfile) {
        String cmd = "rundll32 url.dll,FileProtocolHandler";

        // Only AIX switches to netscape; other non-Windows platforms keep the rundll32 command.
        if (platform.startsWith("AIX")) {
            cmd = "netscape";
        }
        cmd += " " + iwddata;
        cmd += FS + "log" + FS + htmlfile;

        return cmd;
    }

    public String getHelpCmd(String htmlfile) {
        String cmd = "rundll32 url.dll,FileProtocolHandler";

        if (platform.startsWith("AIX")) {
            cmd = "netscape";
        }
        // Help pages are taken from lib/nls/<iwdlang> below the install directory, so iwdlang must
        // name an existing language folder.
        cmd += " " + iwdpath + FS + "lib" + FS + "nls" + FS + iwdlang;
        cmd += FS + htmlfile;

        return cmd;
    }

    /**
     * Every non-Windows platform reports "aix".
     */
    public String getMsgsPlatform() {
        String pf = "aix";
        if (ostype.equals(WIN)) {
            pf = "win";
        }
        return pf;
    }

    public boolean isWindows() {
        if (ostype.equals(WIN)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Saves into the tmp directory below iwddata.
     */
    public boolean savePrefs() {
        return prefs.savePrefs(getTmpDirFS());
    }

    public boolean savePrefs(Properties prefs2save) {
        // Writes the given properties to StepMgr.prefs in the tmp directory, with "StepMgr
        // Preferences" as the header text.
        return prefs.savePrefs(getTmpDirFS(), "StepMgr.prefs", prefs2save, "StepMgr Preferences");
    }

    /**
     * Loads the named properties file from the lib directory below iwdpath, so iwdpath must be
     * set.
     */
    public Properties getWCAPref(String pname) {
        return prefs.getWCAPref(getLibDirFS(), pname);
    }

    public String getWCAPref(String pname, String pcat, String pdefault) {
        String val = prefs.getWCAPref(getLibDirFS(), pname, pcat, pdefault);
        // The EMPTY marker as result signals a lookup problem; the reason is copied from prefs
        // into message for the caller.
        if (val.equals(EMPTY)) {
            message = prefs.getMessage();
        }
        return val;
    }

    public String getWCAcfgPref(String pcat, String pdefault) {
        // Shortcut for reading one key from wcacfg.properties, with the same EMPTY handling.
        return getWCAPref("wcacfg.properties", pcat, pdefault);
    }

}
