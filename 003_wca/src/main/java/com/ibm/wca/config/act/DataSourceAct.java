package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <P>Description: Class to check out the login to the IBM WCS data source. </P>
 */
public class DataSourceAct extends WCACfgAction {
    
    /**
     * Source type recorded for a schema with no usable SITE data.
     */
    static final String NO_SOURCE = "no_source";
    
    boolean win    = false;
    boolean unix   = false;
    boolean getSchemas = true;
    DBManager dbMgr;
    String schemaList = "";
    Vector theSchemas = new Vector();
    Vector theSources = new Vector();
    
    /**
     * Constructor for the DataSourceAct Class.
     * 
     * @param msgs             Pointer to the Properties object for back-end msgs.
     * @param cmds             Bundle of commands.
     * @param prefs            Properties for the wizard.
     * @param utils            The system properties object.
     * @param defaultErrorCode The default error code of the step.
     * @param log              Handle to the application-level log.
     */
    public DataSourceAct(ResourceBundle msgs, ResourceBundle cmds, WCAProperties prefs, WCASysProp utils, int defaultErrorCode, WCALog log) {
        super(msgs, cmds, prefs, utils, defaultErrorCode, log);
        // theSchemas and theSources are parallel: entry i of theSources is the source type of
        // schema i. The seed entries keep them aligned before any lookup.
        theSchemas.add("");
        theSources.add(NO_SOURCE);
    }
    /**
     * Method to check all required the fields for each
     * step's page 0 and return the error code.
     * 
     * @return errorCode the error code
     */
    public int checkFields() {
        result = 1;
        dbexists = false;
        
        String testDBName = prefs.getDbName();
        if (cutils.isArgInvalid(testDBName, "no_database")) {
            message = msgs.getString("stepx.dbname.error");
            // Only an invalid database name also resets the connection-success state and the
            // nickname flag.
            prefs.setWcsConnSuccess(1);
            prefs.setNickNames(false);
            return result;
        }
        
        if (cutils.isArgInvalid(prefs.getDbUser(), "no_username")) {
            message = msgs.getString("stepx.dbuser.error");
            return result;
        }
        
        if (cutils.isArgInvalid(prefs.getDbPswd(), "no_password")) {
            message = msgs.getString("stepx.dbpswd.error");
            return result;
        }
        
        // The source database must differ from both the mart database and the warehouse database.
        if (testDBName.equals(prefs.getDmName())) {
        	String msg = msgs.getString("stepx.dbnmconflict.error");        
        	message = MessageFormat.format(msg, new Object[] {prefs.getDmName()});
        	return result;
        }

        if (testDBName.equals(prefs.getWhName())) {
        	String msg = msgs.getString("stepx.dbnmconflict.error");        
        	message = MessageFormat.format(msg, new Object[] {prefs.getWhName()});
            return result;
        }
        
        // Oracle sources also need the Oracle database name and schema.
        if (prefs.getDbType().equals("Oracle")) {
        	if (cutils.isArgInvalid(prefs.getOraDbName(), "no_name")) {
        		message = msgs.getString("step1.oraname.error");
        		return result;
        	}
        	if (cutils.isArgInvalid(prefs.getOraDbSchema(), "no_schema")) {
        		message = msgs.getString("step1.oraschema.error");
        		return result;
        	}
        }        

        // Only valid if everything else is valid
        result = findSchemas(testDBName, prefs.getDbUser(), prefs.getDbPswd());
        
        return result;
    }
    /**
     * Method to find the store schemas and their source types.
     * 
     * @param dbName The database name.
     * @param dbUser The database user.
     * @param dbPswd The database password.
     * @return errorCode -- the error code
     */
    public int findSchemas(String dbName, String dbUser, String dbPswd) {
        if (sysProps.isDebug()) System.out.println("DataSourceAct: findSchema");    
        
        try {
	        dbMgr = new DBManager();
	        if (dbMgr.connectDB(dbName, dbUser, dbPswd)) {
		        schemaList = dbMgr.getSchemaList(null, "STORE");
		        if (sysProps.isDebug()) System.out.println("DataSourceAct: getSchemas: "+schemaList);
		        // Nicknames are created at most once, when none are recorded as available and no
		        // STORE schema was found. The schema list is then queried again.
		        if (!prefs.nickNamesAvailable() && 
		        	(schemaList == null || schemaList.length()==0 || schemaList.equals("no_schema"))) {
		        	result = createNickNames();
		        	if (result != 0) {
		        		return 1;
		        	}
		        	schemaList = dbMgr.getSchemaList(null, "STORE");
		        }
		        // A "no_schema" or null result is normalised to "", which findSourceTypes splits
		        // into no schemas.
		        if (schemaList == null || schemaList.length()==0 || schemaList.equals("no_schema")) {
		        	schemaList = "";
		        }
		        findSourceTypes(dbMgr);
		        if (result != 0) return result;
	        }
            
        } catch (WCAException we) {
            alog.logError("general.error.prefix",we.getErrorCode()+we.getMessage());
    		// These three codes return 2 and leave message unchanged. Any other WCAException
    		// returns 1 with a connection error message.
    		if (we.getErrorCode() != -1013
    		    && we.getErrorCode() != -1336 && we.getErrorCode() != -30081) {
                cutils.handleConnectError(msgs, we.getErrorCode(), dbName, "stepx.testconn");
                message = cutils.getMessage();
    		    return 1;
            } else {
            	return 2;
			}
		} catch (Exception e) {
    		cutils.handleConnectError(msgs, defaultErrorCode, dbName, "stepx.testconn");
            message = cutils.getMessage();
            return 1;
		} finally {        
			try {
				// Always clean up the database connection.				
				dbMgr.closeConnection();
			} catch (Exception ex) {}
		}
        
        return 0;
    }
    
