/*
 * Rewrites the warehouse tag folder under the library directory into the data directory so that
 * the files match the local installation. tagConversion checks the source folder, builds the
 * replacement table newwords from WCAProperties values and from language-keyed strings in
 * stepmgr.strings, then calls convertFiles. convertFiles sends each file that has an extension to
 * convertTag or convertOther. Those methods set the shared field len, which decides how many
 * keywords convertTags, markOrder and need_convert consider. convertTags streams each line: it
 * moves log paths, rewrites Windows paths and batch names for Unix when not on Windows, swaps
 * keywords and adds a PRMDATA line after PRMTYPE(3) lines. Failures go into the message field and
 * the log instead of being thrown.
 */
package com.ibm.wca.config.cutil;

import com.ibm.wca.util.DBManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * An instance keeps state between calls: tagConversion fills newwords and dwcAgentSite, and
 * convertTag or convertOther sets len, so the conversion methods rely on being called in that
 * order.
 */
public class WCAWhConv {

	
    /**
     * Joins the folder and file names that convertFiles passes to the converters.
     */
    static String FS = File.separator;

	/** message texts */
	ResourceBundle msgs;
	
	/** message texts */
	ResourceBundle enus;
	
	/** WCA properties */
	WCAProperties prefs;
    /**
     * Supplies the DB2 language used as the property key prefix and the platform check that turns
     * on Unix path rewriting.
     */
    WCASysProp sysProps;

	/** named logger */
	WCALog alog;

	final String wsadb      = "saprojct";
	final String wsauser    = "db2admin"; 
	final String wsapswd    = "db2admin"; 
	final String wcsmall    = "wcsmall" ;	
	final String malluser   = "malluser"; 
	final String wcamart    = "wcamart";
	final String martuser   = "martuser";
	final String wcactrl    = "wcactrl";
	final String ctrluser   = "ctrluser";
	
	
	/** words to be replaced; the replacement for keywords[i] is newwords[i] */
	String [] keywords = { 	"CDSCHEMA(WCSADMIN)",
				   	"CDSCHEMA(wcsadmin)",
				   	"OWNER(WCSADMIN)",
					"OWNER(wcsadmin)",
				   	"NAME(WCSADMIN.",
				   	"NAME(wcsadmin.",
				   	"WCSMALL",
				   	"wcsmall",
				   	"MALLUSER",
				   	"malluser",
				   	"WCAMART",
				   	"wcamart",
				   	"MARTUSER",
				   	"martuser",
				   	"Default DWC User",
				   	"Default Security Group",
				   	"Default DWC AgentSite",
				   	"Staging table",
				   	"Base Aggregate",	
				   	"Change Aggregate",	
				   	"Point-in-time",
				   	"Replication Control Database",
				   	"Replication Control Database Type",
				   	"Replication Control Database User",
				   	"Replication Apply Qualifier",
				   	"Replication event name",		
				   	"Replication Blocking Factor",		
				   	"Replication end of period",	
				   	"CCD COmplete",	
				   	"CCD Condensed",		
				   	"CCD External Source",	
				   	"CCD Internal CCD",
				   	"User Copy Name",
				   	"Unit of work columns",
				   	"CDSCHEMA(TRACKER)",
				   	"CDSCHEMA(tracker)",							  				   
				   	"OWNER(DB2ADMIN)",
				   	"OWNER(db2admin)",
				   	"NAME(TRACKER.",
				   	"NAME(tracker.",
				   	"SAPROJCT",
				   	"saprojct",
				   	"DB2ADMIN",
				   	"db2admin",
				   	};

	/**
	 * Filled by tagConversion: indices 0-13 and 34-43 come from WCAProperties and 14-33 from
	 * stepmgr.strings. Until then every entry is null, so a replacement using it would fail.
	 */
	String [] newwords = new String [44];
	
	
	
	/**
	 * Set by tagConversion from the .dwcasit string. convertTags calls length() on it before its
	 * try block, so running convertTags first throws a NullPointerException.
	 */
	String dwcAgentSite;
	
	/**
	 * How many leading keywords are used: all 44 for files with a tag extension and only
	 * keywords[0] for the others.
	 */
	int  len;
	/** db access module handle */
	DBManager dbMgr;

	
	/** error message */
	String message = "";

	
    
    /**
     * The constructor constructs a converter by setting the property resource bundle
     * and receiving a referance to the logging system.
     * @param  msgs message resources
     * @param  prefs WCA configuration data
     * @param  alog handle of log subsystem
     **/
  
