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
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * <code>SchemaMappingView</code> class that shows a source schema, a target schema and the XSL mapping rules
 * between them, and lets the user open workspaces and start the XML transformation.
 *
 */

public class SchemaMappingView extends AbstractView implements ActionListener {

  /**
   * command line driver to run SchemaMappingView if needed
   * 
   */
  public static void main(String args[]) 
  {
    // The look and feel is set before any component is created so that all of them pick it up.
    ApplicationLauncher.setupLookAndFeel();
    ApplicationLauncher aFrame = new ApplicationLauncher(true);
    SchemaMappingView aView = new SchemaMappingView();
    
    // The parent frame has to be set before the frame calls init, because init sizes the dividers
    // from it and setFrameTitle calls it without a null check.
    aView.setParentFrame(aFrame); 
    aFrame.setFrameLogo(ImageResource.getName("frame.xmlTransLogo"));         
    aFrame.init(aView);
    aFrame.setVisible(true);
  }

  /**
   * SchemaMappingView constructor
   */
  public SchemaMappingView() 
  {
   
    // File browsing starts in the JVM working directory until the user picks another one.
    theCurrentBrowsePath = new File(System.getProperty("user.dir"));
    theHelpPath = Resource.getMessage("url.help");

    theAboutSplashURL = Resource.getMessage("url.splash");
    String[] args = new String[] { "2", "05/03/23 10:11:07" }; 
    theBuildInfo = Resource.getMessage("info.buildInfo", args);
  }


  /**
   * init will be called when the associating frame initialize is done. It is a good time to setup your customized view.
   *
   */
  public void init() 
  {
    setLayout(new BorderLayout(0, 0));
    setupSchemaFileFilter();    
    setupRuleFileFilter();
    setupStatusBar();
    setupMenuBar();

    // setup main panel
    JSplitPane vsplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );    
    JSplitPane hsplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );

    // Empty borders remove the split panes' default outlines so the nested panes do not show
    // doubled edges.
    vsplitPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    hsplitPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

    vsplitPane.setOneTouchExpandable(true);
    hsplitPane.setOneTouchExpandable(true);

    vsplitPane.setDividerSize(10);
    hsplitPane.setDividerSize(10);
 
    theRuleView = new XSLRuleViewPanel();    
    theSourceView = new SchemaSourceView();
    theTargetView = new SchemaTargetView();

    theRuleView.init();
    theSourceView.init(true, false);
    theTargetView.init(false, true);

    // The target tree's action events feed the rule spreadsheet's table model so that tree changes
    // reach the mapping table; the cast requires the target view to be a SchemaViewPanel.
    theRuleView.setParentFrame(theParentFrame);
    ((SchemaViewPanel)theTargetView).getTree().addActionListener(theRuleView.getSpreadSheet().getTableModel());

    // JSplitPane fills left then right (top then bottom) in add order, so source sits left, target
    // right, and the rule view below both.
    hsplitPane.add(theSourceView);
    hsplitPane.add(theTargetView);
    vsplitPane.add( hsplitPane);
    vsplitPane.add( theRuleView);
    
    add(vsplitPane,BorderLayout.CENTER);

    /* Set the divider location */
    Dimension aSize = getPreferredSize();
    // Integer division happens before the multiply: a frame 800 by 601 wide and high gives a
    // horizontal divider at 400 and a vertical one at 601/3*2 = 400.
    if(theParentFrame != null) 
    {
      hsplitPane.setDividerLocation(theParentFrame.getPreferredSize().width/2);
      vsplitPane.setDividerLocation(theParentFrame.getPreferredSize().height/3*2);
    } 
    else
    {
      // Without a parent frame the view's own preferred size is used, which is measured before any
      // layout pass.
      hsplitPane.setDividerLocation(aSize.width/2);
      vsplitPane.setDividerLocation(aSize.height/3*2);
    }
    
    // setFrameTitle dereferences theParentFrame directly, so init requires a non-null parent frame
    // even though the divider code above allows for a missing one.
    setFrameTitle("");
    // This runs last, once all views exist, because choosing a workspace loads files straight into
    // them; cancelling the dialog exits the application.
    showWorkspaceDialog();
  }

