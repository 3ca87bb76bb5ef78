/*
 * Writes an HTML activity log as three linked files in the log directory: a dated log page, a
 * table-of-contents page of anchor links into it, and a frameset page that shows both side by
 * side. Each public method that logs follows the same order: openLog reopens the log and contents
 * files for appending, the entry is written through log, logEntry or logTime, and closeLog closes
 * both writers. The first successful openLog on an instance recomputes the prefix, writes a
 * timestamp anchor into both files and rewrites the frameset page; later calls only append. The
 * trace methods write nothing unless the system properties report debug mode.
 */
package com.ibm.wca.config.cutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

public class WCALog {

	static String FS = File.separator;
	ResourceBundle msgs;
	ResourceBundle enus;
	WCAProperties prefs;
	WCASysProp sysProps;
  PrintWriter activityLog;
  PrintWriter activityToc;
  PrintWriter activityMain;
  String logPrefix;
  /**
   * Set true at the end of the first openLog that gets through every step; until then each call
   * redoes the one-time header and frameset writes.
   */
  boolean alreadyOpenedOnce = false;
	/**
	 * Holds the text of the last exception caught in openLog; it stays empty until an open fails.
	 */
	String message = "";

  /**
   * The prefix is stored under cfg.logprefix and the preferences are saved to the temp directory,
   * so the log file name can be read back from there.
   */
  public WCALog ( ResourceBundle lmsgs,  ResourceBundle lenus, WCAProperties lprefs, WCASysProp lsysProps ) {
  	msgs = lmsgs;
  	enus = lenus;
  	prefs = lprefs;
  	sysProps = lsysProps;
  	logPrefix = createPrefix();
		prefs.put("cfg.logprefix", logPrefix);
		prefs.savePrefs(WCASysProp.getTmpDirFS());
  }

  /**
   * Calendar months start at zero, hence the +1; the parts are not zero-padded, so the fifth day
   * of the third month yields the year followed by "_3_5".
   */
  public static String createPrefix () {
    Calendar cal = Calendar.getInstance();
    int imon = cal.get(Calendar.MONTH)+1;
    int iday = cal.get(Calendar.DATE);
    int iyear = cal.get(Calendar.YEAR);
    return iyear + "_" + imon + "_" + iday;
  }

  public  String getMessage () {
  	return message;
  }

  public String getLogPrefix() {
  	return logPrefix;
  }

  // Opens the dated activity log and the table of contents for appending;
  // on the first call also writes the frameset page that shows both.
  private boolean openLog () {
    DateFormat.getDateInstance(DateFormat.MEDIUM);
    // dt is printed only in the contents header block that the first open writes.
    String dt = DateFormat.getDateTimeInstance().format(new Date());
    long mill = 0;
    // On the first open, mill becomes the anchor name shared by the log, the contents page and
    // both frame links, so the frameset opens at this run's start; on later opens it stays 0 and
    // is not written.
    if ( !alreadyOpenedOnce ) {
      logPrefix = createPrefix();
  		prefs.put("cfg.logprefix", logPrefix);
      mill = (new Date()).getTime();
    }
    String filename = WCASysProp.getLogDir()+FS+logPrefix+"_log"+".html";
    String tocfile = WCASysProp.getLogDir()+FS+"config_toc.html";
    String mainfile = WCASysProp.getLogDir()+FS+"config_log.html";

    try { 
      // Append mode, so every call adds to the same day's file instead of truncating it.
      FileOutputStream out = new FileOutputStream( filename, true );
      activityLog = new PrintWriter( out );
      if ( !alreadyOpenedOnce ) {
	      activityLog.println( "<a name=\"" + mill + "\">");
	      activityLog.println( "<pre>" );
      }
    }
    catch (Exception ex) {
      // After a failure both writers point at in-memory buffers, so later println calls by the
      // caller write nowhere instead of hitting a null writer; the error is kept in message.
      activityLog = new PrintWriter( new StringWriter() );
      activityToc = new PrintWriter( new StringWriter() );
			String emsg = "Exception: "+ex.getClass().getName()+" "+ex.getMessage();
  		message = emsg + "\n       in: "+this.getClass().getName()+"::openLog()";
  		return false;
    }

    try {
      FileOutputStream jout = new FileOutputStream( tocfile, true );
      activityToc = new PrintWriter( jout );
      if ( !alreadyOpenedOnce ) {
	      activityToc.println("<body bgcolor=moccasin><br><br>");
	      activityToc.println( "<a name=\"" + mill + "\">");
	      activityToc.println("<table border bgcolor=orange><tr><td><b>");
	      activityToc.println(dt);
	      activityToc.println("</b></td></tr></table></a>");
      }
    }
    catch (Exception ex) {
      // Only the contents writer is replaced here; activityLog is already open on the real file.
      activityToc = new PrintWriter( new StringWriter() );
			String emsg = "Exception: "+ex.getClass().getName()+" "+ex.getMessage();
  		message = emsg + "\n       in: "+this.getClass().getName()+"::openLog()";
  		return false;
    }

    if ( !alreadyOpenedOnce ) {
      try {
				// Opened without append, so the frameset page is rewritten each time an instance
				// opens for the first time and points at that instance's anchor.
				FileOutputStream mout = new FileOutputStream( mainfile, false );
				activityMain = new PrintWriter( mout );
				activityMain.println("<HTML>");
				activityMain.println("<HEAD>");
				activityMain.println("<TITLE>WCA Config Log</TITLE>");
				// The browser reloads the frameset every 600 seconds so new entries appear.
				activityMain.println("<META HTTP-EQUIV=\"refresh\" CONTENT=\"600\">");
				activityMain.println("</HEAD> ");
				activityMain.println("<FRAMESET Cols=\"225,*\" frameborder=\"YES\" border=0 framespacing=0 bordercolor=#CC0033>");
				activityMain.println( "<FRAME Src=\"config_toc.html#"+mill+
				                   "\" Name=\"Menu\" frameborder=\"NO\"  marginwidth=5  marginheight=5 bordercolor=#CC0066>");
				activityMain.println( "<FRAME Src=\""+logPrefix+"_log.html#"+mill+
				                   "\" Name=\"Main\" frameborder=\"NO\"  marginwidth=30 marginheight=10>");
				activityMain.println("</FRAMESET>");
				activityMain.println("</HTML>");
				activityMain.close();
       }
			catch (Exception ex) {
				String emsg = "Exception: "+ex.getClass().getName()+" "+ex.getMessage();
				message = emsg + "\n       in: "+this.getClass().getName()+"::openLog()";
				return false;
			}
    }
    // Each open starts a preformatted block, which closeLog ends with the matching </pre>.
    activityLog.println( "<pre>" );
		alreadyOpenedOnce = true;
    return true;
  }

