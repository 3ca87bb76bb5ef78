package com.ibm.wca.MassLoader.Logging;

import com.ibm.wca.MassLoader.Events.Record;

public class RecordMessage extends LogEntity
{
  //  -- Constructor - takes the object and it's operation type.
  public RecordMessage(Record aRec, int aRecordOprationType)
  {
    setRecord(aRec);
    setRecordOprationType(aRecordOprationType);
    Logger.queue(this);
  } //  -- RecordMessage(Record aRec, int aRecordOprationType)

  //  -- The setXXX methods here are for internal use only - don't document.
  private void setRecord(Record aRec)
  {
    theRecord = aRec;
  } //  -- setRecord(Record aRec)

  private void setRecordOprationType(int anOperationType)
  {
    // Values outside 0 to 3 are ignored, leaving the type at RECORD_NOOP.
    switch (anOperationType)
    {
      case RECORD_NOOP:
      case RECORD_INSERTED:
      case RECORD_UPDATED:
      case RECORD_DELETED:
        theRecordOperationType = anOperationType;
        break;
      default:
        break;
    }
  } //  -- setRecordOprationType(int anOperationType)

  //  -- Method to get the record for this message.
  public Record getRecord()
  {
    return theRecord;
  } //  -- Record getRecord()

  public int getOperationType()
  {
    return theRecordOperationType;
  } //  -- getOperationType()

  private Record  theRecord              = null;
  private int     theRecordOperationType = 0;

  //  -- There can be four(4) record operations.
  public static final int RECORD_NOOP     = 0;
  public static final int RECORD_INSERTED = 1;
  public static final int RECORD_UPDATED  = 2;
  public static final int RECORD_DELETED  = 3;
} //  -- public class RecordMessage extends LogEntity
