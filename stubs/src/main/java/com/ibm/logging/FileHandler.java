package com.ibm.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Appends each record as a line to one file (its folder is made when missing). */
public class FileHandler extends Handler
{
    protected final String fileName;
    private final String encoding;
    private Writer writer;

    /** encoding is a Java charset name or alias such as UTF8 or ISO8859_1. */
    public FileHandler(String name, String description, String fileName, String encoding)
    {
        super(name, description);
        this.fileName = fileName;
        this.encoding = encoding != null ? encoding : "UTF8";
    }

    public void openDevice() throws NestedException
    {
        synchronized (deviceLock)
        {
            if (deviceOpen)
                return;
            try
            {
                writer = new OutputStreamWriter(openStream(true), encoding);
            }
            catch (IOException e)
            {
                throw new NestedException("Cannot open log file " + fileName + ": " + e);
            }
            deviceOpen = true;
        }
    }

    protected FileOutputStream openStream(boolean append) throws IOException
    {
        if (fileName == null)
            throw new IOException("no file name");
        File parent = new File(fileName).getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        return new FileOutputStream(fileName, append);
    }

    public void closeDevice()
    {
        synchronized (deviceLock)
        {
            try
            {
                if (writer != null)
                    writer.close();
            }
            catch (IOException e)
            {
                System.err.println(getName() + ": " + e);
            }
            writer = null;
            deviceOpen = false;
        }
    }

    protected void writeRecord(ILogRecord record) throws NestedException
    {
        synchronized (deviceLock)
        {
            if (!deviceOpen)
                openDevice();
            try
            {
                writeEntry(record);
            }
            catch (IOException e)
            {
                throw new NestedException("Cannot write log file " + fileName + ": " + e);
            }
        }
    }

    protected void writeEntry(ILogRecord record) throws IOException
    {
        writer.write(formatRecord(record) + System.lineSeparator());
        writer.flush();
    }
}
