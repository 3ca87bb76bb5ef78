/*
 * Builds a MappingData tree from a mapping XML file by parsing it with the DOM parser this class
 * extends and then walking the resulting document. parseFile expands the stored path into a system
 * id, checks it as a URI, parses it and hands the document to process. process records the Mapping
 * root's rootElementName and sends each Template child to processMappingTemplate. From there,
 * nested Element, Attribute and Value nodes become ElementData, attribute mappings and expression
 * settings. A stack of ElementData and the current template name track where new entries go, and
 * reset clears both after each template. Content problems are printed to standard output and
 * skipped, while XML parse problems go to standard error.
 */
package com.ibm.wca.xmltransformer.rule;

import com.ibm.wca.common.util.URIUtils;
import com.ibm.wca.xmltransformer.rule.MappingData.ElementData;
import com.ibm.wca.xmltransformer.rule.MappingData.TemplateData;
import com.ibm.wcm.apache.xerces.parsers.DOMParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.apache.xerces.utils.URI.MalformedURIException;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;

import java.util.Stack;

/**
 * The MappingData is created once per instance, so parsing several files with one parser adds all
 * their templates to the same tree. A template name seen in an earlier file is then skipped as a
 * duplicate.
 */
public class XSLRuleMappingParser extends DOMParser 
{
   private String theMappingFilePath;
   private MappingData theMappingData;
   private Node theCurrentMappedTemplate;
   /**
    * Name of the template now being filled; processMappingElement looks the TemplateData up by
    * this name for top-level Elements.
    */
   private String theCurrentTemplateName;
   /**
    * Holds ElementData objects; the top is the parent for nested Element, Attribute and Value
    * nodes, and its depth follows the Element nesting under the current template.
    */
   private Stack  theElementStack;
   
   
   public XSLRuleMappingParser()
   {
   	theMappingData =  new MappingData();
   	theElementStack = new Stack();
   }
   
   
   public void parseFile(String aFilePath) throws Exception
   {
      // The stored path is also what getMappingFilePath and print report afterwards.
      setMappingFilePath(aFilePath);           
      parseFile();
   }
   
   
   public void parseFile() throws Exception
   {	      
      try
      {        
         String aFilePath = getMappingFilePath();
         String inFileURIString = new String();
                
         inFileURIString = URIUtils.expandSystemId(aFilePath);      
              
         // The URI constructor throws MalformedURIException for an unusable string, so parsing
         // never starts in that case; the object itself is not kept.
         URI uri = new URI(inFileURIString);
         uri = null;
             
         /* Parsing input file now */
         parse(inFileURIString);
                        
         // The tree built by the parse call above.
         Document document = getDocument();            
         process(document);
      }            
      catch(MalformedURIException e)
      {
         e.printStackTrace();
         // Passed on after printing, so the caller decides whether to continue.
         throw e;
      }
      catch(Exception e)
      {
         // This also catches the exception rethrown by fatalError. It is passed on, so the caller
         // keeps its own mapping data.
         e.printStackTrace(System.err);
         throw e;
      }    
   }
   
   /** Warning. */
   public void warning(SAXParseException ex) {
       System.err.println("[Warning] "+
                          getLocationString(ex)+": "+
                          ex.getMessage());
   }

   /** Error. */
   public void error(SAXParseException ex) {
       System.err.println("[Error] "+
                          getLocationString(ex)+": "+
                          ex.getMessage());
   }

   /** Fatal error. */
   public void fatalError(SAXParseException ex) throws SAXException {
       System.err.println("[Fatal Error] "+
                          getLocationString(ex)+": "+
                          ex.getMessage());
       // Rethrowing ends the parse; parseFile's general catch prints it again and passes it on.
       throw ex;
   }
   /** Returns a string of the location. */
  private String getLocationString(SAXParseException ex)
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
                      
