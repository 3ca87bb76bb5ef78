import com.ibm.wca.common.ui.FilePathField;
import com.ibm.wca.xmltransformer.ui.OpenWorkspaceDialog;
import com.ibm.wca.xmltransformer.ui.WorkspacePanel;
import com.ibm.wca.xmltransformer.ui.XMLTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** Drives the windows of the program from a test thread. */
final class Gui
{
    static final long WAIT_MS = 15000;

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    static <T> T edt(Callable<T> c) throws Exception
    {
        AtomicReference<T> aResult = new AtomicReference<T>();
        AtomicReference<Exception> aFailure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try { aResult.set(c.call()); } catch (Exception e) { aFailure.set(e); }
        });
        if (aFailure.get() != null) throw aFailure.get();
        return aResult.get();
    }

    /** For actions that open a modal dialog: runs r on the event thread without waiting. */
    static void later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    /** Lets the event thread finish what is queued, including what that queues in turn. */
    static void flush() throws Exception
    {
        for (int i = 0; i < 3; i++) edt(() -> { });
    }

    static String title(Window w)
    {
        return (w instanceof Dialog) ? ((Dialog) w).getTitle() : (w instanceof Frame) ? ((Frame) w).getTitle() : "";
    }

    /** Waits for a showing window of that class whose title starts with aTitle. */
    static <T extends Window> T window(Class<T> aType, String aTitle) throws Exception
    {
        long anEnd = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < anEnd)
        {
            for (Window w : Window.getWindows())
            {
                if (aType.isInstance(w) && w.isShowing() && title(w) != null && title(w).startsWith(aTitle))
                    return aType.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + aType.getSimpleName() + " \"" + aTitle + "\"");
    }

    static void waitUntilClosed(Window w) throws Exception
    {
        long anEnd = System.currentTimeMillis() + WAIT_MS;
        while (w.isShowing() && System.currentTimeMillis() < anEnd) Thread.sleep(50);
        if (w.isShowing()) throw new AssertionError("still open: " + title(w));
    }

    /** Waits for a message box with that title, answers it with its first option and returns its text. */
    static String answerMessage(String aTitle) throws Exception
    {
        Dialog d = window(Dialog.class, aTitle);
        JOptionPane aPane = find(d, JOptionPane.class, 0);
        String aText = String.valueOf(aPane.getMessage());
        edt(() -> aPane.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
        waitUntilClosed(d);
        return aText;
    }

    static <T extends Component> List<T> all(Container aRoot, Class<T> aType)
    {
        List<T> aList = new ArrayList<T>();
        collect(aRoot, aType, aList);
        return aList;
    }

    private static <T extends Component> void collect(Component c, Class<T> aType, List<T> aList)
    {
        if (aType.isInstance(c)) aList.add(aType.cast(c));
        if (c instanceof JMenuItem)
        {
            for (MenuElement e : ((JMenuItem) c).getSubElements()) collect(e.getComponent(), aType, aList);
        }
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents()) collect(child, aType, aList);
        }
    }

    static <T extends Component> T find(Container aRoot, Class<T> aType, int anIndex)
    {
        List<T> aList = all(aRoot, aType);
        if (aList.size() <= anIndex) throw new AssertionError("no " + aType.getSimpleName() + " #" + anIndex);
        return aList.get(anIndex);
    }

    static <T extends AbstractButton> T button(Container aRoot, Class<T> aType, String aText)
    {
        for (T b : all(aRoot, aType)) if (aText.equals(b.getText())) return b;
        throw new AssertionError("no button " + aText);
    }

    /** Fills the workspace dialog: name, source, target and rule file. */
    static void fillWorkspace(OpenWorkspaceDialog d, String aName, String aSource, String aTarget, String aRule) throws Exception
    {
        WorkspacePanel aPanel = find(d, WorkspacePanel.class, 0);
        List<FilePathField> aFields = all(d, FilePathField.class);
        edt(() -> {
            aPanel.updateName(aName);
            aFields.get(0).setText(aSource);
            aFields.get(1).setText(aTarget);
            aFields.get(2).setText(aRule);
        });
    }

    /** The tree node reached from the root through the child labels given. */
    static XMLTreeNode node(JTree aTree, String... aNames)
    {
        XMLTreeNode aNode = (XMLTreeNode) aTree.getModel().getRoot();
        for (String aName : aNames)
        {
            XMLTreeNode aChild = null;
            for (int i = 0; i < aNode.getChildCount() && aChild == null; i++)
                if (aName.equals(aNode.getChildAt(i).toString())) aChild = (XMLTreeNode) aNode.getChildAt(i);
            if (aChild == null) throw new AssertionError("no " + aName + " below " + aNode);
            aNode = aChild;
        }
        return aNode;
    }

    /** A press of the popup button on the component (a tree) at aRow. */
    static void popup(JComponent c, Rectangle aRow) throws Exception
    {
        edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON3_DOWN_MASK, aRow.x + 5, aRow.y + aRow.height / 2, 1, true, MouseEvent.BUTTON3)));
    }

    /** A press of the popup button on a table cell. */
    static void popup(JTable aTable, int aRow, int aColumn) throws Exception
    {
        popup(aTable, edt(() -> aTable.getCellRect(aRow, aColumn, true)));
    }

    /** A left click on a table cell; to be run on the event thread. */
    static void click(JTable aTable, int aRow, int aColumn)
    {
        Rectangle aCell = aTable.getCellRect(aRow, aColumn, true);
        aTable.dispatchEvent(new MouseEvent(aTable, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
            0, aCell.x + 5, aCell.y + aCell.height / 2, 1, false, MouseEvent.BUTTON1));
    }

    static Rectangle rowOf(JTree aTree, XMLTreeNode aNode) throws Exception
    {
        return edt(() -> {
            TreePath aPath = new TreePath(aNode.getPath());
            aTree.makeVisible(aPath);
            return aTree.getPathBounds(aPath);
        });
    }

    static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts every test from the workspace list that ships with the window. */
    static void resetWorkspaceList() throws Exception
    {
        Files.copy(new File("../../src/main/workdir/XMLTransformWP.xml").toPath(),
                   new File("XMLTransformWP.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        new File("TransformError.log").delete();
    }

    /** Closes every window, and any popup menu left open by a menu item clicked in code. */
    static void closeAll() throws Exception
    {
        edt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    static File sample(String aName) throws Exception
    {
        return new File(Gui.class.getResource("/sample/" + aName).toURI());
    }
}
