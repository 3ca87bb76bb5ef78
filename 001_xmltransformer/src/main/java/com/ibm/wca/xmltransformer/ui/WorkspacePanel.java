package com.ibm.wca.xmltransformer.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * WorkspacePanel is a JPanel based component which displays Workspace information.
 * It includes a WorkspaceComboBox and displays Name and Description of the workspace 
 * selected from the combo box.
 */
public class WorkspacePanel extends JPanel implements ActionListener
{
	private WorkspaceComboBox theWorkspaceComboBox = null; // Workspace selection combo-box.
	private JTextField theName = null; // display selected/current workspace.
	private JTextField theDescription = null; // display selected/current workspace.

	public WorkspacePanel()
	{
		super();
		initialize();
	}

	/**
	 * Initializes the class.
	 */
	public void initialize()
	{
		setName("WorkspacePanel");
		TitledBorder aBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Resource.getMessage("text.workspace"));
		setBorder(aBorder);
		// One column with as many rows as components added, so the combo box, name and description
		// rows get equal height with 10 pixel gaps.
		setLayout(new GridLayout(0, 1, 10, 10));
		int aGaps = 5;
		// Both widths come from resource text and are parsed as integers. A non-numeric entry
		// throws NumberFormatException and the panel is not built.
		int width = Integer.parseInt(Resource.getMessage("text.workspaceDialogWidth"));
		int height = 0;
		int labelWidth = Integer.parseInt(Resource.getMessage("text.workspaceLabelWidth"));

		// combo box
		JPanel aComboBoxPanel = new JPanel(new FlowLayout(5, 5, 0));
		theWorkspaceComboBox = new WorkspaceComboBox();
		theWorkspaceComboBox.setName("WorkspaceComboBox");
		theWorkspaceComboBox.setMaximumRowCount(4);
		theWorkspaceComboBox.setEditable(false);
		// Keeps the natural height of the combo box plus 2 pixels, while forcing its width to the
		// dialog width from the resources.
		height = theWorkspaceComboBox.getPreferredSize().height + 2;
		theWorkspaceComboBox.setPreferredSize(new Dimension(width, height));
		
		aComboBoxPanel.add(theWorkspaceComboBox);

		// Workspace
		JPanel aNamePanel = new JPanel(new FlowLayout(5, 5, 0));
		JLabel aNameLabel = new JLabel();
		aNameLabel.setName("WorkspaceLabel");
		aNameLabel.setText( Resource.getMessage("text.workspaceLabel"));
		aNameLabel.setPreferredSize(new Dimension(labelWidth, aNameLabel.getPreferredSize().height + 2));
		theName = new JTextField();
		theName.setName("Name");
		theName.setText("");
		theName.setEditable(true);
		// The field fills the row left after the label: with width 400 and labelWidth 100 it gets
		// 400 - 100 - 5 = 295 pixels.
		theName.setPreferredSize(new Dimension(width - labelWidth - aGaps, theName.getPreferredSize().height + 2));
		aNamePanel.add(aNameLabel);
		aNamePanel.add(theName);
		
		// Workspace Description
		JPanel aDescPanel = new JPanel(new FlowLayout(5, 5, 0));
		JLabel aDescLabel = new JLabel();
		aDescLabel.setBounds(10, 125, 70, 17);
		aDescLabel.setName("DescriptionLabel");
		aDescLabel.setText( Resource.getMessage("text.descriptionLabel"));
		aDescLabel.setPreferredSize(new Dimension(labelWidth, aDescLabel.getPreferredSize().height + 2));
		theDescription = new JTextField();
		theDescription.setName("Description");
		theDescription.setText("");
		theDescription.setEditable(true);
		theDescription.setPreferredSize(new Dimension(width - labelWidth - aGaps, theDescription.getPreferredSize().height + 2));
		aDescPanel.add(aDescLabel);
		aDescPanel.add(theDescription);
		
