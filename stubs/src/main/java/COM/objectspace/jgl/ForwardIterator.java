package COM.objectspace.jgl;

/*
 * Stand-in for the JGL collections library class of this name (not served by any registry):
 * only the members the tools call, written from their callers.
 */
public interface ForwardIterator extends InputIterator
{
}
