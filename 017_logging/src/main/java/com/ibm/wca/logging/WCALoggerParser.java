/*
 * Builds the logger definitions from the SAX events of the config file. startElement creates the
 * current logger, handler and filter objects from each element's attributes, and endElement
 * attaches them upward: the filter to its handler, the handler to its logger, and the logger to
 * loggerList. The current objects are single shared fields, so the code expects nesting in the
 * order component, logger, handler, filter, messageType. Errors are not thrown out of the
 * callbacks. The first one is recorded instead, and WCALoggerFactory.loadConfig checks
 * wcaExceptionThrown after the parse ends.
 */
package com.ibm.wca.logging;

import com.ibm.wcm.xml.sax.Attributes;
import com.ibm.wcm.xml.sax.ContentHandler;
import com.ibm.wcm.xml.sax.ErrorHandler;
import com.ibm.wcm.xml.sax.Locator;
import com.ibm.wcm.xml.sax.SAXException;
import com.ibm.wcm.xml.sax.SAXParseException;

/**
 * SAX handler for the config file
 * 
 * 
 */
class WCALoggerParser implements ContentHandler, ErrorHandler {
    /**
     * Initial capacity. loggerList is enlarged when a further logger
     * element arrives.
     */
    private static final int INITIAL_LOGGERS = 50;

    /**
     * Holds finished loggers in document order. Only the first loggerCount slots are filled, and
     * the rest stay null.
     */
    private LoggerType[] loggerList = new LoggerType[INITIAL_LOGGERS];

    private int loggerCount;

    /**
     * Current handler, filter and logger. Each is replaced when its start tag arrives, so an
     * element attaches to the most recently opened parent of the right kind.
     */
    private HandlerType ht;

    private LoggerType lt;

    private FilterType msgFilter;

    /**
     * The component name from the enclosing component element. Every logger created afterwards is
     * tagged with it until the next component element appears.
     */
    private String currentComponent;

    private int ltIndex = 0;

    private int htIndex = 0;

    /**
     * Collects text across characters calls. It is flushed only at an end tag, so text is handed
     * to handleData under the name of the element that is closing.
     */
    private StringBuffer tagData = new StringBuffer();

    /**
     * Stays set once true. Only the message of the first error is kept.
     */
    private boolean wcaLoggerErrorOccured = false;

    private String wcaLoggerErrorText;

    /**
     * Reads from the factory's bundle, which loadConfig loads before it starts parsing.
     */
    private static String getMessage(String s) {
        return WCALoggerFactory.getBundle().getString(s);
    }

    /**
     * Returns the backing array itself, not a trimmed copy, so callers must stop at
     * getLoggerCount.
     */
    public LoggerType[] getLoggerList() {
        return loggerList;
    }

    public int getLoggerCount() {
        return loggerCount;
    }

    public boolean wcaExceptionThrown() {
        return wcaLoggerErrorOccured;
    }

    public String getErrorMessage() {
        return wcaLoggerErrorText;
    }

    public void characters(char[] ch, int start, int length) {
        tagData.append(ch, start, length);
    }

    public void endElement(String namespaceURI, String localName, String name) {
        try {

            // Whitespace between tags also lands here. Trimmed, it reaches handleData as an empty
            // string, which none of its checks reject.
            if ((tagData != null) && (tagData.length() > 0)) {
                handleData(name, tagData.toString().trim());
                tagData.setLength(0);
            }

            // A handler is complete only at its end tag, after its filters have been added.
            if (name.equals("handler")) {
                if (lt == null) {
                    throw new WCALoggerFactoryException(getMessage("WCALoggerParser." +
                                                                   "LOGGER_TYPE_IS_NULL"));
                }

                lt.addHandlerType(ht);
            } else if (name.equals("filter")) {
                if (ht == null) {
                    throw new WCALoggerFactoryException(getMessage("WCALoggerParser." +
                                                                   "HANDLER_TYPE_IS_NULL"));
                }

                ht.addFilter(msgFilter);
            } else if (name.equals("logger")) {
                // Doubles the capacity when the array is full. For example, the 51st logger grows
                // the array from 50 to 100 slots and copies the existing 50 entries.
                if (loggerCount == loggerList.length) {
                    LoggerType[] grown = new LoggerType[loggerList.length * 2];
                    System.arraycopy(loggerList, 0, grown, 0, loggerCount);
                    loggerList = grown;
                }
                loggerList[loggerCount++] = lt;
            }
        } catch (WCALoggerFactoryException e) {
            // Later errors are ignored, so the reported message points at the first failure in the
            // file.
            if (!wcaLoggerErrorOccured) {
                wcaLoggerErrorText = e.getMessage();
                System.err.println(wcaLoggerErrorText);
                wcaLoggerErrorOccured = true;
            }
        }
    }

