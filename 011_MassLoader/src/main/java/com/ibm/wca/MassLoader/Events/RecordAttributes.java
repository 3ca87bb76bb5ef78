/*
 * Ordered name/value attributes of a record, kept as two parallel arrays plus a map from
 * uppercased name to an update operator. addAttribute uppercases the name, stores the value and
 * derives the operator from the value's leading sign; the bulk setters replace the arrays
 * wholesale. Lookups by name uppercase the key first, and expressionRequired reports whether any
 * attribute asks to add to or subtract from an existing value.
 */
package com.ibm.wca.MassLoader.Events;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;

import java.util.Enumeration;
import java.util.Locale;

public class RecordAttributes
{

	public int getCount()
	{
		return theNames.size();
	}
	public String getName(int anIndex)
	{
		return (String) theNames.at(anIndex);
	}
	public Object getValueAsObject(int anIndex)
	{
		return theValues.at(anIndex);
	}
	public String getValue(int anIndex)
	{
		return (String) theValues.at(anIndex);
	}
	public String getValue(String aName)
	{
		String retValue = null;
		// Names from addAttribute are stored uppercased, but the bulk setters store them as given,
		// so those are found here only if they were supplied in uppercase; a miss returns null.
		int indx = theNames.indexOf(aName.toUpperCase(Locale.ENGLISH));
		if (indx != -1)
		{
			retValue = (String)theValues.at(indx);
		}
		return retValue;
	}
	public Object getValueAsObject(String aName)
	{
		Object retValue = null;
		int indx = theNames.indexOf(aName.toUpperCase(Locale.ENGLISH));
		if (indx != -1)
		{
			retValue = theValues.at(indx);
		}
		return retValue;
	}

	public Array getValues()
	{
		return theValues;
	}
	public Array getNames()
	{
		return theNames;
	}
	public void addAttribute(String aName, String aValue)
	{
		theNames.add(aName.toUpperCase(Locale.ENGLISH));
		theValues.add(aValue);

		int updateOperator = determineUpdateModeOperator(aValue);
		theNameVsUpdateOperatorMap.add(aName.toUpperCase(Locale.ENGLISH),new Integer(updateOperator));
	}
	public int getUpdateOperator(String aName)
	{
		Integer updateOperator = (Integer) theNameVsUpdateOperatorMap.get(aName.toUpperCase(Locale.ENGLISH));
		// A name with no stored operator counts as a no-op.
		int update = theUpdateNoopOperator;
		if(updateOperator != null)
		{
			update = updateOperator.intValue();
		}
		return update;
	}
	public boolean expressionRequired()
	{
		boolean bRet = false;
		int update;

		Enumeration elements = theNameVsUpdateOperatorMap.elements();
		while (elements.hasMoreElements())
		{
			Integer updateOperator = (Integer) elements.nextElement();
			update = updateOperator.intValue();
			if(update == theUpdateAddOperator || update == theUpdateSubtractOperator)
			{
				bRet = true;
				break;
			}
		}
		return bRet;

	}
	public int determineUpdateModeOperator(String aValue)
	{
		char valueSign='\0';  	 //no sign for values of one character or less
		int updateOperator = theUpdateNoopOperator;

		// Example: "+5" gives 1, "-3" gives -1, "7" gives 0, and a lone "-" gives 0 because its
		// length is not above one. A null value throws NullPointerException here.
		if(aValue.length() > 1)
    		valueSign = aValue.charAt(0);
		// a leading sign selects adding to or subtracting from the existing value
		switch (valueSign) {
	         case '+':  		updateOperator = theUpdateAddOperator;
        	          			break;
	         case '-': 			updateOperator = theUpdateSubtractOperator;
                    			break;
		}
		return updateOperator;
	}
	/**
	 * All three arrays must be non-empty and equal in length, or a bare Exception is thrown before
	 * anything changes; elements of c must be Integers for getUpdateOperator's cast.
	 */
	public void setKeyValueAndUpdateOperators(Array a,Array b, Array c) throws Exception
	{
		if(a == null || a.size() == 0 || b == null || b.size() == 0 ||
										c == null || c.size() == 0 ||
										a.size() != b.size() ||
										a.size() != c.size() ||
										b.size() != c.size())
			{
				throw new Exception();
			}
		theNames = new Array();
		theValues = new Array();
		theNameVsUpdateOperatorMap = new HashMap();

		int maxSize = a.size();
		for(int x = 0; x < maxSize; x++)
		{
			theNames.add(a.at(x));
			theValues.add(b.at(x));
			theNameVsUpdateOperatorMap.add(((String)a.at(x)).toUpperCase(Locale.ENGLISH),c.at(x));
		}
	}
	public void setKeyAndValues(Array a,Array b) throws Exception
	{
		// Invalid input returns silently and keeps the previous contents; on success only names
		// and values are replaced, so the operator map keeps its earlier entries.
		if(a == null || a.size() == 0 || b == null || b.size() == 0 ||
										a.size() != b.size())
			return;
		theNames = new Array();
		theValues = new Array();

		int maxSize = a.size();
		for(int x = 0; x < maxSize; x++)
		{
			theNames.add(a.at(x));
			theValues.add(b.at(x));
		}
	}
	public void print()
	{
		for(int i = 0;i<theNames.size();i++)
		{
			System.out.println(theNames.at(i) + "["+theValues.at(i) + "]");
		}
	}
	private Array theNames = new Array();
	private Array theValues = new Array();

	private HashMap theNameVsUpdateOperatorMap = new HashMap();

	public final static int theUpdateAddOperator = 1;
	public final static int theUpdateSubtractOperator = -1;
	public final static int theUpdateNoopOperator = 0;
}
