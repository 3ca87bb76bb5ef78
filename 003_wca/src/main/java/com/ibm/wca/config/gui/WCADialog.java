/*
 * Builds the rows of a Swing form panel on a GridBagLayout, taking each label, tooltip and button
 * text from the msgs resource bundle under a key plus suffixes such as .tip and .mnc. The add
 * methods share one GridBagConstraints, gbc, as a row cursor: each moves gbc.gridy down and places
 * a label in labelgrid, an input in fieldgrid and any button in buttongrid, so rows appear in call
 * order. Because gbc is shared, insets, weightx and gridwidth set by one call carry into the next
 * unless reset. myPanel must hold a panel laid out by gb before any add method runs, and
 * dialog_key must be set before makeTitlePanel.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WCACfgAction;
import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class WCADialog extends JPanel {

	ResourceBundle	msgs			= null;
	ResourceBundle	enus			= null;
	WCAProperties	prefs			= null;
	WCASysProp		sysProps		= null;
	WCACfgUtils		cutils			= null;
	WCAConfigConstants cfgc			= null;
	WCALog			alog			= null;
	WCACfgAction	act				= null;
  int       type;
	Font			textFont		= null;

  	GridBagLayout 	gb  		= null;
	GridBagConstraints 	gbc 	= null;
	final static String infolink = "infocenter.htm";

	JPanel			myPanel			= null;
	JFrame			theFrame		= null;
	/**
	 * Column indexes of the four-column grid: image 0, label 1, field 2, button 3; the constructor
	 * assigns the same values again.
	 */
	int 			imagegrid		= 0;
	int 			labelgrid		= 1;
	int 			fieldgrid		= 2;
	int 			buttongrid		= 3;
	/**
	 * Width in columns of every text and password field created here.
	 */
	int 			len				= 20;
	/**
	 * Left and right insets of label cells, 0 on the left and 20 on the right, leaving a gap
	 * before the field column.
	 */
	int 			lblLeft			= 0;
	int 			lblRight		= 20;
	int 			result			= 0;

	Animation 		animation 		= null;
	JDialog			waitBox			= null;
	boolean			isRunning		= false;
	boolean			noShowMsg		= false;

	String 			runCmd			= null;
	String			step			= null;
	String			cmdName			= null;
	String[]		cargs			= null;
	String			FS				= File.separator;
	String			PS				= File.pathSeparator;
	String			dialog_key		= null;
	String			frametitle		= null;

	MyTextArea		myTitle			= null;
	MyTextArea		myTitleText		= null;


	/**
	 * Constructor
	 */

	public WCADialog(JFrame theFrame, ResourceBundle imsgs, ResourceBundle ienus, WCAProperties iprefs, WCASysProp isysProps, int itype, WCACfgAction iact) {

		this.theFrame	= theFrame;
		this.msgs		= imsgs;
		this.enus		= ienus;
		this.prefs		= iprefs;
		this.sysProps	= isysProps;
		this.type    	= itype;
		this.act		= iact;

		// The helpers are built from the same bundles, preferences and system properties passed
		// in, so they read the same settings as this panel.
		cutils	= new WCACfgUtils(msgs, enus, prefs, sysProps);
		alog	= new WCALog(msgs, enus, prefs, sysProps);
		cfgc	= new WCAConfigConstants(msgs, enus, prefs, sysProps);

		gb 	= new GridBagLayout();
		gbc	= new GridBagConstraints();	

		// Cells stretch both ways, anchor at top-left and get no spare width until a method raises
		// weightx. gridy keeps its default RELATIVE value of -1, so the first gbc.gridy += 1 puts
		// the first row on row 0.
		gbc.fill		= GridBagConstraints.BOTH;
		gbc.insets		= new Insets(5,5,5,5);
		gbc.weightx		= 0;
		gbc.weighty		= 0;
		gbc.gridwidth	= 1;
		gbc.anchor		= GridBagConstraints.NORTHWEST;

		imagegrid		= 0;
		labelgrid		= 1;
		fieldgrid		= 2;
		buttongrid		= 3;


	}

	/**
	* Save any new properties
	*/
	public void saveProperties() {
	}

	public String getHelpLink() {
		return infolink;
	}

	public JPanel makeTitlePanel() {
		// The description area defaults to three lines.
		return makeTitlePanel(3);
	}

	public JPanel makeTitlePanel(int nLines) {

		JPanel	myTitlePanel	= new JPanel();
		myTitlePanel.setLayout(new BorderLayout());

		// Title and description come from dialog_key + ".title" and dialog_key + ".text"; with
		// dialog_key still null the lookups ask for "null.title" and "null.text", and getString
		// throws on a missing key.
		myTitle			= new MyTextArea(msgs.getString(dialog_key+".title"), 1, 40);
		myTitle.setEditable(false);
		myTitle.setLineWrap(true);
		myTitle.setWrapStyleWord(true);
		myTitle.setFont(cfgc.getSizeFont("stepx.title.font", "stepx.title.size", Font.BOLD));
		myTitle.setSelectedTextColor(cfgc.getColor("stepx.title.color"));
		myTitle.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		// Read-only areas take the panel background so they read as text rather than input boxes.
		myTitle.setBackground(myTitlePanel.getBackground());

		myTitleText	= new MyTextArea(msgs.getString(dialog_key+".text"), nLines, 40);
		myTitleText.setEditable(false);
		myTitleText.setLineWrap(true);
		myTitleText.setWrapStyleWord(true);
		myTitleText.setFont(cfgc.getSizeFont("stepx.text.font", "stepx.text.size", Font.PLAIN));
		myTitleText.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		myTitleText.setSelectedTextColor(cfgc.getColor("stepx.text.color"));
		myTitleText.setBackground(myTitlePanel.getBackground());

		myTitlePanel.add(myTitle, BorderLayout.NORTH);
		myTitlePanel.add(myTitleText, BorderLayout.CENTER);
		myTitlePanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));

		return myTitlePanel;
	}

	/**
	 * Fills one row with blank labels in all four columns to leave a vertical gap.
	 */
	public void addEmptyRow() {

		JLabel	blabel1			= new JLabel("");
		JLabel	blabel2			= new JLabel("");
		JLabel	blabel3			= new JLabel("");
		JLabel	blabel4			= new JLabel("");

		gbc.gridy += 1;

		gbc.gridx = imagegrid;
		gb.setConstraints(blabel1, gbc);
		myPanel.add(blabel1);

		gbc.gridx = labelgrid;
		gb.setConstraints(blabel2, gbc);
		myPanel.add(blabel2);

		gbc.gridx = fieldgrid;
		gb.setConstraints(blabel3, gbc);
		myPanel.add(blabel3);

		gbc.gridx 	= buttongrid;
		// The button column gets weightx 0.5 for this row; weightx is then left at 1.0, so later
		// rows placed by the add methods share spare width instead of the constructor's 0.
		gbc.weightx = 0.5;
		gb.setConstraints(blabel4, gbc);
		myPanel.add(blabel4);

		gbc.weightx = 1.0;

	}

