/*
 * Hosts a SchemaTransformerView inside an ApplicationLauncher frame and exposes a lifecycle of
 * construct, initialize, display or hide, then shutdown. Each constructor sets up the look and
 * feel before it creates the launcher. initialize then sets the default font and hands a new view
 * to the launcher. display and hide cast the launcher to Window and Component. The title and menu
 * strings are looked up through Resource by message key, and main runs the whole sequence in
 * standalone mode.
 */
import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.UIFactory;
import com.ibm.wca.transformer.ui.Resource;
import com.ibm.wca.transformer.ui.SchemaTransformerView;

import java.awt.Component;
import java.awt.Window;

/**
 * The main entry point to the Schema transformer application.
 *
 * @see com.ibm.wca.transformer.ui.SchemaTransformerView
 */

public class TextTransformerUI
{
	/**
	 * Assigned by either constructor; display and hide cast it to Window and Component, so the
	 * launcher must be one of those types or they throw ClassCastException.
	 */
	private ApplicationLauncher textTransformer = null;
	
    /**
    * Constructs a TextTransformerUI application.
    */

	public TextTransformerUI()
	{		
		// Set up the look and feel.
		ApplicationLauncher.setupLookAndFeel();
		
        //----------------------------------------
        // Create application frame.
        //----------------------------------------
        textTransformer = new ApplicationLauncher();
	}
	/**
    * Constructs a TextTransformerUI application.
    */

	public TextTransformerUI(boolean standAlone)
	{		
		// Set up the look and feel.
		ApplicationLauncher.setupLookAndFeel();
		// The no-argument constructor never assigns this, so the field keeps its initializer value
		// of true there.
		theIsStandAlone = standAlone;
		
        //----------------------------------------
        // Create application frame.
        //----------------------------------------
        textTransformer = new ApplicationLauncher(standAlone);
	}

	/**
	 * Returns false and prints the exception to standard output instead of throwing, so callers
	 * learn of failure only through the result.
	 */
	public boolean initialize()
    {
        // Initialize the application.
        try
        {
			//-------------------------------
			// Setup frame fonts.
			//-------------------------------
			UIFactory.setDefaultFontForLookAndFeel(2);
            // The view is given the launcher as its parent frame before the launcher is
            // initialized with that view.
            SchemaTransformerView aView = new SchemaTransformerView();
            // pass the frame to the view.
            aView.setParentFrame(textTransformer);
            textTransformer.init(aView);
            return(true);
        }
        catch(Exception ex)
        {
            // Any exception from font setup, view creation or launcher init ends up here, after
            // which the launcher may be left without a view.
            System.out.println("TextTransformer initialize fail : " + ex);
            return(false);
        }
    }

	/**
	 * Raises the window to the front before making it visible.
	 */
	public void display()
	{
        // Bring application to front.
        ((Window) textTransformer).toFront();
        // display application
        ((Component) textTransformer).setVisible(true);
	}
	
	public void hide()
	{
        // hide application
        ((Component) textTransformer).setVisible(false);
	}
	/**
	 * Delegates entirely to the launcher; the view is not touched directly.
	 */
	public void shutdown()
	{				
		textTransformer.shutdown();		
	}
	public String getTitle()
	{
		return(Resource.getMessage("text.appTitle"));
	}
	public String getMenuText()
	{
		return(Resource.getMessage("text.appMenuTitle"));
	}
	public String getMenuMnemonic()
	{
		return(Resource.getMessage("text.appMenuTitleMnemonic"));
	}

    /**
     * Standalone entry point; display is called whatever initialize returns.
     */
    public static void main (String[] args)
	{
        TextTransformerUI app = new TextTransformerUI(true);
        app.initialize();
        app.display();
    }

	/**
	 * Instance initializer, so it is already true when the constructor body runs.
	 */
	boolean theIsStandAlone = true;
	
    static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" +
                                        "PID No. 5639-F90\n" +
                                        "(c) Copyright Acme Software 2000. All Rights Reserved.\n"+
                                        "US Government Users Restricted Rights - Use, duplication or\n" +
                                        "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    static final String IBM_COPYRIGHT_SHORT = "\n\n(c) Copyright Acme Software 2000.\n\n";
}
