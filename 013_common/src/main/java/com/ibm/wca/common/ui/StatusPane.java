/*
 * Shows one status line in a lowered-bevel bar, set to the bundle's ready text when it is built.
 */
package com.ibm.wca.common.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A one-line status bar.
 */
public class StatusPane extends JPanel {

    private JLabel theStatus;

    public StatusPane() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        theStatus = new JLabel(" ");
        add(theStatus, BorderLayout.CENTER);
        setStatusReady();
    }

    public void setStatusReady() {
        setStatusString(Resource.getMessage("text.ready"));
    }

    public void setStatusString(String aStatus) {
        // Null or empty text shows a single space instead, which keeps the label one text line
        // high rather than letting it collapse.
        theStatus.setText(aStatus == null || aStatus.length() == 0 ? " " : aStatus);
    }
}
