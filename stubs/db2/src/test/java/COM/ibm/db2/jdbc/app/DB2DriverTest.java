/*
 * Checks that a driver registered under the DB2 class name answers the DB2 statements and catalog
 * views that the tools use, here backed by H2. The class rule's temporary folder is passed as
 * db2.data.dir. open() connects through a jdbc:db2: URL and may run an H2 setup script with
 * RunScript. rows() turns each result row into a "col1|col2" string so that a test can compare the
 * rows with a list.
 */
package COM.ibm.db2.jdbc.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DB2 statements and catalog views the tools use, through jdbc:db2: URLs. */
public class DB2DriverTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void dataDir() throws Exception {
        System.setProperty("db2.data.dir", dir.getRoot().getPath());
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver").newInstance();
    }

    private static Connection open(String db, String user, String script) throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:db2:" + db + ";cursor hold=false", user, "pw");
        if (script != null)
            RunScript.execute(c, new StringReader(script));
        return c;
    }

    private static List<String> rows(PreparedStatement ps, String... params) throws SQLException {
        for (int i = 0; i < params.length; i++)
            ps.setString(i + 1, params[i]);
        ResultSet rs = ps.executeQuery();
        List<String> rows = new ArrayList<>();
        while (rs.next()) {
            // String.valueOf and append both turn SQL NULL into "null", which is what
            // syscatColumnsGivesDefaults expects for NOTE.
            StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
            for (int col = 2; col <= rs.getMetaData().getColumnCount(); col++)
                row.append('|').append(rs.getString(col));
            rows.add(row.toString());
        }
        ps.close();
        return rows;
    }

    private static List<String> rows(Connection c, String sql, String... params) throws SQLException {
        return rows(c.prepareStatement(sql), params);
    }

    /** The job: create, insert, lock, read back from a second JVM, read the catalog. */
    @Test
    public void shopTableIsLockedReadFromASecondProcessAndListedInTheCatalog() throws Exception {
        try (Connection c = open("SHOP", "db2admin", "CREATE SCHEMA SHOP;"
                + "CREATE TABLE SHOP.T(ID INT PRIMARY KEY, NAME VARCHAR(20));"
                + "INSERT INTO SHOP.T VALUES (1, 'apple');")) {
            c.setAutoCommit(false);
            c.createStatement().execute("LOCK TABLE SHOP.T IN EXCLUSIVE MODE");

            // The child JVM gets the same data directory through -D, so it reaches the SHOP
            // database that was created here. It asks for "shop" in lower case, so the name must
            // resolve regardless of case. The lock is held until commit, so the test expects the
            // child's read to finish even while the table is locked.
            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Ddb2.data.dir=" + dir.getRoot().getPath(), "-cp", System.getProperty("java.class.path"),
                    "org.h2.tools.Shell", "-driver", "COM.ibm.db2.jdbc.app.DB2Driver", "-url", "jdbc:db2:shop",
                    "-sql", "SELECT ID, NAME FROM SHOP.T").redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            // The child's merged output serves as the assertion message, so a failure shows what
            // the shell printed.
            assertEquals(out.toString(), 0, p.waitFor());
            assertTrue(out.toString(), out.toString().matches("(?s).*1 +\\| apple.*"));
            c.commit();

            assertEquals(List.of("P|+ID"), rows(c, "SELECT UNIQUERULE, COLNAMES FROM SYSIBM.SYSINDEXES WHERE TBCREATOR = ? AND TBNAME = ?", "SHOP", "T"));
            assertEquals(List.of("ID"), rows(c, "SELECT K.COLNAME FROM SYSIBM.SYSKEYS K, SYSIBM.SYSINDEXES I"
                    + " WHERE K.IXNAME = I.NAME AND I.TBCREATOR = ? AND I.TBNAME = ?", "SHOP", "T"));
            assertEquals(List.of("ID", "NAME"), rows(c, "SELECT COLNAME FROM SYSCAT.COLUMNS WHERE TABSCHEMA = ? AND TABNAME = ?", "SHOP", "T"));
        }
    }

    /** 007 Primary.reserveIDPool: the lock holds other writers off until commit; a missing table is -204. */
    @Test
    public void lockTableHoldsOtherWritersUntilCommit() throws Exception {
        // The second connection's script is H2's SET LOCK_TIMEOUT in milliseconds. It makes the
        // blocked UPDATE fail after about 100 ms instead of waiting.
        try (Connection a = open("IDRES", "wcs", "CREATE SCHEMA WCS; CREATE TABLE WCS.KEYS(KEYTABLE VARCHAR(20) PRIMARY KEY, COUNTER INT);"
                + "INSERT INTO WCS.KEYS VALUES ('orders', 100);");
                Connection b = open("IDRES", "wcs", "SET LOCK_TIMEOUT 100")) {
            a.setAutoCommit(false);
            Statement stmt = a.createStatement();
            assertFalse(stmt.execute("LOCK TABLE WCS.KEYS IN EXCLUSIVE MODE"));
            try {
                b.createStatement().executeUpdate("UPDATE WCS.KEYS SET COUNTER = 1");
                fail("updated a locked table");
            } catch (SQLException expected) {
            }
            a.commit();
            assertEquals(1, b.createStatement().executeUpdate("UPDATE WCS.KEYS SET COUNTER = 1"));
            try {
                stmt.execute("LOCK TABLE WCS.NOKEYS IN SHARE MODE");
                fail("locked a missing table");
            } catch (SQLException e) {
                assertEquals(-204, e.getErrorCode());
            }
            try {
                stmt.executeQuery("SELECT * FROM WCS.LONGKEYS");
                fail("read a missing table");
            } catch (SQLException e) {
                assertEquals(-204, e.getErrorCode());
            }
        }
    }

    /** 015 checkConsistency: no table is check pending, and SET INTEGRITY succeeds doing nothing. */
    @Test
    public void setIntegrityDoesNothingAndNoTableIsCheckPending() throws Exception {
        try (Connection c = open("LOAD", "db2admin", "CREATE SCHEMA S; CREATE TABLE S.T(ID INT); CREATE VIEW S.V AS SELECT * FROM S.T;")) {
            assertEquals(List.of(), rows(c, "select tabschema,tabname from syscat.tables where status = 'C' and type = 'S'"));
            assertEquals(List.of(), rows(c, "select tabschema,tabname from syscat.tables where status = 'C' and type not in ('S')"));
            assertEquals(List.of("S|T|T|N", "S|V|V|N"), rows(c, "SELECT TABSCHEMA, TABNAME, TYPE, STATUS FROM SYSCAT.TABLES WHERE TABSCHEMA = ? ORDER BY 2", "S"));
            Statement s = c.createStatement();
            assertFalse(s.execute("set integrity for S.T immediate checked"));
            assertEquals(0, s.executeUpdate("set integrity for S.T immediate checked incremental for exception  in T use E_T"));
        }
    }

    /** 004 DB2Conn (not z/OS): primary and unique keys as '+'/'-' column lists from SYSIBM.SYSINDEXES. */
    @Test
    public void sysindexesListsKeyColumnsInKeyOrder() throws Exception {
        try (Connection c = open("DTD", "db2admin", "CREATE SCHEMA WCS;"
                + "CREATE TABLE WCS.ITEM(LANG INT, ID INT, CODE VARCHAR(9), NAME VARCHAR(9), NOTE VARCHAR(9), PRIMARY KEY(ID, LANG));"
                + "CREATE UNIQUE INDEX WCS.I_CODE ON WCS.ITEM(CODE DESC, NAME); CREATE INDEX WCS.I_NOTE ON WCS.ITEM(NOTE);")) {
            assertEquals(List.of("+ID+LANG"), rows(c, "SELECT COLNAMES FROM SYSIBM.SYSINDEXES  WHERE TBNAME=? AND TBCREATOR= ? AND UNIQUERULE='P' ", "ITEM", "WCS"));
            assertEquals(List.of("I_CODE|-CODE+NAME"), rows(c, "SELECT NAME , COLNAMES FROM SYSIBM.SYSINDEXES  WHERE TBNAME=? AND TBCREATOR= ? AND UNIQUERULE='U' ", "ITEM", "WCS"));
            assertEquals(List.of("D|+NOTE"), rows(c, "SELECT UNIQUERULE, COLNAMES FROM SYSIBM.SYSINDEXES WHERE NAME = ?", "I_NOTE"));
        }
    }

    /** 004 DB2Conn on z/OS: index names from SYSIBM.SYSINDEXES, their columns from SYSIBM.SYSKEYS. */
    @Test
    public void syskeysListsTheColumnsOfAnIndex() throws Exception {
        try (Connection c = open("DTDZ", "db2admin", "CREATE SCHEMA WCS;"
                + "CREATE TABLE WCS.ITEM(ID INT PRIMARY KEY, NAME VARCHAR(9), CODE VARCHAR(9));"
                + "CREATE UNIQUE INDEX WCS.I_CODE ON WCS.ITEM(NAME, CODE);")) {
            assertEquals(List.of("I_CODE"), rows(c, "SELECT NAME FROM SYSIBM.SYSINDEXES  WHERE TBNAME=?  AND TBCREATOR=?  AND UNIQUERULE='U'", "ITEM", "WCS"));
            assertEquals(List.of("NAME", "CODE"), rows(c, "SELECT COLNAME FROM SYSIBM.SYSKEYS  WHERE IXNAME=?", "I_CODE"));
        }
    }

    /** 004 DB2Conn.getDefaultValueOfColumn: DEFAULT from SYSCAT.COLUMNS, quoted for characters. */
    @Test
    public void syscatColumnsGivesDefaults() throws Exception {
        try (Connection c = open("DTDDEF", "db2admin", "CREATE SCHEMA WCS; CREATE TABLE WCS.ITEM(ID INT DEFAULT 7, NAME VARCHAR(9) DEFAULT 'abc', NOTE VARCHAR(9));")) {
            String sql = "SELECT DEFAULT  FROM  SYSCAT.COLUMNS  WHERE TABNAME=? AND TABSCHEMA = ? AND COLNAME = ?";
            assertEquals(List.of("'abc'"), rows(c, sql, "ITEM", "WCS", "NAME"));
            assertEquals(List.of("7"), rows(c, sql, "ITEM", "WCS", "ID"));
            assertEquals(List.of("null"), rows(c, sql, "ITEM", "WCS", "NOTE"));
        }
    }

    /** 007 DefaultHandler on z/OS: the child tables and columns of foreign keys to a table. */
    @Test
    public void sysrelsAndSysforeignkeysListForeignKeys() throws Exception {
        try (Connection c = open("FK", "db2admin", "CREATE SCHEMA WCS; CREATE TABLE WCS.ORDERS(ID INT PRIMARY KEY);"
                + "CREATE TABLE WCS.ITEMS(ID INT PRIMARY KEY, ORDERS_ID INT, CONSTRAINT F_ORD FOREIGN KEY(ORDERS_ID) REFERENCES WCS.ORDERS(ID));"
                + "CREATE TABLE WCS.OTHER(ID INT PRIMARY KEY, ITEMS_ID INT REFERENCES WCS.ITEMS(ID));")) {
            ResultSet rs = c.createStatement().executeQuery("select r.tbname, f.colname "
                    + " from sysibm.sysrels r , sysibm.sysforeignkeys f  where r.reftbname = 'ORDERS' and r.creator = 'WCS'"
                    + " and r.tbname = f.tbname  and r.relname = f.relname ");
            assertTrue(rs.next());
            assertEquals("ITEMS|ORDERS_ID", rs.getString(1) + "|" + rs.getString(2));
            assertFalse(rs.next());
        }
    }

    /**
     * 003: DBManager's table list from SYSIBM.SYSTABLES; varchar(x) and current date, unqualified in
     * the user's own schema; 015's UPDATE SET (c)=(e) passes through.
     */
    @Test
    public void db2SqlOfTheConfigurationToolRunsInTheUsersSchema() throws Exception {
        // The data is created as admin in schema WCA. The second connection logs in as wca and
        // uses unqualified names, so they must resolve to the user's own schema. CHAR(5) pads
        // 'tree' to "tree ".
        open("CFG", "admin", "CREATE SCHEMA WCA; CREATE TABLE WCA.MODELS(MODEL_ID INT, MODEL_NAME CHAR(5), CREATED DATE, TS TIMESTAMP);"
                + "INSERT INTO WCA.MODELS VALUES (3, 'tree', CURRENT DATE, NULL);").close();
        try (Connection c = open("CFG", "wca", null)) {
            assertEquals(List.of("MODELS"), rows(c, "select name from sysibm.systables where creator = ? or definer = ?", "WCA", "WCA"));
            assertEquals(List.of("3|tree |3"), rows(c, "select model_id, varchar(model_name), varchar(model_id) from MODELS where created = current date"));
            assertEquals(1, c.createStatement().executeUpdate("UPDATE MODELS SET (TS) = (CURRENT TIMESTAMP) WHERE MODEL_ID=3"));
            assertEquals(List.of("1"), rows(c, "select count(*) from MODELS where TS is not null"));
        }
    }

    /** 017 DB2DatabaseHandler: a DB2 product name, and GENERATE_UNIQUE() keys that differ. */
    @Test
    public void logTableKeysComeFromGenerateUnique() throws Exception {
        try (Connection c = open("LOG", "db2admin", "CREATE TABLE WCALOG(KEY CHAR(13) FOR BIT DATA NOT NULL PRIMARY KEY, ENTRY VARCHAR(99));")) {
            assertTrue(c.getMetaData().getDatabaseProductName().startsWith("DB2"));
            Statement s = c.createStatement();
            s.executeUpdate("INSERT INTO WCALOG VALUES ( GENERATE_UNIQUE() , 'one')");
            s.executeUpdate("INSERT INTO WCALOG VALUES ( GENERATE_UNIQUE() , 'two')");
            ResultSet rs = s.executeQuery("SELECT KEY FROM WCALOG ORDER BY KEY");
            assertTrue(rs.next());
            byte[] first = rs.getBytes(1);
            assertTrue(rs.next());
            assertEquals(13, first.length);
            assertFalse(java.util.Arrays.equals(first, rs.getBytes(1)));
        }
    }
}
