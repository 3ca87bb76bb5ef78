/*
 * Checks that a Logger thread, given message and trace loggers by WCALoggerFactory, writes the
 * messages built after it starts to the files named in a logger configuration, and that it ends
 * after close. The configuration is written to the temporary folder and named through a system
 * property before the loggers are made. The messages are only constructed, never handed to the
 * logger, yet they appear in the files. Info, warning, progress and error text goes to the log
 * file, and only trace text passes the trace file's filter.
 */
package com.ibm.wca.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.logging.WCALoggerFactory;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String BUNDLE = "com.ibm.wca.logging.WCALogger";

    /** A tool's logger thread, set up as the tools' Logger subclasses do it. */
    static class ToolLogger extends Logger {
        ToolLogger() throws Exception {
            // The factory reads the configuration when these are called, so the property must
            // already be set.
            setMessageLogger(WCALoggerFactory.getMessageLoggerInstance("Tool"));
            setTraceLogger(WCALoggerFactory.getTraceLoggerInstance("Tool"));
        }
    }

    @Test
    public void theThreadHandsEachQueuedMessageToItsLoggerUntilClosed() throws Exception {
        File log = new File(tmp.getRoot(), "Tool.log");
        File trc = new File(tmp.getRoot(), "Tool.trc");
        File config = tmp.newFile("WCALoggerConfig.xml");
        Files.write(config.toPath(), ("<loggerConfig><component name=\"Tool\">"
            + "<logger type=\"message\"><handler type=\"file\"><filePath>" + log + "</filePath></handler></logger>"
            + "<logger type=\"trace\"><handler type=\"file\"><filePath>" + trc + "</filePath>"
            + "<filter type=\"Any\"><messageType name=\"trace\"/></filter></handler></logger>"
            + "</component></loggerConfig>").getBytes(StandardCharsets.UTF_8));
        System.setProperty(WCALoggerFactory.CONFIG_FILE_PROPERTY, config.getPath());

        Logger logger = new ToolLogger();
        logger.start();
        // Placeholders are filled from the argument array; messages built without one keep their
        // text up to the trailing ": ".
        new InfoMessage(getClass(), "test", "NO_LOGGER_FOR_COMPONENT", BUNDLE, new Object[] {"A", "B", "C"});
        new WarnMessage(getClass(), "test", "LOGGER_IO_EXCEPTION", BUNDLE);
        new ProgressMessage(getClass(), "test", "XML_EXCEPTION", BUNDLE);
        // TraceMessage takes the bundle before the key, unlike the other message types.
        new TraceMessage(getClass(), "test", BUNDLE, "INIT_LOGGER_EXCEPTION");
        new ErrorMessage(getClass(), "test", "HandlerType.INVALID_TYPE", BUNDLE, new Object[] {"7"});
        logger.close();
        // close alone does not wait: join gives the thread up to ten seconds to write out its
        // queue and end.
        logger.join(10000);
        assertFalse(logger.isAlive());

        List<String> messages = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(messages.toString(), 4, messages.size());
        assertTrue(messages.get(0), messages.get(0).endsWith("INFO No A logger is configured for the component B in the logger configuration C."));
        assertTrue(messages.get(1), messages.get(1).endsWith("WARNING Cannot read the logger configuration: "));
        // The progress message is written at the INFO level.
        assertTrue(messages.get(2), messages.get(2).endsWith("INFO The logger configuration is not well-formed XML: "));
        assertTrue(messages.get(3), messages.get(3).endsWith("ERROR No handler can be built for the type 7."));
        List<String> trace = Files.readAllLines(trc.toPath(), StandardCharsets.UTF_8);
        assertEquals(trace.toString(), 1, trace.size());
        assertTrue(trace.get(0), trace.get(0).endsWith("TRACE Cannot initialize the loggers: "));
    }
}
