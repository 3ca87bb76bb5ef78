package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.xmltransformer.rule.MappingNode;

import java.io.Serializable;

/**
 * User object of a MappingTreeNode: the label shown in the spreadsheet tree and the mapping node
 * it stands for, which is null for the base (root) row.
 */
public class RuleNode implements Serializable
{
    public RuleNode(String aName, MappingNode aNode)
    {
        theName = aName;
        theNode = aNode;
    }

    public String getName()
    {
        return theName;
    }

    public MappingNode getNode()
    {
        return theNode;
    }

    public String toString()
    {
        return theName;
    }

    private String theName = null;
    private MappingNode theNode = null;
}
