/*
 * Buffers formatted records, writes them to data files on disk, then builds and runs a database
 * load command for each file. event() receives records from the director and puts them on a queue
 * that one JobThread drains through checkQ() and writeRecords(). writeRecords() appends each value
 * line to the data file of the LoadJob for its table and column list. On the end-of-format event
 * the calling thread queues end markers, joins the worker, and then loadTables() writes a command
 * file per LoadJob in creation order and, unless in create-only mode, runs it as an external
 * process. A terminate event drops queued records and stops the worker without loading. In
 * load-only mode, setDirector() instead rewrites the command files already in the load directory
 * and runs them.
 */
package com.ibm.wca.MassLoader.Writer;

import COM.objectspace.jgl.Array;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.EndWriteEvent;
import com.ibm.wca.MassLoader.Events.FormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Events.WriterFailEvent;
import com.ibm.wca.MassLoader.Formatter.DefaultFormatter;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.UTF8Writer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
   The OracleLoadWriter writes the formatted records to data files and
   generates and runs the load command files for them.
  */
public class OracleLoadWriter extends Writer 
{
  protected static String CMDFILE = "MassLoaderCommand.cmd";
  protected static String LOGFILE = "MassLoaderCommand.log";

  /**
   * File suffixes: ".cmd" marks command files, both those built by createLoadCommand and those
   * searched for in the load directory; ".mld" marks data files; ".log" is appended to a command
   * file path to name its loader log.
   */
  protected static String MLD            = ".mld";
  protected static String CMD            = ".cmd";
  protected static String LOG            = ".log";
  protected static String FILESEP        = 
                                       System.getProperty("file.separator");
  protected static String LINESEP        = 
                                           System.getProperty("line.separator");
  private MassLoadEnv theEnvironment;

  /**
   * Producer/consumer queue: event() puts FormattedRecordEvents and end markers on it, and the
   * worker thread takes them through getEventFromQ().
   */
  private MassLoadEventQueue theWriterEventQ = new MassLoadEventQueue();
  /**
   * Set by the first EndFormatEvent, so the join-and-load sequence runs at most once.
   */
  private boolean theEndFormatEvent = false;
  /**
   * Once set by a TerminateEvent, event() ignores every later event, and loadTables() does nothing
   * unless the create-only flag is on.
   */
  private boolean theInTerminateFlag = false;
  /**
   * Command file paths found by validateLoadCmdAndMlds() and run in that order by
   * invokeLoadCmdOnly().
   */
  private Vector theControlFiles = new Vector();
  /**
   * Maps table name concatenated with column list to its LoadJob, e.g. "TEST" + "EMPNO,ENAME,MGR"
   * gives the key "TESTEMPNO,ENAME,MGR".
   */
  private Hashtable theTableInformationHash = new Hashtable();
  /**
   * Records table names passed through loadTable(); the insert mode there is "APPEND" whether or
   * not the name is already present.
   */
  private Hashtable tableList = new Hashtable();
  private DbConnection theConnection = null;
  private FileWriter theCommandFileWriter = null;
  private String theColumnDelimiter = null;
  private String theCharacterDelimiter = null;
  private Array theWorkers = new Array();
  /**
   * One worker, so event() queues exactly one end marker on end-of-format or terminate.
   */
  private static final int theNumberOfWorkers = 1;
  static String thePropertyFileName = "com.ibm.wca.MassLoader.Writer.WriterProperty";
  /**
   * Hash keys in the order their LoadJobs were first created, so loadTables() processes jobs in
   * index order 1, 2, 3 and so on.
   */
  private Array loadCommands = new Array();

