/*
 * A Swing editor panel for text data schemas that puts a record view beside a field view, above a
 * structure view, and routes New, Open, Save, Save As and Exit commands from its tool bar and File
 * menu through actionPerformed. All file work goes through one TextSchemaControl in
 * theSchemaControl. resetTextSchemaInformation replaces that control and pushes its content into
 * the three views, and the save actions read the record and structure data back into it.
 * theCurrentFileName, theCurrentBrowsePath and theSelectedDataFileType are shared by the actions
 * and shown in the frame title. init must run before any action, since it builds the status bar,
 * views and menu that the handlers use.
 */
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
import com.ibm.wca.transformer.TextDataRecord;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/** Editor view for a text data schema, made of a record view, a field view
 *  and a structure view, with file menu and tool bar actions to create,
 *  open and save schema files.
 */
public class SchemaView extends AbstractView implements ActionListener 
{ 
	// Main program to test this view standalone
	public static void main(String[] args) 
	{ 
   		ApplicationLauncher.setupLookAndFeel();
   		ApplicationLauncher aFrame = new ApplicationLauncher();
   		SchemaView aView = new SchemaView();
   		
   		// The frame is assigned before the view is handed to it, because setFrameTitle and
   		// exitAction act on theParentFrame.
   		aView.setParentFrame(aFrame);
   		aFrame.init(aView);
   		aFrame.setVisible(true);
 	} 
 	
 	public SchemaView()
 	{
 		super();
 		// Dialogs start in the JVM working directory, and each approved dialog moves this path to
 		// the directory the user ended in.
 		theCurrentBrowsePath = new File(System.getProperty("user.dir"));
 		// The control exists from construction, so getTextSchemaControl returns a non-null object
 		// even before init runs.
 		newTextSchemaControl();
 	}

 	//  Must over run the base 
	public void init()
	{
		setLayout(new BorderLayout(0,0));
	    // The status bar is created before the tool bar because each button factory call receives
	    // theStatusBar.
	    setupStatusBar();
	    setupToolBar();
		setupMenuBar();
		
		JSplitPane vsplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JSplitPane hsplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		
		vsplitPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		hsplitPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	    vsplitPane.setOneTouchExpandable(true);
	    hsplitPane.setOneTouchExpandable(true);
	    vsplitPane.setDividerSize(10);
	    hsplitPane.setDividerSize(10);
		
		// Create individual view
		theStructureView = new DescriptorStructureView(this);
		theFieldView = new DescriptorFieldView(this);
		theRecordView = new DescriptorRecordView(this);
		
		theStructureView.init();
		theFieldView.init();
		theRecordView.init();
		// The record view goes on the left and the field view on the right; that pair sits above
		// the structure view in the vertical split.
		hsplitPane.add(theRecordView);
		hsplitPane.add(theFieldView);
		
		vsplitPane.add(hsplitPane);
		vsplitPane.add(theStructureView);
		add(vsplitPane, BorderLayout.CENTER);
		// The default document is Default.xml in the working directory, and setCurrentActiveFile
		// also reports it to the parent view when one is set.
		setCurrentActiveFile(theCurrentBrowsePath.getAbsolutePath() + File.separator + "Default.xml");
		// Tries to read that default file; on failure the three views are not reinitialized and
		// keep the state their init calls gave them.
		resetTextSchemaInformation(true, theCurrentFileName);
		// Defaulted to CVS Schema type
		setSelectedDataType("0");
		// Built directly rather than through setFrameTitle, since the parent frame may not be set
		// yet while init runs.
		theCustomizedViewTitle = getDataFormatText() + " - [" + theCurrentFileName + "]";
		Dimension aSize = getPreferredSize();
		hsplitPane.setDividerLocation(aSize.width/2);
		// Integer division runs left to right, so a height of 605 gives 605/8 = 75, then 75*7 =
		// 525.
		vsplitPane.setDividerLocation(aSize.height/8*7);
	}

	// Set this view's parent view
	public void setParentView(AbstractView aView)
	{
		theParentView = aView;
	}
	
