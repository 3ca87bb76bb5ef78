package com.ibm.wca.logging;

import com.ibm.logging.Gate;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;
import com.ibm.logging.mgr.IManageable;
import com.ibm.wca.logging.utils.Utils;
import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The factory obtains the logger instances configured for a component.
 * 
 * <ol>
 * <li> Reads the com.ibm.wca.logging.WCALogger properties bundle for its messages.</li>
 * <li> Reads the XML config file, located through the system property
 * com.ibm.wca.logging.configFile or found in the class path, which defines
 * the loggers and handlers of each component.</li>
 * </ol>
 * 
 */
public class WCALoggerFactory  {
    	
    	/**
    	 * the system property for the location of the URI i.e <code>com.ibm.wca.logging.configFile</code>
    	 */
    	public static final String CONFIG_FILE_PROPERTY  = "com.ibm.wca.logging.configFile";
    	/**
         * The name of the config file i.e <code>WCALoggerConfig.xml</code>.
         */
    	public static final String WCA_LOGGER_CONFIG_FILE = "WCALoggerConfig.xml";
    	
    	/**
    	 * Package-visible so WCALoggerParser can print its own debug output; changed only by
    	 * enableDebug.
    	 */
    	static boolean debug = false;
    	/**
    	 * Cached once resolved; setLocationOfConfigFile overwrites it. The XML is parsed only
    	 * once, so a new location set after the first load changes error messages but not the
    	 * loggers.
    	 */
    	private static String configFilePath = null;
    	private static final String DYNAMIC_PREFIX = "INST_";  
    	/**
    	 * Assigned only after parsing succeeds. While it is non-null, loadConfig returns without
    	 * reading the file again, and it is never reset.
    	 */
    	private static WCALoggerParser wcalp=null;
    	
        private static final String CONFIG_BUNDLE_NAME = "com.ibm.wca.logging.WCALogger";
        /**
         * Loaded lazily by loadConfig. Until then getMsg returns fallback text instead of bundle
         * messages.
         */
        private static PropertyResourceBundle configBundle = null;
    
        /*
         * Makes the MessageCatalog use the class loader that loaded this class for
         * loading its messages. Reflection is used because MessageCatalog may not
         * offer setClassLoader; in that case nothing is done.
         */       
		static {
		       
			   // Any of the listed reflection failures leaves MessageCatalog on its default
			   // loader. Only these checked exceptions are caught; runtime exceptions escape the
			   // class initializer.
			   try {
				  ClassLoader mycl            = (Class.forName("com.ibm.wca.logging.WCALoggerFactory")).getClassLoader();
				  Class       cl_messageCat   = Class.forName("com.ibm.logging.MessageCatalog");
				  Class[]     paramType       = new Class[] {Class.forName("java.lang.ClassLoader")};
		          Method      cl_setLoader    = cl_messageCat.getMethod("setClassLoader", paramType);
		          
		          Object[]    params          = {mycl};
		          // Null target because setClassLoader is called as a static method.
		          cl_setLoader.invoke(null, params);
		          
				} catch (ClassNotFoundException e) {
				    // ignored
				} catch (NoSuchMethodException e) {
				    // ignored
				} catch (IllegalAccessException e) {
				   // ignored
				} catch (InvocationTargetException e) {
				   // ignored
				}
		}
        
    	/**
    	 * Turns on and off debugging here. This is not the same debug i.e turning on 
    	 * logging in a component. It just displays stats about how the factory is configured 
    	 * and how it obtains logger instances.
    	 */
    	public static void enableDebug(boolean onOff){
    		debug=onOff;
    	}   
    	
        /**
         * Returns the bundle used internally by the factory
         * @return PropertyResourceBundle
         */
        static PropertyResourceBundle getBundle()   {
           return configBundle;
        }

