package com.ibm.wca.MassLoader.Parser;

import COM.objectspace.jgl.Array;

import com.ibm.wca.MassLoader.Events.EndParseEvent;
import com.ibm.wca.MassLoader.Events.OidRecordEvent;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.TableInfoRecordEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

// Parser handler for delete input files. It generates TableInfo and Oid
// record events for the elements it parses.
//
public class DeleteParserHandler extends DefaultHandler {

  // Constructor, with the parent parser passed in as a parameter.
  //
  public DeleteParserHandler(Parser aParser) {
    theParser = aParser;
  }

  // Marks the parser for termination. Invoked by the parser when a
  // TerminateEvent is received.
  public void terminate() throws SAXException {       
    // The trace is written before the flag is set.
    new TraceMessage(getClass(),"terminate DeleteParserHandler","TerminatingParser",thePropertyFileName);
    theTerminateParserFlag = true;
  }

  // Receive notification of the beginning of a document.
  //
  public void startDocument()
  throws SAXException {
    // There is no need for any startDocument processing at this time.
  }
                
  // Receive notification of the end of a document.
  //
  public void endDocument() 
  throws SAXException {
    // This is the only place an EndParseEvent is posted.
    EndParseEvent event = new EndParseEvent(this);
    getParser().notifyListners( event );
  }                                 


  // Receive notification of the start of an element.
  // This method branches to the appropriate routine based 
  // on the elm which was opened.
  // 
  public void startElement(String anURI, String aName, String aQName, Attributes anAttributeList) 
  throws SAXException {
    
      if (theTerminateParserFlag) {
        throw new SAXException("TERMINATE");
      }

      // Matching uses the qualified name, case-sensitive. With namespaces off, this is the raw tag
      // name. Any other element is ignored without a trace.
      if (aQName.equals("Delete")) {
        beginDelete(aQName);
      }
      else if (aQName.equals("TableInfo"))  {
        beginTableInfo(aQName, anAttributeList);
      }
      else if (aQName.equals("Oid")) {
        beginOid(aQName, anAttributeList);
      }
  }          

  // Receive notification of the end of an element.
  // No processing is needed.
  // 
  public void endElement(String anURI, String aName, String aQName) 
  throws SAXException {
  }


  // Receive notification of any characters.
  // 
  public void characters(char[] ch, int start, int length)
  throws SAXException {
  }
                                                                     

                                   
  // Report a parser warning.
  //
  public void warning(SAXParseException anException)
  throws SAXException {

    // Warnings are only traced, so parsing continues.
    String msg = anException.getMessage();
    Integer line = new Integer(anException.getLineNumber());
    Integer col = new Integer(anException.getColumnNumber());

    new TraceMessage(getClass(),"warning DeleteParserHandler","SAXParseFatalError",thePropertyFileName,
                       new Object[] {msg, line, col});
  }               


  // Report a parser error and rethrow it.
  //
  public void error(SAXParseException anException)
  throws SAXException {

    String msg = anException.getMessage();
    Integer line = new Integer(anException.getLineNumber());
    Integer col = new Integer(anException.getColumnNumber());

    new ErrorMessage(getClass(),"error DeleteParserHandler","SAXParseFatalError",thePropertyFileName,
                       new Object[] {msg, line, col});
    // Rethrowing ends the parse. With validation on, an invalid document stops here and the
    // exception reaches DeleteParser.execute.
    throw anException;
  }               

 
  // Report a fatal parser error and rethrow it.
  //
  public void fatalError(SAXParseException anException) 
  throws SAXException {

    String msg = anException.getMessage();
    Integer line = new Integer(anException.getLineNumber());
    Integer col = new Integer(anException.getColumnNumber());
  
    new ErrorMessage(getClass(),"fatalError DeleteParserHandler","SAXParseFatalError",thePropertyFileName,
                       new Object[] {msg, line, col});
    // Rethrowing ends the parse, as for errors.
    throw anException;  
  }                    

     
  // Begin a <Delete> element.
  //
  public void beginDelete(String aQName) {   
    new TraceMessage(getClass(),"beginDelete DeleteParserHandler","ParseElementInfo",thePropertyFileName,
                     new Object[] {aQName});
  }
                                       

