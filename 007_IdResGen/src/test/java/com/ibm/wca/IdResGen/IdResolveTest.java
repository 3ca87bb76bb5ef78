/*
 * Runs the id resolver end to end on a new database for each test and checks the rewritten output
 * file, the error file and the KEYS counters afterwards. Inputs name records by '@' keys, and the
 * resolver replaces each key with a number: either the id of a row already in the tables or a new
 * id taken from KEYS. Each test writes its inputs into the temporary folder, builds the command
 * line with args and calls IdResolve in this JVM. The status test is the exception and starts
 * IdResolveStatus as a child process. The helpers keys and sql open their own connections, so they
 * read the tables as the run left them.
 */
package com.ibm.wca.IdResGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The id resolver's jobs on tables made through the DB2 stand-in: a KEYS table, a base table
 * (STORE, unique on IDENTIFIER) and a table referring to it (PRODUCT, unique on PARTNUMBER and
 * STORE_ID), holding store 77 "main" and its product 88 "P-OLD".
 */
public class IdResolveTest
{
	/**
	 * Each test gets a fresh root folder, and the DTD, inputs, outputs and database files all live
	 * under it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static, because JUnit makes a new instance for each test; the counter still gives each test
	 * its own database name (IDRES0, IDRES1, ...).
	 */
	private static int dbCount = 0;
	private String db;
	private File dir;

	/**
	 * Split on ';' before it runs, so no statement here may contain a semicolon, not even inside a
	 * string literal. The tests show that new ids start just above KEYMAXID: store 1001, product
	 * 5001.
	 */
	private static final String DDL =
		"CREATE SCHEMA SHOP;"
		+ "CREATE TABLE SHOP.KEYS(KEYTABLE VARCHAR(64) NOT NULL, KEYCOLUMN VARCHAR(64) NOT NULL, KEYMAXID INTEGER NOT NULL);"
		+ "INSERT INTO SHOP.KEYS VALUES ('store', 'store_id', 1000), ('product', 'product_id', 5000);"
		+ "CREATE TABLE SHOP.STORE(STORE_ID BIGINT NOT NULL PRIMARY KEY, IDENTIFIER VARCHAR(64) NOT NULL, NAME VARCHAR(64), LASTUPDATE TIMESTAMP);"
		+ "CREATE UNIQUE INDEX SHOP.STORE_IX ON SHOP.STORE(IDENTIFIER);"
		+ "CREATE TABLE SHOP.PRODUCT(PRODUCT_ID BIGINT NOT NULL PRIMARY KEY, STORE_ID BIGINT NOT NULL,"
		+ " PARTNUMBER VARCHAR(64) NOT NULL, PRICE DECIMAL(10,2), FOREIGN KEY (STORE_ID) REFERENCES SHOP.STORE(STORE_ID));"
		+ "CREATE UNIQUE INDEX SHOP.PRODUCT_IX ON SHOP.PRODUCT(PARTNUMBER, STORE_ID);"
		+ "INSERT INTO SHOP.STORE VALUES (77, 'main', 'Main store', TIMESTAMP '2020-01-02 03:04:05.123456');"
		+ "INSERT INTO SHOP.PRODUCT VALUES (88, 77, 'P-OLD', 1.50)";

	/**
	 * Inputs name this file relatively ("load.dtd"), so it must sit beside them in the temporary
	 * folder.
	 */
	private static final String DTD =
		"<!ELEMENT import (STORE|PRODUCT)*>\n<!ELEMENT STORE EMPTY>\n"
		+ "<!ATTLIST STORE STORE_ID CDATA #IMPLIED IDENTIFIER CDATA #IMPLIED NAME CDATA #IMPLIED>\n"
		+ "<!ELEMENT PRODUCT EMPTY>\n"
		+ "<!ATTLIST PRODUCT PRODUCT_ID CDATA #IMPLIED STORE_ID CDATA #IMPLIED PARTNUMBER CDATA #IMPLIED PRICE CDATA #IMPLIED>\n";

