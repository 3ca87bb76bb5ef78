/*
 * Turns records handed over in PassRecordEvent blocks into parameterised SQL text plus typed
 * parameter values. The event method queues each block, starts a single FormatWorker thread on
 * first use, and throttles itself between the environment's high and low queue marks. The worker
 * converts each record's strings to typed objects using the table's column descriptors. It then
 * builds SELECT or UPDATE text plus INSERT text, or DELETE text in delete mode, and publishes one
 * JDBCFormattedRecordEvent per record; records whose conversion raised an ErrorEvent are skipped.
 * An EndValidateEvent closes the queue, joins the worker and sends one EndFormatEvent, while a
 * TerminateEvent empties the queue instead. setDirector must run before any event arrives.
 */
package com.ibm.wca.MassLoader.Formatter;

import COM.objectspace.jgl.Array;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Director.ColumnDescriptor;
import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Director.TableDescriptor;
import com.ibm.wca.MassLoader.Events.EndFormatEvent;
import com.ibm.wca.MassLoader.Events.EndValidateEvent;
import com.ibm.wca.MassLoader.Events.ErrorEvent;
import com.ibm.wca.MassLoader.Events.JDBCFormattedRecordEvent;
import com.ibm.wca.MassLoader.Events.MassLoadEventQueue;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;
import com.ibm.wca.MassLoader.Events.PassRecordEvent;
import com.ibm.wca.MassLoader.Events.QueueElement;
import com.ibm.wca.MassLoader.Events.Record;
import com.ibm.wca.MassLoader.Events.RecordAttributes;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.Logging.ErrorMessage;
import com.ibm.wca.MassLoader.Logging.LogEntity;
import com.ibm.wca.MassLoader.Logging.TraceMessage;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wcm.common.Debug;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Formatter stage whose event thread queues work and coordinates shutdown while the worker builds
 * the SQL. The two threads share the queue and the synchronized failed and terminate flags
 * declared below.
 */
public class JDBCFormatter extends Formatter {

    // *******************************************************
    // FormatWorker Threads inner class
    // *******************************************************

    /**
     * Worker thread that takes queued records and formats them into SQL statements.
     */
    private class FormatWorker extends Thread {
        /**
         * Shared with the formatter's event thread, which puts record blocks and end-of-queue
         * elements in; this worker only takes elements out of it.
         */
        private MassLoadEventQueue theEventQueue = null;
        private DbConnection theConnection = null;
        /**
         * Copied once at construction from the formatter's delete flag. For the worker's whole
         * life it decides whether records yield DELETE text or SELECT/UPDATE text plus INSERT
         * text.
         */
        private boolean theDeleteFlag = false;
        /**
         * Created lazily by getNumberFormat with the default locale, then reused for every numeric
         * value this worker parses.
         */
        private NumberFormat theNumberFormat = null;
        private String thePropertyFileName = "com.ibm.wca.MassLoader.Formatter.FormatterProperty";
        /**
         * Loaded on the first formatMessage call from thePropertyFileName, the same bundle name
         * that the trace and error messages use.
         */
        private ResourceBundle theMessageBundle = null;
        /**
         * Parameter record written as a side effect by each WHERE-clause builder and read by run
         * when it publishes the event. Its values are in the same order as the ? markers of the
         * statement that wrote it.
         */
        private Record theSelectRecord = null;
        private JDBCFormatter theJDBCFormatter = null;
        /**
         * Reset to true for every record by convertAttributeValues, so that the first
         * current-timestamp column met in that record is marked as the base timestamp.
         */
        private boolean theFirstTimeStampFlag = false;

        /**
         * Read once from the director's EnableNULLCheck resource in the constructor.
         * Boolean.valueOf makes anything other than a case-insensitive "true" disable the check.
         */
        private boolean theEnableNULLCheck = false;

        /**
         * Configured text that stands for SQL NULL in the input. It is fetched lazily from the
         * director's NULLStringLiteral resource and kept for the worker's life.
         */
        private String theNULLLiteralString = null;

        /**
         * Record currently being formatted
         */
        private Record theCurrentRecord = null;

        /**
         * Constructor
         * 
         * @param aFormatter JDBCFormatter
         * @param aQueue MassLoadEventQueue
         * @param aConnection DbConnection
         * @param aDelFlag true if delete statements are to be built
         */
        public FormatWorker(JDBCFormatter aFormatter, MassLoadEventQueue aQueue, DbConnection aConnection,
                boolean aDelFlag) {
            super();
            theJDBCFormatter = aFormatter;
            theEventQueue = aQueue;
            theConnection = aConnection;
            theDeleteFlag = aDelFlag;

            // Runs on the creating thread, so the NULL-check setting is fixed before start() and
            // does not change while records are being formatted.
            setEnableNULLCheck();
        } // end constructor

        /**
         * Main thread entry point
         */
        public void run() {
            QueueElement qE = null;
            LogEntity le = null;

            // The loop ends on an end-of-queue element or once the director reports its maximum
            // error condition. The next element is taken from the queue before the error condition
            // is checked.
            while (!(qE = theEventQueue.get()).isEndQueue() && !(getDirector().getMaxErrorCondition())) {

                // after a terminate or failure the remaining queue elements are drained without formatting
                if (theJDBCFormatter.getTerminateEventReceivedFlag() || getFormatterFailedFlag())
                    continue;

                // Each queue element wraps a PassRecordEvent whose Array holds a block of records.
                // Every record in the block is formatted with the table descriptor found for the
                // first record.
                PassRecordEvent ev = (PassRecordEvent) qE.getValue();
                Array recs = ev.getRecords();
                // get the first record to get the table information
                Record aRecord = (Record) recs.at(0);

                String tblName = aRecord.getName();
                Enumeration en1 = recs.elements();
                // Upper-casing with Locale.ENGLISH keeps the descriptor lookup independent of the
                // default locale; under a Turkish default locale, for example, "i" would otherwise
                // become a dotted capital I.
                TableDescriptor tblDesc = getDirector().getTableDescriptor(tblName.toUpperCase(Locale.ENGLISH));

                this.theCurrentRecord = aRecord;
                int arraySize = recs.size();
                for (int i = 0; i < arraySize; i++) {
                    aRecord = (Record) recs.at(i);
                    // Kept in a field so that processFailure, which is called deep inside
                    // formatValueToObject, can attach the failing record to its ErrorEvent.
                    this.theCurrentRecord = aRecord;
                    RecordAttributes att = aRecord.getAttributes();
                    // update the record attributes list
                    convertAttributeValues(att, tblDesc);
                    // A conversion failure for this record set the shared flag. Clearing it here
                    // keeps the failure local: this record is dropped without any statement, and
                    // the next record is formatted normally.
                    if (getFormatterFailedFlag()) {
                        setFormatterFailedFlag(false);
                        continue;
                    }
                    // Statements not built for this record stay empty strings, so the published
                    // event carries three non-null texts.
                    String updateString = new String("");
                    String insertString = new String("");
                    String deleteString = new String("");

                    // In load mode the SELECT or UPDATE text is built before the INSERT text, so
                    // theSelectRecord still holds that first statement's parameters when the event
                    // is sent. The insert parameters are the converted attributes themselves, in
                    // column order.
                    if (!theDeleteFlag) {
                        // The table descriptor decides per record whether a lookup SELECT is built
                        // instead of an UPDATE; either text travels in the update-string slot of
                        // the event.
                        if (tblDesc.doSelect(aRecord)) {
                            // We have a record that requires a SELECT - the statement is held in the update string
                            updateString = formatStatementForSelect(tblDesc, att);
                            le = new TraceMessage(getClass(), "FormatWorker::run", "SelectStatementInfo",
                                    thePropertyFileName, new Object[] { updateString });
                        }
                        else {
                            // We have a record that represents an update operation
                            updateString = formatStatementForUpdate(tblDesc, att);
                            le = new TraceMessage(getClass(), "FormatWorker::run", "UpdateStatementInfo",
                                    thePropertyFileName, new Object[] { updateString });
                        }
                        // We have a record that represents an insert operation
                        insertString = formatStatementForInsert(tblDesc, att);
                        le = new TraceMessage(getClass(), "FormatWorker::run", "InsertStatementInfo",
                                thePropertyFileName, new Object[] { insertString });
                    }
                    else {
                        // We have a record that represents a delete operation
                        deleteString = formatStatementForDelete(tblDesc, att);
                        le = new TraceMessage(getClass(), "FormatWorker::run", "DeleteStatementInfo",
                                thePropertyFileName, new Object[] { deleteString });
                    }
                    // The event carries the record with its converted attributes, the parameter
                    // record from the last WHERE builder, and the three statement texts.
                    MassLoaderEventHandler.notifyListners(new JDBCFormattedRecordEvent(this, aRecord, theSelectRecord,
                            insertString, updateString, deleteString));
                } // end for all records in block
            } // end while !EndQueue
        } // end run()

