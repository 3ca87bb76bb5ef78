/*
 * A log entry that puts itself on the Logger's shared queue when built with a class, method, key
 * and property file.
 */
package com.ibm.wca.MassLoader.Logging;

public class ProgressMessage extends LogEntity
{
  public ProgressMessage(Class aClass, String aMeth, String aKey, String aProp)
  {
    super(aClass, aMeth, aKey, aProp);
    Logger.queue(this);
  }

  public ProgressMessage(Class aClass, String aMeth, String aKey, String aProp, Object[] parms)
  {
    super(aClass, aMeth, aKey, aProp, parms);
    Logger.queue(this);
  }

  ProgressMessage()
  {
  }
}
