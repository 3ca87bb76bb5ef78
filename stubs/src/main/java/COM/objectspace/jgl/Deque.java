package COM.objectspace.jgl;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class Deque extends Array
{
    public Deque()
    {
    }

    public Object front()
    {
        return list.isEmpty() ? null : list.get(0);
    }
}
