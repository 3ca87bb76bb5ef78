/*
 * Holds a mapping as a tree in memory. A list of templates each holds an ordered list of
 * ElementData. Each ElementData owns an ElementMappingNode for its name and value expression, a
 * list of attributes, and its own child elements. Every add method finds an entry by name and
 * creates one only when none exists, so names are unique within one level. Lookups are linear
 * scans by name, and getElement(template, lineage) walks a path of names down from a template.
 * MapWriter serializes this tree, and the print methods dump it to standard output.
 */
package com.ibm.wca.xmltransformer.rule;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

public class MappingData
{
   public MappingData()
      {
      // A Vector keeps templates in insertion order, which MapWriter and print follow.
      theMappingTemplates = new Vector();
      }

   /**
    * A non-static inner class, so each instance belongs to an enclosing MappingData; it is
    * normally created through addElement.
    */
   public class ElementData
      {
      public ElementData()
         {
         theAttributeList = new Vector();
         theElementList = new Vector();
         // The node is created here and never replaced, and it is the only place the element's
         // name is stored.
         theElementNode = new ElementMappingNode();
         }

      public void setElementName(String anElementName)
         {
         theElementNode.setNodeName(anElementName);
         }

      public String getElementName()
         {
         return theElementNode.getNodeName();
         }

      /**
       * Find-or-create: calling addElement("a") twice returns the same child and the list still
       * holds one entry.
       */
      public ElementData addElement(String anElementName)
         {
         ElementData elementData = getElement(anElementName);

         if ( elementData == null )
            {
            // for element do we add another one even if it has the same name as
            // another element list that is on the same level? this may solve
            // the use of two different elements with the same name which produces
            // different results.
            elementData = new ElementData();
            elementData.setElementName(anElementName);

            theElementList.add(elementData);
            }

         return elementData;
         }

      public ElementData getElement(String anElementName)
         {
         ElementData elementData = null;
         int elementCount = theElementList.size();

         boolean found = false;
         // The loop stops at the first match. Because add methods prevent duplicates, this is the
         // only match for names added through them.
         for ( int i=0; (i < elementCount) && !found; i++ )
            {
            ElementData currentElementData = (ElementData)theElementList.get(i);
            // A null name throws NullPointerException once the list is non-empty; on an empty list
            // the loop never runs and null is returned.
            if ( anElementName.equals(currentElementData.getElementName()) )
               {
               elementData = currentElementData;
               found = true;
               }
            }

         return elementData;
         }

      public void removeElement(String anElementName)
         {
         ElementData elementData = null;
         elementData = getElement(anElementName);

         if ( elementData != null )
            {
            // Removes the matched child and with it its whole subtree. An unknown name changes
            // nothing.
            theElementList.remove(elementData);
            }
         }

      /**
       * Same find-or-create rule as addElement, applied to the attribute list.
       */
      public AttributeMappingNode addAttribute(String anAttributeName)
         {
         AttributeMappingNode attributeNode = getAttribute(anAttributeName);

         if ( attributeNode == null )
            {
            attributeNode = new AttributeMappingNode();
            attributeNode.setNodeName(anAttributeName);

            theAttributeList.add(attributeNode);
            }

         return attributeNode;
         }

      public AttributeMappingNode getAttribute(String anAttributeName)
         {
         AttributeMappingNode attributeNode = null;
         int elementCount = theAttributeList.size();

         boolean found = false;
         for ( int i=0; (i < elementCount) && !found; i++ )
            {
            AttributeMappingNode currentAttributeNode = (AttributeMappingNode)theAttributeList.get(i);
            if ( anAttributeName.equals(currentAttributeNode.getNodeName()) )
               {
               attributeNode = currentAttributeNode;
               found = true;
               }
            }

         return attributeNode;
         }

      public void removeAttribute(String anAttributeName)
         {
         AttributeMappingNode attributeNode = null;
         attributeNode = getAttribute(anAttributeName);

         if ( attributeNode != null )
            {
            theAttributeList.remove(attributeNode);
            }
         }

