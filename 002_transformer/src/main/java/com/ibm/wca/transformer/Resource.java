package com.ibm.wca.transformer;

import com.ibm.wca.common.util.ResourceManager;

import java.util.Locale;

/* 
* A class to access the i18n resources, you may customize it
* to support other types of resources, you may use the getString()
* for most messages, and use getFormatString() for messages
* with the MessageFormat pattern such as:
*
*   Resource.getFormatString("MsgWithParameter", args);
*
* where the property value may look like:
*
*   MsgWithParameter = How are you, {0}?  
*
* The MessageFormat pattern is very powerful and allows you
* to perform all sorts of formatting/parsing, you may refer to 
* the Java API documentation for details on the complete syntax.
*/

public class Resource
{

  /**
   * This one manager serves the whole class. Because the field is named like the class, "Resource"
   * inside this class refers to the manager.
   */
  private static final ResourceManager Resource = new ResourceManager("com.ibm.wca.transformer.TextTransformer");

  public static String getString(String key)
  {
     // A key missing from the bundle comes back as the key itself.
     return Resource.getMessage(key);
  }
  public static String getFormatString(String key, Object[] args)
  {
    return Resource.getMessage(key, args);
  }

  public static String formatString(String message, Object[] args)
  {
    return Resource.formatMessage(message, args);
  }

  public static void setLocale(Locale l)
  {
    Resource.setLocale(l);
  }

  /**
   * Writes keys that were looked up but not found to the defaults file.
   */
  public static void storeDefaults()
  {
    Resource.storeDefaults();
  }

}
