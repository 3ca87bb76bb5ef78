/*
 * Parses a PASync XML file into a PASyncDocument. The constructor calls parseFile, which expands
 * the path into a system id, lets the inherited DOM parser build the tree, starts a fresh
 * PASyncDocument and walks the tree with process. process recurses through the document, elements
 * and entity references, and processElement hands each PASync element to processPASync. That
 * method reads member and store, then dispatches its direct SearchScheme and Command children, and
 * SearchScheme passes its RelatedTable and Search children on in turn. The warning, error and
 * fatalError methods rethrow what they receive, so a reported parse problem surfaces as an
 * exception.
 */
package com.ibm.wca.MassLoader.Logging;

import com.ibm.wcm.apache.xerces.parsers.DOMParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.common.URIUtils;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;

public class PASyncDocumentParser extends DOMParser
{
  //  -- Test method
  public static void main(String[] args) throws Exception
  {
    if (args.length == 1)
    {
      PASyncDocumentParser parser = new PASyncDocumentParser(args[0]);
      PASyncDocument       doc    = parser.getPASyncDocument();

      System.out.println("Search catentry: " + doc.needsPASynchronization("catentry"));
      System.out.println("Search catentdesc: " + doc.needsPASynchronization("catentdesc"));
      System.out.println("Search catgpenrel: " + doc.needsPASynchronization("catgpenrel"));
      System.out.println("Catentry Add Command: " + doc.getAddCommand("catentry"));
      System.out.println("Catentdesc update Command: " + doc.getUpdateCommand("catentdesc"));
    }
    else
    {
      System.out.println ("usage: java PASyncDocuemntParser < file name>");
    }
  } //  -- main

  //  -- Constructor - parses the file specified.
  public PASyncDocumentParser(String aFilePath) throws Exception
  {
    // Parsing here means a constructed parser already holds its result, and a bad file makes
    // construction itself fail with the exception from parseFile.
    parseFile(aFilePath);
  } //  -- PASyncDocumentParser(String aFilePath)

  public PASyncDocument getPASyncDocument()
  {
    // Null before any parse; afterwards it is the document from the most recent parseFile call,
    // since each parse replaces it.
    return thePASyncDocument;
  } //  public PASyncDocument getPASyncDocument()

  //  -- Method to create a document -> parse the file specified.
  public void parseFile(String aFilePath) throws Exception
  {
    // The parser is given the expanded system id rather than the raw path, so a plain file name or
    // relative path can be passed in.
    String fileURI = getURI(aFilePath);

    //  -- Invoke the parse method on the super class: XMLParser.
    parse(fileURI);
    // getDocument returns the tree built by the parse call just above, so this must come after it.
    Document document = getDocument();    //  -- Get the DOM doc.

    // A new document for every parse keeps values from an earlier file out of this one, and it
    // must exist before process runs because every handler writes into it.
    thePASyncDocument = new PASyncDocument();

    process(document);
  } //  -- parseFile(String aFilePath)

  private String getURI(String aPath)
  {
    String inFileURIString = null;

    try
    {
      // If expansion fails, the cause is rethrown unchecked; a later URI check failure keeps the expanded path.
      inFileURIString = URIUtils.expandSystemId(aPath);
      // The URI object is built only as a syntax check and is not used afterwards.
      URI inFileURI = new URI(inFileURIString);
      inFileURI = null;
    } //  -- try
    catch (Exception e)
    {
      if (inFileURIString == null)
        throw new IllegalArgumentException("Cannot expand file path: " + aPath, e);
    } //  -- catch

    return inFileURIString;
  } //  -- getURI()


  //  -- Methods to make SAX errors throw (and catch) SAXParse Exceptions.
  public void warning(SAXParseException ex) throws SAXParseException
  {
    // When the parser reports through this method, rethrowing makes a warning stop the parse just
    // as an error does.
    throw ex;
  } //  -- warning(SAXParseException ex)

  public void error(SAXParseException ex) throws SAXParseException
  {
    throw ex;
  } //  -- error(SAXParseException ex)

  public void fatalError(SAXParseException ex) throws SAXException
  {
    throw ex;
  } //  -- fatalError(SAXParseException ex)

