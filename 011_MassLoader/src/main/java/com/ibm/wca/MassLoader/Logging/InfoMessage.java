package com.ibm.wca.MassLoader.Logging;

/**
 * Queued for logging on construction, like ErrorMessage; the no-argument form is not queued.
 */
public class InfoMessage extends LogMessage {

	public InfoMessage(Class cls, String mth, String key, String propertyFile) {
		super(cls, mth, key, propertyFile);
	}

	public InfoMessage(Class cls, String mth, String key, String propertyFile, Object[] parms) {
		super(cls, mth, key, propertyFile, parms);
	}

	InfoMessage(){};
	//The programmer must pass the logEntity parameters to the super constructor
}
