/*
 * Shows the wizard's welcome step as an HTML page in a read-only editor pane. The page is read
 * from a folder named for the user's language and country. newPanel builds the pane and works out
 * the localized and en_US folder prefixes, so it must run before any loadPage call. loadPage picks
 * a page file from a flag and tries the localized folder first, then en_US. If both fail, it shows
 * an error dialog.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WelcomePnl extends WizPage implements ActionListener {
    static final String mystep = "welcome";
    static final String mycmdName = "welcome";

    String helpLink;

    JEditorPane sp;
    String source,en_source;
    JScrollPane scr;
    JLabel showImg;

    BorderLayout myLayout;
    GridBagLayout mygb;
    GridBagConstraints mygbc;

    ImageIcon wca;

    public WelcomePnl(JFrame myFrame,ResourceBundle msgs,ResourceBundle enus,
                      WCAProperties prefsClass,WCASysProp sysProps,int initialFlags) {
        super(myFrame,msgs,enus,prefsClass,sysProps,initialFlags);
    }

    /**
     * Sets the inherited step and command name and passes the step to prefs before building
     * anything, then lays out a single cell that stretches in both directions. The image icon and
     * help link are stored in fields but not added to the panel.
     */
    public JPanel newPanel(int initialFlags) {
        step = mystep;
        cmdName = mycmdName;
        prefs.setStep(step);

        // Initialize the GridBag Layout manager.
        myPanel = new JPanel();
        mygb = new GridBagLayout();
        mygbc = new GridBagConstraints();
        mygbc.fill = GridBagConstraints.BOTH;
        mygbc.insets = new Insets(0,0,0,0);
        mygbc.weightx = 1.0;
        mygbc.weighty = 1.0;
        mygbc.anchor = GridBagConstraints.NORTHWEST;

        myPanel.setLayout(mygb);

        helpLink = "cfgbo.htm";

        // Build an image
        wca = new ImageIcon(WCASysProp.getImageDirFS() + "ParmLogo.jpg");

        sp = new JEditorPane();
        sp.setEditable(false);
        scr = new JScrollPane(sp);

        String url_prefix = msgs.getString("welcome.urlprefix");

        // The prefix ends up as the message-bundle prefix, then the lib directory, then "nls" and
        // a separator; each source below adds a locale folder to it.
        url_prefix = url_prefix + WCASysProp.getLibDirFS() + "nls" + WCASysProp.getFS();

        // For language "de" and country "DE" this gives the prefix followed by "de_DE" and a
        // separator; page names are appended directly in loadPage.
        source = url_prefix + sysProps.getLocLanguage() + "_"  + sysProps.getCountry() + WCASysProp.getFS();
        en_source = url_prefix + "en_US" + WCASysProp.getFS();

        // Build the panels
        JPanel tp = new JPanel();
        tp.setLayout(new BorderLayout());
        tp.add(scr,"Center");

        mygbc.gridy = 0;
        mygbc.gridx = 0;
        mygbc.gridwidth = 1;
        mygb.setConstraints(tp,mygbc);
        myPanel.add(tp);

        return(myPanel);
    }

    public void actionPerformed(ActionEvent ae) {
    }

    public void loadPage() {
        // "pwelcome" matches neither named flag, so this lands in the default branch and loads
        // pwelcome.htm.
        this.loadPage("pwelcome");
    }

    public void loadPage(String flag) {
        String page = "";

        // The flag must not be null, since equals is called on it.
        if (flag.equals("business"))
            page = "pbusiness.htm";
        else if (flag.equals("environment"))
            page = "pinfra.htm";
        else
            page = "pwelcome.htm";

        try {
            URL url = new URL(source + page);
            sp.setPage(url);
        }
        catch (Exception e) {
            // We failed to load with local language, so try default
            if (source.equals(en_source))
                this.showError(source + page);
            else {
                try {
                    URL url = new URL(en_source + page);
                    sp.setPage(url);
                }
                catch (Exception e2) {
                    // The dialog reports the localized URL even when it was the en_US retry that
                    // failed.
                    this.showError(source + page);
                }
            }
        }
    }

    private void showError(String url) {
        String[] param = new String[1];
        param[0] = url;
        // The message comes from the "welcome.url" key with the failing URL as its one parameter.
        // The dialog has no parent frame and no title.
        String message = cutils.getPreparedMessage("welcome.url", 1, param);
        JOptionPane.showMessageDialog(null, message, null, JOptionPane.ERROR_MESSAGE);
    }

    public String getHelpLink() {
        return helpLink;
    }

    public void saveProperties() {
    }
}