   /**
    * Recurses only through the document, entity references and the Mapping element; elements with
    * other names are ignored together with their subtrees.
    */
   public void process(Node node)
   {
       if(node == null)
           return;

       int type = node.getNodeType();
      
       switch(type)
       {
          case Node.TEXT_NODE:
             String value = node.getNodeValue();             
             break;
             
          case Node.DOCUMENT_NODE:
             process(((Document)node).getDocumentElement());
             break;
            
          case Node.ENTITY_REFERENCE_NODE:
             // Children of an entity reference are walked too, so Templates that come from an
             // entity expansion are still found.
             NodeList list = node.getChildNodes();
             if(list != null)
             {
                int len = list.getLength();
                for(int i = 0;i < len; i++)
                {
                   Node child = list.item(i);
                   process(child);
                }
             }
             break;
                                       
          case Node.ELEMENT_NODE:
             String nodeName = node.getNodeName();
             // Name checks are case sensitive; "mapping" would be ignored.
             if(nodeName.equals("Mapping"))
             {
             	   processMappingRootElement(node);
                NodeList children = node.getChildNodes();
                if(children != null)
                {
                   int len = children.getLength();
                   for(int i = 0; i < len; i++)
                   {
                      process(children.item(i));
                   }
                }
             }
             else if(nodeName.equals("Template"))
             {
                // The whole Template subtree is handled there, so process does not descend into
                // it.
                processMappingTemplate(node);
             }
             
             break;
        }
        return;
   }
     
    
 /* Process root element of mapping node
  * @param   aNode  Node structure<Mapping>
  */
 private void processMappingRootElement(Node aNode)
 {	
 	NamedNodeMap nodeMap = aNode.getAttributes();
 	for(int j = 0;j<nodeMap.getLength();j++)
 	{
 		Node attr = nodeMap.item(j);
 		String attrName = attr.getNodeName();
 		String attrValue = attr.getNodeValue();
 		if(attrName.equals("rootElementName"))
 			theMappingData.setRootElementName(attrValue);
 	} 
 }
  /**
   * Routine to get the data conatining in Template element.
   * This routine can handle only top level element in the Parse Tree
   * @param aNode  Node structure
   */
	private void processMappingTemplate(Node aNode)               
	{
		// The first Template with a given name wins; later ones are reported and skipped without
		// touching the stored data.
		if(templateExists(aNode))
		{
			System.out.println("Error: Ignoring duplicate occurance of template "+getName(aNode));
			return;
		}
			
		String templateName = getName(aNode);	
		theMappingData.addTemplate(templateName);
		// Must be set before the children are processed, because top-level Elements find their
		// TemplateData through this name.
		theCurrentTemplateName = templateName;
		/* Handling child nodes for template */
		NodeList templeteChildren = aNode.getChildNodes();
		if(templeteChildren != null)
		{
			int len = templeteChildren.getLength();
			for(int i=0;i<len;i++)
			{
				Node childNode = templeteChildren.item(i);
				int type = childNode.getNodeType();
				// Text and comment children, such as whitespace between tags, are skipped without
				// a message.
				if(type == Node.ELEMENT_NODE)
				{
					String childNodeName = childNode.getNodeName();
					if(childNodeName.equals("Element"))		
						processMappingElement(aNode,childNode);
					else
						System.out.println("Error: Template contains ["+childNodeName+"]. It should have Elements only");	
				}
			}
		}
		// Clears the template name and stack so the next Template starts with no leftover parent.
		reset();
	}

 
	 /* Method that process all the Element node of the mapping file
	  * @param   aParentNode   Node structure for the parent node of Element
	  * @param   aChildNode  Node structure for the Element
	  */
	private void processMappingElement(Node aParentNode,Node aChildNode)
	{
		String parentNodeName = aParentNode.getNodeName();
		String childNodeName = aChildNode.getNodeName();
		// The parent's tag decides the target: under Template a new ElementData goes into the
		// current template, and under Element it goes under the stack top.
		if(parentNodeName.equals("Template"))
		{
			if(childNodeName.equals("Element"))
			{
				ElementData  currentElementData = null;
				String elementName = getName(aChildNode);
				TemplateData templateData = theMappingData.getTemplate(theCurrentTemplateName);
				currentElementData = templateData.addElement(elementName);
				// Pushed before the children are walked, so nested Attribute, Value and Element
				// nodes see it through getCurrentParentElement.
				theElementStack.push(currentElementData);
				
				//process all the children of the element
				NodeList grandChildren = aChildNode.getChildNodes();
				if(grandChildren != null)
				{
					int len = grandChildren.getLength();
					for(int i=0;i<len;i++)
					{
						Node grandChildNode = grandChildren.item(i);
						int type = grandChildNode.getNodeType();
						if(type == Node.ELEMENT_NODE)
						{
							processMappingElement(aChildNode,grandChildNode);
						}
					}
				}
				//children done, the enclosing element becomes the current parent again
				theElementStack.pop();
			}
			else
			{
				System.out.println("Error: Template Child is ["+childNodeName+"], It must be an Element");
				return ;
			}				
		}
		else if(parentNodeName.equals("Element"))
		{
			// The stack top is the ElementData of aParentNode, because that Element pushed itself
			// before recursing into its children.
			ElementData parentElementData = getCurrentParentElement();
			if(parentElementData == null)
			{
				System.out.println("Error: If Parent Node is not template node, It must be an Element Node");
				return;
			}
			if(childNodeName.equals("Element"))
			{
				ElementData  currentElementData = null;
				String elementName = getName(aChildNode);
				currentElementData = parentElementData.addElement(elementName);
				// Same push as in the top-level case, so deeper nesting works to any depth.
				theElementStack.push(currentElementData);
				
				NodeList grandChildren = aChildNode.getChildNodes();
				if(grandChildren != null)
				{
					int len = grandChildren.getLength();
					for(int i=0;i<len;i++)
					{
						Node grandChildNode = grandChildren.item(i);
						int type = grandChildNode.getNodeType();
						if(type == Node.ELEMENT_NODE)
						{
							processMappingElement(aChildNode,grandChildNode);
						}
					}
				}
				// Restores the enclosing element as parent; without this pop, later siblings would
				// be nested under this element.
				theElementStack.pop();
			}
			else if(childNodeName.equals("Attribute"))
			{
				AttributeMappingNode currentAttributeMappingNode = null;
				String attributeName = getName(aChildNode);
				// Each element child of the Attribute is treated as its value; a second Value
				// child calls setExpressionID again on the same expression and adds its parameters
				// to it.
				currentAttributeMappingNode = parentElementData.addAttribute(attributeName);
				NodeList valueChildren = aChildNode.getChildNodes();
				if(valueChildren != null)
				{
					int len = valueChildren.getLength();
					for(int i=0;i<len;i++)
					{
						Node valueChildNode = valueChildren.item(i);
						int type = valueChildNode.getNodeType();
						if(type == Node.ELEMENT_NODE)
						{
							processMappingAttribute(currentAttributeMappingNode,valueChildNode);
						}
					}
				}
			}							
			else if(childNodeName.equals("Value"))
			{
			  // A Value directly under an Element fills the expression of that element's
			  // ElementMappingNode; the cast needs getElementNode to return that type.
			  Expression expression = ((ElementMappingNode)parentElementData.getElementNode()).getExpression();
			  processExpressionNode(expression,aChildNode);
			}
			else
			{
				System.out.println("Error: Element Child is ["+childNodeName+"], It must be Attribute,Element or value");
				return ;			
			}			
		}
		else
		{
			System.out.println("Error: Parent Node is ["+parentNodeName+"], It must be either Template or Element");
			return ;				
		}
		
		
	}
	
