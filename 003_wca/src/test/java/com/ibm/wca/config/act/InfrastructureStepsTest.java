package com.ibm.wca.config.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.config.gui.MyWaitBox;
import com.ibm.wca.stubs.wsa.WsaAdmin;
import com.sun.net.httpserver.HttpServer;

/**
 * The infrastructure pages' actions as the pages call them: their checks, their step scripts
 * (bin/db2/*.sh, run through the db2 command stand-in on the databases of DB2_DATA_DIR, results
 * read from <data>/log/lastcmd.log) and their own database work. The environment comes from the
 * pom (surefire): the data folder IWDA_DATA and the databases below it.
 */
public class InfrastructureStepsTest {
    static final File DATA = new File(System.getenv("IWDA_DATA"));
    static final File PWFILES = new File(DATA, "pw");
    Mart m;
    HttpServer admin;

    @Before
    public void folders() throws Exception {
        delete(DATA);
        PWFILES.mkdirs();
        m = new Mart(DATA);
        m.sysProps.putArgs(1, m.prefs, new String[] { "-p" + Mart.INSTALL, "-t" + DATA,
                "-b" + new File("../stubs/replication").getAbsolutePath(), "-v" + PWFILES, "-j" + System.getProperty("java.home") });
        m.prefs.setWcsSource("54pro_cmp");
        m.prefs.setWcsSourceFolder("54pro");
        m.prefs.setWcsConnSuccess(0);
    }

    @After
    public void stop() {
        if (admin != null) admin.stop(0);
    }

    static void delete(File f) {
        // links (to the install folder) go, not what they point to
        File[] list = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        if (list != null) for (File x : list) delete(x);
        f.delete();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** A check's or action's result, with its message when it isn't the one expected. */
    static void check(WCACfgAction act, int expected, int result) {
        assertEquals(act.getMessage(), expected, result);
    }

    static int run(WCACfgAction act, String cmdName, String step, String name, String[] args) {
        return act.runCommand(cmdName, act.getRunCommand("wcacfg.properties", step, name), args);
    }

    @Test
    public void sourceConnectFindsTheShopSchemaAndVersionAndCataloguesAnAlias() throws Exception {
        DataSourceAct act = new DataSourceAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        check(act, 0, act.checkFields());
        assertEquals("SHOP", act.getSchemaList());
        assertEquals("54pro_cmp", act.setSourceType("SHOP"));
        assertEquals("54pro", m.prefs.getWcsSourceFolder());

        m.prefs.setHostName("shophost");
        m.prefs.setDbAlias("SHOP");
        m.prefs.setPortNumber("50000");
        m.prefs.setDbPlatform(WCASysProp.getWcsOs()[1][0]);
        String cmd = act.getRunCommand("wcacfg.properties", "source", "makeconn");
        assertEquals(0, act.runCommand("step1.makeconn", cmd, act.prepAction(cmd)));
        assertEquals("SHOP SHOP shophost 50000 LINUX\n", read(new File(DATA, "db/catalog")));
    }

    @Test
    public void sourceConnectReadsTheVersionOfEachShopSchema() throws Exception {
        // three shop schemas; the middle one's SITE table is empty
        Mart.run("SHOP", "CREATE SCHEMA ASHOP;\nCREATE TABLE ASHOP.STORE (STORE_ID INTEGER);\n"
                + "CREATE TABLE ASHOP.SITE (PRODUCTVERSION VARCHAR(16));\nINSERT INTO ASHOP.SITE VALUES ('54be_ext');\n"
                + "CREATE SCHEMA BSHOP;\nCREATE TABLE BSHOP.STORE (STORE_ID INTEGER);\nCREATE TABLE BSHOP.SITE (PRODUCTVERSION VARCHAR(16));\n");
        DataSourceAct act = new DataSourceAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        check(act, 0, act.checkFields());
        assertEquals("ASHOP,BSHOP,SHOP", act.getSchemaList());
        assertEquals("54be_ext", act.setSourceType("ASHOP"));
        assertEquals(DataSourceAct.NO_SOURCE, act.setSourceType("BSHOP"));
        assertEquals("54pro_cmp", act.setSourceType("SHOP"));

        // a database whose only shop schema has no version: Connect fails
        Mart.run("NOVERS", "CREATE SCHEMA BSHOP;\nCREATE TABLE BSHOP.STORE (STORE_ID INTEGER);\nCREATE TABLE BSHOP.SITE (PRODUCTVERSION VARCHAR(16));\n");
        m.prefs.setDbName("NOVERS");
        assertEquals(1, act.checkFields());
        assertEquals(m.msgs.getString("step1.nosource.error"), act.getMessage());
    }

    @Test
    public void martCreateMakesTheMartAndAFailingScriptShowsItsError() throws Exception {
        m.prefs.setDmPath(DATA.getPath());
        m.prefs.setDmTspace("0");
        DatamartAct act = new DatamartAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        // the mart is there already: the page asks whether to make it again
        check(act, 2, act.checkFields());
        String[] args = act.prepAction("makemart");
        // making it again first writes the tablespace scripts with the mart's folder as container folder
        check(act, 0, act.makeScript());
        assertTrue(read(new File(DATA, "tmp/wcadms.ddl")).contains("( file '" + DATA + "/WCA_DATA.f1' 12800) "));
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'OLD', 'x');\n");
        assertEquals(0, run(act, "step2.makemart", "mart", "makemart", args));
        assertEquals(0, run(act, "step3.loadmart", "mart1", "loadmart", args));
        assertEquals(Arrays.asList(), Mart.parm("OLD"));
        assertEquals(Arrays.asList("-1"), Mart.parm("MINING_TRAINING_INTERVAL"));
        assertEquals("y", m.prefs.getProperty("cfg.run.success"));

        // loading a mart that has no tables: the db2 command fails, the script reports rc 4
        m.prefs.setDmName("NOMART");
        assertEquals(4, run(act, "step3.loadmart", "mart1", "loadmart", act.prepAction("loadmart")));
        assertEquals("n", m.prefs.getProperty("cfg.run.success"));
        assertEquals(m.msgs.getString("step3.loadmart.error") + m.msgs.getString("mstep.checkhelp"),
                act.getErrorMessage("step3.loadmart", 4));
    }

