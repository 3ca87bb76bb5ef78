package com.ibm.wca.logging;

import com.ibm.logging.Formatter;
import com.ibm.logging.IConstants;
import com.ibm.logging.IFormatter;
import com.ibm.logging.ILogRecord;

import java.util.MissingResourceException;

/**
 * Formatter that turns a missing resource bundle key into a visible line of text instead of an
 * exception.
 */
public class SafeFormatter extends Formatter implements IConstants,IFormatter {


    /**
     * A convenience method to get the string value of a resource bundle entry.
     * 
     * @param key
     *            The key within the resource bundle which is sought.
     * @return The message.
     */
    private static String getMessage(String key) {
        return WCALoggerFactory.getBundle().getString(key);
    }

    /**
     * Trap, and print to system err, the normally-hidden exception.
     * 
     * @param record
     *            The record to be formatted.
     * @return Formatted string.
     * @see com.ibm.logging.Formatter#getText(com.ibm.logging.ILogRecord)
     */
    protected String getText(ILogRecord record) {
        try {
            return super.getText(record);
        } catch (MissingResourceException e) {
            String errMsg = "Missing resource: " + e.getMessage();
            System.err.println(errMsg);
            return errMsg;
        }
    }

    /**
     * Trap, and print to system err, the normally-hidden exception.
     * 
     * @param record
     *            The record to be formatted.
     * @return Formatted string.
     */
    protected String getMessage(ILogRecord record) {
        try {
            return super.getMessage(record);
        } catch (MissingResourceException e) {
            String errMsg = "Missing resource: " + e.getMessage();
            System.err.println(errMsg);
            return errMsg;
        }
    }

}
