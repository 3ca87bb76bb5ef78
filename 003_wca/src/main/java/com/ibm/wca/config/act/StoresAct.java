package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Reads the stores of the control DB and saves the selected stores, the
 * report language and the report currency to the Data Mart DB.
 */
public class StoresAct extends WCACfgAction {

    public static final int GET_STORES = 1;
    public static final int SET_STORES = 2;

    public static final int GET_PARM = 100;

    public static final String TYPE_STORE = ",'store',";

    static final int STORECURR_STORECOL = 1;
    static final int STORECURR_CURRCOL = 2;
    static final int STORECOL = 0;
    static final int CURRCOL = 1;
    static final int ROWCOL_STORE = 1;
    static final int ROWCOL_CURR = 5;
  
    int runType = 0;
    Vector data = new Vector();
    Vector selValues = new Vector();
    Vector saveOld = new Vector();
    Vector rows = new Vector();

    // each row: selected flag, store id, display name, language id,
    // locale, default currency
    
    boolean previousMissing = false;
    boolean noConnection = true;
    boolean askUpdate = true;
    boolean newMgr = true;
    boolean closeIt = true;
    String oldCurr = "";
    String newCurr = "";
    Vector supportedCurrs = new Vector();// "store:from>>to" conversion strings
    String langCountry = ""; // locale language and country
    Vector storeCurr = new Vector();
    
    // currency strings for each store: object is vector of strings to
    // match allStoreIds
    
    Integer newLang = new Integer(0);
    String parm = "";
    Vector currList = new Vector();
    Vector allStoreIds = new Vector();
    Vector brokerIds = new Vector();

    public StoresAct(ResourceBundle msgs, ResourceBundle hs, WCAProperties props, WCASysProp inSysProp, int ttype, WCALog alog) {
        super(msgs, hs, props, inSysProp, ttype, alog);
        langCountry = sysProps.getLocLanguage() + "_" + sysProps.getCountry();
        newLang = new Integer(prefs.getReportLanguage());
    }

    /**
     * Returns 0 only when the Mart step has succeeded and checkDBConn reports no error. A positive
     * code from checkDBConn is passed through.
     */
    public int checkFields() {
        result = 1;
        previousMissing = false;
        if (!prefs.martSuccess()) {
            message = msgs.getString("stepx.prevstep.mart");
            return result;
        }
        int conn = checkDBConn();
        if (conn > 0) {
            result = conn;
            return result;
        } else {
            result = 0;
            return result;
        }
    }

    public void setSpecialType(int ttype) {
        runType = ttype;
    }

    public int runSpecial() {
        switch (runType) {
            case (GET_STORES):
                getStores();
                break;
            case (SET_STORES):
                updateStores();
                break;
            default:
                message = msgs.getString("bus.special.error");
                result = 1;
                break;
        }
        return result;
    }

