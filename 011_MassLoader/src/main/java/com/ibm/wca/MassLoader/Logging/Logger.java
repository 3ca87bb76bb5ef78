package com.ibm.wca.MassLoader.Logging;

import COM.objectspace.jgl.HashMap;

import com.ibm.logging.ILogger;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;
import com.ibm.wca.logging.WCALoggerFactory;

/**
 * One consumer thread drains a queue shared by all instances; the queue, both loggers and the
 * handler map are static, so every Logger sees the same state.
 */
public class Logger extends Thread
{
  /**
   * Only the first construction, or the first after run() has ended, creates a queue and fetches
   * the loggers. A Logger must exist before any queue() call, since until then the queue is null.
   */
  public Logger() throws Exception
  {
    //  -- Create the Queue object if we don't already have one.
    if (theLogQueue == null)
    {
      theLogQueue = new LogQueue();
      //  -- Create the actual Logger for messages and traces
      theMessageLogger = WCALoggerFactory.getMessageLoggerInstance("MassLoader");
      theTraceLogger   = WCALoggerFactory.getTraceLoggerInstance("MassLoader");
    }

    //  -- Create the Map which holds the handlers - if we don't already have one.
    if (theHandlerMap == null)
    {
      // The handler map is not cleared when run() ends, so handlers added earlier stay in effect
      // for a later Logger.
      theHandlerMap = new HashMap();
    }
  } //  -- Logger()

  //  -- Method to queue a log message object.
  public static void queue(LogMessage aLogObject)
  {
    theLogQueue.put(aLogObject);
  } //  -- queue(LogMessage aLogObject)

  //  -- Method to queue a trace message object.
  public static void queue(TraceMessage aTraceObject)
  {
    theLogQueue.put(aTraceObject);
  } //  -- queue(TraceMessage aTraceObject)

  //  -- Method to queue a progress object.
  public static void queue(ProgressMessage aProgressObject)
  {
    theLogQueue.put(aProgressObject);
  } //  -- queue(ProgressMessage aProgressObject)

  //  -- Method to queue a record object.
  public static void queue(RecordMessage aRecordObject)
  {
    theLogQueue.put(aRecordObject);
  } //  -- queue(RecordMessage aRecordObject)

  /**
   * Takes LogEntity subtypes that have no more specific overload; every overload puts into the
   * same queue.
   */
  public static void queue(LogEntity aLogObject)
  {
    theLogQueue.put(aLogObject);
  } //  -- queue(LogEntity aLogObject)

  //  -- Method to queue the shutdown marker.
  //  -- A null entry ends the thread's main loop.
  public void close()
  {
    // Calling this more than once queues more than one null; run() stops at the first one it
    // takes.
    theLogQueue.put(null);
  } //  -- close()

