/*
 * Runs MassLoad and MassLoadSubSystem in separate JVMs and checks what lands in the database, the
 * output folder and the log. Before each test, table creates the database folder and the SHOP.ITEM
 * table. The helpers items, massLoad and java build the input and start the run, and output reads
 * back the written files. java gives every child the same classpath, a PATH that starts with the
 * db2 command and DB2_DATA_DIR. The child therefore writes to the data that MassLoadTest.sql and
 * MassLoadTest.rows read in this JVM. Each run works in the folder held by work, which one test
 * moves and puts back.
 */
package com.ibm.wca.MassLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The native methods (and a cadelete that must end), each run as its own process as the README
 * starts it, in a fresh working folder, with the DB2 stand-in's db2 command (stubs/db2, built by
 * the reactor) on the PATH.
 */
public class NativeMassLoadTest {

    /**
     * A fresh root folder for every test, deleted after it. The database folder, the input files
     * and, unless work is moved, the runs' output all live under it.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Folder of the database's data. It is given to this JVM as the db2.data.dir property and to
     * every child process as DB2_DATA_DIR, so both sides see the same tables.
     */
    private File db;

    /** The working folder of the runs. */
    private File work;

    @Before
    public void table() throws Exception {
        // work starts at the root again for each test, because one test points it elsewhere for a
        // single run.
        work = dir.getRoot();
        db = dir.newFolder("db");
        System.setProperty("db2.data.dir", db.getPath());
        // The property is set before the driver class loads and before the first statement runs,
        // so the schema and table are created in this test's own data folder.
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        MassLoadTest.sql("CREATE SCHEMA SHOP", "CREATE TABLE SHOP.ITEM(ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(20), QTY INT)");
    }

