/*
 * Drives the mass loader end to end. Most tests write an XML input file with an internal DTD, call
 * MassLoad.main with command-line options and then read SHOP.ITEM back through JDBC. The outcome
 * is read from the static MassLoad.theGoodRunFlag after main returns. Before each test the table
 * is recreated, so every test starts with it empty. The class folder holds the inputs and the
 * error documents, and its path is given to the driver through the db2.data.dir property. Other
 * tests cover MassLoadSubSystem's envelope, JobScheduler's failure path and what
 * PASyncDocumentParser prints.
 */
package com.ibm.wca.MassLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.wca.MassLoader.Logging.JobScheduler;
import com.ibm.wca.MassLoader.Logging.PASyncDocumentParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mass loader's jobs, run as the command line and the sub-system start them, on the DB2 stand-in. */
public class MassLoadTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * COLOR is declared here but has no column in SHOP.ITEM, which the unknown-column tests rely
     * on.
     */
    private static final String DTD = "<!DOCTYPE shop [<!ELEMENT shop ANY><!ELEMENT item EMPTY>"
            + "<!ATTLIST item ID CDATA #IMPLIED NAME CDATA #IMPLIED QTY CDATA #IMPLIED COLOR CDATA #IMPLIED>]>";

    @BeforeClass
    public static void dataDir() throws Exception {
        // The property is set before Class.forName loads the driver class and registers it with
        // DriverManager.
        System.setProperty("db2.data.dir", dir.getRoot().getPath());
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
    }

    @Before
    public void table() throws Exception {
        // Dropping and recreating the table keeps rows from one test out of the next, and IF NOT
        // EXISTS lets the schema persist across tests.
        sql("CREATE SCHEMA IF NOT EXISTS SHOP", "DROP TABLE IF EXISTS SHOP.ITEM",
            "CREATE TABLE SHOP.ITEM(ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(20), QTY INT)");
    }

    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "shop", "pw");
             Statement st = c.createStatement()) {
            for (String s : statements)
                st.execute(s);
        }
    }

    /**
     * Rows come back sorted by ID as ID|NAME|QTY, with a SQL NULL shown as the text null, as in
     * 12|lime|null.
     */
    static List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "shop", "pw");
             ResultSet rs = c.createStatement().executeQuery("SELECT ID, NAME, QTY FROM SHOP.ITEM ORDER BY ID")) {
            while (rs.next())
                rows.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
        }
        return rows;
    }

    private static File file(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static File items(String name, String items) throws Exception {
        return file(name, "<?xml version=\"1.0\"?>\n" + DTD + "\n<shop>\n" + items + "</shop>\n");
    }

    /**
     * Extra options such as -maxerror follow the fixed ones, and the static run flag is read right
     * after main, so it reflects this run.
     */
    private static boolean load(File in, String method, String... more) throws Exception {
        List<String> args = new ArrayList<>(List.of("-infile", in.getPath(), "-dbname", "SHOP", "-dbuser", "shop",
                                                    "-dbpwd", "pw", "-method", method));
        args.addAll(List.of(more));
        MassLoad.main(args.toArray(new String[0]));
        return MassLoad.theGoodRunFlag;
    }

    @Test(timeout = 120000)
    public void sqlimportInsertsThenUpdatesAndSignedNumbersAddToTheStoredValue() throws Exception {
        assertTrue(load(items("a.xml", "<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/><item ID=\"2\" NAME=\"pear\" QTY=\"7\"/>"),
                        "sqlimport"));
        assertEquals(List.of("1|apple|5", "2|pear|7"), rows());

        assertTrue(load(items("b.xml", "<item ID=\"1\" NAME=\"+green\" QTY=\"+3\"/><item ID=\"2\" QTY=\"-2\"/>"
                              + "<item ID=\"3\" NAME=\"plum\" QTY=\"4\"/>"), "sqlimport"));
        // A signed value in the numeric column adds to the stored value, 5 + 3 = 8 and 7 - 2 = 5,
        // while +green in the text column is stored as written. NAME left out for ID 2 keeps pear,
        // and ID 3 is inserted as new.
        assertEquals(List.of("1|+green|8", "2|pear|5", "3|plum|4"), rows());
    }

    @Test(timeout = 120000)
    public void deleteRemovesTheRowsNamedByTheirKeys() throws Exception {
        sql("INSERT INTO SHOP.ITEM VALUES (1, 'apple', 5), (2, 'pear', 7), (3, 'plum', 4)");
        // Only the key attribute is given, and rows 1 and 3 go while row 2 stays.
        assertTrue(load(items("d.xml", "<item ID=\"1\"/><item ID=\"3\"/>"), "delete"));
        assertEquals(List.of("2|pear|7"), rows());
    }

    @Test(timeout = 120000)
    public void cadeleteDeletesEachOidFromTheTablesNamed() throws Exception {
        sql("INSERT INTO SHOP.ITEM VALUES (1, 'apple', 5), (2, 'pear', 7), (3, 'plum', 4)");
        // TableInfo names the table and its key column, and each Oid gives one key to delete, here
        // 2 and 3.
        File in = file("ca.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE Delete [<!ELEMENT Delete ANY><!ELEMENT TableInfo EMPTY>"
                + "<!ATTLIST TableInfo t CDATA #REQUIRED c CDATA #REQUIRED><!ELEMENT Oid EMPTY><!ATTLIST Oid v CDATA #REQUIRED>]>\n"
                + "<Delete><TableInfo t=\"SHOP.ITEM\" c=\"ID\"/><Oid v=\"2\"/><Oid v=\"3\"/></Delete>\n");
        assertTrue(load(in, "cadelete"));
        assertEquals(List.of("1|apple|5"), rows());
    }

    @Test(timeout = 120000)
    public void aRecordWithAnUnknownColumnGoesToTheErrorDocumentAndTheOthersLoad() throws Exception {
        File in = items("bad.xml", "<item ID=\"10\" NAME=\"fig\" QTY=\"1\"/><item ID=\"11\" NAME=\"kiwi\" COLOR=\"green\"/>"
                        + "<item ID=\"12\" NAME=\"lime\"/>");
        // With -maxerror 5 the load goes on past the bad record, but the run flag still reports
        // failure.
        assertFalse(load(in, "sqlimport", "-maxerror", "5"));
        assertEquals(List.of("10|fig|1", "12|lime|null"), rows());
        String errors = new String(Files.readAllBytes(new File(dir.getRoot(), "bad.error.xml").toPath()), StandardCharsets.UTF_8);
        // The error document is named after the input, so bad.xml gives bad.error.xml, and it
        // holds only the rejected record 11.
        assertTrue(errors, errors.contains("id=\"11\"") && errors.contains("ColumnNotExist") && !errors.contains("id=\"10\""));
    }

    @Test(timeout = 120000)
    public void formatAndSqlErrorsRejectOnlyTheirOwnRecords() throws Exception {
        // Record 30's name is longer than VARCHAR(20) and record 31's QTY is not a number, so only
        // record 32 is expected to load.
        File in = items("rec.xml", "<item ID=\"30\" NAME=\"a name far too long for its column\"/><item ID=\"31\" QTY=\"x\"/>"
                        + "<item ID=\"32\" NAME=\"ok\"/>");
        assertFalse(load(in, "sqlimport", "-maxerror", "5"));
        assertEquals(List.of("32|ok|null"), rows());
        String errors = new String(Files.readAllBytes(new File(dir.getRoot(), "rec.error.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(errors, errors.contains("FormattingError") && errors.contains("SQLException") && !errors.contains("id=\"32\""));
    }

    @Test(timeout = 120000)
    public void aNumberWithAnExponentLoadsUnderAGermanLocale() throws Exception {
        sql("DROP TABLE IF EXISTS SHOP.P", "CREATE TABLE SHOP.P(ID INT NOT NULL PRIMARY KEY, V DOUBLE)");
        File in = file("de.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE shop [<!ELEMENT shop ANY><!ELEMENT p EMPTY>"
                + "<!ATTLIST p ID CDATA #IMPLIED V CDATA #IMPLIED>]>\n<shop><p ID=\"1\" V=\"1.5E2\"/></shop>\n");
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as the decimal separator, yet 1.5E2 must still load as
        // 150.0. The old default is restored in finally so that later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertTrue(load(in, "sqlimport"));
        } finally {
            Locale.setDefault(locale);
        }
        try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "shop", "pw");
             ResultSet rs = c.createStatement().executeQuery("SELECT V FROM SHOP.P WHERE ID = 1")) {
            assertTrue(rs.next());
            assertEquals(150.0, rs.getDouble(1), 0.0);
        }
    }

    @Test(timeout = 120000)
    public void argumentsWithoutAValidMethodLoadNothing() throws Exception {
        // upsert is not an accepted method, so nothing loads and the table stays empty.
        assertFalse(load(items("m.xml", "<item ID=\"1\" NAME=\"apple\"/>"), "upsert"));
        assertEquals(List.of(), rows());
    }

    @Test(timeout = 120000)
    public void anUnknownOptionLoadsNothing() throws Exception {
        // -schemanme is not a known option, and the run stops before any row is written.
        assertFalse(load(items("u.xml", "<item ID=\"1\" NAME=\"apple\"/>"), "sqlimport", "-schemanme", "OTHER"));
        assertEquals(List.of(), rows());
    }

    @Test(timeout = 120000)
    public void subSystemRunsTheEnvelopeAndAnswersSuccessOrFailed() throws Exception {
        File good = items("e1.xml", "<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/>");
        File bad = items("e2.xml", "<item ID=\"2\" COLOR=\"red\"/>");
        // The envelope carries the same options as param elements, and %s takes each input file's
        // path.
        String envelope = "<?xml version=\"1.0\"?>\n<envelope><param name=\"-infile\" value=\"%s\"/><param name=\"-dbname\" value=\"SHOP\"/>"
                + "<param name=\"-dbuser\" value=\"shop\"/><param name=\"-dbpwd\" value=\"pw\"/><param name=\"-method\" value=\"sqlimport\"/></envelope>\n";
        MassLoadSubSystem subSystem = new MassLoadSubSystem();
        assertEquals("SUCCESS", subSystem.execute(file("env1.xml", String.format(envelope, good.getPath())).getPath(), "1"));
        // The second file's COLOR attribute has no column, so execute answers FAILED, while the
        // first file's row stays.
        assertEquals("FAILED", subSystem.execute(file("env2.xml", String.format(envelope, bad.getPath())).getPath(), "2"));
        assertEquals(List.of("1|apple|5"), rows());
    }

    @Test
    public void aJobWhoseConfigurationRowFailsIsReportedAndGetsNoStatusRow() throws Exception {
        sql("DROP TABLE IF EXISTS SHOP.SCHSTATUS", "CREATE TABLE SHOP.SCHSTATUS(SCSINSTREFNUM VARCHAR(20), SCSJOBNBR VARCHAR(20),"
                + " SCSSTATE CHAR(1), SCSPREFSTART VARCHAR(30), SCSATTLEFT INT, SCSSEQUENCE INT)");
        try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "shop", "pw")) {
            c.setAutoCommit(false);
            // A dynamic proxy implements DbConnection by returning c from every method call, so
            // the scheduler works on this test's connection.
            JobScheduler scheduler = new JobScheduler((DbConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { DbConnection.class }, (proxy, method, args) -> c));
            scheduler.setJobId("1");
            scheduler.setJobInstId("1");
            try {
                // The schema has no configuration table, so scheduling must throw.
                scheduler.scheduleJob();
                fail("no schconfig table, yet the job was scheduled");
            } catch (Exception e) {
            }
        }
        // A fresh connection counts the status rows, and the failed job must have left none.
        try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "shop", "pw");
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM SHOP.SCHSTATUS")) {
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(1));
        }
    }

    @Test
    public void paSyncDocumentParserPrintsTheCommandsItRead() throws Exception {
        File doc = file("pasync.xml", "<?xml version=\"1.0\"?>\n<PASync member=\"-1000\" store=\"10001\">"
                + "<Command tableName=\"catentry\" idColumnName=\"catentry_id\" addCommand=\"AddCatentry\" updateCommand=\"UpdCatentry\" deleteCommand=\"DelCatentry\"/>"
                + "<Command tableName=\"catentdesc\" idColumnName=\"catentry_id\" addCommand=\"AddDesc\" updateCommand=\"UpdDesc\" deleteCommand=\"DelDesc\"/>"
                + "</PASync>\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is captured while main prints, and it is restored in finally.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            PASyncDocumentParser.main(new String[] { doc.getPath() });
        } finally {
            System.setOut(stdout);
        }
        // catgpenrel has no Command element and prints false. The lines are joined with the
        // platform line separator, as println writes them, and end with one trailing separator.
        assertEquals(String.join(System.lineSeparator(), "Search catentry: true", "Search catentdesc: true",
                "Search catgpenrel: false", "Catentry Add Command: AddCatentry", "Catentdesc update Command: UpdDesc", ""),
                out.toString("UTF-8"));
    }
}