  //  -- Call back function to process a DOM node.
  //  -- This function calls recursively to process the DOM structure.
  public void process(Node node)
  {
    // Null ends the recursion, which also covers a Document that has no root element.
    if (node == null)
      return;

    int type = node.getNodeType();

    // Node types not listed here, such as comments and processing instructions, match no case and
    // are skipped.
    switch (type)
    {
      case Node.DOCUMENT_NODE:
      {
        // Starts from the root element, so nodes outside it, such as a comment before the root,
        // are never visited.
        process(((Document)node).getDocumentElement());
        break;
      }

      case Node.ELEMENT_NODE:
      {
        //  -- Process Element - and it's attributes.
        String nodeName = node.getNodeName();
        // Runs before the children are visited, so a PASync element's member and store are set
        // before anything nested in it. The recursion below still walks every descendant, but only
        // elements named PASync trigger work, so SearchScheme and Command are handled solely
        // through processPASync.
        processElement(node);

        NodeList children = node.getChildNodes();
        if (children != null)
        {
          int len = children.getLength();
          for (int i = 0; i < len; i++)
          {
            //  -- Process child element(s) recursively.
            process(children.item(i));
          }
        }
        break;
      }

      // Entity references are walked through so that elements expanded from an entity are still
      // found.
      case Node.ENTITY_REFERENCE_NODE:
      {
        NodeList children = node.getChildNodes();
        if (children != null)
        {
          int len = children.getLength();
          for (int i = 0; i < len; i++)
            process(children.item(i));
        }
        break;
      }

      case Node.TEXT_NODE:
      {
        //  -- Text data is read but not used.
        String nodeValue = node.getNodeValue();
        break;
      }
    } //  -- switch (node.getNodeType())
  } //  -- process(Node node)

  private void processElement(Node aNode)
  {
    String nodeName = aNode.getNodeName();

    // Names are compared exactly, so an element spelled otherwise, for example pasync, is ignored
    // along with everything the handlers would have read from it.
    if (nodeName.equals(PASYNC))
    {
      processPASync(aNode);
    } //  -- if PASyncDocument
  } //  -- processElement(Node aNode)

  private void processPASync(Node aNode)
  {
    //  -- Get the attributes from this node.
    NamedNodeMap nodeMap = aNode.getAttributes();

    // Attributes other than member and store are ignored; an attribute has one name, so at most
    // one of the two checks applies to it.
    for (int i = 0; i < nodeMap.getLength(); i++)
    {
      Node attr = nodeMap.item(i);
      //  -- Get the Attribute name and value.
      String attrName  = attr.getNodeName();
      String attrValue = attr.getNodeValue();

      if (attrName.equals(PASYNC_member))
      {
        thePASyncDocument.setMemberID(attrValue);
      }

      if (attrName.equals(PASYNC_store))
      {
        thePASyncDocument.setStoreID(attrValue);
      }
    } //  -- for each attribute

    // Only direct children are examined and matched by node name; text and comment nodes have
    // names starting with # and so never match. A second PASync element would write into the same
    // document and overwrite member and store.
    NodeList children = aNode.getChildNodes();
    if (children != null)
    {
      int len = children.getLength();
      for (int i = 0; i < len; i++)
      {
        String nodeName = children.item(i).getNodeName();

        // SearchScheme children are handled in document order, so with several of them the last
        // one's table settings win while their Search values all accumulate.
        if (nodeName.equals(PASYNC_SEARCHSCHEME))
        {
          processSearchScheme(children.item(i));
        }
        else if (nodeName.equals(PASYNC_COMMAND))
        {
          processCommand(children.item(i));
        }
      }
    }
  } //  -- processPASync

  private void processSearchScheme(Node aNode)
  {
    //  -- Get the attributes from this node.
    NamedNodeMap nodeMap = aNode.getAttributes();

    for (int i = 0; i < nodeMap.getLength(); i++)
    {
      Node attr = nodeMap.item(i);
      //  -- Get the Attribute name and value.
      String attrName  = attr.getNodeName();
      String attrValue = attr.getNodeValue();

      // The attribute name tableName is also used by RelatedTable and Command; they do not clash
      // because each handler reads only the attributes of its own element.
      if (attrName.equals(PASYNC_SEARCHSCHEME_tableName))
      {
        thePASyncDocument.setSearchSchemeTableName(attrValue);
      }
      else if (attrName.equals(PASYNC_SEARCHSCHEME_primary))
      {
        thePASyncDocument.setSearchSchemePrimary(attrValue);
      }
      else if (attrName.equals(PASYNC_SEARCHSCHEME_colName))
      {
        thePASyncDocument.setSearchSchemeColName(attrValue);
      }
    } //  -- for()

    NodeList children = aNode.getChildNodes();
    if (children != null)
    {
      int len = children.getLength();
      for (int i = 0; i < len; i++)
      {
        String nodeName = children.item(i).getNodeName();

        // RelatedTable and Search are looked for only as direct children of SearchScheme; with
        // several RelatedTable children the last one's attributes win.
        if (nodeName.equals(PASYNC_SEARCHSCHEME_RELATEDTABLE))
        {
          processSearchSchemeRelatedTable(children.item(i));
        }
        else if (nodeName.equals(PASYNC_SEARCHSCHEME_SEARCH))
        {
          processSearchSchemeSerach(children.item(i));
        }
      }
    }
  } //  -- processSearchScheme

