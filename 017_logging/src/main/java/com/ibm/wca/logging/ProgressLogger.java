package com.ibm.wca.logging;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.wca.logging.queue.Queue;
import com.ibm.wca.logging.queue.QueueBean;

/**
 * This logger allows the user to write progress messages to a JSP or the console.
 */

public class ProgressLogger extends TypeMessageLogger {

    /**
     * These are set by LoggerType.getLogger from the logger's queue handlers. Each stays null when
     * there is no such handler.
     */
    Queue progressQueue;  //set from an EJB queue handler
    QueueBean progressQueueBean;  //set from a queue handler
		   
    /**
     * Replaces the inherited filters with a mask of 1. Every method below logs with type 1L, so
     * the two must stay in step or records are filtered out.
     */
    public ProgressLogger() {
		removeAllFilters();
		addFilter(new AnyMaskFilter("AnyMaskFilter", "Progress Filter", 1L));
    }

    void addQueue (Queue q) {
        progressQueue = q;
    }

    void addQueueBean (QueueBean q) {
        progressQueueBean = q;
    }

    public Queue getQueue() {
        return progressQueue;
    }

    public QueueBean getQueueBean() {
        return progressQueueBean;
    }
   
    /**
    Creates a ProgressLogger with a name.
    @param name Name of the logger.
    */
    public ProgressLogger(String name) {
        this();
        setName(name);
    }
    /**
    Creates a ProgressLogger with a name and description.
    @param name Name of the logger.
    @param description Textual description of the logger
    */
    public ProgressLogger(String name, String description) {
        this(name);
        setDescription(description);
    }

	/** The progress logger adds a method for reporting percent done. */
	public void percentDone(int i) {
        // For example, percentDone(40) logs "<percentComplete>40</percentComplete>".
        text(1L, this, "<ignore/>", new StringBuffer("<percentComplete>").append(i)
            .append("</percentComplete>").toString());
	}

    public void statusMsg(String key, Object[] parms) {
        message(1L, this, "<ignore/>", key, parms);
    }

    public void statusMsg(String key, String file, Object[] parms) {
        msg(1L, this, "<ignore/>", key, file, parms);
    }

	public void statusMsg(String msg) {
        text(1L, this, "<ignore/>", msg);
    }
}
