package com.ibm.wca.MassLoader.Parser;

import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.ErrorEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.ParseFailEvent;
import com.ibm.wca.MassLoader.Logging.TraceMessage;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parser that validates the input file and reports SAX failures as events instead of throwing them
 * to the caller of execute.
 */
public class DefaultParser extends Parser {

  /**
   * Events and the SAX parser are set up before any director exists, so setDirector must be called
   * before execute.
   */
  public DefaultParser() throws Exception {
    initialize();                         
  }
 
  public void setDirector(MassLoadDirector aDirector) {
    super.setDirector(aDirector);
    // theNewSystemURI is static, so the value from the last director set here is returned by every
    // DefaultParser instance.
    theNewSystemURI = aDirector.getEnvironment().getNewSystemURI(); 
  }
 
  public String getNewSystemURI() {
    return theNewSystemURI;
  }
                 
  // Parse the XML input file. If a SAX exception is thrown, post a
  // new ParseFailEvent event and an ErrorEvent to indicate the failure.
  //
  public void execute() throws Exception {

    String inFileName = getDirector().getEnvironment().getInfile();

    try {
      // theParser is always set by the constructor through initialize; the null branch only prints
      // and posts no event.
      if (theParser!= null) {
        theParser.parse(inFileName);
      }
      else {
        System.out.println("The parser is null!");
      }

    }
    catch (SAXException e) {
      if (e.getMessage() != "TERMINATE") {               
        // The ErrorEvent is posted before the ParseFailEvent, so listeners see the message first.
        // The SAXException is not rethrown; other exceptions still reach the caller.
        notifyListners( new ErrorEvent(this,
                                      null,
                                     "SAXException",
                                       e.getMessage() ) ); 
        notifyListners( new ParseFailEvent(this) );
      }
    }
  }


  // Initialize the Parser by adding generated and interested events
  // to the superclass. Then create the SAX parser, set the validation
  // feature to true, create the parser handler and register it as
  // the error handler, content handler and entity resolver for the parser.
  // 
  protected void initialize() throws Exception {

    // Events are registered before the SAX parser is created; if registration throws, the
    // constructor fails.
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
    // Set feature to activate 'Java Encodings'
    theParser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);

    // Register ParserHandler as the default handler for errors.
    theParserHandler = new ParserHandler(this);
    theParser.setErrorHandler(theParserHandler);
    // Register ParserHandler as the default content handler for parsing 
    // the XML elements.
    theParser.setContentHandler(theParserHandler);                   
    // Only this parser routes entity resolution through the handler; DeleteParser does not.
    theParser.setEntityResolver(theParserHandler);           
  }


  // Called when an interested event occurs.
  // Handles TerminateEvent.
  //
  public void event(MassLoaderEvent anEvent) {

    String arg = null;                           
    Class x = anEvent.getClass();  
    // This is an exact class match, so a subclass of TerminateEvent is not treated as termination.
    if (x == com.ibm.wca.MassLoader.Events.TerminateEvent.class) {     
      // Set the terminate flag on the parser handler.
      theParserHandler.setTerminateEventReceivedFlag(true);
      arg = anEvent.getClass().getName();             
      terminate();       
    }         
    // A trace is written for every event; arg stays null unless it was a TerminateEvent.
    new TraceMessage(getClass(),"event","ParserReceivedEvent",thePropertyFileName,
                     new Object[] {arg});
  }


  // Add TerminateEvent as an interested event.
  // 
  protected void addInterestedEvents() {
   
    addInterestedEvent(com.ibm.wca.MassLoader.Events.TerminateEvent.class);
  }


  // Add generated event as a possible event type.
  // 
  protected void addGeneratedEvents() throws Exception {

    addGeneratedEvent(com.ibm.wca.MassLoader.Events.RecordEvent.class);
   
    addGeneratedEvent(com.ibm.wca.MassLoader.Events.ParseFailEvent.class);

    addGeneratedEvent(com.ibm.wca.MassLoader.Events.EndParseEvent.class);
 }


  // Terminate the parser by calling the terminate method
  // on the parser handler.
                                
  protected void terminate() {              
    try {
      // A SAXException from the handler is swallowed so that event delivery continues.
      theParserHandler.terminate();
    }
    catch(org.xml.sax.SAXException e) {
      // Terminating the parser handler
    }   
  }

                                       
   // Private Members //

   private static String thePropertyFileName = "com.ibm.wca.MassLoader.Parser.ParserProperty";      
   private static String theNewSystemURI = null;
   private XMLReader theParser;                                             
   private ParserHandler theParserHandler;       
   private String theURI;
}
