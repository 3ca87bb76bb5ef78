/*
 * Starts TextTransformerUI on the event thread as its main method does, then finds the showing
 * ApplicationLauncher frame and its tab pane by searching the component tree. It checks the three
 * tab titles and selects each tab from last to first. Each time, the frame's menu bar must be that
 * tab view's own. The test is skipped where no display is available.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.common.ui.AbstractView;
import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.FilePathField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the text transformer window as its main method does and checks the three tabs.
 */
public class TextTransformerUITest
{
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	/**
	 * Depth-first search that returns the first JTabbedPane found, or null when the subtree has
	 * none; a child container holding one is searched again to return it.
	 */
	private static JTabbedPane findTabs(Container aRoot) {
		for (Component aChild : aRoot.getComponents()) {
			if (aChild instanceof JTabbedPane) {
				return (JTabbedPane) aChild;
			}
			if (aChild instanceof Container && findTabs((Container) aChild) != null) {
				return findTabs((Container) aChild);
			}
		}
		return null;
	}

	/**
	 * The same depth-first search as findTabs, for the first FilePathField in the tree.
	 */
	private static FilePathField findField(Container aRoot) {
		for (Component aChild : aRoot.getComponents()) {
			if (aChild instanceof FilePathField) {
				return (FilePathField) aChild;
			}
			if (aChild instanceof Container && findField((Container) aChild) != null) {
				return findField((Container) aChild);
			}
		}
		return null;
	}

	@Test
	public void windowOpensWithThreeTabsThatSwapTheMenuBar() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		// The working directory points at the temporary folder, so the manifest tab's file,
		// Manifest.txt, resolves there.
		System.setProperty("user.dir", theFolder.getRoot().getPath());
		TextTransformerUI anApp = new TextTransformerUI(false);
		// initialize and display run on the event thread, where Swing components must be built.
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(anApp.initialize());
			anApp.display();
		});
		ApplicationLauncher aFrame = null;
		// If several launcher frames are showing, the last one listed is used.
		for (Frame aWindow : Frame.getFrames()) {
			if (aWindow instanceof ApplicationLauncher && aWindow.isShowing()) {
				aFrame = (ApplicationLauncher) aWindow;
			}
		}
		JTabbedPane aTabs = findTabs(aFrame.getContentPane());
		assertEquals(3, aTabs.getTabCount());
		assertEquals("Text Schema", aTabs.getTitleAt(0));
		assertEquals("Manifest", aTabs.getTitleAt(1));
		assertEquals("Process", aTabs.getTitleAt(2));
		for (int i = 2; i >= 0; i--) {
			int aTab = i;
			// invokeAndWait makes sure the selection change is handled on the event thread before
			// the menu bar is compared.
			SwingUtilities.invokeAndWait(() -> aTabs.setSelectedIndex(aTab));
			assertSame(((AbstractView) aTabs.getComponentAt(i)).getMenuBar(), aFrame.getJMenuBar());
			if (i == 2) {
				// the manifest tab's first file reaches the process tab
				assertEquals(new File(theFolder.getRoot(), "Manifest.txt").getPath(),
						findField((Container) aTabs.getComponentAt(2)).getText());
			}
		}
		// Shutdown also runs on the event thread, so the window goes away before the next test.
		SwingUtilities.invokeAndWait(anApp::shutdown);
	}
}
