/*
 * Reads an XML rule configuration file and turns each rule element into a RuleTemplate, filing it
 * by its id in theConfigRules and, when visible, also in theVisibleRules. The DOM is walked
 * depth-first by process, which handles each element before its children, so a rule element first
 * creates theCurrentRuleTemplate and the name, description, body and parameters elements that
 * follow fill in that same template. Callers either use parseFile(path) or call setConfigFilePath
 * and then parseFile(). The id-keyed map from getConfigRules has the shape that
 * XSLRuleGenerator.createXSLRule looks rules up in. Parse problems are reported on standard error
 * and are not thrown to the caller.
 */
package com.ibm.wca.xmltransformer.rule;

import com.ibm.wcm.apache.xerces.parsers.DOMParser;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 *  This class extends the class DOMParser and is used to parse the XML configuration file 
 *  which contains the definitions of the rules used for generating XSL style sheet file.  
 *  The XML configuration file contains a collection of 
 *  <rule> elements.  The XSLRuleConfigParser should be able to generate the configuration
 *  rules based on it.
 */
public class XSLRuleConfigParser extends DOMParser {     
    // Path to the config file
    private String theConfigFilePath;

    // Rule collection of all configured rules 
    private AbstractMap theConfigRules = new TreeMap();

    // Rule collection of visible rules which should be shown in GUI
    private AbstractMap theVisibleRules = new TreeMap();
        
    // Current rule being configured
    private RuleTemplate theCurrentRuleTemplate;
            
    /**
     *   Constructor
     */
    public XSLRuleConfigParser() {
     }

    /**
     * Parse given XML file
     * A top level method to call parsing of an XML file.  
     */
    public void parseFile(String aFilePath) {
        // The no-argument parseFile reads the stored path, so the path has to be stored before it
        // runs.
        setConfigFilePath(aFilePath);
        parseFile();
    }

    /**
     * Parse the config file
     * This is the actual method to parse the config file and create 
     * rule templates for the XSL transformations
     */
    public void parseFile() {
        // If parse throws, process never runs and the rule maps stay as they were. The maps are
        // never cleared, so parsing a second file adds its rules to the first file's rules and
        // replaces any with the same id.
        try {
            // The SAXException rethrown by fatalError ends up in the catch below, so the caller
            // gets no failure signal beyond the printed stack trace.
            parse(getConfigFilePath());                
            Document document = getDocument();   
            process(document);                   
        }
        catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
      

    /**
     * Warning
     */
    public void warning(com.ibm.wcm.xml.sax.SAXParseException ex) {
        // Warnings are only logged and parsing goes on.
        System.err.println("[Warning] "+getLocationString(ex)+": "+ex.getMessage());
    }


    /**
     * Error
     */
    public void error(com.ibm.wcm.xml.sax.SAXParseException ex) {
        // Recoverable errors are also only logged, so a document with validation errors can still
        // be processed.
        System.err.println("[Error] "+getLocationString(ex)+": "+ex.getMessage());
    }


    /**
     * Fatal error
     */
    public void fatalError(com.ibm.wcm.xml.sax.SAXParseException ex) throws com.ibm.wcm.xml.sax.SAXException {
        // A fatal error is logged here and then rethrown, which stops the parse.
        System.err.println("[Fatal Error] "+getLocationString(ex)+": "+ex.getMessage());
        throw ex;
    }


    /**
     * Return a string of the location
     */
    private String getLocationString(com.ibm.wcm.xml.sax.SAXParseException ex) {
        StringBuffer str = new StringBuffer();

        String systemId = ex.getSystemId();
        // With no system id only ":line:column" is produced, such as ":12:5".
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1) 
                systemId = systemId.substring(index + 1);
            str.append(systemId);
        }
        str.append(':');
        str.append(ex.getLineNumber());
        str.append(':');
        str.append(ex.getColumnNumber());

