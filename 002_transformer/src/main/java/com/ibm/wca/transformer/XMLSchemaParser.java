/*
 * Parses an XML Schema file into a DOM tree and walks it to build theXMLSchemaMap, which maps each
 * named xsd:element to a map whose keys are the names of the xsd:attribute declarations beneath
 * it, every value null. parseFile resolves the path to a URI, parses it and hands the document to
 * process, which recurses through the tree and passes each element to processElement. During the
 * walk, theCurrentElementType holds the innermost named element. addTextSchemaRecord merges a
 * TextSchemaRecord's field names into the same map, and parse failures go to Transform's error
 * listener instead of being thrown.
 */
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XMLSchemaParser extends DOMParser {

    private String theXMLSchemaFilePath;
    /**
     * Innermost named xsd:element during a walk. addTextSchemaRecord also sets it, and neither
     * clearSchema nor a new parse resets it, so its value carries over between calls.
     */
    private String theCurrentElementType;
    private HashMap theXMLSchemaMap;

    public XMLSchemaParser() {

        theXMLSchemaMap = new HashMap();
    }

    public void parseFile(String xmlSchemaFilePath) {

        setXMLSchemaFilePath(xmlSchemaFilePath);
        parseFile();
    }

    public void parseFile() {

        // Any exception from resolving, parsing or processing ends here and is reported, including
        // a SAXParseException rethrown by the handlers below; entries already added stay in the
        // map.
        try {
            this.parse(getURI(getXMLSchemaFilePath()));
            process(this.getDocument());
        } catch (Exception e) {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
        }
    }

    /**
     * Expands the path with URIUtils.expandSystemId and builds a URI only to check its syntax. If
     * expansion throws, the error is reported and null is returned; if only the check fails, the
     * error is reported and the expanded string is still returned.
     */
    private String getURI(String xmlSchemaFilePath) {

        /* Check if a valid URI string is received. */
        String JUST_URI = null;
        try {
            JUST_URI = URIUtils.expandSystemId(xmlSchemaFilePath);
            URI uri = new URI(JUST_URI);
            uri = null;
        }
        catch (URI.MalformedURIException e) {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
        } catch (Exception e) {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
        }

        return JUST_URI;
    }

	/**
	 * Rethrows, so a warning delivered to this handler is treated like an error and propagates out
	 * of parse to the catch in parseFile.
	 */
	public void warning(SAXParseException e)
		throws SAXException {

		throw e;
	} // warning(SAXParseException)

	public void error(SAXParseException e)
		throws SAXException {

		throw e;
	} // error(SAXParseException)

	public void fatalError(SAXParseException e)
		throws SAXException {

		throw e;
	} // fatalError(SAXParseException)

    private String getLocationString(SAXParseException e) {

        StringBuffer str = new StringBuffer();

        String systemId = e.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }

            str.append(systemId);
        }

        str.append(':');
        str.append(e.getLineNumber());
        str.append(':');
        str.append(e.getColumnNumber());

        return str.toString();
    }

    /*
     * Walks the DOM tree recursively: each element is processed and its
     * children visited; entity references are descended into as well.
     */
    public void process(Node node) {

        if (node == null) {
            return;
        }

        int type = node.getNodeType();
        switch (type) {
            case Node.DOCUMENT_NODE:
                {
                    process(((Document) node).getDocumentElement());
                    break;
                }
            case Node.ELEMENT_NODE:
                {
                    String name = node.getNodeName();
                    // Saved before processElement may overwrite it and restored after the
                    // children. Once a nested named xsd:element ends, later declarations therefore
                    // go back to the enclosing element: A holding B (with attribute x) and then
                    // attribute y yields A:{y}, B:{x}.
                    String outerElementType = theCurrentElementType;
                    processElement(node);

                    NodeList children = node.getChildNodes();
                    if (children != null) {
                        int len = children.getLength();
                        for (int i = 0; i < len; i++) {
                            process(children.item(i));
                        }
                    }
                    theCurrentElementType = outerElementType;
                    break;
                }

            case Node.TEXT_NODE:
                {
                    String nodeValue = node.getNodeValue();
                    if (nodeValue != null) {
                    }
                    break;
                }
            case Node.ENTITY_REFERENCE_NODE:
                {
                    NodeList children = node.getChildNodes();
                    if (children != null) {
                        int len = children.getLength();
                        for (int i = 0; i < len; i++) {
                            process(children.item(i));
                        }
                    }
                    break;
                }
        }
    }

    private void processElement(Node node) {

        String elementName = node.getNodeName();
		// Names are compared literally with the "xsd:" prefix, so a schema written with another
		// prefix, such as "xs:", matches nothing and yields no entries.
		if (!elementName.equals("xsd:schema")) {

			if (elementName.equals("xsd:element")) {
				processElementTypeElement(node);
			} else if (elementName.equals("xsd:attribute")) {
                processAttributeDeclElement(node);
			} else if (elementName.equals("xsd:complexType")) {
			}
		}
    }

    private void processElementTypeElement(Node node) {
       
        // An xsd:element without a name attribute, such as one using ref, leaves
        // theCurrentElementType unchanged, so the attributes inside it are credited to the
        // enclosing named element.
        NamedNodeMap attrs = node.getAttributes();

        for (int j = 0; j < attrs.getLength(); j++) {
            Node attr = attrs.item(j);
            String nodeName = attr.getNodeName();
            String nodeValue = attr.getNodeValue();

            /* This is the element type */
            if (nodeName.equals("name")) {
                // Every xsd:attribute inside this element goes to it, except those of a nested
                // named xsd:element. A repeated element name replaces the earlier field map,
                // dropping its attributes.
                theCurrentElementType = nodeValue;
                 
                /* Initialise */
                HashMap theXMLSchemaFieldMap = new HashMap();
                theXMLSchemaMap.put(theCurrentElementType, theXMLSchemaFieldMap);
            } /* Check all the attributes */
        }
    }
    private void processAttributeDeclElement(Node node) {
       
        NamedNodeMap attrs = node.getAttributes();
        for (int j = 0; j < attrs.getLength(); j++) {
            Node attr = attrs.item(j);
            String nodeName = attr.getNodeName();
            String nodeValue = attr.getNodeValue();

            /* This is the attribute name */
            if (nodeName.equals("name")) {
                 
                /* Add the field */
                 HashMap theXMLSchemaFieldMap = (HashMap) theXMLSchemaMap.get(theCurrentElementType);
                 // When the map holds no entry for the current element type, the attribute name is
                 // dropped; repeated names within one element collapse into one key.
                 if (theXMLSchemaFieldMap != null) {
                    theXMLSchemaFieldMap.put(nodeValue, null);
                 }
                } /* Check all the attributes */
        }
    }

    /**
     * Reuses any field map already stored under the record's element name, so fields merge rather
     * than replace: an existing Order:{id} plus a record with fields id and qty gives Order:{id,
     * qty}. Positions are discarded.
     */
    public void addTextSchemaRecord(TextSchemaRecord textSchemaRecord) {

        theCurrentElementType = textSchemaRecord.getElementName();
        HashMap theXMLSchemaFieldMap = (HashMap) theXMLSchemaMap.get(theCurrentElementType);
        if (theXMLSchemaFieldMap == null) {
            theXMLSchemaFieldMap = new HashMap();
            theXMLSchemaMap.put(theCurrentElementType, theXMLSchemaFieldMap);
        }
        
        HashMap textSchemaRecordHashMap = textSchemaRecord.getFieldnameVsPositionMap();
        for (Iterator rit = textSchemaRecordHashMap.entrySet().iterator(); rit.hasNext(); ) {
            Map.Entry tMapEntry = (Map.Entry) rit.next();

            String fieldName = (String) tMapEntry.getKey();
            theXMLSchemaFieldMap.put(fieldName, null);
        }
    }

    public void clearSchema() {

        theXMLSchemaMap.clear();
    }

    public void setXMLSchemaFilePath(String XMLSchemaFilePath) {

        theXMLSchemaFilePath = XMLSchemaFilePath;
    }

    public String getXMLSchemaFilePath() {

        return theXMLSchemaFilePath ;
    }

    /**
     * Returns the live map rather than a copy, so clearSchema and later parses or merges change
     * what an earlier caller holds.
     */
    public HashMap getXMLSchemaMap() {

        return theXMLSchemaMap;
    }
}
