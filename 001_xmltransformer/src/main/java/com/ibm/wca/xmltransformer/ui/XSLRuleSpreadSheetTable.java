/*
 * Shows the mapping template rules as a single-selection tree table with a right-click menu for
 * deleting a rule row and for hiding or restoring columns. A popup trigger reaching
 * processMouseEvent records the row, column and tree path under the pointer and enables the items
 * that apply. The chosen item returns through actionPerformed, which matches the item's label
 * text. Hidden columns are parked in theHiddenColumns, one slot per model index, so they can be
 * restored one at a time through a selection dialog or all at once. Row selections are passed to
 * the model as the current template and to the parent view pane's label unless the model reports
 * the template as locked.
 */
package com.ibm.wca.xmltransformer.ui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * Tree table of the mapping tool spreadsheet view that displays the template rules,
 * with a popup menu to delete rows and to hide or show columns.
 *
 */

public class XSLRuleSpreadSheetTable extends JTreeTable implements ActionListener, MouseListener {

    public XSLRuleSpreadSheetTable (AbstractTreeTableModel aTableModel) {
        super (aTableModel);
        // Enabling mouse events sends them through processMouseEvent, where popup triggers are
        // detected.
        enableEvents (AWTEvent.MOUSE_EVENT_MASK);
        JTableHeader tableHeader = getTableHeader ();

        tableHeader.addMouseListener (this);

        // The cast means only an XSLRuleSpreadSheetModel works here; any other model throws
        // ClassCastException after super has already run.
        xslRuleSpreadSheetModel = (XSLRuleSpreadSheetModel) aTableModel;
        setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        setColumnSelectionAllowed (false);
    }

    public void setParentComponent(XSLRuleSpreadSheet aParent) {
        theParentComponent = aParent;
    }

    /**
     * Sizes every column and then clears the hidden-column slots; hideColumn needs this method or
     * resetHiddenColumns to have run first, because it writes into theHiddenColumns.
     */
    public void initDefaultTableColumnsSize() {
    	int    aImageColSize = 40;
        String colName = "";
        Dimension  aViewPortSize = getPreferredScrollableViewportSize ();
        TableColumnModel columnModel = getColumnModel ();
        TableColumn aColumn = (TableColumn)null;

        int totalCols = columnModel.getColumnCount ();

    	// Worked example: a 640-pixel viewport with 5 columns gives (640 - 40) / 3 = 200 pixels
    	// for each ordinary column, and integer division drops any remainder.
    	int aRegularColSize = (aViewPortSize.width - aImageColSize) / (totalCols-2);
        for (int i = 0; i < totalCols; i++) {
            colName = getColumnName (i);
            aColumn = getColumn (colName);
            // A minimum width of 0 lets the user drag any column down to nothing.
            aColumn.setMinWidth (0);

            // the status and type columns keep their preferred width
            if (colName.compareTo(Resource.getMessage ("text.status")) != 0 && colName.compareTo(Resource.getMessage ("text.type")) != 0) {
                // The count column width comes from the text.count.length resource when it is
                // non-empty, otherwise 80, and it is used as both preferred and maximum width so
                // the column cannot grow; a non-numeric value makes parseInt throw
                // NumberFormatException and stops the loop.
                if (colName.compareTo(Resource.getMessage ("text.count")) == 0) {
                	int aColSize = 80;
                	String aColSizeString = Resource.getMessage("text.count.length");
                	if (aColSizeString.length() > 0) {
                		aColSize = Integer.parseInt(aColSizeString);
                	}
                	aColumn.setPreferredWidth(aColSize);
                	aColumn.setMaxWidth(aColSize);
                }
                else {
                    aColumn.setPreferredWidth (aRegularColSize);
                }
            }

            // Applies the preferred width at once; the status and type columns skipped above keep
            // whatever preferred width they already had.
            aColumn.setWidth (aColumn.getPreferredWidth());
            aColumn.enableResizedPosting ();
        }
        resetHiddenColumns();
    }

    /**
     * The first call sizes the slot array from the current column count; later calls only null
     * every slot and keep the array length.
     */
    public void resetHiddenColumns() {
        if (theHiddenColumns != null) {
            for (int i = 0; i < theHiddenColumns.length; i++) {
                theHiddenColumns[i] = (TableColumn) null;
            }
        }
        else {
            theHiddenColumns = new TableColumn[getColumnCount()];
        }
    }