  /**
   * Must follow every openLog, because openLog makes new writers each time and entries reach the
   * files only once these are closed.
   */
  private void closeLog () {
    activityLog.println( "</pre>" );
    activityLog.close();
		activityToc.close();
  }

  /**
   * The anchor is named by the current milliseconds, and the contents link targets the frame named
   * Main, so clicking it scrolls the log pane to this heading.
   */
  public void logMain ( String mtxt ) {
    openLog();
    String dt = DateFormat.getDateTimeInstance().format(new Date());
    long mill = (new Date()).getTime();
    activityLog.println( "<table width='100%' bgcolor='#CCFFCC'>" );
    activityLog.println( "<a name=\"" + mill + "\">");
    activityLog.println( "<tr><td><font size='+1'><b>"+mtxt+"</b></font></td></tr>" );
    activityLog.println( "<tr><td align='right'><font size='+1'><b>"+dt+"</b></font></td></tr>" );
    activityLog.println( "</table>" );
    activityLog.println( "<p>" );
		activityToc.println( "<br><a href=\""+logPrefix+"_log.html#"+mill+"\" target=\"Main\">" );
    activityToc.println( "<font size=-1><b>"+mtxt+"</b></font>" );
		activityToc.println("</a>");
    closeLog();
  }

  /**
   * err is used twice: as a bundle key for the heading in the log, and as raw text in the red
   * contents link; msg follows as a paragraph, then the stack trace of ex.
   */
  public void logError ( String err, String msg, Exception ex) {
    openLog();
    long mill = (new Date()).getTime();
    activityLog.println( "<a name=\"" + mill + "\">");
    activityLog.println( "<h4>"+msgs.getString(err)+"</h4>" );
    log( msg );
    ex.printStackTrace( activityLog );
		activityToc.println( "<a href=\""+logPrefix+"_log.html#"+mill+"\" target=\"Main\">" );
	  activityToc.println( "<br><font color=red size=-1>" );
    activityToc.println( "<i>-- "+err+"</i>" );
		activityToc.println("</font></a>");
    closeLog();
  }

  public void logError ( String err, String msg, String[] parms, Exception ex) {
    openLog();
    long mill = (new Date()).getTime();
    // MessageFormat fills the numbered placeholders from parms; a pattern "Cannot open {0}" with
    // parms {"a.txt"} gives "Cannot open a.txt".
    String msgf = MessageFormat.format(msgs.getString(err), (Object[]) parms);
    activityLog.println( "<a name=\"" + mill + "\">");
    activityLog.println( "<h4>"+msgf+"</h4>" );
    log( msg );
    ex.printStackTrace( activityLog );
		activityToc.println( "<a href=\""+logPrefix+"_log.html#"+mill+"\" target=\"Main\">" );
    activityToc.println( "<br><font color=red size=-1>" );
    activityToc.println( "<i>-- "+err+"</i>" );
		activityToc.println("</font></a>");
    closeLog();
  }

  public void logError ( String err, String msg ) {
    openLog();
    long mill = (new Date()).getTime();
    activityLog.println( "<a name=\"" + mill + "\">");
    activityLog.println( "<h4>"+msgs.getString(err)+"</h4>" );
    log( msg );
		activityToc.println( "<a href=\""+logPrefix+"_log.html#"+mill+"\" target=\"Main\">" );
    activityToc.println( "<br><font color=red size=-1>" );
    activityToc.println( "<i>-- "+err+"</i>" );
		activityToc.println("</font></a>");
    closeLog();
  }

