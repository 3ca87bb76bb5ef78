/*
 * Builds and drives a step-by-step setup wizard: a title area on top, a stack of wizard pages in a
 * CardLayout in the middle and a row of Help, View, Back, Next and Exit buttons at the bottom. The
 * constructor reads the option code from the system properties and fills the card stack with one
 * of four page sets. Each page is added as a card under a name string, and the name and its page
 * object are appended at the same index of two parallel vectors. Navigation walks those vectors by
 * index: it saves the current page, shows the next or previous card, refreshes the title, loads
 * the new page and moves focus. For the business option, the page sequence is switched among three
 * prebuilt sequences according to the choice made on the first page.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Displays the Setup Wizard: a title panel, a card layout of wizard pages
 * for the selected option and a row of navigation buttons.
 */
public class StepDisplay extends JPanel implements ActionListener, KeyListener
{
    //
    // localized messages are contained in msgs, English copy in enus, global
    //  preferences are placed in prefs
    //
    ResourceBundle msgs, enus;
    /**
     * Shared preference and system-property objects, passed unchanged to every page so that all
     * pages read and write the same settings.
     */
    WCAProperties prefs;
    WCASysProp sysProps;
    WCAConfigConstants cfgc;
    JFrame theFrame;
    /**
     * Option code read from the system properties; it selects which page set the constructor
     * builds, and nextCommand checks it to decide whether the sequence may be switched.
     */
    int option;

    /**
     * Action commands for the five buttons. actionPerformed compares them by reference with ==, so
     * each button must be given these same constant objects.
     */
    static final String BACK  = "B";
    static final String NEXT  = "N";
    static final String HELP  = "H";
    static final String VIEW  = "V";
    static final String EXIT  = "E";

    // constants for page names
    static final String DATASOURCE = "source"; // DataSourceP1
	/**
	 * Page names serve both as CardLayout card keys and as entries in pageSequence, so a name must
	 * be unique within contentPanel.
	 */
	static final String DATAMART = "mart"; //DatamartP2	
	static final String CTRLDB = "ctrldb"; //CtrlDBP4
	static final String WHLOAD = "whload";
	static final String REPLIC = "repl"; // ReplSetupP9
	static final String MINING = "mining"; // MiningP10
	static final String PREP = "prep"; // PromPrepPnl
	static final String PROMO = "promo"; // PromoPnl
	static final String TWSA = "twsa"; // TwsaSetupPnl
	static final String MBRSRC = "mbrsrc";
	static final String APPINT = "appint"; //AppIntP8
	static final String STORE = "store"; //StoresP6
	static final String CATALOG = "catalog"; //CatalogP7

	static final String MIGTYPE = "migtype";
	static final String MIGTARGET = "migtarget";
	static final String MIGSTEPS = "migsteps";

	static final String OPTION = "option"; //BusOptionPnl
	static final String MOREBUS = "morebus";
	static final String CONFIRM = "confirm"; //Confirm
	static final String GENERAL = "general";
	static final String MINEMODELS = "minemodels";
	static final String FINPERIODS = "finperiods";
	
	static final String ORDERPROPS = "orderprops";
	static final String RFMPROPS = "rfmprops";
	static final String ORDASSC = "ordassc";
	static final String MBRPROPS = "mbrprops";
	static final String ORDABND = "ordabnd";
	static final String CONTRACTS = "contracts";
	static final String ORDSTAT = "ordstat";
	static final String RFQPROPS = "rfqprops";
	
	static final String GENERIC = "generic";
	
	/**
	 * Values that BusOptionPnl.getBusOption() is compared against in setBusSequence.
	 */
	static final int ALL = 2;
	static final int LIMITED = 1;
	static final int DEFAULT = 0;
	
	/**
	 * Option codes from sysProps.getOption(); any other value falls to the data infrastructure
	 * pages in the constructor's switch.
	 */
	static final int BUS = 1;
	static final int TM = 3;
	static final int TR = 2;

    
    /**
     * Builds the title panel and relabels it for each page name passed to refreshTitle.
     */
    WizTitle wizTitle;

    JPanel titlePanel;
    JPanel navigPanel;
    JPanel contentPanel;
    JPanel buttonPanel;
    BoxLayout boxout;

    JButton helpBtn;
    JButton viewBtn;
    JButton backBtn;
    JButton nextBtn;
    JButton exitBtn;