        /**
         * Given the Table schema and a record, converts the record's values into typed objects.
         * 
         * @param att RecordAttributes
         * @param tblDesc TableDescriptor
         */
        public synchronized void convertAttributeValues(RecordAttributes att, TableDescriptor tblDesc) {
            // Rebuilds the record's attributes from the table's columns in descriptor order. The
            // converted record holds only columns the table knows, in table order, and any record
            // value under another name is dropped. A column with no value, or whose conversion
            // yields null, is left out; a DATE column given "" produces no entry, so it is absent
            // from the INSERT column list.
            Array newKeys = new Array();
            Array newVals = new Array();
            Enumeration it = tblDesc.elements();
            this.theFirstTimeStampFlag = true;
            int i = 0;
            while (it.hasMoreElements()) {
                // Once a conversion fails, the remaining columns are not converted. The attributes
                // set below then hold only the columns converted so far, and run discards the
                // record.
                if (getFormatterFailedFlag())
                    break;
                i++;
                ColumnDescriptor aCD = (ColumnDescriptor) it.nextElement();
                String aName = aCD.getColumnName();
                // The raw value is looked up by the unquoted column name, but the converted value
                // is stored under the name quoteKeyWord returns. The statement builders look
                // values up by that quoted name, so both sides must keep going through
                // quoteKeyWord.
                String aValue = att.getValue(aName);
                if (aValue != null) {
                    WCMDataObject aValueObject = formatValueToObject(tblDesc, aCD, aValue);
                    // A null object comes from an empty value in a generic type or from a caught
                    // conversion exception; either way the column is left out of the record.
                    if (aValueObject != null) {
                        newKeys.add(theJDBCFormatter.quoteKeyWord(aName));
                        newVals.add(aValueObject);
                    }
                }
            } // end while for all columns in table

            try {
                // Replaces the record's keys and values, so the record published later carries
                // typed objects instead of the input strings.
                att.setKeyAndValues(newKeys, newVals);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } // end convertAttributeValues()

        /**
         * Converts one raw string into a WCMDataObject tagged with a JDBC type, choosing the Java
         * type from the column's declared type. The configured NULL literal yields a typed null
         * object. Text types keep the string and binary types its bytes, numeric types parse it,
         * and DATE and TIMESTAMP go through the connection's formatting. Any exception is caught,
         * reported through processFailure as FormattingError, and null is returned.
         */
        public WCMDataObject formatValueToObject(TableDescriptor aTD, ColumnDescriptor aCD, String aValue) {

            WCMDataObject aOValue = null;
            LogEntity le = null;

            String msgId = null;
            Object[] msgArgs = null;
            // With the check enabled and a literal of, say, "NULL", only the exact text "NULL"
            // becomes a null object; "null" or " NULL" are converted as ordinary values. If the
            // check is on but no literal is configured, equals(null) is false and nothing counts
            // as NULL.
            boolean nullValue = isNullValue(aValue);

            int colType = aCD.getColumnType();
            try {
                if (!nullValue) {
                    // Check for special column types before going to the generic types
                    switch ((aCD.getColumnType())) {
                        case Types.VARBINARY:
                            Debug.print("DataType: java.sql.Types.VARBINARY");
                            Debug.print("value: " + aValue);
                            // String.getBytes uses the platform default charset, so the stored
                            // bytes depend on the JVM's encoding setting.
                            aOValue = new WCMDataObject(aValue.getBytes(), Types.VARBINARY);
                            break;
                        case Types.BINARY:
                            Debug.print("DataType: java.sql.Types.BINARY");
                            Debug.print("value: " + aValue);
                            aOValue = new WCMDataObject(aValue.getBytes(), Types.BINARY);
                            break;
                        case Types.LONGVARCHAR:
                            aOValue = new WCMDataObject(aValue, Types.LONGVARCHAR);
                            break;
                        case Types.CHAR:
                            // Oracle CHAR values are padded to the column size
                            if ((theConnection.getDbVendorName()).equals("Oracle")) {
                                // For example, "AB" in a CHAR(5) column is bound as "AB   ".
                                // Values already at or over the column size are left unchanged by
                                // padValueWithBlanks.
                                aOValue = new WCMDataObject(padValueWithBlanks(aValue, aCD.getColumnSize()),
                                        Types.CHAR);
                            }
                            else {
                                aOValue = new WCMDataObject(aValue, Types.CHAR);
                            }

                            break;
                        case Types.VARCHAR:
                            // For the vendor string tested here, VARCHAR values are tagged
                            // LONGVARCHAR instead; only the JDBC type seen by the binding stage
                            // changes, and the text itself is kept.
                            if (getDirector().getEnvironment().getConnection().getDbVendorName().equalsIgnoreCase(
                                    "DB2/390")) {
                                aOValue = new WCMDataObject(aValue, Types.LONGVARCHAR);
                            }
                            else {
                                aOValue = new WCMDataObject(aValue, Types.VARCHAR);
                            }
                            break;
                        // graphic string column types
                        case MassLoadEnv.AS400_GRAPHIC_TYPE:
                            // Both graphic types keep the raw string and are tagged LONGVARCHAR on
                            // every vendor, unlike VARCHAR, whose tag depends on the vendor.
                            aOValue = new WCMDataObject(aValue, Types.LONGVARCHAR);
                            break;
                        case MassLoadEnv.AS400_VARGRAPHIC_TYPE:
                            aOValue = new WCMDataObject(aValue, Types.LONGVARCHAR);
                            break;
                        default:
                            // An empty value produces no object and no error
                            if ((aValue == null) || (aValue.length() <= 0))
                                break;

                            // Only non-empty values reach this switch. Parse failures in the
                            // constructors below throw NumberFormatException, for example new
                            // Integer("12.5") or new Short("40000"), which is outside the short
                            // range. The catch turns that into a FormattingError for the whole
                            // record.
                            switch (aCD.getColumnType()) {
                                case Types.BIT:
                                    // new Boolean never fails: "TRUE" or "true" give true, and
                                    // every other text, including "1" or "yes", gives false.
                                    aOValue = new WCMDataObject(new Boolean(aValue));
                                    break;
                                case Types.TINYINT:
                                    // Byte accepts only -128 to 127, so a value such as "200" ends
                                    // in a FormattingError.
                                    aOValue = new WCMDataObject(new Byte(aValue));
                                    break;
                                case Types.BIGINT:
                                case MassLoadEnv.AS400_BIGINT_TYPE:
                                    aOValue = new WCMDataObject(new Long(aValue));
                                    break;
                                case Types.NUMERIC:
                                    // NUMERIC, FLOAT and DOUBLE values go through formatNumber, so
                                    // they are held as Double after being parsed with the default
                                    // locale's number format.
                                    aOValue = new WCMDataObject(formatNumber(aValue), Types.NUMERIC);
                                    break;
                                case Types.DECIMAL:
                                    // For the vendor tested here, formatScientificNumber turns
                                    // exponent notation into a Double and anything else into a
                                    // BigDecimal. For other vendors, new BigDecimal takes the text
                                    // directly and keeps exact digits and scale, so "12.50" keeps
                                    // scale 2.
                                    if ((theConnection.getDbVendorName()).equals("Oracle")) {
                                        aOValue = new WCMDataObject(formatScientificNumber(aValue));
                                    }
                                    else {
                                        aOValue = new WCMDataObject(new BigDecimal(aValue));
                                    }
                                    break;
                                case Types.INTEGER:
                                    aOValue = new WCMDataObject(new Integer(aValue));
                                    break;
                                case Types.SMALLINT:
                                    aOValue = new WCMDataObject(new Short(aValue));
                                    break;
                                case Types.FLOAT:
                                    aOValue = new WCMDataObject(formatNumber(aValue), Types.FLOAT);
                                    break;
                                case Types.REAL:
                                    aOValue = new WCMDataObject(new Float(aValue));
                                    break;
                                case Types.DOUBLE:

                                    aOValue = new WCMDataObject(formatNumber(aValue), Types.DOUBLE);
                                    break;
                                // Column type code 15 is handled like CLOB: the text is kept and
                                // tagged Types.CLOB.
                                case 15:
                                    aOValue = new WCMDataObject(aValue, Types.CLOB);
                                    break;
                                case Types.DATE:
                                    // The connection first rewrites the date text. Date.valueOf
                                    // then requires yyyy-[m]m-[d]d, and any other shape throws
                                    // IllegalArgumentException, which is reported as a
                                    // FormattingError.
                                    aValue = theConnection.formatDate(aValue);
                                    aOValue = new WCMDataObject(Date.valueOf(aValue));
                                    break;
                                case Types.TIMESTAMP:
                                    String aTSValue = null;
                                    // A value that the connection recognises as a
                                    // current-timestamp string skips formatTimeStamp, so aTSValue
                                    // stays null and the current-timestamp branch runs. A null
                                    // result from formatTimeStamp for any other value also leads
                                    // to that branch.
                                    if (!theConnection.isCurrentTimestampString(aValue))
                                        aTSValue = theConnection.formatTimeStamp(aValue.trim());

                                    // The current-timestamp object is given the connection.
                                    // Otherwise the formatted text is parsed with
                                    // Timestamp.valueOf, which needs yyyy-mm-dd hh:mm:ss[.f...]
                                    // and throws IllegalArgumentException for other shapes,
                                    // reported as FormattingError.
                                    if (aTSValue == null) {
                                        aValue = theConnection.formatCurrentTimestampString(aValue.trim());
                                        aOValue = new WCMTimeStampObject(aValue);
                                        ((WCMTimeStampObject) aOValue).setDBConnection(theConnection);
                                        // the first current timestamp of a record is the base timestamp
                                        if (theFirstTimeStampFlag) {
                                            ((WCMTimeStampObject) aOValue).setBaseTimeStamp(true);
                                            theFirstTimeStampFlag = false;
                                        }
                                    }
                                    else
                                        aOValue = new WCMTimeStampObject(Timestamp.valueOf(aTSValue));

                                    break;
                                case Types.OTHER:
                                    aOValue = new WCMDataObject(aValue, Types.OTHER);
                                    break;
                                case Types.CLOB:
                                    aOValue = new WCMDataObject(aValue, Types.CLOB);
                                    break;
                                default:
                                    // An unknown column type still returns an object tagged 0.
                                    // processFailure sets the failed flag, though, so
                                    // convertAttributeValues stops after adding this object and
                                    // run drops the record.
                                    aOValue = new WCMDataObject(aValue, 0);
                                    Integer type = new Integer(aCD.getColumnType());
                                    msgId = "InvalidTypeFound";
                                    msgArgs = new Object[] { aTD.getName(), theJDBCFormatter.quoteKeyWord(aCD
                                            .getColumnName()), aValue, type };
                                    le = new ErrorMessage(getClass(), "formatValueToObject", msgId,
                                            thePropertyFileName, msgArgs);
                                    processFailure(this.theCurrentRecord, msgId, msgArgs);
                                    break;
                            } // end switch
                    }
                } // end if
                else {
                    // A NULL literal produces an object with a null value tagged with the column's
                    // own type, so the column stays in the statement with a typed null parameter.
                    aOValue = new WCMDataObject(null, colType);
                }
            } // end try
            catch (Exception e) {
                // NumberFormatException, IllegalArgumentException from the date and timestamp
                // parsers, and the ParseException from formatNumber all end here. The message
                // records the table, column, value, exception class and exception text.
                msgId = "FormattingError";
                msgArgs = new Object[] { aTD.getName(), theJDBCFormatter.quoteKeyWord(aCD.getColumnName()), aValue,
                        e.getClass(), e.getMessage() };
                le = new ErrorMessage(getClass(), "formatValueToObject", msgId, thePropertyFileName, msgArgs);
                processFailure(this.theCurrentRecord, msgId, msgArgs);
            }

            return aOValue;
        } // end formatValueToObject

        /**
         * Formats the localised message, sets the formatter-wide failed flag that
         * convertAttributeValues and run check, and publishes an ErrorEvent naming the record.
         */
        private void processFailure(Record aRec, String aMsgId, Object[] aMsgArgs) {
            String msg = formatMessage(aMsgId, aMsgArgs);
            theJDBCFormatter.setFormatterFailedFlag(true);
            MassLoaderEventHandler.notifyListners(new ErrorEvent(this, aRec, aMsgId, msg));
        }

        /**
         * The bundle is loaded on first use and cached. An unknown message id makes getString
         * throw MissingResourceException, and MessageFormat fills {0}, {1} and so on from the
         * argument array.
         */
        private String formatMessage(String aMsgId, Object[] aMsgArgs) {
            if (theMessageBundle == null)
                theMessageBundle = ResourceBundle.getBundle(thePropertyFileName);

            MessageFormat msgFmt = new MessageFormat(theMessageBundle.getString(aMsgId));

            return msgFmt.format(aMsgArgs);
        }

        /**
         * Appends one blank per missing character. A value already at or above aSize is returned
         * as is, and null stays null.
         */
        private String padValueWithBlanks(String aValue, int aSize) {
            if (aValue != null) {
                int padLength = aSize - aValue.length();
                for (int i = 0; i < padLength; i++) {
                    aValue = aValue + " ";
                }
                return aValue;
            }
            return aValue;
        }

        /**
         * Build an SQL SELECT statement for the specified record/table
         * 
         * @param aTD The table descriptor
         * @param aRecAttrs All the keys and values associated with the record
         * @return an SQL String with values for a select statement
         */
        private synchronized String formatStatementForSelect(TableDescriptor aTD, RecordAttributes aRecAttrs) {
            // Produces text such as SELECT * FROM S.T  WHERE ID = ? AND NAME = ?, with every
            // non-null converted column of the record in the WHERE clause. The parameter values go
            // to theSelectRecord, not into the text.
            String selectString = "SELECT * FROM " + aTD.getSchemaName() + "." + theJDBCFormatter.quoteKeyWord(aTD.getName())
                    + " ";
            String selectTail = formatValuesForSelect(aRecAttrs, aTD);
            selectString += selectTail;
            Debug.print("JDBCFormatter::formatStatementForSelect() " + selectString);
            return selectString;
        }

        /**
         * Build an SQL UPDATE statement for the specified record/table
         * 
         * @param aTD The table descriptor
         * @param aRecAttrs All the keys and values associated with the record
         * @return an SQL String with values for an update statement
         */
        private synchronized String formatStatementForUpdate(TableDescriptor aTD, RecordAttributes aRecAttrs) {
            // The SET list and the WHERE clause come from one helper, chosen by whether the table
            // has primary keys or, failing that, UI keys. The helper also fills theSelectRecord
            // with the SET values followed by the key values.
            String updateString = "UPDATE " + aTD.getSchemaName() + "." + theJDBCFormatter.quoteKeyWord(aTD.getName()) + " SET ";
            String updateTail = null;
            if (aTD.hasPrimaryKeys()) {
                updateTail = formatForUpdateUsingPrimaryKeys(aRecAttrs, aTD);
            }
            else if (aTD.hasUIKeys()) {
                updateTail = formatForUpdateUsingUIKeys(aRecAttrs, aTD);
            }
            updateString += updateTail;
            Debug.print("JDBCFormatter::formatStatementForUpdate() " + updateString);
            return updateString;
        }

        /**
         * Build an SQL INSERT statement for the specified record/table
         * 
         * @param aTD The table descriptor
         * @param aRecAttrs All the keys and values associated with the record
         * @return an SQL String with values for an insert statement
         */
        private synchronized String formatStatementForInsert(TableDescriptor aTD, RecordAttributes aRecAttrs) {
            // The column list and markers come from the converted attributes, whose order already
            // matches the table's column order; the insert has no separate parameter record.
            String insertString = "INSERT INTO " + aTD.getSchemaName() + "." + theJDBCFormatter.quoteKeyWord(aTD.getName())
                    + " ";
            String insertTail = formatValuesForInsert(aRecAttrs, aTD);
            insertString += insertTail;
            Debug.print("JDBCFormatter::formatStatementForInsert() " + insertString);
            return insertString;
        }

        /**
         * Build an SQL DELETE statement for the specified record/table
         * 
         * @param aTD The table descriptor
         * @param aRecAttrs All the keys and values associated with the record
         * @return an SQL String with values for a delete statement
         */
        private synchronized String formatStatementForDelete(TableDescriptor aTD, RecordAttributes aRecAttrs) {
            // The WHERE clause is keyed on primary keys if the table has any, else on UI keys,
            // else on every non-null column of the record. Each helper writes the matching
            // parameters into theSelectRecord.
            String deleteString = "DELETE FROM " + aTD.getSchemaName() + "." + theJDBCFormatter.quoteKeyWord(aTD.getName())
                    + "";
            String deleteTail = null;
            if (aTD.hasPrimaryKeys()) {
                deleteTail = formatForDeleteUsingPrimaryKeys(aRecAttrs, aTD);
                deleteString += deleteTail;
            }
            else if (aTD.hasUIKeys()) {
                deleteTail = formatForDeleteUsingUIKeys(aRecAttrs, aTD);
                deleteString += deleteTail;
            }
            else {
                deleteTail = formatForDeleteUsingAllValues(aRecAttrs, aTD);
                deleteString += deleteTail;
            }
            Debug.print("JDBCFormatter::formatStatementForDelete() " + deleteString);
            return deleteString;
        }

        /**
         * Given the table schema and a list of attributes(key/value pairs), we format them into a string which
         * represents the values in a WHERE clause.
         * 
         * @param attrs RecordAttributes
         * @param aTbl TableDescriptor
         */
        private synchronized String formatValuesForSelect(RecordAttributes attrs, TableDescriptor aTbl) {
            // Walks the table's columns in descriptor order and adds one AND-joined predicate per
            // column that has a converted value. It collects the names and values in the same
            // order, so parameter i matches the i-th marker. With no such column the clause stays
            // " WHERE " with nothing after it.
            LogEntity le = null;
            int maxCount = attrs.getCount();
            String pred = " WHERE ";
            Array tailKey = new Array();
            Array tailVals = new Array();
            Enumeration it = aTbl.elements();
            while (it.hasMoreElements()) {
                ColumnDescriptor aCD = (ColumnDescriptor) it.nextElement();
                String aName = theJDBCFormatter.quoteKeyWord(aCD.getColumnName());
                Object aValue = attrs.getValueAsObject(aName);
                short atype = aCD.getColumnType();
                int aLength = aCD.getColumnSize();
                if (aValue != null) {
                    if (tailKey.size() != 0) {
                        pred += " AND ";
                    }
                    tailKey.add(aName);
                    tailVals.add(aValue);
                    boolean isOS390 = theConnection.getDbVendorName().equalsIgnoreCase("DB2/390");
                    // Text-like columns get a vendor-dependent comparison, and all other types
                    // compare with = ?. For the vendor string tested below, long columns use LIKE
                    // ? instead: VARCHAR and LONGVARCHAR above 255, graphic types and CLOB above
                    // 127. A VARCHAR(300) column NAME gives NAME LIKE ?, while a VARCHAR(100)
                    // gives NAME = ?.
                    if ((atype == java.sql.Types.CHAR) || (atype == java.sql.Types.VARCHAR)
                            || (atype == java.sql.Types.LONGVARCHAR) || (atype == MassLoadEnv.AS400_GRAPHIC_TYPE)
                            || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE) || (atype == java.sql.Types.CLOB)) {
                        if (isOS390
                                && ((atype == java.sql.Types.LONGVARCHAR) || (atype == java.sql.Types.VARCHAR))) {
                            Debug.print("JDBCFormatter::The database is DB2/390.");
                            if (aLength > 255) {
                                Debug.print("JDBCFormatter::The column is VARCHAR and its length is more than 255.");
                                pred += aName + " LIKE ?";
                            }
                            else {
                                pred += aName + " = ?";
                            }
                        }
                        else if (isOS390
                                && ((atype == MassLoadEnv.AS400_GRAPHIC_TYPE) || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE))) {
                            Debug.print("JDBCFormatter::The database is DB2/390.");
                            if (aLength > 127) {
                                Debug
                                        .print("JDBCFormatter::The column is VARGRAPHIC and its length is more than 127.");
                                pred += aName + " LIKE ?";
                            }
                            else {
                                pred += aName + " = ?";
                            }
                        }
                        else if (isOS390 && (atype == java.sql.Types.CLOB)) {
                            Debug.print("JDBCFormatter::The database is DB2/390.");
                            if (aLength > 127) {
                                Debug.print("JDBCFormatter::The column is CLOB.");
                                pred += aName + " LIKE ?";
                            }
                            else {
                                pred += aName + " = ?";
                            }
                        }
                        else {
                            Debug.print("JDBCFormatter::formatValuesForSelect The database is not DB2/390.");
                            pred += aName + " = ?";
                        }
                    }
                    else {
                        Debug.print("JDBCFormatter::formatValuesForSelect not a specific datatype.");
                        pred += aName + " = ?";
                    }
                }
            } // end while

