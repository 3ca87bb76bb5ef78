/*
 * A base Swing panel for wizard pages. It holds the shared resource bundles, properties and helper
 * objects, and offers helpers that add labelled fields, buttons, text areas and tables to myPanel.
 * Most add helpers share one GridBagConstraints (gbc) and one GridBagLayout (gb) and move
 * gbc.gridy down one or more rows per call, so rows appear in call order; those constraints only
 * take effect if myPanel is laid out by gb. The Grid variants instead add a label and then a field
 * to a panel passed in, and leave placement to that panel's own layout. Other methods show
 * dialogs, collect database credentials through DiaConnect into prefs, and install radio-button
 * cells for Boolean table columns.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WCACfgAction;
import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

class WizPage extends JPanel
{

ResourceBundle msgs;							// Resource bundle
ResourceBundle enus;							// english resource bundle
WCAProperties prefs;							// properties file
WCASysProp sysProps;							// system defs
WCACfgUtils cutils;							// all-purpose config utilities
WCAConfigConstants cfgc;						// config defines and methods
WCALog alog;								// writes lines to log file

/**
 * Page state passed to the constructor as state.
 */
int type;

/**
 * Return codes kept in result: RCOK success, RCFALSE failure, RCASK while a credential dialog is
 * pending.
 */
static final int RCOK = 0;
static final int RCFALSE = 1;
static final int RCASK = 2;

Font textFont;
GridBagLayout gb;
GridBagConstraints gbc;
static final String fakePswd = "xxxxxxxx";

/**
 * Help page name returned by getHelpLink.
 */
static final String infolink = "infocenter.htm";

JPanel myPanel;
JFrame theFrame;

/**
 * Column indices used by the row helpers; the constructor resets them to 0, 0, 1, 2, so the image
 * and label columns coincide.
 */
int imagegrid=0;
int labelgrid=1;
int fieldgrid=2;
int buttongrid=3;

int len = 20;			//default length for a text field (in characters)
/**
 * Left and right insets applied to every label cell.
 */
int lblLeft = 0;
int lblRight = 20;				//insets

/**
 * Outcome of the last getPasswords call, one of the RC codes.
 */
int result = RCOK;

Animation animation;
JDialog waitBox;
boolean isRunning = false;
boolean noShowMsg=false;			// if running an action, show message
String runCmd;
String step;
String cmdName;
String [] cargs;
String FS = File.separator;
String PS = File.pathSeparator;
/**
 * Error text set by getPasswords when the connection fails, for the caller to show.
 */
String message = "";
/**
 * Scroll pane made by the last addScrollTextWithCheck call, kept so it can be reached after the
 * call returns.
 */
JComponent keepComp;

boolean logTask = true;	

/**
 * Boolean's Class object, loaded on first use by setupRadioRenderer or setupRadioEditor and then
 * reused.
 */
static Class booleanClass;


public WizPage(JFrame theFrame, ResourceBundle myp, ResourceBundle enus, 
	WCAProperties prf, WCASysProp syp, int state)
{

	this.theFrame = theFrame;
	this.msgs = myp;
	this.enus = enus;
	this.prefs = prf;
	this.sysProps = syp;
	type = state;
	// The three helpers are built from the same bundles and properties that this page holds.
	cutils = new WCACfgUtils(this.msgs, this.enus, this.prefs, this.sysProps);
	alog = new WCALog(this.msgs, this.enus, this.prefs, this.sysProps);
	cfgc = new WCAConfigConstants(this.msgs, this.enus, this.prefs, this.sysProps);
	gb = new GridBagLayout();
	gbc = new GridBagConstraints();

	// Defaults for every later row: cells stretch both ways, have 5 px insets, take no extra space
	// and stick to the top left.
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = new Insets(5,5,5,5);
	gbc.weightx = 0.0;			// >0.0 to expand
	gbc.weighty = 0.0;
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.NORTHWEST;

	imagegrid=0;
	labelgrid=0;
	fieldgrid=1;
	buttongrid=2;
}

public void saveProperties()
{
	return;
}

public String getHelpLink()
{
	return infolink;
}

/**
 * Wraps myPanel in a lowered bevel with 20 px top and bottom and 10 px side padding. myPanel must
 * already be built. Because a Swing component has only one parent, a second call moves myPanel
 * into the new card.
 */
