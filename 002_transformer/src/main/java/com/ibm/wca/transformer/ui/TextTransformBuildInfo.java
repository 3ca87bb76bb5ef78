package com.ibm.wca.transformer.ui;

/** 
 * This is just a simple class that provides static information about
 * this software build.
 */
public class TextTransformBuildInfo {
	
	/** This is the level of the build */
	public static final String theLevel = "2";
	/** This is the timestamp of the build */
	public static final String theTimestamp = "05/03/23 10:05:03";
	
	
}
