package com.ibm.wca.DTDGenerator;

import com.ibm.wca.Logger.Logger;
import com.ibm.wca.logging.WCALoggerFactory;

import java.util.ResourceBundle;

/**
 * The logger thread of the DTD generator: it hands the queued messages to the message and trace
 * loggers of its component in the logging configuration.
 */
public class DTDGeneratorLogger extends Logger
{
	public DTDGeneratorLogger() throws Exception
	{
		initialize();
	}

	/**
	 * Initialize the message and trace loggers
	 */
	public void initialize() throws Exception
	{
		// The component name is the "systemName" entry of the message bundle.
		String systemName = ResourceBundle.getBundle(GenerateDTD.MSG_CONFIG_BUNDLE_NAME).getString("systemName");

		setMessageLogger(WCALoggerFactory.getMessageLoggerInstance(systemName));
		setTraceLogger(WCALoggerFactory.getTraceLoggerInstance(systemName));
	}
}