/**
* Add a text field with a label
*/
	public JTextField addTextField(String key) {
		JLabel			flabel			= new JLabel(msgs.getString(key));
		return addTextField(key, flabel);
	}

/**
* Add a text field with a label
*/
	public JTextField addTextField(String key, JLabel flabel) {
		// The label can be passed in already built; setLabelFor ties it to the field for
		// accessibility.
		JTextField		fText	= new JTextField(len);
		fText.setToolTipText(msgs.getString(key+".tip"));
		flabel.setLabelFor(fText);

		gbc.gridy += 1;

		// The label cell uses lblLeft and lblRight; the field cell then uses 15 left and 10 right,
		// and those insets stay in gbc after return.
		gbc.insets = new Insets(5, lblLeft, 10, lblRight);

		gbc.gridx = labelgrid;
		gb.setConstraints(flabel, gbc);
		myPanel.add(flabel);

		gbc.insets = new Insets(5, 15, 10, 10);

		gbc.gridx = fieldgrid;
		gb.setConstraints(fText, gbc);
		myPanel.add(fText);

		return fText;

	}

/**
* Add a password field with a label
*/
	public JPasswordField addPasswordField(String key) {

		JLabel 			pwdLabel			= new JLabel(msgs.getString(key));
		// Laid out exactly like addTextField, but the field masks its input.
		JPasswordField	pwdField			= new JPasswordField(len);
		pwdField.setToolTipText(msgs.getString(key+".tip"));
		pwdLabel.setLabelFor(pwdField);

		gbc.gridy += 1;

		gbc.insets = new Insets(5, lblLeft, 10, lblRight);

		gbc.gridx = labelgrid;
		gb.setConstraints(pwdLabel, gbc);
		myPanel.add(pwdLabel);

		gbc.insets = new Insets(5, 15, 10, 10);

		gbc.gridx = fieldgrid;
		gb.setConstraints(pwdField, gbc);
		myPanel.add(pwdField);

		return pwdField;
	}

