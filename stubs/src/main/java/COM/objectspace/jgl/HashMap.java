package COM.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class HashMap extends Dictionary
{
    /** Unique keys; keys() and elements() walk it in the same order. */
    final LinkedHashMap map = new LinkedHashMap();

    public HashMap()
    {
    }

    /** Inserts only when the key is absent: null if inserted, else the value already there. */
    public Object add(Object key, Object value)
    {
        if (map.containsKey(key))
            return map.get(key);
        map.put(key, value);
        return null;
    }

    /** Inserts or replaces; returns the old value or null. */
    public Object put(Object key, Object value)
    {
        return map.put(key, value);
    }

    public Object get(Object key)
    {
        return map.get(key);
    }

    public int count(Object key)
    {
        return map.containsKey(key) ? 1 : 0;
    }

    public HashMapIterator find(Object key)
    {
        HashMapIterator it = begin();
        while (!it.atEnd() && !Objects.equals(it.key(), key))
            it.advance();
        return it;
    }

    public HashMapIterator begin()
    {
        return new HashMapIterator(this, 0);
    }

    public HashMapIterator end()
    {
        return new HashMapIterator(this, map.size());
    }

    public Enumeration keys()
    {
        return Collections.enumeration(new ArrayList(map.keySet()));
    }

    /** The keys mapped to value. */
    public Enumeration keys(Object value)
    {
        ArrayList keys = new ArrayList();
        for (Object o : map.entrySet())
        {
            Map.Entry e = (Map.Entry) o;
            if (Objects.equals(e.getValue(), value))
                keys.add(e.getKey());
        }
        return Collections.enumeration(keys);
    }

    /** The values mapped to key (none or one). */
    public Enumeration values(Object key)
    {
        return Collections.enumeration(map.containsKey(key) ? Collections.singletonList(map.get(key)) : Collections.emptyList());
    }

    public Enumeration elements()
    {
        return Collections.enumeration(new ArrayList(map.values()));
    }

    /** Removes the key; returns its value or null. */
    public Object remove(Object key)
    {
        return map.remove(key);
    }

    /** Removes the key if count > 0; returns how many entries went (0 or 1). */
    public int remove(Object key, int count)
    {
        if (count <= 0 || !map.containsKey(key))
            return 0;
        map.remove(key);
        return 1;
    }

    /** Removes the entry at the iterator's position; returns its value. */
    public Object remove(Enumeration position)
    {
        HashMapIterator it = (HashMapIterator) position;
        return it.atEnd() ? null : map.remove(it.key());
    }

    public int size()
    {
        return map.size();
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    public void clear()
    {
        map.clear();
    }

    /** Growth is always allowed here. */
    public void allowExpansion(boolean allow)
    {
    }

    public String toString()
    {
        return map.toString();
    }
}
