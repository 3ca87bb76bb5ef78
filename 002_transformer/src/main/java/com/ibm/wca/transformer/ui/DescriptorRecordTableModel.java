/*
 * Table model whose rows are TextDataRecord objects shown by element name. Adding creates a new
 * record with the typed name, replacing renames the existing record in place so its field values
 * are kept, and names stay unique by exact, case-sensitive comparison. updateRecord writes a
 * record's field vector back into the row whose name matches.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.transformer.TextDataRecord;

import javax.swing.event.TableModelEvent;

public class DescriptorRecordTableModel extends BaseTableModel {

  public DescriptorRecordTableModel( String[] aColumns, int[] aReadOnlyColumns ){
    super( aColumns, aReadOnlyColumns );
  }

  public boolean addRow( String aName ) {
    boolean aFlag = false;
    if ( !contains(aName) ) {
      TextDataRecord aRecord = new TextDataRecord();
      aRecord.setElementName( aName );
      theDatas.addElement( aRecord );
      aFlag = true;
    }
    fireTableChanged( new TableModelEvent(this) );
    return aFlag;
  }

  /**
   * Keeps the same record object, so its field values survive the rename.
   */
  public boolean replaceRow( int index, String aName ){
    boolean aFlag = false;
    if ( !contains(aName) ) {
      TextDataRecord aRecord = (TextDataRecord) theDatas.elementAt( index );
      aRecord.setElementName( aName );
      theDatas.setElementAt( aRecord, index );
      aFlag = true;
    }
    fireTableChanged( new TableModelEvent(this) );
    return aFlag;
  }

  /**
   * Walks the rows and stops at the first record whose name equals aNewName.
   */
  public boolean contains( String aNewName ){
    boolean found = false;
    TextDataRecord aRecord = null;
    String anElementName = "";
    for (int i=0; i<theDatas.size(); i++) {
      aRecord = (TextDataRecord)theDatas.elementAt( i );
      anElementName = aRecord.getElementName();
      if ( anElementName.compareTo(aNewName)==0 ) {
        found = true;
        break;
      }
    }
    return found;
  }

  public Object getValueAt( int row, int col ) {
    if ( theDatas != null && theDatas.size() >= row ) {
      TextDataRecord aRecord = (TextDataRecord) theDatas.elementAt( row );
      return aRecord.getElementName();
    } else {
      return "";
    }
  }

  public void setValueAt( Object value, int row, int col ) {
    TextDataRecord aRecord = (TextDataRecord) theDatas.elementAt( row );
    aRecord.setElementName( (String) value );
    theDatas.setElementAt( aRecord, row );
    fireTableCellUpdated( row, col );
  }

  /**
   * Returns the stored record reference, so changes made through it show up in this model.
   */
  public TextDataRecord getRecord( int index ) {
    return (TextDataRecord)theDatas.elementAt( index );
  }

  /**
   * Matches by element name, not by identity: a record named "item" updates the first row named
   * "item", copying its field vector in and storing the row again through setRowData; with no
   * match nothing changes.
   */
  public void updateRecord( TextDataRecord aRecord ){
    TextDataRecord aTarget = null;
    String         aTargetName = "";
    String         aSourceName = aRecord.getElementName();
    for (int i=0; i<theDatas.size(); i++){
      aTarget = (TextDataRecord)theDatas.elementAt( i );
      aTargetName = aTarget.getElementName();
      if ( aSourceName.compareTo( aTargetName )==0 ){
        aTarget.setFieldValueVector( aRecord.getFieldValueVector() );
        setRowData( aTarget, i );
        break;
      }
    }
  }
}
