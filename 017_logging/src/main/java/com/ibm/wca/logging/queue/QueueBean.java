package com.ibm.wca.logging.queue;

import java.util.LinkedList;

/**
 * In-memory message queue: QueueHandler puts formatted log records on it and a reader (through
 * ProgressLogger.getQueueBean) takes them off in order until the last message is marked.
 */
public class QueueBean
{
    private final LinkedList messages = new LinkedList();
    private boolean lastMsg = false;

    public QueueBean()
    {
    }

    public synchronized void enqueue(String message)
    {
        messages.addLast(message);
        notifyAll();
    }

    /** Marks that no more messages follow. */
    public synchronized void setLastMsg()
    {
        lastMsg = true;
        notifyAll();
    }

    /**
     * Takes the oldest message, waiting for one while the last message is not yet marked; null
     * once the queue is empty after the last message.
     */
    public synchronized String dequeue() throws InterruptedException
    {
        while (messages.isEmpty() && !lastMsg)
            wait();
        return messages.isEmpty() ? null : (String) messages.removeFirst();
    }
}
