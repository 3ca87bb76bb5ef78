/*
 * Builds a fiscal calendar in the wca.period table and localized period descriptions in
 * wca.per_desc_ref. loadPeriodTable steps a CustomCal through each requested fiscal year and
 * inserts one row per period, numbering rows on from the current highest per_id and committing
 * once per year. It then calls updateParms, which records the fiscal start and last loaded year in
 * wca.parameters and, on the first load, seeds wca.segmentation. loadPeriodLanguage reads locale
 * property files (ordinals, weekday names, MessageFormat templates) into fields, then formats and
 * inserts descriptions for every period not yet described for that language, visiting them in
 * per_id order because the fday offset carries from row to row. Public methods return 0 on success
 * or 1 on failure, with the error text left in message.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.CustomCal;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class LoadPeriods {

	/**
	 * Sentinel default for property and parameter lookups, so a missing key or row can be told
	 * apart from any real value; UNDEF is the placeholder for a missing weekday name.
	 */
	static final String NODEF = "%&*&%";
	static final String	UNDEF = "-";
	
 	ResourceBundle 	msgs;
  	ResourceBundle 	enus;
  	WCAProperties	prefs ;
  	WCASysProp		sysProps ;
  	WCALog			alog ;
  	Properties		ref ;
  	Properties		parms ;
	/**
	 * Shared return code for insertPeriodDesc and getProperties, which set it before returning it.
	 */
	int				result;
	/**
	 * Text of the most recent failure, from a SQLException, a DBManager connect error or a
	 * missing-file message, read back through getMessage.
	 */
	String			message = "";
  	DBManager		dbMgr;
	Integer			langid;
	/**
	 * Replaced by default.schema from refperiod.properties during loadPeriodLanguage, with WCA
	 * when that key is absent.
	 */
	String			sndef = "WCA";

	boolean 		getDbMgr = true;
	/**
	 * Masculine (ordm) and feminine (ordf) ordinal words, where index 0 holds ordinal 1; each
	 * vector ends with the NODEF sentinel that ended its load loop.
	 */
	Vector			ordm;
	Vector			ordf;
	String[]		cargs;
	CustomCal		cal;
	
	// next arrays are indexed by day of week
	// sdesc = custom dayofweek abbreviations
	String[] sdesc = new String[8];
	// ldesc = custom dayofweek descriptions
	String[] ldesc = new String[8];
	// year description format
	String	yrdesc ;
	// quarter description format
	String	qtrdesc ;
	// month description format 
	String	mondesc ;
	// week description format 
	String	wkdesc ;
	// day description format 
	String	daydesc ;
	// period description format 
	String	perdesc ;
	// day of week offset of the first day of the current fiscal quarter
	int fday = 0;

	/**
	 * Only stores collaborators; every database operation opens its own DBManager connection
	 * later.
	 */
	public LoadPeriods(ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysProps, WCALog alog) {
		super();
		this.msgs = msgs ;
		this.enus = enus;
		this.prefs = prefs;
		this.sysProps = sysProps;
		this.alog = alog;
		this.result = 0;
	}

	public String getMessage() {
		return this.message;
	}
    
    /**
     * Returns 0 when all numfy years were inserted, 1 on connect, query or insert failure, or when
     * updateParms fails afterwards.
     */
    public int loadPeriodTable(int  fiscalYrStart, int startDate, int numfy) {

		int 			inserted = -1;
	    DBManager		adbMgr;

		// get DBManager instance
		adbMgr = new DBManager();
		if (!adbMgr.connectDB(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
			message = adbMgr.getMessage();
			return 1;
		}

		// initialize inserted with max reporting periods
		String ssql = "select max(per_id) from wca.period";
		// An empty table makes max() return SQL NULL, which getInt reads as 0, so the first period
		// gets id 1; a negative value means the query failed and the helper has already closed
		// adbMgr.
		inserted = getMaxAvailablePeriodId(adbMgr, ssql);
		if (inserted < 0)
			return 1;

		int rc = 0;
		int x = fiscalYrStart;
		int y = startDate;
		Connection con;
		PreparedStatement pstmt = null;

		try {
			con = adbMgr.getAConnection();
			pstmt = con.prepareStatement("insert into wca.period ("
				+ "per_id, "
				+ "per_aggr_id, "
				+ "per_desc_id, "
				+ "calendar_date, "
				+ "day_of_wk, "
				+ "day_of_wk_id, "
				+ "day_of_fm, "
				+ "day_of_fm_id, "
				+ "day_of_fy, "
				+ "day_of_fy_id, "
				+ "wk_of_fm, "
				+ "wk_of_fm_id, "
				+ "wk_of_fq,"
				+ "wk_of_fq_id,"
				+ "wk_of_fy, "
				+ "wk_of_fy_id, "
				+ "mon_of_fy, "
				+ "mon_of_fy_id,"
				+ "qtr_of_fy,"
				+ "qtr_of_fy_id,"
				+ "fiscal_yr, "
				+ "weekday_flg, "
				+ "holiday_flg ) "
				+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// With autocommit off, the rows of each fiscal year become visible together at the
			// commit below, and prefs only records years that reached that commit.
			con.setAutoCommit(false);
			for (int i = 0; i < numfy; i++) {
				// reset cal for fiscal year x
				cal = new CustomCal(x, y, inserted);
				// get number of periods of this fiscal year
				int nx = cal.getFiscalPeriods();
				for (int j=0; j<nx; j++) {
					// insert this reporting period
					inserted = inserted + 1;
					// The id is incremented before the insert, so with an existing max of 730 the
					// next rows get 731, 732, and so on.
					rc = insertPeriod(adbMgr, pstmt, cal, inserted);
					if(rc > 0) 
						break;
					cal.addPeriod(1);
				} /* end for j */
				con.commit();
				// remember last fiscal year loaded
				this.prefs.setFiscalYearsLoadedUntil(""+x);
				// next fiscal year
				x = x + 1;
				// increase next fiscal start date
				y = y + 10000;
			} /* end for i on numfy loop */
		} catch (SQLException sqlx) {
			// Any SQLException ends the whole loop, so later fiscal years are not attempted.
			alog.logError("mstep.putdata.error",  sqlx.getMessage(), sqlx);
			message = sqlx.getMessage();
			rc = 1;
		}
			
		try {
			adbMgr.closeConnection();
		} catch (Exception e) {
		}

		// Runs even after a failed load, on its own connection, so parameters reflect the last
		// committed year; its failure also turns the result into 1.
		if (updateParms() == 1) {rc = 1;}
		return rc;
    }

	/**
	 * Runs a single-value query and returns the int from the last row read (0 for NULL or no
	 * rows). On SQLException it closes the connection it was given and returns -9999, so callers
	 * test for a negative value and must not reuse that connection.
	 */
	private int getMaxAvailablePeriodId(DBManager con, String ssql) {
		
		boolean				err = false;		
		int					inserted = 0;
		
		alog.traceSQL(ssql);
		ResultSet 	rs = null;
		try {
			rs = con.getAStatement().executeQuery(ssql);
			while (rs.next()) {inserted = new Integer(rs.getInt(1)).intValue();}
			if(rs != null) 
				rs.close();
		} catch (SQLException e) {
			alog.logInfo(ssql);
			alog.logError("general.error.prefix",  e.getMessage(), e);
			message = e.getMessage();
			err = true;
		} finally {
			if(err) {
				try {
					con.closeConnection();
				} catch (Exception e) {}
			}
		}
		if(err) {
			inserted = -9999;
		}
		
		return inserted;
	}

	/**
	 * Binds one period row from the calendar's current position; each calendar attribute is
	 * written to both its value column and its _id column, and per_aggr_id is always 1. It returns
	 * 0 or throws SQLException to the caller.
	 */
	private int 
	insertPeriod(DBManager con, PreparedStatement pstmt, CustomCal cal, int inserted) throws SQLException {
		
		pstmt.setInt(1, inserted);
		pstmt.setInt(2, 1);
		//per_desc id is the same as per_id to support all locales
		pstmt.setInt(3, inserted);
		java.util.Date d = cal.getISOdate();
		pstmt.setDate(4, new java.sql.Date(d.getTime()));
		pstmt.setInt(5, cal.getDayOfWeek());
		pstmt.setInt(6, cal.getDayOfWeek());
		pstmt.setInt(7, cal.getDay());
		pstmt.setInt(8, cal.getDay());
		pstmt.setInt(9, cal.getDayOfYear());
		pstmt.setInt(10, cal.getDayOfYear());
		pstmt.setInt(11, cal.getWeekOfMonth());
		pstmt.setInt(12, cal.getWeekOfMonth());
		pstmt.setInt(13, cal.getWeekOfQuarter());
		pstmt.setInt(14, cal.getWeekOfQuarter());
		pstmt.setInt(15, cal.getWeek());
		pstmt.setInt(16, cal.getWeek());
		pstmt.setInt(17, cal.getMonth());
		pstmt.setInt(18, cal.getMonth());
		pstmt.setInt(19, cal.getQuarter());
		pstmt.setInt(20, cal.getQuarter());
		pstmt.setInt(21, cal.getYear());
		pstmt.setInt(22, cal.getWeekdayFlag());
		// holiday flag defaults to 0 (zero)
		pstmt.setInt(23, 0); 
		pstmt.executeUpdate();			
		return 0; 
	}

	/**
	 * Opens its own connection and writes FISCAL_PERIODS_UNTIL and FISCAL_YEAR_START from prefs
	 * into wca.parameters, inserting each row when it does not exist yet and updating it
	 * otherwise. All writes share one transaction; returns 0 also when the period table is empty,
	 * 1 on any failure.
	 */
	private int updateParms() {

		int rc = 0;
		DBManager con = new DBManager();
		if (!con.connectDB(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
			message = con.getMessage();
			return 1;
		}

		// check if any periods inserted, if yes, update parm records
		String ssql = "select max(per_id) from wca.period";
		int numinserted = getMaxAvailablePeriodId(con, ssql);
		// The helper has already closed con on this path.
		if (numinserted < 0)
			return 1;
		// A max per_id of 0 means no periods exist yet, so there is nothing to record.
		if (numinserted == 0) {
			try {
				con.closeConnection();
			} catch (Exception e) {}
			return rc;
		}
		String ldsince = prefs.getFiscalYearsLoadedUntil();
		String stdate = prefs.getFiscalYearStart();
			
		String old_stdate = NODEF;
		String old_ldsince = NODEF;
		String upd_stdate = "";
		String upd_ldsince = "";
		String ins_stdate = "";
		String ins_ldsince = "";
		String crt_prefs = "";
		String ssql_stdate = "select param_value from wca.parameters where param_type = 'FISCAL_YEAR_START'";
		String ssql_ldsince = "select param_value from wca.parameters where param_type = 'FISCAL_PERIODS_UNTIL'";
		upd_stdate = "update wca.parameters set param_value = ? where param_type = 'FISCAL_YEAR_START'";
		upd_ldsince = "update wca.parameters set param_value = ? where param_type = 'FISCAL_PERIODS_UNTIL'";
		ins_stdate = "insert into wca.parameters (ROW_NUM, PARAM_TYPE, PARAM_VALUE) values (1, 'FISCAL_YEAR_START', ?)";
		ins_ldsince = "insert into wca.parameters (ROW_NUM, PARAM_TYPE, PARAM_VALUE) values (1, 'FISCAL_PERIODS_UNTIL', ?)";
		// Copies every model joined to its data table into wca.segmentation, tied to the period
		// row whose calendar_date equals the database's current date; no rows are copied if
		// today's date is not in wca.period.
		crt_prefs = "insert into wca.segmentation (segmentation_id, segmentation_name,per_id, segmentation_desc,segmentation_type, segmentation_alg, sample_size_pct) "
			+	"select a.model_id, a.model_name,b.per_id,a.model_desc, a.model_type,a.model_alg, d.sample_pct from wcamng.models a, wcamng.datatabs d, wca.period b "
			+	"where a.data_id=d.data_id and  b.calendar_date=current date";

		// Holds the statement in progress so the catch block can log the one that failed.
		String usql = "";
		ResultSet rs_stdate = null;
		ResultSet rs_ldsince = null;		
		
		try {
			// get parm values from parms table 
			alog.traceSQL(ssql_stdate);
			usql = ssql_stdate;
			rs_stdate = con.getAStatement().executeQuery(ssql_stdate);
			// Stays NODEF when the parameter row is missing; if several rows match, the last one
			// read wins.
			while (rs_stdate.next()) {old_stdate=rs_stdate.getString(1);}
			if(rs_stdate != null) 
				rs_stdate.close();			

			alog.traceSQL(ssql_ldsince);
			usql= ssql_ldsince;
			rs_ldsince= con.getAStatement().executeQuery(ssql_ldsince);
			while (rs_ldsince.next()) {old_ldsince = rs_ldsince.getString(1);}
			if(rs_ldsince != null) 
				rs_ldsince.close();			
		
			Connection acon = con.getAConnection();
			// Autocommit is turned off here so both parameter writes and the segmentation insert
			// commit together at the end.
			acon.setAutoCommit(false);
			
			Statement astmt = con.getAStatement();
		
			// either insert new parm values for parms or update existing ones
			if(old_ldsince.equals(NODEF)) {
				alog.traceSQL(ins_ldsince);
				usql = ins_ldsince;
				executeParmUpdate(acon, ins_ldsince, ldsince);
			} else {
				alog.traceSQL(upd_ldsince);
				usql = upd_ldsince;
				executeParmUpdate(acon, upd_ldsince, ldsince);
			}
			if(old_stdate.equals(NODEF)) {
				alog.traceSQL(ins_stdate);
				usql = ins_stdate;
				executeParmUpdate(acon, ins_stdate, stdate);
			} else {
				alog.traceSQL(upd_stdate);
				usql = upd_stdate;
				executeParmUpdate(acon, upd_stdate, stdate);
			}

		    // Keyed on the value read before the writes above, so segmentation is seeded only when
		    // FISCAL_PERIODS_UNTIL did not exist before this call.
		    if (old_ldsince.equals(NODEF))	{
				alog.traceSQL(crt_prefs);
				usql = crt_prefs;
			    astmt.executeUpdate(crt_prefs);
		    }	
			acon.commit();
		} catch (SQLException sqlx) {
			alog.logInfo(usql);
			alog.logError("general.error.prefix", sqlx.getMessage(), sqlx);
			message = sqlx.getMessage();
			rc = 1;
		}
		
		try {
			con.closeConnection();
		} catch (Exception e) {}
		
		return rc;	
	}

	// runs a parameter insert or update with the value bound to its single placeholder
	private void executeParmUpdate(Connection acon, String usql, String value) throws SQLException {
		// The finally block closes the statement whether or not the update throws.
		PreparedStatement pstmt = acon.prepareStatement(usql);
		try {
			pstmt.setString(1, value);
			pstmt.executeUpdate();
		} finally {
			pstmt.close();
		}
	}
	
	/**
	 * The signed langid is stored and written as LANGUAGE_ID, but its absolute value picks the
	 * locale key, e.g. -3 reads WCA_LANGID_3, defaulting to en_US. Returns 0 on success, 1 on a
	 * missing file or a database failure.
	 */
	public int loadPeriodLanguage(int langid) {
	    
		this.langid = new Integer(langid);
		int     lid = Math.abs(langid);
			
		String locale = sysProps.getWCAcfgPref("WCA_LANGID_" + lid, "en_US");
			
		String filename = "PER_DESC_REF";

		// load properties table
		int rc = getProperties(locale, this.langid);
		if (rc == 1)
			return rc;

		// Must follow getProperties, because it reads the ref properties that call loads.
		loadOrdinalesAndDesc();
		sndef = parms.getProperty("default.schema", "WCA");

		DBManager con = new DBManager();
		if (!con.connectDB(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
			message = con.getMessage();
			return 1;
		}

		// get max periods
		int maxid = getMaxAvailablePeriodId(con, "select max(per_id) from wca.period");
		if (maxid < 0) {
			try {
				con.closeConnection();
			} catch (Exception e) {}
			return 1;
		}
		// get max {period definition} 
		maxid = getMaxAvailablePeriodId(con, "select max(per_desc_id) from wca.per_desc_ref where language_id = " + langid);
		if (maxid < 0) {
				try {
					con.closeConnection();
				} catch (Exception e) {}
				return 1;
		}

		// insert per_desc_id's into the per_desc_ref

		rc = setDescForPeriods(con, maxid);

		try {
			con.closeConnection();
		} catch (Exception e) {
		}	       

		return rc;
	}
	
	/**
	 * Reads 1_ORDINAL, 2_ORDINAL, and so on until a key is missing, and adds the NODEF sentinel
	 * itself as the last entry, so keys 1 to 4 give a vector of size 5. Feminine ordinals follow
	 * the same rule, weekday names use keys 0 to 7 with UNDEF for gaps, and each template falls
	 * back to a default built on the args indexes from prepareArgs.
	 */
	private void loadOrdinalesAndDesc() {
		
		int err = 0; int er = 0;
		
		//load properties for masculine ordinals
		int i = 0;
		ordm = new Vector<Object>();
		while (err == 0) {
			i = i + 1 ;
			String s = ref.getProperty(i + "_ORDINAL",NODEF);
			if (s.equals(NODEF))
				err = 1;
			ordm.add(s);
		}
		//load properties for fem ordinals
		int j = 0;
		ordf = new Vector<Object>();
		while (er == 0) {
			j = j + 1;
			String s = ref.getProperty(j + "_ORDINAL_FEMININE",NODEF);
			if (s.equals(NODEF))
				er = 1;
			ordf.add(s);
		}		
		// load properties for short descriptions
		for(int m=0;m<this.sdesc.length;m++) {
			this.sdesc[m] = ref.getProperty(m + "_DAYOFWEEK_ABBR",UNDEF);
		}
		// load properties for long descriptions
		for(int n=0;n<this.ldesc.length;n++) {
			this.ldesc[n] = ref.getProperty(n + "_DAYOFWEEK_DESC",UNDEF);
		}
		// get description templates
		String pre = "PER_DESC_REF.";
		this.yrdesc = ref.getProperty(pre + "YRDESC","FY{0}");
		this.qtrdesc = ref.getProperty(pre + "QTRDESC","FY{0}Q{1}");
		this.mondesc = ref.getProperty(pre + "MONDESC","FY{0}M{2}");
		this.wkdesc = ref.getProperty(pre + "WKDESC","FY{0}W{3}");
		this.daydesc = ref.getProperty(pre + "DAYDESC","FY{0}D{4}");
		this.perdesc = ref.getProperty(pre + "PERDESC","FY{0}M{2}D{4}");
		
	}
		  
	 /**
	  * Describes every period with per_id above maxid, in per_id order so fday is set before the
	  * later days of a quarter, and stops at the first failed insert. Returns 0, or 1 after a
	  * failed query or insert.
	  */
	 private int setDescForPeriods(DBManager dm, int maxid) {
		 
		int  nx = 0;
		boolean err = false;
		// query to get required values from PERIOD table
		String tmp = "select per_id, day_of_wk, day_of_fm, day_of_fy, wk_of_fm, wk_of_fq, "
			+ "wk_of_fy, mon_of_fy, qtr_of_fy, fiscal_yr, weekday_flg, holiday_flg, calendar_date from wca.period where per_id > " + maxid
			+ " order by per_id";

		alog.traceSQL(tmp);
		PreparedStatement pstmt = null;
		Connection con = null;
		ResultSet rs = null;

		try {
			con = dm.getAConnection();
			pstmt = con.prepareStatement("insert into wca.per_desc_ref ("
				+ "LANGUAGE_ID, "
				+ "PER_DESC_ID, "
				+ "DAY_DESC, "
				+ "WK_DESC, "
				+ "MON_DESC, "
				+ "QTR_DESC, "
				+ "YR_DESC, "
				+ "PER_DESC) "
				+ "values (?, ?, ?, ?, ?, ?, ?, ?)");
			rs = con.prepareStatement(tmp).executeQuery();
			while (rs.next() && !err) {
				// process one dataset
				nx = insertPeriodDesc(pstmt, rs);
				if(nx > 0) 
					err = true;
			} 

			if(rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			alog.logInfo(tmp);
			alog.logInfo("" + pstmt);
			alog.logError("general.error.prefix",  e.getMessage(), e);
			message = e.getMessage();
			nx = 1;
		}

		return nx;
	}


	/**
	 * Turns an insert failure into a return value of 1 instead of an exception, so
	 * setDescForPeriods can stop its loop.
	 */
	private int insertPeriodDesc(PreparedStatement pstmt, ResultSet rs) {
		
		result = 0;		
	
		try {
			pstmt = prepareArgs(pstmt, rs);
			int nrows = pstmt.executeUpdate();
		} catch (SQLException e) {
			alog.logInfo(""+pstmt);
			alog.logError("mstep.putdata.error",  e.getMessage(), e);
			message = e.getMessage();
			result = 1;
		}
		return result;
	}

	/**
	 * Turns one period row into 29 string arguments and formats the six description templates with
	 * them.
	 */
	private PreparedStatement prepareArgs(PreparedStatement pstmt, ResultSet rs) throws SQLException {
	
		// load values from current reporting period into an array of strings
		// these will be used for formatting description strings
		String[] args = new String[30];
		// Slots that are not filled stay empty strings, so a template placeholder beyond index 28
		// formats as nothing.
		for(int i=0;i<args.length;i++) {
			args[i] = "";
		}
		
		Integer perid = new Integer(rs.getInt(1));
		Integer dyofwk = new Integer(rs.getInt(2));
		Integer dyofmo = new Integer(rs.getInt(3));
		Integer dyofyr = new Integer(rs.getInt(4));
		Integer wkofmo = new Integer(rs.getInt(5));
		Integer wkofqt = new Integer(rs.getInt(6));
		Integer wkofyr = new Integer(rs.getInt(7));
		Integer moofyr = new Integer(rs.getInt(8));
		Integer qtofyr = new Integer(rs.getInt(9));
		Integer year = new Integer(rs.getInt(10));
		Integer wdflag = new Integer(rs.getInt(11));
		Integer hoflag = new Integer(rs.getInt(12));
		java.sql.Date date = rs.getDate(13);
		
		// calculate month of quarter
		int moofqt = (moofyr.intValue()%3);
		if(moofqt == 0)
			moofqt = 3;
		
		// The offset is set only when the quarter's first day is among the rows processed;
		// otherwise the value from an earlier row, initially 0, is kept.
		if (moofqt == 1 && dyofmo.intValue() == 1) {
			// first day of month and first month of quarter, adjust offset
			this.fday = dyofwk.intValue() - 1;
		}

		// get day of quarter from the day of the week and week of quarter
		int dyofwkmo = (wkofqt.intValue()-1)*7+dyofwk.intValue() - this.fday;

		// generate args array
		args[0] = ""+year;
		args[1] = ""+qtofyr;
		args[2] = ""+moofyr;
		args[3] = ""+wkofyr;
		args[4] = ""+dyofyr;
		args[5] = ""+moofqt;
		args[6] = ""+wkofqt;
		args[7] = ""+dyofwkmo;
		args[8] = ""+wkofmo;
		args[9] = ""+dyofmo;
		args[10] = ""+dyofwk;
		// Day names are indexed directly by day_of_wk, so values must lie from 0 to 7.
		args[11] = ""+this.sdesc[dyofwk.intValue()];
		args[12] = ""+this.ldesc[dyofwk.intValue()];
		// Ordinals are indexed by counter minus 1, so the property file needs an ordinal for every
		// value up to week 53. A counter one past the loaded ordinals yields the NODEF sentinel,
		// and a larger one makes elementAt throw ArrayIndexOutOfBoundsException, which is not a
		// SQLException.
		args[13] = ""+this.ordm.elementAt(qtofyr.intValue() - 1);
		args[14] = ""+this.ordm.elementAt(moofyr.intValue() - 1);
		args[15] = ""+this.ordm.elementAt(wkofyr.intValue() - 1);
		args[16] = ""+this.ordm.elementAt(moofqt - 1);
		args[17] = ""+this.ordm.elementAt(wkofqt.intValue() - 1);
		args[18] = ""+this.ordm.elementAt(wkofmo.intValue() - 1);
		args[19] = ""+wdflag;
		args[20] = ""+hoflag;
		args[21] = ""+perid;
		args[22] = ""+date;
		args[23] = ""+this.ordf.elementAt(qtofyr.intValue() - 1);
		args[24] = ""+this.ordf.elementAt(moofyr.intValue() - 1);
		args[25] = ""+this.ordf.elementAt(wkofyr.intValue() - 1);
		args[26] = ""+this.ordf.elementAt(moofqt - 1);
		args[27] = ""+this.ordf.elementAt(wkofqt.intValue() - 1);
		args[28] = ""+this.ordf.elementAt(wkofmo.intValue() - 1);
	
		// Arguments are passed as strings, so MessageFormat adds no number grouping; the default
		// FY{0}Q{1} with year 2024 and quarter 2 yields FY2024Q2.
		String yr = MessageFormat.format(this.yrdesc,args);
		String qt = MessageFormat.format(this.qtrdesc,args);
		String mo = MessageFormat.format(this.mondesc,args);
		String wk = MessageFormat.format(this.wkdesc,args);
		String dy = MessageFormat.format(this.daydesc,args);
		String pd = MessageFormat.format(this.perdesc,args);

		// configure arguments to insert description row into PER_DESC_REF
		pstmt.setInt(1, this.langid.intValue());	// LANGUAGE_ID
		pstmt.setInt(2, perid.intValue());					// per_desc_id is the same as per_id
		pstmt.setString(3, dy);			// day_desc
		pstmt.setString(4, wk);			// wk_desc
		pstmt.setString(5, mo);			// mon_desc
		pstmt.setString(6, qt);			// qtr_desc
		pstmt.setString(7, yr);			// yr_desc
		pstmt.setString(8, pd);			// per_desc	

		return pstmt;
	
	}
	 
	/**
	 * Runs one update statement on the connection's shared statement; returns 1 with message set
	 * on SQLException, 0 otherwise.
	 */
	private int doSQL(DBManager con, String ssql) {
	 	
		boolean err = false;
	 		
		alog.traceSQL(ssql);
		try {	
			Statement stmt = con.getAStatement();
			stmt.executeUpdate(ssql);
		} catch (SQLException e) {
			alog.logInfo(ssql);
			alog.logError("mstep.putdata.error",  e.getMessage(), e);
			message = e.getMessage();
			err = true;
		}
		return (err) ? 1 : 0;
	}
			
	/**
	 * Loads Reference_Table_<locale>.properties from the nls directory, falling back to
	 * Reference_Table.properties, then refperiod.properties from the lib directory. Returns 0 when
	 * all loads succeed, or 1 after logging the missing path and setting message.
	 */
	private int getProperties(String locale, Integer langid) {
		
		result = 1;
		// initialize globals
		getDbMgr = true;
		this.langid = langid;
		boolean err = false;

		String mm = "";
		// load quarter ordinals and month names
		ref = new Properties();
		try {
			mm = WCASysProp.getLibDirFS() + "nls" + WCASysProp.getFS() + 
					"Reference_Table_" + locale + ".properties";
			FileInputStream ffile = new FileInputStream(mm);
			try {
				ref.load(ffile);
			} finally {
				ffile.close();
			}
		} catch (Exception e) {
			try {
				mm = WCASysProp.getLibDirFS() + "nls" + WCASysProp.getFS() + 
						"Reference_Table.properties";
				FileInputStream ffile2 = new FileInputStream(mm);
				try {
					ref.load(ffile2);
				} finally {
					ffile2.close();
				}
			} catch (Exception f) {
				result = 1;
				String[] args = new String[1];
				args[0] = mm;
				alog.logError("reference.missing.error", args);
				message = MessageFormat.format(msgs.getString("reference.missing.error"), args);
				return result;	
			}
		}
	 	
		 // load refperiod.properties table
		 parms = new Properties();
		 try {
			 mm = WCASysProp.getLibDirFS() + "refperiod.properties";
			 FileInputStream fref = new FileInputStream(mm);
			 try {
				 parms.load(fref);
			 } finally {
				 fref.close();
			 }
		 } catch (Exception gx) {
			String[] args = new String[1];
			args[0] = mm;
			alog.logError("reference.missing.error", args);
			message = MessageFormat.format(msgs.getString("reference.missing.error"), args);
			// result still holds the 1 set at the start of the method.
			return result;
		}
		return 0;
	}

}
