/*
 * Drives the schema mapping main window end to end, then checks both what it shows and what it
 * writes to disk. Each test opens a MappingWindow on its own temporary folder and works the Swing
 * components through Gui. It uses Gui.edt when the action returns on its own, and Gui.later when a
 * modal dialog would block the caller. The results are checked in the trees, text areas and
 * spreadsheet, and in the XSL rule file and the mapping file from dat(), which parseDat reads back
 * with XSLRuleMappingParser. Several tests build up rules step by step: first drop onto item/code,
 * then createXPathExpression on item/name, because the second rule goes into the book template
 * made by the first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.xmltransformer.rule.MappingData;
import com.ibm.wca.xmltransformer.rule.XSLRuleMappingParser;
import com.ibm.wca.xmltransformer.ui.CreateMappingRuleDialog;
import com.ibm.wca.xmltransformer.ui.MappingTreeNode;
import com.ibm.wca.xmltransformer.ui.OpenWorkspaceDialog;
import com.ibm.wca.xmltransformer.ui.SchemaTree;
import com.ibm.wca.xmltransformer.ui.XMLTransformProcessDialog;
import com.ibm.wca.xmltransformer.ui.XSLRuleDisplayDialog;
import com.ibm.wca.xmltransformer.ui.XSLRuleSpreadSheetTable;
import com.ibm.wca.xmltransformer.ui.XSLSpreadSheetSelectionDialog;

import com.ibm.wca.common.ui.FilePathField;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** The jobs of the main window, on the sample catalog.dtd (source) and items.dtd (target). */
public class SchemaMappingWindowTest
{
    /**
     * Tree path from the source root's child element book down to its id attribute, as drag, drop
     * and Gui.node take it.
     */
    private static final String[] BOOK_ID = { "book", "id" };
    private static final String[] ITEM_CODE = { "item", "code" };

