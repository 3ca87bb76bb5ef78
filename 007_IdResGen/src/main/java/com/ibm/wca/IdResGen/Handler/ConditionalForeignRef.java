package com.ibm.wca.IdResGen.Handler;

/**
 * This class contains the conditional value & column for
 * a foreign column of a foreign set, which is also potentially
 * conditional itself. If so, it is enumerated herein
 */
public class ConditionalForeignRef
{
	/**
	 * Create a new conditional foreign asssociation.
	 */
	public ConditionalForeignRef( String aForignTable, String aForeignColumn
	, String aPrimTab, String anExpressionCol, String anExpressionValue )
	{
		// Any argument may be null. Foreign always passes null for the foreign table.
		theForignTable = aForignTable;
		theForeignColumn = aForeignColumn;
		thePrimaryTable = aPrimTab;
		// Foreign treats an entry as unconditional when its expression column and value are both
		// null or both empty.
		theExpressionCol = anExpressionCol;
		theExpressionColValue = anExpressionValue;
	}
	/**
         * Return the primary table identity of the 
	 * entry.
	 */
	public String getPrimaryTable()
	{
		return thePrimaryTable;
	}

	/**
         * Return the expression column name.
	 */
	public String getExpressionCol()
	{
		return theExpressionCol;
	}

	/**
         * Return the expression column value.
	 */  
	public String getExpressionColValue()
	{
		return theExpressionColValue;
	}

	/**
	 * Return the foreign column name.
	 */
	public String getForeignColumn()
	{
		return theForeignColumn;
	}

	private String theForignTable = null;
	private String theForeignColumn = null;
	private String thePrimaryTable = null;
	private String theExpressionCol = null;
	private String theExpressionColValue = null;

}
