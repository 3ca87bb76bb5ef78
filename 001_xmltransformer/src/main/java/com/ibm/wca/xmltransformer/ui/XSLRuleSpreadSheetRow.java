package com.ibm.wca.xmltransformer.ui;

/**
 * XSL rule customized table row. This class is used to exchange information
 * from model to view.
 */
public class XSLRuleSpreadSheetRow {

    /**
	 * @return the node
	 */
	public Object getNode()
	{
		return(theNode);
	}




	/**
	 * @param aNode
	 */
	public void setNode(Object aNode)
	{
		this.theNode = aNode;
	}




	/**
	 * @return the type
	 */
	public String getType()
	{
		return(theType);
	}




	/**
	 * @param aType
	 */
	public void setType(String aType)
	{
		this.theType = aType;
	}




	/**
	 * @return the name
	 */
	public String getName()
	{
		return(theName);
	}




	/**
	 * @param aName
	 */
	public void setName(String aName)
	{
		this.theName = aName;
	}




	/**
	 * @return the value
	 */
	public String getValue()
	{
		return(theValue);
	}




	/**
	 * @param aValue
	 */
	public void setValue(String aValue)
	{
		this.theValue = aValue;
	}




	/**
	 * @return the body
	 */
	public String getBody()
	{
		return(theBody);
	}




	/**
	 * @param aBody
	 */
	public void setBody(String aBody)
	{
		this.theBody = aBody;
	}




	/**
	 * Strings start empty and the node starts null, so a string getter returns null only after a
	 * setter has stored null. No value is checked.
	 */
	private Object theNode = null;
    private String theType = "";
    private String theName = "";
    private String theValue = "";
    private String theBody = "";
}
