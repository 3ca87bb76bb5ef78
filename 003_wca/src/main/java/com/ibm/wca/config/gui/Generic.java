/*
 * Builds a wizard page where the user picks a named parameter, sees its stored values and writes
 * new ones back through BusinessAct. Parameter definitions come from wcaparm.properties in the lib
 * directory and then the tmp directory, kept only when they belong to this command and the current
 * WCS source; each is an Object[5] of name, card type, default, origin flag and allowed values.
 * Choosing a parameter selects one of three CardLayout cards (a text field, an editable one-column
 * table or a combo box of allowed values) and then loads its values, asking BusinessAct to
 * validate and then fetch with special type 20. Apply collects values from the visible card and
 * sends them with special type 21. newPanel must run before loadPage or any handler, because it
 * creates act, parmType, multValue and the cards.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.BusinessAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * The Generic class executes commands that view and update
 *   generic WCA parameters.
 * The class extends the WizPage class which provides
 *   many common methods and utilities.
 */

public class Generic extends WizPage implements ActionListener {

  // predefined parameters
  final static String ORGBUS = "ORG_BUSINESS_TYPE";
  final static String ORGIND = "ORG_INDUSTRY_TYPE";
  final static String PROAGG = "PRODUCT_PRICE_AGGREGATE";
  final static String RFMBIN = "RFM_BINS";
  final static String RFMINT = "RFM_INTERVAL";

  // card names for the parameter value panels
  final static String PG_ONE = "one";
  final static String PG_MULTI = "multi";
  final static String PG_SEL = "pag";

  final static String mystep = "generic";
  final static String mycmdName = "generic";

  /**
   * Marks a definition with no default or no list of allowed values; the checks use startsWith, so
   * any string that begins with this marker counts as undefined.
   */
  final static String NODEF = "%***%";

  String cmd = "Update WCA Parameters";
  /**
   * Single-entry argument array handed unchanged to every BusinessAct call on this page.
   */
  String[] args = new String[1];
  BusinessAct act;

  JButton apply, refresh;

  // layout info
  JPanel cardPanel;

  // component variables for single selection parameters
  JTextField oneValue = new JTextField(20);
  JComboBox theBox = new JComboBox();

  // component variables for changing cards      
  JComboBox parmType;
  JCheckBox multValue;
  String helpLink;

  // component variables for multiple parameter cards                    
  JTable theTable;
  MyTableModel myModel;
  String[] columnNames = { "col1" };
  Object[] initData = { new String("") };
  ListSelectionModel listSelect;

  // variables for table of specific values      
  Vector selectVals = new Vector();
  /**
   * Initial row count for MyTableModel; this class never changes it.
   */
  int rowCount = 0;
  boolean initPage = true;

  // card variables
  CardLayout theCard;
  String currentCard;

  // hold parameter definitions loaded from the properties files
  Vector parmVector = new Vector();
  /**
   * parmVector and comp are parallel, so the index of a name in comp is the index of its
   * definition in parmVector; showParm relies on this through indexOf.
   */
  Vector comp = new Vector(); // names of the parameters held in parmVector

  /**
   * Holds every name read from either file, including names filtered out for another command, plus
   * names saved as new; the combo handler uses it to tell typed-in names from known ones.
   */
  Vector allParms = new Vector(); // keep track of all parameters

  // tracking for new parms
  Vector newParms = new Vector();
  boolean newParm = false;
  /**
   * Index of the selected parameter in parmVector, or -1 when the name has no definition.
   */
  int currentIndex = 0;

  /**
   * Constructor for the Generic class
   */
  public Generic(JFrame topFrame, ResourceBundle msgs, ResourceBundle enus,
      WCAProperties prefs, WCASysProp sysProps, int type) {
    super(topFrame, msgs, enus, prefs, sysProps, type);
  }