    /**
     * Each test gets a fresh folder for its workspace files, so rule files from one test never
     * reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MappingWindow w;

    @Before
    public void open() throws Exception
    {
        // A new window per test means every test starts with an empty rule pair in its own folder.
        w = new MappingWindow(folder.getRoot());
    }

    @After
    public void close() throws Exception
    {
        // Paired with open(): the window built for this test is closed before the next test builds
        // its own.
        w.close();
    }

    @Test
    public void showsBothSchemaTreesAndTheirText() throws Exception
    {
        // The source tree is rooted at catalog and the target tree at items, each built from its
        // DTD.
        assertEquals("catalog", w.source.getTree().getTreeRootName());
        assertEquals("title", Gui.node(w.source.getTree(), "book", "title").toString());
        assertEquals("items", w.target.getTree().getTreeRootName());
        assertEquals("code", Gui.node(w.target.getTree(), "item", "code").toString());
        // The text areas hold the raw DTD text, so a declaration copied verbatim from each file
        // must appear.
        assertTrue(w.source.getTextArea().getText().contains("<!ATTLIST book id CDATA #REQUIRED>"));
        assertTrue(w.target.getTextArea().getText().contains("<!ELEMENT item (name)>"));
        // a new workspace starts its rule pair on disk
        assertTrue(w.rule.isFile() && w.dat().isFile());
    }

    @Test
    public void draggingASourceAttributeOntoATargetAttributeCreatesARule() throws Exception
    {
        // Dragging book/id onto item/code should produce one attribute rule inside a template for
        // book.
        w.drag(BOOK_ID, ITEM_CODE);

        // The mapping file is keyed by source element (template book), then target element item,
        // then attribute code; the expression parameter "::name" holds the source attribute name,
        // here "id".
        MappingData aData = parseDat();
        MappingData.TemplateData aTemplate = aData.getTemplate("book");
        assertEquals("id", aTemplate.getElement("item").getAttribute("code").getExpression().getParameters().get("::name"));
        assertEquals("items", aData.getRootElementName());
        // The same rule must appear in the generated XSL as a template matching book and an
        // xsl:attribute taking @id.
        String anXSL = Gui.read(w.rule);
        assertTrue(anXSL, anXSL.contains("<xsl:template match=\"book\">"));
        assertTrue(anXSL, anXSL.contains("<xsl:attribute name=\"code\"><xsl:value-of select=\"@id\"/></xsl:attribute>"));
        assertTrue(w.rules.getTextArea().getText().contains("xsl:attribute"));
        // The spreadsheet selects the new row, and the template row sits at row 1, just under the
        // row at index 0.
        JTree aTree = w.table().getTree();
        assertEquals(Gui.edt(() -> aTree.getSelectionPath().getLastPathComponent().toString()), "Attribute: code");
        assertEquals("Template: book", Gui.edt(() -> aTree.getPathForRow(1).getLastPathComponent().toString()));
    }

    @Test
    public void createExpressionOnATargetElementAddsTheChosenRule() throws Exception
    {
        // The code mapping comes first so that a book template exists for the Create Expression
        // dialog to pick.
        w.drop(BOOK_ID, ITEM_CODE);
        createXPathExpression();

        // The XPath parameter "title" becomes a value-of select of title inside the template.
        String anXSL = Gui.read(w.rule);
        assertTrue(anXSL, anXSL.contains("<xsl:value-of select=\"title\"/>"));
        MappingData.ElementData aName = parseDat().getTemplate("book").getElement("item").getElement("name");
        // The name element's rule is stored with the expression ID of the XPath rule chosen in the
        // dialog.
        assertEquals("XPathAttributeExpression", ((com.ibm.wca.xmltransformer.rule.ElementMappingNode) aName.getElementNode()).getExpression().getExpressionID());
    }

    @Test
    public void spreadsheetShowsARowsRule() throws Exception
    {
        w.drop(BOOK_ID, ITEM_CODE);
        XSLRuleSpreadSheetTable aTable = w.table();
        // Rows are looked up by label, so the test does not depend on where the row lands in the
        // tree.
        int aRow = rowOf(aTable, "Attribute: code");

        // Clicking column 4 of a row opens a modal dialog titled after the row, so the click goes
        // through Gui.later.
        Gui.later(() -> Gui.click(aTable, aRow, 4));
        XSLRuleDisplayDialog d = Gui.window(XSLRuleDisplayDialog.class, "Attribute code");
        String aRule = Gui.find(d, JTextArea.class, 0).getText();
        // The dialog is closed and waited for before asserting, so no modal window is left over
        // for the next test.
        Gui.later(() -> Gui.button(d, JButton.class, "Close").doClick());
        Gui.waitUntilClosed(d);
        assertTrue(aRule, aRule.contains("<xsl:attribute name=\"code\">"));
    }

    @Test
    public void spreadsheetDeleteRewritesBothFiles() throws Exception
    {
        w.drop(BOOK_ID, ITEM_CODE);
        createXPathExpression();
        // The XSL length with both rules present is the baseline that the delete must shrink.
        long aLongerXSL = w.rule.length();
        XSLRuleSpreadSheetTable aTable = w.table();
        int aRow = rowOf(aTable, "Attribute: code");

        // Opens the spreadsheet's context menu on the code row; Delete is then picked from it.
        Gui.popup(aTable, aRow, 1);
        Gui.later(() -> Gui.button(aTable.getPopupMenu(), JMenuItem.class, "Delete").doClick());
        Gui.flush();

        // After Delete, the row is gone and the XSL is shorter. The mapping file has no code
        // attribute under item, and no "code" name is left in the XSL.
        assertEquals(-1, rowOf(aTable, "Attribute: code"));
        assertTrue(w.rule.length() < aLongerXSL);
        assertEquals(null, parseDat().getTemplate("book").getElement("item").getAttribute("code"));
        String anXSL = Gui.read(w.rule);
        assertFalse(anXSL.contains("\"code\""));
        // Both rewritten files must still parse as XML, so Delete has to leave well-formed
        // documents behind.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(w.rule);
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(w.dat());
    }

    @Test
    public void spreadsheetPathOfANestedRowNamesEveryElement() throws Exception
    {
        // the parent path that Delete hands to the builder for a row two elements below its template
        MappingData aData = new MappingData();
        // Builds the mapping in memory only, so the path test needs no drag or dialog.
        MappingData.TemplateData aTemplate = aData.addTemplate("book");
        MappingData.ElementData anItem = aTemplate.addElement("item");
        MappingData.ElementData aName = anItem.addElement("name");
        // Nodes are root, template book, element item and element name; getPathList with null
        // should give the element names below the template, ["item", "name"].
        TreePath aPath = new TreePath(new Object[] { new MappingTreeNode(), new MappingTreeNode(aTemplate.getTemplateNode()),
            new MappingTreeNode(anItem.getElementNode()), new MappingTreeNode(aName.getElementNode()) });

        assertEquals(Arrays.asList("item", "name"), w.rules.getSpreadSheet().getTableModel().getPathList(aPath, null));
    }

    @Test
    public void spreadsheetHidesAndShowsColumns() throws Exception
    {
        w.drop(BOOK_ID, ITEM_CODE);
        XSLRuleSpreadSheetTable aTable = w.table();

        // Columns start as Count Name Expression Condition Body. Hiding index 4 drops Body, then
        // hiding index 2 drops Expression, which leaves Count Name Condition.
        Gui.popup(aTable, 0, 4);
        // Hide Column opens no dialog, so it can run through Gui.edt and finish before the check.
        Gui.edt(() -> Gui.button(aTable.getPopupMenu(), JMenuItem.class, "Hide Column").doClick());
        Gui.flush();
        Gui.popup(aTable, 0, 2);
        Gui.edt(() -> Gui.button(aTable.getPopupMenu(), JMenuItem.class, "Hide Column").doClick());
        assertEquals("Count Name Condition", columns(aTable));

        Gui.flush();
        Gui.popup(aTable, 0, 0);
        // Show Column... opens a modal selection dialog, so the click is posted with Gui.later.
        Gui.later(() -> Gui.button(aTable.getPopupMenu(), JMenuItem.class, "Show Column...").doClick());
        XSLSpreadSheetSelectionDialog d = Gui.window(XSLSpreadSheetSelectionDialog.class, "Show Column");
        JList aList = Gui.find(d, JList.class, 0);
        Gui.edt(() -> aList.setSelectedValue("Body", false));
        Gui.later(() -> Gui.button(d, JButton.class, "OK").doClick());
        Gui.waitUntilClosed(d);
        Gui.flush();
        // Only the chosen column, Body, comes back, and it is added after the columns already
        // shown.
        assertEquals("Count Name Condition Body", columns(aTable));

        Gui.flush();
        Gui.popup(aTable, 0, 0);
        // Show All restores Expression in its first position, between Name and Condition, not at
        // the end.
        Gui.edt(() -> Gui.button(aTable.getPopupMenu(), JMenuItem.class, "Show All Columns").doClick());
        assertEquals("Count Name Expression Condition Body", columns(aTable));
    }

    @Test
    public void transformRunsTheMappingOnAnInputFile() throws Exception
    {
        w.drop(BOOK_ID, ITEM_CODE);
        createXPathExpression();
        // The output goes into the test's folder, so the path in the success message is
        // predictable.
        File anOutput = new File(folder.getRoot(), "items.xml");

        assertEquals("The transformation is done: " + anOutput.getPath(),
                     transform(Gui.sample("catalog.xml"), anOutput, "Information"));
        // Each book becomes an item whose code comes from @id and whose name comes from title. The
        // whole document is compared as one string after trimming.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE items SYSTEM \"items.dtd\">"
                     + "<items><item code=\"b1\"><name>Winter Tales</name></item>"
                     + "<item code=\"b2\"><name>Summer Songs</name></item></items>",
                     Gui.read(anOutput).trim());
    }

    @Test
    public void transformFailureIsWrittenToTransformErrorLog() throws Exception
    {
        // An unclosed catalog element cannot parse, so the transform must fail.
        File aBroken = folder.newFile("broken.xml");
        java.nio.file.Files.write(aBroken.toPath(), "<catalog><book>".getBytes("UTF-8"));

        assertEquals("The transformation failed. See TransformError.log.",
                     transform(aBroken, new File(folder.getRoot(), "out.xml"), "Error"));
        // The error log is written to the working directory, not the workspace folder, and must
        // not be empty.
        assertTrue(Gui.read(new File("TransformError.log")).trim().length() > 0);
    }

    /** Tools -> Transform with the workspace's rule file; returns the text of the result message. */
    private String transform(File anInput, File anOutput, String aResultTitle) throws Exception
    {
        // The Transform... menu item opens a modal dialog, so it is clicked through Gui.later.
        JMenuItem anItem = w.menuItem("Transform...");
        Gui.later(anItem::doClick);
        XMLTransformProcessDialog d = Gui.window(XMLTransformProcessDialog.class, "Transform XML");
        List<FilePathField> aFields = Gui.all(d, FilePathField.class);
        // The middle path field comes filled with the workspace's rule file; field 0 takes the
        // input and field 2 the output.
        assertEquals(w.rule.getPath(), aFields.get(1).getText());
        Gui.edt(() -> { aFields.get(0).setText(anInput.getPath()); aFields.get(2).setText(anOutput.getPath()); });
        Gui.later(() -> Gui.button(d, JButton.class, "Process").doClick());
        // The message box titled aResultTitle gives the text returned to the caller, "Information"
        // on success and "Error" on failure.
        String aMessage = Gui.answerMessage(aResultTitle);
        Gui.later(() -> Gui.button(d, JButton.class, "Close").doClick());
        Gui.waitUntilClosed(d);
        return aMessage;
    }