    /**
     * Parallel vectors: entry i of pageSequence is the card name of the page held as entry i of
     * pageObjects. Every navigation step indexes both vectors with currentPanelNo, so they must
     * always stay the same length and order.
     */
    Vector pageSequence = new Vector( 20 );
    Vector pageObjects = new Vector( 20 );
    /**
     * Index of the shown page in pageSequence and pageObjects; it starts at 0, the first page.
     */
    int currentPanelNo = 0;
    String currentPanelName;
    
    String currentOption;
    String firstPage;
    String lastPage;
    
    String nextPanel;
    String previousPanel;
    
    String actionCommand;

    int nothing = 0;
    String bustype;
    
    /**
     * Alternative business sequences, filled by makeBusOptions; setBusSequence points pageSequence
     * and pageObjects at one pair.
     */
    Vector limSequence = new Vector();
    Vector limObjects = new Vector();
    Vector defSequence = new Vector();
    Vector defObjects = new Vector();
    Vector fullSequence = new Vector();
    Vector fullObjects = new Vector();
    
    /**
     * The business option page; its current choice decides which of the three business sequences
     * is used.
     */
    BusOptionPnl optP;
    
    /**
     * Formatter and last formatted time, used only for the debug timing messages.
     */
    DateFormat dtf;
    String timeStamp;

    //
    // Builds the title, the pages for the configured option and the
    // navigation buttons
    //
    public StepDisplay( ResourceBundle msgs, ResourceBundle enus,
			WCAProperties prefs, WCASysProp sysProps,
			WCAConfigConstants cfgc, JFrame theFrame )
    {
		this.msgs = msgs;
		this.enus = enus;
		this.prefs = prefs;
		this.theFrame = theFrame;
		this.sysProps = sysProps;
		this.cfgc = cfgc;
	
		// Debug-only timing trace of construction.
		if(sysProps.isDebug()){	
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("StepDisplay: " + timeStamp);
		}
       
		// The option must be read before the title and pages are built, because both depend on it.
		this.option = sysProps.getOption();
		
		// The title needs the option so that it can label pages of the chosen page set.
		wizTitle = new WizTitle(this.msgs, this.enus, this.prefs, this.sysProps, this.cfgc, this.option);
		
		titlePanel = wizTitle.newTitlePanel();
	
		// Create the intial contentPanel and panel sequence
		contentPanel = new JPanel();
		// Every page is added as a card under its page name, so navigation can show a page by name
		// with CardLayout.show.
		contentPanel.setLayout(new CardLayout());
	
		currentPanelNo = 0;
	
		// The timestamp is formatted on every run but printed only in debug mode.
		dtf = DateFormat.getDateTimeInstance();
	
		timeStamp = dtf.format(new Date() );
		if(sysProps.isDebug()){
			System.out.println("new content, option = " + option + ", " + timeStamp);
		}
		// Each branch fills contentPanel and the page vectors, then sets firstPage, lastPage and
		// currentPanelName. For TR and TM the single page is both first and last.
		switch(option){	
		case BUS:
			makeBusOptions();
			
			// Picks the business sequence from the option page's starting choice; this also sets
			// firstPage, lastPage and the current name.
			setBusSequence();
			break;
		case TR:
			makeAppIntegration();
			firstPage = APPINT;
			currentPanelName = APPINT;
			lastPage = APPINT;
			break;
		case TM:
			makeMigration();
			firstPage = MIGTARGET;
			currentPanelName = MIGTARGET;
			lastPage = MIGTARGET;
			break;
		default:
			makeInfrastructure();
			firstPage = DATASOURCE;
			currentPanelName = DATASOURCE;
			// lastPage must match the final name that makeInfrastructure appends, or Next would
			// not be disabled on the last page.
			lastPage = PROMO;
		}

		dtf = DateFormat.getDateTimeInstance();
		timeStamp = dtf.format(new Date() );
		if(sysProps.isDebug()){
			System.out.println("refreshtitle: " + timeStamp);
		}
		// Initialize title panel
		wizTitle.refreshTitle(currentPanelName);

		dtf = DateFormat.getDateTimeInstance();
		timeStamp = dtf.format(new Date() );
		if(sysProps.isDebug()){
			System.out.println("make navig: " + timeStamp);
		}
		// The buttons must exist before the single-page check below uses nextBtn.
		navigPanel = newNavigationPanel();
	
		dtf = DateFormat.getDateTimeInstance();
		timeStamp = dtf.format(new Date() );
		if(sysProps.isDebug()){
			System.out.println("made navig: " + timeStamp);
		}
		setLayout(new BorderLayout());
		// Empty margin of 10 pixels above and below and 20 pixels left and right around the button
		// row.
		navigPanel.setBorder(BorderFactory.createEmptyBorder(10,20,10,20));
	 
		add(titlePanel, BorderLayout.NORTH);
		add(navigPanel, BorderLayout.SOUTH);
		add(contentPanel, BorderLayout.CENTER);

		// A sequence with only one page has nowhere to go, so Next starts disabled. For example,
		// TR and TM each add exactly one page, while the business DEFAULT sequence has two (OPTION
		// and CONFIRM), so Next stays enabled there.
		if(pageSequence.size() == 1){
			nextBtn.setEnabled(false);
		}

		dtf = DateFormat.getDateTimeInstance();
		timeStamp = dtf.format(new Date() );
		if(sysProps.isDebug()){
			System.out.println("end StepDisplay: " + timeStamp);
		}
	}
    
