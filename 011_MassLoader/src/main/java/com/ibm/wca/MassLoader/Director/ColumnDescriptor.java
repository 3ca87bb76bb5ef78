package com.ibm.wca.MassLoader.Director;

/**
 * Each column from a table can have one of these.  If the table is the primary
 * table, then the isPrimary flag will be set to true.
 **/

public class ColumnDescriptor { 


	public ColumnDescriptor(Integer aColumnNumber, String aName, short aType,String isNullable, int aSize , int aScale,String isDefault) {
		theColumnName=aName;
		theColumnNumber=aColumnNumber;
		theColumnType=aType;
		// Only the exact, case-sensitive string "NO" makes the column non-nullable, so "no", "" or
		// any other value counts as nullable. A null argument throws NullPointerException.
		theIsNullable = (!(isNullable.equals("NO")));
		theColumnSize=aSize;
		theColumnScale=aScale;
		theColumnDefault=isDefault;
	}

    /**
     * Constructor for columns where scale and default are not relevant.
     */
    public ColumnDescriptor(Integer aColumnNumber,String aName,short aType,String isNullable,int aColumnSize ){
        // Scale stays 0 and the default stays null for columns built this way. The same "NO" rule
        // for nullability applies.
        theColumnName=aName;
        theColumnNumber=aColumnNumber;
        theColumnType=aType;
        theIsNullable= (!(isNullable.equals("NO")));
        theColumnSize=aColumnSize;
    }
	public Integer key(){return theColumnNumber;}

	/** 
	 * This should return the name of the Column as it appears in the 
	 * target database. 
	 **/
	public String getColumnName(){return theColumnName;}

	/**
	 * This should return the JDBC type for the column.
	 **/
	public short getColumnType(){return theColumnType;}

	public int getColumnSize() {return theColumnSize;}
	public int getColumnScale() {return theColumnScale;}

	public String getColumnDefault(){return theColumnDefault;}

	public boolean isNullable(){return theIsNullable;}


	/**
	 * PrimaryKey flag is turned on if this column is one of the set of
	 * primary keys in a table.
	 **/
	public boolean isPrimary(){return thePrimaryFlag;}

	/**
	 * UIKey flag is turned on if this is an optional key.
	 **/
	public boolean isUIKey(){return theUIKeyFlag;}

	public void setAsPrimary(int aPosition) {
		thePrimaryFlag=true;
		thePrimaryIndex=aPosition;
	}

	public void setAsUIKey(int aPosition) {
		theUIKeyFlag=true;
		theUIKeyIndex=aPosition;
	}

	/**
	 * Identity is the column number alone; name, type, size and key flags are ignored. A null
	 * argument throws NullPointerException at getClass(), and subclasses never equal this class.
	 */
	public boolean equals(Object aObject){
		boolean isEqual = (aObject == this);

		if(!isEqual) {
			if(aObject.getClass() == this.getClass()){
				if(theColumnNumber.intValue() == 
						((ColumnDescriptor)aObject).key().intValue()) isEqual=true;
			}
		}
		return isEqual;
	}

	public int hashCode(){
		return (theColumnNumber == null) ? 0 : theColumnNumber.intValue();
	}

	private Integer theColumnNumber=new Integer(0);
	private String theColumnName=null;
	private short theColumnType=0;
	private int theColumnSize=0;
	private int theColumnScale=0;
	private String theColumnDefault=null;
	private boolean thePrimaryFlag=false;
	private int thePrimaryIndex=0;
	private boolean theUIKeyFlag=false;
	private int theUIKeyIndex=0;  
	private boolean theIsNullable=true;
}
