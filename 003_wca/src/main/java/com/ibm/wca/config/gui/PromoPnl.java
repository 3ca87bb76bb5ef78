/*
 * Collects the warehouse user, password, port, host, log location and replication choice, then
 * runs promotion through a WHouseAct. loadPage fills the fields from prefs, and saveProperties
 * writes them back and saves prefs. The Apply button calls saveProperties and then startAction.
 * startAction validates with special type 2 until result is no longer 2, and on success with an
 * unchanged host hands off to runItAll. runItAll promotes, updates the promotion parameters and
 * runs the follow-up command, with the shared result field carrying each outcome between steps.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.WHouseAct;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** obtains user/pswd and settings for promotion
 */
public class PromoPnl extends WizPage implements ActionListener
{
  static final String mystep = "promo";
  static final String mycmdName = "promo";

  WHouseAct act;
  JTextField whName, whUser, whPort, whHost;
  JPasswordField whPswd;
  JTextField logLoc;
  JCheckBox replType;
  JLabel rtypeLbl;
  JButton startAct,browseBtn;
  String helpLink;
  boolean logStep = true;

  public PromoPnl(JFrame parent, ResourceBundle b1, ResourceBundle b2,
		  WCAProperties prefs, WCASysProp sysprops, int type)
  {
    super(parent,b1,b2,prefs,sysprops,type);
  }

