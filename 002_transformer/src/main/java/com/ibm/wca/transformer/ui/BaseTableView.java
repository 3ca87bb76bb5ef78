/*
 * Builds a titled panel with a text field over a one-column table and a vertical toolbar of add,
 * replace, remove, move-up and move-down buttons, and enables each button only when the typed text
 * and the table selection allow that action. Callers construct it, call init to build the
 * components, and may then call reinitialize to load a new row vector. Key releases run
 * validateInput, selection changes run validateComponentState, and button clicks pass through
 * actionPerformed to an action method that edits the table model and then rechecks the buttons. A
 * subclass may supply its own model before init.
 */
package com.ibm.wca.transformer.ui;

import com.ibm.wca.common.ui.AbstractView;
import com.ibm.wca.common.ui.BaseTable;
import com.ibm.wca.common.ui.ImageButton;
import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel listens to its own buttons, text field and table selection, so all three kinds of
 * event arrive in the methods below.
 */
public class BaseTableView
       extends JPanel
       implements ActionListener, KeyListener, ListSelectionListener {

  /**
   * Stores only the parent view; no component exists until init runs, so reinitialize, the action
   * methods and getToolBar depend on init having been called first.
   */
  public BaseTableView(AbstractView aParent){
    theParent = aParent;
  }

  /**
   * Builds the field-and-table column in the center and the toolbar on the east; theBorderTitle,
   * theColumns and theTableModel are read here, so a subclass must set them before calling it.
   */
  public void init() {
    setLayout(new BorderLayout(3, 3));
    // A zero minimum size lets the surrounding layout shrink the panel freely.
    setMinimumSize(new Dimension(0, 0));
    setBorder(BorderFactory.createTitledBorder(theBorderTitle));

    JPanel aPanel = new JPanel(new BorderLayout(5, 0));
    aPanel.add(setupInputTextField(),BorderLayout.NORTH);
    aPanel.add(setupTablePane(),BorderLayout.CENTER);

    add(setupButtonPane(),BorderLayout.EAST);
    add(aPanel,BorderLayout.CENTER);
  }

  /**
   * Resets the view for a new data set: the selection is dropped before the data is swapped so no
   * stale index survives, then the field is cleared and all five buttons stay off until input or a
   * selection turns them on again.
   */
  public void reinitialize( Vector data ) {
    ((JTable)theTable).clearSelection();
    theTableModel.setData( data );
    theInputTextField.setText( "" );
    ((AbstractButton)theAddButton).setEnabled( false );
    ((AbstractButton)theReplaceButton).setEnabled( false );
    ((AbstractButton)theRemoveButton).setEnabled( false );
    ((AbstractButton)theUpButton).setEnabled( false );
    ((AbstractButton)theDownButton).setEnabled( false );
  }

  /**
   * Reuses a model that a subclass constructor already set and only creates a plain BaseTableModel
   * when none exists.
   */
  protected JScrollPane setupTablePane(){
    if ( theTableModel == null ) {
      theTableModel = new BaseTableModel(theColumns,theReadOnlyColumns);
    }
    theTable = new BaseTable(theTableModel);
    ((JTable)theTable).setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    // Single selection makes getSelectedRow the one row every action works on; this panel's
    // valueChanged runs on each selection change.
    ListSelectionModel aRowSelectionModel = ((JTable)theTable).getSelectionModel();
    aRowSelectionModel.addListSelectionListener( this );

    JScrollPane aTablePane = new JScrollPane(theTable);
    // The preferred height is derived from the parent frame's preferred height with integer
    // division: a 601-pixel frame gives 601/4 = 150, times 2 = 300.
    Dimension aSize = theParent.getParentFrame().getPreferredSize();
    aTablePane.setPreferredSize(new Dimension(aTablePane.getPreferredSize().width,(aSize.height/4)*2));

    return aTablePane;
  }

  /**
   * Builds a fixed, borderless vertical toolbar; the order of the adds sets the top-to-bottom
   * button order.
   */
  protected JToolBar setupButtonPane(){
    theToolBar = new JToolBar();
    theToolBar.setOrientation(JToolBar.VERTICAL);
    theToolBar.setBorder(BorderFactory.createEmptyBorder());
    theToolBar.setFloatable(false);

    theToolBar.add(setupAddButton());
    theToolBar.add(setupReplaceButton());
    theToolBar.add(setupRemoveButton());
    theToolBar.add(setupUpButton());
    theToolBar.add(setupDownButton());
    return theToolBar;
  }

  /**
   * Creates the add button with normal, disabled, pressed and rollover icons, a tooltip and the
   * status bar, and gives it ADD_ACTION as its command so actionPerformed routes its clicks to
   * addAction; it starts disabled until validateInput finds usable text.
   */
  protected ImageButton setupAddButton(){
    String aIconURL = ImageResource.getName("button.add");
    String aIconDiabledURL = ImageResource.getName("button.addDisabled");
    String aIconPressedURL = ImageResource.getName("button.addPressed");
    String aIconRolloverURL = ImageResource.getName("button.addRollover");
    String aTip = Resource.getMessage("button.addtip");
    theAddButton =  UIFactory.createImageButton(theAddButton, ADD_ACTION,
                                                aIconURL, aIconDiabledURL,
                                                aIconPressedURL, aIconRolloverURL,
                                                aTip, ADD_ACTION, this, theParent.getStatusBar());
    ((AbstractButton)theAddButton).setEnabled( false );
    return theAddButton;
  }

  /**
   * Same pattern as the add button; Replace starts disabled and is turned on only with a selected
   * row and valid text.
   */
  protected ImageButton setupReplaceButton(){
    String aIconURL = ImageResource.getName("button.replace");
    String aIconDiabledURL = ImageResource.getName("button.replaceDisabled");
    String aIconPressedURL = ImageResource.getName("button.replacePressed");
    String aIconRolloverURL = ImageResource.getName("button.replaceRollover");
    String aTip = Resource.getMessage("button.replacetip");
    theReplaceButton =  UIFactory.createImageButton(theReplaceButton, REPLACE_ACTION,
                                                    aIconURL, aIconDiabledURL,
                                                    aIconPressedURL, aIconRolloverURL,
                                                    aTip, REPLACE_ACTION, this, theParent.getStatusBar());
    ((AbstractButton)theReplaceButton).setEnabled( false );
    return theReplaceButton;
  }

  /**
   * Remove starts disabled and is turned on by validateComponentState once a row is selected.
   */
  protected ImageButton setupRemoveButton(){
    String aIconURL = ImageResource.getName("button.remove");
    String aIconDiabledURL = ImageResource.getName("button.removeDisabled");
    String aIconPressedURL = ImageResource.getName("button.removePressed");
    String aIconRolloverURL = ImageResource.getName("button.removeRollover");
    String aTip = Resource.getMessage("button.removetip");
    theRemoveButton =  UIFactory.createImageButton(theRemoveButton, REMOVE_ACTION,
                                                   aIconURL, aIconDiabledURL,
                                                   aIconPressedURL, aIconRolloverURL,
                                                   aTip, REMOVE_ACTION, this, theParent.getStatusBar());
    ((AbstractButton)theRemoveButton).setEnabled( false );
    return theRemoveButton;
  }

  /**
   * Up starts disabled and is turned on only when the selected row has a row above it.
   */
  protected ImageButton setupUpButton(){
    String aIconURL = ImageResource.getName("button.moveup");
    String aIconDiabledURL = ImageResource.getName("button.moveupDisabled");
    String aIconPressedURL = ImageResource.getName("button.moveupPressed");
    String aIconRolloverURL = ImageResource.getName("button.moveupRollover");
    String aTip = Resource.getMessage("button.uptip");
    theUpButton =  UIFactory.createImageButton(theUpButton, UP_ACTION,
                                               aIconURL, aIconDiabledURL,
                                               aIconPressedURL, aIconRolloverURL,
                                               aTip, UP_ACTION, this, theParent.getStatusBar());
    ((AbstractButton)theUpButton).setEnabled( false );
    return theUpButton;
  }

  /**
   * Down starts disabled and is turned on only when the selected row has a row below it.
   */
  protected ImageButton setupDownButton(){
    String aIconURL = ImageResource.getName("button.movedown");
    String aIconDiabledURL = ImageResource.getName("button.movedownDisabled");
    String aIconPressedURL = ImageResource.getName("button.movedownPressed");
    String aIconRolloverURL = ImageResource.getName("button.movedownRollover");
    String aTip = Resource.getMessage("button.downtip");
    theDownButton =  UIFactory.createImageButton(theDownButton, DOWN_ACTION,
                                                 aIconURL, aIconDiabledURL,
                                                 aIconPressedURL, aIconRolloverURL,
                                                 aTip, DOWN_ACTION, this, theParent.getStatusBar());
    ((AbstractButton)theDownButton).setEnabled( false );
    return theDownButton;
  }

  /**
   * Key releases in this field reach keyReleased, so each keystroke revalidates the input and
   * Enter can add a row.
   */
  protected JTextField setupInputTextField(){
    theInputTextField = new JTextField(10);
    theInputTextField.addKeyListener(this);
    return theInputTextField;
  }

  /**
   * Returns the row vector the model holds, in table order.
   */
  public Vector getAllData(){
    return theTableModel.getAllRows();
  }

  /**
   * Dispatches on the command text, which is the same resource string each button was given as its
   * command; compareTo returning zero means an exact match, and unknown commands are ignored.
   */
  public void actionPerformed(ActionEvent e) {
    String aCmd = e.getActionCommand();
    if (aCmd.compareTo(ADD_ACTION) == 0) {
      addAction();
    } else if (aCmd.compareTo(REPLACE_ACTION) == 0) {
      replaceAction();
    } else if (aCmd.compareTo(REMOVE_ACTION) == 0) {
      removeAction();
    } else if (aCmd.compareTo(UP_ACTION) == 0) {
      upAction();
    } else if (aCmd.compareTo(DOWN_ACTION) == 0) {
      downAction();
    }
  }

  public void keyPressed(KeyEvent e) {
  }

  /**
   * Validation runs on every key release, before the Enter check, so button state and the status
   * bar follow each edit. Enter adds a row only for valid text, and in single-row mode only while
   * the table is still empty.
   */
  public void keyReleased(KeyEvent e) {
    boolean aValid = validateInput();
    if(e.getKeyCode() == KeyEvent.VK_ENTER && aValid){
      if ( !isAllowMultipleRows() ) {
        if (((JTable)theTable).getRowCount() < 1){
          addAction();
        }
      } else {
        addAction();
      }
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  /**
   * Each selection change, including those the action methods make themselves, recomputes the
   * button state.
   */
  public void valueChanged(ListSelectionEvent e){
    validateComponentState();
  }

  /**
   * With an in-range selection, Remove is on, Replace follows the text's validity, Up needs a row
   * above and Down a row below; with three rows and row 2 selected, Up is enabled and Down
   * disabled. With no selection (index -1), every selection-bound button is off.
   */
  protected void validateComponentState(){
    int aIndex = ((JTable)theTable).getSelectedRow();
    if (-1 < aIndex && aIndex < ((JTable)theTable).getRowCount()) {
      ((AbstractButton)theRemoveButton).setEnabled(true);
      // validateInput also sets the add button and the status bar as a side effect.
      if (validateInput()) {
        ((AbstractButton)theReplaceButton).setEnabled(true);
      } else {
        ((AbstractButton)theReplaceButton).setEnabled(false);
      }
      if (aIndex > 0) {
        ((AbstractButton)theUpButton).setEnabled(true);
      } else {
        ((AbstractButton)theUpButton).setEnabled(false);
      }
      if (aIndex < ((JTable)theTable).getRowCount() - 1) {
        ((AbstractButton)theDownButton).setEnabled(true);
      } else {
        ((AbstractButton)theDownButton).setEnabled(false);
      }
    } else {
      ((AbstractButton)theReplaceButton).setEnabled(false);
      ((AbstractButton)theRemoveButton).setEnabled(false);
      ((AbstractButton)theUpButton).setEnabled(false);
      ((AbstractButton)theDownButton).setEnabled(false);
    }
  }

  /**
   * Reads the model row at the current selection; with nothing selected the index passed on is -1.
   */
  public Object getCurrentRowData(){
    return theTableModel.getRowData(((JTable)theTable).getSelectedRow());
  }

  /**
   * The model decides whether the text is accepted; the descriptor models in this package refuse
   * names already present. On success row 0 is selected when no valid selection exists, so the
   * edit buttons have a target, then the field is cleared and revalidated, which turns Add off
   * because the text is now empty.
   */
  protected boolean addAction(){
    boolean aSuccess = theTableModel.addRow(theInputTextField.getText());
    if (aSuccess) {
      int aIndex = ((JTable)theTable).getSelectedRow();
      int aRowCount = ((JTable)theTable).getRowCount();
      if (aIndex < 0 || aRowCount - 1 < aIndex) {
        ((JTable)theTable).setRowSelectionInterval(0,0);
      }
      theInputTextField.setText("");
      validateInput();
      validateComponentState();
    }
    return aSuccess;
  }

  /**
   * Writes the field text over the selected row; on success the field is cleared and the buttons
   * recomputed, and on refusal the text stays in place for correction.
   */
  protected boolean replaceAction(){
    boolean aSuccess = theTableModel.replaceRow(((JTable)theTable).getSelectedRow(),theInputTextField.getText());
    if (aSuccess) {
      theInputTextField.setText("");
      validateInput();
      validateComponentState();
    }
    return aSuccess;
  }

  /**
   * Keeps a selection after removal: the same index if a later row moved into it, otherwise the
   * new last row. With four rows, removing row 1 selects row 1 (the former row 2), and removing
   * row 3 selects row 2.
   */
  protected boolean removeAction() {
    boolean aSuccess = false;
    int aIndex = ((JTable)theTable).getSelectedRow();
    if (aIndex > -1) {
      theTableModel.removeRow(aIndex);
      aSuccess = true;
      int aRowCount = ((JTable)theTable).getRowCount();
      // no row is left to select once the last one is gone
      if (-1 < aIndex && aRowCount > 0) {
        if (aIndex < aRowCount - 1) {
          ((JTable)theTable).setRowSelectionInterval(aIndex, aIndex);
        } else {
          ((JTable)theTable).setRowSelectionInterval(aRowCount - 1, aRowCount - 1);
        }
      }
      // The row buttons are switched off directly when the table is empty, without relying on a
      // selection event.
      if (((JTable)theTable).getRowCount() < 1){
        ((AbstractButton)theReplaceButton).setEnabled(false);
        ((AbstractButton)theRemoveButton).setEnabled(false);
        ((AbstractButton)theUpButton).setEnabled(false);
        ((AbstractButton)theDownButton).setEnabled(false);
      }
      validateComponentState();
      // Revalidating the field refreshes Add, which in single-row mode becomes available again
      // once the table is empty.
      validateInput();
    }
    return aSuccess;
  }

  /**
   * The selection moves with the row, and that selection change runs validateComponentState; Up is
   * then turned off when the row has reached the top.
   */
  protected boolean upAction(){
    int aIndex = ((JTable)theTable).getSelectedRow();
    boolean aSuccess = theTableModel.moveRowUp(aIndex);
    if (aSuccess) {
      ((JTable)theTable).setRowSelectionInterval(aIndex - 1, aIndex - 1);
      if (((JTable)theTable).getSelectedRow() <= 0) {
        ((AbstractButton)theUpButton).setEnabled(false);
      }
    }
    return aSuccess;
  }

  /**
   * The selection follows the row down, and Down is turned off once the row is the last one.
   */
  protected boolean downAction(){
    int aIndex = ((JTable)theTable).getSelectedRow();
    boolean aSuccess = theTableModel.moveRowDown(((JTable)theTable).getSelectedRow());
    if (aSuccess) {
      ((JTable)theTable).setRowSelectionInterval(aIndex + 1, aIndex + 1);
      if (((JTable)theTable).getSelectedRow() >= ((JTable) theTable).getRowCount() - 1) {
        ((AbstractButton)theDownButton).setEnabled(false);
      }
    }
    return aSuccess;
  }

  /**
   * Rejects empty text, text starting with any entry of invalidCharsBegin and text containing any
   * entry of invalidCharsAny; each loop stops at the first hit. "2item" fails on the leading "2",
   * "a b" fails on the space, and "item" passes. The checks are case-sensitive, so only a
   * lowercase "xml" prefix is caught.
   */
  protected boolean validateInput(){
    boolean aIsValidInput = true;

    String aInput = theInputTextField.getText();
    if ( aInput.length() < 1 ) {
      aIsValidInput = false;
    }
    for (int i=0; aIsValidInput && i<invalidCharsBegin.length; i++) {
      if (aInput.length() > 0 && aInput.indexOf(invalidCharsBegin[i])==0) {
        aIsValidInput = false;
      }
    }
    for (int j=0; aIsValidInput && j<invalidCharsAny.length; j++) {
      if (aInput.length() > 0 && -1 < aInput.indexOf(invalidCharsAny[j])) {
        aIsValidInput = false;
      }
    }
    // Besides returning the verdict, this sets Add (in single-row mode only while the table is
    // empty) and Replace (only with a selected row).
    if ( !isAllowMultipleRows() ) {
      if (((JTable)theTable).getRowCount() < 1){
        ((AbstractButton)theAddButton).setEnabled(aIsValidInput);
      } else {
        ((AbstractButton)theAddButton).setEnabled(false);
      }
    } else {
      ((AbstractButton)theAddButton).setEnabled(aIsValidInput);
    }
    if (aIsValidInput && ((JTable)theTable).getSelectedRow() != -1) {
      ((AbstractButton)theReplaceButton).setEnabled(true);
    } else {
      ((AbstractButton)theReplaceButton).setEnabled(false);
    }
    // Only non-empty bad text beeps and shows the invalid-character message; empty text resets the
    // status bar to ready without a beep.
    if (!aIsValidInput && aInput.length() > 0) {
      Toolkit.getDefaultToolkit().beep();
      String aMsg = Resource.getMessage("error.invalidXMLChar");
      theParent.getStatusBar().setStatusString( aMsg );
    } else {
      theParent.getStatusBar().setStatusReady();
    }
    return aIsValidInput;
  }

  /**
   * Single-row mode limits Add and the Enter key to an empty table; every check reads this flag at
   * the time it runs, so it can be changed at any time.
   */
  public void setIsAllowMultipleRows(boolean aFlag){
    theAllowMultipleRows = aFlag;
  }

  public boolean isAllowMultipleRows(){
    return theAllowMultipleRows;
  }

  public JToolBar getToolBar() {
    return theToolBar;
  }

  /**
   * Column headings passed to the model in setupTablePane; a subclass may replace the array before
   * init.
   */
  protected String[] theColumns = new String[] { Resource.getMessage("text.name") };

  protected final int[] theReadOnlyColumns = new int[1];
  protected boolean theAllowMultipleRows = true;
  protected AbstractView      theParent;
  protected BaseTable         theTable;
  protected BaseTableModel    theTableModel;
  protected JTextField        theInputTextField;
  protected JToolBar          theToolBar;

  protected ImageButton       theAddButton;
  protected ImageButton       theReplaceButton;
  protected ImageButton       theRemoveButton;
  protected ImageButton       theUpButton;
  protected ImageButton       theDownButton;

  protected String theBorderTitle = "";
  protected String theColumnTitle = Resource.getMessage("text.name");

  /**
   * Localized strings that serve both as each button's action command and as the values
   * actionPerformed compares against.
   */
  private final String ADD_ACTION = Resource.getMessage("button.addRow");
  private final String REPLACE_ACTION = Resource.getMessage("button.replaceRow");
  private final String REMOVE_ACTION = Resource.getMessage("button.removeRow");
  private final String UP_ACTION = Resource.getMessage("button.upRow");
  private final String DOWN_ACTION = Resource.getMessage("button.downRow");

  /**
   * Prefixes refused at the start of the input.
   */
  private final String invalidCharsBegin[] = {"xml","0","1","2","3","4","5","6","7","8","9",".","-"};
  /**
   * Strings refused anywhere in the input; text containing any one of them fails validation.
   */
  private final String invalidCharsAny[] = {" ",":","@","#",",","?","!","<",">","/","\\",";","{","}","[","]","|","+","=","(",")",
                                            "*","&","^","&","^","%","$","~","`","'"};
}
