package com.ibm.logging;

import java.awt.TextArea;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Appends each record as a line to an AWT text area. */
public class TextAreaHandler extends Handler
{
    private final TextArea textArea = new TextArea();

    public TextAreaHandler(String name, String description)
    {
        super(name, description);
    }

    public TextArea getTextArea()
    {
        return textArea;
    }

    protected void writeRecord(ILogRecord record)
    {
        textArea.append(formatRecord(record) + "\n");
    }
}
