package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;

/**
 * The base of the elements that an XSLTDocument builds for the xsl: elements.
 */
public class XSLTElementImpl extends ElementImpl {

  public XSLTElementImpl(DocumentImpl ownerDocument, String tagName) {
    super(ownerDocument, tagName);
  }
}