/* =================================================================================== */
/**
* showWorkspaceDialog() is to bring up workspace dialog at sTart Up 
*
*/
/* =================================================================================== */

  public void showWorkspaceDialog() 
  {
    WorkspaceData aWorkspace = new WorkspaceData();        
    boolean rc = false;
    
    try {    
      OpenWorkspaceDialog anOpenDialog = new OpenWorkspaceDialog(getParentFrame());            
      // The open paths pass false and the new-workspace path passes true as the last argument; the
      // same WorkspaceData instance is filled in by the dialog.
      rc = anOpenDialog.showWSDialog(Resource.getMessage("text.openWorkspaceDialogTitle"), aWorkspace, false);
      anOpenDialog = null;
      if(rc)
      {
        // theWS is the workspace that transformAction prefills from; the new and open workspace
        // actions replace it too.
        theWS = aWorkspace;
        displayWorkspace();
      }
      else //cancel, exit app
      {
        exitAction();
      }     
    } catch(Exception e) { 
      // Any failure while opening the startup workspace is only printed, and the view stays up
      // with whatever was loaded before the failure.
      System.out.println("XMLTransformer initialize fail : " + e); 
      e.printStackTrace(); 
    }
  }



  /**
   * setParentView remember which view created this view
   * 
   * @param aView parent view
   */
  public void setParentView(AbstractView aView) 
  {
    theParentView = aView;
  }  

  /**
   * setParentFrame set the parentframe of this view
   * 
   * @param aFrame parentframe of this view
   */
  public void setParentFrame(JFrame aFrame) 
  {
    theParentFrame = aFrame;
  }  

  /**
   * return the parentframe of this view
   * 
   * @return theParentFrame 
   */
  public JFrame getParentFrame() 
  {
    return theParentFrame;
  }  

  /**
   * setFrameTitle modifies the frame's title
   *
   * @param aFileName file name to be added to the frame's title
   */
   
  public void setFrameTitle(String aFileName) 
  {
  
    // Produces "<app title> - [<name>]", for example "Title - [order.xsl]"; an empty name gives
    // "Title - []".
    theCustomizedViewTitle = (new StringBuffer(String.valueOf(Resource.getMessage("text.appTitle")))).append(" - ").append("[").append(aFileName).append("]").toString();

    theParentFrame.setTitle(theCustomizedViewTitle);
  }

  /** 
   * setupToolBar setup view pane's toolbar
   *
   */
  private void setupToolBar() 
  {
    theToolBar = new JToolBar();    
    theToolBar.add(setupNewButton());
    theToolBar.add(setupOpenButton());
    theToolBar.add(setupSaveButton());
  }

  /** 
   * setupNewButton setup toolbar's new button
   *
   */
  private ImageButton setupNewButton() 
  {
    String aName = Resource.getMessage("button.new");
    String aIconURL = ImageResource.getName("button.new");
    String aIconDiabledURL = ImageResource.getName("button.newDisabled");
    String aIconPressedURL =  ImageResource.getName("button.newPressed");
    String aIconRolloverURL =  ImageResource.getName("button.newRollover");
    String aTip =  Resource.getMessage("button.newtip");

    theNewButton = UIFactory.createImageButton(theNewButton, aName, aIconURL, aIconDiabledURL, aIconPressedURL,aIconRolloverURL, aTip, NEW_ACTION, this, theStatusBar);

    return theNewButton;
  }

  /** 
   * setupOpenButton setup toolbar's open button
   *
   */
  private ImageButton setupOpenButton() 
  {
    String aName = Resource.getMessage("button.open");
    String aIconURL = ImageResource.getName("button.open");
    String aIconDiabledURL = ImageResource.getName("button.openDisabled");
    String aIconPressedURL = ImageResource.getName("button.openPressed");
    String aIconRolloverURL = ImageResource.getName("button.openRollover");
    String aTip =  Resource.getMessage("button.opentip");

    theOpenButton = UIFactory.createImageButton(theOpenButton, aName, aIconURL, aIconDiabledURL, aIconPressedURL, aIconRolloverURL, aTip, OPEN_RULE_ACTION, this, theStatusBar);

    return theOpenButton;
  }

  /** 
   * setupSaveButton setup toolbar's save button
   *
   */
  private ImageButton setupSaveButton() 
  {
    String aName = Resource.getMessage("button.save");
    String aIconURL = ImageResource.getName("button.save");
    String aIconDiabledURL = ImageResource.getName("button.saveDisabled");
    String aIconPressedURL = ImageResource.getName("button.savePressed");
    String aIconRolloverURL = ImageResource.getName("button.saveRollover");
    String aTip =  Resource.getMessage("button.savetip");

    theSaveButton = UIFactory.createImageButton(theSaveButton, aName, aIconURL, aIconDiabledURL, aIconPressedURL, aIconRolloverURL, aTip, SAVE_ACTION, this, theStatusBar);

    return theSaveButton;
  }

  /** 
   * setupMenuBar setup view pane's menubar
   *
   */
  private void setupMenuBar() 
  {
    theMenuBar = new BaseMenuBar();
    theMenuBar.add(setupFileMenu());
    theMenuBar.add(setupToolMenu());
  }

  /** 
   * setupStatusBar setup view pane's statusbar
   *
   */
  private void setupStatusBar() 
  {
    theStatusBar = new StatusPane();
  }

  /** 
   * setupFileMenu setup the workspace menu
   *
   */
  private JMenu setupFileMenu() {
    String aName = Resource.getMessage("menu.workspace");
    String aMnemonic = Resource.getMessage("menu.mnemonic.workspace");
   
    JMenu aMenu = null;
    aMenu = UIFactory.createJMenu(aMenu, aName, aMnemonic, theFileMenuItems, this);
    return aMenu;
  }
  
  /** 
   * setupToolMenu setup the tool menu
   *
   */
  private JMenu setupToolMenu() {
    String aName = Resource.getMessage("menu.tools");
    String aMnemonic = Resource.getMessage("menu.mnemonic.tools");
    
    JMenu aMenu = null;
    aMenu = UIFactory.createJMenu(aMenu, aName, aMnemonic, theToolMenuItems, this);
    return aMenu;
  }  

  /**
   * getMenuBar returns this view pane's menubar
   */
  public JMenuBar getMenuBar() {
    return theMenuBar;
  }

  /**
   * getToolBar returns this view pane's toolbar
   */
  public JToolBar getToolBar() {
    return theToolBar;
  }

  /**
   * getStatusBar returns this view pane's statusbar
   */
  public StatusPane getStatusBar() {
    return theStatusBar;
  }

  /** 
   * actionPerformed process all menu/button-clicked action event in this view.
   *
   */
  public void actionPerformed(ActionEvent e) {
    // Commands are matched against localized resource text, so every menu label must be distinct;
    // a null command throws NullPointerException, and an unknown one is ignored.
    String aCmd = e.getActionCommand();  

    if ((aCmd.compareTo(NEW_ACTION) == 0) || (aCmd.compareTo(NEW_WORKSPACE_ACTION) == 0))
    {
      newAction(aCmd);
    } else if ((aCmd.compareTo(OPEN_SOURCE_ACTION) == 0) || (aCmd.compareTo(OPEN_TARGET_ACTION) == 0) || (aCmd.compareTo(OPEN_RULE_ACTION) == 0) || (aCmd.compareTo(OPEN_WORKSPACE_ACTION) == 0))
    {
      openAction(aCmd);
    } else if (aCmd.compareTo(SAVE_ACTION) == 0)
    {
      saveAction();
    } else if (aCmd.compareTo(SAVEAS_ACTION) == 0)
    {
      saveAsAction();
    } else if (aCmd.compareTo(EXIT_ACTION) == 0)
    {
      exitAction();
    } else if (aCmd.compareTo(TRANSFORM_ACTION) == 0)
    {
      transformAction();
    }
  }

