/*
 * Opens the full transformer window in a temporary working folder for each test, works its schema,
 * manifest and process tabs through menu items, buttons and table models on the event thread, then
 * reads back the files those tabs write. The WindowTestSupport helpers do the plumbing: openWindow
 * builds the frame, onEdt runs each Swing step and waits for it, find and findAll walk the
 * component tree, and chooseFile answers the file dialog that a menu item or button opens. The
 * schema and manifest tests check the files right after each edit, with no save step in between.
 */
package com.ibm.wca.transformer.ui;

import static com.ibm.wca.transformer.ui.WindowTestSupport.button;
import static com.ibm.wca.transformer.ui.WindowTestSupport.chooseFile;
import static com.ibm.wca.transformer.ui.WindowTestSupport.find;
import static com.ibm.wca.transformer.ui.WindowTestSupport.findAll;
import static com.ibm.wca.transformer.ui.WindowTestSupport.menuItem;
import static com.ibm.wca.transformer.ui.WindowTestSupport.onEdt;
import static com.ibm.wca.transformer.ui.WindowTestSupport.openWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.FilePathField;
import com.ibm.wca.transformer.TextSchema;
import com.ibm.wca.transformer.TextSchemaParser;
import com.ibm.wca.transformer.TextSchemaRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives each tab of the text transformer window as a user would, through the views' own code,
 * and checks the files the tab writes.
 */
public class TextTransformerViewsTest
{
	/**
	 * Gives each test a fresh empty folder; openWindow makes it the working folder, so the New...
	 * and Open... dialogs and the written files stay inside it.
	 */
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	/**
	 * Set by each test from openWindow; it stays null when openWindow skips the test for lack of a
	 * display, because Assume stops the test before the assignment.
	 */
	private ApplicationLauncher theFrame;

	@After
	public void close() throws Exception {
		// The null check covers skipped tests, and disposing on the event thread keeps the frame
		// from leaking into the next test.
		if (theFrame != null) {
			onEdt(() -> theFrame.dispose());
		}
	}

	/**
	 * parseFile must run before getTextSchema, which returns the schema built from the file just
	 * read.
	 */
	private static TextSchema parse(File aSchema) {
		TextSchemaParser aParser = new TextSchemaParser();
		aParser.parseFile(aSchema.getPath());
		return aParser.getTextSchema();
	}

	/** Types a name into a list view and presses its button. */
	private static void enter(BaseTableView aView, String aName, boolean isAdd) throws Exception {
		// Text, validation and click run in one event-thread task, so no other Swing event can run
		// between them.
		onEdt(() -> {
			aView.theInputTextField.setText(aName);
			aView.validateInput();
			(isAdd ? aView.theAddButton : aView.theReplaceButton).doClick();
		});
	}

	@Test
	public void schemaTabWritesEachEditAndReopens() throws Exception {
		// Skips the test when the environment is headless.
		theFrame = openWindow(theFolder.getRoot());
		SchemaView aView = find(theFrame.getContentPane(), SchemaView.class);
		DescriptorRecordView aRecords = find(aView, DescriptorRecordView.class);
		DescriptorFieldView aFields = find(aView, DescriptorFieldView.class);
		File aSchema = new File(theFolder.getRoot(), "products.xml");

		// The dialog gets the name "products" with the CSV option selected, and the later asserts
		// expect the schema at products.xml in the same folder.
		chooseFile(menuItem(theFrame, "New..."), new File(theFolder.getRoot(), "products"), "CSV");
		enter(aRecords, "Product", true);
		enter(aFields, "id", true);
		enter(aFields, "name", true);
		JTable aStructure = find(find(aView, DescriptorStructureView.class), JTable.class);
		// Writes ";" into column 1 of the first structure row through the table model, as a cell
		// edit would, and the saved record then reports it as its field separator.
		onEdt(() -> aStructure.getModel().setValueAt(";", 0, 1));

		// Nothing was saved explicitly, so this parse only passes if every edit above was already
		// written to products.xml.
		TextSchema aSaved = parse(aSchema);
		assertTrue(aSaved.verifySchema());
		assertEquals("CSV", aSaved.getTextDataType());
		TextSchemaRecord aRecord = aSaved.getSchemaRecord("Product");
		// Positions start at 1 and follow the order in which the fields were added: id first, name
		// second.
		assertEquals(1, aRecord.getFieldPosition("id"));
		assertEquals(2, aRecord.getFieldPosition("name"));
		assertEquals(";", aRecord.getFieldSeperator());
		// The test never set these two values, so they are what the New... schema starts with.
		assertEquals("\n\r", aRecord.getRecordSeperator());
		assertEquals("\"", aRecord.getStringDelimiter());

		File aCopy = new File(theFolder.getRoot(), "copy.xml");
		chooseFile(menuItem(theFrame, "Save As..."), aCopy, null);
		// Save As writes the open schema to the chosen file, and the copy keeps both fields of
		// Product.
		assertEquals(2, parse(aCopy).getSchemaRecord("Product").getFieldCount());

		// reopen the first file, rename the element: the saved file keeps the quote and line breaks
		chooseFile(menuItem(theFrame, "Open..."), aSchema, null);
		// Replace acts on the selected row, so row 0 (Product) must be selected first.
		onEdt(() -> ((JTable) aRecords.theTable).setRowSelectionInterval(0, 0));
		enter(aRecords, "Item", false);
		TextSchema aReopened = parse(aSchema);
		// The replace renamed the element in place: the old name is gone, and its fields and
		// separators come back under Item.
		assertNull(aReopened.getSchemaRecord("Product"));
		aRecord = aReopened.getSchemaRecord("Item");
		assertEquals(2, aRecord.getFieldPosition("name"));
		assertEquals("\n\r", aRecord.getRecordSeperator());
		assertEquals("\"", aRecord.getStringDelimiter());
	}

