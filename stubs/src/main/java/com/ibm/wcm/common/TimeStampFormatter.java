package com.ibm.wcm.common;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Vector;

/*
 * Stand-in for the host product's common class of this name (com.ibm.wcm.common, not served by
 * any registry): only the members the tools call, written from their callers.
 */
/*
 * Masks are java.time.format.DateTimeFormatter patterns (e.g. "yyyy-MM-dd HH:mm:ss.SSSSSS", where
 * S is a fraction of the second). format(value) parses value with the first input mask that reads
 * all of it and writes it again with the output mask.
 */
public class TimeStampFormatter
{
    private String outputMask;
    private Vector inputMasks = new Vector();

    public TimeStampFormatter()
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
        DateTimeFormatter output = DateTimeFormatter.ofPattern(outputMask);
        for (int i = 0; inputMasks != null && i < inputMasks.size(); i++)
        {
            TemporalAccessor parsed;
            try
            {
                parsed = DateTimeFormatter.ofPattern(((String) inputMasks.elementAt(i)).trim()).parse(value.trim());
            }
            catch (RuntimeException e)
            {
                continue;
            }
            LocalTime time = parsed.isSupported(ChronoField.HOUR_OF_DAY) ? LocalTime.from(parsed) : LocalTime.MIDNIGHT;
            return output.format(LocalDateTime.of(LocalDate.from(parsed), time));
        }
        throw new Exception("The value '" + value + "' matches none of the input masks " + inputMasks);
    }
}
