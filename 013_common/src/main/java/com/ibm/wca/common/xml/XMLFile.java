package com.ibm.wca.common.xml;

import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.xml.sax.InputSource;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is to hold XML file data
 * 
 *
 */
public class XMLFile {

    /**
    * XMLFile constructor.
    */
    public XMLFile() {
        super();
    }

    /**
    * XMLFile constructor.
    *
    * @param   fileName         The file name
    */
    public XMLFile(String fileName) {
        super();
        this.setFilePath(fileName);
    }

    /**
    * XMLFile constructor.
    *
    * @param   fileName         The file name
    * @param   document         Is the xml document to store with object
    */
    public XMLFile(String fileName, Document document) {
        this(fileName);

        this.document = document;
    }

    /**
    * This method will open the xml file and parse it.  The parser will then return the xml
    * document.
    *
    * @return The xml document descriding the xml document
    *
    * @exception java.io.IOException      Is thrown for all file system errors when
    *                                     reading the given file
    *
    * @exception com.ibm.wcm.xml.sax.SAXException    Is thrown for all parsing errors when
    *                                     parsing the XMLparsing errors that occur
    *                                     during reading and parsing the given file
    */
    public Document parseFile() throws IOException, SAXException {
        // The file is null only after the no-arg constructor; then no parsing is done and null is
        // returned.
        if (file != null) {

            XMLContentHandler contentHandler = new XMLContentHandler();
            // A new parser and handler are used on each call, so the file can be parsed again and
            // the result replaces the stored document.
            SAXParser parser = new SAXParser();

            // setup contentHandler
            parser.setContentHandler(contentHandler);

            //  parse the file.
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                InputSource anInput = new InputSource(in);
                // The system id lets the parser find a DTD named relative to the file, such as the
                // XMLTransformWP.dtd of the workspace list.
                anInput.setSystemId(file.toURI().toString());
                parser.parse(anInput);
            } finally {
                in.close();
            }
            // If parsing throws, the exception propagates and the stored document keeps its
            // earlier value.
            document = contentHandler.getDocument();

            return document;
        }
        return null;
    }


    /**
    * This method update the xml file name.
    *
    * @param   fileName      The new file name
    */
    public void setFilePath(String fileName) {
        // Relative names resolve against user.dir as it is at the time of this call.
        file = new File(fileName);

        if (!file.isAbsolute()) {
            file = new File(System.getProperty("user.dir"), fileName);
        }
    }

    /**
    * This method returns the absolute path of the xml file.
    *
    * @return The absolute file path
    */
    public String getFilePath() {
        // Requires a path to have been set; after the no-arg constructor, file is null.
        return file.getAbsolutePath();

    }


    /**
    * This method update the xml document.
    *
    * @param   document      The new xml document
    */
    public void setDocument(Document document) {
        this.document = document;
    }

    /**
    * This method returns the xml document.
    *
    * @return The XML document
    */
    public Document getDocument() {
        return document;
    }

    private File file = null;
    private Document document = null;

}
