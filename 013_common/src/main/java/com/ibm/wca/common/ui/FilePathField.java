/*
 * A file path entry made of a label, a text field and a Browse button, laid out west to east with
 * a 5-pixel gap. Setters store the label, its width, the file filter and the default extension;
 * init then applies the width and adds the components. Pressing Browse opens a FileBrowserDialog
 * that starts in the folder of the path typed so far. The chosen path, with the default extension
 * added when its file name has none, is written back into the field.
 */
package com.ibm.wca.common.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A labelled text field for a file path, with a button that browses for the file. Set the label,
 * its width and the filter, then call init.
 */
public class FilePathField extends JPanel implements ActionListener {

    private JLabel theLabel = new JLabel();
    private JTextField theTextField = new JTextField(30);
    private JButton theBrowseButton;
    /**
     * -1 means no width was set, and the label keeps its own preferred width.
     */
    private int theLabelWidth = -1;
    private MultiFileFilter theFileFilter;
    private String theDefaultExtension;

    public FilePathField() {
        super(new BorderLayout(5, 0));
    }

    /**
     * The width is read only here, so setLabelWidth must be called before init.
     */
    public void init() {
        if (theLabelWidth >= 0)
            theLabel.setPreferredSize(new Dimension(theLabelWidth, theLabel.getPreferredSize().height));
        theBrowseButton = new JButton(Resource.getMessage("button.browse"));
        theBrowseButton.addActionListener(this);
        add(theLabel, BorderLayout.WEST);
        add(theTextField, BorderLayout.CENTER);
        add(theBrowseButton, BorderLayout.EAST);
    }

    public void setLabel(String aLabel) {
        theLabel.setText(aLabel);
    }

    public void setLabelWidth(int aWidth) {
        theLabelWidth = aWidth;
    }

    public void addInputFieldKeyListener(KeyListener aListener) {
        theTextField.addKeyListener(aListener);
    }

    public void addInputFieldFocusListener(FocusListener aListener) {
        theTextField.addFocusListener(aListener);
    }

    /**
     * The filter is only stored; it is handed to each new dialog when Browse is pressed.
     */
    public void setFileFilter(String[] anExtensions, String aDescription) {
        theFileFilter = new MultiFileFilter(anExtensions, aDescription);
    }

    public void setDefaultFileExtension(String anExtension) {
        theDefaultExtension = anExtension;
    }

    public JTextField getTextField() {
        return theTextField;
    }

    public String getText() {
        return theTextField.getText();
    }

    public void setText(String aText) {
        theTextField.setText(aText);
    }

    /** Browses from the folder of the path in the field, or from the working directory. */
    public void actionPerformed(ActionEvent e) {
        FileBrowserDialog aDialog = new FileBrowserDialog();
        if (theFileFilter != null)
            aDialog.setFileFilter(theFileFilter);
        String aText = getText().trim();
        // For example, with "out/a.xml" in the field and no out folder, the dialog falls back to
        // user.dir; an empty field does the same.
        File aCurrent = aText.length() == 0 ? null : new File(aText).getAbsoluteFile().getParentFile();
        aDialog.setCurrentDirectory(aCurrent != null && aCurrent.isDirectory()
                                    ? aCurrent : new File(System.getProperty("user.dir")));
        if (aDialog.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String aPath = aDialog.getSelectedFile().getAbsolutePath();
            // checkExtension turns "/data/orders" with "xml" into "/data/orders.xml" but leaves
            // "/data/orders.csv" unchanged.
            if (theDefaultExtension != null)
                aPath = FileBrowserDialog.checkExtension(aPath, theDefaultExtension);
            setText(aPath);
            // Focus goes back to the field so the new path can be edited at once.
            theTextField.requestFocusInWindow();
        }
    }
}
