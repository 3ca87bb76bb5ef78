/*
 * Collects formatted records into one .mld file per table and column format, then builds and runs
 * a database load script over those files. event() queues incoming FormattedRecordEvents, and a
 * single WriteWorker thread drains the queue, finding or opening each output file through the
 * synchronized getOutputWriter and getTableInfo pair. An EndFormatEvent queues end markers, waits
 * for the worker and closes the files. It then writes MassLoaderCommand.cmd, with a connect line
 * and one load or update line per file in first-seen table order, runs the load tool and announces
 * EndWriteEvent. A TerminateEvent drops pending records and closes files without loading. With the
 * load-only flag, setDirector instead rewrites an existing command file in the configured load
 * directory and runs it.
 */
package com.ibm.wca.MassLoader.Writer;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.HashMapIterator;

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
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * State shared between the event thread and the worker (the queue read, table lookup and output
 * writer lookup) is reached through methods synchronized on this object.
 */
public class DefaultWriter extends Writer
{
    /**
     * Consumer thread: takes elements from the writer's queue until it gets an end marker and
     * writes each FormattedRecordEvent's values to the matching files. It keeps its own lazily
     * resolved Class object for FormattedRecordEvent.
     */
    private static class WriteWorker extends Thread
    {
        public WriteWorker(DefaultWriter aDefaultWriter)
        {
            writer = aDefaultWriter;
        }

        public void run()
        {
            QueueElement qe = null;
            // getEventFromQ is synchronized on the DefaultWriter, so only one worker at a time
            // reads the queue. The loop ends on the end marker queued by EndFormatEvent or
            // TerminateEvent.
            for(; !(qe = writer.getEventFromQ()).isEndQueue();)
            {
                MassLoaderEvent event = qe.getValue();
                // The Class object is looked up by name once and cached in the static field; a
                // missing class surfaces as NoClassDefFoundError.
                Class cls = formattedRecordEventClass;
                if(cls == null)
                    try
                    {
                        cls = Class.forName("com.ibm.wca.MassLoader.Events.FormattedRecordEvent");
                    }
                    catch(ClassNotFoundException e)
                    {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                formattedRecordEventClass = cls;
                if(cls.isInstance(event))
                {
                    FormattedRecordEvent frEvent = (FormattedRecordEvent)event;
                    // A failure writing one record is printed and reported with WriterFailEvent,
                    // and the worker goes on with the next event.
                    try
                    {
                        writeRecords(frEvent);
                    }
                    catch(Exception anExcept)
                    {
                        anExcept.printStackTrace();
                        MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
                    }
                    continue;
                }
                // Any other event type is not written; it is reported with the UnknownEventType
                // message, and the loop takes the next element.
                String eventName = event.getClass().getName();
                new ErrorMessage(getClass(), "run", "UnknownEventType", DefaultWriter.thePropertyFileName, new Object[] {
                    eventName
                });
            }

        }

        /**
         * Treats the event's column formats and values as parallel arrays: value i is one line for
         * the file keyed by the table name and column format i. For example, formats [F1, F2] with
         * values [v1, v2] for table T append v1 to T's F1 file and v2 to its F2 file, each
         * followed by the line separator. A size mismatch writes nothing and raises
         * WriterFailEvent; empty arrays write nothing.
         */
        protected void writeRecords(FormattedRecordEvent frEvent)
            throws Exception
        {
            String tabName = frEvent.getTableName();
            Array colVector = frEvent.getFormattedColumns();
            Array valVector = frEvent.getFormattedValues();
            int colVectorSize = colVector.size();
            int valVectorSize = valVector.size();
            if(colVectorSize == valVectorSize)
            {
                if(colVectorSize > 0)
                {
                    for(int i = 0; i < colVectorSize; i++)
                    {
                        // The first value seen for a new column format creates that format's .mld
                        // file.
                        UTF8Writer bw = writer.getOutputWriter(tabName, (String)colVector.at(i));
                        if(bw != null)
                        {
                            String values = (String)valVector.at(i);
                            bw.write(values);
                            bw.write(DefaultWriter.LINESEP);
                        } else
                        {
                            // A null writer skips only this column and raises WriterFailEvent; the
                            // remaining columns are still written.
                            MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
                        }
                    }

                }
            } else
            {
                MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
            }
        }

        final DefaultWriter writer;
        static Class formattedRecordEventClass;
    }