  private void processSearchSchemeRelatedTable(Node aNode)
  {
    //  -- Get the attributes from this node.
    NamedNodeMap nodeMap = aNode.getAttributes();

    for (int i = 0; i < nodeMap.getLength(); i++)
    {
      Node attr = nodeMap.item(i);
      //  -- Get the Attribute name and value.
      String attrName  = attr.getNodeName();
      String attrValue = attr.getNodeValue();

      if (attrName.equals(PASYNC_SEARCHSCHEME_RELATEDTABLE_tableName))
      {
        thePASyncDocument.setSearchSchemeRelatedTableName(attrValue);
      }
      else if (attrName.equals(PASYNC_SEARCHSCHEME_RELATEDTABLE_to))
      {
        thePASyncDocument.setSearchSchemeRelatedTableTo(attrValue);
      }
      else if (attrName.equals(PASYNC_SEARCHSCHEME_RELATEDTABLE_from))
      {
        thePASyncDocument.setSearchSchemeRelatedTableFrom(attrValue);
      }
    } //  -- for()
  } //  -- processSearchSchemeRelatedTable


  private void processSearchSchemeSerach(Node aNode)
  {
    //  -- Get the attributes from this node.
    NamedNodeMap nodeMap = aNode.getAttributes();

    // Each value attribute adds one entry, so three Search elements with values a, b and c yield
    // the list a, b, c in that order.
    for (int i = 0; i < nodeMap.getLength(); i++)
    {
      Node attr = nodeMap.item(i);
      //  -- Get the Attribute name and value.
      String attrName  = attr.getNodeName();
      String attrValue = attr.getNodeValue();

      if (attrName.equals(PASYNC_SEARCHSCHEME_SEARCH_value))
      {
        thePASyncDocument.addSearchchemeSerachValue(attrValue);
      }
    } //  -- for()
  } //  -- processSearchSchemeSerach


  private void processCommand(Node aNode)
  {
    //  -- Get the attributes from this node.
    NamedNodeMap nodeMap = aNode.getAttributes();
    // Each part starts as null and stays null if its attribute is absent; the Command is stored
    // with whatever was found.
    String tableName     = null;
    String idColumnName  = null;
    String addCommand    = null;
    String updateCommand = null;
    String deleteCommand = null;

    for (int i = 0; i < nodeMap.getLength(); i++)
    {
      Node attr = nodeMap.item(i);
      //  -- Get the Attribute name and value.
      String attrName  = attr.getNodeName();
      String attrValue = attr.getNodeValue();

      if (attrName.equals(PASYNC_COMMAND_tableName))
      {
        tableName = attrValue;
      }
      else if (attrName.equals(PASYNC_COMMAND_idColumnName))
      {
        idColumnName = attrValue;
      }
      else if (attrName.equals(PASYNC_COMMAND_addCommand))
      {
        addCommand = attrValue;
      }
      else if (attrName.equals(PASYNC_COMMAND_updateCommand))
      {
        updateCommand = attrValue;
      }
      else if (attrName.equals(PASYNC_COMMAND_deleteCommand))
      {
        deleteCommand = attrValue;
      }
    } //  -- for each attribute

    // Registering under tableName is what later makes needsPASynchronization true for that table
    // and gives the getters their strings.
    thePASyncDocument.addCommand(tableName, idColumnName, addCommand,
                                                             updateCommand, deleteCommand);
  } //  -- processCommand

  private PASyncDocument thePASyncDocument = null;

  /**
   * These strings are matched exactly against element and attribute names in the XML, so changing
   * one changes the file format the parser accepts.
   */
  private static String PASYNC                   = "PASync";
  private static String PASYNC_member            = "member";
  private static String PASYNC_store             = "store";
  private static String PASYNC_SEARCHSCHEME         = "SearchScheme";
  private static String PASYNC_SEARCHSCHEME_tableName      = "tableName";
  private static String PASYNC_SEARCHSCHEME_primary        = "primary";
  private static String PASYNC_SEARCHSCHEME_colName        = "colName";
  private static String PASYNC_SEARCHSCHEME_RELATEDTABLE        = "RelatedTable";
  private static String PASYNC_SEARCHSCHEME_RELATEDTABLE_tableName        = "tableName";
  private static String PASYNC_SEARCHSCHEME_RELATEDTABLE_from        = "from";
  private static String PASYNC_SEARCHSCHEME_RELATEDTABLE_to        = "to";
  private static String PASYNC_SEARCHSCHEME_SEARCH        = "Search";
  private static String PASYNC_SEARCHSCHEME_SEARCH_value        = "value";
  private static String PASYNC_COMMAND           = "Command";
  private static String PASYNC_COMMAND_tableName        = "tableName";
  private static String PASYNC_COMMAND_idColumnName    = "idColumnName";
  private static String PASYNC_COMMAND_addCommand      = "addCommand";
  private static String PASYNC_COMMAND_updateCommand   = "updateCommand";
  private static String PASYNC_COMMAND_deleteCommand   = "deleteCommand";
} //  -- class PASyncDocumentParser
