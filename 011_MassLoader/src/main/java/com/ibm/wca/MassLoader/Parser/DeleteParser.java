package com.ibm.wca.MassLoader.Parser;

import com.ibm.wca.MassLoader.Events.ErrorEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.ParseFailEvent;
import com.ibm.wca.MassLoader.Logging.TraceMessage;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parser for delete input files. As in DefaultParser, a SAX failure is posted as an ErrorEvent and
 * a ParseFailEvent.
 */
public class DeleteParser extends Parser {

  public DeleteParser() throws Exception {
    initialize();                         
  }
                       

  // Parse the XML input file. A SAX exception that does not signal
  // termination is posted as an ErrorEvent and a ParseFailEvent.
  //
  public void execute() throws Exception {

    String inFileName = getDirector().getEnvironment().getInfile();
    try {
      // There is no null check here, because the constructor always creates theParser.
      theParser.parse(inFileName);
    }
    catch (SAXException e) {
      if (e.getMessage() != "TERMINATE") {
        // A validation error also arrives here, because the handler rethrows errors and validation
        // is on.
        notifyListners(new ErrorEvent(this, null, "SAXException", e.getMessage()));
        notifyListners(new ParseFailEvent(this));
      }
    }
  }


  // Initialize the Parser by adding generated and interested events
  // to the superclass. Then create the SAX parser, set the validation
  // feature to true, create the parser handler and register it as
  // the error and content handler for the parser.
  // 
  protected void initialize() throws Exception {

    addGeneratedEvents();
    addInterestedEvents();

    // Create a SAX Parser
    theParser = new SAXParser();
    // Set the Validation flag to true
    boolean validate  = true;
    // Set the Namespace flag to false
    boolean namespace = false;
    // Set feature to activate 'validation'
    theParser.setFeature("http://xml.org/sax/features/validation", validate); 
    // Set feature to activate 'namespaces'
    theParser.setFeature("http://xml.org/sax/features/namespaces", namespace);
    
    // No entity resolver is registered, and allow-java-encodings is not set, unlike in
    // DefaultParser.
    theDeleteParserHandler = new DeleteParserHandler(this);
    theParser.setErrorHandler(theDeleteParserHandler);
    theParser.setContentHandler(theDeleteParserHandler);                   
  }


  // Called when an interested event occurs.
  // Handles TerminateEvent.
  //
  public void event(MassLoaderEvent anEvent) {

    String arg = null;                           
    Class x = anEvent.getClass();  
    if (x == com.ibm.wca.MassLoader.Events.TerminateEvent.class) {     
      arg = anEvent.getClass().getName();             
      // Termination goes only through the handler's terminate, which sets the handler's own flag.
      terminate();       
    }         
    new TraceMessage(getClass(),"event","ParserReceivedEvent",thePropertyFileName,
                     new Object[] {arg});  
  }                 


  // Add TerminateEvent as an interested event to the superclass.
  // 
  protected void addInterestedEvents() {
   
    addInterestedEvent(com.ibm.wca.MassLoader.Events.TerminateEvent.class);
  }


  // Add generated events as possible event types.
  // 
  protected void addGeneratedEvents() throws Exception {

    addGeneratedEvent(com.ibm.wca.MassLoader.Events.TableInfoRecordEvent.class);
   
    addGeneratedEvent(com.ibm.wca.MassLoader.Events.OidRecordEvent.class);

    addGeneratedEvent(com.ibm.wca.MassLoader.Events.EndParseEvent.class);
  }



  // Terminate the parser.
                                
  protected void terminate() {              
    try {
      // The exception is swallowed so that event delivery continues.
      theDeleteParserHandler.terminate();
    }
    catch(org.xml.sax.SAXException e) {
      // Terminating the parser handler
    }   
  }

                                       
   // Private Members //

   private static String thePropertyFileName = "com.ibm.wca.MassLoader.Parser.ParserProperty";
   private XMLReader theParser;
   private String theURI;
   private DeleteParserHandler theDeleteParserHandler;
}