    /**
     * Per-table bookkeeping: one open writer and one file path per distinct column format, both
     * keyed by the column format string. Only the DefaultWriter's synchronized getOutputWriter
     * reaches getOutputWriter here, so file creation for a table is serialized.
     */
    private class TableInfo
    {

        public String getTableName()
        {
            return theTableName;
        }

        protected UTF8Writer getOutputWriter(String aColFormat)
            throws Exception
        {
            String key = aColFormat;
            UTF8Writer bw = null;
            HashMapIterator it = theOutputWriters.find(key);
            if(!it.atEnd())
                bw = (UTF8Writer)theOutputWriters.get(key);
            else
            {
                String dirName = getOutputDirectory();
                // Files are numbered by the count this table already has plus one, under
                // MassLoadOutputFiles in the working directory. Table ORDERS gets ORDERS1.mld for
                // its first column format and ORDERS2.mld for its second. A table name ending in
                // digits runs into the index: T1 with index 1 gives T11.mld.
                String fName = (new StringBuffer(String.valueOf(dirName))).append(FILESEP).append(getTableName()).append(getNextFileIndex()).append(MLD).toString();
                int size = 4096;
                File file = new File(fName);
                // The directory is created only when the file does not exist yet; opening the
                // FileOutputStream replaces any content an existing file of that name had.
                if(!file.exists())
                {
                    File dir = new File(dirName);
                    dir.mkdirs();
                }
                bw = new UTF8Writer(new FileOutputStream(file));
                String filepath = file.getAbsolutePath();
                // The recorded path, which later goes into the load command, is wrapped in single
                // quotes when it holds a space, e.g. '/home/my dir/MassLoadOutputFiles/T1.mld'.
                if(filepath.indexOf(" ") != -1)
                    filepath = (new StringBuffer("'")).append(filepath).append("'").toString();
                theFileIndexMap.put(key, filepath);
                theOutputWriters.put(key, bw);
            }
            return bw;
        }

        /**
         * Flushes and closes each writer but leaves it in the map. It is called only after the
         * workers have been joined, so no write follows it.
         */
        protected void closeOutputWriters()
            throws Exception
        {
            Enumeration it = theOutputWriters.elements();
            int i = 0;
            while(it.hasMoreElements())
            {
                i++;
                UTF8Writer bw = (UTF8Writer)it.nextElement();
                bw.flush();
                bw.close();
                bw = null;
            }

        }

        /**
         * Appends one command line per column format file to the command file opened by
         * initializeLoadCommand, which must run first. The connection receives, in order, the file
         * path (quoted if it holds a space), column delimiter, character delimiter, table name and
         * column format. A load command is built when the load or create-only flag is set,
         * otherwise an update command.
         */
        protected void loadTable()
            throws Exception
        {
            DbConnection dbc = getConnection();
            MassLoadDirector director = getDirector();
            MassLoadEnv env = director.getEnvironment();
            boolean loadOperation = env.getLoadFlag();
            boolean createOnly = env.getCreateOnlyFlag();
            // The delimiters come from setDirector, which must have run before this.
            String colDel = new String(getColumnDelimiter());
            String charDel = new String(getCharacterDelimiter());
            for(Enumeration it = theOutputWriters.keys(); it.hasMoreElements();)
            {
                String tableName = getTableName();
                String colFormat = (String)it.nextElement();
                String fileName = getFileName(colFormat);
                String args[] = {
                    fileName, colDel, charDel, tableName, colFormat
                };
                String cmdString;
                if(loadOperation || createOnly)
                    cmdString = dbc.formatLoadCommand(args);
                else
                    cmdString = dbc.formatUpdateCommand(args);
                addLoadCommand(cmdString);
                new TraceMessage(getClass(), "loadTable", "LoadTableCommandInfo", DefaultWriter.thePropertyFileName, new Object[] {
                    cmdString
                });
            }

        }

        /**
         * Numbering starts at 1 and follows the count of files already opened for this table, so
         * the nth column format seen gets index n.
         */
        protected int getNextFileIndex()
        {
            int indx = theFileIndexMap.size();
            indx++;
            return indx;
        }

        protected String getFileName(String aColFormat)
        {
            return (String)theFileIndexMap.get(aColFormat);
        }

        private String theTableName;
        private HashMap theOutputWriters;
        private HashMap theFileIndexMap;

        public TableInfo(String aTableName)
        {
            theTableName = null;
            theOutputWriters = new HashMap();
            theFileIndexMap = new HashMap();
            theTableName = aTableName;
        }
    }


