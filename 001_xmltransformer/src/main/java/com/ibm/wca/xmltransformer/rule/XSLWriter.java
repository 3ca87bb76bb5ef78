package com.ibm.wca.xmltransformer.rule;

import com.ibm.wca.common.util.UnicodeWriter;
import com.ibm.wca.xmltransformer.rule.MappingData.ElementData;
import com.ibm.wca.xmltransformer.rule.MappingData.TemplateData;

import java.util.HashMap;
import java.util.ListIterator;

/**
 * Writes a MappingData as an XSL stylesheet. The target file is opened in the constructor.
 */
public class XSLWriter 
{
	private String theTargetFilePath;
	private UnicodeWriter theOutputStream;
	private MappingData theMappingData;
	
	
	public XSLWriter(String aTargetFilePath)
	{ 
		setTargetFilePath(aTargetFilePath);		
		openXSLWriter();
	}
	
	/**
	 * Closes the output when the object is collected.
	 */
	public void finalize()
	{
		if(theOutputStream != null)
			closeXSLWriter();
	}
	
	public void openXSLWriter()
	{
		theOutputStream = new UnicodeWriter();         
		theOutputStream.openWriter(getTargetFilePath(),"");
	}
	
	public void closeXSLWriter()
	{
		theOutputStream.closeWriter();
		// After this the stream field is null, so any further write needs openXSLWriter first.
		theOutputStream=null;
	}
	
	/* Writes the Document Header of the file
	 */
	public void writeXMLHeader()
	{		 
      theOutputStream.writeXMLHeader();   
      String xslNamespace;
      xslNamespace = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">";
      theOutputStream.write(xslNamespace);
      theOutputStream.write(theNewLine);
      theOutputStream.write(theNewLine);
	}
	
/* Writes the XSL stylesheet footer of the file
 */
public void writeXMLFooter()
{		
	String xmlFooter =  "</xsl:stylesheet>"; 
	theOutputStream.write(xmlFooter);
   theOutputStream.write(theNewLine);
}

/* Writes the start tag opening of a node, e.g. &lt;element_name
 * @param aTabCount  Indentation level
 * @param anElementName  Name of the node
 */
private void writeStartElement(int aTabCount,String anElementName)
{			
	// Leaves the tag open. It must be followed by attributes and then writeIntermediateElement or
	// writeEndElement(int).
	String startElement = "<";
	int i = 0;
	for(i = 0;i < aTabCount;i++)
		theOutputStream.write(theTab);
	theOutputStream.write(startElement);
	theOutputStream.write(anElementName);
	theOutputStream.write(theNewLine);
}	

/* Writes the closing bracket of a start tag
 * @param aTabCount  Indentation level
 */
private void writeIntermediateElement(int aTabCount)
{			
	String intermediateElement = ">";
	int i = 0;
	for(i = 0;i < aTabCount;i++)
		theOutputStream.write(theTab);
	theOutputStream.write(intermediateElement);
	theOutputStream.write(theNewLine);
}	
	    
/* Writes the end tag of a node, e.g. &lt;/element_name&gt;
 * @param aTabCount  Indentation level
 * @param anElementName  Name of the node
 */
private void writeEndElement(int aTabCount,String anElementName)
{			
	String endElementStart = "</";
	String endElementEnd = ">";
	int i = 0;
	for(i = 0;i < aTabCount;i++)
		theOutputStream.write(theTab);
	theOutputStream.write(endElementStart);
	theOutputStream.write(anElementName);
	theOutputStream.write(endElementEnd);
	theOutputStream.write(theNewLine);
}	

/**
 * Closes a tag opened by writeStartElement as an empty element.
 */
private void writeEndElement(int aTabCount)
{			
	String endElement = "/>";
	int i = 0;
	for(i = 0;i < aTabCount;i++)
		theOutputStream.write(theTab);
	theOutputStream.write(endElement);
	theOutputStream.write(theNewLine);
}	
    
/**
 * For example, tab count 1, "a" and x<y gives a tab, then a = "x&lt;y", then CRLF.
 */
private void writeAttribute(int aTabCount,String anAttrName,String anAttrValue)
{
	
	int i = 0;
	for(i = 0;i < aTabCount;i++)
		theOutputStream.write(theTab);
	theOutputStream.write(anAttrName);
	theOutputStream.write(" ");
	theOutputStream.write("=");
	theOutputStream.write(" ");
	theOutputStream.write("\"");
	// Values are escaped because they are written inside double quotes.
	String normailzedValue = normalize(anAttrValue);
	theOutputStream.write(normailzedValue);
	theOutputStream.write("\"");
	theOutputStream.write(theNewLine);
	
}

private void writeRuleString(int aTabCount,String aRuleString)
{
	int i = 0;
	for(i = 0;i < aTabCount;i++)
		theOutputStream.write(theTab);
	theOutputStream.write(aRuleString);
	theOutputStream.write(theNewLine);
}
	/**
	 * Method that converts the Element Data in mapping
	 * to XSL Rule structure
	 * Algorithm:
	 * 1. Create Element Rule 
	 * 2. Create attribute rules and child element rules at next level
	 * 3. Create the expression rule, if the expression is complete
	 * 4. Create XSL Rule end for Element data 
	 * @param           aTabCount Indentation level
	 * @param           anElementData Object containing element data 
	 */
	public void writeElementData(int aTabCount,ElementData anElementData)
	{
		theOutputStream.write(theNewLine);
		String elementRuleStart = anElementData.getXSLRule();
		writeRuleString(aTabCount,elementRuleStart);		
		
		//create attribute map for this element
		ListIterator attrIter = anElementData.getAttributeList().listIterator();
		while(attrIter.hasNext())
		{
			AttributeMappingNode attributeNode = (AttributeMappingNode)attrIter.next();
			String attributeRule = attributeNode.getXSLRule();
			// Each nesting level adds one tab. Attribute rules go out before child elements and
			// the expression rule.
			writeRuleString(aTabCount+1,attributeRule);			
		}
		
		//create elements map for this element
		ListIterator elemIter = anElementData.getElementList().listIterator();
		while(elemIter.hasNext())
		{
			ElementData elementData = (ElementData)elemIter.next();			
			writeElementData(aTabCount+1,elementData);//recursion
		}
				
		Expression elementExpression = ((ElementMappingNode)anElementData.getElementNode()).getExpression();
		// The expression rule is written only when the expression is initialized and has parameter
		// values assigned. Otherwise the element gets no value rule.
		if(elementExpression.isExpressionInitialized())
		{	
			if(elementExpression.isParameterValueAssigned())
			{			
				theOutputStream.write(theNewLine);
				String expressionRule = elementExpression.getXSLRule();
				writeRuleString(aTabCount+1,expressionRule);	
				theOutputStream.write(theNewLine);
			}		
		}		
	
		// Closes the rule opened by elementRuleStart; the two must stay paired.
		String elementRuleEnd = XSLRuleGenerator.createXSLRuleEnd("Element");
		writeRuleString(aTabCount,elementRuleEnd);		
		theOutputStream.write(theNewLine);
	}
	
