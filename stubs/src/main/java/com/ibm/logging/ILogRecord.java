package com.ibm.logging;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
public interface ILogRecord
{
    /** One of the IRecordType bits. */
    long getType();

    long getTimeStamp();

    /**
     * loggingClass, loggingMethod, organization, product, component, server, client,
     * throwableTrace (String) or hexData (byte[]); null when not set.
     */
    Object getAttribute(String name);

    /** The message key, or the literal text when getMessageFile() is null. */
    String getText();

    String[] getParameters();

    /** The bundle name the text is a key of, or null for literal text. */
    String getMessageFile();
}
