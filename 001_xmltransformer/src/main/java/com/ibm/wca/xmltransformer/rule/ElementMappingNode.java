/*
 * Holds one element in a mapping: its name, a parameter map and an Expression for the element's
 * own value. getXSLRule passes only the name to the generator's "Element" template and leaves the
 * expression out.
 */
package com.ibm.wca.xmltransformer.rule;

import java.util.AbstractMap;
import java.util.HashMap;

public class ElementMappingNode implements MappingNode
{
   public ElementMappingNode()
      {
      theNodeName = null;
      theParameterMap = new HashMap();

      // Created here so getExpression never returns null. MapWriter reads it to decide whether to
      // write the element's own Value.
      theExpression = new Expression();
      }

   public int getMappingNodeType()
      {
      // Type code 1 for elements; AttributeMappingNode returns 2.
      return 1;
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
      HashMap nameValueMap = new HashMap();

      // Only the name placeholder is filled. The element's expression is not part of this rule.
      nameValueMap.put("::name", getNodeName());

      String elementRuleStart = XSLRuleGenerator.createXSLRule("Element", nameValueMap);

      return elementRuleStart;
      }

   private String theNodeName;
   private AbstractMap theParameterMap;
   private Expression theExpression;
}
