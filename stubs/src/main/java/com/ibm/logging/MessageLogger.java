/*
 * Turns each log call into a record that carries the caller's class name, its method, the
 * component and the stack trace of any Throwable argument. If the inherited passes check rejects
 * the record, it is dropped; otherwise it goes to each added handler in the order they were added.
 */
package com.ibm.logging;

import com.ibm.logging.mgr.IManageable;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Builds a record for each call that its gate lets pass and hands it to every handler. */
public class MessageLogger extends Gate implements ILogger, ILoggerCfg, IManageable
{
    private String name;
    private String description;
    private String component;
    private String messageFile;
    private final Vector handlers = new Vector();

    public MessageLogger()
    {
    }

    public MessageLogger(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void addHandler(IHandler handler)
    {
        handlers.addElement(handler);
    }

    public Enumeration getHandlers()
    {
        return handlers.elements();
    }

    public void setComponent(String component)
    {
        this.component = component;
    }

    public void setMessageFile(String messageFile)
    {
        this.messageFile = messageFile;
    }

    public void msg(long type, Object sourceClass, String sourceMethod, String key, String bundleName)
    {
        log(type, sourceClass, sourceMethod, key, bundleName, null);
    }

    public void msg(long type, Object sourceClass, String sourceMethod, String key, String bundleName, Object arg0)
    {
        log(type, sourceClass, sourceMethod, key, bundleName, new Object[] { arg0 });
    }

    public void msg(long type, Object sourceClass, String sourceMethod, String key, String bundleName, Object arg0, Object arg1)
    {
        log(type, sourceClass, sourceMethod, key, bundleName, new Object[] { arg0, arg1 });
    }

    public void msg(long type, Object sourceClass, String sourceMethod, String key, String bundleName, Object[] args)
    {
        log(type, sourceClass, sourceMethod, key, bundleName, args);
    }

    /** A key of this logger's message file. */
    public void message(long type, Object sourceClass, String sourceMethod, String key, Object[] args)
    {
        log(type, sourceClass, sourceMethod, key, messageFile, args);
    }

    /** Literal text. */
    public void text(long type, Object sourceClass, String sourceMethod, String text)
    {
        log(type, sourceClass, sourceMethod, text, null, null);
    }

    private void log(long type, Object sourceClass, String sourceMethod, String text, String bundleName, Object[] args)
    {
        LogRecord record = new LogRecord(type, text, bundleName, args);
        record.setAttribute("loggingClass", sourceClass instanceof Class ? ((Class) sourceClass).getName()
                : sourceClass instanceof String ? sourceClass : sourceClass == null ? null : sourceClass.getClass().getName());
        record.setAttribute("loggingMethod", sourceMethod);
        record.setAttribute("component", component);
        if (args != null)
            for (int i = 0; i < args.length; i++)
                if (args[i] instanceof Throwable)
                {
                    java.io.StringWriter trace = new java.io.StringWriter();
                    ((Throwable) args[i]).printStackTrace(new java.io.PrintWriter(trace));
                    record.setAttribute("throwableTrace", trace.toString());
                }
        if (!passes(record))
            return;
        for (int i = 0; i < handlers.size(); i++)
            ((IHandler) handlers.elementAt(i)).handleRecord(record);
    }
}
