/*
 * Builds a DOM document for XSLT stylesheets in which XSLT instructions become specialised element
 * objects instead of plain elements. A static table maps each instruction's local name, such as
 * "template" or "for-each", to a class name. Both createElement and createElementNS reduce the
 * requested name to that local part and pass it to createXSLTElementForName. That method loads the
 * class by reflection and calls its one-argument constructor with this document. When no mapping
 * exists or construction fails, both creation methods fall back to the ordinary element from the
 * parent DocumentImpl.
 */
package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.w3c.dom.DOMException;
import com.ibm.wcm.w3c.dom.Element;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XSLTDocument extends DocumentImpl {
  /**
   * Lists of imported and included stylesheets. A new pair is created for each instance in the
   * constructor, and they are read only through the enumeration getters at the end.
   */
  private Vector importXSLStyleSheets = null;
  private Vector includeXSLStyleSheets = null;
  /**
   * The parameter types looked up on every mapped class's constructor. The static block sets this
   * once to the single DocumentImpl type.
   */
  private static Class[] elementConstructorSignature;

  public XSLTDocument() {
    super();
    importXSLStyleSheets = new Vector();
    includeXSLStyleSheets = new Vector();
  }
  public final static String XSLT_NAMESPACE_PREFIX = "xsl:";
  /**
   * The namespace URIs accepted by isXsltNamespace. They are matched exactly with compareTo, so
   * any other spelling or letter case counts as a non-XSLT namespace.
   */
  private final String[] xsltNamespaceURI =
 {
    "http://www.w3.org/XSL/Transform/1.0",
    "http://www.w3.org/1999/XSL/Transform"};
  /**
   * Maps each local instruction name to a fully qualified class name. It is filled once in the
   * static block and only read afterwards.
   */
  private  static final Hashtable elementTable;
  static Class documentImplClass;
  static {
    Class signature[] = new Class[1];
    Class documentImplType = documentImplClass;
    // The DocumentImpl class is loaded by name only while the cached field is still null. If the
    // class is missing, class initialisation stops with NoClassDefFoundError and this type cannot
    // be used.
    if (documentImplType == null) {
      try {
        documentImplType =
          Class.forName("com.ibm.wcm.apache.xerces.dom.DocumentImpl");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      documentImplClass = documentImplType;
    }
    signature[0] = documentImplType;
    elementConstructorSignature = signature;
    elementTable = new Hashtable();
    elementTable.put(
      "apply-imports",
      "com.ibm.xsl.editor.xslt.XSLTApplyImports");
    elementTable.put(
      "apply-templates",
      "com.ibm.xsl.editor.xslt.XSLTApplyTemplates");
    elementTable.put(
      "attribute",
      "com.ibm.xsl.editor.xslt.XSLTAttribute");
    elementTable.put(
      "attribute-set",
      "com.ibm.xsl.editor.xslt.XSLTAttributeSet");
    elementTable.put(
      "call-template",
      "com.ibm.xsl.editor.xslt.XSLTCallTemplate");
    elementTable.put(
      "choose",
      "com.ibm.xsl.editor.xslt.XSLTChoose");
    elementTable.put(
      "comment",
      "com.ibm.xsl.editor.xslt.XSLTComment");
    elementTable.put(
      "copy",
      "com.ibm.xsl.editor.xslt.XSLTCopy");
    elementTable.put(
      "copy-of",
      "com.ibm.xsl.editor.xslt.XSLTCopyOf");
    elementTable.put(
      "decimal-format",
      "com.ibm.xsl.editor.xslt.XSLTDecimalFormat");
    elementTable.put(
      "element",
      "com.ibm.xsl.editor.xslt.XSLTElement");
    elementTable.put(
      "fallback",
      "com.ibm.xsl.editor.xslt.XSLTFallback");
    elementTable.put(
      "for-each",
      "com.ibm.xsl.editor.xslt.XSLTForEach");
    elementTable.put("if", "com.ibm.xsl.editor.xslt.XSLTIf");
    elementTable.put(
      "import",
      "com.ibm.xsl.editor.xslt.XSLTImport");
    elementTable.put(
      "include",
      "com.ibm.xsl.editor.xslt.XSLTInclude");
    elementTable.put("key", "com.ibm.xsl.editor.xslt.XSLTKey");
    elementTable.put(
      "message",
      "com.ibm.xsl.editor.xslt.XSLTMessage");
    elementTable.put(
      "namespace-alias",
      "com.ibm.xsl.editor.xslt.XSLTNamespaceAlias");
    elementTable.put(
      "number",
      "com.ibm.xsl.editor.xslt.XSLTNumber");
    elementTable.put(
      "otherwise",
      "com.ibm.xsl.editor.xslt.XSLTOtherwise");
    elementTable.put(
      "output",
      "com.ibm.xsl.editor.xslt.XSLTOutput");
    elementTable.put(
      "param",
      "com.ibm.xsl.editor.xslt.XSLTParam");
    elementTable.put(
      "preserve-space",
      "com.ibm.xsl.editor.xslt.XSLTPreserveSpace");
    elementTable.put(
      "processing-instruction",
      "com.ibm.xsl.editor.xslt.XSLTProcessingInstruction");
    elementTable.put(
      "sort",
      "com.ibm.xsl.editor.xslt.XSLTSort");
    elementTable.put(
      "strip-space",
      "com.ibm.xsl.editor.xslt.XSLTStripSpace");
    elementTable.put(
      "stylesheet",
      "com.ibm.xsl.editor.xslt.XSLTStyleSheet");
    elementTable.put(
      "template",
      "com.ibm.xsl.editor.xslt.XSLTTemplate");
    elementTable.put(
      "text",
      "com.ibm.xsl.editor.xslt.XSLTText");
    elementTable.put(
      "transform",
      "com.ibm.xsl.editor.xslt.XSLTTransform");
    elementTable.put(
      "value-of",
      "com.ibm.xsl.editor.xslt.XSLTValueOf");
    elementTable.put(
      "variable",
      "com.ibm.xsl.editor.xslt.XSLTVariable");
    elementTable.put(
      "when",
      "com.ibm.xsl.editor.xslt.XSLTWhen");
    elementTable.put(
      "with-param",
      "com.ibm.xsl.editor.xslt.XSLTWithParam");
  }
  /**
   * Returns null when the name is not in the table. It also returns null when the class cannot be
   * loaded, has no public constructor taking DocumentImpl, throws while constructing, or is not an
   * XSLTElementImpl. Callers treat null as a request for a plain element.
   */
  private XSLTElementImpl createXSLTElementForName(String elementName) {
    XSLTElementImpl result = null;
    String className = (String) elementTable.get(elementName);
    if (className != null) {
      try {
        Class elemClass = Class.forName(className);
        Constructor elemConst = elemClass.getConstructor(elementConstructorSignature);
        Object elementConstructorArgs[] = new Object[1];
        // The new element is owned by this document, which is passed as the only constructor
        // argument.
        elementConstructorArgs[0] = this;
        result = (XSLTElementImpl) elemConst.newInstance(elementConstructorArgs);
      } catch (Exception e) {
      }
    }
    if (result == null) {
      Object args[] = { elementName };
    }
    return result;
  }
  public Element createElement(String tagName) throws DOMException {
    Object o = null;
    // Only the literal "xsl:" prefix is recognised here. For example, "xsl:for-each" becomes
    // "for-each" and yields the mapped for-each class, while "xsl:foo" and "x:template" both get a
    // plain element.
    if (tagName.startsWith(XSLT_NAMESPACE_PREFIX))
      o = createXSLTElementForName(tagName.substring(XSLT_NAMESPACE_PREFIX.length()));
    if (o == null)
      o = super.createElement(tagName);
    return (Element) o;
  }
  boolean isXsltNamespace(String namespaceURI) {
    boolean rc = false;
    if (namespaceURI == null)
      return rc;
    for (int i = 0; i < xsltNamespaceURI.length; i++) {
      if (namespaceURI.compareTo(xsltNamespaceURI[i]) == 0) {
        rc = true;
        break;
      }
    }
    return rc;
  }
  public Element createElementNS(String namespaceURI, String qualifiedName)
    throws DOMException {
    Object o = null;
    // The choice depends on the namespace URI rather than the prefix, so any prefix bound to an
    // accepted URI works. With no colon, indexOf returns -1 and substring(0) keeps the whole name,
    // for example "template".
    if (isXsltNamespace(namespaceURI))
      // the element table is keyed by local name, so drop any prefix
      o = createXSLTElementForName(qualifiedName.substring(qualifiedName.indexOf(':') + 1));
    if (o == null)
      o = super.createElementNS(namespaceURI, qualifiedName);
    return (Element) o;
  }
  public Enumeration getXSLTImportXMLFilesAsEnumeration() {
    // Each call returns a new enumeration over the import list created in the constructor.
    return importXSLStyleSheets.elements();
  }
  public Enumeration getXSLTIncludeXMLFilesAsEnumeration() {
    return includeXSLStyleSheets.elements();
  }
}
