/*
 * Builds a modal or modeless Swing dialog with a rule list on the left, a parameter table above a
 * read-only preview pane on the right, and Close and Cancel buttons at the bottom. Both
 * constructors run init, which assembles the work area and the button row, then sizes the dialog
 * to a fifth of the screen each way and centers it. The rule list and parameter tables are filled
 * from fixed data built in this class. The preview is written only through the two displayInfo
 * overloads, which must run after init has created the text area. Either button disposes the
 * dialog through actionPerformed.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.xmltransformer.rule.RuleTemplate;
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
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class XSLConfigurationRuleDisplayDialog extends JDialog implements ActionListener
{
	public XSLConfigurationRuleDisplayDialog(String title, HashMap aRules, Frame owner, boolean isModel)
	{
		super(owner, isModel);
		setConfigurationRules(aRules);
		// An empty title is replaced by the localized new-mapping-rule text; a null title passes
		// through unchanged, because equals on the literal returns false for null.
		if ("".equals(title))
			title = Resource.getMessage("text.newMappingRule"); 
		init(title);
	}
	
	public XSLConfigurationRuleDisplayDialog(String title, Frame owner, boolean isModel)
	{
		super(owner, isModel);
		init(title);
	}
	
	private void init(String title)
	{
		setTitle(title);
		getContentPane().setLayout(new BorderLayout(5,5));

		getContentPane().add(setupWorkArea());
				
		// Setup button area
		getContentPane().add(setupButtons(), BorderLayout.SOUTH);
					
		// Pack and resize
		pack();
		Dimension aScrSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Overrides the packed size with one fifth of the screen in each direction; on a 1920x1080
		// screen the dialog becomes 384x216, and the next lines place it at (768, 432).
		setSize(aScrSize.width/5, aScrSize.height/5);
		// Centering uses the size set just above.
		Dimension aDlgSize = getSize();
		setLocation((aScrSize.width/2)-(aDlgSize.width/2), (aScrSize.height/2)-(aDlgSize.height/2));
	}
	
	/**
	 * Puts the rule-list panel and a vertical split of parameters over preview into a horizontal
	 * split. Dividers are placed from the panel's preferred size, so both split panes must be
	 * filled before the panel is measured.
	 */
	public JPanel setupWorkArea()
	{
		JPanel aPanel = new JPanel(new BorderLayout(0,0));
		JSplitPane vsplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JSplitPane hsplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		vsplitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		hsplitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		vsplitPane.setDividerSize(4);
		hsplitPane.setDividerSize(4);
		
		vsplitPane.add(setupRuleParamView());
		vsplitPane.add(setupTextArea());
			
		hsplitPane.add(setupConfigRuleListView());
		hsplitPane.add(vsplitPane);

		aPanel.add(hsplitPane, BorderLayout.CENTER);
		
		Dimension aSize = aPanel.getPreferredSize();
		// The rule list gets about a third of the preferred width, for example 200 of 600 pixels.
		hsplitPane.setDividerLocation(aSize.width/3);
		// Integer division runs first: a preferred height of 300 gives 300/8 = 37, times 7 = 259.
		// The parameters pane on top keeps most of the height, and the preview gets the rest.
		vsplitPane.setDividerLocation(aSize.height/8*7);
		
		return aPanel;
	}
	
	private JPanel setupConfigRuleListView()
	{
		JPanel aPanel = new JPanel(new BorderLayout());		
		aPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), Resource.getMessage("text.ruleList")));
		
		Object[] colTitles = {"ID", Resource.getMessage("text.name")};
		Object[][] aData = getTableData(); 
		// The model takes its column count from the two titles, so only the first two values of
		// each data row are shown.
		theRuleListModel = new DefaultTableModel(aData, colTitles);
		theRuleListTable = new JTable(theRuleListModel);
		JScrollPane aScrollPane = new JScrollPane();
		aScrollPane.setViewportView(theRuleListTable);
		
		// Remove the first column
		String colName = theRuleListTable.getColumnName(0);
		TableColumn aColumn = theRuleListTable.getColumn(colName);
		// removeColumn drops the ID column only from the view's column model. The model still
		// holds it at index 0, so the ID stays readable through the model while the table shows
		// only the name.
		theRuleListTable.removeColumn(aColumn);
		
		aPanel.add(aScrollPane);
		return aPanel;
	}
	
	public JPanel setupRuleParamView()
	{
		JPanel aPanel = new JPanel(new BorderLayout());		
		aPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), Resource.getMessage("text.parameters")));
		
		Object[] colTitles = {Resource.getMessage("text.ruleParam"), Resource.getMessage("text.ruleParamValue")};
		// Two fixed rows fill the parameter table; DefaultTableModel reports every cell as
		// editable, so users can change these values in place.
		Object[][] aData = {{"Source", "%X"}, {"Target", "%y"}};
		theRuleParamModel = new DefaultTableModel(aData, colTitles);
		theRuleParamTable = new JTable(theRuleParamModel);
		JScrollPane aScrollPane = new JScrollPane();
		aScrollPane.setViewportView(theRuleParamTable);
		
		// A small minimum size lets the vertical divider shrink this pane almost completely.
		aPanel.setMinimumSize(new Dimension(100, 20));
		aPanel.add(aScrollPane);
		return aPanel;
	}
	
	private JPanel setupTextArea()
	{
		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), Resource.getMessage("text.Preview")));
		
		// Both displayInfo overloads write to this area, so they can only be called after the work
		// area is built.
		theTextArea = new JTextArea(10, 50);
		theTextArea.setEditable(false);
		JScrollPane aTextScrollPane = new JScrollPane();
		aTextScrollPane.setViewportView(theTextArea);
		
		aPanel.add(aTextScrollPane);
		return aPanel;
	}
	
	private JPanel setupButtons()
	{
		JPanel aButtonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		theOkButton = new JButton(Resource.getMessage("button.close"));
		theOkButton.addActionListener(this);
		// The action command is what actionPerformed matches, not the button's localized label.
		theOkButton.setActionCommand(theOkCmd);
		aButtonPane.add(theOkButton);
		theCancelButton = new JButton(Resource.getMessage("button.cancel"));
		theCancelButton.addActionListener(this);
		theCancelButton.setActionCommand(theCancelCmd);
		aButtonPane.add(theCancelButton);
		return aButtonPane;
	}
	
	/**
	 * Walks each entry of the map, casting keys to String and values to RuleTemplate; an entry of
	 * any other type fails with ClassCastException.
	 */
	public void setConfigurationRules(AbstractMap aMap)
	{
        Set entries = aMap.entrySet();
        Iterator iter = entries.iterator();
        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            RuleTemplate value = (RuleTemplate) entry.getValue();
        }
	}
	
	/**
	 * Allocates five rows of three cells and fills only the first three rows, each holding a kind,
	 * a name and a flag string.
	 */
	private Object[][] getTableData() 
	{
		Object[][] datas = new Object[5][3];
		datas[0][0] = "Element";
		datas[0][1] = "Match Element";
		datas[0][2] = "true";
		
		datas[1][0] = "Element";
		datas[1][1] = "Create Element";
		datas[1][2] = "false";
		
		datas[2][0] = "Attribute";
		datas[2][1] = "Match Attribute";
		datas[2][2] = "false";
		return datas;
	}
	
	/**
	 * The template must be an Element. It is serialized with indenting and preserved whitespace
	 * into memory, then decoded as UTF-8. Line wrap is turned off so the indented lines stay
	 * intact. A null template or an IOException leaves the preview's earlier text in place.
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
				theTextArea.setLineWrap(false);
				theTextArea.setText(byteArray.toString("UTF-8"));
			}
			catch (IOException e)
			{
			}
		}
	}
	
	protected void displayInfo(String text)
	{
		// Null and empty text both show the localized not-applicable message. Plain text is
		// wrapped, unlike the XML view.
		if (text == null || text.length()<1)
			text = Resource.getMessage("text.notApply");  	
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
		// Both commands close the dialog the same way; the strings compared are the ones set on
		// the buttons in setupButtons.
		if (cmd.compareTo(theOkCmd) == 0)
			closeDialog();
		else
		if (cmd.compareTo(theCancelCmd) == 0)
			closeDialog();
	}
	
	protected HashMap theConfigRuleList = null;
	protected JButton theOkButton = null;
	protected JButton theCancelButton = null;
	
	protected JTable theRuleListTable = null;
	protected DefaultTableModel theRuleListModel = null;
	
	protected JTable theRuleParamTable = null;
	protected DefaultTableModel theRuleParamModel = null;
	
	protected JTextArea theTextArea = null;
	/**
	 * Shared between setupButtons and actionPerformed, so one field change renames the command in
	 * both places.
	 */
	protected String theOkCmd = "ok";
	protected String theCancelCmd = "cancel";
}
