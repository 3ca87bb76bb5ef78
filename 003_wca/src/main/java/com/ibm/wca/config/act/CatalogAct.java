package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <P>Description: Class to support Catalog Selection from the customer catalogs. </P>
 */
public class CatalogAct extends WCACfgAction {

    /**
     * Values accepted by setSpecialType; runSpecial treats any other run type as an error.
     */
    public static final int GET_CATALOG = 1;
    public static final int SET_CATALOG = 2;
    
    DBManager dbMgr;
    int runType = 0;
    Vector  data = new Vector();
    Vector  rows = new Vector();
    Vector  selValues = new Vector();
    Vector  saveOld = new Vector();
    Object oneRow[];
    boolean catMissing = false;
    boolean askUpdate  = true;
    
    /**
     * <P>Description: Constructor for the CatalogAct Class.</P>
     * 
     * @param msgs             Bundle for back-end msgs.
     * @param cmds             Bundle of commands.
     * @param prefs            Properties for the wizard.
     * @param utils            The system properties object.
     * @param defaultErrorCode The default error code of the step.
     * @param log              Handle to the application-level log.
     */
    public CatalogAct(ResourceBundle msgs, ResourceBundle cmds, WCAProperties prefs, WCASysProp utils, int defaultErrorCode, WCALog log) {
        super(msgs, cmds, prefs, utils, defaultErrorCode, log);
    }
    
    /**
     * Method to check all required the fields for each
     * step's page 0 and return the error code.
     */
    public int checkFields() {
    	// Pessimistic default: every early return reports failure unless the checks below all
    	// pass.
    	result = 1;
    	// Clearing this on each page check brings back the missing-catalog check in
    	// checkCatalogUpdate.
    	catMissing = false;
        // The mart step must have succeeded before catalogs can be read or stored.
        if (!prefs.martSuccess()) { 
            message = msgs.getString("stepx.prevstep.mart");
            return result;
        }
        
    	int dbResult = super.checkDBConn();
    	if (dbResult > 0) {
    		result = dbResult;
    		return result;
    	}
        
        return result = 0;
    }
    
    /**
     * For CAT, type driven behaviors are implemented for the get
     * and set catalog calls to the database server.
     * 
     * @param type One of: GET_CATALOG or SET_CATALOG.
     */
    public void setSpecialType(int type) {
    	this.runType = type;
    }
    
    /**
     * Method to handle special event callback behavior (button press in panel).
     * 
     *  @return result The result of the method.
     */
    public int runSpecial() {
        // getCatalogs and updateCatalog report their outcome through the shared result and message
        // fields, which are returned here.
        switch (runType) {
           case GET_CATALOG:
        	   getCatalogs();
               break;
           case SET_CATALOG:
        	   updateCatalog();
               break;
           default:
        	   message = msgs.getString("bus.special.error");
        	   result = 1;
               break;
        }
    
        return result;
    }
    
    /**
     * This method gets the list of the catalogs from the source database
     * and the currently selected catalogs from the parameter table.
     * 
     * @return OK or failed return status.
     */
    private boolean getCatalogs() {
    	boolean getOK = true;
    	message = cutils.getPreparedMessage("step7.refresh", 1);
        
        // Emptied first so that a failed load leaves no selection behind.
        selValues = new Vector();

        // Load the catalogs from the source database
        if (getCatalogs(prefs.getDbName(), prefs.getDbUser(), prefs.getDbPswd()) > 0) {
        	getOK = false;
        	return getOK;
        }
        
        // Save the returned catalogs into a similar structure for table
        rows = data;
        
        // Look up the currently selected catalogs in the parameter table
        data = new Vector();
        // Each row's param_value is one selected catalog id, stored as a String.
        String query = "select param_value from "+sn+"."+parTable+" where param_type='ANALYSIS_CATALOG_ID'";
        
        if (getParm(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), query) > 0) {
        	getOK = false;
        	return getOK;
        }
      
        // Save the query results as the new item(s) to flag in the table
        saveOld = parms;
        // saveOld and selValues now refer to the same Vector, so changing one in place changes the
        // other. Only a new Vector passed to setSelectValues keeps the old stored list for
        // comparison.
        selValues = parms;

