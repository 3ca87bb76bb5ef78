/*
 * Runs the generator from the command line: starts a logger thread, validates arguments, then
 * builds database settings from a property file overridden by command-line name, user, password
 * and optional schema. One connection is opened and shared by a DTDGenerator and, when an XML form
 * path is given, a SchemaWriter, then closed. Exceptions after the logger starts are reported
 * through ErrorMessage before the logger is stopped. Messages come from a resource bundle loaded
 * on first use and cached in a static field.
 */
package com.ibm.wca.DTDGenerator;

import com.ibm.wca.DTDGenerator.db.DBConnection;
import com.ibm.wca.DTDGenerator.db.DBConnectionBase;
import com.ibm.wca.DTDGenerator.db.DBInformation;
import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.Logger.Logger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
* 
* Responsible for starting DTD Gen and other required logs 
* 
*/
public class GenerateDTD {

	public static final String MSG_CONFIG_BUNDLE_NAME = "com.ibm.wca.DTDGenerator.DTDGenMgs";	
    /**
     * Set in main; stopLogger casts it to both Logger and Thread, so it must be started before
     * stopLogger runs.
     */
    private static DTDGeneratorLogger theLogger = null;
    /**
     * Filled by getMsgBundle on the first getMsg call.
     */
    private static PropertyResourceBundle configBundle = null;

	/**
	 * The main routine for DTDGenerator.  
	 * @param argv The argument vector.
	 */
	public static void main(String[] argv) throws Exception
	{
		try
		{
			try
			{
				theLogger = new DTDGeneratorLogger();
				((Thread) theLogger).start();
			}
			catch (Exception  e)
			{
				// The logger is not running here, so the failure goes to standard error and the
				// process exits with -1 before arguments are read.
				Object[] args = {e.getMessage()};
				System.err.println(getMsg("UNABLE_TO_START_LOGGER", args));
				System.exit(-1);
			}
			
			ArgumentProcessor argProcessor = new ArgumentProcessor(argv);
			if (argProcessor.validArguments()==false)
			{
				// The return below skips the final stopLogger call, so the logger is stopped here
				// instead.
				new ErrorMessage(Class.forName("com.ibm.wca.DTDGenerator.GenerateDTD"), "main",
					 "COMMAND_STRING", MSG_CONFIG_BUNDLE_NAME);
				stopLogger();
				return;
			}

			//Base configuration information on the customized property file
			DBInformation dbInfo = new DBInformation(argProcessor.getCustomizedPropertyPath());
			dbInfo.setDBName(argProcessor.getDBName());
			dbInfo.setDBUserName(argProcessor.getUserName());
			dbInfo.setDBPassword(argProcessor.getPassword());

			// if command argument has schema option, let's set it in DBInfo
			String optionSchemaName = argProcessor.getSchemaName();
			// An absent or empty schema option keeps the schema from the property file.
			if (optionSchemaName!=null && !optionSchemaName.equals("")) {
				dbInfo.setDBSchemaName(argProcessor.getSchemaName());
			}

			DBConnection con = DBConnectionBase.getInstance(dbInfo);
			try
			{
				DTDGenerator dtdGenerator = new DTDGenerator(con, dbInfo.getDBName(),
					dbInfo.getDBSchemaName(), argProcessor.getOutputFile(), argProcessor.getTableNames());
				dtdGenerator.generate();
			
				// Runs only after the DTD is generated, reusing the same connection, output file
				// and table list.
				if (argProcessor.getXMLFormPath()!=null)
				{
					SchemaWriter sw = new SchemaWriter(con, argProcessor.getXMLFormPath(),
						argProcessor.getPropertyPath(),
						argProcessor.getOutputFile(), argProcessor.getTableNames());
					try
					{
						sw.generate();
					}
					finally
					{
						sw.close();
					}
				}
			}
			finally
			{
				// Closes the connection whether generation succeeds or throws; the outer catch
				// then logs the exception.
				con.close();
			}
		}
		catch (Exception e)
		{

			new ErrorMessage(Class.forName("com.ibm.wca.DTDGenerator.GenerateDTD"), "main",
				"EXCEPTION", MSG_CONFIG_BUNDLE_NAME, new Object [] {e.getMessage()});
		}
		stopLogger();
	}

	/**
	 * A convenience method to stop the DTDGeneratorLogger, and wait for that
	 * thread to die.
	 */
	private static void stopLogger() throws InterruptedException
	{
		((Logger) theLogger).close();

		try
		{
			// Interruption during this pause is ignored, but join below can still throw
			// InterruptedException to the caller.
			Thread.sleep(2000);
		}
		catch (Exception e)
		{
			// Don't care
		}

		((Thread) theLogger).join();		
	}

	private static PropertyResourceBundle getMsgBundle() throws MissingResourceException, Exception
		{
		if (configBundle != null)
			return configBundle;

		configBundle = (PropertyResourceBundle) (ResourceBundle.getBundle(MSG_CONFIG_BUNDLE_NAME));
		if (configBundle == null)
			throw new Exception("Could not get bundle:"+MSG_CONFIG_BUNDLE_NAME);

		return (configBundle);
		}

	static String getMsg(String key)
		{
		return getMsg(key, null);
		}

	static String getMsg(String key, Object[] args)
		{
		PropertyResourceBundle prb;
		try
			{
			prb = (getMsgBundle());
			if (prb == null)
				{
				throw new Exception("Requested resource not returned.");
				}
			}
		catch (Exception e)
			{
			// Returns error text instead of throwing, so the logger-failure path still has
			// something to print.
			return new StringBuffer("Unable to load resource bundle:").append(e.getMessage()).toString();
			}

		String msg = prb.getString(key);

		// Placeholders such as {0} are filled in order; UNABLE_TO_START_LOGGER gets the exception
		// message as {0}.
		if (args != null)
			msg = MessageFormat.format(msg, args );

		return msg;
		}

}
