/*
 * Presents a dialog where the user picks a template by name and a rule, then edits the selected
 * rule's parameter values in a table. The caller sets the template list and rule map, calls init
 * to build the three panels, then showDialog, and afterwards reads the choice through
 * getSelectedTemplate, getSelectedRule and getTableData. Rule choices are tied back to map entries
 * by theRuleKeys, which holds the map keys in combo box order, and theSelectedRuleEntry records
 * which rule the table currently shows. OK, Cancel and rule selection all arrive through the
 * single actionPerformed handler, told apart by action command strings.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.xmltransformer.rule.MappingData;
import com.ibm.wca.xmltransformer.rule.MappingNode;
import com.ibm.wca.xmltransformer.rule.RuleTemplate;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * This class creates a mapping rule dialog.<br>
 * It assumes that setTemplates(), setRules() have been called.
 */
public class CreateMappingRuleDialog
    extends JDialog
    implements ActionListener {
  /**
   * Creates new CreateMappingRuleDialog
   */
  public CreateMappingRuleDialog(Frame aParent, String title, boolean isModel) {
    super(aParent, title, isModel);
  }

  /**
   * Must run after setTemplates and setRules, since the panel builders read both fields. After
   * pack the dialog is centred: on a 1280x1024 screen a 400x300 dialog is placed at (440, 362).
   */
  public void init() {
    Container aPane = getContentPane();

    // Set up main panel
    aPane.setLayout(new BorderLayout(5, 5));
    aPane.add(setupTemplateArea(), BorderLayout.NORTH);
    aPane.add(setupRuleArea(), BorderLayout.CENTER);
    aPane.add(setupButtonArea(), BorderLayout.SOUTH);

    pack();
    Dimension aScrSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension aDlgSize = getPreferredSize();
    setLocation( (aScrSize.width / 2) - (aDlgSize.width / 2),
                (aScrSize.height / 2) - (aDlgSize.height / 2));
  }

  /**
   * Set up template panel
   */
  private JPanel setupTemplateArea() {
    // Fills the template combo box with each template node's name in list order; the combo holds
    // only names, so getSelectedTemplate returns a String rather than the TemplateData.
    JPanel aPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

    // Add template elements
    int aSize = theTemplates.size();
    int pos = 0;
    Object[] aData = new Object[aSize];

    ListIterator iter = theTemplates.listIterator();
    while (iter.hasNext()) {
      MappingData.TemplateData templateData = (MappingData.TemplateData) iter.
          next();
      MappingNode aTemplateNode = templateData.getTemplateNode();
      String aTemplateName = aTemplateNode.getNodeName();
      aData[pos] = aTemplateName;
      ++pos;
    }
    theTemplateComboBox = new JComboBox(aData);

    // Add a template label
    String aName = Resource.getMessage("text.template");
    JLabel aLabel = new JLabel(aName);
    aPane.add(aLabel);
    aPane.add(theTemplateComboBox);

    return aPane;
  }

  /**
   * Set up rule panel
   */
  private JPanel setupRuleArea() {
    // Builds the rule selector, parameter table and description label. theRules must hold at least
    // one entry, because setSelectedIndex(0) below throws IllegalArgumentException on an empty
    // combo box.
    JPanel aPane = new JPanel(new BorderLayout(10, 5));
    String aTitle = Resource.getMessage("text.ruleExpression");
    aPane.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), aTitle));

    // Add rule elements
    int aSize = theRules.size();
    int pos = 0;
    theRuleKeys = new String[aSize];
    Object[] aRuleNames = new Object[aSize];
    Map.Entry entry = null;
    java.util.Set entries = theRules.entrySet();
    java.util.Iterator iter = entries.iterator();
    // Keys and display names are filled in the same iteration, so index i in the combo box maps to
    // theRuleKeys[i]; ruleSelectionChanged and getSelectedRule rely on this pairing.
    while (iter.hasNext()) {
      entry = (Map.Entry) iter.next();
      String key = (String) entry.getKey();
      RuleTemplate value = (RuleTemplate) entry.getValue();
      theRuleKeys[pos] = (String) entry.getKey();
      aRuleNames[pos] = value.getName();
      ++pos;
    }

    // Add a rule label
    String aString = Resource.getMessage("text.rule");
    JPanel aExpPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    JLabel aLabel = new JLabel(aString);
    theRulesComboBox = new JComboBox(aRuleNames);
    // The listener is attached before setSelectedIndex(0) so that the call reaches
    // ruleSelectionChanged and replaces the placeholder model with the first rule's parameters.
    theRulesComboBox.addActionListener(this);
    theRulesComboBox.setActionCommand(RULE_SEL_CHANGED);
    aExpPane.add(aLabel);
    aExpPane.add(theRulesComboBox);

    // Rule parameter input table
    theParamTableModel = new DefaultTableModel(theColumnTitle, 1);
    theParamInputTable = new JTable(theParamTableModel);
    JScrollPane aScrollPane = new JScrollPane(theParamInputTable);
    JTableHeader aTableHeaders = theParamInputTable.getTableHeader();
    // adjust size
    aScrollPane.setPreferredSize(new Dimension(theParamInputTable.
        getPreferredSize().width,
        theParamInputTable.getPreferredSize().height +
        aTableHeaders.getPreferredSize().height + 10));

    aString = Resource.getMessage("text.ruleDescription");
    theRuleDescriptionLabel = new JLabel(aString);

    theRulesComboBox.setSelectedIndex(0); // trigger initial action event

    aPane.add(aExpPane, BorderLayout.NORTH);
    aPane.add(aScrollPane, BorderLayout.CENTER);
    aPane.add(theRuleDescriptionLabel, BorderLayout.SOUTH);

    return aPane;
  }

  /**
   * Set up button panel
   */
  private JPanel setupButtonArea() {
    JPanel aButtonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));

    // OK
    theOkButton = new JButton(Resource.getMessage("button.ok"));
    theOkButton.addActionListener(this);
    theOkButton.setActionCommand(OK_ACTION);
    aButtonPane.add(theOkButton);

    // Cancel
    theCancelButton = new JButton(Resource.getMessage("button.cancel"));
    theCancelButton.addActionListener(this);
    theCancelButton.setActionCommand(CANCEL_ACTION);
    aButtonPane.add(theCancelButton);

    return aButtonPane;
  }

  /**
   * @param aTemplates List of MappingData.TemplateData
   */
  public void setTemplates(AbstractList aTemplates) {
    // Must be called before init; the list is stored by reference.
    theTemplates = aTemplates;
  }

  /**
   * @param aRules Map of RuleTemplate
   */
  public void setRules(AbstractMap aRules) {
    // Must be called before init; the map is stored by reference, and its keys are looked up again
    // by getSelectedRule.
    theRules = aRules;
  }

  /**
   * Processing when rule selection changed
   */
  public void ruleSelectionChanged() {
    // Public, so it may be called before setupRuleArea has created the combo box.
    if (theRulesComboBox != null) {
      int aIndex = theRulesComboBox.getSelectedIndex();
      // only process if index has changed
      if ( (-1 < aIndex) && (aIndex < theRulesComboBox.getItemCount()) &&
          (aIndex != theSelectedRuleEntry)) {
        RuleTemplate aRuleTemplate = (RuleTemplate) theRules.get(theRuleKeys[
            aIndex]);
        if (aRuleTemplate != null) {
          // First extract the rule parameter and display them in the
          // appropriate sub panel
          AbstractMap parameters = aRuleTemplate.getParameters();
          Object[][] aDatas;
          int pos = 0;
          int aSize = parameters.size();
          // Each row holds name, default value, type and description, matching the four column
          // titles; only the first two are read back by getTableData. Rows follow the parameter
          // map's iteration order.
          aDatas = new Object[aSize][4];
          Map.Entry paramEntry = null;
          java.util.Set paramEntries = parameters.entrySet();
          java.util.Iterator paramIter = paramEntries.iterator();
          while (paramIter.hasNext()) {
            paramEntry = (Map.Entry) paramIter.next();
            String paramKey = (String) paramEntry.getKey();
            RuleTemplate.Parameter paramValue = (RuleTemplate.Parameter)
                paramEntry.getValue();
            aDatas[pos][0] = paramValue.getName();
            aDatas[pos][1] = paramValue.getDefaultValue();
            aDatas[pos][2] = paramValue.getType();
            aDatas[pos][3] = paramValue.getDescription();
            ++pos;
          }
          theParamInputTable.setModel(new DefaultTableModel(aDatas,
              theColumnTitle));

          // Second extract the rule description and display them in the
          // appropriate sub panel
          String aString = Resource.getMessage("text.ruleDescription");
          theRuleDescriptionLabel.setText(aString + " " +
                                          aRuleTemplate.getDescription());
        }
        // Recorded even when no template was found for the key, in which case the table and
        // description are left as they were.
        theSelectedRuleEntry = aIndex;
      }
    }
  }

  /**
   * Returns one parameter and value pair per table row; theParamCol and theValueCol serve as both
   * table column and array index. A rule with three parameters gives a 3x2 array, where data[2][1]
   * is the third parameter's value. Cells are cast to String, so each must hold a String or null.
   */
  public String[][] getTableData() {
    int aSize = theParamInputTable.getRowCount();
    String[][] data = new String[aSize][2];
    for (int i = 0; i < aSize; i++) {
      data[i][theParamCol] = (String) theParamInputTable.getValueAt(i,
          theParamCol);
      data[i][theValueCol] = (String) theParamInputTable.getValueAt(i,
          theValueCol);
    }
    return data;
  }

  public String getSelectedTemplate() {
    return (String) theTemplateComboBox.getSelectedItem();
  }

  public RuleTemplate getSelectedRule() {
    // Valid only after init has selected a rule; while theSelectedRuleEntry is still -1 the array
    // access throws ArrayIndexOutOfBoundsException.
    return (RuleTemplate) theRules.get(theRuleKeys[theSelectedRuleEntry]);
  }

  /**
   * Allows user to decide on the action.
   * Only necessary to call this method when displaying dialog.
   * @return boolean true for OK, false for cancel.
   */
  public boolean showDialog() {
    boolean create = false;
    this.show(); // blocks until user brings dialog down

    // The reference comparison holds because actionPerformed assigns the OK_ACTION field itself to
    // theAction. Closing the window any other way leaves theAction empty, so the result is false.
    if (theAction == OK_ACTION) {
      create = true;
    }
    return create;
  }

  /**
   * Close dialog
   */
  private void closeDialog() {
    // Hiding the dialog ends the blocking show call in showDialog; dispose then releases its
    // window resources.
    setVisible(false);
    dispose();
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (cmd.compareTo(OK_ACTION) == 0) {
      // Commits a cell edit that is still open so its value reaches the model before getTableData
      // reads it; without this the last typed value would be lost.
      CellEditor ce = theParamInputTable.getCellEditor();
      if (ce != null) {
        ce.stopCellEditing();
      }
      theAction = OK_ACTION;
      closeDialog();
    }
    else if (cmd.compareTo(CANCEL_ACTION) == 0) {
      theAction = CANCEL_ACTION;
      closeDialog();
    }

    else if (cmd.compareTo(RULE_SEL_CHANGED) == 0) {
      ruleSelectionChanged();
    }
  }

  // ///////////////////////////////////////////////////////////////////////
  //
  // Data used by GUI
  //
  // ///////////////////////////////////////////////////////////////////////
  private AbstractList theTemplates = null; // List of MappingData.TemplateData
  private AbstractMap theRules = null; // Map of RuleTemplate
  private Object[] theRuleKeys = null; // List of theRules keys in ComboBox order

  // ///////////////////////////////////////////////////////////////////////
  //
  // GUI Elements
  //
  // ///////////////////////////////////////////////////////////////////////
  private JComboBox theTemplateComboBox = null;
  private JComboBox theRulesComboBox = null;
  private JLabel theRuleDescriptionLabel = null;
  private JTable theParamInputTable = null;
  private DefaultTableModel theParamTableModel = null;
  private JButton theOkButton = null;
  private JButton theCancelButton = null;

  // ///////////////////////////////////////////////////////////////////////
  //
  // Constants
  //
  // ///////////////////////////////////////////////////////////////////////
  private String OK_ACTION = "ok";
  private String CANCEL_ACTION = "cancel";
  private String RULE_SEL_CHANGED = "ruleChanged";

  // ///////////////////////////////////////////////////////////////////////
  //
  // Data to keep track of GUI changes
  //
  // ///////////////////////////////////////////////////////////////////////
  private String theAction = "";
  /**
   * -1 means no rule has been loaded into the table yet.
   */
  private int theSelectedRuleEntry = -1; // index of previously selected rule

  /**
   * These indexes must match the positions of the parameter and value titles in theColumnTitle and
   * of name and default value in the rows built by ruleSelectionChanged.
   */
  private int theParamCol = 0;
  private int theValueCol = 1;
  /**
   * Initialized as part of instance construction, before the constructor body runs, so the
   * Resource messages must be available whenever a dialog is created.
   */
  private Object[] theColumnTitle = {
      Resource.getMessage("text.param"), Resource.getMessage("text.value"),
      Resource.getMessage("text.type"), Resource.getMessage("text.description")
  };
}