    /**
     * Returns the message logger configured for the given component.
     *  
     * @param  componentName Class from which the getInstance call is made.
     * @return MessageLogger
     */
    public static MessageLogger getMessageLoggerInstance(
            String componentName
            ) throws WCALoggerFactoryException {
        
        // Type codes used by this factory: 1 message, 2 trace, 3 type message, 4 progress. They
        // must match LoggerType.getType().
        MessageLogger ml = (MessageLogger) getJLoggerOfType(componentName, 1);
        if (ml == null){
            // Message arguments are logger kind, component and config location. Resolving the
            // location can itself throw.
            Object[] args = {"MESSAGE", componentName, getLocationOfConfigFile()};
            throw new WCALoggerFactoryException(WCALoggerFactory.getMsg
                ("NO_LOGGER_FOR_COMPONENT", args));
        }
        return ml;  
    }
   
    /**
     * Grabs an instance of a progress logger for the given component
     * @param  component Class name
     * @return ProgressLogger
     */
    public static ProgressLogger getProgressLoggerInstance(
            String component
            ) throws WCALoggerFactoryException {
        
        // Passes a null requestID; the two-argument form does not read requestID.
        ProgressLogger pl = getProgressLoggerInstance(component, null);
        if (debug && pl==null)
            System.err.println("error w/ progress logger");
        return pl;
    }
   
    /**
     * Grabs an instance of a progress logger for the given component
     * @param  componentName Class name
     * @return ProgressLogger
     */
    public static ProgressLogger getProgressLoggerInstance(String componentName,
        String requestID) throws WCALoggerFactoryException {
                
            // Everything in this block, including the WCALoggerFactoryException thrown below and a
            // failed cast, is rewrapped as the EXCEPTION text plus the original message.
            try {
                ProgressLogger pl = (ProgressLogger)getJLoggerOfType(componentName,
                    4);
                
                if (pl == null){
                    Object[] args = {"PROGRESS", componentName, getLocationOfConfigFile()};
                    throw new WCALoggerFactoryException(WCALoggerFactory.getMsg
                        ("NO_LOGGER_FOR_COMPONENT", args));
                }
                return pl;
            }
            catch (Exception e) {
                if (debug){
                    System.err.println("Exception: " + e.getMessage());
                    System.err.println(Utils.getTrace(e));
                }
                throw new WCALoggerFactoryException(getMsg("EXCEPTION") +
                    e.getMessage());
            }
    }
    
     /**
     * Grabs an instance of a type msg logger for the given component
     * @param  componentName Class name
     * @return TypeMessageLogger
     */
    public static TypeMessageLogger getTypeMessageLoggerInstance
    (String componentName) throws WCALoggerFactoryException {
        
        return getTypeMessageLoggerInstance(componentName, null);
    }

    /**
     * Grabs an instance of a type msg logger for the given component
     * @param  componentName Class name
     * @return TypeMessageLogger
     */
    public static TypeMessageLogger getTypeMessageLoggerInstance(String
        componentName, String requestID) throws WCALoggerFactoryException {
        TypeMessageLogger tml = (TypeMessageLogger)
        getJLoggerOfType(componentName, 3);
        if (tml==null){
            Object[] args = {"TYPEMESSAGE", componentName, getLocationOfConfigFile()};
            throw new WCALoggerFactoryException(WCALoggerFactory.getMsg("NO_LOGGER_FOR_COMPONENT", args));
          }
        // A null requestID from the one-argument form is passed on unchanged.
        tml.setRequestID(requestID);
        return tml;
    }

    
    /**
     * Grabs an instance of a trace logger for the given component
     * @param  componentName Class name
     * @return TraceLogger
     */
    public static TraceLogger getTraceLoggerInstance(
        String componentName
        ) throws WCALoggerFactoryException {
        
        TraceLogger trl = (TraceLogger)getJLoggerOfType(componentName, 2); 
        if (trl==null){
            Object[] args = {"TRACE", componentName, getLocationOfConfigFile()};
            throw new WCALoggerFactoryException(WCALoggerFactory.getMsg("NO_LOGGER_FOR_COMPONENT", args));
        }
        //set on
        Gate g = (Gate)trl;
        // Every call switches the returned trace logger on, whatever state it was left in.
        g.isLogging = true;
        return trl; 
    }
   
