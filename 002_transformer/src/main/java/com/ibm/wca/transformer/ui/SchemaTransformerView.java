package com.ibm.wca.transformer.ui;

import com.ibm.wca.common.ui.AbstractView;
import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.StatusPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Root view that shows three sub-views as tabs. It swaps the frame's menu bar, tool bar and status
 * bar to those of the selected tab, and holds the active document paths that the sub-views share.
 */
public class SchemaTransformerView extends AbstractView
		implements ChangeListener {

	public static void main(String[] args) {

		//Setup the look and feel
		ApplicationLauncher.setupLookAndFeel();

		//Creating the application launcher.
		ApplicationLauncher aFrame = new ApplicationLauncher();

		//Create a schema transformer view object
		SchemaTransformerView aView = new SchemaTransformerView();
		// Set before the frame is initialized with the view, because init() copies theParentFrame
		// into every sub-view.
		aView.setParentFrame(aFrame);

		//Initialize the parent JFrame with the view
		aFrame.init(aView);
		aFrame.setVisible(true);
	}

	public SchemaTransformerView() {

		//Create the views
		theViews = new Vector();
		// The insertion order fixes the tab order. stateChanged maps a tab index straight to this
		// Vector, so the two must stay aligned. Element 0 supplies the initial bars and title.
		theViews.addElement(new SchemaView());
		theViews.addElement(new ManifestView());
		theViews.addElement(new ProcessView());
		
		theHelpPath = Resource.getMessage("url.help");
		theAboutSplashURL = Resource.getMessage("url.splash");
		
		//Custom build information
		String[] args = new String[2];
		args[0] = "2";
		args[1] = "05/03/23 10:05:03";
		theBuildInfo = Resource.getMessage("info.buildInfo", args);
	}

	public void init() {

		//Set the layout manager
		setLayout(new BorderLayout(5,5));

		//Create the top-level tabbed pane
		JTabbedPane aTabPane = new JTabbedPane();

		//Create a split pane - this will contain all subviews
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		add(splitPane, BorderLayout.CENTER);		

		//Loop through all views
		AbstractView aView = null;
		for (int i  = 0; i < theViews.size(); i++) {

			//Initialize it
			aView = (AbstractView)theViews.elementAt(i);
			// The frame and the parent view are passed before each sub-view's init, so the
			// documents that init makes active reach this view.
			aView.setParentFrame(theParentFrame);
			aView.setParentView(this);
			aView.init();

			//Add the view and its title
			aTabPane.addTab(aView.getViewTitle(), aView);
		}

		// Register a change listener so the view gets notified
		aTabPane.addChangeListener(this);

		//Set the placement of the tabs
		aTabPane.setTabPlacement(JTabbedPane.BOTTOM);

		//Add the tabbed pane to split pane
		splitPane.add(aTabPane);

		//Set the minumum sizes
		setMinimumSize(new Dimension(0,0));

		//Keep a copy of the menu bar,tool bar and status bar
		theMenuBar = ((AbstractView)theViews.elementAt(0)).getMenuBar();
		theToolBar = ((AbstractView)theViews.elementAt(0)).getToolBar();
		theStatusBar = ((AbstractView)theViews.elementAt(0)).getStatusBar();
		theViewTitle = ((AbstractView)theViews.elementAt(0)).getCustomizedViewTitle();
	}

	/**
	 * This view is the root, so a parent view is ignored.
	 */
	public void setParentView(AbstractView aView) {
		// no parent for this
	}

	public void setParentFrame(JFrame aFrame) {
		theParentFrame = aFrame;
	}

	public JFrame getParentFrame() {
		return theParentFrame;
	}

	public String getApplicationTitle() {
		return Resource.getMessage("text.appTitle");
	}

	public String getMenuTitle() {
		return Resource.getMessage("menu.appMenuTitle");
	}

	public void inFocusNow() {
		// nothing to do here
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

	public String getCustomizedViewTitle() {
		return getApplicationTitle() +
		  " - " + theViewTitle;
	}

	public String getViewTitle() {
		return Resource.getMessage("text.appTitle");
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
	 * Only bars that are set are removed; theParentFrame must already be set.
	 */
	public void removeFrameComponents() {
		if (theMenuBar != null) {
			theParentFrame.remove(theMenuBar);
		}

		if (theToolBar != null) {
			theParentFrame.remove(theToolBar);
		}

		if (theStatusBar != null) {
			theParentFrame.remove(theStatusBar);
		}

		//Now make sure the layout goes through the validate chain
		theParentFrame.validate();
	}


	public void addFrameComponents() {
		// The menu bar is installed through ApplicationLauncher.setMenuBar, so the parent frame
		// must be an ApplicationLauncher.
		if (theMenuBar != null) {
			((ApplicationLauncher)theParentFrame).setMenuBar(theMenuBar);
		}

		if (theToolBar != null) {
			theParentFrame.getContentPane().add(theToolBar, BorderLayout.NORTH);
		}

		if (theStatusBar != null) {
			theParentFrame.getContentPane().add(theStatusBar, BorderLayout.SOUTH);
		}

		//Now make sure the layout goes through the validate chain
		theParentFrame.validate();
	}

	/**
	 * Index -1 means no tab is selected, and nothing is swapped then. The old bars are removed
	 * before the fields are overwritten, or the new ones would be removed instead. inFocusNow runs
	 * last, after the new bars are installed.
	 */
	public void stateChanged(ChangeEvent e) {
		JTabbedPane aSource = (JTabbedPane)e.getSource();

		int aTabIndex = aSource.getSelectedIndex();
		if (aTabIndex > -1 && aTabIndex < aSource.getTabCount()) {
			removeFrameComponents();
			AbstractView aView = (AbstractView)theViews.elementAt(aTabIndex);
			theParentFrame.setTitle(getApplicationTitle() + " - " +
				aView.getCustomizedViewTitle());

			theMenuBar = aView.getMenuBar();
			theToolBar = aView.getToolBar();
			theStatusBar = aView.getStatusBar();
			addFrameComponents();

			//Notify the corresponding view that it is gaining focus now
			aView.inFocusNow();
		}
	}

	public void setActiveSourceDocument(String aDoc) {
		theActiveSourceDocument = aDoc;
	}

	public String getActiveSourceDocument() {
		return theActiveSourceDocument;
	}	
	
	public void setActiveSchemaDocument(String aDoc) {
		theActiveSchemaDocument = aDoc;
	}

	public String getActiveSchemaDocument() {
		return theActiveSchemaDocument;
	}
	
	public void setActiveManifestDocument(String aDoc) {
		theActiveManifestDocument = aDoc;
	}

	public String getActiveManifestDocument() {
		return theActiveManifestDocument;
	}
	
	//Data
	private JFrame theParentFrame = null;
	private Vector theViews = null;
	private JMenuBar theMenuBar = null;
	private JToolBar theToolBar = null;
	private StatusPane theStatusBar = null;
	private String theViewTitle = null;
	/**
	 * These start as empty strings rather than null, so ProcessView.inFocusNow can call length()
	 * before any document is chosen.
	 */
	private String theActiveSourceDocument = "";
	private String theActiveSchemaDocument = "";
	private String theActiveManifestDocument = "";
	
	private String theHelpPath = "";
	private String theAboutSplashURL = "";	
	private String theBuildInfo = "";
}
