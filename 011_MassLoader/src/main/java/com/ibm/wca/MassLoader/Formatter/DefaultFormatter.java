package com.ibm.wca.MassLoader.Formatter;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.ColumnDescriptor;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Director.TableDescriptor;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.EndValidateEvent;
import com.ibm.wca.MassLoader.Events.FormatFailEvent;
import com.ibm.wca.MassLoader.Events.FormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.PassRecordEvent;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * A Formatter consumes PassRecordEvents and formats the records
 * contained by the event to suitable delimited strings.  The result
 * is passed on in a FormattedRecordEvent.
 */
public class DefaultFormatter extends Formatter 
{
	// an event queue where we place events for worker threads to process
	private static MassLoadEventQueue theFormatterEventQ = null;

	// the property file containing the message ids
	private static String thePropertyFileName = "com.ibm.wca.MassLoader.Formatter.FormatterProperty";

	private boolean theInTerminateFlag = false;
	private Array theThreads = null;
	private MassLoadEnv theEnvironment;
	private DbConnection theConnection = null;
	private String theColumnDelimiter = null;
	private String theCharacterDelimiter = null;
	private static final int theNumberOfWorkers = 1;
        private boolean theFormatterFailedFlag = false;
        private boolean theTerminateEventReceivedFlag = false;

	/**
	 * internal class to run a separate thread
	 * Each worker receives events until an end-of-queue element is received
	 */
	private static class FormatWorker extends Thread 
	{
		final DefaultFormatter formatter;

		/**
		 * constructor
		 *
		 * @param aFormatter FormatWorker needs the DefaultFormatter
		 * to access shared elements
		 */
		public FormatWorker(DefaultFormatter aFormatter) 
		{
			formatter = aFormatter;
		}

		/**
		 * method to loop the worker thread, retrieving events
		 * from the event queue until the end (null record) is reached
		 */
		public void run() 
		{
			QueueElement qe = null;
			Class eventClass = null;

			// The loop ends only on an end-of-queue element. Each worker needs its own marker to
			// exit.
			while (!(qe = formatter.getEventFromQ()).isEndQueue()) {
				MassLoaderEvent event = qe.getValue();
				String eventName = event.getClass().getName();
                                // After termination or failure, events are still taken off the
                                // queue so the end marker can be reached, but they are dropped
                                // unformatted.
                                if ( !formatter.getTerminateEventReceivedFlag() &&
                                     !formatter.getFormatterFailedFlag()
                                 )
                                {
                                   if ((eventClass = passRecordEventClass) == null) 
		 	           {
					try {
         				    eventClass = passRecordEventClass = Class.forName("com.ibm.wca.MassLoader.Events.PassRecordEvent");
					} catch (ClassNotFoundException e) {
					    throw new NoClassDefFoundError(e.getMessage());
					}
                        	   }

                                   if (eventClass.isInstance(event)) 
				   {
                                       PassRecordEvent prEvent = (PassRecordEvent)event;
                                       formatRecords(prEvent.getRecords());
                                   } else {
                                       eventName = event.getClass().getName();
                        	       formatter.setFormatterFailedFlag(true);
		                       new ErrorMessage(getClass(),"run","UnknownEventType",thePropertyFileName, new Object[] {eventName});
		                       MassLoaderEventHandler.notifyListners(new FormatFailEvent(this));
                                   }
                                }
            
			}
		}