            // The collected pairs become theSelectRecord, replacing any earlier one; run reads it
            // when it sends the event for this record.
            RecordAttributes selAttrs = new RecordAttributes();
            try {
                selAttrs.setKeyAndValues(tailKey, tailVals);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            theSelectRecord = new Record(aTbl.getName(), selAttrs);
            Debug.print("returns:" + new String(pred));
            return new String(pred);

        } // end formatValuesForSelect()

        /**
         * Given the table schema and an attribute array, we format them into a string which represents the column
         * list and the parameter markers of an insert statement.
         * 
         * @param attrs RecordAttributes
         * @param aTbl TableDescriptor
         */
        private String formatValuesForInsert(RecordAttributes attrs, TableDescriptor aTbl) {
            // Builds two parallel lists over the attributes in their stored order. With names ID,
            // NAME and QTY the result is (ID,NAME,QTY ) VALUES (?,?,? ), and with no attributes it
            // is ( ) VALUES ( ).
            int maxCount = attrs.getCount();
            String skib1 = "(";
            String skib2 = " VALUES (";
            String skibN = " )";

            for (int y = 0; y < maxCount; y++) {
                if (y != 0) {
                    skib1 += ",";
                    skib2 += ",";
                }
                skib1 += attrs.getName(y);
                skib2 += "?";
            }
            return new String(skib1 + skibN + skib2 + skibN);
        } // end formatValuesForInsert

