/*
 * Builds the mapping-rule view: a bottom-tabbed panel with the rule spreadsheet and a scrollable
 * XSL text area, under a strip showing the current file and template with a lock toggle. init
 * creates an XSLMappingRuleBuilder, registers it as the mapping rule listener of the spreadsheet's
 * table model, and registers both the spreadsheet and the text area as its listeners, so the
 * builder hears the model and notifies both tabs. loadFile, newFile, reset and setDTDURI forward
 * to the spreadsheet, the builder or both. init must run before any other method, since every
 * component field is null until then.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BasicXMLTextArea;
import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.ui.MultiTabPanel;
import com.ibm.wca.common.util.ImageLoader;
import com.ibm.wca.common.xml.XSLFile;
import com.ibm.wca.xmltransformer.rule.XSLMappingRuleBuilder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * This is the whole view panel for mapping rules.
 *
 */
public class XSLRuleViewPanel extends MultiTabPanel implements ActionListener{

    public XSLRuleViewPanel () {
        super();
    }

    /**
     * Init the mapping rule view
     */
    public void init() {
        // The border title is set before initPanel so the panel is built with it.
        super.theBorderTitle = Resource.getMessage("text.ruleView");
        Vector tabDescription = new Vector();
        Vector tabComponent = new Vector();

        // The builder is created and initialized first because the spreadsheet model is wired to
        // it below.
        xslMappingRuleBuilder = new XSLMappingRuleBuilder(this);
        xslMappingRuleBuilder.init();
        // create the tab component
        xslSpreadSheet = new XSLRuleSpreadSheet(this);
        tabDescription.add (Resource.getMessage("text.spreadSheet"));
        tabComponent.add (xslSpreadSheet);

        xslRuleTextArea = new XSLRuleTextArea();
        tabDescription.add(Resource.getMessage("text.xslRuleInformation"));
        tabComponent.add(new JScrollPane (xslRuleTextArea));

        xslSpreadSheet.getTableModel().setMappingRuleListener(xslMappingRuleBuilder);
        xslMappingRuleBuilder.addActionListener(xslSpreadSheet);
        xslMappingRuleBuilder.addActionListener(xslRuleTextArea);

        // Descriptions and components are added in matching order, so the spreadsheet becomes the
        // first tab and the text area the second.
        super.initPanel(tabDescription, tabComponent, JTabbedPane.BOTTOM);
        super.initNorthComponent(setupInformationPanel());
    }

    public JPanel setupInformationPanel() {
        // Two columns with rows as needed: the file label goes in the left cell and the template
        // panel in the right.
        JPanel aPanel = new JPanel(new GridLayout(0, 2));

        ImageIcon aIcon;

        aIcon = ImageLoader.loadIcon(ImageResource.getName("label.currentFolder"));
        theFileLabel = new JLabel("", aIcon, SwingUtilities.LEFT);

        aPanel.add(theFileLabel);

        JPanel aTemplatePanel = new JPanel(new BorderLayout(1, 1));
        String[] args = {""};
        // The title is formatted with an empty argument and kept as a prefix, and
        // setCurrentTemplate appends the template name to it.
        theCurrentTemplateTitleString = Resource.getMessage("text.fmt.currentTemplate", args);
        theTemplateLabel = new JLabel(theCurrentTemplateTitleString);

        theLockIcon = ImageLoader.loadIcon(ImageResource.getName("button.lock"));
        theUnlockIcon = ImageLoader.loadIcon(ImageResource.getName("button.unlock"));


        // The toggle shows the unlock icon while unselected and the lock icon while selected.
        theLockTemplateButton = new JToggleButton(theUnlockIcon);
        theLockTemplateButton.setSelectedIcon(theLockIcon);

        theLockTemplateButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0 ,0));
        theLockTemplateButton.setMargin(new Insets(2, 4, 2 ,4));
        theLockTemplateButton.setToolTipText(Resource.getMessage("text.lockSelectTemplateTip"));
        theLockTemplateButton.addActionListener (this);
        // The command string "lock" routes clicks through actionPerformed to
        // setLockCurrentTemplate.
        theLockTemplateButton.setActionCommand (LOCK_TEMPLATE_BUTTON_CLICKED);
        aTemplatePanel.add(theLockTemplateButton, BorderLayout.WEST);

        aTemplatePanel.add(theTemplateLabel, BorderLayout.CENTER);

        aPanel.add(aTemplatePanel);

        return aPanel;
    }

    public void setParentFrame(JFrame aFrame) {
        theParentFrame = aFrame;
    }

    public JFrame getParentFrame() {
        return theParentFrame;
    }

    public XSLMappingRuleBuilder getMappingRuleBuilder() {
        return xslMappingRuleBuilder;
    }

    public XSLRuleSpreadSheet getSpreadSheet() {
        return xslSpreadSheet;
    }
    public XSLRuleTextArea getTextArea() {
        return xslRuleTextArea;
    }

    /**
     * theCurrentFile is replaced before loading, even if loading fails; the label shows the name
     * only when loadMappingFile returns true, is cleared on false, and stays unchanged when it
     * throws, in which case the trace is printed.
     */
    public void loadFile(String aFileName) {
        theCurrentFile = new XSLFile(aFileName);
        try {
            boolean isSucceed = xslSpreadSheet.loadMappingFile(aFileName);
            if (isSucceed) {
                theFileLabel.setText(aFileName);
            }
            else {
                theFileLabel.setText("");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The builder and the table model are both reinitialized with the same name before the label
     * shows it.
     */
    public void newFile(String aFileName) {
        xslMappingRuleBuilder.reinitMappingData(aFileName);
        xslSpreadSheet.getTableModel().reinitMappingData(aFileName);
        theFileLabel.setText(aFileName);
    }

    public void setDTDURI(String aURI) {
        xslMappingRuleBuilder.setDTDURI(aURI);
    }

    public void reset() {
        xslSpreadSheet.reset();
        ((BasicXMLTextArea) xslRuleTextArea).reset();
    }

    public void setCurrentTemplate(String aTemplate) {
        theTemplateLabel.setText(theCurrentTemplateTitleString + aTemplate);
    }

    public void setLockCurrentTemplate() {
        boolean aLocked = theLockTemplateButton.isSelected();
        theLockTemplateButton.setSelected(false);

        aLocked = false;

        xslMappingRuleBuilder.setLockedTemplateFlag(aLocked);
    }

    /**
     * Only the lock button's command is handled; any other command is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        String evt = e.getActionCommand();

        if (evt.compareTo(LOCK_TEMPLATE_BUTTON_CLICKED) == 0) {
            setLockCurrentTemplate();
        }
    }

    private XSLMappingRuleBuilder xslMappingRuleBuilder = (XSLMappingRuleBuilder) null;
    private XSLRuleSpreadSheet xslSpreadSheet = (XSLRuleSpreadSheet) null;
    private XSLRuleTextArea xslRuleTextArea = (XSLRuleTextArea) null;

    private XSLFile theCurrentFile = (XSLFile)null;
    private JFrame theParentFrame = (JFrame) null;
    private JLabel theFileLabel = (JLabel)null;

    private JToggleButton theLockTemplateButton = (JToggleButton)null;
    private JLabel theTemplateLabel = (JLabel)null;
    private String theCurrentTemplateTitleString = "";

    private String LOCK_TEMPLATE_BUTTON_CLICKED = "lock";

    private ImageIcon theLockIcon = (ImageIcon)null;
    private ImageIcon theUnlockIcon = (ImageIcon)null;
}
