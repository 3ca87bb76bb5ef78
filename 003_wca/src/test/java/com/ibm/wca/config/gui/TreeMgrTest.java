/*
 * Starts the parameter tree manager on a fresh data folder and works its JTree through the tree
 * model. The first test checks the tree's shape and that selecting a leaf shows its page, by title
 * and by panel name. The second seeds a broker store parameter before the start. It then ticks the
 * first store on the Stores page, applies, and reads back both parameters.
 */
package com.ibm.wca.config.gui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.ibm.wca.config.act.Mart;

public class TreeMgrTest extends WindowTest {

    @Test
    public void buildsTheParameterTreeAndShowsThePageOfALeaf() throws Exception {
        TreeMgr.main(Windows.args(tmp.getRoot()));
        TreeMgr tm = Windows.frame(TreeMgr.class);
        JTree tree = Windows.find(tm.getContentPane(), JTree.class).get(0);
        TreeModel m = tree.getModel();
        Object root = m.getRoot();
        assertEquals("Parameters", root.toString());
        // Two top nodes: business parameters at index 0 and environment at index 1.
        assertEquals(2, m.getChildCount(root));
        Object business = m.getChild(root, 0);
        assertEquals("Business parameters", business.toString());
        assertEquals(13, m.getChildCount(business));
        assertEquals("Environment", m.getChild(root, 1).toString());
        assertEquals("Tablespaces", m.getChild(m.getChild(root, 1), 0).toString());
        // Before any leaf is selected the title is the business node's.
        assertEquals("Business parameters", tm.treeDisplay.wizTitle.myTitle.getText());

        Object periods = m.getChild(business, 2);
        assertEquals("Fiscal periods", periods.toString());
        // Setting the selection path on the event thread fires the tree's selection handling; the
        // title and panel name are read after invokeAndWait returns.
        Windows.onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, business, periods })));
        assertEquals("Fiscal periods", tm.treeDisplay.wizTitle.myTitle.getText());
        assertEquals("finperiods", tm.treeDisplay.currentPanelName);
    }

    @Test(timeout = 60000)
    public void applyOnTheStorePageKeepsTheBrokerStores() throws Exception {
        Mart mart = new Mart(tmp.getRoot());
        // BROKER_STORE_ID 11 is written before the window starts, and the Apply below must leave
        // it in place.
        Mart.run("WCAMART", "INSERT INTO WCA.PARAMETERS VALUES (1, 'BROKER_STORE_ID', '11');\n");
        mart.sysProps.savePrefs();
        TreeMgr.main(Windows.args(tmp.getRoot()));
        TreeMgr tm = Windows.frame(TreeMgr.class);
        JTree tree = Windows.find(tm.getContentPane(), JTree.class).get(0);
        TreeModel m = tree.getModel();
        Object root = m.getRoot();
        Object business = m.getChild(root, 0);
        Object stores = m.getChild(business, 0);
        assertEquals("Stores", stores.toString());
        // choosing the page reads the stores; the first one is ticked and applied
        Windows.onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, business, stores })));
        // Once the Stores leaf is chosen, element 1 of pageObjects holds its page; the cast fails
        // if another page is there.
        StoresP6 page = (StoresP6) tm.treeDisplay.pageObjects.elementAt(1);
        Windows.onEdt(() -> page.myModel.setValueAt(Boolean.TRUE, 0, 0));
        Windows.onEdt(Windows.button(page.myPanel, "Apply")::doClick);
        // Only store 10, the ticked first row, is stored, while the broker store keeps its value
        // 11.
        assertEquals(Arrays.asList("10"), Mart.parm("store"));
        assertEquals(Arrays.asList("11"), Mart.parm("BROKER_STORE_ID"));
    }
}
