package COM.objectspace.jgl;

import java.util.ArrayList;
import java.util.Enumeration;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class Array
{
    /** Insertion order; null elements are allowed. */
    final ArrayList list = new ArrayList();

    public Array()
    {
    }

    public Array(Array other)
    {
        list.addAll(other.list);
    }

    /** Appends; a sequence always accepts, so null is returned. */
    public Object add(Object object)
    {
        list.add(object);
        return null;
    }

    public void pushBack(Object object)
    {
        list.add(object);
    }

    public Object at(int index)
    {
        return list.get(index);
    }

    public int size()
    {
        return list.size();
    }

    public void clear()
    {
        list.clear();
    }

    public boolean contains(Object object)
    {
        return list.contains(object);
    }

    /** -1 when absent. */
    public int indexOf(Object object)
    {
        return list.indexOf(object);
    }

    /** Replaces the contents with those of other. */
    public void copy(Array other)
    {
        if (other == this)
            return;
        list.clear();
        list.addAll(other.list);
    }

    public Enumeration elements()
    {
        return new SequenceIterator(list, 0);
    }

    /** Removes the element at index and returns it. */
    public Object remove(int index)
    {
        return list.remove(index);
    }

    /** Removes every element equal to object; returns how many went. */
    public int remove(Object object)
    {
        int count = 0;
        while (list.remove(object))
            count++;
        return count;
    }

    public String toString()
    {
        return list.toString();
    }
}
