/*
 * Modal list picker used to choose which hidden spreadsheet columns to restore. showDialog fills a
 * list with the given values, opens the dialog centered on the screen, and after it closes returns
 * the selected values on OK, or null otherwise. The OK and Cancel buttons set theAction and close
 * the dialog; theAction starts as CANCEL_ACTION, so closing the window another way also yields
 * null.
 */
package com.ibm.wca.xmltransformer.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is used for show column operation
 *
 */
public class XSLSpreadSheetSelectionDialog extends JDialog implements ActionListener{

    /**
     * Values stored in theAction to tell showDialog which button closed the dialog.
     */
    public static final int CANCEL_ACTION = 0;
    public static final int OK_ACTION = 1;

    public XSLSpreadSheetSelectionDialog(Frame aParent, String title, boolean isModel) {
        super(aParent, title, isModel);
    }

    /**
     * Builds the list panel, whose preferred size is 200 by 200, and the OK and Cancel buttons,
     * then packs the dialog.
     */
    private void init(Object[] aData, String aLabel) {
        getContentPane().setLayout(new BorderLayout(10, 10));

        JPanel aTitledPanel = new JPanel(new BorderLayout(0, 0));
        aTitledPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), aLabel));
        theDataList = new JList(aData);

        JScrollPane aListScrollPane = new JScrollPane();

        aListScrollPane.setViewportView(theDataList);
        aListScrollPane.setBorder(BorderFactory.createEtchedBorder());

        aTitledPanel.add(aListScrollPane, BorderLayout.CENTER);
        aTitledPanel.setPreferredSize(new Dimension(200, 200));

        JPanel aButtonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));

        theOkButton = new JButton(Resource.getMessage("button.ok"));
        theOkButton.addActionListener(this);
        theOkButton.setActionCommand(theOkCmd);

        aButtonPane.add(theOkButton);

        theCancelButton = new JButton(Resource.getMessage("button.cancel"));
        theCancelButton.addActionListener(this);
        theCancelButton.setActionCommand(theCancelCmd);

        aButtonPane.add(theCancelButton);

        getContentPane().add(aTitledPanel, BorderLayout.CENTER);
        getContentPane().add(aButtonPane, BorderLayout.SOUTH);

        pack();

        Dimension aScrSize = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension aDlgSize = getPreferredSize();
        // Centers on the screen: a 240 by 260 dialog on a 1280 by 1024 screen goes to (640 - 120,
        // 512 - 130) = (520, 382).
        setLocation(aScrSize.width / 2 - aDlgSize.width / 2, aScrSize.height / 2 - aDlgSize.height / 2);
    }

    /**
     * show blocks for a modal dialog until closeDialog hides it; OK returns the selected values in
     * list order, or an empty array if nothing is selected.
     */
    public Object[] showDialog(String aMessage, Object[] aData) {
        init(aData, aMessage);
        show();

        if (theAction == OK_ACTION ) {
            aData = theDataList.getSelectedValues();
        }
        else {
            aData = (Object[])null;
        }
        return aData;
    }


    /***********************************************
     * private method
     **********************************************/

    private void closeDialog() {
        // The list keeps its selection after dispose, so showDialog can still read it once show
        // returns.
        setVisible(false);
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.compareTo(theOkCmd) == 0) {
            theAction = OK_ACTION;
            closeDialog();
        }
        else if (cmd.compareTo(theCancelCmd) == 0) {
            theAction = CANCEL_ACTION;
            closeDialog();
        }
    }

    /**
     * Set only by actionPerformed.
     */
    public int theAction = CANCEL_ACTION;

    protected JButton theOkButton = (JButton)null;
    protected JButton theCancelButton = (JButton)null;
    protected JList theDataList = (JList)null;
    protected String theOkCmd = "ok";
    protected String theCancelCmd = "cancel";
}
