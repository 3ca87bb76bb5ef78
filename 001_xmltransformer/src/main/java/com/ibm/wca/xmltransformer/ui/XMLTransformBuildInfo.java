package com.ibm.wca.xmltransformer.ui;

/**
 * This class provides build information for the XMLTransformer.
 */
public class XMLTransformBuildInfo
{
	// Release date & time
	public final static String theTimestamp = "05/03/23 10:11:07";

	// Release level
	public final static String theLevel = "2";
}
