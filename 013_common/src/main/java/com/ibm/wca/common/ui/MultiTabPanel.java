package com.ibm.wca.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A titled panel of tabs, with an optional component above them. Subclasses set theBorderTitle
 * before they call initPanel.
 */
public class MultiTabPanel extends JPanel {

    protected String theBorderTitle = "";
    protected JTabbedPane theTabbedPane;

    public MultiTabPanel() {
        setLayout(new BorderLayout());
    }

    /**
     * Adds one tab for each title and component, in order, with the tabs placed at aTabPlacement
     * (a SwingConstants value such as BOTTOM).
     */
    public void initPanel(Vector aTabTitles, Vector aTabComponents, int aTabPlacement) {
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), theBorderTitle));
        theTabbedPane = new JTabbedPane(aTabPlacement);
        for (int i = 0; i < aTabTitles.size() && i < aTabComponents.size(); i++)
            theTabbedPane.addTab((String) aTabTitles.elementAt(i), (Component) aTabComponents.elementAt(i));
        add(theTabbedPane, BorderLayout.CENTER);
    }

    public void initNorthComponent(JComponent aComponent) {
        add(aComponent, BorderLayout.NORTH);
    }
}
