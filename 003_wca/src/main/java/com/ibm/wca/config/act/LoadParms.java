package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/** ************************************************************ 
 * This class loads reference tables and various other 
 * parameters. Basically, this calls other classes where each class 
 * has a specific task.
 * 
 * It presents itself as a main and can be started from within
 * the config classes or from the command line.
 * ***************************************************************/

public class LoadParms {
	
    /**
     * Marker meaning that no value was given for a parameter.
     */
    final static String NODEF = "%&&*"; // keyword: no parm value set

	ResourceBundle msgs;
	ResourceBundle enus;
	WCASysProp  sysProps;
	WCAProperties  prefs;
	WCALog alog;
	
	String message = "";
	
	/** ******************** CONSTRUCTORS ******************/
	
	public LoadParms (
			ResourceBundle msgs, ResourceBundle enus, 
			WCAProperties prefs, WCASysProp sysProps, 
			WCALog alog) {
		super();
		this.msgs = msgs;
		this.enus = enus;
		this.prefs = prefs;
		this.sysProps = sysProps;
		this.alog = alog;
	}
		
	/** ************* public methods ***************** **/
	
	/** 
	 * loads the values selected by mask for the given language id
	 * mask: 1 loads the reference tables
	 */
	
	public int loadValues (String sid, int mask) {
		// A non-numeric id falls back to -1.
		Integer langid = new Integer(-1);

		try {
			langid = new Integer(sid);
		} catch (NumberFormatException e) {}
		return loadValues (langid, mask);
	}

	public int loadValues (Integer langid, int mask) {
			// get default language ID
		String s = sysProps.getWCAcfgPref("WCA_LANGID_en_US", "-1");
		String lang = "en_US";
		
		Integer defLang = new Integer(-1);
		try {
			defLang = new Integer(s);
		} catch (Exception e) {}
		
		int rc = 0;
		
		// Only mask 1 loads anything. Any other mask logs success and returns 0.
		if ( mask == 1) { 			
			rc = loadReferences (langid, lang, defLang );
		}
		
		if ( rc > 0) {
			return 1;
		}
		
		alog.logInfo (msgs.getString("general.success"));
		return 0;
	}
		
	
	/** *********** private methods ********************/
	
	/** load all reference tables
	 */
	private int loadReferences (Integer langid, String lang, Integer defLang) 
	{
			
		// load external reference tables in default lang
		
		LoadReference rl = new LoadReference( msgs, enus, prefs, sysProps, alog);
		
		int rc = loadLang ( rl, lang, defLang);
		
		// then check for more languages
		
		if ( ! langid.equals (defLang) ) {
				// 0 requests all languages. Otherwise the key uses the absolute id, and a missing
				// key loads English texts under the requested id.
				if  (langid.intValue() == 0) {
					// all languages
					rc = Math.max (rc, loadAllLang ( rl ));
				}
			    else {
			    	// single request
					int si = Math.abs (langid.intValue() );
					lang = sysProps.getWCAcfgPref ("WCA_LANGID_" + si, "en_US");
					if (lang.equals("en_US") ) {
						System.out.println ("no entry for " + si + ", english texts loaded");
					}
					rc = Math.max (rc, loadLang ( rl, lang, langid ));
				}
		}
		
		return rc;
	}
	
	/**
	 * loads ref tables given a specific language
	 * e.g. call with language 1 (from wcadms.properties) and en_US or C, also -1
	 */
	
	private int loadLang (
			LoadReference rl,
			String lang, 
			Integer langid) {
		
		int rc = rl.loadAll(lang, langid);
		if ( rc > 0 ) {
			message = msgs.getString("general.busparm.error");
		}
		return rc;
	}
/** *********** loading all translated languages: nothing is loaded yet
 */
	private int loadAllLang ( LoadReference rl ) {
		
		return 0;
	}
	
	
	