  //----------------------------------------------------------------------- 
  // Builds the panel used to view and update parameter values.
  //----------------------------------------------------------------------- 
  public JPanel newPanel(int index) {
    // Sets the inherited step fields and the step in prefs before BusinessAct is created with
    // those prefs.
    step = mystep;
    cmdName = mycmdName;
    prefs.setStep(step);

    act = new BusinessAct(msgs, enus, prefs, sysProps, type, alog);
    args[0] = "";

    myPanel = new JPanel();
    myPanel.setLayout(gb);

    helpLink = "addparam.htm";

    //set up componets for initial display
    parmType = addComboBox("generic.parmtype");

    // loadParms must fill parmVector before the combo is populated; if no file yields a matching
    // parameter it adds one blank placeholder, so the combo gets at least one item.
    loadParms();
    for (int i = 0; i < parmVector.size(); i++) {
      String item = (String) ((Object[]) parmVector.elementAt(i))[0];
      parmType.addItem(item);
    }
    // Editable so the user can type a name that has no definition; showParm then finds no index
    // and opens the multi-value card.
    parmType.setEditable(true);
    // The listener is attached after the items are added, so filling the combo does not call
    // showParm before cardPanel and theCard exist.
    parmType.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        String parmCard = (String) ((JComboBox) evt.getSource())
            .getSelectedItem();
        // check if a new parameter was added
        if (allParms.contains(parmCard)) {
          newParm = false;
        } else {
          newParm = true;
        }
        showParm(parmCard);
      }
    });

    multValue = new JCheckBox(msgs.getString("generic.multvalue"));
    multValue.setToolTipText(msgs.getString("generic.multvalue.tip"));
    layoutField(myPanel, multValue, gb, gbc, buttongrid, gbc.gridy);
    // The checkbox is enabled only for undefined names; toggling it switches between the single
    // and multi cards and reloads the values.
    multValue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        String parmCard = (String) parmType.getSelectedItem();
        showCard(parmCard);
      }
    });

    addEmptyRow();

    // create cards for parameter values
    cardPanel = new JPanel();
    theCard = new CardLayout();
    cardPanel.setLayout(theCard);
    // Cards must exist before cardPanel is placed on the page, because showParm later shows them
    // by name.
    makeParmCards();
    addComponent2("generic.parmvalue", cardPanel);

    // buttons
    refresh = new JButton(msgs.getString("mstep.refresh"));
    apply = new JButton(msgs.getString("mstep.apply"));
    addTwoActionButtons(refresh, "mstep.refresh", apply, "mstep.apply");

    refresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        alog.newStep("mstep.refresh.tip");
        String parmName = (String) parmType.getSelectedItem();
        showParm(parmName);
      }
    });

    // saveProperties does nothing, so apply logs the step and runs startAction.
    apply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	alog.newStep("mstep.apply.tip");
        saveProperties();
        startAction();
      }
    });

    return makeCard();
  }

  //------------------
  // Load any information required for the page.
  public void loadPage() {

    alog.newTask("generic.title");
    // On first entry this shows the first loaded definition, since that is the combo's initial
    // selection.
    String parmCard = (String) parmType.getSelectedItem();
    showParm(parmCard);
  }

  //----------------------------------------------------------------------------
  private void showParm(String parmCard) {

    currentIndex = comp.indexOf(parmCard); // hold index of parm in parmVector

    // get type of card based upon selection in parameter combo box
    if (currentIndex < 0) {
      // The checkbox is set before it is tested, so an undefined name always opens the multi card;
      // the user can uncheck it, and showCard then switches to the single card.
      multValue.setSelected(true);
      if (multValue.isSelected()) {
        currentCard = PG_MULTI;
      } else {
        currentCard = PG_ONE;
      }
      multValue.setEnabled(true);
    } else {
      // Type field pobj[1]: "1" uses the text field, "n" the table, and any other value the combo
      // of allowed values; the checkbox is disabled because the definition fixes the card.
      String pgCard = (String) ((Object[]) parmVector.elementAt(currentIndex))[1];
      if (pgCard.equals("1")) {
        currentCard = PG_ONE;
        multValue.setSelected(false);
      } else if (pgCard.equals("n")) {
        currentCard = PG_MULTI;
        multValue.setSelected(true);
      } else {
        currentCard = PG_SEL;
        multValue.setSelected(false);
      }
      multValue.setEnabled(false);
    }
    // Values are loaded before the card is shown so the card appears already filled.
    loadParameterValues(parmCard);
    theCard.show(cardPanel, currentCard);
  }

  //----------------------------------------------------------------------------
  private void showCard(String parmCard) {

    // Only the checkbox decides the card here, so this path never shows the combo card.
    if (multValue.isSelected()) {
      currentCard = PG_MULTI;
    } else {
      currentCard = PG_ONE;
    }
    loadParameterValues(parmCard);
    theCard.show(cardPanel, currentCard);
  }

  //----------------------------------------------------------------------------
  private void makeParmCards() {

    JPanel pg1 = addCardForOneParm();
    JPanel pg2 = addCardForMultipleParms();
    JPanel pg3 = addCardSelParm();

    // setup for each card
    cardPanel.add(pg1, PG_ONE);
    cardPanel.add(pg2, PG_MULTI);
    cardPanel.add(pg3, PG_SEL);

  }

  //----------------------------------------------------------------------------
  private JPanel addCardForOneParm() {

    // Blank padding until real values are loaded.
    oneValue.setText("    ");
    oneValue.setToolTipText(msgs.getString("generic.onevalue.tip"));
    return addPanel(oneValue);
  }

  //----------------------------------------------------------------------------
  private JPanel addCardForMultipleParms() {

    columnNames[0] = msgs.getString("generic.multiparm.col.0");
    // The model starts with zero rows; one blank row is added and setRowCount(1) leaves exactly
    // that row.
    myModel = new MyTableModel(columnNames, rowCount);
    theTable = new JTable(myModel);
    myModel.addRow(initData);
    theTable.setCellSelectionEnabled(true);
    myModel.setColEnabledAll();
    myModel.setRowCount(1);

    listSelect = theTable.getSelectionModel();
    // Single selection keeps the delete button working on one row at a time.
    listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    customizeTable();

    JScrollPane scrollPane = new JScrollPane(theTable);
    theTable.setToolTipText(msgs.getString("generic.multiparm.tip"));

    JButton add = new JButton(msgs.getString("generic.add"));
    add.setToolTipText(msgs.getString("generic.add.tip"));
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        myModel.addRow(initData);
      }
    });

    JButton del = new JButton(msgs.getString("generic.del"));
    del.setToolTipText(msgs.getString("generic.del.tip"));
    del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when nothing is selected, so the delete button then does
        // nothing.
        int rowIdx = theTable.getSelectedRow();
        if (rowIdx >= 0) {
          myModel.removeRow(rowIdx);
        }
      }
    });

    // button layout
    JPanel buttonPanel = new JPanel();
    // Five grid rows for two buttons keep each button at a fifth of the panel height instead of
    // stretching it.
    buttonPanel.setLayout(new GridLayout(5, 1, 10, 10));
    buttonPanel.add(add);
    buttonPanel.add(del);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

    // create the differnet pieces of the card
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new BorderLayout());
    bottomPanel.add(buttonPanel, BorderLayout.EAST);
    bottomPanel.add(scrollPane, BorderLayout.CENTER);

    return bottomPanel;
  }

  //----------------------------------------------------------------------------
  private JPanel addCardSelParm() {

    theBox.setToolTipText(msgs.getString("generic.selparm.tip"));
    // Placeholder item; showBox replaces all items when a combo-type parameter is shown.
    theBox.addItem("no_value");
    return addPanel(theBox);
  }

  //----------------------------------------------------------------------------
  private JPanel addPanel(JComponent comp) {

    JPanel p = new JPanel();
    p.add(comp);
    return p;
  }

  //----------------------------------------------------------------------------
  private JPanel addPanel(JLabel label, JComponent comp) {

    JPanel p = new JPanel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    p.setLayout(gb);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    JLabel l1 = new JLabel("            ");
    JLabel l2 = new JLabel("            ");
    JLabel l3 = new JLabel("            ");

    gbc.insets = new Insets(5, 5, 5, 5);
    layoutField(p, l1, gb, gbc, 0, 0);
    layoutField(p, l2, gb, gbc, 1, 0);
    layoutField(p, l3, gb, gbc, 2, 0);

    layoutField(p, label, gb, gbc, 0, 1);
    gbc.insets = new Insets(5, 15, 5, 5);
    layoutField(p, comp, gb, gbc, 1, 1);

    return p;
  }

  //----------------------------------------------
  // Load the set of parameters for this class
  //----------------------------------------------
  private void loadParms() {

    // All three vectors are recreated so that a repeated call does not add to earlier results.
    parmVector = new Vector(); // vector of parm definitions for this class
    comp = new Vector(); // vector of parms for this class
    allParms = new Vector(); // vector of all parms

    // get parameters from wcaparm.properties in lib directory
    int iflag = 0;
    Properties props = new Properties();
    String filePath = "";

    // A missing or unreadable file sets iflag and is skipped. The lib file is read first, so when
    // a name appears in both files the lib definition wins, because allParms already holds it when
    // the tmp file is scanned.
    try {
      filePath = WCASysProp.getLibDirFS() + "wcaparm.properties";
      loadProps(props, filePath);
    } catch (Exception ex) {
      iflag = 9999;
    }
    if (iflag == 0)
      parmVector = putParms(parmVector, props, comp, "1");

    // get parameters from wcaparm.properties in tmp directory
    iflag = 0;
    props = new Properties();
    filePath = "";

    try {
      filePath = WCASysProp.getTmpDirFS() + "wcaparm.properties";
      loadProps(props, filePath);
    } catch (Exception ex) {
      iflag = 9999;
    }
    if (iflag == 0)
      parmVector = putParms(parmVector, props, comp, "0");

    // Placeholder entry when nothing matched: a single-space name, single-value card and no
    // default.
    if (parmVector.size() == 0) {
      Object[] pobj = new Object[5];
      pobj[0] = " ";
      pobj[1] = "1";
      pobj[2] = NODEF;
      pobj[3] = "1";
      pobj[4] = NODEF;
      parmVector.add(pobj);
    }

  }

  //----------------------------------------------
  // Load a properties file and close it
  //----------------------------------------------
  private void loadProps(Properties props, String filePath) throws Exception {
    // The finally block closes the stream even when load throws; the exception still reaches
    // loadParms, which treats the file as absent.
    FileInputStream in = new FileInputStream(filePath);
    try {
      props.load(in);
    } finally {
      in.close();
    }
  }

  //----------------------------------------------
  // Put parameters into the parmVector
  //----------------------------------------------
  private Vector putParms(Vector parmVector, Properties props, Vector comp,
      String puseTmp) {

    // Definitions whose .version key is missing default to this source and so match any source.
    String wcsSource = prefs.getWcsSource();

    int parmIt = 0;
    boolean done = false;

    // Keys are read as parm1.name, parm2.name and so on, stopping at the first missing number;
    // with parm1, parm2 and parm4 present, parm4 is never read.
    while (!done) {
      parmIt++;
      String parmName = props.getProperty("parm" + parmIt + ".name", "%EMPTY%");
      if (parmName.equals("%EMPTY%")) {
        done = true;
      } else {

        // only include unique parms
        if (!allParms.contains(parmName)) {
          // The name is recorded before the command filter, so a name that one file assigns to
          // another command is also skipped when the next file is scanned.
          allParms.add(parmName);

          // only include parms for this command from the proper source                               
          if (props.getProperty("parm" + parmIt + ".prog", "x").equals(mycmdName)
              && props.getProperty("parm" + parmIt + ".version", wcsSource)
                  .equals(wcsSource)) {

            // Missing keys default to a single-value card with no default and no list of allowed
            // values.
            String parmTyp = props.getProperty("parm" + parmIt + ".type", "1");
            String parmVal = props.getProperty(
                "parm" + parmIt + ".defaults", NODEF);
            String parmSet = props.getProperty("parm" + parmIt + ".values",
                NODEF);
            Object[] pobj = new Object[5];
            pobj[0] = parmName;
            pobj[1] = parmTyp;
            pobj[2] = parmVal;
            pobj[3] = puseTmp;
            pobj[4] = parmSet;

            // check if parm is already loaded
            if (!comp.contains(parmName)) {
              comp.add(parmName);
              parmVector.addElement(pobj);
            }
          }
        }
      }
    }
    return parmVector;
  }

  //----------------------------------------------------------------------------
  private void customizeTable() {

    // The table has one column, so only case 0 applies here.
    for (int i = 0; i < theTable.getColumnCount(); i++) {
      TableColumn col = theTable.getColumnModel().getColumn(i);
      switch (i) {
      case 0:
        col.setPreferredWidth(150);
        break;
      case 1:
        col.setPreferredWidth(70);
        break;
      default:
        col.setPreferredWidth(70);
        break;
      }
    }
    // Sizes the viewport for about eight rows; with 16-pixel rows the height is 16 * 8 + 10 = 138.
    int height = theTable.getRowHeight() * 8 + 10;

    Dimension scroll = new Dimension(150, height);
    theTable.setPreferredScrollableViewportSize(scroll);
  }

  //------------------
  // Loads the current values of the given parameter.
  public void loadParameterValues(String parm) {

    // Result 2 means a connection is needed: connectMart returning 1 ends the loop with result 1,
    // and any other return retries validation. Result 0 fetches the values; any other result shows
    // the error and ends the loop. showValues writes the shared result field, so its outcome
    // decides whether the loop repeats.
    act.setGenericParmType(parm);
    MyWaitBox myWaitBox = new MyWaitBox(msgs, enus, prefs, sysProps);
    result = 2;
    while (result == 2) {
      waitBox = myWaitBox.makeWaitBox(theFrame, "mstep.wait.text4", 1);
      act.startValidate(myWaitBox, cmdName, cmd, args);
      result = act.getResult();
      if (result == 0) {
        showValues(myWaitBox, cmdName, cmd, args, parm);
      } else if (result == 2) {
        int iret = connectMart(act);
        if (iret == 1) {
          result = 1;
        }
      } else {
        JOptionPane.showMessageDialog(theFrame, act.getMessage(),
            null, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  //------------------
  // Requests the stored values of the parameter.
  private void showValues(MyWaitBox myWaitBox, String cmdName, String cmd,
      String[] args, String parm) {

    String type = "Refresh Properties";
    waitBox = myWaitBox.makeWaitBox(theFrame, "mstep.wait.text4", 1);
    // Type 20 fetches the stored values of the parameter set earlier by setGenericParmType.
    act.setSpecialType(20); // get parameter values for this type
    act.startSpecial(myWaitBox, cmdName, type, args);
    result = act.getResult();
    if (result == 0) {
      showParmValues(parm);
    } else {
      showMessage(act.getMessage(), result);
    }
  }

  //------------------
  // Shows the parameter values
  private void showParmValues(String parm) {

    // On the single card, fetched values go through showTable, which also puts the first value in
    // the text field. With no values, an undefined name shows no_value and a defined one shows its
    // default, blanked when it starts with NODEF.
    Vector selectValues = act.getSelectValues();

    // add default value for selected parameter into table or box
    if (currentCard.equals(PG_ONE)) {
      if (selectValues.size() == 0) { // no selected values
        if (currentIndex < 0) {
          oneValue.setText("no_value");
        } else {
          Object[] pobj = (Object[]) parmVector.elementAt(currentIndex);
          String defVal = (String) pobj[2];
          oneValue.setText(defVal.startsWith(NODEF) ? "" : defVal);
        }
      } else { // show reloaded values
        showTable();
      }
    } else if (currentCard.equals(PG_MULTI)) { // show reloaded values
      showTable();
    } else {
      showBox();
    }
    initPage = false;
  }

  //----------------------------------------------------------------------------
  public void actionPerformed(ActionEvent ae) {
  }

  //------------------
  // Saves the values of the selected parameter.
  public void startAction() {

    // startAction reads the card chosen by the last showParm or showCard, so one of those must
    // have run first.
    MyWaitBox myWaitbox = new MyWaitBox(msgs, enus, prefs, sysProps);
    waitBox = myWaitbox.makeWaitBox(theFrame, "mstep.wait.text4", 0);

    selectVals = new Vector();

    // parameter values card  
    if (currentCard.equals(PG_ONE)) {
      selectVals.addElement(oneValue.getText());
    } else if (currentCard.equals(PG_MULTI)) {
      // Stopping the editor commits a cell still being typed, so its value is included in the
      // save.
      if (theTable.isEditing()) {
        theTable.getCellEditor().stopCellEditing();
      }
      selectVals = extractValues();
    } else {
      String parmVal = (String) theBox.getSelectedItem();
      selectVals.addElement(parmVal);
    }
    // The single and combo cards always send one value, even a blank one; the table sends only its
    // non-empty rows.
    act.setSelectValues(selectVals);

    // parameter name      
    String parm = (String) parmType.getSelectedItem();
    act.setGenericParmType(parm);

    // run the command                   
    act.setSpecialType(21);
    act.startSpecial(myWaitbox, cmdName, cmd, args);

    result = act.getResult();

    // track a newly added parameter
    if (newParm & result == 0) {
      newParms.addElement(parm); // add a new parameter            
      allParms.addElement(parm); // add a new parameter
      newParm = false;
    }
    

    // show results      
    String message = getMessage(cmdName, result);
    String[] cvals = { parm };
    // The message's {0} placeholder is filled with the parameter name.
    String tmp = MessageFormat.format(message, cvals);
    if (result == 0) {
      alog.logInfo(tmp);
    }
    showMessage(tmp, result);
  }

  //----------------------------------------------------------------------------
  private Vector extractValues() {

    Vector svect = new Vector();

    for (int i = 0; i < theTable.getRowCount(); i++) {
      String parmVal = (String) theTable.getValueAt(i, 0);
      // Empty cells are skipped, while cells holding only spaces are kept.
      if (parmVal.length() > 0 && !parmVal.equals("")) {
        svect.addElement(parmVal);
      }
    }

    return svect;
  }

  //--------------------
  private void showTable() {

    // The table is cleared and rebuilt; with no values it gets one blank row so the user still has
    // a row to edit.
    myModel.setRowCount(0);
    Vector selectValues = act.getSelectValues();
    if (selectValues.size() == 0) {
      myModel.addRow(initData);
      return;
    }

    for (int i = 0; i < selectValues.size(); i++) {
      String value = (String) selectValues.elementAt(i);
      Object[] data = { value };
      myModel.addRow(data);
      if (i == 0) {
        oneValue.setText(value);
      }
    }
  }

  //--------------------
  private void showBox() {

    theBox.removeAllItems();
    // Reached only for defined parameters, since undefined names never select the combo card, so
    // currentIndex is valid.
    Object[] pobj = (Object[]) parmVector.elementAt(currentIndex);

    String lookFor = (String) pobj[4]; // valid values
    Vector selectValues = act.getSelectValues();

    String lookDef; // default to show
    if (selectValues.size() == 0) {
      lookDef = (String) pobj[2];
    } else {
      lookDef = (String) selectValues.elementAt(0);
    }

    // Allowed values are split on semicolons; for "A;B;C" the box gets three items and selects the
    // stored or default value. On this non-editable combo, a value not in the list leaves the
    // selection unchanged.
    if (!lookFor.startsWith(NODEF)) {
      StringTokenizer st = new StringTokenizer(lookFor, ";");
      while (st.hasMoreTokens()) {
        String value = st.nextToken();
        theBox.addItem(value);
      }
      theBox.setSelectedItem(lookDef);
    } else {
      theBox.addItem(lookDef);
      theBox.setSelectedIndex(0);
    }
  }

  //----------------------------------------------------------------
  // Gets the proper message for this command and command result.
  public String getMessage(String cmd, int result) {

    // Success uses the prepared message for the command; failure uses BusinessAct's last message.
    String tmp = "";
    if (result == 0) {
      tmp = cutils.getPreparedMessage(cmd, result);
    } else {
      tmp = act.getMessage();
    }
    return tmp;
  }

  //----------------------------------------------------------------
  // Save the properties affect by this class.
  public void saveProperties() {
  } 

  /**
         * Returns the help link for a particular class
         */
  public String getHelpLink() {
    // Set in newPanel, so this is null before the panel is built.
    return helpLink;
  }

}