    /**
     * Wraps the given item elements in a shop document whose inline DTD declares ID, NAME and QTY
     * as optional CDATA attributes. It writes the document to items.xml in the root, overwriting
     * any earlier call, and returns that path.
     */
    private String items(String items) throws Exception {
        File f = new File(dir.getRoot(), "items.xml");
        Files.write(f.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE shop [<!ELEMENT shop ANY><!ELEMENT item EMPTY>"
                + "<!ATTLIST item ID CDATA #IMPLIED NAME CDATA #IMPLIED QTY CDATA #IMPLIED>]>\n<shop>" + items + "</shop>\n")
                .getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** Runs MassLoad with the arguments and returns what it printed. */
    private String massLoad(String method, String... more) throws Exception {
        // Every run uses the same connection arguments: database SHOP, user shop, password pw. The
        // method comes next, then any extra arguments in their given order.
        List<String> args = new ArrayList<>(List.of("com.ibm.wca.MassLoader.MassLoad",
                "-dbname", "SHOP", "-dbuser", "shop", "-dbpwd", "pw", "-method", method));
        args.addAll(List.of(more));
        return java(args.toArray(new String[0]));
    }

    /** Runs a main class with its arguments and returns what it printed. */
    private String java(String... mainAndArgs) throws Exception {
        // The child runs on the same Java installation and the same classpath as the test, so it
        // can load MassLoad and its dependencies.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(mainAndArgs));
        // Standard error is merged into standard output, so the returned text, which the
        // assertions print on failure, holds both.
        ProcessBuilder pb = new ProcessBuilder(command).directory(work).redirectErrorStream(true);
        // The db2 command is looked up in ../stubs/db2, relative to the basedir property or,
        // without it, to the current folder. Resolving it to a canonical path removes the "..".
        // Putting it first on PATH makes it win over any other db2.
        File clp = new File(System.getProperty("basedir", "."), "../stubs/db2").getCanonicalFile();
        pb.environment().put("PATH", clp.getPath() + File.pathSeparator + System.getenv("PATH"));
        pb.environment().put("DB2_DATA_DIR", db.getPath());
        Process p = pb.start();
        // All output is read to its end before waiting. This drains the pipe, so a child that
        // prints a lot cannot block on a full buffer. The wait then allows up to 120 seconds.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out, p.waitFor(120, TimeUnit.SECONDS));
        return out;
    }

    /**
     * Reads a file from MassLoadOutputFiles under the root, not under work. It only finds the file
     * while work is the root.
     */
    private String output(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir.getRoot(), "MassLoadOutputFiles/" + name).toPath()),
                StandardCharsets.UTF_8);
    }

    @Test(timeout = 120000)
    public void loadLoadsTheRowsOfTheDataFile() throws Exception {
        // The comma inside "apple, red" checks that a value containing the column delimiter
        // arrives whole, as the row "1|apple, red|5" shows.
        String out = massLoad("load", "-infile", items("<item ID=\"1\" NAME=\"apple, red\" QTY=\"5\"/><item ID=\"2\" NAME=\"pear\" QTY=\"7\"/>"));
        assertEquals(out, List.of("1|apple, red|5", "2|pear|7"), MassLoadTest.rows());
        assertTrue(out, output("MassLoaderCommand.log").contains("2 row(s) read, 2 inserted"));
    }

    @Test(timeout = 120000)
    public void loadEndsWhenTheLoadToolPrintsMuchBeforeItEnds() throws Exception {
        File tool = new File(dir.getRoot(), "noisy.sh");
        // The tool first prints 300000 'x' characters folded into 100-wide lines, which is 3000
        // lines, and then runs db2 with the same arguments. The load can only finish if that much
        // output is consumed while the tool runs.
        Files.writeString(tool.toPath(), "#!/bin/sh\nhead -c 300000 /dev/zero | tr '\\0' x | fold -w 100\nexec db2 \"$@\"\n");
        assertTrue(tool.setExecutable(true));
        File customizer = new File(dir.getRoot(), "noisy.properties");
        // The load command is replaced by the script. As in the Oracle test below, {1} stands for
        // the command file and {0} for its log file.
        Files.writeString(customizer.toPath(), "DBLoadCommand=" + tool.getPath() + " -tvf {1} -z {0}\n");
        massLoad("load", "-infile", items("<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/>"), "-customizer", customizer.getPath());
        assertEquals(List.of("1|apple|5"), MassLoadTest.rows());
    }

    @Test(timeout = 120000)
    public void importUpdatesTheRowsWithTheKeyAndInsertsTheOthers() throws Exception {
        // Rows 1 and 2 exist before the import. Row 1's QTY must change from 5 to 8, row 2 must
        // stay unchanged and row 3 must be added.
        MassLoadTest.sql("INSERT INTO SHOP.ITEM VALUES (1, 'apple', 5), (2, 'pear', 7)");
        String out = massLoad("import", "-infile", items("<item ID=\"1\" NAME=\"apple\" QTY=\"8\"/><item ID=\"3\" NAME=\"plum\" QTY=\"4\"/>"));
        assertEquals(out, List.of("1|apple|8", "2|pear|7", "3|plum|4"), MassLoadTest.rows());
    }

    @Test(timeout = 120000)
    public void createonlyWritesTheDataAndCommandFilesAndLoadsNothing() throws Exception {
        // The second item has no QTY. It therefore goes to a second data file that is loaded into
        // only (ID,NAME).
        massLoad("createonly", "-infile", items("<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/><item ID=\"2\" NAME=\"pear\"/>"));
        assertEquals(List.of(), MassLoadTest.rows());
        String mld = new File(dir.getRoot(), "MassLoadOutputFiles").getAbsolutePath() + File.separator;
        // The expected command file has one connect line and one load per data file. The data
        // files are named by absolute path, with a comma as the column delimiter and a double
        // quote as the character delimiter. The trailing "" adds the final line separator.
        assertEquals(String.join(System.lineSeparator(), "connect to SHOP user shop using pw;",
                "load from " + mld + "SHOP.item1.mld of del modified by coldel, chardel\" insert into SHOP.item (ID,NAME,QTY);",
                "load from " + mld + "SHOP.item2.mld of del modified by coldel, chardel\" insert into SHOP.item (ID,NAME);", ""),
                output("MassLoaderCommand.cmd"));
        // Character values are quoted and numbers are not.
        assertEquals("1,\"apple\",5" + System.lineSeparator(), output("SHOP.item1.mld"));
        assertEquals("2,\"pear\"" + System.lineSeparator(), output("SHOP.item2.mld"));
    }

    @Test(timeout = 120000)
    public void createonlyReportsATimestampThatMatchesNoFormat() throws Exception {
        // A second table with a TIMESTAMP column. Its one row carries the value 5.4.2003, which
        // the log must report as matching no timestamp format.
        MassLoadTest.sql("CREATE TABLE SHOP.T(ID INT NOT NULL PRIMARY KEY, TS TIMESTAMP)");
        File f = new File(dir.getRoot(), "t.xml");
        Files.writeString(f.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE shop [<!ELEMENT shop ANY><!ELEMENT t EMPTY>"
                + "<!ATTLIST t ID CDATA #IMPLIED TS CDATA #IMPLIED>]>\n<shop><t ID=\"1\" TS=\"5.4.2003\"/></shop>\n");
        massLoad("createonly", "-infile", f.getPath());
        assertTrue(Files.readString(new File(dir.getRoot(), "logs/MassLoader.log").toPath())
                .contains("The timestamp 5.4.2003 matches none of the timestamp formats."));
    }

    @Test(timeout = 120000)
    public void createonlyForOracleWritesTheRecordsToTheDataFile() throws Exception {
        File customizer = new File(dir.getRoot(), "oracle.properties");
        // A customizer holding only DbVendorName=Oracle. It must produce the same data file format
        // as the default settings.
        Files.writeString(customizer.toPath(), "DbVendorName=Oracle\n");
        massLoad("createonly", "-infile", items("<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/>"), "-customizer", customizer.getPath());
        assertEquals("1,\"apple\",5" + System.lineSeparator(), output("SHOP.item1.mld"));
    }

    @Test(timeout = 120000)
    public void loadonlyForOracleGivesTheLoaderEachPathAsOneArgument() throws Exception {
        File tool = new File(dir.getRoot(), "loader.sh");
        // The script writes each argument it receives on its own line of args.txt. If a path were
        // split at a space, it would appear as extra lines.
        Files.writeString(tool.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > " + new File(dir.getRoot(), "args.txt") + "\n");
        assertTrue(tool.setExecutable(true));
        File customizer = new File(dir.getRoot(), "oracle.properties");
        Files.writeString(customizer.toPath(), "DbVendorName=Oracle\nDBLoadCommand=" + tool.getPath() + " control={1} log={0}\n");
        // The createonly run works in a folder named "my files", so every path it writes contains
        // a space.
        work = dir.newFolder("my files");
        massLoad("createonly", "-infile", items("<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/>"), "-customizer", customizer.getPath());
        // With Oracle, createonly writes one command file per table, named after the table's data
        // file.
        File control = new File(work, "MassLoadOutputFiles/MassLoaderCommandSHOP.item1.cmd");
        assertTrue(control.isFile());
        // loadonly runs from the root and reaches the files only through -loaddir.
        work = dir.getRoot();
        massLoad("loadonly", "-loaddir", control.getParent(), "-customizer", customizer.getPath());
        // Exactly two lines are expected: {1} becomes the whole command file path and {0} that
        // path plus ".log".
        assertEquals(List.of("control=" + control.getPath(), "log=" + control.getPath() + ".log"),
                Files.readAllLines(new File(dir.getRoot(), "args.txt").toPath()));
    }

    @Test(timeout = 120000)
    public void aRecordTheZosWriterCannotWriteFailsTheRun() throws Exception {
        File customizer = new File(dir.getRoot(), "zos.properties");
        // WriterName picks the writer class, here the z/OS load writer.
        Files.writeString(customizer.toPath(), "WriterName=com.ibm.wca.MassLoader.Writer.OS390LoadWriter\n");
        File envelope = new File(dir.getRoot(), "envelope.xml");
        // The subsystem takes its arguments as param name/value elements of one envelope file, not
        // as command-line options. The single record's NAME contains a comma.
        Files.writeString(envelope.toPath(), "<envelope><param name=\"-infile\" value=\"" + items("<item ID=\"1\" NAME=\"apple, red\" QTY=\"5\"/>")
                + "\"/><param name=\"-dbname\" value=\"SHOP\"/><param name=\"-dbuser\" value=\"shop\"/><param name=\"-dbpwd\" value=\"pw\"/>"
                + "<param name=\"-method\" value=\"createonly\"/><param name=\"-customizer\" value=\"" + customizer.getPath() + "\"/></envelope>\n");
        String out = java("com.ibm.wca.MassLoader.MassLoadSubSystem", envelope.getPath());
        // The run reports FAILED as the last thing it prints.
        assertTrue(out, out.trim().endsWith("FAILED"));
    }

    @Test(timeout = 120000)
    public void loadonlyLoadsTheFilesOfCreateonly() throws Exception {
        // The db folder has no command file, so loadonly only logs that none was found. The second
        // part then loads what createonly wrote. The missing QTY arrives as null.
        massLoad("loadonly", "-loaddir", db.getPath());
        assertTrue(Files.readString(new File(dir.getRoot(), "logs/MassLoader.log").toPath())
                .contains("No command file *MassLoaderCommand.cmd was found in " + db.getPath() + "."));
        massLoad("createonly", "-infile", items("<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/><item ID=\"2\" NAME=\"pear\"/>"));
        String out = massLoad("loadonly", "-loaddir", new File(dir.getRoot(), "MassLoadOutputFiles").getPath());
        assertEquals(out, List.of("1|apple|5", "2|pear|null"), MassLoadTest.rows());
    }

    @Test(timeout = 120000)
    public void loadonlyRunsTheCommandFileOfTheLoadDirectoryFromAnotherFolder() throws Exception {
        massLoad("createonly", "-infile", items("<item ID=\"1\" NAME=\"apple\" QTY=\"5\"/>"));
        // The output folder is moved into a folder whose name has a space. The command file still
        // names the data files by their old absolute paths, yet the row must load.
        File moved = new File(dir.newFolder("my files"), "MassLoadOutputFiles");
        assertTrue(new File(dir.getRoot(), "MassLoadOutputFiles").renameTo(moved));
        String out = massLoad("loadonly", "-loaddir", moved.getPath());
        assertEquals(out, List.of("1|apple|5"), MassLoadTest.rows());
    }

    @Test(timeout = 120000)
    public void cadeleteOfADocumentThatFailsValidationEnds() throws Exception {
        File f = new File(dir.getRoot(), "ca.xml");
        // The DTD requires attribute v on every Oid element, and the second Oid has none. Parsing
        // fails validation, and the run must log the parser's message and still end within the
        // time limit.
        Files.writeString(f.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE Delete [<!ELEMENT Delete ANY><!ELEMENT TableInfo EMPTY>"
                + "<!ATTLIST TableInfo t CDATA #REQUIRED c CDATA #REQUIRED><!ELEMENT Oid EMPTY><!ATTLIST Oid v CDATA #REQUIRED>]>\n"
                + "<Delete><TableInfo t=\"SHOP.ITEM\" c=\"ID\"/><Oid v=\"1\"/><Oid/></Delete>\n");
        massLoad("cadelete", "-infile", f.getPath());
        assertTrue(Files.readString(new File(dir.getRoot(), "logs/MassLoader.log").toPath())
                .contains("The input cannot be parsed: Attribute \"v\" is required"));
    }
}