  public JPanel newPanel(int numOfRows)
  {
    step= mystep;
    cmdName = mycmdName;
    prefs.setStep(step);
    act = new WHouseAct(msgs,enus,prefs,sysProps,type,alog);
    myPanel = new JPanel();
    myPanel.setLayout(gb);

    helpLink = "promstp.htm";

    addFirstRow();
    whName = addTextField("step4.wcname");
    // The name field is display only, and saveProperties does not write it back.
    whName.setEnabled(false);
    whUser = addTextField("step4.wcuser");
    whPswd = addPasswordField("step4.wcpswd");
    whPort = addTextField("promo.whport");
    whHost = addTextField("promo.whhost");
    // The host is filled from prefs rather than typed, yet saveProperties still copies its text
    // into prefs.
    whHost.setEnabled(false);
    browseBtn = new JButton(msgs.getString("mstep.browser"));
    logLoc = addTextButton("promo.logLoc",browseBtn);
    browseBtn.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent av) {
         // Browse writes the chosen path into the log location field.
         browseFiles(logLoc);
       }
    });
    rtypeLbl = new JLabel(msgs.getString("promo.replType"));
    replType = addCheckBox("promo.replType",rtypeLbl);
    // The replication box starts ticked, and loadPage then sets it from prefs.
    replType.setSelected(true);
    startAct = addActionButton("promo.apply");
    startAct.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent av) {
          saveProperties();
          startAction();
       }
    });
    return makeCard();
  }

  public void actionPerformed(ActionEvent av) {}

  public void loadPage()
  {
    alog.newTask("promo.title");
    whName.setText(prefs.getWhName());
    whUser.setText(prefs.getWhUser());
    whPswd.setText(prefs.getWhPswd());
    // A missing or empty log location defaults to the log directory and is stored in prefs before
    // it is displayed.
    if (prefs.getWhLogLoc() == null || prefs.getWhLogLoc().equals(""))
         prefs.setWhLogLoc(WCASysProp.getLogDir());
    logLoc.setText(prefs.getWhLogLoc());
    whPort.setText(prefs.getWhPort());
    whHost.setText(prefs.getWhHostName());
    replType.setSelected(prefs.getWhReplType());
  }

  public void saveProperties()
  {
    prefs.setWhLogLoc(logLoc.getText());
    prefs.setWhUser(whUser.getText());
    prefs.setWhPswd(new String(whPswd.getPassword()));
    prefs.setWhPort(whPort.getText());
    prefs.setWhHostName(whHost.getText());
    if (replType.isSelected())
        prefs.setWhReplType(true);
    else
        prefs.setWhReplType(false);
    // Prefs are saved to the temp directory; if saving fails, prefs' message is shown in an error
    // dialog.
    if (!prefs.savePrefs(WCASysProp.getTmpDirFS()))
       JOptionPane.showMessageDialog(theFrame,
					prefs.getMessage(),
					null,
					JOptionPane.ERROR_MESSAGE);
  }

  public void startAction()
  {
    String adjProp = "wcacfg.properties";
    // The command is built from the properties file name, this step and "endpromo".
    String cmd = act.getRunCommand(adjProp,step,"endpromo");
    alog.newStep("promo.apply");
    // Arguments are read once here and read again just before runItAll, after validation.
    String args[] = act.getArgsPromo();
    MyWaitBox b2 = new MyWaitBox(msgs,enus,prefs,sysProps);
    result = 2;
    while (result == 2) {
      waitBox = b2.makeWaitBox(theFrame,"mstep.wait.text4",1);

      // double check the promo parameters before promotion
      act.setSpecialType(2);
      act.startValidate(b2,cmdName,cmd,args);
      result = act.getResult();

      if (result == 0) {
          if (sysProps.isDebug())
            System.out.println("promote: host="+prefs.getWhHostName());
          // If the field differs from the host now in prefs, the field is updated and a
          // confirmation is shown. result stays 0, so the loop ends and promotion waits for
          // another Apply.
          if (!whHost.getText().equals(prefs.getWhHostName())) {
            whHost.setText(prefs.getWhHostName());
            JOptionPane.showMessageDialog(theFrame,
					  msgs.getString("promo.confirm"),
					  null,
					  JOptionPane.INFORMATION_MESSAGE);
          } else {
            args = act.getArgsPromo();
            // runItAll's return becomes result, so a 2 from it starts validation again.
            result = runItAll(b2,cmdName,cmd,args);
          }
      } else if (result == 2) {
          // After getPasswords, a result of 1 ends the loop with an error dialog; any other value
          // resets result to 2 and validates again.
          getPasswords(act);
          if (result == 1) {
            JOptionPane.showMessageDialog(theFrame,message,null,JOptionPane.ERROR_MESSAGE);
          } else {
            result = 2;
          }
      } else {
          JOptionPane.showMessageDialog(theFrame,act.getMessage(),null,JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private int runItAll(MyWaitBox b2, String cmdName, String cmd, String args[])
  {
    int saveResult;

    whHost.setText(prefs.getWhHostName());
    waitBox = b2.makeWaitBox(theFrame,"mstep.wait.text4",2);
    act.setSpecialType(1);
    act.startSpecial(b2,cmdName,cmd,args);
    result = act.getResult();
    // The raw promotion result is stored in prefs before the parameters are updated.
    prefs.setPromoSuccess(result);

    saveResult = result;
    // If this update fails, the follow-up command is skipped and this code is reported instead of
    // the promotion result.
    result = act.updatePromoParms();
    if (result == 0) {
       waitBox = b2.makeWaitBox(theFrame,"mstep.wait.text4",0);
       // The follow-up command runs only after a successful parameter update, and its failure code
       // replaces the promotion result.
       act.startCommand(b2,cmdName,cmd,args);
       result = act.getResult();
       if (result == 0)
         result = saveResult;  // preserve promotion result
    }
    // Both success and failure text come from the prepared message keyed by cmdName and the code.
    String s = getMessage(cmdName,result);
    if (result == 0)
        alog.logInfo(s);
    showMessage(s,result);
    return result;
  }

  public String getMessage(String cmdName, int errNum)
  {
    return cutils.getPreparedMessage(cmdName,errNum);
  }

  public void setFocusField() { whUser.requestFocus(); }
  public JComponent getFocusField(JComponent c) {
     return whUser;
  }

  public String getHelpLink() {
     return helpLink;
  }
}
