/*
 * A LogMessage subtype that the Logger thread recognizes as a warning, sending it to the message
 * logger with type 2.
 */
package com.ibm.wca.MassLoader.Logging;

public class WarnMessage extends LogMessage
{
   public WarnMessage(Class aClass, String aMeth, String aKey, String aProp)
   {
      super(aClass, aMeth, aKey, aProp);
   }

   public WarnMessage(Class aClass, String aMeth, String aKey, String aProp, Object[] parms)
   {
      super(aClass, aMeth, aKey, aProp, parms);
   }

   WarnMessage()
   {
   }
}
