/*
 * Runs the extract tools in a separate JVM whose working directory is the temporary folder, so
 * relative names such as filter.xml, a customizer name and logs/ resolve there. Each test builds
 * the SHOP tables, writes a filter and customizer files, runs a main class and then reads the
 * output XML and the log and trace files. Every run checked here exits with 0, including the
 * failing ones, so errors are asserted from the logs or from the standard output. records parses
 * an output and turns each row element into one line with its attributes in a fixed order.
 */
package com.ibm.wca.MassExtract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The extract's jobs, each started as its own java process (as the README starts it) in a
 * temporary folder, on tables made through the DB2 stand-in: SHOP.SHOPPER with a NULL city and a
 * NULL note, SHOP.ORDERS with two orders of shopper 1 and one of shopper 2.
 */
public class ExtractTest
{
	/**
	 * Each test gets its own folder, and with it its own database files and logs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private File dbDir;

	/**
	 * Split on ';' like the resolver test's DDL. Shopper 1's note holds '<', '&' and quotes, and
	 * "Köln" is not ASCII, so escaping and UTF-8 output are both exercised. Shopper 2 has a NULL
	 * city and shopper 3 a NULL note.
	 */
	private static final String DDL =
		"CREATE SCHEMA SHOP;"
		+ "CREATE TABLE SHOP.SHOPPER(ID INT PRIMARY KEY, LOGON VARCHAR(20) NOT NULL, CITY VARCHAR(20), NOTE VARCHAR(40));"
		+ "CREATE TABLE SHOP.ORDERS(ORDER_ID INT PRIMARY KEY, SHOPPER_ID INT, TOTAL DECIMAL(10,2));"
		+ "INSERT INTO SHOP.SHOPPER VALUES (1, 'anna', 'K\u00f6ln', 'a<b & \"c\"'), (2, 'bob', NULL, 'x'), (3, 'carl', 'Bonn', NULL);"
		+ "INSERT INTO SHOP.ORDERS VALUES (10, 1, 12.50), (11, 1, 3.00), (12, 2, 7.25)";

	/** Two function definitions, each executed with a parameter value. */
	private static final String FILTER =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sqlx>\n"
		+ "<functiondef id=\"getShoppers\" schemaentity=\"shopper\">\n"
		+ "  <paramdef name=\":MINID\" type=\"int\" value=\"9\"/>\n"
		+ "  <body language=\"sql\">SELECT id, logon, city, note FROM shopper WHERE id &gt; :MINID ORDER BY id</body>\n"
		+ "</functiondef>\n"
		+ "<functiondef id=\"getOrders\" schemaentity=\"orders\">\n"
		+ "  <paramdef name=\":SHOPPER\" type=\"int\"/>\n"
		+ "  <body>SELECT order_id, shopper_id, total FROM orders WHERE shopper_id = :SHOPPER ORDER BY order_id</body>\n"
		+ "</functiondef>\n"
		+ "<execute id=\"getShoppers\"><param name=\":MINID\" value=\"0\"/></execute>\n"
		+ "<execute id=\"getOrders\"><param name=\":SHOPPER\" value=\"1\"/></execute>\n"
		+ "</sqlx>\n";

	/**
	 * The execute value 0 overrides the default 9, so all three shoppers are selected. NULL
	 * columns produce no attribute, only shopper 1's orders 10 and 11 appear, and totals keep two
	 * decimals.
	 */
	private static final List<String> RECORDS = Arrays.asList(
		"shopper id=1 logon=anna city=K\u00f6ln note=a<b & \"c\"",
		"shopper id=2 logon=bob note=x",
		"shopper id=3 logon=carl city=Bonn",
		"orders order_id=10 shopper_id=1 total=12.50",
		"orders order_id=11 shopper_id=1 total=3.00");

	/**
	 * Tests append further keys to this, such as GenerateDTD or SchemaName.
	 */
	private static final String CUSTOMIZER =
		"DBVendorName=IBM\nDBDriverName=COM.ibm.db2.jdbc.app.DB2Driver\nDBURL=jdbc:db2:\n";