	/**
   * Method to write an Element rule with the default property
   * @param aTabCount Indentation level
   * @param anElementName Name of the Element to be created
   */
 	public void writeDefaultElement(int aTabCount,String anElementName)
 	{
 		theOutputStream.write(theNewLine);
 		String elementName = anElementName;
 		HashMap nameValueMap = new HashMap();
 		nameValueMap.put("::name",elementName);
 		String elementRuleStart = XSLRuleGenerator.createXSLRule("Element",nameValueMap);
 		writeRuleString(aTabCount,elementRuleStart);
 		
 		String defaultRule = XSLRuleGenerator.createXSLRule("Default",null);
 		writeRuleString(aTabCount+1,defaultRule);
 			
 		String elementRuleEnd = XSLRuleGenerator.createXSLRuleEnd("Element");
 		writeRuleString(aTabCount,elementRuleEnd);		
 		theOutputStream.write(theNewLine);
 	}
 	
 public void writeTemplateData(int aTabCount,TemplateData aTemplateData)
 {
 	String templateRuleStart = aTemplateData.getXSLRule();
 	writeRuleString(aTabCount,templateRuleStart);
 		
 	ListIterator iter = aTemplateData.getElementList().listIterator();
	while(iter.hasNext())
	{
		ElementData elementData = (ElementData)iter.next();			
		writeElementData(aTabCount+1,elementData);
	} 	
 	
 	String templateRuleEnd = XSLRuleGenerator.createXSLRuleEnd("Template");
 	writeRuleString(aTabCount,templateRuleEnd);
 	theOutputStream.write(theNewLine);
 	theOutputStream.write(theNewLine);
 } 
  
