package com.ibm.logging;

import java.io.IOException;
import java.io.ObjectOutputStream;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Writes the records themselves, serialized with java.io.ObjectOutputStream, to a new file. */
public class SerialFileHandler extends MultiFileHandler
{
    private ObjectOutputStream out;

    public SerialFileHandler(String name, String description, String fileName)
    {
        super(name, description, fileName, null);
    }

    public void openDevice() throws NestedException
    {
        synchronized (deviceLock)
        {
            if (deviceOpen)
                return;
            try
            {
                out = new ObjectOutputStream(openStream(false));
            }
            catch (IOException e)
            {
                throw new NestedException("Cannot open log file " + fileName + ": " + e);
            }
            deviceOpen = true;
        }
    }

    public void closeDevice()
    {
        synchronized (deviceLock)
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                System.err.println(getName() + ": " + e);
            }
            out = null;
            deviceOpen = false;
        }
    }

    protected void writeEntry(ILogRecord record) throws IOException
    {
        out.writeObject(record);
        out.flush();
    }
}
