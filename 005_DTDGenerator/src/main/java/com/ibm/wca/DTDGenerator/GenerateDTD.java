/*
 * Runs the generator from the command line: it starts a logger, checks the arguments and opens one
 * database connection. It then writes the DTD output and, when an XML form path is given, a schema
 * through a second writer that shares that connection. Any exception is reported as an EXCEPTION
 * message before the logger is stopped. getMsg reads texts from a cached property bundle and is
 * used when the logger itself could not start.
 */
package com.ibm.wca.DTDGenerator;

import com.ibm.wca.DTDGenerator.db.DBConnection;
import com.ibm.wca.DTDGenerator.db.DBConnectionBase;
import com.ibm.wca.DTDGenerator.db.DBInformation;
import com.ibm.wca.Logger.ErrorMessage;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class GenerateDTD
{
  public final static String MSG_CONFIG_BUNDLE_NAME =
    "com.ibm.wca.DTDGenerator.DTDGenMgs";

  private static DTDGeneratorLogger theLogger;
  private static PropertyResourceBundle configBundle = null;

  public static void main(String[] args) throws Exception
  {

    try
    {

      try
      {
        theLogger = new DTDGeneratorLogger();
        theLogger.start();
      }
      catch (Exception e)
      {
        // With no running logger, the failure goes to standard error and the process exits with
        // status -1.
        Object msgParms[] =
          { e.getMessage() };
        System.err.println(
          getMsg("UNABLE_TO_START_LOGGER", msgParms));

        System.exit(-1);

      }

      ArgumentProcessor argProcessor = new ArgumentProcessor(args);

      if (!argProcessor.validArguments())
      {
        // This path returns before the final stopLogger call, so it stops the logger itself.
        new ErrorMessage(
            Class.forName("com.ibm.wca.DTDGenerator.GenerateDTD"),
            "main",
            "COMMAND_STRING",
            MSG_CONFIG_BUNDLE_NAME);

            stopLogger();
        
        return;
      }
      DBInformation dbInfo = new DBInformation(argProcessor.getCustomizedPropertyPath());

      dbInfo.setDBName(argProcessor.getDBName());
      dbInfo.setDBUserName(argProcessor.getUserName());
      dbInfo.setDBPassword(argProcessor.getPassword());
      String schemaName = argProcessor.getSchemaName();
      // An empty or missing schema argument leaves whatever schema DBInformation already holds.
      if (schemaName != null && !schemaName.equals(""))
      {
        dbInfo.setDBSchemaName(argProcessor.getSchemaName());
      }
      DBConnection dbConnection = DBConnectionBase.getInstance(dbInfo);

      DTDGenerator dtdgen =
        new DTDGenerator(
          dbConnection,
          dbInfo.getDBName(),
          dbInfo.getDBSchemaName(),
          argProcessor.getOutputFile(),
          argProcessor.getTableNames());

      try
      {
        dtdgen.generate();

        if (argProcessor.getXMLFormPath() != null)
        {
          SchemaWriter rtb =
            new SchemaWriter(
              dbConnection,
              argProcessor.getXMLFormPath(),
              argProcessor.getPropertyPath(),
              argProcessor.getOutputFile(),
              argProcessor.getTableNames());
          // The inner finally closes the schema writer before the outer finally closes the
          // connection it uses.
          try
          {
            rtb.generate();
          }
          finally
          {
            rtb.close();
          }
        }
      }
      finally
      {
        dbConnection.close();
      }

    }
    catch (Exception xsd)
    {
      new ErrorMessage(
          Class.forName("com.ibm.wca.DTDGenerator.GenerateDTD"),
          "main",
          "EXCEPTION",
          MSG_CONFIG_BUNDLE_NAME,
          new Object[] { xsd.getMessage()});

    }

    stopLogger();

  }
  
  /**
   * Closes the logger, pauses two seconds and then joins it, so main does not end before the
   * logger has finished; an interrupted pause is ignored.
   */
  private static void stopLogger() throws InterruptedException {
  	theLogger.close();
    try
    {
      Thread.sleep(2000);
    }
    catch (Exception e)
    {
    }
  
    theLogger.join();
  }
  
  /**
   * Loads the bundle on the first call and returns the cached one afterwards; a missing bundle
   * raises MissingResourceException from ResourceBundle.getBundle.
   */
  private static PropertyResourceBundle getMsgBundle()
      throws MissingResourceException, Exception
    {
      if (configBundle != null)
      {
        return configBundle;
      }

      configBundle =
        (PropertyResourceBundle) ResourceBundle.getBundle(MSG_CONFIG_BUNDLE_NAME);

      if (configBundle == null)
      {
        throw new Exception(
          "Could not get bundle:" + MSG_CONFIG_BUNDLE_NAME);

      }

      return configBundle;

    }

    static String getMsg(String msgId)
    {
      return getMsg(msgId, null);
    }

    /**
     * A bundle that cannot be loaded yields an explanatory string, but an unknown msgID still
     * makes getString throw. With parameters, 'Failed: {0}' and {"x"} give 'Failed: x'.
     */
    static String getMsg(String msgID, Object[] msgParms)
    {
      ResourceBundle prBundle = null;

      try
      {

        prBundle = getMsgBundle();
        if (prBundle == null)
        {
          throw new java.lang.Exception("Requested resource not returned.");
        }
      }
      catch (Exception e)
      {

        return "Unable to load resource bundle:" + e.getMessage();
      }

      String thisErrorRtn = prBundle.getString(msgID);

      if (msgParms != null)
      {
        thisErrorRtn = MessageFormat.format(thisErrorRtn, msgParms);
      }

      return thisErrorRtn;
    }

}