		/**
		 * method to format all the records in a PassRecordEvent
		 *
		 * @param aRecordList Array of records to format
		 */
		protected void formatRecords(Array aRecordList) 
		{
			Array records = aRecordList;
			int recordsSize = records.size();

			// An empty batch produces no FormattedRecordEvent at all.
			if (recordsSize > 0) {
				// the records will all be the same kind, so get the
				// table name from the first
				Record record = (Record)records.at(0);
				// All records in one batch are taken to belong to the first record's table.
				String tableName = record.getName();
				// Descriptors are looked up by the upper-cased name. Locale.ENGLISH keeps the
				// result independent of the default locale; under a Turkish locale, "i" would
				// otherwise become a dotted capital.
				String uptableName = tableName.toUpperCase(Locale.ENGLISH); 
				TableDescriptor tableDescriptor = formatter.getDirector().getTableDescriptor(uptableName);

				if (tableDescriptor == null) {
				    formatter.setFormatterFailedFlag(true);
				    new ErrorMessage(getClass(),"formatRecords","UnableToGetTableDescriptorError",thePropertyFileName, new Object[] { uptableName });
				    MassLoaderEventHandler.notifyListners(new FormatFailEvent(this));
                                    return;
				}

				String tableSchema = tableDescriptor.getSchemaName();
				// make a temporary variable to allow appending
				String schemaTable = new String();
				// A null or empty schema leaves the table unqualified. Otherwise schema "S" and
				// table "t" give "S.t", keeping the table name's original case.
				if (tableSchema == null || tableSchema.equals("") ) {
				  // default to tablename only
				  schemaTable = tableName;
				} else {
				  schemaTable = new StringBuffer(tableSchema).append(".").append(tableName).toString();
				}
				Enumeration columns = null;
				ColumnDescriptor columnDescriptor = null;
				FormattedRecordEvent formattedRecordsEvent = new FormattedRecordEvent(formatter, schemaTable);

				// iterate over the rows in the package
				for(int i=0; i<recordsSize;i++) {
					// temporary strings to allow for appendage
					String colNameList = new String();
					String colFmtValueList = new String();
					record = (Record)records.at(i);
					RecordAttributes atts = record.getAttributes();
					int nonNullCount = 0;

					// iterate over the columns
					columns = ((HashMap)tableDescriptor).elements();
					atts.getCount();
					while(columns.hasMoreElements()) {
						String nextColumnValue = null;
						columnDescriptor = (ColumnDescriptor)columns.nextElement();
						String aCol = columnDescriptor.getColumnName();
						// Record attributes are keyed by the lower-cased column name.
						nextColumnValue = atts.getValue(aCol.toLowerCase());
						String ttype = formatter.getDirector().getEnvironment().getConnection().getDbVendorName();

						// The vendor check here ignores case, but the Oracle check below is
						// case-sensitive.
						if (ttype.equalsIgnoreCase("DB2/iSeries")) {
					   	    // on DB2/iSeries, columns without a value are listed too
					   	    // unless deleting or running SQL
					   	    MassLoadEnv env = formatter.getDirector().getEnvironment();
        	           	  	    if (nextColumnValue == null &&
			           	         ((!(env.getCADeleteFlag())) &&
					          (!(env.getDeleteFlag())))
				           		  &&    (!(env.getSqlFlag()))) {
						     if (nonNullCount != 0) {
                                                         colNameList = new StringBuffer(colNameList).append(",").toString();
			   	                         colFmtValueList = new StringBuffer(colFmtValueList).append(formatter.getColumnDelimiter()).toString();
                                                     }
        	           	  	     colNameList = new StringBuffer(colNameList).append(aCol).toString();
                                             nonNullCount++;
                                            }
                                        }

                                        if (nextColumnValue != null) {
                                        // A separator goes before every column except the first.
                                        // Three non-null columns A, B and C give "A,B,C" for the
                                        // names, and the three formatted values joined by the
                                        // column delimiter.
                                        if (nonNullCount != 0) {
       	                                    colNameList = new StringBuffer(colNameList).append(",").toString();
                                            colFmtValueList = new StringBuffer(colFmtValueList).append(formatter.getColumnDelimiter()).toString();
                                        }
                                        colNameList = new StringBuffer(colNameList).append(aCol).toString();
                                        nonNullCount++;
    
                                        // append the formatted value to colFmtValueList, using 
                                        // the markers for any string type data (i.e. blanks in
                                        // the source data become '' not null)
                                        colFmtValueList = new StringBuffer(colFmtValueList).append(formatValue(tableDescriptor, columnDescriptor, nextColumnValue)).toString();
                                        
					// For Oracle, a date mask follows the column name in the name list. A DATE
					// column HIRED becomes `HIRED Date(10) "YYYY-MM-DD" `, where 10 is the length
					// of a value in that mask.
					if ((formatter.getConnection().getDbVendorName()).equals("Oracle")) {
    	                                   short t = columnDescriptor.getColumnType();
				   		   String temp1 = new String("");
				   		   if (t == Types.DATE) {
						       temp1 = new StringBuffer(temp1).append(" Date(10) \"").toString();
                    		 		       temp1 = new StringBuffer(temp1).append("YYYY-MM-DD").toString();
                    						temp1 = new StringBuffer(temp1).append("\" ").toString();
				                } else if (t == Types.TIMESTAMP) {
						           // A timestamp value containing SYSDATE gets " SYSDATE" instead
						           // of a mask.
						           if (nextColumnValue.indexOf("SYSDATE") != -1) {
							  	temp1 = new StringBuffer(temp1).append(" SYSDATE").toString();
                   		   		           } else {
                			  		temp1 = new StringBuffer(temp1).append(" Date(20) \"").toString();
                    		 		        temp1 = new StringBuffer(temp1).append("YYYY-MM-DD HH24:MI:SS").toString();
                    							temp1 = new StringBuffer(temp1).append("\" ").toString();
				                           }
			 	   		   }

					   	colNameList = new StringBuffer(colNameList).append(temp1).toString();
					   }    
                                        } // end if nextColumnValue != null
					
					}

					// On DB2/iSeries, every row with at least one listed column ends with a
					// trailing column delimiter.
					if ((formatter.getDirector().getEnvironment().getConnection().getDbVendorName()).equalsIgnoreCase("DB2/iSeries")) {
						if (nonNullCount != 0) {
						   colFmtValueList = new StringBuffer(colFmtValueList).append(formatter.getColumnDelimiter()).toString();
						}
                                	}

    		       	        // now add the formatted record
					formattedRecordsEvent.addFormattedRecord(colNameList, colFmtValueList);

				} // end for

				// no need to send event if terminate received
                                if ( !formatter.getTerminateEventReceivedFlag() &&
                                     !formatter.getFormatterFailedFlag()
                                 ) {
					MassLoaderEventHandler.notifyListners(formattedRecordsEvent);
                                }
			}
		}

