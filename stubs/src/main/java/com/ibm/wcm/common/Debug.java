package com.ibm.wcm.common;

/*
 * Stand-in for the host product's common class of this name (com.ibm.wcm.common, not served by
 * any registry): only the members the tools call, written from their callers.
 */
public class Debug
{
    /** Debug output is on when the system property wcm.debug is "true". */
    private static final boolean ON = Boolean.getBoolean("wcm.debug");

    public static void print(String text)
    {
        if (ON)
            System.err.println(text);
    }
}
