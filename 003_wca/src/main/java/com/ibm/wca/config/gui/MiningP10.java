/*
 * Wizard page for the mining step: newPanel builds fields for the mining base name, user,
 * password, an active checkbox, training and apply intervals and a closed-loop checkbox, and
 * loadPage fills them from prefs. saveProperties writes them back and saves prefs. Mining being
 * active is stored only in the training interval, where "-1" means off and any other value means
 * on. The apply button saves first, then startAction validates through MiningAct, may call
 * connectMart, and hands over to runMining, which creates the mining base if it is new and then
 * updates all parameters.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.act.MiningAct;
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

public class MiningP10 extends WizPage implements ActionListener {

    final static String mystep = "mining";
    final static String mycmdName = "step10.updwcamb";

    MiningAct act;
    JTextField baseName, miningUser, trainingInterval, applyInterval;
    JPasswordField miningPswd;
    JButton applyMining;
    JCheckBox closedLoop, miningActive;
    JLabel clpLbl, minActLbl, applyLbl, trainLbl;
    /**
     * Set by startAction when validation returns 0, so that runMining skips calling
     * checkMiningBase and uses act's existing new-base state.
     */
    boolean baseChecked; // minebase already checked
    String helpLink;

    public MiningP10(JFrame _myFrame, ResourceBundle _msgs,
        ResourceBundle _enus, WCAProperties _prefs,
        WCASysProp _sysProps, int intType) {

      super(_myFrame, _msgs, _enus, _prefs, _sysProps, intType);

      baseChecked = false;

    }

    public JPanel newPanel(int intType) {

      // step and cmdName must be set here, because startAction later passes step to getRunCommand
      // and cmdName to the validate and run calls.
      step = mystep;
      cmdName = mycmdName;
      prefs.setStep(step);

      act = new MiningAct(msgs, enus, prefs, sysProps, type, alog);

      myPanel = new JPanel();
      myPanel.setLayout(gb);

      helpLink = "cfgmine.htm";

      addFirstRow();

      // tabbing sequence

      baseName = addTextField("step10.basename");
      miningUser = addTextField("step10.user");
      miningPswd = addPasswordField("step10.password");

      minActLbl = new JLabel(msgs.getString("step10.cbmining"));
      miningActive = addCheckBox("step10.cbmining", minActLbl);

      trainLbl = new JLabel(msgs.getString("step10.training"));
      trainingInterval = addTextField("step10.training", trainLbl);

      applyLbl = new JLabel(msgs.getString("step10.apply"));
      applyInterval = addTextField("step10.apply", applyLbl);

      clpLbl = new JLabel(msgs.getString("step10.cbloop"));
      closedLoop = addCheckBox("step10.cbloop", clpLbl);

      // Saving and then reloading makes the enabled state follow the checkbox. For example,
      // unchecking it stores "-1", loadPage parses -1 as less than 0, and the interval fields,
      // closed-loop checkbox and their labels are disabled.
      miningActive.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saveProperties();
          loadPage();
        }
      });

      applyMining = addActionButton("step10.applymining");
      // Saving first means prefs hold the values shown on screen before the command is built and
      // run.
      applyMining.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saveProperties();
          startAction();
        }
      });

      return makeCard();
    }

    public void loadPage() {

      alog.newTask("mining.title");

      baseName.setText(prefs.getMiningBase());
      miningUser.setText(prefs.getMiningUser());
      miningPswd.setText(prefs.getMiningPswd());

      // If the training value is empty or not a number, ii stays 0, so the page shows mining as
      // active.
      int ii = 0;
      try {
        ii = Integer.parseInt(prefs.getMiningTraining());
      } catch (Exception e) {
      }

      if (ii < 0) {
        miningActive.setSelected(false);

        trainingInterval.setEnabled(false);
        applyInterval.setEnabled(false);

        closedLoop.setEnabled(false);
        clpLbl.setEnabled(false);

        applyLbl.setEnabled(false);
        trainLbl.setEnabled(false);

      } else {
        miningActive.setSelected(true);

        trainingInterval.setEnabled(true);
        applyInterval.setEnabled(true);

        closedLoop.setEnabled(true);
        clpLbl.setEnabled(true);

        applyLbl.setEnabled(true);
        trainLbl.setEnabled(true);
      }
      // The interval text is set whatever the enabled state, so disabled fields still show their
      // stored "-1".
      trainingInterval.setText(prefs.getMiningTraining());
      applyInterval.setText(prefs.getMiningApply());

      closedLoop.setSelected(prefs.getClosedLoop());
    }

    /**
     * Buttons and checkboxes use their own anonymous listeners, so this required interface method
     * returns at once.
     */
    public void actionPerformed(ActionEvent e) {
      return;
    }

    public void startAction() {

      String baseCmd = act.getRunCommand("wcacfg.properties", step,
          "updwcamb");

      String[] args = act.prepAction(baseCmd);

      alog.newStep("step10.applymining");

      MyWaitBox wb = new MyWaitBox(msgs, enus, prefs, sysProps);

      // A type 1 box shows only the image during validation, and runMining replaces it with a type
      // 0 box that has text.
      waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4", 1);

      baseChecked = false;
      act.startValidate(wb, cmdName, baseCmd, args);

      // 0 runs mining without checking the base again. 2 first needs connectMart to return 0 and
      // then runs with the base check. If connectMart fails, result is set to 1 and no dialog is
      // shown here. Any other code shows act's message in an error dialog.
      result = act.getResult();
      if (result == 0) {
        baseChecked = true;
        runMining(wb, cmdName, baseCmd, args);
      } else {
        if (result == 2) {
          if (connectMart(act) == 0) {
            baseChecked = false;
            runMining(wb, cmdName, baseCmd, args);
          } else {
            result = 1;
          }
        } else {
          JOptionPane.showMessageDialog(theFrame, act.getMessage(), null,
              JOptionPane.ERROR_MESSAGE);

        }
      }
    }

    private void runMining(MyWaitBox wb, String cmd, String baseCmd,
        String[] args) {

      waitBox = wb.makeWaitBox(theFrame, "mstep.wait.text4", 0);

      if (!baseChecked) {
        act.checkMiningBase();
      }

      if (sysProps.isDebug()) {
        System.out.println("runMining with checkMinebase="
            + act.isNewMiningBase());
      }

      // If the base is new, the updwcamb command runs first, and a nonzero result shows its error
      // and returns before any parameters are updated.
      if (act.isNewMiningBase()) {
        alog.newStep("mining.step.newbase");
        alog.logCmd(baseCmd, act.getLogArgs(baseCmd));

        act.startCommand(wb, cmd, baseCmd, args);

        result = act.getResult();

        if (result != 0) {
          showMessage(getMessage(cmd, result), result);
          return;
        }

      }
      // The parameter update result is shown in every case but written to the log only on success.
      result = act.updateAllParms();
      String msg = getMessage("step10.updpar", result);

      if (result == 0) {
        alog.logInfo(msg);
      }
      showMessage(msg, result);
    }

    /**
     * Positive codes are turned into error text by act. Zero and negative codes use cutils'
     * prepared message for the same key.
     */
    public String getMessage(String cmd, int r) {
      String msg = "";
      if (r > 0) {
        msg = act.getErrorMessage(cmd, r);
      } else {
        msg = cutils.getPreparedMessage(cmd, r);
      }
      return msg;
    }

    public void saveProperties() {
      String pswd = new String(miningPswd.getPassword());

      prefs.setMiningBase(baseName.getText());
      prefs.setMiningUser(miningUser.getText());

      if (miningActive.isSelected()) {
        // When mining is active, a leftover "-1" in either field resets both to 7 and 1, so
        // loadPage does not read the page as inactive. startsWith also catches values such as
        // "-10".
        if (trainingInterval.getText().startsWith("-1")
            || applyInterval.getText().startsWith("-1")) {
          trainingInterval.setText("7");
          applyInterval.setText("1");
        }
        prefs.setMiningTraining(trainingInterval.getText());
        prefs.setMiningApply(applyInterval.getText());
      } else {
        prefs.setMiningTraining("-1");
        prefs.setMiningApply("-1");
      }

      prefs.setClosedLoop(closedLoop.isSelected());

      prefs.setMiningPswd(pswd);

      // If saving fails, prefs already hold the new values in memory, and only the error message
      // from prefs is shown.
      if (!prefs.savePrefs(WCASysProp.getTmpDirFS())) {
        JOptionPane.showMessageDialog(theFrame, prefs.getMessage(), null,
            JOptionPane.ERROR_MESSAGE);
      }

    }

    public void setFocusField() {
      baseName.requestFocus();
    }

    /**
     * Returns baseName whatever component is passed in.
     */
    public JComponent getFocusField(JComponent comp) {
      return baseName;
    }

    public String getHelpLink() {
      return helpLink;
    }

}
