/*
 * A bordered panel that shows the file-structure table of a SchemaView. The work is done in init,
 * not in the constructor. init reads the structure grid from the parent's text schema control,
 * links the model back to this view and wraps the table in a scroll pane. reinitialize and
 * getAllData pass straight through to the model, so they need init to have run first. Cell edits
 * return through dataChanged and make the parent save.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.common.ui.BaseTable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DescriptorStructureView extends JPanel {

  public DescriptorStructureView(SchemaView aParent) {
    theParent = aParent;
  }

  public void init() {
    setLayout(new BorderLayout(10, 10));
    setMinimumSize(new Dimension(0,0));
    setBorder(BorderFactory.createTitledBorder(Resource.getMessage("text.fileStructure")));

    String[][]aStructures = theParent.getTextSchemaControl().getSchemaStructures();
    theTableModel = new DescriptorStructureTableModel();
    // Without this link, the model's setValueAt would fail when it calls dataChanged.
    theTableModel.setParentView(this);
    theTableModel.setAll(aStructures);
    theStructureTable = new BaseTable(theTableModel);

    JScrollPane aStructureTablePane = new JScrollPane(theStructureTable);
    Dimension     aSize = ((JComponent)theParent).getPreferredSize();
    // Integer division gives about a third of the parent's preferred height. For example, 600
    // gives 600/6*2 = 200, and 605 also gives 200.
    aStructureTablePane.setPreferredSize(new Dimension(aStructureTablePane.getPreferredSize().width, (aSize).height / 6 * 2));
    add(aStructureTablePane);

  }

  public void reinitialize(String[][]data) {
    theTableModel.setAll(data);
  }

  public String[][] getAllData() {
    return theTableModel.getAllRows();
  }

  public void dataChanged() {
    theParent.saveAction();
  }

  private SchemaView theParent = null;
  private DescriptorStructureTableModel theTableModel = null;
  private BaseTable    theStructureTable = null;
  private JComboBox    theFieldSeparator = null;
  private JComboBox     theRecordSeparator = null;
  private JComboBox     theStringDelimiter = null;
  private JCheckBox         theHeaderIncludedCheckBox = null;
  private JTextField        theNumberOfHeaderField = null;

}
