package com.ibm.wca.IdResGen;

import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Logging.TraceMessage;
import com.ibm.wca.subsys.SubSystemIntf;
import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.apache.xerces.utils.URI.MalformedURIException;
import com.ibm.wcm.common.URIUtils;
import com.ibm.wcm.xml.sax.AttributeList;
import com.ibm.wcm.xml.sax.HandlerBase;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * SAX handler that reads an envelope file, collects each <param> name/value pair, and hands them
 * to IdResolve as a flat argument array. The abort, commit and rollback methods always report
 * success.
 */
public class IdResGenSubSystem extends HandlerBase implements SubSystemIntf {

    // Starts with an empty argument list
    public IdResGenSubSystem() {

        theArgumentList = new Vector();
    }

    /**
    * Abort function for this subsystem.  This function is here to comply with
    * the SubSystemIntf interface. An IdResGen operation is not transactional
    * and does not need to abort. Therefore, the method will return
    * true.
    * @return boolean value indicating whether the function was successful
    */
    public boolean abort() {

        boolean success = true;

        return success;

    } // abort

    /**
    * Commit function for this subsystem.  This function is here to comply with
    * the SubSystemIntf interface. An IdResGen operation is not transactional
    * and does not need a commit statement. Therefore, the method will return
    * true.
    * @return boolean value indicating whether the function was successful
    */
    public boolean commit() {

        boolean success = true;

        return success;

    } // commit

    /**
    * Rollback function for this subsystem.  This function is here to comply
    * with the SubSystemIntf interface. An IdResGen operation is not
    * transactional and does not need a rollback statement. Therefore, the
    * method will return true.
    * @return boolean value indicating whether the function was successful
    */
    public boolean rollback() {
        boolean success = true;

        return success;

    } // rollback

    /**
    * The main() takes the envelope file URI from the command line,
    * instantiates an IdResGenSubSystem object, and calls its execute().  This
    * enables use from the command line in addition to being instantiated as a
    * a SubSystem.
    */
    public static void main (String[] args) {

        IdResGenSubSystem idResSubsys = new IdResGenSubSystem();

        // Requires at least one command-line argument, the envelope URI. An empty array throws
        // ArrayIndexOutOfBoundsException. The request id is passed as null.
        idResSubsys.execute(args[0], null);
    } // main








    /**
    * The IdResGen System entry point
    */
    public String execute(String anInputURI, String aReqId) {

        // try to get resource name for strings
        try {
            // A missing bundle is ignored and theResourceBundle stays null. Messages are still
            // logged by the property file name.
            theResourceBundle = ResourceBundle.getBundle(thePropertyFile);
        } catch (MissingResourceException mre) {}


        String returnCode = new String();
        boolean bRet = false;  // used for return code
        String message = null; // used for return code

       // Parse the envelope file
        try {
            parseInputFile (anInputURI);
        } catch (Exception ex) {

            // A parse failure returns this text right away and IdResolve is never created. The
            // text starts with "Failed to parse" rather than FailureID.
            ex.printStackTrace();

            returnCode = "Failed to parse the envelope file " ;
            returnCode = returnCode + anInputURI;
            returnCode = returnCode + " : ";
            returnCode = returnCode + ex.getMessage() ;

            return returnCode;
        }


        // Get the list of args from the envelope
        Vector argList = getArguments();
        int len = argList.size();
        String args[];
        // The pairs are flattened into alternating name/value slots. For example, two params (a=1,
        // b=2) give {"a","1","b","2"}, a length of 4.
        args = new String[len*2];

        for (int i=0; i< len*2; i++) {
            // The loop index advances twice per pass, so i/2 selects the pair and i lands on the
            // value slot.
            ArgNameValue arg = (ArgNameValue)argList.elementAt(i/2);
            args[i] = arg.getName();
            i++;
            args[i] = arg.getValue();
        }

        // Creates IdResGen object
        String returnValue = "FAILED\n";

        IdResolve anIdRes = null;
        try {
            // create the IdResGen System with parm
            anIdRes = new IdResolve(args);
            anIdRes.startLogger();


            // validate and store the arguments
            if (args.length != 0) {

                try {
                    // A validation failure is logged and ends the run with FAILED and its
                    // message; the resolution below does not run.
                    anIdRes.validateAndStoreArguments(args);
                } catch (Exception excp) {
                    returnValue = "FAILED\n";
                    // The Class is looked up once and cached in a static field shared by all
                    // instances.
                    Class c = cachedClass;
                    if( c== null)
                        try {
                            c = Class.forName("com.ibm.wca.IdResGen.IdResGenSubSystem");
                        }
                        catch(ClassNotFoundException ex)
                        {
                            throw new NoClassDefFoundError(ex.getMessage());
                        }
                     cachedClass = c;
                     new ErrorMessage(c, "execute", "Error", thePropertyFile, new Object[] {
                            excp.getMessage()
                     });
                     message = excp.getMessage();
                     throw new Exception();
                }

            } else  {
                Class c = cachedClass;
                if( c== null)
                    try {
                        c = Class.forName("com.ibm.wca.IdResGen.IdResGenSubSystem");
                    }
                    catch(ClassNotFoundException exc)
                    {
                        throw new NoClassDefFoundError(exc.getMessage());
                    }
                 cachedClass = c;
                 new ErrorMessage(c, "execute", "NoArguments", thePropertyFile);
                 returnValue = "FAILED\n";
            }


            // start the id resolution
            if (args.length != 0)
                bRet = anIdRes.execute();
        } catch (Exception excp) {
            bRet = false;
            // Only a non-empty exception message is logged and returned. Otherwise the outcome
            // falls through to the unresolved-count check.
            if (excp.getMessage()!=null && excp.getMessage().length()>0) {
                Class c = cachedClass;
                if( c== null)
                    try {
                        c = Class.forName("com.ibm.wca.IdResGen.IdResGenSubSystem");
                    }
                    catch(ClassNotFoundException ex)
                    {
                        throw new NoClassDefFoundError(ex.getMessage());
                    }
                 cachedClass = c;
                 new ErrorMessage(c, "execute", "Error", thePropertyFile, new Object[] {
                        excp.getMessage()
                 });
                message = excp.getMessage();
            }
        }

        // Outcomes, in order of precedence: SUCCESS; FAILED plus a newline and the message; FAILED
        // when ids are unresolved. In any other case the initial "FAILED\n" is kept.
        if (bRet)  { //---- success
            new TraceMessage(this.getClass(), "main", thePropertyFile, "SuccessMessage");
            returnValue = SuccessID;
        }

        else  if( !bRet &&
            (message!=null && message.length()>0) ) //---- failure with message
        {
            returnValue = FailureID;
            returnValue += "\n";
            returnValue += message;
        }

        else if( !bRet && anIdRes != null && anIdRes.theUnresolvedIDCount>0) { //--- failure with unresolved ids
            new TraceMessage(this.getClass(), "main", "FailureMessage", thePropertyFile, new Object[] {
                Integer.toString(anIdRes.theUnresolvedIDCount, 10)
            });
            returnValue = FailureID; //---- failure no message
        }

        // Logger shutdown errors are swallowed so the computed return value is still delivered.
        if (anIdRes != null)  { //---- close the logs
            try {
                anIdRes.stopLogger();
            } catch (Exception aEx1) { }
        }


        System.out.println("return value = "+returnValue);

        return returnValue;

    } // execute

