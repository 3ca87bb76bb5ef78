/*
 * Runs the fiscal periods page's action on a fresh mart and checks what loading one year leaves
 * behind: a row per day, the period texts, the parameters, the model segmentations on today's
 * period, and the status reference texts. The second test gives LoadReference a copy of the
 * install with an added reference table whose text pattern holds an apostrophe, and checks the
 * texts it inserts.
 */
package com.ibm.wca.config.act;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The fiscal periods page's Load: the periods of a year, their texts, the parameters, the reference tables. */
public class FinPeriodsActTest {
    /**
     * Each test gets a fresh root for its Mart.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadFillsThePeriodsOfTheYearTheirTextsTheParametersAndTheReferenceTables() throws Exception {
        Mart m = new Mart(tmp.getRoot());
        // The current year is used, so the segmentation check on today's period finds a row.
        int year = LocalDate.now().getYear();
        // the report language from the store page; the fiscal year start was set before, the periods are new
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'REPORT_LANGUAGE', '-1'), (1, 'FISCAL_YEAR_START', 'C0101');\n");
        // The preferences mirror the two parameters just inserted.
        m.prefs.setReportLanguage("-1");
        m.prefs.setFiscalYearStart("C0101");
        FinPeriodsAct act = new FinPeriodsAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        act.setNewFiscalYearStart(m.prefs.getFiscalYearStart());
        act.setNewStartYear(year);
        assertEquals(act.getMessage(), 0, act.checkFields());
        // fiscal year start, first year, number of years, as the page hands them to the action
        act.args = new String[] { "C0101", "" + year, "1" };
        // The texts are written for language -1, the report language set above.
        act.setRefLanguage(-1);
        // SET_PERIODS runs before SET_REFTEXTS on the same action.
        act.setSpecialType(FinPeriodsAct.SET_PERIODS);
        assertEquals(act.getMessage(), 0, act.runSpecial());
        act.setSpecialType(FinPeriodsAct.SET_REFTEXTS);
        assertEquals(act.getMessage(), 0, act.runSpecial());

        // With C0101 the fiscal year is the calendar year, so there is one row per day and per_id
        // runs from 1 to days; a leap year such as 2024 gives 366.
        int days = LocalDate.of(year, 1, 1).lengthOfYear();
        assertEquals(Arrays.asList(days + "|" + year + "-01-01|" + year + "-12-31|" + days),
                Mart.rows("select count(*), min(calendar_date), max(calendar_date), max(per_id) from WCA.PERIOD"));
        // The first day's texts read like FY2024 M1 D1 and FY2024 Q1.
        assertEquals(Arrays.asList("1|FY" + year + " M1 D1|FY" + year + " Q1"),
                Mart.rows("select per_desc_id, per_desc, qtr_desc from WCA.PER_DESC_REF where language_id = -1 and per_desc_id = 1"));
        // One text row per period, so language -1 is the only language loaded.
        assertEquals(Arrays.asList("" + days), Mart.rows("select count(*) from WCA.PER_DESC_REF"));
        assertEquals(Arrays.asList("C0101"), Mart.parm("FISCAL_YEAR_START"));
        assertEquals(Arrays.asList("" + year), Mart.parm("FISCAL_PERIODS_UNTIL"));
        // the models get their segmentation on today's period
        assertEquals(Arrays.asList("1|Customer segments|10", "2|Product affinity|10"), Mart.rows(
                "select s.segmentation_id, s.segmentation_name, s.sample_size_pct from WCA.SEGMENTATION s, WCA.PERIOD p"
                + " where s.per_id = p.per_id and p.calendar_date = current date order by 1"));
        // Reference rows come back as language|id|code|text.
        assertEquals(Arrays.asList("-1|1|P|Pending", "-1|6|X|Cancelled"),
                Mart.rows("select * from WCA.ORDER_STATUS_REF where order_status_id in (1, 6) order by 2"));
        assertEquals(Arrays.asList("-1|4|Closed"), Mart.rows("select * from WCA.CON_STATUS_REF where con_status_id = 4"));
        assertEquals(Arrays.asList("-1|3|Won|Winning response"), Mart.rows("select * from WCA.RSP_STATUS_REF where rsp_status_id = 3"));
    }

    @Test
    public void loadPutsPeriodTextsWithAnApostropheIntoTheirTable() throws Exception {
        Mart m = new Mart(tmp.getRoot());
        // an install whose period reference table QTR_REF has a text with an apostrophe ('' in the pattern)
        File lib = new File(tmp.newFolder("install"), "lib");
        new File(lib, "nls").mkdirs();
        for (String f : new String[] { "wcaenv.properties", "wcacfg.properties", "reftable.properties", "refperiod.properties", "nls/Reference_Table.properties" }) {
            Files.copy(new File(Mart.INSTALL, "lib/" + f).toPath(), new File(lib, f).toPath());
        }
        // HIGHRANGE=2 makes ids 1 and 2. In the description pattern {1} is the ordinal and {0} the
        // id, so id 1 gives "1st quarter of the year's 1".
        Files.writeString(new File(lib, "refperiod.properties").toPath(), "parm1=QTR_REF\nparm1.cmd=insert into %$schema%.QTR_REF"
                + " (LANGUAGE_ID, QTR_ID, QTR_DESC) values (%$lang%, %$id%, '%$ldesc%')\nQTR_REF.HIGHRANGE=2\n", StandardOpenOption.APPEND);
        Files.writeString(new File(lib, "nls/Reference_Table.properties").toPath(), "QTR_REF.LDESC={1} quarter of the year''s {0}\n", StandardOpenOption.APPEND);
        // The mart has no QTR_REF table, so the test creates it.
        Mart.run("WCAMART", "CREATE TABLE WCA.QTR_REF (LANGUAGE_ID INTEGER, QTR_ID INTEGER, QTR_DESC VARCHAR(40));\n");
        // -p points the action at the copied install and -t at the temp root.
        m.sysProps.putArgs(1, m.prefs, new String[] { "-p" + lib.getParent(), "-t" + tmp.getRoot() });
        LoadReference load = new LoadReference(m.msgs, null, m.prefs, m.sysProps, m.alog);
        assertEquals(load.getMessage(), 0, load.loadAll("en_US", -1));
        // The apostrophe is stored as a single character.
        assertEquals(Arrays.asList("1|1st quarter of the year's 1", "2|2nd quarter of the year's 2"),
                Mart.rows("select qtr_id, qtr_desc from WCA.QTR_REF order by 1"));
    }
}
