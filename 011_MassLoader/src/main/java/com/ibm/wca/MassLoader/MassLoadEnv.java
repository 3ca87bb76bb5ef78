package com.ibm.wca.MassLoader;

import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.URIUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * MassLoadEnv - bean used to hold MassLoad environment values. This object is
 * used to hold the processing value fore all aspects of the massload process.
 */
public class MassLoadEnv
{
    /**
     * This constructor initializes the data to be used for this run of the
     * MassLoader.
     */
    public MassLoadEnv(String inFile, String aData, String aUser, String aPwd,
                       boolean aLoad, boolean aSql, boolean aCADel,
                       boolean aDelFlag, DbConnection aConn, int aCmtCnt,
                       int aErrMaxCnt, int aPrimMissing, String aNewSystemURI,
                       String aSchemaName, String aCustomizerFileName) throws Exception
    {
        // Both strings start empty and are replaced only after the input path expands and the
        // error file name is built. Any failure leaves the constructor by exception, so the fields
        // are never set from a partial result.
        String inFileURIString = new String();
        String errFileURIString = new String();

        try
        {
            // The input path is expanded before the error file is derived, because getErrorFileURI
            // cuts a leading "file:" by length and expects the string to begin that way. The error
            // file URI is checked inside getErrorFileURI itself.
            inFileURIString = URIUtils.expandSystemId(inFile);
            errFileURIString = getErrorFileURI(inFileURIString);

            // verify that both input and error file names are valid URIs
            URI uri = new URI(inFileURIString);
            // The URI object is built only so that its constructor rejects a malformed string; it
            // is not kept.
            uri = null;
        }
        catch (URI.MalformedURIException e)
        {
            // The message shows the expanded input path, not the raw argument.
            Object[] args = { URIUtils.expandSystemId(inFile), e.getMessage() };
            throw new Exception(getMessage("ErrorFormingURI", args));
        }
        catch (Exception e)
        {
            throw e;
        }

        theInfile = inFileURIString;
        theErrorFile = errFileURIString;
        theDataSource = aData;
        theUserId = aUser;
        theUserPwd = aPwd;
        theLoadFlag = aLoad;
        theSqlFlag = aSql;
        theCADeleteFlag = aCADel;
        theDeleteFlag = aDelFlag;
        theConnection = aConn;

        // The commit count is always at least 1. For example, -5 or 0 gives 1, and 500 stays 500.
        if (aCmtCnt <= 0)
            theCommitCount = 1;
        else
            theCommitCount = aCmtCnt;

        // Likewise the error limit is never below 1, so 0 does not mean unlimited.
        if (aErrMaxCnt <= 0)
            theErrorMaximumCount = 1;
        else
            theErrorMaximumCount = aErrMaxCnt;

        thePrimaryMissing = aPrimMissing;
        theNewSystemURI = aNewSystemURI;
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, so "item"
        // becomes "ITEM" even under a Turkish locale, where the default mapping gives a dotted
        // capital I. A null schema name stays null.
        if (aSchemaName != null)
            theSchemaName = aSchemaName.toUpperCase(Locale.ENGLISH);
        else
            theSchemaName = aSchemaName;
        theCustomizerFileName = aCustomizerFileName;
    }

