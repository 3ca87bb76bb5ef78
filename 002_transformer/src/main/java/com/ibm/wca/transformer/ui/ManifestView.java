package com.ibm.wca.transformer.ui;

import com.ibm.wca.common.ui.AbstractView;
import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.BaseMenuBar;
import com.ibm.wca.common.ui.FileBrowserDialog;
import com.ibm.wca.common.ui.FilePathField;
import com.ibm.wca.common.ui.ImageButton;
import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.ui.StatusPane;
import com.ibm.wca.common.ui.UIFactory;
import com.ibm.wca.common.util.StringWidthCalculator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * View for creating and editing manifest files.
 * 
 */
public class ManifestView extends AbstractView implements ActionListener, KeyListener, FocusListener {

	// manifest view - for testing
	public static void main(String args[]) {
		// Set before any component is created so the frame and the view are built with this look
		// and feel.
		ApplicationLauncher.setupLookAndFeel();

		ApplicationLauncher aFrame = new ApplicationLauncher();
		ManifestView aView = new ManifestView();

		// The parent frame must be set first because setFrameTitle and exitAction use it.
		aView.setParentFrame(aFrame);
		aFrame.init(aView);
		aFrame.setVisible(true);
	}

	/**
	 * Browsing starts in the directory the program was launched from.
	 */
	public ManifestView() {
		// set up the current browse path so it points to the
		// current user directory.
		theCurrentBrowsePath = new File(System.getProperty("user.dir"));
	}

	public void init() {
		// must come before the layout setup, since the LabelWidth needs to be
		// determined before any components created. If not, the widths
		// of text fields would be incorrect and text overrun could occur.
		FontMetrics fm = getFontMetrics(getFont());
		StringWidthCalculator swc = new StringWidthCalculator(fm);
		swc.considerString(Resource.getMessage("label.sourceFile"));
		swc.considerString(Resource.getMessage("label.schemaFile"));
		swc.considerString(Resource.getMessage("label.outputFile"));
		swc.considerString(Resource.getMessage("label.operation"));
		// Every label is padded to the widest label plus one em space so the input fields line up;
		// e.g. a widest label of 90 px and an em space of 12 px give 102.
		theLabelWidth = swc.getMaxWidth() + swc.getEmSpaceWidth();

		// setup the layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setAlignmentY(Component.TOP_ALIGNMENT);

		// setup a status bar
		setupStatusBar();

		// setup application menu and tool bar
		setupToolBar();
		setupMenuBar();
		
		// Separate section for buttons
		setupEditButton();
		// The edit and clear buttons, like the tool bar buttons, are given the status pane, so
		// setupStatusBar must stay ahead of them.
		setupClearButton();
		
		
		// add spacing
		add(Box.createRigidArea(new Dimension(5, 5)));

		// setup input fields
		add(setupSourceFilePathField());
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(setupSchemaFilePathField());
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(setupOutputFilePathField());
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(setupOperationField());
		
		add(Box.createRigidArea(new Dimension(5, 5)));
		add(setupEncodingField());

		// add spacing
		add(Box.createRigidArea(new Dimension(20, 20)));

		// setup manifest table view
		add(setupTableView());

		// add a vertical strut as the last component to
		// pad the space between components and fill the app area.
		add(Box.createVerticalStrut(1));

		// Stuff individualized document information into the methods
		setCurrentActiveFile(theCurrentBrowsePath.getAbsolutePath() + System.getProperty("file.separator") + "Manifest.txt");
		// Builds the title without touching theParentFrame, so init works even before a parent
		// frame is set; setFrameTitle would not.
		theCustomizedViewTitle = theViewTitle + " - [" + theCurrentFileName + "]";
	}

	/**
	 * Refreshes the table with the given rows and then empties the input fields.
	 */
	public void reinitialize(Vector aData) 
	{
		// Reinitialize GUI components with new data information
		theTableView.reinitialize(aData);
		clearAction();
	}
	
	public void setParentFrame(JFrame aFrame) {
		theParentFrame = aFrame;
	}

	public JFrame getParentFrame() {
		return theParentFrame;
	}