	// The ApplicationLauncher is the parent frame of this view
	public void setParentFrame(JFrame aFrame)
	{
		theParentFrame = aFrame;
	}
	
	// Get the root frame/window
	public JFrame getParentFrame()
	{
		return theParentFrame;
	}

	public void setFrameTitle(String aDataFormat, String aFileName)
	{
		// The frame title becomes the application title, then the data format name, then the file
		// name in brackets.
		theCustomizedViewTitle = aDataFormat + " - [" + aFileName + "]";
		// Parent frame will show the title of this "transformer maker"
		theParentFrame.setTitle(Resource.getMessage("text.appTitle") + " - " + theCustomizedViewTitle);
	}

	// Creates the tool bar with the New, Open and Save buttons.
	private void setupToolBar()
	{
		theToolBar = new JToolBar();
		
   		theToolBar.add(setupNewButton());
   		theToolBar.add(setupOpenButton());
   		theToolBar.add(setupSaveButton());
   		setupFilePathField();
   	}
   	
   	private ImageButton setupNewButton() 
   	{
   		String aName = Resource.getMessage("button.new");
   		String aIconURL = ImageResource.getName("button.new");
   		String aIconDiabledURL = ImageResource.getName("button.newDisabled");
   		String aIconPressedURL = ImageResource.getName("button.newPressed");;
  		String aIconRolloverURL = ImageResource.getName("button.newRollover");;
   		String aTip = Resource.getMessage("button.newtip");
   		// The button is built with NEW_ACTION as its command and this view as its listener, so a
   		// click reaches actionPerformed's newAction branch; the open and save buttons below follow
   		// the same pattern.
   		theNewButton = UIFactory.createImageButton(theNewButton, 
   		                                           aName, 
   		                                           aIconURL, 
   		                                           aIconDiabledURL, 
   		                                           aIconPressedURL, 
   		                                           aIconRolloverURL, 
   		                                           aTip,
   		                                           NEW_ACTION,
   		                                           this,
   		                                           theStatusBar);
   		return theNewButton; 
   	}
   	
	private ImageButton setupOpenButton() 
	{
   		String aName = Resource.getMessage("button.open");
   		String aIconURL = ImageResource.getName("button.open");
   		String aIconDiabledURL = ImageResource.getName("button.openDisabled");
   		String aIconPressedURL = ImageResource.getName("button.openPressed");;
  		String aIconRolloverURL = ImageResource.getName("button.openRollover");;
   		String aTip = Resource.getMessage("button.opentip");
   		theOpenButton = UIFactory.createImageButton(theOpenButton, 
   		                                           aName, 
   		                                           aIconURL, 
   		                                           aIconDiabledURL, 
   		                                           aIconPressedURL, 
   		                                           aIconRolloverURL, 
   		                                           aTip,
   		                                           OPEN_ACTION,
   		                                           this,
   		                                           theStatusBar);
   		return theOpenButton; 
	}
	
	private ImageButton setupSaveButton() 
	{
   		String aName = Resource.getMessage("button.save");
   		String aIconURL = ImageResource.getName("button.save");
   		String aIconDiabledURL = ImageResource.getName("button.saveDisabled");
   		String aIconPressedURL = ImageResource.getName("button.savePressed");;
  		String aIconRolloverURL = ImageResource.getName("button.saveRollover");;
   		String aTip = Resource.getMessage("button.savetip");
   		theSaveButton = UIFactory.createImageButton(theSaveButton, 
   		                                           aName, 
   		                                           aIconURL, 
   		                                           aIconDiabledURL, 
   		                                           aIconPressedURL, 
   		                                           aIconRolloverURL, 
   		                                           aTip,
   		                                           SAVE_ACTION,
   		                                           this,
   		                                           theStatusBar);
   		return theSaveButton; 
	}

	// Setup menu bar... set to file menu like a notepad.
	private void setupMenuBar()
	{   
        theMenuBar = new BaseMenuBar();
        theMenuBar.add(setupFileMenu());
	}

	private void setupStatusBar()
	{
		theStatusBar = new StatusPane();
	}
	