		/**
		 * method to convert a given value to a string for loading,
		 * quoted where the column type needs it.
		 *
		 * @param aTD TableDescriptor for the table being fed
		 * @param aCD ColumnDescriptor for the column being fed
		 * @param aValue String containing the current record's
		 * value for the column being fed
		 *
		 * @return formatted data, an empty string on error, or null
		 * if aCD is null
		 */
		protected String formatValue(TableDescriptor aTD, ColumnDescriptor aCD, String aValue) 
		{
			String formattedValue = null;
			String currtimestamp = "CURRENT TIMESTAMP";
			String z390writerName = "OS390LoadWriter";
			String aUpValue;
			String aClass;

			// make sure there's some data to return
			if (aCD != null ) {
                                formattedValue = new String();
                                try {
                                        switch(aCD.getColumnType())
				        {
                                                // Character types are wrapped in the character
                                                // delimiter, with the value inserted as is.
                                                case Types.CHAR			:                               
                                                case Types.VARCHAR		:
                                                case Types.LONGVARCHAR	:
						case MassLoadEnv.AS400_GRAPHIC_TYPE	:
						case MassLoadEnv.AS400_VARGRAPHIC_TYPE	:
                                                      		formattedValue = new StringBuffer(String.valueOf(formatter.getCharacterDelimiter())).append(aValue).append(formatter.getCharacterDelimiter()).toString(); 
                                                      		break;
	
                                                case Types.DATE			: 
                                                    	   	// The connection converts the date to its own format
                                                    	   	// before it is wrapped in character delimiters.
                                                    	   	formattedValue = new StringBuffer(String.valueOf(formatter.getCharacterDelimiter())).append(formatter.getConnection().formatDate(aValue)).append(formatter.getCharacterDelimiter()).toString();      	      			
                                                    	   	break;

				   		case Types.TIMESTAMP		:
				   			// The comparison trims and upper-cases the value first, so " current
				   			// timestamp " also matches.
				   			aUpValue = aValue.toUpperCase(Locale.ENGLISH).trim();
				   			String className = new String("WriterName");
						 	aClass = MassLoadDirector.getIDResourceString(className);
							// The current time replaces the literal only when the WriterName
							// resource contains "OS390LoadWriter".
							int iszS390 = aClass.indexOf("OS390LoadWriter");
				   			String aTSValue = null;
				   			if (aUpValue.equals(currtimestamp) &&
				   			    iszS390 > -1) {
				   			  // the OS/390 load writer gets the current time instead of CURRENT TIMESTAMP
				   			  Date d = new Date();
						    	  // The "HH" pattern gives the hour as 0-23, so the midnight hour
						    	  // prints as 00.
						    	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
                                        			aTSValue = sdf.format(d);
				   					} else {
				   					// Any other timestamp is trimmed and then converted by the
				   					// connection's own formatter.
				   					aTSValue  = formatter.theConnection.formatTimeStamp(aValue.trim());
				   					}

                                               	        formattedValue = new StringBuffer(String.valueOf(formatter.getCharacterDelimiter())).append(aTSValue).append(formatter.getCharacterDelimiter()).toString();      	      			
			   				break;

                                                // Types not listed above are passed through
                                                // unchanged and without character delimiters.
                                                default			: formattedValue 	  = aValue;
                                        	}

   				} catch (Exception e) {
                    			   formatter.setFormatterFailedFlag(true);
	                               new ErrorMessage(getClass(),"run","FormattingError",thePropertyFileName, new Object[] {aTD.getName(), aCD.getColumnName(), aValue, e.getClass(), e.getMessage() } );
		                       MassLoaderEventHandler.notifyListners(new FormatFailEvent(this));
                        	}
			}
			// The result is null only when aCD is null.
			return formattedValue;
		}
			
	}