    public void startElement(String namespaceURI, String localName,
                             String name, Attributes attrs) {
        if (WCALoggerFactory.debug) {
            System.err.println(name);
        }

        try {
            if (name.equals("component")) {
                currentComponent =
                        attrs.getValue("name");

                if (currentComponent == null) {
                    throw new WCALoggerFactoryException(getMessage("WCALoggerParser." +
                                                                   "HANDLER_TYPE_IS_NULL"));
                }
            } else if (name.equals("logger")) {
                // Bound to whatever currentComponent holds at this point, which is null if no
                // component element came first.
                lt = LoggerType.getInstance(currentComponent, attrs);
            } else if (name.equals("handler")) {
                ht = HandlerType.getInstance(attrs);
            } else if (name.equals("jdbc")) {
                ht.addJdbcInfo(attrs);
            } else if (name.equals("filter")) {
                msgFilter = FilterType.getInstance(attrs);
            } else if (name.equals("messageType")) {
                // The filter's message types come from this name attribute. Text inside the
                // element is rejected by handleData.
                String msgName =
                        attrs.getValue("name");

                if (WCALoggerFactory.debug) {
                    System.out.println("Handler: " + ht.getName() +
                                       " | MessageType: " + msgName);
                }

                if (msgName == null) {
                    throw new WCALoggerFactoryException(getMessage("WCALoggerParser." +
                                                                   "MESSAGE_TYPE_NOT_FOUND"));
                }

                msgFilter.addMessageType(msgName);
            }
        } catch (WCALoggerFactoryException e) {
            if (!wcaLoggerErrorOccured) {
                wcaLoggerErrorText = e.getMessage();
                wcaLoggerErrorOccured = true;
            }
        }
    }

    // DocumentHandler methods

    /**
     * This method is called during startup. Any initialization
     * logic may be done here.
     */
    public void startDocument() {
    }

    /**
     * This method is called during shutdown. Any clean up or
     * finishing touch logic may be done here.
     */
    public void endDocument() {
    }

    /**
     * white space not handled at this level.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    /**
     * part of ContentHandler interface.
     */
    public void endPrefixMapping(String prefix) {
    }

    public void processingInstruction(String target, String data) {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void skippedEntity(String name) {
    }

    public void startPrefixMapping(String prefix, String uri) {
    }

    private void handleData(String tag, String data)
            throws WCALoggerFactoryException {

        if (WCALoggerFactory.debug) {
            System.err.println("tag:" + tag + "| data:" + data);
        }

        // A file path is accepted only if the current handler agrees. A rejection becomes the
        // recorded error, with the handler's numeric type appended.
        if (tag.equals("filePath")) {
            if (!ht.setFileName(data)) {
                throw new WCALoggerFactoryException(getMessage("WCALoggerParser." +
                                                               "FILE_NOT_VALID_FOR_HANDLER") +
                                                    ht.
                                                            convertStringTypeToInt());
            }
        }

        if (tag.equals("messageFile") || tag.equals("messsageFile")) {
            lt.setMessageFile(data);
        }

        // Any non-blank content in a messageType element is an error. An empty element, or one
        // holding only whitespace, passes.
        if (tag.equals("messageType")) {
            if ((data != null) && (!data.equals(""))) {
                throw new WCALoggerFactoryException(getMessage("WCALoggerParser." +
                                                               "INVALID_MESSAGE_TYPE") +
                                                    data);
            }
        }
    }

    /** Warning. */
    public void warning(SAXParseException ex) {
        // Warnings and recoverable errors are only printed, so parsing goes on and they never set
        // the error flag.
        System.err.println("\n" +
                           WCALoggerFactory.getMsg("WCALoggerParser.WARNING"));
        System.err.println("\n" + getLocationString(ex) + ":" +
                           ex.getMessage());

    } // warning(SAXParseException)

    /** Error. */
    public void error(SAXParseException ex) {
        System.err.println("\n" +
                           WCALoggerFactory.getMsg("WCALoggerParser.ERROR"));
        System.err.println("\n" + getLocationString(ex) + ":" +
                           ex.getMessage());

    } // error(SAXParseException)

    /** Fatal error. */
    public void fatalError(SAXParseException ex) throws SAXException {
        // Throwing here stops the parse. loadConfig catches the exception and reports it as an XML
        // exception.
        throw new SAXException(WCALoggerFactory.getMsg("WCALoggerParser." +
                                                       "FATAL_ERRROR") +
                               getLocationString(ex) + ": " + ex.getMessage());

    } // fatalError(SAXParseException)

    // other private methods

    private String getLocationString(SAXParseException ex) {
        StringBuffer location = new StringBuffer();
        String systemId = ex.getSystemId();

        if (systemId != null) {
            int index = systemId.lastIndexOf('/');

            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }

            location.append(systemId);
        }

        location.append(':');
        location.append(ex.getLineNumber());
        location.append(':');
        location.append(ex.getColumnNumber());

        return location.toString();

    } // getLocationString(SAXParseException):String
}

// class WCALoggerParser
