package com.ibm.wca.IdResGen.Parser;

import COM.objectspace.jgl.ForwardIterator;
import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.InputIterator;
import COM.objectspace.jgl.Stack;

import com.ibm.wca.IdResGen.ErrorReporter.ErrorProcessor;
import com.ibm.wca.IdResGen.Handler.Handler;
import com.ibm.wca.IdResGen.Handler.HandlerToken;
import com.ibm.wca.IdResGen.Handler.Primary;
import com.ibm.wca.IdResGen.IdResolve;
import com.ibm.wca.IdResGen.Logging.ErrorMessage;
import com.ibm.wca.IdResGen.Writer.DataWriter;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.URIUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.utils.URI;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to parse the XML document and call the DataWriter to do the insert/update
 */
public class Parser extends DefaultHandler
{
  /**
   *  Initializes the parser.
   */
  public Parser( IdResolve anIdResolve, Handler aHandler , DataWriter aDataWriter ) throws Exception
  {
    setIdResolve( anIdResolve );
    initialize( aHandler, aDataWriter );
    
  } //end constructor

  /**  Initialization, execution (parsing) methods  */

  /**
   * Execution method of the program.  This method will parse the input file.
   * Catch any exceptions encountered during initialization and parsing of input file.
   *
   * @param aFileName  String Name of the input XML file.
   * @exception Exception Errors detected in initialization and execution of XML
   * Parsing.
   */
  public void execute( String aFileName, boolean lastFileFlag ) throws Exception
  {

    //check if this is the last file or not for our root tag handling
    thelastFile = lastFileFlag;
    
    //initialize the input file name
    try
    {
      
      theInFileURI = URIUtils.expandSystemId( aFileName );
      // The URI object is built only to check that the expanded name is well formed; a
      // MalformedURIException goes to the caller before any parsing starts.
      org.apache.xml.utils.URI myUri = new org.apache.xml.utils.URI( theInFileURI );
      myUri = null;

    }
    catch ( URI.MalformedURIException e )
    { 
      Object[] args = { URIUtils.expandSystemId( aFileName ),
                        e.getMessage() };

      throw e;
    }
    catch ( Exception e )
    {
      Object[] args = { e.getMessage() };

      throw e;
    }
    
    // The DTD is parsed only on the first call to execute for this Parser; later files skip this
    // step because the flag is never reset.
    if( theInfilesFlag == false )
    {
      //Always run the DTDParser to parse the DTD.
      DTDParser theDTDParser = new DTDParser(theXmlWriter);
      theDTDParser.execute( theInFileURI );
      theInfilesFlag = true;
      
    }
    
    //parse the input streams
    try
    {
      // A terminate request arrives here as a SAXException with the message TERMINATE, raised by
      // startElement; it is rethrown to the caller like any other parse error.
      theParser.parse( theInFileURI );
    }
    catch(SAXException e)
    {
      if( "TERMINATE".equals( e.getMessage() ) )
      {
      }
      
      throw e;
    }
    
    
    // Reset so the first element of the next file is again treated as that file's root.
    theFirstElement = true;
          
  } //end Execute


  /**
   * Initialization method of the program.
   * Initialize the SAX parser.
   *
   * @param aHandler Handler Handler for processing individual record events.
   * @param aDataWriter DataWriter Writer of data to either a database or XML result file.
   *
   * @exception Exception Errors detected in initialization of XML
   * Parsing.
   */
  public void initialize( Handler aHandler, DataWriter aDataWriter ) throws Exception
  {
    // The first startElement after this is taken as the document root.
    theFirstElement = true;
    
    theHandler = aHandler;
    
    theXmlWriter = aDataWriter;
    
    //initialize the parser
    theParser = new SAXParser();

    //set the feature to use alternate java encoding methods ( e.g., CP1252 for files encoding="WINDOWS-1252" )
    theParser.setFeature( "http://apache.org/xml/features/allow-java-encodings", true );

    //Set the error and content handler
    theParser.setErrorHandler( this );
    // Both handlers are this object, so parse events and errors come back to the methods below.
    theParser.setContentHandler( this );

  } //end initialize

