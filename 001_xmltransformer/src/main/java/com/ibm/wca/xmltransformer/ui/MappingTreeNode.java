package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.xmltransformer.rule.AttributeMappingNode;
import com.ibm.wca.xmltransformer.rule.ElementMappingNode;
import com.ibm.wca.xmltransformer.rule.Expression;
import com.ibm.wca.xmltransformer.rule.MappingNode;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * This class is a class for the nodes in the mapping tree.  It holds a handle
 * to the mapping rule type which it represents along with utility methods to 
 * access information about the mapping rule and/or its descendants. 
 */
public class MappingTreeNode extends DefaultMutableTreeNode 
    implements Serializable
{
    /**
     * Constructs the MappingTreeNode
     */
    public MappingTreeNode() 
    {
	// Set the base rule node in the MappingTreeNode
	setUserObject(new RuleNode(Resource.getMessage("text.base"),null));
	// The root carries a RuleNode with a null MappingNode. getType() and getBody() return "" for
	// it.
	setAllowsChildren(true);
    }

    /**
     * Constructs the MappingTreeNode
     * @param aNode The rule to associate with this node.
     */
    public MappingTreeNode(MappingNode aNode, boolean children) 
    {
	// The one-argument constructor always allows children, so this flag overrides that setting.
	this(aNode);
	setAllowsChildren(children);
    }

     /**
     * Constructs the MappingTreeNode
     * @param aNode The rule to associate with this node.
     */
    public MappingTreeNode(MappingNode aNode) 
    {
	boolean allowsChildren = true;
	String aNodeName = "";
	RuleNode ruleNode = null;
	aNode.getMappingNodeType();

	aNodeName = getMappingType(aNode.getMappingNodeType());
	Object args[] = {aNodeName, aNode.getNodeName()};
	// Label combines the translated type and the node name through the ruleName format resource.
	aNodeName = Resource.getMessage("text.fmt." +
					"ruleName", args);

	ruleNode = new RuleNode(aNodeName, aNode);
	setUserObject(ruleNode);
	setAllowsChildren(allowsChildren);
    }

    private String cleanString(String text)
    {
	StringBuffer nodes = new StringBuffer();
	int pos = 0;
	int newLine = text.indexOf('\n', pos);
	int tl = text.length();

	while (newLine < tl && newLine >= 0 && pos < tl && pos >= 0) {
	    if (pos != newLine) {
		nodes.append(text.substring(pos, newLine));
	    }
	    pos = newLine+1;
	    newLine = text.indexOf('\n',pos);
	}

	if (pos < tl)
	    nodes.append(text.substring(pos,tl));
	
	return new String(nodes);
    }

 
    /**
     * Returns the MappingNode associated with this tree node
     * 
     * @return The MappingNode associated with this tree node.
     */
    public MappingNode getNode() 
    {
	return ((RuleNode)getUserObject()).getNode();
    }

    /**
     * Returns the String representation of this MappingTreeNode
     * 
     * @return The String representation of this MappingTreeNode
     */
    public String toString() 
    {
	return ((RuleNode)getUserObject()).getName();
    }

    /**
     * Returns the name of the associated MappingNode
     * 
     * @return The name of the associated MappingNode
     */
    public String getName() 
    {
	MappingNode aNode = ((RuleNode)getUserObject()).getNode();
	return (aNode != null) ? aNode.getNodeName() : "";
    }

    /**
     * Return the expression of the associated MappingNode
     * 
     * @return The expression of the associated MappingNode
     */
    public String getValue() 
    {
	String aValue = "";
	MappingNode aNode = ((RuleNode)getUserObject()).getNode();
	Expression aExp = null;

	// Only attribute mapping nodes that are not element nodes carry an expression shown as the
	// value. All others, including a null node, give "".
	if (!(aNode instanceof ElementMappingNode) &&
	    aNode instanceof AttributeMappingNode){
	    aExp = ((AttributeMappingNode)aNode).getExpression();
	}

	if (aExp != null) {
	    aValue = aExp.getXSLRule();
	}

	return aValue;
    }

    /**
     * Returns the String representation of this node's type
     * 
     * @return The String representation of this node's type
     */
    public String getType() 
    {
	String aReturn = "";
	MappingNode aNode = ((RuleNode)getUserObject()).getNode();

	if (aNode != null) {
	    aReturn = getMappingType(aNode.getMappingNodeType());
	}

	return aReturn;
    }

    /**
     * method to return the translated interpretation for aType
     */
    public String getMappingType(int aType) 
    {
	String aTypeString = "";

	// Codes 0, 1 and 2 map to template, element and attribute. Any other code maps to the unknown
	// label.
	switch (aType) 
	    {
	    case 0: // template
		aTypeString = MAPPING_TYPE_TEMPLATE;
		break;
	    case 1: // element
		aTypeString = MAPPING_TYPE_ELEMENT;
		break;
	    case 2: // attribute
		aTypeString = MAPPING_TYPE_ATTRIBUTE;
		break;
	    default:
		aTypeString = MAPPING_TYPE_UNKNOWN;
	    }
	return aTypeString;
    }

    /**
     * Returns the XSL rule of the associated MappingNode
     * 
     * @return The XSL rule of the associated MappingNode
     */
    public String getBody() 
    {
	String aReturn = "";
	MappingNode aNode = ((RuleNode)getUserObject()).getNode();

	if (aNode != null) {
	    aReturn = aNode.getXSLRule();
	}

	return aReturn;
    }

    /**
     * This method is a convenience methods that will return the tree path
     * from this tree node to the root node for this tree. 
     *
     * @return the tree path from this node to the root
     */
    public TreeNode[] getPath() 
    {
	// Starts at depth 0. A null node at depth 0 returns null instead of an empty array.
	return getPathToRoot(this,  0);
    }

    /**
     * This method is a convenience method used from the 
     * <code>getPath</code> method to build the list of tree nodes 
     * in the tree path
     *
     * @param aNode is the tree node that will be visited
     * @param depth is the depth in the tree of the aNode
     *
     * @return an array of tree nodes from aNode to the root node
     */
    protected TreeNode[] getPathToRoot(MappingTreeNode aNode,int depth)
    {
	TreeNode[] retNodes;

	/* 
	 * Check for null, in case someone passed in a null anode.
	 */
	if(aNode == null) {
	    // The top of the recursion is reached here. depth now equals the number of nodes on the
	    // path.
	    if(depth == 0)
		return null;
	    else
		retNodes = new TreeNode[depth];
	}
 	else {
	    depth++;
	    // Every ancestor must be a MappingTreeNode, or the cast throws ClassCastException.
	    retNodes = getPathToRoot((MappingTreeNode)aNode.getParent(), 
					   depth);
	    // Filled on the way back down, so the root lands at index 0 and this node at the end.
	    // Example: root>a>b from b gives length 3, root at 0, a at 1, b at 2.
	    retNodes[retNodes.length - depth] = aNode;
	}
	return retNodes;
    }

    /**
     * Sets the parent node of this tree mapping node
     *
     * @param aParent The parent node to set
     */
    public void setParentNode(MappingTreeNode aParent)
    {
	setParent(aParent);
    }

    /**
     * Returns the parent node of this tree mapping node
     *
     * @return The parent node of this tree mapping node
     */
    public MappingTreeNode getParentNode()
    {
	return (MappingTreeNode)getParent();
    }

    /**
     * Labels are resolved once at class initialization. Later resource changes do not affect them.
     */
    public static String MAPPING_TYPE_TEMPLATE = Resource.getMessage("text.template");
    public static String MAPPING_TYPE_ELEMENT = Resource.getMessage("text.element");
    public static String MAPPING_TYPE_ATTRIBUTE = Resource.getMessage("text.attribute");
    public static String MAPPING_TYPE_UNKNOWN = Resource.getMessage("text.unknown");
}
