package com.ibm.logging;

import java.io.PrintStream;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Writes each record as a line to standard output. */
public class ConsoleHandler extends Handler
{
    private final PrintStream stream;

    public ConsoleHandler()
    {
        this(null, null, System.out);
    }

    ConsoleHandler(String name, String description, PrintStream stream)
    {
        super(name, description);
        this.stream = stream;
    }

    protected void writeRecord(ILogRecord record)
    {
        stream.println(formatRecord(record));
    }
}
