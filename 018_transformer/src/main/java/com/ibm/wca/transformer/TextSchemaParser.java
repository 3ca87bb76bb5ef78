package com.ibm.wca.transformer;

import com.ibm.wca.common.util.URIUtils;
import com.ibm.wcm.apache.xerces.parsers.DOMParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;

/**
* This class parses a schema file (e.g., *.xsd) and retains the values parsed
* out of the file as well as creating the necessary text transformer Java
* objects based on the parsed data.
*/
public class TextSchemaParser extends DOMParser
{
   //path to the XML schema file
   private String   theTextSchemaFilePath;
   
   //current schema record being parsed
   private TextSchemaRecord       theCurrentTextSchemaRecord;

   //the text schema object that is parsed out of the xsd file
   private TextSchema       theTextSchema;  

   /**
   * This is the class constructor.
   * 
   */
   public TextSchemaParser()
   {
      //create new empty schema object
      theTextSchema = new TextSchema();
   }
   
   /**
	 * This method sets the schema file path and invokes the DOM parser
	 * to parse the xml schema file and begins processing the resulting
	 * Document Object Model.
	 * 
	 * @param textSchemaFileName XML schema file name (optionally fully qualified file path)
	 *        to parse.
	 */
   public void parseFile(String textSchemaFileName)
   {
      //set the path on the schema object
      theTextSchema.setTextSchemaFilePath(textSchemaFileName);
      
      //set the value of the xml schema file path
      setTextSchemaFilePath(textSchemaFileName);
      
      //parse and process the schema file
      parseFile();
      
   }//end of method

	/**
	 * This method invokes the DOM parser to parse the xml schema file and begins 
    * processing the resulting Document Object Model.
	 */
   public void parseFile()
   {
      // If parse throws, process is skipped and theTextSchema keeps only what it held before.
      // Every exception here goes to the error listeners instead of the caller.
      try
      {
         //parse XML schema file
         parse (getURI(getTextSchemaFilePath()));
         
         //start process which includes walking the DOM
         process(getDocument());
      }
      catch (Exception e)
      {
			//create text transformer event for error notification
			TextTransformerEvent evnt = new TextTransformerEvent(this,e);
         
			//notify error listeners that exception occurred
			Transform.getErrorListener().notifyActionListeners(evnt);
      }

   }//end of method

   /**
   * This method converts a file name into a valid (i.e., parsable) Uniform Resource Identifier 
   * (URI) for the associated document.
   * 
   * @param currentFilePath String value representing a file path
   * @return Returns a String object that contains a valid URI.
   */
   private String getURI(String currentFilePath)
   {
      String uriString = null;
      
      try
      {
         // The URI built on the next line only checks the string and is then discarded. The
         // expanded string is returned even when that check fails. Null is returned only if
         // expandSystemId itself throws.
         uriString = URIUtils.expandSystemId(currentFilePath);
         // handle some common problems as early as possible
         new URI(uriString);

      }
      catch (URI.MalformedURIException e)
      {
			//create text transformer event for error notification
			TextTransformerEvent evnt = new TextTransformerEvent(this,e);
         
			//notify error listeners that exception occurred
			Transform.getErrorListener().notifyActionListeners(evnt);

      }
      catch (Exception e)
      {
			//create text transformer event for error notification
			TextTransformerEvent evnt = new TextTransformerEvent(this,e);
         
			//notify error listeners that exception occurred
			Transform.getErrorListener().notifyActionListeners(evnt);

      }
      return uriString;
   }//end of method
         
   //*****************************************************************************
   //                     Warning, Error and Fatal Error Utility Methods
   //*****************************************************************************
   //Warning(), Error(), and FatalError() could be implemented as nops or print error messages

   public void warning (SAXParseException ex) throws SAXParseException
   {
	   //Place holder method
	   throw ex;
   }

   /**
    * Like warning and fatalError, this rethrows, so a warning is treated as strictly as a fatal
    * error whenever the parser reports one through these methods.
    */
   public void error (SAXParseException ex) throws SAXParseException
   {
	   //Place holder method
	   throw ex;
   }

   public void fatalError (SAXParseException ex) throws SAXException
   {
	   //Place holder method
	   throw ex;
   }

