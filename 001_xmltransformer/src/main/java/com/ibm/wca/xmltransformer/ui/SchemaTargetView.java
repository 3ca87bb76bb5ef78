package com.ibm.wca.xmltransformer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
 * This panel is a container for the target schema view.
 * It configures the tree context menu of the schema view.
 */
public class SchemaTargetView extends SchemaViewPanel implements ActionListener {
	/** Constructor */
	public SchemaTargetView() {
		theBorderTitle = Resource.getMessage("text.targetView");
	}
	
	/** This method is used to initialize the tree view
	 * depending on whether or the user is allowed to 
	 * drag and drop nodes. This method calls the 
	 * base class <code>init</code> method then configures
	 * the tree context menu.
	 * @param enableDrag set <b>true</b> to indicate user could
	 * drag a node from the tree.
	 * @param enableDrop set <b>true</b> to indicate user could
	 * drop on the tree.
	 */
	public void init(boolean enableDrag, boolean enableDrop) {
		super.init(enableDrag, enableDrop);
		// When the base init leaves no tree, no popup menu is built, so this class never receives
		// menu actions.
		if (super.schemaTree != null) {
			thePopupMenu = 
				super.schemaTree.initPopupMenu(this, miTexts);
		}

	}
	/** Handle the target view popup menu. 
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// The menu item's action command is its localized text, set by initPopupMenu, so the match
		// is on that text.
		if ( cmd.compareTo(MENU_CREATE_EXPRESSION) == 0 ) {	
			// Request an expression for the selected node
			SchemaTreeCreateExpressionEvent evt = 
				new SchemaTreeCreateExpressionEvent(this, 
						super.schemaTree.getCurrentSelectedNode().getNode()				);
			super.schemaTree.notifyActionListeners(evt);	
		}
	}

	/**
	 * This must stay declared above miTexts, whose initializer reads it; a forward reference would
	 * not compile.
	 */
	private final String MENU_CREATE_EXPRESSION = Resource.getMessage("menu.createExpression");
	
	private JPopupMenu thePopupMenu = null;
	private final String miTexts[] = { MENU_CREATE_EXPRESSION };
}