  /**
   * Sends three record events for table TEST, each with its own column list, then an end-of-format
   * event. This creates three LoadJobs and triggers loadTables(). setDirector() must have run
   * first, because event() reads the high mark from the environment.
   */
  public void tester()
  {
    FormattedRecordEvent fre = new FormattedRecordEvent("test", "TEST");
    fre.addFormattedRecord("EMPNO,ENAME,JOB,MGR", "9001;Name 1;job 1;1001");
    fre.addFormattedRecord("EMPNO,ENAME,JOB,MGR", "9002;Name 2;job 2;1002");
    fre.addFormattedRecord("EMPNO,ENAME,JOB,MGR", "9003;Name 3;\"job 3\";1003");
    event(fre);
    fre = new FormattedRecordEvent("test2", "TEST");
    fre.addFormattedRecord("EMPNO,ENAME,MGR", "9004;\"Name 4\";1004");
    fre.addFormattedRecord("EMPNO,ENAME,MGR", "9005;\"Name 5\";1005");
    fre.addFormattedRecord("EMPNO,ENAME,MGR", "9006;\"Name 6\";1006");
    event(fre);
    fre = new FormattedRecordEvent("test3","TEST");
    fre.addFormattedRecord("EMPNO,ENAME,HIREDATE", "9007;\"Name 7\";\"12-DEC-2000\"");
    fre.addFormattedRecord("EMPNO,ENAME,HIREDATE", "9908;\"Name 8\";\"12-DEC-2000\"");
    fre.addFormattedRecord("EMPNO,ENAME,HIREDATE", "9909;\"Name 9\";\"12-DEC-2000 1.50.23 PM\"");
    event(fre);
    EndFormatEvent efe = new EndFormatEvent(new DefaultFormatter());
    event(efe);
  }

  /** Create a new OracleLoadWriter and start its worker thread */
  public OracleLoadWriter()
  {
    theWriterEventQ = new MassLoadEventQueue();
    addGeneratedEvents();
    addInterestedEvents();
    // The worker starts at once and runs checkQ() until it takes an end marker. Records can only
    // be queued after setDirector() supplies the environment.
    JobThread jt = new JobThread(this);
    jt.start();
    theWorkers.add(jt);
  }

   /**
    * A well defined method of getting a director. This is an extention of
    * the MassLoadEventListener interface which effectively defines the method
    * for registering a Writer with its Director.
    *
    * @param aDirector MassLoadDirector which this write will report back to
    */
  public void setDirector(MassLoadDirector aDirector)
  {
    super.setDirector(aDirector);
    // Environment, connection and both delimiters are cached here, and later methods use these
    // fields. This method must therefore run before any event arrives.
    theEnvironment = getDirector().getEnvironment();
    theConnection = theEnvironment.getConnection();
    theColumnDelimiter = 
        MassLoadDirector.getIDResourceString("ColumnDelimiter");
    theCharacterDelimiter = 
        MassLoadDirector.getIDResourceString("CharacterDelimiter");
    // In load-only mode the existing command files are validated and run immediately, inside this
    // call.
    if (theEnvironment.getLoadOnlyFlag())
    {
      loadTablesOnly();
    }
  }

  public void event(MassLoaderEvent anEvent)
  {
    if (theInTerminateFlag)
      return;

    if (anEvent instanceof FormattedRecordEvent)
    {
      QueueElement qElement = new QueueElement(anEvent);
      // Back-pressure: once the queue reaches the high mark, the producer sleeps in 500 ms steps
      // until the worker brings it down to the low mark. For example, with high 1000 and low 200,
      // the thread that meets 1000 queued events waits until at most 200 remain.
      if (theWriterEventQ.getQueueLength() >= 
          theEnvironment.getHighMark()) {
        while (theWriterEventQ.getQueueLength() > 
               theEnvironment.getLowMark())
        {
          try {
            Thread.sleep(500);
          } catch (Exception e) {}
        }
      }  
      theWriterEventQ.put(qElement);
    } 
    else if (anEvent instanceof EndFormatEvent)
    {
      if (theEndFormatEvent != true)
      {
        theEndFormatEvent = true;
        // An element with no event is used as the end marker; checkQ() stops when isEndQueue() is
        // true. One marker is put per worker.
        QueueElement qElement = new QueueElement(null);
        int nWorkers = getNumberOfWorkers();
        for (int i=0; i<nWorkers; i++) {
          theWriterEventQ.put(qElement);
        }
        boolean finished = false;
        // An interrupted join is retried. The enumeration keeps its position, so workers already
        // joined are not joined again.
        Enumeration en = theWorkers.elements();
        while (!finished) {
          try {
            while (en.hasMoreElements()) {
              Thread t = (Thread)en.nextElement();
              t.join();
            }
            finished = true;
          } catch (InterruptedException ie) {}
        }
        theWorkers.clear();
        MassLoadEnv env = getDirector().getEnvironment();
        boolean createOnly = env.getCreateOnlyFlag();
        //----------------------------------------
        // Write the command files for all tables and, unless
        // a -create operation was invoked, run them
        //----------------------------------------
        loadTables();
        MassLoaderEventHandler.notifyListners(new EndWriteEvent(this));
      }
    }
    else if (anEvent instanceof TerminateEvent)
    {
        theInTerminateFlag = true;
        // Records still queued are discarded before the end marker is added, so the worker stops
        // after at most the event it is handling.
        theWriterEventQ.clear();
        QueueElement qElement = new QueueElement(null);
        int nWorkers = getNumberOfWorkers();
        for (int i=0; i<nWorkers; i++) {
          theWriterEventQ.put(qElement);
        }
        boolean finished = false;
        Enumeration en = theWorkers.elements();
        while (!finished) {
          try {
            while (en.hasMoreElements()) {
              Thread t = (Thread)en.nextElement();
              // Waits at most 30 seconds per worker, so termination goes ahead even if a worker is
              // still busy.
              t.join(30000);
            }
            finished = true;
          } catch (InterruptedException ie) {}
        }
        // Unlike the end-of-format path, the EndWriteEvent goes straight to the director and not
        // through MassLoaderEventHandler.
        getDirector().event(new EndWriteEvent(this));
    }
  }