   /**
    * Builds "name:line:column" from the last path segment of the system id. For "/a/b/schema.xsd"
    * at line 12, column 5 this gives "schema.xsd:12:5"; with no system id it gives ":12:5".
    */
   private String getLocationString (SAXParseException ex)
   {
       StringBuffer str = new StringBuffer();

       String systemId = ex.getSystemId();

       if (systemId != null)
       {
         int index = systemId.lastIndexOf('/');
         if (index != -1)
         {
            systemId = systemId.substring(index + 1);
         }
           str.append(systemId);
       }

       str.append(':');
       str.append(ex.getLineNumber());
       str.append(':');
       str.append(ex.getColumnNumber());

       return str.toString();

   }

   //*****************************************************************************
   //                          Document Processing Methods
   //*****************************************************************************

   /**
   * Walks a DOM tree and processes its element nodes. This method is DOM node type
   * tolerant (e.g., text and document nodes). However, an extra check for
   * null references is made for paranoia's sake.
   *
   * @param node DOM Node that is being processed by the parser.
   * @return void
   */
   public void process (Node node)
   {
      // getDocumentElement and item can yield null, which ends that branch without error.
      if (node == null)
      {
         return;
      }

      // The walk is pre-order: an element is processed before its children. A RecordDescription
      // therefore creates theCurrentTextSchemaRecord before its FieldDescription children are
      // reached.
      switch (node.getNodeType())
      {
	      case Node.DOCUMENT_NODE:

	         Document doc = (Document) node;
	         process(doc.getDocumentElement());
	         break;

	      case Node.ELEMENT_NODE:
	         String elemName = node.getNodeName();

	         //process the node
	         processElement(node);

	         NodeList children = node.getChildNodes();
	         if (children != null)
	         {
	            int len = children.getLength();
	            for (int i = 0; i < len; i++)
	            {
	               process(children.item(i));
	            }
	         }
	         break;


	      // The entity reference node itself is not processed, only the nodes it expands to.
	      case Node.ENTITY_REFERENCE_NODE:
	         NodeList children2 = node.getChildNodes();
	         if (children2 != null)
	         {
	            int len = children2.getLength();
	            for (int i = 0; i < len; i++)
	            {
	               process(children2.item(i));
	            }
	         }
	         break;

	      // Text content is ignored; all schema data is read from attributes.
	      case Node.TEXT_NODE:
	         String nodeVal = node.getNodeValue();
          
			   if (nodeVal != null)
			   {
			   }
	         break;

	      default:
	         break;
	   }

   }//end of method

   /**
    * Element names are compared exactly and case-sensitively, with no namespace prefix. Any other
    * element is ignored, though process still walks its children.
    */
   private void processElement(Node element)
   {
      String  elementName;

      //get the name of the current element being processed
      elementName = element.getNodeName();

      //parse XSD datatype definitions if this is the first element
      if (elementName.equals("TextSchema"))
      {
         //process the first text schema element in the xml schema file
         processSchemaElement(element);
      }
      else if (elementName.equals("RecordDescription"))
      {
         //process the record/element situation
         processRecordElement(element);
      }
      else if (elementName.equals("FieldDescription"))
      {
         //process the field element situation
         processFieldElement(element);
      }

   }//end of method

   /**
    * Only the DataType attribute is kept. If several TextSchema elements appear, the last one read
    * sets the value.
    */
   private void processSchemaElement(Node element)
   {
      Node        aNode;
      NamedNodeMap attributes;
      String        attrName;
      String        attrValue;
      int           counter;

      //get the attributes that are part of this element
      attributes = element.getAttributes();

      //loop through each of the attributes and store it in the attributes list
      for (counter = 0; counter < attributes.getLength(); counter++)
      {
         aNode = attributes.item(counter);
         attrName  = aNode.getNodeName();
         attrValue = aNode.getNodeValue();
         
         //process the name and value pairs of data
         if (attrName.equals("DataType"))
         {
            theTextSchema.setTextDataType(attrValue);
         }
      }

   }//end of method

