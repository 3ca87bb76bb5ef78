package com.ibm.wca.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two ways the tools write with UnicodeWriter: create (a new document, or a rewrite from the
 * start of an existing file) and append (seek back over the closing root tag and go on there).
 */
public class UnicodeWriterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void createWritesThroughAndARewriteLeavesNoOldTail() throws Exception {
    File f = folder.newFile("rules.xsl");
    UnicodeWriter w = new UnicodeWriter();
    w.openWriter(f.getPath(), "");
    w.writeXMLHeader();
    w.write("<Mapping>\u00e9 a long first version</Mapping>");
    // read back before close, as the rule view re-reads the file the writer still holds
    assertEquals(HEADER + "<Mapping>\u00e9 a long first version</Mapping>", read(f));
    w.closeWriter();

    UnicodeWriter again = new UnicodeWriter();
    again.openWriter(f.getPath(), "");
    again.writeXMLHeader();
    again.write("<Mapping/>");
    again.closeWriter();
    assertEquals(HEADER + "<Mapping/>", read(f));
  }

  @Test
  public void appendKeepsTheContentAndOverwritesFromTheSeekPosition() throws Exception {
    File f = folder.newFile("out.xml");
    Files.writeString(f.toPath(), HEADER + "<Root>\n<R a=\"1\"/>\n</Root>\n");
    UnicodeWriter w = new UnicodeWriter();
    w.openWriter(f.getPath(), "");
    RandomAccessFile raf = w.getOutputWriter();
    assertEquals(f.length(), raf.length());
    raf.seek(raf.length() - "</Root>\n".length());
    w.write("<R a=\"2\"/>\n");
    w.write("</Root>\n");
    w.closeWriter();
    assertEquals(HEADER + "<Root>\n<R a=\"1\"/>\n<R a=\"2\"/>\n</Root>\n", read(f));
  }
}
