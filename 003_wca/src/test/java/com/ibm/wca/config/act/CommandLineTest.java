/*
 * Starts three command-line tools in child JVMs and checks the exit codes, files, database rows
 * and logs they leave. java and start build the command from the running JVM: its java binary, its
 * class path, and DB2_DATA_DIR passed on as db2.data.dir. Standard output and standard error both
 * go to DATA/out.txt. Each test starts with DATA cleared and a new Mart in it, and rows reads
 * three columns from any database by JDBC.
 */
package com.ibm.wca.config.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import com.ibm.wca.stubs.wsa.WsaAdmin;
import com.sun.net.httpserver.HttpServer;

/** AsnPWfile, CreateOraRep and WsaClient started from the command line, as the README starts them. */
public class CommandLineTest {
    /**
     * The folder of InfrastructureStepsTest; its files stay after a test, because they are deleted
     * only at the start of the next one.
     */
    static final File DATA = InfrastructureStepsTest.DATA;
    Mart m;

    @Before
    public void folders() throws Exception {
        InfrastructureStepsTest.delete(DATA);
        m = new Mart(DATA);
    }

    /** Runs a main class in a new JVM on the databases of DB2_DATA_DIR; its output goes to out.txt. */
    static int java(String main, String... args) throws Exception {
        // Blocks until the child ends and returns its exit code.
        return start(main, args).waitFor();
    }

