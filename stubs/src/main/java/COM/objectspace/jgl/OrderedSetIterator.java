package COM.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collection;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public class OrderedSetIterator extends SequenceIterator
{
    OrderedSetIterator(Object set, Collection items, int index)
    {
        super(set, new ArrayList(items), index);
    }
}
