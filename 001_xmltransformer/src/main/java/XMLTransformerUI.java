/*
 * Builds and controls the window for the schema mapping editor. Each constructor sets the look and
 * feel and then creates one ApplicationLauncher frame, which every other method reuses. initialize
 * must run before display: it creates a SchemaMappingView, links it to the frame, sets the logo,
 * hands the view to the frame and shows it. display, hide and shutdown only change that frame's
 * visibility or dispose of it. The title and menu getters return localized strings from the
 * module's Resource class, and main starts the window in standalone mode.
 */
import com.ibm.wca.common.ui.ApplicationLauncher;
import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.ui.UIFactory;
import com.ibm.wca.xmltransformer.ui.Resource;
import com.ibm.wca.xmltransformer.ui.SchemaMappingView;

import java.awt.Component;
import java.awt.Window;

/**
 * XMLTransformerUI provides a user interface for
 * the com.ibm.wca.xmltransformer.ui package.
 * <p> It hosts its view in an ApplicationLauncher frame
 * from the com.ibm.wca.common.ui package.
 *
 */
public class XMLTransformerUI
{
   /**
    * Set once in a constructor and never replaced, so every call after construction acts on the
    * same frame.
    */
   private ApplicationLauncher theFrame;

   public XMLTransformerUI()
      {
      // Both constructors run this before creating the frame.
      ApplicationLauncher.setupLookAndFeel();
      theFrame = new ApplicationLauncher();
      }

   /**
    * The field initializer for theIsStandAlone (true) runs before this body, so the argument
    * overrides it. The no-argument constructor leaves it true and builds the frame without passing
    * the flag.
    */
   public XMLTransformerUI( boolean isStandAlone )
      {
      ApplicationLauncher.setupLookAndFeel();
      theIsStandAlone = isStandAlone;
      theFrame = new ApplicationLauncher(theIsStandAlone);
      }

   /**
    * Create an instance of SchemaMappingView and place it into the frame.
   **/
   public boolean initialize()
      {
      // Returns true only when every step completes. Any Exception is printed with its stack trace
      // and false is returned, and the frame may then be partly set up.
      try
         {
         UIFactory.setDefaultFontForLookAndFeel(2);

         SchemaMappingView aView = new SchemaMappingView();
         // The view gets its parent frame before init places the view in that frame.
         aView.setParentFrame(theFrame);
         theFrame.setFrameLogo(ImageResource.getName("frame.xmlTransLogo"));
         theFrame.init(aView);
         theFrame.setVisible(true);

         return true;
         }
      catch (Exception e)
         {
         System.out.println("XMLTransformer initialize fail : " + e);
         e.printStackTrace();
         }

      return false;
      }

   public void display()
      {
      // Raises the frame above other windows and then makes it visible, so a frame that was hidden
      // or covered comes back in front.
      theFrame.toFront();
      theFrame.setVisible(true);
      }

   // hides the frame instead of disposing of it
   public void hide()
      {
      theFrame.setVisible(false);
      }

   // allow graceful shutdown
   public void shutdown()
      {
      theFrame.dispose();
      }

   public String getTitle()
      {
      return Resource.getMessage("text.appTitle");
      }

   public String getMenuText()
      {
      return Resource.getMessage("text.appMenuTitle");
      }

   public String getMenuMnemonic()
      {
      return Resource.getMessage("text.appMenuTitleMnemonic");
      }

   public static void main(String [] args)
      {
      // The result of initialize is not checked, so display runs whether or not initialization
      // succeeded.
      XMLTransformerUI app = new XMLTransformerUI( true ); // true/false for standalone or not
      app.initialize();
      app.display();
      }

   boolean theIsStandAlone = true;
   static final String IBM_COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Corp.\n" +
      "PID No. 5639-F90\n" +
      "(c) Copyright Example Corp. 2000. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   static final String IBM_COPYRIGHT_SHORT =
      "\n\n(c) Copyright Example Corp. 2000.\n\n";
}