  //  -- Thread's main loop an entry point.
  public void run()
  {
    LogEntity aMsg = null;

    while ((aMsg = theLogQueue.get()) != null)
    {
      String topic = null;
      ILogger aLogger = null;
      long msgType = 0;
      boolean isRecordMessage = false;
      Class logClass;

      // Each message class is resolved by name once and cached in a static field, which behaves
      // like a class literal. A missing class becomes NoClassDefFoundError, which is not caught
      // here and ends the thread.
      logClass = logMessageClass;
      if(logClass == null){
         try {
           logClass = Class.forName("com.ibm.wca.MassLoader.Logging.LogMessage");
         }
         catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
         logMessageClass = logClass;
      }
      // LogMessage subtypes are tested first, then trace, progress and record. A LogMessage that
      // is none of info, warn or error keeps type 0 but still goes to the message logger.
      if (logClass.isInstance(aMsg))
      {
        aLogger = theMessageLogger;

        Class infoClass;
        infoClass = infoMessageClass;
        if(infoClass == null){
         try {
           infoClass = Class.forName("com.ibm.wca.MassLoader.Logging.InfoMessage");
         }
         catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
         infoMessageClass = infoClass;
        }
        if (infoClass.isInstance(aMsg))
        {
          topic = "INFO : ";
          // msgType is passed unchanged as the first argument of the logger's msg call: 1, 2 or 4
          // here, 16384 for trace.
          msgType = 1L;
        }
        else
        {
          Class warnClass;
          warnClass = warnMessageClass;
          if(warnClass == null){
             try {
               warnClass = Class.forName("com.ibm.wca.MassLoader.Logging.WarnMessage");
             }
             catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
             }
             warnMessageClass = warnClass;
          }
          if (warnClass.isInstance(aMsg))
          {
            topic = "WARN : ";
            msgType = 2L;
          }
          else
          {
            Class errorClass;
            errorClass = errorMessageClass;
            if(errorClass == null){
               try {
                 errorClass = Class.forName("com.ibm.wca.MassLoader.Logging.ErrorMessage");
               }
               catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
               }
               errorMessageClass = errorClass;
            }
            if (errorClass.isInstance(aMsg))
            {
              topic = "ERROR: ";
              msgType = 4L;
            }
          } //  -- If "ERROR" type message
        } //  -- If "WARN" type message
      } //  -- If "Info", "Warn" or "Error" type message
      else
      {
        Class traceClass;
        traceClass = traceMessageClass;
        if(traceClass == null){
           try {
             traceClass = Class.forName("com.ibm.wca.MassLoader.Logging.TraceMessage");
           }
           catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
           }
           traceMessageClass = traceClass;
        }
        if (traceClass.isInstance(aMsg))
        {
          topic = "TRACE: ";
          aLogger = theTraceLogger;
          msgType = 16384L;
        }
        else
        {
           Class progressClass;
           progressClass = progressMessageClass;
           if(progressClass == null){
             try {
               progressClass = Class.forName("com.ibm.wca.MassLoader.Logging.ProgressMessage");
             }
             catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
           }
           progressMessageClass = progressClass;
        }
        if (progressClass.isInstance(aMsg))
        {
            topic = "PROGR: ";
        }
        else
        {
          Class recordClass;
          recordClass = recordMessageClass;
          if(recordClass == null){
            try {
              recordClass = Class.forName("com.ibm.wca.MassLoader.Logging.RecordMessage");
            }
            catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
            recordMessageClass = recordClass;
          }
          if (recordClass.isInstance(aMsg))
          {
            // Record messages bypass both loggers and go to the handler added for their class.
            isRecordMessage = true;
          }
        } //   - if "Progress" type message
      } //  -- If "Trace" type message
    } //  -- If "Trace", "Progress" or "Record" type message

      if (isRecordMessage == true)
      {
        // The lookup uses the exact runtime class name, so a handler added for a superclass does
        // not match. With no handler the record is dropped without notice.
        BaseEntityLogger baseLogger = getLogger(aMsg.getClass());

        if (baseLogger != null)
          baseLogger.msg(aMsg);
      }
      else if (isRecordMessage == false)
      {

        // Entries whose theClass is null are skipped.
        if (aMsg.theClass != null)
          aLogger.msg(msgType, aMsg.theClass, aMsg.theMethod, aMsg.theKey, aMsg.thePropertyFile, aMsg.theArgs);
      }
    } //  -- while (Logging messages)

    //  -- Stop and destroy the Logger(s) when done.
    try
    {
      // A failure stopping either logger is only printed, so the static fields below are still
      // cleared.
      WCALoggerFactory.stopLogger (theMessageLogger);
      WCALoggerFactory.stopLogger (theTraceLogger);
    }
    catch (Exception anException)
    {
      anException.printStackTrace();
    }

    // After this, queue() calls fail until a new Logger is constructed, which then creates a fresh
    // queue and fresh loggers.
    theLogQueue      = null;
    theMessageLogger = null;
    theTraceLogger   = null;
  } //  -- run()

  //  -- Method to add a record logger for a certain message type.
  public void addHandler(BaseEntityLogger aLogger, Class aMessageClass)
  {
    // Keyed by class name to match the lookup in run(); adding another handler for the same class
    // name goes through the same put. A null class throws NullPointerException.
    theHandlerMap.put(aMessageClass.getName(), aLogger);
  } //  -- addHandler(BaseEntityLogger aLogger, Class aMessageClass)

  //  -- Method to get the BaseEntityLogger for a class.
  public BaseEntityLogger getLogger(Class aMessageClass)
  {
    // Returns null when no handler was added under that name.
    return (BaseEntityLogger) theHandlerMap.get(aMessageClass.getName());
  } //  -- getLogger(Class aMessageClass)

  //  -- Method to get the BaseEntityLogger for a message class name.
  public BaseEntityLogger getLogger(String aMessageName)
  {
    return (BaseEntityLogger) theHandlerMap.get(aMessageName);
  } //  -- getLogger(String aMessageName)

  //  -- This is the queue which this thread reads for messages.
  private static LogQueue     theLogQueue           = null;
  private static MessageLogger   theMessageLogger      = null;
  private static TraceLogger     theTraceLogger        = null;
  private static HashMap    theHandlerMap         = null;
  static Class logMessageClass;
  static Class infoMessageClass;
  static Class warnMessageClass;
  static Class errorMessageClass;
  static Class traceMessageClass;
  static Class progressMessageClass;
  static Class recordMessageClass;

} //  -- class Logger