	@Before
	public void createTables() throws Exception
	{
		dir = tmp.getRoot();
		dbDir = new File(dir, "db");
		// Set here for the connection in this JVM; run passes the same directory to every child
		// process.
		System.setProperty("db2.data.dir", dbDir.getPath());
		Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
		try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "db2admin", "pw");
		     Statement s = c.createStatement())
		{
			for (String sql : DDL.split(";"))
				s.execute(sql);
		}
		write("filter.xml", FILTER);
	}

	private File write(String name, String text) throws Exception
	{
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/** Runs a main class in the temporary folder; returns exit code and standard output. */
	private String[] run(String mainClass, String... args) throws Exception
	{
		// The surefire class path is used when it is set. The temporary folder is added to the
		// class path, and tests name customizers without their .properties suffix.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Ddb2.data.dir=" + dbDir.getPath(), "-cp", cp + File.pathSeparator + dir.getPath(), mainClass));
		cmd.addAll(Arrays.asList(args));
		File out = new File(dir, "stdout.txt");
		// Standard error is merged into stdout.txt, so usage text and SUCCESS or FAILED can be
		// read back from a single file.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
			.redirectOutput(out).start();
		// A run that takes more than 60 seconds is killed and fails the test; exitValue is read
		// only after the process has ended.
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		if (!ended)
			p.destroyForcibly();
		assertTrue("the run ended", ended);
		return new String[] { String.valueOf(p.exitValue()), read("stdout.txt") };
	}

	private String[] extract(String out, String... more) throws Exception
	{
		// The fixed options come first, and extra ones such as -customizer are appended after
		// them.
		List<String> args = new ArrayList<>(Arrays.asList("-dbname", "SHOP", "-dbuser", "db2admin", "-dbpwd", "pw",
			"-filter", "filter.xml", "-outfile", out));
		args.addAll(Arrays.asList(more));
		return run("com.ibm.wca.MassExtract.Extract", args.toArray(new String[0]));
	}

	/** Parses (and with validate, checks against its DTD) an output: one line per row element. */
	private List<String> records(String name, boolean validate) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setValidating(validate);
		DocumentBuilder b = f.newDocumentBuilder();
		// A DefaultHandler ignores validation errors, so this handler rethrows them to make a
		// document that breaks its DTD fail the test.
		b.setErrorHandler(new DefaultHandler()
		{
			public void error(SAXParseException e) throws SAXParseException
			{
				throw e;
			}
		});
		Document doc = b.parse(new File(dir, name));
		assertEquals("import", doc.getDocumentElement().getNodeName());
		List<String> rows = new ArrayList<>();
		// Only direct children of the root count; whitespace text between rows is skipped.
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			StringBuilder row = new StringBuilder(n.getNodeName());
			NamedNodeMap attrs = n.getAttributes();
			int count = 0;
			// Attributes are listed in this fixed order whatever their order in the file. The
			// check below fails on any attribute not named here, such as an empty one written for
			// a NULL column.
			for (String a : Arrays.asList("id", "logon", "city", "note", "order_id", "shopper_id", "total"))
				if (attrs.getNamedItem(a) != null)
				{
					row.append(' ').append(a).append('=').append(attrs.getNamedItem(a).getNodeValue());
					count++;
				}
			assertEquals(row.toString(), count, attrs.getLength());
			rows.add(row.toString());
		}
		return rows;
	}

	@Test
	public void rowsOfTwoExecutedFunctionsBecomeElementsUnderTheInternalDtd() throws Exception
	{
		// the default customizer (DB2), each table's schema looked up in SYSCAT.TABLES
		String[] r = extract("out.xml");
		assertEquals(r[1], "0", r[0]);
		String xml = read("out.xml");
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(xml, xml.contains("<!DOCTYPE import ["));
		assertEquals(RECORDS, records("out.xml", true));
		assertFalse(new File(dir, "out.dtd").exists());
		// The trace shows the statement as run: the table qualified with SHOP, the parameter
		// replaced by 0 and "&gt;" read as '>'.
		assertTrue(read("logs/MassExtract.trc"), read("logs/MassExtract.trc").contains("FROM SHOP.SHOPPER WHERE id > 0"));
	}

	@Test
	public void externalDtdIsWrittenBesideTheOutputAndNoneWritesNoDtd() throws Exception
	{
		// the DTD's name is the output's cut at the last '.' of its file name, not of a folder's
		write("ext.properties", CUSTOMIZER + "GenerateDTD=External\n");
		// The folder name contains a dot, which must not be taken as the output's extension.
		new File(dir, "a.b").mkdir();
		String[] r = extract("a.b/ext.xml", "-customizer", "ext", "-schemaname", "SHOP");
		assertEquals(r[1], "0", r[0]);
		// The DTD is referred to by the file URI of its full path, not by a relative name.
		assertTrue(read("a.b/ext.xml").contains("<!DOCTYPE import SYSTEM \"" + new File(dir, "a.b/ext.dtd").toURI() + "\">"));
		assertTrue(read("a.b/ext.dtd"), read("a.b/ext.dtd").contains("<!ATTLIST shopper"));
		assertEquals(RECORDS, records("a.b/ext.xml", true));

		// Here the schema comes from the customizer rather than from -schemaname.
		write("none.properties", CUSTOMIZER + "SchemaName=SHOP\nGenerateDTD=None\n");
		r = extract("none.xml", "-customizer", "none");
		assertEquals(r[1], "0", r[0]);
		assertFalse(read("none.xml").contains("<!DOCTYPE"));
		assertFalse(new File(dir, "none.dtd").exists());
		// With no DOCTYPE there is nothing to validate against, so the file is parsed without
		// validation.
		assertEquals(RECORDS, records("none.xml", false));
	}

	@Test
	public void aCrossJoinAnIntersectAndASubqueryKeepTheRestOfTheirStatement() throws Exception
	{
		// The cross join gives 3 orders times 3 shoppers, 9 rows; the INTERSECT leaves only anna,
		// and the subquery only bob. That makes rows 9 and 10 the last two.
		write("filter.xml", "<?xml version=\"1.0\"?>\n<sqlx>\n"
			+ "<functiondef id=\"pairs\" schemaentity=\"orders\"><body>SELECT order_id, logon FROM orders CROSS JOIN shopper</body></functiondef>\n"
			+ "<functiondef id=\"anna\" schemaentity=\"shopper\"><body>SELECT logon FROM shopper INTERSECT SELECT 'anna' FROM orders</body></functiondef>\n"
			+ "<functiondef id=\"bob\" schemaentity=\"shopper\"><body>SELECT logon FROM (SELECT logon FROM shopper WHERE id = 2) s</body></functiondef>\n"
			+ "<execute id=\"pairs\"/><execute id=\"anna\"/><execute id=\"bob\"/>\n</sqlx>\n");
		String[] r = extract("out.xml");
		assertEquals(r[1], "0", r[0]);
		List<String> rows = records("out.xml", false);
		assertEquals(rows.toString(), 11, rows.size());
		assertEquals("shopper logon=anna", rows.get(9));
		assertEquals("shopper logon=bob", rows.get(10));
	}

	@Test
	public void envelopeGivesTheSameFileThroughExtractAndTheSubSystem() throws Exception
	{
		write("env.xml", "<envelope><param name=\"-dbname\" value=\"SHOP\"/><param name=\"-dbuser\" value=\"db2admin\"/>"
			+ "<param name=\"-dbpwd\" value=\"pw\"/><param name=\"-filter\" value=\"filter.xml\"/>"
			+ "<param name=\"-outfile\" value=\"env.out\"/></envelope>");
		String[] r = run("com.ibm.wca.MassExtract.Extract", "-infile", "env.xml");
		assertEquals(r[1], "0", r[0]);
		String first = read("env.out");
		assertTrue(read("logs/MassExtract.trc").contains("The extraction completed successfully."));
		assertEquals(RECORDS, records("env.out", true));
		// Deleted, so the second run's file is certainly new and can be compared with the first
		// run's text.
		new File(dir, "env.out").delete();

		// The subsystem takes the envelope path as its only argument and prints SUCCESS.
		r = run("com.ibm.wca.MassExtract.extract.ExtractSubSystem", "env.xml");
		assertEquals("SUCCESS", r[1].trim());
		assertEquals(first, read("env.out"));
	}

	@Test
	public void aMissingFilterFileIsLoggedAndTheRunEnds() throws Exception
	{
		// The filter file does not exist. The exit code is still 0; the error, which names the
		// file, goes to the log and no success line reaches the trace.
		String[] r = run("com.ibm.wca.MassExtract.Extract", "-dbname", "SHOP", "-dbuser", "db2admin", "-dbpwd", "pw",
			"-filter", "nofilter.xml", "-outfile", "out.xml");
		assertEquals(r[1], "0", r[0]);
		String log = read("logs/MassExtract.log");
		assertTrue(log, log.contains("ERROR Error: ") && log.contains("nofilter.xml"));
		assertFalse(read("logs/MassExtract.trc").contains("completed successfully"));
	}

	@Test
	public void aWrongParameterNameIsReportedAndTheRunEnds() throws Exception
	{
		// "-filtr" is misspelled, so only the usage message is logged and no output is written.
		String[] r = run("com.ibm.wca.MassExtract.Extract", "-dbname", "SHOP", "-dbuser", "db2admin", "-dbpwd", "pw",
			"-filtr", "filter.xml", "-outfile", "out.xml");
		assertEquals(r[1], "0", r[0]);
		assertTrue(read("logs/MassExtract.log").contains("ERROR Usage: java com.ibm.wca.MassExtract.Extract -dbname"));
		assertFalse(new File(dir, "out.xml").exists());

		write("env.xml", "<envelope><param name=\"-dbname\" value=\"SHOP\"/><param name=\"-dbuser\" value=\"db2admin\"/>"
			+ "<param name=\"-dbpwd\" value=\"pw\"/><param name=\"-filtr\" value=\"filter.xml\"/>"
			+ "<param name=\"-outfile\" value=\"env.out\"/></envelope>");
		// Through the subsystem, the usage text with both command forms is printed before FAILED.
		r = run("com.ibm.wca.MassExtract.extract.ExtractSubSystem", "env.xml");
		assertTrue(r[1], r[1].startsWith("Usage: java com.ibm.wca.MassExtract.Extract -dbname <database>"));
		assertTrue(r[1], r[1].contains("   or: java com.ibm.wca.MassExtract.Extract -infile <envelope file>"));
		assertTrue(r[1], r[1].trim().endsWith("FAILED\nterminate"));
	}

	@Test
	public void anOptionWithNoValueEndsTheRun() throws Exception
	{
		// an option with no value shows the usage message, and nothing is extracted
		String[] r = extract("out.xml", "-customizer");
		assertEquals(r[1], "0", r[0]);
		assertTrue(read("logs/MassExtract.log").contains("ERROR Usage: java com.ibm.wca.MassExtract.Extract -dbname"));
		assertFalse(new File(dir, "out.xml").exists());
	}

	@Test
	public void anExecuteOfAnUndefinedFunctionIsLoggedAndNothingIsExtracted() throws Exception
	{
		// Only the second execute names a missing function, yet the trace has no select statement
		// at all, so not even getShoppers runs.
		write("filter.xml", FILTER.replace("<execute id=\"getOrders\">", "<execute id=\"getOrder\">"));
		String[] r = extract("out.xml");
		assertEquals(r[1], "0", r[0]);
		assertTrue(read("logs/MassExtract.log").contains(
			"ERROR An execute element names the function getOrder, which the filter does not define."));
		assertFalse(read("logs/MassExtract.trc").contains("Select statement"));
	}
}
