package com.ibm.wca.common.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Writes text as UTF-8 to a file through a RandomAccessFile, with no buffer, so that what is
 * written can be read back at once. Opening keeps the file's content; a caller that appends seeks
 * in getOutputWriter() first. Each write ends the file at the written text, so a shorter rewrite
 * leaves no old bytes behind it.
 */
public class UnicodeWriter
{
	private RandomAccessFile theOutputWriter;

	public UnicodeWriter()
	{
	}

	/**
	 * Opens aFilePath for reading and writing at its start, creating it when it is missing.
	 * The second argument is not used.
	 */
	public void openWriter(String aFilePath, String anOption)
	{
		try
		{
			theOutputWriter = new RandomAccessFile(aFilePath, "rw");
		}
		catch (IOException e)
		{
			System.err.println(e.getMessage());
		}
	}

	public void write(String aString)
	{
		if (theOutputWriter == null || aString == null)
			return;
		try
		{
			theOutputWriter.write(aString.getBytes(StandardCharsets.UTF_8));
			theOutputWriter.setLength(theOutputWriter.getFilePointer());
		}
		catch (IOException e)
		{
			System.err.println(e.getMessage());
		}
	}

	public void writeXMLHeader()
	{
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
	}

	public void closeWriter()
	{
		if (theOutputWriter == null)
			return;
		try
		{
			theOutputWriter.close();
		}
		catch (IOException e)
		{
			System.err.println(e.getMessage());
		}
		theOutputWriter = null;
	}

	public RandomAccessFile getOutputWriter()
	{
		return theOutputWriter;
	}
}
