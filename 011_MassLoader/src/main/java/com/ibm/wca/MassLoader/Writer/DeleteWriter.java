/*
 * Deletes database rows by oid on a worker thread fed through a queue. Each
 * DeleteFormattedRecordEvent contributes a DELETE string, prepared once and kept in theSqlMap;
 * OidRecordEvents are queued; EndFormatEvent starts the worker; EndParseEvent waits for the queue
 * to drain, ends it, joins the worker and announces EndWriteEvent. The worker tries the prepared
 * statements on each oid until one deletes a row, with auto-commit on, and reports WriterFailEvent
 * when a statement throws. setDirector must run before EndFormatEvent, since it fetches the
 * connection and creates the worker.
 */
package com.ibm.wca.MassLoader.Writer;

import COM.objectspace.jgl.HashMap;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.DeleteFormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.EndParseEvent;
import com.ibm.wca.MassLoader.Events.EndWriteEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.OidRecordEvent;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Events.WriterFailEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Deletes records from the database.
 *
 * 
 */
public class DeleteWriter extends Writer 
{


	/**
	 * Consumes the shared queue until its end element, running the statements that DeleteWriter
	 * put into the shared map.
	 */
	private static class WriteWorker extends Thread
	{
		private DbConnection theConnection = null;
		private MassLoadEventQueue theQueue = null;
		private HashMap theDeleteMap = null;
                final DeleteWriter writer;

		public WriteWorker(DeleteWriter writer, MassLoadEventQueue aQueue, DbConnection aConnection, HashMap aMap)
		{

                        this.writer = writer;
			theQueue = aQueue;
			theConnection = aConnection;
			theDeleteMap = aMap;
			// Auto-commit is switched on for the shared connection when the worker is built, so
			// each successful delete is committed at once.
			setAutoCommit();
		}

		public void run()
		{
			QueueElement aEl = null;

			// Loops until an element reports isEndQueue; DeleteWriter queues a QueueElement
			// holding null after the oids on EndParseEvent or TerminateEvent.
			while (! (aEl = theQueue.get()).isEndQueue())
			{
				OidRecordEvent ev = (OidRecordEvent)aEl.getValue();
				boolean deleteSuccessful = false;
				LogEntity le = null;
				// Only the first record of the event is used, and its first attribute is taken as
				// the oid.
				Record aRec = (Record)ev.getRecords().at(0);
				RecordAttributes att = aRec.getAttributes();
				String oidValue = att.getValue(0); //Only one attribute

				Enumeration en = theDeleteMap.elements();
		    	Enumeration keys = theDeleteMap.keys();

				// Statements are tried one after another until one deletes a row. Example: with
				// statements A and B, an oid that A leaves untouched but B deletes logs success
				// naming B's key; if neither deletes a row, caDeleteFailed is logged after the
				// last one.
				while ((en.hasMoreElements()) && (! deleteSuccessful))
				{
					PreparedStatement aStatement = 
					  (PreparedStatement)en.nextElement();
					// keys is advanced in step with elements so the success message can name a
					// signature.
					String sig = (String) keys.nextElement();
					try
					{
						aStatement.setObject(1, oidValue);
						int result = aStatement.executeUpdate();
						if (result == 0)
						{
							if (en.hasMoreElements()== false)
							{
								le = new ErrorMessage(this.getClass(), 
									"run()_WriteWorker_DeleteWriter",
									"caDeleteFailed",
									DeleteWriter.thePropertyFileName,
									new Object[] {oidValue});
							}
						}
						else
						{
							deleteSuccessful = true;
                            le = new TraceMessage(this.getClass(), 
                                "run()_WriteWorker_DeleteWriter",
                                "caDeleteSuccess",
                                DeleteWriter.thePropertyFileName,
                                new Object[] {oidValue, sig});
						}
					}
					catch (SQLException e)
					{
						Integer ec = new Integer(e.getErrorCode());
						le = new ErrorMessage(this.getClass(), 
					 						"run()_WriteWorker_DeleteWriter",
											"SQLException",
											DeleteWriter.thePropertyFileName,
											new Object[] {e.getMessage(),
														ec, 
														e.getSQLState()});

						// The failure is announced to listeners and the loop over statements ends
						// for this oid; the worker then moves on to the next queued oid.
						MassLoaderEventHandler.notifyListners(
							new WriterFailEvent(writer));
						break;

					}
					catch (Exception e)
					{
						le = new ErrorMessage(this.getClass(), 
					 						"run()_WriteWorker_DeleteWriter",
											"Exception",
											DeleteWriter.thePropertyFileName,
											new Object[] {e.getMessage()});
						e.printStackTrace();
						MassLoaderEventHandler.notifyListners(
							new WriterFailEvent(writer));
						break;
					}
				}// while en etc
			}//while not eof
			// Every prepared statement in the shared map is closed once the queue ends; a failed
			// close is printed and the rest are still closed.
			closeStatements();
		}//end of run