/**
* Add a text field with a label and a button
*/
	public JTextField addTextButton(String key, JButton tButton) {

		JLabel 			tLabel			= new JLabel(msgs.getString(key));
		JTextField		fText	= new JTextField(len);
		fText.setToolTipText(msgs.getString(key+".tip"));
		tLabel.setLabelFor(fText);

		gbc.gridy += 1;

		gbc.insets = new Insets(5, lblLeft, 10, lblRight);

		gbc.gridx = labelgrid;
		gb.setConstraints(tLabel, gbc);
		myPanel.add(tLabel);

		gbc.insets = new Insets(5, 15, 10, 10);

		gbc.gridx = fieldgrid;
		gb.setConstraints(fText, gbc);
		myPanel.add(fText);

		// The button cell has no side insets and weightx 0.5; weightx goes back to 1.0 for the
		// following rows.
		gbc.insets 		= new Insets(5, 0, 10, 0);
		gbc.weightx	= 0.5;

		gbc.gridx	= buttongrid;
		gb.setConstraints(tButton, gbc);
		myPanel.add(tButton);

		gbc.weightx	= 1.0;

		return fText;
	}

/**
* Add a combo box with a label
*/
	public JComboBox addComboBox(String key) {

		JLabel 			combolabel	= new JLabel(msgs.getString(key));
		JComboBox		combo		= new JComboBox();

		combo.setToolTipText(msgs.getString(key+".tip"));
		combolabel.setLabelFor(combo);
		// At most four entries show before the list scrolls.
		combo.setMaximumRowCount(4);

		gbc.gridy += 1;

		gbc.insets = new Insets(5, lblLeft, 10, lblRight);

		gbc.gridx = labelgrid;
		gb.setConstraints(combolabel, gbc);
		myPanel.add(combolabel);

		gbc.insets = new Insets(5, 15, 10, 10);

		gbc.gridx = fieldgrid;
		gb.setConstraints(combo, gbc);
		myPanel.add(combo);

		return combo;

	}

/**
* Add a combo box and a button
*/
	public JComboBox addComboBoxButton(String key, JButton button) {

		// addComboBox has already advanced gbc.gridy, so the button lands on the same row as the
		// combo box.
		JComboBox cb = addComboBox(key);

		gbc.insets = new Insets(5, 0, 10, 0);
		gbc.weightx	= 0.5;

		gbc.gridx	= buttongrid;
		gb.setConstraints(button, gbc);
		myPanel.add(button);

		gbc.weightx	= 1.0;

		return cb;
	}

/**
* Add an action button
*/
	public JButton addActionButton(String key) {

		JButton 		button 		= new JButton(msgs.getString(key));
		button.setToolTipText(msgs.getString(key+".tip"));
		// The mnemonic is the first character of the .mnc entry, so that entry must not be empty
		// or charAt(0) throws.
		button.setMnemonic(msgs.getString(key+".mnc").charAt(0));
		button.setBackground(Color.lightGray);

		JLabel	 		ablank1		= new JLabel("");

		// The button takes three rows in the field column, a blank label, the button and another
		// blank label, so gbc.gridy grows by 3 in total.
		gbc.gridx	= fieldgrid;
		gbc.gridy	+= 1;
		gb.setConstraints(ablank1, gbc);
		myPanel.add(ablank1);

		gbc.insets = new Insets(5, 15, 10, 10);

		gbc.gridx	= fieldgrid;
		gbc.gridy	+= 1;
		// The button cell sets gridwidth to one column.
		gbc.gridwidth = 1;
		gb.setConstraints(button, gbc);
		myPanel.add(button);

		ablank1		= new JLabel("");

		gbc.gridx	= fieldgrid;
		gbc.gridy	+= 1;
		gb.setConstraints(ablank1, gbc);
		myPanel.add(ablank1);
    
		return button;
	}

