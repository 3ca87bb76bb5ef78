/*
 * Holds the command names that set the column, row and parent delimiters of a text format, each
 * with its default value.
 */
package com.ibm.wca.transformer;

public class WCSFormatKeywords
{
	public static final String theColumnDelimiterCommandName = "#COLUMNDELIMITER";
	public static final String theRowDelimiterCommandName = "#ROWDELIMITER"; 
	public static final String theParentSeperatorCommandName = "#PARENTSEPERATOR"; 
	public static final String theDefaultColumnDelimiter = ";";
	/**
	 * The default row break is a carriage return followed by a line feed.
	 */
	public static final String theDefaultRowDelimiter = "\r\n";
	public static final String theDefaultParentSeperator = "@";
}