        return str.toString();
    }
    

    /*******************************************************************/
    /******                Parse DOM nodes methods             *********/
    /*******************************************************************/

    /**
     *   May be called to process a node.
     *   @param aNode node to process
     */
    public void process(Node aNode) {
        // Guards the recursion, for example when a document has no document element.
        if (aNode == null) {
            return;
        }
        // Only element, entity reference and document nodes are walked; text and comment nodes are
        // skipped here because element text is read through extractNodeValue instead.
        int type = aNode.getNodeType();
        switch (type) {
            // Process element
            case Node.ELEMENT_NODE: {
                String name = aNode.getNodeName();   
                // The element is handled before its children on purpose: a rule must set
                // theCurrentRuleTemplate before its name, body or parameters children write into
                // it.
                processElement(aNode);
                
                NodeList children = aNode.getChildNodes();
                if (children != null) {
                   int len = children.getLength();
                   int i;
                   // Every child is visited, including children of elements processElement
                   // ignores, so rule elements nested inside any wrapper element are still found.
                   for (i=0; i<len; i++) {
                      Node aChild = children.item(i);
                      process(aChild);
                   }
                }
                break;                
            }
             
            // Process entity reference nodes
            case Node.ENTITY_REFERENCE_NODE: {
                // Entity references are expanded by walking their children, so elements that come
                // from an entity are configured like inline ones.
                NodeList children = aNode.getChildNodes();
                if (children != null) {
                   int len = children.getLength();
                   int i;
                   for (i=0; i<len; i++) {
                      Node aChild = children.item(i);
                      process(aChild);
                   }
                }
                break;                
            }

            // Process document nodes
            case Node.DOCUMENT_NODE: {
                Document document = (Document)aNode;
                // The walk starts at the root element.
                process(document.getDocumentElement());
                break;
            }
       }
    }
    

    /**
     * Process element and create configuration rules.
     */
    private void processElement(Node aNode) {
        // Element names are matched case-sensitively, and an element with any other name is
        // ignored.
        String elementName = aNode.getNodeName();                
        // Rule element
        if (elementName.equals("rule")) {
           processRuleElement(aNode);                    
        }
        // Name element
        else if (elementName.equals("name")) {
           processNameElement(aNode);                    
        }
        // NameID element
        else if (elementName.equals("nameID")) {
           processNameIDElement(aNode);                    
        }
        // Description element
        else if (elementName.equals("description")) {
           processDescriptionElement(aNode);                    
        }
        // descriptionID element
        else if (elementName.equals("descriptionID")) {
           processDescriptionIDElement(aNode);                    
        }
        // Body element
        else if (elementName.equals("body")) {
           processBodyElement(aNode);                    
        }
        // Parameters element
        else if (elementName.equals("parameters")) {
           processParametersElement(aNode);                    
        }
    }
    

    /******  Process element method  ******/
    /**
     * Process rule element.
     */
    private void processRuleElement(Node aNode) {
        // Get attributes
        NamedNodeMap nodeMap = aNode.getAttributes();      
        
        // Create a new rule template
        theCurrentRuleTemplate = new RuleTemplate();

        // Attributes may come in any order, because the visibility check runs only after the loop.
        // A rule without an id attribute is not added to theConfigRules, though its child elements
        // still fill it as the current template.
        int i;
        for (i=0; i < nodeMap.getLength(); i++) {
           Node attr = nodeMap.item(i);
           String attrName = attr.getNodeName();
           String attrValue = attr.getNodeValue();
           if (attrName.equals("id")) {
              // Put the rule template into the config rule collection with ID as the key
              theCurrentRuleTemplate.setID(attrValue);
              // A later rule with the same id replaces the earlier one in the map.
              theConfigRules.put(attrValue, theCurrentRuleTemplate);
           }
           else if (attrName.equals("visibility")) {
              // Matching ignores case, so "TRUE" or "True" make the rule visible, and any other
              // value makes it hidden.
              theCurrentRuleTemplate.setVisibility(attrValue);              
           }
        }

        // Put the rule template into the visible rule collection with ID as the key
        if (theCurrentRuleTemplate.getVisibility() == true) {
            // Both maps hold the same RuleTemplate object, so child elements processed afterwards
            // update the rule as seen through either map.
            theVisibleRules.put(theCurrentRuleTemplate.getID(), theCurrentRuleTemplate);            
        }

    }
    
    
    /**
     * Process name element
     */
    private void processNameElement(Node aNode) {      
        // Only name elements directly under a rule count; for those, theCurrentRuleTemplate is
        // already set because the rule was handled first.
        Node parentNode = aNode.getParentNode();
        String parentName = parentNode.getNodeName();
        
        // Names at any other depth, such as inside a parameters element, are ignored here.
        if (parentName.equals("rule")) {
            String nodeValue = extractNodeValue(aNode);
            theCurrentRuleTemplate.setName(nodeValue);
        }        
    }
    
    /**
     * Process nameID element
     */
    private void processNameIDElement(Node aNode) {
        Node parentNode = aNode.getParentNode();
        String parentName = parentNode.getNodeName();
        
        if (parentName.equals("rule")) {
            // The element text is a message key rather than the name itself. It is looked up
            // through Resource.getMessage, and the result becomes the rule name.
            String id = extractNodeValue(aNode);
            String name = Resource.getMessage(id);
            theCurrentRuleTemplate.setName(name);
        }        
    }

    /**
     * Process description element
     */
    private void processDescriptionElement(Node aNode) {
        Node parentNode = aNode.getParentNode();
        String parentName = parentNode.getNodeName();
        
        // A description under a parameters element fails this check and is read by
        // processParametersElement instead.
        if (parentName.equals("rule")) {
            String nodeValue = extractNodeValue(aNode);
            theCurrentRuleTemplate.setDescription(nodeValue);
        }        
    }

    /**
     * Process descriptionID element
     */
    private void processDescriptionIDElement(Node aNode) {
        Node parentNode = aNode.getParentNode();
        String parentName = parentNode.getNodeName();
        
        if (parentName.equals("rule")) {
            // Like nameID, the text is used as a message key, and the looked-up message becomes
            // the rule description.
            String id = extractNodeValue(aNode);
            String description = Resource.getMessage(id);
            theCurrentRuleTemplate.setDescription(description);
        }        
    }

    /**
     * Returns the value of the first direct text child, or null when there is none. For example,
     * <name>Copy</name> gives "Copy" and <name/> gives null.
     */
    private String extractNodeValue(Node aNode) {
	    String nodeValue = null;
	    NodeList children = aNode.getChildNodes();
	    if (children != null) {
	        int len = children.getLength();
	        int i;
		    for (i=0; i<len; i++) {
			    Node child = children.item(i);
	            int type = child.getNodeType();
	            // id element contains a text node which has a nodeName of "#text"
			    if (type == Node.TEXT_NODE) {
				    nodeValue = child.getNodeValue();
					  break;				
				}
			}
        }
        return nodeValue;
    }
    

    /**
     * Process body element
     */
    private void processBodyElement(Node aNode) {
        // Get attributes
        NamedNodeMap nodeMap = aNode.getAttributes();      
        // The body is filled into the RuleBody object the template already owns, and an attribute
        // that is left out keeps its earlier value, which is null for a new template.
        RuleTemplate.RuleBody ruleBody = theCurrentRuleTemplate.getRuleBody();

        int i;
        for (i=0; i < nodeMap.getLength(); i++) {
           Node attr = nodeMap.item(i);
           String attrName = attr.getNodeName();
           String attrValue = attr.getNodeValue();
           if (attrName.equals("ruleText")) {
              ruleBody.setRuleText(attrValue);                           
           }
           else if (attrName.equals("endText")) {
              ruleBody.setRuleEndText(attrValue);             
           }
        }        
    }
    

    /**
     * Process parameters element
     */
    private void processParametersElement(Node aNode) {
        // Get attributes
        NamedNodeMap nodeMap = aNode.getAttributes();      
        // Parameter is an inner class, so it is created through the template instance it belongs
        // to.
        RuleTemplate.Parameter parameter = theCurrentRuleTemplate.new Parameter(); 

        int i;
        for (i=0; i < nodeMap.getLength(); i++) {
           Node attr = nodeMap.item(i);
           String attrName = attr.getNodeName();
           String attrValue = attr.getNodeValue();
           // Attributes other than name, type and defaultValue are ignored.
           if (attrName.equals("name")) {
              parameter.setName(attrValue);                           
           }
           else if (attrName.equals("type")) {
              parameter.setType(attrValue);                                  
           }
           else if (attrName.equals("defaultValue")) {
              parameter.setDefaultValue(attrValue);                        
           }
        }        

        // Get children
        NodeList children = aNode.getChildNodes();
        if (children != null) {
           int len = children.getLength();
           int j;
           // Only direct children are scanned; if both description and descriptionID are present,
           // whichever comes later sets the description.
           for (j=0; j<len; j++) {
              Node child = children.item(j);
              String childName = child.getNodeName();
              if (childName.equals("description")) {
                  String description = extractNodeValue(child);
                  parameter.setDescription(description);
              }
              else if (childName.equals("descriptionID")) {
                  String id = extractNodeValue(child);
                  String description = Resource.getMessage(id);
                  parameter.setDescription(description);
              }
           }
        }

        // Parameters are keyed by their name attribute, so a second parameter with the same name
        // replaces the first. Because the map is a TreeMap, parameters come back in name order.
        theCurrentRuleTemplate.addParameter(parameter);
    }
    


    /**
     *  Set the path to the config file
     */
    public void setConfigFilePath(String aFilePath) {
        // Only stores the path; nothing is parsed until parseFile() is called.
        theConfigFilePath = aFilePath;
    }

    /**
     *  Get the path to the config file
     */
    public String getConfigFilePath() {
        return theConfigFilePath;
    }

    /**
     *  Get the configured rules
     */
    public AbstractMap getConfigRules() {
        // Returns the parser's own live map, so later parsing changes what the caller sees.
        return theConfigRules;
    }

    /**
     *  Get the visible rules which should display in the GUI
     */
    public AbstractMap getVisibleRules() {
        return theVisibleRules;
    }
    
    /**
     *  Print the content of all configured rules
     */
    public void print() {            
        // Dumps every configured rule to standard output for inspection.
        System.out.println("File: "+theConfigFilePath);
        System.out.println("----------------------------------------------------------");
        // The map is a TreeMap, so rules print in ascending id order.
        Set entries = theConfigRules.entrySet();
        Iterator iter = entries.iterator();            
        while (iter.hasNext()) {
           Map.Entry entry = (Map.Entry) iter.next();
           String key = (String)entry.getKey();      
           RuleTemplate value = (RuleTemplate) entry.getValue();      
              System.out.println("RuleID : "+ value.getID());       
              System.out.println("    Name           : "+ value.getName());
              System.out.println("    Description    : "+ value.getDescription());
              // Visibility prints as "true" or "false".
              System.out.println("    Visibility     : "+ new Boolean(value.getVisibility()).toString());               
         
              RuleTemplate.RuleBody ruleBody = value.getRuleBody();
              System.out.println("    Body           : ");
              System.out.println("        RuleText          : "+ ruleBody.getRuleText());
              System.out.println("        EndText           : "+ ruleBody.getRuleEndText());                                            

              System.out.println("    Parameters     : ");
              AbstractMap parameters = value.getParameters();
              
              // Parameters print in ascending name order, with blank lines separating entries.
              Set paramEntries = parameters.entrySet();
              Iterator paramIter = paramEntries.iterator();
              while (paramIter.hasNext()) {
                 Map.Entry paramEntry = (Map.Entry) paramIter.next();
                 String paramKey = (String)paramEntry.getKey();      
                 RuleTemplate.Parameter paramValue = (RuleTemplate.Parameter) paramEntry.getValue();      
    
                 System.out.println("        Name              : "+ paramValue.getName());       
                 System.out.println("        Type              : "+ paramValue.getType());       
                 System.out.println("        DefaultValue      : "+ paramValue.getDefaultValue());       
                 System.out.println("        Description       : "+ paramValue.getDescription());       
                 System.out.println();
                 System.out.println();
              }  
              System.out.println();
              System.out.println();                                           
        }
    }


    /**
     *  Print the content of all rules displayed on the GUI 
     */
    public void printVisible() {            
        // Uses the same layout as print, but covers only the rules marked visible.
        System.out.println("File: "+theConfigFilePath);
        System.out.println("----------------------------------------------------------");
        Set entries = theVisibleRules.entrySet();
        Iterator iter = entries.iterator();            
        while (iter.hasNext()) {
           Map.Entry entry = (Map.Entry) iter.next();
           String key = (String)entry.getKey();      
           RuleTemplate value = (RuleTemplate) entry.getValue();      
              System.out.println("RuleID : "+ value.getID());       
              System.out.println("    Name           : "+ value.getName());
              System.out.println("    Description    : "+ value.getDescription());
              System.out.println("    Visibility     : "+ new Boolean(value.getVisibility()).toString());               
         
              RuleTemplate.RuleBody ruleBody = value.getRuleBody();
              System.out.println("    Body           : ");
              System.out.println("        RuleText          : "+ ruleBody.getRuleText());
              System.out.println("        EndText           : "+ ruleBody.getRuleEndText());                                            

              System.out.println("    Parameters     : ");
              AbstractMap parameters = value.getParameters();
              
              Set paramEntries = parameters.entrySet();
              Iterator paramIter = paramEntries.iterator();
              while (paramIter.hasNext()) {
                 Map.Entry paramEntry = (Map.Entry) paramIter.next();
                 String paramKey = (String)paramEntry.getKey();      
                 RuleTemplate.Parameter paramValue = (RuleTemplate.Parameter) paramEntry.getValue();      
    
                 System.out.println("        Name              : "+ paramValue.getName());       
                 System.out.println("        Type              : "+ paramValue.getType());       
                 System.out.println("        DefaultValue      : "+ paramValue.getDefaultValue());       
                 System.out.println("        Description       : "+ paramValue.getDescription());       
                 System.out.println();
                 System.out.println();
              }  
              System.out.println();
              System.out.println();                                           
        }
    }


}
