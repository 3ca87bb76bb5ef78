/*
 * Runs TextTransformer.main on manifests written by run, one job per line in the form source,
 * schema, target, mode and an optional encoding. It then checks the XML, XSD, DTD or text files it
 * writes. A listener added once to Transform's error listener collects every error message into a
 * static list, and the list is cleared before each test, so a test can assert exactly which errors
 * were reported. records flattens a target XML into "Name attr=value" strings for compact
 * comparison.
 */
package com.ibm.wca.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Runs the text transformer command on manifests over the hand-written files in
 * src/test/resources/samples and checks what it writes.
 */
public class TextTransformerTest
{
	@Rule
	public TemporaryFolder theOut = new TemporaryFolder();

	/**
	 * The list is static because the listener is registered once per class, not once per test.
	 */
	private static final List<String> theErrors = new ArrayList<String>();
	private static final TextTransformerListener theRecorder = new TextTransformerListener() {
		public void update(TextTransformerEvent ev) {
			theErrors.add(ev.getMessage());
		}
	};

	@BeforeClass
	public static void listen() {
		// Added before any test runs and removed after the last one, so only this class's runs are
		// recorded.
		Transform.getErrorListener().addActionListener(theRecorder);
	}

	@AfterClass
	public static void stopListening() {
		Transform.getErrorListener().removeActionListener(theRecorder);
	}

	@Before
	public void clearErrors() {
		theErrors.clear();
	}

	/** Writes a manifest ($S = samples folder, $O = output folder) and runs the command on it. */
	private void run(String... lines) throws Exception {
		// The samples folder is found from the resource URL of csv-schema.xml; its parent
		// directory replaces $S.
		String samples = new File(getClass().getResource("/samples/csv-schema.xml").toURI()).getParent();
		StringBuilder manifest = new StringBuilder();
		for (String line : lines) {
			// Each manifest line ends in CRLF after $S and $O are replaced with real paths.
			manifest.append(line.replace("$S", samples).replace("$O", theOut.getRoot().getPath())).append("\r\n");
		}
		// newFile fails if the file already exists, so run can be called only once per test;
		// several jobs go into one manifest instead.
		File file = theOut.newFile("manifest.txt");
		Files.write(file.toPath(), manifest.toString().getBytes(StandardCharsets.UTF_8));
		TextTransformer.main(new String[] { file.getPath() });
	}

	private File out(String name) {
		return new File(theOut.getRoot(), name);
	}