/**
* Add a checkbox that spans two columns
*/
	public JCheckBox addCheckBox(String key) {

		JCheckBox		cb			= new JCheckBox(msgs.getString(key), false);
		cb.setToolTipText(msgs.getString(key+".tip"));

		// REMAINDER lets the checkbox run to the last column. It is set back to one column after
		// the checkbox is placed.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy += 1;

		gbc.insets = new Insets(5, 15, 10, 10);

		// The checkbox starts in the field column and has no label cell to its left.
		gbc.gridx = fieldgrid;
		gb.setConstraints(cb, gbc);
		myPanel.add(cb);
		gbc.gridwidth = 1;

		return cb;

	}

/**
* Add a checkbox that has a text area associated with it
*/
	public JCheckBox addScrollTextWithCheck(String key, String message, int nLines, int width ) {

		JCheckBox		cb			= new JCheckBox(msgs.getString(key), false);
		cb.setToolTipText(msgs.getString(key+".tip"));

		// The note text comes from the message key and the scroll pane's titled border from
		// message + ".title".
		MyTextArea myText = new MyTextArea("", nLines, width);
		myText.setEditable(false);
		myText.setLineWrap(true);
		myText.setWrapStyleWord(true);
		myText.setBackground(WCAConfigConstants.getPanelBackground());
		myText.setFont(WCAConfigConstants.getNormalFont());
		myText.setText(msgs.getString(message));
		JScrollPane scroll = new JScrollPane(myText);

		TitledBorder etched = BorderFactory.createTitledBorder(msgs.getString(message+".title"));
		etched.setTitleFont(WCAConfigConstants.WCA_BOLD_FONT);
		scroll.setBorder(etched);

		gbc.gridy += 1;

		gbc.insets = new Insets(5, lblLeft, 10, lblRight);

		gbc.gridx = labelgrid;
		gb.setConstraints(cb, gbc);
		myPanel.add(cb);

		gbc.insets = new Insets(5, 5, 5, 10);

		gbc.gridx = fieldgrid;
		// The text area spans two cells, the field and button columns; gridwidth then returns to
		// 1.
		gbc.gridwidth = 2;
		gb.setConstraints(scroll, gbc);
		myPanel.add(scroll);
		gbc.gridwidth = 1;

		return cb;
	}

/**
* Add a radio button to the panel
*/
	public JRadioButton addRadioButton(String key) {
		JRadioButton rb = new JRadioButton(msgs.getString(key), false);
		rb.setToolTipText(msgs.getString(key+".tip"));

		// Placed like addCheckBox, from the field column to the end of the row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy += 1;

		gbc.insets = new Insets(5, 15, 10, 10);

		gbc.gridx = fieldgrid;
		gb.setConstraints(rb, gbc);
		myPanel.add(rb);
		gbc.gridwidth = 1;

		return rb;
	}

/**
* Layout a field - default constraints
*/
	public void layoutField(	JPanel myPanel,
					JComponent field,
					GridBagLayout gb,
					GridBagConstraints gbc,
					int xgrid,
					int ygrid ) {

		// Places a component at an absolute cell instead of the next row, and overwrites weightx,
		// weighty, gridwidth and anchor on the gbc passed in; when that is the shared gbc, later
		// add calls inherit these values.
		gbc.gridx 	= xgrid;
		gbc.gridy 	= ygrid;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gb.setConstraints(field, gbc);
		myPanel.add(field);
		
	}

/**
* Layout a field at a specific location using specified constraints
*/
	public void layoutField(	JPanel myPanel,
					JComponent field,
					GridBagLayout gb,
					GridBagConstraints gbc,
					int xgrid,
					int ygrid,
					int span,
					double width	) {

		// span sets the number of columns and width the weightx; for example span 2 and width 0.5
		// covers two columns and takes a half-weight share of spare width.
		gbc.gridx 	= xgrid;
		gbc.gridy 	= ygrid;
		gbc.weightx = width;
		gbc.weighty = 0.0;
		gbc.gridwidth = span;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gb.setConstraints(field, gbc);
		myPanel.add(field);
		
	}

}
