/*
 * Parses a small workspace list through XMLFile and checks what the tree must look like. The root
 * must have exactly two element children, and entity references must be decoded in attributes and
 * in text. Indentation with CRLF line ends must leave no nodes. The check runs twice, once without
 * a DTD and once with an internal DTD whose content model makes the indentation ignorable white
 * space.
 */
package com.ibm.wca.common.xml;

import static org.junit.Assert.assertEquals;

import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Element;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XMLFile parses the workspace list through XMLContentHandler; the workspace dialog takes every
 * child of the root as one workspace, so the indentation must not become nodes.
 */
public class XMLContentHandlerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The root has indentation between its elements, and the second WorkPlace holds real text built
   * from escaped characters.
   */
  private static final String BODY =
    "<TransformXMLWP>\r\n"
    + "\t<WorkPlace id=\"0\" Name=\"a &amp; b\" Rule=\"a.xsl\"/>\r\n"
    + "\t<WorkPlace id=\"1\" Name=\"c\" Rule=\"c.xsl\">note &lt;1&gt;</WorkPlace>\r\n"
    + "</TransformXMLWP>\r\n";

  private Document parse(String content) throws Exception {
    File f = new File(folder.getRoot(), "XMLTransformWP.xml");
    Files.writeString(f.toPath(), content);
    return new XMLFile(f.getPath()).parseFile();
  }

  private void assertWorkspaces(Document doc) {
    Element root = doc.getDocumentElement();
    assertEquals("TransformXMLWP", root.getNodeName());
    NodeList children = root.getChildNodes();
    // Two children means no white-space text node survived between the elements.
    assertEquals(2, children.getLength());
    Element first = (Element) children.item(0);
    assertEquals("a & b", first.getAttribute("Name"));
    Element second = (Element) children.item(1);
    assertEquals("c.xsl", second.getAttribute("Rule"));
    // The text of the second WorkPlace must arrive as one node, because XMLContentHandler gathers
    // characters until the end tag.
    assertEquals(1, second.getChildNodes().getLength());
    assertEquals(Node.TEXT_NODE, second.getFirstChild().getNodeType());
    assertEquals("note <1>", second.getFirstChild().getNodeValue());
  }

  @Test
  public void dropsIndentationWithoutADoctype() throws Exception {
    assertWorkspaces(parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + BODY));
  }

  @Test
  public void dropsIndentationThatTheDtdMakesIgnorable() throws Exception {
    assertWorkspaces(parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
      + "<!DOCTYPE TransformXMLWP [<!ELEMENT TransformXMLWP (WorkPlace*)>\n"
      + "<!ELEMENT WorkPlace (#PCDATA)>\n"
      + "<!ATTLIST WorkPlace id CDATA #IMPLIED Name CDATA #IMPLIED Rule CDATA #IMPLIED>]>\r\n"
      + BODY));
  }
}