    static Process start(String main, String... args) throws Exception {
        // If DB2_DATA_DIR is not set, string concatenation passes the literal "null" as
        // db2.data.dir.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Ddb2.data.dir=" + System.getenv("DB2_DATA_DIR"), "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(Arrays.asList(args));
        // Error output is merged into standard output, and out.txt is truncated on every start, so
        // it holds only the latest child's output.
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(DATA, "out.txt")).start();
    }

    static String file(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void asnPWfileWritesThePasswordFilesOfOneStepOrOfAll() throws Exception {
        // The control database gets the shipped DDL and data scripts, which define the apply
        // qualifiers WCAQORDERS and WCAQSTORE that the checks below expect.
        Mart.run("WCACTRL", file(new File(Mart.INSTALL, "bin/db2"), "wcactl.ddl") + file(new File(Mart.INSTALL, "bin/db2"), "wcactl.sql"));
        File pw = new File(DATA, "pw");
        pw.mkdirs();
        String asnpwd = new File("../stubs/replication/bin").getAbsolutePath();
        // Arguments: asnpwd folder, output folder, control database and credentials, mart database
        // and credentials, then the step. The step named here yields only WCAQORDERS.pwd, and that
        // file holds the database and user but no password.
        assertEquals(0, java("com.ibm.wca.config.cutil.AsnPWfile", asnpwd, pw.getPath(), "WCACTRL", "ctrl", "ctrlpw",
                "WCAMART", "martuser", "martpw", "R WCSc Orders"));
        assertEquals(Arrays.asList("WCAQORDERS.pwd", "asnpwd.log"), Arrays.asList(pw.list()).stream().sorted().toList());
        assertEquals("WCAMART martuser\n", file(pw, "WCAQORDERS.pwd"));
        // step 0: the files of every apply qualifier in the control database
        assertEquals(0, java("com.ibm.wca.config.cutil.AsnPWfile", asnpwd, pw.getPath(), "WCACTRL", "ctrl", "ctrlpw",
                "WCAMART", "other", "martpw", "0"));
        // Step "0" covers every qualifier: it rewrites WCAQORDERS.pwd with the new user and adds
        // WCAQSTORE.pwd.
        assertEquals("WCAMART other\n", file(pw, "WCAQORDERS.pwd"));
        assertEquals("WCAMART other\n", file(pw, "WCAQSTORE.pwd"));
    }

    @Test
    public void asnPWfileSkipsAnEmptyQualifierAndFailsWhenTheQualifiersCannotBeRead() throws Exception {
        // An extra qualifier row whose value is NULL.
        Mart.run("WCACTRL", file(new File(Mart.INSTALL, "bin/db2"), "wcactl.ddl") + file(new File(Mart.INSTALL, "bin/db2"), "wcactl.sql")
                + "INSERT INTO IWH.PROGPARM (IWHID, NAME, PARMDATALONG) VALUES (99, 'Replication Apply Qualifier', NULL);\n");
        File pw = new File(DATA, "pw");
        pw.mkdirs();
        String asnpwd = new File("../stubs/replication/bin").getAbsolutePath();
        // the qualifier row without a value is passed over
        assertEquals(0, java("com.ibm.wca.config.cutil.AsnPWfile", asnpwd, pw.getPath(), "WCACTRL", "ctrl", "ctrlpw",
                "WCAMART", "martuser", "martpw", "0"));
        // The NULL row adds no file; only the two real qualifiers get one.
        assertEquals(Arrays.asList("WCAQORDERS.pwd", "WCAQSTORE.pwd", "asnpwd.log"), Arrays.asList(pw.list()).stream().sorted().toList());
        // the mart has no warehouse tables (SQL error -204): no password file is written, and that is an error
        assertEquals(1, java("com.ibm.wca.config.cutil.AsnPWfile", asnpwd, pw.getPath(), "WCAMART", "ctrl", "ctrlpw",
                "WCAMART", "martuser", "martpw", "0"));
        // The control database given is WCAMART, whose qualifiers cannot be read.
        assertTrue(file(DATA, "out.txt").contains("Error: Password file not updated"));
    }

    @Test
    public void createOraRepRunsEachConnectBlockOfTheScriptWithItsValues() throws Exception {
        // an install folder whose bin/oracle holds the shipped orarep.sh and the script's folder
        Path inst = new File(DATA, "inst").toPath();
        // The 54ora folder holds the script, so orarep.sh and db2 sit beside it in bin/oracle and
        // bin, linked to the shipped files.
        Files.createDirectories(inst.resolve("bin/oracle/54ora"));
        Files.createSymbolicLink(inst.resolve("bin/db2"), new File(Mart.INSTALL, "bin/db2").toPath());
        Files.createSymbolicLink(inst.resolve("bin/oracle/orarep.sh"), new File(Mart.INSTALL, "bin/oracle/orarep.sh").toPath());
        Path script = inst.resolve("bin/oracle/54ora/orarep.sql");
        // Two CONNECT blocks, each with placeholders filled in from the arguments.
        Files.write(script, ("-- replication set-up\n"
                + "CONNECT TO <DBNAME> USER <userid>;\n"
                + "CREATE TABLE <ORASCHEMA>.REP (ID INTEGER, DB VARCHAR(20), TS VARCHAR(80));\n"
                + "INSERT INTO <ORASCHEMA>.REP VALUES (1, '<ORACLEDB>', '<TSPATH>');\n"
                + "CONNECT RESET;\n"
                + "CONNECT TO <DBNAME> USER <userid>;\n"
                + "INSERT INTO <ORASCHEMA>.REP VALUES (2, '<ORACLEDB>', 'x');\n"
                + "CONNECT RESET;\n").getBytes(StandardCharsets.UTF_8));
        File tmp = new File(DATA, "tmp");
        // Arguments after the script and temp folder fill DBNAME, userid, ORACLEDB, ORASCHEMA and
        // TSPATH, then the password; the results show "oradb" as ORADB and "wca" as WCA,
        // upper-cased.
        assertEquals(0, java("com.ibm.wca.config.cutil.CreateOraRep", script.toString(), tmp.getPath(), "wcamart",
                "db2admin", "oradb", "wca", "/ts/", "db2pass"));
        // The second block's file keeps only its statements, with the values filled in and no
        // CONNECT lines.
        assertEquals("INSERT INTO WCA.REP VALUES (2, 'ORADB', 'x');\n", file(tmp, "orarep2.sql"));
        // Both blocks ran, each against its own connection.
        assertEquals(Arrays.asList("1|ORADB|/ts/", "2|ORADB|x"), Mart.rows("select * from WCA.REP order by ID"));
        // a failing block ends the run with 1
        assertEquals(1, java("com.ibm.wca.config.cutil.CreateOraRep", script.toString(), tmp.getPath(), "wcamart",
                "db2admin", "oradb", "nosuchschema", "/ts/", "db2pass"));
    }

    @Test
    public void createOraRepEndsWhenItsScriptPrintsMoreThanThePipeHolds() throws Exception {
        Path inst = new File(DATA, "inst").toPath();
        Files.createDirectories(inst.resolve("bin/oracle/54ora"));
        Path orarep = inst.resolve("bin/oracle/orarep.sh");
        Files.write(orarep, "#!/bin/sh\nhead -c 262144 /dev/zero\nhead -c 262144 /dev/zero >&2\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(orarep.toFile().setExecutable(true));
        Path script = inst.resolve("bin/oracle/54ora/orarep.sql");
        Files.write(script, "CONNECT TO <DBNAME>;\nSELECT 1 FROM <ORASCHEMA>.REP;\nCONNECT RESET;\n".getBytes(StandardCharsets.UTF_8));
        Process p = start("com.ibm.wca.config.cutil.CreateOraRep", script.toString(), new File(DATA, "tmp").getPath(), "wcamart",
                "db2admin", "oradb", "wca", "/ts/", "db2pass");
        try {
            // The timed waitFor returns false if the child is still running after 60 seconds.
            assertTrue("CreateOraRep still waits for its script", p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
        } finally {
            // The children are killed first, so a stalled orarep.sh does not outlive the test.
            p.descendants().forEach(ProcessHandle::destroyForcibly);
            p.destroyForcibly();
        }
    }

    @Test
    public void wsaClientCreatesTheProjectOfTheSavedSettings() throws Exception {
        // Port 0 lets the system pick a free port, which the host setting below reads back.
        HttpServer admin = WsaAdmin.start(0, new WsaAdmin("WSAADM", "db2admin", "db2pass", new File(DATA, "wsa-admin.log").getPath()));
        try {
            m.prefs.setWsaSiteHost("127.0.0.1:" + admin.getAddress().getPort());
            m.prefs.setWsaProject("Shop2");
            m.prefs.setWsaProDbName("WSAPROJ");
            m.prefs.setWsaProDbUser("db2admin");
            m.prefs.setWsaProDbPswd("projpass");
            m.prefs.setWsaProDbSchema("SAPROJ");
            m.prefs.setHostName("shop.example.com");
            // the settings the window saves: everything but the passwords
            m.prefs.savePrefs(new File(DATA, "tmp").getPath() + File.separator);
            assertEquals(0, java("com.ibm.wca.config.act.WsaClient", "-p" + Mart.INSTALL, "-t" + DATA, "-pwprojpass"));  // -pw is the project database's password, not -p
        } finally {
            // The stub server is stopped even when an assertion fails.
            admin.stop(0);
        }
        // The request the admin stub logged carries the project database settings with the
        // password masked.
        assertTrue(file(DATA, "wsa-admin.log").contains("&dbURL=jdbc:db2:WSAPROJ&dbUser=db2admin&dbPasswd=********&schema=SAPROJ&"));
        // The site collection named Shop2 has to point at the data source with the saved URL and
        // schema.
        assertEquals(Arrays.asList("Shop2|jdbc:db2:WSAPROJ|SAPROJ"), rows("WSAADM",
                "select sc.name, ds.url, ds.schemaname from SA.DATASOURCE ds, SA.SITECOLLECTION sc where ds.datasource_id = sc.datasource_id"));
    }

    /**
     * Joins the first three columns of each row with "|", so the query must select at least three
     * columns; the user and password are fixed.
     */
    static List<String> rows(String db, String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:db2:" + db, "db2admin", "db2pass")) {
            java.sql.ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
        }
        return rows;
    }
}