    /**
     * Loads what the store page needs in a fixed order. First the store rows from the control DB,
     * then the saved store selection, report currency and broker stores from the Data Mart. Then
     * the currency list of each store, the conversion table and finally the list of currencies the
     * selection can use. It returns false with message set at the first failure.
     */
    private boolean getStores() {
        oldCurr = "";
        message = cutils.getPreparedMessage("step6.refresh", 1);
        selValues = new Vector();
        storeCurr = new Vector();
        // each object has an object for the currency of the store.
        result = getStoresWithCurrencies();
        // also fills in allStoreIds as integer objects.
        if (result > 0)
            return false;
        DBManager manager = new DBManager();
        if (!manager.connectDB(prefs.getDmName(), prefs.getDmUser(), prefs
                .getDmPswd())) {
            message = manager.getMessage();
            return false;
        }
        // get the old store selection
        result = getParm(
                manager,
                "select param_value from " + sn + "." + parTable
                        + " where param_type='store'");
        if (result > 0)
            return false;
        // saveOld keeps the selection as loaded, so checkStoreUpdate can find stores dropped
        // since. selValues is a copy, so editing the selection leaves saveOld as it was.
        saveOld = parms;
        selValues = new Vector(parms);
        // get selected currency
        parms = new Vector();
        result = getParm(
                manager,
                "select param_value from "
                        + sn
                        + "."
                        + parTable
                        + " where param_type='REPORT_CURRENCY' and ROW_NUM=1");
        if (result > 0)
            return false;
        if (parms.size() > 0) {
            oldCurr = (String) parms.elementAt(0);
        }
        // Until setReportCurrency is called, the pending currency equals the saved one, so a save
        // without a change writes the same value back.
        newCurr = oldCurr;
        alog.traceInfo("Selected Currency=" + oldCurr);
        // get Broker store IDs
        parms = new Vector();
        result = getParm(manager, "select param_value from " + sn + "."
                + parTable + " where param_type='BROKER_STORE_ID'");
        if (result > 0)
            return false;
        try {
            manager.closeConnection();
        } catch (Exception ex) {
        }
        brokerIds = new Vector(parms);
        // loop through the store IDs, collecting the local currency for each
        // store
        result = 1;
        // result stays 1 unless the loop below runs at least once, so an empty store list makes
        // this method return false.
        DBManager controlMgr = new DBManager(); // control db
        try {
            if (!controlMgr.connectDB(prefs.getDbName(), prefs.getDbUser(),
                    prefs.getDbPswd())) {
                message = controlMgr.getMessage();
                return false;
            }
        } catch (WCAException wcaex) {
            message = controlMgr.getMessage();
            return false;
        }
        String curListSQL = "select varchar(currstr) from "
                + prefs.getDbSchema() + ".CURLIST where storeent_id=?";
        try {
            PreparedStatement prepStmt = controlMgr.getAConnection()
                    .prepareStatement(curListSQL);
            Vector sc = null;
            // storeCurr is filled in the same order as allStoreIds, so one index is valid in both.
            // compareCurrencies and setCurrList depend on this.
            for (int i = 0; i < allStoreIds.size(); i++) {
                sc = new Vector();
                prepStmt.setInt(1, ((Integer) allStoreIds.elementAt(i))
                        .intValue());
                ResultSet rset = prepStmt.executeQuery();
                while (rset.next()) {
                    sc.add(rset.getString(1).trim());
                }
                storeCurr.add(sc);
                result = 0;
                if (rset != null) {
                    rset.close();
                }
            }
        }
        catch (SQLException e) {
            message = e.getMessage();
            alog.logError("mstep.getdata.error", message, e);
            result = 1;
            try {
                controlMgr.closeConnection();
            } catch (Exception ex) {
            }
        }
        if (result > 0)
            return false;
        // load the supported currency conversions
        result = findSupportedCurrencies(controlMgr);
        if (result > 0)
            return false;

        if (selValues.size() > 0) {
            // set the list of acceptable currencies pre-limited to the
            // current store selection
            setCurrList(selValues);
        } else {
            // set list to ALL valid currencies to select intersection
            setCurrList();
        }
        try {
            controlMgr.closeConnection();
        } catch (Exception ex) {
        }
        // force the list to be created again.
        data = new Vector();
        return true;
    }