    /**
     * Stops the logger
     * @param  logger The JLogger to stop.
     * 
     */
    public static void stopLogger(ILogger logger) throws WCALoggerFactoryException {
        
        // The logger must also implement IManageable and ILoggerCfg, or the casts throw
        // ClassCastException.
        if (debug)
            System.out.println("Stopping Logger: " + ((IManageable)logger).getName());
        
        Enumeration e = ((ILoggerCfg)logger).getHandlers();
        IHandler h;
        
        // Only the handlers are stopped; the logger object itself is left as is.
        while (e.hasMoreElements()) {
            h = (IHandler)e.nextElement();
            h.stop();
        }
    }
    
   /**
    * gets the logger of the given type for the component.
    * @param componentName
    * @param type
    * @throws WCALoggerFactoryException
    */
    private static ILogger getJLoggerOfType(
            String componentName,
            int type) throws WCALoggerFactoryException {
        
        // Must run first: it loads the bundle and sets wcalp, which getLoggerTypeList reads.
        loadConfig();
        
        //get list of loggers associated with this component
        LoggerType[] list = getLoggerTypeList(componentName);
        if (list==null){
                return null; //no loggers for this component
        }

        // The first logger of the requested type wins; further loggers of the same type for the
        // component are ignored.
        for (int i=0; i<list.length; i++){
            if (list[i].getType()==type){
                ILogger il = list[i].getLogger();
                ((ILoggerCfg)il).setComponent(componentName);
                return il;
            }   
        }
        return null;    
    }

    /**
     * gets a LoggerType[] for all the loggers associated with the component name
     * @param componentName
     * @return LoggerType[]
     * @throws WCALoggerFactoryException
     */
    private static LoggerType[] getLoggerTypeList(String componentName)
        throws WCALoggerFactoryException {
        
        // Only the first getLoggerCount() slots are filled, and null slots are skipped. Example: 3
        // loggers with 2 for this component give an array of length 2.
        LoggerType[] loggerList = wcalp.getLoggerList();
        LoggerType[] potentialList = new LoggerType[wcalp.getLoggerCount()];
        int count = 0;
        LoggerType lt = null;
        for (int i = 0; i < wcalp.getLoggerCount(); i++) {
            lt = loggerList[i];
            if (lt != null && lt.getComponentName().equals(componentName)) {
                potentialList[count++] = lt;
            }
        }
        // Null rather than an empty array; callers treat null as "no loggers".
        if (count == 0) {
            return null;
        }
        LoggerType[] resultsList = new LoggerType[count];
        for (int i = 0; i < count; i++) {
            resultsList[i] = potentialList[i];
        }
        return resultsList;
    }
    
    
    /**
     * Look for the named file in the directories specified by the java.class.path system property.
     */
    private static String findFileInClassPath(String fileName) {

      String classPath = System.getProperty("java.class.path");
      // Splits on the platform path separator, ';' on Windows and ':' elsewhere.
      StringTokenizer st = new StringTokenizer(classPath, System.getProperty("path.separator"), false);

      while (st.hasMoreTokens()) {
        String dir = st.nextToken();
        
        //could be directly specified
        if (dir.indexOf(File.separator + WCA_LOGGER_CONFIG_FILE) > -1 ) {
          // A class path entry that names the config file itself is returned whole. This test uses
          // WCA_LOGGER_CONFIG_FILE, not fileName.
          return dir;
        } 
        //or be inside a class path directory
        if (foundInDir(dir, fileName)) {
           return dir + File.separator + fileName;
        }   
      }
      //or be a resource inside a class path jar
      java.net.URL url = WCALoggerFactory.class.getClassLoader().getResource(fileName);
      return url == null ? null : url.toString();
    }
    
    /**
     * True only for a directory containing a file of that name, compared case-insensitively.
     * Non-directories give false.
     */
    private static boolean foundInDir(String dir, String fileName){
         File f = new File(dir);

         if (f.isDirectory() == false){
           return false;
         }

         String[] files = f.list();
         for (int ii = 0; ii < files.length; ++ii){
           if (files[ii].equalsIgnoreCase(fileName)){
               // matching file name
               return true;
          }        
        }
       return false;
    }