   /**
    * Each RecordDescription starts a new record that stays current for every FieldDescription
    * after it in document order, up to the next RecordDescription. A record without an ElementName
    * is not added to the schema, but it still becomes current and collects the fields that follow.
    */
   private void processRecordElement(Node element)
   {
      Node        aNode;
      NamedNodeMap attributes;
      String        attrName;
      String        attrValue;
      int           counter;

      //get the attributes that are part of this element
      attributes = element.getAttributes();

      //create a new instance of the TextSchemaRecord object
      theCurrentTextSchemaRecord = new TextSchemaRecord();

      //loop through each of the attributes and store it in the attributes list
      for (counter = 0; counter < attributes.getLength(); counter++)
      {
         aNode = attributes.item(counter);
         attrName  = aNode.getNodeName();
         attrValue = aNode.getNodeValue();

         //process the name and value pairs of data
         if (attrName.equals("ElementName"))
         {
            theCurrentTextSchemaRecord.setElementName(attrValue);
         }
         else if (attrName.equals("FieldSeparator"))
         {
            theCurrentTextSchemaRecord.setFieldSeperator(attrValue);
         }
         else if (attrName.equals("RecordSeparator"))
         {
            theCurrentTextSchemaRecord.setRecordSeperator(attrValue);
         }
         else if (attrName.equals("StringDelimiter"))
         {
            theCurrentTextSchemaRecord.setStringDelimiter(attrValue);
         }
		 else if (attrName.equals("HeaderIncluded"))
         {
            // Values are passed on as text; any conversion of HeaderIncluded and HeaderLines
            // happens in the record's setters.
            theCurrentTextSchemaRecord.setHeaderIncludedFlag(attrValue);
         }
		 else if (attrName.equals("HeaderLines"))
         {
            theCurrentTextSchemaRecord.setNumberOfHeaderLines(attrValue);
         }

      }

      //store the parsed information in the schema object
      if (theCurrentTextSchemaRecord.getElementName() != null)
      {
         theTextSchema.addSchemaRecord(theCurrentTextSchemaRecord);
      }

   }//end of method

   /**
    * A field is added only when both FieldName and FieldPosition are present; otherwise the
    * element is dropped without notice. A FieldDescription before any RecordDescription finds
    * theCurrentTextSchemaRecord null, and the NullPointerException ends the walk.
    */
   private void processFieldElement(Node element)
   {
      Node        aNode;
      NamedNodeMap attributes;
      String        attrName;
      String        attrValue;
      int           counter;
      String        fieldName;
      String        fieldPosition;
      boolean       nameFlag;
      boolean       positionFlag;

      //get the attributes that are part of this element
      attributes = element.getAttributes();

	  //init strings
	  fieldName     = new String();
      fieldPosition = new String();
                                             
	  //init bool flags
	  nameFlag     = false;
      positionFlag = false;
      
      //loop through each of the attributes and store it in the attributes list
      for (counter = 0; counter < attributes.getLength(); counter++)
      {
         aNode = attributes.item(counter);
         attrName  = aNode.getNodeName();
         attrValue = aNode.getNodeValue();

         //process the name and value pairs of data
		 if (attrName.equals("FieldName"))
         {
            fieldName = attrValue;
            nameFlag  = true;
         }
		 else if (attrName.equals("FieldPosition"))
         {
            // The position is kept as text and not converted here.
            fieldPosition = attrValue;
            positionFlag  = true;
         }
      }

	  //add data fields description to current schema record.
      if (nameFlag == true && positionFlag == true)
      {
         theCurrentTextSchemaRecord.addField(fieldName, fieldPosition);
      }
   }//end of method

   //*****************************************************************************
   //                                Getters/Setters Methods
   //*****************************************************************************

   /**
   * This is the setter method for the XML schema file path.
   *
   * @param currentFileName String value representing a file path
   * @return void
   */
   public void setTextSchemaFilePath(String currentFileName)
   {
      theTextSchemaFilePath = currentFileName;

   }//end of method

   /**
   * This is the getter method for the XML schema file name.
   *
   * @return Returns a String object that represents the path and name of the
   *         XML schema file that was parsed to create this parser's DOM tree.
   */
   public String getTextSchemaFilePath()
   {
      return theTextSchemaFilePath;

   }//end of method

   /**
   * This method return the TextSchema object that is parsed out of the file that
   * is associated with this instance.
   *
   * @return Returns a TextSchema object that is created from the parsed current
   *         schema file.
   */
   public TextSchema getTextSchema()
   {
      return theTextSchema;
   }

}//end of class
