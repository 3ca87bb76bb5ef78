package com.ibm.wca.MassLoader.Director;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;

import com.ibm.wca.MassLoader.ErrorReporter.ErrorReporter;
import com.ibm.wca.MassLoader.Events.EndErrorReportEvent;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.EndParseEvent;
import com.ibm.wca.MassLoader.Events.EndValidateEvent;
import com.ibm.wca.MassLoader.Events.EndWriteEvent;
import com.ibm.wca.MassLoader.Events.ErrorEvent;
import com.ibm.wca.MassLoader.Events.FailEvent;
import com.ibm.wca.MassLoader.Events.FormatFailEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.ParseFailEvent;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Events.ValidateFailEvent;
import com.ibm.wca.MassLoader.Events.WriterFailEvent;
import com.ibm.wca.MassLoader.Formatter.Formatter;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wca.MassLoader.Parser.Parser;
import com.ibm.wca.MassLoader.Validator.Validator;
import com.ibm.wca.MassLoader.Writer.Writer;
import com.ibm.wcm.common.Debug;

import java.io.FileInputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This object controls the flow and setup of the Mass Load operation.<br><br>
 *  It is the primary entry point into the parse/validate/format/write flow of the Mass Load <br>
 * processing.  It controls the setup, initialization and execution of the components required <br>
 * to parse the input stream and write the data for each database table affected by the <br>
 * input stream components.
 * <P>
 * <ul>
 *      <li>1. Setup the environment
 *      <li>2. Initialize required objects for processing
 *      <li>3. Execute the processing
 *</ul>
 * <P>
 * The class exposes public methods which are responsible for initializing and executing the <br>
 * Mass Load processing framework.  Optionally the class can also be used to initialize <br>
 * the writer for the database tables without initializing the whole framework.
 * <P>
 * <ul>
 *      <li>public void initializeFramework() throws Exception - initializes the framework
 *      <li>public boolean execute() throws Exception - executes the framework
 *      <li>public void initializeAndLoadTables() throws Exception - loads the resources
 *           and initializes the writer.
 *</ul>
 *
 * The creation of the director object requires the MassLoadEnv object which contains the processing
 * environment for the framework.
 *
 * <br><br>
 * <b>Environmental Setup</b><p>
 *  The environment must be completely and successfully setup prior to
 * invoking the execute method.

 */
public class MassLoadDirector extends MassLoaderEventHandler{
/**
 * This utility class provides access to the IDs contained in the
 * "com.ibm.wca.MassLoader.Director.MassLoadDirectorIDManager" resource bundle.<p>
 * In addition, it also allows overrides of any of those IDs from a customizer
 * property file or resource bundle whose name is specified by the Director.
 * The IDs are accessed using the getResourceString method.<p>
 */
static private class MassLoadDirectorIDManager {

    /**
     * static initialization of resourcePropertyFileName
     */
    private static String thePropertyFileName = "com.ibm.wca.MassLoader.Director.MassLoadDirectorProperty";
    /**
     * static initialization of ResourceBundle
     */
    private static ResourceBundle theMassLoadDirectorIDBundle = null;
    /**
     * static initialization of customized ResourceBundle
     */
    private static ResourceBundle theMassLoadDirectorCustomIDBundle = null;

    /**
     * This constructor does the following operations:
     * <code><pre>
     *    1 - loads the MassLoadDirectorIDManager ResourceBundle if not already loaded
     * </pre></code>
     * <br>
     * Conditions: None.
     */
    public MassLoadDirectorIDManager() throws Exception {
        // Static, so the bundle is loaded once per JVM, for the default locale at that moment, and
        // reused by later instances.
        if(theMassLoadDirectorIDBundle == null) {
            theMassLoadDirectorIDBundle = ResourceBundle.getBundle("com.ibm.wca.MassLoader.Director.MassLoadDirectorIDManager",Locale.getDefault());
        }
    }

    /**
     * This method loads the custom resource bundle if one has not been loaded yet.
     * @param   aCustomizerFileName - the name of the properties file containing the overridden IDs values.
     */
    public void setCustomizerFileName(String aCustomizerFileName) throws Exception {
        // The custom bundle is static and shared by every director in the JVM; once any call has
        // loaded one, later names are ignored, even a different one.
        if(theMassLoadDirectorCustomIDBundle == null) {
            loadCustomIDBundle(aCustomizerFileName);
        }
    }

