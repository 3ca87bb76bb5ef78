/*
 * Drives the step manager and the shop-path dialog through their Swing controls on the event
 * thread, using the fixture's temporary data folder and its message-box closer. The first test
 * pages forward until Next disables and collects each title. It then pages back, edits and saves a
 * field, and starts a second window on the same data folder to read the field back. The second
 * test runs the dialog's getAttributes on a thread of its own while the test thread waits for each
 * dialog with shown and answers it.
 */
package com.ibm.wca.config.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

import com.ibm.wca.config.act.DataSourceAct;
import com.ibm.wca.config.act.Mart;

public class StepMgrTest extends WindowTest {

    @Test
    public void walksTheInfrastructurePagesAndKeepsTheFieldsForTheNextStart() throws Exception {
        StepMgr.main(Windows.args(tmp.getRoot(), "-o0"));
        StepMgr sm = Windows.frame(StepMgr.class);
        StepDisplay sd = sm.stepDisplay;
        List<String> titles = new ArrayList<String>();
        titles.add(sd.wizTitle.myTitle.getText());
        AbstractButton next = Windows.button(sm.getContentPane(), "Next");
        // Next is disabled on the last page, which ends the loop; invokeAndWait returns only after
        // the click is handled, so the title read next is the new page's.
        while (next.isEnabled()) {
            Windows.onEdt(next::doClick);
            titles.add(sd.wizTitle.myTitle.getText());
        }
        assertEquals(Arrays.asList("Source database", "Data mart", "Replication", "Warehouse control database",
                                   "Preparation of the promotion", "Promotion"), titles);
        // The closer thread records the text of every message box it disposes, so an empty list
        // means that no message box appeared while paging.
        assertEquals(Arrays.asList(), windows.messages);

        AbstractButton back = Windows.button(sm.getContentPane(), "Back");
        while (back.isEnabled()) {
            Windows.onEdt(back::doClick);
        }
        DataSourceP1 source = (DataSourceP1) sd.pageObjects.elementAt(0);
        Windows.onEdt(() -> source.dbName.setText("SHOPDB"));
        // what Exit and closing the window do before the program ends
        Windows.onEdt(sd::savePage);
        // Windows.frame skips frames that are no longer displayable, so after this dispose it can
        // only return the window started below.
        sm.dispose();

        StepMgr.main(Windows.args(tmp.getRoot(), "-o0"));
        StepMgr again = Windows.frame(StepMgr.class);
        assertFalse(again == sm);
        assertEquals("SHOPDB", ((DataSourceP1) again.stepDisplay.pageObjects.elementAt(0)).dbName.getText());
    }
    /** The dialog shown next, once it shows. */
    static java.awt.Dialog shown() throws Exception {
        // Polls every 50 ms with no limit of its own; only the test's 60-second timeout ends a
        // wait for a dialog that never shows.
        while (true) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof java.awt.Dialog && w.isShowing()) return (java.awt.Dialog) w;
            }
            Thread.sleep(50);
        }
    }

    @Test(timeout = 60000)
    public void theShopPathsDialogKeepsTheFormerPathOnCancelAndOnAPathItRejects() throws Exception {
        // Stopping the closer keeps it from disposing the dialogs before this test can click their
        // buttons.
        windows.close(); // this test answers the dialogs itself
        Mart m = new Mart(tmp.getRoot());
        m.prefs.setWcsPath("/shop");
        DiaWcsAttr dia = new DiaWcsAttr(null, m.msgs, null, m.prefs, m.sysProps, 0,
                new DataSourceAct(m.msgs, null, m.prefs, m.sysProps, 0, m.alog));
        for (String answer : new String[] { "Cancel", "OK" }) {
            // getAttributes returns only once its dialog is answered, so it runs on a separate
            // thread that is joined after the answer.
            Thread t = new Thread(() -> dia.getAttributes("mstep.label"));
            t.start();
            java.awt.Dialog d = shown();
            Windows.onEdt(() -> {
                dia.wcsPath.setText("/elsewhere");
                Windows.button(d, answer).doClick();
            });
            // the check finds none of the shop's files there and shows its error
            if (answer.equals("OK")) {
                java.awt.Dialog error = shown();
                Windows.onEdt(() -> Windows.button(error, "OK").doClick());
            }
            t.join();
            // The answer is the assertion message, so a failure tells whether Cancel or the
            // rejected OK changed the stored path.
            assertEquals(answer, "/shop", m.prefs.getWcsPath());
        }
    }
}