    /**
     * Lookup order is cached value, then system property, then class path. A property value is
     * used without checking that the file exists.
     */
    private static String getLocationOfConfigFile()
        throws WCALoggerFactoryException {

        if (configFilePath != null) {
            return configFilePath;
        }
        configFilePath = System.getProperty(CONFIG_FILE_PROPERTY);
        if (configFilePath != null) {
            return configFilePath;
        }

        configFilePath = findFileInClassPath(WCA_LOGGER_CONFIG_FILE);
        if (configFilePath == null) {
            Object[] args =
                { WCA_LOGGER_CONFIG_FILE, CONFIG_FILE_PROPERTY };
            // Reads configBundle directly. All callers reach this after loadConfig has loaded the
            // bundle.
            throw new WCALoggerFactoryException(
                    MessageFormat.format(configBundle.getString("NO_CONFIG_FILE_FOUND"),
                    args));
        }
        return configFilePath;
    }
    
    /**
     * Sets the location of the config file.
     */
    public static void setLocationOfConfigFile(String configFile){
        configFilePath = configFile;
    }  
   
    /**
     * Loads the resource bundle and parses the XML config file which
     * defines how the loggers are to be set up.
     * @throws WCALoggerFactoryException
     */
    private static synchronized void loadConfig () 
    	throws WCALoggerFactoryException {
           
    	// Loaded once. A bundle that is not a PropertyResourceBundle fails the cast and is
    	// reported through the same exception.
    	if (configBundle == null) {
    		try {          
    			configBundle = (PropertyResourceBundle) ResourceBundle.getBundle(CONFIG_BUNDLE_NAME);
    			if (configBundle == null) {
    				throw new Exception();
    			}
    		}
    		catch (Exception e) {
                throw new WCALoggerFactoryException("\n" + "Error unable to load the properties file: " +
                      CONFIG_BUNDLE_NAME + " Message: " + e.getMessage());
            }
        }
    	
        //only read the XML file once.
        if (wcalp != null) {
            return;
        }
        WCALoggerParser parser = null;
        
        try {
        	
            
           // A plain file path is turned into a URI first, because the parser is given a system
           // id.
           String     cfile = expandSystemId(getLocationOfConfigFile());
           if (debug) System.err.println("Expanded Config file: " + cfile);
     
           // fails with MalformedURIException if the location is not a valid URI
           URI uri = new URI(cfile);
           uri = null;
            
           parser  = new WCALoggerParser();
           SAXParser sp = new SAXParser();          
           sp.setContentHandler(parser);
           sp.setErrorHandler(parser);
                                   
           sp.parse(cfile);
           if (debug){
        	   System.err.println("\nFinished Parsing Config File.");
           } 
           // The handler records errors instead of throwing, so they are checked only after the
           // whole file is parsed.
           if (parser.wcaExceptionThrown()){
               throw new WCALoggerFactoryException(configBundle.getString("EXCEPTION_DURING_XML_PARSING")+parser.getErrorMessage());
           }
           wcalp = parser;
        } catch (URI.MalformedURIException e) {
            Object[] args = { expandSystemId(getLocationOfConfigFile()),e.getMessage()};
            throw new WCALoggerFactoryException(getMsg
                ("MALFORMED_URI_EXCEPTION", args));
        } catch (java.io.IOException e){
            throw new WCALoggerFactoryException(configBundle.getString("LOGGER_IO_EXCEPTION")+e.getMessage());
        } catch (SAXException e) {
            // A recorded handler error takes precedence over the SAX message, since it is usually
            // the first cause.
            if (parser.wcaExceptionThrown()){
                throw new WCALoggerFactoryException(configBundle.getString("XML_EXCEPTION")+parser.getErrorMessage());
            }
            throw new WCALoggerFactoryException(configBundle.getString("XML_EXCEPTION")+e.getMessage());
        }  catch (Exception e) {
         	if (debug) e.printStackTrace();
            throw new WCALoggerFactoryException(configBundle.getString("INIT_LOGGER_EXCEPTION")+e.getMessage());
        }
    }//loadConfig
    
