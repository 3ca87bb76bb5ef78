/*
 * Builds an xsl:template element, named with XSLTDocument's namespace prefix followed by template.
 */
package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.dom.DocumentImpl;

/**
 * An xsl:template element.
 */
public class XSLTTemplate extends XSLTElementImpl {

  public XSLTTemplate(DocumentImpl ownerDocument) {
    super(ownerDocument, XSLTDocument.XSLT_NAMESPACE_PREFIX + "template");
  }
}
