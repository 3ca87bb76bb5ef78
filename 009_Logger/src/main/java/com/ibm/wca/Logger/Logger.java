/*
 * Runs a background thread that drains the single static queue shared by every message type and
 * hands each record to either a message logger or a trace logger. Message constructors call the
 * static queue methods, so producers need no Logger reference. The loggers must be set before the
 * thread starts. close enqueues null, which ends the run loop after all earlier records and then
 * stops both loggers.
 */
package com.ibm.wca.Logger;

import com.ibm.logging.ILogger;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;
import com.ibm.wca.logging.WCALoggerFactory;

public class Logger 
	extends java.lang.Thread
{
    public Logger() throws Exception
    {
	if (theLogQueue != null)
	{

	}
    }
    
    public void initialize() throws Exception
    {
    }
    
    public static void queue(LogMessage aLogObject)
    {
	theLogQueue.put(aLogObject);
    }
    
    public static void queue(TraceMessage aTraceObject)
    {
	theLogQueue.put(aTraceObject);
    }

    public static void queue(ProgressMessage aProgressObject)
    {
	theLogQueue.put(aProgressObject);
    }

    /**
     * Null is the stop marker: run exits once it dequeues it, so records queued before close are
     * still written.
     */
    public void close()
    {
	theLogQueue.put(null);
    }

    public void run()
    {
	LogEntity        aMsg = null;

	// get blocks until a record is available, so this loop sleeps while the queue is empty.
	while( (aMsg = theLogQueue.get()) != null)
        {
	    String aDisplayString = null;
	    ILogger aLogger = null;
	    long msgType = 0;
	    // Each message class is looked up by name only once and kept in a static field for later
	    // iterations.
	    Class logMessageClass = logMessageClassCache;
	    if (logMessageClass == null) {
		try {
		    logMessageClass = Class.forName("com.ibm.wca.Logger.LogMessage");
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
		logMessageClassCache = logMessageClass;
	    }
	    // LogMessage is tested first because info, warning and error all extend it; trace and
	    // progress extend LogEntity directly and fall to the else branch. A plain LogMessage that
	    // is none of the three keeps msgType 0.
	    if (logMessageClass.isInstance(aMsg)) {
		aLogger = theMessageLogger;
		Class infoMessageClass = infoMessageClassCache;
		if (infoMessageClass == null) {
		    try {
			infoMessageClass = Class.forName("com.ibm.wca.Logger.InfoMessage");
		    } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		    }
		    infoMessageClassCache = infoMessageClass;
		}
                if (infoMessageClass.isInstance(aMsg)) {
                    aDisplayString = "INFO : ";
		    msgType = 1L;
                }
                else {
                    Class warnMessageClass = warnMessageClassCache;
                    if (warnMessageClass == null) {
			try {
			    warnMessageClass = Class.forName("com.ibm.wca.Logger.WarnMessage");
			} catch (ClassNotFoundException e) {
			    throw new NoClassDefFoundError(e.getMessage());
			}
			warnMessageClassCache = warnMessageClass;
		    }
                    if (warnMessageClass.isInstance(aMsg)) {
                        aDisplayString = "WARN : ";
			msgType = 2L;
                    }
                    else {
                        Class errorMessageClass = errorMessageClassCache;
                        if (errorMessageClass == null) {
			    try {
				errorMessageClass = Class.forName("com.ibm.wca.Logger.ErrorMessage");
			    } catch (ClassNotFoundException e) {
				    throw new NoClassDefFoundError(e.getMessage());
			    }
			    errorMessageClassCache = errorMessageClass;
			}
                        if (errorMessageClass.isInstance(aMsg)) {
                            aDisplayString = "ERROR: ";
			    msgType = 4L;
                        }
                    } 
                }
            } /* end of  if( aMsg instanceof LogMessage  ) */
            else {
		Class traceMessageClass = traceMessageClassCache;
		if (traceMessageClass == null) {
		    try {
			traceMessageClass = Class.forName("com.ibm.wca.Logger.TraceMessage");
		    } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		    }
		    traceMessageClassCache = traceMessageClass;
		}
                if (traceMessageClass.isInstance(aMsg)) {
                    aDisplayString = "TRACE: ";
                    aLogger = theTraceLogger;
		    msgType = 16384L;
                }
                else {
    	            Class progressMessageClass = progressMessageClassCache;
    	            if (progressMessageClass == null) {
			try {
			    progressMessageClass = Class.forName("com.ibm.wca.Logger.ProgressMessage");
			} catch (ClassNotFoundException e) {
			    throw new NoClassDefFoundError(e.getMessage());
			}
			progressMessageClassCache = progressMessageClass;
    	            }
                    if (progressMessageClass.isInstance(aMsg)) {
                        aDisplayString = "PROGR: ";
                        // progress goes to the message logger with the info type, as TypeMessageLogger maps it
                        aLogger = theMessageLogger;
                        msgType = 1L;
                    }
                } 
            } /* end of  else NOT a LogMessage */

	    // Passes the raw fields, not the text from toString, along with the type chosen above; for
	    // example, a WarnMessage reaches theMessageLogger with type 2.
	    aLogger.msg(msgType, 
	    		aMsg.theClass,
			aMsg.theMethod,
			aMsg.theKey,
			aMsg.thePropertyFile,
			aMsg.theArgs);

	} // while

	// Reached once a null record is dequeued; a failure while stopping is printed rather than
	// thrown, since run cannot declare checked exceptions.
	try {
	    if (theMessageLogger != null) 
		WCALoggerFactory.stopLogger(theMessageLogger);
	    if (theTraceLogger != null)
		WCALoggerFactory.stopLogger(theTraceLogger);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    } /* end of  public void run() */

    public void setMessageLogger(MessageLogger aMessageLogger) {
	theMessageLogger = aMessageLogger;
    }

    public void setTraceLogger(TraceLogger aTraceLogger) {
	theTraceLogger = aTraceLogger;
    }

    /**
     * Static, so every Logger instance and every message shares this one queue.
     */
    private static LogQueue      theLogQueue = new LogQueue();
    /**
     * These receive info, warning, error and progress records, and trace records, respectively;
     * run stops both when it exits.
     */
    private MessageLogger theMessageLogger = null;
    private TraceLogger theTraceLogger = null;
    static Class logMessageClassCache;
    static Class infoMessageClassCache;
    static Class warnMessageClassCache;
    static Class errorMessageClassCache;
    static Class traceMessageClassCache;
    static Class progressMessageClassCache;
}