	public WCAWhConv (ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysProps, WCALog alog) {
		// Only stores the handles; no file or property is read until tagConversion runs.
		this.msgs = msgs;
		this.enus = enus;
		this.prefs = prefs;
		this.sysProps = sysProps;
		this.alog = alog;
				
		
	}
	
	/** 
	* return message
	*/
	public String getMessage() {	
		// Stays empty until a failure. tagConversion and convertTags overwrite it and nothing
		// resets it, so it holds the last failure.
		return message;
	}	

	/**
	 * Returns 33 when the tag folder cannot be listed and 0 otherwise. A failure while converting
	 * a single file shows only in message and the log, not in the return value.
	 */
	public int tagConversion()
	{
  	String fs = File.separator;
	    // No separator is added after getLibDirFS(), so its value must end in one for the path to
	    // be valid.
	    String tagPath = WCASysProp.getLibDirFS()+"tag"+fs+prefs.getWcsSourceFolder()+fs+"custom";
	    String dataDir = WCASysProp.getDataDir();
	    
	    alog.logInfo(tagPath);
	    
	    /* Check that the tag files exist */
	    String [] flist;
	    int i = 0;
	    try {
	        File tfile = new File(tagPath);
	        new File(dataDir);
		    flist = tfile.list();
		    // File.list gives null when the path is missing or is not a directory. The thrown
		    // exception routes this case into the catch below, which formats the user message.
		    if (flist == null) {
		    		String []args = {tagPath, "1"}; 
		    		alog.logError("loadwh.notagfiles.error",args);	
		        throw new Exception();
		    }
	    }
	    catch (Exception e) {
	        String []args = {tagPath}; 
	        message = MessageFormat.format(msgs.getString("loadwh.notagfiles.error"), args);
	            
	        return 33;                                            	
	    }
	    
	    /* Instantiate (new) keywords */
	    newwords[0]  = "CDSCHEMA("+prefs.getDbSchema().toUpperCase()+")";
	    // Both case variants of a source keyword map to the same upper-cased target; with schema
	    // "wca", both CDSCHEMA(WCSADMIN) and CDSCHEMA(wcsadmin) become CDSCHEMA(WCA).
	    newwords[1]  = "CDSCHEMA("+prefs.getDbSchema().toUpperCase()+")";
	    newwords[2]  = "OWNER("+prefs.getDbSchema().toUpperCase()+")";
	    newwords[3]  = "OWNER("+prefs.getDbSchema().toUpperCase()+")";
	    newwords[4]  = "NAME("+prefs.getDbSchema().toUpperCase()+".";
	    newwords[5]  = "NAME("+prefs.getDbSchema().toUpperCase()+".";;
	    newwords[6]  = prefs.getDbName().toUpperCase();
	    newwords[7]  = prefs.getDbName().toUpperCase();
	    newwords[8]  = prefs.getDbUser().toUpperCase();
	    newwords[9]  = prefs.getDbUser().toUpperCase();
	    // The data mart name and user are used as configured, without the upper-casing applied to
	    // the entries above.
	    newwords[10] = prefs.getDmName();
	    newwords[11] = prefs.getDmName();
	    newwords[12] = prefs.getDmUser();
	    newwords[13] = prefs.getDmUser();
	    // Indices 34-43 retarget the TRACKER schema, the SAPROJCT database and the DB2ADMIN user
	    // to the configured project database values.
	    newwords[34] = "CDSCHEMA("+prefs.getWsaProDbSchema().toUpperCase()+")";
	    newwords[35] = "CDSCHEMA("+prefs.getWsaProDbSchema().toUpperCase()+")";
	    newwords[36] = "OWNER("+prefs.getWsaProDbSchema().toUpperCase()+")";;
	    newwords[37] = "OWNER("+prefs.getWsaProDbSchema().toUpperCase()+")";;
	    newwords[38] = "NAME("+prefs.getWsaProDbSchema().toUpperCase()+".";
	    newwords[39] = "NAME("+prefs.getWsaProDbSchema().toUpperCase()+".";;
	    newwords[40] = prefs.getWsaProDbName().toUpperCase();
	    newwords[41] = prefs.getWsaProDbName().toUpperCase();
	    newwords[42] = prefs.getWsaProDbUser().toUpperCase();
	    newwords[43] = prefs.getWsaProDbUser().toUpperCase();
	    
	    
	    
	    Properties sp = new Properties();
	    /* 
	     * The following replacement strings are read from a properties file 
	     * in order to make translation more easy.
	     * If the file can't be loaded or one of those properties is missing
	     * we will use the English default properties.
	     *
	     */
	    String lang = sysProps.getDB2Lang().toLowerCase();
	    try {
	        String stepmgrstrings = WCASysProp.getLibDirFS()+"stepmgr.strings";
	        
	        FileInputStream sin = new FileInputStream(stepmgrstrings);
	        try {
	            sp.load(sin);
	        } finally {
	            sin.close();
	        }
	    }
	    catch (Exception ex)
	    { 
	        // Loading failed, so each key is set to its English keyword. The lookups below then
	        // return the word unchanged, which is the same result as the default for a missing
	        // key.
	        sp.put(lang+".dwcuser", keywords[14]);
	        sp.put(lang+".dwcsgrp", keywords[15]);
	        sp.put(lang+".dwcasit", keywords[16]);
	        sp.put(lang+".dwcrstn", keywords[17]);
	        sp.put(lang+".dwcrrba", keywords[18]);
	        sp.put(lang+".dwcrrca", keywords[19]);
	        sp.put(lang+".dwcrpit", keywords[20]);
	        sp.put(lang+".dwcrrcd", keywords[21]);
	        sp.put(lang+".dwcrcdt", keywords[22]);		
	        sp.put(lang+".dwcrcdu", keywords[23]);	
	        sp.put(lang+".dwcrraq", keywords[24]);	
	        sp.put(lang+".dwcrren", keywords[25]);	
	        sp.put(lang+".dwcrrbf", keywords[26]);	
	        sp.put(lang+".dwcreop", keywords[27]);	
	        sp.put(lang+".dwcrcc1", keywords[28]);	
	        sp.put(lang+".dwcrcc2", keywords[29]);	
	        sp.put(lang+".dwcrces", keywords[30]);	
	        sp.put(lang+".dwcrcic", keywords[31]);	
	        sp.put(lang+".dwcrucn", keywords[32]);	
	        sp.put(lang+".dwcruow", keywords[33]);			  		
	    }    
	     
	    // Entries 14-33 replace English display names with the language's text. Where no text
	    // exists, the keyword maps to itself and the line is left as it is.
	    newwords[14] = sp.getProperty(lang+".dwcuser", keywords[14]);
	    newwords[15] = sp.getProperty(lang+".dwcsgrp", keywords[15]);
	    newwords[16] = sp.getProperty(lang+".dwcasit", keywords[16]);
	    newwords[17] = sp.getProperty(lang+".dwcrstn", keywords[17]);
	    newwords[18] = sp.getProperty(lang+".dwcrrba", keywords[18]);
	    newwords[19] = sp.getProperty(lang+".dwcrrca", keywords[19]);
	    newwords[20] = sp.getProperty(lang+".dwcrpit", keywords[20]);
	    newwords[21] = sp.getProperty(lang+".dwcrrcd", keywords[21]);
	    newwords[22] = sp.getProperty(lang+".dwcrcdt", keywords[22]);	
	    newwords[23] = sp.getProperty(lang+".dwcrcdu", keywords[23]);	
	    newwords[24] = sp.getProperty(lang+".dwcrraq", keywords[24]);	
	    newwords[25] = sp.getProperty(lang+".dwcrren", keywords[25]);	
	    newwords[26] = sp.getProperty(lang+".dwcrrbf", keywords[26]);	
	    newwords[27] = sp.getProperty(lang+".dwcreop", keywords[27]);		
	    newwords[28] = sp.getProperty(lang+".dwcrcc1", keywords[28]);		
	    newwords[29] = sp.getProperty(lang+".dwcrcc2", keywords[29]);		
	    newwords[30] = sp.getProperty(lang+".dwcrces", keywords[30]);		
	    newwords[31] = sp.getProperty(lang+".dwcrcic", keywords[31]);		
	    newwords[32] = sp.getProperty(lang+".dwcrucn", keywords[32]);		
	    newwords[33] = sp.getProperty(lang+".dwcruow", keywords[33]);		
	        
	    	/* Values that are needed for Warehouse Load */
        dwcAgentSite = sp.getProperty(lang+".dwcasit", keywords[16]);

	    
	    // Each entry records one mapping, such as "WCSMALL --&gt; MYDB", for the info log.
	    String []klog = new String[keywords.length];
	    for (int j=0; j<keywords.length; j++) {
	        klog[j] = keywords[j]+" --&gt; "+newwords[j];
	    }

	    
	    alog.logInfo(klog); 
	    
	    // Must run after newwords and dwcAgentSite are set, because convertTags reads both.
	    convertFiles(tagPath, dataDir);
	      
	    return 0;
	    
	}
	
	
	/**
	 * Writes each entry of indir that has a dot in its name to the same name in outdir; names with
	 * no dot, or only a leading one, are skipped. The token after the first dot picks the mode:
	 * "a.tag" and "a.TAG.old" go through convertTag, while "run.bat" goes through convertOther.
	 */
	public void convertFiles(String indir, String outdir)
	{
        
	    int i;
	    File tfile = new File(indir);
	    File dfile = new File(outdir);       
        String fName;
        StringTokenizer st;
        String fType;
        String [] flist = tfile.list();
        
        // A listing failure here is only logged; message is not set and nothing is converted.
        if (flist == null) {

    		String []args = {indir, "2"}; 
    		alog.logError("loadwh.notagfiles.error",args);	
            return;
        }
        
        for (i=0; i < flist.length; i++) {
            
            fName    = flist[i];
            alog.logInfo(i+"----> "+fName);
           
            st= new StringTokenizer(fName, ".");
           
            fType = null;    
            // Discards the base name, so only the token after the first dot is examined.
            st.nextToken();
            if (st.hasMoreTokens()) {
                fType = st.nextToken();
                if (fType.equalsIgnoreCase("tag")) {
                	convertTag(tfile+FS+fName, dfile+FS+fName);    
                }
                else {
                	convertOther(tfile+FS+fName, dfile+FS+fName);
                }
            }
        }

	}
	