	/** The records of a target XML as "Name a=1 b=2" lines (the DOM lists attributes by name). */
	private static List<String> records(File xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		// Every target XML must have RootElement as its root.
		assertEquals("RootElement", root.getTagName());
		List<String> result = new ArrayList<String>();
		// "*" returns all descendants in document order, not only direct children.
		NodeList children = root.getElementsByTagName("*");
		for (int i = 0; i < children.getLength(); i++) {
			Element e = (Element) children.item(i);
			StringBuilder s = new StringBuilder(e.getTagName());
			NamedNodeMap attributes = e.getAttributes();
			// Attributes come back sorted by name, as in "Product category=FOOD price=9.99
			// sku=P1".
			for (int j = 0; j < attributes.getLength(); j++) {
				s.append(' ').append(attributes.item(j).getNodeName()).append('=').append(attributes.item(j).getNodeValue());
			}
			result.add(s.toString());
		}
		return result;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void csvSourceGivesXmlXsdAndDtd() throws Exception {
		// The mode is written "Create" here and "CREATE" elsewhere, so both spellings must work.
		run("$S/products.csv,$S/csv-schema.xml,$O/products.xml,Create");

		// quoted fields, a doubled quote, an empty last field left out, a spaces-only line skipped
		assertEquals(List.of("Product id=1 name=Espresso \"KOW\" Machine price=12.50", "Product id=2 name=Grinder",
				"Product id=3 name=a,b price=7"), records(out("products.xml")));
		String xsd = read(out("products.xsd"));
		assertTrue(xsd, xsd.contains("<xsd:element name=\"Product\">"));
		// newSchema throws if the generated XSD is not a valid schema.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(out("products.xsd"));
		for (String field : new String[] { "id", "name", "price" }) {
			assertTrue(xsd, xsd.contains("<xsd:attribute name=\"" + field + "\" type =\"xsd:string\"/>"));
			// Each DTD attribute line is three spaces, the name, two tabs, CDATA, two tabs, then
			// #IMPLIED.
			assertTrue(read(out("products.dtd")).contains("   " + field + "\t\tCDATA\t\t#IMPLIED"));
		}
		assertTrue(read(out("products.dtd")).startsWith("<!ELEMENT RootElement ( ( Product )* )>"));
		assertEquals(List.of(), theErrors);
	}

	@Test
	public void wcsLoadSourceGivesXml() throws Exception {
		run("$S/load.txt,$S/wcs-schema.xml,$O/load.xml,CREATE");

		// a blank first line and the unknown element Offer are dropped; #COLUMNDELIMITER switches to |
		// an empty value is kept
		assertEquals(List.of("Category code=FOOD parent=ROOT", "Product category=FOOD price=9.99 sku=P1",
				"Product category= price=1.00 sku=P2"), records(out("load.xml")));
		assertTrue(read(out("load.dtd")).contains("<!ELEMENT Product EMPTY>"));
	}

	@Test
	public void deleteSourceGivesXml() throws Exception {
		run("$S/delete.txt,$S/delete-schema.xml,$O/delete.xml,CREATE");

		// The records keep the order of the source lines, mixing Product and Category.
		assertEquals(List.of("Product sku=P1", "Product sku=P2", "Category code=FOOD"), records(out("delete.xml")));
		assertTrue(read(out("delete.xsd")).contains("<xsd:element name=\"Category\">"));
	}

	@Test
	public void binarySourceGivesXml() throws Exception {
		run("$S/items.bin,$S/binary-schema.xml,$O/items.xml,CREATE");

		// the header record A,B is skipped; an empty field is left out
		assertEquals(List.of("Item a=x1", "Item a=x2 b=y2"), records(out("items.xml")));
		assertTrue(out("items.dtd").exists());
	}

	@Test
	public void binaryRecordCutOffInItsLastFieldIsDropped() throws Exception {
		// header A,B, record x1,y1, then x2 and a field of 5 bytes of which the file holds 2
		Files.write(out("cut.bin").toPath(), new byte[] { 1, 0, 'A', 1, 0, 'B', 2, 0, 'x', '1', 2, 0, 'y', '1', 2, 0, 'x', '2', 5, 0, 'a', 'b' });
		run("$O/cut.bin,$S/binary-schema.xml,$O/cut.xml,CREATE");

		// Only the complete record x1,y1 is kept; the cut-off record after it is dropped.
		assertEquals(List.of("Item a=x1 b=y1"), records(out("cut.xml")));
	}

	@Test
	public void xmlSourceGivesText() throws Exception {
		run("$S/products.xml,$S/xml-schema.xml,$O/products.txt,CREATE");

		String nl = System.lineSeparator();
		// The text output is a header line, then one line per record with each value in single
		// quotes. The empty name gives nothing between the bars, and lines end with the platform
		// separator.
		assertEquals("id|name|price" + nl + "'1'|'Cup'|'3'" + nl + "'2'||'4'" + nl, read(out("products.txt")));
		// An XML-to-text job writes no XSD.
		assertFalse(out("products.xsd").exists());
	}

	@Test
	public void appendAddsToTheTargetThatCreateStarted() throws Exception {
		// The second job's Create starts the file over with the three products.csv records, and
		// the APPEND job adds the one record, id=4, for four in all.
		run("$S/more-products.csv,$S/csv-schema.xml,$O/products.xml,CREATE",
				"$S/products.csv,$S/csv-schema.xml,$O/products.xml,Create",
				"$S/more-products.csv,$S/csv-schema.xml,$O/products.xml,APPEND,UTF-8");

		List<String> records = records(out("products.xml"));
		assertEquals(4, records.size());
		assertEquals("Product id=1 name=Espresso \"KOW\" Machine price=12.50", records.get(0));
		assertEquals("Product id=4 name=Kettle price=20", records.get(3));
		// Appending must not start a second root, so the opening RootElement tag appears exactly
		// once.
		assertEquals(1, read(out("products.xml")).split("<RootElement>", -1).length - 1);
		assertTrue(read(out("products.xsd")).contains("<xsd:attribute name=\"price\" type =\"xsd:string\"/>"));
	}

	@Test
	public void appendToATargetWithoutItsRootEndKeepsTheTarget() throws Exception {
		// a target whose earlier run stopped before </RootElement> was written
		Files.write(out("products.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<RootElement>\r\n<Product\r\n   id=\"0\"\r\n/>\r\n"
				.getBytes(StandardCharsets.UTF_8));
		// APPEND must keep the existing id=0 record and add the new one even though the file lacks
		// its closing root tag.
		run("$S/more-products.csv,$S/csv-schema.xml,$O/products.xml,APPEND");

		assertEquals(List.of("Product id=0", "Product id=4 name=Kettle price=20"), records(out("products.xml")));
	}

	@Test
	public void lineStartingWithTheDelimiterIsDroppedAndReadingGoesOn() throws Exception {
		// In each file the first line starts with the delimiter and is dropped, and the next line
		// is still read.
		Files.write(out("delete.txt").toPath(), ",X\r\nProduct,P1\r\n".getBytes(StandardCharsets.UTF_8));
		Files.write(out("load.txt").toPath(), ";X;Y\r\nProduct;P1;FOOD;9.99\r\n".getBytes(StandardCharsets.UTF_8));
		run("$O/delete.txt,$S/delete-schema.xml,$O/delete.xml,CREATE",
				"$O/load.txt,$S/wcs-schema.xml,$O/load.xml,CREATE");

		assertEquals(List.of("Product sku=P1"), records(out("delete.xml")));
		assertEquals(List.of("Product category=FOOD price=9.99 sku=P1"), records(out("load.xml")));
	}

	@Test
	public void wcsAndDeleteSourcesAreReadInTheManifestEncoding() throws Exception {
		Files.write(out("delete.txt").toPath(), "Product,Caf\u00e9\r\n".getBytes(StandardCharsets.UTF_8));
		Files.write(out("load.txt").toPath(), "Product;Caf\u00e9;FOOD;9.99\r\n".getBytes(StandardCharsets.UTF_8));
		// The fifth field, UTF-8, sets the encoding used to read these sources, so the accented
		// name survives.
		run("$O/delete.txt,$S/delete-schema.xml,$O/delete.xml,CREATE,UTF-8",
				"$O/load.txt,$S/wcs-schema.xml,$O/load.xml,CREATE,UTF-8");

		assertEquals(List.of("Product sku=Caf\u00e9"), records(out("delete.xml")));
		assertEquals(List.of("Product category=FOOD price=9.99 sku=Caf\u00e9"), records(out("load.xml")));
	}

	@Test
	public void missingSourceIsReportedAndTheNextLineRuns() throws Exception {
		// The first job's source does not exist and the second job's output folder nodir does not
		// exist; the third job is valid.
		run("$S/missing.txt,$S/delete-schema.xml,$O/missing.xml,CREATE",
				"$S/products.xml,$S/xml-schema.xml,$O/nodir/products.txt,CREATE",
				"$S/delete.txt,$S/delete-schema.xml,$O/delete.xml,CREATE");

		// each failed open is reported once, and nothing more comes of the writes that follow
		assertEquals(2, theErrors.size());
		assertTrue(theErrors.get(0), theErrors.get(0).contains("missing.txt"));
		assertTrue(theErrors.get(1), theErrors.get(1).contains("nodir"));
		// missing.xml still parses and holds no records.
		assertEquals(List.of(), records(out("missing.xml")));
		assertEquals(3, records(out("delete.xml")).size());
	}
}
