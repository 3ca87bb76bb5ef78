package com.ibm.wca.IdResGen.Handler;

/**
 * This class descibes a colum in a table.
 */
public class ColumnDescriptor
{

	/**
	 * Create a new description of column.
	 */
	public ColumnDescriptor( Integer aColumnNumber, String aName, short aType, String isNullable, int aColSize )
	{
		theColumnName = aName;
		theColumnNumber = aColumnNumber;
		theColumnType = aType;
		// Only the exact, case-sensitive string "NO" marks the column non-nullable. Any other text
		// counts as nullable, and a null argument throws NullPointerException.
		theIsNullable = !isNullable.equals( "NO" );
		theColumnSize = aColSize;
	}

	/**
	 * Return the column number used as a key.
	 */
	public Integer key()
	{
		return theColumnNumber;
	}

	/**
	 * Return the name of the column.
	 */
	public String getColumnName()
	{
		return theColumnName;
	}

	/**
	 * Return the type of the column.
	 */
	public short getColumnType()
	{
		return theColumnType;
	}

	/**
	 * Return the size of the column.
	 */
	public int getColumnSize()
	{
		return theColumnSize;
	}

	/**
	 * Return the nullable state of the column.
	 */
	public boolean isNullable()
	{
		return theIsNullable;
	}

	/** 
	 * Return the primary or not.
	 */
	public boolean isPrimary()
	{
		return thePrimaryFlag;
	}

	/**
	 * Set the column as a primary key and set the index position.
	 */
	public void setAsPrimary( int aPosition )
	{
		thePrimaryFlag = true;
		thePrimaryIndex = aPosition;
	}

	/**
	 * Test equality of columns.
	 */
	public boolean equals( Object aObject )
	{
		boolean isEqual = ( aObject == this );
		// Because the runtime classes must match, a subclass instance never equals a
		// ColumnDescriptor.
		if( isEqual == false && aObject != null && aObject.getClass() == this.getClass() )
		{
			// Equality rests on the column number alone. Name, type, size and the primary flag are
			// ignored.
			if( theColumnNumber.intValue() == ( (ColumnDescriptor)aObject ).key().intValue() )
				isEqual = true;
		}
		return isEqual;
	}

	private Integer theColumnNumber = new Integer ( 0 );
	private String theColumnName = null;
	private short theColumnType = 0;
	private boolean thePrimaryFlag = false;
	private int thePrimaryIndex = 0;
	private boolean theIsNullable = true;
	private int theColumnSize = 0;
}
