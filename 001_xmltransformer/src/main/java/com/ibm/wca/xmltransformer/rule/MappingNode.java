package com.ibm.wca.xmltransformer.rule;

/**
 * One node of a mapping: a template (type 0), an element (type 1) or an attribute (type 2), with
 * its name, its parameters and the XSL rule it produces.
 */
public interface MappingNode
{
   public int getMappingNodeType();

   public void setParamValue(String aName, String aValue);

   public String getNodeName();

   public void setNodeName(String aNodeName);

   public String getXSLRule();
}
