package com.ibm.wca.config.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

public class StepMgrTest extends WindowTest {

    @Test
    public void walksTheInfrastructurePagesAndKeepsTheFieldsForTheNextStart() throws Exception {
        StepMgr.main(Windows.args(tmp.getRoot(), "-o0"));
        StepMgr sm = Windows.frame(StepMgr.class);
        StepDisplay sd = sm.stepDisplay;
        List<String> titles = new ArrayList<String>();
        titles.add(sd.wizTitle.myTitle.getText());
        AbstractButton next = Windows.button(sm.getContentPane(), "Next");
        while (next.isEnabled()) {
            Windows.onEdt(next::doClick);
            titles.add(sd.wizTitle.myTitle.getText());
        }
        assertEquals(Arrays.asList("Source database", "Data mart", "Replication", "Warehouse control database",
                                   "Preparation of the promotion", "Promotion"), titles);
        assertEquals(Arrays.asList(), windows.messages);

        AbstractButton back = Windows.button(sm.getContentPane(), "Back");
        while (back.isEnabled()) {
            Windows.onEdt(back::doClick);
        }
        DataSourceP1 source = (DataSourceP1) sd.pageObjects.elementAt(0);
        Windows.onEdt(() -> source.dbName.setText("SHOPDB"));
        // what Exit and closing the window do before the program ends
        Windows.onEdt(sd::savePage);
        sm.dispose();

        StepMgr.main(Windows.args(tmp.getRoot(), "-o0"));
        StepMgr again = Windows.frame(StepMgr.class);
        assertFalse(again == sm);
        assertEquals("SHOPDB", ((DataSourceP1) again.stepDisplay.pageObjects.elementAt(0)).dbName.getText());
    }
}
