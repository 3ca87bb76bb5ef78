/*
 * Table cell editor that shows a Boolean cell as a centred radio button while DefaultCellEditor's
 * checkbox handling keeps the value.
 */
package com.ibm.wca.config.gui;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;

// table cell editor that shows a radio button

class MyRadioEditor extends DefaultCellEditor {
    Boolean radioValue = new Boolean(false);

    public MyRadioEditor() {
      super(new JCheckBox());
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {

      AbstractButton button = new JRadioButton();
      // Sharing the checkbox's model means clicks on the radio button change the checkbox state
      // that DefaultCellEditor reports as the edited value.
      button.setModel(((AbstractButton) editorComponent).getModel());

      // The cast expects a non-null Boolean. A null value throws NullPointerException at
      // booleanValue.
      radioValue = (Boolean) value;
      if (radioValue.booleanValue()) {
        button.setSelected(true);
      } else {
        button.setSelected(false);
      }
      button.setHorizontalAlignment(SwingConstants.CENTER);

      return button;
    }
}
