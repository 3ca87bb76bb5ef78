/*
 * Picks the tree icon for each schema tree row that wraps a DOM node, choosing among a
 * root-element icon, a leaf icon and icons looked up by DOM node type. The constructor calls
 * loadIcons, which fills the static icon table and the two static icons once for all instances, so
 * a later setNodeIcon call changes the icon for every renderer. getTreeCellRendererComponent lets
 * the default renderer set text and colours first, then replaces only the icon, using isRoot and
 * hasSubNodes to choose it.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.util.ImageLoader;
import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.w3c.dom.NamedNodeMap;
import com.ibm.wcm.w3c.dom.Node;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SchemaTreeCellRenderer extends DefaultTreeCellRenderer{

	private static boolean iconsLoaded = false;
        private static boolean debug = false;

	/**
	 * Keyed by boxed DOM node type and created in loadIcons, so setNodeIcon fails on a null table
	 * until a renderer has been constructed.
	 */
	private static Hashtable icons = null;


	// shared like the icon table, since icons are loaded only once
	private static ImageIcon theElementRootIcon = null;
	private static ImageIcon theElementLeafIcon = null;

        private static void debug(String message)
        {
            if (debug)
            {
                System.err.println("SchemaTreeCellRenderer:"+ message);
            }
        }

	protected void loadIcons() {
		if (!iconsLoaded) {

			theElementRootIcon = ImageLoader.loadIcon(ImageResource.getName("tree.rootElement"));
			theElementLeafIcon = ImageLoader.loadIcon(ImageResource.getName("tree.elementLeaf"));

			icons = new Hashtable();
			setNodeIcon(Node.ELEMENT_NODE,
				   ImageLoader.loadIcon(ImageResource.getName("tree.element")));
			setNodeIcon(Node.ATTRIBUTE_NODE,
				    ImageLoader.loadIcon(ImageResource.getName("tree.attribute")));

			iconsLoaded = true;
		}
	} 


    public static void setDebug(boolean doDebug)
    {
        debug = doDebug;
    }

    public SchemaTreeCellRenderer() {
        super();
        loadIcons();
        setDebug(true);
    }

    public void setNodeIcon(int type, ImageIcon icon) {
        icons.put(new Integer(type), icon);
    } 

    public Component getTreeCellRendererComponent(JTree tree, Object value, 
                boolean selected, boolean expanded, boolean leaf, int row, 
                boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, 
               selected, expanded, leaf, row, hasFocus);
      // The row value must be an XMLTreeNode; any other value fails this cast.
      Node n = ((XMLTreeNode)value).getNode();
      if (n != null)
      {
        if (!isRoot(n))
        {
            if (hasSubNodes(n))
            {
                // Types with no table entry, anything other than element and attribute, get a null
                // icon and show none; for example an element <a x="1"/> gets the element icon
                // while <b/> falls through to the leaf icon.
                setIcon((ImageIcon) (icons.get(new Integer(n.getNodeType()))));
            }
            else
            {
                setIcon(theElementLeafIcon);
            }

        }
        else
        {
            setIcon(theElementRootIcon);
        }
      }
      else
      {
        // A row whose wrapper holds no DOM node shows the look-and-feel's closed folder icon.
        setIcon(UIManager.getIcon("Tree.closedIcon"));
      }
      return this;
    }


    public boolean isRoot(Node aNode)
    {
        boolean aReturn = false;
        // Only elements can be roots: an element with no parent, or one whose parent is the
        // document itself, which makes it the document element.
        if (aNode instanceof ElementImpl)
        {
            Node aParent = aNode.getParentNode();
            if (aParent == null)
            {
                aReturn = true;
            }
            else
            if (aParent instanceof DocumentImpl)
            {
                aReturn = true;
            }
        }
        return aReturn;
    }

    public boolean hasSubNodes(Node aNode)
    {
        boolean aReturn = false;
        // A node counts as having sub-nodes if it has at least one attribute or any child;
        // getAttributes gives null for non-element nodes, hence the null check.
        NamedNodeMap attr = aNode.getAttributes();
	if ((attr != null)  && (attr.getLength() > 0))
	{
		aReturn = true;
	}
	if (aNode.hasChildNodes())
	{
		aReturn = true;
	}
        return aReturn;
    }

}