	/**
	 * constructor
	 *
	 * sets up event Q and the worker threads for this
	 * formatter; adds interested events and generated events
	 *
	 */
	public DefaultFormatter() 
	{
		super();
		// The queue is static, so each construction replaces it for every instance of this class.
		theFormatterEventQ = new MassLoadEventQueue();
		// Events are registered before the workers start. The workers then block on the empty
		// queue until records arrive.
		addGeneratedEvents();
		addInterestedEvents();	

		// have to instantiate and start the thread(s).
		FormatWorker aFormatWorker = null;
		theThreads = new Array();
		for (int i = 0; i < getNumberOfWorkers(); i++) {
		  aFormatWorker = new FormatWorker(this);
		  aFormatWorker.start();
		  theThreads.add(aFormatWorker);
		}
		
	}
 
	/**
	 * Called by MassLoadDirector when this formatter is set to
	 * a particular Director object
	 *
	 */
	public void setDirector(MassLoadDirector aDirector) 
	{
		super.setDirector(aDirector);
		// The connection and both delimiters are captured only here. Records formatted before
		// setDirector would see nulls.
		theEnvironment = getDirector().getEnvironment();
		theConnection = theEnvironment.getConnection();
		theColumnDelimiter = aDirector.getIDResourceString("ColumnDelimiter"); 
		theCharacterDelimiter = aDirector.getIDResourceString("CharacterDelimiter"); 
	}

	/**
	 * Called when this Formatter is designated a listener for
	 * some event
	 *
	 * @param anEvent An interested event
	 *
	 */
	public void event(MassLoaderEvent anEvent) 
	{
		String eventName = anEvent.getClass().getName();
                // Once a TerminateEvent has been seen, every later event is ignored, including
                // EndValidateEvent.
                if ( !theInTerminateFlag )
  		{ 
                   new TraceMessage(getClass(),"event","FormatterReceivedEvent",thePropertyFileName,new Object[] { eventName });

		   if (anEvent instanceof PassRecordEvent) {

		     // place the a queue element containing event in a hidden
		     // shared blocking FIFO queue for worker threads 
		     // consumption to process
		    QueueElement qElement = new QueueElement(anEvent);

                    // When the queue reaches the high mark, the calling thread polls every
                    // millisecond until the queue drains to the low mark. For example, with a high
                    // mark of 100 and a low mark of 40, the 100th pending event stalls the
                    // producer until 40 or fewer remain.
                    if ( theFormatterEventQ.getQueueLength() >= theEnvironment.getHighMark() ) {
			while ( theFormatterEventQ.getQueueLength() > theEnvironment.getLowMark() ) {
			    try {
		 	   	Thread.sleep(1);
                       	    } catch ( Exception exep ) {
				// just continue
      		            }
                        }
                    }

			theFormatterEventQ.put(qElement);

     		   } else if (anEvent instanceof EndValidateEvent) {
                            // normal shutdown
                            // put a null record to the event
                            // q to signal the end, one per worker
                            QueueElement qElement = new QueueElement(null);

                            // One shared end marker is queued per worker, so each worker's loop
                            // sees exactly one and stops.
                            for (int ii = 0; ii < getNumberOfWorkers(); ii++) {
		 	        theFormatterEventQ.put(qElement);
                            }
                                
                             boolean done = false;
                             Enumeration avec = theThreads.elements();
                             // An interrupted join is retried. done is set only after the
                             // enumeration has been walked to its end.
                             do {
                                 try {
                                        // join on each thread so that getting here signals that
                                        // all the workers have received the big null and quit
                                        while(avec.hasMoreElements()) {
                                         ((Thread)avec.nextElement()).join();
                                        }
                                        done = true;
                                 } catch(InterruptedException ie) {}
                              } while (!done);


                              // If a TerminateEvent arrived while the workers were being joined,
                              // EndFormatEvent is not broadcast here.
                              if ( !theInTerminateFlag ) {
				MassLoaderEventHandler.notifyListners(new EndFormatEvent(this));
                              }
			      return;
                   } else if (anEvent instanceof TerminateEvent) {
                              theInTerminateFlag  = true;
                              theTerminateEventReceivedFlag = true;
                              // Abnormal shutdown...
                              // unregister for FormattedEvents
                              Class eventClass = null;

		              if ((eventClass = formattedRecordEventClass) == null) 
		              {
				  try {
      	     			       eventClass = formattedRecordEventClass = Class.forName("com.ibm.wca.MassLoader.Events.FormattedRecordEvent");
				   } catch (ClassNotFoundException e) {
				      throw new NoClassDefFoundError(e.getMessage());
				   }
                        	}

                        	// This drops every listener registered for FormattedRecordEvent, so
                        	// batches formatted after this point reach no one.
                        	MassLoaderEventHandler.removeListenersForEvent(eventClass);

                                // put a null record to the event
                                // q to signal the end, one per worker
                                QueueElement qElement = new QueueElement(null);

                                for (int ii = 0; ii < getNumberOfWorkers(); ii++) {
		 	        theFormatterEventQ.put(qElement);
                                }
                                
                                boolean done = false;
                                Enumeration avec = theThreads.elements();
                                do {
                                   try {
                                        // join on each thread so that getting here signals that
                                        // all the workers have received the big null and quit
                                        while(avec.hasMoreElements()) {
                                           ((Thread)avec.nextElement()).join(30000);
                                        }
                                        done = true;
                                   } catch(InterruptedException ie) {}
                                } while (!done);
				
				// On termination, EndFormatEvent goes straight to the director instead of to
				// registered listeners.
				getDirector().event(new EndFormatEvent(this));
			        return;
			   } // end if...else if
		      }
	}

