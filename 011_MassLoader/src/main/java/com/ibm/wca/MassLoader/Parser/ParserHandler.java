/*
 * SAX handler that turns the start tags of an XML document into record events for the mass loader.
 * Each element that is not ignored and has at least one attribute becomes a Record named by its
 * qualified name, holding its attributes, and goes to MassLoaderEventHandler as a RecordEvent; end
 * tags and text are dropped. The first start tag is stored in the director's environment as the
 * root element name. Stopping is cooperative: terminate or the terminate-received flag makes the
 * next startElement throw, and endDocument sends an EndParseEvent only if no terminate event was
 * received. Entity resolution can swap each entity's system id for a URI taken from the
 * environment.
 */
package com.ibm.wca.MassLoader.Parser;

import COM.objectspace.jgl.Array;

import com.ibm.wca.MassLoader.Events.EndParseEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.RecordEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wcm.common.Debug;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation of the SAX interfaces
 * 
 */

public class ParserHandler extends DefaultHandler  
{
    /**
     * True until the first startElement call, which records that element as the root and then
     * clears it.
     */
    private boolean theIsRootElementCheck = true;
    /**
     * Set by terminate and never cleared in this class, so once set every later startElement
     * throws.
     */
    private boolean theTerminateParserFlag = false;
	private static String thePropertyFileName 
		= "com.ibm.wca.MassLoader.Parser.ParserHandlerProperty";
    /**
     * Built on the first resolveEntity call that substitutes, then returned unchanged for every
     * later entity while substitution stays on; reset to null when substitution is off.
     */
    private InputSource theInputSource = null;
    /**
     * Decided in startDocument from whether the parser has a new system URI.
     */
    private boolean theSubstituteSystemFlag = false;
    private boolean theParserEndEventSentFlag = false;
    private boolean theTerminateEventReceivedFlag = false;
   
	private Parser theParser;
    
    /**
     * Element names whose start tags produce no record; ignoreElement compares them against a
     * lower-cased name.
     */
    private Array theIgnorableElements;
    
    public ParserHandler(Parser aParser)
    {
        super();
        // theParser must be set before addIgnorableElements, which reads the list through
        // getParser.
        theParser = aParser;
        addIgnorableElements();
    }
    
    
    public void addIgnorableElements()
    {
        // Replaces the whole list, so names added or removed earlier through addIgnoreElement no
        // longer count.
        theIgnorableElements = new Array(getParser().getIgnorableElements());
    }
    
    /**
     * Keeps the list free of duplicates. Names are stored in lower case, matching the lower-case
     * name that ignoreElement looks up.
     */
    public void addIgnoreElement(String anElementName, boolean anIgnoreFlag)
    {
        anElementName = anElementName.toLowerCase();
        if (anIgnoreFlag)
        {
            if (! theIgnorableElements.contains(anElementName))
            	theIgnorableElements.add(anElementName);
        }
        else
        {
            if (theIgnorableElements.contains(anElementName))
            	theIgnorableElements.remove(anElementName);
        }
    }
    
    public boolean ignoreElement(String anElementName)
    {
        // Lower-cases the lookup name, so "Item" and "ITEM" both match a stored "item"; a null
        // name throws NullPointerException.
        boolean contains = theIgnorableElements.contains(anElementName.toLowerCase());
      
        return contains;
    }

    
    
