/*
 * Attribute-list panel that edits the field names of the element chosen in another view. It stays
 * disabled until elementSelectionChanged hands it a record, then loads that record's field vector
 * and binds its DescriptorFieldTableModel to the record and to the view that sent it, so each edit
 * flows back to both.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.transformer.TextDataRecord;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.event.ListSelectionListener;

public class DescriptorFieldView
       extends BaseTableView
       implements ActionListener, KeyListener, ListSelectionListener {

  public DescriptorFieldView( SchemaView aParent ){
    super( aParent );
    theBorderTitle = Resource.getMessage("text.attributeList");
    theColumns = new String[1];
    theColumns[0] = Resource.getMessage("text.name");
    // The model is set before init, so setupTablePane reuses it instead of creating a plain one.
    theTableModel = new DescriptorFieldTableModel( theColumns, theReadOnlyColumns );
  }

  public void init(){
    super.init();
    // The table and field start disabled because no element is bound yet.
    theTable.setEnabled( false );
    theInputTextField.setEnabled( false );
  }

  public void elementSelectionChanged( DescriptorRecordView originator, TextDataRecord element ){
    if (element != null) {
      reinitialize( element.getFieldValueVector() );
      validateComponentState();
      ((DescriptorFieldTableModel)theTableModel).setElementOwner(originator);
      ((DescriptorFieldTableModel)theTableModel).setElement( element );
      theInputTextField.setEnabled( true );
      theTable.setEnabled( true );
      theTable.clearSelection();
    } else {
      // With no element, the list is cleared and input is disabled; the model keeps its previous
      // element and owner.
      reinitialize( null );
      theInputTextField.setEnabled( false );
      theTable.setEnabled( false );
    }
  }

  public void elementDataChanged( TextDataRecord element ){
    if ( element != null ){
      ((DescriptorFieldTableModel)theTableModel).setElementInfo( element );
    }
  }
}
