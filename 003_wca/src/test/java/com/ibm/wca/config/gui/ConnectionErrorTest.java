package com.ibm.wca.config.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.ibm.wca.config.act.Mart;

public class ConnectionErrorTest extends WindowTest {

    List<String> messages() {
        synchronized (windows.messages) {
            List<String> m = new ArrayList<String>(windows.messages);
            windows.messages.clear();
            return m;
        }
    }

    void applyWithWrongPassword(AbstractButton apply) throws Exception {
        // the database server now takes another password than the one the page connects with
        System.setProperty("db2.password", "another");
        try {
            Windows.onEdt(apply::doClick);
        } finally {
            System.clearProperty("db2.password");
        }
        List<String> error = messages();
        assertEquals(error.toString(), 1, error.size());
        assertTrue(error.get(0), error.get(0).contains("The user name or password is not valid."));
    }

    @Test(timeout = 60000)
    public void aWrongPasswordShowsTheConnectionErrorAndThePageStaysUsable() throws Exception {
        Mart mart = new Mart(tmp.getRoot());
        // the databases as the step manager saved them
        assertTrue(mart.sysProps.savePrefs());
        TreeMgr.main(Windows.args(tmp.getRoot()));
        TreeMgr tm = Windows.frame(TreeMgr.class);
        JTree tree = Windows.find(tm.getContentPane(), JTree.class).get(0);
        TreeModel m = tree.getModel();
        Object root = m.getRoot();
        Object business = m.getChild(root, 0);
        Object models = m.getChild(business, 3);
        assertEquals("Mining models", models.toString());
        // choosing the page refreshes it
        Windows.onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, business, models })));
        messages();
        AbstractButton apply = null;
        for (AbstractButton b : Windows.find(tm.getContentPane(), AbstractButton.class)) {
            if (b.isShowing() && "Apply".equals(b.getText())) apply = b;
        }
        String stored = "[The mining models are stored.]";
        // the first Apply reads whether an extract runs, later ones go straight to the update:
        // both end with the connection's error while the password is wrong
        applyWithWrongPassword(apply);
        Windows.onEdt(apply::doClick);
        assertEquals(stored, messages().toString());
        applyWithWrongPassword(apply);
        Windows.onEdt(apply::doClick);
        assertEquals(stored, messages().toString());
    }
}
