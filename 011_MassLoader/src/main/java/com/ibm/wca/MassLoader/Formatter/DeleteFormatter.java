package com.ibm.wca.MassLoader.Formatter;

import COM.objectspace.jgl.Array;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.DeleteFormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.FormatFailEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.OidRecordEvent;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.TableInfoRecordEvent;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;

import java.util.Enumeration;

/**
 * Formats each TableInfoRecordEvent into a parameterised DELETE and passes it on as a
 * DeleteFormattedRecordEvent. The work goes through theQueue to at most one worker thread.
 */
public class DeleteFormatter extends Formatter {

	/**
	 * Class objects are resolved by name once and cached in these static fields, which all
	 * instances share.
	 */
	static Class tableInfoRecordEventClass;
	static Class oidRecordEventClass;
    static Class terminateEventClass;
     
    static Class deleteFormattedRecordEventClass;
    static Class endFormatEventClass;
    static Class formatFailEventClass;
    
    /**
     * Worker thread that takes elements from the formatter's queue until it meets an end-of-queue
     * element.
     */
    private static class FormatWorker extends Thread
    {
    	private MassLoadEventQueue theEventQueue;
    	private DbConnection  theConnection;
		final DeleteFormatter owner;
    	
   		public FormatWorker(DeleteFormatter formatter, MassLoadEventQueue aQueue, DbConnection aConnection)
   		{
   			owner = formatter;
   			theEventQueue = aQueue;
   			theConnection = aConnection;
   		}

   		public void run()
   		{
   			QueueElement element = null;
   		 	LogEntity le    = null;
   		 	le      = new TraceMessage(
   		 		    this.getClass(),
   					"run()_FormatWorker_DeleteFormatter",
   		 			"FormatWorkerOperating",
   					DeleteFormatter.thePropertyFileName,
					null);
	                 
   			// get() blocks until an element is put. event() puts one QueueElement(null) per worker
   			// to end this loop, so each worker stops after taking exactly one.
   			while (!(element=theEventQueue.get()).isEndQueue())
   			{
   				TableInfoRecordEvent ev = (TableInfoRecordEvent) element.getValue();
   				Array recs = ev.getRecords();
   				// Only the first record of the event is read. Attribute 0 is the table name and
   				// attribute 1 the column, e.g. "T" and "C" give "DELETE FROM T WHERE C=?".
   				Record aRecord = (Record)recs.at(0);
   				RecordAttributes att = aRecord.getAttributes();
   				
   				String tabName = att.getValue(0);
   				String colName = att.getValue(1);
   				
				String aDelString = "DELETE FROM " + tabName + " WHERE " + colName + "=?";
				
	            le      = new TraceMessage(
	               		    this.getClass(),
							"run()_FormatWorker_DeleteFormatter",
							"SendingDeleteFormattedRecordEvent",
							DeleteFormatter.thePropertyFileName,
							new Object [] {aDelString});
               	MassLoaderEventHandler.notifyListners(new DeleteFormattedRecordEvent(this,aRecord, aDelString));

			}//while
		}//end method
    }
   
