package com.ibm.wca.xmltransformer.rule;

import java.util.AbstractMap;
import java.util.HashMap;

/**
 *  This class implements the interface MappingNode and is used to represent a template mapping.
 */
public class TemplateMappingNode implements MappingNode {
    // The name of the node represented by this mapping node
    private String theNodeName;
    private AbstractMap theParameterMap = new HashMap();

    public int getMappingNodeType() { return 0; }

    /**
     * A repeated name replaces the earlier value.
     */
    public void setParamValue(String aName, String aValue) {
        theParameterMap.put(aName, aValue);
    }

    public String getNodeName() { return theNodeName; }

    public void setNodeName(String aNodeName) { theNodeName = aNodeName; }

    /**
     * Uses the rule with ID "Template" and fills only its "::name" placeholder. Returns null
     * unless that rule was loaded through XSLRuleGenerator.setConfigRules.
     */
    public String getXSLRule() {
       // Generate node rule
       HashMap nameValueMap = new HashMap();
       nameValueMap.put("::name", getNodeName());

       return XSLRuleGenerator.createXSLRule("Template", nameValueMap);
    }
}
