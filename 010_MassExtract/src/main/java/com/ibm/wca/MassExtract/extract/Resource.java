/*
 * Loads two resource bundles once, at class load: one localized and one untranslated. Strings are
 * served from them by key, and the key itself is returned when a string is absent.
 * getEnglishString supplies fixed values such as option names, and getResourceString supplies
 * user-facing text.
 */
package com.ibm.wca.MassExtract.extract;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resource {
    
    public static String thePackage = "com.ibm.wca.MassExtract.";
    
    protected static ResourceBundle localizedResources = null;
    protected static ResourceBundle englishResources = null;
    private static final String IBM_COPYRIGHT_SHORT = "(c) Copyright Example Corp. All rights reserved.";

    /*
     * Initialize both the resources.
     * If a bundle can't be found, fall back to the Migrate bundle.
     */
    
    static {
        // If either bundle is missing, only localizedResources is reset, to the Migrate bundle,
        // and englishResources keeps whatever it held, possibly null. Any other exception ends the
        // process with status 1.
        try {
            localizedResources = ResourceBundle.getBundle(thePackage + "Extract", Locale.getDefault());   
            englishResources = ResourceBundle.getBundle(thePackage + "ExtractNoTranslation", Locale.getDefault());
            Locale.setDefault(Locale.getDefault());     

        }
        catch(MissingResourceException e) {
            localizedResources = ResourceBundle.getBundle(thePackage + "Migrate");     
        }
        catch (Exception e) {
            debug("Loading Resource boundle error : " + e);
            System.exit(1);
        }       
    }
    
    /**
     * A missing key yields the key itself, so "Command1" comes back unchanged when the bundle
     * lacks it.
     */
    public static String getEnglishString(String name){
        String aName;
        try {
            aName = englishResources.getString(name);
        }
        catch (MissingResourceException e) {
            aName = name;
        }
        return aName;
    }
    
    public static String getResourceString(String name) {
        String aName;
        try {
            aName = localizedResources.getString(name);
        }
        catch (MissingResourceException e) {
            aName = name;
        }       
        return aName;
    }

    /**
     * Finds keys starting with "name" (e.g. "t8n.example".) and 
     * returns an array of all those keys and values appended together.
     * Each string in the array will look like: key=value.
     */
    public static String [] getResourceStrings(String name) {
        // Makes two passes over the keys: the first sizes the array and the second fills it. The
        // prefix is cut from each key, so prefix "opt." with key "opt.a" and value "x" gives
        // "a=x".
        String key = null;
        int count = 0;
        Enumeration e = localizedResources.getKeys();
        while (e.hasMoreElements()) {
            key = (String)e.nextElement();
            if (key.startsWith(name))  count++;
        }
        String[] values = new String[count];
        int i = 0;
        for (Enumeration e1 = localizedResources.getKeys(); e1.hasMoreElements();) {
            key = (String)e1.nextElement();
            if (key.startsWith(name)) {
                String keyPart = key.substring(name.length());
                String valuePart = getResourceString(key);
                values[i] = keyPart + '=' + valuePart;
                i++;
            }
        }
        return values;
    }


    private static void debug(String aDebugMsg)
    {
    }
    
    private static final void copyright() {
        debug(IBM_COPYRIGHT_SHORT);
    }
}
