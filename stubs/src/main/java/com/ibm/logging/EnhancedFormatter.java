package com.ibm.logging;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* One line: date, time, type, component, class.method and message text. */
public class EnhancedFormatter extends Formatter
{
    public EnhancedFormatter()
    {
    }

    public String format(ILogRecord record)
    {
        long time = record.getTimeStamp();
        Object component = record.getAttribute("component");
        return getDate(time) + " " + getTime(time) + " " + typeName(record.getType()) + " "
                + (component == null ? "" : component + " ") + record.getAttribute("loggingClass") + "."
                + record.getAttribute("loggingMethod") + ": " + getText(record);
    }
}
