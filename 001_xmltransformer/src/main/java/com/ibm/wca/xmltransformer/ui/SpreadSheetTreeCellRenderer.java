/*
 * Picks icons for rows of a mapping tree whose values are MappingTreeNode objects. Mapping type
 * strings are turned into small integer keys by getIconType, and a static table built once by
 * loadIcons maps those keys to template, element and attribute icons shared by all instances. A
 * row counts as the root when its node wraps no DOM node; it then gets the template root icon,
 * while every other row takes the icon for its type.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.util.ImageLoader;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SpreadSheetTreeCellRenderer extends DefaultTreeCellRenderer{

	private static boolean iconsLoaded = false;
        private static boolean debug = false;

	private static Hashtable icons = null;

	private static ImageIcon theTemplateRootIcon = null;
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

			theTemplateRootIcon = ImageLoader.loadIcon(ImageResource.getName("tree.rootTemplate"));
			theElementLeafIcon = ImageLoader.loadIcon(ImageResource.getName("tree.elementLeaf"));

			icons = new Hashtable();
			// Keys are 0 for template, 1 for element and 2 for attribute, the same values
			// getIconType gives when rows are drawn.
			int aType = getIconType(MappingTreeNode.MAPPING_TYPE_TEMPLATE);
			String aName = ImageResource.getName("tree.template");
			ImageIcon aIcon = ImageLoader.loadIcon(aName);
			setNodeIcon(aType, aIcon);
			setNodeIcon(getIconType(MappingTreeNode.MAPPING_TYPE_ELEMENT), ImageLoader.loadIcon(ImageResource.getName("tree.element")));
			setNodeIcon(getIconType(MappingTreeNode.MAPPING_TYPE_ATTRIBUTE), ImageLoader.loadIcon(ImageResource.getName("tree.attribute")));

			iconsLoaded = true;
		}
	} 


    public static void setDebug(boolean doDebug)
    {
        debug = doDebug;
    }

    public SpreadSheetTreeCellRenderer() {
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
      MappingTreeNode n = (MappingTreeNode)(value);
      if (n != null)
      {
        if (!isRoot(n))
        {
            if (hasSubNodes(n))
            {
                // A type outside the three known strings maps to -1, which has no table entry, so
                // the row shows no icon.
                setIcon((ImageIcon) (icons.get(new Integer(getIconType(n.getType())))));
            }
            else
            {
                setIcon(theElementLeafIcon);
            }

        }
        else
        {
            setIcon(theTemplateRootIcon);
        }
      }
      else
      {
        // Reached only when the tree passes a null value, since casting null succeeds.
        setIcon(UIManager.getIcon("Tree.closedIcon"));
      }
      return this;
    }

    public int getIconType(String aNodeType)
    {
	int i = -1;
	// Exact string matches via compareTo; aNodeType must not be null or this call throws.
	if (aNodeType.compareTo(MappingTreeNode.MAPPING_TYPE_TEMPLATE) == 0)
		i = 0;
	else if (aNodeType.compareTo(MappingTreeNode.MAPPING_TYPE_ELEMENT) == 0)
		i = 1;
	else if (aNodeType.compareTo(MappingTreeNode.MAPPING_TYPE_ATTRIBUTE) == 0)
		i = 2;
	return i;
    }

    public boolean isRoot(MappingTreeNode aNode)
    {
        boolean aReturn = false;
	// The root test depends only on whether the mapping node wraps a DOM node, not on its position
	// in the tree.
	if (aNode.getNode() == null)
	{
		aReturn = true;
	}
        return aReturn;
    }

    public boolean hasSubNodes(MappingTreeNode aNode)
    {
        return true;
    }

}