	private int loadPeriods (int year, Integer from, Integer to) {
		
		int rc = 0;
		LoadPeriods lp = new LoadPeriods( msgs, enus, prefs, sysProps, alog);
	
		return rc;
	}
	
			
	private int loadPeriodTexts (Integer langid, String lang, Integer defLang) 
	{
	
		int rc = 0;

		LoadReference rl = new LoadReference( msgs, enus, prefs, sysProps, alog);
		
		if ( ! langid.equals (defLang) ) {
				if  (langid.intValue() == 0) {
					// all languages
					rc = loadAllLang (  rl );
				}
			    else {
			    	// single request
					int si = Math.abs (langid.intValue() );
					lang = sysProps.getWCAcfgPref ("WCA_LANGID_" + si, "en_US");
					if (lang.equals("en_US") ) {
						System.out.println ("no entry for " + si + ", english texts loaded");
					}
					rc = loadLang (  rl, lang, langid );
				}
		}
		
		return rc;
	}

	public static void main(String[] args) {
		System.out.println ("start");
		String message = "";
		
		try {
			ResourceBundle msgs = ResourceBundle.getBundle( "nls.stepmgr"); 
			ResourceBundle enus = ResourceBundle.getBundle( "nls.stepmgr_en_US");
			new LoadParms(msgs,enus, args);
		}
		catch (MissingResourceException e) {
			// A missing bundle prints the key and exits with status 1.
			message = e.getMessage() + " (" + e.getKey() + ")" ;
			System.out.println (message);
			System.exit(1);
		}		
	}
	
	public LoadParms (	ResourceBundle msgs, ResourceBundle enus, String[] args) {
		
		String language = "";
		String lang = "";
		String pswd = null;
		
		this.msgs = msgs;
		this.enus = enus;
		
		// same language in both bundles: no separate english bundle needed
		
		if (this.enus.getString("check.language").equals (this.msgs.getString("check.language"))) {
			// With enus null, the rest of the code receives only the one bundle.
			this.enus = null;
		}
		
		// read arguments
		
			// locale (language): set it to WCA _LANGID_ key
		int ia = 0;
					
		// "-lang<id>" and "-pw<password>" are consumed here and blanked so putArgs does not see
		// them. Indexes stay unchanged. A bare "-lang" still counts as given.
		for (int i=0; i < args.length; i++ ) {
			if ( args[i].startsWith ("-lang") ) {
				language = args[i].substring(5);
				if ( language.length() > 0) {
					lang = language;
				}
				ia = i + 1;
				args[i] = "";
			}
			if ( args[i].startsWith ("-pw") ) {
				pswd = args[i].substring(3);
				args[i] = "";
			}
		}

		for (int i=0; i < args.length; i++ ) {
			// Consumed arguments print as empty, so the password is not echoed.
			System.out.println ("arg" + i + ": " + args[i] + "<" );
		}
		
		Properties p = new Properties();
		prefs = new WCAProperties (this.msgs, this.enus, "Default", p);
		sysProps  = new WCASysProp (prefs);
		
		if ( ! sysProps.putArgs (1, prefs, args) ) {
			System.out.println (sysProps.getMessage());
			System.exit(1);
		}
		
		// keep the configured password unless one is given with -pw
		if ( pswd != null ) {
			prefs.setDmPswd (pswd );
		}
		
		// set up logging
		
		alog = new WCALog( this.msgs, this.enus, prefs, sysProps);
		alog.logAction ("Load Reference Tables");
		
		if (ia == 0) {
			// Without -lang the id comes from the locale key, e.g. WCA_LANGID_en_US, or "-1" if
			// that key is unset.
			lang = "WCA_LANGID_" + sysProps.getLocLanguage() + "_" + sysProps.getCountry();
			lang = sysProps.getWCAcfgPref ( lang, "-1");
		}
		
		boolean rc = loadValues(lang, 1) == 0;
		
		if ( rc ) System.exit (0);
		else System.exit (1);
			
	}	
	
}
