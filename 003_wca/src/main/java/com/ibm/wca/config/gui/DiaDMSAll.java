/*
 * Modal OK/Cancel dialog that places a DMSall page, built by newPanel(1), under a title panel and
 * shows the DMS table space options. getAttributes blocks until the dialog closes and returns the
 * pressed button's option value.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.DatamartAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** 
 * Create dialog panel for datamart SMS/DMS options
 *
 */
public class DiaDMSAll extends WCADialog  implements ActionListener {
	Font textFont;
	
	public DiaDMSAll(JFrame parent, ResourceBundle msgs, ResourceBundle enus, WCAProperties aProp, 
		WCASysProp sysProps, int result, DatamartAct act) {
			super(parent,msgs,enus,aProp,sysProps,result,act);			
	}
						
	public int getAttributes(String title) {
		dialog_key = "dms";
		frametitle = title;

		JPanel diaPanel = new JPanel();
		diaPanel.setLayout(new BorderLayout());
		JPanel topPanel = makeTitlePanel();
		
		JPanel cPanel = makeContentPanel();
		diaPanel.add(topPanel,BorderLayout.NORTH);
		diaPanel.add(cPanel,BorderLayout.CENTER);
		
		JOptionPane optionPane = new JOptionPane( diaPanel, 
		JOptionPane.PLAIN_MESSAGE,
		JOptionPane.OK_CANCEL_OPTION); 
		JDialog dialog = optionPane.createDialog(theFrame, msgs.getString(frametitle));
		dialog.show();
	
		// Starts at 2, which equals JOptionPane.CANCEL_OPTION, so if the pane's value cannot be
		// read as an Integer, the result counts as cancel and saveProperties is skipped.
		int status = 2;
		try {
			status = ((Integer)optionPane.getValue()).intValue();
			saveProperties();
			} catch (Exception ex) { }
			
		return (status);
	}
	
	private JPanel makeContentPanel() {
		// The page is built with the dialog's own prefs and sysProps, and kind 0.
		DMSall myPanel = new DMSall(theFrame, msgs,enus,prefs,sysProps,0);
		return(myPanel.newPanel(1));
	}
	
	public void actionPerformed(ActionEvent e) { }
	private void browsePath(JButton b, JTextField field) { }
	
	public void saveProperties() { }
	
}