    /**
     * Load the custom ID resource.
     * <p>
     * The member variable <code>theMassLoadDirectorCustomIDBundle</code> will be set to the first
     * resource found in the following order:
     * <pre>
     * 1. a property file with the given customizer name.
     * 2. a resource bundle with the given customizer name.
     * 3. the default property file "MassLoadCustomizer.properties".
     * 4. the default resource bundle "MassLoadCustomizer".
     * </pre>
     * <p>
     * if none of the above is found then the member variable will be null, in which case
     * only the default resource bundle will be used.
     * <p>
     */
    private void loadCustomIDBundle(String aCustomizerFileName) {
        Debug.print("Loading custom resource: " + aCustomizerFileName);
        FileInputStream resourceStream = null;

        if(aCustomizerFileName != null) {
            try {
                resourceStream = new FileInputStream(aCustomizerFileName);
            }
            catch(Exception e) {
                Object[] args = {aCustomizerFileName,e.getMessage()};
                resourceStream = null;
                theMassLoadDirectorCustomIDBundle = null;
            }
            // A file that opens but cannot be parsed does not fall back to a resource bundle of
            // the same name; the search goes straight to the MassLoadCustomizer defaults below.
            if(resourceStream != null) {
                try {
                    theMassLoadDirectorCustomIDBundle = new PropertyResourceBundle(resourceStream);
                    closeStream(resourceStream);
                    Debug.print("Customization by CustomizerFile: " + aCustomizerFileName );
                }
                catch(Exception e) { // wrong format.
                    Object[] args = {aCustomizerFileName,e.getMessage()};
                    closeStream(resourceStream);
                    resourceStream = null;
                    theMassLoadDirectorCustomIDBundle = null;
                }
            }
            else { // customizer name as a resource bundle name.
                try {
                    theMassLoadDirectorCustomIDBundle = ResourceBundle.getBundle(aCustomizerFileName);
                    Debug.print("Customization by Customizer Property: " + aCustomizerFileName );
                }
                catch(Exception e) {
                    resourceStream = null;
                    theMassLoadDirectorCustomIDBundle = null;
                }
            }
        }
        // Also reached when aCustomizerFileName is null, so a null name goes directly to the
        // defaults.
        if ( theMassLoadDirectorCustomIDBundle == null ) { // Nothing could be loaded for the given customizer name.
            // Try MassLoadCustomizer.properties.
            try {
                // Relative path, so it is resolved against the process working directory.
                resourceStream = new FileInputStream("MassLoadCustomizer.properties");
            }
            catch(Exception e) {
                Object[] args = {aCustomizerFileName,e.getMessage()};
                resourceStream = null;
                theMassLoadDirectorCustomIDBundle = null;
            }
            if(resourceStream != null) {
                try {
                    theMassLoadDirectorCustomIDBundle = new PropertyResourceBundle(resourceStream);
                    closeStream(resourceStream);
                    Debug.print("Customization by Default CustomizerFile: " + "MassLoadCustomizer.properties" );
                }
                catch(Exception e) { // wrong format.
                    Object[] args = {aCustomizerFileName,e.getMessage()};
                    closeStream(resourceStream);
                    resourceStream = null;
                    theMassLoadDirectorCustomIDBundle = null;
                }
            }
            else { // default customizer as a resource bundle name.
                try {
                    theMassLoadDirectorCustomIDBundle = ResourceBundle.getBundle("MassLoadCustomizer");
                    Debug.print("Customization by Default Customizer Property: " + "MassLoadCustomizer.properties" );
                }
                catch(Exception e) {
                    resourceStream = null;
                    theMassLoadDirectorCustomIDBundle = null;
                }
            }
        }
        Debug.print("Customization: " + (theMassLoadDirectorCustomIDBundle != null));
    }