/* =================================================================================== */
/**
* setupSchemaFileFilter() define file filter to be used in data source/target browsers 
*
*/
/* =================================================================================== */

  public void setupSchemaFileFilter()
  {
    String[] aFileTypes = { "xml", "dtd" };
    String aDescription = Resource.getMessage("text.schemaFileFilter"); 

    theSchemaFileFilter = new MultiFileFilter(aFileTypes, aDescription);
  }

/* =================================================================================== */
/**
* setupRuleFileFilter() define file filter to be used in rule file browsers 
*
*/
/* =================================================================================== */

  public void setupRuleFileFilter()
  {
    String[] aFileTypes = { "xsl" };
    String aDescription = Resource.getMessage("text.ruleFileFilter"); 

    theRuleFileFilter = new MultiFileFilter(aFileTypes, aDescription);
  }


/* =================================================================================== */
/**
* newAction handles the menu selection of NEW 
* 
* @param aCmd is the menu selection string
*
*/
/* =================================================================================== */

  private void newAction(String aCmd)
  {
    if ( aCmd.compareTo(NEW_ACTION) == 0 )
    {
      boolean isOkToContinue = false;      
      String aFileName = "";
      FileBrowserDialog aDialog = new FileBrowserDialog();
   
      aDialog.setCurrentDirectory(theCurrentBrowsePath);
      aDialog.setFileFilter(theRuleFileFilter);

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
        // The dialog is shown again until the path passes validation or the user cancels, and the
        // last browsed directory is kept for the next dialog.
        isOkToContinue = FileBrowserDialog.validateFilePath(aFileName);
      }

      if (isOkToContinue)
      {
        aFileName = FileBrowserDialog.checkExtension(aFileName, "xsl");
        setCurrentActiveFile(aFileName);
        setFrameTitle(aFileName);
        // The rule view is cleared before the new file is started so no earlier mappings carry
        // over.
        theRuleView.reset();
        theRuleView.newFile(aFileName);     
        theStatusBar.setStatusReady();
      }
      aDialog = null;

    } else if ( aCmd.compareTo(NEW_WORKSPACE_ACTION) == 0 )
    {
      boolean isOkToOpen = false;
      boolean rc = false;   
      String aFileName = "";
      File aFile = null;   
      WorkspaceData aWorkspace = new WorkspaceData();        
    // open up WS dialog
      OpenWorkspaceDialog anOpenDialog = new OpenWorkspaceDialog(getParentFrame());            
      rc = anOpenDialog.showWSDialog(Resource.getMessage("text.openWorkspaceDialogTitle"), aWorkspace, true);
      anOpenDialog = null;
      if(rc)
      {
         theWS = aWorkspace;
         setFrameTitle(aWorkspace.getName());                  
      
         // do source part...
         // clear existing data then load specified file   
         processSourceAction(aWorkspace);
         // clear existing data then load specified file   
         processTargetAction(aWorkspace);
         // clear existing data then load specified file 
         processRuleAction(aWorkspace);
      }
    }
  }