    /**
     * Fills rows and allStoreIds from the control DB, keeping only the store entries whose locale
     * matches the configured language and country. Returns 0 on success, and 1 with message set
     * otherwise.
     */
    private int getStoresWithCurrencies() {
        result = 1;
        rows = new Vector();
        allStoreIds = new Vector();
        DBManager manager = new DBManager();
        try {
            if (!manager.connectDB(prefs.getDbName(), prefs.getDbUser(), prefs
                    .getDbPswd())) {
                message = manager.getMessage();
                return result;
            }
        } catch (WCAException wcaex) {
            message = manager.getMessage();
            return result;
        }
        String storeSQL = null;
        Integer storeid = null;
        Integer newLang = null;
        String newName = null;
        String newLoc = null;
        String localeCurrency = "";
        String ccurr = "";

        int stepCnt = 0;
        String dbSchema = prefs.getDbSchema();

        // The rows come ordered by store and then by language. The filter on langCountry below
        // decides which of them are kept.
        storeSQL = "select a.storeent_id, b.language_id, varchar(a.displayname), varchar(b.localename), varchar(c.setccurr) from "
                + dbSchema
                + ".storeentds a, "
                + dbSchema
                + ".language b, "
                + dbSchema
                + ".storelang c, "
                + dbSchema
                + ".storeent d where a.language_id=b.language_id and b.language_id=c.language_id and a.storeent_id=c.storeent_id "
                + "and a.storeent_id=d.storeent_id and d.type='S' "
                + "order by a.storeent_id, b.language_id";
        alog.traceSQL(storeSQL);
        String storeStore = "select varchar(setccurr) from "
                + prefs.getDbSchema() + ".STOREENT where storeent_id=?";
        alog.traceSQL(storeStore);
        String storeGroup = "select varchar(setccurr) from "
                + prefs.getDbSchema() + ".STOREENT a,"
                + prefs.getDbSchema() + ".STORE b where "
                + "b.store_id=?" + " and a.storeent_id=b.storegrp_id";
        alog.traceSQL(storeGroup);
        try {
            Connection conn = manager.getAConnection();
            PreparedStatement prepStmt1 = conn.prepareStatement(storeSQL);
            // preps to get the currency value for each store
            PreparedStatement prepStmt2 = conn.prepareStatement(storeStore);
            PreparedStatement prepStmt3 = conn.prepareStatement(storeGroup);
            stepCnt++;
            ResultSet rset = prepStmt1.executeQuery();
            while (rset.next()) {
                storeid = new Integer(rset.getInt(1));
                newLang = new Integer(rset.getInt(2));
                newName = rset.getString(3).trim();
                newLoc = rset.getString(4).trim();
                localeCurrency = rset.getString(5);
                // The default currency is looked up for every row, including the rows the locale
                // check then drops.
                ccurr = getDefaultCurr(prepStmt2, prepStmt3, localeCurrency,
                        storeid.intValue());
                // will add the default currency to the record
                if (newLoc.equalsIgnoreCase(langCountry)) {
                    // The local newLang hides the field, hence this. The field ends up with the
                    // language id of the last matching row.
                    this.newLang = newLang;
                    allStoreIds.addElement(storeid); // object of actual store by
                    // langCountry
                    Object[] obj = { new Boolean(false), storeid, newName,
                            newLang, newLoc, ccurr };
                    rows.addElement(obj);
                }
            }
            result = 0;
            if (rset != null) {
                rset.close();
            }
            prepStmt1.close();
            prepStmt2.close();
            prepStmt3.close();
            manager.closeConnection();
        } catch (SQLException e) {
            message = e.getMessage();
            alog.logError("mstep.getdata.error", message, e);
            result = 1;
            try {
                manager.closeConnection();
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * The currency is resolved in this order: the store's own setccurr, then that of its store
     * group, then the store-language value passed as lang, else "no default currency". If a query
     * returns several rows, the last one wins. An SQL error returns "default currency error", and
     * that text becomes the row's currency.
     */
    public String getDefaultCurr(PreparedStatement storeCurrStmt,
            PreparedStatement groupCurrStmt, String lang, int storeid) {
        String returnValue = null;
        String currStr = null;
        try {
            storeCurrStmt.setInt(1, storeid);
            ResultSet preRset = storeCurrStmt.executeQuery();
            while (preRset.next()) {
                returnValue = preRset.getString(1);
            }
            if (preRset != null) {
                preRset.close();
            }
        } // ends try
        catch (SQLException e) {
            message = e.getMessage();
            alog.logError("mstep.getdata.error", message, e);
            return "default currency error";
        }
        if (returnValue != null) {
            return returnValue.trim();
        }
        // else returnValue is null, so next check by group value
        try {
            groupCurrStmt.setInt(1, storeid);
            ResultSet preRset = groupCurrStmt.executeQuery();
            while (preRset.next()) {
                returnValue = preRset.getString(1);
            }
            if (preRset != null) {
                preRset.close();
            }
        } // ends try
        catch (SQLException e) {
            message = e.getMessage();
            alog.logError("mstep.getdata.error", message, e);
            return "default currency error";
        }
        if (returnValue != null) {
            return returnValue.trim();
        }
        if (lang != null) // groupStore WAS null too
        {
            currStr = lang;
        } else {
            currStr = "no default currency";
        }
        return (currStr.trim());
    }

    /**
     * reference holds store ids as strings. Rows not in reference are skipped, so an empty
     * reference returns true. On the first store that fails, message is set by compareCurrencies
     * and false is returned.
     */
    public boolean checkCurrency(String curr, Vector reference) {
        // returns TRUE only if every referenced store can use this currency
        // version against all db stores
        Vector refCur = new Vector();
        Integer store = null;
        String storeCurr = null;
        String refValue = null;
        for (int i = 0; i < rows.size(); i++)
        {
            Object[] o = (Object[]) rows.elementAt(i);
            store = ((Integer) o[1]);
            // The id is turned into a string because the selection vector holds strings.
            refValue = "" + store; // converts to string
            storeCurr = (String) o[5];
            // when the selected store is in the reference vector
            // (string compare)
            if (reference.contains(refValue)) {
                if (!compareCurrencies(store, storeCurr, curr)) {
                    result = 1;
                    return false;
                }
            } // end if reference
        } // end for
        result = 0;
        return true;
    }

    /**
     * Keys have the form "store:from>>to", as built by findSupportedCurrencies. For store 7 with
     * default EUR and selected USD, the first test needs "7:EUR>>USD" or equal currencies. Each
     * other currency listed for store 7, say GBP, then needs "7:GBP>>EUR".
     */
    private boolean compareCurrencies(Integer i, String destCur, String origCur) {
        // put an error message in 'message' for the caller
        String test = i + ":" + destCur.trim() + ">>" + origCur.trim();
        if (destCur.equals(origCur) || supportedCurrs.contains(test)) {
            // allStoreIds is the actual list of stores found
            int posn = allStoreIds.indexOf(i); // a store id
            // A store not in allStoreIds has no currency list to check and passes.
            if (posn < 0)
                return true;
            Vector vCur = (Vector) storeCurr.elementAt(posn);
            // all store currencies for this store
            for (int x = 0; x < vCur.size(); x++) {
                String val = (String) vCur.elementAt(x);
                // The direction here is store currency to default currency, the reverse of the
                // selected-currency test above.
                test = i + ":" + val.trim() + ">>" + destCur;
                // each store currency must map to the store's default currency
                if (!val.equals(destCur)) {
                    if (supportedCurrs.contains(test)) {
                        // do nothing
                    } else {
                        String t = msgs.getString("step6.choosecurr2.error");
                        //{0} = store ID, 1 = store currency, 2 = default currency
                        String[] args = { i + "", val, destCur };
                        message = MessageFormat.format(t, args);
                        alog.logError("step6.choosecurr2.error", args);
                        result = 1;
                        return false;
                    }
                } // END NOT EQUAL IF
            }
        } // end of IF equal or supported
        else {
            String t = msgs.getString("step6.choosecurr.error");
            String[] args = { i + "", destCur, origCur };
            //{0} = store ID, 1 = original, 2 = selected currency
            message = MessageFormat.format(t, args);
            alog.logError("step6.choosecurr.error", args);
            return false;
        }
        return true; // possible to compare
    } // END METHOD compareCurrencies

    public Vector getCurrList() {
        return currList;
    }

    public void setCurrList() {
        // set the list of acceptable currencies from the current
        // stores in the database
        Vector stores = new Vector();
        Integer iStore;
        for (int i = 0; i < allStoreIds.size(); i++) {
            iStore = (Integer) allStoreIds.elementAt(i);
            stores.addElement(("" + iStore).trim()); // store ids as strings
        }
        setCurrList(stores); // pass in this Vector
    }

    /**
     * Sets currList to the currencies common to every store in val. For example, stores with [USD,
     * EUR] and [EUR] give [EUR]. Each value must be a numeric id. Ids not present in allStoreIds
     * are skipped, since only a position there indexes storeCurr. An empty val, an empty storeCurr
     * or a val with no known id leaves the list empty without setting message.
     */
    public void setCurrList(Vector val) {
        // each value is a string, compare against field
        currList = new Vector();
        if (val.size() == 0)
            return;
        if (storeCurr.size() == 0)
            return;
        // get first known store
        Integer important = null;
        int startPos = -1;
        for (int v = 0; v < val.size() && startPos < 0; v++) {
            important = new Integer((String) val.elementAt(v));
            startPos = allStoreIds.indexOf(important);
        }
        if (startPos < 0)
            return;
        // seed the vector with the currencies from the first known store
        Vector vCur = (Vector) storeCurr.elementAt(startPos);
        // copy first store to list
        for (int x = 0; x < vCur.size(); x++) {
            String s = (String) vCur.elementAt(x);
            currList.addElement(s.trim());
        }
        String s;
        Vector toRemove = new Vector();
        // Currencies to drop are gathered first and removed after the loop, so removal does not
        // shift the indexes being walked.
        for (int i = 0; i < currList.size(); i++) {
            s = (String) currList.elementAt(i);
            for (int f = 0; f < val.size(); f++) {
                important = new Integer((String) val.elementAt(f));
                int posn = allStoreIds.indexOf(important);
                // next store selected
                if (posn >= 0 && !((Vector) storeCurr.elementAt(posn)).contains(s)) {
                    // remove this currency from the list,if
                    // not in this store's vector(above)
                    toRemove.addElement(s);
                }
            }
        }
        for (int d = 0; d < toRemove.size(); d++) {
            currList.removeElement((String) toRemove.elementAt(d));
        }
        if (currList.size() == 0) {
            message = msgs.getString("step6.novalidcurr.error");
        }
    }

    /**
     * Writes the selection to the Data Mart parameter table in this order: stores, report
     * language, report currency, broker stores. Then it rewrites ALL_STORES_PARAM. Any failure
     * stops the sequence, and earlier writes stay in place.
     */
    private boolean updateStores() {
        result = 1;
        if (checkStoreUpdate() > 0)
            return false;
        // askUpdate is reset so the next save asks for confirmation again.
        askUpdate = true;
        message = cutils.getPreparedMessage("setstore", 1);
        DBManager manager = new DBManager();
        if (!manager.connectDB(prefs.getDmName(), prefs.getDmUser(), prefs
                .getDmPswd())) {
            message = manager.getMessage();
            return false;
        }
        String type = "'store'";
        // delPostfix is set before each putParm call. It is empty for the multi-row store and
        // broker lists and " and ROW_NUM=1" for the single-valued language and currency.
        delPostfix = "";
        if (putParm(manager, type, selValues) > 0)
            return false;
        saveOld = selValues;
        // save the new language from the selection table
        // first, must convert int to string
        String loc = "" + newLang;
        loc = loc.trim();
        type = "'REPORT_LANGUAGE'";
        Vector langValues = new Vector();
        langValues.addElement(loc);
        delPostfix = " and ROW_NUM=1"; // force a standard case
        if (putParm(manager, type, langValues) > 0)
            return false;
        // save the report currency
        type = "'REPORT_CURRENCY'";
        Vector currValues = new Vector();
        currValues.addElement(newCurr.trim());
        // The ROW_NUM postfix set for the language still applies here.
        if (putParm(manager, type, currValues) > 0)
            return false;
        oldCurr = newCurr;
        // Broker store
        type = "'BROKER_STORE_ID'";
        delPostfix = "";
        if (putParm(manager, type, brokerIds) > 0)
            return false;
        try {
            manager.closeConnection();
        } catch (Exception ex) {
        }
        // now write the report language and currency to the DM
        if (putStores(prefs.getDmName(), prefs.getDmUser(), prefs
                .getDmPswd()) > 0)
            return false;
        // A completed save clears the missing-store flag, so later removals are checked again.
        previousMissing = false;
        result = 0;
        return true;
    }

    /**
     * Works as a two-pass confirmation. The first save after a Mart run, or the first one dropping
     * a previously saved store, returns 1 with a message. Calling it again lets the save go ahead.
     */
    private int checkStoreUpdate() {
        result = 1;
        if (!loadChecked) {
            int diff = checkExtract();
            if (diff > 0)
                return result;
        }
        // ask for confirmation only if the report DB has 
        // had a Mart run for it
        if (extractRuns && askUpdate) {
            // askUpdate is cleared so the repeated call skips this warning.
            message = msgs.getString("mstep.extractruns.wrn"); 
            askUpdate = false;
            result = 1;
            return result;
        }
        if (selValues.size() == 0) {
            message = msgs.getString("step6.table.error");
            result = 1;
            return result;
        }
        // When loadDone is false, the removed-store check is skipped.
        if (!loadDone) {
            result = 0;
            return result;
        }
        // After one warning about a removed store, the check is not repeated until a save
        // succeeds.
        if (previousMissing == true)
            ; // leave it true
        else {
            // check for stores that have been
            // removed from the store
            // list
            String lookFor = null;
            for (int i = 0; i < saveOld.size(); i++) {
                lookFor = (String) saveOld.elementAt(i);
                if (!selValues.contains(lookFor)) {
                    // required store(s) missing from last selection
                    message = msgs.getString("step6.choosestore.error");
                    previousMissing = true;
                    result = 1;
                    return result;
                } // end of if
            } // end of for i<saveold loop
        } // end of outer else
        // when getting here, store is not missing
        result = 0;
        return result;
    }

    public int getSize() {
        return rows.size();
    }

    public Vector getAllRows() {
        return rows;
    }

    /**
     * Returns the saved currency, not a value passed to setReportCurrency but not yet saved.
     */
    public String getReportCurrency() {
        return (oldCurr.trim());
    }

    public void setReportCurrency(String curr) {
        newCurr = curr;
    }

    public Integer getReportLanguage() {
        return newLang;
    }

    public Vector getSelectValues() {
        return selValues;
    }

    public void setSelectValues(Vector selValues) {
        this.selValues = selValues;
    }

    public Vector getBrokerStores() {
        return brokerIds;
    }

    public void setBrokerStores(Vector brokerIds) {
        this.brokerIds = brokerIds;
    }

    public boolean storeIsMissing() {
        return previousMissing;
    }

    /**
     * Replaces the single PARTITION_KEY=1 row with the current language id and newCurr. The
     * connection is closed on every path.
     */
    private int putStores(String dbName, String user, String passwd) {
        result = 1;
        DBManager manager = new DBManager();
        if (!manager.connectDB(dbName, user, passwd)) {
            message = manager.getMessage();
            return result;
        }
        try {
            stmt = manager.getAStatement();
            String delete = "delete from " + sn + ".ALL_STORES_PARAM"
                    + " where PARTITION_KEY=1";
            alog.traceSQL(delete);
            stmt.executeUpdate(delete);
            String insert = "insert into " + sn + ".ALL_STORES_PARAM"
                    + " (PARTITION_KEY, RPT_LANGUAGE_ID, REPORT_CURRENCY) "
                    + " values (1, ?, ?)";
            alog.traceSQL(insert);
            PreparedStatement insertStmt = manager.getAConnection()
                    .prepareStatement(insert);
            insertStmt.setInt(1, newLang.intValue());
            insertStmt.setString(2, newCurr);
            insertStmt.executeUpdate();
            insertStmt.close();
            result = 0;
        } catch (SQLException e) {
            alog.logError("mstep.putdata.error", e.getMessage(), e);
            result = 1;
        } finally {
            try {
                manager.closeConnection();
            } catch (Exception ex) {
            }
        }
        return result;
    }

    // loads the supported store currency conversions; closes the given manager
    private int findSupportedCurrencies(DBManager manager) {
        PreparedStatement prepStmt = null;
        ResultSet rset = null;
        String rsql = "select varchar(fromcurr), varchar(tocurr), varchar(bidirectional), storeent_id from "
                + prefs.getDbSchema() + ".curconvert";
        alog.traceSQL(rsql);
        int status = 0;
        String fromCurr = "";
        String toCurr = "";
        String bi = ""; // direction
        int storeID = 0;
        supportedCurrs = new Vector();
        try {
            prepStmt = manager.getAConnection().prepareStatement(rsql);
            rset = prepStmt.executeQuery();
            while (rset.next()) {
                fromCurr = rset.getString(1);
                toCurr = rset.getString(2);
                bi = rset.getString(3);
                storeID = rset.getInt(4);
                // Key example: store 7 converting USD to EUR gives "7:USD>>EUR".
                String test = storeID + ":" + fromCurr.trim() + ">>"
                        + toCurr.trim();
                supportedCurrs.add(test);
                // Only the value "Y" adds the reverse key, "7:EUR>>USD". Any other value keeps the
                // conversion one-way.
                if (bi.trim().equals("Y")) {
                    // add the reverse of the conversion
                    test = storeID + ":" + toCurr.trim() + ">>"
                            + fromCurr.trim();
                    supportedCurrs.add(test);
                }
            } // end of loop
            if (rset != null) {
                rset.close();
            }
        }
        catch (SQLException e) {
            alog.logError("general.error.prefix", e.getMessage(), e);
            status = 1;
        } finally {
            try {
                if (manager != null)
                    manager.closeConnection();
            } catch (Exception ex) {
            }
        }
        return status;
    }

}
