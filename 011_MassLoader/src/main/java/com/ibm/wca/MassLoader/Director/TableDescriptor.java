package com.ibm.wca.MassLoader.Director;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;

import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;

import java.util.Enumeration;

/**
 * A TableDescriptor holds the ColumnDescriptor objects of a table, keyed by
 * column number, as an extension to JGL's HashMap.
 **/

public class TableDescriptor extends HashMap {

	/**
	 * Rejects a null or empty name with a bare Exception that has no message.
	 */
	public TableDescriptor(String aName) throws Exception { 
		if(aName==null || aName.length() == 0 ) throw new Exception(); 
		theTableName=aName; 
	}

	/**
	 * Returns the table name
	 **/
	public String getName(){return theTableName;}

	/**
	 * Sets the Schema Information about the target table
	 **/
	public void setSchemaName(final String aSchemaName) {
		theSchemaName = aSchemaName;
	}

	/**
	 * Returns the Schema where the table resides
	 **/
	public String getSchemaName() {
		return theSchemaName;
	}

	/** override the operation to prevent incorrect types from being entered**/
	public Object put(Object aKey,Object aValue) {
		Object oldValue = null;
		if(aKey != null && aValue != null) {
			Class keyClass = aKey.getClass();
			Class valueClass = aValue.getClass();

			if(keyClass == Integer.class && valueClass == ColumnDescriptor.class)
						oldValue = super.put(aKey,aValue);
		}
		return oldValue;
	}

	/**
	 * This matches a column name String, case-sensitively, not a ColumnDescriptor value. Any
	 * non-String argument, including a descriptor, gives false.
	 */
	public final boolean containsValue(final Object aColName) {
		boolean found = false;
		
		if(aColName != null && aColName instanceof String) {
			String aName = (String)aColName;
			Enumeration aItr = this.elements();
			while(aItr.hasMoreElements() && found==false) {
				ColumnDescriptor aCD = (ColumnDescriptor)aItr.nextElement();
				if(aCD.getColumnName().equals(aName)) found = true;
			}
		}
		return found;
	}

	/** Performs a lookup on 1 key (columnName)
	**/
	public final ColumnDescriptor getColumnDescriptor(String aColName) {
		boolean found = false;
		ColumnDescriptor aCD = null;
		
		Enumeration aItr = this.elements();
		while(aItr.hasMoreElements() && found==false) {
			aCD = (ColumnDescriptor)aItr.nextElement();
			if(aCD.getColumnName().equals(aColName)) {
				found = true;
			}else{
				aCD=null;
			}
		}
		return aCD;
	}

	/**
	 * Marks the named column as one of the primary keys of this table.
	 * Throws an Exception if the column does not exist.
	 **/
	public void markAsKey(String aColumn,int aKeyPos) throws Exception {
		boolean found = false;
		
		Enumeration aItr = this.elements();
		while(aItr.hasMoreElements()) {
			ColumnDescriptor aDesc = (ColumnDescriptor)aItr.nextElement();
			if(aDesc.getColumnName().equals(aColumn)) {
				aDesc.setAsPrimary(aKeyPos);
				found = true;
				theHasPrimaryKeyFlag=true;
				break;
			}
		}
		if(!found) {
			throw new Exception();
		}
	}

	public void markAsUIKey(String aColumn, int aKeyPos) throws Exception {
		boolean found = false;
		
		Enumeration aItr = this.elements();
		while(aItr.hasMoreElements()) {
			ColumnDescriptor aDesc = (ColumnDescriptor)aItr.nextElement();
			if(aDesc.getColumnName().equals(aColumn)) {
				aDesc.setAsUIKey(aKeyPos);
				found = true;
				theHasUIKeyFlag=true;
				break;
			}
		}
		if(!found) {
			throw new Exception();
		}
	}

	public boolean hasPrimaryKeys() {return theHasPrimaryKeyFlag;}
	public boolean hasUIKeys() {return theHasUIKeyFlag;}

	public int primaryKeySize() {
		int size=0;
		
		Enumeration aItr = this.elements();
		while(aItr.hasMoreElements()) {
			ColumnDescriptor aDesc = (ColumnDescriptor)aItr.nextElement();
			if(aDesc.isPrimary()) size++;
		}
		return size;
	}

