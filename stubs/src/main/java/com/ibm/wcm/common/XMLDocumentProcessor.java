package com.ibm.wcm.common;

import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.apache.xerces.parsers.DOMParser;
import com.ibm.wcm.apache.xml.serialize.OutputFormat;
import com.ibm.wcm.apache.xml.serialize.XMLSerializer;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.xml.sax.InputSource;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

/*
 * Stand-in for the host product's common class of this name (com.ibm.wcm.common, not served by
 * any registry): only the members the tools call, written from their callers.
 */
/*
 * Holds one DOM document (built with the relocated Xerces) that nodes parsed from text are added
 * to, and serializes it to a file.
 */
public class XMLDocumentProcessor
{
    private Document document;

    public XMLDocumentProcessor() throws Exception
    {
    }

    /** Starts a new document holding only an empty root element. */
    public void createEmptyDOM(String rootName) throws Exception
    {
        document = new DocumentImpl();
        document.appendChild(document.createElement(rootName));
    }

    /** Parses an XML fragment; returns its element as a node of this processor's document. */
    public Node stringToNode(String xml) throws Exception
    {
        DOMParser parser = new DOMParser();
        parser.parse(new InputSource(new StringReader(xml)));
        return own(parser.getDocument().getDocumentElement());
    }

    public void appendChildNode(Node parent, Node child) throws Exception
    {
        parent.appendChild(parent.getOwnerDocument() == child.getOwnerDocument() ? child
                : parent.getOwnerDocument().importNode(child, true));
    }

    /** Appends the node under the document's root element. */
    public void importNode(Node node) throws Exception
    {
        document.getDocumentElement().appendChild(own(node));
    }

    public String nodeToString(Node node) throws Exception
    {
        StringWriter out = new StringWriter();
        OutputFormat format = new OutputFormat();
        format.setOmitXMLDeclaration(true);
        XMLSerializer serializer = new XMLSerializer(out, format);
        if (node instanceof Document)
            serializer.serialize((Document) node);
        else
            serializer.serialize((com.ibm.wcm.w3c.dom.Element) node);
        return out.toString();
    }

    /** Writes the whole document to the file, as indented UTF-8 XML. */
    public void serializeTo(String fileName) throws Exception
    {
        OutputStream out = new FileOutputStream(fileName);
        try
        {
            OutputFormat format = new OutputFormat(document, "UTF-8", true);
            new XMLSerializer(out, format).serialize(document);
        }
        finally
        {
            out.close();
        }
    }

    private Node own(Node node)
    {
        return node.getOwnerDocument() == document ? node : document.importNode(node, true);
    }
}
