package com.ibm.logging;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
public interface ILogger
{
    /** Logs the message key of bundle bundleName, filled in with args (which may be null). */
    void msg(long type, Object sourceClass, String sourceMethod, String key, String bundleName, Object[] args);
}
