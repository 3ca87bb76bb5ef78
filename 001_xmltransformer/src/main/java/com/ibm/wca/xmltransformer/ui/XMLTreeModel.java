package com.ibm.wca.xmltransformer.ui;

import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.w3c.dom.NodeList;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A <code>TreeModel</code> that manages XML DOM, as its tree nodes.
 */
public class XMLTreeModel extends DefaultTreeModel {

    /**
     * Constructor of XMLTreeModel.
     * Creates a tree with an empty schema root node.
     */
    public XMLTreeModel() {
	// The default root is a placeholder node labelled with the schema text; it wraps no DOM node.
	this(new XMLTreeNode());
    }

    /**
     * Returns an instance of XMLTreeModel and create a tree structure according to the parameter.
     * @param root a TreeNode object that is the root of the tree.
     */
    public XMLTreeModel(XMLTreeNode root) {
		super(root);
    }



    /**
     * @param document the XML doc DOM to be shown in the tree
     * @return root - the root node of the new tree, or null if document is null
     */
    public XMLTreeNode setDocument(Document document) {
		// The document is stored before the null check, but removeAllChildren resets it to null in
		// the null branch.
		this.document = document;
		if(document != null) {
			// The root wraps the document element rather than the Document node, and is explicitly
			// allowed to have children.
			XMLTreeNode root = new XMLTreeNode(
				document.getDocumentElement(), true);
			// The whole subtree is built before setRoot, so listeners get a single structure
			// change for the finished tree.
			buildTree(root);
			// tell tree that 'root' has really changed
			setRoot(root);
			return root;
		}
		else {
			removeAllChildren();
			return null;
		}
    }

    /**
     * @return theDocument - the DOM of the XML doc
     */
    public Document getDocument() {
        return document;
    }

    /**
     * @return root of this tree model
     */
    public XMLTreeNode getRootNode() {
        return (XMLTreeNode) getRoot();
    }

    /**
     * Remove all children of the tree of this tree model
     */
    public void removeAllChildren() {
        ((DefaultMutableTreeNode) getRoot()).removeAllChildren();
        setRoot(new XMLTreeNode());
        reload();
        document = null;
    }

    /**
     * @param n the Data node to be passed in as parameter
     * @return the XMLTreeNode object that wraps this Data node
     * or null if not found
     */
    public XMLTreeNode getXMLTreeNodeFromNode(Node n) {
        // This is a linear depth-first search by identity (==), not equals. It returns the first
        // match, and attribute nodes can match too because buildTree adds them.
        Enumeration e = ((XMLTreeNode) getRoot()).depthFirstEnumeration();
        XMLTreeNode t;
        while (e.hasMoreElements()) {
            t = (XMLTreeNode) e.nextElement();
            if (t.getNode() == n)
                return t;
        }
        return null;
    }

    //////////////////////////////  protected ///////////////////////////////////
    protected Document document = null;

    /**
     * Build up a new tree of <code>TreeModel</code> according to the parameter tree.
     * @param tn The model tree will be built based on the tree node.
     */
    private void buildTree(XMLTreeNode tn) {
		// Recursion depth follows the depth of the DOM. Attributes are added before child nodes,
		// so they are listed first under their element, and they are not recursed into.
		Node n = tn.getNode();
		// get the attributes
		NamedNodeMap attr = n.getAttributes();
		if (null != attr) {
			XMLTreeNode an;
			int m = attr.getLength();
			for(int k=0; k<m; ++k) {
				an = new XMLTreeNode(attr.item(k));
				tn.add(an);
			}
        }

		// get the children
		if(n.hasChildNodes()) {
			XMLTreeNode cn;
			NodeList nl = n.getChildNodes();
			int j = nl.getLength();
			for(int i=0; i<j; ++i) {
		        cn = new XMLTreeNode(nl.item(i));
	    	    tn.add(cn);
				buildTree(cn);
			}
		}
    }
}
