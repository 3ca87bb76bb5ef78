/*
 * Checks start-up: building a MappingWindow goes through the workspace dialog and then shows a
 * main frame with Workspace and Tools menus, the window title, and a workspace entry that records
 * the rule file's path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start-up: the workspace dialog comes first, then the main window with its menus. */
public class XMLTransformerUIStartTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception
    {
        Gui.closeAll();
    }

    @Test
    public void startsWithTheWorkspaceDialogThenShowsTheMainWindow() throws Exception
    {
        // The window gets its own temporary folder, so the rule path in the workspace file points
        // there.
        MappingWindow w = new MappingWindow(folder.getRoot());

        assertTrue(w.frame.isShowing());
        JMenuBar aBar = w.frame.getJMenuBar();
        // Menu order counts: Workspace is component 0 of the bar and Tools is component 1.
        assertEquals("Workspace", ((JMenu) aBar.getComponent(0)).getText());
        assertEquals("Tools", ((JMenu) aBar.getComponent(1)).getText());
        assertEquals("XML Schema Mapping", w.ui.getTitle());
        assertTrue(Gui.read(new File("XMLTransformWP.xml")).contains("Rule = \"" + w.rule.getPath() + "\""));
    }
}