  /**
   * Synchronized on this writer, the same lock used by getTableInfo(), loadTables() and
   * writeRecords().
   */
  protected synchronized QueueElement getEventFromQ()
  {
    return theWriterEventQ.get();
  }

   /**
    * LoadJobs are found using this Method.  If they dont exist currently,
    * the Job is created.
    * This method is syhcronized to prevent two LoadJob objects from being
    * formed for the same colFormat and aTableName.
    */
  protected synchronized LoadJob getTableInfo(String aTableName, 
                                              String cFormat)
  {
    // Every pair of table and column list gets its own LoadJob, and so its own data file and
    // command file.
    String key = aTableName+cFormat;
    LoadJob ti = null;
   
    if (!theTableInformationHash.containsKey(key))
    {
      ti = new LoadJob(aTableName, cFormat);
      //Index Information is used in the name of the load command files
      ti.theIndex = theTableInformationHash.size()+1;
      theTableInformationHash.put(key, ti);
      loadCommands.add(key);
    }
    else
    {
      ti = (LoadJob)theTableInformationHash.get(key);
    }
    return ti;
  }

  protected synchronized void loadTables() 
  {
    // initializeLoadCommand() runs once, just before the first job; with no jobs it never runs and
    // nothing is written.
    boolean invokeLoad = false;
    MassLoadEnv env = getDirector().getEnvironment();
    boolean createOnly = env.getCreateOnlyFlag();
    if (!theInTerminateFlag || createOnly) 
    {
      try 
      {
	for (int j=0; j<loadCommands.size(); j++) 
	{
	  if (!invokeLoad) {
	    initializeLoadCommand();
	    invokeLoad = true;
	  }
	  if (invokeLoad) 
	  {
	    LoadJob ti = (LoadJob)theTableInformationHash.get(loadCommands.at(j));
	    try
	    {
	      // loadTable() writes the command file. A normal run then executes it, and
	      // invokeLoadCommand() closes the data file first. In create-only mode the data file is
	      // only flushed and closed, and nothing runs.
	      ti.loadTable();   
	      if (!createOnly) 
	        ti.invokeLoadCommand();
	      else if (ti.theOutputWriter != null)
	        ti.closeOutputWriter();
	    }
	    catch (Exception e)
	    {
	      // A failed job is reported and the loop goes on with the next one.
	      System.out.println("Error: "+e);
	      MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
	    }
	  }
	}
      }
      catch (Exception e)
      {
	// An exception from initializeLoadCommand ends the loop, so no job is written or run.
	System.out.println("Error: "+e);
	MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
      }
    }
  }

   /**
    * Only the first request for a load or update causes the initialization.
    * If either load or update functionality is not available through the 
    * interface between Mass Loader and the DB, then a WriterFailEvent is
    * issued.
    */
  protected void initializeLoadCommand() throws Exception
  {
    MassLoadEnv env = getDirector().getEnvironment();
    boolean loadOperation = env.getLoadFlag();
    // Both capabilities come from the connection. For example, a load run (load flag true) against
    // a connection whose hasNativeLoad() is false produces a WriterFailEvent.
    boolean hasNativeLoad = getConnection().hasNativeLoad();
    boolean hasNativeUpdate = getConnection().hasNativeUpdate();

    //--------------------------------------------------
    // Trap fail scenario, if  the load flag is true and
    // if the HasNativeLoad is false  
    // OR
    // the load flag is false and if the HasNativeUpdate is false
    //-------------------------------------------------
    if ( ( loadOperation && ( !hasNativeLoad ) )
        ||
         ( !loadOperation  && ( !hasNativeUpdate ) ) )
    {
      // The failure is only reported, and the method returns normally, so loadTables() still
      // writes and runs every job.
      MassLoaderEventHandler.notifyListners(new 
                                WriterFailEvent(this));
    }
    return;
  }