	public int uiKeySize() {
		int size=0;
		Enumeration aItr = this.elements();
		while(aItr.hasMoreElements()) {
			ColumnDescriptor aDesc = (ColumnDescriptor)aItr.nextElement();
			if(aDesc.isUIKey()) size++;
		}
		return size;
	}

	/**
	 * The list is built once and cached. Keys marked or columns added later are not reflected.
	 * Names follow hash enumeration order, not the key position given to markAsKey.
	 */
	public Array getPrimaryKeyColumnNames() {
		if(thePrimaryKeyColumnNames==null) {
			thePrimaryKeyColumnNames = new Array();
			
			Enumeration aItr = this.elements();
			while(aItr.hasMoreElements()) {
				ColumnDescriptor aDesc = (ColumnDescriptor)aItr.nextElement();
				if(aDesc.isPrimary())  {
					thePrimaryKeyColumnNames.add(aDesc.getColumnName());
				}			
			}
		}
		return thePrimaryKeyColumnNames;
	}

	/**
	 * The list is cached the same way as the primary key names, so call markAsUIKey first.
	 */
	public Array getUIKeyColumnNames() {
		if(theUIKeyColumnNames==null) {
			theUIKeyColumnNames = new Array();
			
			Enumeration aItr = this.elements();
			while(aItr.hasMoreElements()) {
				ColumnDescriptor aDesc = (ColumnDescriptor)aItr.nextElement();
				if(aDesc.isUIKey()) {
					theUIKeyColumnNames.add(aDesc.getColumnName());
				}
			}
		}
		return theUIKeyColumnNames;
	}

	/**
	 * Takes a record and determines whether to doSelect/select or whether
	 * to doInsert/insert.
	 *
	 * <P>If the table has primary keys, a select is done when every attribute of
	 * the record is a primary key column. Otherwise, if the table has UI keys, a
	 * select is done when every attribute is a UI key column. A table without
	 * keys always selects.
	 * 
	 * @param aRecord - Event Object passed which contains the on-target passed attributes
	 * @return <code>boolean</code> Returns on whether to do Select or Insert for this row
	 **/
	public boolean doSelect(Record aRecord) {
		boolean doSelect=false;
		RecordAttributes attrs = aRecord.getAttributes();

		// When primary keys exist, UI keys are never consulted.
		if(hasPrimaryKeys()) {
			// A record with more attributes than key columns cannot be all keys, so it goes
			// straight to insert.
			if(attrs.getCount() <= primaryKeySize()) {
				doSelect=verifyPKAttributesForSelect(attrs);
			}
		}else if (hasUIKeys()) {
			if(attrs.getCount() <= uiKeySize()) {
				doSelect=verifyUIAttributesForSelect(attrs);
			}
		}else{
			doSelect=true;
		}
		return doSelect;
	}

	private boolean verifyPKAttributesForSelect(RecordAttributes attrs) {
		return verifyAttributesForSelect(attrs.getNames(),getPrimaryKeyColumnNames());
	}

	private boolean verifyUIAttributesForSelect(RecordAttributes attrs) {
		return verifyAttributesForSelect(attrs.getNames(),getUIKeyColumnNames());
	}

	/**
	 * Names compare case-insensitively here, unlike the case-sensitive lookups in markAsKey and
	 * getColumnDescriptor. An empty attribute list returns true.
	 */
	private boolean verifyAttributesForSelect(Array anAttrNames, Array aKeyNames) {
		int count=0;
		boolean doSelect=true;
		
		for(int j=0;j<anAttrNames.size();j++) {
			String attrColName = (String)anAttrNames.at(j);
			boolean keyColFound = false;
			
			for(int i=0;i<aKeyNames.size();i++) {
				String keyColName = (String)aKeyNames.at(i);
				if(attrColName.equalsIgnoreCase(keyColName)) {
					keyColFound=true; 
					count++;
					break;
				}
			}
			if(keyColFound==false) {
				doSelect=false;
				break;
			}
		}
		return doSelect;
	}


	private String theTableName=null;
	private String theSchemaName=null;
	private boolean theHasPrimaryKeyFlag=false;
	private boolean theHasUIKeyFlag=false;
	private Array thePrimaryKeyColumnNames=null;
	private Array theUIKeyColumnNames=null; 
}
