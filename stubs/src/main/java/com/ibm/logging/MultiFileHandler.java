package com.ibm.logging;

import java.io.File;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/*
 * A file handler that starts a new file once the current one reaches the size limit: file becomes
 * file.1, file.1 becomes file.2 and so on, keeping maxFiles files in all.
 */
public class MultiFileHandler extends FileHandler
{
    private int maxFiles = 2;
    private long maxBytes = 1024L * 1024L;

    public MultiFileHandler(String name, String description, String fileName, String encoding)
    {
        super(name, description, fileName, encoding);
    }

    public void setMaxFiles(int maxFiles)
    {
        this.maxFiles = maxFiles;
    }

    public void setMaxFileSize(int kiloBytes)
    {
        maxBytes = kiloBytes * 1024L;
    }

    protected void writeRecord(ILogRecord record) throws NestedException
    {
        synchronized (deviceLock)
        {
            if (fileName != null && maxBytes > 0 && new File(fileName).length() >= maxBytes)
            {
                closeDevice();
                for (int i = maxFiles - 1; i > 0; i--)
                {
                    File older = new File(i == 1 ? fileName : fileName + "." + (i - 1));
                    File newer = new File(fileName + "." + i);
                    newer.delete();
                    older.renameTo(newer);
                }
                if (maxFiles <= 1)
                    new File(fileName).delete();
            }
            super.writeRecord(record);
        }
    }
}
