/*
 * A wizard page that collects database connection settings (name, user, password, type, platform,
 * source and schema), writes them into prefs and runs the connection command through a
 * DataSourceAct. newPanel builds the widgets and wires their listeners, and loadPage then fills
 * them from prefs. The type combo switches between loadDB2 and loadOracle, which show or hide the
 * "Oracle" fields and refill wcsSource. For "Oracle", sourceKeys runs parallel to the wcsSource
 * items by index. The connect button calls saveProperties and then startAction, which may ask for
 * host and port through DiaDBConnect before makeTheConnection; any success reloads the schema list
 * through getSchemas.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.DataSourceAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

// *****************************************************************************************

public class DataSourceP1 extends WizPage implements ActionListener {
	// data
	static final String 		mystep =            "source";
	/**
	 * Used as the key for the action button and passed to act and to the message lookup as the
	 * command name.
	 */
	static final String 		mycmdName =         "step1.makeconn";
	
	// gui objects
	DataSourceAct 				act;
	DiaDBConnect  				dbc;
	JTextField					dbName;
	JTextField					dbUser;
	JTextField					wcsPath;
	JTextField					wasPath;
	JLabel						oraDbLbl;
	JLabel						oraDbSchemaLbl;
	JLabel						db2Lbl;
	JLabel						db2Lbl2;
	JPasswordField				dbPswd;
	JButton						testConn; 
	JButton						makeConn; 
	JComboBox					dbType;
	JTextField					oraDbName;
	JTextField					oraDbSchema;
	JComboBox					wcsSource;   // db2 version
	JComboBox					dbSchema;
	JComboBox					dbPlatform;
	JButton						attBtn;

	// args/logic
	String[] 					cmdargs = new String[9];
	String						helpLink;
	String						oldsource;
	/**
	 * Holds the config keys read by loadOracle, in the same order as the wcsSource items, so
	 * saveProperties can map a selected index back to a key.
	 */
	Vector						sourceKeys = new Vector(2);
	/**
	 * The source key last chosen by saveProperties; it is empty when the selected item has no
	 * matching entry in sourceKeys.
	 */
	String						key;
	/**
	 * While true, the next result of 2 in startAction overwrites the port with a default for the
	 * type and platform. It is cleared once that default is applied and set again on every type
	 * change.
	 */
	boolean						setPortNumber = true;
	
	//*****************************************************************************************************
	public DataSourceP1(JFrame aFrame, 
	                    ResourceBundle amsgs, 
	                    ResourceBundle aenus, 
	                    WCAProperties aprefs, 
	                    WCASysProp asysProps, 
	                    int atype) {
	    super(aFrame, amsgs, aenus, aprefs, asysProps, atype);
	}
  	//*****************************************************************************************************
  	// Builds the panel content and returns the card that holds it.
  	//***********************************************************************************************
  	public JPanel newPanel (int aptype) {
		
		// step is assigned before prefs.setStep reads it, and act is created here, so listeners
		// and methods that use act depend on newPanel having run.
		step = mystep;
		cmdName = mycmdName;
		prefs.setStep(step);
        act = new DataSourceAct(msgs, enus, prefs, sysProps, type, alog);

		myPanel =  new JPanel( );
        myPanel.setLayout( gb );
        
        helpLink = "connds.htm";
        
        addFirstRow();
        
        // db and userid parms
        // row 2a
        dbName =  addTextField("step1.dbname");
        dbName.requestFocus();

        // row 3
        dbUser =  addTextField("step1.dbuser");
        
        // row 4
        dbPswd =  addPasswordField("step1.dbpswd");
        
        // row 5
        dbType =  addComboBox("step1.dbtype");
        dbType.addItem("DB2");
        dbType.addItem("Oracle");
        // The selection is made before the type listener is attached at 109, so it does not
        // trigger loadOracle or loadDB2; loadPage does that later.
        dbType.setSelectedItem("DB2");
                
        // row 6 
        wcsSource =  addComboBox("step1.wcssource");
        // A placeholder entry that loadDB2 or loadOracle replaces; the combo stays disabled for
        // "DB2", where it only shows version text.
        wcsSource.setEnabled(false);
        wcsSource.addItem("no_source");
        
        dbType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Forces a selection so the cast below always yields an item.
                if (dbType.getSelectedIndex() < 0) {
                    dbType.setSelectedIndex(0);
                }
                String atype = (String)dbType.getSelectedItem();
                if (atype.equals("Oracle")) {
                    loadOracle();
                    // Re-arms the default port so the next connection dialog gets a port that
                    // suits the new type.
                    setPortNumber = true;
                }
                else { 
                    loadDB2();
                    setPortNumber = true;
                }
            }
        });
        
        // row 7
        dbPlatform =  addComboBox("step1.dbplatform");
        // Platform names come from the first column of the getWcsOs table; with a count of zero,
        // "none" is added so setSelectedIndex(0) has an item to select.
        String[][] wcsOs = WCASysProp.getWcsOs();
        for (int i=0; i<WCASysProp.getWcsOsNo(); i++) {
            dbPlatform.addItem(wcsOs[i][0]) ;
        }
        if (WCASysProp.getWcsOsNo() == 0) {
            dbPlatform.addItem("none");
        }
        dbPlatform.setSelectedIndex(0);
        
        // row 8
        dbSchema =  addComboBox("step1.dbschema");
        // The combo starts with only the stored schema and stays disabled until getSchemas fills
        // it after a successful connection. The listener is attached afterwards, so this first
        // selection does not fire it.
        dbSchema.addItem(prefs.getDbSchema());
        dbSchema.setEnabled(false);
        dbSchema.setSelectedIndex(0);
        // An empty or null selection becomes "no_schema". Only a case-insensitive change updates
        // prefs, the act source type and the version text, but saveMoreProps runs on every event,
        // including those fired while getSchemas rebuilds the list.
        dbSchema.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String aschema  = null;
                if (dbSchema.getSelectedIndex() >= 0) {
                    aschema = (String)dbSchema.getSelectedItem();
                }
                if (aschema == null || aschema.length() == 0) {
                    aschema = "no_schema";
                }
                if (!aschema.equalsIgnoreCase(prefs.getDbSchema())) {
                    prefs.setDbSchema(aschema);  
                    act.setSourceType(aschema); 
                    setVersionText();
                } 
                saveMoreProps();
            }
        });

        // row 9
        oraDbLbl = new JLabel(msgs.getString("step1.oradbname"));
        // The label is created here and handed over so that loadDB2 and loadOracle can hide or
        // show it together with its field.
        oraDbName  = addTextField("step1.oradbname", oraDbLbl); 
        
        // row 12
        oraDbSchemaLbl = new JLabel(msgs.getString("step1.oradbschema"));
        oraDbSchema = addTextField("step1.oradbschema", oraDbSchemaLbl); 
        
        // row 13
        db2Lbl =  addLabel(" ",0);
        
        // row 14
        db2Lbl2 =  addLabel(" ",0);

        // Row 96
        makeConn =  addActionButton(cmdName);
        makeConn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Fields are written to prefs first because startAction reads the type, platform
                // and database name back from prefs when it opens the connection dialog.
                saveProperties();
                startAction();
            }
        });
 
        // last row
        loadPage();
        // loadPage runs after the type listener is attached, so selecting the stored type there
        // can fire it.
        return makeCard();
    }

    //*********************************************************************************************
    public int moreAttributes () {
      // Opens the attributes dialog with the same act instance and returns whatever getAttributes
      // reports.
      DiaWcsAttr aDia = new DiaWcsAttr(theFrame, msgs, enus, prefs, sysProps, 0, act);
      return aDia.getAttributes("mstep.label");
    }

	//***************************************************************************************
    public void actionPerformed (ActionEvent anEvent) {
    }
    //***************************************************************************************
    public void loadPage () {
        alog.newTask("source.title");
        dbName.setText(prefs.getDbName());
        // If this changes the selection, the type listener fires; the explicit calls below still
        // run so the fields match prefs even when the selection did not change.
        dbType.setSelectedItem(prefs.getDbType());
        dbUser.setText(prefs.getDbUser());
        // On this non-editable combo, a schema that is not in the list is ignored and the current
        // selection stays.
        dbSchema.setSelectedItem(prefs.getDbSchema());
        if (prefs.getDbType().equals("Oracle")) {
            loadOracle();
        }
        else {
            loadDB2();
        }
        oraDbName.setText(prefs.getOraDbName());
        oraDbSchema.setText(prefs.getOraDbSchema());
       
        // Platforms are matched by name; when no name matches, the earlier selection (index 0 from
        // newPanel) stays, and with duplicate names the last match wins.
        String[][] wcsOs = WCASysProp.getWcsOs();
        for (int i=0; i<WCASysProp.getWcsOsNo(); i++) {
            if (prefs.getDbPlatform().equals(wcsOs[i][0])) {
                dbPlatform.setSelectedIndex(i);
            }
        }
    } // end LoadPage
    
    //*********************************************************************************************************
    private void setVersionText() {
        String adbType = (String)dbType.getSelectedItem();
        // The version text is looked up under "<source>.text" with "" as the default; for a source
        // "abc" the key is "abc.text".
        String versionTxt = sysProps.getWCAcfgPref(prefs.getWcsSource()+".text",""); 
        // Only for "DB2" is the list replaced; for "Oracle" the text is selected among the
        // existing items, which has no effect if it is absent.
        if (adbType.equals("DB2")) {
            wcsSource.removeAllItems();
            wcsSource.addItem(versionTxt);
        }
        wcsSource.setSelectedItem(versionTxt);
    } 
    
    //**********************************************************************************************************
    private void loadDB2() {
        oraDbLbl.setVisible(false);
        oraDbName.setVisible(false);
        oraDbSchema.setVisible(false);
        oraDbSchemaLbl.setVisible(false);
        wcsSource.setEnabled(false);
        db2Lbl.setVisible(true);
        db2Lbl2.setVisible(true);
        // For "DB2" the combo holds exactly one entry, the description of the source stored in
        // prefs; an empty source looks up ".text".
        String versionTxt = sysProps.getWCAcfgPref(prefs.getWcsSource()+".text",""); 
        wcsSource.removeAllItems();
        wcsSource.addItem(versionTxt);
        wcsSource.setSelectedIndex(0);
    }
     
    //************************************************************************************************************
    private void loadOracle() {
        wcsSource.removeAllItems();
        String moreLabel = " ";
        boolean gotSrcs = false;
        int n = 0;
        sourceKeys.clear();
        // Seeded with a non-empty value only so that the loop is entered.
        String skey = "wcskey0";
        // read wcskey0, wcskey1, ... until the first missing key
        while (skey.length() > 0) {
            // Reading stops at the first missing index, so a gap ends the list: with wcskey0,
            // wcskey1 and wcskey3 defined, only the first two are read.
            skey = sysProps.getWCAcfgPref("wcskey"+n, "");
            if (skey.length() > 0) {
                sourceKeys.addElement(skey);
                // A key without a description is listed as "<key> missing".
                String descr = sysProps.getWCAcfgPref(skey+".text", skey+" missing");
                wcsSource.addItem(descr);
                gotSrcs = true;
                if (prefs.getWcsSource().equals(skey)) {
                    // Items are added only for found keys and the loop ends at the first missing
                    // one, so n equals the combo index of this key.
                    wcsSource.setSelectedIndex(n);
                }
            }
            n++;
        }   
        if (!gotSrcs) {
            wcsSource.addItem("no_source");
        }  
        // When the stored source is not among the keys, the first item is selected.
        if (wcsSource.getSelectedIndex() < 0) {
            wcsSource.setSelectedIndex(0);
        } 
        db2Lbl.setVisible(false);
        db2Lbl2.setVisible(false);
        oraDbLbl.setVisible(true);
        oraDbName.setVisible(true);
        oraDbSchema.setVisible(true);
        oraDbSchemaLbl.setVisible(true);
        wcsSource.setEnabled(true);
        
    }      
	
	//**********************************************************************************************
	public void saveProperties () {
        String apswd = new String(dbPswd.getPassword());
        // Each combo gets a selection when it has none, so the casts below return an item.
        if (dbSchema.getSelectedIndex() < 0) {
            dbSchema.setSelectedIndex(0);
        }
        String aschema = (String)dbSchema.getSelectedItem() ;
        if (dbType.getSelectedIndex() < 0) {
            dbType.setSelectedIndex(0);
        }
        String adbType = (String)dbType.getSelectedItem() ;
        if (dbPlatform.getSelectedIndex() < 0) {
            dbPlatform.setSelectedIndex(0);
        }
        String dbPlat = (String)dbPlatform.getSelectedItem();

        // connection properties
        if (!dbName.getText().equalsIgnoreCase(prefs.getDbName())) { 
            prefs.setWcsConnSuccess(1);
            if (adbType.equals("DB2")) {
                prefs.setWcsSource("");
                prefs.setWcsSourceFolder("");
            }
        }
        prefs.setDbName(dbName.getText());
        prefs.setDbUser(dbUser.getText());
        prefs.setDbPswd(apswd);
        prefs.setOraDbName(oraDbName.getText());
        prefs.setOraDbSchema(oraDbSchema.getText());
        prefs.setDbPlatform(dbPlat);
        prefs.setDbType(adbType);
        prefs.setDbSchema(aschema);
        if (prefs.getDbType().equals("DB2")) {
            prefs.setNickNames(true) ;  // default is always true
        }
        if (adbType.equals("Oracle")) {
            // The "no_source" placeholder has no key, so with an empty sourceKeys index 0 is out
            // of range and the key becomes "".
            int atype = wcsSource.getSelectedIndex();
            if (atype < 0 || atype >= sourceKeys.size()) {
                key = "";
            }
            else {
                key = (String)sourceKeys.elementAt(atype);
            }
            prefs.setWcsSource(key);
            // The folder is read from "<key>.folder"; an empty key looks up ".folder".
            String folder =  sysProps.getWCAcfgPref(prefs.getWcsSource()+".folder",""); 
            prefs.setWcsSourceFolder(folder);
            if (sysProps.isDebug()) {
                System.out.println("gotSource: "+key+", preffolder= "+folder);
            }
        }
        // The prefs are saved to the temporary directory; on failure the prefs message is shown as
        // an error and the fields are left as they are.
        if (!prefs.savePrefs(WCASysProp.getTmpDirFS())) {
            JOptionPane.showMessageDialog(null,prefs.getMessage() ,null,JOptionPane.ERROR_MESSAGE);
        }
   }

   //**********************************************************************************************
   public String getHelpLink () {
      return helpLink;
   }

    //**********************************************************************************************
    public void setFocusField() {
        dbName.requestFocus();
    }

	//********************************************************************************************************
   	public JComponent getFocusField (JComponent curFocus) {
   		return dbName;
   	}

	//***************************************************************************************
	public void startAction () {
    	// A missing type or platform stops the action, shows the "stepx.notempty" message and
    	// moves the focus to that combo.
    	if (dbType.getSelectedIndex() < 0) {
            String themessage = msgs.getString("stepx.notempty");
            JOptionPane.showMessageDialog(theFrame,themessage,null,JOptionPane.ERROR_MESSAGE);
            dbType.requestFocus();
            return;
    	}
    	if (dbPlatform.getSelectedIndex() < 0) {
            String themessage = msgs.getString("stepx.notempty");
            JOptionPane.showMessageDialog(theFrame,themessage,null,JOptionPane.ERROR_MESSAGE);
            dbPlatform.requestFocus();
            return;
    	}
 		// The command is taken from wcacfg.properties for this step and the "makeconn" entry, and
 		// its arguments are prepared from it.
 		String cmdString = act.getRunCommand("wcacfg.properties", step, "makeconn");
 		String[] args = act.prepAction(cmdString);
		alog.newStep("step1.testconn.tip");
        alog.logCmd("", act.getLogArgsConn(cmdString));
        MyWaitBox wb = new MyWaitBox(msgs,enus,prefs,sysProps);		
    	// The wait box is built with mode 1 for validation, and the outcome is read afterwards
    	// through act.getResult.
    	waitBox = wb.makeWaitBox(theFrame,"mstep.wait.text4", 1);
    	act.startValidate(wb, cmdName, cmdString, args);                  
    	result = act.getResult();
        // 0 loads schemas and reports success; 2 opens the connection dialog; any other value
        // shows the act message as an error.
        if (result == 0) {
             getSchemas();
             String themessage = getMessage(cmdName, result);
             alog.logInfo(themessage);
             showMessage(themessage, result);
        } 
        else if (result == 2) {
            dbc = new DiaDBConnect(theFrame, msgs, enus, prefs, sysProps, 0, act);
            // Defaults: "DB2" on "OS/400" gets "446", any other "DB2" platform gets "50000" and
            // "Oracle" gets "3700". The flag is then cleared, so a port edited in the dialog
            // survives a retry until the type changes.
            if (setPortNumber) {
                if (prefs.getDbType().equals("DB2")) {
                    if (prefs.getDbPlatform().equals("OS/400")) {
                        prefs.setPortNumber("446");
                    }
                    else {
                        prefs.setPortNumber("50000");
                    }
                }
                else {
                    prefs.setPortNumber("3700");
                }
                setPortNumber = false;
            }
            int choice = dbc.askCreateConn("mstep.label",prefs.getDbName(),
                                           prefs.getDbAlias(), prefs.getHostName(), 
                                           prefs.getPortNumber(), prefs.getDbPlatform());
            // The dialog's values are copied into prefs whatever the choice; a choice of 2 skips
            // the connection attempt.
            prefs.setDbAlias(dbc.getAlias());
            prefs.setHostName(dbc.getHostName());
            prefs.setPortNumber(dbc.getPortNumber());
            prefs.setDbPlatform(dbc.getPlatform());
            // Keeps the platform combo in step with the platform picked in the dialog.
            dbPlatform.setSelectedItem(dbc.getPlatform());
            saveMoreProps();
            if (choice != 2) {
                makeTheConnection(wb, cmdString, args);
            }
        } 
        else {
            JOptionPane.showMessageDialog(theFrame,act.getMessage(),null,JOptionPane.ERROR_MESSAGE);
        }
    }
		
	//*************************************************************************************************
	public void makeTheConnection(MyWaitBox wb, String cmdString, String[] args) {
        // The arguments are prepared again from cmdString for this run.
        String[] args2 = act.prepAction(cmdString);
        alog.newStep("step1.makeconn.tip");
        alog.logCmd(cmdString, act.getLogArgsConn(cmdString));
    	// The command runs under a mode 0 wait box; the follow-up startSpecial uses mode 1.
    	waitBox = wb.makeWaitBox(theFrame,"mstep.wait.text4", 0);
    	act.startCommand(wb, cmdName, cmdString, args2);                  
    	result = act.getResult();
        String themessage = getMessage(cmdName, result);
        // After the command succeeds, startSpecial runs. If it also succeeds, the schemas are
        // loaded and the first message is kept; otherwise the message is rebuilt for the special
        // result, and showMessage always gets the final result.
        if (result == 0) {
            waitBox = wb.makeWaitBox(theFrame,"mstep.wait.text4", 1);
            act.startSpecial(wb, cmdName, cmdString, args2);                  
            result = act.getResult();
            if (result == 0) {  
                 getSchemas();
            } 
            else {
                themessage = getMessage(cmdName, result);  
            }
        } 
        showMessage(themessage, result);
    }
    
    //*******************************************************************************************************************
    public String getMessage (String acmd, int aresult) {
        // Messages come from cutils, keyed by command name and result code.
        return cutils.getPreparedMessage(acmd, aresult);
    }
          	
	//*******************************************************************************************************
	private void getSchemas() {
        String res = act.getSchemaList();
        // The raw comma-separated list is kept in prefs under "cfg.dbschema.list".
        prefs.put("cfg.dbschema.list",res);
        // The stored schema is read before the list is rebuilt, because rebuilding fires the
        // schema listener, which overwrites it.
        String savedSchema = prefs.getDbSchema();
     	dbSchema.setEnabled(true);
     	dbSchema.removeAllItems();
     	try {
     	    // Splits on commas, so "A,B" yields A and B; an empty list yields no tokens, and
     	    // "no_schema" is added below.
     	    StringTokenizer stok = new StringTokenizer(res, ",");
     	    while (stok.hasMoreTokens()) {
     		    String aschema = stok.nextToken();
     		    dbSchema.addItem(aschema);
     		}
     	} 
     	catch (Exception e) {
     	    dbSchema.addItem("no_schema");
     	}
     	if (dbSchema.getItemCount() == 0) {
     	    dbSchema.addItem("no_schema");
     	}
     	String aschema = savedSchema;
     	// A non-empty saved schema is selected if the list contains it; otherwise the combo keeps
     	// the first item, which became selected when it was added.
     	if (aschema.length() > 0 && aschema != null) {
     	   dbSchema.setSelectedItem(aschema);
     	}
     	else {
     		dbSchema.setSelectedIndex(0);
     	}
     	// The shown selection is written back, so prefs match the combo even when the saved schema
     	// was missing.
     	aschema = (String)dbSchema.getSelectedItem() ;
     	prefs.setDbSchema(aschema);  				
	}
	
} // end DataSourceP1