    /**
     * Returns the first index whose text equals the argument, or -1 if there is none; because
     * initPopupMenu adds exactly one component per entry, separator included, this is also the
     * component index in the popup menu. Two equal labels both map to the first index.
     */
    public int getMenuIndex(String aMenuText) {
        int pos = -1;

        for (int i = 0; i < miTexts.length; i++) {
            if (miTexts[i].compareTo(aMenuText) == 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Builds a fresh popup in miTexts order, and each item's action command is its own label so
     * actionPerformed can compare it with the MENU_ strings.
     */
    public void initPopupMenu() {
        thePopupMenu = new JPopupMenu();
        JMenuItem mi = (JMenuItem) null;

        for (int i = 0; i < miTexts.length; i++) {
            // An empty text becomes a separator, which still takes a component slot and keeps
            // getMenuIndex aligned.
            if (miTexts[i].length() < 1) {
                thePopupMenu.addSeparator();
            }
            else {
                mi = new JMenuItem(miTexts[i]);
                mi.setActionCommand(miTexts[i]);
                mi.addActionListener(this);
                thePopupMenu.add(mi);
            }
        }
    }

    public void setPopupMenu(JPopupMenu aPopupMenu) {
        thePopupMenu = aPopupMenu;
    }

    public JPopupMenu getPopupMenu() {
        return thePopupMenu;
    }

    /**
     * Records the position under the pointer for later use by hideColumn and deleteRow; the menu
     * appears only after initPopupMenu or setPopupMenu has supplied one.
     */
    protected void showPopupMenu(MouseEvent e)  {
        Point point = new Point(e.getX(), e.getY());
        // rowAtPoint gives -1 below the last row; the selection is then left as it is,
        // getPathForRow(-1) yields null, and Delete is disabled.
        theCurrentRow = rowAtPoint(point);
        theCurrentCol = columnAtPoint(point);

        if (theCurrentRow >= 0) {
            setRowSelectionInterval(theCurrentRow, theCurrentRow);
        }

        theCurrentTreePath = getTree().getPathForRow(theCurrentRow);

        if (thePopupMenu != null) {
            // Delete is enabled only over a row whose path the model accepts as a valid mapping
            // node.
            if (theCurrentTreePath != null && xslRuleSpreadSheetModel.hasValidMappingNode(theCurrentTreePath)) {
                thePopupMenu.getComponent(getMenuIndex(MENU_INSERT_CONDITION)).setEnabled(false);
                thePopupMenu.getComponent(getMenuIndex(MENU_EDIT)).setEnabled(false);
                thePopupMenu.getComponent(getMenuIndex(MENU_DELETE)).setEnabled(true);
            }
            else {
                thePopupMenu.getComponent(getMenuIndex(MENU_INSERT_CONDITION)).setEnabled(false);
                thePopupMenu.getComponent(getMenuIndex(MENU_EDIT)).setEnabled(false);
                thePopupMenu.getComponent(getMenuIndex(MENU_DELETE)).setEnabled(false);
            }

            // Hiding is refused when one column or fewer is visible, matching the guard in
            // hideColumn.
            if (getColumnCount() <= 1) {
                thePopupMenu.getComponent(getMenuIndex(MENU_HIDE_COLUMN)).setEnabled(false);
            }
            else {
                thePopupMenu.getComponent(getMenuIndex(MENU_HIDE_COLUMN)).setEnabled(true);
            }

            // Show and Show all both require at least one parked column.
            if (getHiddenColumnCount() <= 0) {
                thePopupMenu.getComponent(getMenuIndex(MENU_SHOW_COLUMN)).setEnabled(false);
                thePopupMenu.getComponent(getMenuIndex(MENU_SHOW_ALL_COLUMN)).setEnabled(false);
            }
            else {
                thePopupMenu.getComponent(getMenuIndex(MENU_SHOW_COLUMN)).setEnabled(true);
                thePopupMenu.getComponent(getMenuIndex(MENU_SHOW_ALL_COLUMN)).setEnabled(true);
            }

            thePopupMenu.show(this, e.getX(), e.getY());
        }
    }

    /**
     * Counts the non-null slots; returns 0 before the slot array exists.
     */
    public int getHiddenColumnCount() {
        int aCount = 0;

        if (theHiddenColumns != null) {
            for (int i = 0; i < theHiddenColumns.length; i++) {
                if (theHiddenColumns[i] != null) {
                    aCount++;
                }
            }
        }
        else {
            return aCount;
        }

        return aCount;
    }

    /**
     * col is a view index, and the column is found by its header name; the method returns without
     * change when only one column is left or no column matches.
     */
    public void hideColumn(int col) {
        String colName = getColumnName (col);
        TableColumn aColumn = getColumn (colName);

        if (getColumnCount() <= 1 || aColumn == null) {
            return;
        }

        // The column is parked at its model index, so a column with model index 2 fills slot 2
        // whatever its current view position is.
        theHiddenColumns[aColumn.getModelIndex()] = aColumn;
        removeColumn(aColumn);
        Dimension  aViewPortSize = getPreferredScrollableViewportSize ();
        // Resizes the table to its preferred viewport size so the remaining columns are laid out
        // again.
        reshape(getX(), getY(), aViewPortSize.width, aViewPortSize.height);
    }

    /**
     * col is a slot, that is a model index, not a view index, and empty slots are ignored.
     * Example: with 4 visible columns and slot 1 parked, addColumn makes 5 and moveColumn(4, 1)
     * places the column second.
     */
    public void showColumn(int col) {
        Object[] aColInfo = (Object[])null;
        TableColumn aColumn = theHiddenColumns[col];

        if (aColumn != null) {


            // addColumn always appends at the right end, so the move below is what puts it back
            // near its slot position.
            addColumn(aColumn);
            if (col < getColumnCount()) {
                moveColumn(getColumnCount() - 1, col);
            }
            // Clearing the slot keeps getHiddenColumnCount accurate and stops the same column from
            // being added twice.
            theHiddenColumns[col] = (TableColumn) null;

            Dimension  aViewPortSize = getPreferredScrollableViewportSize ();
            reshape(getX(), getY(), aViewPortSize.width, aViewPortSize.height);
        }
    }

    /**
     * Lists the parked columns' identifiers in a modal dialog and restores each one the user
     * picks; it returns without a dialog when nothing is parked. The dialog's owner frame comes
     * from the parent's view pane, so setParentComponent must have been called.
     */
    public void showColumns() {
        String aLabel = "";
        int aTotal = getHiddenColumnCount();
        int pos=-1;
        Object[] data;

        if (theHiddenColumns == null || aTotal <= 0) {
            return;
        }

            aLabel = Resource.getMessage ("text.showColumnListTitle");
            // data is sized to the hidden count and filled in slot order, so pos ends at aTotal -
            // 1.
            data = new Object[aTotal];
            XSLSpreadSheetSelectionDialog aDialog = new XSLSpreadSheetSelectionDialog(theParentComponent.getViewPane().getParentFrame(), Resource.getMessage ("text.showColumnDialogTitle"), true);
            Object aId;


            pos = -1;
            TableColumn     aColumn = (TableColumn)null;
            for (int i = 0; i < theHiddenColumns.length; i++) {
                if (theHiddenColumns[i] != null) {
                    aId = theHiddenColumns[i].getIdentifier();
                    pos++;
                    data[pos] = aId;
                }
            }

            // Blocks until the modal dialog closes; null means Cancel or a closed window, and OK
            // with no selection gives an empty array, which restores nothing.
            data = aDialog.showDialog(aLabel, data);

            if (data != null) {
                for (int j = 0; j < data.length; j++)
                {
                    for (pos = 0; pos < theHiddenColumns.length; pos++) {
                        aColumn = theHiddenColumns[pos];

                        if (aColumn != null) {
                            // Identifiers are compared as Strings, so a non-String identifier
                            // throws ClassCastException here.
                            if (((String) data[j]).compareTo((String) aColumn.getIdentifier()) == 0) {
                                    showColumn(pos);
                            }
                        }
                    }
                }
            }
            else {
                return;
            }

    }

    /**
     * Restores every slot in ascending model-index order; empty slots are skipped inside
     * showColumn.
     */
    public void showAllColumn() {
        int aPos;
        TableColumn     aColumn = (TableColumn)null;
        for (aPos = 0; aPos < theHiddenColumns.length; aPos++) {
            showColumn(aPos);
        }
    }

    /**
     * Removes the row and tree path recorded by the last popup or selection.
     */
    public void deleteRow() {
        xslRuleSpreadSheetModel.removeSelectedRow(theCurrentRow, theCurrentTreePath);
        // The row that moved up into the same index is selected; when the last row was removed the
        // index is out of range and nothing is selected.
        if (theCurrentRow < getRowCount()) {
            setRowSelectionInterval(theCurrentRow, theCurrentRow);
        }
    }

    /**
     * Commands are the localized labels, so matching is exact text comparison; Hide uses the
     * column recorded when the popup opened, not the current selection.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.compareTo(MENU_INSERT_CONDITION) == 0) {

        }
        else if (cmd.compareTo(MENU_EDIT) == 0) {
        }
        else if (cmd.compareTo(MENU_HIDE_COLUMN) == 0) {
            hideColumn(theCurrentCol);
        }
        else if (cmd.compareTo(MENU_SHOW_COLUMN) == 0) {
            showColumns();
        }
        else if (cmd.compareTo(MENU_SHOW_ALL_COLUMN) == 0) {
            showAllColumn();
        }
        else if (cmd.compareTo(MENU_DELETE) == 0) {
            deleteRow();
        }
    }

    /**
     * Calls the tree table's handler first, then records the selected row and its path; nothing
     * happens while getTree() returns null or when nothing is selected.
     */
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged (e);
        String aTemplate = "";

        if (getTree() != null) {
            int aIndex = getSelectedRow ();

            if (-1 < aIndex) {
                theCurrentRow = aIndex;

                theCurrentTreePath = getTree().getPathForRow(theCurrentRow);

                // While the model reports the template as locked, the row and path are still
                // recorded but the current template and the view pane label stay as they are.
                if (!xslRuleSpreadSheetModel.isCurrentTemplateLocked()) {
                    aTemplate = xslRuleSpreadSheetModel.setCurrentTemplate(theCurrentTreePath);
                    theParentComponent.getViewPane().setCurrentTemplate(aTemplate);
                }
            }
        }
    }

    /**
     * Runs normal handling first, then checks every mouse event, because platforms raise the popup
     * trigger on press or on release.
     */
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);

        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }
    }

    public void mouseClicked(MouseEvent e) {
        e.getModifiers();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }


    private XSLRuleSpreadSheet theParentComponent = (XSLRuleSpreadSheet)null;
    /**
     * One slot per model index holding a removed column, or null; the array itself stays null
     * until resetHiddenColumns runs.
     */
    private TableColumn[] theHiddenColumns = (TableColumn[]) null;
    private TreePath theCurrentTreePath = (TreePath) null;
    private XSLRuleSpreadSheetModel xslRuleSpreadSheetModel = (XSLRuleSpreadSheetModel) null;
    /**
     * Last row and column from a popup or a selection, read by deleteRow and hideColumn.
     */
    private int theCurrentRow = 0;
    private int theCurrentCol = 0;

    /**
     * Labels are read from resources when each instance is created; they also serve as action
     * commands and as keys for getMenuIndex.
     */
    private final String MENU_INSERT_CONDITION = Resource.getMessage("menu.insertCondition");
    private final String MENU_EDIT = Resource.getMessage("menu.edit");
    private final String MENU_DELETE = Resource.getMessage("menu.delete");
    private final String MENU_HIDE_COLUMN = Resource.getMessage("menu.hideColumn");
    private final String MENU_SHOW_COLUMN = Resource.getMessage("menu.showColumn");
    private final String MENU_SHOW_ALL_COLUMN = Resource.getMessage("menu.showAllColumn");

    private final String MENU_INSERT_CONDITION_MNEMONIC = Resource.getMessage("menu.mnemonic.insertCondition");
    private final String MENU_EDIT_MNEMONIC = Resource.getMessage("menu.mnemonic.edit");
    private final String MENU_DELETE_MNEMONIC = Resource.getMessage("menu.mnemonic.delete");
    private final String MENU_HIDE_COLUMN_MNEMONIC = Resource.getMessage("menu.mnemonic.hideColumn");
    private final String MENU_SHOW_COLUMN_MNEMONIC = Resource.getMessage("menu.mnemonic.showColumn");
    private final String MENU_SHOW_ALL_COLUMN_MNEMONIC = Resource.getMessage("menu.mnemonic.showAllColumn");


    private JPopupMenu thePopupMenu = (JPopupMenu)null;

    /**
     * Order sets the popup component order; the empty entry makes the separator at index 3.
     */
    private final String[] miTexts = {MENU_INSERT_CONDITION, MENU_EDIT, MENU_DELETE, "", MENU_HIDE_COLUMN, MENU_SHOW_COLUMN, MENU_SHOW_ALL_COLUMN};
    private final String[] miMnemonics = {MENU_INSERT_CONDITION, MENU_EDIT_MNEMONIC, MENU_DELETE_MNEMONIC, "", MENU_HIDE_COLUMN_MNEMONIC, MENU_SHOW_COLUMN_MNEMONIC, MENU_SHOW_ALL_COLUMN_MNEMONIC};
}