    /**
     * This constructor initializes the data to be used for this run of the
     * MassLoader.
     * 
     * aLoadDirectory is the name of the directory that the load files are to
     * be located in. When given, it is validated.
     * 
     * aLoadOnly skips the handling of the input file; only the load data is
     * processed.
     * 
     * aCreateOnly marks a run that only creates the load files from an input
     * XML file.
     */
    public MassLoadEnv(String inFile, String aData, String aUser, String aPwd,
                       boolean aLoad, boolean aSql, boolean aCADel,
                       boolean aDelFlag, DbConnection aConn, int aCmtCnt,
                       int aErrMaxCnt, int aPrimMissing, String aNewSystemURI,
                       String aSchemaName, String aCustomizerFileName,
                       boolean aCreateOnly, boolean aLoadOnly,
                       String aLoadDirectory) throws Exception
    {

        // In a load-only run no input file is handled, so theInfile and theErrorFile stay null and
        // getInfile and getErrorFile return null.
        if (!aLoadOnly)
        {
            String inFileURIString = new String();
            String errFileURIString = new String();

            try
            {
                inFileURIString = URIUtils.expandSystemId(inFile);
                errFileURIString = getErrorFileURI(inFileURIString);

                // verify that both input and error file names are valid URIs
                URI uri = new URI(inFileURIString);
                uri = null;
            }
            catch (URI.MalformedURIException e)
            {
                Object[] args = { URIUtils.expandSystemId(inFile),
                        e.getMessage() };
                throw new Exception(getMessage("ErrorFormingURI", args));
            }
            catch (Exception e)
            {
                throw e;
            }

            theInfile = inFileURIString;
            theErrorFile = errFileURIString;
        }

        theDataSource = aData;
        theUserId = aUser;
        theUserPwd = aPwd;
        theLoadFlag = aLoad;
        theSqlFlag = aSql;
        theCADeleteFlag = aCADel;
        theDeleteFlag = aDelFlag;
        theConnection = aConn;
        theCreateOnlyFlag = aCreateOnly;
        theLoadOnlyFlag = aLoadOnly;
        theLoadDirectory = aLoadDirectory;

        if (aCmtCnt <= 0)
            theCommitCount = 1;
        else
            theCommitCount = aCmtCnt;

        if (aErrMaxCnt <= 0)
            theErrorMaximumCount = 1;
        else
            theErrorMaximumCount = aErrMaxCnt;

        thePrimaryMissing = aPrimMissing;
        theNewSystemURI = aNewSystemURI;
        if (aSchemaName != null)
            theSchemaName = aSchemaName.toUpperCase(Locale.ENGLISH);
        else
            theSchemaName = aSchemaName;
        theCustomizerFileName = aCustomizerFileName;

        // If a load directory has been specified...
        if (theLoadDirectory != null)
        {
            // This runs after all fields are set because it reads theLoadDirectory and may rewrite
            // it without a trailing separator. It throws when a check fails, so no object is built
            // with a rejected directory.
            setValidatedInputDirectory();
        }
    }

    public int getLowMark()
    {
        return theLowMark;
    }

    public int getHighMark()
    {
        return theHighMark;
    }

    public boolean getLoadFlag()
    {
        return theLoadFlag;
    }

    public boolean getLoadOnlyFlag()
    {
        return theLoadOnlyFlag;
    }

    public boolean getCreateOnlyFlag()
    {
        return theCreateOnlyFlag;
    }

    public boolean getSqlFlag()
    {
        return theSqlFlag;
    }

    public boolean getCADeleteFlag()
    {
        return theCADeleteFlag;
    }

    public boolean getDeleteFlag()
    {
        return theDeleteFlag;
    }

    public String getInfile()
    {
        return theInfile;
    }

    public String getErrorFile()
    {
        return theErrorFile;
    }

    /**
     * This method will set the SystemId to the input string. The string must
     * be a URI.
     */
    public void setSystemIdURI(String aSystemId)
    {
        theSystemId = aSystemId;
    }

    /**
     * 
     * This method validates the input directory that contains the load files for the
     * reload process.  It must exist, be a directory, be readable, and be an
     * absolutle path.
     * 
     * @exception Exception
     */
    private void setValidatedInputDirectory() throws Exception
    {
        // The checks run in a fixed order and the first failure throws. A missing path reports
        // only ErrorFileDoesNotExists, and a relative path that exists fails only at the last
        // check.
        File cmdDir = null;

        // Only one trailing separator is removed, so "/data/load/" becomes "/data/load". The
        // trimmed form is what getLoadDirectory returns and what the error messages show.
        if (theLoadDirectory.endsWith(FILESEP))
        {
            theLoadDirectory = theLoadDirectory.substring(0,
                                    theLoadDirectory.length() - 1);
            cmdDir = new File(theLoadDirectory);
        }
        else
        {
            cmdDir = new File(theLoadDirectory);
        }

        // Verify the input directory exists
        if (!cmdDir.exists())
        {
            Object[] args = { theLoadDirectory };
            throw new Exception(getMessage("ErrorFileDoesNotExists", args));
        }

        // Verify the input directory is a directory
        if (!cmdDir.isDirectory())
        {
            Object[] args = { theLoadDirectory };
            throw new Exception(getMessage("ErrorFileNotDirectory", args));
        }

        // Verify the input directory is readable
        if (!cmdDir.canRead())
        {
            Object[] args = { theLoadDirectory };
            throw new Exception(getMessage("ErrorFileCantRead", args));
        }

        // Verify the input directory is an absolute path
        if (!cmdDir.isAbsolute())
        {
            Object[] args = { theLoadDirectory };
            throw new Exception(getMessage("ErrorFileNotAbsolutePath", args));
        }
    }

    /**
     * This method will return the SystemId URI string.
     */
    public String getSystemIdURI()
    {
        return theSystemId;
    }

    /**
     * This method will set the RootElementName to the input string.
     */
    public void setRootElementName(String aRootElementName)
    {
        theRootElementName = aRootElementName;
    }

