/*
 * Command-line and subsystem entry point for an extraction run. main starts a MassExtractLogger,
 * passes its first argument as the parameter-file location to execute(String,String), prints the
 * returned status text, and then closes and joins the logger. That method parses the file into
 * named parameters, places each into a fixed eight-slot array, and calls execute(String[]).
 * execute(String[]) checks the required values and the output file, then configures an
 * ExtractProcessorImpl with a FilterProcessor and runs it. Failures inside execute(String,String)
 * are returned as status text instead of being thrown.
 */
package com.ibm.wca.MassExtract.extract;

import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.MassExtract.MassExtractLogger;
import com.ibm.wca.MassExtract.filter.FilterException;
import com.ibm.wca.MassExtract.filter.FilterProcessor;
import com.ibm.wca.MassExtract.utility.InputFileParser;
import com.ibm.wca.MassExtract.utility.ParamInfo;
import com.ibm.wca.MassExtract.utility.UtilityException;
import com.ibm.wca.subsys.SubSystemIntf;

import java.io.File;
import java.text.MessageFormat;

public class ExtractSubSystem implements SubSystemIntf {
    
    /**
     * Option names are read once, at class load, from the untranslated bundle. Parameter names in
     * the input must equal them exactly, including case.
     */
    private static String DB = Resource.getEnglishString("dbnameOption");
    private static String USER = Resource.getEnglishString("dbuserOption");
    private static String PWD = Resource.getEnglishString("dbpwdOption");
    private static String AS400 = Resource.getEnglishString("as400Option");
    private static String FILTER = Resource.getEnglishString("filterOption");
    private static String OUT = Resource.getEnglishString("outfileOption");
    private static String CUSTOMIZER = Resource.getEnglishString("customizerOption");
    private static String SCHEMANAME = Resource.getEnglishString("schemanameOption");
    
    /**
     * The three transaction hooks do nothing and report success.
     */
    public boolean abort() {
        return true;
    }

    public boolean commit() {
        return true;
    }

    public boolean rollback() {
        return true;
    }
    /**
     * The main entry point for the application.
     * 
     * @param args  Array of parameters passed to the application
     */
    public static void main(java.lang.String[] args) throws Exception {
            // Only args[0] is used, as the location of the parameter file.
            ExtractSubSystem extractSubsys = new ExtractSubSystem();            
            MassExtractLogger theLogger = new MassExtractLogger();
            theLogger.start();
            try {
                System.out.println(extractSubsys.execute(args[0],null));
            } finally {
                theLogger.close();
                theLogger.join();
            }
    }
    