    @Test(timeout = 60000)
    public void aStepScriptWithMuchOutputEndsAndItsExitStatusCountsWithoutAStatusLog() throws Exception {
        // a script writing much to both outputs that fails before it writes log/lastcmd.log
        File script = new File(DATA, "tmp/noisy.sh");
        Files.write(script.toPath(), "#!/bin/sh\nseq 1 100000\nseq 1 100000 >&2\nexit 3\n".getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        DatamartAct act = new DatamartAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        assertEquals(3, act.runCommand("step2.makemart", script.getPath(), new String[0]));
        assertEquals("n", m.prefs.getProperty("cfg.run.success"));
    }

    @Test
    public void twsaConfigureCreatesTheMissingProjectAndThenFindsIt() throws Exception {
        admin = WsaAdmin.start(0, new WsaAdmin("WSAADM", "db2admin", "db2pass", new File(DATA, "wsa-admin.log").getPath()));
        m.prefs.setWsaAdmDbName("WSAADM");
        m.prefs.setWsaAdmDbUser("db2admin");
        m.prefs.setWsaAdmDbPswd("db2pass");
        // a name that must be encoded in the request
        m.prefs.setWsaProject("Shop & Co");
        m.prefs.setWsaProDbName("WSAPROJ");
        m.prefs.setWsaProDbUser("db2admin");
        m.prefs.setWsaProDbPswd("projpass");
        m.prefs.setWsaProDbSchema("SAPROJ");
        m.prefs.setWsaSiteHost("127.0.0.1:" + admin.getAddress().getPort());
        m.prefs.setHostName("shop.example.com");
        TwsaAct act = new TwsaAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        act.setRunType(TwsaAct.CHECK_PROJECT);
        check(act, TwsaAct.RC_OK, act.checkFields());
        assertFalse(act.wsaProjectFound());
        act.setRunType(TwsaAct.CHECK_CREATE);
        check(act, TwsaAct.RC_OK, act.checkFields());
        check(act, TwsaAct.RC_OK, act.runSpecial());
        assertTrue(act.wsaProjectFound());
        assertTrue(read(new File(DATA, "wsa-admin.log")).contains("addSiteStep2.jsp?siteHostNamesHidden=shop\u0001shop.example.com\u0001"
                + "&displayName=Shop & Co&hostName=shop.example.com&dbURL=jdbc:db2:WSAPROJ&dbUser=db2admin&dbPasswd=********&schema=SAPROJ"));
        // Configure again: the project is found and the page asks to use it
        act.setRunType(TwsaAct.CHECK_PROJECT);
        assertEquals(TwsaAct.RC_ASK, act.checkFields());
        assertEquals("WSAPROJ", m.prefs.getWsaProDbName());
    }

    /** An admin application that hands a session, answers 500 to the page named, and keeps the credentials sent. */
    HttpServer admin(String failing, List<String> credentials) throws Exception {
        admin = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        admin.createContext("/", x -> {
            credentials.add(x.getRequestHeaders().getFirst("Authorization"));
            x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=S1; Path=/");
            x.sendResponseHeaders(x.getRequestURI().getPath().endsWith(failing) ? 500 : 200, -1);
            x.close();
        });
        admin.start();
        m.prefs.setWsaSiteHost("127.0.0.1:" + admin.getAddress().getPort());
        return admin;
    }

    @Test
    public void wsaProjectCreationFailsWhenAnEarlierPageFails() throws Exception {
        admin("addSiteStep2.jsp", new ArrayList<String>());
        WsaClient wsa = new WsaClient(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        assertEquals(1, wsa.createWsaProject());
        assertEquals(m.msgs.getString("twsac.configure.error"), wsa.getMessage());
    }

    @Test
    public void wsaProjectCreationSendsCredentialsWithLettersBeyondAscii() throws Exception {
        List<String> credentials = new ArrayList<String>();
        admin("none", credentials);
        m.prefs.setWasSecurityEnabled("1");
        m.prefs.setWsaAdminUser("admin");
        m.prefs.setWsaAdminPswd("K\u00e4se");
        WsaClient wsa = new WsaClient(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        assertEquals(0, wsa.createWsaProject());
        assertEquals("Basic " + java.util.Base64.getEncoder().encodeToString("admin:K\u00e4se".getBytes()), credentials.get(0));
    }

    @Test
    public void replicationApplyRunsTheReplicationSetUpOnTheSource() throws Exception {
        m.prefs.setTsPath(DATA.getPath());
        m.prefs.setTsType("SMS");
        m.prefs.setDbPlatform(WCASysProp.getWcsOs()[1][0]);
        ReplSetupAct act = new ReplSetupAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        act.setWcs(true);
        act.setWsa(false);
        check(act, 0, act.checkFields());
        assertEquals(0, run(act, "step9.replication", "repl", "replication", act.prepAction("replication")));
        assertTrue(read(new File(DATA, "log/replication.log")).endsWith(
                " replication SHOP db2admin ******** " + DATA.getPath() + "/ SHOP s 54pro 0 WCAMART\n"));
    }

    @Test
    public void miningApplyMakesTheBaseAndWritesTheMiningParameters() throws Exception {
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'MINING_BASE_NAME', ''), (1, 'MINING_USER_NAME', ''),"
                + " (1, 'MINING_PASSWORD', ''), (1, 'MINING_APPLY_INTERVAL', '-1'), (1, 'MINING_TRAINING_INTERVAL', '-1'),"
                + " (1, 'MINING_CLOSED_LOOP', 'N');\n");
        m.prefs.setMiningBase("MINEBASE");
        m.prefs.setMiningUser("miner");
        m.prefs.setMiningPswd("minepass");
        m.prefs.setMiningApply("7");
        m.prefs.setMiningTraining("30");
        m.prefs.setClosedLoop(true);
        MiningAct act = new MiningAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        check(act, 0, act.checkFields());
        assertEquals(0, run(act, "step10.updwcamb", "mining", "updwcamb", act.prepAction("updwcamb")));
        assertTrue(new File(DATA, "db/MINEBASE.mv.db").exists());
        assertEquals(0, act.updateAllParms());
        assertEquals(Arrays.asList("MINEBASE"), Mart.parm("MINING_BASE_NAME"));
        assertEquals(Arrays.asList("miner"), Mart.parm("MINING_USER_NAME"));
        assertEquals(Arrays.asList("7"), Mart.parm("MINING_APPLY_INTERVAL"));
        assertEquals(Arrays.asList("30"), Mart.parm("MINING_TRAINING_INTERVAL"));
        assertEquals(Arrays.asList("Y"), Mart.parm("MINING_CLOSED_LOOP"));
        // DES, in hexadecimal: the 8 bytes and a block of padding
        assertTrue(Mart.parm("MINING_PASSWORD").get(0).matches("[0-9A-F]{32}"));
    }

    @Test
    public void controlDatabaseCustomLoadLoadsTheStepsWithTheConfiguredNames() throws Exception {
        m.prefs.setWhName("WCACTRL");
        m.prefs.setWhUser("db2admin");
        m.prefs.setWhPswd("whpass");
        m.prefs.setWhPath(DATA.getPath());
        WHouseAct act = new WHouseAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        // names other than the defaults: the page asks for the load type; Custom is load type 1
        check(act, 2, act.checkFields());
        assertEquals("1", m.prefs.getWhLoadType());
        String[] args = act.prepAction("makewcdb");
        assertEquals(0, run(act, "step4.makewcdb", "ctrldb", "makewcdb", args));
        act.setSpecialType(WHouseAct.RUNTAGCONV);
        check(act, 0, act.runSpecial());
        assertEquals(0, run(act, "step5.loadwcdb", "ctrldb1", "loadwcdb", args));
        List<String> parms = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection("jdbc:db2:WCACTRL", "db2admin", "whpass");
                ResultSet rs = c.createStatement().executeQuery("SELECT PARMDATALONG FROM IWH.PROGPARM WHERE IWHID < 40 ORDER BY IWHID")) {
            while (rs.next()) parms.add(rs.getString(1));
        }
        assertEquals(Arrays.asList("WCAQSTORE", "SHOP", "DB2ADMIN", "NAME(SHOP.STORE)", "WCAMART", "db2admin"), parms);
    }

