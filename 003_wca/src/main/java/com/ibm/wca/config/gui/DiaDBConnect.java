/*
 * Modal dialog that asks for the host, port and platform of a source database so that a connection
 * to it can be set up. askCreateConn stores the given values, builds the form through
 * makeContentPanel, then repeats the OK/Cancel pane until the user cancels, fills in both host and
 * port, or reading the answer throws. saveProperties copies the fields into the strings the
 * getters return and sets the empty flag that drives the loop.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WCACfgAction;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  collect special db connection information
 */
public class DiaDBConnect extends WCADialog {
	JTextField dbName, hostName, portNumber, dbAlias;
	JComboBox dbPlatform;
	
	String theName, theType, thePlatform, theHostName, thePortNumber, theDbAlias;
	String sourcedb, sourcehost, sourcealias, sourceport, platform;
	boolean empty = true, repeatIt=true;
	int result = 0;
	
	public DiaDBConnect(JFrame parent, ResourceBundle msgs, ResourceBundle enus, WCAProperties aProp, WCASysProp sysProps, int result, WCACfgAction act) {
		super(parent,msgs,enus,aProp,sysProps,result,act);			
	}
	
	public int askCreateConn(String title, String srcDb, String alias, String hostname, String portNo, String osPlatform) {
		dialog_key = "dbconn";
		frametitle = title;
		sourcedb = srcDb;
		sourcealias = alias;
		// An empty alias falls back to the database name.
		if(sourcealias.equals("")) sourcealias=sourcedb;
		sourcehost = hostname;
		sourceport = portNo;
		platform = osPlatform;
		
		JPanel diaPanel = new JPanel();
		diaPanel.setLayout(new BorderLayout());
		JPanel topPanel = makeTitlePanel();
		
		JPanel cPanel = makeContentPanel();
		diaPanel.add(topPanel,BorderLayout.NORTH);
		diaPanel.add(cPanel,BorderLayout.CENTER);
		
		while (repeatIt ) {
			JOptionPane optionPane = new JOptionPane( diaPanel, 
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION); 
			JDialog dialog = optionPane.createDialog(theFrame, msgs.getString(frametitle));
			dialog.show();
			// Preset to cancel so that a value that cannot be read still yields CANCEL_OPTION once
			// the catch ends the loop.
			result = JOptionPane.CANCEL_OPTION;
				
				try { 
					result = ((Integer)optionPane.getValue()).intValue();
					saveProperties();
					// OK with host "h" but an empty port leaves empty true, so an error is shown
					// and the pane appears again; OK with both filled ends the loop with
					// OK_OPTION.
					if( result == JOptionPane.CANCEL_OPTION) repeatIt = false;
					else if(empty) {
						String str = msgs.getString("stepx.notempty");
						JOptionPane.showMessageDialog(theFrame, str,null, JOptionPane.ERROR_MESSAGE);
					}
					else repeatIt = false;
				} 
				catch (Exception ex) { repeatIt = false; }	
		}	

		return(result);		
	}

	private JPanel makeContentPanel() {
		myPanel = new JPanel(); //for display
		myPanel.setLayout(gb);
		
		dbName = addTextField("dbconn.dbname");
		dbName.setText(sourcedb);
		dbName.setEnabled(false);
		dbAlias = addTextField("dbconn.dbalias");
		dbAlias.setText(sourcedb);
		dbAlias.setEnabled(false);
		hostName = addTextField("dbconn.hostname");
		hostName.setText(sourcehost);
		portNumber = addTextField("dbconn.portnumber");
		portNumber.setText(sourceport);
		dbPlatform = addComboBox("dbconn.platform");
		String[][] wcsOs = WCASysProp.getWcsOs();
		String[][] wsaOs = WCASysProp.getWsaOs();
		// add appropriate supported values
		if(sourcedb.equals(prefs.getDbName())){
			for(int i = 0; i < WCASysProp.getWcsOsNo(); i++) 
				dbPlatform.addItem(wcsOs[i][0]);
			if(WCASysProp.getWcsOsNo()==0) dbPlatform.addItem("none");
		}
		else {
			for(int i =0; i < WCASysProp.getWsaOsNo(); i++)
				dbPlatform.addItem(wsaOs[i][0]);
			if(WCASysProp.getWsaOsNo()==0) dbPlatform.addItem("none");
		}
		// An empty given platform selects the first entry; otherwise the given name is selected if
		// it is in the list.
		if(platform.equals("")) dbPlatform.setSelectedIndex(0);
		else dbPlatform.setSelectedItem(platform);	
		
		return(myPanel);
	}
	
	public void saveProperties() { 
		thePortNumber = portNumber.getText();
		theHostName = hostName.getText();
		theDbAlias = dbAlias.getText();
				
		// Restores the initial platform choice if nothing is selected, so thePlatform is not read
		// from an empty selection.
		if(dbPlatform.getSelectedIndex() <0) {
			if(platform.equals("")) dbPlatform.setSelectedIndex(0);
			else dbPlatform.setSelectedItem(platform);
		}					
		thePlatform = (String)dbPlatform.getSelectedItem();		
		// Both port and host must be non-empty; for example host "db1" with port "" sets empty to
		// true.
		if(thePortNumber.length()!=0 && theHostName.length()!=0) 
			empty = false;
		else empty = true;		
	}
	
	public String getAlias() { return(theDbAlias); }
	public String getPortNumber() { return(thePortNumber); }
	public String getHostName()	{ return(theHostName); }
	public String getPlatform()	{ return(thePlatform); }
	
}
