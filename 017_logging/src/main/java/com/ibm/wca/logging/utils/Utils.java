/*
 * Static helpers for logging: turning an exception's stack trace into HTML-broken text, pausing
 * the thread, making time-based IDs, replacing substrings and writing a string to a file. Only
 * getUniqueID depends on another helper, sleep.
 */
package com.ibm.wca.logging.utils;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class Utils
{
	public Utils()
	{
	}

	public static String getTrace(Exception e)
	{
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter  p = new PrintWriter(sw);
			e.printStackTrace(p);

			BufferedReader br = new BufferedReader( new StringReader(sw.toString()));
			String s, results = "";
			// Each trace line gets a "\n<BR> " prefix, so the result starts with a newline.
			while((s = br.readLine()) != null)
         			results += ("\n<BR> "+s);
			br.close();
			sw.close();

			return results;
		}
		catch(Exception ex)
		{	return ex.getMessage();
		}
	}

	public static void sleep(long sleepInc)
	{
		try
		{
			Thread.sleep(sleepInc);
		}
		catch(Exception e)
		{
			// Restores the interrupt flag, which the catch clears.
			if(e instanceof InterruptedException)
				Thread.currentThread().interrupt();
		}
	}

	/**
	 * Being synchronized makes callers on all threads wait their turn, so each gets a later
	 * millisecond.
	 */
	public static synchronized String getUniqueID()
	{
		// wait a millisecond so consecutive calls never share a timestamp
		long start = System.currentTimeMillis();
		sleep(1);
		long now;
		while((now = System.currentTimeMillis()) == start)
			Thread.yield();
		return new Long(now).toString();
	}

	public static String replaceSubString(String mainStr, String oldStr, String newStr)
	{
		int pos;
		if((pos = mainStr.indexOf(oldStr)) > -1)
		{
			// Recursing on the text after the match keeps inserted text from being rescanned, e.g.
			// ("aXbX", "X", "YY") gives "aYYbYY".
			return mainStr.substring(0, pos)
					+ newStr
					+	replaceSubString(mainStr.substring(pos+oldStr.length()), oldStr, newStr);
		}
		else
			return mainStr;
	}

	public static void saveToFile(String fileName, String data)
	{
		try
		{
			java.io.File file;
 			java.io.FileOutputStream fo1;
 			java.io.DataOutputStream do1;
			file = new java.io.File(fileName);
 			fo1 = new java.io.FileOutputStream(file);
 			try
 			{
 				do1 = new java.io.DataOutputStream(fo1);
 				// writeBytes keeps only the low byte of each char.
 				do1.writeBytes(data);
 				do1.close();
 			}
 			finally
 			{
 				// Closes the file even when the write fails; IOExceptions are printed, not thrown.
 				fo1.close();
 			}
		}
		catch(java.io.IOException e)
		{
			e.printStackTrace();
		}
	}
}
