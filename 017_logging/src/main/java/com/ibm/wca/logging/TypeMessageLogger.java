package com.ibm.wca.logging;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.MaskFilter;
import com.ibm.logging.MessageLogger;

import java.util.Hashtable;

/**
 * Adds typed message methods over MessageLogger. Each type maps to a record type bit and can map
 * to its own message file. Every entry point returns at once when isLogging is false.
 */
public class TypeMessageLogger extends MessageLogger {

    /**
     * These codes are used only inside this class, as keys of messageFiles and as input to
     * getJLogType. They are not record type values themselves.
     */
    private static final int TML_WARNING = 1;
    private static final int TML_ERROR = 2;
    private static final int TML_FATAL = 3;
    /**
     * Informational and progress both map to record type 1 in getJLogType, so once logged they
     * cannot be told apart by type.
     */
    private static final int TML_INFORMATIONAL = 4; //this is really info
    private static final int TML_PROGRESS = 5;

    /**
     * Maps a type code, boxed as Long, to a message file path. It stays null until the first
     * set...File call, and getMessageFile treats null as no mapping for every type.
     */
    private Hashtable messageFiles;

    /**
     * A convenience method to get the string value of a resource bundle entry.
     * 
     * @param messageKey
     *            The key within the resource bundle which is sought.
     * @return The message.
     */
    private static String getMessage(String messageKey) {
        return WCALoggerFactory.getBundle().getString(messageKey);
    }