    public String execute(String anInputURI,String aReqID)
    {
        String returnValue = new String();
    try {
        InputFileParser aParser = new InputFileParser();
        aParser.parse(anInputURI);
        ParamInfo aParameters [] = aParser.getParameters();

        if( aParameters != null ) {
            // The slots, in order, are database, user, password, AS400, filter file, output file,
            // customizer file and schema name; execute(String[]) reads them by these positions.
            // Unknown names are ignored, and a repeated name keeps its last value.
            String arguments [] = new String[8];
            for (int j=0;j<8;j++)
                arguments[j] = null;
            for (int i=0;i<aParameters.length;i++)
            {
                ParamInfo aParamInfo = aParameters[i];
                String paramName = aParamInfo.getParamName();

                if(paramName.equals(DB) == true)
                    arguments[0] = aParamInfo.getParamValue();
                else if (paramName.equals(USER)==true)
                    arguments[1]= aParamInfo.getParamValue();
                else if(paramName.equals(PWD) == true)
                    arguments[2] = aParamInfo.getParamValue();
                else if (paramName.equals(AS400)==true)
                    arguments[3]=aParamInfo.getParamValue();
                else if(paramName.equals(FILTER) == true)
                    arguments[4] = aParamInfo.getParamValue();
                else if(paramName.equals(OUT) == true)
                    arguments[5] = aParamInfo.getParamValue();
                else if(paramName.equals(CUSTOMIZER) == true)
                    arguments[6] = aParamInfo.getParamValue();
                else if (paramName.equals(SCHEMANAME)==true)
                    arguments[7]=aParamInfo.getParamValue();
            }
            execute(arguments);
        }
        // Success text is also returned when the parser gave no parameters and nothing ran.
        returnValue = Resource.getEnglishString("returnValueSUCCESS"); 
    }
    catch(UtilityException e)
    {
        returnValue = Resource.getEnglishString("returnValueFAILED") + ExtractConstants.NEWLINE + e.getMessage();
        ExtractException aUE = new ExtractException(e);
    }
        catch(ExtractException aEE)
    {
        returnValue = Resource.getEnglishString("returnValueFAILED") + ExtractConstants.NEWLINE + aEE.getMessage();
        ErrorMessage aMsg = new ErrorMessage(this.getClass(), "execute", "Error",
            "com.ibm.wca.MassExtract.Extract", new Object []{returnValue});
    }
    catch(Exception e)
    {
        // Also receives the plain "terminate" exceptions thrown by execute(String[]), so such a
        // run returns the FAILED text, a newline and "terminate". A null or empty message is
        // replaced by the localized EXTRACTIONERROR text.
        returnValue = null;
        String returnedMessage = e.getMessage();
        String aMessage = null;
        
        if(returnedMessage == null || (returnedMessage != null && returnedMessage.length() <= 0))
        {
            aMessage = Resource.getResourceString("EXTRACTIONERROR");
        }
        else
        {
            aMessage = returnedMessage;
        }
        
        returnValue = Resource.getEnglishString("returnValueFAILED") + ExtractConstants.NEWLINE + aMessage;
    }
    
    return returnValue;    
    }
    
    
    /**
     * Expects eight slots in the order that execute(String,String) fills them; a null array does
     * nothing. Database, user, password, filter file and output file are required, while the
     * AS400, customizer and schema values may be null.
     */
    public void execute(String arguments[])
    throws ExtractException,Exception
    {
        try{
            String aDatabaseName = null;
            String aUser = null;
            String aPassword = null;
            String as400 = null;
            String aFilterFile = null;
            String aOutFile = null;
            String aCustomFile = null;
            String aSchemaName = null;
            ErrorMessage aMsg;
        
        if(arguments != null)
        {
        	aDatabaseName = arguments[0];
	        aUser = arguments[1];
	        aPassword = arguments[2];
            as400 = arguments[3];
            aFilterFile = arguments[4];
	        aOutFile = arguments[5];
            aCustomFile = arguments[6];
            aSchemaName = arguments[7];

	        // A missing required value prints both usage texts and stops with a plain Exception,
	        // not an ExtractException.
	        if( aDatabaseName == null ||
	            aUser == null ||
	            aPassword == null ||
	            aFilterFile == null ||
	            aOutFile == null) {
	            
	            String cmdString = Resource.getEnglishString("Command1");
	        
	            String usage1 = MessageFormat.format(Resource.getResourceString("Usage1"),
	                                    new Object[] {cmdString});
	        System.out.println(usage1);
	            cmdString = Resource.getEnglishString("Command2");
	            String usage2 = Resource.getResourceString("Usage2") +
	                                    cmdString;                                    
	
	        System.out.println();
	        System.out.println(usage2);
	        throw new Exception("terminate");
	        }
        
	        // Some constraints..
            
	        if(aFilterFile != null && aFilterFile.length() == 0)
	        {
	            // By this point the filter path is non-null, so only an empty string reaches this
	            // error.
	            String message = Resource.getResourceString("FilterFileAbsent");
	            aMsg = new ErrorMessage(this.getClass(), "execute", "Error",
	                      "com.ibm.wca.MassExtract.Extract", new Object []{message});
	            throw new Exception("terminate");
	        }
	        
	        if(aOutFile != null && aOutFile.length() == 0)
	        {
	            String message = Resource.getResourceString("OutputFileAbsent");
	            aMsg = new ErrorMessage(this.getClass(), "execute", "Error",
	                    		    "com.ibm.wca.MassExtract.Extract", new Object []{message});
	        	throw new Exception("terminate");
	        }	            
            if(aOutFile != null && aOutFile.length() != 0)
            {
            	// Only an existing file that cannot be written is refused; a path that does not
            	// exist yet passes.
            	File targetfile = new File(aOutFile);
            	
            	if(targetfile.exists() == true && targetfile.canWrite() == false)
            	{
            		aMsg = new ErrorMessage(this.getClass(), "transform", "OutFileIsReadOnly",
            			"com.ibm.wca.MassExtract.Extract", new Object []{targetfile.getAbsolutePath()});
	                throw new Exception("terminate");
            	}
            }

	        // The processor receives every value, with optional ones possibly null, before process
	        // runs the extraction.
	        ExtractProcessor aEP = new ExtractProcessorImpl();
	        FilterProcessor aFP = new FilterProcessor(aFilterFile);
	        
	        aEP.setFilterProcessor(aFP);
	        
	        aEP.setDatabase(aDatabaseName);
            aEP.setAS400(as400);
	        aEP.setUserID(aUser);
	        aEP.setPassword(aPassword);        
	        aEP.setOutFile(aOutFile);
	        aEP.setCustomizerFile(aCustomFile);      
	        aEP.setSchemaName(aSchemaName);      
	        aEP.process();
        }
                    
        }
        catch(FilterException e)
        {
            // Filter-file problems surface as ExtractException; any other exception propagates
            // unchanged.
            ExtractException aEE = new ExtractException(e);
            throw aEE;
        }
    }
    
}