/* =================================================================================== */
/**
* openAction handles the menu selection of OPEN 
* 
* @param aCmd is the menu selection string
*
*/
/* =================================================================================== */

  private void openAction(String aCmd)
  {
    boolean isOkToOpen = false;
    boolean rc = false;   
    String aFileName = "";
    File aFile = null;
    
    if (aCmd.compareTo(OPEN_WORKSPACE_ACTION) != 0) 
    {
      FileBrowserDialog aDialog = new FileBrowserDialog();

      aDialog.setCurrentDirectory(theCurrentBrowsePath);
      // Source and target share the schema filter and rules use the rule filter; the workspace
      // command never reaches this branch.
      if ((aCmd.compareTo(OPEN_SOURCE_ACTION) == 0) || (aCmd.compareTo(OPEN_TARGET_ACTION) == 0))
      { 
        aDialog.setFileFilter(theSchemaFileFilter);  
      } //data type         
      else if (aCmd.compareTo(OPEN_RULE_ACTION) == 0) 
      {
        aDialog.setFileFilter(theRuleFileFilter); 
      } //rule type
    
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
        // The title follows every approved selection, including a file that does not exist and
        // makes the loop ask again.
        setFrameTitle(aFileName);
     // check if this is the file we want to open
        isOkToOpen = aFile.exists();
      }

      if (isOkToOpen)
      {
        setCurrentActiveFile(aFileName);
        theStatusBar.setStatusReady();

          // open is pressed for source or target data part
        if (aCmd.compareTo(OPEN_SOURCE_ACTION) == 0) 
        {      // clear existing data then load specified file       
          theSourceView.reset();
          // Source and target loads pass different UTF check flags, so the two views must not swap
          // them.
          theSourceView.loadFile(aFileName, SchemaPanel.theSourceUTFCheck);
        } 
        else if (aCmd.compareTo(OPEN_TARGET_ACTION) == 0) 
        {   // clear existing data then load specified file  
          theTargetView.reset();
          theTargetView.loadFile(aFileName, SchemaPanel.theTargetUTFCheck);
        } 
        else if (aCmd.compareTo(OPEN_RULE_ACTION) == 0) 
        { 
          // clear existing data then load specified file
          theRuleView.reset();
          theRuleView.loadFile(aFileName);
        }    
      }
      aDialog = null;
    }
    else //OPEN_WORKSPACE
    {
      WorkspaceData aWorkspace = new WorkspaceData();        
    
      OpenWorkspaceDialog anOpenDialog = new OpenWorkspaceDialog(getParentFrame());            
      rc = anOpenDialog.showWSDialog(Resource.getMessage("text.openWorkspaceDialogTitle"), aWorkspace, false);
      anOpenDialog = null;
      if(rc)
      {
        theWS = aWorkspace;
        setFrameTitle(aWorkspace.getName());                  
      // do source part...
      // clear existing data then load specified file   
         processSourceAction(aWorkspace);
      // clear existing data then load specified file   
         processTargetAction(aWorkspace);
      // clear existing data then load specified file 
         processRuleAction(aWorkspace);

      }
    }
  }


