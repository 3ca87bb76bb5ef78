package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.FinPeriodsAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Setup and load financial refence periods and the reference data tables
 * <p>
 */
public class FinPeriods extends WizPage implements ActionListener
{

  static final String mystep      = "finperiods";    // The name of this step
  static final String mycmdName   = "finperiods";    // The name of this command
  
  FinPeriodsAct act;
  JComboBox fiscDay;
  JComboBox fiscMonth;
  JComboBox loadYears;
  JComboBox startYear;
  JComboBox langs;
  JCheckBox cbprev;
  JCheckBox cbfin;
  JCheckBox cbref;
  JPanel    finPnl;
  JPanel    refPnl;
  JButton   apply;
  String    helpLink;
  boolean   gotValues = false;
  private ArrayList langNums = new ArrayList();  // Language ids, in combo order

  public FinPeriods(JFrame parent, 
             ResourceBundle msgs, 
             ResourceBundle enus,
             WCAProperties props,
             WCASysProp    sysProps,
             int type)
  {
    super( parent, msgs, enus, props, sysProps, type);
  }

  public JPanel newPanel(int frameWidth)
  {
    // The step is stored in prefs before the action is built from those prefs.
    step = mystep;
    cmdName = mycmdName;
    prefs.setStep(step);
    act = new FinPeriodsAct(msgs, enus, prefs, sysProps, type, alog);
    myPanel = new JPanel();
    myPanel.setLayout(gb);
    helpLink = "cfgfinan.htm";
    addFirstRow();
    refPnl = new JPanel();
    refPnl.setLayout(new GridLayout(1, 1, 10, 10));
// First row of components - help text    
    addGridText (refPnl, "finperiods.ref.text", 2, 20);
    langs = addComboBox("finperiods.langs");

    finPnl = new JPanel();
    finPnl.setLayout(new GridLayout(5, 2, 10, 10));
// Second row of components - combo boxes all in one or more rows displayed horizontally
    Calendar now   = Calendar.getInstance();
    fiscDay   = addGridComboBox(finPnl, "finperiods.fiscday");
// Add all possible days for the day of month spinner
    for (int i = 1; i < 32; i++)
       fiscDay.addItem(new Integer(i));
    fiscDay.setSelectedIndex(0);
    fiscMonth = addGridComboBox(finPnl, "finperiods.fiscmonth");
// Add the twelve months, starting with January
    fiscMonth.addItem(new Integer(1));
    fiscMonth.addItem(new Integer(2));
    fiscMonth.addItem(new Integer(3));
    fiscMonth.addItem(new Integer(4));
    fiscMonth.addItem(new Integer(5));
    fiscMonth.addItem(new Integer(6));
    fiscMonth.addItem(new Integer(7));
    fiscMonth.addItem(new Integer(8));
    fiscMonth.addItem(new Integer(9));
    fiscMonth.addItem(new Integer(10));
    fiscMonth.addItem(new Integer(11));
    fiscMonth.addItem(new Integer(12));
    fiscMonth.setSelectedIndex(0);

    JLabel lab = new JLabel(msgs.getString("finperiods.cbprev"));
    cbprev = addGridCheckBox(finPnl, "finperiods.cbprev", lab);
    startYear = addGridComboBox(finPnl, "finperiods.startyear");
// Offer the ten years before the current year, preselecting the previous one
    int year = now.get(Calendar.YEAR);
    // For current year Y the list holds Y-10 to Y-1, and Y-1 is preselected.
    for (int i = year - 10; i < year; i++)
      startYear.addItem(new Integer(i));
    Integer prevYear = new Integer(year - 1);
    startYear.setSelectedItem(prevYear);
// Select how many years to load past startYear
    loadYears = addGridComboBox(finPnl,"finperiods.loadyears");
    for (int i = 0; i < 10; i++)
      loadYears.addItem(new Integer(i));
    // Items are the values 0 to 9, so index 4 selects 4 years.
    loadYears.setSelectedIndex(4); 

    cbfin = addCheckWithPanel("finperiods.cbfin", "finperiods.cbfin.title", finPnl); 
    cbfin.setSelected(true);
    cbref = addCheckWithPanel("finperiods.cbref", "finperiods.cbref.title", refPnl);
    cbref.setSelected(true);
    cbref.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (cbref.isSelected()) {
          }
        }
      }
    );
    // Re-ticking only re-enables the date and start-year fields while no periods have been loaded;
    // once gotValues is set they stay fixed.
    cbfin.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (cbfin.isSelected()) {
            loadYears.setEnabled(true);
            if (!gotValues) {
              startYear.setEnabled(true);
              cbprev.setEnabled(true);
              fiscMonth.setEnabled(true);
              fiscDay.setEnabled(true);
            }
          } else {
            loadYears.setEnabled(false);
            startYear.setEnabled(false);
            cbprev.setEnabled(false);
            fiscMonth.setEnabled(false);
            fiscDay.setEnabled(false);
          }
        }
      }
    );
