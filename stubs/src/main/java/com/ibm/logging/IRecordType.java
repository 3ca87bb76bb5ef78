package com.ibm.logging;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Record types are bits, so that filters can mask them. */
public interface IRecordType
{
    long TYPE_INFO = 1L;
    long TYPE_WARNING = 2L;
    long TYPE_ERROR = 4L;
    long TYPE_FATAL = 8L;
    long TYPE_TRACE = 16384L;
}
