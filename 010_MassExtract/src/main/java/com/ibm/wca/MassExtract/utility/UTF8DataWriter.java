/*
 * Opens the named file for writing with the charset named by the "UTF8format" English resource and
 * hands the writer to the DataWriter base, so the inherited writeString, getEncoding, flush and
 * close all act on it. Any failure to open is rethrown as a UtilityException.
 */
package com.ibm.wca.MassExtract.utility;

import com.ibm.wca.MassExtract.extract.Resource;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;

/**
 * UTF8DataWriter
 *
 * @notes Description: This is UTF8DataWriter object
 */
public class UTF8DataWriter extends DataWriter
{
  /**
   * UTF8DataWriter
   *
   * @param aFileName
   *          String
   */
  public UTF8DataWriter(String aFileName) throws UtilityException
  {
    super(aFileName);
    try
    {
      //get the UTF8 format name.
      String utf8 = Resource.getEnglishString("UTF8format");
      //create OutputStreamWriter from file Name
      OutputStreamWriter aOSW = new OutputStreamWriter(new FileOutputStream(
          aFileName), utf8);

      setOutputStream(aOSW);
    }
    catch (FileNotFoundException e)
    {
      // FileNotFoundException is caught ahead of the wider IOException, and its message is
      // formatted into the "OutDirectoryAbsent" resource pattern.
      String outFileNotFound = Resource.getResourceString("OutDirectoryAbsent");
      String message = MessageFormat.format(outFileNotFound,
          new Object[]
          { e.getMessage() });
      UtilityException aUE = new UtilityException(message);
      throw (aUE);

    }
    catch (IOException e)
    {
      // Any other IOException, including an UnsupportedEncodingException for the charset name, is
      // wrapped as its cause.
      UtilityException aUE = new UtilityException(e);
      throw (aUE);
    }

  }

}
