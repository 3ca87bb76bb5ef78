/*
 * Looks up strings in one resource bundle, which is loaded once when the class is first used. The
 * static initializer tries the bundle for the default locale and then the bare base name, and it
 * ends the process on any other error.
 */
package com.ibm.wca.XMLTransformer;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilityResource
{

	public UtilityResource()
	{
	}

	public static String getResourceString(String key)
	{
		String r;

		try
		{
			r = resources.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key returns the key text itself, so callers never get null for an absent
			// entry.
			r = key;
		}
		return r;
	}

	public static String[] getResourceStrings(String key)
	{
		// Makes two passes over the keys: the first counts keys that start with the prefix to size
		// the array, and the second fills it with "suffix=value"; for prefix "opt." and key
		// "opt.a" mapped to "x", the entry is "a=x".
		Enumeration e = resources.getKeys();

		int keyCount = 0;
		String keyS = null;
		while (e.hasMoreElements())
		{
			keyS = (String) e.nextElement();
			if (keyS.startsWith(key))
				keyCount++;
		}

		String rArray[] = new String[keyCount];
		int arrayPos = 0;

		e = resources.getKeys();
		while (e.hasMoreElements())
		{
			String r;
			keyS = (String) e.nextElement();
			if (keyS.startsWith(key))
			{
				String keyPart = keyS.substring(key.length());
				r = getResourceString(keyS);
				rArray[arrayPos] = keyPart + "=" + r;
				arrayPos++;
			}
		}
		return rArray;
	}

	// ///////////////////////////////
	//
	// Variables
	//
	// ///////////////////////////////

	public static String thePackage = "com.ibm.wca.XMLTransformer.";

	protected static ResourceBundle resources;

	// ///////////////////////////////
	//
	// Helper methods
	//
	// ///////////////////////////////

	static
	{
		String baseName = thePackage + "XMLTransformer";
		try
		{
			Locale sysLocale = Locale.getDefault();
			resources = ResourceBundle.getBundle(baseName, sysLocale);
			Locale.setDefault(sysLocale);
		}
		catch (MissingResourceException e)
		{
			resources = ResourceBundle.getBundle(baseName);
		}
		catch (Exception e)
		{
			debug("Loading Resource boundle error : " + e);
			System.exit(1);
		}
	}

	private static void debug(String aDebugMsg)
	{
	}

	private static final void copyright()
	{
		String IBM_COPYRIGHT_SHORT = UtilityResource
				.getResourceString("Copyright");
		debug(IBM_COPYRIGHT_SHORT);
	}
}