    /**
     * The workers start here, before setDirector. The first FormattedRecordEvent must still come
     * after setDirector, because event() reads the queue marks from the environment that
     * setDirector stores.
     */
    public DefaultWriter()
    {
        theEndFormatEvent = false;
        theInTerminateFlag = false;
        theTableInfoOrderedArray = new Array();
        theTableInformationMap = new HashMap();
        theConnection = null;
        theCommandFileWriter = null;
        theColumnDelimiter = null;
        theCharacterDelimiter = null;
        theWorkers = new Array();
        theWriterEventQ = new MassLoadEventQueue();
        addGeneratedEvents();
        addInterestedEvents();
        int nWorkers = getNumberOfWorkers();
        for(int i = 0; i < nWorkers; i++)
        {
            WriteWorker worker = new WriteWorker(this);
            worker.start();
            theWorkers.add(worker);
        }

    }

    /**
     * Caches the environment, the connection and the ColumnDelimiter and CharacterDelimiter
     * resource strings used in later command lines. With the load-only flag set, the load of a
     * previously written command file runs right here, synchronously, inside setDirector.
     */
    public void setDirector(MassLoadDirector aDirector)
    {
        super.setDirector(aDirector);
        theEnvironment = getDirector().getEnvironment();
        theConnection = theEnvironment.getConnection();
        getDirector();
        theColumnDelimiter = MassLoadDirector.getIDResourceString("ColumnDelimiter");
        getDirector();
        theCharacterDelimiter = MassLoadDirector.getIDResourceString("CharacterDelimiter");
        boolean loadOnly = theEnvironment.getLoadOnlyFlag();
        if(loadOnly)
            loadTablesOnly();
    }

    /**
     * Runs on the caller's thread. Once a TerminateEvent has been seen, every later event is
     * ignored.
     */
    public void event(MassLoaderEvent anEvent)
    {
        if(!theInTerminateFlag)
            if(anEvent instanceof FormattedRecordEvent)
            {
                QueueElement qElement = new QueueElement(anEvent);
                // Back-pressure: when the queue reaches the environment's high mark, the caller
                // polls every millisecond until the worker has drained it to the low mark or
                // below. With high 1000 and low 200, a record arriving at length 1000 waits until
                // the length is 200, then is queued.
                if(theWriterEventQ.getQueueLength() >= theEnvironment.getHighMark())
                {
                    while(theWriterEventQ.getQueueLength() > theEnvironment.getLowMark()) 
                        try
                        {
                            Thread.sleep(1L);
                        }
                        catch(Exception exception) { }
                }
                theWriterEventQ.put(qElement);
            } else
            if(anEvent instanceof EndFormatEvent)
            {
                // Only the first EndFormatEvent runs the finish sequence; theEndFormatEvent makes
                // repeats no-ops.
                if(!theEndFormatEvent)
                {
                    theEndFormatEvent = true;
                    // One end marker per worker: each worker stops after taking one, so nWorkers
                    // markers stop them all. The same element instance is queued each time.
                    QueueElement qElement = new QueueElement(null);
                    int nWorkers = getNumberOfWorkers();
                    for(int i = 0; i < nWorkers; i++)
                        theWriterEventQ.put(qElement);

                    // Waits on the workers in turn. An interrupted join is swallowed, and the loop
                    // carries on with the workers not yet reached.
                    boolean finished = false;
                    for(Enumeration it = theWorkers.elements(); !finished;)
                        try
                        {
                            while(it.hasMoreElements()) 
                            {
                                Thread pleaseWait = (Thread)it.nextElement();
                                pleaseWait.join();
                            }
                            finished = true;
                        }
                        catch(InterruptedException interruptedExceptio) { }

                    // Order matters here. Files are closed only after the workers have stopped, so
                    // the load commands refer to complete files. EndWriteEvent goes out only after
                    // loadTables has returned, whether the load worked or failed.
                    closeOutputWriters();
                    theWorkers.clear();
                    loadTables();
                    MassLoaderEventHandler.notifyListners(new EndWriteEvent(this));
                }
            } else
            if(anEvent instanceof TerminateEvent)
            {
                // Termination drops every record still queued, stops the workers, closes the files
                // written so far and skips the load. EndWriteEvent is sent directly to the
                // director rather than to all listeners.
                theInTerminateFlag = true;
                theWriterEventQ.clear();
                QueueElement qElement = new QueueElement(null);
                int nWorkers = getNumberOfWorkers();
                for(int i = 0; i < nWorkers; i++)
                    theWriterEventQ.put(qElement);

                boolean finished = false;
                for(Enumeration it = theWorkers.elements(); !finished;)
                    try
                    {
                        while(it.hasMoreElements()) 
                        {
                            Thread pleaseWait = (Thread)it.nextElement();
                            pleaseWait.join();
                        }
                        finished = true;
                    }
                    catch(InterruptedException interruptedExceptio) { }

                closeOutputWriters();
                getDirector().event(new EndWriteEvent(this));
            }
    }

