/*
 * A wizard page offering two radio-button choices, a default path and a custom path, and reporting
 * which one is selected as 1 or 2. newPanel must run first, since it creates the buttons, groups
 * them and preselects the default. getBusOption reads the selection and, from its second call on,
 * logs the chosen option's message.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class BusOptionPnl extends WizPage implements ActionListener {

  static final String mystep = "option";
  static final String mycmdName = "option";

  JRadioButton fastPath,defaultPath,customPath;
  String helpLink;
  /**
   * Suppresses logging on the first getBusOption call; that call clears it.
   */
  boolean firstCall = true;

  public BusOptionPnl(JFrame ff, ResourceBundle msg, ResourceBundle en,
                      WCAProperties pr, WCASysProp sp, int mode){
    super(ff, msg, en, pr, sp, mode);
  }

  public JPanel newPanel(int pageNum){
  	step = mystep;
  	cmdName = mycmdName;
  	prefs.setStep(step);
  	myPanel = new JPanel();
  	myPanel.setLayout(gb);
  	helpLink = "cfgpth.htm";


	ImageIcon theImage = new ImageIcon(WCASysProp.getImageDirFS()+"busoption.gif");

    addFirstRow(); // special here because these first panels have no label

    addEmptyRow();

    // The group keeps the two buttons mutually exclusive.
    ButtonGroup bgroup = new ButtonGroup();
    defaultPath = addRadioText("busoption.defpath");
    defaultPath.setSelected(true);

    addEmptyRow();

    addEmptyRow();

    customPath = addRadioText("busoption.custompath");

    bgroup.add(defaultPath);
    bgroup.add(customPath);

    loadPage();
    return(makeCard(theImage));
  }

  public void actionPerformed(ActionEvent e) {
  }


  public void loadPage() {
  }

  public void saveProperties() {

  }

  public String getHelpLink() {
    return helpLink;
  }

  /**
   * Example: with custom selected and firstCall already false, this logs the custom-path text and
   * returns 2; any other state returns 1.
   */
  public int getBusOption() {
    int busPath = 1;
    if(customPath.isSelected()){
        busPath = 2;
        if(!firstCall)
          alog.logInfo(msgs.getString("busoption.custompath"));
    }
    else{
        busPath = 1;
        if(!firstCall)
          alog.logInfo(msgs.getString("busoption.defpath"));
    }

    firstCall = false;

    return busPath;

  }
}