    /** Target tree, right-click on item/name, Create Expression: template book, XPath title. */
    private void createXPathExpression() throws Exception
    {
        SchemaTree aTarget = w.target.getTree();
        // The context menu is opened on the row of item/name in the target tree.
        Gui.popup(aTarget, Gui.rowOf(aTarget, Gui.node(aTarget, "item", "name")));
        Gui.later(() -> Gui.button(aTarget.getPopupMenu(), JMenuItem.class, "Create Expression...").doClick());
        CreateMappingRuleDialog d = Gui.window(CreateMappingRuleDialog.class, "Create Expression");
        // The first combo box picks the template and the second the rule type; parameter row 0,
        // column 1 takes the XPath value.
        JComboBox aTemplates = Gui.find(d, JComboBox.class, 0);
        JComboBox aRules = Gui.find(d, JComboBox.class, 1);
        JTable aParameters = Gui.find(d, JTable.class, 0);
        Gui.edt(() -> {
            aTemplates.setSelectedItem("book");
            aRules.setSelectedItem("Value of an XPath expression");
            aParameters.setValueAt("title", 0, 1);
        });
        Gui.later(() -> Gui.button(d, JButton.class, "OK").doClick());
        Gui.waitUntilClosed(d);
        // Pending event-thread work is flushed so the caller's next check sees the rule written
        // after OK.
        Gui.flush();
    }

