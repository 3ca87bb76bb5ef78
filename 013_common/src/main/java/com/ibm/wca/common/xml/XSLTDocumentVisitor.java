/*
 * Walks the direct children of a document's root element with a single forward cursor. Each call
 * returns either the next parser element or the next XSLT template. Both getters advance the same
 * childIndex, so mixing them skips nodes, and setFirst rewinds to the start.
 */
package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

public class XSLTDocumentVisitor {
  private Document document = null;
  private int childIndex = 0;
  private NodeList childNodes = null;

  /**
   * The first element child found is taken as the root. The document needs one before the visitor
   * is built, because both getters read childNodes.
   */
  public XSLTDocumentVisitor(Document document) {
    this.document = document;
    NodeList documentChildNodes = ((Node) document).getChildNodes();
    for (int i = 0; i < documentChildNodes.getLength(); i++) {
      if (documentChildNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        childNodes = documentChildNodes.item(i).getChildNodes();
        break;
      }
    }
  }
  public void setFirst() {
    childIndex = 0;
  }
  public ElementImpl getNextXSLTElement() {
    Node element = null;
    do {
      if (childIndex >= childNodes.getLength()) {
        return null;
      }
      element = childNodes.item(childIndex);
      ++childIndex;
    } while (!(element instanceof ElementImpl));
    return (ElementImpl) element;
  }
  /**
   * Non-template children are used up while searching. After this returns null, the cursor stays
   * at the end until setFirst is called.
   */
  public XSLTTemplate getNextXSLTTemplate() {
    Node template = null;
    do {
      if (childIndex >= childNodes.getLength()) {
        return null;
      }
      template = childNodes.item(childIndex);
      ++childIndex;
    } while (!(template instanceof XSLTTemplate));
    return (XSLTTemplate) template;
  }
}
