package com.ibm.wca.logging;

import com.ibm.logging.MultiFileHandler;

/**
 * Rotating log files holding one XML logEntry element per record (XMLFormatter comes first, so it
 * is the one used).
 */
public class XMLMultiFileHandler extends MultiFileHandler {

    public XMLMultiFileHandler(String name, String description, String fileName, String encoding) {
        super(name, description, fileName, encoding);
        addFormatter(new XMLFormatter());
    }
}