        // Replacing parms keeps later parameter lookups from sharing the Vector held by selValues
        // and saveOld.
        parms = new Vector();
        return getOK;
    }
    
    /**
     * This method queries the catalogs of the source database.
     * 
     * @param dbName The nodeName for the database.
     * @param dbUser The userName for the database.
     * @param dbPswd The passwd for the database.
     * @return The result of the query from the designate database.
     */
    private int getCatalogs(String dbName, String dbUser, String dbPswd ) {
    	// Stays 1 unless the query and row loop finish without an SQLException.
    	result  = 1;
    	data = new Vector();
    	
    	dbMgr = new DBManager();
        try {
        	if (!dbMgr.connectDB(dbName, dbUser, dbPswd)) {
        		message = dbMgr.getMessage();
        		return result;
        	}
        } catch (WCAException e) {
        	message = dbMgr.getMessage();
    		return result;    		
    	}

        // Do the SQL
        String fromWhere = "select a.catalog_id, varchar(b.name), varchar(b.shortdescription), b.language_id " +
                           "from "+prefs.getDbSchema()+".catalog a, "+
                           prefs.getDbSchema()+".catalogdsc b ";  

        // Join the catalogs with their descriptions
        String nonUI = fromWhere +    
                       "where a.catalog_id=b.catalog_id "; 
                       
        // Include ALL the catalogs:  
        String allCatalogs = nonUI + 
                             "order by a.catalog_id, varchar(b.name), varchar(b.shortdescription)";
        
        String sql       = allCatalogs;
        alog.traceSQL(sql);
        
        // Do the DB call
        try {
            stmt = dbMgr.getAStatement();
            rs = stmt.executeQuery(sql);

            // Get the results
            String cVal = "";
            String cDsc = "";
            while (rs.next()) {
            	// Row layout for the table: {selected flag (starts false), catalog id, trimmed
            	// name, trimmed short description}. A null name or description becomes "".
            	Long cId   = new Long(rs.getLong(1));
            	String cName    = rs.getString(2);
            	String cSdesc   = rs.getString(3);
            	if (cName == null) {
            		cVal = "";
            	} else {
            		cVal = cName.trim();
            	}
            	if (cSdesc == null) {
                    cDsc = "";
                } else {
                    cDsc = cSdesc.trim();
                }
            	int lang   = rs.getInt(4);
            	
            	if (sysProps.isDebug()) System.out.println("CatalogAct:getCatalogs: reportlang="+prefs.getReportLanguage()+", catlang= "+lang);
                // Only add those that match the same language setting
                if ((""+lang).equals(prefs.getReportLanguage())) {
                	Object[] row = new Object[] {new Boolean(false), cId, cVal, cDsc};
                	data.addElement(row);
                }
            }
            if (rs != null) {
              rs.close();
            }
            result = 0;
        } catch (SQLException e) {
            message = e.getMessage();
            alog.logError("mstep.getdata.error",message, e);
        } finally {
        	try {
        		// The connection is closed on every path after a successful connect, and close
        		// failures are ignored.
        		dbMgr.closeConnection();
        	} catch (Exception e) {}
        }
        return result;
    }    

    /**
     * This method stores the selected catalogs in the parameter table.
     * 
     * @return OK or failed return status.
     */
    private boolean updateCatalog() {
    	boolean catUpdated = true;
        result  = 1;
        
        // Decide whether need to emit an update message for selecting a new catalog
        if (checkCatalogUpdate() > 0) {
        	catUpdated = false;
            return catUpdated;
        }
        
        // A check that passes re-arms the one-time extract-running warning for the next update.
        askUpdate = true;
        
        message = cutils.getPreparedMessage("setcatalog", 1);
        
        String idType = "'ANALYSIS_CATALOG_ID'";
        // Cleared before putParm is called.
        delPostfix = "";
        if (putParm(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), idType, selValues) > 0) {
        	catUpdated = false;
        	return catUpdated;
        }

        // Later selections are compared against what was just stored.
        saveOld = selValues;
        
        catMissing = false;
        result = 0;
        return catUpdated;
    }
    
    /**
     * This method checks whether the catalog selection may be updated.
     * 
     * @return 0 if the update may go on, else 1.
     */
    private int checkCatalogUpdate() {
        result = 1;

        if (!loadChecked) {
        	// checkExtract runs only until loadChecked is set, and a failure there blocks the
        	// update.
        	if(checkExtract() > 0) return result;
        }
        // The warning is shown once. askUpdate goes false, so a second attempt while extracts run
        // goes ahead.
        if (extractRuns && askUpdate) {
        	message = msgs.getString("mstep.extractruns.wrn");
        	askUpdate = false;
        	result = 1;
        	return result;
        }

    	// An empty selection is always rejected.
    	if (selValues.size() == 0) {
    		message = msgs.getString("step7.table.error");
    		result = 1;
    		return result;
    	}

    	// Before a load has been done, any non-empty selection is accepted.
    	if (!loadDone) {
    		result = 0;
    		return result;
    	}
    	
    	// After a load, each previously stored id must still be selected. The first time one is
    	// dropped, this reports an error and sets catMissing. A repeated attempt skips the check,
    	// so the user can confirm the drop.
    	if (!catMissing) {
    		for (int k = 0; k < saveOld.size(); k++) {
    			String oldVal = (String)saveOld.elementAt(k);
    			if (!selValues.contains(oldVal)) {
    				message = msgs.getString("step7.choosecatalog.error");
    				catMissing = true;
    				result = 1;
    				return result;
    			}
    		}
    	}
    	result = 0;
    	return result;
    }

    /**
     * @return catMissing
     */
    public boolean catIsMissing() {
        return catMissing;
    }
    
    /**
     * @return rows.size()
     */
    public int getSize() {
    	return rows.size();
    }
    
    /**
     * @return rows
     */
    public Vector getAllRows() {
    	return rows;
    }
    
    /**
     * @return selValues
     */
    public Vector getSelectValues() {
    	return selValues;
    }
    
    /**
     * @param values seed rows
     */
    public void setSelectValues(Vector values) {
    	selValues = values;
    }
    
}