	public void convertOther(String infileName, String outfileName)
	{
		// In files without a tag extension only keywords[0], CDSCHEMA(WCSADMIN), is replaced; the
		// path and platform rewriting still applies.
		len = 1;
		convertTags(infileName, outfileName);
	}
	
	public void convertTag(String infileName, String outfileName)
	{
		len = keywords.length;
		convertTags(infileName, outfileName);
	}

	
	/**
	 * Reads infileName line by line in the platform default charset and writes the rewritten lines
	 * to outfileName. An I/O failure is logged and stored in message instead of being thrown, and
	 * it may leave a partly written output file.
	 */
	public void convertTags(String infileName, String outfileName)
	{
  
	    FileInputStream   	 fi = null;
	    InputStreamReader 	 fr;
	    BufferedReader    	 br = null;
	    FileOutputStream 	 fo = null;
	    OutputStreamWriter fw;
	    BufferedWriter 		 bw = null;
	    String             inputLine;
	    String             outputLine;
	    int                int1;
	    String           	 tmp;
	    int						lineCount;
	    int 					checkTagFile;
	    
	    // Files ending in .tag or .inp get the platform line separator through newLine(). Other
	    // files get a bare "\n" on each line that does not start with "#".
	    if (infileName.toLowerCase().endsWith(".tag")) {
 		checkTagFile = 1;
	    } else if (infileName.toLowerCase().endsWith(".inp")) {
		checkTagFile = 1;
	    } else {
		checkTagFile = 0;
	    }

	    String boutbatName = ".bat";
	    int len1 = boutbatName.length();
	    String boutshName = ".sh";
	    String beginName = "%IWDA_DIR%";
	    int  len_begin = beginName.length();
	    //in UNIX we should change to $IWDA_DIR
	    String beginUnixName = "$IWDA_DIR";
	    //in UNIX we should change to $IWDA_DATA
	    String iwda_dataName = "%IWDA_DATA%";
	    int  len_iwda_data = iwda_dataName.length();
	    String iwda_dataUnixName = "$IWDA_DATA";
	    String modelwcaName;
	    modelwcaName=dwcAgentSite;
	    int len_modelwca = modelwcaName.length();
	    int instance = 0;
	    try {
		    fi     = new FileInputStream(infileName);		
		    fr     = new InputStreamReader(fi);
		    br     = new BufferedReader(fr);
		    fo     = new FileOutputStream(outfileName);
		    fw     = new OutputStreamWriter(fo);
		    bw     = new BufferedWriter(fw);
		    int1   = 0;
		    lineCount = 0;
		    while ((inputLine=br.readLine()) != null) {
		    	outputLine = inputLine;
			lineCount++;
			//begin an instance of iwhagent
		      if (outputLine.indexOf ("Begin IWHAGENT Instance")>0){
			  instance = 1;
		      }
		      if (outputLine.indexOf("End IWHAGENT Instance")>0){
			  instance = 0;
		      }			
			// Lines starting with ':' skip all rewriting and are written unchanged.
			if(outputLine.startsWith(":")){    
			} else{
			    
			    //map (d:\) to the warehouse log folder
			    String filepath = "(d:\\)";
			    // Matching ignores case and only the first occurrence is replaced; for example,
			    // "LOG(D:\)" becomes "LOG(%IWDA_DATA%\log)".
			    int x = outputLine.toLowerCase().indexOf(filepath);
			    if (x >= 0){
				outputLine = outputLine.substring(0,x) + "(%IWDA_DATA%\\log)" + outputLine.substring(x + filepath.length(), outputLine.length());
			    }
			    //map (%IWDA_DIR%\LOG) to the warehouse log folder
			    filepath = "(%IWDA_DIR%\\LOG)";
			    x = outputLine.toUpperCase().indexOf(filepath);
				if (x >= 0) {
				    outputLine =  outputLine.substring(0,x) + "(%IWDA_DATA%\\log)" + outputLine.substring(x + filepath.length(), outputLine.length());
				}	
                            // When not on Windows, only lines containing a backslash get this
                            // rewriting. All backslashes become forward slashes first, so the
                            // %IWDA_DIR% and %IWDA_DATA% swaps below work on the slashed text.
                            if (!sysProps.isWindows() ) { 
    				 x = outputLine.indexOf("\\");
				 if (x >= 0) {
				     outputLine = outputLine.replace('\\','/');
				     x = outputLine.toLowerCase().indexOf(boutbatName);
				     if (x >= 0) {
					 // A line naming a .bat is treated as a command: the first db2cmd, -c and -w
					 // are cut out and the line is re-indented by four spaces. For example, "
					 // db2cmd -c -w %IWDA_DIR%\x.bat" ends up as "    $IWDA_DIR/x.sh".
					 outputLine =  outputLine.substring(0,x) + boutshName +
					     outputLine.substring(x + len1, outputLine.length());
					 x = outputLine.toLowerCase().indexOf("db2cmd");
					 if (x >= 0) {
					    outputLine = "    " + outputLine.substring(0,x).trim() + 
						outputLine.substring(x + 6, outputLine.length()).trim();
					 }
					 x = outputLine.indexOf("-c");
					 if (x >= 0) {
					     outputLine = "    " + outputLine.substring(0,x).trim() +
					     outputLine.substring(x + 2, outputLine.length()).trim();
					 }
					 x = outputLine.indexOf("-w");
					 if (x >= 0) {
					     outputLine = "    " + outputLine.substring(0,x).trim() +
						 outputLine.substring(x + 2, outputLine.length()).trim();
					}
				    }  
					//find position of BEGIN in input
				    x = outputLine.indexOf(beginName);
					if (x >= 0) {
					    outputLine =  outputLine.substring(0,x) + beginUnixName +
					      outputLine.substring(x + len_begin, outputLine.length());
				    }
					//find position of IWDA_DATA in input
				    x = outputLine.indexOf(iwda_dataName);
					if (x >= 0) {
					    outputLine =  outputLine.substring(0,x) + iwda_dataUnixName +
						outputLine.substring(x + len_iwda_data, outputLine.length());
				    }
				}    
			    }
			       	// Repeats the .bat to .sh swap for lines that had no backslash, and for a
			       	// second .bat on lines that did; on Windows nothing changes here.
			       	x = outputLine.toLowerCase().indexOf(boutbatName);
				if (!sysProps.isWindows() && x >= 0)  {
				    outputLine =  outputLine.substring(0,x) + boutshName +
					outputLine.substring(x + len1, outputLine.length());
				    
				}
				if(need_convert(outputLine)) {
				    // Keywords are applied longest first, each marked first and then replaced by its new
				    // word, so that no new word (a user "db2admin") is taken for a later keyword.
				    int[] order = markOrder();
				    // markOrder puts "Replication Control Database Type" (index 22) ahead of
				    // "Replication Control Database" (index 21), so the longer phrase is marked
				    // before the shorter one can match inside it.
				    for (int k=0; k<len; k++) {
				    	int xx = order[k];
                       				int1 = outputLine.indexOf (keywords[xx]);
					if (int1 >= 0) {					    
					    outputLine = convert2(outputLine, keywords[xx], "\0"+xx+"\0");
					}
				    }
				    // Markers are bounded by NUL characters that no keyword contains, so later
				    // keyword passes cannot match inside them. Here a marker such as NUL, 6, NUL
				    // becomes newwords[6].
				    for (int xx=0; xx<len; xx++) outputLine = outputLine.replace("\0"+xx+"\0", newwords[xx]);
				}
				// write the PRMTYPE line, then continue with a PRMDATA line holding the password
				x = outputLine.indexOf("PRMTYPE(3)");
				// A PRMTYPE(3) found after column 0 causes the current line to be written now and
				// then replaced by a PRMDATA line, which the write below emits. That line keeps
				// the same leading text and holds prefs.getDmPswd(); for example, "  PRMTYPE(3)"
				// is followed by "  PRMDATA(value)".
				if (x>0){
				    String prmLine = outputLine.substring(0,x) + "PRMDATA(" + prefs.getDmPswd() + ")";
				    if (checkTagFile == 0 && !outputLine.startsWith("#")) {
					outputLine = outputLine+"\n";
					bw.write(outputLine, 0, outputLine.length());
				    }
				    else {
					bw.write(outputLine, 0, outputLine.length());
					bw.newLine();
				    }
				    outputLine = prmLine;
				}
			    }
			     if (checkTagFile == 0 && !outputLine.startsWith("#")) {
				 outputLine = outputLine+"\n";
				 bw.write(outputLine, 0, outputLine.length());
			     }
			     else {
				 bw.write(outputLine, 0, outputLine.length());
				 bw.newLine();
			     }
		        }         
		    // Closing the BufferedWriter flushes it. The finally block closes again only what
		    // these lines did not reach, and repeated closes on these streams have no effect.
		    bw.close();
		    fw.close();
		    fo.close();
		    br.close();
		    fr.close();
		    fi.close();
		} catch (Exception ex) {
		    tmp = "Exception: "+ex.getClass().getName()+" "+ex.getMessage(); 
			message = tmp+"\n       in: "+getClass().getName()+"::convertTags()";
			alog.logError ( "general.error.prefix",
	        				 	ex.getMessage(), ex);
		} finally {
		    // Closing the outermost open wrapper also closes the stream it wraps. Errors during
		    // these closes are ignored.
		    try { if (bw != null) bw.close(); else if (fo != null) fo.close(); } catch (Exception e) { }
		    try { if (br != null) br.close(); else if (fi != null) fi.close(); } catch (Exception e) { }
		}
	    
	    return;
	}
	
