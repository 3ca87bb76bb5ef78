package com.ibm.wca.common.ui;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A view that an ApplicationLauncher shows: the view fills the frame's centre, and the frame takes
 * its menu bar, tool bar (may be null) and status bar from it.
 */
public abstract class AbstractView extends JPanel {

    /** Builds the view's components; ApplicationLauncher.init calls it. */
    public abstract void init();

    public abstract void setParentView(AbstractView aView);

    public abstract void setParentFrame(JFrame aFrame);

    public abstract JFrame getParentFrame();

    public abstract JMenuBar getMenuBar();

    public abstract JToolBar getToolBar();

    public abstract StatusPane getStatusBar();

    public abstract String getViewTitle();

    public abstract String getCustomizedViewTitle();

    /** Called when the view becomes the one shown. */
    public abstract void inFocusNow();

    public abstract String getHelpPath();

    public abstract String getAboutSplash();

    public abstract String getAboutInformation();
}
