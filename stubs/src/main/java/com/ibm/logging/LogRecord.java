package com.ibm.logging;

import java.io.Serializable;
import java.util.HashMap;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* The record the loggers hand to their handlers. */
class LogRecord implements ILogRecord, Serializable
{
    private final long type;
    private final long timeStamp = System.currentTimeMillis();
    private final HashMap attributes = new HashMap();
    private final String text;
    private final String[] parameters;
    private final String messageFile;

    LogRecord(long type, String text, String messageFile, Object[] args)
    {
        this.type = type;
        this.text = text;
        this.messageFile = messageFile;
        if (args == null)
            parameters = null;
        else
        {
            parameters = new String[args.length];
            for (int i = 0; i < args.length; i++)
                parameters[i] = String.valueOf(args[i]);
        }
    }

    void setAttribute(String name, Object value)
    {
        if (value != null)
            attributes.put(name, value);
    }

    public long getType()
    {
        return type;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    public String getText()
    {
        return text;
    }

    public String[] getParameters()
    {
        return parameters;
    }

    public String getMessageFile()
    {
        return messageFile;
    }
}
