package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Element;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.xml.sax.Attributes;
import com.ibm.wcm.xml.sax.ContentHandler;
import com.ibm.wcm.xml.sax.Locator;
import com.ibm.wcm.xml.sax.SAXException;

/**
 * Builds a DOM document from SAX events: elements with their attributes, processing instructions
 * and text. Text that is only white space is dropped, so that an element's children are its
 * elements wherever the file only indents them.
 */
public class XMLContentHandler implements ContentHandler {

  private Document theDocument = null;
  private Node theCurrentNode = null;
  private StringBuffer theText = new StringBuffer();

  public XMLContentHandler() {
  }

  public Document getDocument() {
    return theDocument;
  }

  public void setDocumentLocator(Locator locator) {
  }

  public void startDocument() throws SAXException {
    theDocument = new DocumentImpl();
    theCurrentNode = theDocument;
    theText.setLength(0);
  }

  public void endDocument() throws SAXException {
    theCurrentNode = null;
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  public void startElement(String uri, String localName, String qName, Attributes atts)
    throws SAXException {
    flushText();
    Element anElement = theDocument.createElement(qName.length() > 0 ? qName : localName);
    for (int i = 0; i < atts.getLength(); i++) {
      String aName = atts.getQName(i);
      anElement.setAttribute(aName.length() > 0 ? aName : atts.getLocalName(i), atts.getValue(i));
    }
    theCurrentNode.appendChild(anElement);
    theCurrentNode = anElement;
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    flushText();
    theCurrentNode = theCurrentNode.getParentNode();
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    theText.append(ch, start, length);
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
  }

  public void processingInstruction(String target, String data) throws SAXException {
    flushText();
    theCurrentNode.appendChild(theDocument.createProcessingInstruction(target, data));
  }

  public void skippedEntity(String name) throws SAXException {
  }

  /** Adds the text gathered since the last element event, unless it is only white space. */
  private void flushText() {
    if (theText.length() > 0 && theText.toString().trim().length() > 0
        && theCurrentNode != theDocument)
      theCurrentNode.appendChild(theDocument.createTextNode(theText.toString()));
    theText.setLength(0);
  }
}