   /*
     This method just loads the tables using the command
     files present in the load directory.
   */
  protected void loadTablesOnly()
  {
    try
    {
      // Validation comes first: it collects and rewrites the command files and throws when the
      // directory has no .cmd or no .mld file. In that case nothing runs.
      validateLoadCmdAndMlds();
      invokeLoadCmdOnly();
    }
    catch (Exception e)
    {
      new ErrorMessage(getClass(), "loadTablesOnly", "LoadFailed", thePropertyFileName, new Object[] {e.getMessage()});
      Debug.print("Error loading tables with the loadonly option: " + 
                  e.getMessage());
    }
  }

  private void validateLoadCmdAndMlds()  throws Exception
  {
    BufferedReader buff;
    MassLoadEnv env = getDirector().getEnvironment();
    String cmdPath = env.getLoadDirectory();
    StringBuffer contents = new StringBuffer();
    File cmdFile = new File(cmdPath);
    // list() returns null when the path is not a directory; that counts as an empty directory.
    String temp[] = cmdFile.list();
    if (temp == null)
      temp = new String[0];
    int mldPresence = 0;
    int cmdPresence = 0;
    String cmdFullpath = null;
    String x = null;
    String y = null;
    String schemaName = env.getSchemaName();
    for (int i = 0; i < temp.length; i++)
    {
      // A command file is added to theControlFiles before it is rewritten, so it is still run if
      // the rewrite hits an IOException.
      if (temp[i].endsWith(CMD))
      {
        cmdPresence++;
        cmdFullpath = cmdPath + FILESEP + temp[i];
        Debug.print("the cmdFullpath is = " + cmdFullpath);
        theControlFiles.addElement(cmdFullpath);
        try
        {
          buff = new BufferedReader(new FileReader(cmdFullpath));
          while ((x=buff.readLine())!=null) 
          {
            // Only lines containing INFILE are changed. The table owner after INTO TABLE on that
            // same line is swapped for the configured schema, then the path up to and including
            // MassLoadOutputFiles is swapped for the load directory.
            if (x.indexOf("INFILE") >-1) 
            {
              //first step is  to check if a schemaName is specified. 
              if (schemaName!=null) 
              {
                // then use variable-length substring routine to replace the schema.owner in the load command
                y = MassLoadEnv.replaceSubstring(x,extractSchema(x),schemaName);
              }
              else
              {
                y = x;
              }

              // The offset 8 is the length of "INFILE '". For the line INFILE
              // '/a/MassLoadOutputFiles/TEST1.mld', the replaced text is "/a/MassLoadOutputFiles",
              // which leaves the file name after the new directory.
              y = MassLoadEnv.replaceSubstring(y,y.substring(y.indexOf("INFILE")+8,y.indexOf("MassLoadOutputFiles")+"MassLoadOutputFiles".length()),env.getLoadDirectory());

              contents.append(y).append(LINESEP);        
            }
            else
            {
              contents.append(x).append(LINESEP);
            }
          }
          buff.close();
          Debug.print("data to write = " +contents.toString());
          // The rewritten text replaces the command file on disk, and the later run uses this
          // version.
          MassLoadEnv.writeFile(cmdFullpath, contents.toString());
        }
        catch(IOException ioe) 
        {
          ioe.printStackTrace();
        }
        // Cleared so the next command file's text does not start with this one's.
        contents.delete(0,contents.length());
        cmdFullpath = null;
      }
      else if (temp[i].endsWith(MLD))
      {
        mldPresence++;
      }
    }
    // Both checks run only after the whole listing is scanned, so a missing .cmd is reported ahead
    // of a missing .mld.
    if (cmdPresence == 0)
    {
      Object[] args = {cmdPath + FILESEP};
      throw new Exception(env.getMessage("ErrorCmdDoesNotExists", args));
    }
    if (mldPresence == 0)
    {
      Object[] args = {cmdPath};
      throw new Exception(env.getMessage("ErrorMldDoNotExists", args));
    }
  }




