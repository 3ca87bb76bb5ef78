package com.ibm.logging;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Passes a record that has none of the mask's bits. */
public class ExcludeMaskFilter extends MaskFilter
{
    public ExcludeMaskFilter(String name, String description, long mask)
    {
        super(name, description, mask);
    }

    public boolean isLoggable(ILogRecord record)
    {
        return (record.getType() & mask) == 0;
    }
}
