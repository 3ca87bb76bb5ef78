package com.ibm.wca.logging.queue;

import java.rmi.RemoteException;

/**
 * Home of the Queue bean, looked up by its JNDI name (WCAMessageQueue) by EJBQueueHandler.
 */
public interface QueueHome
{
    Queue create() throws RemoteException;
}