	/** New store "outlet" with two products referring to it by its key. */
	private static final String LOAD =
		"<STORE STORE_ID=\"@outlet\" IDENTIFIER=\"outlet\" NAME=\"Outlet\"/>"
		+ "<PRODUCT PRODUCT_ID=\"@P-1@outlet\" STORE_ID=\"@outlet\" PARTNUMBER=\"P-1\"/>"
		+ "<PRODUCT PRODUCT_ID=\"@P-2@outlet\" STORE_ID=\"@outlet\" PARTNUMBER=\"P-2\"/>";

	/** The rows already in the tables, by their keys, and a product that is not there. */
	private static final String UPDATE =
		"<STORE STORE_ID=\"@main\" IDENTIFIER=\"main\" NAME=\"Renamed\"/>"
		+ "<PRODUCT PRODUCT_ID=\"@P-OLD@main\" STORE_ID=\"@main\" PARTNUMBER=\"P-OLD\" PRICE=\"2.50\"/>"
		+ "<PRODUCT PRODUCT_ID=\"@P-NEW@main\" STORE_ID=\"@main\" PARTNUMBER=\"P-NEW\" PRICE=\"3.00\"/>";

	/**
	 * The data directory property is set before the test's first connection. status passes the
	 * same value on to its child process, so that process opens this database.
	 */
	@Before
	public void createTables() throws Exception
	{
		dir = tmp.getRoot();
		System.setProperty("db2.data.dir", new File(dir, "db").getPath());
		// A distinct name for each test, and the same value goes into every -dbname that args
		// builds.
		db = "IDRES" + (dbCount++);
		Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
		try (Connection c = DriverManager.getConnection("jdbc:db2:" + db, "db2admin", "pw");
		     Statement s = c.createStatement())
		{
			// One statement at a time, in order: the unique indexes and the PRODUCT foreign key
			// need their tables, and the PRODUCT row needs store 77.
			for (String sql : DDL.split(";"))
				s.execute(sql);
		}
		// Written after the tables exist. A test may overwrite it before calling input.
		write("load.dtd", DTD);
	}

	private File write(String name, String text) throws Exception
	{
		File f = new File(dir, name);
		// Files.write truncates an existing file, so a test can replace the DTD or a properties
		// file.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String input(String name, String records) throws Exception
	{
		// Gives every input the same prolog, the DOCTYPE pointing at load.dtd and the import root
		// around the records.
		return write(name, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE import SYSTEM \"load.dtd\">\n<import>"
			+ records + "</import>\n").getPath();
	}

	private String[] args(String in, String out, String method, String... more)
	{
		// The fourteen fixed entries come first, so the -maxerror value is always at index 13,
		// which the first-error test overwrites. The -outfile path is resolved under the temporary
		// folder; callers pass -infile already as a full path.
		String[] a = { "-infile", in, "-outfile", new File(dir, out).getPath(), "-dbname", db,
			"-dbuser", "db2admin", "-dbpwd", "pw", "-method", method, "-maxerror", "10" };
		String[] all = new String[a.length + more.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(more, 0, all, a.length, more.length);
		return all;
	}

	/** The output's records, one line each: NAME A="v" B="v" ... */
	private String records(String out) throws Exception
	{
		String xml = new String(Files.readAllBytes(new File(dir, out).toPath()), StandardCharsets.UTF_8);
		// The 8 skipped characters are the length of "<import>", so only the records between the
		// root tags are kept.
		xml = xml.substring(xml.indexOf("<import>") + 8, xml.indexOf("</import>"));
		// Works only for empty elements. Trace: '<STORE A="1"/>\n <PRODUCT B="2"/>' collapses to
		// '<STORE A="1"/> <PRODUCT B="2"/>', each "/>" with its spaces becomes a newline, each
		// leading '<' is dropped, and trim removes the last newline, giving 'STORE A="1"' and
		// 'PRODUCT B="2"' on two lines.
		return xml.replaceAll("\\s+", " ").replaceAll(" ?/> ?", "\n").replaceAll("(^|\n) ?<", "$1").trim();
	}

	/**
	 * Returns "table=max" pairs sorted by table name; before any run this is "product=5000
	 * store=1000".
	 */
	private String keys() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:db2:" + db, "db2admin", "pw");
		     ResultSet rs = c.createStatement().executeQuery("SELECT KEYTABLE, KEYMAXID FROM SHOP.KEYS ORDER BY KEYTABLE"))
		{
			StringBuilder b = new StringBuilder();
			while (rs.next())
				b.append(rs.getString(1)).append('=').append(rs.getLong(2)).append(' ');
			return b.toString().trim();
		}
	}