public JPanel makeCard()
{
	JPanel card = new JPanel();
	card.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), 
		BorderFactory.createEmptyBorder(20,10,20,10)));
	card.add(myPanel);
	return card;
}

public JPanel makeCard(ImageIcon icon)
{
	JPanel card = new JPanel();
	card.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), 
		BorderFactory.createEmptyBorder(20,10,20,10)));
	// The icon label is added before myPanel, so the panel's default flow layout places it to the
	// left.
	card.add(new JLabel(icon));
	card.add(myPanel);
	return card;
}

/**
 * Fills row 0 with space-only labels so each column gets a minimum width. Only the button column
 * gets weightx 0.5, and gbc.weightx is left at 1.0 for every row added later.
 */
public void addFirstRow()
{
	JLabel filler0 = new JLabel("          ");
	JLabel filler = new JLabel("                    ");
	JLabel filler2 = new JLabel("                    ");
	JLabel filler3 = new JLabel("          ");
	gbc.gridy = 0;
	gbc.gridx = imagegrid;
	gb.setConstraints(filler0, gbc);
	myPanel.add(filler0);
	gbc.gridx = labelgrid;
	gb.setConstraints(filler, gbc);
	myPanel.add(filler);
	gbc.gridx = fieldgrid;
	gb.setConstraints(filler2, gbc);
	myPanel.add(filler2);
	gbc.gridx = buttongrid;
	gbc.weightx = 0.5;			// >0.0 to expand
	gb.setConstraints(filler3, gbc);
	myPanel.add(filler3);
	gbc.weightx = 1.0;			// >0.0 to expand
}

/**
 * Adds a blank row in the label column. It uses whatever insets the previous helper left in gbc.
 */
public void addEmptyRow()
{
	JLabel filler = new JLabel("");
	gbc.gridy = gbc.gridy + 1;
	gbc.gridx = labelgrid;
	gb.setConstraints(filler, gbc);
	myPanel.add(filler);
}

/**
 * Adds two empty cells, which makes one blank row when the given panel's layout has two columns.
 */
public void addEmptyGridRow(JPanel myPanel)
{
	JLabel filler = new JLabel("");
	JLabel filler2 = new JLabel("");
	myPanel.add(filler);
	myPanel.add(filler2);
}

/**
 * When useKey is 1, labelkey is looked up in msgs; any other value shows labelkey as the literal
 * text.
 */
public JLabel addLabel(String labelkey, int useKey)
{
	String key=labelkey;
	if(useKey == 1)
		key = msgs.getString(labelkey);
	JLabel stepLabel = new JLabel(key);
	gbc.gridy = gbc.gridy + 1;
	gbc.gridx = labelgrid;
	gb.setConstraints(stepLabel, gbc);
	myPanel.add(stepLabel);
	return stepLabel;
}

/**
 * Looks up the label text with key; the field's tooltip comes from key + ".tip".
 */
public JTextField addTextField(String key)
{
	return addTextField(key, new JLabel(msgs.getString(key)));
}

/**
 * Puts the label and the field on one new row: the label in labelgrid with insets (5,0,10,20), the
 * field in fieldgrid with insets (5,15,10,10). The field insets stay in gbc for later helpers.
 */
public JTextField addTextField(String key, JLabel stepLabel)
	{
	JTextField stepField = new JTextField(len);
	// ResourceBundle.getString throws MissingResourceException if the ".tip" entry is absent.
	stepField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(stepField);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(stepLabel, gbc);
	myPanel.add(stepLabel);
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gb.setConstraints(stepField, gbc);
	myPanel.add(stepField);
	return stepField;
	}

public JTextField addGridTextField(JPanel myPanel, String key)
{
	return addGridTextField(myPanel, key, new JLabel(msgs.getString(key)));
}

/**
 * Adds the label and then the field to the given panel with no constraints; the panel's layout
 * decides where they go.
 */
public JTextField addGridTextField(JPanel myPanel, String key, JLabel stepLabel)
	{
	JTextField stepField = new JTextField(len);
	stepField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(stepField);
	myPanel.add(stepLabel);
	myPanel.add(stepField);
	return stepField;
	}

public JPasswordField addPasswordField(String key)
{
	return addPasswordField(key, new JLabel(msgs.getString(key)));
}