		theWorkspaceComboBox.addActionListener(this);
		// add to the respective panels
		add(aComboBoxPanel);
		add(aNamePanel);
		add(aDescPanel);
	}
	
	/**
	 * After this call every other method here throws NullPointerException, so call it only when
	 * the panel is no longer used.
	 */
	public void cleanUp()
	{
		theWorkspaceComboBox = null;
		theName = null;
		theDescription = null;
	}
	
	public JComboBox getWorkspaceComboBox()
	{
		return theWorkspaceComboBox;
	}
	
	/**
	 * Initializes the combo box with the specified list. 
	 */
	public void initializeList(Vector aVector)
	{
		theWorkspaceComboBox.initializeList(aVector);
	}
	
	/**
	 * @return int - selected index in the combo box.
	 */
	public int getSelectedIndex()
	{
		return theWorkspaceComboBox.getSelectedIndex();
	}

	/**
	 * @return int - current workspace ID.
	 */
	public int getID()
	{
		// The workspace ID is the position in the combo box, the same value getSelectedIndex
		// returns. addToComboBox relies on this when it inserts at the ID.
		return theWorkspaceComboBox.getSelectedIndex();
	}
	
	/**
	 * @return String - the workspace name in the name text field.
	 */
	public String getName()
	{
		// This overrides Component.getName, so it returns the typed workspace name, not the
		// component name set in initialize.
		return theName.getText();
	}
	
	/**
	 * @return The workspace description in the description text field.
	 */
	public String getDescription()
	{
		return theDescription.getText();
	}
	
	/**
	 * Loads the workspace file data into the specified
	 * WorkspaceDocument.
	 * @param aFilename -  workspace filename.
	 * @param aDoc -  workspace document.
	 * @return boolean -  true on successful loading, false
	 * otherwise.
	 */
	public boolean loadFile(String aFilename, WorkspaceDocument aDoc)
	{
		return theWorkspaceComboBox.loadFile(aFilename, aDoc);
	}
	
	/**
	 * Updates the description text field.
	 * @param aDesc - current workspace description.
	 */
	public void updateDescription(String aDesc)
	{
		theDescription.setText(aDesc);
	}
	
	/**
	 * Updates the workspace name field.
	 * @param aString - current workspace name.
	 */
	public void updateName(String aString)
	{
		theName.setText(aString);
	}
	
	public void setNameFocus()
	{
		theName.requestFocus();
	}
	
	/**
	 * sets the selected index of the combo box.
	 * @param aIndex - workspace index selected.
	 */
	public void setSelectedIndex(int aIndex)
	{
		theWorkspaceComboBox.setSelectedIndex(aIndex);
	}
	
	/** 
	 * ActionListener for the combo box.
	 *
	 */
	public void actionPerformed(ActionEvent evt)
	{
		String aCommand = evt.getActionCommand();
	}
	
	/**
	 * Updates this panel to allow adding a new workspace name and description.
	 *
	 */
	public void newWorkspace()
	{
		// Any exception is printed and swallowed. The description may already be cleared when the
		// insert fails.
		try
		{
			
			theDescription.setText("");
			// An empty entry is appended and selected, which makes isNewWorkspace true. The combo
			// box becomes editable so a name can be typed into it. Selecting also fires an
			// ActionEvent to registered listeners.
			theWorkspaceComboBox.setEditable(true);
			int index = theWorkspaceComboBox.getItemCount();
			theWorkspaceComboBox.insertItemAt("", index);
			theWorkspaceComboBox.setSelectedIndex(index);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setNewWorkspaceIndex()
	{
		// On an empty combo box this passes -1, which clears the selection.
		theWorkspaceComboBox.setSelectedIndex(theWorkspaceComboBox.getItemCount() - 1);
	}
	
	/**
	 * Returns true if the last workspace in the combo box selected
	 * otherwise false.
	 * @return boolean
	 */
	public boolean isNewWorkspace()
	{
		boolean aReturn = false;
		int aSelIndex = theWorkspaceComboBox.getSelectedIndex();
		int aLastIndex = theWorkspaceComboBox.getItemCount() - 1;
		
		// With an empty combo box both indexes are -1, so this also returns true.
		if (aSelIndex == aLastIndex)
		{
			aReturn = true;
		}
		
		return aReturn;
	}
	
	/**
	 * Inserts the workspace name into the workspace combo box
	 * at the workspace ID and selects it.
	 *
	 */
	public void addToComboBox(WorkspaceData aWS)
	{
		// The ID must be a position from 0 to the current item count. Items at and after it shift
		// down by one.
		theWorkspaceComboBox.insertItemAt(aWS.getName(), aWS.getID());
		theWorkspaceComboBox.setSelectedIndex(aWS.getID());
	}
	
	/**
	 * Removes the item at specified index from workspace 
	 * combo box.
	 */
	public void removeFromComboBox(int index)
	{
		theWorkspaceComboBox.removeItemAt(index);
	}
	
	public void addWorkspaceActionListener(ActionListener aListener)
	{
		theWorkspaceComboBox.addActionListener(aListener);
	}
	
	public void removeWorkspaceActionListener(ActionListener aListener)
	{
		theWorkspaceComboBox.removeActionListener(aListener);
	}
}