	/**
	 * The same ';' rule as DDL applies to the statements given here.
	 */
	private void sql(String statements) throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:db2:" + db, "db2admin", "pw");
		     Statement s = c.createStatement())
		{
			for (String sql : statements.split(";"))
				s.execute(sql);
		}
	}

	@Test
	public void loadTakesNewIdsFromKeysAndResolvesEarlierRecords() throws Exception
	{
		IdResolve.main(args(input("load.xml", LOAD), "load.out.xml", "load"));

		assertEquals("STORE STORE_ID=\"1001\" IDENTIFIER=\"outlet\" NAME=\"Outlet\"\n"
			+ "PRODUCT PRODUCT_ID=\"5001\" STORE_ID=\"1001\" PARTNUMBER=\"P-1\"\n"
			+ "PRODUCT PRODUCT_ID=\"5002\" STORE_ID=\"1001\" PARTNUMBER=\"P-2\"", records("load.out.xml"));
		assertEquals("product=5050 store=1050", keys());
	}

	/**
	 * "main" and "P-OLD@main" find rows 77 and 88. "P-NEW" is in no table, so its record is left
	 * out of the output and reported in upd.error.xml with lower-case attribute names. KEYS is
	 * unchanged because update takes no new ids.
	 */
	@Test
	public void updateResolvesRowsInTheTablesAndReportsTheKeyThatResolvesNowhere() throws Exception
	{
		IdResolve.main(args(input("upd.xml", UPDATE), "upd.out.xml", "update"));

		assertEquals("STORE STORE_ID=\"77\" IDENTIFIER=\"main\" NAME=\"Renamed\"\n"
			+ "PRODUCT PRODUCT_ID=\"88\" STORE_ID=\"77\" PARTNUMBER=\"P-OLD\" PRICE=\"2.50\"", records("upd.out.xml"));
		String errors = new String(Files.readAllBytes(new File(dir, "upd.error.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(errors, errors.contains("partnumber=\"P-NEW\"") && errors.contains("id=\"UnresolvedID\""));
		assertFalse(errors.contains("P-OLD"));
		assertEquals("product=5000 store=1000", keys());
	}

	/**
	 * Same input as the update test: the existing rows resolve as before, and P-NEW gets the first
	 * new product id, 5001, instead of an error, so no error file is written.
	 */
	@Test
	public void mixedResolvesRowsInTheTablesAndTakesNewIdsForTheOthers() throws Exception
	{
		IdResolve.main(args(input("mix.xml", UPDATE), "mix.out.xml", "mixed"));

		assertTrue(records("mix.out.xml").endsWith("PRODUCT PRODUCT_ID=\"88\" STORE_ID=\"77\" PARTNUMBER=\"P-OLD\" PRICE=\"2.50\"\n"
			+ "PRODUCT PRODUCT_ID=\"5001\" STORE_ID=\"77\" PARTNUMBER=\"P-NEW\" PRICE=\"3.00\""));
		assertFalse(new File(dir, "mix.error.xml").exists());
	}

	/**
	 * The outcome is read as the exit code of a separate JVM. The five entries before the
	 * arguments are the java binary, the same data directory, and this test's class path and main
	 * class.
	 */
	private int status(String in, String method) throws Exception
	{
		String[] a = args(in, method + ".out.xml", method);
		String[] cmd = new String[a.length + 5];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-Ddb2.data.dir=" + System.getProperty("db2.data.dir");
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = "com.ibm.wca.IdResGen.IdResolveStatus";
		System.arraycopy(a, 0, cmd, 5, a.length);
		return new ProcessBuilder(cmd).inheritIO().start().waitFor();
	}

	/**
	 * Both runs use one input. Update leaves P-NEW unresolved and exits with 255, while mixed
	 * resolves every record and exits with 0. The update run takes no ids, so the mixed run starts
	 * from the same KEYS.
	 */
	@Test
	public void statusExitsNonZeroOnlyWhenAnIdIsUnresolved() throws Exception
	{
		String in = input("st.xml", UPDATE);
		assertEquals(255, status(in, "update"));
		assertEquals(0, status(in, "mixed"));
	}

	@Test
	public void subSystemRunsTheEnvelopesParameters() throws Exception
	{
		// The three %s are filled in order with the input path, the output path and the method.
		String envelope = "<envelope><param name=\"-infile\" value=\"%s\"/><param name=\"-outfile\" value=\"%s\"/>"
			+ "<param name=\"-dbname\" value=\"" + db + "\"/><param name=\"-dbuser\" value=\"db2admin\"/>"
			+ "<param name=\"-dbpwd\" value=\"pw\"/><param name=\"-method\" value=\"%s\"/></envelope>";
		File ok = write("env1.xml", String.format(envelope, input("e1.xml", LOAD), new File(dir, "e1.out.xml"), "load"));
		File bad = write("env2.xml", String.format(envelope, input("e2.xml", UPDATE), new File(dir, "e2.out.xml"), "update"));

		// The successful run goes first, so it takes store 1001 and products 5001 and 5002 as in
		// the load test. An unresolved id makes execute return exactly "FAILED\n".
		assertEquals("SUCCESS", new IdResGenSubSystem().execute(ok.getPath(), null));
		assertTrue(records("e1.out.xml").contains("PRODUCT PRODUCT_ID=\"5002\" STORE_ID=\"1001\""));
		assertEquals("FAILED\n", new IdResGenSubSystem().execute(bad.getPath(), null));
		// a parameter that fails its check stops the run
		File badParam = write("env3.xml", String.format(envelope.replace("</envelope>", "<param name=\"-indir\" value=\"%s\"/></envelope>"),
			input("e3.xml", LOAD), new File(dir, "e3.out.xml"), "load", new File(dir, "missing")));
		// The added -indir names a folder that does not exist; the run stops before it writes
		// anything, so e3.out.xml is never created.
		assertTrue(new IdResGenSubSystem().execute(badParam.getPath(), null).startsWith("FAILED\n"));
		assertFalse(new File(dir, "e3.out.xml").exists());
	}

	/**
	 * "P-1" with "77" and "P-17" with "7" both read "P-177" when joined with nothing between them;
	 * the two records must still get two ids. Their STORE_ID values are plain numbers, not '@'
	 * keys, so they pass through unchanged. Store 7 is inserted first so that both stores exist.
	 */
	@Test
	public void keysWhoseValuesJoinToTheSameTextStayApart() throws Exception
	{
		sql("INSERT INTO SHOP.STORE VALUES (7, 'seven', NULL, NULL)");
		IdResolve.main(args(input("j.xml", "<PRODUCT PRODUCT_ID=\"@P-1@77\" STORE_ID=\"77\" PARTNUMBER=\"P-1\"/>"
			+ "<PRODUCT PRODUCT_ID=\"@P-17@7\" STORE_ID=\"7\" PARTNUMBER=\"P-17\"/>"), "j.out.xml", "load"));

		assertEquals("PRODUCT PRODUCT_ID=\"5001\" STORE_ID=\"77\" PARTNUMBER=\"P-1\"\n"
			+ "PRODUCT PRODUCT_ID=\"5002\" STORE_ID=\"7\" PARTNUMBER=\"P-17\"", records("j.out.xml"));
	}

	@Test
	public void idsAreReservedInBlocksOfThePoolSize() throws Exception
	{
		// An empty STORE_ID, a missing STORE_ID and an '@' key each get a new id, and a missing
		// attribute is added at the end of its record.
		IdResolve.main(args(input("b.xml", "<STORE STORE_ID=\"\" IDENTIFIER=\"a\"/><STORE IDENTIFIER=\"b\"/>"
			+ "<STORE STORE_ID=\"@c\" IDENTIFIER=\"c\"/>"), "b.out.xml", "load", "-poolsize", "2"));

		assertEquals("STORE STORE_ID=\"1001\" IDENTIFIER=\"a\"\nSTORE IDENTIFIER=\"b\" STORE_ID=\"1002\"\n"
			+ "STORE STORE_ID=\"1003\" IDENTIFIER=\"c\"", records("b.out.xml"));
		// With blocks of 2, ids 1001 and 1002 take KEYMAXID to 1002, and the third id reserves
		// 1003 to 1004, which leaves 1004.
		assertEquals("product=5000 store=1004", keys());
	}

	@Test
	public void mixedDropsRecordsEqualToTheirRowsAndKeepsChangedOnes() throws Exception
	{
		// Every column here equals the stored rows, including the timestamp down to its
		// microseconds and the price 1.50.
		String same = "<STORE STORE_ID=\"@main\" IDENTIFIER=\"main\" NAME=\"Main store\" LASTUPDATE=\"2020-01-02 03:04:05.123456\"/>"
			+ "<PRODUCT PRODUCT_ID=\"@P-OLD@main\" STORE_ID=\"@main\" PARTNUMBER=\"P-OLD\" PRICE=\"1.50\"/>";
		// The second copy changes only the year and the price, so the output keeps only that copy,
		// with its ids resolved to 77 and 88.
		IdResolve.main(args(input("d.xml", same + same.replace("2020", "2021").replace("1.50", "1.60")), "d.out.xml", "mixed"));

		assertEquals("STORE STORE_ID=\"77\" IDENTIFIER=\"main\" NAME=\"Main store\" LASTUPDATE=\"2021-01-02 03:04:05.123456\"\n"
			+ "PRODUCT PRODUCT_ID=\"88\" STORE_ID=\"77\" PARTNUMBER=\"P-OLD\" PRICE=\"1.60\"", records("d.out.xml"));
	}

	@Test
	public void aKeyDirectiveNamesTheRecordsColumnsThatFindTheRow() throws Exception
	{
		// IDENTIFIER "other" matches no row, yet STORE_ID becomes 77 through NAME "Main store", so
		// the directive decides which columns find the row.
		String keys = write("keys.properties", "STORE=@NAME:NAME\n").getPath();
		IdResolve.main(args(input("k.xml", "<STORE STORE_ID=\"@m\" IDENTIFIER=\"other\" NAME=\"Main store\"/>"), "k.out.xml", "update",
			"-propfile", keys));

		assertEquals("STORE STORE_ID=\"77\" IDENTIFIER=\"other\" NAME=\"Main store\"", records("k.out.xml"));
	}

	@Test
	public void aReferenceToNoRecordStopsTheFileAtTheFirstError() throws Exception
	{
		String in = input("r.xml", "<PRODUCT PRODUCT_ID=\"@P-9@nowhere\" STORE_ID=\"@nowhere\" PARTNUMBER=\"P-9\"/>"
			+ "<STORE STORE_ID=\"@x\" IDENTIFIER=\"x\"/>");
		String[] a = args(in, "r.out.xml", "load");
		// Sets -maxerror to 1. The product refers to "@nowhere", which no record or row defines.
		a[13] = "1";

		// Called through the constructor and execute instead of main, so the boolean result can be
		// checked. The store after the failing product never reaches the error file, which shows
		// the file stops at the first error.
		assertFalse(new IdResolve(a).execute(a));
		String errors = new String(Files.readAllBytes(new File(dir, "r.error.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(errors, errors.contains("<product ") && errors.contains("id=\"UnresolvedID\""));
		assertFalse(errors.contains("<store "));
	}

	@Test
	public void mapsSpilledToTablesResolveAndTheirTablesAreDropped() throws Exception
	{
		// With this customizer the resolver's maps spill into database tables; the next test's
		// comment shows how little stays in memory.
		String customizer = write("spill.properties", "DBVendorName=IBM_db2\nDBDriverName=COM.ibm.db2.jdbc.app.DB2Driver\n"
			+ "DBURL=jdbc:db2:\nPersistentStorageType=1\nMemoryStorageSize=1\n").getPath();
		String[] a = args(input("s.xml", LOAD), "s.out.xml", "load", "-customizer", customizer);
		// Two runs on the same input and output file: the second run's ids start after the first
		// run's blocks, at 1051 and 5051, and only the second run's output remains to be checked.
		IdResolve.main(a);
		IdResolve.main(a);

		assertTrue(records("s.out.xml").endsWith("PRODUCT PRODUCT_ID=\"5052\" STORE_ID=\"1051\" PARTNUMBER=\"P-2\""));
		// The pattern matches any table whose name starts with HASHMAP, so none of the spill
		// tables may outlive a run.
		try (Connection c = DriverManager.getConnection("jdbc:db2:" + db, "db2admin", "pw");
		     ResultSet rs = c.getMetaData().getTables(null, null, "HASHMAP%", null))
		{
			assertFalse(rs.next());
		}
	}

	@Test
	public void spilledMapsKeepKeysWithTheSameHashApart() throws Exception
	{
		// "Aa" and "BB" have the same String hash; "C" fills the memory part, so both go to a table.
		String customizer = write("spill.properties", "DBVendorName=IBM_db2\nDBDriverName=COM.ibm.db2.jdbc.app.DB2Driver\n"
			+ "DBURL=jdbc:db2:\nPersistentStorageType=1\nMemoryStorageSize=1\n").getPath();
		// The products refer to BB and then Aa, in the opposite order to the stores, so if the two
		// colliding keys were mixed up the check would show it as swapped STORE_ID values.
		IdResolve.main(args(input("h.xml", "<STORE STORE_ID=\"@C\" IDENTIFIER=\"C\"/><STORE STORE_ID=\"@Aa\" IDENTIFIER=\"Aa\"/>"
			+ "<STORE STORE_ID=\"@BB\" IDENTIFIER=\"BB\"/><PRODUCT PRODUCT_ID=\"@P-1@BB\" STORE_ID=\"@BB\" PARTNUMBER=\"P-1\"/>"
			+ "<PRODUCT PRODUCT_ID=\"@P-2@Aa\" STORE_ID=\"@Aa\" PARTNUMBER=\"P-2\"/>"), "h.out.xml", "load", "-customizer", customizer));

		assertEquals("STORE STORE_ID=\"1001\" IDENTIFIER=\"C\"\nSTORE STORE_ID=\"1002\" IDENTIFIER=\"Aa\"\n"
			+ "STORE STORE_ID=\"1003\" IDENTIFIER=\"BB\"\nPRODUCT PRODUCT_ID=\"5001\" STORE_ID=\"1003\" PARTNUMBER=\"P-1\"\n"
			+ "PRODUCT PRODUCT_ID=\"5002\" STORE_ID=\"1002\" PARTNUMBER=\"P-2\"", records("h.out.xml"));
	}

	@Test
	public void idsDoNotRepeatWhenNoKeysRowHasTheLowerCaseName() throws Exception
	{
		// Only the store row's name is changed to upper case; the product row keeps its lower-case
		// name.
		sql("UPDATE SHOP.KEYS SET KEYTABLE = 'STORE' WHERE KEYTABLE = 'store'");
		IdResolve.main(args(input("u.xml", "<STORE STORE_ID=\"@a\" IDENTIFIER=\"a\"/><STORE STORE_ID=\"@b\" IDENTIFIER=\"b\"/>"
			+ "<STORE STORE_ID=\"@c\" IDENTIFIER=\"c\"/>"), "u.out.xml", "load", "-poolsize", "2"));

		// Only the count of distinct ids is asserted, not their values, so the three stores must
		// simply get three different ids.
		String out = records("u.out.xml");
		Set<String> ids = new HashSet<>();
		Matcher m = Pattern.compile("STORE_ID=\"(\\d+)\"").matcher(out);
		while (m.find())
			ids.add(m.group(1));
		assertEquals(out, 3, ids.size());
	}

	@Test
	public void recordsAreComparedWithTheirRowsInDoublePrecisionAndByClobText() throws Exception
	{
		// PRODUCT is in KEYS, REVIEW is not: the two take different duplicate checks.
		sql("ALTER TABLE SHOP.PRODUCT ADD NOTE CLOB;ALTER TABLE SHOP.PRODUCT ADD WEIGHT FLOAT;"
			+ "UPDATE SHOP.PRODUCT SET NOTE = 'red', WEIGHT = 1.00000001;INSERT INTO SHOP.PRODUCT VALUES (89, 77, 'P-TWO', NULL, 'red', 1.00000001);"
			+ "CREATE TABLE SHOP.REVIEW(REVIEW_ID BIGINT NOT NULL PRIMARY KEY, NOTE CLOB, WEIGHT FLOAT);"
			+ "INSERT INTO SHOP.REVIEW VALUES (9, 'red', 1.00000001)");
		IdResolve.main(args(input("c.xml", "<PRODUCT PRODUCT_ID=\"@P-OLD@main\" STORE_ID=\"@main\" PARTNUMBER=\"P-OLD\" NOTE=\"red\" WEIGHT=\"1.00000002\"/>"
			+ "<PRODUCT PRODUCT_ID=\"@P-TWO@main\" STORE_ID=\"@main\" PARTNUMBER=\"P-TWO\" NOTE=\"red\" WEIGHT=\"1.00000001\"/>"
			+ "<REVIEW REVIEW_ID=\"9\" NOTE=\"red\" WEIGHT=\"1.00000001\"/><REVIEW REVIEW_ID=\"9\" NOTE=\"red\" WEIGHT=\"1.00000002\"/>"),
			"c.out.xml", "mixed"));

		// P-OLD is kept because 1.00000002 differs from the stored 1.00000001 at double precision.
		// P-TWO equals its row, including the CLOB text, and is dropped. Of the two REVIEW records
		// with id 9, only the one whose weight differs from row 9 is kept.
		assertEquals("PRODUCT PRODUCT_ID=\"88\" STORE_ID=\"77\" PARTNUMBER=\"P-OLD\" NOTE=\"red\" WEIGHT=\"1.00000002\"\n"
			+ "REVIEW REVIEW_ID=\"9\" NOTE=\"red\" WEIGHT=\"1.00000002\"", records("c.out.xml"));
	}

	@Test
	public void theOutputDtdGivesEachElementItsOwnAttributeList() throws Exception
	{
		// Both ELEMENT declarations come before both ATTLISTs, unlike the DTD written by
		// createTables.
		write("load.dtd", "<!ELEMENT import (STORE|PRODUCT)*>\n<!ELEMENT STORE EMPTY>\n<!ELEMENT PRODUCT EMPTY>\n"
			+ "<!ATTLIST STORE STORE_ID CDATA #IMPLIED IDENTIFIER CDATA #IMPLIED NAME CDATA #IMPLIED>\n"
			+ "<!ATTLIST PRODUCT PRODUCT_ID CDATA #IMPLIED STORE_ID CDATA #IMPLIED PARTNUMBER CDATA #IMPLIED>\n");
		IdResolve.main(args(input("t.xml", LOAD), "t.out.xml", "load"));

		String xml = new String(Files.readAllBytes(new File(dir, "t.out.xml").toPath()), StandardCharsets.UTF_8);
		// The output DTD uses tabs and CRLF line ends; STORE's list has to close after NAME before
		// PRODUCT's list begins.
		assertTrue(xml, xml.contains("\tNAME\tCDATA\t#IMPLIED\r\n\t>\r\n<!ATTLIST\tPRODUCT\r\n\tPRODUCT_ID\tCDATA"));
	}
}