/**
 * Same layout as addTextField, with a JPasswordField len columns wide.
 */
public JPasswordField addPasswordField(String key, JLabel stepLabel)
	{
	JPasswordField passwordField = new JPasswordField(len);
	passwordField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(passwordField);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(stepLabel, gbc);
	myPanel.add(stepLabel);
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gb.setConstraints(passwordField, gbc);
	myPanel.add(passwordField);
	return passwordField;
	}

/**
 * Label, field and button share one new row. The button column gets zero insets and weights 0.5
 * and 1.5, after which both weights are set to 1.0, so later rows inherit weighty 1.0 rather than
 * the constructor's 0.0.
 */
public JTextField addTextButton(String key, JButton fieldButton)
{
	JLabel stepLabel = new JLabel(msgs.getString(key));
	JTextField stepField = new JTextField(len);
	stepField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(stepField);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(stepLabel, gbc);
	myPanel.add(stepLabel);
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gb.setConstraints(stepField, gbc);
	myPanel.add(stepField);
	gbc.insets = new Insets(0,0,0,0);
	gbc.weightx = 0.5;			// >0.0 to expand
	gbc.weighty = 1.5;
	gbc.gridx = buttongrid;
	gb.setConstraints(fieldButton, gbc);
	myPanel.add(fieldButton);
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	return stepField;
}

/**
 * The drop-down shows at most four entries before it scrolls.
 */
public JComboBox addComboBox(String key)
	{
	JLabel stepLabel = new JLabel(msgs.getString(key));
	JComboBox comboField = new JComboBox();
	comboField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(comboField);
	comboField.setMaximumRowCount(4);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(stepLabel, gbc);
	myPanel.add(stepLabel);
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gb.setConstraints(comboField, gbc);
	myPanel.add(comboField);
	return comboField;
	}

public JComboBox addGridComboBox(JPanel myPanel, String key)
{
	JLabel stepLabel = new JLabel(msgs.getString(key));
	JComboBox comboField = new JComboBox();
	comboField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(comboField);
	comboField.setMaximumRowCount(4);
	myPanel.add(stepLabel);
	myPanel.add(comboField);
	return comboField;
}

/**
 * addComboBox leaves gbc.gridy on the combo's row, so the button is placed in buttongrid on that
 * same row.
 */
public JComboBox addComboBoxButton(String key, JButton fieldButton)
	{
	JComboBox comboField = addComboBox(key);
	gbc.insets = new Insets(0,0,0,0);
	gbc.weightx = 0.5;			// >0.0 to expand
	gbc.weighty = 1.5;
	gbc.gridx = buttongrid;
	gb.setConstraints(fieldButton, gbc);
	myPanel.add(fieldButton);
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	return comboField;
	}

/**
 * Takes three rows: an empty filler, the button, then another filler, so gridy grows by 3. The
 * mnemonic is the first character of key + ".mnc", and an empty value makes charAt(0) throw.
 */
public JButton addActionButton(String key)
	{
	JButton actionButton = new JButton(msgs.getString(key));
	actionButton.setToolTipText(msgs.getString(key+".tip"));
	actionButton.setMnemonic((msgs.getString(key+".mnc")).charAt(0));
	actionButton.setBackground(Color.lightGray);

	JLabel filler = new JLabel("");
	gbc.gridx = fieldgrid;
	gbc.gridy = gbc.gridy + 1;
	gb.setConstraints(filler, gbc);
	myPanel.add(filler);

	// These insets stay in gbc and also apply to the trailing filler.
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gbc.gridy = gbc.gridy + 1;
	gbc.gridwidth = 1;
	gb.setConstraints(actionButton, gbc);
	myPanel.add(actionButton);

	JLabel filler2 = new JLabel("");
	gbc.gridx = fieldgrid;
	gbc.gridy = gbc.gridy + 1;
	gb.setConstraints(filler2, gbc);
	myPanel.add(filler2);

	return actionButton;
	}

/**
 * Puts the two buttons side by side in a 1x2 GridLayout with 5 px gaps. If gridy starts at n, the
 * filler goes in row n+1, the button panel in row n+2 and the second filler in row n+3.
 */
