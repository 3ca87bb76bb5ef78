package com.ibm.wca.common.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class ResourceManager 
{
	
  /*
   * Constructor for any ResourceManager class.
   */
  public ResourceManager(String resourceBundleName, Locale locale) {
    // The bundles load first. The defaults object must exist before any getMessage call, because
    // missing keys are recorded in it.
    this.bundleName = resourceBundleName;
    bundleLocale = locale;
    getPropertySet();
    defaults = new Properties();
    loadDefaults();
  }

  /*
   * This constructor assumes that the current default locale
   * is used to determine the bundle locale.
   */
  public ResourceManager(String resourceBundleName) {
    this(resourceBundleName, Locale.getDefault());
  }

  private void getPropertySet() {
    try {
      propertySet = ResourceBundle.getBundle(bundleName, bundleLocale);
    } catch (MissingResourceException e) {
      // A missing bundle leaves null. getMessage catches the resulting NullPointerException and
      // falls back to the key.
      propertySet = null;
    }
    try {
      // The object bundle is the base name with "Objects" appended.
      objectSet = 
        ResourceBundle.getBundle(bundleName + "Objects", bundleLocale);
    } catch (MissingResourceException e) {
      objectSet = null;
    }
  }

  /*
   * The defaults file is named after the resource bundle
   * plus the file extension .properties. For example, if the
   * resource bundle name is abc, the defaults file is
   * abc.properties.
   */

  private String defaultsFileName()
  {
    // This is a relative file name, resolved against the working directory, for example
    // "com.ibm.wca.transformer.TextTransformer.properties".
    return bundleName + ".properties";
  }

  private void loadDefaults() {
    FileInputStream f = null;
    try 
      {
	f = 
	  new FileInputStream(defaultsFileName());
	
	// If loading fails, defaults stay empty.
	defaults.load(f);
	f.close();
      }
    catch (Exception e)
      {
	// nothing to do.  Just fail gracefully if no
	// default values are available in a file
      }
    finally
      {
	if (f != null)
	  try { f.close(); } catch (Exception e) { }
      }
  }

  public void storeDefaults() {
    FileOutputStream f = null;
    try
      {
	f = 
	  new FileOutputStream(defaultsFileName());
	
	defaults.store(f, 
		       "Default properties for " + bundleName );
	
	f.close();
      }
    catch (Exception e)
      {
	// nothing to do.  Just fail gracefully if 
	// I can't save the default values just set. 
      }
    finally
      {
	if (f != null)
	  try { f.close(); } catch (Exception e) { }
      }
  }

  public void setLocale(Locale locale) {
    bundleLocale = locale;
    // Reloads both bundles for the new locale. The recorded defaults are kept.
    getPropertySet();
  }

  public String getMessage(String key) {
    String message;
    try {
      message = propertySet.getString(key);
    } catch (NullPointerException e) {
      message = null;
    } catch (MissingResourceException e) {
      message = null;
    }

    // The key is recorded as its own default so storeDefaults can list untranslated keys.
    if (message == null) { // not found in the resource bundle
      // so record the key as its own default and use it

      defaults.setProperty(key, key);

      message = key;
    }
    return message;
  }

  public String getMessage(String key, Object[] args) {
    String message = getMessage(key);
    // The message, even a fallback key, is parsed as a MessageFormat pattern, so apostrophes and
    // braces in it are pattern syntax.
    MessageFormat msgFmt = new MessageFormat(message);
    return msgFmt.format(args);
  }

  public String formatMessage(String message, Object[] args) {
    MessageFormat msgFmt = new MessageFormat(message);
    return msgFmt.format(args);
  }

  public Object getObject(Class objClass, String key) throws MissingResourceException {
    Object value;
    try {
      value = objectSet.getObject(key);
    } catch (NullPointerException e) {
      value = null;
    } catch (MissingResourceException e) {
      value = null;
    }

    // Falls back to the class name as key. A MissingResourceException from this lookup reaches the
    // caller.
    if (value == null) {
      String className = objClass.getName();
      if (objectSet == null)
        throw new MissingResourceException("Can't find resource for key " + className,
                                           bundleName + "Objects", className);
      value = objectSet.getObject(className);
    }

    return value;
  }

  public Enumeration getPropertyKeys() {
    Enumeration e;
    // An empty enumeration is returned in place of null when no bundle was found.
    if (propertySet == null) {
      Vector v = new Vector();
      e = v.elements();
    } else {
      e = propertySet.getKeys();
    }
    return e;
  }

  public Enumeration getObjectKeys() {
    Enumeration e;
    if (objectSet == null) {
      Vector v = new Vector();
      e = v.elements();
    } else {
      e = objectSet.getKeys();
    }
    return e;
  }
    
  private void    showKeyAndValue(String key) {
    String value = getMessage(key);
    System.out.println("key = " + key + ", value = " +value);
  }

  private void    list() {
    Enumeration e = getPropertyKeys();

    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      showKeyAndValue(key);
    }
  }

  private String  bundleName;
  private Locale  bundleLocale;
  private ResourceBundle propertySet;
  private ResourceBundle objectSet;
  private Properties defaults;

}
