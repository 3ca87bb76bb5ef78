package com.ibm.wca.MassExtract.extract;

/**
 * Constants shared by the extract classes.
 */
public interface ExtractConstants
{
    /**
     * Line end of the extracted XML file and of the FAILED return text; fixed, unlike the
     * platform line separator that the external DTD file uses.
     */
    public static final String NEWLINE = "\n";
}
