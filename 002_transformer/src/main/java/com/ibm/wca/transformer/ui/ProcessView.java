/*
 * Swing panel that runs a text transformation on a chosen .txt file and keeps a running log of it.
 * init builds the status bar, menu bar and a vertical stack of rows: a title, a path field, a
 * process button, a read-only log area, and save and clear buttons; every other method needs init
 * to have run first. Buttons, the Exit menu item, the path field's key and focus events and
 * transformer events all come back to this object. All log output goes through printMessage, which
 * also enables or disables the save and clear buttons. When the tab is shown,
 * SchemaTransformerView calls inFocusNow, which copies its active manifest document into the path
 * field.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.common.ui.AbstractView;
import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.BaseMenuBar;
import com.ibm.wca.common.ui.FileBrowserDialog;
import com.ibm.wca.common.ui.FilePathField;
import com.ibm.wca.common.ui.ImageButton;
import com.ibm.wca.common.ui.StatusPane;
import com.ibm.wca.common.ui.UIFactory;
import com.ibm.wca.transformer.TextTransformerEvent;
import com.ibm.wca.transformer.TextTransformerListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ProcessView extends AbstractView  
						 implements ActionListener, KeyListener, FocusListener, TextTransformerListener {
	
	/**
	 * The look and feel is set before any component is built, so every component created
	 * afterwards uses it.
	 */
	public static void main(String[] args) {
		
		//Setup the look and feel
		ApplicationLauncher.setupLookAndFeel();
		
		//Creating the application launcher.
		ApplicationLauncher aFrame = new ApplicationLauncher();
		
		//Create a process view object
		ProcessView aView = new ProcessView();
		
		//Initialize the parent JFrame with the view
		aFrame.init(aView);
		aFrame.setVisible(true);	
	}
	
	/**
	 * The working directory is the first folder the save dialog opens in; saveAction moves it to
	 * the last folder the user approved.
	 */
	public ProcessView() {
		
		// Set the current directory
		theCurrentBrowsePath = new File(System.getProperty("user.dir"));
	}
	
	public void init() {
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		//Align the components along the Y axis
		setAlignmentX(LEFT_ALIGNMENT);
		setAlignmentY(TOP_ALIGNMENT);
	
		// The status bar must exist before the button rows are built, because they pass
		// getStatusBar() into UIFactory.
		setupStatusBar();
		setupToolBar();
		setupMenuBar();
		
		// Add components to the panel.
		//  - Add empty space in between components 
		add(Box.createRigidArea(new Dimension(5, 5)));	
		add(setupText());
		
		add(Box.createRigidArea(new Dimension(20, 20)));	
		add(setupFilePathField());
		
		add(Box.createRigidArea(new Dimension(20, 20)));	
		add(setupProcessButton());
		
		add(Box.createRigidArea(new Dimension(20, 20)));	
		add(setupTextArea());
		
		add(Box.createRigidArea(new Dimension(5, 5)));	
		add(setupTextAreaActionButton());	
		
		add(Box.createRigidArea(new Dimension(5, 5)));	

	}
	
	public void setParentFrame(JFrame aFrame) {
		theParentFrame = aFrame;
	}
	
	public JFrame getParentFrame() {
		return theParentFrame;
	}
	
	/**
	 * Both arguments are ignored and the title is always the application title; setParentFrame
	 * must have been called first.
	 */
	public void setFrameTitle(String aDataFormat, String aFileName) {
		theParentFrame.setTitle(Resource.getMessage("text.appTitle"));
	}
	
	public void setParentView(AbstractView aView) {
		theParentView = aView;
	}				
	
	/**
	 * Nothing is built here, so getToolBar returns null and SchemaTransformerView skips the tool
	 * bar when it adds frame components.
	 */
	private void setupToolBar() {

	}
	/**
	 * The File menu has this object as its listener, so its Exit item reaches actionPerformed with
	 * EXIT_ACTION as the command.
	 */
	private void setupMenuBar() {
		theMenuBar = new BaseMenuBar();
	
		theMenuBar.add(setupFileMenu());
	}
	
	private void setupStatusBar() {
		theStatusBar = new StatusPane();	
	}
	
	private JPanel setupText(){
		
		// Create a new panel
		JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,0));
		
		String aText = Resource.getMessage("info.processTitle");				
		JLabel aLabel = new JLabel(aText);
		Dimension aLabelSize = aLabel.getPreferredSize();
		// The label is made 2 pixels taller than it needs; for example, a preferred size of 80x16
		// becomes 80x18.
		aLabel.setPreferredSize(new Dimension(aLabelSize.width, aLabelSize.height + 2));
		aPanel.add(aLabel);
	
		// Make the Container preferred height equal to its child component preferred height.
		aPanel = getPreferredBoxSize(aPanel, aLabel);
		
		return aPanel;
	}
	
	private JPanel setupFilePathField() {
		JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,0));
	
		//Create the file path field
		theFilePathField = new FilePathField();
		theFilePathField.init();
			
		//Add the key listener and focus listener
		theFilePathField.addInputFieldKeyListener(this);
		// These listeners keep the process button enabled only while the field holds text.
		theFilePathField.addInputFieldFocusListener(this);
		
		//Create the file filter
		String[] fileTypes = new String[1];
		fileTypes[0] = "txt";
		// Only "txt" files are offered, and "txt" is also the extension the field adds by default.
		theFilePathField.setFileFilter(fileTypes, FileBrowserDialog.txtFileTypeDescription);
		theFilePathField.setDefaultFileExtension("txt");
		
		//Add the file path field
		aPanel.add(theFilePathField);
		
		aPanel = getPreferredBoxSize(aPanel, theFilePathField);
		
		return aPanel;
	}
	
	protected JPanel setupProcessButton() {
		JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,0));
		
		String aTip = Resource.getMessage("button.processtip");
		theProcessButton = UIFactory.createImageButton(theProcessButton,
				    	  					           PROCESS_ACTION,
				    	  					           "",
				    	  					           aTip,
				    	  					           PROCESS_ACTION,
				    	  					           this,
				    	  					           getStatusBar());
		
		// The button starts disabled and is enabled later by keyTyped, focusGained or inFocusNow
		// once a path is present.
		theProcessButton.setEnabled(false);
		aPanel.add(theProcessButton);
		aPanel = getPreferredBoxSize(aPanel, theProcessButton);
		
		return aPanel;
	}
	
	
	private JPanel setupTextArea() {
		String aTitle = Resource.getMessage("text.processInfo");
		JPanel aPanel = new JPanel(new BorderLayout(10,0));
	    aPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(aTitle));
			
		theTextArea = new JTextArea();
		JScrollPane aTextScrollPane = new JScrollPane();
		aTextScrollPane.setViewportView(theTextArea);
		
		//Make it non-edittable
		theTextArea.setEditable(false);
		
		//Add it to the content panel
		aPanel.add(aTextScrollPane);
		
		return aPanel;
	}
	
	private JPanel setupTextAreaActionButton() {
		JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,0));
		
		String aTip = Resource.getMessage("button.savetip");
		theSaveButton = UIFactory.createImageButton(theSaveButton,
	    					    	   				SAVE_ACTION,
	    					    	   				"",
	    					    	   				aTip,
	    					    	   				SAVE_ACTION,
	    					    	   				this,
	    					    	   				getStatusBar());
		
		aTip = Resource.getMessage("button.cleartip");
		theClearButton = UIFactory.createImageButton(theClearButton,
					    	    					 CLEAR_ACTION,
					    	   						 "",
					    	    					 aTip,
					    	    					 CLEAR_ACTION,
					    	    					 this,
					    	    					 getStatusBar());
		
		// Disable the appropriate buttons
		theClearButton.setEnabled(false);
		// Both buttons stay disabled until printMessage leaves non-blank text in the log.
		theSaveButton.setEnabled(false);
		
		aPanel.add(theSaveButton);
		aPanel.add(theClearButton);
		
		aPanel = getPreferredBoxSize(aPanel, theClearButton);	
		
		return aPanel;
	}
	/**
	 * The panel keeps its own preferred width but takes the child's preferred height, so the row
	 * is only as tall as its main component; for example, a panel of 300x40 with a 300x24 child
	 * becomes 300x24. The same panel object is returned.
	 */
	private JPanel getPreferredBoxSize(JPanel aPanel, JComponent aComponent) {
		Dimension aPanelSize = aPanel.getPreferredSize();
		Dimension aFieldSize = aComponent.getPreferredSize();
		aPanelSize.height = aFieldSize.height;
		aPanel.setPreferredSize(aPanelSize);
		
		return aPanel;
	}

	private JMenu setupFileMenu() {
		// retrieve the file menu name and the corresponding mnemonic
		String aName = Resource.getMessage("menu.file");
		String aMnemonic = Resource.getMessage("menu.mnemonic.file");
		JMenu aMenu = null;
		
		// Create the file menu.		
		aMenu = UIFactory.createJMenu(aMenu,
									  aName,
									  aMnemonic,
									  theFileMenuItems,
									  this);
		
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
	
	/**
	 * The process button is enabled exactly when the field's text is non-empty; keyReleased
	 * repeats this check.
	 */
	public void keyTyped(KeyEvent e) {
		JTextField aSource = (JTextField)e.getSource();
		
		if (aSource != null) {
			theProcessButton.setEnabled(aSource.getText().length() > 0);
		}
	}
	
    public void keyReleased(KeyEvent e) {
		// the key's text is in the field only now, so the state is checked again
		keyTyped(e);
    }
    
	public void keyPressed(KeyEvent e) {
				
	}
	
	/**
	 * Gaining focus applies the same rule, so a path placed in the field without typing is still
	 * picked up.
	 */
	public void focusGained(FocusEvent e) {
		JTextField aSource = (JTextField)e.getSource();
		
		if (aSource != null)
			theProcessButton.setEnabled(aSource.getText().length() > 0);
	}
	
	public void focusLost(FocusEvent e) {
	
	}
	
	public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		
		// Commands are compared with localized label strings, and any command that matches none of
		// them is ignored.
		if (aCmd.compareTo(PROCESS_ACTION) == 0) {
			processAction();
			
		}
		else if (aCmd.compareTo(CLEAR_ACTION) == 0) {
			clearAction();
		}
		else if (aCmd.compareTo(SAVE_ACTION) == 0) {
			saveAction();
		}
		else if (aCmd.compareTo(EXIT_ACTION) == 0) {
			exitAction();
		}
	}
		
	/**
	 * The log is cleared first. An empty path or a path that does not exist gives one error line.
	 * Otherwise a start time is written, the transformation runs and its events are appended
	 * through update, any exception becomes one error line, and an end time is always appended
	 * last.
	 */
	private void processAction() {
				
		// Clear out the text area and disable the clear icon
		clearAction();
		
		// Get the manifest file name
		String aFileName = theFilePathField.getText();
		
		if (aFileName.length() > 0) {
			
			//Make sure the file is valid
			File aFile = new File(aFileName);
		
			if ((aFile != null) && (aFile.exists())) {
				long time = System.currentTimeMillis();
				Date timestamp = new Date(time);
		
				// Only the time of day is shown, formatted for the default locale.
				DateFormat aFormat = DateFormat.getTimeInstance();
				String[] args = new String[1];
				args[0] = aFormat.format(timestamp);
				printMessage(Resource.getMessage("info.fmt.proccessStart", args), false);

				// Process the transformation
				try {
					// This view is passed in as the listener, so messages arrive in update and are
					// appended to the log while the call runs.
					TextSchemaControl.processTransformation(aFileName, this);
					
				} catch (Exception e) {
					printMessage(Resource.getMessage("error.processTransformFailed"),
									 true);
				}
				
				// Send message to the text area
				time = System.currentTimeMillis();
				timestamp = new Date(time);
				args[0] = aFormat.format(timestamp);
				// This is appended even after a failure, so start and end lines always bracket the
				// output.
				printMessage(Resource.getMessage("info.fmt.processEnd", args), true);
			}
			else {
				String[] args = new String[1];
				args[0] = aFileName;
				printMessage(Resource.getMessage("error.fmt.invalidFile", args), false);
			}
		}
		else {
			printMessage(Resource.getMessage("error.noFileEntered"), false);
		}
		
	}
	private void clearAction() {
		// The log is left holding only the line break, which trims to empty, so printMessage
		// disables both save and clear.
		printMessage("", false);
		theSaveButton.setEnabled(false);
	}
	
	private void saveAction() {
		boolean isOkToSave = false;
		String aFileName = "";
		PrintWriter aWriter = null;
		
		//Open the file browser dialog
		FileBrowserDialog aDialog = new FileBrowserDialog();

        //Set the current directory
        aDialog.setCurrentDirectory(theCurrentBrowsePath);

		//Add the ".txt" custom file filter
		aDialog.setTextFileFilter();
				
		//Determine if it is okay to save
	    while (isOkToSave == false) {
			
	    	// Set the current directory
	    	aDialog.setCurrentDirectory(theCurrentBrowsePath);
	    	
	    	//Show the file save dialog
			int aAction = aDialog.showSaveDialog(this);
				
			// If action is canceled
			if (aAction != JFileChooser.APPROVE_OPTION) {
				break;
			}
				
			// Save the file location
			theCurrentBrowsePath = aDialog.getCurrentDirectory();
				
			//Get the file 
			File aFile = aDialog.getSelectedFile();
			aFileName = aFile.getAbsolutePath();
			
			//Make sure the file name has ".txt" extension
			aFileName = FileBrowserDialog.checkExtension(aFileName, "txt");
				
			//Verify the file name
			isOkToSave =  FileBrowserDialog.validateFilePath(aFileName);
	    }
		
		if (isOkToSave) {
			
			//Save the text file
			String[] args = new String[1];
			args[0] = aFileName;
			
			File aFileToWrite = new File(aFileName);
			
			try {
			    // Save the text to the file
				if (aFileToWrite.exists()) {
					// Any existing file is deleted first, so the log replaces its contents.
					aFileToWrite.delete();
				}
			    
			    aWriter = new PrintWriter(new FileOutputStream(aFileToWrite));
			    aWriter.println(theTextArea.getText());
			    // PrintWriter hides write errors, so checkError is the only way a failed write is
			    // reported; the catch covers the stream failing to open.
			    if (aWriter.checkError())
			    	printMessage(Resource.getMessage("error.fmt.saveFailed", args),
			    			     true);
			    else
				printMessage(Resource.getMessage("info.fmt.processStatusSaved", args),
							     true);
			}
			catch (IOException e) {
				printMessage(Resource.getMessage("error.fmt.saveFailed", args),
						     true);
			}
			finally {
				// The writer is null if the stream never opened, so there is nothing to close.
				if (aWriter != null) {
					aWriter.flush();
					aWriter.close();
				}
			}
		}
		aDialog = null;
	}
	/**
	 * The parent frame is cast to ApplicationLauncher, whose shutdown ends the application.
	 */
	private void exitAction() {
		
		//Shutdown the application
		ApplicationLauncher aFrame = ((ApplicationLauncher)theParentFrame);
		
		// A non-null parent frame must be an ApplicationLauncher, or the cast above throws; without
		// one there is nothing to shut down.
		if (aFrame != null)
			aFrame.shutdown();
	}	
	
	public void newTextSchemaControl() {		
		
	}
	
	public String getViewTitle() {
		return theViewTitle;
	}
	
	public String getCustomizedViewTitle() {		
		return theViewTitle;
	}
	
	public String getHelpPath() {
		return "";
	}
	
	public String getAboutSplash() {
		return "";
	}
	
	public String getAboutInformation() {
		return "";
	}
	
	public void printMessage(String aMessage, boolean append) {
		// Each message gets a CRLF. After writing, save and clear are enabled only if the log
		// holds non-blank text; for example, printMessage("", false) leaves only the line break,
		// so both are disabled.
		aMessage = aMessage + theNewLineChar;
		if (append)
			theTextArea.append(aMessage);
		else
			theTextArea.setText(aMessage);
		
		if (theTextArea.getText().trim().length() > 0) {
			theClearButton.setEnabled(true);
			theSaveButton.setEnabled(true);
		}
		else {
			theClearButton.setEnabled(false);
			theSaveButton.setEnabled(false);
		}
	}
	
	public void inFocusNow() {
		if (theParentView != null) {
			// The parent view is assumed to be a SchemaTransformerView. The process button is
			// enabled for a non-empty path, but an empty path does not disable it.
			String aFile = ((SchemaTransformerView)theParentView).getActiveManifestDocument();
			theFilePathField.setText(aFile);
			
			//Enable the process button
			if (aFile.length() > 0)
				theProcessButton.setEnabled(true);
		}
	}	

	public void update(TextTransformerEvent e) {
		// Each transformer event message is added to the end of the log as its own line.
		printMessage(e.getMessage(), true);
	}
	
	//Data
	private TextSchemaControl theSchemaControl = null;
	/**
	 * Field initializers run before the constructor body, so these resource lookups happen when
	 * the object is created.
	 */
	private String theViewTitle = Resource.getMessage("text.processTransformation");
	private JFrame theParentFrame = null;
	private AbstractView theParentView = null;
	private BaseMenuBar theMenuBar = null;
	private JToolBar theToolBar = null;
	private StatusPane theStatusBar = null;
	private FilePathField theFilePathField = null;
	private ImageButton theProcessButton = null;
	private ImageButton theClearButton = null;
	private ImageButton theSaveButton = null;
	private JTextArea theTextArea = null;
	private File theCurrentBrowsePath;
	/**
	 * CRLF is added after every logged message, and it is also written into saved files.
	 */
	private final String theNewLineChar = "\r\n";
	
	
	//Constants
	private final String PROCESS_ACTION = Resource.getMessage("button.process");
	private final String CLEAR_ACTION = Resource.getMessage("button.clear");
	private final String SAVE_ACTION = Resource.getMessage("button.save");
	private final String EXIT_ACTION = Resource.getMessage("menu.exit");
	
	//Menu titles and its corresponding mnemonic
    private final String[][] theFileMenuItems = {
    		{EXIT_ACTION, Resource.getMessage("menu.mnemonic.exit")}};	
}