	private JPanel setupFilePathField()
	{
		theFilePathField = new FilePathField();
		theFilePathField.init();
		return theFilePathField;
	}
	
	private JMenu setupFileMenu()
	{
		String aName = Resource.getMessage("menu.file");
		String aMnemonic = Resource.getMessage("menu.mnemonic.file");
		JMenu aMenu  = null;
		
		// Each row of theFileMenuItems is a label and a mnemonic, and this view is registered as
		// the listener for the built menu.
		aMenu = UIFactory.createJMenu(aMenu, aName, aMnemonic, theFileMenuItems, this);

		return aMenu;
    }

    public JMenuBar getMenuBar()
    {
    	return theMenuBar;
    }
    
    public JToolBar getToolBar()
    {
    	return theToolBar;
    }
    
	public StatusPane getStatusBar()
	{
		return theStatusBar;
	}

	public void actionPerformed(ActionEvent e) 
	{
		String aCmd = e.getActionCommand();
    	
	    // Commands are matched against the localized labels held in the action fields, so a button
	    // and a menu item with the same text land in the same branch; any other command is
	    // ignored.
	    if(aCmd.compareTo(NEW_ACTION) == 0)
	    {
	    	newAction();
	    }
    	else if(aCmd.compareTo(OPEN_ACTION) == 0)
	    {
	    	openAction();
	    }
    	else if(aCmd.compareTo(SAVE_ACTION) == 0)
	    {
	    	saveAction();
	    }
    	else if(aCmd.compareTo(SAVEAS_ACTION) == 0)
	    {
	    	saveAsAction();
	    }
    	else if(aCmd.compareTo(EXIT_ACTION) == 0)
    	{
    		exitAction();
    	}
		
	}

	// This will do clean up then create a new transformer maker
	// Similar to clicking the New button
	private void newAction()
	{
 		// The dialog is shown again until validateFilePath accepts the chosen path or the user
 		// cancels; a cancel leaves the file, type and views untouched.
 		boolean isOkToContinue = false;
 		String aFileName = "";
 		FileBrowserDialog aDialog = new FileBrowserDialog();
 		
 		// Determine which data format
 		String aTypeTitle = Resource.getMessage("text.selectDataFileFormat");
 		// These labels are the same messages getDataFormatText returns for type 0 and type 1.
 		String[] aChoices =  {Resource.getMessage("text.CVSDataFormat"), 
 		                      Resource.getMessage("text.WCSDataFormat")};
  		aDialog.setDialogWithOption(aTypeTitle, aChoices);
  		aDialog.setCurrentDirectory(theCurrentBrowsePath);  
  		aDialog.setXMLFileFilter();
 		while (!isOkToContinue)
 		{
 			int aAction = aDialog.showNewDialog(this);
 			if (aAction != JFileChooser.APPROVE_OPTION)
 			{
 				break;
 			}
 			theCurrentBrowsePath = aDialog.getCurrentDirectory();
  			File aFile = aDialog.getSelectedFile(); 				
 			aFileName = aFile.getAbsolutePath();
  			isOkToContinue = FileBrowserDialog.validateFilePath(aFileName); 				
 		}
 		if (isOkToContinue)
 		{
 			aFileName = FileBrowserDialog.checkExtension(aFileName, "xml");
 			setCurrentActiveFile(aFileName);
 			// The type is set before the title and the reset, because getDataFormatText reads it
 			// and resetTextSchemaInformation(false, ...) copies it into the fresh control.
 			setSelectedDataType(aDialog.getSelectedChoice());
 			setFrameTitle(getDataFormatText(), aFileName);
			// Passing false skips any file read, so the views are filled from a brand new, empty
			// control.
			resetTextSchemaInformation(false, "");
			theStatusBar.setStatusReady();
 		}
 		aDialog = null;
	}
	
