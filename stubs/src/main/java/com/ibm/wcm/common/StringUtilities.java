package com.ibm.wcm.common;

/*
 * Stand-in for the host product's common class of this name (com.ibm.wcm.common, not served by
 * any registry): only the members the tools call, written from their callers.
 */
public class StringUtilities
{
    /** Doubles each single quote so the text can stand inside an SQL string literal; null stays null. */
    public static String escapeSinglequoteCharForDBQuery(String text)
    {
        return text == null ? null : text.replace("'", "''");
    }
}
