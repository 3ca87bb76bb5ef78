/*
 * Binds message and trace loggers from WCALoggerFactory under the systemName resource string; the
 * constructor does this at once, so a failed lookup fails construction.
 */
package com.ibm.wca.MassExtract;

import com.ibm.wca.Logger.Logger;
import com.ibm.wca.MassExtract.extract.Resource;
import com.ibm.wca.logging.WCALoggerFactory;

public class MassExtractLogger extends Logger 
{
	public MassExtractLogger() throws Exception
	{
		initialize();
	}
	
	public void initialize() throws Exception
	{
		String systemName  = Resource.getEnglishString("systemName");
		setMessageLogger(WCALoggerFactory.getMessageLoggerInstance(systemName));
		setTraceLogger(WCALoggerFactory.getTraceLoggerInstance(systemName));	
	}
}
