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
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int dbCount = 0;
	private String db;
	private File dir;

	private static final String DDL =
		"CREATE SCHEMA SHOP;"
		+ "CREATE TABLE SHOP.KEYS(KEYTABLE VARCHAR(64) NOT NULL, KEYCOLUMN VARCHAR(64) NOT NULL, KEYMAXID INTEGER NOT NULL);"
		+ "INSERT INTO SHOP.KEYS VALUES ('store', 'store_id', 1000), ('product', 'product_id', 5000);"
		+ "CREATE TABLE SHOP.STORE(STORE_ID BIGINT NOT NULL PRIMARY KEY, IDENTIFIER VARCHAR(64) NOT NULL, NAME VARCHAR(64));"
		+ "CREATE UNIQUE INDEX SHOP.STORE_IX ON SHOP.STORE(IDENTIFIER);"
		+ "CREATE TABLE SHOP.PRODUCT(PRODUCT_ID BIGINT NOT NULL PRIMARY KEY, STORE_ID BIGINT NOT NULL,"
		+ " PARTNUMBER VARCHAR(64) NOT NULL, PRICE DECIMAL(10,2), FOREIGN KEY (STORE_ID) REFERENCES SHOP.STORE(STORE_ID));"
		+ "CREATE UNIQUE INDEX SHOP.PRODUCT_IX ON SHOP.PRODUCT(PARTNUMBER, STORE_ID);"
		+ "INSERT INTO SHOP.STORE VALUES (77, 'main', 'Main store');"
		+ "INSERT INTO SHOP.PRODUCT VALUES (88, 77, 'P-OLD', 1.50)";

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

	@Before
	public void createTables() throws Exception
	{
		dir = tmp.getRoot();
		System.setProperty("db2.data.dir", new File(dir, "db").getPath());
		db = "IDRES" + (dbCount++);
		Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
		try (Connection c = DriverManager.getConnection("jdbc:db2:" + db, "db2admin", "pw");
		     Statement s = c.createStatement())
		{
			for (String sql : DDL.split(";"))
				s.execute(sql);
		}
		write("load.dtd", DTD);
	}

	private File write(String name, String text) throws Exception
	{
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String input(String name, String records) throws Exception
	{
		return write(name, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE import SYSTEM \"load.dtd\">\n<import>"
			+ records + "</import>\n").getPath();
	}

	private String[] args(String in, String out, String method)
	{
		return new String[] { "-infile", in, "-outfile", new File(dir, out).getPath(), "-dbname", db,
			"-dbuser", "db2admin", "-dbpwd", "pw", "-method", method, "-maxerror", "10" };
	}

	/** The output's records, one line each: NAME A="v" B="v" ... */
	private String records(String out) throws Exception
	{
		String xml = new String(Files.readAllBytes(new File(dir, out).toPath()), StandardCharsets.UTF_8);
		xml = xml.substring(xml.indexOf("<import>") + 8, xml.indexOf("</import>"));
		return xml.replaceAll("\\s+", " ").replaceAll(" ?/> ?", "\n").replaceAll("(^|\n) ?<", "$1").trim();
	}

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

	@Test
	public void loadTakesNewIdsFromKeysAndResolvesEarlierRecords() throws Exception
	{
		IdResolve.main(args(input("load.xml", LOAD), "load.out.xml", "load"));

		assertEquals("STORE STORE_ID=\"1001\" IDENTIFIER=\"outlet\" NAME=\"Outlet\"\n"
			+ "PRODUCT PRODUCT_ID=\"5001\" STORE_ID=\"1001\" PARTNUMBER=\"P-1\"\n"
			+ "PRODUCT PRODUCT_ID=\"5002\" STORE_ID=\"1001\" PARTNUMBER=\"P-2\"", records("load.out.xml"));
		assertEquals("product=5050 store=1050", keys());
	}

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

	@Test
	public void mixedResolvesRowsInTheTablesAndTakesNewIdsForTheOthers() throws Exception
	{
		IdResolve.main(args(input("mix.xml", UPDATE), "mix.out.xml", "mixed"));

		assertTrue(records("mix.out.xml").endsWith("PRODUCT PRODUCT_ID=\"88\" STORE_ID=\"77\" PARTNUMBER=\"P-OLD\" PRICE=\"2.50\"\n"
			+ "PRODUCT PRODUCT_ID=\"5001\" STORE_ID=\"77\" PARTNUMBER=\"P-NEW\" PRICE=\"3.00\""));
		assertFalse(new File(dir, "mix.error.xml").exists());
	}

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
		String envelope = "<envelope><param name=\"-infile\" value=\"%s\"/><param name=\"-outfile\" value=\"%s\"/>"
			+ "<param name=\"-dbname\" value=\"" + db + "\"/><param name=\"-dbuser\" value=\"db2admin\"/>"
			+ "<param name=\"-dbpwd\" value=\"pw\"/><param name=\"-method\" value=\"%s\"/></envelope>";
		File ok = write("env1.xml", String.format(envelope, input("e1.xml", LOAD), new File(dir, "e1.out.xml"), "load"));
		File bad = write("env2.xml", String.format(envelope, input("e2.xml", UPDATE), new File(dir, "e2.out.xml"), "update"));

		assertEquals("SUCCESS", new IdResGenSubSystem().execute(ok.getPath(), null));
		assertTrue(records("e1.out.xml").contains("PRODUCT PRODUCT_ID=\"5002\" STORE_ID=\"1001\""));
		assertEquals("FAILED\n", new IdResGenSubSystem().execute(bad.getPath(), null));
	}
}
