package com.ibm.wca.MassLoader.Writer;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Director.TableDescriptor;
import com.ibm.wca.MassLoader.Events.EndWriteEvent;
import com.ibm.wca.MassLoader.Events.ErrorEvent;
import com.ibm.wca.MassLoader.Events.JDBCFormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.WriterFailEvent;
import com.ibm.wca.MassLoader.Formatter.WCMDataObject;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.InfoMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.RecordMessage;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wcm.common.Debug;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
*
* Writer to write formatted records to the database.
* 
*/

public class JDBCWriter extends Writer {
	
	private MassLoadEnv theEnvironment =null;
	private MassLoadEventQueue theQueue =null;
	private WriteWorker theWorker =null;
	private boolean theTerminate =false;
	private boolean theWriterFailed =false;
	private boolean theFormatterEnded =false;
	
	// this filename contains properties to be used in the construction
	// of a ResourceBundle.
	
	private static String thePropertyFileName = "com.ibm.wca.MassLoader.Writer.WriterProperty";
	private boolean theWriterEndEventSentFlag =false;
	private boolean theTerminateEventReceivedFlag =false;
	
	/*-----------------------------------------------
	* Constructor,
	*-----------------------------------------------
	*/
	public JDBCWriter() {
		super();
		
		addGeneratedEvents();
		addInterestedEvents();
		theQueue = new MassLoadEventQueue();
	}
	
	/**
	* The worker thread is spawned from setDirector so that the
	* director and, thereby, theEnvironment are set before any
	* data is processed.
	*/
	public void setDirector(MassLoadDirector aDirector) {
		
		super.setDirector(aDirector);
		theEnvironment = getDirector().getEnvironment();
		// A new worker thread is started on every call. Records must not reach event() before this
		// point, since theEnvironment and theWorker are still null until then.
		theWorker = new WriteWorker(this, theQueue, theEnvironment.getConnection());
		theWorker.start();
	}
	
