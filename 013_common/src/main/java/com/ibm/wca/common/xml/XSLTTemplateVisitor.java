/*
 * Answers questions about one XSLT template by inspecting its child nodes, which are captured once
 * in the constructor. The comment lookup checks only direct children, while the tag searches
 * descend through the whole subtree using findElementTag.
 */
package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.dom.ParentNode;
import com.ibm.wcm.w3c.dom.Element;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

public class XSLTTemplateVisitor {
  private XSLTTemplate template = null;
  private NodeList childNodes = null;
  private int childIndex = 0;

  public XSLTTemplateVisitor(XSLTTemplate template) {
    this.template = template;
    childNodes = ((ParentNode) template).getChildNodes();
  }
  /**
   * Uses a local index rather than a field, so repeated calls return the first comment child every
   * time, or an empty string when the template has none.
   */
  public String getComment() {
    Node aNode = null;
    int aIndex = 0;
    do {
      if (aIndex >= childNodes.getLength()) {
        return "";
      }
      aNode = childNodes.item(aIndex);
      ++aIndex;
    } while (aNode.getNodeType() != Node.COMMENT_NODE);
    return aNode.getNodeValue();
  }
  /**
   * A missing or empty priority attribute is reported as "0.5". The template must be an
   * XSLTElementImpl for the cast to succeed.
   */
  public String getPriority() {
    String aPriority = ((XSLTElementImpl) template).getAttribute("priority");
    if (aPriority == null || "".equals(aPriority)) {
      aPriority = "0.5";
    }
    return aPriority;
  }
  public String getResult() {
    return "";
  }
  public boolean hasConflict() {
    boolean aConflict = false;
    Node aNode = null;
    for (int aIndex = 0;
      !aConflict && aIndex < childNodes.getLength();
      ++aIndex) {
      aNode = childNodes.item(aIndex);
    }
    return aConflict;
  }
  /**
   * True when an xsl:if or xsl:choose element appears anywhere beneath the template. The search
   * for xsl:choose runs only when no xsl:if is found.
   */
  public boolean hasCondition() {
    if (findElementTag(childNodes, "xsl:if")
      || findElementTag(childNodes, "xsl:choose")) {
      return true;
    } else {
      return false;
    }
  }
  public boolean hasApplyTemplate() {
    return findElementTag(childNodes, "xsl:apply-templates");
  }
  /**
   * Depth-first search that stops at the first element whose tag name equals aTag exactly, prefix
   * included, so "xsl:if" does not match an element written as "x:if". Nodes that are not elements
   * are skipped without descending into them.
   */
  protected boolean findElementTag(NodeList aList, String aTag) {
    boolean aFound = false;
    Node aNode = null;
    int aIndex = 0;
    while (!aFound && aIndex < aList.getLength()) {
      aNode = aList.item(aIndex);
      ++aIndex;
      if (aNode.getNodeType() == Node.ELEMENT_NODE) {
        String aName = ((Element) aNode).getTagName();
        if (aName.compareTo(aTag) == 0) {
          aFound = true;
        } else {
          aFound =
            aFound || findElementTag(aNode.getChildNodes(), aTag);
        }
      }
    }
    return aFound;
  }
}
