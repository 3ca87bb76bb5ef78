package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.xmltransformer.rule.AttributeMappingNode;
import com.ibm.wca.xmltransformer.rule.ElementMappingNode;
import com.ibm.wca.xmltransformer.rule.MappingData;
import com.ibm.wca.xmltransformer.rule.MappingNode;
import com.ibm.wca.xmltransformer.rule.RuleTemplate;
import com.ibm.wca.xmltransformer.rule.TemplateMappingNode;
import com.ibm.wca.xmltransformer.rule.XSLMappingRuleBuilder;
import com.ibm.wcm.apache.xerces.dom.AttrImpl;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Node;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * XSL rule customized table model. This class extends TreeTableModel and
 * implements function for business rules.
 */
public class XSLRuleSpreadSheetModel extends AbstractTreeTableModel implements
		SchemaTreeDragDropListener, SchemaTreeCreateExpressionListener
{
	private XSLRuleSpreadSheet xslRuleSpreadSheet = null;
	private Document document = null;
	/**
	 * Headers are resolved once, at class load. The body and expression dialogs are chosen by
	 * comparing against these same texts.
	 */
	private static final String[] columnDescriptions =
	{
		Resource.getMessage("text.count"), Resource.getMessage("text.name"),
		Resource.getMessage("text.expression"),
		Resource.getMessage("text.condition"), Resource.getMessage("text.body")
	};
	/**
	 * Column 1 is typed TreeTableModel so it is drawn as the tree. This array must have the same
	 * length as columnDescriptions.
	 */
	private static Class[] columnTypes =
	{
		String.class, TreeTableModel.class, String.class, String.class, String.class
	};
	private static Object[] rowData = new Object[ columnDescriptions.length ];
	private XSLRuleSpreadSheetRow thePasteTargetRowData = null;
	private Node theParentNode = null;
	private boolean isDebugging = true;
	private XSLMappingRuleBuilder theMappingRuleBuilder = null;




	/**
	 * Constructs a XSL rule customized table model.
	 *
	 * @param aXSLRuleSpreadSheet
	 *            XSL rule customized table view
	 */	
	public XSLRuleSpreadSheetModel(XSLRuleSpreadSheet aXSLRuleSpreadSheet)
	{

		super(new MappingTreeNode());
		this.xslRuleSpreadSheet = aXSLRuleSpreadSheet;
	}




	/**
	 * Constructs a XSL rule customized table model.
	 *
	 * @param aNode
	 *            tree node
	 */
	public XSLRuleSpreadSheetModel(MappingTreeNode aNode)
	{

		super(aNode);
		this.root = aNode;
	}




	/**
	 * Overrides method to return the number of columns.
	 *
	 * @return the number of column descriptions
	 */
	@Override
	public int getColumnCount()
	{

		return columnDescriptions.length;
	}




	/**
	 * Overrides method to return the column name.
	 *
	 * @param column
	 *            column index
	 * @return column name with corresponding index
	 */
	@Override
	public String getColumnName(int column)
	{

		return columnDescriptions[ column ];
	}




	/**
	 * Overrides method to return the column datatype.
	 *
	 * @param column
	 *            column index
	 * @return column datatype with corresponding index
	 */
	@Override
	public Class getColumnClass(int column)
	{

		return columnTypes[ column ];
	}




	/**
	 * Indicates whether the cell is editable; no cell is.
	 *
	 * @param row
	 *            row index
	 * @param col
	 *            column index
	 * @return boolean value
	 */
	public boolean isCellEditable(int row, int col)
	{

		return (false);
	}




	/**
	 * Overrides method to return the value with corresponding node and column index.
	 *
	 * @param node
	 *            tree node
	 * @param column
	 *            column index
	 * @return value with corresponding index
	 */
	@Override
	public Object getValueAt(Object node, int column)
	{

		MappingTreeNode treeNode = (MappingTreeNode) node;
		MappingNode aMappingNode = treeNode.getNode();
		Object aReturn = null;

		try
		{
			switch (column)
			{
				case 0:
					// Column 0 shows the child count only for template and element rows. Other
					// rows leave it blank.
					if ((aMappingNode instanceof TemplateMappingNode) ||
						(aMappingNode instanceof ElementMappingNode))
					{
						int aCount = treeNode.getChildCount();

						aReturn = Integer.toString(aCount);
					}
					else
					{
						aReturn = null;
					}
					break;
				// Column 1 is the tree column and column 3 is never filled, so both return null.
				case 1:
					break;
				case 2:
					aReturn = treeNode.getValue();
					break;
				case 3:
					break;
				case 4:
					aReturn = treeNode.getBody();
					break;
			}
		}
		catch (SecurityException e)
		{
			aReturn = null;
		}
		return (aReturn);
	}




	/**
	 * Finds the index of column.
	 *
	 * @param aColName
	 *            column name
	 * @return column index with corresponding column name
	 */
	public int findColumn(String aColName)
	{

		int aIndex = -1;

		for (int i = 0; i < columnDescriptions.length; i++)
		{
			// Uses an exact, case-sensitive match on the localized header. The last match wins,
			// and -1 means no match. A null name throws.
			if (aColName.compareTo(getColumnName(i)) == 0)
			{
				aIndex = i;
			}
		}
		return (aIndex);
	}




	/**
	 * Overrides method to return the child node with corresponding parent node
	 * and position
	 *
	 * @param node
	 *            parent node
	 * @param pos
	 *            node position
	 * @return node with corresponding parent node and position
	 */
	@Override
	public Object getChild(Object node, int pos)
	{

		MappingTreeNode treeNode = (MappingTreeNode) node;

		return (treeNode.getChildAt(pos));
	}




	/**
	 * Overrides method to return the number of child nodes with corresponding parent node
	 *
	 * @param node
	 *            parent node
	 * @return the number of child nodes with corresponding parent node
	 */
	@Override
	public int getChildCount(Object node)
	{

		MappingTreeNode treeNode = (MappingTreeNode) node;
		int aCount = 0;

		if (treeNode != null)
		{
			aCount = treeNode.getChildCount();
		}
		return (aCount);
	}




	/**
	 * Returns the child nodes with corresponding parent node
	 *
	 * @param node
	 *            parent node
	 * @return the enumeration of child nodes with corresponding parent node
	 */
	@SuppressWarnings("unchecked")
	protected Enumeration getChildren(Object node)
	{

		MappingTreeNode treeNode = (MappingTreeNode) node;

		return (treeNode.children());
	}




	/**
	 * @return tree path of the root node, or null if there is no root node
	 */
	public TreePath getPathLoading()
	{

		TreePath aPath = null;
		MappingTreeNode aNode = getRootNode();

		if (aNode != null)
		{
			aPath = new TreePath(aNode.getPath());
		}
		return (aPath);
	}




	/**
	 * Sets tree document.
	 *
	 * @param aFilePath
	 *            file path
	 * @return return value is succeed or failed
	 */
	public boolean setDocument(String aFilePath)
	{

		boolean isSucceed = false;

		// Clearing first means a failed load leaves the sheet empty. The tree is built only when
		// both the mapping data and the stylesheet load. This requires setMappingRuleListener to
		// have been called.
		clearSpreadSheet();
		isSucceed = theMappingRuleBuilder.loadMappingData(aFilePath);
		if (isSucceed)
		{
			isSucceed = theMappingRuleBuilder.loadXSLStyleSheet();
			if (isSucceed)
			{
				buildTableTree();
			}
			else
			{
				String aMsg = theMappingRuleBuilder.getValidationMessage();

				// A dialog appears only for a non-blank message, and the message must not be null.
				if (aMsg.trim().length() > 0)
				{
					String aTitle = Resource.getMessage("text.mappingError");

					JOptionPane.showMessageDialog(xslRuleSpreadSheet.getViewPane()
											.getParentFrame(), aMsg, aTitle,
												JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else
		{
			String aMsg = theMappingRuleBuilder.getValidationMessage();

			if (aMsg.trim().length() > 0)
			{
				String aTitle = Resource.getMessage("text.mappingError");

				JOptionPane.showMessageDialog(xslRuleSpreadSheet.getViewPane()
										.getParentFrame(), aMsg, aTitle,
											JOptionPane.ERROR_MESSAGE);
			}
		}
		return (isSucceed);
	}




	/**
	 * Re-init mapping data
	 *
	 * @param aFileName
	 *            new file name
	 */
	public void reinitMappingData(String aFileName)
	{

		clearSpreadSheet();
		theMappingRuleBuilder.reinitMappingData(aFileName);
	}




	/**
	 * Sets listener for mapping rule builder.
	 *
	 * @param aObject
	 *            mapping rule builder object
	 */
	public void setMappingRuleListener(XSLMappingRuleBuilder aObject)
	{

		this.theMappingRuleBuilder = aObject;
	}




	/**
	 * Clear spread sheet
	 */
	public void clearSpreadSheet()
	{

		// The root node is kept; only its children are removed, and then the same root is set
		// again.
		getRootNode().removeAllChildren();
		this.setRoot(getRootNode());

	}




	/**
	 * Refresh the new entry into spread sheet after add new entry to the model
	 *
	 * @param aChangedNode changed tree node
	 */
	public void refreshNewEntry(MappingTreeNode aChangedNode)
	{
		if(aChangedNode != null)
		{
		    TreePath aPath = new TreePath(aChangedNode.getPath());
		    // Selection comes first so the path is visible before its row and bounds are looked
		    // up. The view then scrolls to put the row's top-left corner at the viewport origin.
		    xslRuleSpreadSheet.getTable().getTree().setSelectionPath(aPath);

		    int aRow = xslRuleSpreadSheet.getTable().getTree().getRowForPath (aPath);
		    Rectangle aRect = xslRuleSpreadSheet.getTable().getTree().getRowBounds(aRow);
		    Point aPoint = new Point(aRect.x, aRect.y);

		    xslRuleSpreadSheet.getViewport().setViewPosition(aPoint);
		}
	}




	/**
	 * Handles drop actions from tree view tab
	 *
	 * @param e
	 *            drag and drop event
	 */
	public void dropActionPerformed(SchemaTreeDragDropEvent e)
	{
		boolean isOk = false;
		boolean isSucceed = false;
		Node aSource = e.getSourceNode();
		Node aTarget = e.getTargetNode();

		isOk = theMappingRuleBuilder.validateMappingRelationship(aSource, aTarget);
		if (isOk)
		{
			if (aTarget instanceof ElementImpl)
			{
				isSucceed = theMappingRuleBuilder.createTemplateRule(aSource,
																		aTarget);
			}
			else if (aTarget instanceof AttrImpl)
			{
				isSucceed = theMappingRuleBuilder.createAttributeRule(aSource,
																		aTarget);
			}
			if (isSucceed)
			{
				// After a successful rule creation the whole tree is rebuilt from the builder's
				// data rather than patched. The new row is then located again by name.
				clearSpreadSheet();
				buildTableTree();
				this.setRoot(getRootNode());
				MappingTreeNode aChangedNode = (MappingTreeNode)getChangedTreeNode(aSource, aTarget);
				this.refreshNewEntry(aChangedNode);
			}
			else
			{
				String aMsg = theMappingRuleBuilder.getValidationMessage();

				if (aMsg.trim().length() > 0)
				{
					String aTitle = Resource.getMessage("text.mappingError");

					JOptionPane.showMessageDialog(xslRuleSpreadSheet.getViewPane()
											.getParentFrame(), aMsg, aTitle,
												JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else
		{
			String aMsg = theMappingRuleBuilder.getValidationMessage();

			if (aMsg.trim().length() > 0)
			{
				String aTitle = Resource.getMessage("text.mappingError");

				JOptionPane.showMessageDialog(xslRuleSpreadSheet.getViewPane()
										.getParentFrame(), aMsg, aTitle,
											JOptionPane.ERROR_MESSAGE);
			}
		}
	}




	/**
	 * Handles create expression from tree view tab
	 *
	 * @param e
	 *            create expression event
	 */
	public void createExpressionActionPerformed(
												SchemaTreeCreateExpressionEvent e)
	{
		boolean isOkToCreate = false;
		boolean isSucceed = false;
		boolean commit = false;
		String aErrorMsg = "";
		String title;
		JFrame aParentFrame = xslRuleSpreadSheet.getViewPane().getParentFrame();
		Node aTarget = e.getTargetNode();
		AbstractList allTemplates = theMappingRuleBuilder.getAllTemplates();

		// Creation needs at least one template. Without one, the error dialog is shown instead of
		// the create dialog.
		if ((allTemplates != null) && (allTemplates.size() > 0))
		{
			isOkToCreate = true;
		}
		else
		{
			aErrorMsg = Resource.getMessage("error.noTemplates");
		}
		AbstractMap visibleRules = theMappingRuleBuilder.getVisibleRules();

		if (isOkToCreate && ((visibleRules == null) || (visibleRules.size() <= 0)))
		{
			isOkToCreate = false;
			aErrorMsg = Resource.getMessage("error.noRules");
		}

		if (isOkToCreate)
		{
			title = Resource.getMessage("text.customMappingDialogTitle");
			CreateMappingRuleDialog aDialog = null;

			if (aParentFrame != null)
			{
				aDialog = new CreateMappingRuleDialog(aParentFrame, title,
														true);
			}
			else
			{
				// Without a parent frame, a new frame is created to own the modal dialog.
				aDialog = new CreateMappingRuleDialog(new JFrame(), title,
														true);
			}
			aDialog.setTemplates(allTemplates);
			aDialog.setRules(visibleRules);
			aDialog.init();
			commit = aDialog.showDialog();
			// On cancel, isSucceed stays false, so nothing is rebuilt.
			if (commit)
			{
				String aTemplate = aDialog.getSelectedTemplate();
				RuleTemplate aRule = aDialog.getSelectedRule();
				String[][] data = aDialog.getTableData();

				if (aTarget instanceof ElementImpl)
				{
					isSucceed = theMappingRuleBuilder.createCustomElementRule(aTarget,
																				aTemplate,
																				aRule,
																				data);
				}
				else if (aTarget instanceof AttrImpl)
				{
					isSucceed = theMappingRuleBuilder.createCustomAttributeRule(aTarget,
																				aTemplate,
																				aRule,
																				data);
				}
			}
			if (isSucceed)
			{
				clearSpreadSheet();
				buildTableTree();
				this.setRoot(getRootNode());
				// No source node exists here, so the target alone locates the new row.
				MappingTreeNode aChangedNode = (MappingTreeNode)getChangedTreeNode(null, aTarget);
				this.refreshNewEntry(aChangedNode);
			}
		}
		else
		{
			String aTitle = Resource.getMessage("text.mappingError");

			JOptionPane.showMessageDialog(aParentFrame, aErrorMsg, aTitle,
											JOptionPane.ERROR_MESSAGE);
		}
	}




	/**
	 * @return the root tree node
	 */
	public MappingTreeNode getRootNode()
	{

		return ((MappingTreeNode) root);
	}




	/**
	 * Finds the tree node of the target inside the current template.
	 *
	 * @param aSource
	 *            source node
	 * @param aTarget
	 *            target node
	 * @return the changed tree node, or null if none is found
	 */
	public TreeNode getChangedTreeNode(Node aSource, Node aTarget)
	{

		TreeNode aTreeNode = null;
		String aTemplate = "";
		AbstractList aTargetPath = new Vector();

		aTemplate = theMappingRuleBuilder.getCurrentTemplate();
		// An attribute's path is its owner element's path plus the attribute name, because the
		// attribute row sits below that element's row.
		if (aTarget instanceof AttrImpl)
		{
			theMappingRuleBuilder.getXPath(aTargetPath,
											((AttrImpl) aTarget).getOwnerElement());
			aTargetPath.add(aTarget.getNodeName());
		}
		else
		{
			theMappingRuleBuilder.getXPath(aTargetPath, aTarget);
		}

		MappingTreeNode aParent = getRootNode();
		MappingTreeNode aChild = null;
		int aCount = aParent.getChildCount();

		for (int i = 0; (aTreeNode == null) && (i < aCount); i++)
		{
			aChild = (MappingTreeNode) aParent.getChildAt(i);
			// Only the template whose node name equals the builder's current template is searched.
			// An empty target path yields that template node itself.
			if (aChild.getNode().getNodeName().compareTo(aTemplate) == 0)
			{
				aParent = aChild;
				if (aTargetPath.size() > 0)
				{
					aTreeNode = getChangedChildNode(aParent, aTargetPath);
				}
				else
				{
					aTreeNode = aChild;
				}
			}
		}
		return (aTreeNode);
	}




	/**
	 * Follows the path below the parent; the path's first entry is consumed.
	 *
	 * @param aParent
	 *            parent tree node
	 * @param aPath
	 *            remaining node names
	 * @return the matching tree node, or null if none is found
	 */
	public TreeNode getChangedChildNode(TreeNode aParent, AbstractList aPath)
	{

		TreeNode aTreeNode = null;
		MappingTreeNode aChild = null;
		int aCount = aParent.getChildCount();
		String aTargetName = (String)aPath.get(0);

		// Removes the first name from the caller's list before searching, so the list shrinks by
		// one per level. With the path [order, item], the call that matches "order" recurses with
		// [item] and returns the "item" node.
		aPath.remove(0);
		for (int i = 0; (aTreeNode == null) && (i < aCount); i++)
		{
			aChild = (MappingTreeNode) aParent.getChildAt(i);
			if (aChild != null)
			{
				if (aChild.getNode().getNodeName().compareTo(aTargetName) == 0)
				{
					aParent = aChild;
					if (aPath.size() > 0)
					{
						aTreeNode = getChangedChildNode(aParent, aPath);
					}
					else
					{
						aTreeNode = aParent;
					}
				}
			}
			else
			{
				// A null child ends the search and returns the parent reached so far instead of
				// null.
				aTreeNode = aParent;
			}
		}
		return (aTreeNode);
	}




	/**
	 * Builds the tree from the mapping templates of the rule builder.
	 */
	public void buildTableTree()
	{
		// Appends to the root without clearing it, so callers clear the sheet first to avoid
		// duplicate rows.
		AbstractList aMappingData = theMappingRuleBuilder.getMappingData().getMappingTemplates();

		for (ListIterator iter = aMappingData.listIterator(); iter.hasNext();)
		{
			MappingData.TemplateData aTemplate = (MappingData.TemplateData) iter.next();

			MappingTreeNode n = new MappingTreeNode(aTemplate.getTemplateNode(),
													true);

			getRootNode().add(n);
			n.setParent(getRootNode());
			parseTemplate(n, aTemplate);
		}
	}




	/**
	 * @param treeNode
	 *            tree node of the template
	 * @param aTemplate
	 *            template data
	 */
	private void parseTemplate(MappingTreeNode treeNode,
								MappingData.TemplateData aTemplate)
	{

		AbstractList aList = aTemplate.getElementList();

		if (aList != null)
		{
			for (ListIterator iter = aList.listIterator(); iter.hasNext();)
			{
				MappingData.ElementData aElement = (MappingData.ElementData) iter.next();

				MappingTreeNode n = new MappingTreeNode(aElement
												.getElementNode(), true);

				treeNode.add(n);
				n.setParent(treeNode);
				parseElement(n, aElement);
			}
		}
	}




	/**
	 * @param treeNode
	 *            tree node of the element
	 * @param aElement
	 *            element data
	 */
	private void parseElement(MappingTreeNode treeNode,
								MappingData.ElementData aElement)
	{

		AbstractList aList = aElement.getElementList();
		AbstractList aAttrList = aElement.getAttributeList();

		// Attributes are added before sub-elements, so within an element its attribute rows come
		// first.
		if (aAttrList != null)
		{
			for (ListIterator attrIter = aAttrList.listIterator(); attrIter
												.hasNext();)
			{
				AttributeMappingNode aAttrNode = (AttributeMappingNode) attrIter
																.next();

				MappingTreeNode n = new MappingTreeNode(aAttrNode, false);

				treeNode.add(n);
				n.setParent(treeNode);
			}
		}
		if (aList != null)
		{
			for (ListIterator iter = aList.listIterator(); iter.hasNext();)
			{
				MappingData.ElementData aSubElement = (MappingData.ElementData) iter
																.next();

				MappingTreeNode n = new MappingTreeNode(aSubElement
												.getElementNode(), true);

				treeNode.add(n);
				n.setParent(treeNode);
				parseElement(n, aSubElement);
			}
		}
	}




	/**
	 * Retrieves back the mapping node for a given tree path
	 *
	 * @param aTreePath
	 *            tree path
	 * @return tree node with corresponding tree path
	 */
	public MappingTreeNode getNodeFromPath(TreePath aTreePath)
	{

		TreeNode aNode = (TreeNode) aTreePath.getLastPathComponent();
		MappingTreeNode aMappingTreeNode = (MappingTreeNode) aNode;

		return (aMappingTreeNode);
	}




	/**
	 * Returns the value of the selected cell; always empty.
	 *
	 * @param row
	 *            row index
	 * @param col
	 *            column index
	 * @param aName
	 *            column name
	 * @param aTreePath
	 *            tree path
	 * @return the value of selected cell
	 */
	public String getMatchFromRowAndCol(int row, int col, String aName,
										TreePath aTreePath)
	{

		String aMatch = "";
		findColumn(aName);

		return (aMatch);
	}




	/**
	 * Shows template dialog for body column
	 *
	 * @param aParentFrame
	 *            parent frame
	 * @param row
	 *            row index
	 * @param col
	 *            column index
	 * @param aName
	 *            column name
	 * @param aTreePath
	 *            tree path
	 */
	public void showTemplateFromRowAndCol(JFrame aParentFrame, int row,
											int col, String aName,
											TreePath aTreePath)
	{

		findColumn(aName);

		// Only the body column opens a dialog, which shows the mapping node's XSL rule in a modal
		// window.
		if (aName.compareTo(Resource.getMessage("text.body")) == 0)
		{
			MappingTreeNode aTreeNode = this.getNodeFromPath(aTreePath);

			if ((aTreeNode != null) && (aTreeNode.getNode() != null))
			{
				getColumnName(col);
				Object args[] =
				{
					aTreeNode.getType(), aTreeNode.getName()
				};
				String title = Resource.getMessage("text.fmt.dialogTitle",
													args);
				MappingNode aMappingNode = aTreeNode.getNode();
				String aRuleContent = aMappingNode.getXSLRule();
				XSLRuleDisplayDialog aDialog = null;

				if (aParentFrame != null)
				{
					aDialog = new XSLRuleDisplayDialog(title,
																	aRuleContent,
																	aParentFrame,
																	true);
				}
				else
				{
					aDialog = new XSLRuleDisplayDialog(title,
																	aRuleContent,
																	new JFrame(),
																	true);
				}
				aDialog.show();
			}
		}
	}




	/**
	 * Shows expression dialog for expression column
	 *
	 * @param aParentFrame
	 *            parent frame
	 * @param row
	 *            row index
	 * @param col
	 *            column index
	 * @param aName
	 *            column name
	 * @param aTreePath
	 *            tree path
	 */
	public void showExpressionFromRowAndCol(JFrame aParentFrame, int row,
											int col, String aName,
											TreePath aTreePath)
	{

		findColumn(aName);

		if (aName.compareTo(Resource.getMessage("text.expression")) == 0)
		{
			MappingTreeNode aTreeNode = this.getNodeFromPath(aTreePath);

			if ((aTreeNode != null) && (aTreeNode.getNode() != null))
			{
				MappingNode aMappingNode = aTreeNode.getNode();

				// Only attribute rows open the expression dialog, which shows the tree node's
				// value.
				if (aMappingNode instanceof AttributeMappingNode)
				{
					getColumnName(col);
					Object args[] =
					{
						aTreeNode.getType(), aTreeNode.getName()
					};
					String title = Resource.getMessage("text.fmt.dialogTitle", args);
					String aValue = aTreeNode.getValue();
					XSLRuleDisplayDialog aDialog = null;

					if (aParentFrame != null)
					{
						aDialog = new XSLRuleDisplayDialog(title,
																		aValue,
																		aParentFrame,
																		true);
					}
					else
					{
						aDialog = new XSLRuleDisplayDialog(title,
																		aValue,
																		new JFrame(),
																		true);
					}
					aDialog.show();
				}
			}
		}
	}




	/**
	 * Checks whether the tree path leads to a node with a mapping node.
	 *
	 * @param aTreePath
	 *            tree path
	 * @return true if the mapping node exists
	 */
	public boolean hasValidMappingNode(TreePath aTreePath)
	{

		boolean isValid = false;
		if (aTreePath != null)
		{
			MappingTreeNode aTreeNode = this.getNodeFromPath(aTreePath);

			if(aTreeNode != null)
			{
				MappingNode aMappingNode = aTreeNode.getNode();

				if(aMappingNode != null)
				{
					isValid = true;
				}
			}
		}
		return(isValid);
	}




	/**
	 * Get the containing template
	 *
	 * @param aTreePath
	 *            tree path
	 * @param aTemplate
	 *            template name
	 */
	public String getOwnerTemplate(TreePath aTreePath, String aTemplate)
	{
		if(aTreePath != null)
		{
			MappingTreeNode aTreeNode = this.getNodeFromPath(aTreePath);

			// Walks up the parent paths until a template node is found. A node without a mapping
			// node, or the end of the path, returns the given default instead.
			if(aTreeNode.getNode() instanceof TemplateMappingNode)
			{
				return(aTreeNode.getName());
			}
			else
			{
				if(aTreeNode.getNode() != null)
				{
					TreePath aParentPath = aTreePath.getParentPath();
					return(getOwnerTemplate(aParentPath, aTemplate));
				}
			}
		}
		return(aTemplate);
	}




	/**
	 * Get the list of parent path
	 *
	 * @param aTreePath
	 *            tree path
	 * @param aList
	 *            list of element names
	 */
	public AbstractList getPathList(TreePath aTreePath, AbstractList aList)
	{
		if(aTreePath != null)
		{
			MappingTreeNode aTreeNode = this.getNodeFromPath(aTreePath);

			if(aTreeNode.getNode() instanceof TemplateMappingNode)
			{
				return(aList);
			}
			else
			{
				if((aTreeNode.getNode() != null) && (aTreeNode.getNode() instanceof ElementMappingNode))
				{
					// Recurses toward the template before adding this node's name. Attribute nodes
					// and nodes without a mapping node add nothing, and a template node ends the
					// walk.
					aList = getPathList(aTreePath.getParentPath(), aList);
					if(aList == null)
					{
						aList = new Vector();
					}
					aList.add(aTreeNode.getName());
				}
			}
		}
		return(aList);
	}




	/**
	 * Removes the rule of the selected row and its tree node
	 *
	 * @param row
	 *            row index
	 * @param aTreePath
	 *            tree path
	 */
	public void removeSelectedRow(int row, TreePath aTreePath)
	{
		boolean aSucceed = false;
		MappingTreeNode aTreeNode = this.getNodeFromPath(aTreePath);
		MappingTreeNode aParentTreeNode = this.getNodeFromPath(aTreePath.getParentPath());
		MappingNode aMappingNode = aTreeNode.getNode();
		String aTemplate = "";
		AbstractList aParentPath = null;

		if(aMappingNode instanceof TemplateMappingNode)
		{
			aTemplate = aMappingNode.getNodeName();
			aSucceed = theMappingRuleBuilder.removeTemplateRule(aTemplate);
		}
		else if(aMappingNode instanceof ElementMappingNode)
		{
			// Elements and attributes are removed by their owner template plus a parent element
			// path, both derived from the parent path.
			aTemplate = getOwnerTemplate(aTreePath.getParentPath(), aTemplate);
			aParentPath = getPathList(aTreePath.getParentPath(), aParentPath);
			aSucceed = theMappingRuleBuilder.removeElementRule(aTemplate, aParentPath, aMappingNode);
		}
		else if(aMappingNode instanceof AttributeMappingNode)
		{
			aTemplate = getOwnerTemplate(aTreePath.getParentPath(), aTemplate);
			aParentPath = getPathList(aTreePath.getParentPath(), aParentPath);
			aSucceed = theMappingRuleBuilder.removeAttributeRule(aTemplate, aParentPath, aMappingNode);
		}
		// The tree node is removed only after the builder has removed the rule, so a failed
		// removal leaves the row in place.
		if(aSucceed)
		{
			aParentTreeNode.remove(aTreeNode);
			this.reload(aParentTreeNode);
		}
	}


	public String setCurrentTemplate(TreePath aTreePath)
	{
		String aTemplate = "";
		aTemplate = getOwnerTemplate(aTreePath, aTemplate);
		// An empty template name is passed on when the path has no owner template.
		theMappingRuleBuilder.setCurrentTemplate(aTemplate);
		return(aTemplate);
	}


	public boolean isCurrentTemplateLocked()
	{
		return(theMappingRuleBuilder.isCurrentTemplateLocked());
	}


	/**
	 * Prints a debug message when debugging is on
	 *
	 * @param aMsg
	 *            debug message
	 */
	public void debugMsg(String aMsg)
	{

		// isDebugging is always true here, so every message goes to standard output.
		if (isDebugging)
		{
			System.out.println(aMsg);
		}
	}
}