public void addTwoActionButtons(JButton actionButton, String key1,
		JButton actionButton2, String key2)
{
	actionButton.setToolTipText(msgs.getString(key1+".tip"));
	actionButton.setMnemonic((msgs.getString(key1+".mnc")).charAt(0));
	actionButton.setBackground(Color.lightGray);
	actionButton2.setToolTipText(msgs.getString(key2+".tip"));
	actionButton2.setMnemonic((msgs.getString(key2+".mnc")).charAt(0));
	actionButton2.setBackground(Color.lightGray);

	JLabel filler = new JLabel("");
	gbc.gridx = fieldgrid;
	gbc.gridy = gbc.gridy + 1;
	gb.setConstraints(filler, gbc);
	myPanel.add(filler);

	JPanel fillPanel = new JPanel();
	fillPanel.setLayout(new GridLayout(1,2,5,5));
	fillPanel.add(actionButton);
	fillPanel.add(actionButton2);

	// The panel spans all three columns from labelgrid and is centered. gridwidth and anchor are
	// restored afterwards, but the (10,30,10,30) insets stay for the filler and for later rows.
	gbc.insets = new Insets(10, 30, 10, 30);
	gbc.gridx = labelgrid;
	gbc.gridy = gbc.gridy + 1;
	gbc.gridwidth = 3;
	gbc.anchor = GridBagConstraints.CENTER;
	gb.setConstraints(fillPanel, gbc);
	myPanel.add(fillPanel);
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.NORTHWEST;

	JLabel filler2 = new JLabel("");
	gbc.gridx = fieldgrid;
	gbc.gridy = gbc.gridy + 1;
	gb.setConstraints(filler2, gbc);
	myPanel.add(filler2);
	}

/**
 * The text is on the checkbox itself, which goes in the field column, so the label cell of this
 * row stays empty.
 */
public JCheckBox addCheckBox(String key)
	{
	JCheckBox hField = new JCheckBox(msgs.getString(key), false);
	hField.setToolTipText(msgs.getString(key+".tip"));
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gb.setConstraints(hField, gbc);
	myPanel.add(hField);
	return hField;
	}

/**
 * Uses a separate label in the label column and a checkbox with no text in the field column.
 */
public JCheckBox addCheckBox(String key, JLabel stepLabel)
	{
	JCheckBox hField = new JCheckBox();
	hField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(hField);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(stepLabel, gbc);
	myPanel.add(stepLabel);
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gb.setConstraints(hField, gbc);
	myPanel.add(hField);
	return hField;
	}

public JCheckBox addGridCheckBox(JPanel myPanel, String key, JLabel stepLabel)
	{
	JCheckBox hField = new JCheckBox();
	hField.setToolTipText(msgs.getString(key+".tip"));
	stepLabel.setLabelFor(hField);
	myPanel.add(stepLabel);
	myPanel.add(hField);
	return hField;
	}

/**
 * Adds an empty, read-only, word-wrapping area inside a scroll pane titled from key + ".title",
 * spanning three columns. The caller fills in the text through the returned area.
 */
public MyTextArea addScrollText(String key, int rows, int cols)
	{
	MyTextArea area = new MyTextArea("", rows, cols);
	area.setEditable(false);
	area.setLineWrap(true);
	area.setWrapStyleWord(true);
	area.setBackground(WCAConfigConstants.getPanelBackground());
	area.setFont(WCAConfigConstants.getNormalFont());
	JComponent jscroll = new JScrollPane(area);
	TitledBorder tb = BorderFactory.createTitledBorder(msgs.getString(key+".title"));
	tb.setTitleFont(WCAConfigConstants.WCA_BOLD_FONT);
	jscroll.setBorder(tb);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,5,5,5);
	gbc.gridx = labelgrid;
	gbc.gridwidth = 3;
	gb.setConstraints(jscroll, gbc);
	myPanel.add(jscroll);
	gbc.gridwidth = 1;
	return area;
	}

/**
 * Unlike addScrollText, the text comes from key itself and there is no scroll pane or title.
 */
public MyTextArea addGridText(JPanel myPanel, String key, int rows, int cols)
	{
	MyTextArea area = new MyTextArea("", rows, cols);
	area.setEditable(false);
	area.setLineWrap(true);
	area.setWrapStyleWord(true);
	area.setBackground(WCAConfigConstants.getPanelBackground());
	area.setFont(WCAConfigConstants.getNormalFont());
	area.setText(msgs.getString(key));
	myPanel.add(area);
	return area;
	}

