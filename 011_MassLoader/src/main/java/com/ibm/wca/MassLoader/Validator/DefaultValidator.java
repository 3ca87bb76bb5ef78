/*
 * Checks each parsed record against its database table before the record is passed on for loading.
 * event() runs on the caller's thread. For each table name it has not seen before, it reads
 * columns, primary keys and unique indexes from JDBC metadata into a TableDescriptor and registers
 * it with the director, then queues the record. A single ValidateWorker thread, started by
 * setDirector, takes records from that queue, runs the column and key checks for the current
 * operation mode, and sends each passing record on as a PassRecordEvent or reports an ErrorEvent.
 * A null queue element ends the worker; EndParseEvent and TerminateEvent both queue one and then
 * join the worker, so setDirector must have run before any event arrives.
 */
package com.ibm.wca.MassLoader.Validator;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.HashMap;
import COM.objectspace.jgl.HashMapIterator;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.ColumnDescriptor;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Director.TableDescriptor;
import com.ibm.wca.MassLoader.Events.EndParseEvent;
import com.ibm.wca.MassLoader.Events.EndValidateEvent;
import com.ibm.wca.MassLoader.Events.ErrorEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.PassRecordEvent;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.RecordEvent;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Events.ValidatedRecordEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wcm.common.Debug;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class DefaultValidator extends Validator {
/**
 * The loader's main connection. event() reads the vendor name from it and, for vendors other than
 * Oracle and Cloudscape, its metadata.
 */
private DbConnection theConnection;

/**
 * thread which processes records inside the event queue.
 */
private static class ValidateWorker extends Thread {
  /**
   * Column-name lists rebuilt from the table descriptor for every record and set back to null
   * afterwards. thePrimaries and theUIKeys are created only when some column qualifies, so null
   * means the table has no such column.
   */
  private Array theNotNullables = null, thePrimaries = null, theUIKeys = null;
  private DefaultValidator theValidator = null;
  private MassLoadEventQueue theQueue = null;
  private TableDescriptor theTableDescriptor = null;
  /**
   * Taken from the environment's delete flag when setDirector creates the worker; when true, run()
   * skips validateReqColumns.
   */
  private boolean theDeleteFlag=false;
  private ResourceBundle theMessageBundle = null;
  /**
   * Kept so validateColumnNames and validateColumnCounts, which are not given the record, can
   * still report a failure against it.
   */
  private Record theCurrentRecord = null;

  public ValidateWorker(DefaultValidator aValidator, MassLoadEventQueue aQueue, boolean aDelete) {
    super();
    theValidator = aValidator;
    theQueue     = aQueue;
    theDeleteFlag= aDelete;
  }

  /**
   * Takes one queue element at a time. For each record it runs validateColumnCounts, then
   * validateColumnNames, then validateReqColumns (unless in delete mode). It then runs either
   * validateModeCriteria followed by validateUIExists, when the table has no primary key column,
   * or validatePrimaryExists. The first failing check reports through processFailure, and the
   * later checks are not run for that record.
   */
  public void run() {
    MassLoadEnv aEnv = theValidator.getDirector().getEnvironment();
    boolean keeprun = true;
    boolean skipRecord = false;
    boolean hasPrimaryKeys = false;
    boolean hasUIKeys = false;
    long recCount = 0;
    LogEntity msg = null;
    Array aBuffer = new Array();
    boolean loadMode = aEnv.getLoadFlag();
    boolean delMode = aEnv.getDeleteFlag();
    boolean createMode = aEnv.getCreateOnlyFlag();
    boolean loadOnlyMode = aEnv.getLoadOnlyFlag();
    int operation;
    // The flags are tested in this order, so with both the load and delete flags set the operation
    // is LOADMODE; with none set it is JDBCMODE.
    if (loadMode)
      operation = LOADMODE;
    else if (delMode)
      operation = DELETEMODE;
    else if (createMode)
      operation = CREATEONLYMODE;
    else if (loadOnlyMode)
      operation = LOADONLYMODE;
    else
      operation = JDBCMODE;

    QueueElement qE;
    // The element is taken from the queue before keeprun and the max-error condition are tested,
    // so an exit for either of those reasons still consumes one element. A null value is the end
    // marker that event() queues.
    while (((qE = theQueue.get()).getValue() != null) &&
           keeprun &&
           ! theValidator.getDirector().getMaxErrorCondition()) {
        // null be considered EOF , time to exit.
      if ((!theValidator.getTerminateEventReceivedFlag()) &&
          (!theValidator.getValidatorFailedFlag())) {
        ValidatedRecordEvent aVal = (ValidatedRecordEvent)qE.getValue();
        Array aRecVec = aVal.getRecords();
        if (aRecVec.size() != 1) break; // event must hold exactly one record
        recCount++;
        Record aRecord = (Record)aRecVec.at(0);
        theCurrentRecord = aRecord;
        String aTableType = aRecord.getName();
        try {
          // The name is uppercased the same way event() builds its key, and event() registers the
          // descriptor with the director before queuing the record, so the lookup finds it.
          theTableDescriptor =
            theValidator.getDirector().getTableDescriptor(aTableType.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
          // continue re-evaluates the loop condition, which takes one more element and then, with
          // keeprun false, ends the loop and the thread.
          keeprun=false;
          continue;
        }
        // Get info on what is not nullable,
        theNotNullables = new Array();
        // A single pass fills all three lists. Example: columns ID (primary, not null) and NAME
        // (nullable) give theNotNullables [ID] and thePrimaries [ID], and leave theUIKeys null.
        Enumeration aItr = theTableDescriptor.elements();
        while (aItr.hasMoreElements()) {
          ColumnDescriptor aCol = (ColumnDescriptor)aItr.nextElement();
          if (!aCol.isNullable()) {
            theNotNullables.add(aCol.getColumnName());
          }
          if (aCol.isPrimary()) {
            if (thePrimaries == null)
              thePrimaries = new Array();
            thePrimaries.add(aCol.getColumnName());
          }
          if (aCol.isUIKey()) {
            if (theUIKeys == null)
              theUIKeys = new Array();
            theUIKeys.add(aCol.getColumnName());
          }
        } // end while more columns
        RecordAttributes attribs = null;
        aVal = (ValidatedRecordEvent)qE.getValue();
        aRecVec = aVal.getRecords();
        // The same event is read again, so these checks see the record already counted above.
        keeprun = validateColumnCounts(aRecVec);
        if (keeprun) {
          recCount++;
          aRecord = (Record)aRecVec.at(0);
          attribs = aRecord.getAttributes();
          keeprun = validateColumnNames(attribs);
          if (keeprun) {
            // Check that all required columns are available.
            if (!theDeleteFlag)
              keeprun = validateReqColumns(aRecord,attribs,operation);
            else
              keeprun=true;
            if (keeprun) {
              // check that the key columns are present.
              if (thePrimaries==null) {
                // The table has no primary key column, so the environment's no-primary disposition
                // decides the outcome for this record.
                msg = new TraceMessage(getClass(),
                                       "event",
                                       "NoPrimaryKeys",
                                       thePropertyFileName,
                                       new Object[] {aRecord.getName()} );
                int skipkeeperror = 0;
                // 2 means skip the record without an error, 1 means a failure already reported,
                // and 0 means go on to validateUIExists.
                skipkeeperror = validateModeCriteria(aEnv,aRecord);
                if (skipkeeperror == 2) { // skipping this record.
                  // A skipped record keeps keeprun true, so it neither fails nor is passed;
                  // skipRecord is cleared below.
                  skipRecord=true;
                  msg = new TraceMessage(getClass(),
                                         "event",
                                         "SkippingRecord",
                                         thePropertyFileName,
                                         new Object[] {aRecord.getName()} );
                } else if (skipkeeperror==1) {
                  keeprun=false;
                }
                if (keeprun && skipkeeperror==0) {
                  msg = new TraceMessage(getClass(),
                                         "event",
                                         "ValidatingUIKeys",
                                         thePropertyFileName,
                                         new Object[] {aRecord.getName()} );
                  keeprun=validateUIExists(aRecord,attribs,operation);
                }
              } else {
                // The table has primary key columns, so their presence in the record is checked
                // for the operation.
                keeprun = validatePrimaryExists(aRecord,attribs,operation);
              }
            } // end if required columns were available
          }
        }
        if (keeprun) {
          if (!skipRecord) {
            // One buffer instance is reused for every record: it holds just this record while
            // listeners are notified and is emptied right after notifyListners returns.
            aBuffer.add(aRecord);
            // A failure flagged in event() (a missing table) stops any further record from being
            // passed, even a valid one.
            if (!theValidator.getValidatorFailedFlag()) {
              MassLoaderEventHandler.notifyListners(new PassRecordEvent(this,
                                                                        aBuffer));
            }
            aBuffer.clear();
          }
          else { // skipRecord is true
            skipRecord = false; // reset it
          }
        }
        // Clean up, so we don't have stale data left.
        theTableDescriptor = null;
        theNotNullables = null;
        thePrimaries = null;
        theUIKeys = null;
        // A rejected record stops only itself: the next one is validated and passed as usual.
        if (!keeprun) {
          keeprun = true;
          theValidator.setValidatorFailedFlag(false);
        }
      }
    } // end while processing records.
  } // end run.

  /**
   * In LOADMODE and JDBCMODE, each primary key column name, uppercased, must have a value in the
   * record's attributes. The first missing one is reported as PrimaryRequired and ends the check;
   * with all present, the record is marked a probable update. In any other operation the method
   * returns true and leaves the record unmarked.
   */
  private boolean validatePrimaryExists(Record aRecord,
                                        RecordAttributes attribs,
                                        int operation) {
    boolean keeprun = true;
    String msgId = null;
    Object [] msgArgs = (Object [])null;
    if ((operation == LOADMODE) || (operation == JDBCMODE)) { // check for Primary keys stuff
      Enumeration enP = thePrimaries.elements();
      while (enP.hasMoreElements() && keeprun) {
            // Get the containing value for this attribute name ..
        String needed = (String) enP.nextElement();
        if (attribs.getValue(needed.toUpperCase(Locale.ENGLISH)) == null) {
          msgId = "PrimaryRequired";
          msgArgs = new Object [] {needed};
          LogEntity msg = new ErrorMessage(getClass(),
                                           "ValidateWorker::run",
                                           msgId,
                                           thePropertyFileName,
                                           msgArgs);
          keeprun=false;
        }
      }
      if (keeprun) {
        aRecord.setProbableUpdate();
      }
    } // operation requires primaries
    if (!keeprun) {
      // The failed flag is raised before processFailure raises it again; run() lowers it after
      // this record because keeprun comes back false.
      theValidator.setValidatorFailedFlag(true);
      processFailure(aRecord,msgId,msgArgs);
    }
    return keeprun;
  } // end validatePrimaryExist()

  /**
   * Used only for tables without primary key columns that passed validateModeCriteria. In LOADMODE
   * and JDBCMODE it walks theNotNullables and reports the first column without a value as
   * UniqueIndexRequired; otherwise the record is marked a probable update. Other operations return
   * true unmarked.
   */
  private boolean validateUIExists(Record aRecord,
                                   RecordAttributes attribs,
                                   int operation) {
    boolean keeprun = true;
    String msgId = null;
    Object [] msgArgs = (Object [])null;
    if ((operation == LOADMODE) || (operation==JDBCMODE)) {
        Enumeration enP = theNotNullables.elements();
        while (enP.hasMoreElements() && keeprun) {
            // Get the containing value for this attribute name ..
          String needed = (String) enP.nextElement();
          if (attribs.getValue(needed.toUpperCase(Locale.ENGLISH)) == null) {
            msgId = "UniqueIndexRequired";
            msgArgs = new Object [] {needed};
            LogEntity msg = new ErrorMessage(getClass(),
                                             "ValidateWorker::run",
                                             msgId,
                                             thePropertyFileName,
                                             msgArgs);
            keeprun=false;
          }
        }
        if (keeprun) {
          aRecord.setProbableUpdate();
        }
    } // for LOADMODE or JDBCMODE
    if (!keeprun) {
      // processFailure raises the failed flag here; run() lowers it again once this record is
      // done.
      processFailure(aRecord,msgId,msgArgs);
    }
    return keeprun;
  } // end validateUIExists()

  private void processFailure(Record aRec, String aMsgId, Object[] aMsgArgs) {
      // delegates to the validator so the failure handling is shared
    theValidator.processFailure(aRec,aMsgId,aMsgArgs);
  } // end processFailure()

  /**
   * Returns 0 to go on, 1 for a reported failure, or 2 to skip. The no-primary disposition applies
   * only when neither the load flag nor the sql flag is set: skip gives 2, insert marks the record
   * a probable insert and gives 0, and anything else reports TableNoKey and gives 1. With either
   * flag set the result is 0 and the record is untouched.
   */
  private int validateModeCriteria(MassLoadEnv aEnv,
                                   Record aRecord) {
    int valuation = 0;
    if (!aEnv.getLoadFlag() && !aEnv.getSqlFlag()) {
        // at this point we can determine action to take.
      if (aEnv.isNoPrimaryDispositionSkip()) {
          valuation = 2; // skip the record
      }
      else if (aEnv.isNoPrimaryDispositionInsert()) {
            aRecord.setProbableInsert();
        }
        else { // only case left , is FAIL
        String msgId = "TableNoKey";
        Object [] msgArgs = {theTableDescriptor.getName()};
        LogEntity msg = new ErrorMessage(getClass(),
                                         "ValidateWorker::run",
                                         msgId,
                                         thePropertyFileName,
                                         msgArgs);
        processFailure(aRecord,msgId,msgArgs);
        valuation = 1;
      } // end else fail
    } // end row does not have primary key standards
    return valuation;
  } // end validateModeCriteria()

  /**
   * Walks the not-nullable column names and stops at the first failure. In the non-failing modes,
   * each missing column marks the record a probable update again, so several missing columns have
   * the same effect as one.
   */
  private boolean validateReqColumns(Record aRecord,
                                     RecordAttributes attribs,
                                     int operation) {
    boolean keeprun = true;
    Enumeration en = theNotNullables.elements();
    while (en.hasMoreElements() && keeprun) {
      String needed = (String)en.nextElement();
      String value = attribs.getValue(needed.toUpperCase(Locale.ENGLISH));
      if (value == null) {
            // a failure only for operation 0 or delete mode,
            // otherwise the record is treated as a probable update.
        if ((operation == 0) || (operation == DELETEMODE)) {
          String msgId = "ColumnRequired";
          Object [] msgArgs = {aRecord.getName(), needed};
          LogEntity msg = new ErrorMessage(getClass(),
                                           "ValidateWorker::run",
                                           msgId,
                                           thePropertyFileName,
                                           msgArgs);
          processFailure(aRecord,msgId,msgArgs);
          keeprun=false;
        } else {
          aRecord.setProbableUpdate();
        }
      }
    } // end while there are more possibly missing cols
    return keeprun;
  } // end validateReqColumns()

  /**
   * Each attribute name, uppercased, must be found in the table descriptor through containsValue.
   * The first unknown name is reported as ColumnNotExist with the name as the record spelled it,
   * and the loop stops.
   */
  private boolean validateColumnNames(RecordAttributes attribs) {
    boolean keeprun=true;
    int attCount = attribs.getCount();
    for (int x = 0; x< attCount;x++) {
      if (!theTableDescriptor.containsValue(attribs.getName(x).toUpperCase(Locale.ENGLISH))) {
        String msgId = "ColumnNotExist";
        Object [] msgArgs = {theTableDescriptor.getName(),attribs.getName(x)};
        LogEntity msg = new ErrorMessage(getClass(),
                                         "ValidateWorker::run",
                                         msgId,
                                         thePropertyFileName,
                                         msgArgs);
        processFailure(theCurrentRecord,msgId,msgArgs);
        keeprun=false;
        break;
      }
    }
    return keeprun;
  } // end validateColumnNames()

  /**
   * Fails when the record has more attributes than the descriptor has columns. Example: a
   * descriptor of 3 columns and a record of 4 attributes gives TooManyColumns. Fewer attributes
   * pass here; whether the missing ones matter is decided by the later checks.
   */
  private boolean validateColumnCounts(Array aRecVec) {
    boolean keeprun = true;
    LogEntity msg = null;
    String msgId = null;
    Object [] msgArgs = (Object [])null;
    if (aRecVec.size() != 1) {
      msg = new ErrorMessage(getClass(),
                             "ValidateWorker::run",
                             "TooManyRecords",
                             thePropertyFileName,
                             new Object [] { theTableDescriptor.getName()}
                             );
      keeprun=false;
    } else if (theTableDescriptor.size() <
               ((Record)aRecVec.at(0)).getAttributes().getCount() ) {
      msgId = "TooManyColumns";
      msgArgs = new Object [] {theTableDescriptor.getName()};
      msg = new ErrorMessage(getClass(),
                             "ValidateWorker::run",
                             msgId,
                             thePropertyFileName,
                             msgArgs);
      keeprun=false;
    } // end if record has more attributes than the table has columns
    if (!keeprun) {
      processFailure(theCurrentRecord,msgId,msgArgs);
    }
    return keeprun;
  } // end validateColumnCounts()
} // end inner class ValidateWorker

/**
 * The queue is created here because setDirector hands it to the worker it starts, so the
 * constructor must finish before setDirector is called.
 */
public DefaultValidator() throws Exception {
  super();
  addGeneratedEvents();
  addInterestedEvents();
  theDescriptors = new HashMap();
  theQueue = new MassLoadEventQueue();
} // end Constructor.

public void event(MassLoaderEvent anEvent) {
  // Once a TerminateEvent has set this flag, every later event is ignored, including
  // EndParseEvent.
  if (!theTerminateEventReceivedFlag) {
    LogEntity le = new TraceMessage(getClass(),
                        "event",
                        "ValidatorReceivedEvent",
                        thePropertyFileName,
                        new Object [] { anEvent.getClass().getName()} );
    if (anEvent instanceof RecordEvent) {
      RecordEvent recordEvent = (RecordEvent)anEvent;
      Array records = recordEvent.getRecords();
      int size = records.size();
      try {
        for (int i = 0; i < size; i++) {
          Record record = (Record)records.at(i);
	  // The English locale keeps the uppercase key independent of the default locale, which
	  // matters because the same key is used for the cache, the director and the metadata queries.
	  String aTblName = record.getName().toUpperCase(Locale.ENGLISH);
          HashMapIterator it = theDescriptors.find(aTblName);
          if (it.atEnd()) {
            TableDescriptor aDescriptor = null;
            aDescriptor = new TableDescriptor(aTblName);
            DatabaseMetaData aMd = null;
            // Oracle and Cloudscape metadata come from the separate connection opened in
            // setDirector; other vendors use the main connection.
            if (!theConnection.getDbVendorName().trim().equalsIgnoreCase("Oracle") &&
              !theConnection.getDbVendorName().trim().equalsIgnoreCase("Cloudscape")){
              aMd = theConnection.getConnection().getMetaData();
            } else {
              aMd = theJDBCConnection.getMetaData();
            }
            String schemaName = null;

            /*
             * Find out schema name under which table exists
             * - first, check for schema name parameter
             * - second, if not given as parameter, then check in the
             *           system property overrides configuration file
             * - third, if not configured there, query database to obtain schema name
             *
             */

            // 1 - check for schema name in parameter
            String paramSchemaName = theEnvironment.getSchemaName();
            if (paramSchemaName != null)
            {
              schemaName = paramSchemaName;
            }
            else
            {
              // 2 - check in system property overrides configuration file
              String systemSchemaName = MassLoadDirector.getIDResourceString("SchemaName");
              if (systemSchemaName!=null)
              {
                schemaName = systemSchemaName;
              }
              else
              {
                // 3 - query database to obtain schema name
                try {
                  // The table name is passed as a metadata search pattern, in which characters
                  // such as '_' are wildcards, so only rows whose TABLE_NAME equals it exactly are
                  // used.
                  ResultSet aTableRs = aMd.getTables(null, null, aTblName, null);
                  while(aTableRs.next()) {
                    if (aTblName.equals(aTableRs.getString("TABLE_NAME"))) {
                      // For vendors other than Oracle, the first exact match decides. DB2/iSeries
                      // uses the metadata user name instead of the row's schema.
                      if (!theConnection.getDbVendorName().trim().equalsIgnoreCase("Oracle"))
                      {
                        if (theConnection.getDbVendorName().trim().equalsIgnoreCase("DB2/iSeries"))
                        {
                          schemaName = aMd.getUserName().toUpperCase(Locale.ENGLISH);
                        }
                        else
                        {
                          schemaName = aTableRs.getString("TABLE_SCHEM");
                        }
                        break;
                      }
                      // on Oracle, ignore tables in the system schemas
                      String sn = aTableRs.getString("TABLE_SCHEM");
                      if (!sn.equals("SYS") && !sn.equals("SYSTEM")) {
                        schemaName = sn;
                        break;
                      }
                    }
                  }
                  // Any exception in this query is swallowed and leaves schemaName null.
                  aTableRs.close();
                } catch (Exception e) {
                }
              }
            }

            // This needs a non-null schemaName. If it is null, the exception goes to the outer
            // catch and this record and the rest of the event are not queued.
            aDescriptor.setSchemaName(schemaName.toUpperCase(Locale.ENGLISH));

            // Columns are read only from the resolved schema, so a table found under another
            // schema yields no columns here.
            ResultSet aRs = aMd.getColumns(null , schemaName,
                                         aTblName, null);
            while (aRs.next()) {
              Integer ordPos = new Integer(aRs.getInt("ORDINAL_POSITION"));
              String colName = aRs.getString("COLUMN_NAME");
              short datType = aRs.getShort("DATA_TYPE");
              String isNulls = aRs.getString("IS_NULLABLE");
              int colSize = aRs.getInt("COLUMN_SIZE");
              int digits = aRs.getInt("DECIMAL_DIGITS");
              String colDef = null;
              // On Oracle, COLUMN_DEF is not read and every column gets an empty default.
              if (theConnection.getDbVendorName().trim().equalsIgnoreCase("Oracle")) {
                colDef = new String("");
              }
              else {
                colDef = aRs.getString("COLUMN_DEF");
              }
              ColumnDescriptor aColDesc = new ColumnDescriptor(ordPos,
                                                               colName,
                                                               datType,
                                                               isNulls,
                                                               colSize,
                                                               digits,
                                                               colDef);
              le =
                new TraceMessage(getClass(),
                                 "event",
                                 "NewColumnDescriptor",
                                 thePropertyFileName,
                                 new Object [] {schemaName,
                                                aTblName,
                                                aColDesc.getColumnName()}
                                 );
              aDescriptor.put(aColDesc.key() ,aColDesc);
            } // end while more columns in table exist
            aRs.close();
            aRs = null;

            // Because the empty descriptor is still registered and cached below, TableNotExist is
            // reported only once per table name, and this record is still queued for the worker.
            if (aDescriptor.size() == 0) { // no rows returned == no table.
              // Send invalid message.
              String msgId = "TableNotExist";
              Object [] msgArgs = {aTblName};
              setValidatorFailedFlag(true);
              le = new ErrorMessage(getClass(),
                               "event",
                                    msgId,
                                    thePropertyFileName,
                                    msgArgs);
              processFailure(record,msgId,msgArgs);
            }
            // Each primary key column is marked with its KEY_SEQ position within the key.
            aRs = aMd.getPrimaryKeys(null,schemaName,aTblName);
            while (aRs.next()) {
              String columnName = aRs.getString("COLUMN_NAME");
              le = new TraceMessage(getClass(),
                               "event",
                               "InfoPrimaryKey",
                               thePropertyFileName,
                               new Object [] {schemaName,
                                              aTblName,
                                              columnName}
                               );
              aDescriptor.markAsKey(columnName,
                                    aRs.getInt("KEY_SEQ"));
            } // end read primary keys.
            aRs.close();

            PreparedStatement st = null;
            // On DB2/iSeries, unique indexes come from the catalog tables of the resolved schema.
            // The schema name is placed into the SQL text, while the table name is bound as a
            // parameter.
            if (theConnection.getDbVendorName().trim().equalsIgnoreCase("DB2/iSeries")) {
              // unique indexes are read from the iSeries catalog tables
              String indexQuery = "SELECT k.INDEX_NAME as INDEX_NAME, k.COLUMN_NAME as COLUMN_NAME, k.ORDINAL_POSITION from " +
                schemaName + ".SYSKEYS k, " + schemaName +
                ".SYSINDEXES i where i.INDEX_NAME = k.INDEX_NAME and i.IS_UNIQUE = 'U' and i.TABLE_NAME = ?" +
                " ORDER BY INDEX_NAME, ORDINAL_POSITION ";
              st = theConnection.getConnection().prepareStatement(indexQuery);
              st.setString(1, aTblName);
              aRs = st.executeQuery();
            } else {
              // The arguments ask for unique indexes only and allow approximate results.
              aRs = aMd.getIndexInfo(null, schemaName, aTblName, true, true);
            }
            while (aRs.next()) {
              String columnName = null;
              String indexName = null;
              try {
                columnName = aRs.getString("COLUMN_NAME");
              } catch (Exception e) {
              }
              try {
                indexName = aRs.getString("INDEX_NAME");
              } catch (Exception e) {
              }
              // JDBC index listings can include table-statistics rows whose INDEX_NAME is null;
              // those are skipped.
              if (indexName != null) {
                le = new TraceMessage(getClass(),
                                 "event",
                                 "InfoUIKey",
                         thePropertyFileName,
                         new Object [] {indexName,
                                        aTblName,
                                        columnName}
                         );
                String colName = null;
                int keySeq = 0;
                try {
                  colName = columnName;
                } catch (Exception e) {
                }
                // Every unique-index column is marked with key sequence 0, whatever its position
                // in the index.
                aDescriptor.markAsUIKey(colName,
                                      keySeq);
              } // end if indexName not null.
            } // end while rows found from index list
            aRs.close();
            // A statement exists only on the DB2/iSeries path.
            if (st != null) {
              st.close();
            }

            // The descriptor must reach the director before the record is queued, because the
            // worker looks tables up through the director and not through theDescriptors.
            getDirector().addTableDescriptor(aDescriptor);
            theDescriptors.put(aTblName,aDescriptor);
          } // if we did not have a descriptor for this table yet.
          MassLoaderEvent e = new ValidatedRecordEvent(this,record);
          QueueElement qe = new QueueElement(e);
          // Back-pressure on the parser thread. Example: with a high mark of 100 and a low mark of
          // 20, a put at 100 queued elements waits in 1 ms sleeps until the worker has brought the
          // queue down to 20.
          if (theQueue.getQueueLength() >=
              theEnvironment.getHighMark()) {
            // Block put , until Queue gets to Low Water Mark
            while(theQueue.getQueueLength() > theEnvironment.getLowMark()) {
              try {
                Thread.currentThread().sleep(1);
              } catch (Exception er) {
              }
            }
          }
          theQueue.put(qe);
        } // end for all records in event
      } catch (Exception aExcp) {
        le = new ErrorMessage(getClass(),
                              "event",
                              "ValidationError",
                              thePropertyFileName,
                              new Object [] { aExcp.getMessage() }
                              );
        aExcp.printStackTrace(System.out);
      }
    } // end if recordEvent.
    else if (anEvent instanceof EndParseEvent) {
      // The null value is the worker's end marker, and join waits until every record queued before
      // it has been handled.
      QueueElement aQE = new QueueElement(null);
      theQueue.put(aQE); // allows processing thread to know we are finshed.
      try {
        theWorker.join(); // wait until worker is all done before sending on
                        // the end of Validation event.
      } catch (Exception e) {
      }
      // EndValidateEvent goes out at most once, and not at all after a terminate.
      if (!theTerminateFlag &&
          !theValidatorEndEventSentFlag &&
          !theTerminateEventReceivedFlag) {
        MassLoaderEventHandler.notifyListners(new EndValidateEvent(this));
        theValidatorEndEventSentFlag=true;
      }
    } // end if we receive end parse event
    else if (anEvent instanceof TerminateEvent) {
      Debug.print(" Default Validator Terminating ..............");
      theTerminateEventReceivedFlag=true;
      // Pending records are discarded. The TerminateEvent element is dropped by the worker because
      // the flag is already set, and the null element after it ends the worker's loop.
      theQueue.clear();
      theTerminateFlag=true;
      QueueElement aQE = new QueueElement(anEvent);
      theQueue.put(aQE);
      aQE = new QueueElement(null);
      theQueue.put(aQE);
      if (!theValidatorEndEventSentFlag) {
        try {
          // Waits only if EndValidateEvent has not been sent, and gives up after 30000 ms.
          theWorker.join(30000); // wait at most 30 sec. for the worker.
        } catch (Exception e) {
        }
      }
      Debug.print(" Default Validator Terminating DONE ..............");
    } else {
      // Any other event type is only logged as UnknownEvent.
      le = new ErrorMessage(getClass(),
                            "ValidateWorker::event",
                            "UnknownEvent",
                            thePropertyFileName,
                            new Object [] { anEvent.getClass().getName()}
                            );
    }
  }
}

/**
 * Returns the cached descriptor, or null when none is cached. The name must match the uppercase
 * key that event() stores.
 */
public TableDescriptor getDescriptor(String aName) throws Exception {
  TableDescriptor aDesc = null;
  HashMapIterator it = theDescriptors.find(aName);
  if (!it.atEnd()) {
    aDesc = (TableDescriptor)it.value();
  }
  return aDesc;
}

/**
 * Takes the environment and main connection and opens a second JDBC connection from the data
 * source, user id and password. If that fails, the stack trace is printed and theJDBCConnection
 * stays null, so the Oracle or Cloudscape metadata call in event() would throw into its catch.
 * Starting the worker here means this must be called once, before any event.
 */
public void setDirector(MassLoadDirector aDirector) {
  super.setDirector(aDirector);
  theEnvironment = getDirector().getEnvironment();
  theConnection = theEnvironment.getConnection();
  String sid = theEnvironment.getDataSource();
  String uid = theEnvironment.getUserId();
  String pwd = theEnvironment.getUserPwd();
  try {
    theJDBCConnection = theConnection.getNewConnection(sid,uid,pwd);
  } catch (Exception e) {
    e.printStackTrace();
  }
  theWorker = new ValidateWorker(this,theQueue,
      aDirector.getEnvironment().getDeleteFlag());
  theWorker.start();
}

 /**
  * Registers interest in TerminateEvent, RecordEvent and EndParseEvent, the three types event()
  * handles. Each Class is looked up once and cached in a static field; a missing class is rethrown
  * as NoClassDefFoundError.
  */
 protected void addInterestedEvents() throws Exception {
    Class terminateClass = terminateEventClass;
    if (terminateClass == null) {
      try {
        terminateClass = Class.forName("com.ibm.wca.MassLoader.Events.TerminateEvent");
      } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
      terminateEventClass = terminateClass;
    }
    super.addInterestedEvent(terminateClass);
    //------
    Class recordClass = recordEventClass;
     if (recordClass == null) {
       try {
         recordClass = Class.forName("com.ibm.wca.MassLoader.Events.RecordEvent");
       } catch (java.lang.ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
       }
       recordEventClass = recordClass;
     }
     super.addInterestedEvent(recordClass);
     Class endParseClass = endParseEventClass;
     if (endParseClass == null) {
       try {
         endParseClass = Class.forName("com.ibm.wca.MassLoader.Events.EndParseEvent");
       } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }
       endParseEventClass = endParseClass;
     }
     super.addInterestedEvent(endParseClass);
  }

  /**
   * Declares PassRecordEvent, ValidateFailEvent and EndValidateEvent as events this validator
   * produces, using the same cached-lookup pattern as addInterestedEvents.
   */
  protected void addGeneratedEvents() throws Exception {
    Class passRecordClass = passRecordEventClass;
    if (passRecordClass == null) {
      try {
        passRecordClass = Class.forName("com.ibm.wca.MassLoader.Events.PassRecordEvent");
      } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
      passRecordEventClass = passRecordClass;
    }
    super.addGeneratedEvent(passRecordClass);
    //-------
    Class validateFailClass = validateFailEventClass;
    if (validateFailClass == null) {
      try {
        validateFailClass = Class.forName("com.ibm.wca.MassLoader.Events.ValidateFailEvent");
      } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
      validateFailEventClass = validateFailClass;
    }
    super.addGeneratedEvent(validateFailClass);
    //-------
    Class endValidateClass = endValidateEventClass;
    if (endValidateClass == null) {
      try {
        endValidateClass = Class.forName("com.ibm.wca.MassLoader.Events.EndValidateEvent");
      } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
      endValidateEventClass = endValidateClass;
    }
    super.addGeneratedEvent(endValidateClass);

  }

/**
 * These accessors synchronize on the validator, which both the event thread and the worker thread
 * use.
 */
public synchronized void setTerminateEventReceivedFlag(boolean aFlag) {
  theTerminateEventReceivedFlag=aFlag;
}

public synchronized boolean getTerminateEventReceivedFlag() {
  return theTerminateEventReceivedFlag;
}

public synchronized void setValidatorFailedFlag(boolean aFlag) {
   theValidatorFailedFlag=aFlag;
}

public synchronized boolean getValidatorFailedFlag() {
  return theValidatorFailedFlag;
}

/**
 * The message text is built from the bundle before the ErrorEvent is sent, so the event carries
 * both the id and the formatted text.
 */
private void processFailure(Record aRec, String aMsgId, Object[] aMsgArgs) {
  // shared failure handling for this class and the worker thread.
  Debug.print("Processing failure.... ");
  String msg = formatMessage(aMsgId,aMsgArgs);
  // Setting the flag stops the worker from passing further records and makes it drain the queue,
  // until the worker clears it after the record it rejected itself.
  setValidatorFailedFlag(true);
  MassLoaderEventHandler.notifyListners(new ErrorEvent(this,
                                                       aRec,
                                                       aMsgId,
                                                       msg));
}


/**
 * The bundle for thePropertyFileName is loaded on first use with the default locale. The id
 * selects a MessageFormat pattern and the arguments fill it: a pattern "{0} lacks {1}" with
 * {"ORDERS", "ID"} gives "ORDERS lacks ID". An id missing from the bundle makes getString throw
 * MissingResourceException.
 */
private String formatMessage(String aMsgId, Object [] aMsgArgs) {
    if (theMessageBundle==null)
      theMessageBundle = ResourceBundle.getBundle(thePropertyFileName);
    MessageFormat msgFmt = new MessageFormat(theMessageBundle.getString(aMsgId));
    return msgFmt.format(aMsgArgs);
} // end formatMessage()

    /**
     * Second connection opened in setDirector; event() reads Oracle and Cloudscape metadata from
     * it.
     */
    private Connection theJDBCConnection = null;
    private MassLoadEnv theEnvironment;
    private ValidateWorker theWorker = null;
    private boolean theTerminateFlag=false;
    /**
     * Bounded by the high and low marks in event(), and shared with the worker, which is its only
     * consumer.
     */
    private MassLoadEventQueue theQueue = null;
    /**
     * Uppercase table name to TableDescriptor, filled by event() and consulted before any metadata
     * query.
     */
    private HashMap theDescriptors;
    /**
     * Resource bundle base name, used for message formatting and passed to every log message.
     */
    private static String thePropertyFileName ="com.ibm.wca.MassLoader.Validator.ValidatorProperty";
    private static final int theLoadMode = 1;
    private static final int theImportMode = 2;
    private static final int theJDBCMode = 3;
    private static final int theDeleteMode = 4;
    /**
     * Operation codes that run() derives from the environment flags and passes to the validate
     * methods.
     */
    private static final int LOADMODE = 1;
    private static final int JDBCMODE = 2;
    private static final int DELETEMODE = 3;
    private static final int CREATEONLYMODE=4;
    private static final int LOADONLYMODE=5;
    private static final int theMissingPrimaryActionInsert = 0;
    private static final int theMissingPrimaryActionError = 1;
    private static final int theMissingPrimaryActionSkip = 2;
    /**
     * Set once EndValidateEvent is sent; it stops a second send and lets a later terminate skip
     * the join.
     */
    private boolean theValidatorEndEventSentFlag = false;
    private boolean theTerminateEventReceivedFlag=false;
    /**
     * Raised by processFailure and by event() for a missing table; while set, the worker drops
     * queued elements and does not pass records.
     */
    private boolean theValidatorFailedFlag=false;
    private ResourceBundle theMessageBundle = null;
    // Cached event class lookups.
    static Class terminateEventClass;
    static Class recordEventClass;
    static Class endParseEventClass;
    static Class passRecordEventClass;
    static Class validateFailEventClass;
    static Class endValidateEventClass;

} // end DefaultValidator class
