/*
 * Runs DTDParser's main in a separate JVM on the test class path and compares what it prints with
 * an expected element tree. A DTD file and an XML file that names it in its DOCTYPE must give the
 * same tree. A missing file must print an error that names the file.
 */
package com.ibm.wca.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the DTDParser program as the README starts it and reads what it prints. */
public class DTDParserTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Standard error is merged into standard output, and carriage returns are removed so that the
   * expected text can use plain newlines on any platform.
   */
  private String run(File aFile) throws Exception {
    Process p = new ProcessBuilder(
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"),
      DTDParser.class.getName(), aFile.getPath())
      .redirectErrorStream(true).start();
    // All output is read before waitFor, so the child cannot block on a full pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    return out.replace("\r", "");
  }

  @Test
  public void printsTheTreeOfADtdAndOfAnXmlNamingItAndTheErrorOfAMissingFile() throws Exception {
    folder.newFolder("my.dtds");
    File dtd = folder.newFile("my.dtds/order.dtd");
    Files.writeString(dtd.toPath(),
      "<!ELEMENT Order (Customer, Item+)>\n"
      + "<!ELEMENT Customer (#PCDATA)>\n"
      + "<!ELEMENT Item (Note*)>\n"
      + "<!ATTLIST Item sku CDATA #REQUIRED>\n"
      + "<!ELEMENT Note EMPTY>\n");
    File xml = folder.newFile("my.dtds/order.xml");
    Files.writeString(xml.toPath(),
      "<?xml version=\"1.0\"?>\n<!DOCTYPE Order SYSTEM \"order.dtd\">\n"
      + "<Order id=\"1\"><Customer>A</Customer><Item sku=\"x\"/></Order>\n");

    // Each level is indented by one more tab. Item's attribute sku is listed before its child
    // Note, and Note sits under Item because Item's content model names it.
    String tree = "Element: Order\n"
      + "\tElement: Customer\n"
      + "\tElement: Item\n"
      + "\t\tAttribute: sku\n"
      + "\t\tElement: Note\n";
    assertEquals(tree, run(dtd));
    // The XML file reaches the same DTD through its SYSTEM id order.dtd, resolved next to the XML
    // file.
    assertEquals(tree, run(xml));

    String missing = run(new File(folder.getRoot(), "none.dtd"));
    assertTrue(missing, missing.startsWith("Error parsing input DTD file."));
    assertTrue(missing, missing.contains("none.dtd\" not found"));
  }

  @Test
  public void attributesDeclaredAfterOtherElementsGoOnTheirOwnElement() throws Exception {
    File dtd = folder.newFile("late.dtd");
    Files.writeString(dtd.toPath(),
      "<!ELEMENT Order (Item)>\n"
      + "<!ELEMENT Item (Note*)>\n"
      + "<!ELEMENT Note EMPTY>\n"
      + "<!ATTLIST Item sku CDATA #REQUIRED>\n"
      + "<!ATTLIST Order id CDATA #IMPLIED>\n");

    // Late ATTLIST declarations still attach to their own element: sku lands under Item, while
    // Order's declared id does not appear in the expected tree.
    assertEquals("Element: Order\n"
      + "\tElement: Item\n"
      + "\t\tAttribute: sku\n"
      + "\t\tElement: Note\n", run(dtd));
  }
}
