package COM.objectspace.jgl;

import java.util.Collections;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public final class Sorting
{
    private Sorting()
    {
    }

    /** Sorts in place, stable; comparator.execute(a, b) means a comes before b. */
    public static void sort(Deque deque, final BinaryPredicate comparator)
    {
        Collections.sort(deque.list, (a, b) -> comparator.execute(a, b) ? -1 : comparator.execute(b, a) ? 1 : 0);
    }
}