  // Begin a <TableInfo> element.
  //
  public void beginTableInfo(String aQName, Attributes anAttributeList) { 
    
    String dbgMsg = new StringBuffer().append("\naQName:\t").append(aQName).toString();
    LogEntity le;
    int attrLength = anAttributeList.getLength();                                                    
  
    // A TableInfo element with no attributes yields no event, only a trace.
    if (attrLength > 0) {
      le = new TraceMessage(getClass(),"beginTableInfo DeleteParserHandler","ParseElementInfo",thePropertyFileName,
                       new Object[] {aQName});     
      RecordAttributes recordAttributes = new RecordAttributes();
      for (int i = 0; i < attrLength; i++) {
        dbgMsg = new StringBuffer(dbgMsg).append("\nLocalName: ").toString();
        dbgMsg = new StringBuffer(dbgMsg).append(anAttributeList.getLocalName(i)).toString();
        dbgMsg = new StringBuffer(dbgMsg).append("RawName: ").toString();
        dbgMsg = new StringBuffer(dbgMsg).append(anAttributeList.getQName(i)).toString();
        dbgMsg = new StringBuffer(dbgMsg).append("Value: ").toString();
        dbgMsg = new StringBuffer(dbgMsg).append(anAttributeList.getQName(i)).toString();

        // Empty values are left out of the record. For example, <TableInfo a="x" b=""/> gives a
        // record holding only a. A record is still sent even if every value is empty.
        if (!anAttributeList.getValue(i).equals("")) {
          recordAttributes.addAttribute(anAttributeList.getQName(i), anAttributeList.getValue(i)); 
        }
        else {
          String atName = anAttributeList.getQName(i);
          String atValue = anAttributeList.getValue(i);
          le = new TraceMessage(getClass(),"beginTableInfo DeleteParserHandler","IgnoreAttributeValue",thePropertyFileName,
                             new Object[] {aQName, atName, atValue}); 
        }  
      }

      // One TableInfoRecordEvent is sent per element, after all its attributes are collected.
      Record record = new Record(aQName, recordAttributes);
      TableInfoRecordEvent recordEvent = new TableInfoRecordEvent(this, record);
      getParser().notifyListners( recordEvent );  
    }
    else {
      new TraceMessage(getClass(),"beginTableInfo DeleteParserHandler","IgnoreElementInfo",thePropertyFileName,
                       new Object[] {aQName});     
    }

  }                  


  // Handle an <Oid> element, with an aQName and anAttributeList.
  //
  public void beginOid(String aQName, Attributes anAttributeList) { 
    
    String dbgMsg = new StringBuffer().append("\naQName: ").append(aQName).toString();
    int attrLength = anAttributeList.getLength();                                                    
  
    if (attrLength > 0) {
      new TraceMessage(getClass(),"beginTableInfo DeleteParserHandler","ParseElementInfo",thePropertyFileName,
                       new Object[] {aQName});     
      RecordAttributes recordAttributes = new RecordAttributes();
      for (int i = 0; i < attrLength; i++) {
        dbgMsg = new StringBuffer(dbgMsg).append("\nLocalName: ").toString();
        dbgMsg = new StringBuffer(dbgMsg).append(anAttributeList.getLocalName(i)).toString();
        dbgMsg = new StringBuffer(dbgMsg).append("RawName: ").toString();
        dbgMsg = new StringBuffer(dbgMsg).append(anAttributeList.getQName(i)).toString();
        dbgMsg = new StringBuffer(dbgMsg).append("Value: ").toString();
        dbgMsg = new StringBuffer(dbgMsg).append(anAttributeList.getValue(i)).toString();

        // Empty values are skipped here without a trace, unlike in beginTableInfo.
        if (!anAttributeList.getValue(i).equals("")) {
          recordAttributes.addAttribute(anAttributeList.getQName(i), anAttributeList.getValue(i)); 
        }
      }

      Record record = new Record(aQName, recordAttributes);
      OidRecordEvent recordEvent = new OidRecordEvent(this, record);
      getParser().notifyListners( recordEvent );
    }
    else {
      // An Oid element with no attributes yields no event, only a trace.
      new TraceMessage(getClass(),"beginOid DeleteParserHandler","IgnoreElementInfo",thePropertyFileName,
                       new Object[] {aQName});     
    }


  }                  
                             

                                         
  // Accessor methods //

  protected Parser getParser() {
    // This is the parser passed at construction. All events from this handler are posted through
    // it.
    return theParser;
  }

  // Private Members //
        
  private boolean theIsRootElementCheck = true;
  // Flag set when the handler is told to terminate.
  private boolean theTerminateParserFlag = false;
  // List of ignorable elements
  private Array theIgnorableElements;
  private Parser theParser;
  private static String thePropertyFileName = "com.ibm.wca.MassLoader.Parser.ParserHandlerProperty";
}
