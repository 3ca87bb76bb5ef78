/*
 * Checklist page of four checkboxes, each with scrolling text, that must be ticked before
 * promotion. loadPage hides the third item for one database setup under the FAST load type and
 * resets the prefs flag to 1. saveProperties sets that flag to 0 only when the required boxes are
 * ticked.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** Preparations required prior to Promotion
 */
public class PromPrepPnl extends WizPage implements ActionListener
{
  static final String mystep = "prep";
  static final String mycmdName = "prep";

  static final String FAST = "0";
  static final String CUSTOM = "1";
  JCheckBox cb1,cb2,cb3,cb4;

  String helpLink;
  JComponent comp3, comp4;

  public PromPrepPnl(JFrame parent, ResourceBundle b1, ResourceBundle b2,
		     WCAProperties prefs, WCASysProp sysprops, int type)
  {
    super(parent,b1,b2,prefs,sysprops,type);
  }

  public JPanel newPanel(int numOfRows)
  {
    step= mystep;
    cmdName = mycmdName;
    prefs.setStep(step);
    myPanel = new JPanel();
    myPanel.setLayout(gb);

    helpLink = "prepwhs.htm";

    addFirstRow();
    cb1 = addScrollTextWithCheck("prep.chk1","prep.chktxt1",3,40);
    cb2 = addScrollTextWithCheck("prep.chk2","prep.chktxt2",3,40);
    cb3 = addScrollTextWithCheck("prep.chk3","prep.chktxt3",3,40);
    // keepComp holds the component from the latest add call, so it must be read right after adding
    // item 3 and again right after item 4.
    comp3 = keepComp;
    cb4 = addScrollTextWithCheck("prep.chk4","prep.chktxt4",3,40);
    comp4 = keepComp;
    return makeCard();
  }

  public void actionPerformed(ActionEvent av) {}

  public void loadPage()
  {
    alog.newTask("prep.title");
    // Item 3's visibility changes only under FAST; for other load types it stays as it was.
    if (prefs.getWhLoadType().equals(FAST)) {
       // Item 3 is hidden only when the database, mart and schema names all match these values,
       // ignoring case.
       if (prefs.getDbName().equalsIgnoreCase("wcsmall") &&
           prefs.getDmName().equalsIgnoreCase("wcamart") &&
           prefs.getDbSchema().equalsIgnoreCase("wcsadmin")) {
         cb3.setVisible(false);
         comp3.setVisible(false);
       } else {
         cb3.setVisible(true);
         comp3.setVisible(true);
       }
    }
    // Each load resets the flag to 1, so only a later saveProperties with the required boxes
    // ticked marks preparation as done.
    prefs.setPrepPromoSuccess(1);
  }

  public void saveProperties() {
    // Checks 1 and 2 are always required. FAST also needs check 4, and check 3 when it is shown;
    // other load types need checks 3 and 4. Nothing here sets the flag back to 1.
    if (cb1.isSelected() && cb2.isSelected()) {
      if (prefs.getWhLoadType().equals(FAST)) {
         if (cb4.isSelected() && (!cb3.isVisible() || cb3.isSelected()))
           prefs.setPrepPromoSuccess(0);
      } else {
        if (cb3.isSelected() && cb4.isSelected())
           prefs.setPrepPromoSuccess(0);
      }
    }
  }

  /**
   * Focus starts on the first checkbox.
   */
  public void setFocusField() { cb1.requestFocus(); }
  public JComponent getFocusField(JComponent c) {
     return cb1;
  }

  public String getHelpLink() {
     return helpLink;
  }
}