    /**
     * Sets the terminate flag; the next startElement call then throws an
     * exception to stop the sax parser.
     * 
     * */
    public void terminate() throws SAXException 
    {
    	LogEntity le = new TraceMessage(getClass(),
    				"terminate",
    				"TerminatingParser",
    				thePropertyFileName);
        theTerminateParserFlag = true;
    }
    
    
    public InputSource resolveEntity(String aPublicId, String aSystemId)
    {
        InputSource result = null;
        LogEntity le = null;
		le = new TraceMessage(getClass(),
					"resolveEntity", 
					"ResolvingEntity",
					thePropertyFileName,
					new Object[] {aPublicId, aSystemId});
        
        // The incoming system id is recorded in the environment on every call, even when it is
        // then replaced.
        getParser().getDirector().getEnvironment().setSystemIdURI(aSystemId);

        
        // Example: if startDocument found a new system URI, the first external entity gets an
        // InputSource for the environment's URI, and every later entity gets that same object.
        if (theSubstituteSystemFlag)
        {
            if (theInputSource == null)
            {
                String systemURI = 
                    getParser().getDirector().getEnvironment().getNewSystemURI();
                theInputSource = new InputSource(systemURI);
                le = new TraceMessage(getClass(),
					"resolveEntity", 
					"SubstitutingSystemID",
					thePropertyFileName,
					new Object[]{aSystemId, systemURI});        		
            }
        }
        else 
        {
            // Returning null tells the SAX parser to resolve the entity itself from its own system
            // id.
            theInputSource = null;
        }
        result = theInputSource;
        
        return result;
    }
    
    
    
    public void startDocument() throws SAXException
    {
    	LogEntity le = null;
		le = new TraceMessage(getClass(),
						"startDocument", 
						"StartDocumentInfo",
						thePropertyFileName);
		// The decision uses the parser's URI, while resolveEntity builds the InputSource from the
		// environment's getNewSystemURI.
		String newSystemID  = getParser().getNewSystemURI();
		
        if (newSystemID != null)
        {
            theSubstituteSystemFlag = true;
        }
        else 
        {
            theSubstituteSystemFlag = false;
        }
    }

    public void endDocument() throws SAXException
    {
        LogEntity le = null;
        le = new TraceMessage(getClass(),
							"endDocument", 
							"EndDocumentInfo",
							thePropertyFileName);
		// After a terminate event no EndParseEvent is sent from here; the sent flag lets other
		// code see whether it was.
		if (! (getTerminateEventReceivedFlag()))
		{
			EndParseEvent event = new EndParseEvent(this);
			MassLoaderEventHandler.notifyListners(event);
			setParserEndEventSentFlag(true);
		}
    }
    
    

    
    public void startElement(String anURI, 
			    			String aName, 
			    			String aQName, 
			    			Attributes anAttributeList)
    	throws SAXException
	{
	
		// Throwing from a SAX callback aborts the parse; the exception carries the message
		// TERMINATE.
		if ((theTerminateParserFlag) || (getTerminateEventReceivedFlag()))
		{
            
            
            SAXException exception = new SAXException("TERMINATE");
            throw exception;
		}
        String recordName = 
        	new StringBuffer("ParserHandler: ")
            	.append(anURI)
            	.append("/")
            	.append(aName)
            	.append("/")
            	.append(aQName)
            	.toString();
        boolean ignoreRecord = false;
        // Only the first start tag reaches this branch; the root still goes on through the ignore
        // check below and can itself produce a record.
        if (theIsRootElementCheck)
        {
            Debug.print(new StringBuffer("RootElement: ")
							.append(aQName)
							.toString());
            getParser().getDirector().getEnvironment().setRootElementName(aQName);
            ignoreRecord = true;
            theIsRootElementCheck = false;
        }
        if (! ignoreElement(aQName))
        {
        	LogEntity le = null;
            le = new TraceMessage(getClass(),
									"startElement", 
									"StartElementInfo",
									thePropertyFileName,
									new Object[] {anURI, aName, aQName});  
            // An element with no attributes yields no record at all, so only attribute values
            // reach the listeners.
            int attrLength = anAttributeList.getLength();
            if (attrLength > 0)
            {
                RecordAttributes recordAttributes = new RecordAttributes();
                for (int i = 0; i < attrLength; i++ )
                {
                    // Attributes are keyed by qualified name, in the order the parser reports
                    // them.
                    recordAttributes.addAttribute(anAttributeList.getQName(i),
                            anAttributeList.getValue(i));
                }
                // Example: <item id="7" name="x"/> gives a Record named item with attributes id=7
                // and name=x.
                Record record = new Record(aQName, recordAttributes);
               
                RecordEvent recordEvent = new RecordEvent(this, record);
				MassLoaderEventHandler.notifyListners(recordEvent);
            }
        }
        else
        {
            Debug.print(new StringBuffer("IgnoreElement: ")
								.append(aQName)
								.toString());
            LogEntity le = null;
            le = new TraceMessage(getClass(),
									"startElement", 
									"IgnoreElementInfo",
									thePropertyFileName,
									new Object[] {aQName});
        }
        ignoreRecord = false;
        
    }
    
    
    /**
     * End tags are ignored, so nesting is not reflected in the records.
     */
    public void endElement(String anURI, String aName, String aQName)
    	throws SAXException
    {
       
    }
    
    
    /**
     * Text content between tags is discarded.
     */
    public void characters(char[] ch, int start, int length)
       	throws SAXException
    {
        
    }
    
    
    
    
    /**
     * Warnings are only traced and not rethrown, so parsing continues.
     */
    public void warning(SAXParseException anException) throws SAXException
    {
       	
		String msg = anException.getMessage();
		Integer line = new Integer(anException.getLineNumber());
		Integer col = new Integer(anException.getColumnNumber());
		  
    	LogEntity le = new TraceMessage(getClass(),
						"warning",
						"SAXParseFatalError",
						thePropertyFileName,
						new Object[] {msg, line, col});
    
    }
    
    
    /**
     * Recoverable errors are logged and rethrown, which stops the parse just as a fatal error
     * does.
     */
    public void error(SAXParseException anException) throws SAXException
    {
    
		String msg = anException.getMessage();
		Integer line = new Integer(anException.getLineNumber());
		Integer col = new Integer(anException.getColumnNumber());
		  
    	LogEntity le = new ErrorMessage(getClass(),
    						"error",
							"SAXParseFatalError",
							thePropertyFileName,
							new Object[] {msg, line, col});
        throw anException;
    }
    
    
    
