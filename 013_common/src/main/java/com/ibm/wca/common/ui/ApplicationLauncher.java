package com.ibm.wca.common.ui;

import com.ibm.wca.common.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

/**
 * The frame that hosts one AbstractView. Stand-alone, closing it ends the program; otherwise it is
 * only disposed of.
 */
public class ApplicationLauncher extends JFrame {

    private boolean theIsStandAlone = true;

    public ApplicationLauncher() {
        this(true);
    }

    public ApplicationLauncher(boolean isStandAlone) {
        theIsStandAlone = isStandAlone;
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                shutdown();
            }
        });
    }

    /** Uses the platform's look and feel; the current one stays when it cannot be set. */
    public static void setupLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Builds the view and places it in the frame with its menu bar, tool bar and status bar,
     * then sizes the frame and centres it on the screen.
     */
    public void init(AbstractView aView) {
        // Views size their panes from the frame's preferred size while init builds them (the
        // mapping view's split panes, 002's tables), so the frame has one before: 3/4 of the screen.
        Dimension aScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setPreferredSize(new Dimension(aScreenSize.width * 3 / 4, aScreenSize.height * 3 / 4));
        aView.init();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(aView, BorderLayout.CENTER);
        if (aView.getToolBar() != null)
            getContentPane().add(aView.getToolBar(), BorderLayout.NORTH);
        if (aView.getStatusBar() != null)
            getContentPane().add(aView.getStatusBar(), BorderLayout.SOUTH);
        setMenuBar(aView.getMenuBar());
        if (getTitle() == null || getTitle().length() == 0)
            setTitle(aView.getCustomizedViewTitle());
        pack();
        Dimension aScreen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension aSize = getSize();
        setLocation(Math.max(0, (aScreen.width - aSize.width) / 2),
                    Math.max(0, (aScreen.height - aSize.height) / 2));
    }

    public void setMenuBar(JMenuBar aMenuBar) {
        setJMenuBar(aMenuBar);
    }

    public void setFrameLogo(String anImageName) {
        ImageIcon anIcon = ImageLoader.loadIcon(anImageName);
        if (anIcon != null)
            setIconImage(anIcon.getImage());
    }

    public void shutdown() {
        setVisible(false);
        dispose();
        if (theIsStandAlone)
            System.exit(0);
    }
}
