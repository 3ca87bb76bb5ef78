package com.ibm.logging;

import java.util.Enumeration;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
public interface ILoggerCfg
{
    void addHandler(IHandler handler);

    Enumeration getHandlers();

    /** Travels on each record as its "component" attribute. */
    void setComponent(String component);

    /** The bundle that message(...) looks its keys up in. */
    void setMessageFile(String messageFile);
}