    // Encapsulation of Name-Value pairs of the <param>
    public class ArgNameValue {

        public ArgNameValue (String anArgName, String anArgValue) {
            theArgName = anArgName;
            theArgValue = anArgValue;
        }

        public String getName() {
            return theArgName;
        }

        public String getValue() {
            return theArgValue;
        }
        private String theArgName = null;
        private String theArgValue = null;
    }

    public void startDocument( ) throws SAXException {

    }

    public void endDocument( ) throws SAXException {

    }

    /**
     * Other elements are ignored at any depth. A <param> missing either attribute is skipped.
     * Duplicate params are kept in document order. If an attribute repeats within one element, the
     * last occurrence wins.
     */
    public void startElement(String aName, AttributeList anAttributeList)
        throws SAXException {
        // Collect the name/value pair of each <param> element.
        if (aName.equals("param")) {

            int len = anAttributeList.getLength();
            String argName = null;
            String argValue = null;

            for (int i =0; i < len; i++) {
                String name = anAttributeList.getName(i);
                if (name.equals("name")) {
                    argName = anAttributeList.getValue(i);
                }

                if (name.equals("value")) {
                    argValue = anAttributeList.getValue(i);
                }
            }
            if (argName != null && argValue !=null)
                theArgumentList.addElement(new ArgNameValue(argName, argValue));
            return;

        }

    }

    public void endElement(String aName)
        throws SAXException {
    }

    /**
     * These empty handlers discard warnings and recoverable errors instead of rethrowing them.
     */
    public void warning (SAXParseException exception)
        throws SAXException {
    }

    public void error (SAXParseException exception)
        throws SAXException {
    }

    public void fatalError (SAXParseException exception)
        throws SAXException {
    }

    protected void parseInputFile (String anInputURI) throws Exception {

        String inFileURIString = null;

        try {
            // Make sure the file is a valid file name,
            // expand any variables and symbolic links.
            // We use a URI object here to convert the string
            // into a URL, but we want to pass the string
            // along to the parser, rather than the object.

            inFileURIString = URIUtils.expandSystemId( anInputURI );
            // The URI is built only to check syntax. A malformed value throws
            // MalformedURIException to the caller. The expanded string, not the object, is what
            // gets parsed.
            URI uri = new URI(inFileURIString);

            // don't keep the string around
            uri = null;

        } catch ( MalformedURIException mue ) {

            Object [] args = new Object [] { URIUtils.expandSystemId( anInputURI ), mue.getMessage() };
            throw mue;

        } catch ( Exception e ) {
            Object [] args = new Object [] { e.getMessage() };
            throw e;
        }

        // Parse the input file.
        SAXParser parser = new com.ibm.wcm.apache.xerces.parsers.SAXParser();
        // Validation is off, so the envelope needs no DTD or schema.
        parser.setFeature( "http://xml.org/sax/features/validation", false );

        parser.setErrorHandler( this );
        parser.setDocumentHandler( this );


        // The parse appends to theArgumentList, which is never cleared. Parsing twice on one
        // instance therefore accumulates params.
        parser.parse( inFileURIString );
    }

    protected Vector getArguments() {
        return theArgumentList;
    }


    Vector theArgumentList = null;
    ResourceBundle theResourceBundle = null;
    String thePropertyFile = "com.ibm.wca.IdResGen.IdResGenProperties";
    static final String SuccessID = "SUCCESS";
    static final String FailureID = "FAILED";
    static Class cachedClass;
}