// Add a load button that processes all the options at once

    apply = addActionButton("finperiods.load");
    // Prefs are saved first because startAction reads the fiscal year start back from prefs, not
    // from the combo boxes.
    apply.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            saveProperties();
            startAction();
          }
        });
    return makeCard();
  }

  /**
   * Handles switching to this step in the wizard
   */
  public void loadPage()
  {
    alog.newTask("finperiods.title");  // Start up logging
    loadLanguages();
    String today = prefs.getFiscalYearStart();
    // The stored start is indicator plus MMDD, e.g. "P0401" gives previous year, month 4, day 1.
    // The box is only ever ticked here, never cleared.
    if (today.startsWith("P")) 
        cbprev.setSelected(true);
// Change the date fields accordingly
    try {
      // Any other length or a non-numeric part falls back to January 1.
      if (today.length() == 5) {
        fiscDay.setSelectedItem(new Integer(today.substring(3)));
        fiscMonth.setSelectedItem(new Integer(today.substring(1,3)));
      } else {
        fiscDay.setSelectedItem(new Integer(1));
        fiscMonth.setSelectedItem(new Integer(1));
      }
    } catch (NumberFormatException ex) {
        fiscDay.setSelectedItem(new Integer(1));
        fiscMonth.setSelectedItem(new Integer(1));
    }

    today = prefs.getFiscalYearsLoadedUntil();
    // Longer than two characters counts as loaded; the start year then becomes the only choice,
    // loaded year plus one.
    if (today.length() > 2) {    // Actually loaded
      gotValues = true;
      startYear.removeAllItems();
      Integer prevYear = new Integer(today);
      startYear.addItem(new Integer(prevYear.intValue() + 1));
      startYear.setSelectedIndex(0);
      startYear.setEnabled(false);  // And disable it for next time
      cbprev.setEnabled(false);
      fiscDay.setEnabled(false);
      fiscMonth.setEnabled(false);
    }   
  }

// Load the list of languages from the properties file
  private void loadLanguages()
  {
    boolean done = false;
    String file = "";
    Properties props = new Properties();
    FileInputStream fis = null;
    try {
      file = WCASysProp.getLibDirFS() + "wcacfg.properties";
      fis = new FileInputStream(file);
      props.load(fis);
    } catch (Exception ex) {
      if (fis != null)
        try { fis.close(); } catch (IOException ce) {}
      // On failure the old language list is left in place, since removeAllItems is not reached.
      message = msgs.getString("reference.missing.error");
      message = MessageFormat.format(message, new String[] {file}); 
      JOptionPane.showMessageDialog(theFrame, message, null, JOptionPane.ERROR_MESSAGE); 
      return;
    }

    // The marker tells a missing key apart from a real value.
    String actdef = "&****&";  // Default returned for a missing property
    int index = 0;
    String langid = "";
    String langname;
    langs.removeAllItems();
    langNums.clear();
    try {
      // Keys WCA_LANGID_1, _2, ... are read until the first missing one. Each value is a key
      // again: if WCA_LANGID_1 is X and WCA_LANGID_X is -3, the label comes from
      // "finperiods.langs.3".
      while (!done)
      {
        index++;
        langid = props.getProperty("WCA_LANGID_" + index, actdef);
        if (langid.equals(actdef)) {
          done = true;
          continue;
        }
        langid = props.getProperty("WCA_LANGID_" + langid, actdef);
        int langnum = Math.abs((new Integer(langid)).intValue());
        langname = msgs.getString("finperiods.langs." + langnum );
        langs.addItem(langname);
        langNums.add(new Integer(langnum));
      }
    } catch (Exception ex1) {}; // Any error just means nothing more to process
// Close properties file    
    try {
      // fis is always assigned here, because a failed open returns above.
      fis.close();
    } catch (IOException ex) {}
  }

