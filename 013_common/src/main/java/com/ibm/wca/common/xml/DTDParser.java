/*
 * Builds a DOM tree of element names from a DTD while Xerces parses it, by overriding the SAX
 * parser's DTD callbacks. startDTD starts a new document, and each elementDecl turns the
 * declaration's content model text into child names (findChildren with parseChild, findStart,
 * findEnd and isValid) and adds them to the tree, with the first declaration becoming the root.
 * attlistDecl then gives matching elements below the root empty attributes. The tree and the text
 * being scanned are kept in instance fields, so getDocument is read after parse has returned.
 * main, testPrint and printNode dump the resulting tree to standard output.
 */
package com.ibm.wca.common.xml;

import com.ibm.wca.common.util.URIUtils;
import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.apache.xerces.framework.XMLContentSpec;
import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.apache.xerces.utils.QName;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Element;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;
import com.ibm.wcm.xml.sax.InputSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.AbstractList;
import java.util.Vector;

public class DTDParser extends SAXParser {

	/**
	 * DTDParser constructor.
	 * 
	 * @exception Exception
	 *                Is thrown if the underlying parser cannot be created.
	 */
	public DTDParser() throws Exception {
		super();
	}

	/**
	 * Returns null until a DTD start has been seen; after that it returns the tree built so far,
	 * which is complete only once parse has returned.
	 */
	public Document getDocument() {
		return theDocument;
	}

	/**
	 * Receives notification of the start of a DTD.
	 * 
	 * @param rootElementType
	 *            Name of the root element type
	 * @param publicId
	 *            Public identifier
	 * @param systemId
	 *            System identifier
	 * @exception java.lang.Exception
	 *                Is thrown by client applications for handling errors
	 *                during parsing.
	 */
	public void startDTD(QName rootElementType, int publicId, int systemId)
		throws Exception {
		super.startDTD(rootElementType, publicId, systemId);
		theDocument = new DocumentImpl();
		startDocument = true;
		isCurrentElementRoot = true;
		startAttlist = false;
		endAttlist = false;
	}

	/**
	 * Receives notification of an element declaration.
	 * 
	 * @param elementDecl
	 *            Element Declaration
	 * @param contentSpecType
	 *            Content Specification Type
	 * @param contentSpecIndex
	 *            Content Specification Index
	 * @param contentSpecProvider
	 *            XMLContentSpec provider
	 * @exception java.lang.Exception
	 *                Is thrown by client applications for handling errors
	 *                during parsing.
	 */
	public void elementDecl(
		QName elementDecl,
		int contentSpecType,
		int contentSpecIndex,
		XMLContentSpec.Provider contentSpecProvider)
		throws Exception {
		startAttlist = true;

		if (endAttlist == true)
			endAttlist = false;

		// rawname is a string pool handle, so the inherited pool turns it into the element's text
		// name.
		String aName =
			fStringPool.toString(elementDecl.rawname); //element name
		String aContentSpecString = "";

		XMLContentSpec aContentSpec = new XMLContentSpec();
		// When the provider has no spec at this index, the string stays empty, findChildren
		// returns null, and no children are added.
		boolean contentSpecFound =
			contentSpecProvider.getContentSpec(contentSpecIndex, aContentSpec);
		if (contentSpecFound == true)
			aContentSpecString =
				XMLContentSpec.toString(
					contentSpecProvider,
					fStringPool,
					contentSpecIndex);

		// For a content model rendered as "(title,author+)" this gives [title, author]; for
		// "EMPTY" it gives null.
		AbstractList aChildren = findChildren(aContentSpecString);

		// The first element declared in the DTD becomes the document element, whatever its name,
		// and its children are placed under it at once.
		if (startDocument) {
			theRoot = theDocument.createElement(aName);

			((Node) theDocument).appendChild(theRoot);
			addChildren(theRoot, aChildren);

			theCurrentElements = new Vector();
			theCurrentElements.add(theRoot);

			startDocument = false;
		}
		else {
			NodeList documentChildNodes =
				((Node) theDocument).getChildNodes();
			AbstractList foundList = null;
			// The search covers the whole document, root included, and returns every element with
			// this name in document order, or null when there is none.
			foundList = findElements(documentChildNodes, aName, foundList);

			// Reached only when no list of current elements has been kept yet; the new element
			// goes directly under the root.
			if (theCurrentElements == null) {
				Element elm = theDocument.createElement(aName);
				addChildren(elm, aChildren);

				theCurrentElements = new Vector();
				theCurrentElements.add(elm);

				((Node) theRoot).appendChild(elm);
			}
			else {
				theCurrentElements = foundList;

				// The children are added to every copy, so a name used in several content models
				// gets the same children under each; addChildren skips names already present.
				if (foundList != null) {
					for (int i = 0; i < theCurrentElements.size(); i++) {
						Element aElement =
							(Element) theCurrentElements.get(i);
						addChildren(aElement, aChildren);
					}
				}
				else {
					// A name that nothing refers to yet becomes a new direct child of the root;
					// for example, an element declared before the one that uses it ends up here.
					Element aElement = theDocument.createElement(aName);
					addChildren(aElement, aChildren);

					theCurrentElements = new Vector();
					theCurrentElements.add(aElement);

					((Node) theRoot).appendChild(aElement);
				}
			}

			isCurrentElementRoot = false;
		}

		aName = "";
	}