	private void openAction()
	{
 		boolean isOkToOpen = false;
 		String aFileName = "";
 		File aFile = null;
 		FileBrowserDialog aDialog = new FileBrowserDialog();
 		
 		aDialog.setCurrentDirectory(theCurrentBrowsePath);
 		aDialog.setXMLFileFilter();
 		// The loop only ends when the chosen file exists or the user cancels.
 		while (!isOkToOpen)
 		{
 			int aAction = aDialog.showOpenDialog(this);
 			if (aAction != JFileChooser.APPROVE_OPTION)
 			{
 				break;
 			}
 			theCurrentBrowsePath = aDialog.getCurrentDirectory();
  			aFile = aDialog.getSelectedFile(); 				
 			aFileName = aFile.getAbsolutePath();
 			isOkToOpen = aFile.exists();  				
 		}
 		if (isOkToOpen)
 		{
 			setCurrentActiveFile(aFileName);
			// The current file name is already changed at this point, and on failure the control
			// has been replaced but the views have not been reloaded.
			boolean aSuccess = resetTextSchemaInformation(true, aFileName);
 			if (aSuccess)
 			{
	 			setFrameTitle(getDataFormatText(), aFileName);
	 			theStatusBar.setStatusReady();
 			}
 			else
 			{
 				// The file name is the only argument formatted into the read-error message.
 				String[] args = new String[1];
 				args[0] = aFileName;
 				String aMsg = Resource.getMessage("error.fmt.fileReadingError", args);
 				theStatusBar.setStatusString(aMsg);
 			}
 		}
 		aDialog = null;
	}
	
	public void saveAction()
	{
 		// When the current name already validates, no dialog is shown and aFileName stays empty,
 		// so the rename branch below is skipped and data goes to theCurrentFileName.
 		boolean isOkToSave = FileBrowserDialog.validateFilePath(theCurrentFileName);
 		String aFileName = "";
  		FileBrowserDialog aDialog = new FileBrowserDialog();
 		
 		aDialog.setXMLFileFilter();
 		while (!isOkToSave)
 		{
 		 	aDialog.setCurrentDirectory(theCurrentBrowsePath);
 			int aAction = aDialog.showSaveDialog(this);
 			if (aAction != JFileChooser.APPROVE_OPTION)
 			{
 				break;
 			}
 			theCurrentBrowsePath = aDialog.getCurrentDirectory();
  			File aFile = aDialog.getSelectedFile(); 				
 			aFileName = aFile.getAbsolutePath();
  			isOkToSave = FileBrowserDialog.validateFilePath(aFileName); 				
 		}
 		if (isOkToSave)
 		{
			Vector aData = theRecordView.getAllData();
			// Saving needs at least one record in the record view; an empty or null list only
			// posts an error message.
			if (aData != null && aData.size() >= 1)
			{
	 			if (aFileName.length() > 0)
	 			{
	 				// A name picked in the dialog that differs from the current one becomes the
	 				// current file and title before writing.
	 				if (aFileName.compareTo(theCurrentFileName) != 0)
	 				{
	 					aFileName = FileBrowserDialog.checkExtension(aFileName, "xml");
	 					setCurrentActiveFile(aFileName);
			 			setFrameTitle(getDataFormatText(), theCurrentFileName);
	 				}
	 			} 
				// The control receives the path, type, records and structures before saveSchema
				// writes them out.
				theSchemaControl.setFilePath(theCurrentFileName);
				theSchemaControl.setTextSchemaType(theSelectedDataFileType);
	 			theSchemaControl.setRecords(theRecordView.getAllData());
	 			theSchemaControl.setSchemaStructureValues(theStructureView.getAllData());
				theSchemaControl.saveSchema();
				theStatusBar.setStatusString(Resource.getMessage("info.saveCompleted"));
			}
			else
			{
				theStatusBar.setStatusString(Resource.getMessage("error.noDataToSave"));
			}
 		}
 		else
 		{
 			// Reached when the user cancels the dialog, as well as when no valid path was chosen.
 			theStatusBar.setStatusString(Resource.getMessage("info.saveCancelled"));
 		}
 		aDialog = null;
	}
 	
