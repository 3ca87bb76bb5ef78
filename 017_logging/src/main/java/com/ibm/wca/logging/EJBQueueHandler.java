/*
 * Sends each formatted log record to a remote Queue bean, whose home is looked up through JNDI
 * under a configurable name. The no-argument constructor opens the device at once, so the default
 * WCAMessageQueue is looked up before setQueueName can change it; a name set later is used only by
 * a later openDevice. writeRecord reopens if needed and enqueues the formatter output, dropping
 * records that have no formatter. Failures go through msg, which prints them and keeps the first
 * 30 for showMessages. stop sends setLastMsg to the queue after the base stop.
 */
package com.ibm.wca.logging;

import com.ibm.logging.Handler;
import com.ibm.logging.IConstants;
import com.ibm.logging.IFormatter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.NestedException;
import com.ibm.wca.logging.queue.Queue;
import com.ibm.wca.logging.queue.QueueHome;

import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class EJBQueueHandler extends Handler implements IConstants {
	private static final int MAX_ERROR_LIST_ENTRIES = 30;

	private static String getMessage(String s) {
		return WCALoggerFactory.getBundle().getString(s);
	}

	//JNDI name to lookup the home
	private String queueName = "WCAMessageQueue";

	//Queue object that's really doing the work...
	private Queue logQueue = null;

	//used to write error msgs
	private String errorList[] = new String[MAX_ERROR_LIST_ENTRIES];

	/**
	 * Current end of error list
	 */
	private int eIndex;

	//Used to display error msgs
	private PrintWriter errorPW = null;

	/**
	 * openDevice runs here, so construction throws NestedException when the lookup or the bean
	 * creation fails.
	 */
	public EJBQueueHandler() throws NestedException {
		super();
		openDevice();
	}

	public EJBQueueHandler(PrintWriter pw) throws NestedException {

		// errorPW is set only after this() has opened the device, so messages from that first open
		// reach standard error and the list but not the writer.
		this();
		errorPW = pw;

	}

	/**
	 * Get the Queue bean reference.
	 */
	public Queue getQueue()
	{
		return(logQueue);		
	}
	
	/**
	* Get the JNDI name of the queue Home.
	 */
	public String getQueueName() {
		return queueName;
	}
	/**
	* Set the JNDI name of the queue Home.
	 */
	public void setQueueName(String name) {
		if (name != null) {
			queueName = name;
		}
	}

	/**
	 * Create the Queue bean from its home and mark the device open.
	 */
	public void openDevice() throws NestedException {

		if (deviceOpen == true)
			return;

		synchronized (deviceLock) {
			try {

				if (WCALoggerFactory.debug)
					msg("about to create queue");

				// getHome returns null on a naming failure, which makes this call throw
				// NullPointerException; that case is reported by the null-pointer message below.
				logQueue = getHome().create();

				if (logQueue == null) {
					throw new NestedException(WCALoggerFactory.getMsg("EJBQueueHandler.QUEUE_IS_NULL"));
				}
				else
				{
					if (WCALoggerFactory.debug)
						msg("created queue");
					deviceOpen = true;
				}
			} catch (RemoteException e) {

				if (WCALoggerFactory.debug)
					msg("Remote exception occured.");
				Object[] args = { e.getMessage()};
				throw new NestedException(WCALoggerFactory.getMsg("EJBQueueHandler.ERROR_IN_OPENDEV", args));

			} catch (NullPointerException e) {

				if (WCALoggerFactory.debug)
					msg("null exception occured.");
				throw new NestedException(WCALoggerFactory.getMsg("EJBQueueHandler.ERROR_IN_OPENDEV_NULL_PTR"));

			} catch (Exception e) {

				if (WCALoggerFactory.debug)
					msg("exception occured.");
				Object[] args = { e.getMessage()};
				throw new NestedException(WCALoggerFactory.getMsg("EJBQueueHandler.ERROR_IN_OPENDEV", args));
			}
		}
	}
	public void closeDevice() {
	}

	/**
	 * Remote failures from setLastMsg are reported through msg rather than thrown.
	 */
	public void stop() {
		super.stop();
		try {
			logQueue.setLastMsg();

		} catch (RemoteException e) {
			String errorMsg = e.getMessage();
			System.err.println(errorMsg);
			msg(errorMsg);
		}
	}

	protected void writeRecord(ILogRecord record) throws NestedException {

		synchronized (deviceLock) {
			if (deviceOpen == false)
				openDevice();

			if (deviceOpen) {
				IFormatter formatter = findFormatter(record);
				if (formatter != null) {
					String msg = formatter.format(record);
					try {
						if (WCALoggerFactory.debug) {
							System.err.println("about to enqueue:" + msg);
						}
						// A remote enqueue failure is recorded and the record is lost, with no
						// retry.
						logQueue.enqueue(msg);

					} catch (RemoteException e) {
						// enqueue failures are reported to the error list
						msg(e.getMessage());
					}

				}
			}
		}
	}

	private QueueHome getHome() {
		try {
			InitialContext ctx = new InitialContext();

			if (ctx == null) {
				return null;
			}

			return (QueueHome) ctx.lookup(queueName);

		} catch (NamingException e) {
			System.err.println(e.getMessage());
			if (WCALoggerFactory.debug) {
				msg("Naming exception in getHome()");
			}
			e.printStackTrace();
			return null;
		}
	}

	private void msg(String m) {
		// The bound 30 matches MAX_ERROR_LIST_ENTRIES, the array size. Messages past the 30th are
		// still printed but not stored.
		if (eIndex < 30) {
			errorList[eIndex] = m;
			eIndex++;
		}
		System.err.println(m);
		if (errorPW != null)
			errorPW.println(m);
	}

	public void showMessages(PrintWriter pw) {
		// Each stored message is prefixed with a newline and a br tag for HTML output.
		for (int i = 0; i < eIndex; i++)
			pw.println("\n<br>" + errorList[i]);
	}
}
