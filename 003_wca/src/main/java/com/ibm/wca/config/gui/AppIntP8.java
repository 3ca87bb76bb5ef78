package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WCACfgAction;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AppIntP8 extends WizPage implements ActionListener, FilenameFilter,
      ListSelectionListener {

   static final String mystep = "appint";
   static final String mycmdName = "step8.vendorcmd";
   static final String fakepswd = "xxxxxxxx";
   WCACfgAction act;
   JButton vendorCmd;
   JList reportList;
   JPanel appcardPanel;
   ResourceBundle[] rf;
   boolean appAvailable = false;
   Hashtable parmSets = new Hashtable();
   String helpLink;
   JFrame bp;
   boolean initPnl = false;

   public AppIntP8(JFrame ff, ResourceBundle msg, ResourceBundle en,
         WCAProperties pr, WCASysProp sp, int mode) {
      super(ff, msg, en, pr, sp, mode);
      helpLink = "";

   }

   /**
    * populateParm runs here while initPnl is still false, so only the "default" card is added. The
    * per-report cards are built on the first list selection.
    */
   public JPanel newPanel(int pageNum) {

      step = mystep;
      cmdName = mycmdName;
      prefs.setStep(step);
      act = new WCACfgAction(msgs, enus, prefs, sysProps, type, alog);
      myPanel = new JPanel();
      myPanel.setLayout(gb);
      helpLink = "cfgrept.htm";

      addFirstRow(); // special here because these first panels have no label

      reportList = new JList();
      reportList.setToolTipText(msgs.getString("step8.report.tip"));
      reportList.setVisibleRowCount(5);

      populateList(); // build reportList

      JScrollPane listScroller0 = new JScrollPane(reportList);
      JLabel l0 = new JLabel(msgs.getString("step8.report") + "                   ");

      l0.setLabelFor(reportList);
      gbc.insets = new Insets(5, 10, 5, 15);
      layoutField(myPanel,  l0, gb, gbc, 0, 1);
      layoutField(myPanel,  listScroller0, gb, gbc, 1, 1, 2, 0.0);
      JLabel Empty2 = new JLabel("");
      layoutField(myPanel, Empty2, gb, gbc, 0, 2 );

      // one card per report, holding its parameter fields
      appcardPanel = new JPanel();
      appcardPanel.setLayout(new CardLayout());

      populateParm(); // build appcardPanel

      // now okay to go and populate the report panels
      initPnl = true;
      layoutField(myPanel, appcardPanel, gb, gbc, 0, 3, 3, 0.0);

      // Layout for run button.
      vendorCmd = addActionButton("step8.vendorcmd");
      vendorCmd.addActionListener(this);
      vendorCmd.setEnabled(false);

      reportList.addListSelectionListener(this);

      return makeCard();
   }

   public void loadPage() {
   }

   // Listen to the reportList and display the selected report's parameter card
   public void valueChanged(ListSelectionEvent e) {

      // Reacts only to the final event of a selection change.
      if (e.getValueIsAdjusting() == false) {
         if (reportList.isSelectionEmpty()) {
            // No selection
         } else { // Selection, enable the vendor button

            // Builds the per-report cards once, then clears the flag so later selections only
            // switch cards.
            if (initPnl) { // build the report panels on first selection
               populateParm();
               initPnl = false;
            }

            int i = reportList.getSelectedIndex(); // get selected index
            CardLayout cl = (CardLayout) (appcardPanel.getLayout());
            // Card names are list indexes as text. This works because rf and the list model are
            // filled in the same order.
            cl.show(appcardPanel, "" + i);

            // The run button stays disabled until a report has been selected.
            vendorCmd.setEnabled(true);
         }
      }
   }

   // This is default application panel if nothing else to show
   private JPanel defaultPanel() {

      JPanel jp = new JPanel();
      GridLayout gb = new GridLayout(6, 2, 20, 20);

      jp.setLayout(gb);

      jp.add(new JLabel("                               "));
      jp.add(new JLabel("                               "));

      return jp;
   }

   // This populates a hashtable of ParmSet elements, one per report parameter,
   // and a card panel per report
   public void populateParm() {

      appcardPanel.add("default", defaultPanel());

      if (!initPnl) {
         return;
      }

      int hLoc = 0;
      parmSets.clear();
      JScrollPane sp = null;

      if (appAvailable == false)
         return;

      // card names are the report indexes in the list
      for (int i = 0; i < rf.length; i++) {

         // Only the bundles that populateList listed get a card: it stops at the first bundle that
         // fails to load or lacks its display name.
         if (i >= reportList.getModel().getSize()) {
            break;
         }
         int numVxarg = containsVxarg(i);

         String nm[] = { rf[i].getString("displayname") };
         String paramTitle = MessageFormat.format(msgs
               .getString("step8.parm"), nm);

         JPanel appParmPanel = null;
         if (numVxarg > 0) {

            // display specified parameters for selected application in list

            appParmPanel = new JPanel();
            appParmPanel.setBorder(new TitledBorder(paramTitle));

            // at least 6 rows, more if the report has more parameters
            int pRow = 6;
            // At least 6 grid rows. A report with, say, 8 parameters gets 8.
            if (numVxarg > 6) {
               pRow = numVxarg;
            }
            GridLayout gb = new GridLayout(pRow, 1, 8, 8);
            appParmPanel.setLayout(gb);

            // sequence thru the input fields provided by the report, and populate
            // them to this panel

            Enumeration enums = rf[i].getKeys();
            while (enums.hasMoreElements()) {
               String keynm = (String) enums.nextElement();

               // containsVxarg uses the same test, so numVxarg equals the number of fields added
               // here.
               if (keynm.startsWith("vxarg") && keynm.endsWith("type")) {

                  // arg variable names will start with:
                  //    vxarg"nn", internal name of parm
                  // and expect to end with:
                  //    .type
                  //    .label
                  //    .ttip (displays when cursor hovers over)
                  //    .default (optional if no default)

                  String nNumber = keynm.substring("vxarg".length(), keynm
                        .indexOf("."));
                  // Key is report index and argument number, for example "2:03" for key
                  // "vxarg03.type" in the third report. actionPerformed parses both halves back
                  // out.
                  String hKey = i + ":" + nNumber;

                  // grab the parm values from the report
                  String type = rf[i].getString(keynm);
                  // The ttip and label keys are required; only the default may be missing.
                  String tip = rf[i].getString("vxarg" + nNumber + ".ttip");
                  String lab = rf[i].getString("vxarg" + nNumber + ".label");

                  String def = "";
                  try {
                     // A missing default makes getString throw, which leaves def empty.
                     def = rf[i].getString("vxarg" + nNumber + ".default");
                  } catch (Exception none) {
                  }

                  ParmSet arg = new ParmSet(nNumber, type, tip, lab, def);

                  parmSets.put(hKey, arg);
                  appParmPanel.add(arg.getPanel());
               }
            }
         }
         // no parms
         else {
            appParmPanel = new JPanel();

            String noParmTitle = MessageFormat.format(msgs
                  .getString("step8.noparm"), nm);
            appParmPanel.setBorder(new TitledBorder(noParmTitle));
         }
         // for both cases: display the parm Panel
         JScrollPane rp = new JScrollPane(appParmPanel);
         appcardPanel.add("" + i, rp);
      }
   }

   // Count the "vxargNN...type" keys of the (i)th report bundle
   public int containsVxarg(int i) {

      int count = 0;
      Enumeration enums = rf[i].getKeys();

      while (enums.hasMoreElements()) {

         String sKey = (String) enums.nextElement();
         if (sKey.startsWith("vxarg") && sKey.endsWith("type")) {
            count++;
         }
      }
      return count;
   }

   // Save the parameter values to the property object
   public void saveProperties() {

      // Parameters of every report are saved, not only the selected one.
      if (parmSets.isEmpty())
         return;

      String key = "", value = "", type = "";
      Enumeration en = parmSets.keys();

      while (en.hasMoreElements()) {
         key = (String) en.nextElement();
         ParmSet pset = (ParmSet) parmSets.get(key);
         value = pset.getValue();
         type  = pset.getType();

         // prevent saving passwords
         if (type.equalsIgnoreCase("pswd")) {
            continue;
         }
         prefs.setGenericParm(key, value, type);
      }

      // A failed save is reported in a dialog but does not stop the caller.
      boolean b = prefs.savePrefs(WCASysProp.getTmpDirFS());
      if (!b) {
         int i = JOptionPane.ERROR_MESSAGE;
         JOptionPane.showMessageDialog(null, prefs.getMessage(), null, i);
      }
   }

   public void actionPerformed(ActionEvent e) {

      // capture & save UI values to properties object
      saveProperties();

      int icount = reportList.getSelectedIndex();

      // Vendor Tool Step

      if (e.getSource() == vendorCmd) {

         alog.newTask("appint.title");

         // log this as a tool step
         alog.newStep("step8.vendorcmd.tip");

         // Argument numbers must lie in 0..99. Positions with no parameter stay null.
         String[] args = new String[100];
         String[] cargs = new String[100];

         // compose parm data sets for the selected application
         Enumeration en = parmSets.keys();
         while (en.hasMoreElements()) {

            String sKey = (String) en.nextElement();
            String s = sKey.substring(0, sKey.indexOf(":"));
            int n = new Integer(s).intValue();
            String argidx = sKey.substring(sKey.indexOf(":") + 1, sKey.length());

            // Keeps only the parameters of the selected report. Hashtable order does not matter,
            // since each value goes to the position given by its number.
            if (n != reportList.getSelectedIndex()) {
               continue;
            }

            // obtain the parm values from the widget and place in array
            // for command execution
            ParmSet arg = (ParmSet) parmSets.get(sKey);
            String val = arg.getValue();

            int ii = Integer.parseInt(argidx);

            args[ii] = val;

            // for display to log, mask out pw values
            if (arg.getType().equals("pswd")) {
               // The real value still goes into args. Only the logged copy is masked.
               cargs[ii] = fakepswd;
            } else
               cargs[ii] = val;
         }

         // obtain the name of the application program and command print to log
         if (rf.length == 0)
            return;
         // With no selection icount is -1, so these checks must come before rf[icount].
         if (reportList.isSelectionEmpty())
            return;
         String cmdStr = rf[icount].getString("program");

         // cache the name in our properties
         prefs.setGenericParm("vendorcmd.cmd", cmdStr, "cmd");

         String fullCommand = cmdStr;

         if (sysProps.isWindows()) {
            // On Windows the program runs through the db2cmd wrapper.
            fullCommand = "db2cmd -c -i -w " + fullCommand;
         }

         alog.logCmd(fullCommand, cargs);
         MyWaitBox wb = new MyWaitBox(msgs, enus, prefs, sysProps);
         waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4", 0);

         act.startCommand(wb, cmdName, fullCommand, args);
         result = act.getResult();
         prefs.setReportSuccess(result);
         showMessage(getMessage(cmdName, result), result);
      }
   }

   // accept only properties files
   public boolean accept(File dir, String name) {
      // Used as the FilenameFilter for the vendors directory listing.
      if (name.endsWith(".properties")) {
         return true;
      } else {
         return false;
      }
   }

   // Build the report list from the vendor property bundles
   public void populateList() {

      // Stays false unless at least one bundle loads. populateParm then builds no report cards.
      appAvailable = false;
      DefaultListModel model = new DefaultListModel();

      String dpath = WCASysProp.getInstallDirFS()+ "config"+WCASysProp.getFS()+"vendors";

      // display singly
      reportList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // list only the files with the properties extension

      try {
         File fd = new File(dpath);
         String[] children = fd.list(this);
         // list returns null if the directory is missing or unreadable. The list is then left
         // empty.
         if (children != null) {
            rf = new ResourceBundle[children.length];

            for (int i = 0; i < children.length; i++) {
               String file = children[i];
               // The base name is the file name up to its first dot. The bundle is looked up by
               // that name on the class path, not read from dpath.
               String bName = file.substring(0, file.indexOf("."));
               rf[i] = ResourceBundle.getBundle(bName);

               String label = rf[i].getString("displayname");

               // An exception partway through leaves the later list entries unadded.
               model.addElement(label);
               appAvailable = true;
            }
         }
      } catch (MissingResourceException mre) {
         String nf = mre.getMessage();
         alog.logError("step8.report.notexist", nf + "  "+getClass().getName(), mre);
         JOptionPane.showMessageDialog(null, nf + "\n"+
                  msgs.getString("step8.report.notexist"), null,
            JOptionPane.ERROR_MESSAGE);
      } catch (Exception ex) {
         String fs = ex.getMessage();
         alog.logError("step8.report.notreadable", fs + "  "+getClass().getName(), ex);
         JOptionPane.showMessageDialog(null, fs + "\n"+
                  msgs.getString("step8.report.notreadable"), null,
               JOptionPane.ERROR_MESSAGE);
      }
      reportList.setModel(model);
   }

   public String getMessage(String cmd, int result) {
      return cutils.getPreparedMessage(cmd, result);
   }

    public String getHelpLink(){
      return helpLink;
    }

   // set focus to the first field
   public void setFocusField() {
      reportList.requestFocus();
   }

   // return first field
   public JComponent getFocusField(JComponent jc) {
      return reportList;
   }
}
