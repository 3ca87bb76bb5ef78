/*
 * Renders a log record as a single logEntry XML string, reusing SafeFormatter's date, time and
 * text helpers.
 */
package com.ibm.wca.logging;

import com.ibm.logging.ILogRecord;

/**
 * Formats a record as one logEntry XML element (timestamp, type, class, method, component and
 * text), escaping the values. A missing message resource is written as text, as in SafeFormatter.
 */
public class XMLFormatter extends SafeFormatter {

    public XMLFormatter() {
    }

    public String format(ILogRecord record) {
        long timeStamp = record.getTimeStamp();
        StringBuffer bfr = new StringBuffer(256);
        bfr.append("<logEntry>");
        // The timestamp is SafeFormatter's date and time joined by a space.
        bfr.append("<timestamp>").append(getDate(timeStamp)).append(' ').append(getTime(timeStamp)).append("</timestamp>");
        bfr.append("<type>").append(record.getType()).append("</type>");
        // Attributes the record lacks yield no element at all, since append returns on null, so
        // class, method and component are each optional.
        append(bfr, "class", record.getAttribute("loggingClass"));
        append(bfr, "method", record.getAttribute("loggingMethod"));
        append(bfr, "component", record.getAttribute("component"));
        append(bfr, "text", getText(record));
        bfr.append("</logEntry>");
        return bfr.toString();
    }

    private static void append(StringBuffer bfr, String tag, Object value) {
        if (value == null)
            return;
        bfr.append('<').append(tag).append('>');
        // Characters are escaped one by one, so a value a<b & c is written as a&lt;b &amp; c.
        String s = value.toString();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': bfr.append("&lt;"); break;
                case '>': bfr.append("&gt;"); break;
                case '&': bfr.append("&amp;"); break;
                case '"': bfr.append("&quot;"); break;
                default: bfr.append(c);
            }
        }
        bfr.append("</").append(tag).append('>');
    }
}