    /**
     * Called by the workers; it is synchronized on this writer, like the table and file lookups.
     */
    protected synchronized QueueElement getEventFromQ()
    {
        return theWriterEventQ.get();
    }

    /**
     * Maps a table name and column format to its open file writer, creating the TableInfo and the
     * file on first use.
     */
    protected synchronized UTF8Writer getOutputWriter(String aName, String aColFormat)
        throws Exception
    {
        TableInfo tableInfo = getTableInfo(aName);
        return tableInfo.getOutputWriter(aColFormat);
    }

    /**
     * Creates the TableInfo on the first sight of a table and appends the name to
     * theTableInfoOrderedArray. That array makes the load commands follow the order in which
     * tables first appeared.
     */
    protected synchronized TableInfo getTableInfo(String aTableName)
    {
        HashMapIterator it = theTableInformationMap.find(aTableName);
        if(it.atEnd())
        {
            theTableInfoOrderedArray.add(aTableName);
            TableInfo ti = new TableInfo(aTableName);
            theTableInformationMap.put(aTableName, ti);
        }
        return (TableInfo)theTableInformationMap.get(aTableName);
    }

    /**
     * An exception from any table's writers ends this pass and is only printed; it raises no
     * WriterFailEvent.
     */
    protected synchronized void closeOutputWriters()
    {
        try
        {
            for(Enumeration it = theTableInformationMap.elements(); it.hasMoreElements();)
            {
                TableInfo ti = (TableInfo)it.nextElement();
                ti.closeOutputWriters();
            }

        }
        catch(Exception anException)
        {
            anException.printStackTrace();
        }
    }

    /**
     * Builds the command file and runs it, and is skipped after termination unless create-only is
     * set. The command file is opened on the first table only, so no tables means no command file
     * and no load. In create-only mode the command file is just closed, leaving it and the .mld
     * files in place. Any exception closes the command file, logs the message and raises
     * WriterFailEvent instead of propagating.
     */
    protected synchronized void loadTables()
    {
        MassLoadDirector director = getDirector();
        MassLoadEnv env = director.getEnvironment();
        boolean createOnly = env.getCreateOnlyFlag();
        if(!theInTerminateFlag || createOnly)
            try
            {
                boolean invokeLoad = false;
                int size = theTableInfoOrderedArray.size();
                if(size > 0)
                {
                    for(int i = 0; i < size; i++)
                    {
                        if(!invokeLoad)
                        {
                            initializeLoadCommand();
                            invokeLoad = true;
                        }
                        String tableName = (String)theTableInfoOrderedArray.at(i);
                        TableInfo ti = (TableInfo)theTableInformationMap.get(tableName);
                        ti.loadTable();
                    }

                }
                if(invokeLoad && !createOnly)
                    invokeLoadCommand();
                else
                if(createOnly)
                {
                    getCommandFileWriter().flush();
                    getCommandFileWriter().close();
                }
            }
            catch(Exception exception)
            {
                if(getCommandFileWriter() != null)
                    try
                    {
                        getCommandFileWriter().close();
                    }
                    catch(IOException ioe) { }
                new ErrorMessage(getClass(), "loadTables", "Exception", thePropertyFileName, new Object[] {
                    exception.getMessage()
                });
                MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
            }
    }

