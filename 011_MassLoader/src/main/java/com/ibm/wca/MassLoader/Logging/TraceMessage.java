/*
 * A log entry that queues itself when constructed; the Logger thread writes it to the trace logger
 * with message type 16384 and topic TRACE.
 */
package com.ibm.wca.MassLoader.Logging;

public class TraceMessage extends LogEntity
{
   public TraceMessage(Class aClass, String aMeth, String aKey, String aProp)
   {
     super(aClass, aMeth, aKey, aProp);
     Logger.queue(this);
   }

   public TraceMessage(Class aClass, String aMeth, String aKey, String aProp, Object[] parms)
   {
     super(aClass, aMeth, aKey, aProp, parms);
     Logger.queue(this);
   }

   TraceMessage()
   {
   }
} //  -- class TraceMessage extends LogEntity