	/**
	 * Receives notification of an attribute list declaration.
	 * 
	 * @param elm
	 *            Element Declaration
	 * @param attlist
	 *            Attribute Declaration
	 * @param attType
	 *            Attribute Type
	 * @param attList
	 *            Whether there is an attribute list
	 * @param enumString
	 *            Enumerated Attribute Settings
	 * @param attDefaultType
	 *            Attribute Default Type
	 * @param attDefaultValue
	 *            Attribute Default Value
	 * @exception java.lang.Exception
	 *                Is thrown by client applications for handling errors
	 *                during parsing.
	 */
	public void attlistDecl(
		QName elm,
		QName attlist,
		int attType,
		boolean attList,
		String enumString,
		int attDefaultType,
		int attDefaultValue)
		throws Exception {
		// The flag is cleared only by the second element declaration, so attribute lists that
		// arrive while only the root is declared are ignored.
		if (isCurrentElementRoot == false) {
			String aName =
				fStringPool.toString(attlist.rawname); //attribute name
			endAttlist = true;

			if (startAttlist == true)
				startAttlist = false;

			// Attributes go on every copy of the element named in elm that is already in the
			// tree below the root. Each value is empty.
			AbstractList aElements =
				findElements(
					((Node) theRoot).getChildNodes(),
					fStringPool.toString(elm.rawname),
					null);
			if (aElements != null) {
				for (int i = 0; i < aElements.size(); i++) {
					Element aElement = (Element) aElements.get(i);
					aElement.setAttribute(aName, "");
				}
			}

			aName = "";
		}
	}

	/**
	 * Receives notification of the end of a DTD.
	 * 
	 * @exception java.lang.Exception
	 *                Is thrown by client applications for handling errors
	 *                during parsing.
	 */
	public void endDTD() throws Exception {
		super.endDTD();
	}

	/**
	 * Depth-first search that adds a match before descending into it, so parents come before their
	 * descendants; it appends to the caller's list, creates a Vector only on the first match, and
	 * returns null if nothing matches. Non-element nodes print a line and are not searched.
	 */
	public AbstractList findElements(
		NodeList aList,
		String aName,
		AbstractList foundList) {
		Node aNode = null;
		int aIndex = 0;
		if (aList != null) {
			while (aIndex < aList.getLength()) {
				aNode = aList.item(aIndex++);
				if (aNode.getNodeType() == Node.ELEMENT_NODE) {
					String aTarget = aNode.getNodeName();

					if (aTarget.compareTo(aName) == 0) {
						if (foundList == null)
							foundList = new Vector();

						foundList.add(aNode);
					}

					foundList =
						findElements(
							aNode.getChildNodes(),
							aName,
							foundList);
				}
				else {
					System.out.println("case not handle correcty");
				}
			}
		}

		return foundList;
	}

	/**
	 * A null list does nothing; blank names and names already present as direct children are
	 * skipped, so a model such as "(a|b)*,a" adds a only once.
	 */
	public void addChildren(Element aElement, AbstractList aChildren) {
		if (aChildren != null) {
			String aName = "";

			for (int aPos = 0; aPos < aChildren.size(); aPos++) {
				aName = (String) aChildren.get(aPos);

				if (aName.trim().length() > 0) {
					boolean found =
						findExistingChildInElement(aElement, aName);
					if (!found) {
						Element aChild = theDocument.createElement(aName);
						((Node) aElement).appendChild(aChild);
					}
				}
			}
		}
	}

