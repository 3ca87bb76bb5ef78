package COM.objectspace.jgl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Objects;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class OrderedSet
{
    /** No duplicates, kept in the order of first insertion. */
    private final LinkedHashSet set = new LinkedHashSet();

    public OrderedSet()
    {
    }

    /** Adds when absent: null if added, else the equal element already held. */
    public Object add(Object object)
    {
        if (set.add(object))
            return null;
        for (Object o : set)
            if (Objects.equals(o, object))
                return o;
        return null;
    }

    public Enumeration elements()
    {
        return Collections.enumeration(set);
    }

    public OrderedSetIterator find(Object object)
    {
        OrderedSetIterator it = new OrderedSetIterator(this, set, 0);
        while (!it.atEnd() && !Objects.equals(it.get(), object))
            it.advance();
        return it;
    }
}
