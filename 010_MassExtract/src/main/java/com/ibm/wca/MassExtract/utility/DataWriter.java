package com.ibm.wca.MassExtract.utility;

import com.ibm.wca.Logger.ErrorMessage;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * DataWriter
 *
 * @notes Description: This is a template for Data Writer object
 */
public abstract class DataWriter
{
  /**
   * Set once by the constructor; subclasses never change it.
   */
  private String theFileName = null;

  /**
   * Stays null until a subclass calls setOutputStream, so writeString, getEncoding, flush and
   * close all throw NullPointerException before that.
   */
  private OutputStreamWriter theDataOutputStream = null;

  /**
   * DataWriter
   *
   * @param aFileName
   *          String
   */
  public DataWriter(String aFileName)
  {
    theFileName = aFileName;
  }

  /**
   * writeString
   * 
   * @param aString
   *          String
   */
  public void writeString(String aString) throws UtilityException
  {
    try
    {
      theDataOutputStream.write(aString);
    }
    catch (IOException e)
    {
      // Only this path logs through ErrorMessage before rethrowing; flush and close wrap the
      // IOException without logging.
      UtilityException aUE = new UtilityException(e);
      new ErrorMessage(getClass(), "writeString", "Exception",
          "com.ibm.wca.MassExtract.Extract", new Object[]
          { e.getMessage() });

      throw (aUE);
    }
  }

  /**
   * getEncoding
   * 
   * @return String
   */
  public String getEncoding()
  {
    // Reports the writer's own encoding name, which is what XMLUtility.getXMLEncoding expects as
    // input.
    return theDataOutputStream.getEncoding();
  }

  /**
   * getFileName
   * 
   * @return String
   */
  public String getFileName()
  {
    return theFileName;
  }

  /**
   * flush
   * 
   */
  public void flush() throws UtilityException
  {
    try
    {
      getOutputStream().flush();
    }
    catch (IOException e)
    {
      UtilityException aUE = new UtilityException(e);
      throw (aUE);
    }
  }

  /**
   * close
   * 
   */
  public void close() throws UtilityException
  {
    try
    {
      getOutputStream().close();
    }
    catch (IOException e)
    {
      UtilityException aUE = new UtilityException(e);
      throw (aUE);
    }
  }

  /**
   * get method for output stream
   * 
   * @return OutputStreamWriter
   */
  protected OutputStreamWriter getOutputStream()
  {
    return theDataOutputStream;
  }

  /**
   * set method for output stream
   * 
   */
  protected void setOutputStream(OutputStreamWriter aWriter)
  {
    theDataOutputStream = aWriter;
  }
}
