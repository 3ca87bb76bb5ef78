/*
 * Builds a wizard page that loads tablespace definitions from a script chosen per schema, shows
 * them in an eight-column editable table, and has a new script made for a chosen directory.
 * newPanel calls getDefaults, which reads wcadms.properties to fill the schema list, the default
 * location and the extent and prefetch choices, and then builds the table whose editors use those
 * combo boxes. loadPage runs on a schema change, on Refresh, or right away when the page is built
 * with call type 1; it reads buffer pool names, loads the script into a DmsScript and fills the
 * table. Apply runs startAction, which copies edited cells back into the loaded DMSParms objects
 * and passes them to the same DmsScript. The schema index links the three parallel vectors, and
 * startAction works from the dsc, dmsParms, orgpath and orgfile left by the last load.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.DMSParms;
import com.ibm.wca.config.cutil.DmsScript;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

//------------------------------------------------------------------------------
public class DMSall extends WizPage
implements ActionListener
{

	static final String mystep = "dmsall";  // for the preferences object (this is the object's step)
	static final String mycmdName = "dmsall";  // for the config file
	/**
	 * Sentinel default for getProperty; getting it back means the key is absent, which ends the
	 * schema scan in getDefaults and flags a missing script name in loadPage.
	 */
	static final String NODEF = "&^&";  // = used in getProperties to aver default
	/**
	 * Column positions matching columnNames and the literal indices used in customizeTable and
	 * putNewValues: 0 is the tablespace name, 1 the buffer pool, and so on through 7, the number
	 * of pages.
	 */
	static final int BUFCOL = 1;
	static final int EXTCOL = 2;
	static final int PRECOL = 3;
	static final int OVECOL = 4;
	static final int TRACOL = 5;
	static final int PSICOL = 6;
	static final int PAGCOL = 7;

	String cmd = "Update Tablespace Properties";  // for the log
	String [] args = new String [1];
	JButton apply;
	JButton refresh;
	JButton browseBtn;

	String helpLink;  // the file name for the HTML file Help link


	// Tables
	JTable theTable;