	/**
	 * Unlike saveAction, this always shows the dialog and always writes to the newly chosen name.
	 */
	private void saveAsAction()
	{
		String aFileName = "";
		boolean isOkToSave = false;
		FileBrowserDialog aDialog = new FileBrowserDialog();
 		
		aDialog.setCurrentDirectory(theCurrentBrowsePath);
 		aDialog.setXMLFileFilter();
 		while (!isOkToSave)
 		{
 		 	aDialog.setCurrentDirectory(theCurrentBrowsePath);
			int aAction = aDialog.showSaveAsDialog(this);
 			if (aAction != JFileChooser.APPROVE_OPTION)
 			{
 				break;
 			}
 			theCurrentBrowsePath = aDialog.getCurrentDirectory();
  			File aFile = aDialog.getSelectedFile(); 				
 			aFileName = aFile.getAbsolutePath();
  			isOkToSave = FileBrowserDialog.validateFilePath(aFileName); 				
 		}
 		if (isOkToSave)
 		{
			Vector aData = theRecordView.getAllData();
			if (aData != null && aData.size() >= 1)
			{
	 			// The chosen name passes through checkExtension with "xml" before it becomes the
	 			// current file.
	 			aFileName = FileBrowserDialog.checkExtension(aFileName, "xml");
				setCurrentActiveFile(aFileName);
	 			setFrameTitle(getDataFormatText(), aFileName);
				theSchemaControl.setFilePath(aFileName);
				theSchemaControl.setTextSchemaType(theSelectedDataFileType);
				theSchemaControl.setRecords(aData);
				theSchemaControl.setSchemaStructureValues(theStructureView.getAllData());
				theSchemaControl.saveSchema();
				theStatusBar.setStatusString(Resource.getMessage("text.saveCompleted"));
			}
			else
			{
				theStatusBar.setStatusString(Resource.getMessage("error.noDataToSave"));
			}
 		}
 		else
 		{
 			theStatusBar.setStatusString(Resource.getMessage("text.saveCancelled"));
 		}
 		aDialog = null;
	}

	private void exitAction()
	{
        // An ApplicationLauncher frame is shut down through its own method, another frame is
        // hidden and disposed, and a null frame leaves nothing to do.
        if (theParentFrame instanceof ApplicationLauncher)
        {
       		((ApplicationLauncher)theParentFrame).shutdown();
        }
        else if (theParentFrame != null)
        {
			theParentFrame.setVisible(false);
			theParentFrame.dispose();
       	}
	}

	public boolean resetTextSchemaInformation(boolean isOpen, String aFilePath)
	{
	    boolean aSuccess = false;
		// A fresh control on every call keeps no records or structures from the previous schema.
		newTextSchemaControl();
		if (isOpen)
		{
			// When opening, the data type is taken from the file, replacing the one selected
			// before.
			aSuccess = theSchemaControl.openSchema(aFilePath);
			theSelectedDataFileType = theSchemaControl.getTextSchemaType();
		}
		else
		{
			// When creating, the selected type flows the other way, into the new control.
			theSchemaControl.setTextSchemaType(theSelectedDataFileType);
			aSuccess = true;
		}
		if (aSuccess)
		{
			// Views are reloaded only on success, and the field view is cleared with null because
			// no record is selected after a reload.
			theStructureView.reinitialize(theSchemaControl.getSchemaStructures());
			theRecordView.reinitialize(theSchemaControl.getRecords());
			theFieldView.reinitialize(null);
		}
		return aSuccess;
	}
	
	// This new model content must be set to the views after calling this method.
	public void newTextSchemaControl()
	{
		theSchemaControl = null;
		theSchemaControl = new TextSchemaControl();
	}
	
	public TextSchemaControl getTextSchemaControl()
	{
		return theSchemaControl;
	}
	
	public void elementSelectionChanged(DescriptorRecordView originator, TextDataRecord aElement)
	{
 		// Record selection in the record view is passed on so the field view can show that
 		// record's fields.
 		theFieldView.elementSelectionChanged(originator, aElement);
	}
	
	public void elementDataChanged(TextDataRecord aRecord)
	{
 		theFieldView.elementDataChanged(aRecord);
	}
	
