/*
 * Builds the wizard's main panel as a horizontal split pane: a tree of parameter groups on the
 * left, and on the right a title, a CardLayout of pages and a help/view/exit button row. The tree
 * comes from wcaparm.properties in the lib directory, where entries parmgroup1, parmgroup2 and so
 * on, each with optional .pnl and .cat keys, give a group's page name and category; categories
 * become branch nodes and groups become leaves. pageSequence and pageObjects are parallel vectors,
 * so a page name's index in the first finds its WizPage in the second, and currentPanelNo points
 * into both. Switching pages and pressing help, view or exit all save the page at currentPanelNo
 * first. The owning frame calls setButtonSize and setWelcome after pack, once real sizes exist.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Configuration wizard with parameter tree (top level)
 */
public class TreeDisplay extends JPanel
  implements ActionListener, KeyListener {
  
  /**
   * Source of every label, tooltip, mnemonic and tree text built here; a missing key makes
   * getString throw MissingResourceException.
   */
  ResourceBundle     msgs;		// national language output
  /**
   * Not read in this class, only handed on to the title and to each page.
   */
  ResourceBundle     enus;		// english output
  WCAProperties      prefs;		// options for this selected NLS
  WCASysProp         sysProps;
  WCAConfigConstants cfgc;	  	// configuration parmas

  /**
   * Handed to every page constructor.
   */
  JFrame theFrame;              // for messages and dialogs bound to this app

  /**
   * Read once in the constructor from sysProps and passed only to WizTitle.
   */
  int option;               // mode option from the system properties

  /**
   *  Action commands of the navigation buttons
   */
  static final String HELP      = "H";		// help
  static final String VIEW      = "V";		// view
  static final String EXIT      = "E";		// exit

  /**
   * Default value returned by getProperty when a parmgroup key is absent, which ends the scan; it
   * is also stored alone in categories and parmgroups when the parameter file cannot be read.
   */
  static final String NODEF      = "%&&&%" ;
  /**
   * gui panels list
   */
  static final String STORE        = "store";		// store              p6
  /**
   * These names are at once CardLayout keys, pageSequence entries and the values a .pnl entry may
   * give; a .pnl value matching none of them falls back to the welcome page.
   */
  static final String CATALOG      = "catalog";		// catalog            p7
  static final String MINEMODELS   = "minemodels";		// mining models      
  static final String FINPERIODS   = "finperiods";		// financial periods  
  static final String ORDERPROPS   = "orderprops";		// order props
  static final String RFMPROPS     = "rfmprops";		// orderby rfm props  
  static final String ORDASSC      = "ordassc";		// order associations
  static final String MBRPROPS     = "mbrprops";		// member props
  static final String ORDABND      = "ordabnd";		// order abandonment  
  static final String CONTRACTS    = "contracts";		// contracts
  static final String ORDSTAT      = "ordstat";		// order statuses     
  static final String RFQPROPS     = "rfqprops";		// rfq props
  /**
   * Page used for any group whose .pnl entry is absent.
   */
  static final String GENERIC      = "generic";		// all else...
  static final String CATEGORY     = "category";
  /**
   * Added first in makeBusOptions, so it sits at index 0; the root and every category node also
   * name this page.
   */
  static final String WELCOME      = "welcome";		// welcome/start
  static final String DMSALL	   = "dmsall";	   	// dms all 

  //////////////////
  //  Container Components
  //////////////////
  WizTitle     wizTitle;  // only 1 instance,  
  
  JPanel       treePanel;
  JPanel       titlePanel;
  JPanel       navigPanel;
  JPanel       contentPanel;

  /**
   * Holds the button row built in newNavigationPanel, so setButtonSize can invalidate its
   * BoxLayout; the constructor's local p1 is a separate panel.
   */
  JPanel       p1;

  /**
   * Kept so setButtonSize can call invalidateLayout on it before resizing the buttons.
   */
  BoxLayout    boxout;

  //////////////////
  //  User Action Components
  //////////////////
  JButton        helpBtn;
  JButton        viewBtn;
  JButton        exitBtn;

  //////////////////
  //  Variables
  //////////////////
  Vector pageSequence = new Vector(20);	// storage for panel names
  /**
   * Same order as pageSequence: the element at index i is the WizPage whose card is named
   * pageSequence[i].
   */
  Vector pageObjects = new Vector(20);	// storage for panel objects

  /**
   * Index into both page vectors; 0 is the welcome page because makeBusOptions adds it first.
   */
  int    currentPanelNo = 0;
  String currentPanelName;
  String currentOption;

  String firstPage;
  String lastPage;

  String actionCommand;

  /**
   * Each element is an Object[3] of {group key, page name, category key}, in file order; rebuilt
   * by createParmNodes.
   */
  Vector parmgroups = new Vector();
  /**
   * Distinct category keys in the order they are first met in the file.
   */
  Vector categories = new Vector();

  /** 
   *  Constructor TreeDisplay() is called by class TreeMgr.
   */
  public TreeDisplay(
             ResourceBundle     msgs, 	    // prompts for this language
	         ResourceBundle	    enus,   	// copy of english prompts
	         WCAProperties      prefs, 	// preferences for this language
             WCASysProp         sysProps,// system properties
             WCAConfigConstants cfg,     // configuration props
	         JFrame             frame)  // this frame
  {
    /**
     *  Assert class instance data from parms
     */
    this.msgs     = msgs;
    this.enus     = enus;
    this.prefs    = prefs;
    this.theFrame = frame;
    this.sysProps = sysProps;
    this.cfgc     = cfg;
    /**
     *  Run-time inits
     */
    this.option = sysProps.getOption();

    /**
     *  Create the major container panels
     */
    wizTitle      = new WizTitle(msgs, enus, prefs, sysProps, cfg, option);
    // The title panel is refreshed with the page name whenever the shown card changes.
    titlePanel    = wizTitle.newTitlePanelV2();

    /**
     *  Create the panel for the parm trees
     */
    treePanel = newTreePanel();

    // CardLayout shows one page at a time by name; makeBusOptions adds the cards below, so this
    // panel must exist before it runs. The tree built just above only fires its listener after the
    // user selects a node, by which time the cards exist.
    contentPanel = new JPanel();
    contentPanel.setLayout(new CardLayout());

    /**
     *  Start on the welcome/intro page
     */
    this.currentPanelNo   = 0;
    // Fills contentPanel and the two vectors in step; the CardLayout shows its first added card,
    // the welcome page, matching currentPanelNo 0.
    makeBusOptions();

    firstPage = WELCOME;
    currentPanelName = WELCOME;
    // Title text matches the welcome card shown at start; the welcome page's loadPage is not
    // called until setWelcome.
    wizTitle.refreshTitle(currentPanelName);
    // Built after the pages so the buttons' handlers can always find a page at currentPanelNo.
    navigPanel = newNavigationPanel();

    setLayout(new BorderLayout());

    /**
     *  Assemble the main panel
     */
    navigPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

    // Title on top, buttons at the bottom, the card area taking the rest.
    JPanel p1 = new JPanel();
    p1.setLayout(new BorderLayout());
    p1.add(titlePanel, BorderLayout.NORTH);
    p1.add(navigPanel, BorderLayout.SOUTH);
    p1.add(contentPanel, BorderLayout.CENTER);

    // Tree on the left, title, cards and buttons on the right.
    JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    jsp.setLeftComponent(treePanel);
    jsp.setRightComponent(p1);
    add(jsp, BorderLayout.CENTER);
  
  }	// end constructor

  ////////////////////////////////////////////////////////////////
  private void makeBusOptions() {
    ////////////////////////////////////////////////////////////////

    /**
     * Each given panel uses the interface WizPage. This allows calling
     * the loadPage, savePage, and other methods with the same names 
     * and signatures.
     */
    StoresP6   pnlStores    = new StoresP6  (theFrame, msgs,enus, prefs, sysProps,1);
    // Each page object supplies the JPanel used as its card, and the object itself is kept in
    // pageObjects for the save, load, focus and help calls.
    JPanel p6 =  pnlStores.newPanel(1);

    CatalogP7  pnlCatalog   = new CatalogP7 (theFrame, msgs,enus, prefs, sysProps,1);
    JPanel p7 =  pnlCatalog.newPanel(1);

    MineModels pnlModels    = new MineModels(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel     mnlMdls      = pnlModels.newPanel(1);

    FinPeriods pnlPeriods   = new FinPeriods(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel     finPers      = pnlPeriods.newPanel(1);

    OrderProps pnlOrdProps  = new OrderProps(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel     ordProps     = pnlOrdProps.newPanel(1);

    RFMProps   pnlRfmProps  = new RFMProps  (theFrame, msgs,enus, prefs, sysProps,1);
    JPanel     rfmProps     = pnlRfmProps.newPanel(1);

    OrderAssocs   pnlOrdAssc    = new OrderAssocs(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel     ordAssc      = pnlOrdAssc.newPanel(1);

    MemberProps   pnlMbrProps   = new MemberProps(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel     mbrProps     = pnlMbrProps.newPanel(1);

    OrderAbandon  pnlOrdAbandon = new OrderAbandon(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel     abandons     = pnlOrdAbandon.newPanel(1);

    Contracts     pnlContracts  = new Contracts(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel       contracts     = pnlContracts.newPanel(1);

    OrderStatus    pnlOrdStatus = new OrderStatus(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel        ordStatus     = pnlOrdStatus.newPanel(1);

    RFQProps       pnlRFQProps  = new RFQProps (theFrame, msgs,enus, prefs, sysProps,1);
    JPanel        rfqProps      = pnlRFQProps.newPanel(1);

    Generic        pnlGeneric   = new Generic (theFrame, msgs,enus, prefs, sysProps,1);
    JPanel        gnrcPanel     = pnlGeneric.newPanel(1);

    WelcomePnl     pnlWelcome   = new WelcomePnl(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel         wlcmePanel  = pnlWelcome.newPanel(1);

    DMSall         pnlDMSall    = new DMSall(theFrame, msgs,enus, prefs, sysProps,1);
    JPanel         dmsPanel     = pnlDMSall.newPanel(1);

    //////////////////////////////////
    // Add option panels to container
    /////////////////////////////////
    contentPanel.add(wlcmePanel, WELCOME);
    // Each page adds its card, name and object at once, keeping the two vectors index-aligned; the
    // order here, not the constant order above, fixes the indexes.
    pageSequence.addElement(WELCOME);
    pageObjects.addElement(pnlWelcome);

    contentPanel.add(p6, STORE);
    pageSequence.addElement(STORE);
    pageObjects.addElement(pnlStores);

    contentPanel.add(p7, CATALOG);
    pageSequence.addElement(CATALOG);
    pageObjects.addElement(pnlCatalog);

    contentPanel.add(finPers, FINPERIODS);
    pageSequence.addElement(FINPERIODS);
    pageObjects.addElement(pnlPeriods);

    contentPanel.add(mnlMdls, MINEMODELS);
    pageSequence.addElement(MINEMODELS);
    pageObjects.addElement(pnlModels);

    contentPanel.add(ordStatus, ORDSTAT);
    pageSequence.addElement(ORDSTAT);
    pageObjects.addElement(pnlOrdStatus);

    contentPanel.add(ordProps, ORDERPROPS);
    pageSequence.addElement(ORDERPROPS);
    pageObjects.addElement(pnlOrdProps);

    contentPanel.add(rfmProps, RFMPROPS);
    pageSequence.addElement(RFMPROPS);
    pageObjects.addElement(pnlRfmProps);

    contentPanel.add(ordAssc, ORDASSC);
    pageSequence.addElement(ORDASSC);
    pageObjects.addElement(pnlOrdAssc);

    contentPanel.add(mbrProps, MBRPROPS);
    pageSequence.addElement(MBRPROPS);
    pageObjects.addElement(pnlMbrProps);

    contentPanel.add(abandons, ORDABND);
    pageSequence.addElement(ORDABND);
    pageObjects.addElement(pnlOrdAbandon);

    contentPanel.add(rfqProps, RFQPROPS);
    pageSequence.addElement(RFQPROPS);
    pageObjects.addElement(pnlRFQProps);

    contentPanel.add(contracts, CONTRACTS);
    pageSequence.addElement(CONTRACTS);
    pageObjects.addElement(pnlContracts);

    contentPanel.add( gnrcPanel, GENERIC);
    pageSequence.addElement(GENERIC);
    pageObjects.addElement(pnlGeneric);

    contentPanel.add( dmsPanel, DMSALL);
    pageSequence.addElement(DMSALL);
    pageObjects.addElement(pnlDMSall);

  }
  //////////////////////////////////////////////////////////////////
  private JPanel newTreePanel() {
  //////////////////////////////////////////////////////////////////

	DefaultMutableTreeNode top =
	    new DefaultMutableTreeNode(
		   new ParmInfo(msgs.getString("tree.toptext"),WELCOME,"0"));
	// Adds category branches under the root; if the file cannot be read it returns early, leaving
	// the root childless.
	createParmNodes(top);

	JTree theTree = new JTree(top);

	// With single selection, getLastSelectedPathComponent names exactly the one chosen node.
	theTree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);


	//Listen for when the selection changes.
	theTree.addTreeSelectionListener(
		new TreeSelectionListener() {
		    public void valueChanged(TreeSelectionEvent e) {
        	    // The node's user object is always a ParmInfo, since createParmNodes and the root
        	    // creation above only store ParmInfo objects.
        	    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                   theTree.getLastSelectedPathComponent();

        	    // Null when the selection is cleared, so nothing is saved or shown.
        	    if (node == null) return;

        	    ParmInfo selPnl = (ParmInfo)node.getUserObject();
        	    // Leaves open their group's page; the root and category nodes open the welcome
        	    // page loaded for their category key. A childless root, as when the file is
        	    // missing, counts as a leaf and takes the first branch, which also ends on the
        	    // welcome page.
        	    if (node.isLeaf()) {
                  showParmPanel(selPnl);
        	    } else {
                  showGroupPanel(selPnl);
        	    }
		    }
		});

	// The scroll pane sits in a plain JPanel rather than straight in the split pane.
	JScrollPane sp = new JScrollPane(theTree);
	JPanel p = new JPanel();
	p.add(sp);
	return p;

  }
  ///////////////////////////////////////////////////////////////////
  private void createParmNodes(DefaultMutableTreeNode top) {
  ///////////////////////////////////////////////////////////////////

	DefaultMutableTreeNode catNode  = null;
        DefaultMutableTreeNode parmNode = null;

	// Fresh vectors, so a repeated call never adds to earlier groups.
	categories = new  Vector();	// clear cats
	parmgroups = new  Vector();	// clear groups

        int rc=0;
        Properties props = new Properties();
        int grpx = 0;
	String gstr;
	String cstr;
	String pstr;
	String ifn   = "";
	String fhome = "";
        /**
         *  Populate wcaparm properties
         */
        FileInputStream fis = null;
        try {
	     fhome = WCASysProp.getLibDirFS();
	     // The lib directory string and the file name are joined as given, with no separator added
	     // between them.
	     ifn = new StringBuffer().append(fhome).append("wcaparm.properties").toString();
             fis = new FileInputStream(ifn);
             props.load(fis);
        }
        catch (Exception e) {
            // Any failure to open or read the file logs the path, stores the NODEF markers and
            // returns, so the tree has only its root; the finally block still runs.
            rc=9999;
	    System.out.println(new StringBuffer("parmfile missing:").append(ifn).toString());
	    categories.add(NODEF);	// mark as...
	    parmgroups.add(NODEF);	// ...no file available
	    return;
        }
        finally {
            if (fis != null) {
                // Close errors are ignored, since the properties are already loaded or the load
                // has failed.
                try { fis.close(); } catch (Exception ce) { }
            }
        }

	// load hierarchical parm list
	// each group is an Object[3] {groupname,panelname,catname}
	String wpkey = "parmgroup";

	Object[] group = new Object[3] ;
	// Reads parmgroup1, parmgroup2, ... and stops at the first missing index, so with keys 1, 2
	// and 4 present only groups 1 and 2 are read.
	while (rc == 0) {
	     grpx++;
             gstr = props.getProperty( 
			 new StringBuffer(wpkey).append(grpx).toString(),NODEF);
	     if(gstr.equals(NODEF)) {
		     rc=9999;
                     continue;
	     } else {
		     // A group with no .pnl entry uses the generic page; one with no .cat entry goes under
		     // the category key nocat.
		     pstr = props.getProperty(
			              new StringBuffer(wpkey).append(grpx).append(".pnl").toString(), GENERIC);
		     cstr = props.getProperty(
			              new StringBuffer(wpkey).append(grpx).append(".cat").toString(), "nocat");
		     group = new Object[] {gstr, pstr, cstr};
		     parmgroups.add(group);
		     // Keeps the first-seen order of categories and drops duplicates, so the tree lists
		     // categories in file order.
		     if(!categories.contains(cstr)) {
			     categories.add(cstr);
		     }
	     }
	}

	// For each category, a branch labelled by message key tree.cat.<category> and naming the
	// welcome page, then one leaf per group with that category, labelled by tree.group.<group>.
	// Example: parmgroup1=orders with parmgroup1.cat=sales gives a branch from tree.cat.sales
	// holding a leaf from tree.group.orders.
	for (int c=0; c<categories.size();c++) {
            String catval = (String)categories.elementAt(c);
            String catname = msgs.getString(
                     new StringBuffer("tree.cat.")
                            .append(catval).toString());
            // The category key rides in pcat so showGroupPanel can pass it to the welcome page.
            catNode = new DefaultMutableTreeNode(
                     new ParmInfo(catname,WELCOME,catval));
	    top.add(catNode);
            for (int p=0; p<parmgroups.size();p++) {
               Object[] g = (Object[])parmgroups.elementAt(p);
               if(((String)g[2]).equals(catval)) {
                  String pval = (String)g[0];
                  String pname = msgs.getString(
                     new StringBuffer("tree.group.")
                            .append(pval).toString());
                  pstr = (String)g[1];
                  parmNode = new DefaultMutableTreeNode(
		            new ParmInfo(pname,pstr,"0"));
                  catNode.add(parmNode);
               }
            }
	}
	return;

  }
  //////////////////////////////////////////////////////////////////
  private class ParmInfo {
  //////////////////////////////////////////////////////////////////
	public String pname;
	public String ppanel;
	public String pcat;
	public ParmInfo(String pname, String ppanel,String pcat) {
	   this.pname = pname;
	   this.ppanel = ppanel;
	   this.pcat = pcat;
	}
	/**
	 * JTree displays a node's user object by its toString, so this is the tree label.
	 */
	public String toString() {return pname;}
	public String getPanelName() {return ppanel;}
  }
  //////////////////////////////////////////////////////////////////
  private void showParmPanel(ParmInfo pnlinfo) {
  //////////////////////////////////////////////////////////////////
      ((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();
      // The page being left was saved just above, while currentPanelNo still pointed at it.
      this.currentPanelName = pnlinfo.getPanelName();
      CardLayout cl = (CardLayout)(contentPanel.getLayout());
      // indexOf gives -1 for a page name not in pageSequence, which falls back to the welcome page
      // at index 0.
      this.currentPanelNo = pageSequence.indexOf(currentPanelName);
      if (this.currentPanelNo <0) {
	   this.currentPanelNo = 0;
	   currentPanelName = WELCOME;
      }
      // The card is shown and the title refreshed before the page loads its values and takes
      // focus.
      cl.show(contentPanel, this.currentPanelName);
      wizTitle.refreshTitle(this.currentPanelName);

      WizPage openPage = ((WizPage)pageObjects.elementAt(currentPanelNo));
      openPage.loadPage();
      openPage.setFocusField();
  }
  ///////////////////////////////////////////////////////////////////
  private void showGroupPanel(ParmInfo pnlinfo) {
  //////////////////////////////////////////////////////////////////
      ((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();
      // The outgoing page has already been saved; for root and category nodes this name is the
      // welcome page.
      currentPanelName = pnlinfo.getPanelName();
      CardLayout cl = (CardLayout)(contentPanel.getLayout());
      this.currentPanelNo = pageSequence.indexOf(currentPanelName);
      if (this.currentPanelNo <0) {
	  this.currentPanelNo = 0;
          currentPanelName = WELCOME;
      }
      cl.show(contentPanel, currentPanelName);
      wizTitle.refreshTitle(currentPanelName);
      
      WizPage openPage = ((WizPage)pageObjects.elementAt(currentPanelNo));
      // The category key picks what the page loads; the root passes "0".
      String cat = pnlinfo.pcat;
      openPage.loadPage(cat);
      openPage.setFocusField();

  }
  //////////////////////////////////////////////////////////////////
  private JPanel newNavigationPanel() {
  //////////////////////////////////////////////////////////////////
      
      /* JButtons*/
      viewBtn      = new JButton(msgs.getString("mstep.view"));
      viewBtn      = setGuiProps(viewBtn);
      // The mnemonic is the first character of its message string, so an empty value would throw;
      // the exit button gets no mnemonic.
      viewBtn.setMnemonic(msgs.getString("mstep.view.mn").charAt(0));
      viewBtn.setToolTipText(msgs.getString("mstep.view.tip"));
      viewBtn.setActionCommand(VIEW);

      exitBtn      = new JButton(msgs.getString("mstep.exit"));
      exitBtn      = setGuiProps(exitBtn);
      exitBtn.setToolTipText(msgs.getString("mstep.exit.tip"));
      exitBtn.setActionCommand(EXIT);

      helpBtn      = new JButton(msgs.getString("mstep.help"));
      helpBtn      = setGuiProps(helpBtn);
      helpBtn.setToolTipText(msgs.getString("mstep.help.tip"));
      helpBtn.setMnemonic(msgs.getString("mstep.help.mn").charAt(0));
      helpBtn.setActionCommand(HELP);

      /**
       *  Add the Action Listeners to the buttons
       */
      helpBtn.addActionListener(this);
      // This panel handles the three buttons' commands in actionPerformed.
      exitBtn.addActionListener(this);
      viewBtn.addActionListener(this);
      // The key listeners registered here are the three empty key methods below.
      helpBtn.addKeyListener(this);
      exitBtn.addKeyListener(this);
      viewBtn.addKeyListener(this);

      /* add it all together */
      p1 = new JPanel();
      // Assigned to the fields so setButtonSize can reach the same panel and layout later.
      boxout = new BoxLayout(p1,BoxLayout.X_AXIS);	// horizontal
      p1.setLayout(boxout);

      p1.add(helpBtn);
      p1.add(Box.createRigidArea(new Dimension(5,0)));
      p1.add(viewBtn);
// filler which expands
      p1.add(Box.createRigidArea(new Dimension(5,0)));
      // The glue takes up the spare width, pushing exit to the right edge away from help and view.
      p1.add(Box.createHorizontalGlue());
      p1.add(Box.createRigidArea(new Dimension(5,0)));

      p1.add(exitBtn);
      return p1;

  }	// end newNavigationPanel()
  ////////////////////////////////////////////////////////////////
  private JButton setGuiProps(JButton b) {
  ////////////////////////////////////////////////////////////////
      return b;
  }	// end setGuiProps()
  ////////////////////////////////////////////////////////////////
  public void setWelcome() {
  ////////////////////////////////////////////////////////////////
      WizPage openPage = ((WizPage)pageObjects.elementAt(currentPanelNo));
      // Loads the page at currentPanelNo, the welcome page at start, which the constructor showed
      // but never loaded.
      openPage.loadPage();

      // Called after pack, when the tree panel has its laid-out size; fixing minimum, preferred
      // and maximum to that size holds the tree side of the split pane at that width.
      Dimension tpdim = treePanel.getSize();
      treePanel.setMinimumSize(tpdim);
      treePanel.setPreferredSize(tpdim);
      treePanel.setMaximumSize(tpdim);
      return;
  }	// end setWelcome()
  /////////////////////////////////////////////////////////////////
  public void setButtonSize() {

      /* get size */
      int singleWidth;
      int buttonWidth;
      int xx;
      // Marks the row's layout stale so the sizes set below are read again on the next layout.
      boxout.invalidateLayout(p1);
      int hrzbtncnt = 3;
      int margin = 5;
      Dimension btnDim0;
      Dimension btnDim;

      // Two candidate widths from the title width: a quarter and a third, each less two margins.
      // For a width of 600, buttonWidth = 150 - 10 = 140 and singleWidth = 200 - 10 = 190; for
      // 601, the remainders 1 are dropped and the results are the same.
      int titleWidth = (int)titlePanel.getSize().getWidth();
      xx = titleWidth % (hrzbtncnt + 1);	// hsize not div by N
      buttonWidth = ((titleWidth - xx) / (hrzbtncnt+1));
      buttonWidth -= (margin * 2);
      xx = titleWidth % hrzbtncnt;		// hsize not div by N
      if (xx > 0) {
          singleWidth = ((titleWidth - xx) / hrzbtncnt);
      } else {
          singleWidth = (titleWidth / hrzbtncnt);
      }
      singleWidth -= (margin * 2);
      Dimension hlpSize = helpBtn.getSize();
      int h1 = (int)hlpSize.getWidth();
      int h2 = (int)hlpSize.getHeight();
      int h3 = exitBtn.getWidth();
      int h4 = viewBtn.getWidth();
      // never narrower than the widest button
      if(buttonWidth < h3) {buttonWidth = h3;}
      if(buttonWidth < h4) {buttonWidth = h4;}
      if(buttonWidth < h1) {buttonWidth = h1;}
      // Before the frame is laid out the title and buttons report width 0, so a fixed width is
      // used instead.
      if (buttonWidth <= 0) {buttonWidth=100;}
      if (singleWidth <= 0) {singleWidth=buttonWidth;}
      btnDim = new Dimension(buttonWidth,h2);
      btnDim0 = new Dimension(singleWidth,h2);
      // Minimum and preferred use the smaller of the two widths and maximum uses singleWidth; with
      // 140 and 190 the buttons prefer 140 and may stretch to 190, all at the help button's
      // height.
      if(btnDim0.getWidth() < btnDim.getWidth()) {
	 btnDim = btnDim0;
      }
      /////////////////////////
      helpBtn.setMinimumSize(btnDim);
      viewBtn.setMinimumSize(btnDim);
      exitBtn.setMinimumSize(btnDim);
      //
      helpBtn.setPreferredSize(btnDim);
      viewBtn.setPreferredSize(btnDim);
      exitBtn.setPreferredSize(btnDim);
      //
      helpBtn.setMaximumSize(btnDim0);
      viewBtn.setMaximumSize(btnDim0);
      exitBtn.setMaximumSize(btnDim0);

      int h5=(int)exitBtn.getSize().getWidth();
      return;

  }	// end setButtonSize()
  /////////////////////////////////////////////////////////////////
  
  ////////////////////////////////////////////////////////////////
  // Standard keyboard event methods go here
  ////////////////////////////////////////////////////////////////
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e)  {}

  ////////////////////////////////////////////////////////////////
  // Buttons Action Handler
  // Standard action event handler goes here...
  //   We don't have any non-button action processing...
  ////////////////////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e) 
  ////////////////////////////////////////////////////////////////
  {
    // Prepare the switch array condition variables...
    String value = new String();
    
    // Prepare the switch statement for each input action
    value = e.getActionCommand();  // all buttons
    
    // Dispatches on the commands given to the three buttons in newNavigationPanel; any other
    // command shows a dialog.
    if ( value == HELP )
    {
       helpCommand();
    }
    else if ( value == VIEW )
    {
       viewLogCommand();
    }
    else if ( value == EXIT )
    {
       exitCommand();
    }
    else
    {
    	JOptionPane.showMessageDialog(this, "No action assigned");
    }
    
  }  // end actionPerformed

  ////////////////////////////////////////////////////////////////
  private void exitCommand() {
  ////////////////////////////////////////////////////////////////
     ((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();
     // The open page's values are saved before the JVM exits with status 0.
     System.exit(0);
  }

  ////////////////////////////////////////////////////////////////
  private void helpCommand() {
  ////////////////////////////////////////////////////////////////
     WizPage page = ((WizPage)pageObjects.elementAt(currentPanelNo));
     // Saved before the help command is built, so the help viewer starts from the stored values.
     page.saveProperties(); // update the properties
     String dfthelp = page.getHelpLink();
     // sysProps turns the page's help link into a command line, which is started as a separate
     // process.
     String c = sysProps.getHelpCmd(dfthelp);
     try {
         // Launch failures are swallowed, so a bad command shows nothing to the user.
         Runtime.getRuntime().exec(c);
     } catch (Exception e) {  }
  }
  ////////////////////////////////////////////////////////////////
  private void viewLogCommand() {
  ////////////////////////////////////////////////////////////////
     ((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();
     // Same pattern as help, but always for the configuration log page, whatever page is open.
     String c = sysProps.getViewCmd("config_log.html");
     try {
         Runtime.getRuntime().exec(c);
     } catch (Exception e) {  }
  }
  ////////////////////////////////////////////////////////////////
  //    get methods
  ////////////////////////////////////////////////////////////////
  public JButton getExitBtn() { return exitBtn; }
  /**
   * Return the buttons created by newNavigationPanel during construction.
   */
  public JButton getViewButton() { return viewBtn; }
  ////////////////////////////////////////////////////////////////
  //   end get methods
  ////////////////////////////////////////////////////////////////
    
} // end TreeDisplay