	private void processMappingAttribute(AttributeMappingNode anAttributeMappingNode,Node anAttributeValueNode)
	{
		// The node is passed unchanged, so any tag other than Value is rejected inside
		// processExpressionNode.
		Expression expression = anAttributeMappingNode.getExpression();
		processExpressionNode(expression,anAttributeValueNode);
	}
	
	private void processExpressionNode(Expression anExpression,Node aValueNode)
	{
		String valueNodeName = aValueNode.getNodeName();
		if(valueNodeName.equals("Value"))
		{
			// Null when the Value node has no typeID attribute.
			String expressionID = getExpressionID(aValueNode);
			anExpression.setExpressionID(expressionID);
			NodeList parameters = aValueNode.getChildNodes();
			if(parameters != null)
			{
				int len = parameters.getLength();
				for(int i = 0;i<len;i++)
				{
					Node param = parameters.item(i);
					int type = param.getNodeType();
					if(type == Node.ELEMENT_NODE)
					{
						String paramName = null;
						String paramValue = null;
						// Every element child counts as a parameter whatever its tag; only its
						// paramName and paramValue attributes are read. For example,
						// paramName="len" with paramValue="10" gives setParamValue("len", "10").
						NamedNodeMap nodeMap = param.getAttributes();
     						for(int j = 0;j<nodeMap.getLength();j++)
      					{
        						Node attr = nodeMap.item(j);
        						String attrName = attr.getNodeName();
        						String attrValue = attr.getNodeValue();
        						if(attrName.equals("paramName"))
        							paramName = attrValue;
        						else if(attrName.equals("paramValue"))
        							paramValue = attrValue;
      					} 
      					// Both attributes are required; if either is missing, the parameter is
      					// reported with the expression's id and left out.
      					if(paramName == null || paramValue == null)
      						System.out.println("Error: parameter name/value is not specified for expression "+anExpression.getExpressionID());
      					else
      						anExpression.setParamValue(paramName, paramValue);
					}
				}
			}
		}
		else
		{
			System.out.println("Error: Attribute Child is ["+valueNodeName+"], It must be Value");
			return ;		
		}
	}
	