        // A number given with a leading + or - (see RecordAttributes) is added to the stored value.
        private String updateOperand(RecordAttributes attrs, ColumnDescriptor aCD, String aName, Object aValue) {
            // Both conditions matter: the column must carry an update operator and its converted
            // value must hold a Number. For QTY with an operator and the value 5, the fragment is
            // QTY + ?, so the SET entry reads QTY = QTY + ?. A value holding text gets a plain ?.
            boolean add = attrs.getUpdateOperator(aCD.getColumnName()) != RecordAttributes.theUpdateNoopOperator
                    && aValue instanceof WCMDataObject && ((WCMDataObject) aValue).getObject() instanceof Number;
            return add ? aName + " + ? " : "? ";
        }

        /**
         * Given the table schema and a list of attributes(key/value pairs), we format them into a string which
         * represents the SET list and the WHERE clause built from the primary keys.
         * 
         * @param attrs RecordAttributes
         * @param aTbl TableDescriptor
         */
        private synchronized String formatForUpdateUsingPrimaryKeys(RecordAttributes attrs, TableDescriptor aTbl) {
            LogEntity le = null;

            le = new TraceMessage(getClass(), "formatForUpdateUsingPrimaryKeys", "UpdateStringUsingPrimaryKeys",
                    thePropertyFileName, new Object[] { aTbl.getName() });

            int maxCount = attrs.getCount();
            String skib1 = "";
            String pred = " WHERE ";
            Array newKeys = new Array();
            Array newVals = new Array();
            Array tailKey = new Array();
            Array tailVals = new Array();
            Enumeration it = aTbl.elements();
            // Non-key columns with a value become SET entries, and key columns become WHERE
            // predicates. For a table T with key ID and columns NAME and QTY, the result is UPDATE
            // S.T SET NAME = ? ,QTY = ?  WHERE ID = ?, with parameters NAME, QTY, ID.
            while (it.hasMoreElements()) {
                ColumnDescriptor aCD = (ColumnDescriptor) it.nextElement();
                String aName = theJDBCFormatter.quoteKeyWord(aCD.getColumnName());
                Object aValue = attrs.getValueAsObject(aName);
                short atype = aCD.getColumnType();
                int aLength = aCD.getColumnSize();

                if (aValue != null) {
                    // isPrimary splits the columns; a key column never appears in the SET list, so
                    // key values are matched but not changed.
                    if (!aCD.isPrimary()) {
                        if (newKeys.size() != 0) {
                            skib1 += ",";
                        }
                        newKeys.add(aName);
                        newVals.add(aValue);
                        skib1 += aName + " = " + updateOperand(attrs, aCD, aName, aValue);
                    }
                    else {
                        if (tailKey.size() != 0) {
                            pred += " AND ";
                        }
                        tailKey.add(aName);
                        tailVals.add(aValue);
                        // The same vendor-dependent LIKE or = rule as in formatValuesForSelect is
                        // applied to each key predicate.
                        boolean isOS390 = theConnection.getDbVendorName().equalsIgnoreCase("DB2/390");
                        if ((atype == java.sql.Types.CHAR) || (atype == java.sql.Types.VARCHAR)
                                || (atype == java.sql.Types.LONGVARCHAR) || (atype == MassLoadEnv.AS400_GRAPHIC_TYPE)
                                || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE) || (atype == java.sql.Types.CLOB)) {
                            if (isOS390
                                    && ((atype == java.sql.Types.LONGVARCHAR) || (atype == java.sql.Types.VARCHAR))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 255) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARCHAR and its length is more than 255.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390
                                    && ((atype == MassLoadEnv.AS400_GRAPHIC_TYPE) || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARGRAPHIC and its length is more than 127.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390 && (atype == java.sql.Types.CLOB)) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug.print("JDBCFormatter::The column is CLOB.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else {
                                Debug.print("JDBCFormatter::formatForUpdateUsingPrimaryKeys The database is not DB2/390.");
                                pred += aName + " = ?";
                            }
                        }
                        else {
                            Debug.print("JDBCFormatter::formatForUpdateUsingPrimaryKeys not a specific datatype.");
                            pred += aName + " = ?";
                        }
                    }
                }
            } // end while

