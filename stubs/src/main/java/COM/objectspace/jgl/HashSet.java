package COM.objectspace.jgl;

import java.util.LinkedHashSet;
import java.util.Objects;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class HashSet
{
    private final LinkedHashSet set = new LinkedHashSet();

    public HashSet()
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

    public HashSetIterator begin()
    {
        return new HashSetIterator(this, set, 0);
    }

    public HashSetIterator end()
    {
        return new HashSetIterator(this, set, set.size());
    }

    public HashSetIterator find(Object object)
    {
        HashSetIterator it = begin();
        while (!it.atEnd() && !Objects.equals(it.get(), object))
            it.advance();
        return it;
    }
}
