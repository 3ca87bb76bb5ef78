/*
 * Static helpers for taking apart and building select strings. The four string methods return null
 * for any input, and only the token counter does any work.
 */
package com.ibm.wca.MassExtract.extract;

import java.util.StringTokenizer;

public abstract class ExtractUtility {

    public static String getTableFromSelectString(String aSelectString)
    {
        return null;
    }
    
    public static String getWhereClauseFromSelectString(String aSelectString)
    {
        return null;
    }
    
    public static String [] getColumnsFromSelectString(String aSelectString)
    {
        return null;
    }
    
    public static String formSelectString(String aTableName, 
                                          String aWhereClause, 
                                          String[] aColumns) 
    {
        return null;
    }
    
    /**
     * Counts the runs of text between delimiters, not the delimiters themselves: "a,b,,c" with ","
     * gives 3 because StringTokenizer skips empty runs. Because it is an instance method, calling
     * it needs an instance of a subclass.
     */
    public int getDelimitersInString(String aString, String aDelimiterString)
    {
        int noTokens = 0;
        
        StringTokenizer aTokenizer = new StringTokenizer(aString,aDelimiterString);
        noTokens = aTokenizer.countTokens();
        return noTokens;    
    }        
}