/**
 * Not used; the buttons have their own listeners
 * 
 * @param e
 */
  public void actionPerformed(ActionEvent e)
  { 
  }

/**
 * Start the Load all action
 *
 */
  public void startAction()
  { 
// General label for progress information All [load]:
    String title = "Load References and Periods";
    if (langs.getSelectedIndex() < 0) {
      String notEmpty = msgs.getString("stepx.notempty");
      JOptionPane.showMessageDialog(theFrame, notEmpty, null, JOptionPane.ERROR_MESSAGE); 
      langs.requestFocus();
      return;
    }
    if (fiscDay.getSelectedIndex() < 0) {
      String notEmpty = msgs.getString("stepx.notempty");
      JOptionPane.showMessageDialog(theFrame, notEmpty, null, JOptionPane.ERROR_MESSAGE); 
      fiscDay.requestFocus();
      return;
    }
    if (fiscMonth.getSelectedIndex() < 0) {
      String notEmpty = msgs.getString("stepx.notempty");
      JOptionPane.showMessageDialog(theFrame, notEmpty, null, JOptionPane.ERROR_MESSAGE); 
      fiscMonth.requestFocus();
      return;
    }
    if (startYear.getSelectedIndex() < 0) {
      String notEmpty = msgs.getString("stepx.notempty");
      JOptionPane.showMessageDialog(theFrame, notEmpty, null, JOptionPane.ERROR_MESSAGE); 
      startYear.requestFocus();
      return;
    }
    if (loadYears.getSelectedIndex() < 0) {
      String notEmpty = msgs.getString("stepx.notempty");
      JOptionPane.showMessageDialog(theFrame, notEmpty, null, JOptionPane.ERROR_MESSAGE); 
      loadYears.requestFocus();
      return;
    }
// Log action
    String[] actionDetails = new String[5];
    // Taken from prefs, so saveProperties must have run first.
    actionDetails[0]  = prefs.getFiscalYearStart();
    actionDetails[1]  = "" + ((Integer)startYear.getSelectedItem()).intValue();
    actionDetails[2]  = "" + ((Integer)loadYears.getSelectedItem()).intValue();
    alog.newStep("finperiods.load");
    alog.logCmd("", actionDetails);

    MyWaitBox waitGUI = new MyWaitBox(msgs, enus, prefs, sysProps);
    // Result 2 asks for a data mart connection and repeats the validation; a connectMart return of
    // 1 ends the loop with result 1.
    result   = 2;
    while (result == 2)
    {
// Display a "Loading results " message 
      waitBox = waitGUI.makeWaitBox(theFrame, "mstep.wait.text4", 1);
// Copy current prefs settings to action
      act.setNewFiscalYearStart(prefs.getFiscalYearStart());
      act.setNewStartYear((Integer)startYear.getSelectedItem());
      act.startValidate(waitGUI, cmdName, title, actionDetails);
      result = act.getResult();
      if (result == 2) {
        if (connectMart(act) == 1) {
          result = 1;
        }
      } else if (result == 0) {
        String newEnd = act.getFiscalPeriodsUntil();
        if (!newEnd.equals("%$&&%")) {   // Success of some kind
          try {
            Integer prevYear = new Integer(newEnd);
            gotValues = true;
            prefs.setFiscalYearsLoadedUntil(newEnd); 
            startYear.removeAllItems();
            startYear.addItem(new Integer(prevYear.intValue() + 1));
            startYear.setSelectedIndex(0);
            startYear.setEnabled(false);  // And disable it for next time
          } catch (NumberFormatException ex) { // Not a year, so nothing loaded
            startYear.setEnabled(true);
            result = 1;
          }
        }
        newEnd = act.getFiscalYearStart();
// Re-enable the date fields when a start was found that differs from the settings
        if (!(newEnd.equals("%$&&%")) &&
            !(newEnd.equals(prefs.getFiscalYearStart()))) {
          fiscDay.setEnabled(true);
          fiscMonth.setEnabled(true);
          cbprev.setEnabled(true);
        }
// Do requested operations here
        runItAll(waitGUI, cmdName, title, actionDetails);
      } else {  // Fatal error
        JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

// Do all the selected actions in one run
  private void runItAll(MyWaitBox waitGUI, String cmdName, String title, String[] actionDetails)
  {
    int final_status = 0;

// Based on selections do each option in turn, stopping at the first error
// Translation: 1 - get language and keep
    int langindex = langs.getSelectedIndex();
    String language = "-1";   // Default indicates not found
    if (langindex >= 0)
      language = "" + (((Integer)langNums.get(langindex)).intValue() * -1);  // Language option is negative by id
    act.setRefLanguage(Integer.parseInt(language));

// 2 - fin periods
    if (cbfin.isSelected()) {
      // Periods run before reference data; status 1 shows the action's message and skips the rest,
      // other statuses continue.
      final_status = runPeriods(waitGUI, cmdName, title, actionDetails);
      if (final_status == 1) {
        JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

// 3 - reference
    if (cbref.isSelected()) {
      final_status = runReference(waitGUI, cmdName, title, actionDetails);
      if (final_status == 1) {
        JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
// Create exit message 
    if (final_status == 0)
      alog.logInfo(getMessage(title, final_status));
    showMessage(getMessage(title, final_status), final_status);
  }

// Do just the reference updates for the language
  private int runReference(MyWaitBox waitGUI, String cmdName, String title, String[] actionDetails)
  {
    alog.newStep("finperiods.cbref");
    waitBox = waitGUI.makeWaitBox(theFrame, "mstep.wait.text4", 1);
    // Special type 1 runs the reference load, type 2 the periods load.
    act.setSpecialType(1);
    act.startSpecial(waitGUI, cmdName, title, actionDetails);
    result = act.getResult();
    return result;
  }

// Do just the financial periods
  private int runPeriods(MyWaitBox waitGUI, String cmdName, String title, String[] actionDetails)
  {
    alog.newStep("finperiods.cbfin");
    waitBox = waitGUI.makeWaitBox(theFrame, "mstep.wait.text4", 1);
    act.setSpecialType(2);
    act.startSpecial(waitGUI, cmdName, title, actionDetails);
    result = act.getResult();
    // The start-year list is rebuilt from prefs whatever the result, provided prefs hold a
    // numeric year; otherwise the list is left as it is.
    try {
      Integer prevYear = new Integer(prefs.getFiscalYearsLoadedUntil());
      startYear.removeAllItems();
      startYear.addItem(new Integer(prevYear.intValue() + 1));
      startYear.setSelectedIndex(0);
    } catch (NumberFormatException ex) {}
    if (result == 0) {
      startYear.setEnabled(false);  // And disable it for next time
      fiscDay.setEnabled(false);
      fiscMonth.setEnabled(false);
      cbprev.setEnabled(false);
      // setSelected fires no ActionEvent, so the cbfin listener does not re-enable the fields just
      // disabled.
      cbfin.setSelected(false);
    }
    return result;
  }

/**
 * Returns action specific message for status displays given the status from
 * action and the action name.
 *
 * @return String containing formatted message
 */
  public String getMessage(String actionName, int operationStatus)
  {
    if (operationStatus > 0)
      return cutils.getPreparedMessage(actionName, operationStatus);

    return cutils.getPreparedMessage(actionName, operationStatus);
  }

  public void saveProperties()
  {
    String indicate = "C";
    String baseDay;
    String baseMonth;
    if (cbprev.isSelected())
      indicate = "P";
    Integer idate = (Integer)fiscDay.getSelectedItem();
    Integer imonth = (Integer)fiscMonth.getSelectedItem();
    Calendar now   = Calendar.getInstance();
    // Calendar is lenient and uses the current year: day 31 with month 2 rolls to March 3, or
    // March 2 in a leap year, and is saved as "C0303" or "C0302".
    now.set(Calendar.MONTH, imonth.intValue() - 1);
    now.set(Calendar.DATE, idate.intValue());
    baseDay = "" + now.get(Calendar.DATE);
    if (baseDay.length() < 2)
      baseDay = "0" + baseDay;
    baseMonth = "" + (now.get(Calendar.MONTH) + 1);
    if (baseMonth.length() < 2)
      baseMonth = "0" + baseMonth;
    // Same indicator-plus-MMDD layout that loadPage parses.
    prefs.setFiscalYearStart(indicate + baseMonth + baseDay);
// Write changed prefs out
    if (!prefs.savePrefs(WCASysProp.getTmpDirFS())) {
      JOptionPane.showMessageDialog(theFrame, prefs.getMessage(), null, JOptionPane.ERROR_MESSAGE);
    }
  }

  public String getHelpLink(){ return helpLink; }
}
