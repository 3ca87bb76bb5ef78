package com.ibm.wca.MassLoader.Logging;

import com.ibm.wca.MassLoader.DbConnection;

//  -- The handler MassLoad adds for RecordMessage entries when the ID PASyncEnabled is true.
//  -- The writer logs each record it stored, then a RecordMessage without a record when it is
//  -- finished; MassLoad waits on isDone() before it releases the connection.
public class PASyncEntityLogger extends BaseEntityLogger
{
  public PASyncEntityLogger(DbConnection aConnection)
  {
    theDbConnection = aConnection;
  } //  -- PASyncEntityLogger(DbConnection aConnection)

  public void msg(LogEntity anEntity)
  {
    if (anEntity instanceof RecordMessage && ((RecordMessage) anEntity).getRecord() == null)
      theDoneFlag = true;
  } //  -- msg(LogEntity anEntity)

  public boolean isDone()
  {
    return theDoneFlag;
  } //  -- isDone()

  private DbConnection     theDbConnection = null;
  private volatile boolean theDoneFlag     = false;
} //  -- class PASyncEntityLogger