	public void writeDefaultTemplate(int aTabCount,String aRootElementName)
	{
 		// "/" matches the document root. This template emits the DOCTYPE and then the root element
 		// with the default rule.
 		String templateName = "/";
 		HashMap nameValueMap = new HashMap();
 		nameValueMap.put("::name",templateName);
 		String templateRuleStart = XSLRuleGenerator.createXSLRule("Template",nameValueMap);
 		writeRuleString(aTabCount,templateRuleStart);

 		// Written before the root element because a DOCTYPE must precede the root element in the
 		// output.
 		writeDoctype(aTabCount+1);
		writeDefaultElement(aTabCount+1,aRootElementName);
 		
		String templateRuleEnd = XSLRuleGenerator.createXSLRuleEnd("Template");
 		writeRuleString(aTabCount,templateRuleEnd);		
 		theOutputStream.write(theNewLine);
 		theOutputStream.write(theNewLine);	
	}
	
	public void writeDoctype(int aTabCount)
	{
		String str = null;	
		String rootElement = theMappingData.getRootElementName();
		String uri = theMappingData.getDTDURI();		
		// The markup is escaped and disable-output-escaping is set, so the processor emits a
		// literal declaration. Root "Catalog" and URI "c.dtd" give <!DOCTYPE Catalog SYSTEM
		// "c.dtd">. A null root name or URI becomes the text null.
		str = "<xsl:text disable-output-escaping = \"yes\">&lt;!DOCTYPE "
				  	+ rootElement 
						+ " SYSTEM &quot;" + uri + "&quot;&gt;"
						+ "</xsl:text>";
				
		theOutputStream.write(theNewLine);
		int i = 0;
		for(i = 0;i < aTabCount;i++)
			theOutputStream.write(theTab);
		theOutputStream.write(str);
		theOutputStream.write(theNewLine);	 		
	}
	
	/* Method to convert the MappingData structure into XSL Rule structure and then serializes in XSL file
	 * Algorithm
	 * 1. Iterate through each template data list object
	 * 2. Convert each template data to XSL rule structure and serialize in file
	 * @param aMappingData MappingData object containing collection of templates
	 */
	public void writeMappingData(int aTabCount,MappingData aMappingData)
	{
		ListIterator iter = aMappingData.getMappingTemplates().listIterator();
		while(iter.hasNext())
		{
			TemplateData templateData = (TemplateData)iter.next();
			writeTemplateData(aTabCount,templateData);
		}
	}
	
	public void writeStartRootElement()
	{
		writeStartElement(0,"Mapping");
     	writeIntermediateElement(0);
	}
	
	public void writeEndRootElement()
	{
		writeEndElement(0,"Mapping");
	}
		
	/**
	 * Order matters: header, default root template, mapping templates, footer. theMappingData must
	 * be set first, as write(MappingData) does.
	 */
	public void write()
	{    
		writeXMLHeader();
		
		/* write default template */ 
		writeDefaultTemplate(1,theMappingData.getRootElementName());
		
		/* write actual generated template from mapping */
		writeMappingData(1,getMappingData());
		
		writeXMLFooter();
	}
	
	public void write(MappingData aMappingData)
	{
		setMappingData(aMappingData);
		write();
	}
 /** Normalizes the given string. */
 protected String normalize(String aValue) {
    StringBuffer str = new StringBuffer();
    // A null value is treated as empty and yields "".
    int len = aValue != null ? aValue.length() : 0;
    for(int i = 0; i < len; i++)
       {
        char ch = aValue.charAt(i);
        switch(ch) {
             case '<': {
                str.append("&lt;");
                break;
                 }
             case '>': {
               str.append("&gt;");
               break;
                       }
             case '&' : {
                        str.append("&amp;");
                        break;
                        }

             // Apostrophes are left alone because values are always wrapped in double quotes.
             case '"':    {
                            str.append("&quot;");
                            break;
                          }
             // CR and LF become &#13; and &#10; so that an XML parser's attribute-value
             // normalization does not turn them into spaces.
             case '\r':    
             case '\n': {      str.append("&#");
                               str.append(Integer.toString(ch));
                               str.append(';');
                               break;
                        }
             default:   {
                           str.append(ch);
                        }
                    } 
      }
    return(str.toString());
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
	 * Every line is ended with CRLF.
	 */
	private String theNewLine = "\r\n";
	private String theTab = "\t";
	
	private String theAttributeValuePrefix = "@";
}