	@Test
	public void schemaTabSavesTheRemovalOfOneElement() throws Exception {
		// Two elements are added and the first is removed, to show that only the selected element
		// leaves the saved file.
		theFrame = openWindow(theFolder.getRoot());
		SchemaView aView = find(theFrame.getContentPane(), SchemaView.class);
		DescriptorRecordView aRecords = find(aView, DescriptorRecordView.class);
		File aSchema = new File(theFolder.getRoot(), "load.xml");

		chooseFile(menuItem(theFrame, "New..."), new File(theFolder.getRoot(), "load"), "WCS");
		enter(aRecords, "Product", true);
		enter(aRecords, "Category", true);
		onEdt(() -> {
			((JTable) aRecords.theTable).setRowSelectionInterval(0, 0);
			aRecords.theRemoveButton.doClick();
		});
		TextSchema aSaved = parse(aSchema);
		assertNull(aSaved.getSchemaRecord("Product"));
		// The remaining element is written under its own name after the other one is removed.
		assertEquals("Category", aSaved.getSchemaRecord("Category").getElementName());
	}

	@Test
	public void manifestTabEditsCommandsAndReopens() throws Exception {
		theFrame = openWindow(theFolder.getRoot());
		ManifestView aView = find(theFrame.getContentPane(), ManifestView.class);
		// Index 1 is the manifest tab; menuItem reads the File menu of the selected tab, so the
		// switch must come before New....
		onEdt(() -> find(theFrame.getContentPane(), JTabbedPane.class).setSelectedIndex(1));
		ManifestTableView aTable = find(aView, ManifestTableView.class);
		List<FilePathField> aPaths = findAll(aView, FilePathField.class);
		// Picks the encoding field by identity, because find would return the first JTextField in
		// the tree, which need not be the encoding field.
		JTextField anEncoding = findAll(aView, JTextField.class).stream()
				.filter(f -> f == aView.theEncodingField).findFirst().get();
		// The first combo box under the view is taken to be the operation choice.
		JComboBox anOperation = find(aView, JComboBox.class);
		File aManifest = new File(theFolder.getRoot(), "jobs.txt");

		chooseFile(menuItem(theFrame, "New..."), new File(theFolder.getRoot(), "jobs"), null);
		// Each row holds source file, schema, output, operation and encoding; the first has an
		// empty encoding, to check how an empty last column is written.
		String[][] aRows = { { "a.csv", "s.xml", "a.xml", "Create", "" }, { "b.csv", "s.xml", "b.xml", "Append", "UTF-8" } };
		for (String[] aRow : aRows) {
			onEdt(() -> {
				aPaths.get(0).setText(aRow[0]);
				aPaths.get(1).setText(aRow[1]);
				aPaths.get(2).setText(aRow[2]);
				anOperation.setSelectedItem(aRow[3]);
				anEncoding.setText(aRow[4]);
				aTable.validateComponentState();
				aTable.theAddButton.doClick();
			});
		}
		// One line per command with CRLF endings; an empty encoding leaves a trailing comma, as in
		// "a.csv,s.xml,a.xml,Create,".
		assertEquals("a.csv,s.xml,a.xml,Create,\r\nb.csv,s.xml,b.xml,Append,UTF-8\r\n", read(aManifest));

		JTable aGrid = (JTable) aTable.theTable;
		onEdt(() -> {
			// Row 1 (b.csv) moves up, which swaps the two lines in the written file.
			aGrid.setRowSelectionInterval(1, 1);
			aTable.theUpButton.doClick();
		});
		assertEquals("b.csv,s.xml,b.xml,Append,UTF-8\r\na.csv,s.xml,a.xml,Create,\r\n", read(aManifest));
		// Down is clicked with no new selection, so this relies on the selection following b.csv
		// to row 0; the file returns to its first order.
		onEdt(() -> aTable.theDownButton.doClick());
		assertEquals("a.csv,s.xml,a.xml,Create,\r\nb.csv,s.xml,b.xml,Append,UTF-8\r\n", read(aManifest));

		// Edit copies the selected command into the fields, Replace writes them back, Clear empties them
		onEdt(() -> {
			aGrid.setRowSelectionInterval(0, 0);
			// Edit copies row 0 into the input fields, which is checked by the source path reading
			// a.csv again.
			aView.getEditButton().doClick();
		});
		assertEquals("a.csv", aPaths.get(0).getText());
		onEdt(() -> {
			aPaths.get(2).setText("c.xml");
			aTable.validateComponentState();
			// Replace writes the changed output c.xml into the selected row, and Clear then
			// empties the input fields.
			aTable.theReplaceButton.doClick();
			aView.getClearButton().doClick();
		});
		assertEquals("", aPaths.get(2).getText());
		onEdt(() -> {
			aGrid.setRowSelectionInterval(1, 1);
			// Removes row 1 (b.csv), leaving only the edited a.csv command in the file.
			aTable.theRemoveButton.doClick();
		});
		assertEquals("a.csv,s.xml,c.xml,Create,\r\n", read(aManifest));

		// A new manifest empties the grid, so the following Open... can show that the row count
		// comes from the file.
		chooseFile(menuItem(theFrame, "New..."), new File(theFolder.getRoot(), "other.txt"), null);
		assertEquals(0, aGrid.getRowCount());
		chooseFile(menuItem(theFrame, "Open..."), aManifest, null);
		assertEquals(1, aGrid.getRowCount());
		// The empty encoding column reads back as an empty string, not null.
		assertEquals("", aGrid.getValueAt(0, 4));
	}

