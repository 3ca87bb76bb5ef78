/*
 * Formats each log record passed to this handler and puts the resulting string on a QueueBean,
 * which callers reach through getQueueBean. openDevice creates the queue; the constructor calls
 * it, and writeRecord calls it again if the device is not open.
 */
package com.ibm.wca.logging;

import com.ibm.logging.Handler;
import com.ibm.logging.IConstants;
import com.ibm.logging.IFormatter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.NestedException;
import com.ibm.wca.logging.queue.QueueBean;

public class QueueHandler extends Handler implements IConstants {
    private QueueBean logQueue = null;

    public QueueHandler() {
        openDevice();
    }

    public QueueBean getQueueBean() {
        return logQueue;
    }

    public void openDevice() {
        // Returning early means a second call does not replace the queue that getQueueBean already
        // returned.
        if (deviceOpen) 
            return;
        else
            logQueue = new QueueBean();

        this.deviceOpen = true;
    }

    public void closeDevice() {
    }

    public void stop() {
        super.stop();

        logQueue.setLastMsg();
    }

    /*
     * This is the main sink operation of this module.
     * 
     * It formats the record and puts the formatted string into the queue.
     */
    protected void writeRecord(ILogRecord record) throws NestedException {
        // Holding the inherited device lock keeps the open check and the enqueue together when
        // several threads write.
        synchronized (super.deviceLock) {
            if (!deviceOpen)
                openDevice();

            if (deviceOpen) {
                IFormatter frt = findFormatter(record);
                // A record with no formatter is dropped without any error.
                if (frt != null) { //formatter is required
                    String s = frt.format(record);
                    if (WCALoggerFactory.debug)
                        System.err.println("about to enqueue:" + s);
                    logQueue.enqueue(s);
                }
            }
        }
    }
}