	/**
	 * Compares only direct children, by exact case-sensitive node name, and stops at the first
	 * match.
	 */
	public boolean findExistingChildInElement(
		Element aElement,
		String aChildName) {
		boolean found = false;

		NodeList aChildList = ((Node) aElement).getChildNodes();
		for (int i = 0; found == false && i < aChildList.getLength(); i++) {
			Node aChild = aChildList.item(i);
			if (aChildName.compareTo(aChild.getNodeName()) == 0)
				found = true;
		}

		return found;
	}

	/**
	 * Consumes theContent one name per parseChild call until it is empty, and drops names rejected
	 * by isValid. Returns null, not an empty list, when nothing is kept; for example,
	 * "(#PCDATA|em|strong)*" gives [em, strong].
	 */
	public AbstractList findChildren(String aContentSpecString) {
		AbstractList aChildren = null;

		if (aContentSpecString != null) {
			// Kept in a field because parseChild, findStart and findEnd all read it; the loop
			// below ends only because each parseChild call shortens or clears it.
			theContent = aContentSpecString;

			String aChildName = "";
			while (theContent.length() > 0) {
				aChildName = parseChild();
				if (aChildName.length() > 0 && isValid(aChildName)) {
					if (aChildren == null)
						aChildren = new Vector();

					aChildren.add(aChildName);
				}
			}
		}

		return aChildren;
	}

	public String parseChild() {
		String aName = "";
		int aNameStart = -1;
		int aNameEnd = -1;
		int aPos = 0;
		int aContentLength = theContent.length();

		aNameStart = findStart(aPos);
		aNameEnd = findEnd(aNameStart, aContentLength);

		// Trace for ",author+)": findStart gives 1 and findEnd stops at '+' at 7, so "author" is
		// taken and "+)" remains. On "+)" findStart returns 0 and findEnd also stops at 0, so the
		// text is cleared and the loop ends.
		if (aNameStart < aNameEnd) {
			aName = theContent.substring(aNameStart, aNameEnd);
			theContent = theContent.substring(aNameEnd, aContentLength);
		}
		else
			theContent = "";

		return aName;
	}

	/**
	 * Returns the index of the first character not in syntax. If every character is a delimiter,
	 * or the text is empty, it returns 0 just as for a name at the start, so only the comparison
	 * with findEnd tells these cases apart.
	 */
	public int findStart(int aStartPos) {
		boolean foundFirstLegalChar = true;
		int aStart = 0;

		int aLength = theContent.length();

		for (int pos = 0; pos < aLength; pos++) {
			char aChar = theContent.charAt(pos);

			for (int i = 0; i < syntax.length; i++) {
				if (aChar == syntax[i]) {
					foundFirstLegalChar = false;
					break;
				}
				else
					foundFirstLegalChar = true;
			}

			if (foundFirstLegalChar) {
				aStart = pos;
				break;
			}
		}

		return aStart;
	}

	/**
	 * Returns the index of the first delimiter at or after aStartPos, or aEnd unchanged when none
	 * follows, so a trailing name with no delimiter after it is taken whole. Starting on a
	 * delimiter returns that same index.
	 */
	public int findEnd(int aStartPos, int aEnd) {
		boolean foundEndPos = false;

		int aLength = theContent.length();
		for (int pos = aStartPos; pos < aLength; pos++) {
			char aChar = theContent.charAt(pos);

			for (int i = 0; i < syntax.length; i++) {
				if (aChar == syntax[i]) {
					aEnd = pos;
					foundEndPos = true;
					break;
				}
			}

			if (foundEndPos)
				break;
		}

		return aEnd;
	}

	/**
	 * Exact case-sensitive match against contantString, so "EMPTY" is rejected and "empty" is kept
	 * as a name.
	 */
	public boolean isValid(String aName) {
		boolean aValid = true;

		for (int i = 0; i < contantString.length; i++) {
			if (aName.compareTo(contantString[i]) == 0) {
				aValid = false;
				break;
			}
		}

		return aValid;
	}

	private boolean startAttlist;
	private boolean endAttlist;
	/**
	 * True from startDTD until the first element declaration has been handled.
	 */
	private boolean startDocument;
	private boolean isCurrentElementRoot;

