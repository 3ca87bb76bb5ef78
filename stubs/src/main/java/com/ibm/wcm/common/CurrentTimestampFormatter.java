package com.ibm.wcm.common;

import java.util.Vector;

/*
 * Stand-in for the host product's common class of this name (com.ibm.wcm.common, not served by
 * any registry): only the members the tools call, written from their callers.
 */
/*
 * Masks are the literal spellings of the current-timestamp keyword (e.g. "CURRENT TIMESTAMP" and
 * "CURRENT_TIMESTAMP"); format(value) replaces the first input spelling found in value with the
 * output spelling, keeping the rest of the expression.
 */
public class CurrentTimestampFormatter
{
    private String outputMask;
    private Vector inputMasks = new Vector();

    public CurrentTimestampFormatter()
    {
    }

    public void setOutputFormatMask(String mask)
    {
        outputMask = mask;
    }

    public void setInputFormatMasks(Vector masks)
    {
        inputMasks = masks;
    }

    public String format(String value) throws Exception
    {
        for (int i = 0; inputMasks != null && i < inputMasks.size(); i++)
        {
            String mask = ((String) inputMasks.elementAt(i)).trim();
            int at = mask.length() == 0 ? -1 : value.indexOf(mask);
            if (at > -1)
                return value.substring(0, at) + outputMask + value.substring(at + mask.length());
        }
        throw new Exception("The value '" + value + "' holds none of the current timestamp forms " + inputMasks);
    }
}
