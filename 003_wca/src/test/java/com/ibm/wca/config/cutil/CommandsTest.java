/*
 * Runs each command-line main class of the configuration utilities as a child java process through
 * run. That helper merges output and errors, fails the test on a non-zero exit with the output as
 * its message, and returns the output with "\r\n" turned into "\n". The tests then match fixed
 * text in that output.
 */
package com.ibm.wca.config.cutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The command-line programs of the configuration tool, each started as its own java process. */
public class CommandsTest {

    static String run(String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.ibm.wca.config.cutil." + mainClass);
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        // Output is read to its end before waitFor, and errors share the same stream, so the child
        // never blocks on a full pipe while the test waits for it.
        in.transferTo(out);
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString().replace("\r\n", "\n");
    }

    @Test
    public void customCalPrintsTheFiscalCalendar() throws Exception {
        // With -f20240401 the fiscal year starts on April 1st 2024. The run prints 420 lines,
        // numbered from 0.
        String[] lines = run("CustomCal", "-d2024", "-f20240401").split("\n");
        assertEquals(420, lines.length);
        // April 1st 2024 is a Monday (day 2 of the week, weeks start on Sunday)
        assertTrue(lines[0], lines[0].startsWith("0:2024-1-1, wk=1, q=1  wk-Mon=1, day-Wk=2, day-Yr=1, mon-Q=1, wk-Q=1, day-Q=1, date="));
        // fiscal month 1 is April (30 days), so May 1st is day 1 of month 2
        assertTrue(lines[30], lines[30].startsWith("30:2024-2-1, wk=5, q=1  wk-Mon=1, day-Wk=4, day-Yr=31, mon-Q=2, wk-Q=5, day-Q=31,"));
        // July 1st opens quarter 2; February 2025 has 28 days, so March 31st 2025 is day 365
        assertTrue(lines[91], lines[91].startsWith("91:2024-4-1, wk=14, q=2  wk-Mon=1, day-Wk=2, day-Yr=92, mon-Q=1, wk-Q=1, day-Q=1,"));
        // Entry 364 is the fiscal year's last day: 30+31+30+31+31+30+31+30+31+31+28+31 = 365 days
        // from April on, so it falls in week 53 of quarter 4.
        assertTrue(lines[364], lines[364].startsWith("364:2024-12-31, wk=53, q=4  wk-Mon=6, day-Wk=2, day-Yr=365, mon-Q=3,"));
    }

    @Test
    public void wcaCfgUtilsUnscramblesWhatItScrambled() throws Exception {
        // Given a value and a second argument, the program prints a scrambled form; given that
        // form alone, it must print the original back.
        String scrambled = run("WCACfgUtils", "db2pass123", "x").trim();
        assertNotEquals("db2pass123", scrambled);
        assertEquals("db2pass123", run("WCACfgUtils", scrambled).trim());
    }

    @Test
    public void jLogPrintsACommandRowAndATaggedLine() throws Exception {
        String cmd = run("JLog", "cmd", "makemart", "WCAMART");
        // Only the start and end of the command row are matched, which leaves its right-aligned
        // cell unchecked.
        assertTrue(cmd, cmd.startsWith("<pre>\n<table width='100%' border><tr>\n<td width='70%'><b>makemart WCAMART</b></td><td align=right>"));
        assertTrue(cmd, cmd.endsWith("</tr></table>\n</pre>\n"));
        assertEquals("<pre>\n<font color=blue>\n<i>Info: loading tables</i>\n</font>\n</pre>\n",
                     run("JLog", "Info:", "loading", "tables"));
    }

    @Test
    public void jLogPrefixPrintsTodaysPrefix() throws Exception {
        // The prefix has no zero padding; for example, April 1st 2024 gives 2024_4_1.
        LocalDate d = LocalDate.now();
        assertEquals(d.getYear() + "_" + d.getMonthValue() + "_" + d.getDayOfMonth() + "\n", run("JLogPrefix"));
    }
}