	/*-----------------------------------------------
	* event
	*-----------------------------------------------
	*/
	public void event(MassLoaderEvent anEvent) {
		if (!theTerminateEventReceivedFlag) {
			// Event classes are matched exactly, so subclasses of these events are ignored. Each
			// class is resolved on first use and cached in a static field.
			if (anEvent.getClass() == jdbcFormattedRecordEventClass ||
				(jdbcFormattedRecordEventClass == null && anEvent.getClass() == (jdbcFormattedRecordEventClass = lookupClass("com.ibm.wca.MassLoader.Events.JDBCFormattedRecordEvent")))
						) {
				QueueElement aQE = new QueueElement(anEvent);
				// throttle until the queue drains to the low mark
				if (theQueue.getQueueLength() >= theEnvironment.getHighMark()) {
					do {
						if (theQueue.getQueueLength() > theEnvironment.getLowMark()) {
							try {
								Thread.sleep(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					} while (!theTerminate);
				}
				theQueue.put(aQE);
			} else if (anEvent.getClass() == endFormatEventClass ||
				(endFormatEventClass == null && anEvent.getClass() == (endFormatEventClass = lookupClass("com.ibm.wca.MassLoader.Events.EndFormatEvent")))
						) {
				// The null element tells the worker to leave its loop and make the final commit.
				// The join makes sure that commit has finished before EndWriteEvent goes out.
				setFormatterEnded(true);
				QueueElement aQE = new QueueElement(null);
				theQueue.put(aQE);
				try {
					theWorker.join();
				} catch (Exception e) { }
				// EndWriteEvent is sent at most once, and never after a TerminateEvent.
				if (!theTerminateEventReceivedFlag && !theWriterEndEventSentFlag) {
					MassLoaderEventHandler.notifyListners(new EndWriteEvent(this));
					theWriterEndEventSentFlag = true;
				}
			}
		}
		// This check sits outside the terminate guard above, so a TerminateEvent is acted on even
		// after an earlier one has been received.
		if (anEvent.getClass() == terminateEventClass ||
				(terminateEventClass == null && anEvent.getClass() == (terminateEventClass = lookupClass("com.ibm.wca.MassLoader.Events.TerminateEvent")))
						) {
			Debug.print(" JDBC Writer Terminating ..............");
			// notify the worker thread of termination
			theTerminateEventReceivedFlag = true;
			theTerminate = true;
			// The TerminateEvent is queued first and the null marker after it. The worker skips
			// the event because the flag is already set, and the null then ends its loop.
			QueueElement aQE = new QueueElement(anEvent);
			theQueue.put(aQE);
			aQE = new QueueElement(null);
			theQueue.put(aQE);
			if (!theWriterEndEventSentFlag) {
				try {
					// The wait is capped at 30 seconds so that termination cannot hang on a worker
					// blocked in the database. It is skipped when EndWriteEvent was already sent,
					// because the worker has then already finished.
					theWorker.join(30000);
				} catch (Exception e) { }
			}
			Debug.print(" JDBC Writer Terminating DONE ..............");
		}
	}
	
	/**
	* Each Writer must addInterestedEvent and its own event() must monitor
	* for the arrival of TerminateEvent in whatever order makes best
	* sense for that particular writer.
	*/
	
	private static Class jdbcFormattedRecordEventClass;
	private static Class endFormatEventClass;
	private static Class terminateEventClass;
	protected void addInterestedEvents() {
		addInterestedEvent(jdbcFormattedRecordEventClass	!= null ? jdbcFormattedRecordEventClass :
				(jdbcFormattedRecordEventClass = lookupClass("com.ibm.wca.MassLoader.Events.JDBCFormattedRecordEvent")));
		addInterestedEvent(endFormatEventClass	!= null ? endFormatEventClass :
				(endFormatEventClass = lookupClass("com.ibm.wca.MassLoader.Events.EndFormatEvent")));
		addInterestedEvent(terminateEventClass	!= null ? terminateEventClass :
				(terminateEventClass = lookupClass("com.ibm.wca.MassLoader.Events.TerminateEvent")));
	}
	
	/*-----------------------------------------------
	* Generated Events
	*-----------------------------------------------
	*/
	private static Class endWriteEventClass;
	private static Class writerFailEventClass;
	private static Class errorEventClass;
	protected void addGeneratedEvents() {
		addGeneratedEvent(endWriteEventClass	!= null ? endWriteEventClass :
				(endWriteEventClass = lookupClass("com.ibm.wca.MassLoader.Events.EndWriteEvent")));
		addGeneratedEvent(writerFailEventClass	!= null ? writerFailEventClass :
				(writerFailEventClass = lookupClass("com.ibm.wca.MassLoader.Events.WriterFailEvent")));
		addGeneratedEvent(errorEventClass	!= null ? errorEventClass :
				(errorEventClass = lookupClass("com.ibm.wca.MassLoader.Events.ErrorEvent")));
	}
	
	public void setWriterFailed(boolean aFlag) {
		theWriterFailed = aFlag;
	}
	
	public boolean getWriterFailed() {
		return theWriterFailed;
	}
	
	public void setFormatterEnded(boolean aFlag) {
		theFormatterEnded = aFlag;
	}
	
	public synchronized void setTerminateEventReceivedFlag(boolean aFlag) {
		theTerminateEventReceivedFlag = aFlag;
	}
	
	public synchronized boolean getTerminateEventReceivedFlag() {
		return theTerminateEventReceivedFlag;
	}
	
	/**
	* A thread responsible for writing to the database.  This lets the
	* writer serially write to the database without slowing down the
	* master thread.
	*/
	private class WriteWorker extends Thread {
		private int insertTrys =0;
		private int updateTrys =0;
		private DbConnection theConnection =null;
		private MassLoadEventQueue theQueue =null;
		private HashMap theUpdateMap =null;
		private HashMap theInsertMap =null;
		private HashMap theDeleteMap =null;
		private int theCommitCount =0;
		private int theErrorCount =0;
		private boolean theSaveCommitFlag =false;
		private boolean theDeleteFlag =false;
		private String thePropertyFileName ="com.ibm.wca.MassLoader.Writer.WriterProperty";
		private ResourceBundle theMessageBundle = null;
		private JDBCWriter theJDBCWriter = null;
		private int theCurrentRecordOperationType =0;
		/*-----------------------------------------------
		* Constructor
		*-----------------------------------------------
		*/
		public WriteWorker(JDBCWriter aWriter, MassLoadEventQueue aQueue, DbConnection aConnection) {
			super();
			insertTrys = 0;
			updateTrys = 0;
			theConnection = null;
			theQueue = null;
			theUpdateMap = null;
			theInsertMap = null;
			theDeleteMap = null;
			theCommitCount =0;
			theErrorCount = 0;
			theSaveCommitFlag = false;
			theDeleteFlag = false;
			
			thePropertyFileName = "com.ibm.wca.MassLoader.Writer.WriterProperty";
			theMessageBundle = null;
			theJDBCWriter = null;
			theCurrentRecordOperationType =0;
			
			theQueue = aQueue;
			theConnection = aConnection;
			theJDBCWriter = aWriter;
			theCurrentRecordOperationType =0; // none ... insert/update/delete
			
			theUpdateMap = new HashMap ();
			theInsertMap = new HashMap ();
			theDeleteMap = new HashMap ();
			theCommitCount = aWriter.getDirector().getEnvironment().getCommitCount();
			theErrorCount = aWriter.getDirector().getEnvironment().getErrorMaximumCount();
			theDeleteFlag = aWriter.getDirector().getEnvironment().getDeleteFlag();
			setAutoCommit();
		}
		
		/*-----------------------------------------------
		* run
		*-----------------------------------------------
		*/
		public void run() {
			boolean aTimeToDie =false;
			HashMap useMap = null;
			String useSig = null;
			QueueElement aEl = null;
			int goodCount =0;
			int commitedRecordCount =0;
			int badCount =0;
			int commitCount =getCommitCount();
			int errorCount =getErrorCount();
			Record aRec =null;
			Record aSelRec =null;
			int count =0;
			String OS390Name = "OS/390";
			// This must stay the literal "$null", because setups390prepare compares it by
			// reference to recognize that no table has been seen yet.
			String preTableName = "$null";
			String zOSName = "z/OS";
			String OSName = System.getProperty ("os.name");
			// The loop ends on an element whose value is null, which event() queues as an end
			// marker, or once the director reports its maximum error condition. Records still
			// queued at that point are never written.
			while ((aEl = theQueue.get()).getValue() != null &&  getDirector().getMaxErrorCondition() == false) {
				// Once a TerminateEvent has arrived, every remaining element is drained without
				// being written until the null marker ends the loop.
				if (getTerminateEventReceivedFlag()) {
					continue;
				}
				// clear the operation save ... see the logRecord method ...
				theCurrentRecordOperationType =0;
				if (aEl.getValue().getClass() == terminateEventClass ||
						(terminateEventClass == null && aEl.getValue().getClass() == (terminateEventClass= lookupClass("com.ibm.wca.MassLoader.Events.TerminateEvent")))
								) {
					badCount += 1;
					Debug.print("Counting failures (badCount) : " + badCount);
					continue;
				}
				JDBCFormattedRecordEvent ev = (JDBCFormattedRecordEvent) aEl.getValue();
				LogEntity le =null;
				PreparedStatement statement = null;
				Array arr = ev.getRecords();
				aRec = (Record) arr.at(0);
				aSelRec = ev.getSelectRecord();
				if (OSName.equals(OS390Name) || OSName.equals(zOSName)) {
					aRec = (Record) ev.getRecords().at(0);
					String tabName = aRec.getName();
					setups390prepare(ev, tabName, preTableName);
					if (!preTableName.equals(tabName)) {
						preTableName = tabName;
					}
				}
				try {
					if (theDeleteFlag) {
						statement = getDeleteStatement(ev);
					} else {
						statement = getUpdateStatement(ev);
					}
					// The parameters come from the event's select record. The insert fallback in
					// executeInsertUpdateStatement binds the first record of the event instead.
					setObjectsInStatement(statement, aSelRec);
					if (theDeleteFlag) {
						executeDeleteStatement(ev, statement);
					} else {
						executeInsertUpdateStatement(ev, statement);
					}
					logRecord(aRec, theCurrentRecordOperationType);
					++goodCount;
					// Commits after every commitCount successful records. For example, with a
					// count of 100 the 100th, 200th and later successes each trigger a commit.
					// When the count is 0, auto-commit is on and this condition holds after every
					// record. A failure resets goodCount, so records written since the last commit
					// are not added to commitedRecordCount.
					if (goodCount >= commitCount) {
						Debug.print("Commiting a subset of records (goodCount) : " + goodCount);
						theConnection.getConnection().commit();
						commitedRecordCount += goodCount;
						Debug.print("Commiting a subset of records (commitedCount) : " + commitedRecordCount);
						goodCount = 0;
					}
				} catch (SQLException se) {
					Debug.print("SQLException in run");
					String msgId = "SQLException";
					Object[] msgArgs = new Object[] { se.getMessage(), new Integer(se.getErrorCode()), se.getSQLState(), aRec.getName(), getRecordValuesString(aRec) };
					le = new ErrorMessage(getClass(), "run", msgId, thePropertyFileName, msgArgs);
					processFailure(aRec, msgId, msgArgs);
					goodCount = 0;
				} catch (Exception e) {
					Debug.print("Exception in run");
					String msgId = "Exception";
					Object[] msgArgs = new Object[] { e.getMessage(), aRec.getName(), getRecordValuesString(aRec) };
					le = new ErrorMessage(getClass(), "run", msgId, thePropertyFileName, msgArgs);
					processFailure(aRec, msgId, msgArgs);
					goodCount = 0;
				}
			}
			LogEntity le = new TraceMessage(getClass(), "run", "CommittingFinalUpdates", thePropertyFileName, new Object[] { new Integer(goodCount) });
			try {
				// The final commit is made only if at least one record was read.
				if (aRec != null) {
					theConnection.getConnection().commit();
				}
			} catch (SQLException e) {
				Debug.print("SQLException: commit");
				LogEntity LE = new ErrorMessage(getClass(), "event",
							"SQLException", thePropertyFileName,
							new Object[] { e.getMessage(),
							new Integer(e.getErrorCode()), e.getSQLState(),aRec.getName(), getRecordValuesString(aRec) });
				
				MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
			} catch (Exception e) {
				Debug.print("Exception: commit");
				le = new ErrorMessage(getClass(), "run", "FailedOnRecord", thePropertyFileName, new Object[] { aRec.getName(), getRecordValuesString(aRec) });
				le = new ErrorMessage(getClass(), "run", "Exception", thePropertyFileName, new Object[] { e.getMessage(), aRec.getName(), getRecordValuesString(aRec) });
				
				MassLoaderEventHandler.notifyListners(new WriterFailEvent(this));
			}
			
			Debug.print("Commiting records (goodCount) : " + goodCount);
			// Adds the records written since the last batch commit, which the final commit above
			// has just made durable.
			commitedRecordCount += goodCount;
			Debug.print("Commiting records (commitedCount) : " + commitedRecordCount);
			le = new InfoMessage(getClass(), "run", "NumberOfCommittedRecords", thePropertyFileName, new Object[] { new Integer(commitedRecordCount) });
			le = new TraceMessage(getClass(), "run", "NumberOfCommittedRecords", thePropertyFileName, new Object[] { new Integer(commitedRecordCount) });
			// A null record with operation type 0 marks the end of the run for the PA sync log.
			logRecord(null, 0);
		}
		
		/**
		* An exception has been encountered.  Mark the writer as failed,
		* notify the listeners and, once the director's error count has
		* reached the allowed maximum, roll back the work in progress.
		*/
		private void processFailure(Record aRec, String aMsgId, Object[] aMsgArgs) {
			LogEntity le =null;
			Debug.print("Processing failure.... ");
			String msg = formatMessage(aMsgId, aMsgArgs);
			theJDBCWriter.setWriterFailed(true);
			MassLoaderEventHandler.notifyListners(new ErrorEvent(this, aRec, aMsgId, msg));
			// The director's error count is compared with the configured maximum. At or above it,
			// every uncommitted write since the last commit is rolled back.
			if (theJDBCWriter.getDirector().getErrorCount() >= theErrorCount) {
				try {
					theConnection.getConnection().rollback();
				} catch (SQLException ex) {
					Debug.print("SQLException: rollback");
					Integer SQLinteger = new Integer(ex.getErrorCode());
					LogEntity LE = new ErrorMessage(getClass(), "event",
							"SQLException", thePropertyFileName,
							new Object[] { ex.getMessage(), SQLinteger, ex.getSQLState(), aRec.getName(), getRecordValuesString(aRec) });
					
				} catch (Exception exx) {
					Debug.print("Exception: rollback, no other trace data is provided.");
				}
			}
		}
		
		/**
		* Format the message.
		*/
		
		private String formatMessage(String aMsgId, Object[] aMsgArgs) {
			// The bundle is loaded on first use and reused for every later message.
			if (theMessageBundle == null) {
				theMessageBundle = ResourceBundle.getBundle(thePropertyFileName);
			}
			MessageFormat msgFmt =new MessageFormat(theMessageBundle.getString(aMsgId));
			return msgFmt.format(aMsgArgs);
		}
		
		/**
		* Logs the record and its operation type when PA sync is enabled.
		*/
		private void logRecord(Record aRec, int anOpType) {
			if (theJDBCWriter.getDirector().isPASyncEnabled()) {
				// The message is constructed and not kept, like the other log entities in this
				// class.
				RecordMessage lMessage = new RecordMessage(aRec, anOpType);
			}
		}
		
		/**
		* Used when the database is DB2 on OS/390 or z/OS.  When the
		* table name changes from the previous record's table, the cached
		* prepared statements are closed and the cache is cleared.
		*/
		private void setups390prepare(JDBCFormattedRecordEvent ev, String tabName, String preTableName) {
			try {
				// The first record has no previous table and clears nothing. After that, a change
				// of table closes every cached statement and empties the cache.
				if (!preTableName.equals(tabName) && preTableName != "$null") {
					HashMap aMap = theInsertMap;
					Enumeration aEle = aMap.elements();
					while (aEle.hasMoreElements()) {
						Object obj = aEle.nextElement();
						if (obj != null) {
							PreparedStatement pS = (PreparedStatement) obj;
							pS.close();
						}
					}
					aMap.clear();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		* Get a prepared statement for an insert.  This looks in
		* theInsertMap, which is a HashMap keyed by the prepared
		* statement string, and returns a PreparedStatement to the
		* caller.
		*/
		private PreparedStatement getInsertStatement(JDBCFormattedRecordEvent anEv) {
			HashMap useMap = theInsertMap;
			String useSig = anEv.getInsertString();
			PreparedStatement prepStatement =null;
			prepStatement = getPreparedStatement(useMap, useSig);
			return prepStatement;
		}
		
		/**
		* Get a prepared statement for an update.  This looks in
		* theInsertMap, which is a HashMap keyed by the prepared
		* statement string, and returns a PreparedStatement to the
		* caller.
		*/
		private PreparedStatement getUpdateStatement(JDBCFormattedRecordEvent anEv) {
			// Update, insert and delete statements all share theInsertMap, keyed by their SQL
			// text. This is also the only map that setups390prepare clears.
			HashMap useMap = theInsertMap;
			String useSig = anEv.getUpdateString();
			PreparedStatement prepStatement =null;
			
			prepStatement = getPreparedStatement(useMap, useSig);
			return prepStatement;
		}
		
		/**
		* Get a prepared statement for a delete.  This looks in
		* theInsertMap, which is a HashMap keyed by the prepared
		* statement string, and returns a PreparedStatement to the
		* caller.
		*/
		private PreparedStatement getDeleteStatement(JDBCFormattedRecordEvent anEv) {
			HashMap useMap = theInsertMap;
			String useSig = anEv.getDeleteString();
			PreparedStatement prepStatement =null;
			prepStatement = getPreparedStatement(useMap, useSig);
			return prepStatement;
		}
		
		/**
		* getPreparedStatement returns a PreparedStatement object that
		* corresponds to the SQL string passed in aSig.  It returns the
		* cached PreparedStatement if the signature already exists in the
		* map, and otherwise creates, saves and returns a new one.  For
		* Oracle a cached statement is closed and always prepared anew.
		*/
		private PreparedStatement getPreparedStatement(HashMap aMap, String aSig) {
			PreparedStatement prepStatement =null;
			Object obj = aMap.get(aSig);
			// For Oracle, the cached statement is closed and prepared anew on every call, so the
			// map never hands back a statement closed after a query.
			if (theConnection.getDbVendorName().equals("Oracle")) {
				try {
					if (obj != null) {
						PreparedStatement pS = (PreparedStatement) obj;
						pS.close();
					}
					obj = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If preparing fails, the error is logged and null is returned. The caller's next use
			// of the statement then throws, and run reports that through its generic Exception
			// branch.
			if (obj == null) {
				try {
					new TraceMessage(getClass(), "event",
							"NewPrepStatement", thePropertyFileName,
							new Object[] { aSig });
					prepStatement = theConnection.getConnection().prepareStatement(aSig);
					aMap.put(aSig, prepStatement);
				} catch (Exception e) {
					new ErrorMessage(getClass(), "event",
							"Exception", thePropertyFileName,
							new Object[] { null, aSig, e.getMessage() });
					prepStatement = null;
				}
			} else {
				new TraceMessage(getClass(), "event", "ExistingPrepStatement",
						thePropertyFileName, new Object[] { aSig });
				prepStatement = (PreparedStatement) obj;
			}
			return prepStatement;
		}
		
		/**
		* Execute the insert/update statement, falling back to an insert
		* when the select or update finds no row.
		*/
		private boolean executeInsertUpdateStatement(JDBCFormattedRecordEvent anEvent, PreparedStatement aStatement) throws SQLException, Exception {
			boolean isSuccessful =false;
			// Check the table descriptor to see whether this record needs a select
			MassLoadDirector mlDirector = getDirector();
			Record rec = (Record) anEvent.getRecords().at(0);
			String tblName = rec.getName();
			// Upper-casing with Locale.ENGLISH keeps table-name lookups independent of the default
			// locale.
			TableDescriptor tblDesc = mlDirector.getTableDescriptor(tblName.toUpperCase(Locale.ENGLISH));
			// When a select is needed, the statement from getUpdateString is run as a query. A row
			// found counts as success with no operation type set, so logRecord receives 0.
			if (tblDesc.doSelect(rec)) {  // returns true if a select is needed
				isSuccessful = executeQuery(aStatement, rec);
			} else {
				isSuccessful = executeUpdate(aStatement, rec);
				if (isSuccessful) {
					theCurrentRecordOperationType = 2;
				}
			}
			// A query with no row, an update touching no row, or a -1 result all lead to an insert
			// of the same record.
			if (!isSuccessful) {        // no row found, try an insert
				new TraceMessage(getClass(), "executeInsertUpdateStatement", "InfoTryingInsert", thePropertyFileName, new Object[] { rec.getName() });
				aStatement = getInsertStatement(anEvent);
				setObjectsInStatement(aStatement, rec);
				isSuccessful = executeUpdate(aStatement, rec);
				if (isSuccessful) {
					theCurrentRecordOperationType = 1;
				}
			}
			return isSuccessful;
		}
		
		/**
		* Execute the prepared delete statement.
		*/
		private boolean executeDeleteStatement(JDBCFormattedRecordEvent anEvent, PreparedStatement aStatement) throws SQLException, Exception {
			boolean isSuccessful =false;
			Record rec = (Record) anEvent.getRecords().at(0);
			new TraceMessage(getClass(), "executeDeleteStatement", "ExecutingDelete", thePropertyFileName);

			isSuccessful = executeUpdate(aStatement, rec);
			if (isSuccessful) {
				theCurrentRecordOperationType = 3;
			}
			return isSuccessful;
		}
		
		/**
		* Execute the prepared statement Query to see whether the join table has any row or not.  This Query does a 'sql select' to look for
		* the existence of a joined table row, namely 'thin' tables.
		*/
		private boolean executeQuery(PreparedStatement aStatement, Record aRec) {
			// Every exception is caught and false is returned, so a failing select is followed by
			// an insert attempt rather than reaching run's error handling.
			boolean rc =false;
			try {
				ResultSet rs = aStatement.executeQuery();
				rc = rs.next();
				rs.close();
				if (theConnection.getDbVendorName().equals("Oracle")) {
					aStatement.close();
				}
			} catch (SQLException se) {
				new ErrorMessage(getClass(), "executeQuery",
						"SQLException", thePropertyFileName,
						new Object[] { se.getMessage(),
						new Integer(se.getErrorCode()), se.getSQLState(),aRec.getName(), getRecordValuesString(aRec) });
				se.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rc;
		}
		
		/**
		* Execute the prepared statement Update to insert, update or
		* delete the record.  The prepared statement must be set with the
		* appropriate objects before it is executed.
		*/
		private boolean executeUpdate(PreparedStatement aStatement, Record aRec) throws SQLException, Exception {
			boolean isSuccessful =false;
			int rc =0;
			
			rc = aStatement.executeUpdate();
			// A count of 0 means no row matched and returns false, which makes
			// executeInsertUpdateStatement fall back to an insert. A count of -1 is logged and
			// also returns false. Any other count is a success.
			if (rc == 0) {
				// return the isSuccessful value ... initialized to false
			} else if (rc == -1) {
				new ErrorMessage(getClass(), "executeUpdate", "NoUpdates", thePropertyFileName);
			} else {
				isSuccessful = true;
			}
			return isSuccessful;
		}
		
		/**
		* Get record values
		*/
		private String getRecordValuesString(Record aRec) {
			RecordAttributes attr = aRec.getAttributes();
			String recName = aRec.getName();
			Array valVec = attr.getValues();
			Array namVec = attr.getNames();
			int vecSize = valVec.size();
			String recordValues = new String();
			for (int x = 0; x < vecSize; x++) { //Loop through the Attributes
				recordValues += "[";
				// Each attribute becomes a bracketed pair. For example, attributes ID=5 and NAME=x
				// give "[ID=5][NAME=x]".
				recordValues += namVec.at(x);
				recordValues += "=";
				recordValues += valVec.at(x);
				recordValues += "]";
			}
			return recordValues;
		}
		
		/**
		* Set objects in the prepared statement, from a record.
		*/
		private void setObjectsInStatement(PreparedStatement aPS, Record aRec) throws SQLException {
			RecordAttributes attr = aRec.getAttributes();
			String recName = aRec.getName();
			Array valVec = attr.getValues();
			Array namVec = attr.getNames();
			int vecSize = valVec.size();
			String recordValues = new String();
			boolean isOracle = false;
			if (theConnection.getDbVendorName().equalsIgnoreCase("Oracle")){
				isOracle = true;
			}
			try {
				aPS.clearParameters();
				// JDBC parameter indexes are 1-based, so attribute x binds to parameter x + 1.
				for (int x = 0; x < vecSize; x++) { //Loop through the Attributes
					WCMDataObject wcmObj = (WCMDataObject) valVec.at(x);
					Object aObj = wcmObj.getObject();
					recordValues += "[";
					recordValues += namVec.at(x);
					recordValues += "=";
					recordValues += valVec.at(x);
					recordValues += "]";
					
					// control how a null value is passed into the prepared statement
					int sqlType = wcmObj.getSQLType();
					if (aObj != null) { //not null
						// An SQL type of 0 means no type is known, and the driver infers one from
						// the object.
						if (sqlType != 0) {
							if (isOracle && (wcmObj.getSQLType() == Types.CLOB || wcmObj.getSQLType() == Types.OTHER)){
								// for Oracle, pass CLOB and OTHER values as strings
								String temp = null;
								temp = aObj.toString();
								aPS.setString(x + 1, temp);									
							} else					
								aPS.setObject(x + 1, aObj, wcmObj.getSQLType());
						} else {
							aPS.setObject(x + 1, aObj);
						}
					} else { // add a null value
						// Null values are bound with setNull and the attribute's SQL type,
						// whatever the vendor.
						aPS.setNull(x + 1, wcmObj.getSQLType());
					}
				}
			} catch (SQLException se) {
				new ErrorMessage(getClass(), "setObjectsInStatement",
						"FailedOnRecord", thePropertyFileName,
						new Object[] { recName, recordValues });
				// The failing record is logged here and the exception is rethrown, so run still
				// counts the failure.
				throw se;
			}
		}
		
		/**
		* Set the auto-commit as appropriate.  If the commitCount <= 0
		* then turn auto-commit on.  If the commitCount > 0 then turn
		* auto-commit off.
		*/
		private void setAutoCommit() {
			try {
				theSaveCommitFlag = theConnection.getConnection().getAutoCommit();
			} catch (Exception e) { }
			try {
				// A commit count of 0 or less switches on auto-commit and is stored as 0. If the
				// connection rejects the setting, the count also falls back to 0.
				if (getCommitCount() <= 0) {
					theCommitCount = 0;
					theConnection.getConnection().setAutoCommit(true);
				} else {
					theConnection.getConnection().setAutoCommit(false);
				}
			} catch (Exception e) {
				theCommitCount = 0;
			}
		}
		
		/**
		* Indicates the number of records to be committed at one time.
		*/
		private int getCommitCount() {
			return theCommitCount;
		}
		
		/**
		* Indicates the number of errors to be allowed before the work
		* in progress is rolled back.
		*/
		private int getErrorCount() {
			return theErrorCount;
		}
	}
	
	/**
	 * A missing event class is reported as NoClassDefFoundError, an Error rather than a checked
	 * exception, so callers need no try block.
	 */
	static Class lookupClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