    /**
     * Opens MassLoadOutputFiles/MassLoaderCommand.cmd, replacing any earlier one, and writes the
     * connect line built from the data source, user id and password. If the connection lacks
     * native support for the chosen load or update operation, it only raises WriterFailEvent; the
     * command file is still written.
     */
    protected void initializeLoadCommand()
        throws Exception
    {
        MassLoadDirector director = getDirector();
        MassLoadEnv env = director.getEnvironment();
        boolean loadOperation = env.getLoadFlag();
        boolean hasNativeLoad = getConnection().hasNativeLoad();
        boolean hasNativeUpdate = getConnection().hasNativeUpdate();
        if(loadOperation && !hasNativeLoad || !loadOperation && !hasNativeUpdate)
            MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
        String dirName = getOutputDirectory();
        String fName = (new StringBuffer(String.valueOf(dirName))).append(FILESEP).append("MassLoaderCommand").append(CMD).toString();
        File file = new File(fName);
        if(!file.exists())
        {
            File dir = new File(dirName);
            dir.mkdirs();
        }
        FileWriter fw = new FileWriter(file);
        setCommandFileWriter(fw);
        DbConnection dbc = getConnection();
        String dbName = getDirector().getEnvironment().getDataSource();
        String userName = getDirector().getEnvironment().getUserId();
        String userPwd = getDirector().getEnvironment().getUserPwd();
        String args[] = {
            dbName, userName, userPwd
        };
        String connectCmd = dbc.getDBConnectCommand(args);
        addLoadCommand(connectCmd);
    }

    /**
     * Each command becomes one line of the command file; the writer must already be open through
     * initializeLoadCommand.
     */
    protected void addLoadCommand(String aCommandString)
        throws Exception
    {
        FileWriter fw = getCommandFileWriter();
        fw.write(aCommandString, 0, aCommandString.length());
        fw.write(LINESEP, 0, LINESEP.length());
    }