    public static String getMsg(String key){
        return getMsg(key, null); 
    }
    
    /**
     * Never throws for a missing bundle or key; it returns fallback text instead. Arguments are
     * applied with MessageFormat only when args is non-null.
     */
    public static String getMsg(String key, Object[] args){
        PropertyResourceBundle prb;
        try {
         prb = WCALoggerFactory.getBundle();
         if (prb == null) {
          throw new Exception("Requested resource not returned.");
         }
        }
        catch(Exception e) {
          return "Unable to load property resource bundle:"+e.getMessage();
        }
        String msg;
        try {
          msg = prb.getString(key);
        }
        catch(MissingResourceException e) {
          System.err.println(e.getMessage());
          return "Unable to retreive message for key:"+key;
        }
        
        if (args != null) {
          msg = MessageFormat.format(msg, args);
        }
        return msg;
      }  
  
  public static String expandSystemId(String systemId) {

        return expandSystemId(systemId, null);
  }
  
  /**
   * Null, empty, or already valid URI ids come back unchanged. A drive-letter path becomes a file
   * URI; anything else is resolved against currentSystemId, or against user.dir when that is null.
   */
  public static String expandSystemId(String systemId, String currentSystemId) {

    String id = systemId;

    if (id == null || id.length() == 0) {
      return systemId;
    }

    // already a valid URI
    try {
      URI uri = new URI(id);
      if (uri != null) {
        return systemId;
      }
    }
    catch (URI.MalformedURIException e) {
      // continue on...
    }

    // normalize id
    boolean absFlag = isAbsoluteFile(id);
    id = fixURI(id);

    // handle absolute file specially
    URI base = null;
    URI uri = null;
    try {
      if (absFlag) {
        if (debug) System.err.println("expanded by absFlag");
        uri = new URI("file", "", id, null, null);
      }
      
      // normalize id against base system id
      else {
        if (currentSystemId == null) {
          String dir;
          try {
            dir = fixURI(System.getProperty("user.dir"));
          }
          catch (SecurityException se) {
            // Without permission to read user.dir the base becomes "/".
            dir = "";
          }
          // The trailing slash makes the base a directory, so relative ids resolve inside it
          // instead of replacing its last segment.
          if (!dir.endsWith("/")) {
            dir = dir + "/";
          }
          base = new URI("file", "", dir, null, null);
        }
        else {
          base = new URI(currentSystemId);
        }
        uri = new URI(base, id);
      }
    }
    catch (Exception e) {
      // let it go through
    }

    if(uri==null){
    	return systemId;
    }
    // return absolute uri
    return uri.toString();
  }
  /**
   * Converts to forward slashes and prefixes a drive letter with '/'. Example on Windows:
   * "C:\cfg\a.xml" becomes "/C:/cfg/a.xml".
   */
  private static String fixURI(String path) {

    // handle platform dependent strings
    path = path.replace(File.separatorChar, '/');

    // Windows fix
    if (path.length() >= 2) {
      char ch1 = path.charAt(1);
      if (ch1 == ':') {
        char ch0 = Character.toUpperCase(path.charAt(0));
        if (ch0 >= 'A' && ch0 <= 'Z') {
          path = "/" + path;
        }
      }
    }

    // done
    return path;

  } // fixURI(String):String

  /**
   * True only for the drive-letter form, in either case, such as "c:..." or "C:...". A leading "/"
   * is not counted as absolute here.
   */
  private static boolean isAbsoluteFile(String path) {
    boolean flag = false;
    // a drive letter followed by ':'
    if (path.length() >= 2) {
      char ch1 = path.charAt(1);
      if (ch1 == ':') {
        char ch0 = Character.toUpperCase(path.charAt(0));
        if (ch0 >= 'A' && ch0 <= 'Z') {
          flag = true;
        }
      }
    }

    return flag;
  }
  private static void msg(String m){
  	System.out.println(m);
  	System.err.println(m);
  }
}