    /**
     * Assigns references, not copies, so pageSequence becomes the same Vector object as the chosen
     * business sequence. ALL gives 14 pages ending at GENERIC, DEFAULT gives 2 and any other value
     * gives the 5-page limited sequence; the last two both end at CONFIRM. OPTION is index 0 in
     * all three, so switching while on the first page keeps currentPanelNo valid.
     */
    private void setBusSequence(){
    	firstPage = OPTION;
    	currentPanelName = OPTION;
    	int busOption = optP.getBusOption();
    	if(busOption == ALL){
    		pageSequence = fullSequence;
    		pageObjects = fullObjects;
    		lastPage = GENERIC;
    	}
    	else if(busOption == DEFAULT){
    		pageSequence = defSequence;
    		pageObjects = defObjects;
    		lastPage = CONFIRM;
    	}
    	else{
    		pageSequence = limSequence;
    		pageObjects = limObjects;
    		lastPage = CONFIRM;
    	}
    }
    
    //
    // Prepare all the data infrastructure panels
    //
    private void makeInfrastructure()
    {
		// Every page object is built first with 0 as its option argument. The addElement calls
		// below then fix the navigation order: DATASOURCE, DATAMART, optional TWSA, REPLIC,
		// optional MINING, CTRLDB, PREP, PROMO, which is six to eight pages.
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("source: " + timeStamp);
		}
		DataSourceP1 sourceP = new DataSourceP1(theFrame, msgs, enus, prefs, sysProps, 0);
		JPanel sourcePanel = sourceP.newPanel(0);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("mart: "  + timeStamp);	  
		}
		DatamartP2 martP = new DatamartP2(theFrame, msgs, enus, prefs, sysProps, 0);
		JPanel martPanel = martP.newPanel(0);
	  
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("ctrldb: " + timeStamp);	  
		}
		CtrlDBP4 ctrlDbP =  new CtrlDBP4(theFrame, msgs, enus, prefs, sysProps, 0);
		JPanel ctrlDbPanel = ctrlDbP.newPanel(0);
	  
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("repl: " + timeStamp);	  
		}
		ReplSetupP9 replP = new ReplSetupP9(theFrame, msgs, enus, prefs, sysProps, 0);
		JPanel replPanel = replP.newPanel(0);
	  
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("promprep: " + timeStamp);	  
		}
		PromPrepPnl prepPnl = new PromPrepPnl(theFrame, msgs, enus, prefs, sysProps, 0);
		JPanel prepPanel = prepPnl.newPanel(0);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("promo: " + timeStamp);	  
		}
		PromoPnl promoPnl = new PromoPnl(theFrame, msgs, enus, prefs, sysProps, 0);
		JPanel promoPanel = promoPnl.newPanel(0);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("put in sequence: " + timeStamp);	  
		}
		
		// Each page is added as a card and appended to both vectors in the same step, which keeps
		// the two vectors aligned.
		contentPanel.add(sourcePanel, DATASOURCE);
		pageSequence.addElement(DATASOURCE);
		pageObjects.addElement(sourceP);
		contentPanel.add(martPanel, DATAMART);
		pageSequence.addElement(DATAMART);		
		pageObjects.addElement(martP);
				
		// The TWSA page is built and placed after DATAMART only when that system property is set.
		if(sysProps.isWSAused()){
			if(sysProps.isDebug()){
				dtf = DateFormat.getDateTimeInstance();
				timeStamp = dtf.format(new Date() );
				System.out.println("twsa: " + timeStamp);	  
			}
			TwsaSetupPnl twsaPnl = new TwsaSetupPnl(theFrame, msgs, enus, prefs, sysProps, 0);
			JPanel twsaPanel = twsaPnl.newPanel(0);
			contentPanel.add(twsaPanel, TWSA);
			pageSequence.addElement(TWSA);
			pageObjects.addElement(twsaPnl);
		}

		contentPanel.add(replPanel, REPLIC);
		pageSequence.addElement(REPLIC);		
		pageObjects.addElement(replP);
		
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("mineInstalled=" + sysProps.isIMinstalled() + ", " + timeStamp);	  
		}
		
		// The MINING page is built and inserted before CTRLDB only when the mining flag is set.
		if(sysProps.isIMinstalled()){
			MiningP10 miningP = new MiningP10(theFrame, msgs, enus, prefs, sysProps, 0);
			JPanel miningPanel = miningP.newPanel(0);		
			contentPanel.add(miningPanel, MINING);
			pageSequence.addElement(MINING);
			pageObjects.addElement(miningP);
			if(sysProps.isDebug()){
				dtf = DateFormat.getDateTimeInstance();
				timeStamp = dtf.format(new Date() );
				System.out.println("continue sequence:" + timeStamp);	  
			}
		}

		contentPanel.add(ctrlDbPanel, CTRLDB);
		pageSequence.addElement(CTRLDB);		
		pageObjects.addElement(ctrlDbP);
		contentPanel.add(prepPanel, PREP);
		pageSequence.addElement(PREP);	
		pageObjects.addElement(prepPnl);
		contentPanel.add(promoPanel, PROMO);
		pageSequence.addElement(PROMO);	
		pageObjects.addElement(promoPnl);
    }

    //
    // Prepare the App Integration panels
    //
    private void makeAppIntegration()
    {
		// Single-page set, so the constructor makes this page both first and last.
		AppIntP8 appIntP = new AppIntP8(theFrame, msgs, enus, prefs, sysProps, 0);
	
		JPanel appIntPanel = appIntP.newPanel(0);
		contentPanel.add(appIntPanel, APPINT);
		pageSequence.addElement(APPINT);
		pageObjects.addElement(appIntP);
    }
    
    //
    // Prepare Migration Toolkit pages
    //
    private void makeMigration()
    {
		// This empty panel is replaced at once by the panel that MigTargetPnl builds.
		JPanel migTargetPanel = new JPanel();

		// Unlike the infrastructure pages, the migration page receives TM as its option argument.
		MigTargetPnl migTargetPnl = new MigTargetPnl(theFrame, this.msgs, this.enus, this.prefs, this.sysProps, TM);

		migTargetPanel = migTargetPnl.newPanel(TM);

		contentPanel.add(migTargetPanel, MIGTARGET);
		pageSequence.addElement(MIGTARGET);
		pageObjects.addElement(migTargetPnl);
    }
    
    private void makeBusOptions(){
    	
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("opt: " + timeStamp);	  
		}
			
		// The option page is kept in the optP field because setBusSequence and nextCommand read
		// its choice later.
		optP = new BusOptionPnl(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel optPanel = optP.newPanel(BUS);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("stores: "+ timeStamp);	  
		}
		StoresP6 storesP =  new StoresP6(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel storesPanel = storesP.newPanel(BUS);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("catalogs: "+ timeStamp);	  
		}
		CatalogP7 catalogP =  new CatalogP7(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel catalogPanel = catalogP.newPanel(BUS);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("confirm: "+ timeStamp);	  
		}
		Confirm confirm =  new Confirm(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel confirmPanel = confirm.newPanel(BUS);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("minemodels: "+ timeStamp);	  
		}
		MineModels mineModels =  new MineModels(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel mineModelsPanel =  mineModels.newPanel(BUS);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("finperiods: "+ timeStamp);	  
		}
		FinPeriods finPeriods =  new FinPeriods(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel finPeriodsPanel =  finPeriods.newPanel(BUS);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("orderprops: "+ timeStamp);	  
		}
		OrderProps orderProps =  new OrderProps(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel orderPropsPanel =  orderProps.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("rfm: "+ timeStamp);	  
		}
		RFMProps rfmProps =  new RFMProps(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel rfmPropsPanel =  rfmProps.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("orderassocs: "+ timeStamp);	  
		}
		OrderAssocs orderAssocs =  new OrderAssocs(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel orderAssocsPanel =  orderAssocs.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("memberprops: "+ timeStamp);	  
		}
		MemberProps memberProps =  new MemberProps(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel memberPropsPanel =  memberProps.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("ordersabandoned: "+ timeStamp);	  
		}
		OrderAbandon orderAbandon =  new OrderAbandon(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel orderAbandonPanel =  orderAbandon.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("contracts: "+ timeStamp);	  
		}
		Contracts contracts =  new Contracts(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel contractsPanel =  contracts.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("orderstatus: "+ timeStamp);	  
		}
		OrderStatus orderStatus =  new OrderStatus(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel orderStatusPanel =  orderStatus.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("rfq: "+ timeStamp);	  
		}
		RFQProps rfqProps =  new RFQProps(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel rfqPropsPanel =  rfqProps.newPanel(BUS);
			
		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("generic: "+ timeStamp);	  
		}
		Generic generic =  new Generic(theFrame, msgs, enus, prefs, sysProps, BUS);
		JPanel genericPanel =  generic.newPanel(BUS);

		if(sysProps.isDebug()){
			dtf = DateFormat.getDateTimeInstance();
			timeStamp = dtf.format(new Date() );
			System.out.println("put in sequence: "+ timeStamp);	  
		}
			
		// The cards are added in this order, which becomes the full business sequence: OPTION
		// through CONTRACTS, ending at GENERIC.
		contentPanel.add(optPanel, OPTION);
		pageSequence.addElement(OPTION);
		pageObjects.addElement(optP);
		contentPanel.add(storesPanel, STORE);
		pageSequence.addElement(STORE);	
		pageObjects.addElement(storesP);
		contentPanel.add(catalogPanel, CATALOG);
		pageSequence.addElement(CATALOG);	
		pageObjects.addElement(catalogP);
		contentPanel.add(finPeriodsPanel, FINPERIODS);
		pageSequence.addElement(FINPERIODS);	
		pageObjects.addElement(finPeriods);
		contentPanel.add(mineModelsPanel, MINEMODELS);
		pageSequence.addElement(MINEMODELS);	
		pageObjects.addElement(mineModels);
		contentPanel.add(orderStatusPanel, ORDSTAT);
		pageSequence.addElement(ORDSTAT);	
		pageObjects.addElement(orderStatus);
		contentPanel.add(orderPropsPanel, ORDERPROPS);
		pageSequence.addElement(ORDERPROPS);	
		pageObjects.addElement(orderProps);
		contentPanel.add(rfmPropsPanel, RFMPROPS);
		pageSequence.addElement(RFMPROPS);	
		pageObjects.addElement(rfmProps);
		contentPanel.add(orderAssocsPanel, ORDASSC);
		pageSequence.addElement(ORDASSC);	
		pageObjects.addElement(orderAssocs);
		contentPanel.add(memberPropsPanel, MBRPROPS);
		pageSequence.addElement(MBRPROPS);	
		pageObjects.addElement(memberProps);
		contentPanel.add(orderAbandonPanel, ORDABND);
		pageSequence.addElement(ORDABND);	
		pageObjects.addElement(orderAbandon);
		contentPanel.add(rfqPropsPanel, RFQPROPS);
		pageSequence.addElement(RFQPROPS);	
		pageObjects.addElement(rfqProps);
		contentPanel.add(contractsPanel, CONTRACTS);
		pageSequence.addElement(CONTRACTS);	
		pageObjects.addElement(contracts);
		contentPanel.add(genericPanel, GENERIC);
		pageSequence.addElement(GENERIC);
		pageObjects.addElement(generic);
		// the confirm page is only part of the default and limited sequences
		contentPanel.add(confirmPanel, CONFIRM);

		// Snapshots the 14 names and objects into new vectors, so fullSequence is a separate
		// Vector from the one first held in pageSequence.
		fullSequence = new Vector(pageSequence);
		fullObjects = new Vector(pageObjects);
		
		// The default and limited sequences reuse the same page instances as the full one, so a
		// value entered on a page appears in whichever sequence shows it.
		defSequence.addElement(OPTION);
		defObjects.addElement(optP);
		defSequence.addElement(CONFIRM);
		defObjects.addElement(confirm);
		 
		// The limited sequence is OPTION, STORE, CATALOG, FINPERIODS, CONFIRM.
		limSequence.addElement(OPTION);
		limObjects.addElement(optP);
		limSequence.addElement(STORE);
		limObjects.addElement(storesP);
		limSequence.addElement(CATALOG);
		limObjects.addElement(catalogP);
		limSequence.addElement(FINPERIODS);
		limObjects.addElement(finPeriods);
		limSequence.addElement(CONFIRM);
		limObjects.addElement(confirm);
    }

    /**
     * Labels, mnemonics and tooltips come from the localized bundle, and the mnemonic is the first
     * character of its ".mn" string. Exit gets no mnemonic. Back starts disabled because the
     * wizard opens on its first page. All five buttons report their action and key events to this
     * panel.
     */
    private JPanel newNavigationPanel()
    {
		viewBtn = new JButton(msgs.getString("mstep.view"));
		viewBtn = setGuiProps(viewBtn);
		viewBtn.setMnemonic(msgs.getString("mstep.view.mn").charAt(0));
		viewBtn.setToolTipText(msgs.getString("mstep.view.tip"));
		viewBtn.setActionCommand(VIEW);
		backBtn = new JButton(msgs.getString("mstep.back"));
		backBtn = setGuiProps(backBtn);
		backBtn.setMnemonic(msgs.getString("mstep.back.mn").charAt(0));
		backBtn.setToolTipText(msgs.getString("mstep.back.tip"));
		backBtn.setActionCommand(BACK);
		backBtn.setEnabled(false);
		nextBtn = new JButton(msgs.getString("mstep.next"));
		nextBtn = setGuiProps(nextBtn);
		nextBtn.setMnemonic(msgs.getString("mstep.next.mn").charAt(0));
		nextBtn.setToolTipText(msgs.getString("mstep.next.tip"));
		nextBtn.setActionCommand(NEXT);
		exitBtn = new JButton(msgs.getString("mstep.exit"));
		exitBtn = setGuiProps(exitBtn);
	
		exitBtn.setToolTipText(msgs.getString("mstep.exit.tip"));
		exitBtn.setActionCommand(EXIT);
	
		helpBtn = new JButton(msgs.getString("mstep.help"));
		helpBtn = setGuiProps(helpBtn);
		helpBtn.setToolTipText(msgs.getString("mstep.help.tip"));
		helpBtn.setMnemonic(msgs.getString("mstep.help.mn").charAt(0));
		helpBtn.setActionCommand(HELP);
	
		helpBtn.addActionListener(this);
		nextBtn.addActionListener(this);
		backBtn.addActionListener(this);
		exitBtn.addActionListener(this);
		viewBtn.addActionListener(this);
		helpBtn.addKeyListener(this);
		nextBtn.addKeyListener(this);
		backBtn.addKeyListener(this);
		exitBtn.addKeyListener(this);
		viewBtn.addKeyListener(this);
		buttonPanel = new JPanel();
		// Lays the buttons out in a row: Help and View on the left, horizontal glue pushing Back,
		// Next and Exit to the right, and 5-pixel gaps between them.
		boxout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(boxout);
	
		buttonPanel.add(helpBtn);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		buttonPanel.add(viewBtn);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		buttonPanel.add(backBtn);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		buttonPanel.add(nextBtn);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
		buttonPanel.add(exitBtn);
	
		return buttonPanel;
    }
    
    /**
     * Returns the button unchanged; every button passes through it after it is created.
     */
    private JButton setGuiProps(JButton button){
    	return button;
    }
     
     /**
      * Gives all five buttons one common width derived from the title panel width. The starting
      * width is width/6 - 10, raised to the widest current width of the help, view, next or exit
      * button, and capped at width/5 - 10. For example, with a width of 600 the start is 90 and
      * the cap is 110; if Help is 120 wide, all buttons become 110. The height is taken from the
      * help button's current height.
      */
     public void setButtonSize(){
		// Drops the BoxLayout's cached sizes so that the new minimum, preferred and maximum sizes
		// take effect on the next layout.
		boxout.invalidateLayout(buttonPanel);

		int buttonNum = 5;
		
		//get the panel width
		int panelWidth = (int)titlePanel.getSize().getWidth();
		
		int buttonDim = (panelWidth - panelWidth % (buttonNum + 1)) /(buttonNum + 1) - 10;
		
		int buttonDimMax = ((panelWidth - panelWidth % (buttonNum)) / (buttonNum) - 10);
		
		//if buttonDim is too small, widen it to the widest button
		Dimension helpBtnSize = helpBtn.getSize();
		int helpSizeWidth = (int)helpBtnSize.getWidth();
		int helpSizeHeight = (int)helpBtnSize.getHeight();
		int exitWidth = exitBtn.getWidth();
		int viewWidth = viewBtn.getWidth();
		int nextWidth = nextBtn.getWidth();
		int helpWidth = helpBtn.getWidth();
		
		if(buttonDim < exitWidth){
			buttonDim = exitWidth;
		}
		if(buttonDim < viewWidth){
			buttonDim = viewWidth;
		}
		if(buttonDim < nextWidth){
			buttonDim = nextWidth;
		}
		if(buttonDim < helpWidth){
			buttonDim = helpWidth;
		}
		if(buttonDim < helpSizeWidth){
			buttonDim = helpSizeWidth;
		}
		
		// Before the frame is shown, every size is 0. For example, a width of 0 gives -10 for both
		// values, which become 100 and 100 here.
		if(buttonDim <= 0){buttonDim = 100;} // last resort when no size is known yet
		if(buttonDimMax <= 0){buttonDimMax = buttonDim;}
		
		Dimension buttonDimension = new Dimension(buttonDim, helpSizeHeight);
		Dimension maxDim = new Dimension(buttonDimMax, helpSizeHeight);
		// When the widest button is wider than the cap, the capped size is used, so the preferred
		// size never exceeds the maximum.
		if(buttonDimMax < buttonDim){
			buttonDimension = maxDim;
		}
		//set the minimums
		helpBtn.setMinimumSize(buttonDimension);
		viewBtn.setMinimumSize(buttonDimension);
		nextBtn.setMinimumSize(buttonDimension);
		backBtn.setMinimumSize(buttonDimension);
		exitBtn.setMinimumSize(buttonDimension);
		
		//set the preferred
		helpBtn.setPreferredSize(buttonDimension);
		viewBtn.setPreferredSize(buttonDimension);
		nextBtn.setPreferredSize(buttonDimension);
		backBtn.setPreferredSize(buttonDimension);
		exitBtn.setPreferredSize(buttonDimension);
		
		//set the maximum
		helpBtn.setMaximumSize(maxDim);
		viewBtn.setMaximumSize(maxDim);
		nextBtn.setMaximumSize(maxDim);
		backBtn.setMaximumSize(maxDim);
		exitBtn.setMaximumSize(maxDim);
		
		Dimension thisDim = exitBtn.getSize();
		int exitSizeWidth = (int)thisDim.getWidth();
    }
	
    /**
     * Key events from all five buttons arrive here and are ignored; only action events drive
     * navigation.
     */
    public void keyPressed(KeyEvent event){
    	
    }
    
    public void keyReleased(KeyEvent event){
    	
    }
    
    public void keyTyped(KeyEvent event){
    	
    }

    /**
     * Dispatches a button press by its action command; any unrecognized command shows a message
     * dialog.
     */
    public void actionPerformed( ActionEvent e )
    {
		new String();
		String actionCommand = e.getActionCommand();
		// Determine actions based on command string.
		if( actionCommand == BACK )
			backCommand();
		else if( actionCommand == NEXT )
			nextCommand();
		else if( actionCommand == HELP )
			helpCommand();
		else if( actionCommand == VIEW )
			viewLogCommand();
		else if( actionCommand == EXIT )
			exitCommand();
		else
			JOptionPane.showMessageDialog( this, "No action assigned" );
    }

	  /**
	   * Saves the current page, then moves one step forward. On the last page it returns with Next
	   * disabled; otherwise Next is re-enabled before the move. For example, with the DEFAULT
	   * sequence on OPTION, choosing ALL and pressing Next switches to the full sequence and moves
	   * to index 1, STORE.
	   */
	  private void nextCommand()
	  {
		// Save the current setting in the current page to the Preferences object
		((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();
     
		nextBtn.setEnabled(false);
		if( currentPanelName.equals(lastPage)) { return; } 
		nextBtn.setEnabled(true);

		// Move to the next panel in the content panel with the CardLayout
		CardLayout cl = (CardLayout) contentPanel.getLayout();
		
		// The business choice is read again each time the user leaves the option page, so a change
		// made there takes effect before the index advances.
		if(option == BUS && currentPanelNo == 0){
			setBusSequence();
		}
		
		currentPanelNo++;
		// Guard for a sequence that ends before lastPage is reached: the index is stepped back so
		// it stays in range, and Next is disabled.
		if( currentPanelNo == (pageSequence.size()))
		{
			currentPanelNo--;
			nextBtn.setEnabled(false);
			return;
		}
		currentPanelName = (String) pageSequence.elementAt(currentPanelNo);
		cl.show( contentPanel, currentPanelName);

		// Refresh the title to reflect current step
		wizTitle.refreshTitle(currentPanelName);
	  
		// Load the next page with the correct properties
		WizPage currentPage = (WizPage)pageObjects.elementAt(currentPanelNo);
		// The page is loaded after its card is shown and the title refreshed, so it displays
		// values from the shared properties, including anything saved by earlier pages.
		currentPage.loadPage();

		backBtn.setEnabled(true);
		// Disable the "Next" button if this is the last page
		if( currentPanelName.equals(lastPage)) {
			nextBtn.setEnabled(false);		  
		}

		// Set the focus field for current page
		currentPage.setFocusField();
		// Links keyboard focus from Exit into the new page's chosen field.
		exitBtn.setNextFocusableComponent(currentPage.getFocusField(exitBtn));
	  }

	  /**
	   * Saves the current page, then moves one step back. Next is always enabled because a
	   * following page exists after a backward move. At index 0 it only saves.
	   */
	  private void backCommand()
	  {
		// Save the current setting in the current page to the Preferences object
		((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();

		nextBtn.setEnabled(true);

		if( currentPanelNo == 0) { return; }

		// Move to the previous panel in the content panel with the CardLayout
		CardLayout cl = (CardLayout) contentPanel.getLayout();
		currentPanelNo--;
		currentPanelName = (String) pageSequence.elementAt(currentPanelNo);
		cl.show( contentPanel, currentPanelName);

		// Refresh the title to reflect current step
		wizTitle.refreshTitle(currentPanelName);
	  
		// Load the previous page with the correct properties
		WizPage currentPage = (WizPage)pageObjects.elementAt(currentPanelNo);
		currentPage.loadPage();

		// Disable the "Back" button if this is the first page
		if( currentPanelName.equals(firstPage)) {
			backBtn.setEnabled(false);		  
		}else{
			backBtn.setEnabled(true);
		}
	
		currentPage.setFocusField();
		exitBtn.setNextFocusableComponent(currentPage.getFocusField(exitBtn));
	  }

	  /**
	   * Saves the current page, then ends the whole JVM with status 0.
	   */
	  private void exitCommand()
	  {
		// Save the current setting in the current page to the Preferences object
		((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();
	
		// Exit the Wizard with a normal termination
		System.exit( 0 );
	  }

	  /**
	   * Saves the page and then launches a host command, built by sysProps from the page's help
	   * link. Any exception from the launch is caught and discarded, so a failed launch shows
	   * nothing to the user.
	   */
	  private void helpCommand() {
		// Save the current setting in the current page to the Preferences object
		WizPage helpPage = (WizPage) pageObjects.elementAt(currentPanelNo);

		helpPage.saveProperties();
		String helpLink = helpPage.getHelpLink();
		
		String helpCmdStr = sysProps.getHelpCmd(helpLink);
		   
		// Call the specific command for this host OS
		try {
		      Runtime.getRuntime().exec( helpCmdStr );
		} catch( Exception e ) { }
	  }

	  private void viewLogCommand() {

		// Save the current setting in the current page to the Preferences object
		((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();

		// Opens the fixed log file name through a host command built by sysProps; launch errors
		// are discarded as in helpCommand.
		String viewCmdStr = sysProps.getViewCmd("config_log.html");
		   
		// Call the specific command for this host OS
		try {
		      Runtime.getRuntime().exec( viewCmdStr );
		} catch( Exception e ) { }
	  }
	
	/**
	 * Lets callers outside this panel save the shown page without navigating.
	 */
	public void savePage(){
		((WizPage)pageObjects.elementAt(currentPanelNo)).saveProperties();
	}
    
    /**
     * These accessors hand out the live buttons, so callers can change their state or sizes
     * directly.
     */
    public JButton getNextBtn(){
    	return nextBtn;
    }
    
    public JButton getBackBtn(){
    	return backBtn;
    }
    
    public JButton getExitBtn(){
    	return exitBtn;
    }
    
    public JButton getViewButton(){
    	return viewBtn;
    }
    
}