  /* Extracts the owner of the table that follows the keywords
     INTO TABLE, so that owner names of any length are handled.
     The owner is the part of that token before the ".".
  */
  private String extractSchema(String s) 
  {
    String word = null;
    String nextWord = null;
    String schema = null;
    // Splits on whitespace. For "... INTO TABLE OWNER.TEST ..." the words into and table match
    // case-insensitively, and the next token gives "OWNER".
    StringTokenizer st = new StringTokenizer(s);
    try 
    {
      while (st.hasMoreTokens()) 
      {
        word = st.nextToken();
        if (word.equalsIgnoreCase("into")) 
        {
	  nextWord = st.nextToken();
	  if (nextWord.equalsIgnoreCase("table")) 
	  {
	    word = st.nextToken();
	    if (word!=null)
	    {
	      schema = word.substring(0,word.indexOf("."));
	      break;
	    }
	  }
        }         
      }
    }catch (NoSuchElementException nsee) {}
    return schema;
  }


  private void invokeLoadCmdOnly()  throws Exception
  {
    MassLoadEnv env = getDirector().getEnvironment();
    String cmdPath = env.getLoadDirectory();
    String uid = env.getUserId();
    String pwd = env.getUserPwd();
    String dsrc = env.getDataSource();
    // Gives user/password, plus "@" and the data source when one is set; for example "u/p@db", or
    // "u/p" when the data source is empty.
    String login = uid+"/"+pwd;
    if (dsrc == null) dsrc = "";
    if (dsrc.length() > 0) login += "@"+dsrc;
    // same login without the password, used for logging
    String maskedLogin = uid+"/****";
    if (dsrc.length() > 0) maskedLogin += "@"+dsrc;
    int j=0;
    // j advances only after a command's process has finished, and any exception is rethrown, so
    // one failed command stops all the ones after it.
    while (j<theControlFiles.size())
    {
      String ctrlFile = (String)theControlFiles.elementAt(j);
      String logFileName = ctrlFile+LOG;
      String[] args = {logFileName, ctrlFile, login};
      // as an argument list, so a path with a space stays one argument
      String[] loadCmd = getLoadDBCommandWords(getConnection(), args);
      // The same command built with the masked login, used only for the debug print and the trace
      // message.
      String loggedCmd = getConnection().getLoadDBCommand(new String[] {logFileName, ctrlFile, maskedLogin});
      Debug.print("the ctrlFile is = "+ctrlFile);
      Debug.print("the load Cmd is = "+loggedCmd);
      LogEntity le;
      le = new TraceMessage(getClass(), "invokeLoadCommand", "LoadCommandInfo", thePropertyFileName, new Object[] {loggedCmd});
      try
      {
	Process p = Runtime.getRuntime().exec(loadCmd);
	// Stderr and stdout are read on their own threads so the loader does not stall on a full pipe.
	// Each stderr line becomes an ErrorMessage, and stdout is copied to the console.
	final BufferedReader brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	final BufferedReader brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
	Thread readErrorBuffer = new Thread()
	{
	  String errorLine = null;
	  public void run()
	  {
	    try
	    {
	      LogEntity le =null;
	      while ((errorLine = brError.readLine())!=null)
	      {
		le = new ErrorMessage(getClass(), "invokeLoad", "SQLloader", thePropertyFileName, new Object[] {new String(errorLine)});
		Thread.currentThread().sleep(10);
	      }
	      brError.close();
	    }
	    catch (IOException e)
	    {
	      System.out.println("CaughtException: "+e.getMessage());
	    }
	    catch(InterruptedException ie) {ie.printStackTrace();}
	  }
	};
	Thread readInputBuffer = new Thread()
	{
	  public void run()
	  {
	    try
	    {
	      String inputLine = null;
	      while ((inputLine = brInput.readLine())!=null)
		System.out.println(inputLine);
	      brInput.close();
	    }
	    catch (IOException e) 
	    {
	      System.out.println("CaughtException: "+e.getMessage());
	    }
	  }
	};
	readInputBuffer.start();
	readErrorBuffer.start();
	// Waits for the loader to exit; the reader threads are not joined.
	p.waitFor();
	j++;
      }
      catch (IOException ioe)
      {
	le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {ioe.getMessage()});
	throw ioe;
      }
      catch (SecurityException sece)
      {
	le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {sece.getMessage()});
	throw sece;
      }
      catch (Exception e)
      {
	le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {e.getMessage()});
	throw e;
      }
    }
  }

  private static String readLine(BufferedReader fIn)
  {
    // Returns null both at end of input and after an IOException, which is printed.
    String aLine = null;
    try
    {
      aLine = fIn.readLine();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return aLine;
  }

  /**
   * A fixed relative directory, resolved against the process working directory.
   * validateLoadCmdAndMlds() looks for this same name in INFILE lines.
   */
  protected synchronized String getOutputDirectory() throws Exception
  {
    return "MassLoadOutputFiles";
  }

  /**
   * Lazily filled caches of event classes, shared by addInterestedEvents(), addGeneratedEvents()
   * and checkQ().
   */
  static Class formattedRecordEventClass;
  static Class endFormatEventClass;
  static Class terminateEventClass;
  static Class endWriteEventClass;
  static Class writerFailEventClass;

  /** Set the list of Events this Writer will be interested in.
   *
   */
  protected void addInterestedEvents()
  {
    // Each class is loaded by name only the first time. A missing class becomes a
    // NoClassDefFoundError, which fails the constructor.
    Class formattedRecordClass = formattedRecordEventClass;
    if (formattedRecordClass == null) {
      try {
        formattedRecordClass = 
            Class.forName("com.ibm.wca.MassLoader.Events.FormattedRecordEvent");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      formattedRecordEventClass = formattedRecordClass;
    }
    addInterestedEvent(formattedRecordClass);
    Class endFormatClass = endFormatEventClass;
    if (endFormatClass == null) {
      try {
        endFormatClass = 
            Class.forName("com.ibm.wca.MassLoader.Events.EndFormatEvent");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      endFormatEventClass = endFormatClass;
    }
    addInterestedEvent(endFormatClass);
    Class terminateClass = terminateEventClass;
    if (terminateClass == null) {
      try {
        terminateClass = 
            Class.forName("com.ibm.wca.MassLoader.Events.TerminateEvent");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      terminateEventClass = terminateClass;
    }
    addInterestedEvent(terminateClass);
  }

  /** Set the list of Events this Writer will generate.
   *
   */
  protected void addGeneratedEvents()
  {
    // Declares the two event types this writer sends: the end-of-write signal and the failure
    // report.
    Class endWriteClass = endWriteEventClass;
    if (endWriteClass == null) {
      try {
        endWriteClass = 
            Class.forName("com.ibm.wca.MassLoader.Events.EndWriteEvent");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      endWriteEventClass = endWriteClass;
    }
    addGeneratedEvent(endWriteClass);
    Class writerFailClass = writerFailEventClass;
    if (writerFailClass == null) {
      try {
        writerFailClass = 
            Class.forName("com.ibm.wca.MassLoader.Events.WriterFailEvent");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      writerFailEventClass = writerFailClass;
    }
    addGeneratedEvent(writerFailClass);
  }

  private DbConnection getConnection()
  {
    return theConnection;
  }

  private String getColumnDelimiter()
  {
    return theColumnDelimiter;
  }

  private String getCharacterDelimiter()
  {
    return theCharacterDelimiter;
  }


  private static final int getNumberOfWorkers() 
  {
    return theNumberOfWorkers;
  }

  /**
   * Worker loop: it takes queue elements until an end marker and writes each FormattedRecordEvent.
   * Any other event type is logged as UnknownEventType and skipped.
   */
  public void checkQ()
  {
    QueueElement qe = null;
    while (!(qe = getEventFromQ()).isEndQueue()) {
      MassLoaderEvent event = qe.getValue();
      Class formattedRecordClass = formattedRecordEventClass;
      if (formattedRecordClass == null) {
        try {
          formattedRecordClass = 
              Class.forName("com.ibm.wca.MassLoader.Events.FormattedRecordEvent");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        formattedRecordEventClass = formattedRecordClass;
      }
      if (formattedRecordClass.isInstance(event) ) {
        FormattedRecordEvent frEvent = (FormattedRecordEvent)event;
        try {
          writeRecords(frEvent);
        } catch (Exception anExcept) {
          // A failure in one event is printed and reported, and the loop goes on with the next one.
          anExcept.printStackTrace();
          MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
        }
      } else {
        String eventName = event.getClass().getName();
        LogEntity le = 
            new ErrorMessage(this.getClass(),
                             "run",
                             "UnknownEventType",
                             thePropertyFileName,
                             new Object[]{eventName});
      }
    }
  }

  /**
   * Column lists and value lines are parallel arrays: entry i of each describes one record.
   * Synchronized, so record lines from different threads cannot interleave within a data file.
   */
  protected synchronized void writeRecords(FormattedRecordEvent frEvent) 
    throws Exception
  {
    String tabName = frEvent.getTableName();
    Array colVector = frEvent.getFormattedColumns();
    Array valVector = frEvent.getFormattedValues();
    int colVectorSize = colVector.size(); 
    int valVectorSize = valVector.size();
    // On a length mismatch nothing from this event is written; a WriterFailEvent is sent and the
    // method returns.
    if (colVectorSize != valVectorSize) {
       MassLoaderEventHandler.notifyListners(new 
                              WriterFailEvent(this));
    } else {
      if ( colVectorSize > 0 ) {
        for (int i=0; i<colVectorSize; i++) {
          // Records in one event may use different column lists. In tester(), event "test" holds
          // three records with the same list, so all three lines go to one LoadJob's file.
          LoadJob table = getTableInfo(tabName, (String)colVector.at(i));
            UTF8Writer bw =table.getOutputWriter();
          if (bw != null) {
            String values = (String)valVector.at(i);
            
            bw.write(values);
            bw.write(LINESEP);
          } else {
            MassLoaderEventHandler.notifyListners(new 
                              WriterFailEvent(this));
          }
        }
       
      }
    }
   
  }

  /** 
   * LoadJob represents the physical Table to be loaded
   */
  class LoadJob 
  {
    /**
     * One table and column list pair. It owns one data file (tableFileName), one command file and
     * one log file, all named after theTableName.
     */
    public LoadJob(String aTableName, String cFormat) 
    {
      theTableName = aTableName;
      colFormat = cFormat;
    }
    
    private String tableFileName = null;
    private String controlFileName = null;
    private String colFormat = null;
    private String logFileName = null;
    private String theTableName = null;


    private void createLoadCommand(String aCommandString)
      throws Exception
    {
      String dirName = getOutputDirectory();
      // For table TEST with index 2 this gives MassLoadOutputFiles/MassLoaderCommandTEST2.cmd, and
      // the log path is the same with ".log".
      controlFileName = dirName + FILESEP + "MassLoaderCommand" + theTableName+theIndex +CMD;
      logFileName = dirName + FILESEP + "MassLoaderCommand" + theTableName+theIndex + LOG;
      File file = new File(controlFileName);
      if (!file.exists())
      {
        File dir = new File(dirName);
        dir.mkdirs();
}
      // FileWriter overwrites any existing file, so each run writes the command fresh.
      FileWriter bw = new FileWriter(file);
      bw.write(aCommandString, 0, aCommandString.length());
      bw.write(LINESEP, 0, LINESEP.length());
      bw.flush();
      bw.close();
    }

    public String getTableName()
    {
      return theTableName;
    }

    public String getTableFileName()
    {
      return tableFileName;
    }

    public String getColumnFormat()
    {
      return colFormat;
    }
    
    /**
     * Create the load command.  Gets all the information about the load
     * command from the environment and has the Connection format it, then
     * writes it to the command file.
     * This gets called only ONCE for a given Table and ColumnFormat so we
     * dont care how long it takes...
     */
    protected void loadTable()
      throws Exception
    {
      DbConnection dbc = getConnection();
      MassLoadDirector director = getDirector();
      MassLoadEnv env = director.getEnvironment();
      boolean loadOperation = env.getLoadFlag();
      boolean createOnly = env.getCreateOnlyFlag();
      // Delimiters are wrapped in single quotes for the command text, e.g. ";" becomes "';'".
      String colDel = "'"+new String(getColumnDelimiter())+"'";
      String charDel = "'"+new String(getCharacterDelimiter())+"'";
      String insertMode="APPEND";

      if (!tableList.containsKey(theTableName)) {
	tableList.put(theTableName,"theTableName");
	insertMode = "APPEND";
      }
	
      String cmdString;
      //+++++++++++++++++++++++++++++++++++++++++++++++
      // the insert mode is passed as the last param
      // of the load command
      //+++++++++++++++++++++++++++++++++++++++++++++++
      String[] args = {tableFileName, colDel, charDel, theTableName, colFormat, insertMode};
      // The update form is chosen only when neither the load flag nor the create-only flag is set;
      // create-only always gets the load form.
      if ((!loadOperation) && (!createOnly)) 
      {
	cmdString = dbc.formatUpdateCommand(args);
      }
      else 
      {
	cmdString = dbc.formatLoadCommand(args);

      }
      createLoadCommand(cmdString);
    }

    protected void closeOutputWriter()
	throws Exception
    {
      try 
      {
	// Sets the writer to null so a later getOutputWriter() would open the file again.
	theOutputWriter.flush();
	theOutputWriter.close();
	theOutputWriter = null;
      }
      catch (Exception e)
      {
	throw e;
      }
    }

    protected void invokeLoadCommand() throws Exception
    {
      MassLoadDirector director = getDirector();
      MassLoadEnv env = director.getEnvironment();
      boolean loadOperation = env.getLoadFlag();
      boolean hasNativeLoad = getConnection().hasNativeLoad();
      boolean hasNativeUpdate = getConnection().hasNativeUpdate();
      String uid = env.getUserId();
      String pwd = env.getUserPwd();
      String dsrc = env.getDataSource();

      if (dsrc == null) dsrc = "";
      String login = uid+"/"+pwd;
      if (dsrc.length() > 0) login += "@"+dsrc;

      // Argument order for the command template: log file, command file, login.
      String[] args = {logFileName, controlFileName, login};
      
      String loadCmd = getConnection().getLoadDBCommand(args);
      
      // The data file is flushed and closed before the loader starts, so the external process
      // reads every written line.
      closeOutputWriter();
      try
      {
        // Started from a single command string.
        Process p = Runtime.getRuntime().exec(loadCmd);
	final BufferedReader brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	final BufferedReader brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
	Thread readErrorBuffer = new Thread()
	{
	  String errorLine = null;
	  public void run()
	  {
	    try
	    {
	      LogEntity le =null;
	      while ((errorLine = brError.readLine())!=null)
	      {
		le = new ErrorMessage(getClass(), "invokeLoad", "SQLloader", thePropertyFileName, new Object[] {new String(errorLine)});
		Thread.currentThread().sleep(10);
	      }
	      brError.close();
	    }
	    catch (IOException e)
	    {
	      System.out.println("CaughtException: "+e.getMessage());
	    }
	    catch(InterruptedException ie) {ie.printStackTrace();}
	  }
	};
	Thread readInputBuffer = new Thread()
	{
	  public void run()
	  {
	    try
	    {
	      String inputLine = null;
	      while ((inputLine = brInput.readLine())!=null)
		System.out.println(inputLine);
	      brInput.close();
	    }
	    catch (IOException e) 
	    {
	      System.out.println("CaughtException: "+e.getMessage());
	    }
	  }
	};
	readInputBuffer.start();
	readErrorBuffer.start();
	// Blocks the caller of loadTables() until this table's loader exits, so tables load one after
	// another.
	p.waitFor();
      }
      catch (IOException ioe) 
      {
	throw ioe;
      }
      catch (SecurityException sece)
      {
	throw sece;
      }
      catch (Exception e) 
      {
	throw e;
      }
      env = getDirector().getEnvironment();
      loadOperation = env.getLoadFlag();
    }

    protected UTF8Writer getOutputWriter() throws Exception
    {
      if (theOutputWriter == null)
      {
	String dirName = getOutputDirectory();
	// The number is the hash size at first use; writeRecords() calls this right after
	// getTableInfo() adds the job, so it equals theIndex. For example, the second job for TEST
	// writes MassLoadOutputFiles/TEST2.mld.
	tableFileName = dirName + FILESEP + getTableName() + theTableInformationHash.size()+ MLD;
	int size = 4096;
	File file = new File(tableFileName);
	// The absolute path, quoted, is what goes into the command file. The File object itself keeps
	// the relative path used to open it.
	tableFileName = file.getCanonicalPath();
	tableFileName = "'"+ tableFileName +"'";
	if (!file.exists())
	{
	  File dir = new File(dirName);
	  dir.mkdirs();
}
	theOutputWriter = new UTF8Writer(new FileOutputStream(file));
      }
      return theOutputWriter;
    }


    /**
     * Stays open across events, so every record line for this job is appended to the same file
     * until it is closed.
     */
    UTF8Writer theOutputWriter = null;
    int theIndex=0;
  }
  /**
   * Worker thread that runs the writer's checkQ() until it takes an end marker.
   */
  private static class JobThread extends Thread
  {
    final OracleLoadWriter writer;
    JobThread(OracleLoadWriter writer)
    {
      this.writer = writer;
    } 
    public void run() 
    {
      writer.checkQ();
    }
  }

}
