/*
 * Shows the element records of a schema as a one-column list of names inside a SchemaView. Add,
 * replace, move and remove run the base table view's action first, then ask the parent schema view
 * to save. Replace also hands the edited record to the parent. Selection changes pass the selected
 * record up as well. updateRecord saves whatever the model does with the record.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.transformer.TextDataRecord;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DescriptorRecordView extends BaseTableView implements ActionListener, KeyListener, ListSelectionListener {

  /**
   * The model is built last so that it receives the one-entry column array set just above.
   */
  public DescriptorRecordView(SchemaView aParent) {
    super(aParent);
    theBorderTitle = Resource.getMessage( "text.elementList" );
    theColumns = new String[1];
    theColumns[0] = Resource.getMessage( "text.name" );
    theTableModel = new DescriptorRecordTableModel(theColumns, theReadOnlyColumns);
  }

  protected boolean addAction() {
    boolean aSuccess = super.addAction();
    if ( aSuccess ) {
      ((SchemaView)theParent).saveAction();
    }
    return aSuccess;
  }

  protected boolean replaceAction() {
    boolean aSuccess = super.replaceAction();
    if ( aSuccess ) {
      ((SchemaView)theParent).elementDataChanged((TextDataRecord)getCurrentRowData());
      ((SchemaView)theParent).saveAction();
    }
    return aSuccess;
  }

  protected boolean upAction() {
    boolean aSuccess = super.upAction();
    if ( aSuccess ) {
      ((SchemaView)theParent).saveAction();
    }
    return aSuccess;
  }

  protected boolean downAction() {
    boolean aSuccess = super.downAction();
    if ( aSuccess ) {
      ((SchemaView)theParent).saveAction();
    }
    return aSuccess;
  }

  /**
   * Unlike the action methods, this saves unconditionally once the model has been given the
   * record.
   */
  public void updateRecord(TextDataRecord aRecord) {
    theTableModel.updateRecord(aRecord);
    ((SchemaView)theParent).saveAction();
  }

  public void valueChanged(ListSelectionEvent e) {
    super.valueChanged(e);
    // The row is read after the base handler has run, and this view is passed as the source of the
    // selection change.
    TextDataRecord aRecord = (TextDataRecord)theTableModel.getRowData(((JTable)theTable).getSelectedRow());
    ((SchemaView)theParent).elementSelectionChanged(this, aRecord);
  }

  /**
   * Only when the last row is gone is the parent told there is no selection; this runs
   * whatever the base removal returns. Any other successful removal is saved as well.
   */
  protected boolean removeAction() {
    boolean aSuccess = super.removeAction();
    if (((JTable)theTable).getRowCount() < 1) {
      ((SchemaView)theParent).elementSelectionChanged(this, null);
      ((SchemaView)theParent).saveAction();
    } else if ( aSuccess ) {
      ((SchemaView)theParent).saveAction();
    }
    return aSuccess;
  }
}
