/*
 * Checks the input of the financial periods screen and runs one of two special loads. checkFields
 * needs a successful mart step and a working database connection, then reads the language, fiscal
 * year start and periods-until values through getParm and parms, storing NODEF for a value that is
 * not supplied. newfystart and newfyuntil come from the setters and must be set before checkFields
 * compares against them. runSpecial branches on runType from setSpecialType: reference texts load
 * through LoadReference and periods through LoadPeriods, each for English, then the report
 * language, then the extra language in lang, reporting the outcome through result and message.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.util.Calendar;
import java.util.ResourceBundle;

/** ************************************************************ 
 * This checks the fields for the periods screen:
 * - save the period info
 * - load the financial reference table
 * 
 * ***************************************************************/

public class FinPeriodsAct  extends WCACfgAction  { 
	
	/**
	 * Marks a fiscal parameter that is present but has no value, so the later checks skip it.
	 */
	public static final String NODEF = "%$&&%";	
	
	boolean askUpdate = true;
	String fiscalPeriodsUntil = ""; 
	String fiscalYearStart = "";
	String langid = "";
	/**
	 * Stays -1 unless setRefLanguage gives an extra language to load after the report language.
	 */
	int lang = -1;	// special: reference language(s)
	int runType = 0;
	
	String newfystart = "";
	Integer newfyuntil;
	public static final int SET_REFTEXTS  = 1;
	public static final int SET_PERIODS   = 2;
	
	/* ************************** INITIALIZE ************************ */	
	public FinPeriodsAct (
			ResourceBundle msgs, ResourceBundle enus, 
			WCAProperties prefs, WCASysProp sysProps, int language,
			WCALog alog) {
		super (msgs, enus, prefs, sysProps, language, alog);

	}
	
	/* ************************ CHECK FIELDS ******************************* */	
	
	public int checkFields ( ) {
		
		result = 1;
		
		// check prerequisite step
		if (!prefs.martSuccess()) {
			message = msgs.getString("stepx.prevstep.mart");
			return 1;
		}
		
		// validate database connection
		if (!cutils.testConn ( prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd()) ) {
			message = cutils.getMessage();
			// A failed connection returns 2, which keeps it apart from the field errors that
			// return 1.
			result = 2;
			return result;
		}
		
		// check the supplied fields and save them in preferences
		if (getParm("REPORT_LANGUAGE") > 0 || parms.size() == 0) {
			// missing a parameter
			message = msgs.getString("finperiods.language.error");
			return 1;
		}
		// After getParm, parms holds the values of the requested key, and the first one is used.
		langid = (String) parms.elementAt (0);
	
		if (getParm("FISCAL_YEAR_START") > 0) {
			// missing a parameter
			message = msgs.getString("finperiods.startdate.error");
			return 1;
		}
		else {
			if (parms.size() > 0) {
				fiscalYearStart = (String) parms.elementAt (0);
			}
			else {
				fiscalYearStart = NODEF;
			}
				
		}
		if (getParm("FISCAL_PERIODS_UNTIL") > 0) {
			// missing a parameter
			message = msgs.getString("finperiods.periodsuntil.error");
			return 1;
		}
		else {
			if (parms.size() > 0) {
				fiscalPeriodsUntil = (String) parms.elementAt (0);
			}
			else {
				fiscalPeriodsUntil = NODEF;
			}
		}
		
			// validate parms
		
		if (sysProps.isDebug()){
			System.out.println ("FinPeriodsAct: newfys=" + newfystart + ", fys" + fiscalYearStart);
		}
		// the fiscal year start cannot be changed
		if (! fiscalYearStart.equals(NODEF)  && ! newfystart.equals (fiscalYearStart)) {
			// A supplied fiscal year start must match the one set by setNewFiscalYearStart
			// exactly, because the start cannot be changed.
			message = msgs.getString("finperiods.fparm.error");
			return 1;
		}
		
		if (! fiscalPeriodsUntil.equals(NODEF)) {
			try {
				// The periods-until value must be lower than newfyuntil, so 2010 against 2010
				// fails. A non-numeric value is caught below and passes unchecked.
				Integer fpu = new Integer (fiscalPeriodsUntil);
				if (fpu.intValue() >= newfyuntil.intValue()) {
					if (sysProps.isDebug()) {
						System.out.println("fp="+fpu.intValue()+", fpu="+newfyuntil.intValue());
					}
					message = msgs.getString("finperiods.fparm.error");
					
					return 1;
				}
			} catch (NumberFormatException e) {}
		}
		
		result = 0;
		return result;
	}
	
	public void setNewFiscalYearStart (String newsd) {
		newfystart = newsd;
	}
	public void setNewStartYear (Integer newsd) {
		newfyuntil = newsd;
	}
	
	public String getFiscalPeriodsUntil() {
		return fiscalPeriodsUntil;
	}
	
	public String getFiscalYearStart() {
		return fiscalYearStart;
	}

	public void setSpecialType (int type) {
		runType = type;
	}
	