    /**
     * Only stored and returned here; nothing in this class puts it into a record.
     */
    private String requestID = null;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String string) {
        requestID = string;
    }

    public TypeMessageLogger() {
        super();
        MaskFilter mf = new AnyMaskFilter();
        // 15 is 8|4|2|1, the four values getJLogType returns, so each type this logger sends has a
        // bit in the mask. A new type value also needs its bit added here.
        mf.setMaskValue(15L);
        addFilter(mf);
    }

    public TypeMessageLogger(String loggerName) {
        // Chains to the no-argument constructor, so the filter is added exactly once however the
        // logger is built.
        this();
        setName(loggerName);
    }

    public TypeMessageLogger(String loggerName, String description) {
        this(loggerName);
        setDescription(description);
    }

    //message file utilities
    private String getMessageFile(int msgMsg) {
        if (messageFiles == null)
            return null;
        else {
            // The key must be a Long, the same boxed type addMessageFile stores. An Integer key
            // never equals a Long in a Hashtable, so that lookup would always miss.
            Long msgKey = new Long(msgMsg);
            return (String) messageFiles.get(msgKey);
        }
    }

    /**
     * adds an entry to the message file list of this logger. 
     * This is used when the logger is called with error/warning/etc. with the 
     * file parameter as null. In this case, a search is made 
     * based on the type of message being logged and the mapped message file is 
     * used to translate the message. 
     * 
     * @param msgType the message type to map a message file to
     * @param msgFilePath the message file to map for a specified message type.  
     */
    private void addMessageFile(int msgType, String msgFilePath) {
        // Created on first use.
        if (messageFiles == null)
            messageFiles = new Hashtable();
        // A second call for the same type replaces the earlier path. Hashtable rejects null
        // values, so a null path throws NullPointerException instead of clearing the mapping.
        messageFiles.put(new Long(msgType), msgFilePath);
    }

    /**
     * The mapped file is used only when a warning is logged without an explicit file name; an
     * explicit name always wins.
     */
    public void setWarningMessageFile(String msgFilePath) {
        addMessageFile(TML_WARNING, msgFilePath);
    }

    public void setErrorMessageFile(String msgFilePath) {
        addMessageFile(TML_ERROR, msgFilePath);
    }

    public void setFatalMessageFile(String msgFilePath) {
        addMessageFile(TML_FATAL, msgFilePath);
    }

    public void setInformationalFile(String msgFilePath) {
        addMessageFile(TML_INFORMATIONAL, msgFilePath);
    }

    public void setProgressFile(String msgFilePath) {
        addMessageFile(TML_PROGRESS, msgFilePath);
    }

    public void errorMessage(String loggingClass,
            String loggingMethod,
            String messageKey) {
        // Checked before building any parameter array, so a disabled logger allocates nothing.
        // handleMsg checks again for the paths that call it directly.
        if(!isLogging)
            return;
        // The cast selects the Object[] overload, so a null array is passed. The Object overload
        // would instead build a one-element array holding null.
        errorMessage(loggingClass, loggingMethod, messageKey, (Object[]) null);
    }

    public void errorMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object p1) {
        if(!isLogging)
            return;
        Object[] parms = new Object[1];
        parms[0] = p1;
        errorMessage(loggingClass, loggingMethod, messageKey, parms);
    }

    public void errorMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object p1,
            Object p2) {
        if(!isLogging)
            return;
        Object[] parms = new Object[2];
        parms[0] = p1;
        parms[1] = p2;
        errorMessage(loggingClass, loggingMethod, messageKey, parms);
    }
    /**
     * logs an error message
     * 
     * This is a formatted message - supports variables and a message file. 
     * The message file is looked up based on the type of message being logged.
     *         
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parms The values to be substituted into the message
     */
    public void errorMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms) {
        if(!isLogging)
            return;
        handleMsg(TML_ERROR, loggingClass, loggingMethod, messageKey, parms, null);
    }
    /**
     * logs an error message
     * 
     * This is a formatted message - supports variables and a message file.
     * If messageFileName is null, the message file mapped to the message type is used.
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parms The values to be substituted into the message
     * @param messageFileName The fully qualified name used to lookup a resource bundle
     */
    public void errorMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms, String messageFileName) {
        if(!isLogging)
            return;
        handleMsg(TML_ERROR, loggingClass, loggingMethod, messageKey, parms, messageFileName);
    }
    /**
     * logs a warning message
     * 
     * The message is logged with a single null parameter.
     *         
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     */
    public void warningMessage(String loggingClass,
            String loggingMethod,
            String messageKey) {
        if(!isLogging)
            return;
        Object[] parms = new Object[1];
        // Unlike the no-parameter error, informational and fatal methods, which pass a null array,
        // this passes an array with one null element.
        parms[0] = null;
        warningMessage(loggingClass, loggingMethod, messageKey, parms);        
    }
    /**
     * logs a warning message
     *         
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param p1 parameter to be used with the message format
     */
    public void warningMessage(String loggingClass, String loggingMethod, String messageKey, Object p1) {
        if(!isLogging)
            return;
        Object[] parms = new Object[1];
        parms[0] = p1;
        warningMessage(loggingClass, loggingMethod, messageKey, parms);
    }
    /**
     * logs a warning message
     *         
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param p1 parameter to be used with the message format
     * @param p2 parameter to be used with the message format
     */
    public void warningMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object p1,
            Object p2) {
        if(!isLogging)
            return;
        Object[] parms = new Object[2];
        parms[0] = p1;
        parms[1] = p2;
        warningMessage(loggingClass, loggingMethod, messageKey, parms);
    }
    /**
     * logs a warning message
     * 
     * This is a formatted message - supports variables and a message file. 
     * The message file is looked up based on the type of message being logged.
     *         
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parms The values to be substituted into the message
     */
    public void warningMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms) {
        if(!isLogging)
            return;
        handleMsg(TML_WARNING, loggingClass, loggingMethod, messageKey, parms, null);
    }
    /**
     * logs a warning message
     * 
     * This is a formatted message - supports variables and a message file.
     * If messageFileName is null, the message file mapped to the message type is used.
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parms The values to be substituted into the message
     * @param messageFileName The fully qualified name used to lookup a resource bundle
     */
    public void warningMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms, String messageFileName) {
        if(!isLogging)
            return;
        handleMsg(TML_WARNING, loggingClass, loggingMethod, messageKey, parms, messageFileName);
    }
    /**
     * logs an informational message
     *         
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     */
    public void informationMessage(String loggingClass,
            String loggingMethod,
            String messageKey) {
        if(!isLogging)
            return;
        informationMessage(loggingClass, loggingMethod, messageKey, (Object[]) null);
    }

    /**
     * logs an informational message
     *         
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param p1 parameter to be used with the message format
     */
    public void informationMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object p1) {
        if(!isLogging)
            return;
        Object[] parms = new Object[1];
        parms[0] = p1;
        informationMessage(loggingClass, loggingMethod, messageKey, parms);        
    }
    /**
     * logs an informational message
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param p1 parameter to be used with the message format
     * @param p2 parameter to be used with the message format
     */
    public void informationMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object p1,
            Object p2) {
        if(!isLogging)
            return;
        Object[] parms = new Object[2];
        parms[0] = p1;
        parms[1] = p2;
        informationMessage(loggingClass, loggingMethod, messageKey, parms);
    }
    /**
     * logs an informational message
     *  
     * This is a formatted message - supports variables and a message file. 
     * The message file is looked up based on the type of message being logged.
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parms The values to be substituted into the message
     */
    public void informationMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms) {
        if(!isLogging)
            return;
        handleMsg(TML_INFORMATIONAL, loggingClass, loggingMethod, messageKey, parms, null);
    }
    /**
     * logs an informational message
     *  
     * This is a formatted message - supports variables and a message file.
     * If messageFileName is null, the message file mapped to the message type is used.
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parms The values to be substituted into the message
     * @param messageFileName The fully qualified name used to lookup a resource bundle
     */
    public void informationMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms, String messageFileName) {
        if(!isLogging)
            return;
        handleMsg(TML_INFORMATIONAL, loggingClass, loggingMethod, messageKey, parms, messageFileName);
    }

    /**
     * logs a fatal message
     *  
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     */
    public void fatalMessage(String loggingClass,
            String loggingMethod,
            String messageKey) {
        if(!isLogging)
            return;
        fatalMessage(loggingClass, loggingMethod, messageKey, (Object[]) null);
    }
    
    /**
     * logs a fatal message
     *  
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param p1 parameter to be used with the message format
     */
    public void fatalMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object p1) {
        if(!isLogging)
            return;
        Object[] parms = new Object[1];
        parms[0] = p1;
        fatalMessage(loggingClass, loggingMethod, messageKey, parms);
    }

    /**
     * logs a fatal message
     *  
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle  
     * @param p1 parameter to be used with the message format
     * @param p2 parameter to be used with the message format
     */
    public void fatalMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object p1,
            Object p2) {
        if(!isLogging)
            return;
        Object[] parms = new Object[2];
        parms[0] = p1;
        parms[1] = p2;
        fatalMessage(loggingClass, loggingMethod, messageKey, parms);
    }
    /**
     * logs a fatal message
     * 
     * This is a formatted message - supports variables and a message file. 
     * The message file is looked up based on the type of message being logged.
     *  
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle  
     * @param parms The values to be substituted into the message
     */
    public void fatalMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object[] parms) {
        if(!isLogging)
            return;
        handleMsg(TML_FATAL, loggingClass, loggingMethod, messageKey, parms, null);
    }
    /**
     * logs a fatal message
     * 
     * This is a formatted message - supports variables and a message file.
     * If messageFileName is null, the message file mapped to the message type is used.
     *  
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle  
     * @param parms The values to be substituted into the message
     * @param messageFileName The fully qualified name used to lookup a resource bundle
     */
    public void fatalMessage(String loggingClass,
            String loggingMethod,
            String messageKey,
            Object[] parms,
            String messageFileName) {
        if(!isLogging)
            return;
        handleMsg(TML_FATAL, loggingClass, loggingMethod, messageKey, parms, messageFileName);
    }
    /**
     * logs a progress message without parameters
     *
     *  @param loggingClass The current class where logging is requested
     *  @param loggingMethod The current method where logging is requested
     *  @param messageKey The key used to load the message from the resourcebundle
     */
    public void progressMessage(String loggingClass,
            String loggingMethod,
            String messageKey) {
        if(!isLogging)
            return;
        handleMsg(TML_PROGRESS, loggingClass, loggingMethod, messageKey, null, null);
    }

    /**
     * Logs a progress message with a single parameter
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param param the formatting parameter
     * @param messageKey the message key for the text entry in the resource bundle
     */
    public void progressMessage(String loggingClass, String loggingMethod, Object param, String messageKey) {
        // Here the parameter comes before the message key. When both of the last two arguments are
        // Strings, a call matches this overload and the next one equally and does not compile.
        // Cast one argument to Object to pick one.
        if(!isLogging)
            return;
        Object[] parms = new Object[1];
        parms[0] = param;
        handleMsg(TML_PROGRESS, loggingClass, loggingMethod, messageKey, parms, null);
    }
    
    /**
     * logs a progress message -- This is a formatted message - supports variables.
     *  
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parm1    parameter to be used with the message format
     */
    public void progressMessage(String loggingClass, String loggingMethod, String messageKey, Object parm1) {
        if(!isLogging)
            return;
        Object[] parms = new Object[1];
        parms[0] = parm1;
        handleMsg(TML_PROGRESS, loggingClass, loggingMethod, messageKey, parms, null);
    }
    /**
     * logs a progress message -- This is a formatted message - supports variables.
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey The key used to load the message from the resource bundle
     * @param parm1    parameter to be used with the message format
     * @param parm2    parameter to be used with the message format
     */
    public void progressMessage(String loggingClass, String loggingMethod, String messageKey, Object parm1, Object parm2) {
        if(!isLogging)
            return;
        Object[] parms = new Object[2];
        parms[0] = parm1;
        parms[1] = parm2;
        handleMsg(TML_PROGRESS, loggingClass, loggingMethod, messageKey, parms, null);
    }

    /**
     * logs a progress message -- This is a formatted message - supports variables.
     * 
     *  @param loggingClass The current class where logging is requested
     *  @param loggingMethod The current method where logging is requested
     *  @param messageKey The key used to load the message from the resource bundle
     *  @param parms parameter array to be used with the message format
     */
    public void progressMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms) {
        // No isLogging check here or in the next overload; handleMsg performs it.
        handleMsg(TML_PROGRESS, loggingClass, loggingMethod, messageKey, parms, null);
    }
    /**
     * logs a progress message using the given message file
     * 
     * @param loggingClass The current class where logging is requested
     * @param loggingMethod The current method where logging is requested
     * @param messageKey the message key for the text entry in the resource bundle
     * @param parms parameter array to be used with the message format
     * @param msgFile The fully qualified name used to lookup a resource bundle
     */
    public void progressMessage(String loggingClass, String loggingMethod, String messageKey, Object[] parms, String msgFile) {
        handleMsg(TML_PROGRESS, loggingClass, loggingMethod, messageKey, parms, msgFile);
    }

    /**
     * Logs the message with the given file, else with the file mapped to the
     * message type, else without a message file.
     */
    private void handleMsg(int msgMsg, String loggingClass,
            String loggingMethod,
            String messageKey,
            Object[] parms,
            String messageFileName) {

        if(!isLogging)
            return;
        // An explicit file name takes precedence over the per-type mapping. The mapping is used
        // only when the name is null, and the plain message call only when neither exists.
        if (messageFileName != null) { //if we've been given -- use this with precedence
            super.msg(getJLogType(msgMsg), loggingClass, loggingMethod, messageKey, messageFileName, parms);
        } else {
            String msgFile = getMessageFile(msgMsg);
            if (msgFile == null) {
                // The form without a file; msg is used whenever a file name is known.
                super.message(getJLogType(msgMsg), loggingClass, loggingMethod, messageKey, parms);
            } else {
                super.msg(getJLogType(msgMsg), loggingClass, loggingMethod, messageKey, msgFile, parms);
            }
        }
    }

    // maps this logger's message types to the record type values
    private long getJLogType(int msgType) {
        // Each known type gets a single distinct bit (1, 2, 4, 8), except progress, which shares 1
        // with informational.
        switch (msgType) {
            case TML_WARNING :
                return 2L;
            case TML_ERROR :
                return 4L;
            case TML_FATAL :
                return 8L;
            case TML_INFORMATIONAL :
                return 1L;
            case TML_PROGRESS :
                return 1L;
            default :
                // An unknown code gives 0, which shares no bit with the mask of 15 set in the
                // constructor.
                return 0L;
        }
    }

    private void error(String errMsg) {
        System.err.println(errMsg);
    }

    /**
     * handleMsg calls super.msg directly, so changing these overrides does not affect messages
     * sent through the typed methods. They serve only callers that invoke msg on this logger.
     */
    public void msg(long type, Object sourceClass, String sourceMethod, String bundle, String bundleName) {
        super.msg(type, sourceClass, sourceMethod, bundle, bundleName);
    }

    public void msg(long type, Object sourceClass, String sourceMethod, String bundle, String bundleName, Object arg0) {
        super.msg(type, sourceClass, sourceMethod, bundle, bundleName, arg0);

    }

    public void msg(
        long type,
        Object sourceClass,
        String sourceMethod,
        String bundle,
        String bundleName,
        Object arg0,
        Object arg1
        ) {
        super.msg(type, sourceClass, sourceMethod, bundle, bundleName, arg0, arg1);
    }

    public void msg(long type, Object sourceClass, String sourceMethod, String bundle, String bundleName, Object[] arguments) {
        super.msg(type, sourceClass, sourceMethod, bundle, bundleName, arguments);
    }

}
