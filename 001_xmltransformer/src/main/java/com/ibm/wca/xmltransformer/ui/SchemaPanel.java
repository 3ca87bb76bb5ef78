package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.FileBrowserDialog;
import com.ibm.wca.common.ui.FilePathField;
import com.ibm.wca.common.util.StringWidthCalculator;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This panel is used to hold source, target, and rule files 
 * in the workspace dialog */
public class SchemaPanel extends JPanel  implements ActionListener, KeyListener, FocusListener {
	/** Constructor */
	public SchemaPanel() {
		initialize();
	}

	/**
	 * Perform panel initialization
	 */
	private void initialize() {
		try {
			TitledBorder aBorder = 
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
						Resource.getMessage("text.fileInfo"));
			setBorder(aBorder);
			// Zero rows means any number of rows in one column, so each panel added below becomes
			// one equal-height row, with 5-pixel gaps.
			setLayout(new GridLayout(0,1,5,5));
			FontMetrics fm = getFontMetrics(getFont());
			StringWidthCalculator swc = new StringWidthCalculator(fm);
			swc.considerString(Resource.getMessage("text.sourceLabel"));
			swc.considerString(Resource.getMessage("text.targetLabel"));
			swc.considerString(Resource.getMessage("text.ruleLabel"));
			// Widest label plus an em space
			theLabelWidth = swc.getMaxWidth() + swc.getEmSpaceWidth();
			// If this message is not an integer, parseInt throws and the catch below skips every
			// add(). The panel is then empty and the file fields stay null.
			theWidth = Integer.parseInt(Resource.getMessage("text.workspaceDialogWidth"));
			// theLabelWidth and theWidth must already be set here, because every setup method
			// reads them. The order of the adds is the row order: source, source check box,
			// target, target check box, rule.
			add(setupSourceFileField());
			add(setupSourceFileCheckBox());
			add(setupTargetFileField());
			add(setupTargetFileCheckBox());
			add(setupRuleFileField());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Clean up all the objects */
	public void cleanUp() {
		// After this, the getters and focus methods throw NullPointerException. updatePanel
		// catches that and only prints the stack trace.
		theSourceFileField = null;
		theTargetFileField = null;
		theRuleFileField = null;
		schemaFileTypes = null;
		xslFileType = null;		
	}
	
	private JPanel setupSourceFileCheckBox() {
		JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
		JLabel aEmpty = new JLabel(" ");
		// The blank label is two pixels wider than the file field labels, so the check box is
		// indented past the label column instead of sitting under the label.
		aEmpty.setPreferredSize(new Dimension(theLabelWidth + 2, aEmpty.getPreferredSize().height));
		// The box starts selected, matching the initial value of theSourceUTFCheck.
		theSourceFileCheckBox = new JCheckBox(Resource.getMessage("text.sourceUTFLabel"), true);
		// actionPerformed matches on this exact command string, so the two must stay in sync.
		theSourceFileCheckBox.setActionCommand("sourceUTF");
		theSourceFileCheckBox.addActionListener(this);
		aPanel.add(aEmpty);
		aPanel.add(theSourceFileCheckBox);
		return aPanel;
	}
	
	private JPanel setupTargetFileCheckBox() {
		JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
		JLabel aEmpty = new JLabel(" ");
		aEmpty.setPreferredSize(new Dimension(theLabelWidth + 2, aEmpty.getPreferredSize().height));
		theTargetFileCheckBox = new JCheckBox(Resource.getMessage("text.targetUTFLabel"), true);
		theTargetFileCheckBox.setActionCommand("targetUTF");
		theTargetFileCheckBox.addActionListener(this);
		aPanel.add(aEmpty);
		aPanel.add(theTargetFileCheckBox);
		return aPanel;
	}
	
	private JPanel setupSourceFileField() {
		JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
		try {
			theSourceFileField = new FilePathField();
			String aLabel = Resource.getMessage("text.sourceLabel");
			theSourceFileField.setLabel(aLabel);
			theSourceFileField.setLabelWidth(theLabelWidth);
			theSourceFileField.init();
			theSourceFileField.addInputFieldKeyListener(this);
			theSourceFileField.addInputFieldFocusListener(this);
			theSourceFileField.setFileFilter(schemaFileTypes, FileBrowserDialog.dtdFileTypeDescription);
			theSourceFileField.setDefaultFileExtension("dtd");
			aPanel.add(theSourceFileField);
			// The height is read after the field is added, so it is the panel's preferred height
			// with the field in it. While theGaps is 0, a text.workspaceDialogWidth of 500 gives a
			// field 500 pixels wide.
			theSourceFileField.setPreferredSize(new Dimension(theWidth - theGaps, aPanel.getPreferredSize().height));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// If anything above throws, the panel is still returned, possibly empty, and
		// theSourceFileField may be null.
		return aPanel;
	}
	/** Set up the target file field */
	private JPanel setupTargetFileField() {
		JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
		try {
			theTargetFileField = new FilePathField();
			String aLabel = Resource.getMessage("text.targetLabel");
			theTargetFileField.setLabel(aLabel);
			theTargetFileField.setLabelWidth(theLabelWidth);
			theTargetFileField.init();
			theTargetFileField.addInputFieldKeyListener(this);
			theTargetFileField.addInputFieldFocusListener(this);
			theTargetFileField.setFileFilter(schemaFileTypes, FileBrowserDialog.dtdFileTypeDescription);
			theTargetFileField.setDefaultFileExtension("dtd");
			aPanel.add(theTargetFileField);
			theTargetFileField.setPreferredSize(new Dimension(theWidth - theGaps, aPanel.getPreferredSize().height));		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return aPanel;
	}
	/** Set up the rule file field */
	private JPanel setupRuleFileField() {
		JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
		try {
			theRuleFileField = new FilePathField();
			String aLabel = Resource.getMessage("text.ruleLabel");
			theRuleFileField.setLabel(aLabel);
			theRuleFileField.setLabelWidth(theLabelWidth);
			theRuleFileField.init();
			theRuleFileField.addInputFieldKeyListener(this);
			theRuleFileField.addInputFieldFocusListener(this);
			theRuleFileField.setFileFilter(xslFileType, FileBrowserDialog.xslFileTypeDescription);
			theRuleFileField.setDefaultFileExtension("xsl");
			aPanel.add(theRuleFileField);
			theRuleFileField.setPreferredSize(new Dimension(theWidth - theGaps, aPanel.getPreferredSize().height));		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return aPanel;
	}
	/** Get a handle to the rule file text field. */
	public JTextField getRuleFileField() {
		// This throws if the rule field was never created or cleanUp has run.
		return theRuleFileField.getTextField();
	}
	/** Get the source file name contained in this scheme 
	 * panel.
	 */
	public String getSourceFileName() {
		String s = theSourceFileField.getText();
		// One trailing dot is removed: "a.dtd." gives "a.dtd" and "x.." gives "x.". An empty
		// string is returned unchanged.
		if (s.endsWith(".")) {
			return s.substring(0, (s.length()-1));
		}
		return s;
	}
	/** Get the target file name contained in this scheme 
	 * panel.
	 */
	public String getTargetFileName() {
		String s = theTargetFileField.getText();
		// Same trailing-dot rule as getSourceFileName.
		if (s.endsWith(".")) {
			return s.substring(0, (s.length()-1));
		}
		return s;		
	}
	/** Get the rule file name contained in this scheme panel */
	public String getRuleFileName() {
		String s = theRuleFileField.getText();
		// Same trailing-dot rule as getSourceFileName.
		if (s.endsWith(".")) {
			return s.substring(0, (s.length()-1));
		}
		return s;		
	}
	/** This method is used to update the scheme panel 
	 * depending on whether the dialog is opened to 
	 * create a new workspace or to edit and existing
	 * workspace. If anElement is null then we assume
	 * that we are creating a workspace and therefore set 
	 * text field values to empty, otherwise copy 
	 * values from anElement to respective text fields
	 * @param anElement may be null
	 */
	public void updatePanel(WorkspaceData anElement) {
		String sourceName = null;
		String targetName = null;
		String ruleName = null;
		try {
			if (anElement != null) {
				// Editing existing workspace, get
				// values from data.
				sourceName = anElement.getSourceFileName();
				targetName = anElement.getTargetFileName();
				ruleName = anElement.getRuleFileName();
			}
			else {
				// Creating a new workspace so blank out the 
				// text fields
				sourceName = "";
				targetName = "";
				ruleName = "";
			}
			// Update each field on the scheme panel
			theSourceFileField.setText(sourceName);
			theTargetFileField.setText(targetName);
			theRuleFileField.setText(ruleName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSourceFocus() {
		theSourceFileField.getTextField().requestFocus();
	}
	
	public void setTargetFocus() {
		theTargetFileField.getTextField().requestFocus();
	}
	
	public void setRuleFocus() {
		theRuleFileField.getTextField().requestFocus();
	}
	
	public void actionPerformed(ActionEvent evt) {
		try {
			String aCmd = evt.getActionCommand();
			// Only the commands set on the two check boxes are handled; any other command is
			// ignored.
			if (aCmd.compareTo("sourceUTF") == 0) {
				// The flag is static, so it is shared by every SchemaPanel, and the last click in
				// any panel wins. A new panel's box starts selected, but the flag keeps its last
				// value until a box is clicked.
				theSourceUTFCheck = theSourceFileCheckBox.isSelected();
			}
			else if (aCmd.compareTo("targetUTF") == 0) {
				theTargetUTFCheck = theTargetFileCheckBox.isSelected();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
		// Executed each time the user enters a character into the text field.
		JTextField aSource = (JTextField) e.getSource();	
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {				
	}
	
	public void focusGained(FocusEvent e) {
		JTextField aSource = (JTextField) e.getSource();
	}
	
	public void focusLost(FocusEvent e) {
	}
	
	private FilePathField theSourceFileField;
	private FilePathField theTargetFileField;
	private FilePathField theRuleFileField;
	private JCheckBox theSourceFileCheckBox;
	private JCheckBox theTargetFileCheckBox;
	/**
	 * These are public and static, so they outlive any panel and are not reset by the constructor.
	 */
	public static boolean theSourceUTFCheck = true;
	public static boolean theTargetUTFCheck = true;
	
	String[] schemaFileTypes = { "dtd" };
	String[] xslFileType = { "xsl" };
	int theLabelWidth = 0;	// width for all labels on the dialog
	int theGaps = 0;		// width for all gaps between panels
	int theWidth = 0;		// total width for this dialog
	int theHeight = 0; 		// total height for this dialog

}
