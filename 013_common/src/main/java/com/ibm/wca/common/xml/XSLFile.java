package com.ibm.wca.common.xml;

import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.xml.sax.InputSource;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is to hold XSL file data
 * 
 * 
 */
public class XSLFile {

	/**
	 * XSLFile constructor.
	 * 
	 */
	public XSLFile() {
		super();
	}

	/**
	 * XSLFile constructor.
	 * 
	 * @param fileName
	 *            The file name
	 */
	public XSLFile(String fileName) {
		super();
		this.setFilePath(fileName);
	}

	/**
	 * XSLFile constructor.
	 * 
	 * @param fileName
	 *            The file name
	 * @param document
	 *            Is the xml document to store with object
	 */
	public XSLFile(String fileName, Document document) {
		this(fileName);
		// The document must be an XSLTDocument or null; any other type throws ClassCastException.
		this.document = (XSLTDocument) document;
	}

	/**
	 * This method will open the xsl file and parse it. The parser will then
	 * return the xsl document.
	 * 
	 * @return The document describing the xsl file
	 * @exception java.io.IOException
	 *                Is thrown for all file system errors when reading the
	 *                given file
	 * @exception com.ibm.wcm.xml.sax.SAXException
	 *                Is thrown for all parsing errors when parsing the
	 *                XMLparsing errors that occur during reading and parsing
	 *                the given file
	 */
	public Document loadFile() throws IOException, SAXException {
		// The file is null only after the no-arg constructor; then null is returned.
		if (file != null) {
            
			XSLTDocumentHandler docHandler = new XSLTDocumentHandler();
            XSLTParser parser = new XSLTParser();

			// setup contentHandler
            parser.setContentHandler(docHandler);
            // The handler is also registered for lexical events, so comments and CDATA boundaries
            // reach it.
            parser.setLexicalHandler(docHandler);            

			// parse the file.
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				parser.parse(new InputSource(in));
			} finally {
				in.close();
			}
			// If parsing throws, the exception propagates and the stored document keeps its
			// earlier value.
			document = docHandler.getDocument();
			return document;
		} else {
			return null;
		}
	}

	/**
	 * This method update the xml file name.
	 * 
	 * @param fileName
	 *            The new file name
	 */
	public void setFilePath(String fileName) {
		file = new File(fileName);

		if (!file.isAbsolute()) {
			// Relative names resolve against user.dir as it is at the time of this call.
			file = new File(System.getProperty("user.dir"), fileName);
		}
	}

	/**
	 * This method returns the absolute path of the xsl file.
	 * 
	 * @return The absolute file path
	 */
	public String getFilePath() {
		return file.getAbsolutePath();

	}

	/**
	 * This method update the xml document.
	 * 
	 * @param document
	 *            The new xml document
	 */
	public void setDocument(Document document) {
		// Unlike the two-argument constructor, this setter accepts any Document without a cast.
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
