package com.ibm.wca.MassExtract.utility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * MBCSDataWriter
 *
 * @notes Description: This is MBCSDataWriter object
 */
public class MBCSDataWriter extends DataWriter
{

  /**
   * MBCSDataWriter
   *
   * @param aFileName
   *          String
   */
  public MBCSDataWriter(String aFileName) throws UtilityException
  {
    super(aFileName);
    try
    {
      //create OutputStreamWriter from file Name
      OutputStreamWriter aOSW = new OutputStreamWriter(new FileOutputStream(
          aFileName));

      setOutputStream(aOSW);
    }
    catch (IOException e)
    {
      // FileNotFoundException lands here as well and is wrapped without a message of its own.
      UtilityException aUE = new UtilityException(e);
      throw (aUE);
    }

  }

}