	/**
	 * Returns null when the stack is empty, that is outside any Element.
	 */
	public ElementData getCurrentParentElement()
	{
		ElementData parentElementData = null;		
		if(!theElementStack.empty())
			parentElementData = (ElementData)theElementStack.peek();		
		return parentElementData;
	}
	public void reset()
	{
		theCurrentTemplateName = null;
		// Public, so calling it while a template is being processed would drop the current
		// template name and parent elements.
		theElementStack.removeAllElements();
	}
	/**
   *  Method is used to check whether template data already exists
   *  @param  aNode  Node structure for the Template
   */
	private boolean templateExists(Node aNode)
	{
		String templateName = getName(aNode);
		// A non-null TemplateData under the same name attribute means the template is already
		// stored.
		TemplateData templateData = theMappingData.getTemplate(templateName);
		boolean found = false;
		if(templateData != null)
			found =  true;
		return found;
	}
	
 /* Method that returns the value of the attribute called name
  * of the specified node
  * @param aNode  Node structure for the node to be checked for-
  * name value
  * @return the name value, or null if there is none
  */
  public String getName(Node aNode)
  {
  	  String name = null;
  	  NamedNodeMap nodeMap = aNode.getAttributes();
  	  boolean nameFound = false;
  	  // Stops at the first attribute called "name" and returns its value; for example,
  	  // name="header" gives "header".
  	  for(int i = 0;i<nodeMap.getLength() && !nameFound;i++)  		
  	  {  	  	
        Node attr = nodeMap.item(i);
        String attrName = attr.getNodeName();
        String attrValue = attr.getNodeValue();
        if(attrName.equals("name"))
        {
        	name = attrValue;
        	nameFound = true;
        }
      } 
      return name;
   }
      
  public String getExpressionID(Node aNode)
  {
  	  String id = null;
  	  NamedNodeMap nodeMap = aNode.getAttributes();
  	  boolean idFound = false;
  	  // Same search as getName, but for the "typeID" attribute.
  	  for(int i = 0;i<nodeMap.getLength() && !idFound;i++)  		
  	  {  	  	
        Node attr = nodeMap.item(i);
        String attrName = attr.getNodeName();
        String attrValue = attr.getNodeValue();
        if(attrName.equals("typeID"))
        {
        	id = attrValue;
        	idFound = true;
        }
      } 
      return id;
   }   
                               
   public void setMappingFilePath(String aFilePath)
   {        
      theMappingFilePath = aFilePath;        
   }
   
   public String getMappingFilePath()
   {
      return theMappingFilePath;        
   }
   
   public MappingData getMappingData()
   {
   	return theMappingData;
   }
   
   public void print()
   {
   	// Prints the file path and root element name, then leaves the template listing to
   	// MappingData.print.
   	System.out.println("File: "+theMappingFilePath);
   	System.out.println("----------------------------------------------------------");
   	System.out.println("Root: "+theMappingData.getRootElementName());
   	theMappingData.print();
   }
}
