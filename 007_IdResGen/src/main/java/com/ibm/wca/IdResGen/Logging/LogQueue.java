package com.ibm.wca.IdResGen.Logging;

import java.util.Vector;

/**
 * This class manages the processing of the message queues.
 *
 */
public class LogQueue
{
    public LogQueue()
    {
        theList = new Vector();
    }


    /**
     * Retrieves the oldest message object from the queue.
     *
     * @return the retrieved object.
     */
    public synchronized LogEntity get()
    {
        // It loops because a wakeup can come while the list is still empty. An interrupt is
        // ignored and the wait resumes.
        while ( theList.size() == 0 )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
            }
        }

        // The oldest entry is returned first, and a null entry is returned like any other.
        LogEntity value =  (LogEntity)theList.elementAt( 0 );
        theList.removeElementAt( 0 );
        notify();
        return value;
    }

        /**
         * Adds the message to the end of the queue.
         *
         * @param value the new message object to queue.
         */
        public synchronized void put( LogEntity value )
        {
            // A null entry may be added here; Logger uses it as the stop marker.
            theList.addElement( value );
            notify();
        }

        private volatile Vector theList = null;
}
