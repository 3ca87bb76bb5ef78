/*
 * Promotes warehouse business-view steps by running an external client once per step and target.
 * runPromoteSteps reads the stop-on-error codes and excluded steps from preferences and builds the
 * base client command. It then calls promote_steps, which loads step names and statuses through
 * getSteps and passes each one to doStep, replication steps before extract steps. doStep runs
 * step_command, can drop and recreate a step's output table, and maps return codes to result and
 * message. The whcon and dmcon connections open lazily, are shared across steps and are closed by
 * runPromoteSteps; promote_steps_Unix instead writes and runs a shell script from a template.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.AsnPWfile;
import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.config.gui.MyWaitBox;
import com.ibm.wca.util.SPLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class WHouseProcs extends WCACfgAction {
	/**
	 * getSteps compares these codes against slices of a step name: REP against the first
	 * character, WSA and MINE against characters 2 to 4, and B2B against character 5.
	 */
	static final String REP="R";
	static final String EXT="X";
	static final String CLC="C";
	static final String WSA="WSA";
	static final String WCS="WCS";
	static final String MINE="MIN";
	static final String FILL=" ";
	static final String B2B="B";
	static final String B2C="C";
	/**
	 * Holds the create script chosen by createIWHtable; it is reset to srcwcs and then switched to
	 * srcwsa for steps whose names start with "R WSA".
	 */
	String srcfile= "create_wca_apply_tables.sql";
	String srcwsa = "create_wsa_apply_tables.sql";
	String srcwcs = "create_wca_apply_tables.sql";
	/**
	 * Opened on first use by dropIWHtable (warehouse and DM databases) and reused for every later
	 * step, so runPromoteSteps and isPromoteWorking must close them and reset them to null.
	 */
	Connection dmcon=null, whcon=null;
	int rc = 0;
	boolean isExtractStep = false;
	String message = "";
	Locale default_locale = null; 
	String lang = null;
	String[] cmd_str=null;
     String bvname=null;
     Connection ac=null;

	/**
	 * The name vectors and status vectors are parallel: the status at index i belongs to the step
	 * at index i, and getSteps rebuilds all four on each call.
	 */
	public Vector ExtractProcesses;
	public Vector ReplicationProcesses;
	public Vector ExtractStatus;
	public Vector ReplicationStatus;

	String pname=null, sname=null;
	/**
	 * countSteps counts every step handed to doStep, including skipped ones, and maxCount is the
	 * total for the progress text; the OK counters are raised only by processRC on return code 0.
	 */
	int countOKtest=0, countOKprod=0, countSteps=0, maxCount=0;
	PrintWriter writer;
	BufferedReader buf;
	AsnPWfile apf=null;
	String devMode="Development", testMode="Test", prodMode = "Production";
	MyWaitBox wb;
	String prText="";
	Vector stepCmdVec = new Vector();
	/**
	 * Command fragments from the shell template, filled by copySteps; writeShell reads indexes 0
	 * to 3, so the array always has at least four slots.
	 */
	String[] stepcmds  = new String[4];
	/**
	 * Set when a replication step whose name starts with "R WSA" fails, so that doStep skips the
	 * following extract steps whose names start with "X WSA".
	 */
	boolean replError=false;
	Vector stopErr = new Vector();
	Vector exSteps = new Vector();
	boolean stopPromo=false;
	boolean toTestMode=false;

	public WHouseProcs(ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysProps, int appType, WCALog alog) {
		super(msgs, enus, prefs, sysProps, appType, alog);

	}

	/**
	 * Resets the per-run state before any step runs. Semicolon lists are split and trimmed, so
	 * "7356; 6106" becomes the stop codes "7356" and "6106". The method returns 0 unless getSteps
	 * or doStep set result to 1.
	 */
	public int runPromoteSteps(MyWaitBox _wb) {
		// promotes all WH BV steps
		result = 0;
		wb = _wb;
		prText = "    "+msgs.getString("promo.stepprogress")+"    ";		
		wb.setStatusText(prText);
		alog.logInfo("dbname: " +prefs.getWhName());
		alog.logInfo("portnumber: " +prefs.getWhPort());
		alog.logInfo("hostname: " +prefs.getWhHostName());
		alog.logInfo("username: " +prefs.getWhUser());
		alog.logInfo("-------------------------------------------");

		//get stop on error codes:
		String st = sysProps.getWCAcfgPref("promo.stoperr","");
		stopErr = new Vector();
		if (st!=null && !st.equals("")) {
			StringTokenizer stk = new StringTokenizer(st,";");
			while (stk.hasMoreTokens()) {
				String code = stk.nextToken();
				stopErr.add(code.trim());
			}			
		}

		// get excluded steps
		
		st=sysProps.getWCAcfgPref("promo.exclude","");
		exSteps = new Vector();
		if (st!=null && !st.equals("")) {
			StringTokenizer stk = new StringTokenizer(st,";");
			while (stk.hasMoreTokens()) {
				String step = stk.nextToken();
				exSteps.add(step.trim());
			}			
		}
		
		// get the java executable
		String jhome = WCASysProp.getJavaHome();
		String jexe = jhome+WCASysProp.getFS()+"bin"+WCASysProp.getFS()+"java";
		// The base command ends with the warehouse credentials; step_command appends five step
		// arguments, so cmd_str must be built here or in isPromoteWorking before any step runs.
		cmd_str = new String[] {jexe, "db2_vw_xt.XTClient", prefs.getWhHostName(),
		prefs.getWhPort(), prefs.getWhUser(), prefs.getWhPswd()};
		// initialize AnsPWfile util
		apf = new AsnPWfile(msgs, enus, prefs, sysProps, alog);
		stopPromo=false;
		
		default_locale = Locale.getDefault();  
		lang=default_locale.getLanguage(); 
		countSteps=0;
		maxCount=0;
		countOKtest=0;
		countOKprod=0;
		dmcon=null;
		whcon=null;
		// The connections are closed only after every step has run, because dropIWHtable keeps
		// them open between steps.
		promote_steps();
		if (whcon!=null) {
			try {
				whcon.close();
			}catch(Exception ee){}
		}
		if (dmcon!=null) {
			try {
				dmcon.close();
			}catch(Exception ee){}
		}
		String[] args = new String[1];
		args[0]=countSteps+"";
		alog.logInfo("promo.allsteps.log", args);
		args[0]=countOKtest+"";
		alog.logInfo("promo.teststeps.log", args);
		args[0]=countOKprod+"";
		alog.logInfo("promo.prodsteps.log", args);

		alog.logInfo("Exit Code: " + result);
		alog.logInfo(message);
		return result;

	}

	/**
	 * Returns at once when getSteps fails, leaving result at 1. Replication steps run first so
	 * that replError is known before any extract step is looked at, and a stop code set by
	 * step_command ends both loops.
	 */
	private void promote_steps() {

		if (!getSteps()) return;
		//needed to control when the replications had errors, 
		// so extract steps know if they can be processed or not
		replError=false;
		maxCount=ReplicationProcesses.size()+ExtractProcesses.size();
		wb.setStatusText("    "+prText+countSteps+" / "+maxCount);
		// handle replication steps first
		for (int i=0; i<ReplicationProcesses.size(); i++) {
			// get stepname
			pname = (String)ReplicationProcesses.elementAt(i);
			//get modus (DEV, TEST, PROD)
			sname = (String)ReplicationStatus.elementAt(i);
				doStep(false,pname,sname);
			if (stopPromo) break;
			

		}
		if (stopPromo) return;
		
		//extract steps
		for (int i=0; i<ExtractProcesses.size(); i++) {
			// get stepname
			pname = (String)ExtractProcesses.elementAt(i);
			//get mode (DEV, TEST, PROD)
			sname = (String)ExtractStatus.elementAt(i);
				doStep(true,pname,sname);
			if (stopPromo) break;
		}
	}
	
	/**
	 * Runs the replication steps once with toTestMode set, then creates the apply tables and gives
	 * up if that returns non-zero. It then runs the replication steps again, followed by the
	 * extract steps; these two later loops do not check stopPromo.
	 */
	private void promote_stepsFP2() {
		if (!getSteps()) return;
		replError=false;
		maxCount=ReplicationProcesses.size()+ExtractProcesses.size();
		wb.setStatusText("    "+prText+countSteps+" / "+maxCount);
		toTestMode=true;
		// handle replication steps first
		for (int i=0; i<ReplicationProcesses.size(); i++) {
			// get stepname
			pname = (String)ReplicationProcesses.elementAt(i);
			//get modus (DEV, TEST, PROD)
			sname = (String)ReplicationStatus.elementAt(i);

			   doStep(false,pname,sname);
			
			if (stopPromo) break;
			

		}
		if (stopPromo) return;
		//create apply tables:
		int rc = createApplyTables();
		if (rc!=0) return ;
		toTestMode=false;		
		for (int i=0; i<ReplicationProcesses.size(); i++) {
			// get stepname
			pname = (String)ReplicationProcesses.elementAt(i);
			//get modus (DEV, TEST, PROD)
			sname = (String)ReplicationStatus.elementAt(i);

				doStep(false,pname,sname);

		}
		for (int i=0; i<ExtractProcesses.size(); i++) {
			// get stepname
			pname = (String)ExtractProcesses.elementAt(i);
			//get mode (DEV, TEST, PROD)
			sname = (String)ExtractStatus.elementAt(i);
				doStep(true,pname,sname);
		}
		
		
	}
	
	
	
	
	/**
	 * Runs a single configured step to test the client and returns true without running anything
	 * when the WH flag is set or the promo.step value is "0", starts with a space or has fewer
	 * than five characters.
	 */
	public boolean isPromoteWorking() {
		boolean ok = true;
		// if the WH flag is set, the step command is not run
		if (sysProps.isWhFlagSet()) return ok;
		
		String jhome = WCASysProp.getJavaHome();
		String jexe = jhome+WCASysProp.getFS()+"bin"+WCASysProp.getFS()+"java";
		cmd_str = new String[] {jexe, "db2_vw_xt.XTClient", prefs.getWhHostName(),
		prefs.getWhPort(), prefs.getWhUser(), prefs.getWhPswd()};

		String pname = sysProps.getWCAcfgPref("promo.step", "R WCSc Store").trim();
		if (sysProps.isDebug()) System.out.println("WHprocs: teststep="+pname);
		if (pname.equalsIgnoreCase("0") || pname.startsWith(" ") || pname.length()<5) return ok;
		int rc=0;
		whcon=null;dmcon=null;
		apf = new AsnPWfile(msgs, enus, prefs, sysProps, alog);
		apf.makePWfile(pname);
		// Target "2" is run without the silent flag, so processRC logs any warning. Return code
		// 7303 also counts as working; processRC logs it as a step that was not in development
		// status.
		rc = step_command(pname, "2", false);
		if (whcon!=null) try {whcon.close();}catch(Exception ee){};
		if (dmcon!=null) try {dmcon.close();}catch(Exception ee){};
		if (rc!=0 &&rc!=7303) ok=false;
		return ok;
	}

	/**
	 * The flag b marks an extract step and is false for replication steps. A step in Development
	 * status, or any step when the default locale language is not English, is moved to "2" and
	 * then to "3". A step in Test status is moved only to "3", and any other status is counted but
	 * left unchanged.
	 */
	private void doStep(boolean b, String pname, String sname) {
		int rc = 0;
		int rc2 = 0;
		boolean ok=false;
		String status = sname.trim();
		countSteps++;
		wb.setStatusText("    "+prText+countSteps+" / "+maxCount);
		//skip excluded steps
		if (exSteps.contains(pname.trim())) return;
		//if respective replication step had errors/warnings, the extract step is skipped.
		if(replError && b && pname.startsWith("X WSA")){
			result = 1;
			alog.traceInfo(status+": skipped") ;
			return;

		}
		String iwhTable="";
		if (status.equalsIgnoreCase(devMode)|| !lang.equalsIgnoreCase("en")) {
			// Replication steps get their password file from AsnPWfile before the client runs, and
			// the result of that call becomes the starting value of result.
			if (!b) result = apf.makePWfile(pname);
			ok=true;
		            	//db2 client batch:
		            		int dummy=0;
							if (!b && sysProps.isWhFlagSet()) iwhTable = dropIWHtable(pname);
		            		alog.traceInfo(pname.trim() +": mode= "+status+" -> production") ;
			            	// Each target is first tried silently, and only a failure is repeated
			            	// without the silent flag so that the warning is logged once. rc stays
			            	// 0 when rc2 fails, so target "3" then never runs.
			            	rc2 = step_command( pname, "2", true);
			            	if (rc2!=0) rc2 =step_command(pname, "2", false);
			            	if (stopPromo && rc2!=0) {
								result = 1;
								return;
							}
			            	// With the WH flag set, the output table dropped before the promotion
			            	// is rebuilt only after target "2" has succeeded; a failed rebuild
			            	// leaves rc2 non-zero and skips target "3".
			            	if (!b && sysProps.isWhFlagSet() && rc2==0) rc2=createIWHtable(iwhTable,pname);
							if (rc2==0) rc = step_command( pname, "3", true);
							if (rc!=0) rc = step_command(pname, "3", false);
							if (stopPromo && rc2!=0) {
								result = 1;
								return;
							}						
							if (!b && pname.startsWith("R WSA") && (rc2!=0 || rc!=0)) replError=true;
				
							
		}
		if (status.equalsIgnoreCase(testMode)){
			ok=true;
					//db2 client batch:
		            		alog.traceInfo(pname.trim() +": mode= "+status+" -> production") ;
			            	int rc3 = step_command( pname, "3", true);
			            	if (rc3!=0) rc3 = step_command(pname, "3", false);
							if (!b && pname.startsWith("R WSA") && rc3!=0) replError=true;

		}
		// Only replication steps have their "2" return code mapped to a specific user message;
		// each of these maps sets result to 1 and ends the step. For an extract step, any non-zero
		// rc2 only sets result to 1.
		if (ok){
			if (!b) {
				if (rc2==6106 || rc2==6113) {
					message=msgs.getString("promo.host.error");
					alog.logError("promo.host.error", rc2+"");
					result = 1;
					return;
				}

				if (rc2==7322 || rc2==7035) {
					message=msgs.getString("promo.userpswd.error");
					alog.logError("promo.userpswd.error", rc2+"");
					result = 1;
					return;
				}
				if (rc2==7356) {
					message=msgs.getString("promo.error.7356");
					alog.logError("promo.error.7356", rc2+"");
					result = 1;
					return;
				}
			}

			if (rc2!=0) result=1;
		}

	}


	/**
	 * Looks up the large table that the business view's BV_TO_Output_DR relationship points to,
	 * then drops it from the DM database. If several rows match, the last one read wins. Null is
	 * returned when no table is found or a connection fails. Failures of the drop itself are
	 * ignored and the name is still returned, so createIWHtable can rebuild the table.
	 */
	private String dropIWHtable(String pname)  {
		// get table name
		String table=null;
		if (whcon==null) {
			whcon = connectDB(prefs.getWhName(), prefs.getWhUser(), prefs.getWhPswd());
			if (whcon==null) return table;
		}
		try {
			String sql = "select largetablename from iwh.dataresource " +
					" where iwhid in (select target_iwhid from iwh.relationship " +
					" where relation_name = 'BV_TO_Output_DR' and source_iwhid  in (select iwhid from iwh.businessview " +			
					"where name = ?))";
			alog.traceSQL(sql);
			PreparedStatement st = whcon.prepareStatement(sql);
			st.setString(1, pname);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				table= rs.getString(1).trim();
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			// Errors are recorded in the rc field and logged; they do not change the returned
			// value, which stays null if the lookup did not finish.
			rc = e.getErrorCode();
			alog.logError("general.error.prefix", e.getMessage() ,e);
		} catch (Exception e) {
			rc = 999999;
			alog.logError("general.error.prefix", e.getMessage() ,e);
		}
		// drop table from db
		if (table==null) return table;
		if (dmcon==null) {
			dmcon=connectDB(  prefs.getDmName(),  prefs.getDmUser(),  prefs.getDmPswd());
			if (dmcon==null) return null;
		}
		try {
			String sql = "drop table iwh."+table;
			alog.traceSQL(sql);
			Statement st = dmcon.createStatement();
		
			st.execute(sql);
			st.close();
		} catch (SQLException e) {
			
		} catch (Exception e) {
			rc = 999999;
			alog.logError("general.error.prefix", e.getMessage() ,e);
		}
		
		
		return table;
	}

	/**
	 * Returns 0 when there is no table or the script has no matching statement, and 1 when the
	 * script cannot be read or the temporary file cannot be written. Otherwise it returns the exit
	 * code of the DB2 runsql command, which runs the extracted statement against the DM database.
	 */
	private int createIWHtable(String table, String pname) {
		if (table==null) return 0;
		// set correct create sql file
		srcfile = srcwcs;
		if (pname.startsWith("R WSA")) srcfile = srcwsa;
		int rc=1;
		Vector  tmpvec = new Vector();
		String srcname =  WCASysProp.getBinDB2DirFS()+prefs.getWcsSourceFolder()+WCASysProp.getFS()+srcfile;
		BufferedReader  wcsrep = null;
		PrintWriter writer = null;
		try {
			wcsrep = new BufferedReader(new FileReader(srcname));
		} catch (Exception e){
			message = "Exception for "+srcname+": "+e.getClass ().getName ()+" "+e.getMessage ();
			alog.logError("general.error.prefix", message);
			return rc; // read error on generate script file;
		}

		boolean isOneTable=false;
		boolean go=true;
		String line = "";
		String out1 = "";
		String upCase = "";
		int pos=0;
		// The table name is uppercased to match the uppercased script lines; the name is matched
		// only on a CREATE TABLE line, and the following lines are copied until the next CREATE
		// TABLE.
		String upPname = table.toUpperCase();
		while (go) {

			try {
				line = wcsrep.readLine();
				if (line==null) {
					go=false;
					continue;
				}
				upCase= line.toUpperCase();
				// Lines are uppercased before matching. Copying starts at the first CREATE TABLE
				// line containing the table name as a whole word and stops at the next CREATE TABLE
				// line, so one statement is taken.
				pos =upCase.indexOf("CREATE TABLE");
				if (pos!=-1){ // create table statement
					if (isOneTable){
						go=false;
						continue;
					}

					pos = hasWord(upCase, upPname) ? 0 : -1;
					if (pos!=-1) {
						isOneTable=true;
						tmpvec.add(upCase);
					}
					continue;
				} else
					if (isOneTable) tmpvec.add(upCase);


			}catch (IOException e ) {
				message = srcname+": "+e.getMessage();
				alog.logError("general.error.prefix", message);
				go=false;
				continue;
			}				
		} // end do loop lines

		try {
			wcsrep.close();
		} catch (IOException e) {}

		if (tmpvec.size()==0) return 0; // no tables to be recreated
		// save temp sql file
		String pn =  WCASysProp.getTmpDirFS()+"wcasql.sql";
		try {
			FileOutputStream fos = new FileOutputStream(pn,false);
			writer = new PrintWriter(fos);
		} catch (Exception e) {
			message = "Exception for "+pn+": "+e.getClass ().getName ()+" "+e.getMessage ();
			alog.logError("general.error.prefix", message);
			return rc; // write error on temp sql file;
		}
		for (int i=0; i<tmpvec.size(); i++) {
			out1 = (String) tmpvec.elementAt(i);
			writer.println(out1);
		}
		try {
			writer.flush(); 
			writer.close();
		} catch (Exception e) {}	

		// runsql 
		String icmd = this.sysProps.getDB2Cmd("runsql");
		icmd += " "+prefs.getDmName()+" "+prefs.getDmUser()+" "+prefs.getDmPswd(); 
		rc = runCommand(icmd);
		return rc;
	}

	/**
	 * Accepts a match only when the characters on both sides are neither letters, digits nor
	 * underscores. For example, "ORDERS" inside "IWH.ORDERS (" matches because of the '.' and the
	 * space, while inside "IWH.ORDERS_X (" the trailing '_' rejects it and the search goes on from
	 * the next position.
	 */
	private static boolean hasWord(String line, String word) {
		for (int p=line.indexOf(word); p!=-1; p=line.indexOf(word, p+1)) {
			int e = p+word.length();
			if ((p==0 || !Character.isLetterOrDigit(line.charAt(p-1)) && line.charAt(p-1)!='_')
					&& (e==line.length() || !Character.isLetterOrDigit(line.charAt(e)) && line.charAt(e)!='_')) return true;
		}
		return false;
	}

	/**
	 * Drains a child process's error stream into SPLog, each line prefixed with "-MSG->". Reading
	 * it on its own thread keeps the child from blocking on a full pipe while the caller waits.
	 */
	public static final class StdErrThread extends Thread {
		InputStream errStream;
		boolean logOutput;
		public StdErrThread(InputStream errStream, boolean logOutput) {
			this.errStream = errStream;
			this.logOutput = logOutput;
		}
		public void run() {
			InputStreamReader err = null;
			BufferedReader berr = null;

			try {    
				err = new InputStreamReader(errStream); 
				berr = new BufferedReader(err);

				String error = null;
				while ( ((error = berr.readLine()) != null)) {
					SPLog.log("-MSG->"+error);
				}    
			} catch(Exception e) {
				SPLog.ex("Exception: "+e.getMessage(), e);
			}
			finally {
				try {
					if (berr != null) berr.close();
					if (err != null) err.close();
				} catch(IOException e) {
					SPLog.ex("Fail to close IO strams", e);
				}
			}
		}
	}
	/**
	 * Copies a child process's standard output to SPLog line by line, on its own thread, until the
	 * stream ends.
	 */
	public static final class StdOutThread extends Thread {
		InputStream stdout;
		boolean logOutput;

		public StdOutThread(InputStream stdout, boolean logOutput) {
			this.stdout = stdout;
			this.logOutput = logOutput;
		}


		public void run() {
			InputStreamReader in = null;
			BufferedReader bin = null;

			try {    
				in = new InputStreamReader(stdout); 
				bin = new BufferedReader(in);
				String output = null;

				while ( ((output = bin.readLine()) != null)) {
					SPLog.log(output);
				}    
			} catch(Exception e) {
				SPLog.ex("Exception: "+e.getMessage(), e);
			} 
			finally {
				try {
					if (bin != null) bin.close();
					if (in != null) in.close();
				} catch(IOException e) {
					SPLog.ex("Fail to close IO strams", e);
				}
			}
		}
	}
	/**
	 * Runtime.exec(String) splits the command on whitespace, so no single argument may contain a
	 * space. The method returns the exit value, or 1 when starting or waiting for the process
	 * throws.
	 */
	private int runCommand(String cmd) {
		int rc=0;
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			new StdErrThread(p.getErrorStream(), true).start();
			new StdOutThread(p.getInputStream(), true).start();

			p.waitFor();

			rc = p.exitValue();
		} catch(Exception e) {
			alog.logError("general.error.prefix", e.getMessage(), e);
			rc=1;
		} 
		return rc;
	}

	/**
	 * Returns null when loading the driver or connecting fails, and leaves the error text in
	 * message; callers check for null before they use the connection.
	 */
	private Connection connectDB(String dbname,String user,String pswd) {
		Connection con=null;
		try {
			Class.forName (WCASysProp.getDB2Driver() ).newInstance (); 
			con =  DriverManager.getConnection(WCASysProp.getDB2UrlPrefix()+dbname, user, pswd);
		} catch (SQLException e) {
			message = e.getMessage();
			alog.logError("general.error.prefix", message ,e);
		} catch (Exception e) {
			message = e.getMessage();
			alog.logError("general.error.prefix", message);
		}
		return con;

	}
	/**
	 * Returns the client's exit code unchanged, or 100000, 100001 or 100002 when exec or waiting
	 * throws an IOException, an InterruptedException or any other exception.
	 */
	private int step_command(String pname, String targetStatus, boolean silent) {	
		// method to start one promotion step after each other
		// The client gets its arguments as a list, through no shell, so no value is split or interpreted.
		String[] cmd = java.util.Arrays.copyOf(cmd_str, cmd_str.length+5);
		System.arraycopy(new String[] {pname, targetStatus, "1", "0", "1"}, 0, cmd, cmd_str.length, 5);

		Process process;
		int rc = 0;
		int returnCode =0;
		try {
			process = Runtime.getRuntime().exec(cmd);
			new StdErrThread(process.getErrorStream(), true).start();
			new StdOutThread(process.getInputStream(), true).start();
			process.waitFor();		
			returnCode = process.exitValue();

			rc = processRC(returnCode,pname,targetStatus,silent);
			// A return code listed in promo.stoperr sets stopPromo, which ends the loops in
			// promote_steps; the exception codes above skip this check and never stop the run.
			if (stopErr.contains((rc+"").trim())) stopPromo=true;

		}
		catch (IOException e) {
			alog.logError("general.error.prefix", e.getMessage() ,e);
			rc=100000;
		}
		catch (InterruptedException e) {
			alog.logError("general.error.prefix", e.getMessage(), e);
			rc=100001;
		}
		catch (Exception e) {
			alog.logError("general.error.prefix", e.getMessage(), e);
			rc=100002;
		}
		return rc;
	}
	/**
	 * Any positive code sets the general error message, warnings included. Code 0 counts as a test
	 * promotion when the target is "2" and as a production promotion for any other target. The
	 * silent flag suppresses only the log lines, not the counters.
	 */
	private int processRC(int rc1, String pname, String mod, boolean silent) {
		if (rc1>0)
			message=msgs.getString("promo.general.error");
		// we do not log 7303 rcs to errorlog
		switch (rc1) {

		case 0:
			if (mod.equals("2")) countOKtest++;
			else
				countOKprod++;
			break;

		case 7303:		
			if (!silent) alog.logInfo("WARNING: The step \""+pname+
					"\" cannot be promoted to test mode "+
					"  because it was not in development status (RC=7303)") ;
			break;

		case 7304:		
			if (!silent) alog.logInfo("WARNING: The step \""+pname+
					"\" cannot be demoted to test mode "+
					"  because it was not in production status (RC=7304)") ;
			break;

		case 7305:		
			if (!silent) alog.logInfo("WARNING: The step \""+pname+
					"\" cannot be demoted to development mode "+
					"  because it was not in test mode (RC=7305)") ;
			break;
		case 7317:		
			if (!silent) alog.logInfo("WARNING: The step \""+pname+
					"\" cannot be promoted to production mode "+
					"  because it was not in test mode (RC=7317)") ;
			break;
		case 7356:
			if (!silent)  alog.logInfo(msgs.getString("promo.error.7356"));
			break;
		default:
			if (!silent) alog.logInfo("ERROR: ("+rc1+") "+
					"for step: "+pname);
			break;		 		
		} // end switch
		return rc1;
	}
	/**
	 * Runs the promotables DB2 command with the source folder, DM database name, user and
	 * password. On systems other than Windows, the password is passed through
	 * WCACfgUtils.simpleScrambler and the inherited scramblePW flag is set to match.
	 */
	private int createApplyTables()  {
		String[] args=new String[4];
		cmdName="promotables";
		cmd =  sysProps.getDB2Cmd(cmdName);
		String[] args1 = new String[5];
		String pw=prefs.getDmPswd();
		if (sysProps.isWindows()) scramblePW=false; else {
			scramblePW=true;
			pw=WCACfgUtils.simpleScrambler(pw);
		}
		args[0]= prefs.getWcsSourceFolder(); 
		args[1]= prefs.getDmName();; 
		args[2]=prefs.getDmUser(); 
		args[3]= pw;

		result=runCommand(cmdName,cmd,args);
		if (sysProps.isDebug()) System.out.println("promote: create apply done with result="+result);
		return result;
	}

	/**
	 * Builds promote.sh in the temporary directory from the template in the DB2 bin directory.
	 * Header lines before "<cmd:startshell" are only parsed for command fragments and are not
	 * copied. The "<cmd:insertsteps" line is replaced by the commands for every step, and each
	 * other line is copied unchanged. The script is made executable and run with the warehouse
	 * host, port, database, user and password.
	 */
	private int promote_steps_Unix() {
		//method to create a modified copy of the promote shell script with all steps and run it on unix
		result = 1;
		String sh = "promote";
		String fn =  WCASysProp.getTmpDirFS()+sh+".sh";
		if (this.sysProps.isDebug()) System.out.println("start promote "+fn);
		try {
			FileOutputStream fos = new FileOutputStream(fn,false);
			writer = new PrintWriter(fos);
		} catch (Exception e) {
			String msg = "Exception: "+e.getClass ().getName ()+" "+e.getMessage ();
			message = msg+"\n       in: "+this.getClass ().getName()+"::openBatch()";
			return result; 
		}
		String st =  WCASysProp.getBinDB2DirFS()+sh+".sh";
		try {
			buf = new BufferedReader(new FileReader(st));
		} catch (Exception e){
			message = msgs.getString("promo.shellfileNF.error");
			alog.logError("promo.shellfileNF.error", e.getMessage());
			return result; // read error on original script file;
		}
		if (this.sysProps.isDebug()) System.out.println("promote: inputfile="+st);
		// get all promotable steps
		if (!getSteps()) {
			try {
				buf.close();
				writer.close();
			}catch (IOException e ) {}
			return result;
		}
		// create new shell script with all steps
		String command="";
		String out = "-- modified script "+st;
		writer.println(out);
		boolean go=true;
		boolean bHead=true;
		String line = "";
		stepCmdVec = new Vector();
		while (go) {

			try {
				line = buf.readLine();
				if (line==null) {
					go=false;
					continue;
				}

				if (bHead)  { 
					if (line.startsWith("<cmd:startshell")) {
						bHead=false;
						copySteps();
						continue;
					}
						parseLine(line);
						continue;
				} 
				if (line.startsWith("<cmd:insertsteps")) 
					printSteps();
				else
					writer.println(line);
									

			}catch (IOException e ) {
				message = st+": "+e.getMessage();
				alog.logError("general.error.prefix", message);
				go=false;
				continue;
			}				
		} // end do loop lines
		try {
			buf.close();
			writer.close();
		} catch (IOException e) {}

		try {
            Runtime.getRuntime().exec("chmod 755 "+fn).waitFor();
		} catch (Exception e) {
			
		}

		cmd = fn;
		cmdName="promo.apply"; 
		String[] args1 = new String[5];
		args1[0] = prefs.getWhHostName();		
		args1[1] = prefs.getWhPort();		
		args1[2] = prefs.getWhName();		
		args1[3] = prefs.getWhUser();		
		args1[4] = prefs.getWhPswd();	
		
		result=runCommand(cmdName,cmd,args1);
		if (sysProps.isDebug()) System.out.println("promote: done with result="+result);
		return result;		
	}

	/**
	 * StringTokenizer treats each of '(', '*' and ')' as a separate delimiter. For example,
	 * "<cmd:a(foo)(bar)" gives "<cmd:a", which is skipped, then "foo" and "bar", which are
	 * appended to stepCmdVec. A '*' inside a fragment therefore splits it in two.
	 */
	private void parseLine(String step) {
		if (!step.startsWith("<cmd")) return;
		StringTokenizer stk = new StringTokenizer(step,"(*)");
		while (stk.hasMoreTokens()) {
			String aCmd = stk.nextToken();
			if (aCmd.startsWith("<cmd:")) continue;
			stepCmdVec.add(aCmd);
		}
		
		
	}

	/**
	 * Copies the parsed fragments into stepcmds and pads them to at least four entries with a
	 * single space. For example, two fragments give [f0, f1, " ", " "], so writeShell can print
	 * all four lines without running past the array.
	 */
	private void copySteps() {
		
		if (stepCmdVec.size()<4)
		  stepcmds = new String[4];

		else
		  stepcmds = new String[stepCmdVec.size()];

		for (int i=0; i< stepCmdVec.size(); i++) {
			stepcmds[i]=(String)stepCmdVec.elementAt(i);
		}
		for (int i=stepCmdVec.size(); i<stepcmds.length; i++) {
			stepcmds[i]=" ";
		}
		if (sysProps.isDebug()) {
			for (int i=0; i<stepcmds.length; i++) {
				System.out.println("cmds"+i+"="+stepcmds[i]);
			}		
    	} 	
	}

	/**
	 * Replication steps are written before extract steps, the same order that promote_steps uses.
	 */
	private void printSteps() {
		String step = null; 
		String mode = null;;
		if (sysProps.isDebug())
			System.out.println("repsteps="+ReplicationProcesses.size()+", extsteps="+ExtractProcesses.size());
		for (int i=0; i<ReplicationProcesses.size(); i++) {
			step = (String)ReplicationProcesses.elementAt(i);
			mode = (String)ReplicationStatus.elementAt(i);
			writeShell(step,mode);
		}
		for (int i=0; i<ExtractProcesses.size(); i++) {
			step = (String)ExtractProcesses.elementAt(i);
			mode = (String)ExtractStatus.elementAt(i);
			writeShell(step,mode);
		}	

	}

	/**
	 * Follows the same status rules as doStep. Development status, or any status under a language
	 * other than English, writes fragment 0 with the quoted step name and then fragments 1 to 3.
	 * Test status skips fragment 2, and any other status writes nothing.
	 */
	private void writeShell(String step,String stat) {
		String command =null;
		String status = stat.trim();
		//xtract:
		if (status.equalsIgnoreCase(devMode)|| !lang.equalsIgnoreCase("en")) {
			command=stepcmds[0]+"\""+step+ "\"";
			writer.println(command);
			writer.println(stepcmds[1]);

			writer.println(stepcmds[2]);

			writer.println(stepcmds[3]);	
				
		}
		if (status.equalsIgnoreCase(testMode)){
			command=stepcmds[0]+"\""+step+ "\"";
			writer.println(command);
			writer.println(stepcmds[1]);
			writer.println(stepcmds[3]);		
		}
	}



	/**
	 * Returns false and sets result to 1 when the query or the driver load fails. A
	 * mining-training value that is negative or cannot be parsed drops the MIN steps, a source
	 * name not ending in "BE" drops the B2B steps, and unused WSA drops the WSA steps.
	 */
	private boolean getSteps() {
		// method to get all steps from the workbench database
		int tt = -1;
	    try {
		   tt = Integer.parseInt(prefs.getMiningTraining());
	    }
	    catch (Exception e){};
	    boolean mine = true;
	    if (tt<0) mine=false;
		boolean wsa = prefs.isWSAused();

		String sname = prefs.getWcsSource().toUpperCase();
		boolean b2b = true;
		if (!sname.endsWith("BE")) b2b = false;
		if (sysProps.isDebug()) System.out.println("WHouseProcs:getSteps: wsaUsed= "+
		wsa+", mine="+mine+", b2b="+b2b);

		ReplicationProcesses = new Vector();
		ExtractProcesses = new Vector();
		ReplicationStatus = new Vector();
		ExtractStatus = new Vector();

		Statement st = null;
		ResultSet rs = null;
		String query="";
		// This local connection shadows the whcon field, so it is closed in the finally block and
		// never reused by dropIWHtable.
		Connection whcon = null;
		int dbrc = 0;
		String status = "";
		try {


			Class.forName ("COM.ibm.db2.jdbc.app.DB2Driver"); 
			whcon =  DriverManager.getConnection("jdbc:db2:"+prefs.getWhName(),  prefs.getWhUser(), prefs.getWhPswd());
			query = "select name, status from iwh.businessview";
			st = whcon.createStatement();
			rs = st.executeQuery(query);	
			while (rs.next()) {
				String name= rs.getString(1);
				status = rs.getString(2);
				String spName = name.trim();
				String topic = spName.substring(0,1).toUpperCase() ;
				String wsa4 = "";
				String type = "";
				// For example, "R WSAC Sessions" gives topic "R", wsa4 "WSA" and type "C". A name
				// of length 5 or less keeps wsa4 and type empty, so it passes every filter.
				if (spName.length()>5) {
				  wsa4 = spName.substring(2,5).toUpperCase() ;
				  if (spName.length()>6) {
					type = spName.substring(5,6).toUpperCase();
				  }
				}
				if (!wsa && wsa4.equals(WSA)) continue; // continue if wsa does not exists
			    if (!b2b&& type.equals(B2B)) continue; // continue if b2b store not exists
			    if (!mine&& wsa4.startsWith(MINE)) continue;
  				// Every name that does not start with "R" is treated as an extract step.
  				if (topic.startsWith(REP)) {
		          ReplicationProcesses.addElement(spName);
		          ReplicationStatus.addElement(status);
				}
				else {
				  ExtractProcesses.addElement(spName);
				  ExtractStatus.addElement(status);
				}
				alog.traceInfo(spName);
				
			} // end while resultset
			rs.close();
			st.close();
				

		} catch (SQLException e) {
			dbrc = e.getErrorCode();
			alog.logError("general.error.prefix", e.getMessage() ,e);
			message = msgs.getString("promo.steps.error");		
		}  catch (ClassNotFoundException e1) {
			dbrc = 999999;
			alog.logError("general.error.prefix", e1.getMessage(), e1);
			message = msgs.getString("promo.steps.error");
		}	
		finally {
		  try {whcon.close();}catch (Exception ee){}
		}
		if (dbrc!=0) {
			result = 1;
			return false;
		}
		return  true;
	}
	/**
	 * Returns the last message set by any step, connection or file error, or an empty string if
	 * nothing has set one since construction.
	 */
	public String getMessage() {
		return message;
	}	 		
} // end of class
