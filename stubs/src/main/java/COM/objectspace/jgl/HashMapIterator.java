package COM.objectspace.jgl;

import java.util.ArrayList;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class HashMapIterator extends SequenceIterator
{
    private final HashMap map;

    HashMapIterator(HashMap map, int index)
    {
        super(map, new ArrayList(map.map.keySet()), index);
        this.map = map;
    }

    public Object key()
    {
        return super.get();
    }

    public Object value()
    {
        return map.map.get(key());
    }

    /** The value at this position. */
    public Object get()
    {
        return value();
    }
}
