/*
 * Drives WCALoggerFactory from a configuration file written once into a class-wide temporary
 * folder, and checks what its message, trace and progress loggers produce. It also runs
 * WCALoggerParser directly on the shipped configuration and on small fragments. The factory reads
 * the file named by its system property only once per JVM, so every test shares that one
 * configuration. The parser tests call the factory first so the resource bundle the parser reports
 * with is loaded. The database test builds its own handler and table instead.
 */
package com.ibm.wca.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;
import com.ibm.wca.logging.queue.QueueBean;
import com.ibm.wcm.apache.xerces.parsers.SAXParser;
import com.ibm.wcm.xml.sax.InputSource;
import com.ibm.wcm.xml.sax.SAXException;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WCALoggerFactoryTest {

    /**
     * A class rule rather than a per-test rule, so the configuration and log files stay in place
     * for every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final String BUNDLE = "com.ibm.wca.logging.WCALogger";
    private static File messageFile;
    private static File traceFile;

    /** The factory reads its configuration once per JVM: the file named by the system property. */
    @BeforeClass
    public static void writeConfig() throws Exception {
        messageFile = new File(tmp.getRoot(), "logs/App.log");
        traceFile = new File(tmp.getRoot(), "logs/App.trc");
        // Component App gets three loggers: a message logger writing to App.log, a trace logger
        // writing to App.trc whose Any filter passes only the trace message type, and a progress
        // logger with a queue handler.
        String config = "<?xml version=\"1.0\"?>\n<loggerConfig>\n"
            + " <component name=\"App\">\n"
            + "  <logger type=\"message\" name=\"AppMessages\">\n"
            + "   <handler type=\"file\"><filePath>" + messageFile + "</filePath></handler>\n"
            + "  </logger>\n"
            + "  <logger type=\"trace\" name=\"AppTrace\">\n"
            + "   <handler type=\"file\"><filePath>" + traceFile + "</filePath>\n"
            + "    <filter type=\"Any\"><messageType name=\"trace\"/></filter></handler>\n"
            + "  </logger>\n"
            + "  <logger type=\"progress\"><handler type=\"queue\"/></logger>\n"
            + " </component>\n</loggerConfig>\n";
        File file = tmp.newFile("WCALoggerConfig.xml");
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        System.setProperty(WCALoggerFactory.CONFIG_FILE_PROPERTY, file.getPath());
    }

    @Test
    public void loggersFromTheConfigWriteMessageAndTraceRecordsToTheirFiles() throws Exception {
        MessageLogger ml = WCALoggerFactory.getMessageLoggerInstance("App");
        TraceLogger tl = WCALoggerFactory.getTraceLoggerInstance("App");
        // The three arguments fill the placeholders of NO_LOGGER_FOR_COMPONENT, giving the
        // sentence the first assertion looks for.
        ml.msg(4L, getClass(), "test", "NO_LOGGER_FOR_COMPONENT", BUNDLE, new Object[] {"TRACE", "Tool", "cfg.xml"});
        // the message handler's default filter lets info, warning, error and fatal pass, not trace
        ml.msg(16384L, getClass(), "test", "ERROR", BUNDLE, null);
        // Of these two trace records, the checks expect only the LOGGER_IO_EXCEPTION text in the
        // trace file, so the record sent with the other type must be dropped by the messageType
        // filter.
        tl.msg(16384L, getClass(), "test", "LOGGER_IO_EXCEPTION", BUNDLE, null);
        tl.msg(1L, getClass(), "test", "XML_EXCEPTION", BUNDLE, null);
        WCALoggerFactory.stopLogger(ml);
        WCALoggerFactory.stopLogger(tl);

        String messages = new String(Files.readAllBytes(messageFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(messages, messages.contains("No TRACE logger is configured for the component Tool in the logger configuration cfg.xml."));
        // After trimming, a split on newlines must give one line: only the first message record
        // got through.
        assertEquals(messages, 1, messages.trim().split("\n").length);
        String trace = new String(Files.readAllBytes(traceFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(trace, trace.contains("Cannot read the logger configuration:"));
        assertFalse(trace, trace.contains("not well-formed"));
    }

    @Test
    public void aComponentWithoutLoggersIsReported() {
        try {
            WCALoggerFactory.getTraceLoggerInstance("Nobody");
            fail();
        } catch (WCALoggerFactoryException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("No TRACE logger is configured for the component Nobody"));
        }
    }

    @Test
    public void progressLoggerHandsItsRecordsToTheQueueUntilStopped() throws Exception {
        ProgressLogger pl = WCALoggerFactory.getProgressLoggerInstance("App");
        // The queue is fetched before any record is sent, and each dequeue blocks until a message
        // arrives or the last message is marked.
        QueueBean queue = pl.getQueueBean();
        pl.percentDone(40);
        pl.statusMsg("LOGGER_IO_EXCEPTION", BUNDLE, null);
        // Stopping must mark the last message; otherwise the final dequeue, which finds the queue
        // empty, would wait forever instead of returning null.
        WCALoggerFactory.stopLogger(pl);
        String first = queue.dequeue();
        // Records come out in the order sent, and only the end of each formatted record is
        // checked.
        assertTrue(first, first.endsWith("<percentComplete>40</percentComplete>"));
        String second = queue.dequeue();
        assertTrue(second, second.endsWith("Cannot read the logger configuration: "));
        assertNull(queue.dequeue());
    }

    @Test
    public void theShippedConfigGivesEachToolAMessageAndATraceLogger() throws Exception {
        WCALoggerFactory.getMessageLoggerInstance("App"); // loads the bundle the parser reports with
        WCALoggerParser p = new WCALoggerParser();
        SAXParser sp = new SAXParser();
        sp.setContentHandler(p);
        sp.setErrorHandler(p);
        // Parses the WCALoggerConfig.xml found on the class path, the shipped one, not the
        // temporary file the factory reads.
        sp.parse(getClass().getClassLoader().getResource("WCALoggerConfig.xml").toString());
        assertFalse(p.getErrorMessage(), p.wcaExceptionThrown());
        String[] tools = {"DTDGenerator", "IdResGen", "MassExtract", "MassLoader", "XMLTransformer"};
        for (int t = 0; t < tools.length; t++) {
            boolean message = false, trace = false;
            // Entries are read up to getLoggerCount, not the array length.
            for (int i = 0; i < p.getLoggerCount(); i++) {
                LoggerType lt = p.getLoggerList()[i];
                if (lt.getComponentName().equals(tools[t])) {
                    // A tool passes only if, among its loggers, some message logger and some trace
                    // logger each have at least one handler.
                    message |= lt.getType() == LoggerType.LOGGER_TYPE_MESSAGE && lt.getHandlerCount() > 0;
                    trace |= lt.getType() == LoggerType.LOGGER_TYPE_TRACE && lt.getHandlerCount() > 0;
                }
            }
            assertTrue(tools[t], message && trace);
        }
    }

    private static WCALoggerParser parse(String body) throws Exception {
        WCALoggerFactory.getMessageLoggerInstance("App"); // loads the bundle the parser reports with
        WCALoggerParser p = new WCALoggerParser();
        SAXParser sp = new SAXParser();
        sp.setContentHandler(p);
        sp.setErrorHandler(p);
        // The fragment is wrapped in a loggerConfig root and a component named C, so each case
        // supplies only logger elements.
        sp.parse(new InputSource(new StringReader("<loggerConfig><component name=\"C\">" + body + "</component></loggerConfig>")));
        return p;
    }

    @Test
    public void theParserRecordsTheFirstConfigurationError() throws Exception {
        // Each case pairs a fragment with the exact message expected. The last case has an unknown
        // formatter followed by an unknown logger type, and only the formatter error must be
        // reported, since the parser keeps the first error.
        String[][] cases = {
            {"<logger type=\"debug\"/>", "Unknown logger type (use trace, message, typedMessage or progress): debug"},
            {"<logger type=\"message\"><handler name=\"h\"/></logger>", "A handler element has no type attribute; handler: h"},
            {"<logger type=\"message\"><handler type=\"console\"><filePath>x.log</filePath></handler></logger>",
                "A filePath is not valid for a handler of type console"},
            {"<logger type=\"message\"><handler type=\"file\"><filter type=\"Any\"><messageType/></filter></handler></logger>",
                "A messageType element has no name attribute."},
            {"<logger type=\"message\"><handler type=\"file\"><filter type=\"Some\"/></handler></logger>",
                "Unknown filter type (use Any, All or Exclude): Some"},
            {"<logger type=\"message\"><handler type=\"file\" formatter=\"html\"/></logger><logger type=\"bad\"/>",
                "Unknown formatter html (use enhanced, trace, progress, xml or safe)."},
        };
        for (int i = 0; i < cases.length; i++) {
            WCALoggerParser p = parse(cases[i][0]);
            assertTrue(cases[i][0], p.wcaExceptionThrown());
            assertEquals(cases[i][0], cases[i][1], p.getErrorMessage());
        }
        // A valid fragment with a file path and an All filter of two message types gives one
        // logger whose first handler was built.
        WCALoggerParser ok = parse("<logger type=\"message\"><handler type=\"file\"><filePath>x.log</filePath>"
            + "<filter type=\"All\"><messageType name=\"error\"/><messageType name=\"warning\"/></filter></handler></logger>");
        assertFalse(ok.getErrorMessage(), ok.wcaExceptionThrown());
        assertEquals(1, ok.getLoggerCount());
        assertNotNull(ok.getLoggerList()[0].getHandlerAt(0).getHandler());
    }

    @Test
    public void moreThanFiftyLoggersAreAllKept() throws Exception {
        StringBuffer loggers = new StringBuffer();
        // Fifty-one loggers, one past fifty, so the parser's list must hold more than fifty
        // entries.
        for (int i = 0; i < 51; i++)
            loggers.append("<logger type=\"message\"><handler type=\"console\"/></logger>");
        WCALoggerParser p = parse(loggers.toString());
        assertFalse(p.getErrorMessage(), p.wcaExceptionThrown());
        assertEquals(51, p.getLoggerCount());
    }

    @Test
    public void aDatabaseHandlerWritesAgainAfterItWasStopped() throws Exception {
        System.setProperty("db2.data.dir", tmp.newFolder("db").getPath());
        DatabaseHandler h = new DB2DatabaseHandler("jdbc:db2:LOGDB", "WCALOG", "db2admin", "pw");
        Connection c = DriverManager.getConnection("jdbc:db2:LOGDB", "db2admin", "pw");
        c.createStatement().execute("CREATE TABLE WCALOG (KEY CHAR(13) FOR BIT DATA NOT NULL PRIMARY KEY, COMPONENTNAME VARCHAR(254), ENTRY VARCHAR(4000))");
        MessageLogger ml = new MessageLogger("Db", null);
        ml.addHandler(h);
        ml.msg(4L, getClass(), "test", "XML_EXCEPTION", BUNDLE, null);
        // Stopping between the two records, then expecting a count of two, checks that the handler
        // still writes a record after stop; stop is then called again at the end.
        h.stop();
        ml.msg(4L, getClass(), "test", "LOGGER_IO_EXCEPTION", BUNDLE, null);
        h.stop();
        ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM WCALOG");
        rs.next();
        assertEquals(2, rs.getInt(1));
        c.close();
    }

    @Test
    public void malformedXmlStopsTheParse() throws Exception {
        try {
            // An unclosed logger element is malformed XML. Unlike the configuration errors above,
            // which the parser records, this makes parse throw a SAXException carrying the
            // fatal-error prefix.
            parse("<logger type=\"message\">");
            fail();
        } catch (SAXException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Fatal error in the logger configuration: "));
        }
    }
}