   	/**
         * fetches the first element in the event Q
         *
         * @return the event
         */
        protected synchronized QueueElement getEventFromQ() 
	{
          	// This is synchronized on the formatter, so workers take events one at a time.
          	return theFormatterEventQ.get();
        }

	/**
	 * Informs this Formatter which events it should listen for
	 *
	 */
 	protected void addInterestedEvents() 
	{
		Class eventClass = null;

		if ((eventClass = passRecordEventClass) == null) 
		{
		    try {
      		   	eventClass = passRecordEventClass = Class.forName("com.ibm.wca.MassLoader.Events.PassRecordEvent");
		    } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		    }
                }
        		addInterestedEvent(eventClass);


		if ((eventClass = endValidateEventClass) == null) 
		{
			try {
      		     		eventClass = endValidateEventClass = Class.forName("com.ibm.wca.MassLoader.Events.EndValidateEvent");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
                }
        		addInterestedEvent(eventClass);

		if ((eventClass = terminateEventClass) == null) 
		{
			try {
      		     		eventClass = terminateEventClass = Class.forName("com.ibm.wca.MassLoader.Events.TerminateEvent");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
                }
        		addInterestedEvent(eventClass);
	}

	/**
	 * Informs listeners which kinds of events they might hear from
	 *
	 */
	protected void addGeneratedEvents() 
	{
		Class eventClass = null;

		if ((eventClass = formattedRecordEventClass) == null) 
		{
			try {
        		 	eventClass = formattedRecordEventClass = Class.forName("com.ibm.wca.MassLoader.Events.FormattedRecordEvent");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
                }
        		addGeneratedEvent(eventClass);

		if ((eventClass = endFormatEventClass) == null) 
		{
			try {
        		 	eventClass = endFormatEventClass = Class.forName("com.ibm.wca.MassLoader.Events.EndFormatEvent");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
                }
        		addGeneratedEvent(eventClass);
	}


	private DbConnection getConnection() 
	{
	        return theConnection;
	}

	private String getColumnDelimiter() 
	{
		return theColumnDelimiter;
	}

	private String getCharacterDelimiter() 
	{
		return theCharacterDelimiter;
	}

	private static int getNumberOfWorkers() 
	{
   		// A worker count of zero is treated as one, so shutdown always has at least one worker to
   		// join.
   		if (theNumberOfWorkers == 0) {
              		return 1;
   		}
   		else {
			return theNumberOfWorkers;
		}
	}

        /**
         * The flag accessors are synchronized so worker threads and the event thread see each
         * other's updates.
         */
        public synchronized void setTerminateEventReceivedFlag(boolean aFlag)
        {
            theTerminateEventReceivedFlag = aFlag;
        }
    
        public synchronized boolean getTerminateEventReceivedFlag()
        {
          return theTerminateEventReceivedFlag;
        }

        public synchronized void setFormatterFailedFlag(boolean aFlag)
        {
            theFormatterFailedFlag = aFlag;
        }
    
        public synchronized boolean getFormatterFailedFlag()
        {
          return theFormatterFailedFlag;
        }

        static Class formattedRecordEventClass;
        static Class passRecordEventClass;
        static Class endValidateEventClass;
        static Class terminateEventClass;
        static Class endFormatEventClass;
}


// end DefaultFormatter
