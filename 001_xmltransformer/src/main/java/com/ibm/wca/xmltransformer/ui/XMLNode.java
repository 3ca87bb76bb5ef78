package com.ibm.wca.xmltransformer.ui;

import com.ibm.wcm.w3c.dom.Node;

import java.io.Serializable;

/**
 * User object of an XMLTreeNode: the label shown in a schema tree and the DOM node it stands for,
 * which is null for the placeholder root.
 */
public class XMLNode implements Serializable
{
    public XMLNode(String aName, Node aNode)
    {
        theName = aName;
        theNode = aNode;
    }

    public String getName()
    {
        return theName;
    }

    public Node getNode()
    {
        return theNode;
    }

    public String toString()
    {
        return theName;
    }

    private String theName = null;
    private Node theNode = null;
}
