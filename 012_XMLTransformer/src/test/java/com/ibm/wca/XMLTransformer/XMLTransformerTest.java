/*
 * Runs the transformer both ways it can be driven, the XMLTransformer.main command and
 * XMLTransformerSubSystem.execute on an envelope file, over the sample order list and stylesheet.
 * Each test writes its outputs and envelopes under a fresh temporary folder. The tests share one
 * log file, so the logging test reads how long the log was before its run and checks only what was
 * appended. Results are checked through the output file, the captured usage text, the new log text
 * or the string execute returns.
 */
package com.ibm.wca.XMLTransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transformer's command and its envelope subsystem, on the sample order list and stylesheet.
 * The messages land in logs/XMLTransformer.log (the shipped logging configuration).
 */
public class XMLTransformerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The log keeps growing across runs and tests, so its whole text can't be checked directly.
	 */
	private static final File LOG = new File("logs/XMLTransformer.log");

	private static String read(File f) throws Exception
	{
		// A missing file reads as "", so the first run's log offset is 0, and an output file that
		// was never written fails the contains checks instead of throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void commandAppliesStylesheetWithParameters() throws Exception
	{
		File out = new File(tmp.getRoot(), "out.xml");
		XMLTransformer.main(new String[] {"-infile", "samples/orders.xml", "-transform", "samples/orders.xsl",
			"-outfile", out.getPath(), "-param", "storeId=7", "-param", "currency=EUR"});
		String result = read(out);
		assertTrue(result, result.contains("member=\"Bob\""));
		assertTrue(result, result.contains("storeent_id=\"7\""));
		assertTrue(result, result.contains("currency=\"EUR\""));
	}

	@Test
	public void tooFewArgumentsPrintTheUsage() throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output goes to a buffer so the usage text can be checked; the finally block puts the old
		// stream back even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try
		{
			XMLTransformer.main(new String[] {"-infile", "samples/orders.xml"});
		}
		finally
		{
			System.setOut(old);
		}
		assertTrue(buf.toString("UTF-8").startsWith("Usage: XMLTransformer -infile"));
	}

	@Test
	public void missingInputIsLogged() throws Exception
	{
		// Taking the length first means the substring below holds only what this run logged.
		int before = read(LOG).length();
		XMLTransformer.main(new String[] {"-infile", tmp.getRoot() + "/none.xml", "-transform", "samples/orders.xsl",
			"-outfile", new File(tmp.getRoot(), "out.xml").getPath()});
		String logged = read(LOG).substring(before);
		assertTrue(logged, logged.contains("ERROR The transformation failed:"));
	}

	private String runEnvelope(String params) throws Exception
	{
		File envelope = tmp.newFile();
		// The param elements are wrapped in a single request root element, and the envelope's path
		// is handed to execute along with "1".
		Files.write(envelope.toPath(), ("<request>" + params + "</request>").getBytes(StandardCharsets.UTF_8));
		return new XMLTransformerSubSystem().execute(envelope.getPath(), "1");
	}

	private static String param(String name, String value)
	{
		// For example, param("-param", "storeId=10001") gives <param name="-param"
		// value="storeId=10001"/>.
		return "<param name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	@Test
	public void envelopeRunsTheTransformation() throws Exception
	{
		File out = new File(tmp.getRoot(), "env-out.xml");
		// The envelope carries the same options as the command line, one param element each, so
		// storeId=10001 should come out as storeent_id="10001".
		String result = runEnvelope(param("-infile", new File("samples/orders.xml").getAbsolutePath())
			+ param("-transform", new File("samples/orders.xsl").getAbsolutePath())
			+ param("-outfile", out.getPath()) + param("-param", "storeId=10001"));
		assertEquals("SUCCESS", result);
		assertTrue(read(out).contains("storeent_id=\"10001\""));
	}

	@Test
	public void envelopeFailuresComeBackWithTheirReason() throws Exception
	{
		// a parameter without '='
		String result = runEnvelope(param("-infile", new File("samples/orders.xml").getAbsolutePath())
			+ param("-transform", new File("samples/orders.xsl").getAbsolutePath())
			+ param("-outfile", new File(tmp.getRoot(), "x.xml").getPath()) + param("-param", "storeId"));
		// The reason is returned after FAILED, separated by a newline.
		assertEquals("FAILED\nA parameter must be given as name=value.", result);

		// an envelope that cannot be read is not followed by a transformation without arguments
		result = new XMLTransformerSubSystem().execute(new File(tmp.getRoot(), "none.xml").getPath(), "2");
		assertTrue(result, result.startsWith("Failed to parse the envelope file: "));
		assertFalse(result, result.contains("FAILED"));
	}
}
