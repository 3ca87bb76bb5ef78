package com.ibm.wca.transformer;

import java.util.Date;

/**
 * Entry point to the application. The main method takes an argument "fileName", 
 * which is the manifest filename. This file is processed and XML generated for 
 * the files mentioned in the "fileName".
 * 
 */

public class TextTransformer
{
	/**
	 * Only the first argument, the manifest path, is used. With no argument the usage text is
	 * printed. Elapsed time and time stamps are printed in both cases.
	 */
	public static void main(String[] args)
	{
		long start = System.currentTimeMillis();

		int arguments = args.length;

		if (arguments > 0)
		{

			String fileName = args[0];

			// Initialise the framework for Manifest Processor
			Transform transform = new Transform(fileName);

			// Registers the console error listener so that errors reported during execute are
			// printed.
			Transform.init();
			try
			{
				transform.execute();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			String usageStr = Resource.getString("usageStr");
			System.out.println(usageStr);
		}

		long end = System.currentTimeMillis();
		String time = Resource.getString("Time");
		String seconds = Resource.getString("Seconds");
		System.out.println("");
		System.out.println("");
		System.out.println("");
		System.out.print(time);
		// Integer division truncates to whole seconds, e.g. 2999 ms prints 2.
		System.out.print((end - start) / 1000);
		System.out.print(" ");
		System.out.println(seconds);
		// Print time stamps also
		Date startTimeStamp = new Date(start);
		Date endTimeStamp = new Date(end);
		System.out.println("");
		System.out.println(startTimeStamp.toString());
		System.out.println(endTimeStamp.toString());
	}
}
