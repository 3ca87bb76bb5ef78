/*
 * Table model whose rows are plain name strings belonging to one TextDataRecord. Every successful
 * add and replace, and every remove, move or cell edit, copies the whole row vector into the bound
 * record with setFieldValueVector and then passes that record to the owner's updateRecord.
 * setElement and setElementOwner must both be called before any edit, because updateElementFields
 * calls through them.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.transformer.TextDataRecord;

import java.util.Vector;

import javax.swing.event.TableModelEvent;

public class DescriptorFieldTableModel extends BaseTableModel {

  public DescriptorFieldTableModel( String[] aColumns, int[] aReadOnlyColumns ){
    super( aColumns, aReadOnlyColumns );
  }

  /**
   * Refuses a name already in the list by exact, case-sensitive match; the table is told to
   * refresh either way.
   */
  public boolean addRow( String aName ) {
    boolean aFlag = false;
    if ( !contains(aName) ) {
      theDatas.addElement( aName );
      updateElementFields();
      aFlag = true;
    }
    fireTableChanged( new TableModelEvent(this) );
    return aFlag;
  }

  public boolean replaceRow( int index, String aName ){
    boolean aFlag = false;
    if ( !contains(aName) ) {
      theDatas.setElementAt( aName, index );
      updateElementFields();
      aFlag = true;
    }
    fireTableChanged(new TableModelEvent(this));
    return aFlag;
  }

  public void removeRow(int index) {
    super.removeRow( index );
    updateElementFields();
  }

  /**
   * The record is resynced whether or not the base model moved the row.
   */
  public boolean moveRowUp( int index ){
    boolean aFlag = super.moveRowUp( index );
    updateElementFields();
    return aFlag;
  }

  public boolean moveRowDown( int index ){
    boolean aFlag = super.moveRowDown( index );
    updateElementFields();
    return aFlag;
  }

  public boolean contains(String aNewName){
    boolean found = false;
    for ( int i=0; i<theDatas.size(); i++) {
      String anElementName = (String)theDatas.elementAt( i );
      if ( anElementName.compareTo(aNewName)==0 ) {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Every column shows the same value, since a row holds a single string.
   */
  public Object getValueAt( int row, int col ) {
    return theDatas.elementAt( row );
  }

  public void setValueAt( Object value, int row, int col ) {
    theDatas.setElementAt( value, row );
    updateElementFields();
    fireTableCellUpdated( row, col );
  }

  public void updateElementFields(){
    // The record receives a shallow copy of the vector, so later changes to this model's list do
    // not resize or reorder the record's vector.
    theElement.setFieldValueVector( (Vector)theDatas.clone() );
    theElementOwner.updateRecord( theElement );
  }

  public void setElement( TextDataRecord element ){
    theElement = element;
  }

  public void setElementOwner( DescriptorRecordView aOwner ){
    theElementOwner = aOwner;
  }

  /**
   * Copies the given record's element name onto the bound record, so the two stay matched by name
   * after a rename; a null argument is ignored.
   */
  public void setElementInfo( TextDataRecord element ){
    if ( element != null ){
      theElement.setElementName( element.getElementName() );
    }
  }

  TextDataRecord theElement = null;
  DescriptorRecordView   theElementOwner = null;
}
