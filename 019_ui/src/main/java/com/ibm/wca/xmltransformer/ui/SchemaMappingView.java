/*
 * Builds and drives a Swing window for mapping a source schema to a target schema through XSL
 * rules: a source tree and a target tree sit side by side above a rule panel, wired so that events
 * from the target tree reach the rule spreadsheet's table model. Menu and toolbar commands all
 * arrive at actionPerformed, which matches the command string against localized labels and hands
 * off to the new, open, save, exit and transform handlers. A workspace held in theWS carries the
 * source, target and rule file paths. Opening one loads the three views in a fixed order, and the
 * transform dialog later reads its target and rule paths from it. setParentFrame must be called
 * before init, because init sets the frame title and then asks for a workspace.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.AbstractView;
import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.BaseMenuBar;
import com.ibm.wca.common.ui.FileBrowserDialog;
import com.ibm.wca.common.ui.ImageButton;
import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.ui.MultiFileFilter;
import com.ibm.wca.common.ui.StatusPane;
import com.ibm.wca.common.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class SchemaMappingView extends AbstractView implements ActionListener {

	/**
	 * Entry point. The frame is attached with setParentFrame before aFrame.init runs the view's
	 * init, so that init can size the split panes from the frame and set its title.
	 */
	public static void main(String[] args) {
		ApplicationLauncher.setupLookAndFeel();
		ApplicationLauncher aFrame = new ApplicationLauncher(true);
		SchemaMappingView aView = new SchemaMappingView();
		aView.setParentFrame(aFrame);
		aFrame.setFrameLogo(ImageResource.getName("frame.xmlTransLogo"));
		aFrame.init(aView);
		aFrame.setVisible(true);
	}
	

	/**
	 * Reads the help path, splash URL and build text from Resource. The two-element args array
	 * fills the placeholders of the info.buildInfo message. The browse path starts at the process
	 * working directory.
	 */
	public SchemaMappingView() {
		theCurrentBrowsePath = new File(System.getProperty("user.dir"));
		theHelpPath = Resource.getMessage("url.help");
		theAboutSplashURL = Resource.getMessage("url.splash");
		String[] args = new String[2];
		args[0] = "2";
		args[1] = "05/03/23 10:11:07";
		theBuildInfo = Resource.getMessage("info.buildInfo", args);
	}


	
	/**
	 * The file filters and status bar are created before the menu bar because the menus and
	 * buttons reference them. The three panels are created and init'ed before the target tree is
	 * wired to the rule spreadsheet.
	 */
	public void init() {
		setLayout(new BorderLayout(0, 0));
		setupSchemaFileFilter();
		setupRuleFileFilter();
		setupStatusBar();
		setupMenuBar();
		JSplitPane vsplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JSplitPane hsplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		vsplitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		hsplitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		vsplitPane.setOneTouchExpandable(true);
		hsplitPane.setOneTouchExpandable(true);
		vsplitPane.setDividerSize(10);
		hsplitPane.setDividerSize(10);
		theRuleView = new XSLRuleViewPanel();
		theSourceView = new SchemaSourceView();
		theTargetView = new SchemaTargetView();
		theRuleView.init();
		// The two boolean flags differ between source and target, so the source view is
		// initialized with true, false and the target view with false, true.
		theSourceView.init(true, false);
		theTargetView.init(false, true);
		theRuleView.setParentFrame(theParentFrame);
		// Target-tree actions are forwarded to the rule spreadsheet's table model. This needs
		// theRuleView.init to have run first so the spreadsheet exists.
		theTargetView.getTree().addActionListener(theRuleView.getSpreadSheet().getTableModel()); 
		hsplitPane.add(theSourceView);
		hsplitPane.add(theTargetView);
		vsplitPane.add(hsplitPane);
		vsplitPane.add(theRuleView);
		add(vsplitPane, "Center");
		// Divider positions use integer division, so a 700-pixel-high frame gives 700/3 = 233,
		// then 233*2 = 466 for the vertical divider. A 900-pixel-wide frame puts the horizontal
		// divider at 450.
		Dimension aSize = getPreferredSize();
		if (theParentFrame != null) {
			hsplitPane.setDividerLocation(theParentFrame.getPreferredSize().width / 2);
			vsplitPane.setDividerLocation(theParentFrame.getPreferredSize().height / 3 * 2);		
		} else {
			hsplitPane.setDividerLocation(aSize.width / 2);
			vsplitPane.setDividerLocation(aSize.height / 3 * 2);
		}
		setFrameTitle("");
		// The workspace prompt runs at the end of init, so every panel already exists when
		// displayWorkspace loads files into them.
		showWorkspaceDialog();
	}
	
	
	/**
	 * Asks for a workspace at startup. If the user confirms, it is stored in theWS and loaded. If
	 * the dialog returns false, the application exits. Any exception is printed to stdout with its
	 * stack trace, leaving the window open and empty.
	 */
	public void showWorkspaceDialog() {
		WorkspaceData aWorkspace = new WorkspaceData();
		boolean rc = false;
			try {
				OpenWorkspaceDialog anOpenDialog = new OpenWorkspaceDialog(getParentFrame());
			    rc = anOpenDialog.showWSDialog(Resource.getMessage("text.openWorkspaceDialogTitle"), aWorkspace, false);
			    anOpenDialog = null;
				if (rc) {
				    theWS = aWorkspace;	
				    displayWorkspace();
				} else {
					this.exitAction();
				}
			} catch (Exception e) {
				System.out.println("XMLTransformer initialize fail : " + e);
				e.printStackTrace();
			}
	} 
	

	
	
	
	public void setParentView(AbstractView aView) {
		theParentView = aView;
	}

	
	public void setParentFrame(JFrame aFrame) {
		theParentFrame = aFrame;
	}

	
	public JFrame getParentFrame() {
		return theParentFrame;
	}

	
	/**
	 * Builds the title as the appTitle message, " - ", then the name in brackets, so an empty name
	 * gives "Title - []". It dereferences theParentFrame, so the frame must already be set.
	 */
	public void setFrameTitle(String aFileName) {
		theCustomizedViewTitle = Resource.getMessage("text.appTitle") + " - " + "[" + aFileName + "]";
		theParentFrame.setTitle(theCustomizedViewTitle);
	}


	private void setupToolBar() {
		theToolBar = new JToolBar();
		theToolBar.add(setupNewButton());
		theToolBar.add(setupOpenButton());
		theToolBar.add(setupSaveButton());
	}

	
	/**
	 * The current theNewButton field is passed to UIFactory.createImageButton and replaced by the
	 * button it returns. This view is registered as listener with NEW_ACTION as the command, and
	 * hover text goes to theStatusBar.
	 */
	private ImageButton setupNewButton() {
		String aName = Resource.getMessage("button.new");
		String aIconURL = ImageResource.getName("button.new");
		String aIconDiabledURL = ImageResource.getName("button.newDisabled");
		String aIconPressedURL = ImageResource.getName("button.newPressed");
		String aIconRolloverURL = ImageResource.getName("button.newRollover");
		String aTip = Resource.getMessage("button.newtip");
		theNewButton = UIFactory.createImageButton(theNewButton, // button
				aName, // name
				aIconURL, // target icon
				aIconDiabledURL,
				aIconPressedURL,
				aIconRolloverURL,
				aTip, // tool tip
				NEW_ACTION, // action command
				this, // action listener
				theStatusBar);
		return theNewButton;
	}


	/**
	 * Same pattern as the New button; the command is OPEN_RULE_ACTION, so a click opens an .xsl
	 * rule file through openAction.
	 */
	private ImageButton setupOpenButton() {
		String aName = Resource.getMessage("button.open");
		String aIconURL = ImageResource.getName("button.open");
		String aIconDiabledURL = ImageResource.getName("button.openDisabled");
		String aIconPressedURL = ImageResource.getName("button.openPressed");
		String aIconRolloverURL = ImageResource.getName("button.openRollover");
		String aTip = Resource.getMessage("button.opentip");
		theOpenButton = UIFactory.createImageButton(theOpenButton,
				aName,
				aIconURL,
				aIconDiabledURL,
				aIconPressedURL,
				aIconRolloverURL, 
				aTip,
				OPEN_RULE_ACTION,
				this, 
				theStatusBar);
		return theOpenButton;
	}


	/**
	 * Same pattern again with SAVE_ACTION, which routes clicks to saveAction.
	 */
	private ImageButton setupSaveButton() {
		String aName = Resource.getMessage("button.save");
		String aIconURL = ImageResource.getName("button.save");
		String aIconDiabledURL = ImageResource.getName("button.saveDisabled");
		String aIconPressedURL = ImageResource.getName("button.savePressed");
		String aIconRolloverURL = ImageResource.getName("button.saveRollover");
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


	private void setupMenuBar() {
		theMenuBar = new BaseMenuBar();
		theMenuBar.add(setupFileMenu());
		theMenuBar.add(setupToolMenu());
	}


	private void setupStatusBar() {
		theStatusBar = new StatusPane();
	}

	
	/**
	 * The menu is built from theFileMenuItems. Each row pairs a label with its mnemonic, and the
	 * label also serves as the action command that actionPerformed compares.
	 */
	private JMenu setupFileMenu() {
		String aName = Resource.getMessage("menu.workspace");
		String aMnemonic = Resource.getMessage("menu.mnemonic.workspace");
		JMenu aMenu = null;
		aMenu = UIFactory.createJMenu(aMenu, aName, aMnemonic, theFileMenuItems, this);
		return aMenu;
	}

	private JMenu setupToolMenu() {
		String aName = Resource.getMessage("menu.tools");
		String aMnemonic = Resource.getMessage("menu.mnemonic.tools");
		JMenu aMenu = null;
		aMenu = UIFactory.createJMenu(aMenu, aName, aMnemonic, theToolMenuItems, this);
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
	 * Dispatches on exact string equality (compareTo == 0) against the localized labels in the
	 * action fields. The labels must therefore be distinct, or a later branch can never be
	 * reached. Commands matching no label are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		if (aCmd.compareTo(NEW_ACTION) == 0 || aCmd.compareTo(NEW_WORKSPACE_ACTION) == 0) {
			newAction(aCmd);
		} else if (aCmd.compareTo(OPEN_SOURCE_ACTION) == 0 
				|| aCmd.compareTo(OPEN_TARGET_ACTION) == 0 
				|| aCmd.compareTo(OPEN_RULE_ACTION) == 0 
				|| aCmd.compareTo(OPEN_WORKSPACE_ACTION) == 0 
				) {
			openAction(aCmd);
		} else if (aCmd.compareTo(SAVE_ACTION) == 0) {
			saveAction();
		} else if (aCmd.compareTo(SAVEAS_ACTION) == 0) {
			saveAsAction();
		} else if (aCmd.compareTo(EXIT_ACTION) == 0) {
			exitAction();
		} else if (aCmd.compareTo(TRANSFORM_ACTION) == 0) {
			transformAction();
		}
	}
	
	
	/**
	 * Accepts the xml and dtd extensions, with a localized description. Used when opening source
	 * or target schemas.
	 */
	public void setupSchemaFileFilter() {
		String[] aFileTypes = new String[2];
		aFileTypes[0] = "xml";
		aFileTypes[1] = "dtd";
		String aDescription = Resource.getMessage("text.schemaFileFilter");
		theSchemaFileFilter = new MultiFileFilter(aFileTypes, aDescription);
	}


	/**
	 * Accepts only the xsl extension. Used by the new, open-rule, save and save-as dialogs.
	 */
	public void setupRuleFileFilter() {
		String[] aFileTypes = new String[1];
		aFileTypes[0] = "xsl";
		String aDescription = Resource.getMessage("text.ruleFileFilter");
		theRuleFileFilter = new MultiFileFilter(aFileTypes, aDescription);
	}


	/**
	 * NEW_ACTION creates a rule file and NEW_WORKSPACE_ACTION creates a workspace. Other commands
	 * do nothing here.
	 */
	private void newAction(String aCmd) {
		if (aCmd.compareTo(NEW_ACTION) == 0) {
			boolean		isOkToContinue = false;
			int			aAction;
			File		aFile;
			String		aFileName = "";
			FileBrowserDialog aDialog = new FileBrowserDialog();
			aDialog.setCurrentDirectory(theCurrentBrowsePath);
			aDialog.setFileFilter(theRuleFileFilter);
			// Shows the dialog again until FileBrowserDialog.validateFilePath accepts the chosen
			// path. Any return code other than 0 ends the loop with isOkToContinue still false.
			while(true) {
				if (isOkToContinue == true) {
					break;
				}
				aAction = aDialog.showNewDialog(this);
				if (aAction != 0){
					break;
				}
				// The browse directory is remembered after each accepted selection, so later
				// dialogs open in the same folder.
				theCurrentBrowsePath = aDialog.getCurrentDirectory();
				aFile = aDialog.getSelectedFile();
				aFileName = aFile.getAbsolutePath();
				isOkToContinue = FileBrowserDialog.validateFilePath(aFileName);
			}
			if (isOkToContinue == true) {
				// The name is passed through checkExtension with "xsl" before it becomes the
				// active file, the frame title and the rule panel's new file.
				aFileName = FileBrowserDialog.checkExtension(aFileName, "xsl");
				setCurrentActiveFile(aFileName);
				setFrameTitle(aFileName);
				theRuleView.reset();
				theRuleView.newFile(aFileName);
				theStatusBar.setStatusReady();
			}
			aDialog = null;
		} else if (aCmd.compareTo(NEW_WORKSPACE_ACTION) == 0) {
			boolean isOkToOpen = false;
			boolean rc = false;
			String aFileName = "";
			File aFile = null;
			WorkspaceData aWorkspace = new WorkspaceData();
			OpenWorkspaceDialog anOpenDialog = new OpenWorkspaceDialog(getParentFrame());
		    // Passes true as the third argument, where opening a workspace passes false. On
		    // cancel, theWS and the views are left unchanged.
		    rc = anOpenDialog.showWSDialog(Resource.getMessage("text.openWorkspaceDialogTitle"), aWorkspace, true);
		    anOpenDialog = null;

			// theWS is updated here and in OPEN_WORKSPACE_ACTION, so transformAction uses the
			// workspace chosen most recently.
			if (rc) {
				theWS = aWorkspace;
				setFrameTitle(aWorkspace.getName());
				// The target must load before the rule, because processRuleAction reads the target
				// tree's root name.
				processSourceAction(aWorkspace);
				processTargetAction(aWorkspace);
				processRuleAction(aWorkspace);
			}
		}
	}
		

	/**
	 * Workspace opening goes through OpenWorkspaceDialog. Source, target and rule files go through
	 * a FileBrowserDialog filtered by kind.
	 */
	private void openAction(String aCmd) {
		boolean		isOkToOpen = false;
		boolean 	rc = false;
		String		aFileName = "";
		File		aFile = null;
		
		if (aCmd.compareTo(OPEN_WORKSPACE_ACTION) == 0) {
			WorkspaceData aWorkspace = new WorkspaceData();
			OpenWorkspaceDialog anOpenDialog = new OpenWorkspaceDialog(getParentFrame());
		    rc = anOpenDialog.showWSDialog(Resource.getMessage("text.openWorkspaceDialogTitle"), aWorkspace, false);
		    anOpenDialog = null;
			if (rc) {
				theWS = aWorkspace;
				setFrameTitle(aWorkspace.getName());
				processSourceAction(aWorkspace);
				processTargetAction(aWorkspace);
				processRuleAction(aWorkspace);
			}
		} else {
			FileBrowserDialog aDialog = new FileBrowserDialog();
			aDialog.setCurrentDirectory(theCurrentBrowsePath);
			if (aCmd.compareTo(OPEN_SOURCE_ACTION) == 0 || aCmd.compareTo(OPEN_TARGET_ACTION) == 0) {
				aDialog.setFileFilter(theSchemaFileFilter);
			} else if (aCmd.compareTo(OPEN_RULE_ACTION) == 0) {
				aDialog.setFileFilter(theRuleFileFilter);
			}
			// Shows the dialog again until the chosen file exists. Every accepted pick sets the
			// frame title, even one that does not exist.
			while(true) {
				if (isOkToOpen == true) {
					break;
				}
				
				int aAction = aDialog.showOpenDialog(this);
				if (aAction != 0){
					break;
				}
				theCurrentBrowsePath = aDialog.getCurrentDirectory();
				aFile = aDialog.getSelectedFile();
				aFileName = aFile.getAbsolutePath();
				isOkToOpen = aFile.exists();
				setFrameTitle(aFileName);
			}
			// The view is reset before loadFile, so each load starts from an empty panel. Source
			// and target pass their own UTF check settings from SchemaPanel.
			if (isOkToOpen == true) {
				setCurrentActiveFile(aFileName);
				theStatusBar.setStatusReady();
				if (aCmd.compareTo(OPEN_SOURCE_ACTION) == 0) {
					theSourceView.reset();
					theSourceView.loadFile(aFileName, SchemaPanel.theSourceUTFCheck);
				} else if (aCmd.compareTo(OPEN_TARGET_ACTION) == 0) {
					theTargetView.reset();
					theTargetView.loadFile(aFileName, SchemaPanel.theTargetUTFCheck);
				} else if (aCmd.compareTo(OPEN_RULE_ACTION) == 0) {
					theRuleView.reset();
					theRuleView.loadFile(aFileName);
				}
			}
			aDialog = null;
		}
	}


	/**
	 * Loads the workspace's source schema only when that file exists. Otherwise the source view
	 * keeps its current content. A null workspace does nothing.
	 */
	private void processSourceAction(WorkspaceData aWS) {
		if (aWS != null) {
			String aFileName = aWS.getSourceFileName();
			File aFile = new File(aFileName);
			if (aFile.exists()) {
				setCurrentActiveFile(aFileName);
				theStatusBar.setStatusReady();
				theSourceView.reset();
				theSourceView.loadFile(aFileName, SchemaPanel.theSourceUTFCheck);
			}
		}
	}

	/**
	 * Same as the source case, for the target schema and the target view.
	 */
	private void processTargetAction(WorkspaceData aWS) {
		if (aWS != null) {
			String aFileName = aWS.getTargetFileName();
			File aFile = new File(aFileName);
			if (aFile.exists()) {
				setCurrentActiveFile(aFileName);
				theStatusBar.setStatusReady();
				theTargetView.reset();
				theTargetView.loadFile(aFileName, SchemaPanel.theTargetUTFCheck);
			}
		}
	}

	/**
	 * Loads the rule file if it exists. Otherwise it starts a new rule at that path without
	 * calling reset first.
	 */
	private void processRuleAction(WorkspaceData aWS) {
		if (aWS != null) {
			String aFilePath = aWS.getRuleFileName();
			File aFile = new File(aFilePath);
			if (aFile.exists()) {
				setCurrentActiveFile(aFilePath);
				theStatusBar.setStatusReady();
				theRuleView.reset();
				theRuleView.loadFile(aFilePath);
				
			} else {
				theRuleView.newFile(aFilePath);
			}
			// The DTD URI given to the rule panel is the target file's last path segment. With a
			// target of /x/y/order.dtd it is "order.dtd". Both the normal and the exception path
			// set that same name.
			aFilePath = aWS.getTargetFileName();
			String aFileName = "";
			try {
				aFile = null;
				aFile = new File(aFilePath);
				aFileName = aFile.getName();
				aFile.toURL();
				theRuleView.setDTDURI(aFileName);
			} catch (MalformedURLException e) {
				theRuleView.setDTDURI(aFileName);
				e.printStackTrace();
			}
		
			// When the rule builder has no root element (null or empty), it takes the target
			// tree's root name. This relies on processTargetAction having loaded the target first.
			String aTargetRootName = theTargetView.getTree().getTreeRootName();
			String aRootName = theRuleView.getMappingRuleBuilder().getRootElement();
			if (aRootName == null || (0 >= aRootName.length()))
				theRuleView.getMappingRuleBuilder().setRootElement(aTargetRootName);
		}
	}

	/**
	 * If theCurrentFileName already passes validateFilePath, no dialog is shown. Otherwise the
	 * loop asks until a valid path is chosen or the dialog is cancelled. The method writes no
	 * file: the outcome only picks which status message is shown.
	 */
	private void saveAction() {
		boolean 	isOkToSave = FileBrowserDialog.validateFilePath(theCurrentFileName);
		int     	aAction;
		File		aFile;
		String		aFileName = "";
		FileBrowserDialog aDialog = new FileBrowserDialog();
		aDialog.setFileFilter(theRuleFileFilter);
		while(true) {
			if (isOkToSave == true) {
				break;
			}
 			aDialog.setCurrentDirectory(theCurrentBrowsePath);
			aAction = aDialog.showSaveDialog(this);
			if (aAction != 0){
				break;
			}
			theCurrentBrowsePath = aDialog.getCurrentDirectory();
			aFile = aDialog.getSelectedFile();
			aFileName = aFile.getAbsolutePath();
			isOkToSave = FileBrowserDialog.validateFilePath(aFileName);
		}
		if (isOkToSave == true) {
			theStatusBar.setStatusString(Resource.getMessage("error.noDataToSave"));
		} else {
			theStatusBar.setStatusString(Resource.getMessage("info.saveCancelled"));
		}
		aDialog = null;
	}


	/**
	 * Always shows the dialog at least once, starting from the remembered browse path. As with
	 * saveAction, the result only changes the status message, here using the text.saveCancelled
	 * key when cancelled.
	 */
	private void saveAsAction() {
		String		aFileName = "";
		int			aAction;
		File		aFile;
		boolean		isOkToSave = false;
		FileBrowserDialog aDialog = new FileBrowserDialog();
		aDialog.setCurrentDirectory(theCurrentBrowsePath);
		aDialog.setFileFilter(theRuleFileFilter);
		while(true) {
			if (isOkToSave == true) {
				break;
			}
			aDialog.setCurrentDirectory(theCurrentBrowsePath);
			aAction = aDialog.showSaveAsDialog(this);
			if (aAction != 0){
				break;
			}
			theCurrentBrowsePath = aDialog.getCurrentDirectory();
			aFile = aDialog.getSelectedFile();
			aFileName = aFile.getAbsolutePath();
			isOkToSave = FileBrowserDialog.validateFilePath(aFileName);
		}
		if (isOkToSave == true) {
			theStatusBar.setStatusString(Resource.getMessage("error.noDataToSave"));
		} else {
			theStatusBar.setStatusString(Resource.getMessage("text.saveCancelled"));
		}
		aDialog = null;
	}


	/**
	 * Paths are filled in only when a workspace was chosen; otherwise the dialog opens without
	 * them. exitDialog is called once setVisible returns.
	 */
	private void transformAction() {
		XMLTransformProcessDialog aDialog = new XMLTransformProcessDialog(null, true);
		aDialog.init();
		if (theWS != null) {
			aDialog.setSchemaFilePath(theWS.getTargetFileName());
			aDialog.setRuleFilePath(theWS.getRuleFileName());
		}
		aDialog.setVisible(true);
		aDialog.exitDialog();
		aDialog = null;
	}


	
	
	/**
	 * Shuts down through ApplicationLauncher when the parent frame is one. The cast fails with
	 * ClassCastException for any other non-null JFrame.
	 */
	private void exitAction() {
		// teminate the application
		ApplicationLauncher aFrame =  (ApplicationLauncher)theParentFrame;
		if (aFrame != null)
			aFrame.shutdown();
		else {
			theParentFrame.setVisible(false);
			theParentFrame.dispose();
		}			
	}


	public String getViewTitle() {
		return theViewTitle;
	}

	
	public String getCustomizedViewTitle() {
		return theCustomizedViewTitle;
	}


	public void inFocusNow() {}
	

	/**
	 * Records the path that saveAction later checks before showing its dialog.
	 */
	public void setCurrentActiveFile(String aFileName) {
		theCurrentFileName = aFileName;
		if (theParentView != null) {}
	}


	public String getHelpPath() {
		return theHelpPath;
	}


	public String getAboutSplash() {
		return theAboutSplashURL;
	}


	public String getAboutInformation() {
		return theBuildInfo;
	}

	/**
	 * Sets the title only when theWS is non-null. The three process methods each check for null
	 * themselves, and they run in source, target, rule order.
	 */
	private void displayWorkspace() {
		if (theWS != null) {
			setFrameTitle(theWS.getName());
		}
		processSourceAction(theWS);
		processTargetAction(theWS);
		processRuleAction(theWS);
	}

	/**
	 * Resource lookups in field initializers run before the constructor body, so Resource must be
	 * usable when this class is instantiated.
	 */
	private String theViewTitle = Resource.getMessage("text.schemaMapping");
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

	private Object[] theRecordViews;
	private XSLRuleViewPanel theRuleView;
	private SchemaSourceView theSourceView;
	private SchemaTargetView theTargetView;
	private int theSelectedDataFileType = 0;
	private int theCurrentView = 0;
	/**
	 * Shared by all file dialogs; each accepted selection updates it.
	 */
	private File theCurrentBrowsePath;
	/**
	 * Starts empty. validateFilePath decides whether saveAction can skip its dialog.
	 */
	private String theCurrentFileName = "";
	private MultiFileFilter theSchemaFileFilter;
	private MultiFileFilter theRuleFileFilter;

	/**
	 * Each command is a localized menu label, serving both as displayed text and as the action
	 * command compared in actionPerformed.
	 */
	private final String NEW_ACTION					= Resource.getMessage("menu.newRule");
	private final String OPEN_SOURCE_ACTION			= Resource.getMessage("menu.openSource");
	private final String OPEN_TARGET_ACTION			= Resource.getMessage("menu.openTarget");
	private final String OPEN_RULE_ACTION			= Resource.getMessage("menu.openRule");
	private final String NEW_WORKSPACE_ACTION		= Resource.getMessage("menu.newWorkspace");
	private final String OPEN_WORKSPACE_ACTION		= Resource.getMessage("menu.openWorkspace");
	private final String SAVE_ACTION				= Resource.getMessage("menu.saveRule");
	private final String SAVEAS_ACTION				= Resource.getMessage("menu.saveRuleAs");
	private final String EXIT_ACTION				= Resource.getMessage("menu.exit");
	private final String TRANSFORM_ACTION			= Resource.getMessage("menu.transform");

	/**
	 * Rows pair a command label with its mnemonic key. The empty pair sits between the workspace
	 * items and Exit.
	 */
	private final String theFileMenuItems[][] = {
		{NEW_WORKSPACE_ACTION, Resource.getMessage("menu.mnemonic.newWorkspace")}
		,{OPEN_WORKSPACE_ACTION, Resource.getMessage("menu.mnemonic.openWorkspace")}
		,{""				, ""}
		,{EXIT_ACTION		, Resource.getMessage("menu.mnemonic.exit")}
	};

	private final String theToolMenuItems[][] = {
		{TRANSFORM_ACTION, Resource.getMessage("menu.mnemonic.transform")}
	};

	/**
	 * Set only when a workspace dialog is confirmed. transformAction reads it for its target and
	 * rule paths.
	 */
	private WorkspaceData theWS = null;	

	private String theHelpPath = "";
	private String theAboutSplashURL = "";
	private String theBuildInfo = "";
	

}
