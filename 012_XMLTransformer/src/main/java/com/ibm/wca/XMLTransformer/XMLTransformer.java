/*
 * Command-line and programmatic entry points that wrap one XMLTransform run between starting and
 * closing a logger, and trace Success or Fail. main prints the usage text when there are fewer
 * than six arguments, the three required option/value pairs, and it reports a failure only through
 * the log; transform rethrows the failure as an Exception. The logger and its started flag are
 * static, and startLogger has to run before terminateLogger.
 */
package com.ibm.wca.XMLTransformer;

import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.Logger.TraceMessage;

public class XMLTransformer
{

	public static void main(String[] args)
		throws Exception
	{
        int arguments = args.length;
        if(arguments < 6)
        {
            String usageString = UtilityResource.getResourceString("Usage");
			System.out.println(usageString);
        }
        else
        {
			boolean result = false;

			try
			{
				startLogger();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}

			try
			{
				XMLTransform xmlTransform = new XMLTransform();
				xmlTransform.transform(args);
				result = true;
			}
			catch (XMLTransformerException ge)
			{
				// An XMLTransformerException is logged with its message; any other exception only
				// leads to the Fail trace.
				new ErrorMessage(XMLTransformer.class, "main", "Error",
								 UtilityResource.getResourceString("propertiesFile"),
								 new Object[] { ge.getMessage()} );
	            result = false;
			}
	        catch (Exception te)
			{
	            result = false;
			}

	        if (result == true)
	        {
				new TraceMessage(XMLTransformer.class, "main",
								 UtilityResource.getResourceString("propertiesFile"),
								 "Success");

			}
			else
			{
	            new TraceMessage(XMLTransformer.class, "main",
	            				 UtilityResource.getResourceString("propertiesFile"),
	            				 "Fail");

			}

			terminateLogger();
		}
	}

	private static void startLogger() throws Exception
	{
		theLogger = new XMLTransformerLogger();
		theLogger.start();
		theLoggerStarted = true;
	}

	private static void terminateLogger() throws Exception
	{
		// The flag makes a second call do nothing and stops it from closing a logger that was
		// never started.
		if (theLoggerStarted)
		{
			theLogger.close();
			theLogger.join();
			theLoggerStarted = false;
		}
	}

	/************************************************************************
	* Run the transformation and throw an exception if it fails.
	*************************************************************************/

	public static void transform(String[] args)
		throws Exception
	{
		boolean result = false;
		String errorMessage = new String();

		try
		{
			startLogger();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A logger that cannot start stops the run before any transformation.
			throw e;
		}

		try
		{
			XMLTransform xmlTransform = new XMLTransform();
			xmlTransform.transform(args);
			result = true;
		}
		catch (XMLTransformerException ge)
		{
			new ErrorMessage(XMLTransformer.class, "main", "Error",
							 UtilityResource.getResourceString("propertiesFile"),
							 new Object[] { ge.getMessage()} );
			errorMessage = ge.getMessage();
            result = false;
		}
        catch (Exception te)
		{
            result = false;
		}

        if (result == true)
        {
			new TraceMessage(XMLTransformer.class, "main",
							 UtilityResource.getResourceString("propertiesFile"),
							 "Success");

		}
		else
		{
            new TraceMessage(XMLTransformer.class, "main",
            				 UtilityResource.getResourceString("propertiesFile"),
            				 "Fail");

		}

		// The logger is closed before the failure is rethrown, so no path that reaches this point
		// leaves it open.
		terminateLogger();

		if (result == false)
		{
			// Only an XMLTransformerException message is kept; other failures throw an Exception
			// with no message.
			if (errorMessage.length() > 0)
				throw new Exception(errorMessage);
			else
				throw new Exception();
		}
	}

	// ///////////////////////////////
	//
	// Variables
	//
	// ///////////////////////////////

	private static XMLTransformerLogger theLogger;
	private static boolean theLoggerStarted = false;

}
