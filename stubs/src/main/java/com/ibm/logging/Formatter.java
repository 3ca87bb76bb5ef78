package com.ibm.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Formats a record as one line: date, time, type and message text. */
public class Formatter implements IFormatter
{
    private final HashMap catalogs = new HashMap();

    public Formatter()
    {
    }

    public String format(ILogRecord record)
    {
        long time = record.getTimeStamp();
        return getDate(time) + " " + getTime(time) + " " + typeName(record.getType()) + " " + getText(record);
    }

    /** The message, followed by a throwable's stack trace when the record carries one. */
    protected String getText(ILogRecord record)
    {
        String text = getMessage(record);
        Object trace = record.getAttribute("throwableTrace");
        return trace == null ? text : text + System.lineSeparator() + trace;
    }

    /**
     * The key looked up in the record's message file and filled in, or the literal text.
     * @throws java.util.MissingResourceException for a missing bundle or key
     */
    protected String getMessage(ILogRecord record)
    {
        String file = record.getMessageFile();
        MessageCatalog catalog = getMessageCatalog(file);
        return file == null ? catalog.formatMessage(record.getText(), record.getParameters())
                : catalog.getMsg(record.getText(), record.getParameters());
    }

    protected MessageCatalog getMessageCatalog(String bundleName)
    {
        MessageCatalog catalog = (MessageCatalog) catalogs.get(bundleName);
        if (catalog == null)
        {
            catalog = new MessageCatalog(bundleName);
            catalogs.put(bundleName, catalog);
        }
        return catalog;
    }

    protected String getDate(long time)
    {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    protected String getTime(long time)
    {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(time));
    }

    protected String bytesToHex(byte[] data)
    {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++)
            hex.append(Character.forDigit((data[i] >> 4) & 15, 16)).append(Character.forDigit(data[i] & 15, 16));
        return hex.toString();
    }

    static String typeName(long type)
    {
        if ((type & IRecordType.TYPE_FATAL) != 0)
            return "FATAL";
        if ((type & IRecordType.TYPE_ERROR) != 0)
            return "ERROR";
        if ((type & IRecordType.TYPE_WARNING) != 0)
            return "WARNING";
        if ((type & IRecordType.TYPE_INFO) != 0)
            return "INFO";
        if ((type & IRecordType.TYPE_TRACE) != 0)
            return "TRACE";
        return "TYPE_" + type;
    }
}
