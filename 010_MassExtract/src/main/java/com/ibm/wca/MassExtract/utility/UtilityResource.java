package com.ibm.wca.MassExtract.utility;

import com.ibm.wca.MassExtract.extract.Resource;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides access to strings in the resource file.
 */

public class UtilityResource
{

  //current package name.
  public static String thePackage = "com.ibm.wca.MassExtract.utility.";

  // resources instance
  protected static ResourceBundle resources;
  static
  {
    //instaitiate the resource object with locale
    try
    {
      resources = ResourceBundle.getBundle(thePackage + "Utility", Locale
          .getDefault());
      Locale.setDefault(Locale.getDefault());
    }
    catch (MissingResourceException e)
    {
      // This retries with the base name only.
      resources = ResourceBundle.getBundle(thePackage + "Utility");
    }
    catch (Exception e)
    {
      // Debug output is discarded, so the process exits with status 1 and no message.
      debug("Loading Resource boundle error : " + e); 
      System.exit(1);
    }
  }

  private static final String IBM_COPYRIGHT_SHORT = Resource
      .getEnglishString("copyright");

  /**
   * This function return a particular string from the resource for a given key
   * name String. The key itself is returned if it is missing.
   * 
   * @param name
   *          String
   * @return String
   */
  public static String getResourceString(String name)
  {
    String aName;

    try
    {
      // A missing key returns the key itself instead of throwing, so callers always get a non-null
      // string for a non-null name.
      aName = UtilityResource.resources.getString(name);
    }
    catch (java.util.MissingResourceException e)
    {
      aName = name;
    }

    return aName;
  }

  /*
   * This function returns an array of strings from the resource, based upon a
   * key prefix given. Each entry has the form "keySuffix=value".
   */
  public static String[] getResourceStrings(String name)
  {
    String key = null;
    String valuePart = null;
    String[] values = null;
    String keyPart = null;
    int i = 0;
    int count = 0;

    // The first pass counts the matching keys to size the array. The second pass assumes the
    // bundle returns the same keys again.
    for (Enumeration e = resources.getKeys(); e.hasMoreElements();)
    {
      key = (String) e.nextElement();

      // This is a plain prefix test, so the prefix "fmt" also matches "fmtx.a".
      if (key.startsWith(name))
      {
        count++;
      }
    }

    values = new String[count];

    for (Enumeration e = resources.getKeys(); e.hasMoreElements();)
    {
      key = (String) e.nextElement();

      if (key.startsWith(name))
      {
        keyPart = key.substring(name.length());
        valuePart = getResourceString(key);
        // The prefix is stripped from the key. For example, prefix "fmt." with key "fmt.csv" and
        // value "Comma" gives "csv=Comma". Order follows the bundle's key enumeration.
        values[i++] = keyPart + "=" + valuePart;
      }
    }

    return values;
  }

  /*********************************************************************/
  // Debug output is disabled; messages are discarded.
  private static void debug(String aDebugMsg)
  { 
  }

  private static final void copyright()
  {
    debug(IBM_COPYRIGHT_SHORT);
  }
}
