package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WHouseAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Prompts the user to decide between
 * <ul>
 * <li>Custom Load (load type "1")</li>
 * <li>Fast Load (load type "0")</li>
 * </ul>
 * and returns the selected option value, or 2 if none could be read
 * <p>
 */
public class DiaWHAskLoad extends WCADialog
{

  JRadioButton custom;
  JRadioButton fast;
  
  int         lqtype;
  String      title;
  WHouseAct   act;

  public DiaWHAskLoad(JFrame parent, 
                      ResourceBundle msgs, 
                      ResourceBundle enus,
                      WCAProperties props,
                      WCASysProp    sysProps,
                      int type, 
                      WHouseAct act)
  {
    super(parent, msgs, enus, props, sysProps, type, act);
    this.act = act;
  }

  /**
  * Display a custom dialog with choices:
  *           "Custom Load (CUST) or Fast Load (FAST)" 
  *
  * @param type
  * @return Option value
  */
  public int getAttributes(String title, int type)
  {
    this.lqtype = type;
    dialog_key = "whload";
    this.title = msgs.getString(dialog_key + ".frametitle");
    // The frame title is read under the "whload" key before dialog_key is switched to the layout
    // key picked by lqtype.
    if (lqtype == 1)
      dialog_key = "lq_type_and_db";
    else if (lqtype == 2)
      dialog_key = "lq_type_only";
    else
      dialog_key = "lq_db_only";
    frametitle = this.title;
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel titlePanel = makeTitlePanel(7);
    JPanel fullPanel = makeContentPanel();
    panel.add (titlePanel, BorderLayout.NORTH);
    panel.add (fullPanel, BorderLayout.CENTER);

    JOptionPane op = new JOptionPane(panel,
      JOptionPane.PLAIN_MESSAGE,
      JOptionPane.OK_CANCEL_OPTION);

    JDialog myDialog = op.createDialog(theFrame, frametitle);
    
    myDialog.show();

    // 2 matches JOptionPane.CANCEL_OPTION and is kept when the pane's value is not an Integer, for
    // example after the window is closed, because the cast or unboxing throws.
    int result = 2;
    try
    {
      Object optval = op.getValue();
      result = ((Integer)optval).intValue(); // get index of selected option
      saveProperties();
    }
    catch (Exception ex)
    { 
    }

    // Runs whatever button was pressed, so the load type is written on cancel too.
    saveProperties();
    return result;
  } 

// Attribute mappings are relative position based
  private JPanel makeContentPanel()
  {
    myPanel = new JPanel();
    myPanel.setLayout(gb);
    // The radio buttons exist only for types 1 and 2; saveProperties tests the same condition so
    // it never reads them when they were not created.
    if (lqtype == 1 || lqtype == 2) {
      custom = addRadioButton("lq.extract.custom");
      fast   = addRadioButton("lq.extract.fast");
// Define mutually exclusive button group
      ButtonGroup bg1 = new ButtonGroup();
      bg1.add(custom); 
      bg1.add(fast); 
    }
    return myPanel;
  }

  public void saveProperties()
  {
    // For any other type "0" is stored, the Fast Load value.
    if (lqtype == 1 || lqtype == 2) {
      if (custom.isSelected())
        prefs.setWhLoadType("1");
      else
        prefs.setWhLoadType("0");
    } else
      prefs.setWhLoadType("0");
  }
}