// for the initial table values and next actions
	String [] columnNames =
	{"col1", "col2", "col3", "col4", "col5", "col6", "col7", "col8"};
	/**
	 * Placeholder row shown when no definitions are loaded: a blank name, empty strings for buffer
	 * pool, extent and prefetch, zero floats for overhead and transfer rate, and zero integers for
	 * page size and pages.
	 */
	Object [] initData = {new String(" "), new String(), new String(),
						  new String(), new Float(0.0), new Float(0.0), new Integer(0), new Integer(0)};
	MyTableModel myModel;
	ListSelectionModel listSelect;
	Vector selectVals = new Vector();

	int rowCount = 0;
	boolean initTable = true;// для действий, только при первой инициализации таблицы
	BufferedReader buf;
	PrintWriter prt;
	DMSParms newDms; // for getting new combos
	DmsScript dsc;
	JComboBox cbschema;
	JTextField location;
	String fname;
	String prevPiece;
	JComboBox cbbuf;
	JComboBox cbext;
	JComboBox cbpre;
	/**
	 * Definitions from the last loadPage, in table row order; table row i edits element i.
	 */
	Vector dmsParms = new Vector();
	Vector smsParms = new Vector();
	Vector sequence = new Vector();
	Vector vecHeader = new Vector();
	boolean init = false;
	boolean bbuf;
	boolean bext;
	boolean bfetch;
	boolean bpsize;
	boolean bname;
	boolean bover;
	boolean btrans;
	boolean bcom;
	String defLocation;
	String cmdSms;
	String cmdDms;
	String cmdCom;
	/**
	 * Parallel lists filled by getDefaults: entry k of each holds the upper-cased schema name, its
	 * tablespace script name and its buffer pool script name, with NODEF for a missing script
	 * name.
	 */
	Vector vecSchema;
	Vector vecScriptsDms;
	Vector vecScriptsBuf;
	boolean logStep = true;
	boolean getComments = true;
	String comment = "";
	boolean commentStarted = false;
	boolean commentReady = false;
	/**
	 * Directory for the generated script; loadPage reads it from prefs for the current schema and
	 * startAction stores it back.
	 */
	String patchedLocation;
	/**
	 * Value 1 loads the page as soon as it is built and logs it as a step; 0 logs a new task and
	 * waits for a schema change or Refresh.
	 */
	int calltype = 0;
	/**
	 * Compared against vecSchema in loadPage; WCA selects the first prefs path and any other name
	 * selects the second.
	 */
	String schema = "WCA";
	String orgpath = "";
	String orgfile = "";

	//-------------------------------------------------------------------------
	public DMSall (JFrame currframe, ResourceBundle getMsgs, ResourceBundle getEnus,
				   WCAProperties getPrefs, WCASysProp getProps, int type )
	{
		super (currframe, getMsgs, getEnus, getPrefs, getProps, type);
	}


	//-------------------------------------------------------------------------
	public JPanel newPanel(int call)
	{
		step = mystep;  // for the preferences object
		cmdName = mycmdName;  // for the config file
		calltype = call;
		prefs.setStep (step);
		args[0] = "";

		myPanel = new JPanel();
		myPanel.setLayout (gb);

		helpLink = "dms.htm";

		// getDefaults clears this box and refills it, so the placeholder survives only when the
		// properties file cannot be read and getDefaults returns before clearing.
		cbschema = addComboBox ("dms.schema");
		cbschema.addItem("no_schema");
		schema = "WCA"; // hardcode this
		// Must run before the listener below is attached, so that refilling the box and selecting
		// index 0 do not trigger loadPage, and before customizeTable, which uses the combo boxes
		// created here.
		getDefaults ();

		// add comboboxes for schemas
		cbschema.addActionListener (new ActionListener() {
                public void actionPerformed (ActionEvent ae) {
                    JComboBox src = (JComboBox) ae.getSource();
					// Names in the box are upper-cased, matching the vecSchema entries that
					// loadPage searches.
					schema = (String) src.getSelectedItem();
					loadPage();
                }
			});

		browseBtn = new JButton (msgs.getString ("mstep.browser"));

		location = addTextButton ("dms.location", browseBtn);

		// add browser button event
		browseBtn.addActionListener (
			new ActionListener() {
                public void actionPerformed (ActionEvent ae)
				{
					browseFiles (location);
				}
			});
		location.setText (defLocation);

		columnNames[0] = msgs.getString ("dms.tblname");
		columnNames[1] = msgs.getString ("dms.bufpool");
		columnNames[2] = msgs.getString ("dms.extsize");
		columnNames[3] = msgs.getString ("dms.prefetch");
		columnNames[4] = msgs.getString ("dms.overhead");
		columnNames[5] = msgs.getString ("dms.transfer");
		columnNames[6] = msgs.getString ("dms.pagesize");
		columnNames[7] = msgs.getString ("dms.pages");

		myModel = new MyTableModel (columnNames, rowCount);
		theTable = new JTable (myModel);
		myModel.addRow (initData);
		addTable3 ("", theTable);

		theTable.setCellSelectionEnabled (true);
		theTable.setAutoResizeMode (theTable.AUTO_RESIZE_OFF);
		myModel.setColEnabledAll(0);
		// Leaves only the placeholder row until a load fills the table.
		myModel.setRowCount (1);

		listSelect = theTable.getSelectionModel();  // for search
		listSelect.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

		customizeTable ();

		init = true;

		refresh = new JButton (msgs.getString ("mstep.refresh"));
		apply = new JButton (msgs.getString ("mstep.apply"));
		addTwoActionButtons (refresh, "mstep.refresh", apply, "mstep.apply");

		// refresh won't save any updates
		refresh.addActionListener (
			new ActionListener () {
                public void actionPerformed (ActionEvent ae)
				{
					init = true;
					// Re-reads the scripts; fillTable replaces every row, so edits that were not
					// applied are lost.
					loadPage();
				}
			});

		apply.addActionListener (
			new ActionListener() {
                public void actionPerformed (ActionEvent ae)
				{
					saveProperties();
					startAction ();
				}
			});

		// With call type 0 nothing is read until the user picks a schema or presses Refresh.
		if (calltype == 1)
			loadPage();

		init = false;

		return makeCard();
	}

	//-------------------------------------------------------------------------
	public void loadPage()
	{

		// put this transitory log in here
		if (calltype == 0)
			alog.newTask ("dmsall.title");
		else
			alog.newStep ("dmsall.title");

		// Each schema keeps its own directory in prefs: WCA uses the tablespace path and any other
		// schema uses the second path.
		if (schema.equals("WCA"))
		{
			patchedLocation = prefs.getDmTspacePath();
		}
		else
		{
			patchedLocation = prefs.getWsaTsPath();
		}
		//  CHECK preReq (connection to DB)
		if (!prefs.connWcsSuccess())
		{
			JOptionPane.showMessageDialog (theFrame,
										   msgs.getString ("stepx.prevstep.conn"),
										   null, JOptionPane.ERROR_MESSAGE);
			return;
		}

		// ind selects the matching entries in vecScriptsBuf and vecScriptsDms; it is -1 when the
		// box holds no_schema or the name is not listed.
		int ind = vecSchema.indexOf(schema);
		if(sysProps.isDebug()){
		for (int i=0;i<vecSchema.size();i++) {
			System.out.println("DMSall:schema"+i+"="+vecSchema.elementAt(i));
		}
			System.out.println("DMSall: selectedSchema="+schema+", ind="+ind);
		}
		if(ind<0){// no schema found
			String [] msgArgs = new String [1];
			msgArgs[0]=schema;
			message = cutils.getPreparedMessage ("dms.schema", 1, msgArgs);
			JOptionPane.showMessageDialog (null,
										   message,
										   null, JOptionPane.ERROR_MESSAGE);
			return;
		}

		//fill bufferpool box
		if (!readBufferpools((String) vecScriptsBuf.elementAt(ind)))
		{
			cbbuf.removeAllItems();
			cbbuf.addItem("no_bufferpool");
			JOptionPane.showMessageDialog (theFrame, message,
				null, JOptionPane.ERROR_MESSAGE);
		}
		fname = (String) vecScriptsDms.elementAt(ind);
		// The schema has no dmsscriptname key, so a blank row is appended to whatever rows the
		// table already holds and the load stops.
		if (fname.equals(NODEF)) {
			fname = " ";
			myModel.addRow (initData); // 1st
			String [] msgArgs = new String [1];
			msgArgs[0]= "wcadms.properties: "+ schema;
			message = MessageFormat.format (msgs.getString ("dms.file.error"), msgArgs);
			JOptionPane.showMessageDialog (theFrame, message,
					null, JOptionPane.ERROR_MESSAGE);
			return;
		}

		dsc = new DmsScript (msgs, enus, prefs, sysProps, type, alog);
		// Remembered so that startAction writes from the source folder even when the temporary
		// copy was the one loaded.
		orgpath = sysProps.getBinDB2DirFS() + prefs.getWcsSourceFolder() + sysProps.getFS();
		orgfile = fname;
		// try the temporary copy first, then the original script
		if (!dsc.loadDMS(sysProps.getTmpDirFS(), fname))// true-no error
		{
			if (!dsc.loadDMS(orgpath, orgfile))
			{
				message =dsc.getMessage();
				JOptionPane.showMessageDialog (theFrame, message,
					null, JOptionPane.ERROR_MESSAGE);
			}
			//use prefs location
			if (patchedLocation.equals(""))
			{
				patchedLocation = defLocation;
			}
		}

		location.setText(patchedLocation);
		// fill table data
		fillTable ();
	}

	//-------------------------------------------------------------------------
	private void getDefaults()
	{
		vecSchema = new Vector();
		vecScriptsDms = new Vector();
		vecScriptsBuf = new Vector();
		int i = 0;
		boolean stop = false;
		Properties props = new Properties();
		FileInputStream afis = null;

		// get new default location and fill extentsize & prefetch comboboxes
		try
		{
			// Read from the lib directory; on any failure empty combo boxes are still created so
			// customizeTable can attach editors, while the schema lists and defLocation stay
			// unfilled.
			String dmsfile = sysProps.getLibDirFS() + "wcadms.properties";
			afis = new FileInputStream (dmsfile);
			props.load (afis);
		}
		catch (Exception e)
		{
			if (afis != null)
				try { afis.close(); } catch (IOException ce) {}
			int errCode = 9999;
			message = msgs.getString ("dms.properties.error");
			JOptionPane.showMessageDialog (theFrame, message,
										   null, JOptionPane.ERROR_MESSAGE);
			cbbuf = new JComboBox();
			cbext = new JComboBox();
			cbpre = new JComboBox();
			return;
		}

		// On Windows the properties file gives the location; elsewhere the prefs path wins, and
		// the properties key is used only when that path is empty, with the data directory as the
		// last fallback.
		if (sysProps.isWindows())
		{
			defLocation = props.getProperty (
							  "default.tbloc.win", sysProps.getDataDirFS());
		}
		else	// we are on AIX or another UNIX
		{
			defLocation = prefs.getDmPath();
			if (defLocation.length() == 0)
			{
				defLocation = props.getProperty (
								  "default.tbloc.aix", sysProps.getDataDirFS());
			}
		}

		// get available schemas and files list
		cbschema.removeAllItems();

		// Keys schemas.1, schemas.2 and so on are read until the first missing number, so a gap
		// ends the list; for example schemas.1=wca and schemas.2=wsa give WCA and WSA, and the
		// missing schemas.3 stops the loop. Script keys use the upper-cased name, such as
		// WCA.dmsscriptname.
		while (!stop)
		{
			i++;
			String s1=props.getProperty ("schemas." + i, NODEF);

			if (!s1.equals (NODEF))
			{
				s1 = s1.toUpperCase();
				vecSchema.add(s1);
				cbschema.addItem(s1);
				String s2 = props.getProperty(s1 + ".dmsscriptname", NODEF);
				vecScriptsDms.add(s2);
			}
			else
			{
				stop = true;
				break;
			}
			// Reached only for a schema that was found, so vecScriptsBuf stays the same length as
			// vecSchema and vecScriptsDms.
			String s2 = props.getProperty(s1 + ".bufscriptname", NODEF);
			vecScriptsBuf.add(s2);
		}
		if (vecSchema.size() == 0)
		{
			cbschema.addItem("no_schema");
		}

		// This selection happens before newPanel attaches the listener, so no load runs here.
		cbschema.setSelectedIndex(0);
		newDms = new DMSParms();  // contains all the combos needed in the table

		//load empty bufferpool for first time
		cbbuf = new JComboBox();
		// The real names are read per schema by readBufferpools during loadPage.
		cbbuf.addItem("no_bufferpool");

		// get the values for extentsize from wcadms.properties
		String extsizes = props.getProperty ("extentsize.values", "16;32");
		cbext = new JComboBox(); // load extent sizes
		StringTokenizer stk = new StringTokenizer (extsizes, ";");
		while (stk.hasMoreTokens())
		{
			String delem = stk.nextToken();
			cbext.addItem (delem);
		}
		// get the values for prefetchsize from wcadms.properties
		String presizes = props.getProperty ("prefetchsize.values", "16;32");
		cbpre = new JComboBox(); // load prefetch sizes
		stk = new StringTokenizer (presizes, ";");
		while (stk.hasMoreTokens())
		{
			String delem = stk.nextToken();
			cbpre.addItem (delem);
		}

		try { afis.close(); }
		catch (IOException e)
		{}
	}

	//-------------------------------------------------------------------------
	// populate bufferpool combobox
	private boolean readBufferpools(String fname)
	{
		boolean isBuffer= false;
		// Same folder as orgpath in loadPage; the temporary directory is not searched for buffer
		// pool scripts.
		String path = sysProps.getBinDB2DirFS() + prefs.getWcsSourceFolder()
					  + sysProps.getFS() + fname;
		BufferedReader reader;

		try
		{
			reader = new BufferedReader(new FileReader(path));
		}
		catch (Exception e)
		{
			String [] msgArgs = new String [1];
			msgArgs[0] =path;
			message = cutils.getPreparedMessage ("dms.file", 1, msgArgs);
			return false;
		}

		String template="";
		boolean isSms=false;
		boolean CONT = true;
		String nline;

		// Cleared only after the file opens, so on failure the caller resets the box itself.
		cbbuf.removeAllItems();

		while (CONT)
		{
			try
			{
				nline = reader.readLine();
				if (nline == null)
					CONT = false;
				else
				{
					// Only lines whose very first characters are -- are skipped; an indented
					// comment is tokenized like any other line.
					if (nline.startsWith("--"))
					{
						continue;
					}
					// Splits on spaces only. The token after BUFFERPOOL, in any letter case, is
					// taken as a name: CREATE BUFFERPOOL BP8K SIZE 1000 adds BP8K. isBuffer
					// carries over line ends, so a BUFFERPOOL that ends a line takes the next
					// line's first token.
					StringTokenizer stk = new StringTokenizer (nline, " ");
					while (stk.hasMoreTokens())
					{
						String delem = stk.nextToken();
						if (isBuffer) {
							cbbuf.addItem(delem);
							isBuffer=false;
							continue;
						}
						if (delem.toUpperCase().equals("BUFFERPOOL"))
						{
							isBuffer=true; // when next token is a bufferpool name
							continue;
						}
						isBuffer=false;
					}
				} // else not end of file
			} // try read line
			catch (IOException io)
			{
				// A read error ends the scan, but the method still returns true with the names
				// gathered so far.
				CONT = false;
			}
		} // while not end of file
		try { reader.close(); }
		catch (IOException e)
		{}
		return true;
	} // readBufferpools()

	//-------------------------------------------------------------------------
	private void customizeTable()
	{
		for (int x = 0; x < theTable.getColumnCount(); x++)
		{
			TableColumn col = theTable.getColumnModel().getColumn (x);
			switch (x)
			{
			case 0:  // tbs name
				col.setPreferredWidth (150);
				break;
			case 1:  // buffer pool
				col.setPreferredWidth (100);
				// The editor holds the same cbbuf that readBufferpools later refills in place, so
				// new names appear without rebuilding the column.
				col.setCellEditor (new DefaultCellEditor (cbbuf));
				// add tooltip
				DefaultTableCellRenderer rsr = new DefaultTableCellRenderer();
				rsr.setToolTipText(msgs.getString("dms.bufpool.tip"));
				col.setCellRenderer(rsr);
				break;
			case 2:  // ext. size
				col.setPreferredWidth (50);
				col.setCellEditor (new DefaultCellEditor (cbext));
				// add tooltip
				rsr = new DefaultTableCellRenderer();
				rsr.setToolTipText(msgs.getString("dms.extsize.tip"));
				col.setCellRenderer(rsr);
				break;
			case 3:  // prefetch
				col.setPreferredWidth (50);
				col.setCellEditor (new DefaultCellEditor (cbpre));
				// add tooltip
				rsr = new DefaultTableCellRenderer();
				rsr.setToolTipText(msgs.getString("dms.prefetch.tip"));
				col.setCellRenderer(rsr);
				break;
			case 4:  // overhead
				col.setPreferredWidth (50);
				// add tooltip
				rsr = new DefaultTableCellRenderer();
				rsr.setToolTipText(msgs.getString("dms.overhead.tip"));
				col.setCellRenderer(rsr);
				break;
			case 5:  // transfer
				col.setPreferredWidth (50);
				// add tooltip
				rsr = new DefaultTableCellRenderer();
				rsr.setToolTipText(msgs.getString("dms.transfer.tip"));
				col.setCellRenderer(rsr);
				break;
			case 6:  // page size
				col.setPreferredWidth (50);
				// add tooltip
				rsr = new DefaultTableCellRenderer();
				rsr.setToolTipText(msgs.getString("dms.pagesize.tip"));
				col.setCellRenderer(rsr);
				break;
			case 7:  // pages
				col.setPreferredWidth (50);
				// add tooltip
				rsr = new DefaultTableCellRenderer();
				rsr.setToolTipText(msgs.getString("dms.pages.tip"));
				col.setCellRenderer(rsr);
				break;
			default:
				col.setPreferredWidth (50);
				break;
			}
			col = null;
		}
		int rowW = theTable.getRowHeight();
		// Row height is raised by 20 percent with integer division: a height of 16 becomes
		// 1920/100 = 19.
		rowW = (120*rowW)/100;
		theTable.setRowHeight (rowW);

		// With a row height of 19, the viewport asks for 8*19+10 = 162 pixels of height and 550 of
		// width.
		rowW = theTable.getRowHeight() * 8 + 10; // 7 rows + the table header
		Dimension tdim = new Dimension (550, rowW); // w, h
		theTable.setPreferredScrollableViewportSize (tdim);
	}

	//-------------------------------------------------------------------------
	private boolean fillTable()
	{
		// Taken from the DmsScript loaded in loadPage; its order fixes which row maps to which
		// element in putNewValues.
		dmsParms = dsc.getDmsParms();
		myModel.setRowCount (0);
		if (dmsParms.size() == 0) // must still add 1 row to table
		{
			myModel.addRow (initData);
			return true;
		}
		for (int i = 0; i < dmsParms.size(); i++)
		{
			DMSParms prm = (DMSParms) dmsParms.elementAt(i);
			// Values go in the column order of columnNames.
			Object [] data = {
								 prm.getTableSpaceName(),
								 prm.getBufferPool(),
								 prm.getExtentSize(),
								 prm.getPrefetchSize(),
								 prm.getOverhead(),
								 prm.getTransferRate(),
								 prm.getPageSize(),
								 prm.getNumberOfPages()
							 };
			myModel.addRow (data);
		}
		return true;
	}

	//----------------------------------------------------------------------------
	public void actionPerformed (ActionEvent arg0)
	{
	}  // actionPerformed


	//-------------------------------------------------------------------------
	public void startAction()
	{
		String pname;
		// patch location
		pname=location.getText();

		// For example /data/ts becomes /data/ts/, so the stored path always ends with a separator.
		if (!pname.endsWith (sysProps.getFS()))
			pname += sysProps.getFS();
		patchedLocation = pname;

		File f = new File (pname);
		// Nothing is stored or generated when the directory does not exist.
		if (!f.exists())
		{
			String [] msgArgs = new String [1];
			msgArgs[0] = pname;
			message = cutils.getPreparedMessage ("dms.location", 1, msgArgs);
			JOptionPane.showMessageDialog (null,
										   message,
										   null, JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (schema.equals("WCA"))
		{
			prefs.setDmTspacePath (patchedLocation);
		}
		else
		{
			prefs.setWsaTsPath (patchedLocation);
		}

		// Prefs are saved to the temporary directory before the script is generated, so the new
		// path is kept even if generation fails.
		prefs.savePrefs (this.sysProps.getTmpDirFS());
		String templino = "";
		Vector newdms = new Vector();

		// get new values from dms table.. and put them on a new vector
		for (int i = 0; i < theTable.getRowCount() && i < dmsParms.size(); i++)
		{
			newdms.addElement (putNewValues (i));
		} // for loop
		if (dsc == null)
			return;

		// Points DmsScript back at the source script, whichever copy loadPage read.
		dsc.setPathName (orgpath);
		dsc.setFileName (orgfile);
		if (!dsc.makeNewScript (patchedLocation, newdms))
		{
			message = dsc.getMessage();
			JOptionPane.showMessageDialog (null,
										   message,
										   null, JOptionPane.ERROR_MESSAGE);
			return;
		}

		String doneMessage = cutils.getPreparedMessage ("dms.prt", 0);
		alog.logInfo (doneMessage);


		showMessage (doneMessage, 0);
	}


	//-------------------------------------------------------------------------
	private DMSParms putNewValues(int i)
	{
		String value = "";
		// Changes the DMSParms element in place and returns it; a cell that is null (read as
		// "null") or exactly "0" leaves the loaded value untouched.
		DMSParms dp = (DMSParms) dmsParms.elementAt(i);

		// Concatenating with an empty string turns any cell object into text, including null. Page
		// size and pages must parse as integers: "4096" sets 4096, while "abc" throws and is
		// silently ignored.
		value = value + theTable.getValueAt(i, 6);// page size
		if (value != "" && !value.equals("null") && !value.equals("0"))
		{
			try
			{
				Integer number = new Integer(value.trim());
				dp.setPageSize(number);
			}
			catch (NumberFormatException nfe)
			{
			}
		}

		value = "";
		value = value + theTable.getValueAt(i, 7);// # of pages
		if (value != "" && !value.equals("null") && !value.equals("0"))
		{
			try
			{
				Integer number = new Integer (value.trim());
				dp.setNumberOfPages (number);
			}
			catch (NumberFormatException nfe)
			{
			}
		}

		value = "";
		// "0.0" is not "0", so a zero float coming from the placeholder or typed by the user is
		// parsed and set.
		value = value + theTable.getValueAt(i, 4);// overhead
		if (value != "" && !value.equals("null") && !value.equals("0"))
		{
			try
			{
				Float fvalue = new Float (value.trim());
				dp.setOverhead (fvalue);
			}
			catch (NumberFormatException nfe)
			{
			}
		}

		value = "";
		value = value + theTable.getValueAt(i, 5);// transfer rate
		if (value != "" && !value.equals("null") && !value.equals("0"))
		{
			try
			{
				Float fvalue = new Float (value.trim());
				dp.setTransferRate (fvalue);
			}
			catch (NumberFormatException nfe)
			{
			}
		}

		value = "";
		// Extent size, prefetch size and buffer pool are passed on as trimmed text without
		// parsing.
		value = value + theTable.getValueAt(i, 2);// extent size
		if (value != "" && !value.equals("null") && !value.equals("0"))
		{
			dp.setExtentSize (value.trim());
		}

		value = "";
		value = value + theTable.getValueAt(i, 3);// prefetch size
		if (value != "" && !value.equals("null") && !value.equals("0"))
		{
			dp.setPrefetchSize (value.trim());
		}

		value = "";
		value = value + theTable.getValueAt(i, 1);// bufferpool
		if (value != "" && !value.equals("null") && !value.equals("0"))
		{
			dp.setBufferPool (value.trim());
		}
		return dp;
	}

	//-------------------------------------------------------------------------
	public void saveProperties()
	{}

	//-------------------------------------------------------------------------
	public String getHelpLink()
	{
		// Set to dms.htm by newPanel; null if newPanel has not run yet.
		return helpLink;
	}

}
