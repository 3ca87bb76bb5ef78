/*
 * Loads parameter and parameter-group definitions from a wcaparm.properties file into vectors and
 * answers default-value queries over them. loadWCAParameters resets every vector, then reads the
 * numbered keys parmgroup1, parmgroup2 and so on and parm1.name, parm2.name and so on, each series
 * stopping at the first missing number. getParmDefaults filters the loaded ParmInfo entries by key
 * and service level, so it returns an empty vector until a load has succeeded.
 */
package com.ibm.wca.config.cutil;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

public class WCAParms {

	/**
	 * One parameter's definition as read by loadWCAParameters; absent properties are held as NODEF
	 * rather than null.
	 */
	private class ParmInfo {
		private String pname;
		private String ppanel;
		private String pcat;
		private String ptype;
		private String pdefault;
		private String pversion;
		private String pvalues;
		private String puse;
		private String pkey;
		private String pgroup;
		public ParmInfo( String name, String panel, String group, String type, String deflt, String vers, String values, String use, String key ) {
			pname = name;
			ppanel = panel;
			pgroup = group;
			ptype = type;
			pdefault = deflt;
			pversion = vers;
			pvalues = values;
			puse = use;
			pkey = key;
		}
		public  String toString () {
			return pname;
		}
		public String getParmName() {
			return pname;
		}
		public String getParmPanel() {
			return ppanel;
		}
		public String getParmType() {
			return ptype;
		}
		public String getParmGroup() {
			return pgroup;
		}
		public String getParmDefaults() {
			return pdefault;
		}
		public String getParmVersion() {
			return pversion;
		}
		public String getParmValues() {
			return pvalues;
		}
		public String getParmUsage() {
			return puse;
		}
		public String getParmKey() {
			return pkey;
		}
	}
	
	/**
	 * One parameter group with its category and panel; loadWCAParameters always passes "0" as the
	 * type.
	 */
	private class ParmGroup {
		private String pgroup;
		private String pcat;
		private String ppanel;
		private String ptype;
		public ParmGroup(String group, String cat, String panel, String type ) {
			pgroup = group;
			pcat = cat;
			ppanel = panel;
			ptype = type;
		}
		public String getCategory() {
			return pcat;
		}
		public String getPanel() {
			return ppanel;
		}
	}
	
	public static final int RCOK      = 0;
	public static final int RCFALSE   = 1;

	/**
	 * Default passed to getProperty so absent keys can be told apart from real values; for a
	 * version it means no service-level restriction.
	 */
	public static final String NODEF = "%^^^%";

	// WCA parameters
	Vector parmInfos = new Vector();
	/**
	 * Filled in the same order as parmInfos, so index i in both vectors describes the same
	 * parameter; groupNames and groupInfos pair up the same way.
	 */
	Vector parmNames = new Vector();
	Vector groupNames = new Vector();
	Vector groupInfos = new Vector();
	Vector categories = new Vector();

	public Vector getParmGroupNames() {
		return groupNames;
	}
	public Vector getParmGroupInfos() {
		return groupInfos;
	}
	public Vector getParmNames() {
		return parmNames;
	}
	public Vector getParmInfos() {
		return parmInfos;
	}
	public Vector getCategories() {
		return categories;
	}

  /**
   * Returns Object[]{name, default} pairs for each parameter whose key matches case-insensitively
   * and that has a default; a version of NODEF matches any level, otherwise it must equal
   * serviceLevel ignoring case, so version "v2" matches level "V2".
   */
  public Vector getParmDefaults ( String key, String serviceLevel ) {
  	Vector defs = new Vector();
  	for ( int i = 0; i < parmInfos.size(); i++ ) {
  		ParmInfo pI = (ParmInfo)parmInfos.elementAt(i);
  		if ( pI.getParmKey().equalsIgnoreCase( key ) ) {
  			if ( !pI.getParmDefaults().equals(NODEF) &&
	  		     (pI.getParmVersion().equals(NODEF) || pI.getParmVersion().equalsIgnoreCase(serviceLevel))) {
	  			String parmName = pI.getParmName();
	  			String parmDef = pI.getParmDefaults();
	  			Object[] nv = { parmName, parmDef};
	  			defs.addElement(nv);
  			}
  		}
  	}
  	return defs;
  }

	/**
	 * propFile is a directory prefix joined directly to the file name, so it needs a trailing
	 * separator: "/opt/cfg/" gives "/opt/cfg/wcaparm.properties". The vectors are cleared first,
	 * so a failed read returns RCFALSE and leaves them empty.
	 */
	public int loadWCAParameters( String propFile ) {
		categories = new Vector();
		groupInfos = new Vector();
		parmInfos = new Vector();
		groupNames = new Vector();
		parmNames = new Vector();
		Properties parmPrefs = new Properties();
		try {
			String parmf = propFile+"wcaparm.properties";
			FileInputStream parmIn = new FileInputStream(parmf);
			try {
				parmPrefs.load(parmIn);
			} finally {
				parmIn.close();
			}
		} catch ( Exception ex ) {
			return RCFALSE;
		}
		// limit only marks that a loop is done; the count of entries read is not capped by it, but
		// numbering must have no gaps, since a missing parmgroup3 hides parmgroup4 and beyond.
		int limit = 9999;
		int parmDone = 0;
		int grpCnt = 0;
		while ( parmDone != limit ) {
			grpCnt++;
			String pgKey = "parmgroup"+grpCnt;
			String pgrp = parmPrefs.getProperty(pgKey,NODEF);
			if ( !pgrp.equals(NODEF) ) {
				groupNames.add ( pgrp );
				String panel = parmPrefs.getProperty(pgKey+".pnl","generic");
				String cat = parmPrefs.getProperty(pgKey+".cat","nocat");
				ParmGroup pg = new ParmGroup( pgrp, cat, panel, "0");
				groupInfos.add ( pg );
				// categories keeps each distinct category once, in the order first seen.
				if ( !categories.contains(cat) ) {
					categories.add( cat );
				}
			} else {
				parmDone = limit;
			}
		}
		int parmOn = 0;
		int pCtr = 0;
		while ( parmOn != limit ) {
			pCtr++;
			String pName = parmPrefs.getProperty("parm"+pCtr+".name",NODEF);
			if ( !pName.equals(NODEF) ) {
				parmNames.add ( pName );
				String pDefault = parmPrefs.getProperty("parm"+pCtr+".defaults",NODEF);
				String pType = parmPrefs.getProperty("parm"+pCtr+".type",NODEF);
				String pPanel = parmPrefs.getProperty("parm"+pCtr+".prog",NODEF);
				String pver = parmPrefs.getProperty("parm"+pCtr+".version",NODEF);
				String pValues = parmPrefs.getProperty("parm"+pCtr+".values",NODEF);
				String pUsage = parmPrefs.getProperty("parm"+pCtr+".use",NODEF);
				String pUseKey = "parm"+pCtr+".group";
				// A parameter with no .group property is placed in the group named "groupdef".
				String pUse = parmPrefs.getProperty(pUseKey,"groupdef");
				// the group name is itself looked up as a key
				String pKey = parmPrefs.getProperty(pUse,"more");
				// The .prog property is what becomes the parameter's panel.
				ParmInfo pI = new ParmInfo(pName,pPanel,pUse,pType,pDefault,pver,pValues,pUsage,pKey);
				parmInfos.add ( pI );
			} else {
				parmOn = limit;
			}
		}
    return RCOK;
	}

}