	public void setRefLanguage (int lang) {
		this.lang = lang;
	}
	
	
	/**
	 * setRefTexts and setPeriods leave their outcome in result, and this method returns it.
	 */
	public int runSpecial() {
		
		switch (runType){
		case SET_REFTEXTS:
			setRefTexts();
			break;
			
		case SET_PERIODS:
			setPeriods();
			break;
			
		default:
			message = msgs.getString("bus.special.error");
			result = 1;
			break;
		
		}
		
		return result;
	}
	
	private void setRefTexts() {
		
		// set up all new reference tables and metaobjs
		// usually an english version pair, and an additional translation
		
		LoadReference rf = new LoadReference(msgs, enus, prefs, sysProps, alog);
		
		// English texts always load first with id -1, and a failure there stops all later
		// languages.
		if (rf.loadAll("en_US", new Integer(-1)) == 1) {
			message = rf.getMessage();
			result = 1;
			return;
		}
			// load another ref language definition
		String rls = prefs.getReportLanguage();
		int rl = -1;
		try {
			rl = Integer.parseInt(rls);
		} catch (NumberFormatException e) {}
		
		if (sysProps.isDebug()) {
			System.out.println ("FinperiodsAct: reportlang=" + rl);
		}
		
		String lng = "";
		// A report language that is missing or not numeric stays -1 and is skipped. For a negative
		// id the key uses its absolute value, so -3 looks up WCA_LANGID_3, but loadAll still gets
		// -3.
		if ( rl != -1) {
			int tmpint = Math.abs(rl);
			lng = sysProps.getWCAcfgPref("WCA_LANGID_" + tmpint, "en_US");
			if ( rf.loadAll( lng, new Integer(rl)) == 1) {
				message = rf.getMessage();
				result = 1;
				return;
			}
		}
		if (sysProps.isDebug()) {
			System.out.println ("FinperiodsAct: another lang=" + lang);
		}
		// The extra language is skipped when it equals the report language, so the same texts are
		// not loaded twice.
		if ( lang != -1 && lang != rl  ) {
			int tmpint = Math.abs(lang);
			lng = sysProps.getWCAcfgPref("WCA_LANGID_" + tmpint, "en_US");
			if ( rf.loadAll( lng, new Integer(lang)) == 1) {
				message = rf.getMessage();
				result = 1;
				return;
			}
		}
		result = 0;
		return;
		
	}

	private void setPeriods() {
		
		// args holds the fiscal start code, the year and the period count. A year or count that is
		// not a number falls back to last calendar year or 5, and only a log entry records it.
		String fs = args[0];
		int fy = Calendar.getInstance().get(Calendar.YEAR) - 1;
		int p = 5;
		
		try {
			fy = (new Integer(args[1].trim())).intValue();
		} catch (NumberFormatException e) {
			message = msgs.getString("finperiods.error");
			alog.logInfo (message);
		}
		try {
			p  = (new Integer(args[2].trim())).intValue();
		} catch (NumberFormatException e) {
			message = msgs.getString("finperiods.error");
			alog.logInfo (message);
		}
		int fm = 1;
		int fd = 1;
		try {
			// Characters 1-2 of the start code give the month and the rest gives the day, so
			// "P0401" gives month 4 and day 1. If they are not numeric, both stay 1.
			fm = (new Integer(fs.substring(1,3))).intValue();
			fd = (new Integer(fs.substring(3))).intValue();
		} catch (NumberFormatException e) {}
		int sd = fy * 10000 + 101;
		// td is the fiscal start date as yyyymmdd. A leading "P" puts it in the year before, so fy
		// 2020 with "P0401" gives 20190401, and without it gives 20200401.
		int td = 0;
		if (fs.startsWith ("P"))
			td = (fy-1) * 10000 + fm * 100 + fd;
		else
			td = fy * 10000 + fm * 100 + fd;
		
		int rc = 0;
		LoadPeriods pd = new LoadPeriods(msgs, enus, prefs, sysProps, alog);
		
		// The period table loads first, then English descriptions (-1), then the report language
		// and the extra language under the same skip rules as setRefTexts. Any step that returns 1
		// stops the rest.
		rc =   pd.loadPeriodTable ( fy, td, p);
		if ( rc ==  1) {
			message = pd.getMessage();
			result =  rc;
			return;
		}
		rc = pd.loadPeriodLanguage( -1 );
		if ( rc ==  1) {
			message = pd.getMessage();
			result =  rc;
			return;
		}
			// period description in the report language
		String rls = prefs.getReportLanguage();
		int rl = -1;
		try {
			rl = Integer.parseInt(rls);
		} catch (NumberFormatException e) {}
		
		if (sysProps.isDebug()) {
			System.out.println ("FinperiodsAct: perioddesc-replang=" + rl);
		}
		
		if ( rl != -1) {
			rc = pd.loadPeriodLanguage( rl );
			if ( rc ==  1) {
				message = pd.getMessage();
				result =  rc;
				return;
			}
		}
		if (sysProps.isDebug()) {
			System.out.println ("FinperiodsAct: perioddesc-anotherlang=" + lang);
		}
		if ( lang != -1 && lang != rl  ) {
			rc = pd.loadPeriodLanguage( lang );
			if ( rc ==  1) {
				message = pd.getMessage();
				result =  rc;
				return;
			}
		}
		result = 0;
		return;
		
	}
}