/* =================================================================================== */
/**
* processSourceAction() loads the workspace's source file into the source view
* 
* @param aWS is the workspace data
*
*/
/* =================================================================================== */

private void processSourceAction(WorkspaceData aWS)
{
   if(aWS!=null)
   {
     final String aFileName = aWS.getSourceFileName();
     final File aFile = new File(aFileName);
     if(aFile.exists())
     {
       // Each process step overwrites the current file name, so after a workspace load the active
       // file is the rule file if it exists, otherwise the target file, otherwise the source file.
       setCurrentActiveFile(aFileName);
       theStatusBar.setStatusReady();
       // clear existing data then load specified file   
       theSourceView.reset();
       theSourceView.loadFile(aFileName, SchemaPanel.theSourceUTFCheck);               
     }
   }
}

/* =================================================================================== */
/**
* processTargetAction() loads the workspace's target file into the target view
* 
* @param aWS is the workspace data
*
*/
/* =================================================================================== */

private void processTargetAction(WorkspaceData aWS)
{
  if(aWS!=null)
  {
    final String aFileName = aWS.getTargetFileName();
    final File aFile = new File(aFileName);
    if(aFile.exists())
    {
      setCurrentActiveFile(aFileName);
      theStatusBar.setStatusReady();
     // clear existing data then load specified file   
      theTargetView.reset();
      theTargetView.loadFile(aFileName, SchemaPanel.theTargetUTFCheck);
   }
  }
}

