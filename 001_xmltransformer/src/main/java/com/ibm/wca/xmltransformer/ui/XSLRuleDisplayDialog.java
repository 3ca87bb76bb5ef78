/*
 * Shows a read-only text dialog with a single Close button, displaying either an XML node
 * serialized as indented text or a plain message. Each constructor stores its content in a field
 * and then calls init. init builds the text area, fills it through the matching displayInfo
 * overload, packs the dialog and centers it. A template, when present, takes precedence over text.
 * actionPerformed disposes the dialog when Close is pressed.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wcm.apache.xml.serialize.OutputFormat;
import com.ibm.wcm.apache.xml.serialize.XMLSerializer;
import com.ibm.wcm.w3c.dom.Element;
import com.ibm.wcm.w3c.dom.Node;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class XSLRuleDisplayDialog extends JDialog implements ActionListener
{
	public XSLRuleDisplayDialog(String title, Node template, Frame owner, boolean isModel)
	{
		super(owner, isModel);
		// Field initializers have already run when this line executes, so the value is not reset
		// before init reads it.
		theTemplate = template;
		init(title);
	}
	
	public XSLRuleDisplayDialog(String title, String text, Frame owner, boolean isModel)
	{
		super(owner, isModel);
		theText = text;
		init(title);
	}
	
	private void init(String title)
	{
		setTitle(title);
		getContentPane().setLayout(new BorderLayout(5,5));
		theTextArea = new JTextArea(10, 50);
		theTextArea.setEditable(false);
		JScrollPane aTextScrollPane = new JScrollPane();
		aTextScrollPane.setViewportView(theTextArea);
		// The text area must exist before either overload runs. With no template, null or empty
		// text shows the not-applicable message.
		if (theTemplate != null)
			displayInfo(theTemplate);
		else
			displayInfo(theText);
		JPanel aButtonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		theOkButton = new JButton(Resource.getMessage("button.close"));
		theOkButton.addActionListener(this);
		theOkButton.setActionCommand(theOkCmd);
		aButtonPane.add(theOkButton);
		getContentPane().add(aTextScrollPane);
		getContentPane().add(aButtonPane, BorderLayout.SOUTH);
		pack();
		Dimension aScrSize = Toolkit.getDefaultToolkit().getScreenSize();
		// After pack the preferred size equals the dialog size, so a 500x300 dialog on a 1920x1080
		// screen is placed at (710, 390).
		Dimension aDlgSize = getPreferredSize();
		setLocation((aScrSize.width/2)-(aDlgSize.width/2), (aScrSize.height/2)-(aDlgSize.height/2));
	}
	
	/**
	 * The template must be an Element. This overload leaves line wrap at the JTextArea default,
	 * which is off. An IOException leaves the area empty.
	 */
	protected void displayInfo(Node template)
	{
		if (template != null)
		{
			try
			{
				ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
				OutputFormat outputFormat = new OutputFormat();
				outputFormat.setIndenting(true);
				outputFormat.setPreserveSpace(true);
				XMLSerializer serializer = new XMLSerializer(byteArray, outputFormat);
				serializer.serialize((Element)template);
				theTextArea.setText(byteArray.toString("UTF-8"));
			}
			catch (IOException e)
			{
			}
		}
	}
	
	protected void displayInfo(String text)
	{
		if (text == null || text.length()<1)
			text = Resource.getMessage("text.notApply");  	
		// Plain messages wrap so long text fits the fixed 50-column width.
		theTextArea.setLineWrap(true);
		theTextArea.setText(text);
	}
	
	private void closeDialog()
	{
		setVisible(false);
		dispose();
	}
	
	/**
	 * ActionListener Method
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// Only the Close command is handled; any other command is ignored.
		if (cmd.compareTo(theOkCmd) == 0)
			closeDialog();
	}
	
	protected Node theTemplate = null;
	protected String theText = "";
	protected JButton theOkButton = null;
	protected JTextArea theTextArea = null;
	protected String theOkCmd = "ok";
}
