package com.ibm.wca.logging.queue;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of a message queue bean that a server holds for a progress page; EJBQueueHandler
 * puts formatted log records on it.
 */
public interface Queue extends Remote
{
    void enqueue(String message) throws RemoteException;

    /** Marks that no more messages follow. */
    void setLastMsg() throws RemoteException;
}
