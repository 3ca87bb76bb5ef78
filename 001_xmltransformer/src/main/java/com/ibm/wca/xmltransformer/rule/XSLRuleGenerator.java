package com.ibm.wca.xmltransformer.rule;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  This class is uses the configured rules to generate XSL rules.
 */
public class XSLRuleGenerator {
    // Rule collection of all configured rules  
    private static AbstractMap theConfigRules;

    XSLRuleGenerator() {
    }

    
    /**
     *  Set the configured rules, which is parsed by XSLRuleConfigParser.
     *  @param aConfigRules a list of all configured rules 
     */
    public static void setConfigRules(AbstractMap aConfigRules) {
        // Shared static state, so every caller sees the map set last. It must be set before
        // createXSLRule or createXSLRuleEnd, both of which read it.
        theConfigRules = aConfigRules;
    }

    /**
     *  Get the configured rules, which is parsed by XSLRuleConfigParser.
     *  @return a list of all configured rules 
     */
    public static AbstractMap getConfigRules() {
        return theConfigRules;
    }


    /**
     *  Generate XSL style sheet rule by the provided rule ID and parameters.
     *  @param aRuleID RuleID of the rule.
     *  @param aNameValuePair a map containing the name value pairs representing a 
     *                        set of parameter name value pairs
     *  @return String representing the XSL rule constructed using the name values.
     */
    public static String createXSLRule(String aRuleID, AbstractMap aNameValuePair) {
        // Get the rule structure by the RuleID
        RuleTemplate ruleTemplate = (RuleTemplate)(theConfigRules.get(aRuleID));
        String xslRule = null;

        // An unknown rule ID gives null instead of an exception.
        if (ruleTemplate != null) {
           // Get rule body
           RuleTemplate.RuleBody ruleBody = ruleTemplate.getRuleBody();
           // Get the rule text
           String ruleText = ruleBody.getRuleText();

           // Fill in the rule text with the provided name value pairs
           xslRule = new String(ruleText);                        
           // Each key replaces only its first occurrence. Keys are applied in the map's iteration
           // order, so a substituted value containing another key can itself be replaced. Example:
           // rule text "<a n='::name'/>" with "::name" mapped to "item" gives "<a n='item'/>".
           if ((aNameValuePair != null) && (!aNameValuePair.isEmpty())) {
              Set entries = aNameValuePair.entrySet();
              Iterator iter = entries.iterator();
              while (iter.hasNext()) {
                 Map.Entry entry = (Map.Entry) iter.next();
                 String key = (String)entry.getKey();      
                 String value = (String) entry.getValue();      
    
                 // Search for the parameters inside the rule text and replace it with the value
                 int index = xslRule.indexOf(key);
                 if (index != -1) {
                    String xslRuleBeforeParam = xslRule.substring(0, index);
                    String xslRuleAfterParam  = xslRule.substring(index+key.length(), xslRule.length());
                    xslRule = xslRuleBeforeParam;
                    xslRule += value;		      
                    xslRule += xslRuleAfterParam;                        
                 }
              }
           }
        }

        return xslRule;
    }


    /**
     *  Get the end text of the XSL style sheet rule by the provided rule ID.
     *  @param aRuleID RuleID of the rule.
     *  @return String representing the end text of the rule, or null if the rule is unknown.
     */
    public static String createXSLRuleEnd(String aRuleID) {
        // Get the rule structure by the RuleID
        RuleTemplate ruleTemplate = (RuleTemplate)(theConfigRules.get(aRuleID));
        String xslRuleEnd = null;

        // Null both for an unknown ID and for a rule whose body had no endText attribute.
        if (ruleTemplate != null) {
           // Get rule body
           RuleTemplate.RuleBody ruleBody = ruleTemplate.getRuleBody();
           // Get the rule end text
           xslRuleEnd = ruleBody.getRuleEndText();
        }        
        return xslRuleEnd;
    }

}
