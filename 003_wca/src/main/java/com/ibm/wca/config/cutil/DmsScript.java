/*
 * Reads a tablespace creation script token by token into parameter records, then writes a copy of
 * that script into the temporary directory with edited values put in. loadDMS must run first. It
 * files each statement's DMSParms into dmsParms or smsParms and records their order in sequence.
 * makeNewScript then walks sequence again and pairs each CREATE line with the caller's edited DMS
 * record or the stored SMS record. The keyword flags, ignore, filepiece and prevPiece are fields,
 * so a keyword seen in one token, or at the end of one line, still governs the next token.
 * Failures leave a prepared text in message, read through getMessage.
 */
package com.ibm.wca.config.cutil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class DmsScript {
	ResourceBundle msgs;
	ResourceBundle enus;

	WCAProperties prefs;
	WCASysProp sysProps;
	WCACfgUtils cutils;
	WCALog alog;

	int type = 0;
	public final static int RCOK=0;
	public final static int RCFALSE=1;
	public final static String NODEF = "%^^^%";

	BufferedReader reader;
	PrintWriter printer;
	/**
	 * Distinct buffer pool names in the order they are first met; a repeated name is not added
	 * twice.
	 */
	private Vector bufpools= new Vector();
	Vector dmsParms = new Vector();
	Vector smsParms = new Vector();
	/**
	 * One entry per filed statement in file order: "0" for a record in dmsParms, "1" for one in
	 * smsParms; makeNewScript counts through it to index those vectors.
	 */
	Vector sequence = new Vector();
	Vector vecHeader = new Vector();

	DMSParms dmsp;
	/**
	 * Record being filled by parsePiece; it is filed only when the next "create" or the end of
	 * file arrives.
	 */
	DMSParms newDms; 

	String message = "";
	boolean inBufferPool;
	boolean inExtentSize;
	boolean inPrefetchSize;
	boolean inPageSize;
	boolean inTableSpaceName;
	boolean inOverhead;
	boolean inTransferRate;
	boolean inComment;
	
	boolean getComment;
	boolean commentReady;
	boolean commentStarted;
	boolean ignore;
	String path = "";
	String fname = "";
	/**
	 * Token seen just before the current one, so a nearly bare ")" can take its page count from
	 * it.
	 */
	String prevPiece = "";
	String comment = "";
	boolean filepiece = false;

	public DmsScript(ResourceBundle msgs, ResourceBundle enus, 
		WCAProperties prefs, WCASysProp sysProps, int type, WCALog alog) {
		this.msgs=msgs;
		this.enus=enus;
		this.prefs=prefs;
		this.sysProps=sysProps;
		this.type=type;
		this.alog=alog;
		cutils = new WCACfgUtils(this.msgs, this.enus, this.prefs, this.sysProps);
	}

	public String getMessage() { return message; }

	public Vector getDmsParms() { return dmsParms;}
	public Vector getSequence() { return sequence;}
	public Vector getBufferPools() { return bufpools;}
	public Vector getSmsParms() { return smsParms;}
	
	public boolean loadDMS(String path, String fname) {
		this.path=path;
		this.fname=fname;

		inBufferPool=inExtentSize=inPrefetchSize=inPageSize=false;
		inTableSpaceName=inOverhead=inTransferRate=false;
		inComment=false;

		// Path and file name are joined with no separator added, so path must already end with
		// one.
		String f= new StringBuffer().append(this.path).
			append(this.fname).toString();
		try {
			reader = new BufferedReader(new FileReader(f));
		} catch (Exception e) { 
			String[] parms = new String[1];
			parms[0]=f;
			message=cutils.getPreparedMessage("dms.file", 1, parms);
			return false;
		}

		dmsParms = new Vector();
		smsParms = new Vector();
		sequence = new Vector();
		vecHeader = new Vector();
		bufpools = new Vector();
		boolean rloop=true;
		String line="";
		newDms = new DMSParms();
		// Sentinel name meaning no tablespace has been read yet, so the first "create" does not
		// file an empty record.
		newDms.setTableSpaceName("%&%&%");
		getComment=true;
		commentReady=commentStarted=false;

		StringTokenizer st;
		while (rloop) {
			try {
				line = reader.readLine();
				// End of file files the record still being built, since no further "create" will
				// do it.
				if ( line == null ) {
					rloop=false;
					if ( newDms.getCommand().equals("1")) {
						smsParms.add(newDms);
						sequence.add("1");
					}
					else {
						dmsParms.add(newDms);
						sequence.add("0");
					}
					continue;
				}
				if (line.startsWith("--")) {
					// Comment lines are kept as header only until the first DMS record has been
					// filed.
					if (dmsParms.size()==0) {
						vecHeader.add(line);
					}
					continue;
				}
				// Splits on spaces only; tabs stay inside tokens and can stop keywords from
				// matching.
				st = new StringTokenizer(line," ");
				while (st.hasMoreTokens()) {
					String nextp = st.nextToken();
					parsePiece(nextp);
					prevPiece=nextp;
				}
			} catch ( IOException ie) { rloop=false; continue; }
		}
		try { reader.close(); }
		catch ( IOException ie ) { ; }
		if ( sysProps.isDebug() ) {
			System.out.println("smsParms:size=" + smsParms.size());
			System.out.println("dmsParms:size=" + dmsParms.size());
			System.out.println("sequence:size=" + sequence.size());
		}
		return true;
	}

	private void parsePiece(String piece) {
		String p = piece.trim();
		while ( p.endsWith(" ")) { p = p.substring(0,p.length()-1); }
		if ( p.length() == 0 ) return;
		// A trailing semicolon is dropped so "DATABASE;" still matches a keyword; a lone ";" stays
		// as it is.
		if (p.endsWith(";") && p.length() > 1 ) {
			p = p.substring(0,p.length()-1);
		}
		// Outside a comment, "create" closes the previous statement and routes it by command: "1"
		// to smsParms, otherwise to dmsParms.
		if (!inComment && p.equalsIgnoreCase("create")) {
			if ( ! newDms.getTableSpaceName().equals("%&%&%")  ) {
				if ( newDms.getCommand().equals("1")) {
					smsParms.add(newDms);
					sequence.add("1");
				}
				else {
					dmsParms.add(newDms);
					sequence.add("0");
				}
				commentStarted=inComment=commentReady=false;
			}
			newDms = new DMSParms();
			return;
		}

		// "system" and "database" set the command that decides which vector the record is filed
		// in.
		if (!inComment && p.equalsIgnoreCase("system")) {
			newDms.setCommand("1");
			return;
		}
		if (!inComment && p.equalsIgnoreCase("database")) {
			newDms.setCommand("0");
			return;
		}

		if (!inComment && p.equalsIgnoreCase("comment")) {
			inComment=true;
			comment="";
			return;
		}
		// Text is gathered from the first token with a quote up to the next quoted token. For
		// example, tokens 'hot then data' build "'hot data' ", which is trimmed to "hot data". A
		// single token such as 'x' both opens and closes the comment.
		if (inComment) {
			if ( p.startsWith("'") || p.endsWith("'")) {
				if ( commentStarted )
					commentReady=true;
				else {
					commentStarted=true;
					if ( p.length() > 1 && p.startsWith("'") && p.endsWith("'"))
						commentReady=true;
				}
			}
			if ( commentStarted )
				comment = comment +p+ " ";
			if (commentReady) {
				if ( comment.startsWith("'")) {
					if ( comment.length() > 1) {
						comment=comment.substring(1,comment.length());
					}
					else
						comment="";
				}
				while ( comment.endsWith(" ")) {
					if (comment.length()>1)
						comment=comment.substring(0,comment.length()-1);
					else break;
				}
				if ( comment.endsWith("'")) {
					if ( comment.length() > 1)
						comment=comment.substring(0,comment.length()-1);
					else
						comment="";
				}
				newDms.setComment(comment);
				commentStarted=commentReady=inComment=false;
			}
			return;
		}

		if (p.equalsIgnoreCase("tablespace")) {
			inTableSpaceName=true;
			return;
		}
		// Tokens starting with "regular" or "tablesp" are skipped, and the first other token after
		// "tablespace" becomes the name.
		if (inTableSpaceName) {
			if ( !p.toLowerCase().startsWith("regular") &&
			 	 !p.toLowerCase().startsWith("tablesp")) 
			{
				newDms.setTableSpaceName(p.trim());	
				inTableSpaceName=false;
			}
			return;
		}

		if (p.equalsIgnoreCase("pagesize")) {
			inPageSize=true;
			return;
		}
		// If the number does not parse, the last character is dropped, so "4K" gives 4. If that
		// also fails, the value is 32.
		if (inPageSize) {
			try {
				newDms.setPageSize(new Integer(p.trim()));
			} catch ( NumberFormatException nfe) { 
				try {
					newDms.setPageSize(new Integer(
						p.trim().substring(0,p.length()-1)));
				} catch ( NumberFormatException nfe2)
				{ newDms.setPageSize(new Integer("32")); 
				}
			}
			inPageSize=false;
			return;
		}

		if (p.equalsIgnoreCase("overhead")) {
			inOverhead=true;
			return;
		}
		// An unparsable overhead becomes 24.1; transfer rate below falls back to 0.9 the same way.
		if (inOverhead) {
			try {
				newDms.setOverhead(new Float(p.trim()));
			} catch ( NumberFormatException nfe) { 
				newDms.setOverhead(new Float("24.1")); 
			}
			inOverhead=false;
			return;
		}

		if (p.equalsIgnoreCase("bufferpool")) {
			inBufferPool=true;
			return;
		}
		if (inBufferPool) {
			newDms.setBufferPool(p.trim());	
			if ( ! bufpools.contains(newDms.getBufferPool())) {
				bufpools.add(newDms.getBufferPool());
			}
			inBufferPool=false;
			return;
		}

		if (p.equalsIgnoreCase("transferrate")) {
			inTransferRate=true;
			return;
		}
		if (inTransferRate) {
			try {
				newDms.setTransferRate(
					new Float(p.trim()));
			} catch ( NumberFormatException nfe) { 
			newDms.setTransferRate(new Float("0.9")); 
			}
			inTransferRate=false;
			return;
		}

		if (p.equalsIgnoreCase("prefetchsize")) {
			inPrefetchSize=true;
			return;
		}
		// Prefetch and extent sizes are stored as raw text, without checking that they are
		// numbers.
		if (inPrefetchSize) {
			newDms.setPrefetchSize(p.trim());	
			inPrefetchSize=false;
			return;
		}

		if (p.equalsIgnoreCase("extentsize")) {
			inExtentSize=true;
			return;
		}
		if (inExtentSize) {
			newDms.setExtentSize(p.trim());	
			inExtentSize=false;
			return;
		}

		// Page count comes only from DMS statements, from a token ending in ")". "2000)" gives
		// 2000. A token under three characters, such as ")", uses the previous token instead.
		// Anything unparsable gives 640.
		if (newDms.getCommand().equals("0") && p.endsWith(")")) {
			try {
				if ( p.length() < 3) {
					newDms.setNumberOfPages(new Integer(prevPiece.trim()));
				}
				else {
					newDms.setNumberOfPages(new Integer(
					p.substring(0,p.length()-1).trim()));
				}
			} catch ( NumberFormatException nfe) 
			{
				newDms.setNumberOfPages(new Integer(640));
			}
			return;
		}
		
	}



	public void setPathName(String p) {
		path = p;
	}
	public void setFileName(String f) {
		fname = f;
	}

	/**
	 * Output goes to the temporary directory under the same file name and overwrites any earlier
	 * copy. Needs the sequence and smsParms from a prior loadDMS on the same file, and v must hold
	 * at least one entry for each "0" in sequence.
	 */
	public boolean makeNewScript(String databaseName, Vector v) {
		// make temporary file name from input file 
		String tempFile  = new StringBuffer().append(WCASysProp.getTmpDirFS()).
			append(fname).toString();
		try {
			FileOutputStream out = new FileOutputStream(tempFile,false);
			printer = new PrintWriter(out);
		} catch (Exception e) { 
			String[] parms = new String[1];
			parms[0]=tempFile;
			message=cutils.getPreparedMessage("dms.prtfile", 1, parms);
			return false;
		}

		// The source is read again from path and fname, as set by loadDMS or the setters.
		String f2= new StringBuffer().append(path).append(fname).toString();
		try {
			reader = new BufferedReader(new FileReader(f2));
		} catch (Exception e) { 
			String[] parms=new String[1];
			parms[0]=f2;
			message=cutils.getPreparedMessage("dms.file", 1, parms);
			printer.close();
			return false;
		}

		// Flags are cleared so state left by loadDMS cannot change how the first line is
		// rewritten.
		inBufferPool=inExtentSize=inPrefetchSize=inTableSpaceName=inPageSize=false;
		inOverhead=inTransferRate=inComment=false;
		ignore=filepiece=false;
		prevPiece = "";
		dmsp = null;

		String line = "-- modified script " + fname;
		printer.println(line);
		boolean rloop=true;
		line="";

		String nextLine="";
		int dmsCount=0;
		int smsCount=0;
		int seqCount=0;
		while (rloop) {
			try {
				line = reader.readLine();
				if ( line == null ) {
					rloop=false;
					continue;
				}
				// Lines starting with "-" are copied unchanged and do not alter ignore or
				// filepiece.
				if (line.startsWith("-")) {
					printer.println(line);
					continue;
				}

				// Each CREATE line moves to the next record: "0" takes the caller's edited entry,
				// "1" reuses the stored SMS record.
				if ( line.trim().toUpperCase().startsWith("CREATE") ) {
					// set dmsp from the vector we are passed or from smsParms
					String type = (String)sequence.elementAt(seqCount);
					seqCount++;
					if ( type.equals("0"))  {
						dmsp = (DMSParms)v.elementAt(dmsCount);
						dmsCount++; 
					}
					else if (type.equals("1")) {
						dmsp = (DMSParms)
							smsParms.elementAt(smsCount);
						smsCount++; 
					}
				}
				// Lines before the first CREATE are copied as they are; later lines are rewritten
				// with the record of the latest CREATE.
				nextLine = (dmsp == null) ? line : prepareLine(databaseName, dmsp, line);
				printer.println(nextLine);
			} catch ( IOException ie) { rloop=false; continue; }
		}
		try { reader.close(); }
		catch ( IOException ie ) { ; }

		printer.println("-- end ");
		try { printer.close(); } catch ( Exception e) { }
		return true;
	}

	/**
	 * Rebuilds a line token by token and separates tokens with single spaces. When a keyword is
	 * recognised, the keyword and the record's value are written, and ignore drops the old value
	 * that follows, even if that value is on the next line.
	 */
	private String prepareLine(String databaseName, DMSParms dms, String line) {
		StringTokenizer st;
		String newLine="";
		st = new StringTokenizer(line," ");
		while (st.hasMoreTokens()) {
			String nextp = st.nextToken();
			// In file mode, tokens are dropped until one ends with ")"; otherwise only the single
			// token after the keyword is dropped.
			if (ignore) {
				if ( filepiece) {
					if ( nextp.endsWith(")")) {
						filepiece=false;
						ignore = false;
					}
				}
				else 
					ignore=false;
				continue;
			}
			String up = nextp.toUpperCase();
			// Prefixes are tested in this order, so any token starting with "OVER", "TRAN", "BUF"
			// and so on is treated as that keyword.
			if (up.startsWith("PAGESIZE")) { 
				newLine = newLine + nextp + " " + dms.getPageSize() + "K ";
				ignore=true;
				continue; }
			if (up.startsWith("EXTENT")) {
			 	 newLine = newLine + nextp + " " + dms.getExtentSize() + " ";
			 	 ignore=true;
			 	 continue; }
			if (up.startsWith("PREF")) { 
				newLine = newLine + nextp + " " + dms.getPrefetchSize() + " ";
			 	ignore=true;
			 	continue; }
			if (up.startsWith("OVER")) { 
				newLine = newLine + nextp + " " + dms.getOverhead() + " ";
				ignore=true;
			 	 continue; }
			if (up.startsWith("TRAN")) { 
				newLine = newLine + nextp + " " + dms.getTransferRate() + " ";
				ignore=true; 
			 	continue; }
			if (up.startsWith("BUF")) {
				 newLine = newLine + nextp + " " + dms.getBufferPool() + " "; 
			 	ignore=true; 
			 	continue;
			}
			// The container list is replaced by one file. For example, database "DB", tablespace
			// "TS1" and 2000 pages give "( file 'DBTS1.f1' 2000) ".
			if (up.startsWith("FILE") || up.startsWith("(FILE")) {
				filepiece=true;
				ignore=true;
				if ( up.startsWith("(FILE") )
					newLine=newLine+"( ";
				newLine = newLine + "file '" + 
					 databaseName + dms.getTableSpaceName() +
					".f1' " + dms.getNumberOfPages() + ") ";
				continue;
			}
			// SMS statements send their remaining tokens through checkSMS to rewrite the container
			// path.
			if (dms.getCommand().equals("1")) {
				newLine = checkSMS(nextp, databaseName, dms, newLine);
				continue;
			}
			newLine = newLine + nextp + " ";
		}
		return newLine;
	}

	/**
	 * Drops tokens that start with ")". On "(" it opens "('" plus the database name, and on a
	 * closing quote it appends the last path segment and "')". One token can hit both cases:
	 * "('C:\db\ts1')" outside Windows becomes "('DBts1')" for database "DB".
	 */
	private String checkSMS(String piece, String databaseName, 
		DMSParms dms, String line) {
		boolean procd=false;
		if (piece.startsWith(")")) procd=true;
		if (piece.startsWith("(")) {
			line = line + "('" + databaseName;
			procd=true;
		}
		if (piece.endsWith("')") || piece.endsWith("'")) {
			line = line + getTsName(piece) + "')"; 
			procd=true;
		}
		if (!procd)   
			line = line + piece + " ";
		return line;
	}

	/**
	 * Splits on WCASysProp.getFS() on Windows, otherwise on backslash. It keeps the last segment
	 * ending in a quote, then strips ")" and then the quote. It returns "" if no segment ends that
	 * way.
	 */
	private String getTsName(String piece) {
		StringTokenizer st;
		if (sysProps.isWindows()) {
			st = new StringTokenizer(piece,WCASysProp.getFS());
		}
		else {
			st = new StringTokenizer(piece,"\\");
		}		

		String newp="";
		while (st.hasMoreTokens()) {
			String nextp = st.nextToken().trim();
			if (nextp.endsWith("'") || nextp.endsWith("')")) 
				newp=nextp;
		}
		if ( newp.endsWith(")")) 
			newp = newp.substring(0,newp.length()-1);
		if ( newp.endsWith("'")) 
			newp = newp.substring(0,newp.length()-1);
		return newp;
	}

}
