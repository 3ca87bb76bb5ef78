package com.ibm.wcm.common;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the host product's common class of this name (com.ibm.wcm.common, not served by
 * any registry): only the members the tools call, written from their callers.
 */
public class UTF8Writer extends BufferedOutputStream
{
    public UTF8Writer(OutputStream out)
    {
        super(out);
    }

    /** Writes the text encoded as UTF-8. (write(int) writes one raw byte.) */
    public void write(String text) throws IOException
    {
        write(text.getBytes(StandardCharsets.UTF_8));
    }
}
