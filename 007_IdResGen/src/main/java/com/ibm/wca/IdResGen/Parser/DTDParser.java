package com.ibm.wca.IdResGen.Parser;

import com.ibm.wca.IdResGen.Writer.DataWriter;

import java.util.Locale;

import org.apache.xerces.parsers.AbstractSAXParser;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

/**
 * This class uses the Xerces parser callbacks to derive the DTD elements.
 *
 */
public class DTDParser extends SAXParser
          implements ErrorHandler, LexicalHandler
{
    // To write the DTD to
    private DataWriter theDTDWriter;
    String theFileName ;
    /**
     * Creates the parser with the file to write to.
     *
     * @param aDataWriter the object to write the DTD to
     */
    public DTDParser( DataWriter aDataWriter ) throws Exception
    {
        // Parser warnings and errors are routed to the methods below, and comment, entity and
        // CDATA events come to this object.
        setErrorHandler( this );
        setLexicalHandler( this );
        // This Xerces feature lets the encoding declaration name a Java encoding as well as an
        // IANA name.
        setFeature( "http://apache.org/xml/features/allow-java-encodings", true );
        theDTDWriter = aDataWriter;
    }

    /**
     * Reports a SAX Parser warning condition by throwing an exception
     *
     * @param ex object with information regarding the error condition
     */
    public void warning( SAXParseException ex )
              throws SAXException
    {
        // Even a warning aborts the parse, because the thrown SAXException ends parse and reaches
        // the caller of execute.
        String message = ex.getMessage();
        String location = getLocationString( ex );

        // Report the warning condition
        throw new SAXException( location + " " + message );
    }

    /**
     * Reports a SAX Parser recoverable error condition by throwing an exception
     *
     * @param ex object with information regarding the error condition
     */
    public void error( SAXParseException ex )
              throws SAXException
    {
        String message = ex.getMessage();
        String location = getLocationString( ex );

        //Report the error condition
        throw new SAXException( location + " " + message );
    }

    /**
     * Reports a SAX Parser non-recoverable error condition by throwing an exception
     *
     * @param ex object with information regarding the error condition
     */
    public void fatalError( SAXParseException ex )
              throws SAXException
    {
        String message = ex.getMessage();
        String location = getLocationString( ex );

        // Report the fatal error condition
        throw new SAXException( location + " " + message );
    }

    /**
     * Gets location information for the error
     *
     * @param ex object containing location information about the error condition
     */
    private String getLocationString( SAXParseException ex )
    {
        // The result has the form "systemId [line:column]", for example "a.dtd [12:5]". With no
        // systemId the text starts with the space.
        StringBuffer str = new StringBuffer();

        String systemId = ex.getSystemId();
        if ( systemId != null )
        {
            str.append( systemId );
        }

        str.append( ' ' );
        str.append( '[' );
        str.append( ex.getLineNumber() );
        str.append( ':' );
        str.append( ex.getColumnNumber() );
        str.append( ']' );

        return str.toString();
    }

    /**
     * Activates the parsing process for the identified file
     *
     * @param aFileName path of the DTD file to parse
     */
    public void execute( String aFileName ) throws Exception
    {
        // Any warning or error reported during parsing ends in an exception thrown from here.
        parse( aFileName );
    }

    // This section implements the Xerces interface methods

    // Track whether an ATTLIST must be opened or closed in the output
    private boolean startAttlist;
    /**
     * startAttlist means the next attribute must open a new ATTLIST header. endAttlist means an
     * ATTLIST is open and still needs its closing "\t>".
     */
    private boolean endAttlist;
    // Element named by the ATTLIST header written last
    private String attlistElement;
    /**
     * Implements the Xerces method to identify the start of a DTD
     *
     * @param name identifies the name of the DTD
     * @param publicId public identifier
     * @param systemId system identifier
     */
    public void startDTD( String name, String publicId, String systemId )
              throws SAXException
    {
    	// Only endAttlist is reset here; startAttlist keeps its value until the first element
    	// declaration.
    	endAttlist=false;
        // Output lines end in CRLF. For example, name root gives "<!DOCTYPE\troot\t[\r\n".
        String outPut = new StringBuffer( "<!DOCTYPE\t" )
                .append( name )
                .append( "\t[\r\n" )
                .toString();

        try
        {
            theDTDWriter.writeString( outPut );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Implements the Xerces method to identify the tags and properties for elements
     * within the DTD
     *
     * @param name identifies the tag for the element
     * @param contentModel methods to be invoked for processing the content
     *                     contained within element
     * @param augs additional information from the parser in the form of a read-only
     *             Augmentations object.
     */


    public void elementDecl( String name, String contentModel, Augmentations augs )
              throws XNIException
    {
        String outPut="";

        startAttlist=true;
    	// An open ATTLIST is closed before the new ELEMENT is written. For example, element a,
    	// attribute x, then element b gives ELEMENT a, ATTLIST a, the X line, "\t>", then ELEMENT
    	// b.
    	if(endAttlist)
    	{
    	  endAttlist=false;
          outPut="\t>\r\n";
    	}
        outPut = new StringBuffer(outPut)
                          .append( "<!ELEMENT\t" )
                          .append( name )
                          .append( "\t" )
                          .append( contentModel )
                          .append( ">\r\n" )
                          .toString();
        try
        {
            theDTDWriter.writeString( outPut );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Implements the Xerces method to identify the attributes associated with
     * elements in the DTD
     *
     * @param elementName name of the element that has the attribute defined
     * @param attributeName name of the attribute defined for the element
     * @param type one of the following :
     *             <strong>CDATA</strong>,
     *             <strong>ENTITY</strong>,
     *             <strong>ENTITIES</strong>,
     *             <strong>ENUMERATION</strong> (a special value meaning
     *             an enumerated type) ,
     *             <strong>ID</strong>,
     *             <strong>IDREF</strong>,
     *             <strong>IDREFS</strong>,
     *             <strong>NMTOKEN</strong>,
     *             <strong>NMTOKENS</strong>, and
     *             <strong>NOTATION</strong>.
     * @param enumeration the values of an enumerated attribute (only set
     *                    if the type is ENUMERATION)
     * @param defaultType one of the following :
     *             <strong>#FIXED</strong>,
     *             <strong>#IMPLIED</strong>,
     *             <strong>#REQUIRED</strong> (indicating a required attribute)
     */
    public void attributeDecl( String elementName, String attributeName, String type,
                               String[] enumeration, String defaultType,
                               XMLString defaultValue,
                               XMLString nonNormalizedDefaultValue, Augmentations augs )
              throws XNIException
    {
        String outPut="";
    	// An ATTLIST that is open for another element is closed, and a new header is written.
    	if(endAttlist && attlistElement != null && !elementName.equals(attlistElement))
    	{
          outPut="\t>\r\n";
          startAttlist=true;
    	}
    	// This flag is set for every attribute, even one that writes no line, so the ATTLIST
    	// header still gets closed later.
    	endAttlist=true;
    	// The header names the element of the first attribute after an element declaration,
    	// or of the first attribute of another element.
    	if(startAttlist)
    	{
          outPut = new StringBuffer( outPut )
                         .append( "<!ATTLIST\t" )
                         .append( elementName )
                         .append( "\r\n" )
                         .toString();
          attlistElement = elementName;
          startAttlist = false;
    	}



        String attTypeString;
        // These are reference comparisons, not text comparisons, so a branch is taken only when
        // the parser passes the same String instance as the literal. ENUMERATION and every type
        // other than CDATA write no attribute line, only a header if one is due.
        if ( type == "ENUMERATION" )
        {
        }
        else if ( type == "CDATA" )
        {   	
            attTypeString = new String();

            if (defaultType != null && defaultType.equalsIgnoreCase("#FIXED"))
            {
            	attTypeString = "#FIXED" ;
            }
            else if (defaultType != null && defaultType.equalsIgnoreCase("#REQUIRED") )
            {
            	attTypeString = "#REQUIRED" ;
            }
            else if(defaultType != null && defaultType.equalsIgnoreCase("#IMPLIED") )
            {
            	if(defaultType !=null)
            	{
            		attTypeString = "#IMPLIED" ;
            	}
            }
            else
            {
            	// When no known default type is given, the default value is quoted. For example,
            	// default abc gives "abc" with the quotes.
            	attTypeString = "\"" ;
            	attTypeString = attTypeString + defaultValue;
            	attTypeString = attTypeString + "\"";
            }


            // Locale.ENGLISH keeps the upper-cased name independent of the default locale.
            outPut = new StringBuffer(outPut)
                              .append( "\t" )
                              .append( attributeName.toUpperCase( Locale.ENGLISH ) )
                              .append( "\t" )
                              .append( "CDATA" )
                              .append( "\t" )
                              .append( attTypeString  )
                              .append( "\r\n" )
                              .toString();
        }

        // A failed write is printed and parsing continues, so the output can lack this part.
        try
        {
            theDTDWriter.writeString( outPut );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Implements the Xerces method indicating that the finish of the
     * DTD parsing has been reached
     */
    public void endDTD()
              throws SAXException
    {
        String outPut="";
    	// An ATTLIST left open by the last attribute is closed before the DOCTYPE ends.
    	if(endAttlist)
    	{
    	  endAttlist=false;
          outPut="\t>\r\n";
    	}
        outPut = new StringBuffer(outPut).append( "]>\r\n\r\n" ).toString();
        try
        {
            theDTDWriter.writeString( outPut );
            // Output is flushed only here, at the end of the DTD.
            theDTDWriter.flush();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * Implements the lexical handler method for the start of a CDATA section
     * Not needed, so nothing is done
     */
    public void startCDATA()
              throws SAXException
    {
    }

    /**
     * Implements the lexical handler method for the end of a CDATA section
     * Not needed, so nothing is done
     */
    public void endCDATA()
              throws SAXException
    {
    }

    /**
     * Implements the lexical handler method for the start of entity processing
     * Not needed, so nothing is done
     */
    public void startEntity( String name )
              throws SAXException
    {
    }

    /**
     * Implements the lexical handler method for the end of entity processing
     * Not needed, so nothing is done
     */
    public void endEntity( String name )
              throws SAXException
    {
    }

    /**
     * Implements the lexical handler method for comments embedded in the DTD
     * Not needed, so nothing is done
     */
    public void comment( char ch[], int start, int length )
              throws SAXException
    {
    }
}