    /**
     * This method will return the RootElementName Name.
     */
    public String getRootElementName()
    {
        return theRootElementName;
    }

    public String getDataSource()
    {
        return theDataSource;
    }

    public String getUserId()
    {
        return theUserId;
    }

    public String getUserPwd()
    {
        return theUserPwd;
    }

    public DbConnection getConnection()
    {
        return theConnection;
    }

    public int getCommitCount()
    {
        return theCommitCount;
    }

    public int getErrorMaximumCount()
    {
        return theErrorMaximumCount;
    }

    /**
     * thePrimaryMissing is 0 for skip, 1 for insert and 2 for fail. Any other value makes all
     * three of these methods return false.
     */
    public boolean isNoPrimaryDispositionSkip()
    {
        if (thePrimaryMissing == 0)
            return true;

        return false;
    }

    public boolean isNoPrimaryDispositionInsert()
    {
        if (thePrimaryMissing == 1)
            return true;

        return false;
    }

    public boolean isNoPrimaryDispositionFail()
    {
        if (thePrimaryMissing == 2)
            return true;

        return false;
    }

    public String getNewSystemURI()
    {
        return theNewSystemURI;
    }

    public String getSchemaName()
    {
        return theSchemaName;
    }

    public String getLoadDirectory()
    {
        return theLoadDirectory;
    }

    public String getCustomizerFileName()
    {
        return theCustomizerFileName;
    }

    public String getMessage(String aMsgId, Object[] args)
    {
        // The bundle is loaded on first use with the default locale and kept for later calls. A
        // missing key makes getString throw MissingResourceException. MessageFormat fills {0}, {1}
        // and so on from args in order.
        if (theMassLoadEnvMessagesBundle == null)
            theMassLoadEnvMessagesBundle = ResourceBundle
                                                   .getBundle("com.ibm.wca.MassLoader.MassLoaderProperty");

        MessageFormat msgFormat = new MessageFormat(
                theMassLoadEnvMessagesBundle.getString(aMsgId));

        return msgFormat.format(args);
    }

    public void setLowMark(int aLow) throws Exception
    {
        // The low mark may equal the high mark but not exceed it. With the defaults 25 and 90,
        // moving both to 95 and 99 needs setHighMark(99) first, because setLowMark(95) fails while
        // the high mark is still 90.
        if (aLow > theHighMark)
        {
            // The ErrorMessage object is not kept, and the exception thrown has no message text.
            new ErrorMessage(getClass(), "MassLoadEnv::setLowMark",
                             "BadLowWaterMark",
                             "com.ibm.wca.MassLoader.MassLoaderProperty",
                             new Object[] { new Integer(aLow),
                                     new Integer(theHighMark) });

            throw new Exception();
        }
        theLowMark = aLow;
    }

    public void setHighMark(int aHigh) throws Exception
    {
        // The high mark may equal the low mark but not fall below it, so lowering both must set
        // the low mark first.
        if (aHigh < theLowMark)
        {
            new ErrorMessage(getClass(), "MassLoadEnv::setHighMark",
                             "BadHighWaterMark",
                             "com.ibm.wca.MassLoader.MassLoaderProperty",
                             new Object[] { new Integer(aHigh),
                                     new Integer(theLowMark) });

            throw new Exception();
        }
        theHighMark = aHigh;
    }

