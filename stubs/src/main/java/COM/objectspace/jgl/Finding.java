package COM.objectspace.jgl;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public final class Finding
{
    private Finding()
    {
    }

    /** The position of the first element the predicate accepts, or an iterator at the end. */
    public static InputIterator findIf(Deque deque, UnaryPredicate predicate)
    {
        int i = 0;
        while (i < deque.list.size() && !predicate.execute(deque.list.get(i)))
            i++;
        return new SequenceIterator(deque.list, i);
    }
}
