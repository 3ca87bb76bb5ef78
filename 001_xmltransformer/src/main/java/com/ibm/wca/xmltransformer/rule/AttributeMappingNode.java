/*
 * Holds one attribute in a mapping: its name, a parameter map and an Expression that computes its
 * value. getXSLRule first builds the expression's own rule, then places it with the attribute name
 * into the generator's "Attribute" template. getMappingNodeType returns 2, which sets it apart
 * from ElementMappingNode's 1.
 */
package com.ibm.wca.xmltransformer.rule;

import java.util.AbstractMap;
import java.util.HashMap;

public class AttributeMappingNode implements MappingNode
{
   public AttributeMappingNode()
      {
      theNodeName = null;
      theParameterMap = new HashMap();
      // Created here and never replaced, so getExpression never returns null. MapWriter relies on
      // this when it writes each attribute's Value.
      theExpression = new Expression();
      }

   public int getMappingNodeType()
      {
      return 2;
      }

   public void setParamValue(String aName, String aValue)
      {
      // add the new parameter name/value pair to parameter map
      theParameterMap.put(aName, aValue); // add or replace
      }

   public String getNodeName()
       {
      return theNodeName;
      }

   public void setNodeName(String aNodeName)
      {
      theNodeName = aNodeName;
      }

   public Expression getExpression()
       {
      return theExpression;
      }

   public String getXSLRule()
      {
      HashMap attrNameValueMap = new HashMap();

      // The "::name" and "::expressionString" keys are the placeholders that the "Attribute"
      // template is filled from. A null node name is stored as null, which HashMap allows.
      attrNameValueMap.put("::name", getNodeName());
      attrNameValueMap.put("::expressionString", theExpression.getXSLRule());
      String attributeRule = XSLRuleGenerator.createXSLRule("Attribute", attrNameValueMap);

      return attributeRule;
      }

   private String theNodeName;
   private AbstractMap theParameterMap;
   private Expression theExpression;
}