/**
 * The checkbox goes in the label column and the titled text pane spans the field and button
 * columns of the same row; its text comes from key2 and its title from key2 + ".title".
 */
public JCheckBox addScrollTextWithCheck(String key, String key2, int rows, int cols)
{
	JCheckBox hField = new JCheckBox(msgs.getString(key), false);
	hField.setToolTipText(msgs.getString(key+".tip"));

	MyTextArea area = new MyTextArea("", rows, cols);
	area.setEditable(false);
	area.setLineWrap(true);
	area.setWrapStyleWord(true);
	area.setBackground(WCAConfigConstants.getPanelBackground());
	area.setFont(WCAConfigConstants.getNormalFont());
	area.setText(msgs.getString(key2));
	JComponent jscroll = new JScrollPane(area);
	TitledBorder tb = BorderFactory.createTitledBorder(msgs.getString(key2+".title"));
	tb.setTitleFont(WCAConfigConstants.WCA_BOLD_FONT);
	jscroll.setBorder(tb);
	keepComp = jscroll;

	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(hField, gbc);
	myPanel.add(hField);

	gbc.insets = new Insets(5,5,5,10);
	gbc.gridx = fieldgrid;
	gbc.gridwidth = 2;
	gb.setConstraints(jscroll, gbc);
	myPanel.add(jscroll);
	gbc.gridwidth = 1;

	return hField;
	}

/**
 * Takes two rows: the checkbox, then thePanel in a bordered scroll pane spanning two columns from
 * labelgrid.
 */
public JCheckBox addCheckWithPanel(String key, String key2, JPanel thePanel)
{
	JCheckBox hField = new JCheckBox(msgs.getString(key), false);
	hField.setToolTipText(msgs.getString(key+".tip"));

	JComponent jscroll = new JScrollPane(thePanel);
	TitledBorder tb = BorderFactory.createTitledBorder("");
	tb.setTitleFont(WCAConfigConstants.WCA_BOLD_FONT);
	jscroll.setBorder(BorderFactory.createCompoundBorder
		(tb, BorderFactory.createEmptyBorder(10,0,10,5)));

	gbc.gridy = gbc.gridy + 1;
	// The -15 bottom inset pulls the following panel row up toward the checkbox.
	gbc.insets = new Insets(0,lblLeft, -15,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(hField, gbc);
	myPanel.add(hField);

	gbc.insets = new Insets(0,15,10,10);
	gbc.gridy = gbc.gridy + 1;
	gbc.gridx = labelgrid;
	gbc.gridwidth = 2;
	gb.setConstraints(jscroll, gbc);
	myPanel.add(jscroll);
	gbc.gridwidth = 1;

	return hField;
}

public JRadioButton addRadioText(String labelkey)
	{
	JRadioButton rField = new JRadioButton(msgs.getString(labelkey), false);
	rField.setToolTipText(msgs.getString(labelkey+".tip"));

	// The description area is 3 rows by 2*len columns (40 with the default len). Its text comes
	// from labelkey + ".text".
	MyTextArea radioText = new MyTextArea("", 3, 2*len);		// rows, cols
	radioText.setEditable(false);
	radioText.setLineWrap(true);
	radioText.setWrapStyleWord(true);
	radioText.setBackground(WCAConfigConstants.getPanelBackground());
	radioText.setFont(WCAConfigConstants.getNormalFont());
	radioText.setText(msgs.getString(labelkey+".text"));
	JScrollPane jscroll = new JScrollPane(radioText);

	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(rField, gbc);
	myPanel.add(rField);

	gbc.insets = new Insets(5,5,5,10);
	gbc.gridx = fieldgrid;
	gbc.gridwidth = 2;
	gb.setConstraints(jscroll, gbc);
	myPanel.add(jscroll);
	gbc.gridwidth = 1;

	return rField;
	}

/**
 * The label goes in the label column; the table's scroll pane spans the field and button columns
 * and carries the tooltip.
 */
public void addTable2(String labelkey, JTable theTable)
	{
	JComponent jscrollpane = new JScrollPane(theTable);
	JLabel labelItem = new JLabel(msgs.getString(labelkey));
	jscrollpane.setToolTipText(msgs.getString(labelkey+".tip"));
	labelItem.setLabelFor(jscrollpane);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5, lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(labelItem, gbc);
	myPanel.add(labelItem);
	gbc.insets = new Insets(5,5,20,10);
	gbc.gridx = fieldgrid;
	gbc.gridwidth = 2;

	gb.setConstraints(jscrollpane, gbc);
	myPanel.add(jscrollpane);
	gbc.gridwidth = 1;
	}

/**
 * Puts the table in a scroll pane across all three columns with no label.
 */
public void addTable3(String labelkey, JTable theTable)
{
	JScrollPane jscrollpane = new JScrollPane(theTable);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5, lblLeft, 20,0);
	gbc.gridx = labelgrid;
	gbc.gridwidth = 3;
	gb.setConstraints(jscrollpane, gbc);
	myPanel.add(jscrollpane);
	gbc.gridwidth = 1;
}

