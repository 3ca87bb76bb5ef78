package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCAParms;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Read-only summary of the default parameter values in each group. Apply only shows a confirmation
 * message and sends nothing to the server.
 */
public class Confirm extends WizPage implements ActionListener {
	static final String mystep = "confirm";		//  name of this step
	static final String mycmdName = "confirm";	//  name of command.

	JButton apply;
	boolean baseChecked = false;

	String helpLink;

	JTextPane txt;
	SimpleAttributeSet bigBoldSet;
	SimpleAttributeSet boldSet;
	SimpleAttributeSet simpleSet;
	Document doc;

	//-----------------------------------------------------------------------
	//  Natural constructor for objects of this class
	public Confirm(JFrame topF, ResourceBundle messages,
		ResourceBundle en_message, WCAProperties props, WCASysProp sys, int level) {
		super(topF, messages, en_message, props, sys, level);
	}

	//-----------------------------------------------------------------------
	//  Make the panel for this notebook page
	public JPanel newPanel(int ostype) {
		//  preliminaries
		step = mystep;					//  step name
		cmdName = mycmdName;			//  command name
		prefs.setStep(step);					//  save step name in preferneces

		//  make the top panel with mainpanel and bottompanel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(BevelBorder.LOWERED),
			BorderFactory.createEmptyBorder(20, 10, 20, 10)));

		helpLink = "cfirmbp.htm";			//  name of help file for this step

		//  create text panel
		boldSet = new SimpleAttributeSet();
		bigBoldSet = new SimpleAttributeSet();
		simpleSet = new SimpleAttributeSet();
		StyleConstants.setBold(boldSet, true);
		StyleConstants.setBold(bigBoldSet, true);
		// One point larger than the standard big bold font.
		int bigBoldFontSize = WCAConfigConstants.getBigBoldFont().getSize() + 1;
		StyleConstants.setFontSize(bigBoldSet, bigBoldFontSize);

		txt = new JTextPane();
		txt.setEditable(false);
		JComponent sp = new JScrollPane(txt);
		TitledBorder border = BorderFactory.createTitledBorder(msgs.getString("confirm.txt.title"));
		border.setTitleFont(WCAConfigConstants.WCA_BOLD_FONT);
		sp.setBorder(border);
		txt.setBackground(WCAConfigConstants.getSlightlyLighterBackgroundColor());
		
		apply = new JButton(msgs.getString("confirm.apply"));
		apply.setToolTipText(msgs.getString("confirm.apply.tip"));
		apply.setMnemonic(msgs.getString("confirm.apply.mnc").charAt(0));
		apply.setBackground(Color.lightGray);
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				saveProperties();
				startAction();
			}
		});

		//  create the bottom panel and add to panel
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1,3,10,10));
		JLabel label1 = new JLabel();
		JLabel label2 = new JLabel();
		panel.add(label1);
		panel.add(apply);
		panel.add(label2);

		//  make the panel
		mainPanel.add(sp, BorderLayout.CENTER);
		mainPanel.add(panel, BorderLayout.SOUTH);

		return mainPanel;
	}

	//-----------------------------------------------------------------------
	//  Load the panel
	public void loadPage() {
		//set the task to confirm
		alog.newTask("confirm.title");
		setConfirmTxt();
	}

	//-----------------------------------------------------------------------
	//  Fill the text pane with the default parameter values of each group
	private void setConfirmTxt() {
		// Clearing makes every load rebuild the text instead of appending to the last one. append
		// writes to doc, so doc must be set before the first append.
		txt.setText("");
		doc = txt.getDocument();
		 
		String txt0 = " \n";
		append(txt0, simpleSet);

		//  header underlined with dashes
		String txt1 = msgs.getString("confirm.header");
		// The dashes match the header length, e.g. a 7-character header gets 7 dashes.
		StringBuffer sbuf = new StringBuffer();
		for (int i=0; i<txt1.length(); i++)
			sbuf = sbuf.append("-");
		String txt2 = new String(sbuf);
		
		append(txt1, bigBoldSet);
		append(" \n", simpleSet);
		append(txt2, bigBoldSet);
		append(" \n", simpleSet);

		//  get the parms database
		WCAParms parms = new WCAParms();
		parms.loadWCAParameters(WCASysProp.getLibDirFS());
		Vector groups = parms.getParmGroupNames();
		for (int i=0; i<groups.size(); i++) {
			String groupName = (String)groups.elementAt(i);
			// The defaults depend on the WCS source in prefs. Groups with no defaults are skipped,
			// heading included.
			Vector defaults = parms.getParmDefaults(groupName, prefs.getWcsSource());
			if (defaults.size() > 0) {
				// A group without a "tree.group." key in the bundle makes getString throw
				// MissingResourceException.
				txt1 = msgs.getString("tree.group." + groupName) + "\n";
				append(txt1, boldSet);
				
				for (int j=0; j<defaults.size(); j++) {
					// Each entry holds the name in [0] and the value in [1], both Strings.
					Object[] vals = (Object[])defaults.elementAt(j);
					String name = (String)vals[0];
					//  pad the name so the values line up
					int len = 35 - name.length();
					if (len < 1) len = 1;
					String filler = " ";
					for (int k=0; k<len; k++)
						filler = filler + " ";
					String val = (String)vals[1];
					String line = "   " + name + ": " + filler + val + "\n";
					append(line, simpleSet);
				}
				append(" \n", simpleSet);
			}
		}
	}

	//-----------------------------------------------------------------------
	//  Append text to the text pane
	private void append(String txtString, AttributeSet attrSet) {
		try {
			doc.insertString(doc.getLength(), txtString, attrSet);
		}
		catch (BadLocationException e) {
			// A failed insert is logged and the remaining text is still appended.
			alog.logError("general.error.prefix", "", e);
		}
	}

	//-----------------------------------------------------------------------
	//  Not used; the button has its own listener
	public void actionPerformed(ActionEvent ae) {
	}

	//-----------------------------------------------------------------------
	//  Show the confirmation message
	public void startAction() {
		alog.newStep("confirm.apply.tip");
		// Always reports success with code 0.
		showMessage(msgs.getString("confirm.ok"), 0);
	}

	//-----------------------------------------------------------------------
	//  Save the field settings on this page to the prefs
	public void saveProperties() {
	}

	//-----------------------------------------------------------------------
	//  Get the name of the help file for this page for this step
	public String getHelpLink() {
		return helpLink;
	}

	//-----------------------------------------------------------------------
	//  Set focus on this page
	public void setFocusField() {
		apply.requestFocus();
	}

	//-----------------------------------------------------------------------
	//  Return jcomponent currently containing focus
	public JComponent getFocusField(JComponent comp) {
		// Ignores the argument and always hands focus to the apply button.
		return apply;
	}
}
