package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.xml.sax.SAXNotRecognizedException;
import com.ibm.wcm.xml.sax.SAXNotSupportedException;
import com.ibm.wcm.xml.sax.ext.LexicalHandler;

/**
 * The SAX parser that reads XSL files: it lets its caller register a lexical handler, so that
 * comments and CDATA sections are reported.
 */
public class XSLTParser extends SAXParser {

  public XSLTParser() {
    super();
  }

  public void setLexicalHandler(LexicalHandler handler)
    throws SAXNotRecognizedException, SAXNotSupportedException {
    super.setLexicalHandler(handler);
  }
}
