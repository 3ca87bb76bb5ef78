/*
 * Scroll pane holding the rule spreadsheet: a table and its model, created together, with the
 * model pointing back at this pane. The constructor builds the model, then the table over it, and
 * places the table in the viewport. Only after that does it have the table size its columns and
 * build its popup menu, with this pane listening for mouse clicks. A plain left click on a cell
 * asks the model to show the template and the expression for that cell in the parent frame.
 * loadMappingFile loads a document through the model and expands the tree path the model reports.
 */
package com.ibm.wca.xmltransformer.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class XSLRuleSpreadSheet extends JScrollPane 
							    implements MouseListener, XSLRuleUpdateListener
{
	public XSLRuleSpreadSheet(XSLRuleViewPanel xslRuleViewPanel) 
	{
		super();
		this.xslRuleViewPanel = xslRuleViewPanel;
		this.xslSpreadSheetXPathEvent = new Vector();
		this.xslBuildRuleListener = new Vector();
		// The model receives this pane, so it must exist before the table that wraps it.
		this.spreadSheetModel = new XSLRuleSpreadSheetModel(this);
		this.spreadSheet = new XSLRuleSpreadSheetTable(this.spreadSheetModel);
		this.setViewportView(this.spreadSheet);
		// The table gets its parent before column sizing and popup setup, which follow.
		this.spreadSheet.setParentComponent(this);
		this.spreadSheet.initDefaultTableColumnsSize();
		this.spreadSheet.initPopupMenu();
		this.spreadSheet.addMouseListener(this);
	}
	
	public XSLRuleViewPanel getViewPane()
	{
		return xslRuleViewPanel;
	}
	
	public XSLRuleSpreadSheetTable getTable()
	{
		return spreadSheet;
	}
	
	public XSLRuleSpreadSheetModel getTableModel()
	{
		return spreadSheetModel;
	}
	
	/**
	 * Remove all rows from the rule spreadsheet.
	 */
	public void reset()
	{		
		spreadSheetModel.clearSpreadSheet();
	}
	
	public void ruleUpdateActionPerformed(XSLRuleUpdateEvent e)
	{
	}
	
	public boolean loadMappingFile(String aFilePath)
	{
		boolean isSucceed = spreadSheetModel.setDocument(aFilePath);
		// The loading path is expanded whatever the load returned; the success flag is only passed
		// back to the caller.
		spreadSheet.getTree().expandPath(spreadSheetModel.getPathLoading());		
		return isSucceed;
	}
	
	public void mouseClicked(MouseEvent e) 
	{
		Point point = new Point(e.getX(), e.getY());
		int aModifier = e.getModifiers();
		int row = spreadSheet.rowAtPoint(point);
		int col = spreadSheet.columnAtPoint(point);
		String aColName = spreadSheet.getColumnName(col);
		// Modifiers must equal BUTTON1_MASK exactly, so a left click with Shift or Ctrl held, or a
		// click with any other button, is ignored.
		if (aModifier == InputEvent.BUTTON1_MASK)
		{
			// The table row index doubles as a tree row index, giving the tree path of the node
			// shown on the clicked row.
			TreePath aTreePath = spreadSheet.getTree().getPathForRow(row);		
			// The template view is requested before the expression view, both for the same row,
			// column and column name.
			spreadSheetModel.showTemplateFromRowAndCol(xslRuleViewPanel.getParentFrame(), row, col, aColName, aTreePath);
			spreadSheetModel.showExpressionFromRowAndCol(xslRuleViewPanel.getParentFrame(), row, col, aColName, aTreePath);
		}
	}
	
	public void mousePressed(MouseEvent e) 
	{
	}
	
	public void mouseEntered(MouseEvent e) 
	{
	}
	
	public void mouseExited(MouseEvent e) 
	{
	}
	
	public void mouseReleased(MouseEvent e) 
	{
	}
	
	private Vector xslSpreadSheetXPathEvent = null;
	private Vector xslBuildRuleListener = null;
	private XSLRuleViewPanel xslRuleViewPanel = null;
	private XSLRuleSpreadSheetTable spreadSheet = null;
	private XSLRuleSpreadSheetModel spreadSheetModel = null;
}
