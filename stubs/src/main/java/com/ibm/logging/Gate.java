package com.ibm.logging;

import java.util.Vector;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Something records pass through: off while isLogging is false, and each filter must let a record pass. */
public class Gate implements IGate
{
    public boolean isLogging = true;

    private final Vector filters = new Vector();

    public void addFilter(IFilter filter)
    {
        if (filter != null)
            filters.addElement(filter);
    }

    public void removeAllFilters()
    {
        filters.removeAllElements();
    }

    protected boolean passes(ILogRecord record)
    {
        if (!isLogging)
            return false;
        for (int i = 0; i < filters.size(); i++)
            if (!((IFilter) filters.elementAt(i)).isLoggable(record))
                return false;
        return true;
    }
}