	public String getDataFormatText()
	{
		String aName = "";
		// Type 0 maps to the CVS format text, 1 to the WCS text, and any other number to the
		// unsupported text.
		if (theSelectedDataFileType == 0)
		{
			aName = Resource.getMessage("text.CVSDataFormat");
		}
		else if (theSelectedDataFileType == 1)
		{
			aName = Resource.getMessage("text.WCSDataFormat");
		}
		else
		{
			aName = Resource.getMessage("text.unsupported");
		}
		return aName;
	}

	public void setSelectedDataType(String aType)
	{
		// parseInt throws NumberFormatException on a non-numeric string, and theRecordView must
		// already exist, so this runs only after init.
		theSelectedDataFileType = Integer.parseInt(aType);
		if (theSelectedDataFileType == 0)
		{
			// Type 0 allows a single row per record, and every other type allows multiple rows.
			theRecordView.setIsAllowMultipleRows(false);
		}
		else
		{
			theRecordView.setIsAllowMultipleRows(true);			
		}
	}

	public int getSelectedDataType()
	{
		return theSelectedDataFileType;
	}

	public void setCurrentActiveFile(String aFileName)
	{
		theCurrentFileName = aFileName;
		// Any parent view set here is cast to SchemaTransformerView, so setting another view type
		// causes a ClassCastException on the next file change.
		if (theParentView != null)
		{
			((SchemaTransformerView)theParentView).setActiveSchemaDocument(theCurrentFileName);
		}
	}

	
	// For view listing... tab label
    public String getViewTitle()
    {
    	return theViewTitle;
    }
    
	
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
	  
	 public void inFocusNow()
	 {
	 }
	 
	/**
	 * Fixed tab label for view listings, separate from the customized title that tracks format and
	 * file.
	 */
	private String theViewTitle = Resource.getMessage("text.createAsciiSchema");
	/**
	 * Holds "format - [file]", rebuilt by init and setFrameTitle.
	 */
	private String theCustomizedViewTitle = "";
	private JFrame theParentFrame = null;
	private AbstractView theParentView = null;
    private BaseMenuBar theMenuBar = null;
    private JToolBar theToolBar = null;
    private StatusPane theStatusBar = null;
    private ImageButton theNewButton;
    private ImageButton theOpenButton;
    private ImageButton theSaveButton;
    private ImageButton theSaveAsButton;
   	private FilePathField theFilePathField = null;
    private Object[] theRecordViews;
    private DescriptorStructureView theStructureView;
    private DescriptorRecordView theRecordView;
    private DescriptorFieldView theFieldView;
     
    /**
     * Replaced wholesale by newTextSchemaControl, so other code should fetch it through
     * getTextSchemaControl rather than keep a reference.
     */
    private TextSchemaControl theSchemaControl;
 
    /**
     * Numeric data format code, where 0 and 1 are the two supported formats.
     */
    private int theSelectedDataFileType = 0;
    private int theCurrentView = 0;

	/**
	 * Shared by all four file dialogs, so each dialog opens where the last approved one ended.
	 */
	private File theCurrentBrowsePath;
    /**
     * Empty until init sets the default file, and in saveAction it is the target whenever it
     * validates.
     */
    private String theCurrentFileName = "";
    
     // File Menu Items
 	private final String NEW_ACTION   = Resource.getMessage("menu.new");
 	private final String OPEN_ACTION  = Resource.getMessage("menu.open");
 	private final String SAVE_ACTION  = Resource.getMessage("menu.save");
 	private final String SAVEAS_ACTION  = Resource.getMessage("menu.saveAs");
 	private final String EXIT_ACTION  = Resource.getMessage("menu.exit");
  
 	/**
 	 * Rows of menu label and mnemonic, in menu order, given to UIFactory.createJMenu.
 	 */
 	private final String[][] theFileMenuItems = { {NEW_ACTION, Resource.getMessage("menu.mnemonic.new") },
 													   {OPEN_ACTION, Resource.getMessage("menu.mnemonic.open") },
 													   {SAVE_ACTION, Resource.getMessage("menu.mnemonic.save") },
 													   {SAVEAS_ACTION, Resource.getMessage("menu.mnemonic.saveAs") },
 													   {"",""},
													   {EXIT_ACTION, Resource.getMessage("menu.mnemonic.exit") }  };
 	 
}