	private Document theDocument = null;
	private Element theRoot = null;
	private Element theCurrentElement = null;
	/**
	 * Elements that received the latest declaration's children; after the first element
	 * declaration this always holds a list, possibly with one new element.
	 */
	private AbstractList theCurrentElements = null;
	private String theContent = "";
	/**
	 * Characters that separate names in a content model string: grouping, choice, sequence,
	 * occurrence markers and space.
	 */
	private char[] syntax = { '(', ')', '|', '+', '*', '?', ' ', ',' };
	/**
	 * Content keywords that are not element names, so they never become children.
	 */
	private String[] contantString = { "EMPTY", "ANY", "#PCDATA" };

	/**
	 * Prints the tree from the document node down, one line per element and attribute, indented
	 * one tab per level; does nothing before a DTD has started.
	 */
	public void testPrint() {
		if (theDocument != null) {
			NodeList documentChildNodes =
				((Node) theDocument).getChildNodes();
			String aTab = "";

			printNode(documentChildNodes, aTab);
		}
	}

	public void printNode(NodeList aList, String aTab) {
		Node aNode = null;
		int aIndex = 0;
		if (aList != null) {
			while (aIndex < aList.getLength()) {
				aNode = aList.item(aIndex++);
				if (aNode.getNodeType() == Node.ELEMENT_NODE) {
					String aName = aNode.getNodeName();

					System.out.println(aTab + "Element: " + aName);

					NamedNodeMap attrs = aNode.getAttributes();
					Node aAttribute = null;

					boolean isAttribute = false;

					if (attrs != null) {
						isAttribute = true;
					}

					for (int i = 0; isAttribute & (i < attrs.getLength());
						i++) {
						aAttribute = attrs.item(i);
						System.out.println(
							aTab + "\tAttribute:" + " " + aAttribute.getNodeName());
					}

					printNode(aNode.getChildNodes(), aTab + "\t");
				}
				else {
					System.out.println("case not handle correcty");
				}
			}
		}
	}

	public static void main(String argv[]) {
		if (argv.length < 1) {
			System.out.println("Usage: java DTDParser <input file name>");
			System.exit(0);
		}

		String aDot = ".";
		String aFileName = argv[0];
		String inFileURIString = new String();
		try {
			inFileURIString = URIUtils.expandSystemId(aFileName);
			// Building the URI only checks that the expanded id parses; a malformed one is
			// reported and the run goes on with the expanded string.
			URI uri = new URI(inFileURIString);
			uri = null;
		} catch (URI.MalformedURIException e) {
			e.printStackTrace();
		}

		File file = new File(aFileName);
		// The extension here is everything after the last dot of the expanded URI string.
		int aPos = inFileURIString.lastIndexOf(aDot);
		String aFileExtension = (aPos < 0) ? "" :
			inFileURIString.substring(aPos, inFileURIString.length());
		try {
			InputStream iStrm;
			// The test ignores case. Any other extension is parsed as is, so only that file's own
			// DOCTYPE drives the DTD callbacks.
			if (aFileExtension.compareToIgnoreCase(".dtd")
				== 0) {
				String openBrace = "&lt;";
				String closeBrace = "&gt;";

				// wrap the DTD in a minimal XML document so the parser reads it
				String aXMLHeader =
					"<?xml version=\"1.0\"?><!DOCTYPE definition SYSTEM \""
						+ inFileURIString
						+ "\"><EMPTY></EMPTY>";

				byte[] bytesArray = aXMLHeader.getBytes();
				iStrm = new ByteArrayInputStream(bytesArray);
			} else {
				iStrm = new BufferedInputStream(new FileInputStream(file));
			}

			DTDParser aParser = new DTDParser();
			InputSource is = new InputSource(iStrm);

			// The system id gives the parser a base for resolving relative references while it
			// reads the DTD.
			is.setSystemId(inFileURIString);
			aParser.parse(is);

			// The tree exists only after parse returns, because the callbacks build it during the
			// parse; the run then ends with status 0.
			aParser.testPrint();
			System.exit(0);

		} catch (Exception e) {
			System.out.println(
				"Error parsing input DTD file.  Please make sure it is a valid DTD file and try again!");
			e.printStackTrace();
		}
	}

}
