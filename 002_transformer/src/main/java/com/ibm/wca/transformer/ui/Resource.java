package com.ibm.wca.transformer.ui;

import com.ibm.wca.common.util.ResourceManager;

import java.util.Locale;

/**
 * Gives access to the localized messages of the transformer UI through
 * com.ibm.wca.common.util.ResourceManager.
 */
public class Resource {
	// Our resource manager to load the text from
	private static final ResourceManager resourceManager =
	  new ResourceManager("com.ibm.wca.transformer.ui.Asciitoxml");

	/**
	 * Every lookup goes through one shared ResourceManager, so a setLocale call changes the
	 * messages for all later callers.
	 */
	public static String getMessage(String key) {
		return resourceManager.getMessage(key);
	}
	public static String getMessage(String key, Object args[]) {
		return resourceManager.getMessage(key, args);
	}

	/**
	 * Formats the given pattern directly instead of looking up a key.
	 */
	public static String getFormattedMessage(String message, Object args[]) {
		return resourceManager.formatMessage(message, args);
	}

	public static void setLocale(Locale locale) {
		resourceManager.setLocale(locale);
	}

	public static void storeDefaults() {
		resourceManager.storeDefaults();
	}
}
