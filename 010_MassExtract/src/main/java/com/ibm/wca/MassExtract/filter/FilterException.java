/*
 * Checked exception for the filter classes. It keeps a wrapped exception in its own field rather
 * than as the standard cause, and merges that exception's message into getMessage so callers see
 * the underlying text.
 */
package com.ibm.wca.MassExtract.filter;

public class FilterException extends Exception
{
   /**
    * Wrapped exception; null when the exception is built from a message alone.
    */
   private Throwable theOriginalException = null;

   public FilterException( String aMessage, Exception aOriginalException )
   {
      super( aMessage );
      theOriginalException = aOriginalException;
   }

   public FilterException( String aMessage )
   {
      super( aMessage );
   }

   public FilterException( Exception aOriginalException )
   {
      theOriginalException = aOriginalException;
   }
   
   /**
    * Joins this exception's own message and the wrapped one with no separator, so own "Parse
    * failed: " and wrapped "bad tag" give "Parse failed: bad tag". With only one part present,
    * that part is returned alone; with neither, null.
    */
   public String getMessage()
   {
      String aMessage = null;
      if ( super.getMessage() != null )
      {
         aMessage = super.getMessage();
      }
      if ( theOriginalException != null )
      {
         if ( aMessage != null )
         {
            aMessage = aMessage + theOriginalException.getMessage();
         }
         else
         {
            aMessage = theOriginalException.getMessage();
         }
      }
      return aMessage;
   }
   
}