	/**
	 * Needs a parent frame; with an application title "App" and a view title "Manifest" this gives
	 * "App - Manifest - [C:\m.txt]".
	 */
	public void setFrameTitle(String aFileName) {
		theCustomizedViewTitle = theViewTitle + " - " + "[" + aFileName + "]";
		theParentFrame.setTitle(Resource.getMessage("text.appTitle") + " - " + theCustomizedViewTitle);
	}

	public void setParentView(AbstractView aView) {
		theParentView = aView;
	}

	private JPanel setupText() {
		// set up as panel a as container so it can be
		// centered as a whole later.
		JPanel aPanel = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 0));
		
		String aText = Resource.getMessage("info.manifestInfoMsg"); 
		JLabel aLabel = new JLabel (aText);
		aPanel.add(aLabel);

		aPanel = getPreferredBoxSize(aPanel, aLabel);
		
		return (aPanel);
	}

	
	/*
	 * Set up the source file field.
	 */
	private JPanel setupSourceFilePathField() {
		// set up as panel a as container so it can be
		// centered as a whole later.
		JPanel aPanel = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 0));

		// Setup the text input field and add the key and focus listeners.
		// FilePathField will create and manage the "browse" button
		// for us.

		theSourceFilePathField = new FilePathField();
		theSourceFilePathField.setLabel(Resource.getMessage("label.sourceFile"));
		theSourceFilePathField.setLabelWidth(theLabelWidth);
		theSourceFilePathField.init();
		theSourceFilePathField.addInputFieldKeyListener(this);
		theSourceFilePathField.addInputFieldFocusListener(this);
		
		// Set up format file filter and the default file extension if user
		// forget to supply any extension
		String[] fileTypes = { "txt", "csv"};
		theSourceFilePathField.setFileFilter(fileTypes, FileBrowserDialog.csvFileTypeDescription);
		theSourceFilePathField.setDefaultFileExtension("txt");

		// Place it in a container
		aPanel.add(theSourceFilePathField);
		
		aPanel = getPreferredBoxSize (aPanel, theSourceFilePathField);
		
		return (aPanel);
	}

	/*
	 * Set up the schema file field.
	 */	
	private JPanel setupSchemaFilePathField() {
		// set up as panel a as container so it can be
		// centered as a whole later.
		JPanel aPanel = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 0));

		// Setup the text input field and add the key and focus listeners.
		// FilePathField will create and manage the "browse" button
		// for us.

		theSchemaFilePathField = new FilePathField();
		theSchemaFilePathField.setLabel(Resource.getMessage("label.schemaFile"));
		theSchemaFilePathField.setLabelWidth(theLabelWidth);
		theSchemaFilePathField.init();
		theSchemaFilePathField.addInputFieldKeyListener(this);
		theSchemaFilePathField.addInputFieldFocusListener(this);
		
		// Set up format file filter and the default file extension if user
		// forget to supply any extension
		String[] fileTypes = { "xml"};
		theSchemaFilePathField.setFileFilter(fileTypes, FileBrowserDialog.xmlFileTypeDescription);
		theSchemaFilePathField.setDefaultFileExtension("xml");

		// Place it in a container
		aPanel.add(theSchemaFilePathField);
		
		aPanel = getPreferredBoxSize (aPanel, theSchemaFilePathField);
		
		return (aPanel);
	}

	/*
	 * Set up the encoding field.
	 */	
	private JPanel setupEncodingField() {
		// set up as panel a as container so it can be
		// centered as a whole later.
		JPanel aPanel = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 0));

		// Setup the label and the plain text input field.
		
		JLabel aLable = new JLabel ("Encoding:");
		// Labels share the measured width so the encoding field lines up with the path fields; the
		// extra 2 px match the height used for the operation label.
		aLable.setPreferredSize(new Dimension (theLabelWidth, aLable.getPreferredSize().height+2));

		// Place it in a container
		theEncodingField = new JTextField(10);

		aPanel.add(aLable);
		aPanel.add(theEncodingField);
		// The panel height comes from the schema path field, so this must run after
		// setupSchemaFilePathField or the call fails on a null field.
		aPanel = getPreferredBoxSize (aPanel, theSchemaFilePathField);
		
		return (aPanel);

	}


	/*
	 * Set up the output file field.
	 */
	private JPanel setupOutputFilePathField() {
		// set up as panel a as container so it can be
		// centered as a whole later.
		JPanel aPanel = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 0));

		// Setup the text input field and add the key and focus listeners.
		// FilePathField will create and manage the "browse" button
		// for us.

		theOutputFilePathField = new FilePathField();
		theOutputFilePathField.setLabel(Resource.getMessage("label.outputFile"));
		theOutputFilePathField.setLabelWidth(theLabelWidth);
		theOutputFilePathField.init();
		theOutputFilePathField.addInputFieldKeyListener(this);
		theOutputFilePathField.addInputFieldFocusListener(this);

		// Set up format file filter and the default file extension if user
		// forget to supply any extension
		String[] fileTypes = { "xml"};
		theOutputFilePathField.setFileFilter(fileTypes, FileBrowserDialog.xmlFileTypeDescription);
		theOutputFilePathField.setDefaultFileExtension("xml");

		// Place it in a container
		aPanel.add(theOutputFilePathField);
		
		aPanel = getPreferredBoxSize (aPanel, theOutputFilePathField);
		
		return (aPanel);
	}
	
	
	protected JPanel setupOperationField()
	{
		// set up as panel a as container so it can be
		// centered as a whole later.
		JPanel aPanel = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 0));

		JLabel aLabel = new JLabel (Resource.getMessage("label.operation"));
		// Same width and 2 px padding as the encoding label, so both rows align.
		aLabel.setPreferredSize (new Dimension (theLabelWidth, aLabel.getPreferredSize().height+2));

		// Set up the Operation combobox
		theOperationComboBox = new JComboBox ();
		for (int i=0; i<theOperations.length; i++)
		{
			// The combo box holds only the display text; getOperation returns that text, not the
			// Create or Append command.
			theOperationComboBox.addItem(theOperations[i][1]);
		}
		theOperationComboBox.setSelectedIndex(0);
		theOperationComboBox.setPreferredSize (new Dimension (theOperationComboBox.getPreferredSize().width, theOperationComboBox.getPreferredSize().height+2));

		// Place it in a container
		aPanel.add(aLabel);
		aPanel.add(theOperationComboBox);
		
		aPanel = getPreferredBoxSize (aPanel, theOperationComboBox);
		
		return (aPanel);
	}

	protected JPanel setupEditButton ()
	{
		// set up a panel for the edit button
		JPanel aPanel = new JPanel (new FlowLayout (FlowLayout.LEFT, 10, 0));

		String aIcon = ImageResource.getName("button.editCommand");
		String aIconDiabledURL = ImageResource.getName("button.editCommandDisabled");
		String aIconPressedURL = ImageResource.getName("button.editCommandPressed");
		String aIconRolloverURL = ImageResource.getName("button.editCommandRollover");
		String aTip = Resource.getMessage ("button.editCommandTip");

		theEditButton = UIFactory.createImageButton(theEditButton, EDIT_ACTION, aIcon, aIconDiabledURL, aIconPressedURL, aIconRolloverURL, 
										   aTip, EDIT_ACTION, this, getStatusBar());
		// The edit button starts disabled and is only enabled through enableEditButton.
		enableEditButton (false);
		
		aPanel.add(theEditButton);
		
		aPanel = getPreferredBoxSize (aPanel, theEditButton);
		
		return (aPanel);
	}

	protected JPanel setupClearButton()
	{
		// set up a panel for the clear button
		JPanel aPanel = new JPanel (new FlowLayout (FlowLayout.LEFT, 10, 0));

		String aIcon = ImageResource.getName("button.clearInput");
		String aIconDiabledURL = ImageResource.getName("button.clearInputDisabled");
		String aIconPressedURL = ImageResource.getName("button.clearInputPressed");
		String aIconRolloverURL = ImageResource.getName("button.clearInputRollover");
		String aTip = Resource.getMessage ("button.clearInputTip");

		theClearButton = UIFactory.createImageButton(theClearButton, CLEAR_ACTION, aIcon, aIconDiabledURL, aIconPressedURL, aIconRolloverURL, 
										   aTip, CLEAR_ACTION, this, getStatusBar());
		enableClearButton (false);
		
		aPanel.add(theClearButton);
		
		aPanel = getPreferredBoxSize (aPanel, theClearButton);
		
		return (aPanel);

	}
	
	public ImageButton getEditButton ()
	{
		return theEditButton;
	}

	public void enableEditButton (boolean enabled)
	{
		theEditButton.setEnabled (enabled);
	}

	public ImageButton getClearButton ()
	{
		return theClearButton;
	}
	
	public void enableClearButton (boolean enabled)
	{
		theClearButton.setEnabled (enabled);
	}

	/*
	 * Set up the manifest rules table view.
	 */
	private JPanel setupTableView() {
		// The table view receives this view so it can reach the input field accessors.
		theTableView = new ManifestTableView(this);
		theTableView.init();
		return (theTableView);
	}	

	
	// To add more toolbar buttons outside of this class
	public void addToolBar (JToolBar aToolBar)
	{
		// Each call appends a new row at the bottom; after init that places it below the table and
		// the closing strut.
		JPanel aPanel = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 0));

		aPanel.add(aToolBar);

		aPanel = getPreferredBoxSize(aPanel, aToolBar);
		
		add (aPanel);
	}
	
	private JPanel getPreferredBoxSize (JPanel aPanel, JComponent aComponent)
	{
		// Keeps the panel's own preferred width but takes the component's height; e.g. a 400x28
		// panel around a 380x24 field becomes 400x24.
		Dimension aPanelSize = aPanel.getPreferredSize();
		Dimension aFieldSize = aComponent.getPreferredSize();
		aPanelSize.height = aFieldSize.height;
		aPanel.setPreferredSize (aPanelSize);
		
		return (aPanel);
	}

	public void actionPerformed(ActionEvent anAction) {
		// Commands are matched by their localized text, so two message keys that resolve to the
		// same text would both run the first matching branch.
		String aCmd = anAction.getActionCommand();
		if (aCmd.compareTo(NEW_ACTION) == 0) {
			newAction();
		} else if (aCmd.compareTo(OPEN_ACTION) == 0) {
			openAction();
		} else if (aCmd.compareTo(SAVE_ACTION) == 0) {
			saveAction();
		} else if (aCmd.compareTo(SAVEAS_ACTION) == 0) {
			saveAsAction();
		} else if (aCmd.compareTo(EXIT_ACTION) == 0) {
			exitAction();
		} else if (aCmd.compareTo(EDIT_ACTION) == 0) { 
			editAction();
		} else if (aCmd.compareTo(CLEAR_ACTION) == 0) {
			clearAction();
		}
	}

	// KeyListener Implementation
	public void keyTyped(KeyEvent e) {

		JTextField aSource = (JTextField) e.getSource();
		
		if (aSource != null) 
		{
			// Each keystroke in a listened field re-evaluates the table view's component state.
			theTableView.validateComponentState();
		}
	}

	public void keyReleased(KeyEvent e) {
		// the key's text is in the field only now, so the state is checked again
		keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
	}
	
	// FocusListener Implementation
	public void focusGained(FocusEvent e)
	{
		JTextField aSource = (JTextField) e.getSource();
		
		if (aSource != null)
		{
			// Entering a field re-evaluates the table view state as well, covering text set
			// without typing.
			theTableView.validateComponentState();
		}

	}
	
	public void focusLost(FocusEvent e)
	{
		
	}
	
	
	private void setupToolBar() {
		theToolBar = new JToolBar();
		theToolBar.add(setupNewButton());
		theToolBar.add(setupOpenButton());
		theToolBar.add(setupSaveButton());
	}

	private ImageButton setupNewButton() {
		String aName = Resource.getMessage("button.new");
		String aIconURL = ImageResource.getName("button.new");
		String aIconDiabledURL = ImageResource.getName("button.newDisabled");
		String aIconPressedURL = ImageResource.getName("button.newPressed");
		String aIconRolloverURL = ImageResource.getName("button.newRollover");
		String aTip = Resource.getMessage("button.newtip");

		theNewButton = UIFactory.createImageButton(theNewButton, aName, aIconURL,
				aIconDiabledURL, aIconPressedURL, aIconRolloverURL, aTip,
				NEW_ACTION, this, theStatusBar);

		return theNewButton;
	}

	private ImageButton setupOpenButton() {
		String aName = Resource.getMessage("button.open");
		String aIconURL = ImageResource.getName("button.open");
		String aIconDiabledURL = ImageResource.getName("button.openDisabled");
		String aIconPressedURL = ImageResource.getName("button.openPressed");
		String aIconRolloverURL = ImageResource.getName("button.openRollover");
		String aTip = Resource.getMessage("button.opentip");

		theOpenButton = UIFactory.createImageButton(theOpenButton, aName, aIconURL,
				aIconDiabledURL, aIconPressedURL, aIconRolloverURL, aTip,
				OPEN_ACTION, this, theStatusBar);

		return theOpenButton;
	}

	private ImageButton setupSaveButton() {
		String aName = Resource.getMessage("button.save");
		String aIconURL = ImageResource.getName("button.save");
		String aIconDiabledURL = ImageResource.getName("button.saveDisabled");
		String aIconPressedURL = ImageResource.getName("button.savePressed");
		String aIconRolloverURL = ImageResource.getName("button.saveRollover");
		String aTip = Resource.getMessage("button.savetip");

		theSaveButton = UIFactory.createImageButton(theSaveButton, aName, aIconURL,
				aIconDiabledURL, aIconPressedURL, aIconRolloverURL, aTip,
				SAVE_ACTION, this, theStatusBar);

		return theSaveButton;
	}

	private void setupMenuBar() {
		theMenuBar = new BaseMenuBar();
		theMenuBar.add(setupFileMenu());
	}

	private void setupStatusBar() {
		theStatusBar = new StatusPane();
	}

	private JMenu setupFileMenu() {
		String aName = Resource.getMessage("menu.file");
		String aMnemonic = Resource.getMessage("menu.mnemonic.file");
		JMenu aMenu = null;

		aMenu = UIFactory.createJMenu(aMenu, aName, aMnemonic, theFileMenuItems, this);

		return aMenu;
	}

	public JMenuBar getMenuBar() {
		return theMenuBar;
	}

	public JToolBar getToolBar() {
		return theToolBar;
	}

	public StatusPane getStatusBar() {
		return theStatusBar;
	}
	

	// menu actions
	private void newAction() {
		boolean isOkToContinue = false;
		String aFileName = "";
		FileBrowserDialog aDialog = new FileBrowserDialog();
		aDialog.setCurrentDirectory(theCurrentBrowsePath);
		aDialog.setTextFileFilter();

		while (!isOkToContinue) 
		{
			// Keeps reopening the dialog until the chosen path validates; Cancel leaves the loop
			// with nothing changed.
			int aAction = aDialog.showNewDialog(this);
			if (aAction == JFileChooser.APPROVE_OPTION) 
			{
				// get the current path is browsed so we can
				// save time if user access multiple files
				theCurrentBrowsePath = aDialog.getCurrentDirectory();

				// Get the selected file name
				File aFile = aDialog.getSelectedFile();
				aFileName = aFile.getAbsolutePath();
				isOkToContinue = FileBrowserDialog.validateFilePath(aFileName);
			}
			else
			{
				break;
			}
		}

		if (isOkToContinue) 
		{
			// A name typed without an extension gets the txt default before it becomes the active
			// file.
			aFileName = FileBrowserDialog.checkExtension(aFileName, "txt");
			setCurrentActiveFile(aFileName);
			setFrameTitle(theCurrentFileName);
			// Clears the table and the input fields for the new document.
			reinitialize (null);
			theStatusBar.setStatusReady();
		}
		
		aDialog = null;
	}

	private void openAction() {
		boolean isOkToOpen = false;
		String aFileName = "";
		File aFile = null;
		FileBrowserDialog aDialog = new FileBrowserDialog();
		aDialog.setCurrentDirectory(theCurrentBrowsePath);
		aDialog.setTextFileFilter();

		while (!isOkToOpen) 
		{
			int aAction = aDialog.showOpenDialog(this);
			if (aAction == JFileChooser.APPROVE_OPTION) 
			{
				// get the current path is browsed so we can
				// save time if user access multiple files
				theCurrentBrowsePath = aDialog.getCurrentDirectory();

				// Get the selected file name
				aFile = aDialog.getSelectedFile();
				aFileName = aFile.getAbsolutePath();
				// Open only accepts a file that already exists; otherwise the dialog is shown
				// again.
				isOkToOpen = aFile.exists();
			}
			else
			{
				break;
			}
		}

		if (isOkToOpen) 
		{
			open (aFileName);
		}
		
		aDialog = null;
	}

	private void saveAction() {
        // If the current file name is already a valid path, Save writes straight to it with no
        // dialog; after init that is Manifest.txt in the starting directory.
        boolean isOkToSave = FileBrowserDialog.validateFilePath(theCurrentFileName);
		String aFileName = theCurrentFileName;
		FileBrowserDialog aDialog = new FileBrowserDialog(); 
		
		aDialog.setTextFileFilter();

		while (!isOkToSave) {
			// Reset on every pass so a retried dialog opens in the folder the user last browsed.
			aDialog.setCurrentDirectory(theCurrentBrowsePath);
			int aAction = aDialog.showSaveDialog(this);
			if (aAction == JFileChooser.APPROVE_OPTION) 
			{
				// get the current path is browsed so we can
				// save time if user access multiple files
				theCurrentBrowsePath = aDialog.getCurrentDirectory();

				// Get the selected file name
				File aFile = aDialog.getSelectedFile();
				aFileName = aFile.getAbsolutePath();
				isOkToSave = FileBrowserDialog.validateFilePath(aFileName);
			}
			else
			{
				break;
			}
		}

		if (isOkToSave) 
		{
			aFileName = FileBrowserDialog.checkExtension(aFileName, "txt");
			// The name is only adopted as the current file if the write succeeds.
			save (aFileName);
		} 
		else 
		{
			theStatusBar.setStatusString(Resource.getMessage("info.saveCancelled"));
		}
		
		aDialog = null;
	}

	private void saveAsAction() {
		String aFileName = "";
		boolean isOkToSave = false;
		FileBrowserDialog aDialog = new FileBrowserDialog(); 
		
		aDialog.setCurrentDirectory(theCurrentBrowsePath);
		aDialog.setTextFileFilter();

		while (!isOkToSave) 
		{
			aDialog.setCurrentDirectory(theCurrentBrowsePath);
			// Save As always asks for a name, even when the current one is valid.
			int aAction = aDialog.showSaveAsDialog(this);
			if (aAction == JFileChooser.APPROVE_OPTION) 
			{
				// get the current path is browsed so we can
				// save time if user access multiple files
				theCurrentBrowsePath = aDialog.getCurrentDirectory();

				// Get the selected file name
				File aFile = aDialog.getSelectedFile();
				aFileName = aFile.getAbsolutePath();
				isOkToSave = FileBrowserDialog.validateFilePath(aFileName);
			}
			else 
			{
				break;
			}
		}

		if (isOkToSave) 
		{
			aFileName = FileBrowserDialog.checkExtension(aFileName, "txt");
			save(aFileName);
		} 
		else 
		{
			theStatusBar.setStatusString(Resource.getMessage("info.saveCancelled"));
		}
		
		aDialog = null;
	}

	public void save()
	{
		save (theCurrentFileName);
	}
	
	private void save(String aFileName) {
		Vector aData = theTableView.getAllData();
		// status 1: written, 0: nothing to save, anything else: failure
		int aStatus = TextSchemaControl.createManifest (aFileName, aData);
		if (aStatus == 1) 
		{
			// An empty name never replaces the current file name.
			if (aFileName.length() > 0)
			{
				// Only a different name is stored, so saving to the same file does not notify the
				// parent view again.
				if (aFileName.compareTo(theCurrentFileName) != 0)
				{
					setCurrentActiveFile(aFileName);
				}
			}
			setFrameTitle(theCurrentFileName);
			theStatusBar.setStatusString(Resource.getMessage("info.saveCompleted"));
		}
		else if (aStatus == 0) 
		{
			theStatusBar.setStatusString(Resource.getMessage("error.noDataToSave"));
		}
		else
		{
			theStatusBar.setStatusString(Resource.getMessage("error.fmt.errorWhileSaving"));
		}
	}
	
	private void open(String aFileName) {
		String[] args = {aFileName}; 
		
		try
		{
			// Read the manifest commands from the file
			Vector aData = TextSchemaControl.openManifest (aFileName);
			// A file with no valid commands leaves the current document, title and table untouched
			// and only reports the problem.
			if (aData.size() > 0)
			{
				// Display the manifest data
				setCurrentActiveFile(aFileName);
				setFrameTitle(theCurrentFileName);
				reinitialize (aData);
				theStatusBar.setStatusReady();
			}
			else
			{
				theStatusBar.setStatusString(Resource.getMessage("error.noValidCommandInFile", args));
			}
			
		}
		catch (IOException e)
		{
			// IOException must be caught before the general Exception branch, which would
			// otherwise take it.
			theStatusBar.setStatusString(Resource.getMessage("error.fmt.errorReadingManifest", args));
		} 
		catch (Exception e)
		{
			// Also catches a null result from openManifest, since size() would then throw.
			theStatusBar.setStatusString(Resource.getMessage("error.fmt.fileReadingError", args));
		}
	}
	
	private void exitAction() {
		// check to see if parent frame is ApplicationLauncher. If
		// so, call shutdown. If not, close the window.

		if (theParentFrame instanceof ApplicationLauncher) {
			((ApplicationLauncher) theParentFrame).shutdown();
		} else {
			// When not run under ApplicationLauncher, only this frame is closed and the
			// application keeps running.
			theParentFrame.setVisible(false);
			theParentFrame.dispose();
		}
	}

	private void editAction() 
	{
		// Row layout: 0 source, 1 schema, 2 output, 3 operation text, 4 encoding; the array needs
		// at least five entries.
		String[] aData = theTableView.getSelectedRowData();
		
		// Fill in the input fields from the selected row
		theSourceFilePathField.setText(aData[0]);
		theSchemaFilePathField.setText(aData[1]);
		theOutputFilePathField.setText(aData[2]);
		theEncodingField.setText (aData[4]);
		
		// Selects by display text; for a non-editable combo box, text that is not in the list
		// leaves the current selection unchanged.
		theOperationComboBox.setSelectedItem(aData[3]);
	}
	
	
	private void clearAction ()
	{
		theSourceFilePathField.setText("");
		theSchemaFilePathField.setText("");
		theOutputFilePathField.setText("");
		theEncodingField.setText("");
		
		// Index 0 is the Create operation.
		theOperationComboBox.setSelectedIndex(0);
		
		theSourceFilePathField.getTextField().grabFocus();
	}
	
	
	// Accessors for the input fields
	public String getSourceFile ()
	{
		return theSourceFilePathField.getText();
	}

	public String getSchemaFile ()
	{
		return theSchemaFilePathField.getText();
	}

	public String getEncoding ()
	{
		return theEncodingField.getText();
	}
	
	public String getOutputFile ()
	{
		return theOutputFilePathField.getText();
	}

	public String getOperation ()
	{
		return (String) theOperationComboBox.getSelectedItem();
	}
	
	public void setCurrentActiveFile (String aFileName)
	{
		// A parent view, when set, must be a SchemaTransformerView, since it is cast to that type
		// on every change of the file name.
		theCurrentFileName = aFileName;
		
		// Update parent view after any change
		if (theParentView != null)
		{
			((SchemaTransformerView) theParentView).setActiveManifestDocument(aFileName);
		}
		
	}
	
	
	public String getViewTitle() {
		return theViewTitle;
	}

	// Pull the active source and schema documents from the parent view
	public void inFocusNow()
	{
		if (theParentView != null)
		{
			// Requires a SchemaTransformerView parent; the schema name it returns must not be
			// null, because its length is read below.
			String aFile = ((SchemaTransformerView) theParentView).getActiveSourceDocument();
			theSourceFilePathField.setText(aFile);

            aFile = ((SchemaTransformerView) theParentView).getActiveSchemaDocument();
            theSchemaFilePathField.setText(aFile);
            
            // The clear button is enabled only when a schema document was pulled in; otherwise its
            // state is left as it was.
            if (aFile.length() > 0)
            {
            	enableClearButton(true);
            }

		}
	}
	
	// Some Additional Public Methods for direct caller
	public String getCustomizedViewTitle()
	{
		return theCustomizedViewTitle;
	}

	public String getHelpPath()
	{
		return "";
	}
	
	public String getAboutSplash()
	{
		return "";
	}
	
	public String getAboutInformation()
	{
		return "";
	}
	
	private TextSchemaControl theSchemaControl = null;

	private JFrame theParentFrame; // for modal dialog box
	private AbstractView theParentView;

	private String theViewTitle = Resource.getMessage("text.createManifestInfo");
	private String theCustomizedViewTitle = "";
	private String theCurrentFileName = "";
	private File theCurrentBrowsePath = null;

	private BaseMenuBar theMenuBar = null;
	private JToolBar theToolBar = null;
	private StatusPane theStatusBar = null;

	private ImageButton theNewButton; // tool bar
	private ImageButton theOpenButton; // tool bar
	private ImageButton theSaveButton; // tool bar
	private ImageButton theSaveAsButton;

	private FilePathField theSourceFilePathField = null;
	private FilePathField theSchemaFilePathField = null;
	private FilePathField theOutputFilePathField = null;
	private JComboBox theOperationComboBox = null;
	JTextField theEncodingField = null;
	
	private ManifestTableView theTableView = null;
	
	private ImageButton theEditButton = null;
	private ImageButton theClearButton = null;
	/**
	 * Edit and clear use their localized button text both as the button name and as the action
	 * command that actionPerformed compares against.
	 */
	private final String EDIT_ACTION = Resource.getMessage("button.editCommand");
	private final String CLEAR_ACTION = Resource.getMessage("button.clearInput");

	
    public static String CREATE_COMMAND = "Create";
    public static String APPEND_COMMAND  = "Append";

    /**
     * Each entry pairs a command with its display label; row 0 is the default selection.
     */
    private String [] [] theOperations = {{CREATE_COMMAND, Resource.getMessage("text.create")}, 
                                          {APPEND_COMMAND, Resource.getMessage("text.append")}};

	// menu actions
	private final String NEW_ACTION = Resource.getMessage("menu.new");
	private final String OPEN_ACTION = Resource.getMessage("menu.open");
	private final String SAVE_ACTION = Resource.getMessage("menu.save");
	private final String SAVEAS_ACTION = Resource.getMessage("menu.saveAs");
	/**
	 * These must stay declared above theFileMenuItems, whose initializer reads them.
	 */
	private final String EXIT_ACTION = Resource.getMessage("menu.exit");

	// menu items
	private final String[][] theFileMenuItems = {
			{ NEW_ACTION, Resource.getMessage("menu.mnemonic.new") },
			{ OPEN_ACTION, Resource.getMessage("menu.mnemonic.open") },
			{ SAVE_ACTION, Resource.getMessage("menu.mnemonic.save") },
			{ SAVEAS_ACTION, Resource.getMessage("menu.mnemonic.saveAs") },
			{ "", ""},

			{ EXIT_ACTION, Resource.getMessage("menu.mnemonic.exit") } };
	
	/**
	 * Stays 0 until init measures the labels, so any field built before that gets a zero label
	 * width.
	 */
	private int theLabelWidth = 0;
}
