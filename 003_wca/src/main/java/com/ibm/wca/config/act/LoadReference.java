/*
 * Loads language-specific reference texts into database tables. loadAll reads a property file of
 * texts for the language, then walks the numbered "parm<n>" entries of reftable.properties and
 * refperiod.properties. For each entry it clears that table's rows for the language and inserts
 * new rows built from an SQL template with "%"-delimited placeholders. Simple tables get one row
 * per "<table>.<n>.ID" text; period tables get one row per number in a range, formatted with
 * ordinals from loadOrdinales. The table loaders open one shared connection lazily, tracked by
 * needDbMgr, and loadAll closes it at the end.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;

import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class LoadReference {

  /**
   * Default passed to getProperty so a missing key can be told apart from any real value; every
   * numbered-list walk stops when it sees it.
   */
  final static String NODEF = "%&*&%";
  /**
   * Return code meaning a numbered list has run out, distinct from 0 (keep going) and 1 (failure);
   * loadAll turns it into 0 on normal completion.
   */
  final static int LOADCOMPLETE = 9999;

  ResourceBundle msgs;
  ResourceBundle enus;
  WCAProperties prefs;
  WCASysProp sysProps;
  WCALog alog;

  /**
   * Texts for the current language, loaded by loadAll; insertRef and loadOrdinales read values
   * from here, and it is also what the table loaders receive as rtables.
   */
  Properties ref;
  /**
   * Returned unchanged when a property file cannot be read; the connection failure paths also set
   * it to 1.
   */
  int result;
  /**
   * Last error text, read through getMessage; set from an exception, the DBManager message or the
   * "finperiods.error" resource.
   */
  String message = "";
  DBManager dbMgr;
  /**
   * Language table id set by loadAll; appended to every delete and substituted for each $lang
   * placeholder.
   */
  Integer langid;

  /**
   * Schema used when a "parm<n>.schema" key is absent; each loadAll replaces it with the
   * "default.schema" value of reftable.properties.
   */
  String defaultSchema = "WCA";

  /**
   * True while no connection is open in this run; the table loaders open dbMgr and clear it, and
   * loadAll closes dbMgr only when it is false.
   */
  boolean needDbMgr = true;
  /**
   * Ordinal texts by number, with index n-1 holding the text for n; filled by loadOrdinales and
   * read as {1} and {2} by the period insertRef.
   */
  Vector ordinalMale;
  Vector ordinalFeminine;

  //Constructor
  public LoadReference( ResourceBundle messages, ResourceBundle enMessages, WCAProperties userPrefs,
    WCASysProp systemProperties, WCALog actLog ) {
     msgs = messages;
     enus = enMessages;
     prefs = userPrefs;
     sysProps = systemProperties;
     alog = actLog;

     result = 0;
  }

  public String getMessage() {
      return message;
  }

  // Load all reference data
  // qCode = the query code for the language
  // langid = the language table id associated with qCode

  public int loadAll(String qCode, Integer langid) {
    // Returns 0 when both lists load completely, 1 when a needed property file cannot be read, or
    // the first failing table code; presetting result to 1 makes each early return below report
    // failure.
    result = 1;
    // Reset so each call opens a fresh connection instead of using one the previous run closed.
    needDbMgr = true;
    this.langid = langid;
    String eMessage = "";

    // see if there is a language specific reference table we can use
    // <lib>/nls/Reference_Table_<qCode>.properties
    // If not, use the default Reference_Table.properties file

    ref = new Properties();

    String langRefFile = WCASysProp.getLibDirFS() + "nls" + WCASysProp.getFS();

    // Any failure reading the language-specific file, including its absence, falls through to the
    // generic file; the load stops only if that also fails.
    try {
     langRefFile = langRefFile + "Reference_Table_" + qCode +".properties";
     FileInputStream rif = new FileInputStream(langRefFile);
     try { ref.load(rif); } finally { rif.close(); }
    } catch (Exception e ) {

      try {
        langRefFile = WCASysProp.getLibDirFS() + "nls" + WCASysProp.getFS();
        langRefFile = langRefFile + "Reference_Table.properties";
        FileInputStream rif = new FileInputStream(langRefFile);
        try { ref.load(rif); } finally { rif.close(); }
      } catch ( Exception fe ) {
        message = fe.getMessage();
        alog.logError("general.error.prefix",message);
        return result;
      }
    }

    // Read the reference table for file
    // <lib>/reftable.properties

    Properties refTables = new Properties();
    String filename = WCASysProp.getLibDirFS();

    try {
      filename += "reftable.properties";
      FileInputStream rtf = new FileInputStream(filename);
      try { refTables.load(rtf); } finally { rtf.close(); }
    } catch (Exception e ) {
      message = e.getMessage();
      alog.logError("general.error.prefix",message);
      return result;
    }

    defaultSchema = refTables.getProperty("default.schema","WCA");
    int rcode = 0;
    int rowid = 0;

    // Each pass handles "parm1", "parm2", and so on; 0 moves on, and the first missing number or
    // failure ends the loop, so the numbering must have no gaps.
    while( rcode == 0 ) {

      rowid++;
      rcode = loadSimpleTexts( refTables, rowid );
    }

    // A table failed, so the connection is closed if one was opened and the periods are not
    // loaded.
    if ( rcode != LOADCOMPLETE ) {
      if ( !needDbMgr ) {
        try {
          dbMgr.closeConnection();
        } catch (Exception ge ) {}
      }
      return rcode;
    }

    // Now for the fun one - time periods

    Properties refPeriods = new Properties();
    filename = WCASysProp.getLibDirFS();

    try {
      filename += "refperiod.properties";
      FileInputStream pf = new FileInputStream(filename);
      try { refPeriods.load(pf); } finally { pf.close(); }
    } catch (Exception fe ) {

      // A missing refperiod.properties is logged with its path and ends the load with result,
      // which is 1.
      String[] args = new String[1];
      args[0] = filename;

      rcode = LOADCOMPLETE;
      alog.logError("reference.missing.error",args);
      return result;
    }

    // loads the male and feminine characters for the ordinals
    // used in loadPeriodTexts.
    // ordinalMale : Vector with String elements

    loadOrdinales();

    rowid = 0;
    rcode = 0;

    // The same numbered walk, over the refperiod.properties entries.
    while( rcode == 0 ) {

      rowid++;
      rcode = loadPeriodTexts( refPeriods, rowid );
    }

    if ( !needDbMgr ) {
      try {
        dbMgr.closeConnection();
      } catch (Exception ge ) {}
    }

    return ( rcode == LOADCOMPLETE ) ? 0 : rcode;
  }

  /**
   * The value of "parm<tid>" is the table name; ".cmd" is the insert template, ".version" an
   * optional filter compared with prefs.getWcsSource(), ".del" and ".del.key" the per-row delete
   * switch and key column. Returns LOADCOMPLETE when the entry is absent, 0 when it is skipped
   * (missing command, which is logged, or version mismatch), otherwise loadRefTable's code.
   */
  private int loadSimpleTexts( Properties reftables, int tid ) {

    int result = 0;

    String pfxbase = new StringBuffer().append("parm").append(tid).toString();
    String bname = reftables.getProperty(pfxbase,NODEF);
    if ( bname.equals(NODEF) ) return LOADCOMPLETE;

    String command = reftables.getProperty(new StringBuffer().append(pfxbase).append(".cmd").toString(),NODEF);
    String wcsversion = reftables.getProperty(new StringBuffer().append(pfxbase).append(".version").toString(),NODEF);
    String schema = reftables.getProperty(new StringBuffer().append(pfxbase).append(".schema").toString(),defaultSchema);
    String delsim = reftables.getProperty(new StringBuffer().append(pfxbase).append(".del").toString(),"0");
    String delkey = reftables.getProperty(new StringBuffer().append(pfxbase).append(".del.key").toString(),"");

    if ( command.equals(NODEF) ) {

      String[] args = new String[1];
      args[0] = pfxbase;
      alog.logError("reference.missing.error",args);
    }
    else {
      // An entry without a version applies to every source.
      if ( wcsversion.equals(NODEF) || wcsversion.equals(prefs.getWcsSource() ) ) {
        result = loadRefTable(ref,schema,bname,command,delsim,delkey);
      }
    }

    return result;
  }

  /**
   * Works like loadSimpleTexts, but the range comes from "<table>.LOWRANGE" and
   * "<table>.HIGHRANGE" in the same file, each defaulting to "1", so an entry with neither loads
   * only the number 1.
   */
  private int loadPeriodTexts( Properties reftables, int tid ) {

    int result = 0;
    String pfxbase = new StringBuffer().append("parm").append(tid).toString();
    String bname = reftables.getProperty(pfxbase,NODEF);
    if ( bname.equals(NODEF) ) return LOADCOMPLETE;

    String command = reftables.getProperty(new StringBuffer().append(pfxbase).append(".cmd").toString(),NODEF);
    String wcsversion = reftables.getProperty(new StringBuffer().append(pfxbase).append(".version").toString(),NODEF);
    String schema = reftables.getProperty(new StringBuffer().append(pfxbase).append(".schema").toString(),defaultSchema);
    String low = reftables.getProperty(new StringBuffer().append(bname).append(".LOWRANGE").toString(),"1");
    String high = reftables.getProperty(new StringBuffer().append(bname).append(".HIGHRANGE").toString(),"1");

    if ( command.equals(NODEF) ) {

      String[] args = new String[1];
      args[0] = pfxbase;
      alog.logError("reference.missing.error",args);
    }
    else {
      if ( wcsversion.equals(NODEF) || wcsversion.equals(prefs.getWcsSource() ) ) {
        result = loadPeriodTable(ref,schema,bname,command,low,high);
      }
    }

    return result;
  }

  /**
   * Opens the shared connection if needed, clears the language's rows, then inserts one row per
   * "<table>.<n>.ID" text, counting n from 0 and stopping at the first gap. Returns 1 on a
   * connection or SQL failure, else 0.
   */
  private int loadRefTable( Properties rtables, String schema, String bname, String command, String delsim, String delkey ) {

    int rcode = 0;

    if ( needDbMgr ) {

      dbMgr = new DBManager();
      boolean didconn = dbMgr.connectDB(prefs.getDmName(),prefs.getDmUser(),prefs.getDmPswd());

      if ( !didconn ) {
        message = dbMgr.getMessage();
        result = 1;
        return result;
      }

       needDbMgr = false;
     }

     // first delete existing rows

     String delsql = new StringBuffer().append("delete")
                         .append(" from ").append(schema).append(".").append(bname)
                         .append(" where LANGUAGE_ID = ").append(langid).toString();

      // With ".del" set to "1" no bulk delete runs; the statement is left ending in "<key> = " for
      // insertRef to finish per row. Example: table T, key CODE, language 1 gives "delete from
      // WCA.T where LANGUAGE_ID = 1 and CODE = ", and a row with id 7 completes it with "7".
      if ( delsim.equals("1") ) {

        delsql = new StringBuffer().append(delsql)
                     .append(" and ").append(delkey).append(" = ").toString();

      } else {

        rcode = doSQL(dbMgr,delsql,null);
        if ( rcode == 1 ) return rcode;
     }

    int rownum = 0;
    int ret = 0;
    String rowbase = "";

    while ( ret == 0 ) {

      rowbase = new StringBuffer().append(bname).append(".").append(rownum).append(".").toString();
      String id = rtables.getProperty(new StringBuffer().append(rowbase).append("ID").toString(),NODEF);
      if ( id.equals(NODEF) ) {
        ret = LOADCOMPLETE;
      } else {
        // A row with a missing placeholder value returns 0, so it is skipped and the walk goes on.
        ret = insertRef(schema,bname,command,rowbase,delsim,delsql);
        rownum++;
      }
    }

    if ( ret == 1 ) return 1;

    return 0;
  }

  /**
   * Splits command on "%": text segments are copied, $lang and $schema become langid and schema,
   * and any other $name becomes the text "<prefix><NAME>" with quotes doubled. Example: prefix
   * "T.0.", command "insert into %$schema%.T values(%$lang%,'%$desc%')" and T.0.DESC "it's" give
   * "insert into WCA.T values(1,'it''s')". Returns 0 without running SQL when a value is missing.
   */
  private int insertRef( String schema, String bname, String command, String prefix, String delsim, String delsql ) {

    String theSQL = "";
    String theid = "";

    StringTokenizer ct = new StringTokenizer(command,"%");

    while ( ct.hasMoreTokens() ) {

      String ttoken = ct.nextToken();

      if ( ttoken.startsWith("$lang") ) {

        theSQL = new StringBuffer().append(theSQL).append(langid).toString();

      } else if ( ttoken.startsWith("$schema") ) {

        theSQL = new StringBuffer().append(theSQL).append(schema).toString();

      } else if ( ttoken.startsWith("$") ) {

        final String tbase = ttoken.substring(1);
        String tvalue = ref.getProperty(new StringBuffer().append(prefix).append(tbase.toUpperCase()).toString());
        if ( tvalue == null ) {
          String[] args = new String[1];
          args[0] = new StringBuffer().append(prefix).append(tbase.toUpperCase()).toString();
          alog.logError("reference.missing.error",args);
          return 0;
        }

        // Returning the quote as its own token lets each quote be replaced by two, keeping the
        // value inside the template's quoted literal.
        StringTokenizer ist = new StringTokenizer(tvalue,"'",true);
        tvalue = new String();

        while ( ist.hasMoreTokens() ) {
          String itok = ist.nextToken();
          tvalue = new StringBuffer().append(tvalue).append(itok.equals("'") ? "\'\'" : itok).toString();
        }

        theSQL = new StringBuffer().append(theSQL).append(tvalue).toString();

        // The $id value is kept for the per-row delete below.
        if ( ttoken.startsWith("$id") ) theid = tvalue;

      } else {

        theSQL = new StringBuffer().append(theSQL).append(ttoken).toString();
      }
    }

    int retcode = 0;

    // In per-row delete mode the row with this id is deleted first, so the insert replaces it.
    if ( delsim.equals("1") ) {

      String adelsql = new StringBuffer().append(delsql).append(theid).toString();
      retcode = doSQL(dbMgr,adelsql,null);
      if ( retcode == 1 ) return retcode;
    }

    return doSQL(dbMgr,theSQL,null);
  }

  /**
   * Uses a plain statement when values is null, otherwise a prepared statement with each element
   * bound as a string to parameters 1, 2 and on, in order. Returns 1 after logging an
   * SQLException, else 0; other exceptions reach the caller.
   */
  private int doSQL( DBManager dbmgr, String sql, Vector values ) {

    int ret = 0;

    alog.traceSQL(sql);

    try {

      if ( values == null ) dbmgr.getAStatement().executeUpdate(sql);
      else {
        PreparedStatement ps = dbmgr.getAConnection().prepareStatement(sql);
        for ( int i=0; i<values.size(); i++ ) ps.setString(i+1,(String)values.elementAt(i));
        try { ps.executeUpdate(); } finally { ps.close(); }
      }

    } catch ( SQLException se ) {

      alog.logError("mstep.putdata.error",se.getMessage(),se);
      ret = 1;
      message = msgs.getString("finperiods.error");
    }

    return ret;
  }

  /**
   * Reads "1_ORDINAL", "2_ORDINAL" and on, then "1_ORDINAL_FEMININE" and on, stopping each list at
   * its first missing number. loadAll calls it before the period loop, because the period
   * insertRef reads both vectors and would throw NullPointerException on them otherwise.
   */
  private void loadOrdinales() {
    int rowid = 0;
    int rcode = 0;
    ordinalMale = new Vector();
    while( rcode == 0 ) {
      rowid++;
      String ordinal = ref.getProperty(new StringBuffer().append(rowid).append("_ORDINAL").toString(), NODEF);
      if ( ordinal.equals(NODEF) ) rcode = LOADCOMPLETE;
      else ordinalMale.add(ordinal);
    }

    rowid = 0;
    rcode = 0;
    ordinalFeminine = new Vector();
    while( rcode == 0 ) {
      rowid++;
      String ordinalF = ref.getProperty(new StringBuffer().append(rowid).append("_ORDINAL_FEMININE").toString(), NODEF);
      if ( ordinalF.equals(NODEF) ) rcode = LOADCOMPLETE;
      else ordinalFeminine.add(ordinalF);
    }
  }
  
  /**
   * Opens the shared connection if needed, deletes the table's rows for the language, then inserts
   * one row per number from low to high inclusive. A non-numeric bound stays 1, and low above high
   * inserts nothing. The descriptions come from "<table>.SDESC" and "<table>.LDESC", each standing
   * in for the other when absent.
   */
  private int loadPeriodTable( Properties rtables, String schema, String bname, String command, String lowrange, String highrange ) {

    int rcode = 0;

    if ( needDbMgr ) {

      dbMgr = new DBManager();
      boolean didconn = dbMgr.connectDB(prefs.getDmName(),prefs.getDmUser(),prefs.getDmPswd());

      if ( !didconn ) {
        message = dbMgr.getMessage();
        result = 1;
        return result;
      }

       needDbMgr = false;
    }

    // delete existing values

    String delsql = new StringBuffer().append("delete from ")
                         .append(schema).append(".").append(bname)
                         .append(" where LANGUAGE_ID = ").append(langid).toString();

    rcode = doSQL(dbMgr,delsql,null);
    if ( rcode == 1 ) return rcode;

    // insert new values

    int first = 1;
    int last = 1;

    try {
      first = Integer.parseInt(lowrange);
    } catch (NumberFormatException nfe ) {}

    try {
      last = Integer.parseInt(highrange);
    } catch (NumberFormatException nfe ) {}

    String shortDesc = rtables.getProperty(new StringBuffer().append(bname).append(".SDESC").toString(),NODEF);
    String longDesc = rtables.getProperty(new StringBuffer().append(bname).append(".LDESC").toString(),NODEF);

    if ( shortDesc.equals(NODEF) ) shortDesc = longDesc;
    if ( longDesc.equals(NODEF) ) longDesc = shortDesc;

    // With neither description the table is logged as information and left with its rows for this
    // language already deleted; the run goes on.
    if ( longDesc.equals(NODEF) && shortDesc.equals(NODEF) ) {

      String[] args = new String[1];
      args[0] = bname;
      alog.logInfo("reference.missing.error",args);
      return 0;
    }

    rcode = 0;

    // Example: LOWRANGE 1 and HIGHRANGE 4 give four inserts with $id 1 to 4; the first failure
    // stops the loop.
    for ( int tint=first; tint<=last; tint++ ) {

      rcode = insertRef(schema,bname,command,tint,shortDesc,longDesc,bname.toUpperCase());
      if ( rcode == 1 ) return 1;
    }

    if ( rcode == 1 ) return 1;

    return 0;
  }

  /**
   * Writes $lang, $schema and $id (the number tint) into the SQL. $sdesc, $ldesc and other $name
   * placeholders become "?" parameters. Their text is the matching description or the text
   * "<prefix><NAME>" (default "{0}"), passed through MessageFormat.
   */
  private int insertRef( String schema, String bname, String command, int tint, String shortDesc, String longDesc, String prefix ) {

    String theSQL = "";
    Vector values = new Vector();
    boolean unquote = false;

    StringTokenizer ct = new StringTokenizer(command,"%");

    while ( ct.hasMoreTokens() ) {

      String ttoken = ct.nextToken();

      if ( ttoken.startsWith("$lang") ) {

        theSQL = new StringBuffer().append(theSQL).append(langid).toString();

      } else if ( ttoken.startsWith("$schema") ) {

        theSQL = new StringBuffer().append(theSQL).append(schema).toString();

      } else if ( ttoken.startsWith("$id") ) {

        theSQL = new StringBuffer().append(theSQL).append(tint).toString();

      } else if ( ttoken.startsWith("$") ) {

        String tvalue = "";

        if ( ttoken.startsWith("$sdesc") ) {
          tvalue = shortDesc;
        } else if ( ttoken.startsWith("$ldesc") ) {
          tvalue = longDesc;
        } else {
          final String tbase = ttoken.substring(1);
          tvalue = ref.getProperty(new StringBuffer().append(prefix).append(tbase.toUpperCase()).toString(),"{0}");
        }

        // Pattern arguments are {0} the number and {1} and {2} its masculine and feminine
        // ordinals, which are empty when the list is shorter. Example: tint 2, pattern "{0}{1}
        // half" and 2_ORDINAL "nd" give "2nd half".
        String[] args = new String[3];
        args[0] = new StringBuffer().append("").append(tint).toString();
        
        if ( tint <= ordinalMale.size() ) {
          args[1] = (String)ordinalMale.elementAt(tint-1);  
        } else {
          args[1] = "";
        }
        
        if ( tint <= ordinalFeminine.size() ) {
          args[2] = (String)ordinalFeminine.elementAt(tint-1);  
        } else {
          args[2] = "";
        }
       
        tvalue = MessageFormat.format(tvalue,args);     
        // the text is a parameter, in place of the quoted literal around it in the command
        if ( theSQL.endsWith("'") ) { theSQL = theSQL.substring(0,theSQL.length()-1); unquote = true; }
        theSQL = new StringBuffer().append(theSQL).append("?").toString();
        values.addElement(tvalue);

      } else {

        // Also drops the closing quote of a literal whose opening quote was removed, so
        // "values(%$id%,'%$sdesc%')" with tint 3 becomes "values(3,?)".
        if ( unquote && ttoken.startsWith("'") ) ttoken = ttoken.substring(1);
        unquote = false;
        theSQL = new StringBuffer().append(theSQL).append(ttoken).toString();
      }
    }

    return doSQL(dbMgr,theSQL,values);
  }

}
