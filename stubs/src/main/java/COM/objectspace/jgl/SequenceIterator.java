package COM.objectspace.jgl;

import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
class SequenceIterator implements ForwardIterator, Enumeration
{
    /** The container the position belongs to; equal positions share it. */
    private final Object owner;
    private final List list;
    private int index;

    SequenceIterator(List list, int index)
    {
        this(list, list, index);
    }

    SequenceIterator(Object owner, List list, int index)
    {
        this.owner = owner;
        this.list = list;
        this.index = index;
    }

    public boolean atEnd()
    {
        return index >= list.size();
    }

    public Object get()
    {
        return list.get(index);
    }

    public void advance()
    {
        index++;
    }

    public boolean hasMoreElements()
    {
        return !atEnd();
    }

    public Object nextElement()
    {
        if (atEnd())
            throw new NoSuchElementException();
        return list.get(index++);
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof SequenceIterator))
            return false;
        SequenceIterator that = (SequenceIterator) other;
        return owner == that.owner && (atEnd() ? that.atEnd() : !that.atEnd() && index == that.index);
    }

    public int hashCode()
    {
        return System.identityHashCode(owner);
    }
}