    /**
     * Method to look up the schemas again.
     * 
     * @return -- the errorCode -- == 0 => success
     */
    public int runSpecial() {
    	result = findSchemas(prefs.getDbName(), prefs.getDbUser(), prefs.getDbPswd());
    	return result;
    }
    
    /**
     * Method to create the nickNames in Oracle.
     * 
     * @return -- the errorCode -- == 0 => success
     */
    private int createNickNames() {
        // The command comes from cmd.oraclenick in wcacfg.properties and defaults to "nicknames".
        String cmd = sysProps.getWCAPref("wcacfg.properties").getProperty("cmd.oraclenick", "nicknames");
        cmd = sysProps.getOracleCmd2(cmd);
        
        cmdName = "step1.nickname";
        String[] variables = new String[6];
        
        String pswdVal = prefs.getDbPswd();
        // On non-Windows hosts the password is passed scrambled, and scramblePW tells runCommand
        // so.
        if (sysProps.isWindows()) {
        	scramblePW = false;
        } else {
        	scramblePW = true;
        	pswdVal = WCACfgUtils.simpleScrambler(pswdVal);
        }
        // Argument order expected by the command: database, user, password, Oracle database name,
        // Oracle schema, source folder.
        variables[0] = prefs.getDbName();
        variables[1] = prefs.getDbUser();
        variables[2] = pswdVal;
        variables[3] = prefs.getOraDbName();
        variables[4] = prefs.getOraDbSchema();
        variables[5] = prefs.getWcsSourceFolder();
        
        result = runCommand(cmdName, cmd, variables);
        if (result != 0) {
            message = msgs.getString("step1.nickname.error");
        } 
   	
    	return result;
    }

    /**
     * Method to get the datasource type for logging and synching with importsys.
     * @param dbMgr The DBManager.dbMgr instance in use.
     */
    private void findSourceTypes(DBManager dbMgr) {
    	String query = "";
    	ResultSet rs = null;
    	boolean wcsnull = true;
    	
    	// Rebuilt from the comma-separated schemaList: "A,B" gives schemas A and B.
    	theSchemas.clear();
    	theSources.clear();
        StringTokenizer t = new StringTokenizer(schemaList, ",");
        while (t.hasMoreTokens()) {
        	String s = t.nextToken();
        	theSchemas.addElement(s);   
        }
        
        String source = "";
        wcsnull = true;

        // Exactly one source is added per schema, including after an SQLException, so the two
        // vectors stay index-aligned.
        for (int i = 0; i < theSchemas.size(); i++) {
        	try {
	        	String schemaVal = (String) theSchemas.elementAt(i);
	        	if (schemaVal.length() == 0 || schemaVal.equalsIgnoreCase("no_schema")) {
	        		theSources.addElement(DataSourceAct.NO_SOURCE);
	        	} else {
		        	query = "select varchar(productversion) from "+schemaVal+".SITE";
		        	source = DataSourceAct.NO_SOURCE;
		        	Statement stmt = dbMgr.getAStatement();
		            rs = stmt.executeQuery(query);
		        
		            if (rs != null) {
		            	// When SITE has several rows, the last productversion read is kept.
		            	while (rs.next()) {
		               	  	source = rs.getString(1);
		               	  	wcsnull = false;
		               	  	if (sysProps.isDebug()) System.out.println("datasource="+source);
		                }
		        	    theSources.addElement(source);
		            	if (rs != null) {
		            		rs.close();
		            		rs = null;
		            	}
		            } else {
		        	    theSources.addElement(DataSourceAct.NO_SOURCE);
		            }
	        	}
	  	
            } catch (SQLException e) {
            	theSources.addElement(DataSourceAct.NO_SOURCE);
            	message = e.getMessage();
            	// The stack trace is logged only in debug mode.
            	if (sysProps.isDebug()) {            
                    alog.logError("mstep.getdata.error",message, e);
            	} else {
            	    alog.logError("mstep.getdata.error",message);
            	}
          } finally {
            	try {
            		if (rs != null) rs.close();
            	} catch (SQLException ex) {}
            	rs = null;
          }
        }   	    
        // If no schema returned a SITE row, result is set to 1 with its message, else to 0.
        result = wcsnull ? 1 : 0;
        if (wcsnull) {
        	message = msgs.getString("step1.nosource.error");
        }
    }

