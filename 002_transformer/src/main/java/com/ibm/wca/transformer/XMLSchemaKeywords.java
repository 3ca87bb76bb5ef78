/*
 * Holds the element tag names and attribute names of a schema document as string constants.
 */
package com.ibm.wca.transformer;

public class XMLSchemaKeywords
{
	public static final String theSchemaElementTag = "schema";
	public static final String theElementElementTag = "element";
	public static final String theAttributeElementTag = "attribute";
	public static final String theTypeElementTag = "type";


	/**
	 * "type" serves both as an element tag above and as an attribute name here.
	 */
	public static final String theNameAttrName = "name";
	public static final String thetypeAttrName = "type";
	public static final String theRequiredAttrName = "required";

}