/* =================================================================================== */
/**
* processRuleAction() loads or creates the workspace's rule file and sets its DTD and root element
* 
* @param aWS is the workspace data
*
*/
/* =================================================================================== */

  private void processRuleAction(WorkspaceData aWS)
  {
    if(aWS!=null)
    {
      String aFilePath = aWS.getRuleFileName();      
      File aFile = new File(aFilePath);
      if(aFile.exists())
      {
        setCurrentActiveFile(aFilePath);
        theStatusBar.setStatusReady();
        theRuleView.reset();
        theRuleView.loadFile(aFilePath);
      }
      else
      { 
        // When the rule file does not exist yet it is created at the workspace path, and the
        // active file and status bar are left untouched.
        theRuleView.newFile(aFilePath);
      }
      // new File throws NullPointerException for a null path, so the workspace must supply a
      // target file name even when only the rule file matters.
      aFilePath = aWS.getTargetFileName();
      String aFileName = "";
      try
      { 
        aFile = null; 
        aFile = new File(aFilePath); 
        aFileName = aFile.getName();
        // The URL conversion only serves to raise MalformedURLException; both branches set the
        // same bare target file name (for example "order.dtd" for "/ws/order.dtd") as the DTD URI.
        aFile.toURL(); 
        theRuleView.setDTDURI(aFileName);
      } 
      catch (MalformedURLException e) 
        {
        theRuleView.setDTDURI(aFileName);
        e.printStackTrace();
      }
        
      // The root element is seeded from the target tree, so processTargetAction must run before
      // this method; the workspace handlers keep that order.
      String aTargetRootName = ((SchemaViewPanel) theTargetView).getTree().getTreeRootName();
      String aRootName = theRuleView.getMappingRuleBuilder().getRootElement();
      // A root element already present in a loaded rule file is kept; only a null or empty one is
      // replaced by the target tree's root name.
      if(aRootName==null || aRootName.length() <=0)
      { 
        theRuleView.getMappingRuleBuilder().setRootElement(aTargetRootName);
      }
    }
  }



  /**
   * saveAction performs save data to exist open file operation
   *
   */

  private void saveAction() 
   {
    // When the current file name already passes validation the save dialog is never shown.
    boolean isOkToSave = FileBrowserDialog.validateFilePath(theCurrentFileName);
    String aFileName = "";
    FileBrowserDialog aDialog = new FileBrowserDialog();

    aDialog.setFileFilter(theRuleFileFilter);

    while ( !isOkToSave )
    {

      // The directory is reset on each retry so the dialog reopens where the user last browsed.
      aDialog.setCurrentDirectory(theCurrentBrowsePath);
      int aAction = aDialog.showSaveDialog(this);

      if (aAction != JFileChooser.APPROVE_OPTION)
         break;
      theCurrentBrowsePath = aDialog.getCurrentDirectory();
      File aFile = aDialog.getSelectedFile();
      aFileName = aFile.getAbsolutePath();
      isOkToSave = FileBrowserDialog.validateFilePath(aFileName);
    } //while

    if (isOkToSave) //TODO save the data
    {
      theStatusBar.setStatusString(Resource.getMessage("error.noDataToSave"));
    }
    else //user cancel save
    {
      theStatusBar.setStatusString(Resource.getMessage("info.saveCancelled"));
    }
    aDialog = null;
  }//saveAction


  /**
   * saveAsAction performs saveAs to a new file
   *
   */
  private void saveAsAction() {

    String aFileName = "";
    boolean isOkToSave = false;
    FileBrowserDialog aDialog = new FileBrowserDialog();
    
    aDialog.setCurrentDirectory(theCurrentBrowsePath);
    aDialog.setFileFilter(theRuleFileFilter);

    while (!isOkToSave)
    {
           
      aDialog.setCurrentDirectory(theCurrentBrowsePath);
      int aAction = aDialog.showSaveAsDialog(this);
           
      if (aAction != JFileChooser.APPROVE_OPTION)
          break;
      theCurrentBrowsePath = aDialog.getCurrentDirectory();
      File aFile = aDialog.getSelectedFile();
      aFileName = aFile.getAbsolutePath();
      isOkToSave = FileBrowserDialog.validateFilePath(aFileName);
            
    } //while

    if (isOkToSave) //TODO save the data
    {
      theStatusBar.setStatusString(Resource.getMessage("error.noDataToSave"));
    }
    else //user cancel save
    {
      theStatusBar.setStatusString(Resource.getMessage("text.saveCancelled"));
    }
    aDialog = null;
  }

  /**
   * transformAction opens the XML transform dialog
   *
   */
  private void transformAction()
  {
    XMLTransformProcessDialog aDialog = new XMLTransformProcessDialog(null, true);
    aDialog.init();

    // put up initial data
    if(theWS != null)
    {
      // The dialog is prefilled only when a workspace was chosen; otherwise both paths are
      // left for the user to choose.
      aDialog.setSchemaFilePath(theWS.getTargetFileName());
      aDialog.setRuleFilePath(theWS.getRuleFileName());
    }

    aDialog.setVisible(true);

    //clean up after exit
    aDialog.exitDialog();
    aDialog = null;
  }

  
  private void exitAction() 
  {
    // The cast requires the parent frame to be an ApplicationLauncher or null; any other JFrame
    // throws ClassCastException.
    ApplicationLauncher aFrame = ((ApplicationLauncher)theParentFrame);
    if(aFrame!=null) //exit application
    {
       aFrame.shutdown();
    } 
    else //no usable
    {
      theParentFrame.setVisible(false);
      theParentFrame.dispose();
    }            
  }
  