            // key columns follow the SET columns, matching the parameter order
            if (tailKey.size() != 0) {
                for (int y = 0; y < tailKey.size(); y++) {
                    newKeys.add(tailKey.at(y));
                    newVals.add(tailVals.at(y));
                }
            }

            // theSelectRecord holds the SET values first and the key values second, which is the
            // order of the ? markers in SET ... WHERE ....
            RecordAttributes selAttrs = new RecordAttributes();
            try {
                selAttrs.setKeyAndValues(newKeys, newVals);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            theSelectRecord = new Record(aTbl.getName(), selAttrs);
            Debug.print("returns:" + new String(skib1 + pred));
            return new String(skib1 + pred);
        } // end formatForUpdateUsingPrimaryKeys()

        /**
         * Same layout as formatForUpdateUsingPrimaryKeys, but the columns flagged by isUIKey form
         * the WHERE clause and all other valued columns form the SET list.
         */
        private synchronized String formatForUpdateUsingUIKeys(RecordAttributes attrs, TableDescriptor aTbl) {
            LogEntity le = null;

            le = new TraceMessage(getClass(), "formatForUpdateUsingUIKeys", "UpdateStringUsingUIKeys",
                    thePropertyFileName, new Object[] { aTbl.getName() });

            int maxCount = attrs.getCount();
            String skib1 = "";
            String pred = " WHERE ";
            Array newKeys = new Array();
            Array newVals = new Array();
            Array tailKey = new Array();
            Array tailVals = new Array();
            Enumeration it = aTbl.elements();
            while (it.hasMoreElements()) {
                ColumnDescriptor aCD = (ColumnDescriptor) it.nextElement();
                String aName = theJDBCFormatter.quoteKeyWord(aCD.getColumnName());
                Object aValue = attrs.getValueAsObject(aName);
                short atype = aCD.getColumnType();
                int aLength = aCD.getColumnSize();

                if (aValue != null) {
                    if (!aCD.isUIKey()) {
                        if (newKeys.size() != 0) {
                            skib1 += ",";
                        }
                        newKeys.add(aName);
                        newVals.add(aValue);
                        skib1 += aName + " = " + updateOperand(attrs, aCD, aName, aValue);
                    }
                    else {
                        if (tailKey.size() != 0) {
                            pred += " AND ";
                        }
                        tailKey.add(aName);
                        tailVals.add(aValue);
                        boolean isOS390 = theConnection.getDbVendorName().equalsIgnoreCase("DB2/390");
                        if ((atype == java.sql.Types.CHAR) || (atype == java.sql.Types.VARCHAR)
                                || (atype == java.sql.Types.LONGVARCHAR) || (atype == MassLoadEnv.AS400_GRAPHIC_TYPE)
                                || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE) || (atype == java.sql.Types.CLOB)) {
                            if (isOS390
                                    && ((atype == java.sql.Types.LONGVARCHAR) || (atype == java.sql.Types.VARCHAR))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 255) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARCHAR and its length is more than 255.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390
                                    && ((atype == MassLoadEnv.AS400_GRAPHIC_TYPE) || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARGRAPHIC and its length is more than 127.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390 && (atype == java.sql.Types.CLOB)) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug.print("JDBCFormatter::The column is CLOB.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else {
                                Debug.print("JDBCFormatter::formatForUpdateUsingUIKeys The database is not DB2/390.");
                                pred += aName + " = ?";
                            }
                        }
                        else {
                            Debug.print("JDBCFormatter::formatForUpdateUsingUIKeys not the specific datatype.");
                            pred += aName + " = ?";
                        }
                    }
                }
            } // end while

            // key columns follow the SET columns, matching the parameter order
            if (tailKey.size() != 0) {
                for (int y = 0; y < tailKey.size(); y++) {
                    newKeys.add(tailKey.at(y));
                    newVals.add(tailVals.at(y));
                }
            }

            RecordAttributes selAttrs = new RecordAttributes();
            try {
                selAttrs.setKeyAndValues(newKeys, newVals);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            theSelectRecord = new Record(aTbl.getName(), selAttrs);
            Debug.print("returns" + new String(skib1 + pred));
            return new String(skib1 + pred);
        } // end formatForUpdateUsingUIKeys()

        /**
         * Given the table schema and a list of attributes(key/value pairs), we format them into a string which
         * represents the WHERE clause built from the primary keys.
         * 
         * @param attrs RecordAttributes
         * @param aTbl TableDescriptor
         */
        private synchronized String formatForDeleteUsingPrimaryKeys(RecordAttributes attrs, TableDescriptor aTbl) {
            LogEntity le = null;

            le = new TraceMessage(getClass(), "formatForDeleteUsingPrimaryKeys", "DeleteStringUsingPrimaryKeys",
                    thePropertyFileName, new Object[] { aTbl.getName() });

            int maxCount = attrs.getCount();
            // Only valued primary-key columns contribute predicates. Other columns of the record
            // are ignored and do not enter theSelectRecord, so the delete parameters are the key
            // values in table order.
            String pred = " WHERE ";
            Array tailKey = new Array();
            Array tailVals = new Array();
            Enumeration it = aTbl.elements();
            while (it.hasMoreElements()) {
                ColumnDescriptor aCD = (ColumnDescriptor) it.nextElement();
                String aName = theJDBCFormatter.quoteKeyWord(aCD.getColumnName());
                Object aValue = attrs.getValueAsObject(aName);
                short atype = aCD.getColumnType();
                int aLength = aCD.getColumnSize();

                if (aValue != null) {
                    if (aCD.isPrimary()) {
                        if (tailKey.size() != 0) {
                            pred += " AND ";
                        }
                        tailKey.add(aName);
                        tailVals.add(aValue);
                        boolean isOS390 = theConnection.getDbVendorName().equalsIgnoreCase("DB2/390");
                        if ((atype == java.sql.Types.CHAR) || (atype == java.sql.Types.VARCHAR)
                                || (atype == java.sql.Types.LONGVARCHAR) || (atype == MassLoadEnv.AS400_GRAPHIC_TYPE)
                                || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE) || (atype == java.sql.Types.CLOB)) {
                            if (isOS390
                                    && ((atype == java.sql.Types.LONGVARCHAR) || (atype == java.sql.Types.VARCHAR))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 255) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARCHAR and its length is more than 255.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390
                                    && ((atype == MassLoadEnv.AS400_GRAPHIC_TYPE) || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARGRAPHIC and its length is more than 127.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390 && (atype == java.sql.Types.CLOB)) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug.print("JDBCFormatter::The column is CLOB.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else {
                                Debug.print("JDBCFormatter::formatForDeleteUsingPrimaryKeys The database is not DB2/390.");
                                pred += aName + " = ?";
                            }
                        }
                        else {
                            Debug.print("JDBCFormatter::formatForDeleteUsingPrimaryKeys not the specific datatype.");
                            pred += aName + " = ?";
                        }
                    }
                }
            } // end while

