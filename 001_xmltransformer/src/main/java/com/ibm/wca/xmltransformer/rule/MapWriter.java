/*
 * Writes a MappingData tree to an XML file through a UnicodeWriter. The constructor opens the
 * writer on the target path right away. write(MappingData) stores the data and then writes the
 * header, a "Mapping" root carrying rootElementName, every template, and the closing root tag.
 * Each template holds nested Element nodes with Attribute, Value and param children, indented one
 * tab per level. write does not close the file: the caller must call closeMapWriter, and finalize
 * closes it only if that was never done.
 */
package com.ibm.wca.xmltransformer.rule;

import com.ibm.wca.common.util.UnicodeWriter;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class MapWriter
{
   public MapWriter(String aTargetFilePath)
      {
      setTargetFilePath(aTargetFilePath);
      // The file is opened during construction, so creating a MapWriter already opens the target
      // path.
      openMapWriter();
      }

   /**
    * closeMapWriter sets the stream to null, so this runs closeWriter only when the caller has not
    * closed it.
    */
   public void finalize()
      {
      if ( theOutputStream != null )
         closeMapWriter();
      }

   public void openMapWriter()
      {
      theOutputStream = new UnicodeWriter();
      theOutputStream.openWriter(getTargetFilePath(), "");
      }

   public void closeMapWriter()
      {
      theOutputStream.closeWriter();
      // Any write after this fails until openMapWriter is called again, which reopens the same
      // target path.
      theOutputStream = null;
      }

   public void writeXMLHeader()
      {
      theOutputStream.writeXMLHeader();
      }

   /**
    * Writes the indent tabs, "<" and the name, then a space, and leaves the tag open for
    * attributes. For example, 2 and "Value" give "\t\t<Value ".
    */
   private void writeStartElement(int aTabCount, String anElementName)
      {
      String startElement = "<";
      for ( int i=0; i < aTabCount; i++ )
         {
         theOutputStream.write(theTab);
         }

      theOutputStream.write(startElement);
      theOutputStream.write(anElementName);
      theOutputStream.write(theSpace);
      }

   /**
    * Closes an open start tag with ">" and CRLF so that child content starts on its own line.
    */
   private void writeIntermediateElement(int aTabCount)
      {
      String intermediateElement = ">";

      theOutputStream.write(intermediateElement);
      theOutputStream.write(theNewLine);
      }

   /**
    * Writes the indented closing tag, for example 1 and "Attribute" give "\t</Attribute>" followed
    * by CRLF.
    */
   private void writeEndElement(int aTabCount, String anElementName)
      {
      String endElementStart = "</";
      String endElementEnd = ">";

      for ( int i=0; i < aTabCount; i++ )
         {
         theOutputStream.write(theTab);
         }

      theOutputStream.write(endElementStart);
      theOutputStream.write(anElementName);
      theOutputStream.write(endElementEnd);
      theOutputStream.write(theNewLine);
      }

   /**
    * Closes the tag as empty right after its attributes on the same line, so no indent is written.
    */
   private void writeEndElement(int aTabCount)
      {
      String endElement = "/>";

      theOutputStream.write(endElement);
      theOutputStream.write(theNewLine);
      }

   /**
    * Writes the attribute on the open tag's line with spaces around "=" and a trailing space. For
    * example, "name" and "a" give name = "a" followed by a space.
    */
   private void writeAttribute(int aTabCount, String anAttrName, String anAttrValue)
      {
      theOutputStream.write(anAttrName);
      theOutputStream.write(" ");
      theOutputStream.write("=");
      theOutputStream.write(" ");
      theOutputStream.write("\"");
      // The value goes through normalize, so a null value (such as an unset typeID) is written as
      // an empty string.
      String normailzedValue = normalize(anAttrValue);
      theOutputStream.write(normailzedValue);
      theOutputStream.write("\"");
      theOutputStream.write(theSpace);
      }

   /**
    * Recursive, with depth given by aTabCount. It writes the Element start, then every attribute
    * with its Value and params, then the element's own Value when present, then each child element
    * one level deeper, then the closing tag.
    */
   public void writeElementData(int aTabCount, MappingData.ElementData anElementData)
      {
      String elementName = anElementData.getElementName();

      writeStartElement(aTabCount, "Element");
      writeAttribute(aTabCount+1, "name", elementName);
      writeIntermediateElement(aTabCount);

      // write out all the attribute nodes
      ListIterator attrIter = anElementData.getAttributeList().listIterator();
      while( attrIter.hasNext() )
         {
         // The attribute list must hold AttributeMappingNode objects, as ElementData.addAttribute
         // creates; anything else throws ClassCastException here.
         AttributeMappingNode attributeNode = (AttributeMappingNode)attrIter.next();

         // write attribute node
         writeStartElement(aTabCount+1, "Attribute");
         writeAttribute(aTabCount+2, "name", attributeNode.getNodeName());
         writeIntermediateElement(aTabCount+1);

         // write Value node for attribute
         Expression expression = attributeNode.getExpression();

         writeStartElement(aTabCount+2, "Value");
         // An attribute's Value is always written, even if its expression has no ID, in which case
         // typeID = "".
         writeAttribute(aTabCount+3, "typeID", expression.getExpressionID());
         writeIntermediateElement(aTabCount+2);

         // write parameters of this value node
         Set entries = expression.getParameters().entrySet();

         Iterator iter = entries.iterator();
         while( iter.hasNext() )
            {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();

            writeStartElement(aTabCount+3, "param");
            writeAttribute(aTabCount+4, "paramName", key);
            writeAttribute(aTabCount+4, "paramValue", value);
            // Each param is one self-closed line, for example at depth 3: \t\t\t<param paramName =
            // "k" paramValue = "v" />.
            writeEndElement(aTabCount+3);
            }

         writeEndElement(aTabCount+2, "Value");
         writeEndElement(aTabCount+1, "Attribute");
         // Adds a blank line after each Attribute block.
         theOutputStream.write(theNewLine);
         }

      // write out value node if it is initialized and has parameters.

      Expression elementExpression = ((ElementMappingNode)anElementData.getElementNode()).getExpression();

      // Unlike attribute values, an element's own Value is left out when its expression has no ID
      // or no parameters.
      if ( elementExpression.isExpressionInitialized() && elementExpression.isParameterValueAssigned() )
         {
         // write the separation new line (for attributes and value.
         theOutputStream.write(theNewLine);

         writeStartElement(aTabCount+1, "Value");
         writeAttribute(aTabCount+2, "typeID", elementExpression.getExpressionID());
         writeIntermediateElement(aTabCount+1);

         // write parameters of this value node
         Set entries = elementExpression.getParameters().entrySet();

         Iterator iter = entries.iterator();
         while( iter.hasNext() )
            {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();

            writeStartElement(aTabCount+2, "param");
            writeAttribute(aTabCount+3, "paramName", key);
            writeAttribute(aTabCount+3, "paramValue", value);
            writeEndElement(aTabCount+2);
            }

         // write value ending
         writeEndElement(aTabCount+1, "Value");
         theOutputStream.write(theNewLine);
         }

      // write out all the lower level element nodes
      ListIterator elemIter = anElementData.getElementList().listIterator();
      while( elemIter.hasNext() )
         {
         MappingData.ElementData elementData = (MappingData.ElementData)elemIter.next();
         // Child elements are written one tab deeper, so indentation matches nesting depth.
         writeElementData(aTabCount+1, elementData);
         }

      writeEndElement(aTabCount, "Element");
      theOutputStream.write(theNewLine);
      }

   /**
    * Writes a Template start tag with its name and then each top-level element one tab deeper. A
    * blank line follows the closing tag.
    */
   public void writeTemplateData(int aTabCount, MappingData.TemplateData aTemplateData)
      {
      String templateName = aTemplateData.getTemplateName();

      writeStartElement(aTabCount, "Template");
      writeAttribute(aTabCount+1, "name", templateName);
      writeIntermediateElement(aTabCount);

      // write out all the lower level element nodes
      ListIterator iter = aTemplateData.getElementList().listIterator();

      while( iter.hasNext() )
         {
         MappingData.ElementData elementData = (MappingData.ElementData)iter.next();
         writeElementData(aTabCount+1, elementData);
         }

      writeEndElement(aTabCount, "Template");
      theOutputStream.write(theNewLine);
      }

   /**
    * Writes the templates in list order at the given depth, without a wrapper element.
    */
   public void writeMappingData(int aTabCount, MappingData aMappingData)
      {
      ListIterator iter = aMappingData.getMappingTemplates().listIterator();

      while( iter.hasNext() )
         {
         MappingData.TemplateData templateData = (MappingData.TemplateData)iter.next();
         writeTemplateData(aTabCount, templateData);
         }
      }

   /**
    * Reads the stored mapping data, so setMappingData or write(MappingData) must come first.
    */
   public void writeStartRootElement()
      {
      writeStartElement(0, "Mapping");
      writeAttribute(1, "rootElementName", theMappingData.getRootElementName());
      writeIntermediateElement(0);
      }

   public void writeEndRootElement()
      {
      writeEndElement(0, "Mapping");
      }

   /**
    * The order is header, root start, templates at depth 1, then root end. The stream stays open
    * afterwards.
    */
   public void write()
      {
      writeXMLHeader();
      writeStartRootElement();
      writeMappingData(1, getMappingData());
      writeEndRootElement();
      }

   public void write(MappingData aMappingData)
      {
      setMappingData(aMappingData);

      write();
      }

   /**
    * Escapes a value for a double-quoted attribute. CR and LF become numeric references so an XML
    * parser does not normalize them to spaces. For example, "a<b" followed by a newline becomes
    * a&lt;b&#10;. Null gives an empty string, and apostrophes pass through unchanged.
    */
   protected String normalize(String aValue)
      {
      StringBuffer str = new StringBuffer();

      int len = (aValue != null) ? aValue.length() : 0;

      for (int i = 0; i < len; i++)
         {
         char ch = aValue.charAt(i);

         switch (ch)
            {
            case '<': {
               str.append("&lt;");
               break;
               }

            case '>': {
               str.append("&gt;");
               break;
               }

            case '&': {
               str.append("&amp;");
               break;
               }

            case '"': {
               str.append("&quot;");
               break;
               }

            case '\r':
            case '\n': {
                str.append("&#");
                // Integer.toString of the char gives its decimal code, so CR becomes "&#13;" and
                // LF becomes "&#10;".
                str.append(Integer.toString(ch));
                str.append(';');
                break;
                }

            default: {
               str.append(ch);
               }
            }
         }
      return ( str.toString() );
      }

   public String getTargetFilePath()
      {
      return theTargetFilePath;
      }

   public void setTargetFilePath(String aPath)
      {
      theTargetFilePath = aPath;
      }

   public MappingData getMappingData()
      {
      return theMappingData;
      }

   public void setMappingData(MappingData aMappingData)
      {
      theMappingData = aMappingData;
      }

   /**
    * Line endings are always CRLF, whatever the platform.
    */
   private String theNewLine = "\r\n";
   private String theTab = "\t";
   private String theSpace = " ";

   private String theTargetFilePath;
   private UnicodeWriter theOutputStream;
   private MappingData  theMappingData;
}