    @Test
    public void promotionParametersReportTheMartConnectionsError() throws Exception {
        WHouseAct act = new WHouseAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        // the database server takes another password than the saved one
        System.setProperty("db2.password", "another");
        try {
            assertEquals(1, act.updatePromoParms());
        } finally {
            System.clearProperty("db2.password");
        }
        assertEquals(m.msgs.getString("stepx.testconn.30082"), act.getMessage());
    }

    @Test
    public void controlDatabaseCreateThenPromotionApplyPromotesEveryStep() throws Exception {
        Assume.assumeFalse("the promotion shows its progress in the wait box", java.awt.GraphicsEnvironment.isHeadless());
        m.prefs.setWhName("WCACTRL");
        m.prefs.setWhUser("db2admin");
        // the step client gets the password as one argument, even one with a semicolon
        m.prefs.setWhPswd("wh;pass");
        m.prefs.setWhPath(DATA.getPath());
        m.prefs.setWhLoadType("0");
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'REPLICATION_METHOD', 'N'), (1, 'EXTRACTION_TEMP', '');\n");
        WHouseAct act = new WHouseAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog);
        String[] args = act.prepAction("makewcdb");
        assertEquals(0, run(act, "step4.makewcdb", "ctrldb", "makewcdb", args));
        assertEquals(0, run(act, "step4.loadwcdb", "ctrldb1", "loadwcdb", args));

        m.prefs.setWhPort("11000");
        m.prefs.setWhLogLoc(DATA.getPath());
        m.prefs.setWhReplType(true);
        m.prefs.setReplSuccess(0);
        m.prefs.setPrepPromoSuccess(0);
        act.setSpecialType(WHouseAct.CHECK_PROMO);
        check(act, 0, act.checkFields());
        // the kernel's host, from the control database
        String host = m.prefs.getWhHostName();
        assertFalse(host.isEmpty());
        act.wb = new MyWaitBox(m.msgs, null, m.prefs, m.sysProps);
        javax.swing.JFrame page = new javax.swing.JFrame();
        page.setVisible(true);
        act.wb.makeWaitBox(page, "mstep.wait.text4", 2);
        act.setSpecialType(WHouseAct.RUNPROMO);
        check(act, 0, act.runSpecial());
        page.dispose();
        assertTrue(read(new File(DATA, "log/" + m.alog.getLogPrefix() + "_log.html")).contains("Steps promoted to test: 3"));
        List<String> asked = Files.readAllLines(new File(DATA, "xtclient.log").toPath());
        assertEquals(Arrays.asList(host + " 11000 db2admin \"R WCSc Store\" 2 1 0 1",
                host + " 11000 db2admin \"R WCSc Store\" 2 1 0 1", host + " 11000 db2admin \"R WCSc Store\" 3 1 0 1",
                host + " 11000 db2admin \"R WCSc Orders\" 2 1 0 1", host + " 11000 db2admin \"R WCSc Orders\" 3 1 0 1",
                host + " 11000 db2admin \"X WCSc Orders\" 2 1 0 1", host + " 11000 db2admin \"X WCSc Orders\" 3 1 0 1"), asked);
        // the replication steps' password files, made through asnpwd
        assertEquals("WCAMART db2admin\nSHOP db2admin\n \n", read(new File(PWFILES, "WCAQSTORE.pwd")));
        assertTrue(new File(PWFILES, "WCAQORDERS.pwd").exists());

        assertEquals(0, act.updatePromoParms());
        assertEquals(Arrays.asList("Y"), Mart.parm("REPLICATION_METHOD"));
        assertEquals(Arrays.asList(DATA.getPath()), Mart.parm("EXTRACTION_TEMP"));
        assertEquals(0, run(act, "promo.apply", "promo", "endpromo", act.getArgsPromo()));
    }
}
