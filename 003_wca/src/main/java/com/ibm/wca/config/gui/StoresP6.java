/*
 * Builds the store selection wizard page: a checkbox table of stores, a read-only display language
 * field and a report currency combo box, all driven by a StoresAct that runs the back-end
 * requests. loadPage and the refresh button fill the table through refreshTable, which validates
 * first (asking for passwords while needed) and then fetches stores and currencies with special
 * type 1. Ticking a store saves the selection and rebuilds the currency list. The apply button
 * saves the choices and then sends them with special type 2. The selectValues and brokerIds
 * vectors carry the selection between the table, the saved preferences and the request object.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.StoresAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

//****************************************************************************************************
//*
//* Module Name  : StoresP6.java
//*
//* Description  : Store selection page (step 6).
//*
//****************************************************************************************************



public class StoresP6 extends WizPage implements ActionListener    {

   //************************************************************************************************
   //* Constants
   //************************************************************************************************
   //-- Our TS step id 

   static final int STORECOL = 1;
    /**
     * The step name is given to prefs.setStep in newPanel, and the command name is passed to each
     * StoresAct request from this page and to getMessage.
     */
    static final String mystep = "store";
    static final String mycmdName = "setstore";
 
   //************************************************************************************************
   //* Instance variables
   //************************************************************************************************
   //-- Process information 
   
   String cmd = "Update Stores Selection";
   /**
    * Argument array handed to each StoresAct request; newPanel sets its single entry to an empty
    * string.
    */
   String args[] = new String[1];
   StoresAct act;
   JButton apply;
   JButton refresh;

   String helpLink;

   JTable theTable;
   JTextField lang;
    JComboBox curr;
   MyTableModel myModel;
    String [] columnNames = new String [] {
        "col1", "col3", "col4", "col5", "col6", "col7"
   };
    Object [] initData = new Object [] {
       new Boolean(false), new Integer(0), new String(" "), new Integer(0), new String(" "), new String (" ")
   };

   ListSelectionModel listSelect;

   /**
    * Store ids of the ticked rows, held as decimal strings; showTable loads them from the request
    * result and saveProperties rebuilds them from the checkboxes.
    */
   Vector  selectValues = new Vector();
   /**
    * Broker store list from the last showTable, sent back by startAction through setBrokerStores.
    */
   Vector  brokerIds = new Vector();

   int rowCount = 0;
   String oldCurr = "";
   String compCurr  = "%%%";
   boolean first = true;

   //************************************************************************************************
   //* Constructors
   //************************************************************************************************
   //-- Main constructor  

   public StoresP6(JFrame theFrame, ResourceBundle msgs, ResourceBundle enus,
    WCAProperties prefs, WCASysProp sysProps, int type)  {
     super (theFrame, msgs, enus, prefs, sysProps, type);
   }

   //************************************************************************************************
   //* Methods 
   //************************************************************************************************
   //-- Create the new panel for the store selection step 

   public JPanel newPanel(int p) {

      // Both names must be set before prefs.setStep below, and cmdName before any request passes
      // it on.
      this.step = mystep;
      this.cmdName = mycmdName;
    //-- After we set the step name 

      prefs.setStep(step);
    //-- Set-up the stores request 

      act = new StoresAct (msgs, enus, prefs, sysProps, type, alog);
      args[0] = "";

     

     //-- Create the panel 
   
      myPanel = new JPanel();
      myPanel.setLayout(gb);

      helpLink = "cfgstore.htm";
 
     //-- Setup and show the table 

      columnNames[0] = msgs.getString("mstep.table.selcol");
      columnNames[1] = msgs.getString("step6.storecol.2");
      columnNames[2] = msgs.getString("step6.storecol.3");
      columnNames[3] = msgs.getString("step6.storecol.4");
      columnNames[4] = msgs.getString("step6.storecol.5");
       columnNames[5] = msgs.getString("step6.storecol.6");
     myModel = new  MyTableModel(columnNames, rowCount);
      theTable = new JTable( myModel);
      // Until the first refresh the table shows one placeholder row built from initData: an
      // unticked box with zero or blank cells.
      myModel.addRow(initData);
      addTable3("", theTable);

      theTable.setCellSelectionEnabled(false);

      myModel.setColEnabled(0);
      myModel.setRowCount(1);
      
       // Only one row can be selected at a time; checkSelection reads the selected column to tell
       // checkbox toggles from other clicks.
       listSelect = theTable.getSelectionModel();
      listSelect.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

      customizeTable();
      
       lang = addTextField("step6.lang");    
       lang.setText(sysProps.getDisplayLanguage());
      // The language field only shows the display language from the system properties;
      // saveProperties stores the report language from the request object instead.
      lang.setEnabled(false);

      curr = addComboBox("step6.curr");      //-- Currencies
      curr.addItem( msgs.getString("step6.curr.none") );
      // Until stores are loaded the combo box holds just the none entry, so index 0 exists here.
      curr.setSelectedIndex(0);

     //-- Create the refresh and apply buttons 

        refresh = new JButton( msgs.getString("step6.refresh") );
        apply = new JButton( msgs.getString("step6.setstore") );
        addTwoActionButtons(
            refresh, "step6.refresh", 
            apply, "step6.setstore" );

     //-- Add Action Listener to handle the refresh request.
   
      refresh.addActionListener(new ActionListener()    {
         public void actionPerformed(ActionEvent e)    {
            refreshTable();
         }
      } );

     //-- Add Action Listener to handle the process request.
   
      apply.addActionListener(new ActionListener()    {
         public void actionPerformed(ActionEvent e)    {
             // Saving first makes selectValues match the current checkboxes before startAction
             // checks and sends them.
             saveProperties();
            startAction();
         }
      } ); 
   
     //-- make the return JPanel 

     return makeCard();
   }

    /**
     * Hooks the checkbox toggles, sets the column widths and the checkbox renderer, and fixes the
     * visible height of the table.
     */
    private void customizeTable()
    {

       // Both click and release call checkSelection, so one mouse click can save the preferences
       // and rebuild the currency list twice.
       theTable.addMouseListener(new MouseListener()  {
          public void mouseClicked(MouseEvent e)  {
             checkSelection();
          }
          public void mouseEntered(MouseEvent e)  {
          }
          public void mouseExited(MouseEvent e)  {
          }
          public void mousePressed(MouseEvent e)  {
          }
          public void mouseReleased(MouseEvent e)  {
              checkSelection();
          }

       } );



       // Only the space bar, which toggles the checkbox of the focused cell, triggers
       // checkSelection; other keys are ignored.
       theTable.addKeyListener(new KeyListener()  {

          public void keyPressed(KeyEvent e)  {
             switch(e.getKeyCode() )  {
                 case KeyEvent.VK_SPACE:  //-- toggle
                    checkSelection();
                    break;

                 default:
                    break;
             }
          }
          public void keyReleased(KeyEvent e)  { }
          public void keyTyped(KeyEvent e)  {    }
       } );


       //-- Set Col 0 column tip text 

       Color bgdc = theTable.getBackground( );
       Color sbgd = theTable.getSelectionBackground();


       // Widths are in pixels; any column past index 5 would get 70, though columnNames gives the
       // model six columns.
       for(int i = 0; i < theTable.getColumnCount(); i++)  {
          TableColumn tc = theTable.getColumnModel().getColumn(i);

          switch(i)  {
              case 0:        //-- Select flag (checkbox)
                 tc.setPreferredWidth(30);
                 // Column 0 holds the Boolean select flag and is drawn by CBRenderer, which gets
                 // the table's normal and selection backgrounds and a tooltip key.
                 tc.setCellRenderer(new CBRenderer(this, bgdc, sbgd, "step6.storecol.0.tip") );
                 break;

              case 1:        
                 tc.setPreferredWidth(70);
                 break;

              case 2:        
                 tc.setPreferredWidth(180);
                 break;

              case 3:        
                 tc.setPreferredWidth(70);
                 break;

              case 4:
                 tc.setPreferredWidth(100);
                 break;

              case 5:
                  tc.setPreferredWidth(80);
                  break;

              default:
                 tc.setPreferredWidth(70);
                 break;
          }
       }

       int rowHeight = theTable.getRowHeight();
       int nrows = 8;
       // The viewport shows eight rows plus 10 pixels: with a 16-pixel row height that is 16 * 8 +
       // 10 = 138 pixels high, at a fixed 550 wide.
       int y = rowHeight * nrows + 10;
       Dimension d = new Dimension(550, y);
       theTable.setPreferredScrollableViewportSize(d);

    }

    private void checkSelection()  {
       // Only a selection in model column 0, the checkbox, counts; converting the view index keeps
       // this right if columns are reordered. The ticked boxes are saved, then the currency list
       // is rebuilt from them.
       if(theTable.convertColumnIndexToModel(theTable.getSelectedColumn()) == 0)  {

           saveProperties();
           showCurrencies();
       }
    }

    /**
     * Runs when the page is loaded: it logs a new task and fetches the stores at once.
     */
    public void loadPage() {

        // -- a new task
        alog.newTask("store.title");
        refreshTable();

    }

    /**
     * Sets the cmd field to the translated title, which is the label for the validate request
     * below.
     */
    private void refreshTable()  {
        cmd = msgs.getString("store.title");

        // -- a new step
        alog.newStep("mstep.refresh.tip");

        MyWaitBox myWb = new MyWaitBox(msgs, enus, prefs, sysProps);


        // -- start processing, 1 means modal wait box
        // -- 2 means bad password, keep asking while that is the result
        result = 2;
        // Result 2 means a bad password. getPasswords asks again, and the loop runs again unless
        // it leaves result at 1, whose message is then shown. Any other validate result ends the
        // loop.
        while (result == 2) {
            // A new modal wait box is made on each pass, before the validate request runs.
            waitBox = myWb.makeWaitBox(theFrame, "mstep.wait.text4", 1);
            this.act.startValidate(myWb, this.cmdName, this.cmd, args);

            result = this.act.getResult();


          // -- show the stuff in the table

            if (result == 0) {
                // showStores overwrites result with the fetch result, so that value also decides
                // whether the loop runs again.
                this.showStores(myWb, cmdName, cmd, args);
            } else if (result == 2)  {
                getPasswords(act);
                if(result == 1) {
                    JOptionPane.showMessageDialog( theFrame, message, null, JOptionPane.ERROR_MESSAGE );
                }
                else
                    result = 2;
            } else {

                // -- show the error message
                JOptionPane.showMessageDialog(
                        theFrame,
                        act.getMessage(),
                        null,
                        JOptionPane.ERROR_MESSAGE);

            }
        }
    }

    public void actionPerformed(ActionEvent e) {

    }

    /**
     * Sends the ticked stores and the chosen report currency; the apply listener calls
     * saveProperties first, so selectValues is current.
     */
    public void startAction() {

        // -- if nothing selected then we need to choose a currency
        if(curr.getSelectedIndex() < 0) {
            // An empty combo box has index -1; the user is told and the combo gets focus, and
            // nothing is sent.
            String msg = msgs.getString("stepx.notempty");
            JOptionPane.showMessageDialog( theFrame, msg, null, JOptionPane.ERROR_MESSAGE );
            curr.requestFocus();
            return;
        }

        // -- new step
        alog.newStep("step6.setstore.tip");

        String newCurrency = (String)curr.getSelectedItem();

        // -- check the selected currency against the selected stores, inform and return if no good
        if(!act.checkCurrency(newCurrency, selectValues)) {
            JOptionPane.showMessageDialog(theFrame, act.getMessage(), null, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // -- check if the report currency has been set
        // -- is not the same
        String oldCurrency = act.getReportCurrency();

        // Confirmation is asked only when a non-empty report currency is already set and differs
        // from the chosen one; a first choice or the same choice goes straight on.
        if(oldCurrency != null && oldCurrency.length() != 0 && !oldCurrency.equals(newCurrency)) {

            // -- check to see if really want to change
            String quest = msgs.getString("step6.curr.question");
            // In the question text {0} becomes the new currency and {1} the old one. This local
            // args hides the field only inside this block, so the request below still gets the
            // field.
            Object[] args = {newCurrency, oldCurrency};
            MessageFormat messageForm = new MessageFormat(quest);
            String msg = messageForm.format(args);
            int choice = JOptionPane.showConfirmDialog(theFrame, msg, null,
                    		JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.ERROR_MESSAGE);
	   
            // Any answer but OK, including closing the dialog, keeps the old currency and sends
            // nothing.
            if (choice != JOptionPane.OK_OPTION) {
                return;
            }
        }

        act.setReportCurrency(newCurrency);


        // -- 0 means not modal
        MyWaitBox mwb = new MyWaitBox(msgs, enus, prefs, sysProps);
        // This wait box is not modal, unlike the ones made during a refresh.
        waitBox = mwb.makeWaitBox(theFrame, "mstep.wait.text4", 0);

        act.setSelectValues(selectValues);
       act.setBrokerStores(brokerIds);
        // startSpecial runs the request chosen by this type: 2 here for the apply, 1 in showStores
        // for the fetch.
        act.setSpecialType( 2 );

        // -- Now we can start
        act.startSpecial(mwb, this.cmdName, cmd, args);

        result = act.getResult();

        // On success the store list that saveProperties put into prefs is logged as well.
        if(result == 0)    {
            alog.logInfo(msgs.getString("setstore.ok2"));
            alog.logInfo(prefs.getStoreList());
        }      

        showMessage( getMessage(this.cmdName, result), result);

    }

    /**
     * Fetches the store rows and currencies with special type 1 behind a modal wait box. The table
     * and combo box are rebuilt only on result 0, so after a failure they keep their old contents.
     */
    private void showStores(MyWaitBox mywb, String cmdName, String cmd, String[] args) {

        cmd = "Refresh store selection";
        waitBox = mywb.makeWaitBox(theFrame, "mstep.wait.text4", 1);

        act.setSpecialType( 1 );
        
        // -- Now we can start
        act.startSpecial(mywb, cmdName, cmd, args);
          
        result = act.getResult();
		
        if (result == 0)   {
            showTable();
            showCurrencies();
        }
        else {
            // -- show the error message
            showMessage( act.getMessage(), result);
		
        }

    }


    //************************************************************************************************
    //** Name        : showTable
    //** Description : Fill the table with the stores from the request.
    //************************************************************************************************

    private void showTable()  {

        // All rows, the placeholder included, are removed before the new ones are added.
        myModel.setRowCount(0);
      
        rowCount = act.getSize();
        
        // With no stores the selection is emptied and a single placeholder row is put back, so the
        // table is never left empty.
        if ( rowCount == 0)   {
            selectValues.clear();
            myModel.addRow(initData);
            return;
        }
      // The selection, the broker stores and the rows all come from the same request result.
      selectValues = act.getSelectValues();
      brokerIds = act.getBrokerStores();
      Vector v =  act.getAllRows();

      Integer retInt;
      Object[] vals;

       for(int i = 0; i < rowCount; i++)
        {
           vals = (Object[])v.elementAt(i);
           String s = "";

           // Column 1 of each row is the store id as an Integer. It is turned into a string to
           // match against selectValues; for example, 42 becomes "42".
           retInt = (Integer)vals[1];

           myModel.addRow(vals);

           // -- are we to set the selected rows
           s = s + "" + retInt;

           // Model row i is element i of the result because all rows were cleared first; a row is
           // ticked only if its id is in the returned selection.
           if(selectValues.contains(s))
           {
              // -- select the row
              myModel.setValueAt(new Boolean(true), i, 0);

           }  else  {

            myModel.setValueAt(new Boolean(false), i, 0);

           }

        }

    } 

    //************************************************************************************************
    //** Name        : showCurrencies
    //** Description : Update the Combo Box with the new Currencies.
    //************************************************************************************************

    public void showCurrencies()  {
        int i;
        
        // The combo box is rebuilt from the request's currency list; an empty list gets the single
        // none entry, so index 0 always exists.
        Vector currList = act.getCurrList();
        curr.removeAllItems();
        
        for(i = 0; i < currList.size(); i++)  {
           curr.addItem( (String)currList.elementAt(i)  );
        }
        
        if(currList.size() == 0)  {
           curr.addItem( msgs.getString("step6.curr.none") );
        }
        curr.setSelectedIndex(0);
        // A stored report currency is selected when set. If it is not in the list, the combo box
        // stays at index 0, and the check below restores index 0 should no item be selected.
        if ( act.getReportCurrency() != null && act.getReportCurrency() != "")
           curr.setSelectedItem(act.getReportCurrency());
      
        if(curr.getSelectedIndex() < 0)
            curr.setSelectedIndex(0); 
        
    }

    //************************************************************************************************
    //** Name        : getMessage
    //** Description : Get a msg based on TS result code.
    //************************************************************************************************

    public String getMessage( String cmd, int result )  {
       // Result 0 gives the prepared success text for this command from cutils; any other result
       // uses the request object's message.
       String toshow = "";

       if(result == 0)  {       //-- Ok
          toshow = this.cutils.getPreparedMessage(cmd, result);
       }
       else  {       //-- Else failure message
          toshow = act.getMessage();
       }

       return toshow;
    }

   //************************************************************************************************
   //** Name        : saveProperties
   //** Description : Save settings so far.
   //************************************************************************************************

    public void saveProperties()  {
        // Rebuilds selectValues from the checkboxes, then saves the store list, report language
        // and currency to the preferences file.
        int i, k;
        String val;
        
        // Both vectors are rebuilt. brokerIds keeps the broker stores that showTable last loaded.
        selectValues = new Vector();
		brokerIds = new Vector(brokerIds);
        String propVal = "";
       
        for(i = 0; i < this.theTable.getRowCount(); i++)  {
             
           k = 0;
           // Column 0 is read as a Boolean; the placeholder row and every row added by showTable
           // carry one there.
           if( ((Boolean)myModel.getValueAt(i, k)).booleanValue() )  {
              Integer storeId = (Integer)myModel.getValueAt(i, 1);
              val = "" + storeId;
		      selectValues.addElement(val);
              // The list gets a leading separator: with stores 5 and 7 ticked, propVal is ";5;7",
              // and with none ticked it stays empty.
              propVal += ";" + val;
           }
             
        }
		
        // The ticked ids go to the request object before showCurrencies reads its currency list.
        act.setCurrList(selectValues);
		
        prefs.setStoreList(propVal);
        prefs.setReportLanguage("" + act.getReportLanguage() );

        if(curr.getSelectedIndex() < 0) {
            curr.setSelectedIndex(0);
        }
        propVal = (String)curr.getSelectedItem();
        // A null or empty selection is saved as an empty report currency.
        if(propVal == null || propVal.length() == 0)
            propVal = "";
        prefs.setReportCurrency(propVal);

        // The preferences are written under the temporary directory from WCASysProp; a failed
        // write only shows the error, and the caller goes on.
        if( !prefs.savePrefs(WCASysProp.getTmpDirFS()) )  {
           JOptionPane.showMessageDialog( theFrame, prefs.getMessage(), null, JOptionPane.ERROR_MESSAGE );
        }
           
    }
   //************************************************************************************************
   //* Accessor 
   //************************************************************************************************
   
   public String getHelpLink()   {
      return helpLink;
   }

}
