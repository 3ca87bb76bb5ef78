/*
 * Holds one parameter's label, tip, default and type together with its input widgets; getPanel
 * lays them out and getValue reads the entered text back.
 */
package com.ibm.wca.config.gui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** class which stores data and screen components for a parameter
 *
 */
class ParmSet {
  String type;
  String tip;
  String label;
  String index;
  String value;
  String def;
  JPanel thePanel;
  JPasswordField password;
  JTextField textField;

  /** constructor initializes all data plus creates all screen
   *  components used for display
   */
  public ParmSet(String ind, String typ, String tipTxt, String lab, String def) {
    index = ind;
    type = typ;
    tip = tipTxt;
    label = lab;
    thePanel = new JPanel();
    password = new JPasswordField();
    textField = new JTextField();
    this.def = def;
  }

  public String getType() { return type; }

  public String getValue() {
    // Type "pswd" reads the password field and any other type reads the text field; the result is
    // also stored in value.
    if (type.equals("pswd"))
         value = new String(password.getPassword());
    else
         value = textField.getText();
    return value;
  }

  public JPanel getPanel() {
    // One row of three equal cells: the label, the input, and a blank label used as filler.
    thePanel.setLayout(new GridLayout(1,3,5,10));

    JLabel lab = new JLabel(label, JLabel.LEFT);
    thePanel.add(lab);
    if (type.equals("pswd")) {
      password.setToolTipText(tip);
      value = new String(password.getPassword());
      thePanel.add(password);
    } else {
      textField.setToolTipText(tip);
      // Only the text field is prefilled with the default; the password field keeps whatever it
      // already holds.
      textField.setText(def);
      value = textField.getText();
      thePanel.add(textField);
    }
    lab = new JLabel(" ");
    thePanel.add(lab);
    return thePanel;
  }
}
