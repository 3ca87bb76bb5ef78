package com.ibm.wca.common.xml;

import com.ibm.wca.common.ui.Resource;
import com.ibm.wca.common.util.URIUtils;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.xml.sax.InputSource;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

/**
 * This class is to hold DTD file data
 * 
 * 
 */
public class DTDFile {

	/**
	 * DTDFile constructor.
	 * 
	 */
	public DTDFile() {
		super();
	}

	/**
	 * DTDFile constructor.
	 * 
	 * @param fileName
	 *            The file name
	 */
	public DTDFile(String fileName) {
		super();
		this.setFilePath(fileName);
	}

	/**
	 * DTDFile constructor.
	 * 
	 * @param fileName
	 *            The file name
	 * @param document
	 *            Is the DTD document to store with object
	 */
	public DTDFile(String fileName, Document document) {
		this(fileName);
		this.document = document;
	}

	/**
	 * This method will open the DTD file and parse it, returning the DTD
	 * document.
	 * 
	 * @return The DTD document descriding the XML document
	 * @exception java.io.IOException
	 *                Is thrown for all file system errors when reading the
	 *                given file
	 * @exception com.ibm.wcm.xml.sax.SAXException
	 *                Is thrown for all parsing errors when parsing the
	 *                XMLparsing errors that occur during reading and parsing
	 *                the given file
	 */
	public Document loadFile() throws IOException, SAXException
	{
		// The file is null only after the no-arg constructor. In that case nothing is loaded and
		// null is returned.
		if (file != null) {

			String aDot = ".";
			String aFileName = file.getAbsolutePath();

			// A path without a dot gives an empty extension. For
			// example, "/x/y.dtd" gives ".dtd".
			int aPos = aFileName.lastIndexOf(aDot);
			String aFileExtension = (aPos < 0) ? "" :
				aFileName.substring(aPos, aFileName.length());

			InputStream iStrm;

			String inFileURIString = new String();
			try {
				// The URI is built only to check the expanded id. On MalformedURIException the
				// stack trace is printed and loading continues.
				inFileURIString = URIUtils.expandSystemId(aFileName);
				URI uri = new URI(inFileURIString);
				uri = null;
			} catch (URI.MalformedURIException e) {
				e.printStackTrace();
			}

			// The comparison ignores case, so a ".DTD" file is also read as a DTD.
			if (aFileExtension.compareToIgnoreCase(".dtd")
				== 0) {

				String openBrace = "&lt;";
				String closeBrace = "&gt;";

				// wrap the DTD in a minimal XML document so the parser reads it
				String aXMLHeader =
					"<?xml version=\"1.0\"?><!DOCTYPE definition SYSTEM \""
						+ inFileURIString
						+ "\"><EMPTY></EMPTY>";

				// Only this wrapper is read from memory. The parser reaches the DTD itself through
				// the DOCTYPE system id.
				byte[] bytesArray = aXMLHeader.getBytes();
				iStrm = new ByteArrayInputStream(bytesArray);
			} else {
				iStrm = new BufferedInputStream(new FileInputStream(file));
			}

			try {
				DTDParser parser = new DTDParser();
				InputSource is = new InputSource(iStrm);

				// Relative references inside the input resolve against this system id.
				inFileURIString = URIUtils.expandSystemId(file.getPath());
				URI uri = new URI(inFileURIString);
				uri = null;

				is.setSystemId(inFileURIString);

				parser.parse(is);
				document = parser.getDocument();

			} catch (URI.MalformedURIException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Parse errors are shown in a dialog and are not rethrown. The document field
				// keeps its earlier value, so a failed load returns the previous document or null.
				e.printStackTrace();

				String aTitle = Resource.getMessage("text.error");
				String[] args = { aFileName };
				String aMsg =
					Resource.getMessage("error.fmt.dtdParseError", args);
				aMsg = aMsg + "\n" + e.getMessage();

				if (aMsg.trim().length() > 0)
					JOptionPane.showMessageDialog(
						null,
						aMsg,
						aTitle,
						JOptionPane.ERROR_MESSAGE);

			} finally {
				iStrm.close();
			}

			return document;
		} else {
			return null;
		}
	}

	/**
	 * This method update the DTD file name.
	 * 
	 * @param fileName
	 *            The new file name
	 */
	public void setFilePath(String fileName) {
		// Relative names resolve against user.dir as it is at the time of this call.
		file = new File(fileName);

		if (!file.isAbsolute()) {
			file = new File(System.getProperty("user.dir"), fileName);
		}
	}

	/**
	 * This method returns the absolute path of the DTD file.
	 * 
	 * @return The absolute file path
	 */
	public String getFilePath() {
		return file.getAbsolutePath();

	}

	/**
	 * This method update the DTD document.
	 * 
	 * @param document
	 *            The new DTD document
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * This method returns the DTD document.
	 * 
	 * @return The DTD document
	 */
	public Document getDocument() {
		return document;
	}

	private File file = null;
	private Document document = null;
}
