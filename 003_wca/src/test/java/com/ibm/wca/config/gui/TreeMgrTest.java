package com.ibm.wca.config.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class TreeMgrTest extends WindowTest {

    @Test
    public void buildsTheParameterTreeAndShowsThePageOfALeaf() throws Exception {
        TreeMgr.main(Windows.args(tmp.getRoot()));
        TreeMgr tm = Windows.frame(TreeMgr.class);
        JTree tree = Windows.find(tm.getContentPane(), JTree.class).get(0);
        TreeModel m = tree.getModel();
        Object root = m.getRoot();
        assertEquals("Parameters", root.toString());
        assertEquals(2, m.getChildCount(root));
        Object business = m.getChild(root, 0);
        assertEquals("Business parameters", business.toString());
        assertEquals(13, m.getChildCount(business));
        assertEquals("Environment", m.getChild(root, 1).toString());
        assertEquals("Tablespaces", m.getChild(m.getChild(root, 1), 0).toString());
        assertEquals("Business parameters", tm.treeDisplay.wizTitle.myTitle.getText());

        Object periods = m.getChild(business, 2);
        assertEquals("Fiscal periods", periods.toString());
        Windows.onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, business, periods })));
        assertEquals("Fiscal periods", tm.treeDisplay.wizTitle.myTitle.getText());
        assertEquals("finperiods", tm.treeDisplay.currentPanelName);
    }
}