/**
 * The table viewport and inner panel are always 550 px wide whatever wid is; wid only sizes the
 * outer panel. For hgt 200 the inner panel is 550x200 and the outer panel is wid x 230, leaving
 * room for the scroll pane around it.
 */
public void addTable3(String labelkey, JTable theTable, int wid, int hgt)
{
	theTable.setPreferredScrollableViewportSize(new Dimension(550, hgt)); //tbl preferredsize
	JPanel tbPanel = new JPanel();
	tbPanel.setPreferredSize(new Dimension(550, hgt));	//sets inner panel size
	// The table sits in a plain panel rather than directly in the scroll pane's viewport, so the
	// scroll pane does not install the table header.
	tbPanel.add(theTable);
	JScrollPane jscrollpane = new JScrollPane(tbPanel);

	JPanel outerPanel = new JPanel();
	outerPanel.setPreferredSize(new Dimension(wid, hgt + 30)); //sets outer panel size

	outerPanel.add(jscrollpane);
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5, lblLeft, 20, 0);
	gbc.gridx = labelgrid;
	gbc.gridwidth = 3;
	gb.setConstraints(outerPanel, gbc);
	myPanel.add(outerPanel);
	gbc.gridwidth = 1;
}

/**
 * The titled scroll pane spans three columns and three rows. Starting at gridy n it fills rows n+1
 * to n+3, and gridy ends at n+3, so the next helper's +1 lands below it.
 */
public void addScrollComponent(String labelkey, JComponent component)
{
	JComponent jscrollpane = new JScrollPane(component);
	TitledBorder tb = BorderFactory.createTitledBorder(msgs.getString(labelkey+".title"));
	tb.setTitleFont(WCAConfigConstants.WCA_BOLD_FONT);
	jscrollpane.setBorder(tb);

	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5, lblLeft, 20,0);
	gbc.gridx = labelgrid;
	gbc.gridheight = 3;
	gbc.gridwidth = 3;
	gb.setConstraints(jscrollpane, gbc);
	myPanel.add(jscrollpane);
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.gridy = gbc.gridy + 2;
}

/**
 * The label uses fill NONE so it keeps its natural size; fill is then set back to BOTH for the
 * component, which spans two columns.
 */
public void addComponent2(String labelkey, JComponent component)
	{
	JLabel labelItem = new JLabel(msgs.getString(labelkey));
	labelItem.setLabelFor(component);
	gbc.gridy = gbc.gridy + 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(5, lblLeft, 10,lblRight);
	gbc.gridx = labelgrid;
	gb.setConstraints(labelItem, gbc);
	myPanel.add(labelItem);
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = new Insets(5,15,10,10);
	gbc.gridx = fieldgrid;
	gbc.gridwidth = 2;
	gb.setConstraints(component, gbc);
	myPanel.add(component);
	gbc.gridwidth = 1;
	}

/**
 * Adds the component with no label across all three columns.
 */
public void addComponent3(String labelkey, JComponent component)
	{
	gbc.gridy = gbc.gridy + 1;
	gbc.insets = new Insets(5,5,20,10);
	gbc.gridx = labelgrid;
	gbc.gridwidth = 3;

	gb.setConstraints(component, gbc);
	myPanel.add(component);
	gbc.gridwidth = 1;
	}

/**
 * Sets gridx and gridy explicitly on the given layout and constraints, which may differ from the
 * page's own gb and gbc. Width defaults to 1 and both weights to 0.0.
 */