  /**
   * Writes only the formatted heading and the contents link, with no extra message or stack trace.
   */
  public void logError ( String err, String[] parms ) {
    openLog();
    long mill = (new Date()).getTime();
    String msgf = MessageFormat.format(msgs.getString(err), (Object[]) parms);
    activityLog.println( "<a name=\"" + mill + "\">");
    activityLog.println( "<h4>"+msgf+"</h4>" );
		activityToc.println( "<a href=\""+logPrefix+"_log.html#"+mill+"\" target=\"Main\">" );
    activityToc.println( "<br><font color=red size=-1>" );
    activityToc.println( "<i>-- "+err+"</i>" );
		activityToc.println("</font></a>");
    closeLog();
  }

  /**
   * Adds lines to the log page only; no contents link is made for it.
   */
  public void logErrorBatch ( String cmdno, String rc ) {
    openLog();
    log( "<h3>"+msgs.getString("mstep.cmdfail")+"</h3>" );
    log( "<ul>" );
    log( "<li>"+msgs.getString("mstep.atcmdno")+cmdno+"</li>" );
    log( "<li>"+msgs.getString("mstep.withrc")+rc+"</li>" );
    log( "</ul>" );
    closeLog();
  }

  public void logInfo ( String key, String[] parms ) {
    openLog();
    String msgf = MessageFormat.format(msgs.getString(key), (Object[]) parms);
    log( msgf );
    closeLog();
  }

  /**
   * Writes one paragraph per element in array order, with no contents entry.
   */
  public void logInfo ( String[] msgs ) {
    openLog();
    for ( int i=0; i < msgs.length; i++ ) { log( msgs[i] ); }
    closeLog();
  }

  public void traceInfo ( String[] msgs ) {
   	// Returns before openLog, so with debug off the files are not touched at all.
   	if ( !sysProps.isDebug() ) { return; }
    openLog();
    for ( int i=0; i < msgs.length; i++ ) { log( msgs[i] ); }
    closeLog();
  }

  public void logInfo ( String msg ) {
    openLog();
    log( msg );
    closeLog();
  }

  public void traceInfo ( String msg ) {
   	if ( !sysProps.isDebug() ) { return; }
    openLog();
    log( msg );
    closeLog();
  }

  public void traceSQL ( String msg ) {
   	if ( !sysProps.isDebug() ) { return; }
    openLog();
    log( msg );
    closeLog();
  }

  public void logCmd ( String cmd, String[] args ) {
    openLog();
    log("---------------------------------------------------------------");
    log( cmd );
    // The list stops at the first null element, so later values are not logged; arguments are
    // numbered from 1.
    for ( int i=0; i < args.length && args[i] != null; i++ ) {
      log( "    arg["+(i+1)+"]="+args[i] );
    }
    log("---------------------------------------------------------------");
    log ( "<pre>" );
    closeLog();
  }

  /**
   * Writes a light-blue heading row with a timestamp and a matching link in the contents page.
   */
  public void newTask ( String task ) {
  	int i = 0;
    openLog();
    logEntry ( msgs.getString(task), "lightblue" );
    closeLog();
  }

  public void newStep ( String step ) {
  	int i = 0;
    openLog();
    logEntry ( msgs.getString(step), "cornsilk" );
    log("---------------------------------------------------------------");
    closeLog();
  }

  /**
   * logTime writes a timestamped row with no anchor and no contents link.
   */
  public void logAction ( String action ) {
  	int i = 0;
    openLog();
    logTime ( action );
    closeLog();
  }

  /**
   * Text is written unescaped, so callers can pass HTML tags, as logErrorBatch does.
   */
  private void log ( String txt ) {
    activityLog.println( "<p>"+txt );
  }

  /**
   * Two entries written in the same millisecond get the same anchor name, so their contents links
   * lead to the same spot.
   */
  private void logEntry ( String txt, String color ) {
    String dt = DateFormat.getDateTimeInstance().format(new Date());
    long mill = (new Date()).getTime();
    activityLog.println( "<table width='100%' bgcolor="+color+" border><tr>" );
    activityLog.println( "<a name=\"" + mill + "\">");
    activityLog.println( "<td width='70%'><b>"+txt+"</b></td><td align=right>"+dt+"</td>" );
    activityLog.println( "</a>" );
    activityLog.println( "</tr></table>" );
    activityLog.println( "<p>" );
		activityToc.println( "<br><a href=\""+logPrefix+"_log.html#"+mill+"\" target=\"Main\">" );
    activityToc.println( "<font size=-1><b>"+txt+"</b></font>" );
		activityToc.println("</a>");
  }

  private void logTime ( String txt ) {
    String dt = DateFormat.getDateTimeInstance().format(new Date());
    activityLog.println( "<table width='100%' bgcolor=cornsilk border><tr>" );
    activityLog.println( "<td width='70%'><b>"+txt+"</b></td><td align=right>"+dt+"</td>" );
    activityLog.println( "</tr></table>" );
    activityLog.println( "<p>" );
  }

}