      /**
       * Returns the live list, so entries added directly by a caller skip the duplicate-name
       * check.
       */
      public AbstractList getElementList()
         {
         return theElementList;
         }

      public AbstractList getAttributeList()
         {
         return theAttributeList;
         }

      /**
       * Typed as MappingNode; MapWriter casts it to ElementMappingNode to reach its expression.
       */
      public MappingNode getElementNode() { return theElementNode; }

      public String getXSLRule()
         {
         HashMap nameValueMap = new HashMap();

         nameValueMap.put("::name", getElementName());

         String elementRuleStart = XSLRuleGenerator.createXSLRule("Element", nameValueMap);

         return elementRuleStart;
         }

      /**
       * Prints the element name indented by tabCount tabs, then each attribute one tab deeper with
       * its expression's XSL rule, then each child recursively with a blank line after it.
       */
      public void print(int tabCount)
         {
         String elementName = theElementNode.getNodeName();

         for ( int i=0; i < tabCount; i++ )
            {
            System.out.print("\t");
            }

         System.out.println("Element : " + elementName);

         // print all the attributes
         ListIterator attrIter = theAttributeList.listIterator();
         while( attrIter.hasNext() )
            {
            for ( int i=0; i < tabCount+1; i++ )
               {
               System.out.print("\t");
               }

            AttributeMappingNode attributeNode = (AttributeMappingNode)attrIter.next();
            System.out.println(attributeNode.getNodeName() + " = " + attributeNode.getExpression().getXSLRule());
            }

         ListIterator elemIter = theElementList.listIterator();
         while( elemIter.hasNext() )
            {
            ElementData elementData = (ElementData)elemIter.next();
            elementData.print(tabCount+1);
            System.out.println();
            }
         }

      private AbstractList theAttributeList;
      private AbstractList theElementList;
      private MappingNode theElementNode;
      }

   /**
    * The top level of the tree: it holds elements but no attributes, and its name is kept in its
    * template node.
    */
   public class TemplateData
      {
      public TemplateData()
         {
         theElementList = new Vector();
         theTemplateNode = new TemplateMappingNode();
         }

      public void setTemplateName(String aTemplateName)
         {
         theTemplateNode.setNodeName(aTemplateName);
         }

      public String getTemplateName()
         {
         return theTemplateNode.getNodeName();
         }

      /**
       * Same find-or-create rule as ElementData.addElement, applied to the template's top-level
       * elements.
       */
      public ElementData addElement(String anElementName)
         {
         ElementData elementData = getElement(anElementName);

         if ( elementData == null )
            {
            elementData = new ElementData();
            elementData.setElementName(anElementName);

            theElementList.add(elementData);
            }

         return elementData;
         }

      public ElementData getElement(String anElementName)
         {
         ElementData elementData = null;
         int elementCount = theElementList.size();

         boolean found = false;
         for ( int i=0; (i < elementCount) && !found; i++ )
            {
            ElementData currentElementData = (ElementData)theElementList.get(i);
            if ( anElementName.equals(currentElementData.getElementName()) )
               {
               elementData = currentElementData;
               found = true;
               }
            }

         return elementData;
         }

      public void removeElement(String anElementName)
         {
         ElementData elementData = null;
         elementData = getElement(anElementName);

         if ( elementData != null )
            {
            theElementList.remove(elementData);
            }
         }

      public AbstractList getElementList()
         {
         return theElementList;
         }

      public MappingNode getTemplateNode() { return theTemplateNode; }

      public String getXSLRule()
         {
         HashMap nameValueMap = new HashMap();

         nameValueMap.put("::name", getTemplateName());

         String templateRuleStart = XSLRuleGenerator.createXSLRule("Template", nameValueMap);

         return templateRuleStart;
         }