    /**
     * Get the error file name, articulated as a URI string. The file name is
     * based on the input file name. If the input file is named input.xml, then
     * the error file would be input.error.xml. If the input file is named
     * input.abc, then the error file would be input.abc.error.
     */
    private String getErrorFileURI(String anInFile) throws Exception
    {
        Debug.print("getErrorFileURI( " + anInFile + " )");

        String errFile = "";
        String errFileURIString = "";
        // The input must begin with "file:". Those five characters are cut off unchecked, so
        // "file:/data/in.xml" yields the path "/data/in.xml".
        File inFile = new File(anInFile.substring("file:".length()));
        String inFName = inFile.getName();
        String errFName = "";

        // Build an error file name
        if (inFName.endsWith(".xml"))
        {
            // Cutting 4 characters removes ".xml", so "in.xml" gives "in.error.xml". The test is
            // case sensitive: "in.XML" takes the else branch and gives "in.XML.error".
            errFName = inFName.substring(0, inFName.length()-4);
            errFName += ".error.xml";
        }
        else
        {
            errFName = inFName + ".error";
        }

        // When this system property is set, every error file goes into that directory instead of
        // next to its input. The directory must already exist; only existence is checked, not that
        // it is a directory or writable.
        String errorDir = System.getProperty("com.ibm.wcm.ErrorReporterDir");
        if (errorDir != null)
        {
            Debug.print("errDir: " + errorDir);
            errFile = errorDir + System.getProperty("file.separator")
                    + errFName;

            // if the directory does not exist, let the user know
            File errDirPath = new File(errorDir);
            if (!errDirPath.exists())
            {
                Debug.print("errDirPath does not exist.... ");
                Object[] args = { errFile };

                Exception e = new Exception("PathNotExistException: " + errFile);
                throw e;
            }
        }
        else
        {
            // Place the error file next to the input file
            String parent = inFile.getParent();
            Debug.print("Parent: " + parent);
            // A bare file name has no parent, so the error file name stays relative and
            // expandSystemId resolves it.
            if (parent != null)
            {
                errFile = inFile.getParent() + System.getProperty("file.separator")
                      + errFName;
            }
            else
            {
                errFile = errFName;
            }
        }

        Debug.print("errFile: " + errFile);

        // Verify that the errFile string is a valid URI
        try
        {
            // first Expand the System Id

            errFileURIString = URIUtils.expandSystemId(errFile);
            // Then test it out
            URI uri = new URI(errFileURIString);
            uri = null;
        }
        catch (URI.MalformedURIException e)
        {
            Object[] args = { URIUtils.expandSystemId(errFileURIString),
                    e.getMessage() };
            throw new Exception(getMessage("ErrorFormingURI", args));
        }
        catch (Exception e)
        {
            // Any other failure, for example from expandSystemId, is rethrown under the generic
            // Exception message, with the original message as its only argument.
            Object[] args = {e.getMessage()};
            throw new Exception(getMessage("Exception", args));
        }

        Debug.print("ErrorFileURIString: " + errFileURIString);

        return errFileURIString;
    }

    /**
     * Creates or overwrites the file using the platform default encoding. On IOException it
     * returns false instead of throwing, and it builds an ErrorFromLoadOnly message with the path.
     */
    public static boolean writeFile(String filepath, String contents)
    {
        boolean status = true;
        try
        {
            FileWriter w = new FileWriter(filepath);
            try
            {
                w.write(contents);
            }
            finally
            {
                w.close();
            }
        }
        catch (IOException ioe)
        {
            new ErrorMessage(MassLoadEnv.class, "MassLoadEnv::writeFile",
                             "ErrorFromLoadOnly",
                             "com.ibm.wca.MassLoader.MassLoaderProperty",
                             new Object[] { filepath });

            status = false;
        }
        return status;
    }

    /**
     * Replaces only the last occurrence, so ("a.b.b", "b", "c") gives "a.b.c". When oldSubstring
     * is absent or newSubstring is null it returns an empty string, not inString. An empty
     * oldSubstring matches at the end, so newSubstring is appended.
     */
    public static String replaceSubstring(String inString, String oldSubstring, String newSubstring)
    {
        int i=0;
        String s = new String();

        i=inString.lastIndexOf(oldSubstring);

        if ((i > -1) && (newSubstring != null))
        {
            s = inString.substring(0, i) + newSubstring + inString.substring(i + oldSubstring.length());
        }

        return s;
    }

    // Instance fields

    private boolean theLoadOnlyFlag = false;

    private boolean theCreateOnlyFlag = false;

    /**
     * The defaults keep the low mark below the high mark, and the setters preserve low <= high.
     */
    private int theLowMark = 25;

    private int theHighMark = 90;

    private boolean theLoadFlag = false;

    private boolean theSqlFlag = false;

    private boolean theCADeleteFlag = false;

    private boolean theDeleteFlag = false;

    private String theInfile = null;

    private String theLoadDirectory = null;

    private String theErrorFile = null;

    private String theDataSource = null;

    private String theUserId = null;

    private String theUserPwd = null;

    private DbConnection theConnection = null;

    private int theCommitCount = 0;

    private int theErrorMaximumCount = 0;

    private int thePrimaryMissing = 0;

    private String theNewSystemURI;

    private String theSchemaName = null;

    private String theCustomizerFileName = null;

    private String theSystemId = null;

    private String theRootElementName = null;

    private ResourceBundle theMassLoadEnvMessagesBundle = null;

    // Global constants
    public static final String FILESEP = System.getProperty("file.separator");

    public static final String LINESEP = System.getProperty("line.separator");

    public static final int AS400_GRAPHIC_TYPE = 95;

    public static final int AS400_VARGRAPHIC_TYPE = 96;

    public static final int AS400_BIGINT_TYPE = 19;

    public static final int DEFAULT_TIMEOUT = 30000;

    public static final int AS400_DBCLOB_TYPE = 0x0f;

    public static final int ORACLE_CLOB_TYPE = 0x0457;
}
