package com.ibm.wca.IdResGen.Logging;

import com.ibm.logging.ILogger;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;
import com.ibm.wca.logging.WCALoggerFactory;

/**
 * This class manages the processing of the logging requests.
 *
 */
public class Logger extends Thread
{
    /** The current logging queue for both messages and debug statements */
    private static LogQueue theLogQueue = null;

    /** The loggers to use for messages and debug statements */
    private MessageLogger theMessageLogger = null;
    private TraceLogger theTraceLogger = null;

    /**
     * Constructs the Logger and creates the Java MessageLogger and TraceLogger
     * files to use.
     */
    public Logger()
           throws Exception
    {
        // Only the first Logger creates the static queue and the loggers. A later instance shares
        // that queue and keeps null loggers. A Logger must be built before any message is created.
        if ( theLogQueue == null )
        {
            theLogQueue = new LogQueue();
            theMessageLogger = WCALoggerFactory.getMessageLoggerInstance( "IdResGen" );
            theTraceLogger = WCALoggerFactory.getTraceLoggerInstance( "IdResGen" );
        }
    }

    /**
     * Queues a message requesting logging.
     *
     * @param aLogObject the message to queue.
     */
    public static void queue( LogMessage aLogObject )
    {
        // This throws NullPointerException if no Logger has been constructed, or once run has
        // finished.
        theLogQueue.put( aLogObject );
    }

    /**
     * Queues debug text requesting logging.
     *
     * @param aTraceObject the debug text to queue.
     */
    public static void queue( TraceMessage aTraceObject )
    {
        theLogQueue.put( aTraceObject );
    }

    /**
     * Queues progress text requesting logging.
     *
     * @param aProgressObject the progress text to queue.
     */
    public static void queue( ProgressMessage aProgressObject )
    {
        theLogQueue.put( aProgressObject );
    }

    /**
     * Requests that the logging be terminated.
     */
    public static void close()
    {
        // The null entry is the stop marker. run writes every entry queued before it, then stops
        // the loggers.
        theLogQueue.put( (LogEntity)null );
    }

    /**
     * This is the overwritten method that will process logging requests from the
     * queue until the close message is encountered.
     */
    public void run()
    {
        LogEntity aMsg = null;

        // get blocks until an entry arrives, so this thread sleeps while the queue is empty.
        while ( ( aMsg = theLogQueue.get() ) != null )
        {
            String topic = null;
            ILogger aLogger = null;
            long msgType = 0;

            // Message logger when IS instance
            if ( LogMessage.class.isInstance( aMsg ) )
            {
                // A LogMessage that is none of the three subclasses is still written, with type 0.
                aLogger = theMessageLogger;

                // Information message when IS instance
                if ( InfoMessage.class.isInstance( aMsg ) )
                {
                    topic = "INFO : ";
                    msgType = 1L;
                }

                // Warning message when IS instance
                else if ( WarnMessage.class.isInstance( aMsg ) )
                {
                    topic = "WARN : ";
                    msgType = 2L;
                }

                // Error message when IS instance
                else if ( ErrorMessage.class.isInstance( aMsg ) )
                {
                    topic = "ERROR: ";
                    msgType = 4L;
                }
            }

            // Debug message logger when IS instance
            else if ( TraceMessage.class.isInstance( aMsg ) )
            {
                topic = "TRACE: ";
                aLogger = theTraceLogger;
                msgType = 16384L;
            }

            // Timing logger when IS instance
            else if ( ProgressMessage.class.isInstance( aMsg ) )
            {
                // Progress entries leave aLogger null, so they are never written; only a notice
                // goes to standard error.
                topic = "PROGR: ";

                System.err.println("Progress messages not configured");
            }
            else
            {
                System.err.println("Unknown class type " + aMsg.getClass().getName());
            }

            // Write the message to the selected logger, if any
            if (aLogger != null)
                aLogger.msg( msgType, aMsg.theClass, aMsg.theMethod,
                             aMsg.theKey, aMsg.thePropertyFile, aMsg.theArgs );

        }

        // A failure while stopping a logger is printed and does not skip the clearing below.
        try
        {
            if ( theMessageLogger != null )
            {
                WCALoggerFactory.stopLogger( theMessageLogger );
            }
            if ( theTraceLogger != null )
            {
                WCALoggerFactory.stopLogger( theTraceLogger );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // With the static queue cleared, any message created after this point fails until a new
        // Logger is built.
        theLogQueue = null;
        theMessageLogger = null;
        theTraceLogger = null;
    }

}
