package com.ibm.wca.MassExtract;

import com.ibm.wca.Logger.Logger;

//--------------------------------------------------------------------
// The main class to extract data
//
//--------------------------------------------------------------------
public class Extract {
	
	private static MassExtractLogger theLogger;
	
	/**
	 * Sets up and starts the logger before any extraction; if that fails, the stack trace is
	 * printed and nothing is extracted.
	 */
	public static void main (String argv[]) 
		throws InterruptedException 
	{
		try 
		{			
			theLogger = new MassExtractLogger();
			theLogger.start();
		} 
		catch(Exception e)
		{			
            e.printStackTrace();
            return;
		}
		Extractor extractor = new Extractor();
		try {
			extractor.extract(argv);
		} finally {
			// Close comes before join so that join has a logger to wait for, and main returns only
			// after it ends, also when the extract throws.
			theLogger.close();
			theLogger.join();
		}
	}
}
