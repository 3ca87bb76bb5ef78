/*
 * Builds modal wait dialogs centred over a parent frame that the user cannot close. The public
 * makeWaitBox picks a layout by type: 2 gives text with a status field, 1 gives the image only,
 * and any other value gives text with a still image. The text comes from a resource key formatted
 * with the current date and time. showWaitBox and removeWaitBox show and dispose the dialog built
 * most recently, and flip a synchronized flag that other threads can read through getStatus.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCACfgUtils;
import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MyWaitBox extends JPanel {

    ResourceBundle msgs, enus;
    WCAProperties prefs;
    WCASysProp sysProps;
    WCACfgUtils cutils;
    WCAConfigConstants cfgc;
    WCALog alog;

    /**
     * Overwritten by every makeWaitBox call, so the value given to the constructor only matters
     * until the first box is built.
     */
    int type; // 0 = text with animation, 1 = animation only, 2 = text with
                // status field

    Font textFont;
    GridBagLayout gb;
    GridBagConstraints gbc;
    int rcMain = 0;
    Animation anim;
    JDialog waitBox;
    JTextField currentStatus;

    /**
     * Copied from makeWaitBox's arguments; the public overload passes blanks.
     */
    String runCmd, stepName, cmdName;
    String[] cargs;

    String FS = File.separator;
    String PS = File.pathSeparator;

    /**
     * True from just before the dialog is shown until after it is disposed; read and written only
     * through synchronized methods.
     */
    boolean showIt = false;

    public MyWaitBox(ResourceBundle msgBundle, ResourceBundle enusBundle,
        WCAProperties props, WCASysProp wcaprops, int intType) {
      msgs = msgBundle;
      enus = enusBundle;
      prefs = props;
      sysProps = wcaprops;
      type = intType;
      cfgc = new WCAConfigConstants(msgs, enus, prefs, sysProps);
    }

    /**
     * Leaves type at 0 until makeWaitBox sets it.
     */
    public MyWaitBox(ResourceBundle msgBundle, ResourceBundle enusBundle,
        WCAProperties props, WCASysProp wcaprops) {
      msgs = msgBundle;
      enus = enusBundle;
      prefs = props;
      sysProps = wcaprops;
      cfgc = new WCAConfigConstants(msgs, enus, prefs, sysProps);
    }

    /**
     * Only the text key and type are used. For example, MiningP10 passes type 1 for an image-only
     * box.
     */
    public JDialog makeWaitBox(JFrame myFrame, String text, int intType) {

      String[] args = new String[1];
      args[0] = " ";
      return makeWaitBox(myFrame, " ", " ", " ", args, text, intType);

    }

    private JDialog makeWaitBox(JFrame myFrame, String step1, String name,
        String run, String[] args, String text, int intType) {

      type = intType;

      if (type == 2) {
        return makeWaitBoxType2(myFrame, step1, name, run, args, text);
      }

      if (type == 1) {
        return makeWaitBoxType1a(myFrame, step1, name, run, args, text);
      }

      return makeWaitBoxType0a(myFrame, step1, name, run, args, text);

    }

    // cargs holds the command arguments
    private JDialog makeWaitBoxType0(JFrame myFrame, String step1, String name,
        String run, String[] args, String text) {

      stepName = step1;
      cmdName = name;
      runCmd = run;
      cargs = args;

      MyTextArea lab = makeWaitText(text);
      anim = new Animation();
      anim.initWCADefaultAnimation(WCASysProp.getImageDirFS());

      anim.setPreferredSize(new Dimension(50, 50));
      anim.setMaximumSize(new Dimension(50, 50));
      anim.setMinimumSize(new Dimension(50, 50));

      JPanel animPanel = new JPanel();

      animPanel.setLayout(new BorderLayout());

      animPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      animPanel.add(anim, BorderLayout.CENTER);

      Container panel = new JPanel();

      panel.setLayout(new BorderLayout());

      panel.add(new JLabel("  "), BorderLayout.WEST);
      panel.add(new JLabel("  "), BorderLayout.NORTH);
      panel.add(lab, BorderLayout.CENTER);
      panel.add(animPanel, BorderLayout.EAST);

      waitBox = new JDialog(myFrame, msgs.getString("mstep.wait.label"), true);
      waitBox.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      ((JPanel) waitBox.getContentPane()).add(panel, BorderLayout.CENTER);

      setLocation(myFrame, 0, 0);

      return (waitBox);
    }

    /**
     * Default layout: wrapped message on the left and a still GIF from the image directory on the
     * right.
     */
    private JDialog makeWaitBoxType0a(JFrame myFrame, String step1, String name,
        String run, String[] args, String text) {

      stepName = step1;
      cmdName = name;
      runCmd = run;
      cargs = args;

      MyTextArea lab = makeWaitText(text);

      JPanel animPanel = new JPanel();

      animPanel.setLayout(new BorderLayout());

      animPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      ImageIcon steady = new ImageIcon(WCASysProp.getImageDirFS()
          + "WCA_animation.gif");

      animPanel.add(new JLabel(steady), BorderLayout.CENTER);

      Container panel = new JPanel();

      panel.setLayout(new BorderLayout());

      panel.add(new JLabel("  "), BorderLayout.WEST);
      panel.add(new JLabel("  "), BorderLayout.NORTH);
      panel.add(lab, BorderLayout.CENTER);
      panel.add(animPanel, BorderLayout.EAST);

      // Modal, and closing does nothing, so only removeWaitBox gets rid of it.
      waitBox = new JDialog(myFrame, msgs.getString("mstep.wait.label"), true);
      waitBox.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      ((JPanel) waitBox.getContentPane()).add(panel, BorderLayout.CENTER);
      // Passing 0,0 makes setLocation derive the size from the frame.
      setLocation(myFrame, 0, 0);

      return (waitBox);
    }

    private MyTextArea makeWaitText(String text1) {
      // The message pattern gets the date and time as {0} and an empty {1}.
      String strDate = DateFormat.getDateTimeInstance().format(new Date());
      String[] fargs = new String[2];
      fargs[0] = strDate;
      fargs[1] = "";
      String tmp = MessageFormat.format(msgs.getString(text1), fargs);

      // 4 rows by 50 columns, wrapped at word boundaries and not editable.
      MyTextArea lab = new MyTextArea(tmp, 4, 50);
      lab.setEditable(false);
      lab.setLineWrap(true);
      lab.setWrapStyleWord(true);

      lab.setFont(cfgc.getSizeFont("stepx.text.font", "stepx.text.size", 0));
      lab.setBackground(WCAConfigConstants.getPanelBackground());
      lab.setSelectedTextColor(cfgc.getColor("stepx.text.color"));

      return lab;
    }

    private void setLocation(JFrame myFrame, int cx, int cy) {

      // getLocationOnScreen needs the frame to be showing; otherwise Swing throws
      // IllegalComponentStateException.
      Point pos = myFrame.getLocationOnScreen();
      int x = (int) pos.getX();
      int y = (int) pos.getY();
      Dimension dim = myFrame.getSize();
      int width = (int) dim.getWidth();
      int height = (int) dim.getHeight();

      // A frame at x 0 or with zero width is replaced by an assumed 400x200 frame at 200,200.
      if ((x == 0) || (width == 0)) {
        x = 200;
        y = 200;
        width = 400;
        height = 200;
      }

      int dx = cx;
      int dy = cy;

      // A zero size means half the frame width or a quarter of its height. For example, with a
      // frame at 100,50 of size 800x600 and cx=cy=0, the bounds are 300,200 with size 400x150.
      // With 80,80 the size is 80x80 at the same spot.
      if (dx == 0) {
        dx = width / 2;
      }
      if (dy == 0) {
        dy = height / 4;
      }

      waitBox.setBounds(x + (width / 4), y + (height / 4), dx, dy);
    }

    private JDialog makeWaitBoxType1(JFrame myFrame, String step1, String name,
        String run, String[] args, String text) {

      stepName = step1;
      cmdName = name;
      runCmd = run;
      cargs = args;

      anim = new Animation();

      anim.initWCAAnimation(WCASysProp.getImageDirFS(), 0);
      anim.setPreferredSize(new Dimension(50, 50));
      anim.setMaximumSize(new Dimension(50, 50));
      anim.setMinimumSize(new Dimension(50, 50));

      JPanel animPanel = new JPanel();

      animPanel.setLayout(new BorderLayout());

      animPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      animPanel.add(anim, BorderLayout.CENTER);

      waitBox = new JDialog(myFrame, true);
      waitBox.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      ((JPanel) waitBox.getContentPane()).add(animPanel, BorderLayout.CENTER);

      setLocation(myFrame, 80, 80);

      return (waitBox);
    }

    // text with a status line below it
    private JDialog makeWaitBoxType2(JFrame myFrame, String step1, String name,
        String run, String[] args, String text) {

      stepName = step1;
      cmdName = name;
      runCmd = run;
      cargs = args;

      MyTextArea lab = makeWaitText(text);

      // Created only for type 2, so setStatusText works only after a type 2 box has been built.
      currentStatus = new JTextField(" ");
      currentStatus.setBackground(WCAConfigConstants.getPanelBackground());
      currentStatus.setEnabled(false);

      JPanel panel = new JPanel();

      panel.setLayout(new BorderLayout());

      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      panel.add(lab, BorderLayout.NORTH);
      panel.add(currentStatus, BorderLayout.CENTER);


      // The title is a single blank, unlike type 0, which uses the resource title.
      waitBox = new JDialog(myFrame, " ", true);
      waitBox.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      ((JPanel) waitBox.getContentPane()).add(panel, BorderLayout.CENTER);


      setLocation(myFrame, 0, 0);

      return (waitBox);
    }

    private JDialog oldmakeWaitBoxType1(JFrame myFrame, String step1,
        String name, String run, String[] args, String text) {

      stepName = step1;
      cmdName = name;
      runCmd = run;
      cargs = args;

      anim = new Animation();

      anim.initWCAAnimation(WCASysProp.getImageDirFS(), 0);
      anim.setPreferredSize(new Dimension(50, 50));
      anim.setMaximumSize(new Dimension(50, 50));
      anim.setMinimumSize(new Dimension(50, 50));

      JPanel animPanel = new JPanel();

      animPanel.setLayout(new BorderLayout());

      animPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      animPanel.add(anim, BorderLayout.CENTER);


      waitBox = new JDialog(myFrame, " ", true);
      waitBox.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      ((JPanel) waitBox.getContentPane()).add(animPanel, BorderLayout.CENTER);

      setLocation(myFrame, 80, 80);

      return (waitBox);
    }

    private JDialog makeWaitBoxType1a(JFrame myFrame, String step1,
        String name, String run, String[] args, String text) {

      stepName = step1;
      cmdName = name;
      runCmd = run;
      cargs = args;

      JPanel animPanel = new JPanel();

      animPanel.setLayout(new BorderLayout());

      animPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      ImageIcon steady = new ImageIcon(WCASysProp.getImageDirFS()
          + "WCA_animation.gif");

      animPanel.add(new JLabel(steady), BorderLayout.CENTER);

      waitBox = new JDialog(myFrame, true);
      waitBox.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      ((JPanel) waitBox.getContentPane()).add(animPanel, BorderLayout.CENTER);

      setLocation(myFrame, 80, 80);

      return (waitBox);
    }

    /**
     * The flag is set before setVisible because showing a modal dialog blocks the calling thread
     * until it is disposed.
     */
    public void showWaitBox() {
      setStatus(true);
      if (type == 9) {
        anim.startAnimation();
      }
      waitBox.setVisible(true);
    }

    public void removeWaitBox() {
      if (type == 9) {
        anim.stopAndCleanupAnimation();
      }
      // Disposing closes the modal dialog and releases the thread blocked in showWaitBox; the flag
      // is cleared after that.
      waitBox.dispose();
      setStatus(false);
    }

    public synchronized void setStatus(boolean b) {
      showIt = b;
    }

    public synchronized boolean getStatus() {
      return (showIt);
    }

    /**
     * currentStatus is null unless a type 2 box was built, so calling this first throws
     * NullPointerException.
     */
    public synchronized void setStatusText(String txt) {
      currentStatus.setText(txt);
    }

}