public void layoutField(JPanel myPanel, JComponent element, GridBagLayout gb, GridBagConstraints gbc,
	int gridx, int gridy)
	{
	layoutField(myPanel, element, gb, gbc, gridx, gridy, 1, 0.0, 0.0);
	}

public void layoutField(JPanel myPanel, JComponent element, GridBagLayout gb, GridBagConstraints gbc,
	int gridx, int gridy, int width, double weightx)
	{
	layoutField(myPanel, element, gb, gbc, gridx, gridy, width, weightx, 0.0);
	}

public void layoutField(JPanel myPanel, JComponent element, GridBagLayout gb, GridBagConstraints gbc,
	int gridx, int gridy, int width, double weightx, double weighty)
	{
	gbc.gridx = gridx;
	gbc.gridy = gridy;
	gbc.weightx = weightx;
	gbc.weighty = weighty;
	// The width and weights stay in the given gbc after the call.
	gbc.gridwidth = width;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gb.setConstraints(element, gbc);
	myPanel.add(element);
	}

/**
 * Every table column whose class is Boolean is drawn as a centered radio button, newly made for
 * each cell. The value is cast to Boolean, so a null or non-Boolean cell value throws.
 */
public void setupRadioRenderer(JTable tbl)
	{
	tbl.setDefaultRenderer(booleanClass == null 
		? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass, 
		new TableCellRenderer() {
		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
		{
		JRadioButton rFieldRenderer = new JRadioButton();
		if(((Boolean)value).booleanValue())
			rFieldRenderer.setSelected(true);
		else
			rFieldRenderer.setSelected(false);
		rFieldRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		return rFieldRenderer;
		}
		});
	}

/**
 * Boolean columns are edited with MyRadioEditor, to match the radio renderer.
 */
public void setupRadioEditor(JTable tbl)
	{
	MyRadioEditor myRFieldEditor = new MyRadioEditor();
	tbl.setDefaultEditor(booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) 
		: booleanClass, myRFieldEditor);
	}

/**
 * Opens a directory-only chooser that starts at the path already in stepField. On approval the
 * field receives the canonical path; on cancel it is left unchanged.
 */