            RecordAttributes selAttrs = new RecordAttributes();
            try {
                selAttrs.setKeyAndValues(tailKey, tailVals);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            theSelectRecord = new Record(aTbl.getName(), selAttrs);
            Debug.print("returns" + new String(pred));
            return new String(pred);
        } // end formatForDeleteUsingPrimaryKeys()

        /**
         * Counterpart of formatForDeleteUsingPrimaryKeys that matches on the columns flagged by
         * isUIKey instead of the primary keys.
         */
        private synchronized String formatForDeleteUsingUIKeys(RecordAttributes attrs, TableDescriptor aTbl) {
            LogEntity le = null;

            le = new TraceMessage(getClass(), "formatForDeleteUsingUIKeys", "DeleteStringUsingUIKeys",
                    thePropertyFileName, new Object[] { aTbl.getName() });

            int maxCount = attrs.getCount();
            String pred = " WHERE ";
            Array tailKey = new Array();
            Array tailVals = new Array();
            Enumeration it = aTbl.elements();
            while (it.hasMoreElements()) {
                ColumnDescriptor aCD = (ColumnDescriptor) it.nextElement();
                String aName = theJDBCFormatter.quoteKeyWord(aCD.getColumnName());
                Object aValue = attrs.getValueAsObject(aName);
                short atype = aCD.getColumnType();
                int aLength = aCD.getColumnSize();

                if (aValue != null) {
                    if (aCD.isUIKey()) {
                        if (tailKey.size() != 0) {
                            pred += " AND ";
                        }
                        tailKey.add(aName);
                        tailVals.add(aValue);
                        boolean isOS390 = theConnection.getDbVendorName().equalsIgnoreCase("DB2/390");
                        if ((atype == java.sql.Types.CHAR) || (atype == java.sql.Types.VARCHAR)
                                || (atype == java.sql.Types.LONGVARCHAR) || (atype == MassLoadEnv.AS400_GRAPHIC_TYPE)
                                || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE) || (atype == java.sql.Types.CLOB)) {
                            if (isOS390
                                    && ((atype == java.sql.Types.LONGVARCHAR) || (atype == java.sql.Types.VARCHAR))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 255) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARCHAR and its length is more than 255.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390
                                    && ((atype == MassLoadEnv.AS400_GRAPHIC_TYPE) || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE))) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug
                                            .print("JDBCFormatter::The column is VARGRAPHIC and its length is more than 127.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else if (isOS390 && (atype == java.sql.Types.CLOB)) {
                                Debug.print("JDBCFormatter::The database is DB2/390.");
                                if (aLength > 127) {
                                    Debug.print("JDBCFormatter::The column is CLOB.");
                                    pred += aName + " LIKE ?";
                                }
                                else {
                                    pred += aName + " = ?";
                                }
                            }
                            else {
                                Debug.print("JDBCFormatter::formatForDeleteUsingUIKeys The database is not DB2/390.");
                                pred += aName + " = ?";
                            }
                        }
                        else {
                            Debug.print("JDBCFormatter::formatForDeleteUsingUIKeys not the specific datatype");
                            pred += aName + " = ?";
                        }
                    }
                }
            } // end while

            RecordAttributes selAttrs = new RecordAttributes();
            try {
                selAttrs.setKeyAndValues(tailKey, tailVals);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            theSelectRecord = new Record(aTbl.getName(), selAttrs);
            Debug.print("returns" + new String(pred));
            return new String(pred);
        } // end formatForDeleteUsingUIKeys()

        /**
         * Used when the table has neither primary nor UI keys: every column with a converted value
         * becomes an AND-joined predicate, so the delete is keyed on all of the record's loaded
         * values.
         */
        private synchronized String formatForDeleteUsingAllValues(RecordAttributes attrs, TableDescriptor aTbl) {
            LogEntity le = null;

            int maxCount = attrs.getCount();
            String pred = " WHERE ";
            Array tailKey = new Array();
            Array tailVals = new Array();
            Enumeration it = aTbl.elements();
            while (it.hasMoreElements()) {
                ColumnDescriptor aCD = (ColumnDescriptor) it.nextElement();
                String aName = theJDBCFormatter.quoteKeyWord(aCD.getColumnName());
                Object aValue = attrs.getValueAsObject(aName);
                short atype = aCD.getColumnType();
                int aLength = aCD.getColumnSize();

                if (aValue != null) {
                    if (tailKey.size() != 0) {
                        pred += " AND ";
                    }
                    tailKey.add(aName);
                    tailVals.add(aValue);
                    boolean isOS390 = theConnection.getDbVendorName().equalsIgnoreCase("DB2/390");
                    if ((atype == java.sql.Types.CHAR) || (atype == java.sql.Types.VARCHAR)
                            || (atype == java.sql.Types.LONGVARCHAR) || (atype == MassLoadEnv.AS400_GRAPHIC_TYPE)
                            || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE) || (atype == java.sql.Types.CLOB)) {
                        if (isOS390
                                && ((atype == java.sql.Types.LONGVARCHAR) || (atype == java.sql.Types.VARCHAR))) {
                            Debug.print("JDBCFormatter::The database is DB2/390.");
                            if (aLength > 255) {
                                Debug
                                        .print("JDBCFormatter::The column is VARCHAR and its length is more than 255.");
                                pred += aName + " LIKE ?";
                            }
                            else {
                                pred += aName + " = ?";
                            }
                        }
                        else if (isOS390
                                && ((atype == MassLoadEnv.AS400_GRAPHIC_TYPE) || (atype == MassLoadEnv.AS400_VARGRAPHIC_TYPE))) {
                            Debug.print("JDBCFormatter::The database is DB2/390.");
                            if (aLength > 127) {
                                Debug
                                        .print("JDBCFormatter::The column is VARGRAPHIC and its length is more than 127.");
                                pred += aName + " LIKE ?";
                            }
                            else {
                                pred += aName + " = ?";
                            }
                        }
                        else if (isOS390 && (atype == java.sql.Types.CLOB)) {
                            Debug.print("JDBCFormatter::The database is DB2/390.");
                            if (aLength > 127) {
                                Debug.print("JDBCFormatter::The column is CLOB.");
                                pred += aName + " LIKE ?";
                            }
                            else {
                                pred += aName + " = ?";
                            }
                        }
                        else {
                            Debug.print("JDBCFormatter::formatForDeleteUsingAllValues The database is not DB2/390.");
                            pred += aName + " = ?";
                        }
                    }
                    else {
                        Debug.print("JDBCFormatter::formatForDeleteUsingAllValues not the specific datatype.");
                        pred += aName + " = ?";
                    }
                }
            } // end while

            RecordAttributes selAttrs = new RecordAttributes();
            try {
                selAttrs.setKeyAndValues(tailKey, tailVals);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            theSelectRecord = new Record(aTbl.getName(), selAttrs);
            Debug.print("returns" + new String(pred));
            return new String(pred);
        } // end formatForDeleteUsingAllValues()

        /**
         * Always returns a Double. In the de_DE locale, "+1234.5" loses its sign, becomes "1234,5"
         * and parses to 1234.5, while "1.234" becomes "1,234" and parses to 1.234. In en_US,
         * "1,234.5" is parsed with grouping to 1234.5.
         */
        private Object formatNumber(String aValue) throws Exception {
            // Strip off leading '+' sign
            if (aValue.startsWith("+"))
                aValue = aValue.substring(1);

            NumberFormat nf = getNumberFormat();
            // Locale.toString gives the language_COUNTRY form, so only these four exact locales
            // trigger the replacement; variants such as de_AT do not.
            String locale = Locale.getDefault().toString();
            if ((locale.equals("de_DE")) || (locale.equals("es_ES")) || (locale.equals("it_IT"))
                    || (locale.equals("pt_BR"))) {
                // xxx.xx is no valid number for these locales. use xxx,xx
                // instead
                if (aValue.indexOf(".") != -1 && aValue.toUpperCase().indexOf("E") == -1)
                    aValue = aValue.replace('.', ',');
            }

            // A value containing E or e is read by new Double, which ignores the locale. A value
            // such as "1.5E3" therefore keeps its dot in every locale and gives 1500.0.
            Object aOValue = null;
            // scientific notation is parsed directly, everything else with the locale number format
            if (aValue.toUpperCase().indexOf("E") > -1) {
                aOValue = new Double(aValue);

            }
            else {
                // NumberFormat.parse reads the longest valid prefix, so "12abc" gives 12. It
                // throws ParseException only when no number starts the text, and that exception
                // reaches the catch in formatValueToObject.
                Number n1 = nf.parse(aValue);
                aOValue = new Double(n1.doubleValue());
            }

            return aOValue;
        } // end formatNumber

        /**
         * Strips a leading plus sign, then returns a Double for exponent notation and a BigDecimal
         * for anything else. "+2.5E2" gives 250.0 and "+12.50" gives 12.50 with scale 2, while a
         * malformed value throws NumberFormatException.
         */
        private Object formatScientificNumber(String aValue) throws Exception {
            // Strip off leading '+' sign
            if (aValue.startsWith("+"))
                aValue = aValue.substring(1);

            Object aOValue = null;
            if (aValue.toUpperCase().indexOf("E") > -1) {
                aOValue = new Double(aValue);

            }
            else {
                aOValue = new BigDecimal(aValue);
            }
            return aOValue;
        } // end formatScientificNumber

        private NumberFormat getNumberFormat() {
            if (theNumberFormat == null)
                theNumberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
            return theNumberFormat;
        }

        /**
         * Compares the whole value case-sensitively with the literal. When the check is disabled,
         * the test short-circuits before the literal is ever fetched.
         */
        private boolean isNullValue(String aValue) {
            boolean retValue = false;
            if (isNULLCheckEnabled() && aValue.equals(getNULLStringLiteral()))
                retValue = true;

            return retValue;
        }

        /**
         * Called once from the constructor; it emits a trace message saying whether NULL checking
         * is on.
         */
        private void setEnableNULLCheck() {
            String nullCheck = getDirector().getIDResourceString("EnableNULLCheck");
            if (nullCheck != null)
                theEnableNULLCheck = Boolean.valueOf(nullCheck).booleanValue();
            else
                theEnableNULLCheck = false;

            String msg = "";
            if (theEnableNULLCheck)
                msg = "InfoNULLCheckEnabled";
            else
                msg = "InfoNULLCheckNotEnabled";

            new TraceMessage(getClass(), "setEnableNULLCheck", msg, thePropertyFileName);
        }

        /**
         * A missing NULLStringLiteral resource leaves the field null, so the lookup is repeated on
         * every call and isNullValue never matches.
         */
        private String getNULLStringLiteral() {
            if (theNULLLiteralString == null) {
                theNULLLiteralString = getDirector().getIDResourceString("NULLStringLiteral");

                new TraceMessage(getClass(), "getNULLStringLiteral", "InfoNULLStringLiteral", thePropertyFileName);
            }
            return theNULLLiteralString;
        }

        private boolean isNULLCheckEnabled() {
            return theEnableNULLCheck;
        }

    } // end worker class

    // **********************************************************
    // End of worker class
    // **********************************************************

    // Fields
    private MassLoadEnv theEnvironment = null;
    /**
     * Taken from the environment in setDirector and handed to the worker, which uses its vendor
     * name and its date and timestamp formatting; quoteKeyWord also reads its vendor name.
     */
    private DbConnection theConnection = null;
    /**
     * Worker threads started so far. event adds one only while the list is empty, so it holds at
     * most one worker.
     */
    private Array theThreads = null;
    /**
     * Hand-off queue between the event method and the worker; one end-of-queue element per worker
     * ends that worker's loop.
     */
    private MassLoadEventQueue theQueue = null;

    private boolean theInTerminateFlag = false;
    private boolean theDeleteFlag = false;
    /**
     * Bundle name for the formatter's own trace and error messages; the worker keeps its own field
     * with the same value.
     */
    private static String thePropertyFileName = "com.ibm.wca.MassLoader.Formatter.FormatterProperty";

    /**
     * Shared with the worker through the synchronized accessors. A conversion failure sets it, and
     * the worker clears it once the record has been dropped.
     */
    private boolean theFormatterFailedFlag = false;
    /**
     * Ensures EndFormatEvent goes out at most once, and tells the terminate path whether the
     * worker has already been joined.
     */
    private boolean theFormatterEndEventSentFlag = false;

    /**
     * Once a TerminateEvent sets this flag, event ignores every later event and the worker skips
     * the remaining queue elements.
     */
    private boolean theTerminateEventReceivedFlag = false;

    /**
     * Constructor
     * 
     */
    public JDBCFormatter() {
        // Registration errors are swallowed here. Class.forName failures, however, are rethrown as
        // NoClassDefFoundError, an Error that catch (Exception) does not intercept, so they still
        // abort construction.
        super();
        try {
            addGeneratedEvents();
            addInterestedEvents();
        }
        catch (Exception e) {
        } // end try
    } // end Constructor

    /**
     * Called by the director when an event of interest is generated
     * 
     * @param anEvent MassLoaderEvent
     */
    public void event(MassLoaderEvent anEvent) {
        LogEntity le = null;
        if (!theTerminateEventReceivedFlag) {
            if (anEvent instanceof PassRecordEvent) {
                QueueElement aQE = new QueueElement(anEvent);
                int nSize = theQueue.getQueueLength() + 1;

                // The worker is created lazily with the queue, connection and delete flag captured
                // at this moment, so setDirector must already have run.
                if (theThreads.size() == 0) { // create a new worker thread
                    FormatWorker aWorker = new FormatWorker(this, theQueue, theConnection, theDeleteFlag);
                    aWorker.start(); // start thread exec
                    theThreads.add(aWorker);
                }
                // Back-pressure: once the queue reaches the high mark, this thread polls every
                // millisecond until the worker brings it down to the low mark. With marks of 100
                // and 40, a block arriving while 100 are queued waits until 40 or fewer remain and
                // is then queued.
                if (theQueue.getQueueLength() >= theEnvironment.getHighMark()) {
                    // wait until the queue has drained down to the low mark
                    while (theQueue.getQueueLength() > theEnvironment.getLowMark()) {
                        try {
                            Thread.sleep(1);
                        }
                        catch (Exception e) {
                        }
                    }
                } // end if
                theQueue.put(aQE);
            }
            else if (anEvent instanceof EndValidateEvent) {
                le = new TraceMessage(getClass(), "event", "EndValidateReceived", thePropertyFileName, null);
                for (int x = 0; x < theThreads.size(); x++) {
                    // place an end of queue element for each worker
                    theQueue.put(new QueueElement(null));
                }
                // join to each of the threads to make sure they are done
                boolean finished = false;
                // The Enumeration is created once, so after an InterruptedException the loop
                // resumes with the threads not yet joined instead of starting over.
                Enumeration en = theThreads.elements();
                while (!finished) {
                    try {
                        while (en.hasMoreElements()) {
                            ((Thread) en.nextElement()).join();
                        }
                        finished = true;
                    }
                    catch (InterruptedException e) {
                    }
                }
                le = new TraceMessage(getClass(), "event", "SendingEndFormat", thePropertyFileName, null);

                // EndFormatEvent is sent only after the worker has finished, and not at all after
                // a terminate. The flag also keeps a repeated EndValidateEvent from sending it
                // twice.
                if (!theFormatterEndEventSentFlag && !theTerminateEventReceivedFlag) {
                    MassLoaderEventHandler.notifyListners(new EndFormatEvent(this));
                    theFormatterEndEventSentFlag = true;
                }
                return;

            }
            else if (anEvent instanceof TerminateEvent) {
                Debug.print(" JDBC Formatter Terminating ..............");
                // Setting the flag before clearing the queue makes the worker skip any block it
                // takes meanwhile, and makes event ignore everything that follows.
                theTerminateEventReceivedFlag = true;
                theInTerminateFlag = true;
                theQueue.clear();// empty the existing queue
                theQueue.put(new QueueElement(null));// and load an end of queue element

                le = new TraceMessage(getClass(), "event", "TerminateReceived", thePropertyFileName, null);

                // Skipped when EndValidateEvent has already joined the workers and sent
                // EndFormatEvent. The bounded join lets termination return even if a worker is
                // still busy.
                if (!theFormatterEndEventSentFlag) {
                    // wait up to 30 seconds for each worker to finish
                    Enumeration en = theThreads.elements();
                    while (en.hasMoreElements()) {
                        try {
                            ((Thread) en.nextElement()).join(30000);
                        }
                        catch (InterruptedException e) {
                        }
                    }
                }
                Debug.print(" JDBC Formatter Terminating DONE ..............");
            }
            else {
                // Any other event type is reported through an ErrorMessage as UnknownEventType and
                // otherwise ignored.
                String msgId = "UnknownEventType";
                Object[] msgArgs = { anEvent.getClass().getName() };
                le = new ErrorMessage(getClass(), "event", msgId, thePropertyFileName, msgArgs);
            }
        }
    } // end event()

    /**
     * Called by the director adapter to connect the formatter to the director.
     * 
     * @param aDirector MassLoadDirector
     */
    public void setDirector(MassLoadDirector aDirector) {

        // Initialises only on the first call; later calls are ignored, so the environment,
        // connection, delete flag, thread list and queue stay those of the first director. event
        // depends on these fields, so this must run before any event is delivered.
        if (theThreads == null) {
            // first time we are called
            super.setDirector(aDirector);
            theEnvironment = aDirector.getEnvironment();
            theConnection = theEnvironment.getConnection();
            theDeleteFlag = theEnvironment.getDeleteFlag();
            theThreads = new Array();
            theQueue = new MassLoadEventQueue();
        }
    } // end setDirector

    /**
     * Register the list of interested events with the director
     */
    protected void addInterestedEvents() throws Exception {
        // We are interested in TerminateEvent, PassRecordEvent and EndValidateEvent
        Class terminateEventClassName = terminateEventClassCache;

        // Each event class is resolved by name once and kept in a static field shared by all
        // instances. A missing class becomes NoClassDefFoundError.
        if (terminateEventClassName == null) {
            try {
                terminateEventClassName = Class.forName("com.ibm.wca.MassLoader.Events.TerminateEvent");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            terminateEventClassCache = terminateEventClassName;
        }
        super.addInterestedEvent(terminateEventClassName);

        Class passRecordEventClassName = passRecordEventClassCache;

        if (passRecordEventClassName == null) {
            try {
                passRecordEventClassName = Class.forName("com.ibm.wca.MassLoader.Events.PassRecordEvent");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            passRecordEventClassCache = passRecordEventClassName;
        }
        super.addInterestedEvent(passRecordEventClassName);

        Class endValidateEventClassName = endValidateEventClassCache;

        if (endValidateEventClassName == null) {
            try {
                endValidateEventClassName = Class.forName("com.ibm.wca.MassLoader.Events.EndValidateEvent");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            endValidateEventClassCache = endValidateEventClassName;
        }
        super.addInterestedEvent(endValidateEventClassName);
    } // end addInterestedEvents

    /**
     * Register the list of events that this controller will generate. When we add an event here, the adapter will add
     * the event to the list of listeners for that type
     */
    protected void addGeneratedEvents() throws Exception {
        // Registers the four event types this formatter may produce. As with the interested
        // events, each class is looked up once and cached statically.
        Class jdbcFormattedRecordEventClassName = jdbcFormattedRecordEventClassCache;

        if (jdbcFormattedRecordEventClassName == null) {
            try {
                jdbcFormattedRecordEventClassName = Class
                        .forName("com.ibm.wca.MassLoader.Events.JDBCFormattedRecordEvent");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            jdbcFormattedRecordEventClassCache = jdbcFormattedRecordEventClassName;
        }
        super.addGeneratedEvent(jdbcFormattedRecordEventClassName);

        Class endFormatEventClassName = endFormatEventClassCache;

        if (endFormatEventClassName == null) {
            try {
                endFormatEventClassName = Class.forName("com.ibm.wca.MassLoader.Events.EndFormatEvent");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            endFormatEventClassCache = endFormatEventClassName;
        }
        super.addGeneratedEvent(endFormatEventClassName);

        Class formatFailEventClassName = formatFailEventClassCache;

        if (formatFailEventClassName == null) {
            try {
                formatFailEventClassName = Class.forName("com.ibm.wca.MassLoader.Events.FormatFailEvent");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            formatFailEventClassCache = formatFailEventClassName;
        }
        super.addGeneratedEvent(formatFailEventClassName);

        Class errorEventClassName = errorEventClassCache;

        if (errorEventClassName == null) {
            try {
                errorEventClassName = Class.forName("com.ibm.wca.MassLoader.Events.ErrorEvent");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            errorEventClassCache = errorEventClassName;
        }
        super.addGeneratedEvent(errorEventClassName);
    } // end addGeneratedEvents

    /**
     * The flag accessors are synchronized on the formatter, so the event thread and the worker see
     * each other's writes.
     */
    public synchronized void setTerminateEventReceivedFlag(boolean aFlag) {
        theTerminateEventReceivedFlag = aFlag;
    }

    public synchronized boolean getTerminateEventReceivedFlag() {
        return theTerminateEventReceivedFlag;
    }

    public synchronized void setFormatterFailedFlag(boolean aFlag) {
        theFormatterFailedFlag = aFlag;
    }

    public synchronized boolean getFormatterFailedFlag() {
        return theFormatterFailedFlag;
    }

    // Quotes SQL keywords if the word is used for column name or table name
    public String quoteKeyWord(String token) {
        // Keywords are only quoted when loading into Cloudscape
        if (theConnection.getDbVendorName().equals("Cloudscape")) {
            // Read all keywords from the DB2JKeyWords resource bundle when
            // quoting a keyword the first time
            if (db2jKeyWords == null) {
                // The keyword list is read once and cached in a static field for all instances. If
                // the bundle or key is missing, the error is printed and an empty list is used, so
                // no token is quoted.
                try {
                    db2jKeyWords = ResourceBundle.getBundle("DB2JKeyWords").getString("keywords");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                if (db2jKeyWords == null)
                    db2jKeyWords = "";
            }

            // A token is quoted only when it appears in the list with a ';' directly before and
            // after it. With a list containing ;USER;, the column name USER becomes "USER", while
            // a name such as ID is returned as given.
            int index = db2jKeyWords.indexOf(token);
            if (index != -1 && db2jKeyWords.charAt(index - 1) == ';'
                    && db2jKeyWords.charAt(index + token.length()) == ';')
                return new StringBuffer("\"").append(token).append("\"").toString();
        }

        // If loading into Cloudscape is not being performed or if the token
        // isn't in the keywords list, then return token that was passed in
        return token;
    }

    /**
     * Semicolon-delimited keyword list, null until quoteKeyWord first needs it.
     */
    private static String db2jKeyWords = null;

    // Cached event classes, resolved on first use
    static Class terminateEventClassCache;
    /**
     * Class objects filled in by addInterestedEvents and addGeneratedEvents on first registration.
     */
    static Class passRecordEventClassCache;
    static Class endValidateEventClassCache;
    static Class jdbcFormattedRecordEventClassCache;
    static Class endFormatEventClassCache;
    static Class formatFailEventClassCache;
    static Class errorEventClassCache;

} // end class
