package com.ibm.logging;

import com.ibm.logging.mgr.IManageable;
import java.util.Vector;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Writes the records its gate lets pass to a device that it opens on first use. */
public abstract class Handler extends Gate implements IHandler, IManageable
{
    protected boolean deviceOpen = false;
    protected Object deviceLock = new Object();
    private String name;
    private String description;
    private final Vector formatters = new Vector();

    public Handler()
    {
        this(null, null);
    }

    public Handler(String name, String description)
    {
        this.name = name != null ? name : getClass().getName();
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void openDevice() throws NestedException
    {
        deviceOpen = true;
    }

    public void closeDevice()
    {
        deviceOpen = false;
    }

    protected abstract void writeRecord(ILogRecord record) throws NestedException;

    public void addFormatter(IFormatter formatter)
    {
        if (formatter != null)
            formatters.addElement(formatter);
    }

    /** The first formatter added, or null. */
    protected IFormatter findFormatter(ILogRecord record)
    {
        return formatters.isEmpty() ? null : (IFormatter) formatters.elementAt(0);
    }

    /** The record formatted by findFormatter, or by a plain Formatter when there is none. */
    protected String formatRecord(ILogRecord record)
    {
        IFormatter formatter = findFormatter(record);
        return (formatter != null ? formatter : new Formatter()).format(record);
    }

    public void handleRecord(ILogRecord record)
    {
        if (!passes(record))
            return;
        try
        {
            writeRecord(record);
        }
        catch (NestedException e)
        {
            System.err.println(getName() + ": " + e.getMessage());
        }
    }

    public void stop()
    {
        synchronized (deviceLock)
        {
            closeDevice();
        }
    }
}
