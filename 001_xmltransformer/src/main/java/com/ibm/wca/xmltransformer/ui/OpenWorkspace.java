/*
 * Builds a fixed-size Swing window with absolute positioning: a bordered top panel with a combo
 * box and a read-only text field, a bordered middle panel holding three rows of label, text field
 * and small button, and a bottom row of four buttons. Each component comes from a private getter
 * that creates it on the first call, stores it in its field and returns that same object
 * afterwards, so each container is assembled by calling the getters of its children. The
 * no-argument constructor runs initialize, which pulls the whole tree in through
 * getJFrameContentPane and sizes the frame with pack. Any exception thrown while building a
 * component goes to handleException, which does nothing, and no listeners are attached to the
 * controls.
 */
package com.ibm.wca.xmltransformer.ui;

public class OpenWorkspace extends javax.swing.JFrame {
	/**
	 * Every field starts null and is assigned only by its matching getter; once set, the getter
	 * returns it unchanged, so each component is created once per frame.
	 */
	private javax.swing.JButton ivjJButton2 = null;
	private javax.swing.JButton ivjJButton31 = null;
	private javax.swing.JComboBox ivjJComboBox1 = null;
	private javax.swing.JPanel ivjJFrameContentPane = null;
	private javax.swing.JPanel ivjJPanel1 = null;
	private javax.swing.JButton ivjRuleFileButton = null;
	private javax.swing.JLabel ivjRuleLabel = null;
	private javax.swing.JTextField ivjruleTextField = null;
	private javax.swing.JPanel ivjSchemaPanel = null;
	private javax.swing.JButton ivjsourceFileButton = null;
	private javax.swing.JLabel ivjsourceLabel = null;
	private javax.swing.JTextField ivjsourceTextField = null;
	private javax.swing.JButton ivjTargetFileButton = null;
	private javax.swing.JLabel ivjtargetLabel = null;
	private javax.swing.JTextField ivjtargetTextField = null;
	private javax.swing.JButton ivjtheCancelButton = null;
	private javax.swing.JButton ivjtheOKButton = null;
	private javax.swing.JPanel ivjtheRulePanel = null;
	private javax.swing.JPanel ivjtheSourcePanel = null;
	private javax.swing.JPanel ivjtheTargetPanel = null;
	private javax.swing.JPanel ivjworkspacePanel = null;
	private javax.swing.JLabel ivjWorkspaceLabel1 = null;
	private javax.swing.JTextField ivjJTextField1 = null;
	private javax.swing.JLabel ivjWorkspaceLabel11 = null;

/**
 * Runs initialize so the frame is fully built, sized and titled before the caller shows it.
 */
public OpenWorkspace() {
	super();
	initialize();
}
/**
 * Creates the frame with the given title, without building its contents.
 * @param title java.lang.String
 */
public OpenWorkspace(String title) {
	// Nothing calls initialize here, so none of the getters run and the frame keeps the default
	// content pane that JFrame supplies.
	super(title);
}
/**
 * Return the JButton2 property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButton2() {
	// Only the first call builds the button. If a step after the assignment throws, the partly
	// configured button stays in the field and later calls return it as is.
	if (ivjJButton2 == null) {
		try {
			ivjJButton2 = new javax.swing.JButton();
			ivjJButton2.setName("JButton2");
			ivjJButton2.setText("Whatever");
			// Bottom-row buttons are 85 wide and start 97 apart (85 plus a 12-pixel gap): OK at
			// 12, Remove at 109, this one at 206 and Cancel at 303, so Cancel ends at 388 inside
			// the 400-wide row.
			ivjJButton2.setBounds(206, 23, 85, 27);
			// The command string is what a listener would read from getActionCommand; this class
			// registers no action listener on any button.
			ivjJButton2.setActionCommand("Button3");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButton2;
}
/**
 * Return the JButton31 property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButton31() {
	if (ivjJButton31 == null) {
		try {
			ivjJButton31 = new javax.swing.JButton();
			ivjJButton31.setName("JButton31");
			ivjJButton31.setText("Remove");
			ivjJButton31.setBounds(109, 23, 85, 27);
			ivjJButton31.setActionCommand("Button2");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButton31;
}
/**
 * Return the JComboBox1 property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getJComboBox1() {
	if (ivjJComboBox1 == null) {
		try {
			// Created empty; this class adds no items to it.
			ivjJComboBox1 = new javax.swing.JComboBox<>();
			ivjJComboBox1.setName("JComboBox1");
			ivjJComboBox1.setBounds(69, 18, 331, 27);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJComboBox1;
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			// With a null layout nothing positions the children automatically, so each child panel
			// appears only where its own setBounds puts it.
			ivjJFrameContentPane.setLayout(null);
			// These getter calls do not recurse, because the field was assigned above and is no
			// longer null. The three panels stack vertically: the workspace panel from 7 to 164,
			// the schema panel from 175 to 386 and the button row from 386 to 441.
			getJFrameContentPane().add(getworkspacePanel(), getworkspacePanel().getName());
			getJFrameContentPane().add(getSchemaPanel(), getSchemaPanel().getName());
			getJFrameContentPane().add(getJPanel1(), getJPanel1().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
	if (ivjJPanel1 == null) {
		try {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(null);
			ivjJPanel1.setBounds(9, 386, 400, 55);
			// The order of adding does not affect placement under a null layout; each button's
			// bounds, set in its getter, fix its spot in the row.
			getJPanel1().add(getJButton2(), getJButton2().getName());
			getJPanel1().add(gettheCancelButton(), gettheCancelButton().getName());
			getJPanel1().add(gettheOKButton(), gettheOKButton().getName());
			getJPanel1().add(getJButton31(), getJButton31().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanel1;
}
/**
 * Return the JTextField1 property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextField1() {
	if (ivjJTextField1 == null) {
		try {
			ivjJTextField1 = new javax.swing.JTextField();
			ivjJTextField1.setName("JTextField1");
			ivjJTextField1.setBounds(91, 121, 303, 21);
			// Users cannot type into this field; its text can still be set from code.
			ivjJTextField1.setEditable(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextField1;
}
/**
 * Return the RuleFileButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getRuleFileButton() {
	if (ivjRuleFileButton == null) {
		try {
			ivjRuleFileButton = new javax.swing.JButton();
			ivjRuleFileButton.setName("RuleFileButton");
			ivjRuleFileButton.setText("JButton1");
			// The small button spans 363 to 385, 10 pixels to the right of the text field that
			// ends at 353 (127 + 226); the source and target rows use the same bounds.
			ivjRuleFileButton.setBounds(363, 9, 22, 23);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjRuleFileButton;
}
/**
 * Return the RuleLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getRuleLabel() {
	if (ivjRuleLabel == null) {
		try {
			ivjRuleLabel = new javax.swing.JLabel();
			ivjRuleLabel.setName("RuleLabel");
			ivjRuleLabel.setText("Rule Filename");
			ivjRuleLabel.setBounds(10, 11, 109, 17);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjRuleLabel;
}
/**
 * Return the ruleTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getruleTextField() {
	if (ivjruleTextField == null) {
		try {
			ivjruleTextField = new javax.swing.JTextField();
			ivjruleTextField.setName("ruleTextField");
			// Uses the same 127 and 226 geometry as the source and target fields, so the three
			// rows line up in columns.
			ivjruleTextField.setBounds(127, 11, 226, 21);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjruleTextField;
}
/**
 * Return the SchemaPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getSchemaPanel() {
	if (ivjSchemaPanel == null) {
		try {
			ivjSchemaPanel = new javax.swing.JPanel();
			ivjSchemaPanel.setName("SchemaPanel");
			ivjSchemaPanel.setBorder(new javax.swing.border.EtchedBorder());
			ivjSchemaPanel.setLayout(null);
			// A height of 211 puts the bottom edge at 386 (175 + 211), exactly where the button
			// row begins.
			ivjSchemaPanel.setBounds(11, 175, 412, 211);
			// The rows inside this panel sit at y = 46, 97 and 155, each 40 high, so the last one
			// ends at 195, within the panel's height of 211.
			getSchemaPanel().add(gettheSourcePanel(), gettheSourcePanel().getName());
			getSchemaPanel().add(gettheTargetPanel(), gettheTargetPanel().getName());
			getSchemaPanel().add(gettheRulePanel(), gettheRulePanel().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSchemaPanel;
}
/**
 * Return the sourceFileButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getsourceFileButton() {
	if (ivjsourceFileButton == null) {
		try {
			ivjsourceFileButton = new javax.swing.JButton();
			ivjsourceFileButton.setName("sourceFileButton");
			ivjsourceFileButton.setText("JButton1");
			ivjsourceFileButton.setBounds(363, 9, 22, 23);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjsourceFileButton;
}
/**
 * Return the sourceLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getsourceLabel() {
	if (ivjsourceLabel == null) {
		try {
			ivjsourceLabel = new javax.swing.JLabel();
			ivjsourceLabel.setName("sourceLabel");
			ivjsourceLabel.setText("Source Filename");
			ivjsourceLabel.setBounds(10, 11, 109, 17);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjsourceLabel;
}
/**
 * Return the sourceTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getsourceTextField() {
	if (ivjsourceTextField == null) {
		try {
			ivjsourceTextField = new javax.swing.JTextField();
			ivjsourceTextField.setName("sourceTextField");
			ivjsourceTextField.setBounds(127, 11, 226, 21);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjsourceTextField;
}
/**
 * Return the TargetFileButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getTargetFileButton() {
	if (ivjTargetFileButton == null) {
		try {
			ivjTargetFileButton = new javax.swing.JButton();
			ivjTargetFileButton.setName("TargetFileButton");
			ivjTargetFileButton.setText("JButton1");
			ivjTargetFileButton.setBounds(363, 9, 22, 23);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjTargetFileButton;
}
/**
 * Return the targetLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel gettargetLabel() {
	if (ivjtargetLabel == null) {
		try {
			ivjtargetLabel = new javax.swing.JLabel();
			ivjtargetLabel.setName("targetLabel");
			ivjtargetLabel.setText("Target Filename");
			ivjtargetLabel.setBounds(10, 11, 109, 17);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtargetLabel;
}
/**
 * Return the targetTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField gettargetTextField() {
	if (ivjtargetTextField == null) {
		try {
			ivjtargetTextField = new javax.swing.JTextField();
			ivjtargetTextField.setName("targetTextField");
			ivjtargetTextField.setBounds(127, 11, 226, 21);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtargetTextField;
}
/**
 * Return the theCancelButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton gettheCancelButton() {
	if (ivjtheCancelButton == null) {
		try {
			ivjtheCancelButton = new javax.swing.JButton();
			ivjtheCancelButton.setName("theCancelButton");
			ivjtheCancelButton.setText("Cancel");
			ivjtheCancelButton.setBounds(303, 23, 85, 27);
			// An empty string is stored rather than no command, so an action event from this
			// button carries "" instead of the label text "Cancel".
			ivjtheCancelButton.setActionCommand("");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtheCancelButton;
}
/**
 * Return the theOKButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton gettheOKButton() {
	if (ivjtheOKButton == null) {
		try {
			ivjtheOKButton = new javax.swing.JButton();
			ivjtheOKButton.setName("theOKButton");
			ivjtheOKButton.setText("OK");
			ivjtheOKButton.setBounds(12, 23, 85, 27);
			// As with the Cancel button, events carry an empty command, so a listener cannot tell
			// OK from Cancel by the command string alone.
			ivjtheOKButton.setActionCommand("");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtheOKButton;
}
/**
 * Return the theRulePanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel gettheRulePanel() {
	if (ivjtheRulePanel == null) {
		try {
			ivjtheRulePanel = new javax.swing.JPanel();
			ivjtheRulePanel.setName("theRulePanel");
			ivjtheRulePanel.setLayout(null);
			// Each row panel is 397 wide; its label at 10, field at 127 and button at 363 are
			// placed relative to this panel, not to the frame.
			ivjtheRulePanel.setBounds(7, 155, 397, 40);
			gettheRulePanel().add(getRuleLabel(), getRuleLabel().getName());
			gettheRulePanel().add(getruleTextField(), getruleTextField().getName());
			gettheRulePanel().add(getRuleFileButton(), getRuleFileButton().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtheRulePanel;
}
/**
 * Return the theSourcePanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel gettheSourcePanel() {
	if (ivjtheSourcePanel == null) {
		try {
			ivjtheSourcePanel = new javax.swing.JPanel();
			ivjtheSourcePanel.setName("theSourcePanel");
			ivjtheSourcePanel.setLayout(null);
			ivjtheSourcePanel.setBounds(6, 46, 397, 40);
			gettheSourcePanel().add(getsourceLabel(), getsourceLabel().getName());
			gettheSourcePanel().add(getsourceTextField(), getsourceTextField().getName());
			gettheSourcePanel().add(getsourceFileButton(), getsourceFileButton().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtheSourcePanel;
}
/**
 * Return the theTargetPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel gettheTargetPanel() {
	if (ivjtheTargetPanel == null) {
		try {
			ivjtheTargetPanel = new javax.swing.JPanel();
			ivjtheTargetPanel.setName("theTargetPanel");
			ivjtheTargetPanel.setLayout(null);
			ivjtheTargetPanel.setBounds(9, 97, 397, 40);
			gettheTargetPanel().add(gettargetLabel(), gettargetLabel().getName());
			gettheTargetPanel().add(gettargetTextField(), gettargetTextField().getName());
			gettheTargetPanel().add(getTargetFileButton(), getTargetFileButton().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtheTargetPanel;
}
/**
 * Return the WorkspaceLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getWorkspaceLabel1() {
	if (ivjWorkspaceLabel1 == null) {
		try {
			ivjWorkspaceLabel1 = new javax.swing.JLabel();
			ivjWorkspaceLabel1.setName("WorkspaceLabel1");
			ivjWorkspaceLabel1.setText("Name");
			ivjWorkspaceLabel1.setBounds(16, 20, 39, 17);
			// Right alignment pushes "Name" against the right edge of its box from 16 to 55, next
			// to the combo box that starts at 69.
			ivjWorkspaceLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjWorkspaceLabel1;
}
/**
 * Return the WorkspaceLabel11 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getWorkspaceLabel11() {
	if (ivjWorkspaceLabel11 == null) {
		try {
			ivjWorkspaceLabel11 = new javax.swing.JLabel();
			ivjWorkspaceLabel11.setName("WorkspaceLabel11");
			ivjWorkspaceLabel11.setText("Description");
			ivjWorkspaceLabel11.setBounds(10, 125, 71, 17);
			// The label box spans 10 to 81 and the text field starts at 91, so the right-aligned
			// text ends 10 pixels before the field.
			ivjWorkspaceLabel11.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjWorkspaceLabel11;
}
/**
 * Return the workspacePanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getworkspacePanel() {
	if (ivjworkspacePanel == null) {
		try {
			ivjworkspacePanel = new javax.swing.JPanel();
			ivjworkspacePanel.setName("workspacePanel");
			ivjworkspacePanel.setBorder(new javax.swing.border.EtchedBorder());
			ivjworkspacePanel.setLayout(null);
			// The panel ends at y 164 (7 + 157), leaving an 11-pixel gap above the schema panel at
			// 175.
			ivjworkspacePanel.setBounds(13, 7, 412, 157);
			getworkspacePanel().add(getJComboBox1(), getJComboBox1().getName());
			getworkspacePanel().add(getWorkspaceLabel1(), getWorkspaceLabel1().getName());
			getworkspacePanel().add(getWorkspaceLabel11(), getWorkspaceLabel11().getName());
			getworkspacePanel().add(getJTextField1(), getJTextField1().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjworkspacePanel;
}
/**
 * Called whenever the part throws an exception; exceptions are ignored.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
}
/**
 * Initializes the frame.
 */
private void initialize() {
	try {
		setName("OpenWorkspace");
		// Closing the window disposes the frame but does not end the program; main adds its own
		// listener for that.
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		// Resizing is turned off because the null layouts would not move or stretch any component
		// to fit a new size.
		setResizable(false);
		// 433 by 451 covers the bottom panel's lower edge at 441 plus the 9-pixel offset of the
		// bottom panel. It is the content pane's size; pack below adds the title bar and borders.
		getJFrameContentPane().setPreferredSize(new java.awt.Dimension(433, 451));
		setTitle("Open Workspace");
		setContentPane(getJFrameContentPane());
		// With a null layout the content pane takes no size from its children's bounds, so pack
		// relies on the preferred size set above to size the frame.
		pack();
 	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * area for executing main methods to facilitate testing
 * @param args java.lang.String[]
 */
public static void main(java.lang.String[] args) {
	try {
		OpenWorkspace aOpenWorkspace;
		aOpenWorkspace = new OpenWorkspace();
		// windowClosing runs before the DISPOSE_ON_CLOSE action, and the exit call makes closing
		// the test window end the program.
		aOpenWorkspace.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			}
		});
		aOpenWorkspace.setVisible(true);
	} catch (java.lang.Throwable exception) {
		// The heading goes to standard error, while the stack trace goes to standard output.
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}
}
