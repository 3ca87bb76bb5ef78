import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.xmltransformer.ui.OpenWorkspaceDialog;
import com.ibm.wca.xmltransformer.ui.SchemaSourceView;
import com.ibm.wca.xmltransformer.ui.SchemaTargetView;
import com.ibm.wca.xmltransformer.ui.SchemaTree;
import com.ibm.wca.xmltransformer.ui.SchemaTreeDragDropEvent;
import com.ibm.wca.xmltransformer.ui.XSLRuleSpreadSheetTable;
import com.ibm.wca.xmltransformer.ui.XSLRuleViewPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The schema-mapping window started as XMLTransformerUI.main starts it (but hosted, so that closing
 * it does not end the test JVM), on a new workspace mapping sample/catalog.dtd onto sample/items.dtd.
 */
final class MappingWindow
{
    final XMLTransformerUI ui = new XMLTransformerUI(false);
    final File rule;
    ApplicationLauncher frame;
    SchemaSourceView source;
    SchemaTargetView target;
    XSLRuleViewPanel rules;

    MappingWindow(File aFolder) throws Exception
    {
        Gui.resetWorkspaceList();
        rule = new File(aFolder, "map.xsl");
        Thread aStart = new Thread(ui::initialize);
        aStart.start();
        OpenWorkspaceDialog d = Gui.window(OpenWorkspaceDialog.class, "Workspace");
        Gui.fillWorkspace(d, "demo", Gui.sample("catalog.dtd").getPath(), Gui.sample("items.dtd").getPath(), rule.getPath());
        Gui.later(() -> Gui.button(d, JButton.class, "Open").doClick());
        aStart.join(Gui.WAIT_MS);
        frame = Gui.window(ApplicationLauncher.class, "XML Schema Mapping - [demo]");
        source = Gui.find(frame, SchemaSourceView.class, 0);
        target = Gui.find(frame, SchemaTargetView.class, 0);
        rules = Gui.find(frame, XSLRuleViewPanel.class, 0);
        Gui.flush();
    }

    File dat()
    {
        return new File(rule.getParentFile(), "map.dat");
    }

    XSLRuleSpreadSheetTable table()
    {
        return rules.getSpreadSheet().getTable();
    }

    /** What SchemaTree.drop hands on when a source row is dropped on a target row. */
    void drop(String[] aSourcePath, String[] aTargetPath) throws Exception
    {
        SchemaTree aSource = source.getTree();
        SchemaTree aTarget = target.getTree();
        Gui.edt(() -> aTarget.notifyActionListeners(new SchemaTreeDragDropEvent(aTarget,
            Gui.node(aSource, aSourcePath).getNode(), Gui.node(aTarget, aTargetPath).getNode())));
        Gui.flush();
    }

    /** A drag with the mouse (java.awt.Robot) of a source tree row onto a target tree row. */
    void drag(String[] aSourcePath, String[] aTargetPath) throws Exception
    {
        // With no window manager (Xvfb) the screen position Java keeps for the frame can be a stale
        // one; moving the frame once makes it agree with the display before the mouse is aimed.
        Gui.edt(() -> frame.setLocation(frame.getX() + 1, frame.getY()));
        new Robot().waitForIdle();
        Thread.sleep(200);
        Point aFrom = screenPoint(source.getTree(), aSourcePath);
        Point aTo = screenPoint(target.getTree(), aTargetPath);
        Robot aRobot = new Robot();
        aRobot.waitForIdle();
        aRobot.mouseMove(aFrom.x, aFrom.y);
        aRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        aRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        aRobot.waitForIdle();
        aRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 40; i++)
        {
            aRobot.mouseMove(aFrom.x + (aTo.x - aFrom.x) * i / 40, aFrom.y + (aTo.y - aFrom.y) * i / 40);
            Thread.sleep(20);
        }
        Thread.sleep(300);
        aRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // the drop arrives through the display server; wait for the spreadsheet to show the rule
        long anEnd = System.currentTimeMillis() + Gui.WAIT_MS;
        while (Gui.edt(() -> table().getRowCount()) < 2 && System.currentTimeMillis() < anEnd)
        {
            Thread.sleep(50);
        }
        Gui.flush();
    }

    private static Point screenPoint(SchemaTree aTree, String[] aPath) throws Exception
    {
        Rectangle aRow = Gui.rowOf(aTree, Gui.node(aTree, aPath));
        Gui.flush();
        return Gui.edt(() -> {
            Point p = new Point(aRow.x + 10, aRow.y + aRow.height / 2);
            SwingUtilities.convertPointToScreen(p, aTree);
            return p;
        });
    }

    JMenuItem menuItem(String aText)
    {
        return Gui.button(frame.getJMenuBar(), JMenuItem.class, aText);
    }

    void close() throws Exception
    {
        Gui.closeAll();
    }
}
