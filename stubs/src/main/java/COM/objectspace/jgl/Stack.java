package COM.objectspace.jgl;

import java.util.ArrayList;
import java.util.Enumeration;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class Stack
{
    /** Bottom (first pushed) at index 0. */
    private final ArrayList list = new ArrayList();

    public Stack()
    {
    }

    public Object push(Object object)
    {
        list.add(object);
        return null;
    }

    public Object pop()
    {
        if (list.isEmpty())
            throw new InvalidOperationException("Stack is empty");
        return list.remove(list.size() - 1);
    }

    public void clear()
    {
        list.clear();
    }

    /** From the bottom up. */
    public Enumeration elements()
    {
        return new SequenceIterator(list, 0);
    }

    /** An iterator at the bottom (the first element pushed). */
    public ForwardIterator start()
    {
        return new SequenceIterator(list, 0);
    }
}