/*
 * ================================================================
 * Interface created for AbstractView framework
 * ================================================================ */

  /**
   * getViewTitle returns the view's title. It is used to get the title for its menu item in main menu frame's 'Views' menu for example
   */
  public String getViewTitle()
  {
     return theViewTitle;
  }

  /**
   * getCustomizedViewTitle returns the view's current title, it may contain current active filename for example
   */
  public String getCustomizedViewTitle()
  {
     return theCustomizedViewTitle;
  }

  /**
   * inFocusNow is called when this view gets the focus; nothing to do here
   */
  public void inFocusNow()
  {
     return;
  }

   /**
   * setCurrentActiveFile remember the associating opened file's name
   * 
   * @param aFileName absolute path name
   */
  public void setCurrentActiveFile(String aFileName) 
  {
    theCurrentFileName = aFileName;
  }  

  /**
   * getHelpPath returns view's HELP path to topic support.
   *
   */
  public String getHelpPath()
  {
    return theHelpPath;
  }

  /**
   * getAboutSplash returns splash URL of this view if exists
   *
   */
  public String getAboutSplash()
  {
    return theAboutSplashURL;
  }

  /**
   * getAboutInformation returns build information of this view if needed.
   *
   */
  public String getAboutInformation()
  {
    return theBuildInfo;
  }
/* =================================================================================== */
/**
* displayWorkspace() is to initial display Workspace data on various look and feel panels
* 
*
*/
/* =================================================================================== */

  private void displayWorkspace()
  {
    if(theWS != null)
    {
        setFrameTitle(theWS.getName());                  
    }
    // do source part...
    // clear existing data then load specified file   
    processSourceAction(theWS);
    // clear existing data then load specified file   
    processTargetAction(theWS);
    // clear existing data then load specified file 
    processRuleAction(theWS);     
  }

/*
 * ======================================= Class Data Members =========================== */

   // this view's title
   private String theViewTitle = Resource.getMessage("text.schemaMapping");
   private String theCustomizedViewTitle = "";

   // associated containner frame
   private JFrame  theParentFrame    = null;
   private AbstractView  theParentView    = null;

   // menubar/toolbar/statusbar of the view
   private BaseMenuBar theMenuBar       = null;  
   private JToolBar    theToolBar       = null;
   private StatusPane  theStatusBar     = null;

   // toolbar's buttons
   private ImageButton theNewButton;
   private ImageButton theOpenButton;
   private ImageButton theSaveButton;
   private ImageButton theSaveAsButton;

   private Object[]    theRecordViews;

   // Dialog Panes
   private XSLRuleViewPanel theRuleView;
   private SchemaSourceView theSourceView;
   private SchemaTargetView theTargetView;

   private int theSelectedDataFileType = 0;

   private int theCurrentView = 0;

   // file browser info
   private File theCurrentBrowsePath;
   private String theCurrentFileName = "";

   // file filter used in file browsers
   private MultiFileFilter theSchemaFileFilter;
   private MultiFileFilter theRuleFileFilter;

   /**
    * These commands are read from resources when the instance is built, and the menu item arrays
    * below use them during field initialization; they must stay declared above those arrays or the
    * arrays would hold nulls.
    */
   private final String NEW_ACTION    = Resource.getMessage("menu.newRule");
   private final String OPEN_SOURCE_ACTION   = Resource.getMessage("menu.openSource");
   private final String OPEN_TARGET_ACTION   = Resource.getMessage("menu.openTarget");
   private final String OPEN_RULE_ACTION   = Resource.getMessage("menu.openRule");
   private final String NEW_WORKSPACE_ACTION   = Resource.getMessage("menu.newWorkspace");
   private final String OPEN_WORKSPACE_ACTION   = Resource.getMessage("menu.openWorkspace");
   private final String SAVE_ACTION   = Resource.getMessage("menu.saveRule");
   private final String SAVEAS_ACTION = Resource.getMessage("menu.saveRuleAs");
   private final String EXIT_ACTION   = Resource.getMessage("menu.exit");
   private final String TRANSFORM_ACTION     = Resource.getMessage("menu.transform");

   // menu items
   private final String[][] theFileMenuItems =
   {
      {NEW_WORKSPACE_ACTION,    Resource.getMessage("menu.mnemonic.newWorkspace")},
      {OPEN_WORKSPACE_ACTION,   Resource.getMessage("menu.mnemonic.openWorkspace")},
      {"",          ""},
      {EXIT_ACTION, Resource.getMessage("menu.mnemonic.exit")}
   };


   // menu items
   private final String[][] theToolMenuItems =
   {
      {TRANSFORM_ACTION,     Resource.getMessage("menu.mnemonic.transform")}
   };

   // workspace data
   private WorkspaceData theWS = null;

   // help related fields
   private String theHelpPath = "";
   private String theAboutSplashURL = "";
   private String theBuildInfo = "";

}