      /**
       * Prints the template name and then each element starting at indent 1.
       */
      public void print()
         {
         String templateName = theTemplateNode.getNodeName();

         System.out.println("Template : " + templateName);

         ListIterator iter = theElementList.listIterator();
         while( iter.hasNext() )
            {
            ElementData elementData = (ElementData)iter.next();
            elementData.print(1);
            System.out.println();
            }
         }

      private AbstractList theElementList;
      MappingNode theTemplateNode;
      }

   /**
    * Find-or-create by template name, so each template name occurs at most once in the list.
    */
   public TemplateData addTemplate(String aTemplateName)
      {
      TemplateData templateData = getTemplate(aTemplateName);

      if ( templateData == null )
         {
         templateData = new TemplateData();
         templateData.setTemplateName(aTemplateName);
         theMappingTemplates.add(templateData);
         }

      return templateData;
      }

   public TemplateData getTemplate(String aTemplateName)
      {
      TemplateData templateData = null;
      int mappingTemplateCount = theMappingTemplates.size();

      boolean found = false;
      for ( int i=0; (i < mappingTemplateCount) && !found; i++ )
         {
         TemplateData currentTemplateData = (TemplateData)theMappingTemplates.get(i);
         if ( aTemplateName.equals(currentTemplateData.getTemplateName()) )
            {
            templateData = currentTemplateData;
            found = true;
            }
         }

      return templateData;
      }

   public void removeTemplate(String aTemplateName)
      {
      TemplateData templateData = null;
      templateData = getTemplate(aTemplateName);

      if ( templateData != null )
         {
         theMappingTemplates.remove(templateData);
         }
      }

   /**
    * Resolves an element by a path of names from a template's top-level element down. For example,
    * ["order","item","price"] looks up "order" in the template, then "item" inside it, then
    * "price". The result is null when any step is missing.
    */
   public ElementData getElement(String aTemplateName, AbstractList anElementLineage)
      {
      TemplateData templateData = getTemplate(aTemplateName);
      ElementData elementData = null;

      if ( templateData != null )
         {
         // An empty lineage leaves the result null.
         if ( !anElementLineage.isEmpty() )
            {
            String firstElementName = (String)anElementLineage.get(0);
            elementData = templateData.getElement(firstElementName);
            }

         if ( (elementData != null) && (anElementLineage.size() > 1) )
            {
            // Starts at index 1 because the first name was already resolved against the template.
            ListIterator iter = anElementLineage.listIterator(1);

            // Stops as soon as a step finds no child, so the null result carries through.
            while( ((elementData != null) && iter.hasNext()) )
               {
               String elementName = (String)iter.next();
               elementData = elementData.getElement(elementName);
               }
            }
         }
      else
         {
         // A missing template is only reported on standard output; null is still returned.
         System.out.println("Template Not found " + aTemplateName);
         }

      return elementData;
      }

   /**
    * Returns null when either the element path or the attribute name is not found.
    */
   public AttributeMappingNode getAttribute(String aTemplateName, AbstractList anElementLineage, String anAttributeName)
      {
      ElementData elementData = getElement(aTemplateName, anElementLineage);
      AttributeMappingNode attributeNode = null;

      if ( elementData != null )
         {
         attributeNode = elementData.getAttribute(anAttributeName);
         }

      return attributeNode;
      }

   public void print()
      {
      ListIterator iter = theMappingTemplates.listIterator();

      while( iter.hasNext() )
         {
         TemplateData templateData = (TemplateData)iter.next();
         templateData.print();
         System.out.println();
         }
      }

   /**
    * Returns the live template list that MapWriter iterates.
    */
   public AbstractList getMappingTemplates() { return theMappingTemplates; }

   public String getRootElementName()
      {
      return theRootElementName;
      }

   public void setRootElementName(String aRootElementName)
      {
      theRootElementName = aRootElementName;
      }

   public String getDTDURI()
      {
      return theDTDURI;
      }

   public void setDTDURI(String aURI)
      {
      theDTDURI = aURI;
      }

   private AbstractList theMappingTemplates;
   private String theRootElementName;
   private String theDTDURI;
}