    /**
     * Exceptions raised while registering events are printed and not rethrown.
     */
    public DeleteFormatter()
    {
		super();
	
 		try
		{
			theThreads = new Array();
			theQueue  = new MassLoadEventQueue();
			addGeneratedEvents();
			addInterestedEvents();
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
    }
    
    /**
     * Handles only the three registered event types. Once theInTerminateFlag is set, every later
     * event is ignored, including TableInfoRecordEvents.
     */
    public void event(MassLoaderEvent anEvent) 
    {
        LogEntity le = null;

 		if(!theInTerminateFlag)
 		{        
            if(anEvent instanceof TableInfoRecordEvent)
       		{
       			//put this one on the event queue and start a worker thread if one is not active.
				le  = new TraceMessage(
     		    		this.getClass(),
						"event()_DeleteFormatter",
						"TableInfoRecordEventReceived",
						thePropertyFileName,
						null);
     		
        		QueueElement aQE = new QueueElement(anEvent);
        		int nSize = theQueue.getQueueLength() + 1;
        		
        		//if this is the first, theThreads will be empty and we will need to spawn the worker
        		if(theThreads.size()==0)
        		{
        			FormatWorker aWorker= new FormatWorker(this,theQueue,theConnection);
        			theThreads.add(aWorker);
        			// The worker is started before its first element is put; it simply blocks in
        			// get() until then.
        			aWorker.start();     
        		}
					
        		theQueue.put(aQE);
        		return;
        	}
        	//The oid record is sent when the last record comes in on the writer, at this point
        	//all of the tableInfoRecordEvents have been dispatched to the format works, we must 
        	//now wait for them to finish and then dispatch the end format event
            else if(anEvent instanceof OidRecordEvent)
        	{
        		// Only the first OidRecordEvent drains the workers and sends EndFormatEvent; later
        		// ones return with no effect.
        		if (theFirstOidFlag)
        		{
        			theFirstOidFlag = false;       			
		            le  = new TraceMessage(
     		    		this.getClass(),
						"event()_DeleteFormatter",
						"FirstOidEventReceived",
						thePropertyFileName,
						null);
  
        			//Notify all of the worker threads that they need to finish
        			//They will do so when the next elemnt off the queue is marked End
        			int s = theThreads.size();
        			// One end marker per worker. If no TableInfoRecordEvent arrived, s is 0,
        			// nothing is queued, the join loop ends at once and EndFormatEvent is still
        			// sent.
        			for(int x=0; x<s; x++)
				    {
        				theQueue.put(new QueueElement(null));
				    }

        			//Use this block of code to wait for all of the threads to come to a 
        			//complete stop before sending the next event

        			boolean finished = false;
       			    // Every worker must stop before EndFormatEvent goes out, so that no
       			    // DeleteFormattedRecordEvent follows it. Interrupts are swallowed and the wait
       			    // is retried.
    				do 
    				{
    					Enumeration en = theThreads.elements();
    					try { 
						     while(en.hasMoreElements() ) 
						     {((Thread) en.nextElement()).join(); }
    						 finished=true;
    					}
						catch (InterruptedException e) {}
					} while(!finished);

   	    			le  = new TraceMessage(
   		    		this.getClass(),
					"event()_DeleteFormatter",
					"SendingEndDeleteFormat",
					thePropertyFileName,
					null);
				
					//Send the EndFormat event
					if (!theInTerminateFlag)
					{
					  // Skipped if a TerminateEvent set the flag meanwhile, because the terminate
					  // branch sends its own EndFormatEvent.
					  MassLoaderEventHandler.notifyListners(new EndFormatEvent(this));		
					}

        			return;
				}		  		
        		return;
      		}
      		else if(anEvent instanceof TerminateEvent)
       		{       		
				// The flag is set first so nothing new is queued. Clearing the queue drops pending
				// work, so the end markers put next are the next elements the worker takes.
				theInTerminateFlag = true;
				//clear any outstanding tableinfo records out of the queue
				theQueue.clear();
       			
   				le  = new TraceMessage(
					this.getClass(),
					"event()_DeleteFormatter",
					"TerminateReceived",
					thePropertyFileName,
					null);

					
				//add a queue element that will flush out all of the threads	
       			for (int x=0; x<theThreads.size(); x++)
       			{
       				// One end marker per started worker.
       				System.out.println("    Ending thread["+x+"]...");
       				theQueue.put(new QueueElement(null));
       			}

       			boolean finished = false;
				do 
				{
					Enumeration en = theThreads.elements();
					try { 
						 while(en.hasMoreElements() ) 
						 {((Thread) en.nextElement()).join(); }
						 finished=true;
					}
					catch (InterruptedException e) {}
  				} while(!finished);

   				le  = new TraceMessage(
					this.getClass(),
					"event()_DeleteFormatter",
					"SendingEndFormat",
					thePropertyFileName,
					null);
     
        		// EndFormatEvent is sent on terminate too, after every worker has stopped, unless
        		// the first OidRecordEvent sent it already (the writer starts its worker once).
        		if (theFirstOidFlag)
        		  MassLoaderEventHandler.notifyListners(new EndFormatEvent(this));
        	
       			return;
       		}
	     		      			
       		// it is none of the proper events so flags it
       		le = new ErrorMessage(
       			this.getClass(),
				"event()_DeleteFormatter",
				"UnknownEventType",
				thePropertyFileName,
				new Object [] {anEvent.getClass().getName()});
			// Constructing the ErrorMessage logs the unknown class name; FormatFailEvent then
			// reports the failure to listeners.
			MassLoaderEventHandler.notifyListners(new FormatFailEvent(this));
      	}
   	}

	public void setDirector(MassLoadDirector aDirector)
	{
		if(theThreads.size() == 0)
		{
	    	super.setDirector(aDirector);
	     	theConnection = aDirector.getEnvironment().getConnection();
    	}
    }

    //The events that we are interested in receiving
    protected void addInterestedEvents() throws Exception
    {
      // A class missing at run time is rethrown as NoClassDefFoundError, which the constructor's
      // catch of Exception does not stop.
      Class tableInfoClass = tableInfoRecordEventClass;
        if(tableInfoClass == null)
        {
            try
            {
            	tableInfoClass = Class.forName("com.ibm.wca.MassLoader.Events.TableInfoRecordEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
           	tableInfoRecordEventClass = tableInfoClass;
        }
        super.addInterestedEvent(tableInfoClass);
        
      Class oidClass = oidRecordEventClass;
        if(oidClass == null)
        {
            try
            {
            	oidClass = Class.forName("com.ibm.wca.MassLoader.Events.OidRecordEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
           	oidRecordEventClass = oidClass;
        }
        super.addInterestedEvent(oidClass);

       Class terminateClass = terminateEventClass;
        if(terminateClass == null)
        {
            try
            {
            	terminateClass = Class.forName("com.ibm.wca.MassLoader.Events.TerminateEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
           	terminateEventClass = terminateClass;
        }
        super.addInterestedEvent(terminateClass);
        
    } //end method
	
    //The events that we send to the writers
    protected void addGeneratedEvents() throws Exception
    {
       // Same lookup-and-cache pattern as addInterestedEvents, for the events this formatter
       // sends.
       Class deleteFormattedClass = deleteFormattedRecordEventClass;
        if(deleteFormattedClass == null)
        {
            try
            {
            	deleteFormattedClass = Class.forName("com.ibm.wca.MassLoader.Events.DeleteFormattedRecordEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
           	deleteFormattedRecordEventClass = deleteFormattedClass;
        }
        super.addGeneratedEvent(deleteFormattedClass);
        
       Class endFormatClass = endFormatEventClass;
        if(endFormatClass == null)
        {
            try
            {
            	endFormatClass = Class.forName("com.ibm.wca.MassLoader.Events.EndFormatEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
           	endFormatEventClass = endFormatClass;
        }
        super.addGeneratedEvent(endFormatClass);

       Class formatFailClass = formatFailEventClass;
        if(formatFailClass == null)
        {
            try
            {
            	formatFailClass = Class.forName("com.ibm.wca.MassLoader.Events.FormatFailEvent");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
           	formatFailEventClass = formatFailClass;
        }
        super.addGeneratedEvent(formatFailClass);
    } //end method

    /**
     * Handed to the worker when it is created, so it must be set before the first
     * TableInfoRecordEvent.
     */
    private DbConnection theConnection = null;

 	private Array theThreads = null;
    private MassLoadEventQueue theQueue = null;
    private boolean theInTerminateFlag = false;
    private static String thePropertyFileName = "com.ibm.wca.MassLoader.Formatter.FormatterProperty";
 	/**
 	 * Stays true until the first OidRecordEvent has been handled.
 	 */
 	private boolean theFirstOidFlag = true;
}
