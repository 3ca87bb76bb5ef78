package com.ibm.wca.MassExtract.utility;

import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wcm.apache.xerces.framework.XMLParser;
import com.ibm.wcm.apache.xerces.parsers.DOMParser;
import com.ibm.wcm.apache.xerces.utils.URI;
import com.ibm.wcm.common.URIUtils;
import com.ibm.wcm.w3c.dom.Attr;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.IOException;
import java.util.Vector;

/**
 * InputFileParser
 *
 * @notes Description:
 *           It will parse the input parameter and create ParamInfo object with parameters
 */
public class InputFileParser
{
  private DOMParser theXMLParser = null;

  private final static String ENVELOPE_INPUT = Resource
      .getEnglishString("elementENVELOPE_INPUT");

  private final static String PARAM = Resource
      .getEnglishString("elementPARAM");

  /**
   * Results from every parse call accumulate here, because the vector is never cleared.
   */
  private Vector theParamInfoVec = null;

  /**
   * InputFileParser
   *
   */
  public InputFileParser()
  {
    //intialize parser
    theXMLParser = new DOMParser();
    theParamInfoVec = new Vector();
  }

  /**
   * getParameters
   *
   * @return an array of ParamInfo objects
   */
  public ParamInfo[] getParameters()
  {
    // Returns a new array in insertion order, which is empty if nothing was parsed.
    int length = theParamInfoVec.size();
    ParamInfo[] aParamInfo = new ParamInfo[length];

    for (int i = 0; i < length; i++)
    {
      aParamInfo[i] = (ParamInfo) theParamInfoVec.elementAt(i);
    }
    return aParamInfo;
  }

  /**
   * parse the inputFile and creates the vector of ParamInfo objects for each paramter in the file
   * 
   * @param filename
   *          String
   * @return boolean
   */
  public boolean parse(String filename) throws UtilityException
  {
    boolean retValue = false;
    Document aDocument = null;

    try
    {
      // If expansion or URI construction below throws, it is reported as a UtilityException
      // and parsing does not go ahead.
      String inFileURIString = new String();

      try
      {
        inFileURIString = URIUtils.expandSystemId(filename);

        // Built only to check that the expanded system id is a valid URI; the object is discarded.
        URI uri = new URI(inFileURIString);
        uri = null;
      }
      catch (Exception e)
      {
        UtilityException aUE = new UtilityException(e.getMessage(), e);
        throw (aUE);
      }

      //Collect Input from File
      ((XMLParser) theXMLParser).parse(inFileURIString);
      //now get the document
      aDocument = theXMLParser.getDocument();

      if (aDocument == null)
        retValue = false;
      else
        retValue = processDocument(aDocument);

      return retValue;
    }
    catch (SAXException e)
    {
      // SAX errors get the localized message with the parser message appended by
      // UtilityException.getMessage.
      String aMessageString = UtilityResource
          .getResourceString("INPUTXMLFILEPARSINGFAILED");
      UtilityException aUE = new UtilityException(aMessageString, e);
      throw (aUE);
    }
    catch (IOException e)
    {
      UtilityException aUE = new UtilityException(e);
      throw (aUE);
    }
  }

  /**
   * processDocument
   *
   * @param aRootNode
   *          Document
   * @return boolean
   */
  public boolean processDocument(Document aRootNode) throws UtilityException
  {
    boolean retValue = false;

    // A null document gives false, but an envelope with no PARAM elements still gives true.
    if (aRootNode != null)
    {
      Node aRootElement = aRootNode.getDocumentElement();

      // The root element name must match exactly, or the whole input is rejected before any
      // parameter is read.
      if (aRootElement.getNodeName().equals(ENVELOPE_INPUT))
      {
        // This collects PARAM elements at any depth, in document order, not only direct children
        // of the root.
        NodeList aList = aRootNode.getElementsByTagName(PARAM);

        for (int i = 0; i < aList.getLength(); i++)
        {
          Node aNode = aList.item(i);
          // If one node throws, parameters added before it stay in the vector.
          processParamNode(aNode);
        }
      }
      else
      {
        String aMessage = UtilityResource.getResourceString("WRONGINPUTXMLFILE");
        UtilityException aUE = new UtilityException(aMessage);
        throw aUE;
      }
      retValue = true;
    }
    else
    {
      retValue = false;
    }

    return retValue;
  }

  /**
   * processParamNode
   *
   * @param aNode
   *          Node
   */
  protected void processParamNode(Node aNode) throws UtilityException
  {
    // This is null only for non-element nodes.
    NamedNodeMap aMap = aNode.getAttributes();

    if (aMap != null)
    {
      ParamInfo aParamInfo = new ParamInfo();

      for (int i = 0; i < aMap.getLength(); i++)
      {
        Attr anAttr = (Attr) aMap.item(i);
        // An unknown attribute name throws here, so this ParamInfo is never added.
        aParamInfo.setParam(anAttr.getName(), anAttr.getValue());
      }

      theParamInfoVec.addElement(aParamInfo);
    }
  }

}
