package com.ibm.wca.xmltransformer.ui;

/**
 * Component readable strings.
 */

public class Resource {
	
	/**
	 * One static manager serves every caller. A locale set through setLocale applies to all later
	 * lookups.
	 */
	private static final com.ibm.wca.common.util.ResourceManager r = new com.ibm.wca.common.util.ResourceManager(
			"com.ibm.wca.xmltransformer.ui.xmltrans");

	/**
	 * Look up a message
	 */
    public static String getMessage(String key) {
    	return r.getMessage(key);
    }

	/**
	 * Look up a message with replacement text
	 */
	public static String getMessage(String key, Object[] args) {
		return r.getMessage(key, args);
	}	

	/**
	 * Substitute arguments in the format string
	 */
	public static String getFormattedMessage(String fmt, Object[] args) {
		return r.formatMessage(fmt, args);
	}	

	/**
	 * Set the locale.
	 */
	public static void setLocale(java.util.Locale l) {
		r.setLocale(l);
	}

	/**
	 * Store as Base resources.
	 */
	public static void storeDefaults() {
		r.storeDefaults();
	}
}