    /**
     * Logs the message with its line and column, then rethrows so the parse stops.
     */
    public void fatalError(SAXParseException anException)
    		throws SAXException
    {
   
    
		String msg = anException.getMessage();
		Integer line = new Integer(anException.getLineNumber());
		Integer col = new Integer(anException.getColumnNumber());
		  
    	LogEntity le = new ErrorMessage(getClass(),
											"fatalError",
											"SAXParseFatalError",
											thePropertyFileName,
											new Object[] { msg, line, col});
    	throw anException;    	
    }

    /**
     * This flag is set if a Parser End event has been sent to the Director.
     *
     */
    public void setParserEndEventSentFlag(boolean aFlag)
    {
		theParserEndEventSentFlag = aFlag;
    }
    
    /**
     * Returns the flag that is set if a parser End event has been sent to the
     * director
     *
     */
    public boolean getParserEndEventSentFlag()
    {
		return theParserEndEventSentFlag;
    }
    
    /**
     * This flag is set if a Parser Terminate event has been sent to the parser
     * by the Director.
     * 
     *
     */
    public void setTerminateEventReceivedFlag(boolean aFlag)
    {
		// When true, startElement throws at the next element and endDocument skips the
		// EndParseEvent.
		theTerminateEventReceivedFlag = aFlag;
    }
    
    /**
     * Returns the flag that is set if a terminate event has been sent to the
     * parser by the director.
     *
     */
    public boolean getTerminateEventReceivedFlag()
    {
		return theTerminateEventReceivedFlag;
    }
    
    
    /**
     * Source of the ignorable element list, the new system URI and, through the director, the
     * shared environment.
     */
    protected Parser getParser(){ return theParser; }
    

}
