package com.ibm.wca.common.ui;

import com.ibm.wcm.apache.xml.serialize.OutputFormat;
import com.ibm.wcm.apache.xml.serialize.XMLSerializer;
import com.ibm.wcm.w3c.dom.Document;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTextArea;

/**
 * A read-only text area that shows an XML file or document.
 */
public class BasicXMLTextArea extends JTextArea {

    public BasicXMLTextArea() {
        setEditable(false);
    }

    /** Shows the text of a file, read as UTF-8 or in the platform's encoding. */
    public void setContent(String aFileName, boolean isUTF8) {
        try {
            Charset aCharset = isUTF8 ? StandardCharsets.UTF_8 : Charset.defaultCharset();
            setText(new String(Files.readAllBytes(Paths.get(aFileName)), aCharset));
            setCaretPosition(0);
        }
        catch (IOException e) {
            setText("");
        }
    }

    /** Shows a document as indented XML; null clears the area. */
    public void setXMLText(Document aDocument) {
        if (aDocument == null) {
            reset();
            return;
        }
        try {
            OutputFormat aFormat = new OutputFormat(aDocument, "UTF-8", true);
            aFormat.setLineWidth(0);
            StringWriter aWriter = new StringWriter();
            new XMLSerializer(aWriter, aFormat).serialize(aDocument);
            setText(aWriter.toString());
            setCaretPosition(0);
        }
        catch (IOException e) {
            setText(e.getMessage());
        }
    }

    public void reset() {
        setText("");
    }
}
