/*
 * Runs the DTD generator end to end against the SHOP database, whose files the db2.data.dir
 * property keeps in a class-wide temporary folder. That database is filled once from
 * samples/shop.sql before any test. Each test calls GenerateDTD.main, or the subsystem's execute,
 * with the connection options built by args. It then checks the written DTD, form description or
 * properties as text, by validating a load file against the DTD, or against the WCAWebForm.xsd in
 * the output folder. Tables that a test creates stay in the database for the rest of the class.
 * Errors are judged from what a run appends to the log file.
 */
package com.ibm.wca.DTDGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.DTDGenerator.db.DBConnection;
import com.ibm.wca.DTDGenerator.db.DBConnectionBase;
import com.ibm.wca.DTDGenerator.db.DBInformation;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The DTD generator's jobs on the sample tables (samples/shop.sql), made through the DB2 stand-in in a
 * folder of its own. The messages land in logs/DTDGenerator.log (the shipped logging configuration).
 */
public class GenerateDTDTest
{
	/**
	 * A class rule, so the database folder lives for all tests; each test asks newFolder for a
	 * distinct name, since reusing one throws.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The path is relative to the working directory.
	 */
	private static final File LOG = new File("logs/DTDGenerator.log");

	@BeforeClass
	public static void createTables() throws Exception
	{
		// The data folder is set before the driver class is loaded and the first connection opens.
		System.setProperty("db2.data.dir", tmp.newFolder("db2").getPath());
		Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
		try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "db2admin", "pw");
			 FileReader script = new FileReader("samples/shop.sql"))
		{
			org.h2.tools.RunScript.execute(c, script);
		}
	}

	private static String read(File f) throws Exception
	{
		// A missing file reads as empty, so a log not yet written counts as length 0 instead of
		// throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static String[] args(String outfile, String... more)
	{
		// The connection options and the output file come first; more appends each test's table
		// and output options.
		String[] base = {"-dbname", "SHOP", "-dbuser", "db2admin", "-dbpwd", "pw", "-outfile", outfile};
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	/** Parses the load XML with validation against the DTD its DOCTYPE names; any error throws. */
	private static void validate(File xml) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setValidating(true);
		DocumentBuilder b = f.newDocumentBuilder();
		// A validating parser passes validity errors to error, which DefaultHandler ignores;
		// rethrowing them makes an invalid load file fail the test.
		b.setErrorHandler(new DefaultHandler()
		{
			public void error(SAXParseException e) throws SAXParseException
			{
				throw e;
			}
		});
		b.parse(xml);
	}

	@Test
	public void dtdOfTheTablesValidatesALoadFile() throws Exception
	{
		File dtd = new File(tmp.getRoot(), "shop.dtd");
		GenerateDTD.main(args(dtd.getPath(), "-tablenames", "SHOP.ORDERS, SHOP.ORDERITEMS"));
		String text = read(dtd);
		assertTrue(text, text.startsWith("<!ELEMENT shop (( orders | orderitems)*)>"));
		// The status attribute is CDATA with the default value P.
		assertTrue(text, text.contains("status\t\tCDATA\t\t\"P\""));

		File load = new File(tmp.getRoot(), "load.xml");
		Files.write(load.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE shop SYSTEM \"shop.dtd\">\n<shop>\n"
			+ "<orders orders_id=\"1\" member_id=\"-1000\" status=\"C\" totalproduct=\"12.5\"/>\n"
			+ "<orderitems orderitems_id=\"1\" orders_id=\"1\" partnum=\"SKU-1\" quantity=\"2\"/>\n</shop>\n")
			.getBytes(StandardCharsets.UTF_8));
		// The DOCTYPE names shop.dtd relative to load.xml, so both must sit in the same folder.
		validate(load);

		// the same tables listed in a file, one a line
		File list = new File(tmp.getRoot(), "tables.txt");
		// CRLF and LF line ends and an empty line must still give the same DTD as the comma list
		// above.
		Files.write(list.toPath(), "SHOP.ORDERS\r\n\r\nSHOP.ORDERITEMS\n".getBytes(StandardCharsets.UTF_8));
		File dtd2 = new File(tmp.getRoot(), "shop2.dtd");
		GenerateDTD.main(args(dtd2.getPath(), "-infile", list.getPath()));
		assertEquals(text, read(dtd2));
	}

	@Test
	public void formDescriptionHasTheKeysOfTheCatalog() throws Exception
	{
		File dir = tmp.newFolder("forms");
		File form = new File(dir, "form.xml");
		GenerateDTD.main(args(new File(dir, "shop.dtd").getPath(), "-tablenames", "SHOP.ORDERS,SHOP.ORDERITEMS",
			"-xmlTableDesc", form.getPath(), "-propFile", new File(dir, "form").getPath()));

		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
			.newSchema(new File(dir, "WCAWebForm.xsd")).newValidator().validate(new StreamSource(form));
		String text = read(form);
		assertTrue(text, text.contains("<uniqueIndex name=\"ORDERITEMS_U1"));
		assertTrue(text, text.contains("columns=\"ORDERS_ID,PARTNUM\""));
		// primary key, and read-only because the KEYS table (or LONGKEYS) lists the column
		assertTrue(text, text.contains("<field name=\"ORDERS_ID\" fieldDescription=\"ORDERS_ID\" type=\"integer\" maxlength=\"64\""
			+ " defaultValue=\"\" minOccurs='1'  uniqueKey=\"true\"  showColumnInList=\"true\"  validateInput=\"true\"  readOnly=\"true\" "));
		assertTrue(text, text.contains("<field name=\"ORDERITEMS_ID\""));
		// [^>]* keeps each match inside one field tag: ORDERITEMS_ID must be read-only and
		// MEMBER_ID editable.
		assertTrue(text, text.matches("(?s).*name=\"ORDERITEMS_ID\"[^>]*readOnly=\"true\".*"));
		assertTrue(text, text.matches("(?s).*name=\"MEMBER_ID\"[^>]*readOnly=\"false\".*"));
		// The table's catalog remark lands in form.properties under the key
		// schema.table.description.
		assertTrue(read(new File(dir, "form.properties")).contains("SHOP.ORDERS.description=Orders placed by members"));
	}

	@Test
	public void ampersandsInRemarksAndDefaultsLeaveTheOutputWellFormed() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "db2admin", "pw");
			 Statement s = c.createStatement())
		{
			// The default holds an ampersand, a less-than sign and a double quote, and the remark
			// an ampersand; the DTD and the form must still parse.
			s.execute("CREATE TABLE SHOP.NOTE (NOTE_ID BIGINT NOT NULL, TEXT VARCHAR(20) DEFAULT 'a&b<c\"d' NOT NULL)");
			s.execute("COMMENT ON TABLE SHOP.NOTE IS 'Fish & chips'");
		}
		File dir = tmp.newFolder("notes");
		File form = new File(dir, "form.xml");
		GenerateDTD.main(args(new File(dir, "note.dtd").getPath(), "-tablenames", "SHOP.NOTE",
			"-xmlTableDesc", form.getPath()));

		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
			.newSchema(new File(dir, "WCAWebForm.xsd")).newValidator().validate(new StreamSource(form));
		File load = new File(dir, "load.xml");
		// The note element gives only its key, so the parser applies the DTD's escaped default to
		// the text attribute.
		Files.write(load.toPath(), "<!DOCTYPE shop SYSTEM \"note.dtd\">\n<shop><note note_id=\"1\"/></shop>\n"
			.getBytes(StandardCharsets.UTF_8));
		validate(load);
	}

	@Test
	public void tableNamedLikeTheStartOfAKeyTableIsNoKeyTable() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "db2admin", "pw");
			 Statement s = c.createStatement())
		{
			s.execute("CREATE TABLE SHOP.ORDE (ORDE_ID BIGINT NOT NULL PRIMARY KEY)");
		}
		File dir = tmp.newFolder("orde");
		File form = new File(dir, "form.xml");
		GenerateDTD.main(args(new File(dir, "orde.dtd").getPath(), "-tablenames", "SHOP.ORDE",
			"-xmlTableDesc", form.getPath()));
		String text = read(form);
		// ORDE must come out as an ordinary table form, with editCreate usage and the massLoader
		// process list.
		assertTrue(text, text.contains("<form  name=\"SHOP.ORDE\"  usage=\"editCreate\"  addProcessList=\"massLoader\" "));
	}

	@Test
	public void envelopeRunsTheGenerator() throws Exception
	{
		File dtd = new File(tmp.getRoot(), "env.dtd");
		File envelope = new File(tmp.getRoot(), "envelope.xml");
		StringBuffer params = new StringBuffer("<request>");
		String[] a = args(dtd.getPath(), "-tablenames", "SHOP.ORDERS");
		// args alternates option names and values, so each pair becomes one param element of the
		// request.
		for (int i = 0; i < a.length; i += 2)
			params.append("<param name=\"").append(a[i]).append("\" value=\"").append(a[i + 1]).append("\"/>");
		Files.write(envelope.toPath(), params.append("</request>").toString().getBytes(StandardCharsets.UTF_8));

		assertEquals("Success\n", new DTDGeneratorSubSystem().execute(envelope.getPath(), "1"));
		assertTrue(read(dtd).contains("<!ATTLIST orders"));
	}

	@Test
	public void missingTableOrArgumentIsLoggedAndEndsTheRun() throws Exception
	{
		// Only what this run appends after this offset is searched.
		int before = read(LOG).length();
		GenerateDTD.main(args(new File(tmp.getRoot(), "none.dtd").getPath(), "-tablenames", "SHOP.NOSUCH"));
		String logged = read(LOG).substring(before);
		// [A-Z.]* lets the logged table name carry a schema or not.
		assertTrue(logged, logged.matches("(?s).*No columns were found for the table [A-Z.]*NOSUCH\\..*"));
		assertTrue(logged, logged.matches("(?s).*Unable to retrieve the table information of [A-Z.]*NOSUCH\\..*"));

		before = read(LOG).length();
		File dtd = new File(tmp.getRoot(), "nopwd.dtd");
		// Without -dbpwd the run logs the missing option and the usage, and writes no DTD.
		GenerateDTD.main(new String[] {"-dbname", "SHOP", "-dbuser", "db2admin", "-outfile", dtd.getPath(),
			"-tablenames", "SHOP.ORDERS"});
		logged = read(LOG).substring(before);
		assertTrue(logged, logged.contains("Specify the database password (-dbpwd)."));
		assertTrue(logged, logged.contains("Usage: GenerateDTD"));
		assertFalse(dtd.exists());
	}

	@Test
	public void keysTableHoldsMoreThan500Keys() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:db2:SHOP", "db2admin", "pw");
			 Statement s = c.createStatement())
		{
			// BIG holds its own KEYS and LONGKEYS tables, and the key table manager below is given
			// that schema.
			s.execute("CREATE SCHEMA BIG");
			s.execute("CREATE TABLE BIG.KEYS (TABLENAME VARCHAR(254), COLUMNNAME VARCHAR(254))");
			s.execute("CREATE TABLE BIG.LONGKEYS (LKEYTABLE VARCHAR(254), LKEYCOLUMN VARCHAR(254))");
			PreparedStatement p = c.prepareStatement("INSERT INTO BIG.KEYS VALUES (?, 'ID')");
			// 600 rows, T0 to T599, more than 500 keys in one table.
			for (int i = 0; i < 600; i++)
			{
				p.setString(1, "T" + i);
				p.executeUpdate();
			}
			s.execute("INSERT INTO BIG.LONGKEYS VALUES ('LONGT', 'LONGID')");
		}
		DBInformation info = new DBInformation(null);
		info.setDBName("SHOP");
		info.setDBUserName("db2admin");
		info.setDBPassword("pw");
		DBConnection con = DBConnectionBase.getInstance(info);
		KeysTableMgr keys = new KeysTableMgr(con, "BIG");
		// The look-ups below run after the connection is closed.
		con.close();
		assertTrue(keys.columnInKeysTable("T599", "ID"));
		assertTrue(keys.columnInKeysTable("LONGT", "LONGID"));
		assertTrue(keys.tableInKeysTable("T0"));
		// T600 was never inserted; the last row is T599.
		assertFalse(keys.columnInKeysTable("T600", "ID"));
	}
}
