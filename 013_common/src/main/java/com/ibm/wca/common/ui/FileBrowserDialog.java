package com.ibm.wca.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The file chooser of the tools: New and Save As dialogs, file type filters, and an optional list
 * of choices beside the files (getSelectedChoice gives the chosen index).
 */
public class FileBrowserDialog extends JFileChooser {

    public static String dtdFileTypeDescription = Resource.getMessage("text.dtdFileTypeDescription");
    public static String xslFileTypeDescription = Resource.getMessage("text.xslFileTypeDescription");
    public static String xmlFileTypeDescription = Resource.getMessage("text.xmlFileTypeDescription");
    public static String csvFileTypeDescription = Resource.getMessage("text.csvFileTypeDescription");
    public static String txtFileTypeDescription = Resource.getMessage("text.txtFileTypeDescription");

    private ButtonGroup theChoices;
    private JRadioButton[] theChoiceButtons;

    public FileBrowserDialog() {
        super();
    }

    public int showNewDialog(Component aParent) {
        setDialogTitle(Resource.getMessage("text.newDialogTitle"));
        setDialogType(JFileChooser.SAVE_DIALOG);
        return showDialog(aParent, Resource.getMessage("button.new"));
    }

    public int showSaveAsDialog(Component aParent) {
        setDialogTitle(Resource.getMessage("text.saveAsDialogTitle"));
        return showSaveDialog(aParent);
    }

    public void setXMLFileFilter() {
        setFileFilter(new MultiFileFilter(new String[] { "xml" }, xmlFileTypeDescription));
    }

    public void setTextFileFilter() {
        setFileFilter(new MultiFileFilter(new String[] { "txt" }, txtFileTypeDescription));
    }

    /** Shows aChoices as a titled group of radio buttons beside the files; the first is chosen. */
    public void setDialogWithOption(String aTitle, String[] aChoices) {
        JPanel aPanel = new JPanel();
        aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS));
        aPanel.setBorder(BorderFactory.createTitledBorder(aTitle));
        theChoices = new ButtonGroup();
        theChoiceButtons = new JRadioButton[aChoices.length];
        for (int i = 0; i < aChoices.length; i++) {
            theChoiceButtons[i] = new JRadioButton(aChoices[i], i == 0);
            theChoices.add(theChoiceButtons[i]);
            aPanel.add(theChoiceButtons[i]);
        }
        JPanel anAccessory = new JPanel(new BorderLayout());
        anAccessory.add(aPanel, BorderLayout.NORTH);
        setAccessory(anAccessory);
    }

    /** The index of the chosen option as a decimal string, "0" when there are no options. */
    public String getSelectedChoice() {
        if (theChoiceButtons != null) {
            for (int i = 0; i < theChoiceButtons.length; i++) {
                if (theChoiceButtons[i].isSelected())
                    return String.valueOf(i);
            }
        }
        return "0";
    }

    /**
     * A path is valid when it is not blank, names no directory, and its folder, if it names one,
     * exists.
     */
    public static boolean validateFilePath(String aPath) {
        if (aPath == null || aPath.trim().length() == 0)
            return false;
        File aFile = new File(aPath.trim());
        if (aFile.isDirectory())
            return false;
        File aParent = aFile.getAbsoluteFile().getParentFile();
        return aParent == null || aParent.isDirectory();
    }

    /** Appends "." + anExtension to a path whose file name has no extension. */
    public static String checkExtension(String aPath, String anExtension) {
        if (aPath == null || aPath.length() == 0)
            return aPath;
        String aName = new File(aPath).getName();
        if (aName.lastIndexOf('.') > 0)
            return aPath;
        return aPath + "." + anExtension;
    }
}