    /**
     * Closes the given stream, ignoring any failure.
     */
    private static void closeStream(FileInputStream aStream) {
        try {
            if (aStream != null) {
                aStream.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * This method may be used to retrieve the current custom resource bundle.
     * @return  ResourceBundle - the custom resource bundle or null if one has not been set.
     */
    public ResourceBundle getCustomResourceBundle() {
        return theMassLoadDirectorCustomIDBundle;
    }


    /**
     * This method is used to retrieve an ID resource string for the associated <code>aResourceName</code>.
     * The custom resource bundle is searched first, then the default ID resource bundle.
     *
     * @param   aResourceName - ID string contained in the resource bundle.
     * @return  String        - The String associated with the <code>aResourceName</code> parameter,
     *                          or null if it is not found.
     */

    public static String getResourceString(String aResourceName) {
        String resourceValue = null;

        // A key missing from the custom bundle falls through to the default bundle, so a
        // customizer only needs the IDs it overrides.
        if( theMassLoadDirectorCustomIDBundle != null ) {
            try {
                resourceValue = theMassLoadDirectorCustomIDBundle.getString(aResourceName);
            }
            catch(MissingResourceException anException) {
                resourceValue = null;
            }
        }
        if(resourceValue == null) {
            try {
                // The default bundle is set by the constructor, so a MassLoadDirectorIDManager
                // must have been created before this lookup.
                resourceValue = theMassLoadDirectorIDBundle.getString(aResourceName);
            } catch (MissingResourceException anException) {
                resourceValue = null;
            }
        }

        return resourceValue;
    }

}


    /**
     * Worker thread that processes the director's event queue.
     */
    private static class DirectorWorker extends Thread {

        /**
         * director whose error count is tracked
         */
        private MassLoadDirector theOwner = null;
        /**
         * interface to the Director object
         */
        private MassLoadDirector theDirector = null;
        /**
         * interface to the event queue object
         */
        private MassLoadEventQueue theQueue = null;
        /**
         * maximum error count prior to termination
         */
        private int theMaxErrorCount = 1;

        /**
         * Creates the worker for the given queue and reads the maximum error count
         * from the director's environment.
         */
        public DirectorWorker(MassLoadDirector aDirector, MassLoadEventQueue aQueue , MassLoadDirector aDirectorReference) {
            super();
            // execute() passes the same director for both roles: theOwner carries the error count,
            // theDirector the running flags and the good-run result.
            theOwner = aDirector;
            theDirector = aDirectorReference;
            theQueue = aQueue;
            // Read once when the worker is created, so changing the environment's maximum during a
            // run has no effect on that run.
            theMaxErrorCount = theDirector.getEnvironment().getErrorMaximumCount();
        }

        /**
         * run the event processing loop
         */
        public void run() {

            QueueElement qE = null;

            // The element is fetched inside the condition so the end marker is tested before the
            // loop body reads its value.
            while (!((qE = theQueue.get()).isEndQueue())) {
                String aArgument = null;
                LogEntity le = null;
                MassLoaderEvent anEvent = qE.getValue();
                boolean terminate = false;
                Debug.print("MassLoadDirector - event: " + anEvent.getClass().getName());

                // Log a trace message stating what event was received.
                le = new TraceMessage(this.getClass(),"event","DirectorReceivedEvent",thePropertyFileName,new Object[] {anEvent.getClass().getName()});

                // Check if the processing should terminate and proceed accordingly.
                if (anEvent instanceof FailEvent) {
                    // Any failure marks the run as bad, whatever its subtype, so execute() returns
                    // false even if processing later finishes.
                    theDirector.theGoodRun = false;
                    // Of the failure events only a parse failure forces termination. A validate
                    // failure only clears the validator flag, and format and writer failures
                    // change no running flag, so the loop keeps waiting for those stages' End
                    // events.
                    if (anEvent instanceof ParseFailEvent) {
                        Debug.print("ParseFailEvent received.");
                        theDirector.theParserRunningFlag = false;
                        terminate = true;
                    } else if (anEvent instanceof ValidateFailEvent) {
                        Debug.print("ValidateFailEvent received.");
                        theDirector.theValidatorRunningFlag = false;
                    } else if (anEvent instanceof FormatFailEvent) {
                        Debug.print("FormatFailEvent received.");
                    } else if (anEvent instanceof WriterFailEvent) {
                                    Debug.print("WriterFailEvent received.");
                    }
                    else {
                        // A FailEvent of another subtype still marks the run bad but forces no
                        // termination.
                        System.err.println("Unknown failure received");
                    }
                    le = new TraceMessage(this.getClass(),"event","DirectorReceivedFailEvent",thePropertyFileName,new Object[] {anEvent.getClass().getName()});
                }
                else if (anEvent instanceof ErrorEvent) {
                    // Only ErrorEvents add to the count; failure events are not counted. In this
                    // class the count is written only by this thread.
                    theDirector.theGoodRun = false; //  error received
                    theOwner.theErrorCount = theOwner.theErrorCount + 1;
                }
                else if (anEvent instanceof EndParseEvent) {
                    Debug.print("End Parse Processed ...............");
                    aArgument = "EndParseEvent";
                    theDirector.theParserRunningFlag = false;
                } 
		else if (anEvent instanceof EndValidateEvent) {
                    Debug.print("End Validate Processed ...............");
                    aArgument = "EndValidateEvent";
                    theDirector.theValidatorRunningFlag = false;
                }
                else if (anEvent instanceof EndFormatEvent) {
                    Debug.print("End Format Processed ...............");
                    aArgument = "EndFormatEvent";
                    theDirector.theFormatterRunningFlag = false;
                }
                else if (anEvent instanceof EndWriteEvent) {
                    Debug.print("End Write Processed ...............");
                    aArgument = "EndWriteEvent";
                    theDirector.theWriterRunningFlag = false;
                }
                else if (anEvent instanceof EndErrorReportEvent) {
                    Debug.print("End ErrorReporter Processed ...............");
                    aArgument = "EndErrorReportEvent";
                    theDirector.theErrorReporterRunningFlag = false;
                }
                else {
                    // Events of other kinds change no state but still go through the error-limit
                    // check below.
                    aArgument = "<unknown>";
                }
                Debug.print("ErrorCount   : " + theOwner.getErrorCount());
                Debug.print("MaxErrorCount: " + theMaxErrorCount);
                Debug.print("Terminate    : " + terminate);
                // Example: with a maximum of 3 the third ErrorEvent ends the run, and with a
                // maximum of 1 the first one does. A maximum of 0 or below ends the run on the
                // very first event of any kind, since the count starts at 0 and 0 >= 0. A
                // ParseFailEvent ends it whatever the count.
                if ((theOwner.getErrorCount() >= theMaxErrorCount) || terminate) {
                    // execute() does not reset this, so a second run on the same director starts
                    // with the previous value.
                    theDirector.setMaxErrorCondition(true);
                    Debug.print("Notifying Listeners about terminate ........");
                    // Broadcast through the static notifier rather than through this director's
                    // queue, which is cleared right after.
                    MassLoaderEventHandler.notifyListners(new TerminateEvent(this));
                    // Clearing drops events already queued, including End events, so their running
                    // flags keep whatever value they had; the end marker put next is then the
                    // element that stops the loop.
                    theQueue.clear();
                    theQueue.put(new QueueElement(null));
                    Debug.print("Terminate Processing Done ........");
                }

                // All stages finished: end the event loop.
                if (!(theDirector.theParserRunningFlag) && !(theDirector.theValidatorRunningFlag) && 
                                !(theDirector.theFormatterRunningFlag) && !(theDirector.theWriterRunningFlag)) {
                    // A null-valued element is put as the end marker, so execute() can return from
                    // join().
                    theQueue.put(new QueueElement(null));
                }

            }
        }
    }

    /**
     * Constructor, initialize all class variables
     */
    public MassLoadDirector(MassLoadEnv aEnvironment) {
        super();
        theEnvironment = aEnvironment;
        theMaxErrorCondition = false;
        theDescriptors = new HashMap();
        theQueue = new MassLoadEventQueue();
        // Runs in the constructor, so the director's interested events are known before
        // addEventListners registers them.
        addInterestedEvents();
    }

    /**
     * This method is responsible for initializing the load framework.<br>
     * <ul>
     *   <li>It loads the resources using the Customizer Property.
     *   <li>It initializes the ClassLoader.
     *   <li>It initializes and creates the parser, validator, formatter, writer and error reporter objects.
     *   <li>It initializes the event queue manager.
     *   <li>It adds all of the event listeners to align with the events objects passed
     *        between the core objects.
     *</ul>
     *
     *@throws Exception  Will throw an exception when any problem is encountered during its operation.
     */
    public void initializeFramework() throws Exception {
	    // Initialization Phase
	    loadResourceBundles();
	    // The custom bundle is loaded at most once, so this call with the environment's customizer
	    // name (falling back to the MassLoadCustomizer defaults) decides the overrides seen by
	    // every ID lookup below.
	    theMassLoadDirectorIDManager.setCustomizerFileName(getEnvironment().getCustomizerFileName());
	    initializeClassLoader();
	    // Reads "PASyncEnabled" through the ID manager, so it must follow loadResourceBundles.
	    setPASyncEnabled();
	    // Each initialize step below sets that component's running flag to true; the worker in
	    // execute() keeps running until these are cleared, and with all of them false it stops
	    // after the first event.
	    initializeParser();
	    initializeValidator();
	    initializeFormatter();
	    initializeWriter();
	    // A failure here is printed and not rethrown; theErrorReporter then stays null, its
	    // running flag stays false, and initialization continues.
	    try {
            initializeErrorReporter();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
        Debug.print("ErrorReporterInitialized.... ");
	    initializeEventQueueManager();
        Debug.print("EventQueueManagerInitialized.... ");
	    addEventListners();
        Debug.print("EventListnersInitialized.... ");
    }

    /**
     * Execute the load operation.
     * <ul>
     * <li>Launch the DirectorWorker thread to listen for events on the
     *     event queue.
     * <li>Tell the Parser object to execute.
     * <li>Wait for the DirectorWorker to exit before finishing.
     */

    public boolean execute() throws Exception {
    DirectorWorker aWorker;
        // Reset before the worker starts so a director can be executed again; after that only the
        // worker clears it.
        theGoodRun = true;
    aWorker = new DirectorWorker(this, theQueue, this);
    // The worker is started before the parser runs so events posted during parsing are consumed
    // while parsing is still going on.
    aWorker.start();
    try {
        getParser().execute();
    } catch (Exception e) {
        theQueue.put(new QueueElement(null));
        aWorker.join();
        cleanupListeners();
        throw e;
    }
    // join() returns once the worker's loop has ended, and it also makes the worker's writes to
    // theGoodRun and the counters visible to this thread.
    aWorker.join();
    cleanupListeners();
    // False if any failure or error event was received during this run.
    return theGoodRun;
    }

    /**
     * Obtain the parser instance
     * @return          Parser  The parser associated with this director.
     */
    public Parser getParser() { return theParser; }

    /**
     * Obtain the validator instance
     * @return          Validator  The Validator associated with this director.
     */
    public Validator getValidator() { return theValidator; }

    /**
     * Obtain the formatter instance
     * @return          Formatter  The formatter associated with this director.
     */
    public Formatter getFormatter() { return theFormatter; }

    /**
     * Obtain the writer instance
     * @return          Writer  The writer associated with this director.
     */
    public Writer getWriter() { return theWriter; }

    /**
     * Obtain the ErrorReporter instance
     * @return          ErrorReporter   The ErrorReporter associated with this director.
     */
    public ErrorReporter getErrorReporter() { return theErrorReporter; }

    /**
     * Obtain the environment instance
     * @return          MassLoadEnv     The environmental object associated with the director.
     */
    public MassLoadEnv getEnvironment() { return theEnvironment; }

    /**
     * Does nothing; errors are counted by the event worker thread.
     */
    public void incrementErrorCount() { }

    /**
     * Obtain the error count for the load operation up to this point.
     * @return          int   The current error count.
     */
    public int getErrorCount() { return theErrorCount; }

    /**
     * Set the condition which flags that the maximum number of errors for the load
     * operation was reached or not.
     */
    public void setMaxErrorCondition( boolean aCondition ) { theMaxErrorCondition = aCondition; }

    /**
     * Obtain the current condition of the maximum error count condition for this load operation.
     * @return          boolean   True if the maximum number of errors has been reached.
     */
    public boolean getMaxErrorCondition() { return theMaxErrorCondition; }

    /**
     * Add a table descriptor to the collection defined for this load operation.
     * @param aDescriptor - The descriptor to be added to the holding collection.
     */
    public synchronized void addTableDescriptor(TableDescriptor aDescriptor) { theDescriptors.put(aDescriptor.getName(),aDescriptor); }

    /**
     * Obtain the TableDescriptor for the specified table name.
     * @param aTableName  - The name of the table which you are searching for.
     * @return TableDescriptor - The table descriptor object representing the table specified
     *                           in the aTableName parameter.  If the table name does not exist,
     *                           null is returned.
     */
    public synchronized TableDescriptor getTableDescriptor(String aTableName) {
        TableDescriptor aDesc = null;
        // Synchronized with addTableDescriptor so lookups see descriptors added from other
        // threads; an unknown name gives null.
        aDesc = (TableDescriptor) theDescriptors.get(aTableName);
        return aDesc;
    }

    /**
     * Queue an event for processing by the worker thread.
     */
    public void event(MassLoaderEvent anEvent) {
        // Only enqueues; the caller does not run the director's handling, which happens on the
        // worker thread.
        theQueue.put(new QueueElement(anEvent));
    }

    /**
     * Add the interested events for the director.
     */
    protected void addInterestedEvents() {

        
        // Each event class is resolved once and cached in a static field for later directors. A
        // missing class is rethrown as NoClassDefFoundError, an unchecked error, because the
        // constructor declares no exceptions.
        Class c = parseFailEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.ParseFailEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        parseFailEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                c = validateFailEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.ValidateFailEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        validateFailEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                

        c = formatFailEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.FormatFailEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        formatFailEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                c = writerFailEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.WriterFailEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        writerFailEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                c = endParseEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.EndParseEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        endParseEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                c = endValidateEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.EndValidateEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        endValidateEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                c = endFormatEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.EndFormatEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        endFormatEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                c = endWriteEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.EndWriteEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        endWriteEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
                c = errorEventClassCache;
                    
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.ErrorEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        errorEventClassCache = c;
        }
            

        addInterestedEvent(c);
        
    }


    /**
     * Add the generated events for the director.
     */
    protected void addGeneratedEvents() throws Exception {
        
                
            
        // Same once-per-class caching as addInterestedEvents; TerminateEvent is the event the
        // worker broadcasts when a run is stopped.
        Class c = terminateEventClassCache;
            
                if (c == null) {
            try {
                c = Class.forName("com.ibm.wca.MassLoader.Events.TerminateEvent");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        terminateEventClassCache = c;
        }
        
        addGeneratedEvent(c);
        
    }

    /**
     * This method loads the MassLoadDirectorProperty resource bundle using the default locale
     * and creates the ID manager, if they have not been created yet.
     */
    protected static void loadResourceBundles() throws Exception {
        // Both are static and created once; a second director in the same JVM reuses them,
        // including any custom bundle already chosen.
        if(theMassLoadDirectorMessagesBundle == null) {
            theMassLoadDirectorMessagesBundle = ResourceBundle.getBundle("com.ibm.wca.MassLoader.Director.MassLoadDirectorProperty");
        }
        if(theMassLoadDirectorIDManager == null) {
            // Must precede any setCustomizerFileName call or ID lookup, since the default ID
            // bundle is loaded in this constructor.
            theMassLoadDirectorIDManager = new MassLoadDirectorIDManager();
        }
    }

    /**
     * Hook for class loader setup; currently does nothing.
     */
    protected void initializeClassLoader() throws Exception {
    }

    /**
     * Instantiates the Parser class named by the "ParserName" ID, or by the
     * "DeleteParserName" ID when the CA delete flag is set.
     * <ul>
     * <li>1. Create the parser instance.
     * <li>2. Set the director for the parser.
     * <li>3. Mark the parser as running.
     */
    protected void initializeParser() throws Exception {
        MassLoadEnv env = getEnvironment();
        Class aClass = null;
        Debug.print("...get parser class");
        // With the CA delete flag the "DeleteParserName" ID is used instead of "ParserName";
        // newInstance needs a public no-argument constructor on the named class.
        if (!env.getCADeleteFlag())
            aClass = Class.forName(getIDResourceString("ParserName"));
        else aClass = Class.forName(getIDResourceString("DeleteParserName"));
        theParser = (Parser)aClass.newInstance();
        Debug.print("Parser class = " + theParser.getClass());
        if ( theParser == null ){
            Object[] args = {aClass.getName()};
            LogEntity le = new ErrorMessage(this.getClass(),"initializeParser","UnableToLoadParserError",thePropertyFileName,args);
            throw new Exception();
        }
        theParser.setDirector(this);
        // Set only after the director is attached; the worker treats the parser as running until
        // an EndParseEvent or ParseFailEvent arrives.
        theParserRunningFlag = true;
    }

    /**
     * Instantiates the Validator class named by the "ValidatorName" ID, or by the
     * "DeleteValidatorName" ID when the CA delete flag is set.
     * <ul>
     * <li>1. Create the validator instance.
     * <li>2. Set the director for the validator.
     * <li>3. Mark the validator as running.
     */
    protected void initializeValidator() throws Exception {
        MassLoadEnv env = getEnvironment();
        Class aClass = null;
        Debug.print("...get validator class");
        if (!env.getCADeleteFlag())
            aClass = Class.forName(getIDResourceString("ValidatorName"));
        else aClass = Class.forName(getIDResourceString("DeleteValidatorName"));
        theValidator = (Validator)aClass.newInstance();
        if ( theValidator == null ){
            Object[] args = {aClass.getName()};
            LogEntity le = new ErrorMessage(this.getClass(),"initializeValidator","UnableToLoadValidatorError",thePropertyFileName,args);
            throw new Exception();
        }
        theValidator.setDirector(this);
        // Cleared by the worker on EndValidateEvent or ValidateFailEvent.
        theValidatorRunningFlag = true;
    }

    /**
     * Instantiates the Formatter class named in the resource file: "JDBCFormatterName"
     * for SQL or delete runs, "DeleteFormatterName" for CA delete runs, otherwise "FormatterName".
     * <ul>
     * <li>1. Create the formatter instance.
     * <li>2. Setup the formatter with the director.
     * <li>3. Mark the formatter as running.
     */
    protected void initializeFormatter() throws Exception {
        Class aClass = null;
        MassLoadEnv env = getEnvironment();
        String className = "";
        Debug.print("...get formatter class");
        // The SQL and delete flags take precedence: when either is set the JDBC formatter is
        // chosen even if the CA delete flag is also set.
        if(env.getSqlFlag() || env.getDeleteFlag()) {
            className = new String("JDBCFormatterName");
            aClass = Class.forName(getIDResourceString(className));
        }
        else if(env.getCADeleteFlag()) {
            aClass = Class.forName(getIDResourceString("DeleteFormatterName"));
        }
        else {
            className = new String("FormatterName");
            aClass = Class.forName(getIDResourceString(className));
        }
        if ( aClass == null ){
            Object[] args = {className};
            LogEntity le = new ErrorMessage(this.getClass(),"initializeFormatter","UnableToGetClassForFormatterError",thePropertyFileName,args);
            throw new Exception();
        }

        LogEntity le = new TraceMessage(this.getClass(),"event","LoadingClass",thePropertyFileName,new Object[] {aClass.getName()});
        theFormatter = (Formatter)aClass.newInstance();
        if ( theFormatter == null ){
            Object[] args = {aClass.getName()};
            le = new ErrorMessage(this.getClass(),"initializeFormatter","UnableToLoadFormatterError",thePropertyFileName,args);
            throw new Exception();
        }
        theFormatter.setDirector(this);
        // Cleared only by EndFormatEvent; a FormatFailEvent leaves it set.
        theFormatterRunningFlag = true;
    }

    /**
     * Instantiates the Writer class: the JDBC writer for SQL or delete runs, the delete
     * writer for CA delete runs, a vendor specific writer for Oracle and DB2/iSeries,
     * otherwise the one named by the "WriterName" ID.
     */
    protected void initializeWriter() throws Exception {
            Class aClass = null;
            MassLoadEnv env = getEnvironment();
            String className = "";
            Debug.print("...get writer class");
            if(env.getSqlFlag() || env.getDeleteFlag()) {
                    className = new String("JDBCWriterName");
                    aClass = Class.forName(getIDResourceString(className));
            }
            else if(env.getCADeleteFlag()) {
                    aClass = Class.forName(getIDResourceString("DeleteWriterName"));
            }
            else if( getEnvironment().getConnection().getDbVendorName().equals("Oracle")) {

                aClass = Class.forName("com.ibm.wca.MassLoader.Writer.OracleLoadWriter");

            }
            else if (getEnvironment().getConnection().getDbVendorName().equalsIgnoreCase("DB2/iSeries")) {

                aClass = Class.forName("com.ibm.wca.MassLoader.Writer.ISeriesWriter");
            }
            else {
                    className = new String("WriterName");
                    aClass = Class.forName(getIDResourceString(className));
            }
            if ( aClass == null ){
                Object[] args = {className};
                LogEntity le = new ErrorMessage(this.getClass(),"initializeWriter","UnableToGetClassForWriterError",thePropertyFileName,args);
                throw new Exception();
            }

            LogEntity le = new TraceMessage(this.getClass(),"event","LoadingClass",thePropertyFileName,new Object[] {aClass.getName()});
            theWriter = (Writer)aClass.newInstance();
            if ( theWriter == null ){
                Object[] args = {aClass.getName()};
                le = new ErrorMessage(this.getClass(),"initializeWriter","UnableToLoadWriterError",thePropertyFileName,args);
                throw new Exception();
            }
            theWriter.setDirector(this);
            // Cleared only by EndWriteEvent; a WriterFailEvent leaves it set.
            theWriterRunningFlag = true;
    }

    /**
     * Instantiates the ErrorReporter class named by the "ErrorReporterName" ID.
     * <ul>
     * <li>1. Create the ErrorReporter instance.
     * <li>2. Setup the ErrorReporter with the director.
     * <li>3. Mark the ErrorReporter as running.
     */
    protected void initializeErrorReporter() throws Exception {
        Class aClass = null;
        MassLoadEnv env = getEnvironment();
        Debug.print("...get ErrorReporter class");
	String clsName = getIDResourceString("ErrorReporterName");
	Debug.print("ErrorReporterClassName: " + clsName);
	
	aClass = Class.forName(getIDResourceString("ErrorReporterName"));
	Debug.print("ErrorReporterClass: " + aClass.getName());
        theErrorReporter = (ErrorReporter)aClass.newInstance();
	
        if ( theErrorReporter == null ){
            Object[] args = {aClass.getName()};
	        Debug.print("ErrorReporter is NULL!");
            LogEntity le = new ErrorMessage(this.getClass(),"initializeErrorReporter","UnableToLoadErrorReporterError",thePropertyFileName,args);
            throw new Exception();
        }
	Debug.print("Setting Director for ErrorReporter");
        theErrorReporter.setDirector(this);
        // Cleared by EndErrorReportEvent, but the worker does not wait on this flag before ending
        // its loop.
        theErrorReporterRunningFlag = true;
    }

    /**
     * This method loads the resource bundles, applies the customizer file named in the
     * environment and initializes the writer, without initializing the rest of the framework.
     *
     *@throws Exception The method will throw an exception if any problem is detected during its operation.
     */
    public void initializeAndLoadTables() throws Exception {
        // Only the writer is created here, so only its running flag is set; the other components
        // stay null.
        loadResourceBundles();
        // Unlike initializeFramework, the environment's customizer is applied before the writer is
        // created, so its overrides affect the writer class chosen, provided no custom bundle was
        // loaded earlier.
        theMassLoadDirectorIDManager.setCustomizerFileName(getEnvironment().getCustomizerFileName());
        initializeWriter();
    }

    /**
     * Return a flag indicating whether PA Synch is enabled (true) or not (false).
     * @return boolean -- flag indicating whether PA Synch is enabled (true) or not (false).
     */
    public boolean isPASyncEnabled() {
        return thePASyncEnabled;
    }

    /**
     * Get PASyncEnabled property, parse property, and set thePASyncEnabled flag.
     * 
     */
    private void setPASyncEnabled(){
        String paSyncProperty = getIDResourceString("PASyncEnabled");
        // Boolean.valueOf gives true only for "true" in any letter case; a missing ID (null) or
        // any other text leaves PA Sync disabled.
        thePASyncEnabled = Boolean.valueOf(paSyncProperty).booleanValue();
        String msg = "";
        if (thePASyncEnabled) {
            msg = "InfoPASyncEnabled";
        } else {
            msg = "InfoPASyncNotEnabled";
        }
        new TraceMessage(getClass(),"setPASyncEnabled",msg,thePropertyFileName);
    }
    /**
     * This method sets up the initial state of the Event Queue Manager.  It sets the initial
     * high/low water marks for the event queue.  These marks can be set using the resource bundle
     * IDs.  They can also be overridden by using the filename specified in the customizer property
     * file name.
     */
    protected void initializeEventQueueManager() throws Exception {
        Integer lowCount = null;
        Integer hiCount = null;

        try {
            // getIDResourceString returns null for a missing ID and new Integer(null) throws
            // NumberFormatException, so a missing and a non-numeric value both end here and leave
            // the environment's mark as it was. Example: QueueLowCount=100 sets the low mark to
            // 100.
            lowCount = new Integer(getIDResourceString("QueueLowCount"));
        } catch (MissingResourceException e) {
            lowCount = null;
        } catch (Exception ee) {
            lowCount = null;
        }
        try {
            hiCount = new Integer(getIDResourceString("QueueHighCount"));
        } catch (MissingResourceException e) {
            hiCount = null;
        } catch (Exception ee) {
            hiCount = null;
        }
        // Each mark is set independently; a value given for one leaves the other at the
        // environment's current setting.
        if (hiCount != null) {
            theEnvironment.setHighMark(hiCount.intValue());
            new TraceMessage(this.getClass(),"initializeEventQueueManager","SettingHighWaterMark",thePropertyFileName,new Object[] {hiCount});
        }
        if (lowCount != null) {
            theEnvironment.setLowMark(lowCount.intValue());
            new TraceMessage(this.getClass(),"initializeEventQueueManager","SettingLowWaterMark",thePropertyFileName,new Object[] {lowCount});
        }
    }


    /**
     * This method registers the event listeners for all of the interested events.  The director
     * adds itself as a listener for each event it is interested in.  The same step is performed
     * for the Parser, Validator, Formatter, Writer and ErrorReporter objects.
     */
    protected void addEventListners() throws Exception {
        int eventCount = 0;
        int i = 0;

        Array eventClassList;

        // Director should be interested in the following events...
        eventClassList = getInterestedEvents();
        eventCount = eventClassList.size();
        for (i=0; i<eventCount; i++) {
            addListner(this,(Class)eventClassList.at(i));
        }

        // Now setup the parser listners
        eventClassList = getParser().getInterestedEvents();
        eventCount = eventClassList.size();
        for (i=0; i<eventCount; i++) {
            addListner(getParser(),(Class)eventClassList.at(i));
        }

        // Now setup the validator listners
        eventClassList = getValidator().getInterestedEvents();
        eventCount = eventClassList.size();
        for (i=0; i<eventCount; i++) {
            addListner(getValidator(),(Class)eventClassList.at(i));
        }

        // Now setup the formatter listners
        eventClassList = getFormatter().getInterestedEvents();
        eventCount = eventClassList.size();
        for (i=0; i<eventCount; i++) {
            addListner(getFormatter(),(Class)eventClassList.at(i));
        }

        // Now setup the writer listners
        eventClassList = getWriter().getInterestedEvents();
        eventCount = eventClassList.size();
        for (i=0; i<eventCount; i++) {
            addListner(getWriter(),(Class)eventClassList.at(i));
        }

        // ErrorReporter Events
        if (getErrorReporter() != null) {
        eventClassList = getErrorReporter().getInterestedEvents();
        eventCount = eventClassList.size();
        for (i=0; i<eventCount; i++) {
            addListner(getErrorReporter(),(Class)eventClassList.at(i));
        }
        }

    }

    /**
     * This helper method is used to retrieve resource strings contained in the resource bundle which
     * the director loads to provide messages for exceptions and other component objects.
     *
     * @param aMessageStringID - The ID for the String which is to be as the message string.
     */
    public static String getMessageResourceString(String aMessageStringID) {
        // Unlike ID lookups, a missing key here throws MissingResourceException. The bundle is
        // loaded by loadResourceBundles, which must run first.
        return theMassLoadDirectorMessagesBundle.getString(aMessageStringID);
    }

    /**
     * This helper method is used to retrieve ID resource strings, taking customizer
     * overrides first and the default ID resource bundle otherwise.
     *
     * @param anIDStringID - The ID of the String to retrieve.
     */
    public static String getIDResourceString(String anIDStringID) {
        // Custom overrides first, then the default ID bundle; a key missing from both gives null
        // rather than an exception.
        return MassLoadDirectorIDManager.getResourceString( anIDStringID );
    }
    /*
     * Internally defined static and member variables
     */

    private boolean thePASyncEnabled = false;
/**
 * HashMap of database TableDescriptors.
 */
    private HashMap theDescriptors = null;

/**
 * MassLoadEnv object for the director.
 */
    private MassLoadEnv theEnvironment = null;

/**
 * ClassLoader object for the director.
 */
    private ClassLoader theClassLoader = null;

/**
 * Interface to all events in the system (read, append, get, clear).
 */
    private MassLoadEventQueue theQueue = null;

/**
 * Good running flag; cleared when a failure or error event is received.
 */
    private boolean theGoodRun = true;

/**
 * Parser instance.
 */
    private Parser theParser = null;
    /**
    * Parser running flag.
    */
   protected boolean theParserRunningFlag = false;

    /**
    * Validator instance.
    */
   private Validator theValidator = null;
    /**
    * Validator running flag.
    */
   protected boolean theValidatorRunningFlag = false;

/**
 * Formatter instance.
 */
    private Formatter theFormatter = null;
/**
 * Formatter running flag.
 */
    protected boolean theFormatterRunningFlag = false;
/**
 * Writer instance.
 */
    private Writer theWriter = null;
/**
 * Writer running flag.
 */
    protected boolean theWriterRunningFlag = false;

    /**
 * ErrorReporter instance.
 */
    private ErrorReporter theErrorReporter = null;
/**
 * ErrorReporter running flag.
 */
    protected boolean theErrorReporterRunningFlag = false;

/**
 * Latest error count at the point during the load process.
 */
    private int theErrorCount = 0;
/**
 * Flag indicating that the maximum number of errors has been reached during the load operation.
 */
    private boolean theMaxErrorCondition = false;
/**
 * Static initialization of prop file name
 */
    private static String thePropertyFileName = "com.ibm.wca.MassLoader.Director.MassLoadDirectorProperty";

/**
 * Static, so the messages bundle and ID manager are shared by every director in the JVM.
 */
private static ResourceBundle theMassLoadDirectorMessagesBundle = null;
private static MassLoadDirectorIDManager theMassLoadDirectorIDManager = null;

private static final void copyright() { }

private static final String IBM_COPYRIGHT_SHORT = "(c) Copyright Example Corp 2000. All rights reserved.";

    // Event class cache variables

static Class parseFailEventClassCache;


static Class validateFailEventClassCache;


static Class formatFailEventClassCache;


static Class writerFailEventClassCache;


static Class endParseEventClassCache;


static Class endValidateEventClassCache;


static Class endFormatEventClassCache;


static Class endWriteEventClassCache;


static Class errorEventClassCache;


static Class terminateEventClassCache;


}