    /**
     * Method to set the datasource type for logging and synching with importsys.
     * @param schema The current schema name.
     * @return source retval for the method.
     */
    public String setSourceType(String schema) {
    	
    	String source = "";
    	int wcsIndex = theSchemas.indexOf(schema);
    	// An unknown schema gets NO_SOURCE and leaves the connection-success state unchanged. A
    	// known schema marks it as 0.
    	if (wcsIndex < 0) {
    		source = DataSourceAct.NO_SOURCE;
    	} else {
            source = (String) theSources.elementAt(wcsIndex);
            prefs.setWcsConnSuccess(0);
    	}
        prefs.setWcsSource(source);
        // The folder is looked up under "<source>.folder" and defaults to "".
        String folder = sysProps.getWCAcfgPref(prefs.getWcsSource()+".folder","");
        prefs.setWcsSourceFolder(folder);
    	
    	if (sysProps.isDebug()) System.out.println("gotSource: "+source+", pref= "+prefs.getWcsSource());
    	
    	
    	return source;
    }
    
    /**
     * Returns the user schemas found for this database 
     * @return schemaList The list of user schema(s) found in the WCS database.
     */
    public String getSchemaList() {
        
        return schemaList;
    }

    /**
     * Method to return the native execution args for the Connection Command. 
     * @return args - returned an array of args.
     */
    public String[] getLogArgsConn(String cmdName) {
    	String [] args = prepConn(cmdName);
    	
    	// prepConn builds a new array on each call, so masking the password here does not change
    	// the arguments from prepAction.
    	args[7] = "********";
    	
    	return args;
    }    
    /**
     * Method to pre-process the execution args. 
     * @return args - returned an array of args.
     */
    public String[] prepAction(String cmdName) {
    	return prepConn(cmdName);
    }
    /**
     * Method to pre-process the execution args for the Connection Command. 
     * @return args - returned an array of args.
     */
    private String[] prepConn(String cmdName) {
    	String [] args = new String[10];

    	// Must scramble the pswd on non-windows boxes
    	String pswdVal = prefs.getDbPswd();    	
    	if (sysProps.isWindows()) {
    		scramblePW = false;
    	} else {
    		scramblePW = true;
        	pswdVal = WCACfgUtils.simpleScrambler(pswdVal);
    	}

    	// Indexes 1 and 3 both carry the database name. Index 9 is left null.
    	args[0] = prefs.getProperty("env.iwddata");
        args[1] = prefs.getDbName();
        args[2] = prefs.getHostName();
        args[3] = prefs.getDbName();
        args[4] = prefs.getDbAlias();
        args[5] = prefs.getPortNumber();
        args[6] = prefs.getDbUser();
        args[7] = pswdVal;
         
        String opSys = null;
        String [][] sysOSArray = WCASysProp.getWcsOs();
        // opSys stays null when the database platform matches no entry in the OS table.
        for (int i = 0; i < WCASysProp.getWcsOsNo(); i++) {
    	    if (prefs.getDbPlatform().equals(sysOSArray[i][0])) {
    		    opSys = sysOSArray[i][1];
    		    break;
    	    }
        }
        args[8] = opSys;
    	
    	return args;
    }
    /**
     * Method to check the registry for path settings. 
     */
    public boolean getUserRegPath() {
        ResourceBundle urbndl = null;
        // Load the path settings from the periodgen bundle.
        try {
        	urbndl = ResourceBundle.getBundle("periodgen");
        } catch (MissingResourceException mre) {
    		message = mre.getMessage() + " (" + mre.getKey() + ")";
    		return false;
        } catch (Exception e) {
        	String excpMsg = "Exception: "+e.getClass().getName()+" "+e.getMessage();        	
        	message = excpMsg + "\n       in: getUserRegPath()";
        	return false;
        }
        
        String sourceType = prefs.getWcsSource();
        String defPathStr   = msgs.getString("step1.wcspath");
        String errorStr = msgs.getString("step1.storereg.error");
        String [] msgvars = new String[2];
        
        String xmlSegment = "WCAURLADD";
        String fullPath = "";
        String thePath = prefs.getWcsPath();
        String thePathSuf = null;
        String theFile = null;
        boolean found = false;
        int numXml = 0;
        String xmlNM = "";
        
        String [] fs = new String[1];
        // Fills the {0} placeholder in the path suffixes with the file separator.
        fs[0] = FS;
        
        // Stop at the first of the listed XML files that exists.
        numXml  = Integer.parseInt(urbndl.getString(xmlSegment+"."+sourceType+".xmlnumber"));
        for (int cX = 1; !found && cX <= numXml; cX++) {
        	try {
                thePathSuf  = urbndl.getString(xmlSegment+"."+sourceType+".xmlpath."+cX);
                thePathSuf = MessageFormat.format(thePathSuf,fs);
                theFile = urbndl.getString(xmlSegment+"."+sourceType+".xmlfile."+cX);
                fullPath = thePath+thePathSuf+theFile;
                // Check each XML file for check here.
                found = fileExists(fullPath);
                if (!found) {
                    // Names of the files not found are joined with the localized "or" text for the
                    // error message.
                    if (xmlNM.equals("")) {
            	        xmlNM = theFile;
                	} else {
                	    xmlNM = xmlNM+" "+msgs.getString("step1.storereg.or")+"  "+theFile;
                	}
                }
        	} catch (MissingResourceException mre) {
        		// An entry with a missing key counts as not found, and the search moves on to the
        		// next entry.
        		found = false;
        	} catch (Exception e) {
        		found = false;
        	}
        }

        if (!found) {
        	msgvars[0] = xmlNM;
        	// The last character of the path label is dropped before it goes into the message.
        	msgvars[1] = defPathStr.substring(0,defPathStr.length()-1);
        	message = MessageFormat.format(errorStr, msgvars);
        	alog.logError("general.error.prefix","Failed to locate "+thePath+thePathSuf+xmlNM);
        	return false;
        }
        
        // Next test the properties file of the specific store version
        thePath     = prefs.getWcsPath();
        defPathStr  = msgs.getString("step1.wcspath");
        // These two source types keep their properties file under the WAS path rather than the WCS
        // path.
        if (sourceType.equals("54pro_cmp") || sourceType.equals("54be_ext")) {
            thePath     = prefs.getWasPath();
            defPathStr  = msgs.getString("step1.waspath");
        } 
        // proppath and propstub are required here. A missing key is not caught.
        thePathSuf  = urbndl.getString(xmlSegment+"."+sourceType+".proppath");
        thePathSuf = MessageFormat.format(thePathSuf,fs);
        theFile = urbndl.getString(xmlSegment+"."+sourceType+".propstub");
        theFile = theFile+".properties";
        errorStr = msgs.getString("step1.storereg.error");
        
        // Check the main properties file here.
        fullPath = thePath+thePathSuf+theFile;
        found = fileExists(fullPath);
        if (!found) {
        	msgvars[0] = theFile;
        	msgvars[1] = defPathStr.substring(0,defPathStr.length()-1);
        	message = MessageFormat.format(errorStr, msgvars);
        	alog.logError("general.error.prefix","Failed to locate "+thePath+thePathSuf+theFile);
        	return false;
        }

        alog.logInfo("step1.storereg.done");
        return true;
    }

	/**
	 * Method to verify the existence of a file
	 * by executing the file path using the File class.
	 * @param fileName The full path and name of the file.
	 * @return fileDefined OK return status.
	 */
	public boolean fileExists(String fileName) {

	  File verify = new File(fileName);
	  // File.exists is also true for a directory with this name.
	  if (!verify.exists()) {
	      return false;
	  }

	  return true;
	}
    
}
