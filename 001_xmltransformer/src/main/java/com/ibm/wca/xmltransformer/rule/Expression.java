/*
 * Pairs an expression type ID with a map of named parameter values. Changing the ID clears
 * parameters that belonged to the previous type. getXSLRule hands the ID and the parameters to
 * XSLRuleGenerator, with the ID choosing the template.
 */
package com.ibm.wca.xmltransformer.rule;

import java.util.AbstractMap;
import java.util.HashMap;

public class Expression
{
   /**
    * Package-private, so only classes in this package, such as the mapping nodes, create
    * expressions.
    */
   Expression()
      {
      theParameterMap = new HashMap();
      theExpressionInitialized = false;
      }

   public void setExpressionID(String anExpressionID)
      {
      // Parameters are cleared only when a different non-null ID was already set. For example, ID
      // "A" with p=1 followed by setExpressionID("B") leaves the map empty, while setting "A"
      // again keeps p=1. Parameters set before the first ID are kept.
      if ( theExpressionID!=null && !theExpressionID.equals(anExpressionID) )
         {
         // clear the parameter key/value mapping
         theParameterMap.clear();
         }

      theExpressionID = anExpressionID;
      // The flag is set even when the new ID is null, so it records that a set call happened, not
      // that a valid ID exists.
      theExpressionInitialized = true;
      }

   public String getExpressionID()
      {
      return theExpressionID;
      }

   public void setParamValue(String aName, String aValue)
      {
      // add the new parameter name/value pair to parameter map
      theParameterMap.put(aName, aValue); // add or replace
      }

   public String getXSLRule()
      {
      return XSLRuleGenerator.createXSLRule(getExpressionID(), getParameters());
      }

   public AbstractMap getParameters()
      {
      // Returns the live map, so any change a caller makes also changes this expression.
      return theParameterMap;
      }

   public boolean isExpressionInitialized()
      {
      return theExpressionInitialized;
      }

   public boolean isParameterValueAssigned()
      {
      // MapWriter writes an element's own Value only when this is true and an ID has been set.
      return !theParameterMap.isEmpty();
      }

   private AbstractMap theParameterMap;
   private String theExpressionID;
   private boolean theExpressionInitialized;
}