	@Test
	public void processTabRunsAManifestAndSavesItsLog() throws Exception {
		// Finds the samples folder through the classpath, from the parent of a schema resource.
		File aSamples = new File(getClass().getResource("/samples/csv-schema.xml").toURI()).getParentFile();
		File anOutput = new File(theFolder.getRoot(), "products.xml");
		File aManifest = theFolder.newFile("jobs.txt");
		// The first command names a missing source and the second a real one, so the log must show
		// one failure and the run must still produce the second output.
		Files.write(aManifest.toPath(), (new File(aSamples, "missing.csv") + "," + new File(aSamples, "csv-schema.xml") + "," + new File(theFolder.getRoot(), "x.xml") + ",Create\r\n"
				+ new File(aSamples, "products.csv") + "," + new File(aSamples, "csv-schema.xml") + "," + anOutput + ",Create\r\n")
				.getBytes(StandardCharsets.UTF_8));
		theFrame = openWindow(theFolder.getRoot());
		ProcessView aView = find(theFrame.getContentPane(), ProcessView.class);
		// Index 2 is the process tab.
		onEdt(() -> find(theFrame.getContentPane(), JTabbedPane.class).setSelectedIndex(2));
		JTextArea aLog = find(aView, JTextArea.class);

		onEdt(() -> {
			find(aView, FilePathField.class).setText(aManifest.getPath());
			button(aView, "Process").doClick();
		});
		// Read as soon as the click task returns, so these asserts expect the whole run to be
		// logged by then.
		String aText = aLog.getText();
		assertTrue(aText, aText.startsWith("Transformation started at "));
		// The first command's read error appears in the log, and the check for ended and for the
		// output file shows processing went on after it.
		assertTrue(aText, aText.contains("missing.csv (No such file or directory)"));
		assertTrue(aText, aText.contains("Transformation ended at "));
		assertTrue(read(anOutput).contains("name=\"Grinder\""));

		File aSaved = new File(theFolder.getRoot(), "log.txt");
		chooseFile(button(aView, "Save"), aSaved, null);
		// The saved log must start with the text shown, which holds even if more was appended when
		// saving.
		assertTrue(read(aSaved).startsWith(aText));
		onEdt(() -> button(aView, "Clear").doClick());
		// Trimmed, so leftover whitespace after Clear still counts as empty.
		assertEquals("", aLog.getText().trim());
	}

	private static String read(File aFile) throws Exception {
		// The tests write and compare files as UTF-8.
		return new String(Files.readAllBytes(aFile.toPath()), StandardCharsets.UTF_8);
	}
}