	/**
	 * Insertion sort of the indices 0 to len-1 by descending keyword length. The strict < keeps
	 * keywords of equal length in index order, so WCSMALL (6) stays before wcsmall (7). With len 1
	 * the result is {0}.
	 */
	private int[] markOrder()
	{
	    int[] order = new int[len];
	    for (int i=0; i<len; i++) {
		int j = i;
		while (j > 0 && keywords[order[j-1]].length() < keywords[i].length()) {
		    order[j] = order[j-1];
		    j--;
		}
		order[j] = i;
	    }
	    return order;
	}
	
	/**
	 * Returns true as soon as any of the first len keywords occurs in line, matching case exactly.
	 * If len is 0, or the line contains none of them, the result is false.
	 */
	public boolean need_convert (String line)
	{		
	    boolean found = false;
	    for (int i=0; found==false && i<len; i++) {
		if (line.indexOf(keywords[i]) >= 0) {
		    found = true;
		}
	    }
	    return found;
	}
	
	/**
	 * Replaces every non-overlapping occurrence of search, resuming the scan just after each
	 * match; convert2("aaa", "aa", "X") gives "Xa". When search does not occur, the result equals
	 * source.
	 */
	public String convert2(String source, String search, String repl)
	{
	    
	    int begin = 0;
	    int end = -1;
	    int oldlen = search.length();
	    String outline = "";
	    
	    while ((end = source.indexOf(search, begin)) >= 0){
		outline = outline + source.substring(begin,end) + repl;
		begin = end + oldlen;
	    }
	    
	    outline = outline + source.substring(begin);
	    return outline;	
	}	
	
	

}
