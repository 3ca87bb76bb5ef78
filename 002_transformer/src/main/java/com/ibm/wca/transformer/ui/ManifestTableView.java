/*
 * Lists manifest commands as five read-only entries per row: source, schema, output, operation and
 * encoding. The row values come from the parent ManifestView's input fields, not from this table.
 * Add and replace build a row from those fields, store it in the model and save on success. Remove
 * and the move actions delegate to the base view, then save. validateInput controls the add,
 * replace and clear buttons, and validateComponentState also controls the parent's edit button.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.common.ui.FileBrowserDialog;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionListener;

public class ManifestTableView extends BaseTableView implements ActionListener, KeyListener, ListSelectionListener {

  public ManifestTableView(ManifestView aParent) {
    super(aParent);
    theBorderTitle = Resource.getMessage( "text.commandList" );

    // The fifth heading is a literal string, not a resource message.
    theColumns = new String[5];
    theColumns[0] = Resource.getMessage( "text.sourceFile" );
    theColumns[1] = Resource.getMessage( "text.schemaFile" );
    theColumns[2] = Resource.getMessage( "text.outputFile" );
    theColumns[3] = Resource.getMessage( "text.operation" );
    theColumns[4] = "Encoding";

    // Every column is read-only, so rows change only through the parent's fields.
    int []aReadOnlyColumns = {0, 1, 2, 3, 4};
    theTableModel = new ManifestTableModel(theColumns, aReadOnlyColumns);
  }

  /**
   * The inherited input field is hidden because row data come from the parent. The toolbar is
   * taken out of this view, gets the parent's edit and clear buttons after a separator, and is
   * handed to the parent.
   */
  public void init() {
    super.init();
    theInputTextField.setEnabled(false);
    theInputTextField.setVisible(false);
    if ( theToolBar != null ) {
      theToolBar.setOrientation(JToolBar.HORIZONTAL);
      remove(theToolBar);
      theToolBar.addSeparator();
      theToolBar.add( ((ManifestView)theParent).getEditButton() );
      theToolBar.add( ((ManifestView)theParent).getClearButton() );
      ((ManifestView)theParent).addToolBar(theToolBar);
   }
 }

  protected boolean addAction() {
    String[]aData = new String[5];
    aData[0] = ((ManifestView)theParent).getSourceFile();
    aData[1] = ((ManifestView)theParent).getSchemaFile();
    aData[2] = ((ManifestView)theParent).getOutputFile();
    aData[3] = ((ManifestView)theParent).getOperation();
    aData[4] = ((ManifestView)theParent).getEncoding();
    boolean aSuccess = ((ManifestTableModel)theTableModel).addRow(aData);
    if ( aSuccess ) {
      ((ManifestView)theParent).save();
    }
    return aSuccess;
  }

  protected boolean replaceAction() {
    String[]aData = new String[5];
    aData[0] = ((ManifestView)theParent).getSourceFile();
    aData[1] = ((ManifestView)theParent).getSchemaFile();
    aData[2] = ((ManifestView)theParent).getOutputFile();
    aData[3] = ((ManifestView)theParent).getOperation();
    aData[4] = ((ManifestView)theParent).getEncoding();

    // With no selection the index is -1. validateInput enables replace only when a row is
    // selected.
    boolean aSuccess = ((ManifestTableModel)theTableModel).replaceRow(((JTable)theTable).getSelectedRow(),aData);
    if ( aSuccess ) {
      ((ManifestView)theParent).save();
    }
    return aSuccess;
  }

  protected boolean removeAction() {
    boolean aSuccess = super.removeAction();
    if ( aSuccess ) {
      ((ManifestView)theParent).save();
    }
    return aSuccess;
  }

  protected boolean upAction() {
    boolean aSuccess = super.upAction();
    if ( aSuccess ) {
      ((ManifestView)theParent).save();
    }
    return aSuccess;
  }

  protected boolean downAction() {
    boolean aSuccess = super.downAction();
    if ( aSuccess ) {
      ((ManifestView)theParent).save();
    }
    return aSuccess;
  }

  protected boolean validateInput() {
    boolean aIsValidInput = true;
    // Counts blank entries among the four paths. Clear is enabled unless all four are blank: four
    // blanks give 4 < 4, false; one filled field gives 3 < 4, true.
    int emptyFieldCount = 0;
    String[]aData = new String[5];
    aData[0] = ((ManifestView)theParent).getSourceFile();
    aData[1] = ((ManifestView)theParent).getSchemaFile();
    aData[2] = ((ManifestView)theParent).getOutputFile();
    aData[3] = ((ManifestView)theParent).getOperation();
    aData[4] = ((ManifestView)theParent).getEncoding();

    // The encoding (last entry) is not a file path and is not checked
    for (int i=0; i < aData.length - 1; i++) {
      // After the first invalid path, && skips further validateFilePath calls, but blanks are
      // still counted. Each getter must return a non-null string for length().
      aIsValidInput = aIsValidInput && FileBrowserDialog.validateFilePath(aData[i]);
      if (aData[i].length() < 1) {
        emptyFieldCount++;
      }
    }
    ((AbstractButton)theAddButton).setEnabled(aIsValidInput);
    ((ManifestView)theParent).enableClearButton(emptyFieldCount < aData.length - 1);

    // Replace needs both valid input and a selected row.
    if (aIsValidInput && ((JTable)theTable).getSelectedRow() != -1) {
      ((AbstractButton)theReplaceButton).setEnabled(true);
    }
    else {
      ((AbstractButton)theReplaceButton).setEnabled(false);
    }

    return aIsValidInput;
}

  /**
   * The base state is applied first. Edit is enabled only for a selected index inside the row
   * count.
   */
  protected void validateComponentState() {
    super.validateComponentState();
    validateInput();
    int aIndex = ((JTable)theTable).getSelectedRow();
    if ( -1 < aIndex && aIndex < ((JTable)theTable).getRowCount() ) {
      ((ManifestView)theParent).enableEditButton(true);
    }
    else {
       ((ManifestView)theParent).enableEditButton(false);
    }
}

   /**
    * With no selection, -1 is passed to the model.
    */
   public String[] getSelectedRowData() {
    return (String[])theTableModel.getRowData(((JTable)theTable).getSelectedRow());
}
}
