package com.ibm.wca.xmltransformer.ui;

import com.ibm.wcm.w3c.dom.Node;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that wraps a DOM node in an XMLNode user object.
 */

public class XMLTreeNode 
    extends DefaultMutableTreeNode 
    implements Serializable 
{
    private int attributes;

    /**
     * Creates a root node labelled with the schema text.
     */

    public XMLTreeNode(){
	
	    // The placeholder root has a null DOM node, so getNode() returns null for it.
	    setUserObject(new XMLNode(Resource.getMessage("text.schema"), null));
    }
    
  
    /**
     * @param  node  Mapping of the tree node object to the Data node
     * @param   b   Whether can have children or not
     */
    public XMLTreeNode(Node node, boolean b) 
    {
        this(node);
        setAllowsChildren(b);
    }

    /**
     * @param node the DOM node to wrap
     */
  
    public XMLTreeNode(Node node) 
    {
    	XMLNode xNode = null;
        boolean allowsChildren = true;

        // The label is the node name for attributes, elements and other types, and the node value
        // for text, CDATA and comments. Only text nodes are made leaves.
        switch (node.getNodeType()) 
        {
            case Node.ATTRIBUTE_NODE:
                xNode = new XMLNode(node.getNodeName(), node);
                break;
            case Node.TEXT_NODE:
                xNode = new XMLNode(cleanString(node.getNodeValue()), node);
                allowsChildren = false;
                break;
            case Node.CDATA_SECTION_NODE:
                xNode = new XMLNode(node.getNodeValue(), node);
                allowsChildren = true;
                break;
            case Node.COMMENT_NODE:
                xNode = new XMLNode(node.getNodeValue(), node);
                allowsChildren = true;
                break;
            default:
                //use this for the rest of the nodes
                xNode = new XMLNode(node.getNodeName(), node);
                allowsChildren = true;
                break;
        }
        
        setUserObject(xNode);
       
        setAllowsChildren(allowsChildren);
    }

    /**
     * This removes every '\n' and keeps all other characters, including '\r'. For example,
     * "a\nb\n" becomes "ab".
     */
    private String cleanString(String nodeValue) 
    {
        StringBuffer nodes = new StringBuffer();
        int pos = 0, newPos = 0, tl = 0;
        
        // append everything in the text node except return line in the text
        tl = nodeValue.length();
        newPos = nodeValue.indexOf('\n', pos);
        // The loop ends when indexOf returns -1, meaning no newline remains after pos.
        while ((newPos < tl) && (newPos >= 0) && (pos < tl) && (pos >= 0)) 
        {
            if (pos != newPos) 
            {
                nodes.append(nodeValue.substring(pos, newPos));
            }
            pos = newPos+1;
            newPos = nodeValue.indexOf('\n', pos);
        }
        // This appends the text after the last newline, or the whole value when there is none.
        if (pos < tl) 
        {
           nodes.append(nodeValue.substring(pos, tl));
        }
        return new String(nodes);
    }    

    public Node getNode() 
    {
        return ((XMLNode) (getUserObject())).getNode();
    }
    
    public static final int wasDragged = 1;
    public String toString() 
    {
        // JTree shows this value as the node label.
        return ((XMLNode) (getUserObject())).getName();
    }
    
}
