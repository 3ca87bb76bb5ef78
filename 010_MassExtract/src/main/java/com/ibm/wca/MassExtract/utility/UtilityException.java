/*
 * Checked exception for the utility package that can keep a cause and report its message together
 * with its own.
 */
package com.ibm.wca.MassExtract.utility;

/**
 * UtilityException
 */
public class UtilityException extends Exception
{
  private Throwable theOriginalException = null;

  /**
   * UtilityException
   *
   * @param aMessage
   *          String
   * @param aOriginalException
   *          Exception
   */
  public UtilityException(String aMessage, Exception aOriginalException)
  {
    super(aMessage);
    theOriginalException = aOriginalException;
  }

  public UtilityException(String aMessage)
  {
    super(aMessage);
  }

  /**
   * UtilityException
   *
   * @param aOriginalException
   *          Exception
   */
  public UtilityException(Exception aOriginalException)
  {
    // With no message of its own, getMessage gives just the cause's message.
    theOriginalException = aOriginalException;
  }

  /**
   * Joins the own message and the cause's message with no separator. For example, "Failed:" with a
   * cause saying "disk full" gives "Failed:disk full", and null is returned when neither exists.
   */
  public String getMessage()
  {
    String aMessage = null;

    if (super.getMessage() != null)
    {
      aMessage = super.getMessage();
    }

    if (theOriginalException != null)
    {
      if (aMessage != null)
      {
        aMessage += theOriginalException.getMessage();
      }
      else
      {
        aMessage = theOriginalException.getMessage();
      }
    }

    return aMessage;
  }

}
