package com.ibm.wca.IdResGen.Parser;

/**
 *
 *  Represents a Record to be inserted/updated in DB
 *  Contain row attributes and record name with insert/update opeartion indicator.
 *  
 */
public class Record
{
  
  //contructor
  public Record( String aName, RecordAttributes anAttributes )
  {
    theRecordName = aName;
    theAttributes = anAttributes;
    // New records default to a probable insert until setProbableUpdate is called.
    theInsertIndicatedFlag = true;
  }
  
  //accessor methods
  public String getName()
  {
    return theRecordName;
  }
  
  public RecordAttributes getAttributes()
  {
    return theAttributes;
  }
  
  public void setProbableUpdate()
  {
    theInsertIndicatedFlag = false;
  }
  
  public void setProbableInsert()
  {
    theInsertIndicatedFlag = true;
  }
  
  public boolean isProbableInsert()
  {
    return theInsertIndicatedFlag;
  }
  
  String theRecordName;
  RecordAttributes theAttributes;

  boolean theInsertIndicatedFlag;
  
}
