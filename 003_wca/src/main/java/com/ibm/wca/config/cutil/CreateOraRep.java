/*
 * Splits a setup script into one SQL file per CONNECT block and runs a shell or batch script on
 * each file. main checks the arguments and builds the object. The constructor derives the
 * uppercased substitution values, the script suffix for the platform and the script directory.
 * doReplicationSetup then reads the source and hands each collected block to makeSQL, which writes
 * it through replaceLine into tmpdir and calls runCommand. Processing stops at the first block
 * whose SQL file can't be opened or whose script returns a nonzero code, and main then exits with
 * 1.
 */
package com.ibm.wca.config.cutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class CreateOraRep {
	/**
	 * RCOK is the only success value; runCommand passes the child's own exit code through, so
	 * callers compare against RCOK rather than RCFALSE.
	 */
	private static final int RCOK          = 0;
	private static final int RCFALSE       = 1;

	// overriding values in setup statement
	// <DBNAME>
	private static final String REPLACE_ARG_1=
							"<DBNAME>";

	// <userid>
	private static final String REPLACE_ARG_2=
							"<userid>";

	// <ORACLEDB>
	private static final String REPLACE_ARG_3=
							"<ORACLEDB>";

	// <ORASCHEMA>
	private static final String REPLACE_ARG_4=
							"<ORASCHEMA>";

	// <TSPATH>
	private static final String REPLACE_ARG_5=
							"<TSPATH>";

	// <password>
	private static final String REPLACE_ARG_6=
							"<password>";

	String dbname;
	String dbuser;
	String oradbname;
	String oraschema;
	String tspath;
	String dbpswd;
	boolean isWindows=false;
	String tmpdir;
	String srcfile;
	/**
	 * Directory holding the orarep script, derived in the constructor from the source file's path
	 * and ending in a separator.
	 */
	String oradirFS;
	String FS;

	String message="";
	PrintWriter writer;
	BufferedReader defsrc;
	/**
	 * ".bat" on Windows and ".sh" elsewhere, appended to the script name in makeSQL.
	 */
	String ending;
    boolean traceIt=false;
    boolean logIt=false;

	/**
	 * Lines of the current CONNECT block; replaced by a fresh Vector after each block is handed to
	 * makeSQL.
	 */
	Vector cmdVec=new Vector();

	private String[]            m_values;
	private Vector              m_lines;
	private long                m_startTime;

    public CreateOraRep(String parms[]) {
		srcfile=parms[0];
		tmpdir=parms[1];
		dbname=parms[2];
		dbuser=parms[3];
		oradbname=parms[4];
		oraschema=parms[5];
		tspath = checkPath(parms[6]);
		dbpswd=parms[7];

	    // Values for the first five placeholders, indexed in REPLACE_ARG order; all are uppercased
	    // except the table space path.
	    m_values = new String[5];
	    m_values[0] = parms[2].toUpperCase();
	    m_values[1] = parms[3].toUpperCase();
	    m_values[2] = parms[4].toUpperCase();
	    m_values[3] = parms[5].toUpperCase();
	    m_values[4] = tspath;

		if (System.getProperty("os.name").startsWith("Win")) {
			isWindows = true;
			ending=new String(".bat");
		}
    	else {
			isWindows = false;
			ending=new String(".sh");
		}

		FS = File.separator;

		Vector pfad=new Vector();
		StringTokenizer st=new StringTokenizer(srcfile, FS);
		while (st.hasMoreTokens()) {
			pfad.add(st.nextToken().trim());
		}

		// An absolute source path keeps its leading separator here, because StringTokenizer drops
		// the empty token before it.
		oradirFS=srcfile.startsWith(FS) ? FS : "";

		// Dropping the last two components gives the parent of the file's directory: for
		// /opt/wca/sql/def.txt the tokens are opt, wca, sql and def.txt, so oradirFS becomes
		// /opt/wca/. A path with two or fewer components leaves just the leading separator or an
		// empty string.
		for (int i=0; i<pfad.size()-2; i++) {
			oradirFS=oradirFS+(String)pfad.elementAt(i)+FS;
		}

		System.out.println("Script-Directory="+oradirFS);
    }

    private int doReplicationSetup() {
		boolean again=true;
		int rc=RCOK;
		boolean inConnect=false;
		String line="";

		System.out.println("sourcefile: "+srcfile);

		try {
			defsrc = new BufferedReader(
						new FileReader(srcfile));
		} catch (Exception err) {
			message="Exception for "+srcfile+": "+err.getClass().getName()+" "+ err.getMessage();
			System.out.println(message);
			return RCFALSE;
		}

		cmdVec=new Vector();
		int count=0;
		// Only lines between a CONNECT TO and the next CONNECT RESET are collected. The CONNECT
		// lines themselves and any lines outside a block are dropped, and both tests ignore case.
		while (again) {
			try {
				line=defsrc.readLine();
				if (line==null) {
					again=false;
					// At end of input, a block with no closing CONNECT RESET is still processed;
					// an empty vector makes makeSQL return RCOK at once.
					rc=makeSQL(cmdVec, count);
					continue;
				} else {
					if (line.toUpperCase().startsWith("CONNECT RESET")) {
						inConnect=false;
						if (cmdVec.size()>0) {
							rc=makeSQL(cmdVec, count);
							// A failing block ends the loop, so later blocks are not run and rc
							// carries the failure back to main.
							if (rc!=RCOK) { again=false; }
							// reset vector
							cmdVec=new Vector();
						}
					} else if (line.toUpperCase().startsWith("CONNECT TO")) {
						inConnect=true;
						// count numbers the blocks from 1 and names each SQL file, so orarep2.sql
						// holds the second CONNECT TO block of the source.
						count++;
					} else if (inConnect) {
						cmdVec.add(line);
					}
				}
			} catch (IOException err) {
				// A read error ends processing but keeps the rc of the last block that was run.
				message=srcfile+": "+err.getMessage();
				System.out.println(message);
				again=false;
			}
		}

		try {
			defsrc.close();
		} catch (IOException err) {}

		return rc;
	}

	/**
	 * Writes one block to tmpdir/orarep<count>.sql, overwriting any earlier file of that name, and
	 * runs the orarep script from oradirFS on it. It returns RCOK for an empty block, RCFALSE if
	 * the file can't be opened, and otherwise runCommand's result.
	 */
	private int makeSQL(Vector vec, int count) {

		if (vec.size()==0) { return RCOK; }

		int rc=RCOK;
		String targetb="orarep";
		String targetfile;

		targetfile= tmpdir+FS+targetb+count+".sql";

		System.out.println("targetfile:  "+targetfile);

		try {
			FileOutputStream output= new
						FileOutputStream(targetfile,false);
			writer=new PrintWriter(output);
		} catch (Exception err) {
			message="Exception for "+targetfile
				+": "+err.getClass().getName()
				+" "+ err.getMessage();
			System.out.println(message);
			return RCFALSE;
		}

		for (int i=0; i<vec.size(); i++) {
			// Apply some replacements
			String myLine = replaceLine((String)vec.elementAt(i));

			writer.println(myLine);
		}

		try {
			writer.flush();
			writer.close();
		} catch (Exception err) {}

		// On Windows the script is launched through db2cmd; on either platform the arguments are
		// dbname, dbuser, password and the SQL file, in that order.
		String cmd=oradirFS+targetb+ending;
		if (isWindows) {
			cmd="db2cmd -c -i -w "+cmd;
		}

		// the password is masked in the printed command
		String shownCmd = cmd+" "+dbname+" "+dbuser
				+" ******** "+targetfile;

		// Runtime.exec(String) splits this command on whitespace, so each value has to be a single
		// token to reach the script as one argument.
		cmd = cmd+" "+dbname+" "+dbuser
				+" "+dbpswd+" "+targetfile;

		System.out.println("cmd="+shownCmd);
		rc=runCommand(cmd);

		return rc;
	}

	/**
	 * Both output streams are passed to SysCmd.drain before waitFor. The process exit value is
	 * returned unchanged, and any exception, interruption included, yields RCFALSE.
	 */
	private int runCommand(String cmd) {
		int rc=0;

		try {
			Process child = Runtime.getRuntime().exec(cmd);
			SysCmd.drain(child.getInputStream());
			SysCmd.drain(child.getErrorStream());
			child.waitFor();
			rc=child.exitValue();
			System.out.println("process-rc="+rc);
		} catch (Exception err) {
			System.out.println(err.getMessage());
			System.out.println(""+err);
			rc=RCFALSE;
		}

        return rc;
	}

	/**
	 * Collapses runs of the same separator while keeping the first two characters as they are:
	 * "//srv//ts///" becomes "//srv/ts/". A slash next to a backslash is not a run, so both are
	 * kept. By the time i reaches 2, out already holds two characters, so reading its last one
	 * always finds a character.
	 */
	private String checkPath(String pathin) {
		// Collapse repeated slashes or backslashes, leaving the first
		// two characters untouched

		StringBuffer out  = new StringBuffer();
		StringBuffer path = new StringBuffer(pathin);

		Character	slash     = new Character('/');
		Character	backslash = new Character('\\');
		Character	aChar;

		for (int i=0; i<path.length(); i++) {

			if (i>1) {
				aChar=new Character(path.charAt(i));
				if (aChar.equals(new Character(out.charAt(out.length()-1)))
				&& (aChar.equals(slash) || aChar.equals(backslash)) ) {
					// skip the duplicate separator
				} else {
					out.append(path.charAt(i));
				}
			} else {
					out.append(path.charAt(i));
			}
		}

		return (new String(out));
	}

    /**
     * Each pass replaces the first occurrence of each of the five placeholders, and the loop
     * repeats until a pass finds none, so every occurrence is replaced; matching is
     * case-sensitive. With dbuser wca and dbname mydb, GRANT TO <userid> ON <DBNAME> becomes GRANT
     * TO WCA ON MYDB.
     */
    public String replaceLine(String input) {
		boolean done = false;
		String tmpStr = input;
		int replIndex = 0;
		int counter = 1;
		while (!done) {
		    done = true;
			if ((replIndex = tmpStr.indexOf(REPLACE_ARG_1)) != -1) {
				tmpStr = tmpStr.substring(0, replIndex)
						+ m_values[0]
						+ tmpStr.substring(replIndex + REPLACE_ARG_1.length());
				done = false;
			}
			if ((replIndex = tmpStr.indexOf(REPLACE_ARG_2)) != -1) {
				tmpStr = tmpStr.substring(0, replIndex)
						+ m_values[1]
						+ tmpStr.substring(replIndex + REPLACE_ARG_2.length());
				done = false;
			}
			if ((replIndex = tmpStr.indexOf(REPLACE_ARG_3)) != -1) {
				tmpStr = tmpStr.substring(0, replIndex)
						+ m_values[2]
						+ tmpStr.substring(replIndex + REPLACE_ARG_3.length());
				done = false;
			}
			if ((replIndex = tmpStr.indexOf(REPLACE_ARG_4)) != -1) {
				tmpStr = tmpStr.substring(0, replIndex)
						+ m_values[3]
						+ tmpStr.substring(replIndex + REPLACE_ARG_4.length());
				done = false;
			}
			if ((replIndex = tmpStr.indexOf(REPLACE_ARG_5)) != -1) {
				tmpStr = tmpStr.substring(0, replIndex)
						+ m_values[4]
						+ tmpStr.substring(replIndex + REPLACE_ARG_5.length());
				done = false;
			}

		}
		return tmpStr;
    }

    private static void printHelp() {
        System.out.print("CreateOraRep will setup the replication  ");
        System.out.println("for the ORACLE database");
        System.out.println("  ");
        System.out.println("Usage:");
        System.out.println("CreateOraRep sourcefile tmpdir dbname dbuser oracle-dbname oracle-schema tspath pswd ");
    }

    public static void main(String parms[]) {

		if (parms.length<8) {
			printHelp();
			System.exit(1);
		}

		// The trailing separator is checked on the raw argument; checkPath only collapses
		// duplicates and keeps the final separator.
		if (parms[6].endsWith("/") || parms[6].endsWith("\\")) {
			// table space path ends with a separator
		} else {
			System.out.println("File separator missing for Table Space Path");
			System.exit(1);
		}

		CreateOraRep prog = new CreateOraRep(parms);

		int rc=prog.doReplicationSetup();

		if (rc==RCOK) { System.exit(0); }
		else {System.exit(1);}
    }
}
