/*
 * Tests OpenWorkspaceDialog as its own main() runs it. showWSDialog blocks until the dialog
 * closes, so it runs on a single worker thread while the test thread finds the dialog and clicks
 * its buttons. The boolean in the Future is true after Open and false after Cancel. The workspace
 * list is kept in XMLTransformWP.xml in the working directory. It is reset before each test, and
 * its text is checked after each action.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.common.ui.FilePathField;
import com.ibm.wca.xmltransformer.ui.OpenWorkspaceDialog;
import com.ibm.wca.xmltransformer.ui.WorkspaceData;
import com.ibm.wca.xmltransformer.ui.WorkspacePanel;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The workspace dialog, run as its own main() runs it, on the working folder's XMLTransformWP.xml. */
public class WorkspaceDialogTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One worker thread is enough, because each test shows at most one dialog at a time.
     */
    private final ExecutorService theRunner = Executors.newSingleThreadExecutor();

    @Before
    public void reset() throws Exception
    {
        // Each test starts from the same workspace list file, so entries made by earlier tests
        // don't count.
        Gui.resetWorkspaceList();
    }

    @After
    public void close() throws Exception
    {
        // Closes any dialog still open, so the worker blocked in showWSDialog can return.
        Gui.closeAll();
        // Interrupts a worker still waiting on a dialog, so no thread outlives the test.
        theRunner.shutdownNow();
    }

    @Test
    public void createsReopensAndRemovesAWorkspace() throws Exception
    {
        String aSource = Gui.sample("catalog.dtd").getPath();
        String aTarget = Gui.sample("items.dtd").getPath();
        // The rule file lives in the temporary folder and is not created by the dialog.
        String aRule = new File(folder.getRoot(), "map.xsl").getPath();

        WorkspaceData aCreated = new WorkspaceData();
        // With isNew true the dialog shows a blank form for a new workspace.
        Future<Boolean> anOpen = show(aCreated, true);
        OpenWorkspaceDialog d = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        Gui.fillWorkspace(d, "demo", aSource, aTarget, aRule);
        Gui.later(() -> Gui.button(d, JButton.class, "Open").doClick());
        // The ten-second timeout makes a dialog that never closes fail the test instead of hanging
        // it.
        assertTrue(anOpen.get(10, TimeUnit.SECONDS));
        assertEquals("demo", aCreated.getName());
        assertEquals(aRule, aCreated.getRuleFileName());
        assertTrue(Gui.read(new File("XMLTransformWP.xml")).contains("Name = \"demo\""));

        // the main window writes the rule file of a new workspace; reopening needs it
        assertTrue(new File(aRule).createNewFile());
        // Reopening loads the stored entry into a fresh WorkspaceData.
        WorkspaceData aReopened = new WorkspaceData();
        anOpen = show(aReopened, false);
        OpenWorkspaceDialog d2 = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        JComboBox aList = Gui.find(d2, JComboBox.class, 0);
        // Two entries: demo and the New Workspace entry, with demo selected and its source path
        // filled in.
        assertEquals(2, (int) Gui.edt(aList::getItemCount));
        assertEquals("demo", Gui.edt(aList::getSelectedItem));
        assertEquals(aSource, Gui.find(d2, FilePathField.class, 0).getText());
        Gui.later(() -> Gui.button(d2, JButton.class, "Open").doClick());
        assertTrue(anOpen.get(10, TimeUnit.SECONDS));
        assertEquals(aTarget, aReopened.getTargetFileName());
        assertEquals(aRule, aReopened.getRuleFileName());

        anOpen = show(new WorkspaceData(), false);
        OpenWorkspaceDialog d3 = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        // Remove shows no modal dialog here, so it runs through Gui.edt and the list count is read
        // right after.
        Gui.edt(() -> Gui.button(d3, JButton.class, "Remove").doClick());
        JComboBox aList3 = Gui.find(d3, JComboBox.class, 0);
        assertEquals(1, (int) Gui.edt(aList3::getItemCount));
        Gui.later(() -> Gui.button(d3, JButton.class, "Cancel").doClick());
        assertFalse(anOpen.get(10, TimeUnit.SECONDS));
        // Cancel returns false, yet the removal is already written: no WorkPlace element is left
        // in the file.
        assertFalse(Gui.read(new File("XMLTransformWP.xml")).contains("WorkPlace"));
    }

    @Test
    public void removingTheLastWorkspaceThenOpeningKeepsOneEntry() throws Exception
    {
        // Creates "one" and then "two", each followed by its rule file, since reopening a
        // workspace needs that file.
        for (String aName : new String[] { "one", "two" })
        {
            File aRule = new File(folder.getRoot(), aName + ".xsl");
            Future<Boolean> anOpen = show(new WorkspaceData(), true);
            OpenWorkspaceDialog d = Gui.window(OpenWorkspaceDialog.class, "Workspace");
            Gui.fillWorkspace(d, aName, Gui.sample("catalog.dtd").getPath(), Gui.sample("items.dtd").getPath(), aRule.getPath());
            Gui.later(() -> Gui.button(d, JButton.class, "Open").doClick());
            assertTrue(anOpen.get(10, TimeUnit.SECONDS));
            assertTrue(aRule.createNewFile());
        }

        // the list is "two", "one", <New Workspace>: remove "one", the last stored one, then Open "two"
        WorkspaceData aShown = new WorkspaceData();
        Future<Boolean> anOpen = show(aShown, false);
        OpenWorkspaceDialog d = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        JComboBox aList = Gui.find(d, JComboBox.class, 0);
        // Index 1 is "one", the older entry, and it is removed before Open.
        Gui.edt(() -> aList.setSelectedIndex(1));
        Gui.edt(() -> Gui.button(d, JButton.class, "Remove").doClick());
        Gui.later(() -> Gui.button(d, JButton.class, "Open").doClick());
        assertTrue(anOpen.get(10, TimeUnit.SECONDS));
        assertEquals("two", aShown.getName());
        String aFile = Gui.read(new File("XMLTransformWP.xml"));
        // Splitting on "<WorkPlace" gives one more piece than there are entries, so 1 means only
        // "two" remains.
        assertEquals(aFile, 1, aFile.split("<WorkPlace").length - 1);
        assertTrue(aFile.contains("Name = \"two\""));
    }

    @Test
    public void refusesAMissingSourceOrTarget() throws Exception
    {
        File aGone = new File(folder.getRoot(), "gone.dtd");
        Future<Boolean> anOpen = show(new WorkspaceData(), true);
        OpenWorkspaceDialog d = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        // gone.dtd is never created and the target is left empty, so both checks fail at once.
        Gui.fillWorkspace(d, "demo", aGone.getPath(), "", new File(folder.getRoot(), "map.xsl").getPath());

        Gui.later(() -> Gui.button(d, JButton.class, "Open").doClick());
        String aMessage = Gui.answerMessage("Error");
        // Both problems come in one message, the target first, each line ending in a newline, and
        // the dialog stays open.
        assertEquals("A target file is required.\nSource file " + aGone.getPath() + " is not found.\n", aMessage);
        assertTrue(d.isShowing());

        Gui.later(() -> Gui.button(d, JButton.class, "Cancel").doClick());
        assertFalse(anOpen.get(10, TimeUnit.SECONDS));
        // A refused Open followed by Cancel writes no entry.
        assertFalse(Gui.read(new File("XMLTransformWP.xml")).contains("WorkPlace"));
    }

    @Test
    public void showsAgainAfterACancel() throws Exception
    {
        // The same dialog instance is shown twice, so a Cancel must leave it able to block and
        // return again.
        OpenWorkspaceDialog aDialog = new OpenWorkspaceDialog(null);
        for (int i = 0; i < 2; i++)
        {
            Future<Boolean> anOpen = theRunner.submit(() -> aDialog.showWSDialog("Workspace", new WorkspaceData(), false));
            Gui.window(OpenWorkspaceDialog.class, "Workspace");
            Gui.later(() -> Gui.button(aDialog, JButton.class, "Cancel").doClick());
            assertFalse(anOpen.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void okKeepsTheDialogOpenWhenTheWorkspaceFileCannotBeWritten() throws Exception
    {
        Future<Boolean> anOpen = show(new WorkspaceData(), true);
        OpenWorkspaceDialog d = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        // the list is read; a folder in the file's place then cannot be written
        File aList = new File("XMLTransformWP.xml");
        // The list was read when the dialog opened; a directory in the file's place then makes the
        // write on Open fail.
        assertTrue(aList.delete() && aList.mkdir());
        try
        {
            Gui.fillWorkspace(d, "demo", Gui.sample("catalog.dtd").getPath(), Gui.sample("items.dtd").getPath(),
                new File(folder.getRoot(), "map.xsl").getPath());
            Gui.later(() -> Gui.button(d, JButton.class, "Open").doClick());
            assertEquals("Workspace file XMLTransformWP.xml cannot be written.", Gui.answerMessage("Error"));
            // A failed write leaves the dialog open, so the user can cancel or retry.
            assertTrue(d.isShowing());
            Gui.later(() -> Gui.button(d, JButton.class, "Cancel").doClick());
            assertFalse(anOpen.get(10, TimeUnit.SECONDS));
        }
        finally
        {
            // Removes the directory, so later tests can write the file again.
            aList.delete();
        }
    }

    private Future<Boolean> show(WorkspaceData aWS, boolean isNew)
    {
        // The cast picks submit(Callable), so the Future holds showWSDialog's boolean result.
        return theRunner.submit((Callable<Boolean>) () ->
            new OpenWorkspaceDialog(null).showWSDialog("Workspace", aWS, isNew));
    }
}