		private void closeStatements()
		{
			Enumeration en = theDeleteMap.elements();
			while (en.hasMoreElements())
			{
				try
				{
					((PreparedStatement)en.nextElement()).close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}

		private void setAutoCommit()
		{
			try
			{
				theConnection.getConnection().setAutoCommit(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * The queue and map created here are handed to the worker in setDirector, so both threads
	 * share the same objects.
	 */
	public DeleteWriter() 
	{
		super();
		addGeneratedEvents();
		addInterestedEvents();
		theQueue = new MassLoadEventQueue();
		theSqlMap = new HashMap();
	}
	


	/**
	 * Sets the Director.
	 *
	 */
	public void setDirector(MassLoadDirector aDirector)
	{
		super.setDirector(aDirector);
		theConnection = 
				getDirector().getEnvironment().getConnection();
		// A new worker is built on each call; EndFormatEvent starts whichever one is current.
		theWorker = new WriteWorker(this, theQueue, theConnection, theSqlMap);
      
	}

	/*
	* Each delete is committed individually (auto-commit).
	* The DELETE is always run through a PreparedStatement;
	* each new delete string gets its own statement, and every
	* oid is tried against them until one deletes a row.
	*/
	public void event(MassLoaderEvent anEvent)
	  {
		// After a TerminateEvent every later event is ignored.
		if (! theTerminate)
		{
			if (anEvent instanceof DeleteFormattedRecordEvent)
			{
				DeleteFormattedRecordEvent ev = 
				    (DeleteFormattedRecordEvent)anEvent;
				String sqlSig = ev.getDeleteString();
				// Keyed by the DELETE string itself, so repeated strings reuse one
				// PreparedStatement.
				Object aObject = theSqlMap.get(sqlSig);
				PreparedStatement aStatement = null;
				LogEntity le = null;
				if (aObject == null)
				{
					try
					{ 
						le = new TraceMessage(this.getClass(), 
							"event()_DeleteWriter",
							"NewDeletePrepareStatement",
							thePropertyFileName,
							new Object[] {sqlSig});
						aStatement = 
							theConnection.getConnection().prepareStatement(sqlSig);
						theSqlMap.put(sqlSig, aStatement);				

					}
					catch (Exception e)
					{
						le = new ErrorMessage(this.getClass(), 
						"event()_DeleteWriter",
						"Exception",
						thePropertyFileName,
						new Object[] {e.getMessage()});
						e.printStackTrace();
						// If preparing fails nothing is stored, so the same string is prepared
						// again on its next event.
						MassLoaderEventHandler.notifyListners(
							new WriterFailEvent(this));
					}
				}
				else
				{
					le = new TraceMessage(this.getClass(), 
					"event()_DeleteWriter",
					"ExistingPrepStatement",
					thePropertyFileName);
				}
			}
			else if (anEvent instanceof OidRecordEvent)
			{
				// Oids are queued as they arrive; the worker only starts taking them after
				// EndFormatEvent.
				QueueElement aQE = new QueueElement(anEvent);
				theQueue.put(aQE);
			}
			else if (anEvent instanceof EndFormatEvent)
			{
				// A thread can be started only once, so this expects a single EndFormatEvent.
				theWorker.start(); //Start the writer
      
			}
			else if (anEvent instanceof EndParseEvent)
			{
				QueueElement aQE = new QueueElement(null);
				// Polls every 2 ms until the worker has taken every queued oid; if the worker was
				// never started the queue never drains, so EndFormatEvent must come first.
				while (theQueue.getQueueLength() != 0)
				{
					try
					{
						Thread.sleep(2);        		
					}
					catch (Exception e)
					{

					}
       			 
				}
				// The end element goes in only after the queue is empty, so the worker has taken
				// every oid before it sees the end.
				theQueue.put(aQE);
				try
				{
					// Waits for the worker to finish its last delete and close the statements
					// before reporting the end of writing.
					theWorker.join();               
				}
				catch (Exception e)
				{

				}
                // No EndWriteEvent goes out here if a TerminateEvent set the flag in the meantime.
                if (! theTerminate)
				{
					MassLoaderEventHandler.notifyListners(new EndWriteEvent(this));
				}
				return;	
			}
			else if (anEvent instanceof TerminateEvent)
			{
			// Set first so that every later event, including another terminate, is ignored.
			theTerminate = true;

				QueueElement aQE = new QueueElement(null);
				theQueue.put(aQE);
				try
				{
				// Waits at most 30 seconds for the worker before going on.
				theWorker.join(30000);
				}
				catch (Exception e)
				{
				
				}
				// Sent straight to the director instead of to all listeners, unlike the
				// EndWriteEvent after parsing.
				getDirector().event(new EndWriteEvent(this));
			}

		}
    }// End of event

   /**
    * Add the Events that the <code>Writer</code> is interested in.
    *
    */
	protected void addInterestedEvents()
	{
			
		// Each event class is loaded once and cached in a static field.
		super.addInterestedEvent(
		   deleteFormattedRecordEventClass == null? (deleteFormattedRecordEventClass = classForName("com.ibm.wca.MassLoader.Events.DeleteFormattedRecordEvent")): deleteFormattedRecordEventClass);
		super.addInterestedEvent(
		   oidRecordEventClass == null? (oidRecordEventClass = classForName("com.ibm.wca.MassLoader.Events.OidRecordEvent")): oidRecordEventClass);
		super.addInterestedEvent(
		   endFormatEventClass == null? (endFormatEventClass = classForName("com.ibm.wca.MassLoader.Events.EndFormatEvent")): endFormatEventClass);
		super.addInterestedEvent(
		   endParseEventClass == null? (endParseEventClass = classForName("com.ibm.wca.MassLoader.Events.EndParseEvent")): endParseEventClass);
		super.addInterestedEvent(
		   terminateEventClass == null? (terminateEventClass = classForName("com.ibm.wca.MassLoader.Events.TerminateEvent")): terminateEventClass);
	}


   /**
    * Add the <code>Event</code>s that
    * a <code>Writer</code> is allowed to generate.
    * 
    */
	protected void addGeneratedEvents()
	{
		super.addGeneratedEvent(
		   endWriteEventClass == null? (endWriteEventClass = classForName("com.ibm.wca.MassLoader.Events.EndWriteEvent")): endWriteEventClass);
		super.addGeneratedEvent(
		   writerFailEventClass == null? (writerFailEventClass = classForName("com.ibm.wca.MassLoader.Events.WriterFailEvent")): writerFailEventClass);
	}

	/**
	 * Loads the named class, turning a missing class into a NoClassDefFoundError.
	 */
	private static Class classForName(String aClassName)
	{
		try
		{
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}





	private MassLoadEventQueue theQueue = null;
	private WriteWorker theWorker = null;
	/**
	 * Once true it is never reset in this class.
	 */
	private boolean theTerminate = false;
	private DbConnection theConnection = null;
	/**
	 * Maps each DELETE string to its PreparedStatement; filled on the event thread, then read and
	 * closed by the worker.
	 */
	private HashMap theSqlMap = null;

	private static String thePropertyFileName = "com.ibm.wca.MassLoader.Writer.WriterProperty";
	static Class deleteFormattedRecordEventClass;
	static Class oidRecordEventClass;
	static Class endFormatEventClass;
	static Class endParseEventClass;
	static Class terminateEventClass;
	static Class endWriteEventClass;
	static Class writerFailEventClass;
}