public void browseFiles(JTextField stepField)
	{
        JFileChooser chooser = new JFileChooser(stepField.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	chooser.setDialogTitle(msgs.getString("stepx.filechooser.title"));
        int returnVal = chooser.showOpenDialog(myPanel);
        if(returnVal == JFileChooser.APPROVE_OPTION)
		{
                File file = chooser.getSelectedFile();
		try
			{
			stepField.setText(file.getCanonicalPath());
			}
		catch (Exception ie)
			{
			// getCanonicalPath can throw IOException; its class, its message and this page's class
			// are shown in an error dialog.
			String ss = "Exception: "+ie.getClass().getName()+" "+ie.getMessage()+
				"\n       in: "+this.getClass().getName();
        		JOptionPane.showMessageDialog(theFrame, ss, null, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

/**
 * These methods do nothing here and are meant to be overridden by page subclasses; getFocusField
 * simply returns its argument.
 */
public void setFocusField()
{
	return;
}

public JComponent getFocusField(JComponent compo)
{
	return compo;
}

public void loadPage()
	{
	return;
	}

public void loadPage(String propsname)
	{
	return;
	}

/**
 * Returns JOptionPane's YES_OPTION, NO_OPTION or CANCEL_OPTION, or CLOSED_OPTION if the dialog is
 * closed.
 */
public int askUser(String mess, String title)
{
	// yes/no/cancel question with title
	return JOptionPane.showConfirmDialog(theFrame, mess, title, 
        	JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
}

/**
 * Writes prefs under the temp directory. On failure it shows prefs' own message and returns false.
 */
public boolean saveMoreProps()
	{
        if(!prefs.savePrefs
		(WCASysProp.getTmpDirFS())) 
			{
        		JOptionPane.showMessageDialog(theFrame, prefs.getMessage(), 
				null, JOptionPane.ERROR_MESSAGE);
        		return false;
			}
	return true;
	}

/**
 * The type parameter hides the field of the same name: 0 shows an information message, any other
 * value an error. The dialog JOptionPane creates is modal, so show() blocks until it is dismissed.
 */
public void showMessage(String label, int type)
{
	int messageType = JOptionPane.ERROR_MESSAGE;
	if(type == 0)
		messageType = JOptionPane.INFORMATION_MESSAGE;
	JOptionPane optionPanel = new JOptionPane(label, messageType);
	JDialog dialog = optionPanel.createDialog(theFrame, msgs.getString("mstep.wait.label"));
	dialog.setLocationRelativeTo(theFrame);
	dialog.show();
}

/**
 * While the dialog is up, result is RCASK. On success the action's name picks where the user and
 * password go: the datamart pair, else the WSA pro database pair, else the general database pair.
 * prefs is then saved and result is RCOK, whatever saveMoreProps returns. On failure only message
 * and RCFALSE are set, with no dialog shown here.
 */
public void getPasswords(WCACfgAction cact)
	{
	result = RCASK;
	int flag = 0;
	DiaConnect dc = new DiaConnect
		(theFrame, msgs, enus, prefs, sysProps, flag, cact);
	// get user_id and password
        if(dc.connectToDB("mstep.label", alog, cact.getName(), cact.getUser()) == RCOK)
		{
		if(cact.getName().equals(prefs.getDmName()))
			{
			prefs.setDmUser(dc.getUser());
			prefs.setDmPswd(dc.getPassword());
			}
		else
		if(cact.getName().equals(prefs.getWsaProDbName()))
			{
			prefs.setWsaProDbUser(dc.getUser());
			prefs.setWsaProDbPswd(dc.getPassword());
			}
		else
			{
			prefs.setDbUser(dc.getUser());
			prefs.setDbPswd(dc.getPassword());
			}
		result = RCOK;
		saveMoreProps();
		}
	else
		{
		message = msgs.getString("conndb.connect.error");
		result = RCFALSE;
		}
	}

/**
 * Always connects with the datamart name and user from prefs rather than the action's, stores the
 * credentials it gets back and saves prefs. On failure it shows DiaConnect's message and returns
 * RCFALSE.
 */
public int connectMart(WCACfgAction cact)
	{
	int rc;
	int flag = 0;
	DiaConnect dc = new DiaConnect
		(theFrame, msgs, enus, prefs, sysProps, flag, cact);
	// get user_id and password
        if(dc.connectToDB("mstep.label", alog, prefs.getDmName(), prefs.getDmUser()) == RCOK)
		{
			prefs.setDmUser(dc.getUser());
			prefs.setDmPswd(dc.getPassword());
		saveMoreProps();
		rc = RCOK;
		}
	else
		{
		rc = RCFALSE;
        	JOptionPane.showMessageDialog(theFrame, dc.getMessage(), 
			null, JOptionPane.ERROR_MESSAGE);
		}
	return rc;
	}

/**
 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
 */
static Class loadClass(String className)
{
	try
	{
		return Class.forName(className);
	}
	catch (ClassNotFoundException e)
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}

/**
 * Draws Boolean table cells as centered checkboxes. The renderer returns a new checkbox for each
 * cell instead of itself, and it needs owner to read tooltip text from owner's msgs.
 */
static class CBRenderer extends JCheckBox implements TableCellRenderer
{
	private final WizPage owner;
	String toolkey;
	Color tablecolor;
	Color selectcolor;
	public CBRenderer(WizPage owner, Color tcolor, Color scolor)
		{ this.owner = owner; toolkey=""; tablecolor=tcolor; selectcolor=scolor; }
	public CBRenderer(WizPage owner, Color tcolor, Color scolor, String toolkey)
	{
		this.owner = owner;
		this.toolkey = "";
		setOpaque(true);
		this.toolkey = toolkey;
		tablecolor=tcolor;
		selectcolor=scolor; 
	}
	public Component getTableCellRendererComponent(JTable table, Object value, 
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		JCheckBox hFieldRenderer = new JCheckBox();
		if(((Boolean)value).booleanValue())
			hFieldRenderer.setSelected(true);
		else
			hFieldRenderer.setSelected(false);
		hFieldRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		// The background follows hasFocus, not isSelected: only the focused cell gets selectcolor,
		// and every other cell gets tablecolor.
		if(!toolkey.equals(""))
			hFieldRenderer.setToolTipText(owner.msgs.getString(toolkey));
		if(hasFocus)
			hFieldRenderer.setBackground(selectcolor);
		else
			hFieldRenderer.setBackground(tablecolor);
		return hFieldRenderer;
	}
}

}
