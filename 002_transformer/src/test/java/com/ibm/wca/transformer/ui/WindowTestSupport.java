package com.ibm.wca.transformer.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.common.ui.ApplicationLauncher;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;

/**
 * Test helpers for the window: builds the tabs in a frame as SchemaTransformerView.main does,
 * finds components, and answers the file dialogs that the views open.
 */
class WindowTestSupport
{
	static ApplicationLauncher openWindow(File aWorkFolder) throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		// the views start their file dialogs and default files in the working folder
		System.setProperty("user.dir", aWorkFolder.getPath());
		ApplicationLauncher[] aFrame = new ApplicationLauncher[1];
		onEdt(() -> {
			aFrame[0] = new ApplicationLauncher(false);
			SchemaTransformerView aView = new SchemaTransformerView();
			aView.setParentFrame(aFrame[0]);
			aFrame[0].init(aView);
			aFrame[0].setVisible(true);
		});
		return aFrame[0];
	}

	static void onEdt(Runnable aTask) throws Exception {
		SwingUtilities.invokeAndWait(aTask);
	}

	static <T> T find(Container aRoot, Class<T> aType) {
		List<T> aList = findAll(aRoot, aType);
		assertTrue(aType.getName(), aList.size() > 0);
		return aList.get(0);
	}

	static <T> List<T> findAll(Container aRoot, Class<T> aType) {
		List<T> aList = new ArrayList<T>();
		for (Component aChild : aRoot.getComponents()) {
			if (aType.isInstance(aChild)) {
				aList.add(aType.cast(aChild));
			}
			if (aChild instanceof Container) {
				aList.addAll(findAll((Container) aChild, aType));
			}
		}
		return aList;
	}

	static JButton button(Container aRoot, String aText) {
		for (JButton aButton : findAll(aRoot, JButton.class)) {
			if (aText.equals(aButton.getText())) {
				return aButton;
			}
		}
		throw new AssertionError("no button " + aText);
	}

	/** The File menu item of the selected tab with the given text. */
	static JMenuItem menuItem(ApplicationLauncher aFrame, String aText) {
		JMenu aMenu = aFrame.getJMenuBar().getMenu(0);
		for (int i = 0; i < aMenu.getItemCount(); i++) {
			if (aMenu.getItem(i) != null && aText.equals(aMenu.getItem(i).getText())) {
				return aMenu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + aText);
	}

	/**
	 * Clicks the menu item or button, which opens a file dialog, and chooses aFile in it (and the option
	 * aChoice, if not null); returns when the action has finished.
	 */
	static void chooseFile(AbstractButton anItem, File aFile, String aChoice) throws Exception {
		AtomicBoolean aDone = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			anItem.doClick();
			aDone.set(true);
		});
		JFileChooser aChooser = null;
		for (int i = 0; i < 200 && aChooser == null; i++) {
			Thread.sleep(50);
			for (Window aWindow : Window.getWindows()) {
				if (aWindow instanceof JDialog && aWindow.isShowing()
						&& !findAll((Container) aWindow, JFileChooser.class).isEmpty()) {
					aChooser = findAll((Container) aWindow, JFileChooser.class).get(0);
				}
			}
		}
		assertNotNull("no file dialog", aChooser);
		JFileChooser theChooser = aChooser;
		onEdt(() -> {
			if (aChoice != null) {
				for (JRadioButton aButton : findAll(theChooser, JRadioButton.class)) {
					aButton.setSelected(aButton.getText().equals(aChoice));
				}
			}
			theChooser.setSelectedFile(aFile);
			theChooser.approveSelection();
		});
		for (int i = 0; i < 200 && !aDone.get(); i++) {
			Thread.sleep(50);
		}
		assertTrue("the action did not finish", aDone.get());
	}
}