    @Test
    public void reopeningAWorkspaceWhoseMappingFileDoesNotParseSaysSo() throws Exception
    {
        // A truncated mapping file makes reopening fail with a Mapping Error message that names
        // the file.
        Files.write(w.dat().toPath(), "<MappingData".getBytes(StandardCharsets.UTF_8));
        Gui.later(() -> w.menuItem("Open Workspace...").doClick());
        OpenWorkspaceDialog d = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        Gui.later(() -> Gui.button(d, JButton.class, "Open").doClick());
        assertEquals("The mapping file " + w.dat().getPath() + " cannot be loaded.", Gui.answerMessage("Mapping Error"));
    }

    private MappingData parseDat() throws Exception
    {
        // Reads the mapping file from disk, so the assertions check what was saved, not what the
        // window holds.
        XSLRuleMappingParser aParser = new XSLRuleMappingParser();
        aParser.parseFile(w.dat().getPath());
        return aParser.getMappingData();
    }

    private static int rowOf(XSLRuleSpreadSheetTable aTable, String aLabel) throws Exception
    {
        // Runs on the event thread and walks the visible tree rows; it returns -1 when no row has
        // the label, which the delete test relies on.
        return Gui.edt(() -> {
            for (int i = 0; i < aTable.getRowCount(); i++)
                if (aLabel.equals(aTable.getTree().getPathForRow(i).getLastPathComponent().toString())) return i;
            return -1;
        });
    }

    private static String columns(JTable aTable) throws Exception
    {
        return Gui.edt(() -> {
            StringBuilder b = new StringBuilder();
            // Joins the column names with single spaces, as in "Count Name Condition".
            for (int i = 0; i < aTable.getColumnCount(); i++) b.append(i > 0 ? " " : "").append(aTable.getColumnName(i));
            return b.toString();
        });
    }
}
