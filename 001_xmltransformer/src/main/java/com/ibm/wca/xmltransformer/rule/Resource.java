/*
 * Gives static access to one shared ResourceManager loaded from the
 * "com.ibm.wca.xmltransformer.rule.rulemap" resource name. Each method delegates to it. setLocale
 * and storeDefaults act on the same instance that all message lookups use.
 */
package com.ibm.wca.xmltransformer.rule;

import com.ibm.wca.common.util.ResourceManager;

import java.util.Locale;

/**
 * Resource provides static access to resource information
 * for XMLTransform Module.  Specifically, access and interface into ResourceManager.
 *
 */
public class Resource
{
   /**
    * Created once when the class loads and shared by every static method.
    */
   private static final ResourceManager r = new ResourceManager("com.ibm.wca.xmltransformer.rule.rulemap");

   public static String getMessage(String key)
      {
      return r.getMessage(key);
      }

   public static String getMessage(String key, Object[] args)
      {
      return r.getMessage(key, args);
      }

   /**
    * Formats a message text the caller supplies, not a key looked up in the resources.
    */
   public static String getFormattedMessage(String message, Object[] args)
      {
      return r.formatMessage(message, args);
      }

   public static void setLocale(Locale l)
      {
      r.setLocale(l);
      }

   public static void storeDefaults()
      {
      r.storeDefaults();
      }
}
