/*
 * Turns SAX content and lexical events into an XSLTDocument tree. theCurrentNode is the node that
 * takes new children: startElement appends an element and descends into it, and endElement climbs
 * back to the parent. Namespace declarations from startPrefixMapping are queued and then written
 * as xmlns attributes on the next element. Text keeps its white space, and CDATA characters are
 * gathered into one section. startDocument must come first, since every other callback uses
 * theDocument and theCurrentNode.
 */
package com.ibm.wca.common.xml;

import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Element;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.xml.sax.Attributes;
import com.ibm.wcm.xml.sax.ContentHandler;
import com.ibm.wcm.xml.sax.Locator;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.ext.LexicalHandler;

import java.util.Vector;

/**
 * Builds an XSLTDocument from the SAX events of an XSL file, keeping everything the file holds:
 * namespace declarations, text with its white space, comments, CDATA sections and processing
 * instructions.
 */
public class XSLTDocumentHandler implements ContentHandler, LexicalHandler {

  /**
   * The namespace URI that the DOM requires for xmlns and xmlns:prefix attributes set with
   * setAttributeNS.
   */
  private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

  private XSLTDocument theDocument = null;
  private Node theCurrentNode = null;
  /**
   * True between startCDATA and endCDATA, and while it is true, characters go to theCDATA instead
   * of becoming text nodes.
   */
  private boolean isInCDATA = false;
  private boolean isInDTD = false;
  private StringBuffer theCDATA = new StringBuffer();
  /** Prefix/URI pairs declared for the next element. */
  private Vector thePrefixMappings = new Vector();

  public XSLTDocumentHandler() {
  }

  public Document getDocument() {
    return theDocument;
  }

  public void setDocumentLocator(Locator locator) {
  }

  public void startDocument() throws SAXException {
    theDocument = new XSLTDocument();
    theCurrentNode = theDocument;
  }

  public void endDocument() throws SAXException {
    theCurrentNode = null;
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    thePrefixMappings.addElement(prefix);
    thePrefixMappings.addElement(uri);
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  public void startElement(String uri, String localName, String qName, Attributes atts)
    throws SAXException {
    String aName = qName.length() > 0 ? qName : localName;
    Element anElement = (uri != null && uri.length() > 0)
      ? theDocument.createElementNS(uri, aName)
      : theDocument.createElement(aName);
    // Pairs are stored flat, a prefix and then its URI, so the loop steps by two. An empty prefix
    // is the default namespace and becomes a bare xmlns attribute, while the prefix xsl gives
    // xmlns:xsl.
    for (int i = 0; i < thePrefixMappings.size(); i += 2) {
      String aPrefix = (String) thePrefixMappings.elementAt(i);
      anElement.setAttributeNS(XMLNS_URI, aPrefix.length() > 0 ? "xmlns:" + aPrefix : "xmlns",
        (String) thePrefixMappings.elementAt(i + 1));
    }
    // Clearing the queue here puts the declarations only on the element whose start tag opened
    // them, not on its children.
    thePrefixMappings.removeAllElements();
    for (int i = 0; i < atts.getLength(); i++) {
      String anAttrName = atts.getQName(i).length() > 0 ? atts.getQName(i) : atts.getLocalName(i);
      if (atts.getURI(i) != null && atts.getURI(i).length() > 0)
        anElement.setAttributeNS(atts.getURI(i), anAttrName, atts.getValue(i));
      else
        anElement.setAttribute(anAttrName, atts.getValue(i));
    }
    theCurrentNode.appendChild(anElement);
    theCurrentNode = anElement;
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    theCurrentNode = theCurrentNode.getParentNode();
  }

  /**
   * Text outside the root element is dropped, because a DOM document node cannot hold text
   * children.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (isInCDATA)
      theCDATA.append(ch, start, length);
    else if (theCurrentNode != theDocument)
      theCurrentNode.appendChild(theDocument.createTextNode(new String(ch, start, length)));
  }

  /**
   * Ignorable white space is kept as ordinary text, so the file's indentation survives in the
   * tree.
   */
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    characters(ch, start, length);
  }

  public void processingInstruction(String target, String data) throws SAXException {
    theCurrentNode.appendChild(theDocument.createProcessingInstruction(target, data));
  }

  public void skippedEntity(String name) throws SAXException {
  }

  public void startDTD(String name, String publicId, String systemId) throws SAXException {
    isInDTD = true;
  }

  public void endDTD() throws SAXException {
    isInDTD = false;
  }

  public void startEntity(String name) throws SAXException {
  }

  public void endEntity(String name) throws SAXException {
  }

  public void startCDATA() throws SAXException {
    isInCDATA = true;
    theCDATA.setLength(0);
  }

  public void endCDATA() throws SAXException {
    isInCDATA = false;
    // The buffered section becomes one CDATA node even when the parser split its characters over
    // several calls.
    theCurrentNode.appendChild(theDocument.createCDATASection(theCDATA.toString()));
  }

  /**
   * Comments inside the DTD are skipped, and a null current node, before startDocument or after
   * endDocument, takes none.
   */
  public void comment(char[] ch, int start, int length) throws SAXException {
    if (theCurrentNode != null && !isInDTD)
      theCurrentNode.appendChild(theDocument.createComment(new String(ch, start, length)));
  }
}
