/*
 * Builds the coloured title band shown above each wizard step and swaps its text as the step
 * changes. A caller first builds the band with one of two builders; both create the title and
 * description text areas and keep them in fields. refreshTitle then rewrites those two areas, so
 * it only works after a builder has run, and it updates whichever pair was built last. Fonts come
 * from cfgc keys and the background colour from WCAConfigConstants, and the colour is set on every
 * nested component so the band reads as one solid block.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAConfigConstants;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class WizTitle extends JPanel {

    ResourceBundle msgs;
    ResourceBundle enus;
    WCAProperties     prefs;
    WCASysProp          sysProps;
    WCAConfigConstants cfgc;

    int option;

    MyTextArea myTitle;
    MyTextArea myTitleText;

    JPanel titlePanel;

    // Constructor
    public WizTitle(ResourceBundle msgs,ResourceBundle enus,
                    WCAProperties prefsClass,WCASysProp sysProps,
                    WCAConfigConstants cfgc,int option) {
        this.msgs = msgs;
        this.enus = enus;
        this.prefs = prefsClass;
        this.sysProps = sysProps;
        this.cfgc = cfgc;
        this.option = option;
    }

    /**
     * Full band: the step title on one line of 50 columns and the description on three lines of 60
     * columns, stacked in the centre, with the brand logo at the east edge. Both areas wrap at
     * word boundaries and are read-only. Their first text comes from "mstep.title" and
     * "mstep.text".
     */
    public JPanel newTitlePanel() {

        titlePanel = new JPanel();

        JPanel logoPanel = new JPanel();
        ImageIcon wsbrand =
            new ImageIcon(WCASysProp.getImageDirFS() + "wsbrand.gif");
        JLabel logoLabel = new JLabel(wsbrand);
        logoPanel.add(logoLabel);

        // Text area to hold instruction information
        JPanel titleTextPanel = new JPanel();     // create a JPanel
        // BorderLayout puts the title at NORTH so it keeps its one-line height, and the
        // description at CENTER so it takes the rest.
        titleTextPanel.setLayout(new BorderLayout());

        // Set title color
        Color bg = WCAConfigConstants.getTitleColor();

        // Create the modifiable title and title text areas
        myTitle = new MyTextArea(msgs.getString("mstep.title"),1,50);
        myTitle.setEditable(false);
        myTitle.setLineWrap(true);
        myTitle.setWrapStyleWord(true);
        myTitle.setFont(cfgc.getSizeFont("stepx.title.font",
                                         "stepx.title.size",Font.BOLD));
        myTitle.setSelectedTextColor(cfgc.getColor("stepx.title.color"));
        myTitle.setBorder(BorderFactory.createEmptyBorder(5,0, 0,0));
// Set background to Wizard title color
        myTitle.setBackground(bg);

        myTitleText = new MyTextArea(msgs.getString("mstep.text"),3,60);
        myTitleText.setEditable(false);
        myTitleText.setLineWrap(true);
        myTitleText.setWrapStyleWord(true);
        myTitleText.setFont(cfgc.getSizeFont("stepx.text.font",
                                             "stepx.text.size",Font.PLAIN));
        myTitleText.setBorder(BorderFactory.createEmptyBorder(5,20,0,0));
        myTitleText.setSelectedTextColor(cfgc.getColor("stepx.text.color"));
// Set background to Wizard title color
        myTitleText.setBackground(bg);

        titleTextPanel.add(myTitle,BorderLayout.NORTH);
        titleTextPanel.add(myTitleText,BorderLayout.CENTER);
        titleTextPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
// Set background to Wizard title color
        titleTextPanel.setBackground(bg);

// Set background to Wizard title color
        logoPanel.setBackground(bg);

        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(titleTextPanel,BorderLayout.CENTER);
        titlePanel.add(logoPanel,BorderLayout.EAST);
// Set background to Wizard title color
        titlePanel.setBackground(bg);

        return titlePanel;

    }

    /**
     * Narrow band without the logo: same text areas, fonts and colours as newTitlePanel, but both
     * areas are 40 columns wide. It returns the text panel itself rather than an outer wrapper.
     */
    public JPanel newTitlePanelV2() {

        JPanel titleTextPanel = new JPanel();     // create a JPanel
        titleTextPanel.setLayout(new BorderLayout());

        // Set title color
        Color bg = WCAConfigConstants.getTitleColor();

        // Create the modifiable title and title text areas
        myTitle = new MyTextArea(msgs.getString("mstep.title"),1,40);
        myTitle.setEditable(false);
        myTitle.setLineWrap(true);
        myTitle.setWrapStyleWord(true);
        myTitle.setFont(cfgc.getSizeFont("stepx.title.font",
                                         "stepx.title.size",Font.BOLD));
        myTitle.setSelectedTextColor(cfgc.getColor("stepx.title.color"));
        myTitle.setBorder(BorderFactory.createEmptyBorder(5,0, 0,0));
// Set background to Wizard title color
        myTitle.setBackground(bg);
        myTitleText = new MyTextArea(msgs.getString("mstep.text"),3,40);
        myTitleText.setEditable(false);
        myTitleText.setLineWrap(true);
        myTitleText.setWrapStyleWord(true);
        myTitleText.setFont(cfgc.getSizeFont("stepx.text.font",
                                             "stepx.text.size",Font.PLAIN));
        myTitleText.setBorder(BorderFactory.createEmptyBorder(5,20,0,0));
        myTitleText.setSelectedTextColor(cfgc.getColor("stepx.text.color"));
// Set background to Wizard title color
        myTitleText.setBackground(bg);

        titleTextPanel.add(myTitle,BorderLayout.NORTH);
        titleTextPanel.add(myTitleText,BorderLayout.CENTER);
        titleTextPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
// Set background to Wizard title color
        titleTextPanel.setBackground(bg);

        return titleTextPanel;

    }

   /**
    * Looks up a platform-specific key first and falls back to the plain key. For step "welcome" on
    * platform X it tries "welcome.title.X" and then "welcome.title", and for the body
    * "welcome.text1.X" and then "welcome.text1". The fallback getString is not guarded, so if the
    * plain key is also missing the exception reaches the caller.
    */
   public void refreshTitle(String stepname) {

       String msgPlat = sysProps.getMsgsPlatform();

       try {
           myTitle.setText(msgs.getString(stepname+".title."+msgPlat));
       }
       catch (Exception e) {
           myTitle.setText(msgs.getString(stepname+".title"));
       }
       try {
           myTitleText.setText(msgs.getString(stepname+".text1."+msgPlat));
       }
       catch (Exception e) {
           myTitleText.setText(msgs.getString(stepname+".text1"));
       }
    }
}