    /**
     * Closes the command file and asks the connection for the command that runs it, with
     * MassLoaderCommand.log as the log path. It executes that command and echoes its output, then
     * has the connection check consistency with the load flag. Exceptions from starting or waiting
     * for the process are logged and rethrown to loadTables.
     */
    protected void invokeLoadCommand()
        throws Exception
    {
        getCommandFileWriter().flush();
        getCommandFileWriter().close();
        String dirName = getOutputDirectory();
        String cmdFileName = (new StringBuffer(String.valueOf(dirName))).append(FILESEP).append("MassLoaderCommand").append(CMD).toString();
        String logFileName = (new StringBuffer(String.valueOf(dirName))).append(FILESEP).append("MassLoaderCommand").append(LOG).toString();
        String args[] = {
            logFileName, cmdFileName
        };
        String loadCmd = getConnection().getLoadDBCommand(args);
        LogEntity le = new TraceMessage(getClass(), "invokeLoadCommand", "LoadCommandInfo", thePropertyFileName, new Object[] {
            loadCmd
        });
        try
        {
            // Runtime.exec(String) splits the command on whitespace, so the command is taken word
            // by word.
            Process p = Runtime.getRuntime().exec(loadCmd);
            BufferedReader iStdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
            BufferedReader iStdErr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            String aLine = null;
            // The tool's error output is read on a separate thread while standard output is read
            // here; both are echoed to System.out.
            Thread errEcho = echoLines(iStdErr);
            // Reading both streams at once keeps the child process from stalling on a full output
            // pipe.
            while((aLine = readLine(iStdOut)) != null)
                System.out.println(aLine);
            iStdOut.close();
            // The error echo thread is joined so that the tool's error output has been read to its
            // end before waitFor.
            errEcho.join();
            iStdErr.close();
            p.waitFor();
        }
        catch(IOException ioe)
        {
            le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {
                ioe.getMessage()
            });
            throw ioe;
        }
        catch(SecurityException sece)
        {
            le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {
                sece.getMessage()
            });
            throw sece;
        }
        catch(Exception e)
        {
            le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {
                e.getMessage()
            });
            throw e;
        }
        le = new TraceMessage(getClass(), "invokeLoadCommand", "CheckingForConsistency", thePropertyFileName);
        MassLoadDirector director = getDirector();
        MassLoadEnv env = director.getEnvironment();
        boolean loadOperation = env.getLoadFlag();
        getConnection().checkConsistency(loadOperation);
    }
    
    /**
     * Handles the process the same way as invokeLoadCommand, but takes the command and log paths
     * from the environment's load directory and runs the command as a word array. Consistency is
     * always checked as a load. validateLoadCmdAndMlds is expected to have rewritten the command
     * file there first.
     */
    private void invokeLoadCmdOnly()
    throws Exception
{
    MassLoadDirector director = getDirector();
    MassLoadEnv env = director.getEnvironment();
	//the load directory stored in the environment, where validateLoadCmdAndMlds rewrote the command file
    String dirName = env.getLoadDirectory();

    String cmdFileName = (new StringBuffer(String.valueOf(dirName))).append(FILESEP).append("MassLoaderCommand").append(CMD).toString();
    String logFileName = (new StringBuffer(String.valueOf(dirName))).append(FILESEP).append("MassLoaderCommand").append(LOG).toString();
    String args[] = {
        logFileName, cmdFileName
    };
    String loadCmd = getConnection().getLoadDBCommand(args);
    // as an argument list, so a load directory with a space stays one argument
    String loadCmdWords[] = getLoadDBCommandWords(getConnection(), args);
    // The trace records the single-string form of the command, while the word array is what gets
    // executed.
    LogEntity le = new TraceMessage(getClass(), "invokeLoadCommand", "LoadCommandInfo", thePropertyFileName, new Object[] {
        loadCmd
    });
    try
    {
        Process p = Runtime.getRuntime().exec(loadCmdWords);
        BufferedReader iStdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
        BufferedReader iStdErr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String aLine = null;
        Thread errEcho = echoLines(iStdErr);
        while((aLine = readLine(iStdOut)) != null)
            System.out.println(aLine);
        iStdOut.close();
        errEcho.join();
        iStdErr.close();
        p.waitFor();
    }
    catch(IOException ioe)
    {
        le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {
            ioe.getMessage()
        });
        throw ioe;
    }
    catch(SecurityException sece)
    {
        le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {
            sece.getMessage()
        });
        throw sece;
    }
    catch(Exception e)
    {
        le = new ErrorMessage(getClass(), "invokeLoadCommand", "Exception", thePropertyFileName, new Object[] {
            e.getMessage()
        });
        throw e;
    }
    le = new TraceMessage(getClass(), "invokeLoadCommand", "CheckingForConsistency", thePropertyFileName);
    boolean loadOperation = true;
    getConnection().checkConsistency(loadOperation);
}   

    /**
     * Returns null on an IOException after printing it, so the echo loops stop on a read error
     * just as at end of stream.
     */
    private static String readLine(BufferedReader fIn)
    {
        String aLine = null;
        try
        {
            aLine = fIn.readLine();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return aLine;
    }

    /**
     * Echoes every line of the reader to System.out on a new thread.
     */
    private static Thread echoLines(final BufferedReader aReader)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String aLine = null;
                while((aLine = readLine(aReader)) != null)
                    System.out.println(aLine);
            }
        };
        // Started before returning; callers join it after draining standard output.
        t.start();
        return t;
    }

    protected void setCommandFileWriter(FileWriter aFileWriter)
    {
        theCommandFileWriter = aFileWriter;
    }

    protected FileWriter getCommandFileWriter()
    {
        return theCommandFileWriter;
    }

    /**
     * A relative path, so output lands under the working directory; validateLoadCmdAndMlds looks
     * for this same name in insert lines when relocating files.
     */
    protected synchronized String getOutputDirectory()
        throws Exception
    {
        return "MassLoadOutputFiles";
    }

    /**
     * Each Class object is looked up by name once and kept in a static field shared by all
     * instances; these three types are the events event() handles.
     */
    protected void addInterestedEvents()
    {
        Class frClass = formattedRecordEventClass;
        if(frClass == null)
            try
            {
                frClass = Class.forName("com.ibm.wca.MassLoader.Events.FormattedRecordEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        formattedRecordEventClass = frClass;
        addInterestedEvent(frClass);

        Class endFormatClass = endFormatEventClass;
        if(endFormatClass == null)
            try
            {
                endFormatClass = Class.forName("com.ibm.wca.MassLoader.Events.EndFormatEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        endFormatEventClass = endFormatClass;
        addInterestedEvent(endFormatClass);

        Class terminateClass = terminateEventClass;
        if(terminateClass == null)
            try
            {
                terminateClass = Class.forName("com.ibm.wca.MassLoader.Events.TerminateEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        terminateEventClass = terminateClass;
        addInterestedEvent(terminateClass);
    }

    /**
     * Declares EndWriteEvent and WriterFailEvent as the events this writer emits.
     */
    protected void addGeneratedEvents()
    {
        Class endWriteClass = endWriteEventClass;
        if(endWriteClass == null)
            try
            {
                endWriteClass = Class.forName("com.ibm.wca.MassLoader.Events.EndWriteEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        endWriteEventClass = endWriteClass;
        addGeneratedEvent(endWriteClass);

        Class writerFailClass = writerFailEventClass;
        if(writerFailClass == null)
            try
            {
                writerFailClass = Class.forName("com.ibm.wca.MassLoader.Events.WriterFailEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        writerFailEventClass = writerFailClass;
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

    /**
     * Fixed at 1, so a single worker writes all files.
     */
    private static final int getNumberOfWorkers()
    {
        return theNumberOfWorkers;
    }
    
    /**
     * Load-only path: checks and rewrites the existing command file, then runs it. Any failure,
     * including a missing command or .mld file, is logged under LoadFailed and printed through
     * Debug. It is not rethrown and raises no WriterFailEvent.
     */
    protected void loadTablesOnly()
    {
        try 
        {

          validateLoadCmdAndMlds();
          invokeLoadCmdOnly();
        }
        catch(Exception e) 
        {
		new ErrorMessage(getClass(), "loadTablesOnly", "LoadFailed", DefaultWriter.thePropertyFileName, new Object[] {
								e.getMessage()
		});
		Debug.print("Error loading tables with the loadonly option: " + e.getMessage());
        }
    }
    
    /**
     * Checks that the environment's load directory holds a file ending in MassLoaderCommand.cmd
     * and at least one .mld file, throwing with ErrorCmdDoesNotExists or ErrorMldDoNotExists
     * otherwise. It then rewrites the command file in place: the connect line gets the current
     * data source and credentials, and insert lines point at the load directory, with the schema
     * changed when one is configured.
     */
    private void validateLoadCmdAndMlds() throws Exception
    {
		MassLoadDirector director = getDirector();
		MassLoadEnv env = director.getEnvironment();
		//get the user specified loaddir path
		String cmdPath = env.getLoadDirectory();
		File cmdFile = new File(cmdPath);
		String cmdFullpath = null;
		// File.list returns null when the path is not a readable directory; that case counts as an
		// empty directory and ends in the missing-command error.
		String [] fileList = cmdFile.list();
		if(fileList == null)
		  fileList = new String[0];
		boolean cmdPresent = false; 
		int mldPresence = 0;		
		for(int i=0; i<fileList.length;i++)
		{
		  // If several names end in MassLoaderCommand.cmd, the last one listed is used.
		  if(fileList[i].endsWith(CMDFILE))
		  {
		  	cmdPresent = true;
		  	cmdFullpath = cmdPath + FILESEP + fileList[i];
		  }
		  else if(fileList[i].endsWith(MLD))
		  {
		    mldPresence ++;
		  }
		}
		//is the cmd file present
		if(!cmdPresent) 
		{
		  Object args [] = {cmdPath};
		  throw new Exception(env.getMessage("ErrorCmdDoesNotExists", args));
		}
		//are mld files present
		if(mldPresence == 0)
		{ 
		  Object args [] = {cmdPath};
		  throw new Exception(env.getMessage("ErrorMldDoNotExists", args));
		}
		StringBuffer contents = new StringBuffer(); 
		String x = null;
		String y = null;
		String schemaName = env.getSchemaName();
		BufferedReader buff = null;
		try 
		{
		  buff = new BufferedReader(new FileReader(cmdFullpath));
		  while((x=buff.readLine()) != null) 
		  {
			// Lines are matched by case-sensitive substring; connect lines, insert lines and all
			// other lines are copied in order, each ending with the line separator.
			if(x.indexOf("connect to") > -1) 
			{
			  String z = env.getDataSource() + " user " + env.getUserId() + " using "+ env.getUserPwd();
			  // The text handed over for replacement runs from after the first 11 characters, the
			  // length of "connect to ", up to but not including the last character. For "connect
			  // to OLDDB user a using b;" that text is "OLDDB user a using b", and the final ";"
			  // stays.
			  y = MassLoadEnv.replaceSubstring(x, x.substring(11, x.length()-1), z);
			  contents.append(y).append(LINESEP);
			} 
			else if(x.indexOf("insert into") > -1)
			{ 
			  // extractSchema gives the text before the dot of the table token, which is swapped
			  // for the configured schema; with schema NEW, "insert into OLD.T1" becomes "insert
			  // into NEW.T1".
			  if(schemaName != null) 
			  {
			    String str = extractSchema(x);
			    y = MassLoadEnv.replaceSubstring(x, str, schemaName);
			  }
			  else
			     y = x;
			  String dirPath = env.getLoadDirectory();
			  // The character checked is the one right after "from " (the index of "from" plus 5),
			  // which is the first character of the file path; a single quote there marks a quoted
			  // path.
			  boolean quoted = y.charAt(y.indexOf("from")+"from".length()+1) == '\'';
			  if(quoted || dirPath.indexOf(" ")!=-1)
			    dirPath = "'" + dirPath;
			  if(!quoted && dirPath.indexOf(" ")!=-1)
			    y = MassLoadEnv.replaceSubstring(y, MLD + " ", MLD + "' ");
			  // The text from one character after "from" through the end of "MassLoadOutputFiles"
			  // is replaced by the configured load directory. The new path is quoted when it or the
			  // path TableInfo wrote holds a space; a path that was not quoted gets its closing quote
			  // after the file name. For example, "/new/MassLoadOutputFiles" turns "from
			  // /old/MassLoadOutputFiles/T1.mld" into "from /new/MassLoadOutputFiles/T1.mld".
			  y = MassLoadEnv.replaceSubstring(y, y.substring(y.indexOf("from")+"from".length()+1, y.indexOf("MassLoadOutputFiles")+"MassLoadOutputFiles".length()), dirPath);
			  contents.append(y).append(LINESEP);
			}
			else
			  contents.append(x).append(LINESEP);
	          }
		}  
		catch(IOException e) { throw e; }
		finally
		{
		  if(buff != null)
		    buff.close();
		}
		MassLoadEnv.writeFile(cmdFullpath, contents.toString());
    }	
    
    /**
     * Returns the part before the first dot of the token that follows the words insert into,
     * matched case-insensitively; for "insert into SHOP.ORDERS (...)" it returns "SHOP". It
     * returns null when no such pair is found or the tokens run out, and it expects that token to
     * be schema-qualified.
     */
    private String extractSchema(String s) 
    {
      String word = null;
      String nextWord = null;
      String schema = null;
      StringTokenizer st = new StringTokenizer(s);
      try 
      {
        while(st.hasMoreTokens()) 
        {
          word = st.nextToken();
          if(word.equalsIgnoreCase("insert")) 
          {
            nextWord = st.nextToken();
            if(nextWord.equalsIgnoreCase("into")) 
	    {
              word = st.nextToken();
              if(word != null) 
              {
                schema = word.substring(0, word.indexOf("."));
                return schema;
              }
	    }
          }
        }
      }
      catch(NoSuchElementException e) {}
      return schema;
    }


    /**
     * Hand-off queue between event(), which puts elements, and the worker, which takes them
     * through getEventFromQ.
     */
    private MassLoadEventQueue theWriterEventQ;
    /**
     * Set by the first EndFormatEvent so the finish sequence runs once.
     */
    private boolean theEndFormatEvent;
    /**
     * Set by TerminateEvent; afterwards event() ignores everything, and loadTables skips unless
     * create-only is set.
     */
    private boolean theInTerminateFlag;
    /**
     * Table names in the order first seen; drives the order of the load commands.
     */
    private Array theTableInfoOrderedArray;
    private HashMap theTableInformationMap;
    private DbConnection theConnection;
    /**
     * Open only between initializeLoadCommand and the flush and close in invokeLoadCommand or
     * loadTables.
     */
    private FileWriter theCommandFileWriter;
    private String theColumnDelimiter;
    private String theCharacterDelimiter;
    /**
     * Worker threads started in the constructor; cleared after EndFormatEvent.
     */
    private Array theWorkers;
    private static final int theNumberOfWorkers = 1;
    /**
     * Suffix the load-only check looks for in the load directory listing.
     */
    private static String CMDFILE = "MassLoaderCommand.cmd";
    private static String LOGFILE = "MassLoaderCommand.log";
    private static String MLD = ".mld";
    private static String CMD = ".cmd";
    private static String LOG = ".log";
    /**
     * Platform separators; LINESEP ends each .mld line and each command line.
     */
    private static String FILESEP = System.getProperty("file.separator");
    private static String LINESEP = System.getProperty("line.separator");
    private MassLoadEnv theEnvironment;
    private static String thePropertyFileName = "com.ibm.wca.MassLoader.Writer.WriterProperty";
    /**
     * Lazily resolved Class objects for the event types, shared by all instances.
     */
    static Class formattedRecordEventClass;
    static Class endFormatEventClass;
    static Class terminateEventClass;
    static Class endWriteEventClass;
    static Class writerFailEventClass;
}
