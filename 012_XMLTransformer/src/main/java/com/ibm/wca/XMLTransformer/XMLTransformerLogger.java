/*
 * Builds the message and trace loggers for this tool in its constructor, taking both from
 * WCALoggerFactory under the resource value "systemName".
 */
package com.ibm.wca.XMLTransformer;

import com.ibm.wca.Logger.Logger;
import com.ibm.wca.logging.WCALoggerFactory;

public class XMLTransformerLogger extends Logger
{

	public XMLTransformerLogger() throws Exception
	{
		initialize();
	}

	/**
	 * Initialize the message and trace loggers
	 */
	public void initialize() throws Exception
	{
		String systemName = UtilityResource.getResourceString("systemName");

		setMessageLogger(WCALoggerFactory.getMessageLoggerInstance(systemName));
		setTraceLogger(WCALoggerFactory.getTraceLoggerInstance(systemName));
	}

}