  /**
  *********************************************************************************
  * Following methods are DocumentHander implementations.
  *********************************************************************************
  */
  
  
  public void startDocument()
  throws SAXException
  {
      
  }
  
  public void endDocument()
  throws SAXException
  {
      
  }
  
  
  /**
  *
  *  Termination method of the program.
  *  Set the theTerminateParserFlag to true upon error.
  *
  */
  public void terminate()
  {
      Debug.print( "Terminate parser.... " );
      // Checked only at the next startElement, so parsing continues until then; nothing here
      // resets the flag, so later files stop at their first element too.
      theTerminateParserFlag = true;
  }

  /**
   * Implementation of startElement method (SAX) handles the start element event.
   *
   * @param anUri  String The uri.
   * @param aName  String The name.
   * @param aQName  String The qName.
   * @param anAttributeList  Attributes The atts.
   */
  public void startElement( String anUri, String aName, String aQName,  Attributes anAttributeList )
    throws SAXException
  {
  
    
    //Terminate parser
    if( theTerminateParserFlag == true )
    {
        // execute matches this exact message text.
        SAXException exception = new SAXException( "TERMINATE" );
        throw exception;
    }
    
    
    String dbgMsg = "-ParserHandler: URI("+ anUri + ") Name("+ aName +") QName("+ aQName +")";
    dbgMsg += "\n-theFirstElement: " + theFirstElement +"\n-theRootName: "+theRootName;


	int attrLength = anAttributeList.getLength();
    
    
    // The match ignores case; the marker stays set until endElement processes the stacked records
    // and clears it.
    if( aQName.equalsIgnoreCase( theIsaElementName ) )
    {
        theRelationShipFound = theIsaElementName;
    }



    //If we have attributes, build the record to insert or update
    if( attrLength > 0 )
    {

	  	// A record is built only for elements that carry attributes; addAttribute stores the names
	  	// uppercased.
	  	RecordAttributes recordAttributes = new RecordAttributes( theIdResolve );

	
      //build the recordAttributes with qualified ( uppercase field names )
      try
      {
        for (int i = 0; i < attrLength; i++)
		{
           recordAttributes.addAttribute( anAttributeList.getQName(i), anAttributeList.getValue(i));
		}
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }

      // Set for every element with attributes, the root included.
      theCurrentRecord = new Record( aQName, recordAttributes );

      // The root record is never pushed on the stack; only non-root records with attributes are.
      if( theFirstElement )
      {
        theRootName = aQName;
        theFirstElement = false;
        
        //Set the root name for the error processor          
        try
        {
          ErrorProcessor errProcessor = theHandler.getErrorProcessor();
          Debug.print("Setting rootname: "+theRootName);
          errProcessor.setDocumentRootName( theRootName );
          Debug.print("Setting outputfileuri: "+getErrorFileName() );
          // getErrorFileName may set the terminate flag when the error directory is missing; the
          // next startElement then throws TERMINATE.
          errProcessor.setOutputFileName( getErrorFileName() );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        
        
        //write the first record ( uses the root for the parent document )
        if( theFirstFileFlag == false )
        {
          try
          {
             theXmlWriter.writeFirstRecord( theCurrentRecord );
            theFirstFileFlag = true;
          }
          catch( Exception e )
          {
            e.printStackTrace();
          }
        }
      }
      else
      {
        try
        {
          theRecordStack.push(theCurrentRecord);
        }
        catch( Exception e )
        {
        }
      }
    }
    else
    {
      //handle firstelement of document even if it has no attributes
      if( theFirstElement )
      {
        // A root without attributes still gets an empty record so writeFirstRecord has a root to
        // write.
        RecordAttributes recordAttributes = new RecordAttributes( theIdResolve );
        Record record = new Record( aQName, recordAttributes );
        theRootName = aQName;
        //Set the root name for the error processor          
        try
        {
          ErrorProcessor errProcessor = theHandler.getErrorProcessor();
          Debug.print("Setting rootname: "+theRootName);
          errProcessor.setDocumentRootName( theRootName );
          Debug.print("Setting outputfileuri: "+getErrorFileName() );
          errProcessor.setOutputFileName( getErrorFileName() );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        
        //write the first record ( uses the root for the parent document )
        if( theFirstFileFlag == false )
        {
          try
          {
             theXmlWriter.writeFirstRecord( record );
             theFirstFileFlag = true;
          }
          catch( Exception e )
          {
            e.printStackTrace();
          }
        }
        theFirstElement = false;
      }

    }
	
	for (int i = 0; i < attrLength; i++) 
	{
	  dbgMsg += "\n ";
 	  dbgMsg += "\tLocalName: ";
 	  dbgMsg += anAttributeList.getLocalName(i); // local name
 	  dbgMsg += "\tRawName: ";
 	  dbgMsg += anAttributeList.getQName(i); // qualified (prefixed) name
 	  dbgMsg += "\tValue: ";
 	  dbgMsg += anAttributeList.getValue(i); // value
	}

  }	

  /**
   * Implementation of endElement method (SAX) handles the end element event.
   *
   * @param anUri  String The uri.
   * @param aName  String The name.
   * @param aQName  String The qName.
   */
  public void endElement(String anUri, String aName, String aQName )
    throws SAXException
  {
  
    String dbgMsg = "-ParserHandler: URI("+ anUri + ") /aName("+ aName +")/aQName("+ aQName +")";
    
    
    //First thing do upon encountering an end element is to figure out if doing a multitable insert
    if( aName.equals( theRootName ) )
    {

      //terminate the entire XML document
      if( thelastFile == true )
      {
      
        // Only the last file closes the root element; root records from later files are not
        // written, so all files end up inside the one root opened by writeFirstRecord.
        String outPut = "</" + aName + ">";
        
        try
        {
          theXmlWriter.writeString( outPut );
          // Flushed so the closing tag reaches the output before the writer is used again or
          // closed.
          theXmlWriter.flush();
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }
      }

    }
    else
    {

      // End tags of nested elements are ignored; stacked records are processed only when the end
      // tag matches the record at start() of the stack.
      ForwardIterator firstRecordIterator = theRecordStack.start();
      
      //check if the key value of record at the top of stack is the same as 
      //the element key of the endelement.  First record on the stack should
      //be the record represented with the key with possible row values.
      if( firstRecordIterator != null && !((InputIterator)firstRecordIterator).atEnd() )
      {
          
        Record firstRecord = (Record)(((InputIterator)firstRecordIterator).get());
        String firstRecordName = firstRecord.getName();
        if( aQName.equals( firstRecordName ) )
        {
            
          //process like a normal Non-ISA Relationship.
          if( !theIsaElementName.equalsIgnoreCase( theRelationShipFound ) )  
          {
              
            // Non-ISA case: every stacked record goes to the handler in stack order and is written
            // only when handleRecord returns true; any failure aborts the parse as a SAXException.
            Enumeration stackElements = theRecordStack.elements();
            while( stackElements.hasMoreElements() )
            {
                Record latestRecord = (Record)stackElements.nextElement();
                try
                {
                  if( theHandler.handleRecord( latestRecord ) )
                  {
                    theXmlWriter.writeRecord( latestRecord );
                  }
                }
                catch( Exception e )
                {
                  e.printStackTrace();
                  throw new SAXException( e );
                }
            }
          }
          else 
          {
            //process an ISA relationship.
            //process using isa logic.
              
            //Steps and feature included:
            //1. Process child etabsae record as normal
            //2. If key part include an alias, set the alias in the lookaside.
            //3. Map primary key of child to foreign key of the parent record
            //4. Write child record first and then parent record.
            try
            {
              // In the ISA case the record at start() of the stack is the derived record; the
              // result of handleRecord is not checked, and this record is always written.
              Record derivedRecord = firstRecord;             
              
              //Process the derived record using a normal method.
              //Will handle secondary invocation and supression.
              theHandler.handleRecord( derivedRecord );
              
              //Get the unique key that was used to paste the baserecord to the child.
              com.ibm.wca.IdResGen.Handler.DefaultHandler defaultHandler = theIdResolve.getDefaultHandler();

              //Get the primary key column name of the derived to indentify foreign key in base
              //need uppercase
              HashMap primaryMap = defaultHandler.getMainMap();
              // The main map is keyed by uppercased record names.
              String derivedRecordName = firstRecordName.toUpperCase( Locale.ENGLISH );
              Primary derivedRecordInfo = (Primary)primaryMap.get( derivedRecordName );
              String derivedKeyName = derivedRecordInfo.getPrimaryColumn();
              // getValueAsObject uppercases the column name, so the case of the stored primary
              // column name does not matter.
              String derivedKeyValue = (String)derivedRecord.getAttributes().getValueAsObject( derivedKeyName );
              
              //retrieve base record from the stack
              Record baseRecord = (Record)theRecordStack.pop();
              // The popped record is the base record; its key column is looked up through the
              // database metadata.
              String baseRecordName = baseRecord.getName();
              
              //Retrieve data for the base table from table DBMD
              String baseRecordKeyName = getBasePrimaryColumnName( derivedRecordName.toUpperCase(Locale.ENGLISH), derivedKeyName.toUpperCase(Locale.ENGLISH), baseRecordName.toUpperCase(Locale.ENGLISH) );
              
              
              //Get base record primary key value which might indicate an alias name for the ISA.
              if( baseRecordKeyName != null && baseRecordKeyName.length() > 0 )
              {
                  
                boolean isAliasSpecified = false;
                  
                String xmlKeyValue = baseRecord.getAttributes().getValue( baseRecordKeyName );
                  
                boolean isValueSpecified = false;
                if( xmlKeyValue != null )
                {
                  isValueSpecified = true;
                }
                  
                String alias = null;
                  
                //The xmlKeyValue might indicate that we should be using lookaside processing.
                //This is indicated when the first character of the Base Primary Key Column value
                //equals the name delimiter; the alias is then the rest of that value.
                if( xmlKeyValue != null && xmlKeyValue.length() > 0 )
                {
                  // Example: if the delimiter is d, a key value "dname" gives alias "name"; a lone
                  // d gives an empty alias and no lookaside entry.
                  char delim = HandlerToken.getNameDelimeter();
                  if( xmlKeyValue.charAt(0) == delim )
                  {
                    alias = xmlKeyValue.substring( 1 );
                    if( alias.length() > 0 )
                    {
                      isAliasSpecified = true;
                    }
                    else
                    {
                      isAliasSpecified = false;
                    }
                  }
                }
                  
                  
                //If in setting value into attributes, make sure it is set using roughly the
                //same process including cache updates as used in DataWriter.

                //If value not specified then add the attribute.
                if( !isValueSpecified )
                {
                  // The base key column always ends up holding the derived key value; updateValue
                  // throws for a missing name, hence the separate add.
                  baseRecord.getAttributes().addAttribute( baseRecordKeyName, derivedKeyValue );
                }
                //if attribute is specified than update the record value.
                else
                {
                  baseRecord.getAttributes().updateValue( baseRecordKeyName, derivedKeyValue );
                }

                //set the lookaside value if an alias was specified.
                if( isAliasSpecified )
                {
                  Debug.print("Setting lookaside for ISA : "+baseRecordName+" , "+alias+" , "+derivedKeyValue );
                  // The lookaside is keyed by the uppercased base record name and the alias, and
                  // maps to the derived key value.
                  theHandler.setSecondaryLookaside( baseRecordName.toUpperCase(Locale.ENGLISH), alias, derivedKeyValue );
                }
                  
                  
              }
              //Write both records to the XML writer.
              theXmlWriter.writeRecord( baseRecord );
              // The base record is written before the derived record.
              theXmlWriter.writeRecord( derivedRecord );
            }
            catch( Exception e )
            {
                e.printStackTrace();
                throw new SAXException( e );
            }
            
          }
            
          //finally reset the stack and remove the branch indicator from the stack.
          theRecordStack.clear();
          // Cleared so the next batch of records defaults to non-ISA processing.
          theRelationShipFound = null;
        }
      }
        
    }

  }

  //=============================================================================
  //              End of DocumentHandler implementation methods
  //=============================================================================


  /** Setters and Getter methods */


  public void setIdResolve( IdResolve anIdResolve )
  {
    theIdResolve = anIdResolve;
  }

  /** Helper function methods */


  /**
   * Method to map the leaf node names in derived table to that of the primary keys for
   * tables that are referenceable via foreign keys.  This is used in the context of pasting
   * records when an ISA structure is encountered in the derived child and the base table.
   * This retrieves the data for the BASE table whose key will be set to point to the DERIVED
   * table.  Assuming a straight 1-to-1 relationship.
   *
   */
  public String getBasePrimaryColumnName( String aDerivedTableName, String aDerivedColumnName, String aBaseTableName )
  throws SQLException
  {
      
      // Returns null when there is no connection or no foreign key row names the derived table.
      String basePrimaryColumnName = null;
  
      //Check for the actual value in the hash map.
      String mapKey = ( aBaseTableName + "." + aDerivedTableName + "." + aDerivedColumnName ).toUpperCase(Locale.ENGLISH);
      basePrimaryColumnName = (String)theForeignKeyVsPrimaryKeyMap.get( mapKey );
      
      // The cache is keyed by the uppercased base table, derived table and derived column names.
      if( basePrimaryColumnName == null )
      {
          //Must acquire the value from the database.
        Connection conn = theIdResolve.getConnection();
        
        if( conn != null )
        {
          DatabaseMetaData metaData = conn.getMetaData();
          
          com.ibm.wca.IdResGen.Handler.DefaultHandler defaultHandler = theIdResolve.getDefaultHandler();
          
          ResultSet exportedKeys = null;
          
          // On iSeries the exported keys of the base table are read; elsewhere getCrossReference
          // is given the base table as the primary table, with any foreign table in the same
          // schema.
          boolean isOS400 = theIdResolve.isDBVendorISeries();
          if( isOS400 )
          {
              //Using getExportedKeys when running on iSeries ( OS400 ).
              Debug.print("Parser->Inside OS400->Using getExportedKeys");
              exportedKeys = metaData.getExportedKeys( null, defaultHandler.getSchema(), aBaseTableName );
          }
          else
          {
            exportedKeys = metaData.getCrossReference(null,
                                                      defaultHandler.getSchema(),
                                                      aBaseTableName,
                                                      null,
                                                      defaultHandler.getSchema(),
                                                      null);
          }
           
          String PKTABLE_NAME = null;
          String PKCOLUMN_NAME = null;
          String FKTABLE_NAME = null;
          String FKCOLUMN_NAME = null;
    
          
          while ( exportedKeys != null && exportedKeys.next() )
          {
            PKTABLE_NAME = exportedKeys.getString( "PKTABLE_NAME" );
            PKCOLUMN_NAME = exportedKeys.getString( "PKCOLUMN_NAME" );
            FKTABLE_NAME = exportedKeys.getString( "FKTABLE_NAME" );
            FKCOLUMN_NAME = exportedKeys.getString( "FKCOLUMN_NAME" );
            
            // Names are trimmed before the exact, case-sensitive match against the uppercased
            // derived table name.
            FKTABLE_NAME = FKTABLE_NAME.trim();
            FKCOLUMN_NAME = FKCOLUMN_NAME.trim();
            
            //Compare if derived table name equals foreign key table name.
            //At most there should be one primary key name that matches primary key
            //in one table.
            if (   FKTABLE_NAME.equals( aDerivedTableName ) )
            {
              //We have result so set the variable and break from loop.
          
              basePrimaryColumnName = PKCOLUMN_NAME;
              
              //Set the primary key value in the hash map.
              theForeignKeyVsPrimaryKeyMap.add( mapKey, basePrimaryColumnName.toUpperCase(Locale.ENGLISH) );
              
              // The first matching row wins; later rows are not read.
              break;
            }
            
          }
          
          
          if( exportedKeys != null )
          {
            exportedKeys.close();            
          }
        }
        
      }
    
      return basePrimaryColumnName;
  }


  /** 
   *   Creates the error file name by appending .error to the input file name provided and
   *   return it in fully qualified URI format.
   *
   *   @exception Exception Thrown if the error file name cannot be created.  Ones likely
   *   include a malformed URI.
   *
   */

  private String getErrorFileName() throws Exception
  {


    String anInFile = theInFileURI;
    Debug.print( "getErrorFileURI( " + anInFile + " )" );

    String errFile =  "";
    String errFileURIString = "";

    // Assumes the input URI starts with "file:". Example: "file:/in/items.xml" gives the name
    // "items.error.xml", and "file:/in/items.dat" gives "items.dat.error".
    File inFile = new File( anInFile.substring("file:".length()));

    String inFName = inFile.getName( );
    Debug.print( "inFNmame( " + inFName +  " )" );
    String errFName =  "";
    if ( inFName.endsWith( ".xml" ) )
  {
      errFName = inFName.substring( 0, inFName.length( ) - 4 );
      errFName = errFName + ".error.xml";
  }
  else errFName = inFName + ".error";

  // When this system property is set, the error file goes to that directory; otherwise it goes
  // beside the input file.
  String errorDir = System.getProperty("com.ibm.wcm.ErrorReporterDir");
    Debug.print( "-----------------------" + errorDir + "---------------------------------" );

  if ( errorDir != null )
  {
      Debug.print( "errDir: " + errorDir );
      errFile = errorDir + System.getProperty("file.separator" ) + errFName;
      File errDirPath = new File( errorDir );
      // A missing directory logs an error and stops parsing at the next start element, but a name
      // is still returned.
      if ( ! errDirPath.exists() )
      {
          Debug.print( "errDirPath does not exist.... ");
          Object[] args = { errFile };
          theTerminateParserFlag = true;
          String msg = "DirNotExististException: " + errFile;
          new ErrorMessage( IdResolve.class, "execute", "Error", "com.ibm.wca.IdResGen.IdResGenProperties", new Object[] { msg } );
      }

  }
  else
  {
          Debug.print( "Parent: " + inFile.getParent() );
      errFile = inFile.getParent() + System.getProperty("file.separator" ) + errFName;
  }

    Debug.print( "errFile: " + errFile );
  try
  {
    errFileURIString = URIUtils.expandSystemId( errFile );
    org.apache.xml.utils.URI myUri = new org.apache.xml.utils.URI( errFileURIString );
    myUri = null;
  }
  catch ( URI.MalformedURIException e )
  {
      String msg = e.getMessage();
      throw new Exception( "MalformedURIException (" + errFileURIString + "): " + msg);
  }
  catch ( Exception e )
  {
      Object[] args = { e.getMessage() };
      throw e;
  }

  // The "file:" prefix is stripped again so the error processor gets a path rather than a URI.
  String errFileName = errFileURIString.substring("file:".length());


  Debug.print( "ErrorFileURIString: " + errFileURIString );
  Debug.print( "errFileName: " + errFileName );

  return errFileName;
  }


  /** Data members */

  private String theInFileURI   = null;

  //SAX objects
  private XMLReader      theParser;

  private Handler    theHandler               = null;

  private DataWriter theXmlWriter             = null;

  private String         theRootName          = "";

  private boolean        theFirstElement      = false;

  //Table Definition information
  private IdResolve theIdResolve = null;

  //variables for saving ISA lineage.
  private Record theCurrentRecord       = null;

  private static final String theIsaElementName = "isa";

  private String theRelationShipFound       = null;

  private Stack theRecordStack = new Stack();
  
  //Lookaside table of derived key column vs. base primary key column used for ISA relationship processing.
  private HashMap theForeignKeyVsPrimaryKeyMap = new HashMap();
  
  //terminate flag is called from the handler error processor when true the parser is terminated.
  private boolean theTerminateParserFlag = false;
  
  //First file flag is used to determine when the root document record should be written.
  private boolean theFirstFileFlag = false;
  
  //set the flag to indicate we have parsed the infiles and must set some var
  private boolean theInfilesFlag = false;
  
  //setting the last file flag
  private boolean thelastFile = false;
  
}
