package com.ibm.logging;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Tests a record's type bits against a mask. */
public abstract class MaskFilter implements IFilter
{
    protected String name;
    protected String description;
    protected long mask;

    protected MaskFilter(String name, String description, long mask)
    {
        this.name = name;
        this.description = description;
        this.mask = mask;
    }

    public void setMaskValue(long mask)
    {
        this.mask = mask;
    }
}
