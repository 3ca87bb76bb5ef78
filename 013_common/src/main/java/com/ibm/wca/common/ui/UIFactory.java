package com.ibm.wca.common.ui;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This class is the factory class for construct GUI objects 
 *
 */
public class UIFactory {

    /**
     * This method creates a JMenu.
     *
     * @param aMenu a menu object
     * @param aName a menu name
     * @param aMnemonic a menu mnemonic
     * @param menuItems pairs of item name and mnemonic; an empty name adds a separator
     * @param aListener an ActionListener
     */
    public static JMenu createJMenu(JMenu     aMenu,
                                    String    aName,
                                    String    aMnemonic,
                                    String [] [] menuItems,
                                    ActionListener  aListener)
    {
        // The aMenu argument is replaced by a new JMenu, and the caller's variable is not updated,
        // so callers must use the returned menu.
        aMenu = new JMenu(aName); 
        // Only the first character of aMnemonic is used; an empty mnemonic throws
        // StringIndexOutOfBoundsException.
        aMenu.setMnemonic(aMnemonic.charAt(0));
        
        JMenuItem aMenuItem = null;

        // Each row is {name, mnemonic}. A row with an empty name becomes a separator and its
        // mnemonic is never read, so that row may hold just one element. A null name throws.
        for (int i = 0; i < menuItems.length; i++) {
            aName = menuItems[i][0];
            if (aName.length() > 0)
            {
                aMnemonic = menuItems[i][1];
                aMenuItem = new JMenuItem(aName);
                aMenuItem.setMnemonic(aMnemonic.charAt(0));
                // The displayed name is also the action command, so the shared listener tells
                // items apart by their text. Two items with the same name send the same command.
                aMenuItem.setActionCommand(aName);
                aMenuItem.addActionListener( aListener );
                aMenu.add(aMenuItem);
            }
            else
            {
                aMenu.addSeparator();
            }
        }
        return aMenu;
    }

    /**
     * This method creates an ImageButton with given name and Icon file name.
     *
     * @param aButton an ImageButton object
     * @param aName Button name
     * @param aIconURL Icon URL for pushed and no roll over
     * @param aTip a String for button tooltip text
     * @param aCommand an Action Command
     * @param aListener an ActionListener
     */
    public static ImageButton createImageButton(ImageButton aButton, 
                                                String      aName, 
                                                String      aIconURL, 
                                                String      aTip,
                                                String      aCommand,
                                                ActionListener aListener,
                                                StatusPane  aStatusBar)
    {
        // As in createJMenu, the aButton argument is replaced, so only the returned button is
        // configured.
        aButton = new ImageButton(aName, aIconURL);
        // The tooltip shows the button name; aTip is passed separately to setButtonTip.
        aButton.setToolTipText(aName);
        aButton.setButtonTip(aTip);
        aButton.setActionCommand(aCommand);
        aButton.addActionListener( aListener );
        aButton.setStatusPane(aStatusBar);
        
        return aButton;        
    }

    /**
     * This method creates an ImageButton with given name and Icon file name.
     *
     * @param aButton an ImageButton object
     * @param aName Button name
     * @param aIconURL Icon URL for pushed and no roll over
     * @param aIconDisabledURL Icon URL for disabled
     * @param aIconPressedURL Icon URL for pressed
     * @param aIconRolloverURL Icon URL for rollover
     * @param aTip a String for button tooltip text
     * @param aCommand an Action Command
     * @param aListener an ActionListener
     */
    public static ImageButton createImageButton(ImageButton aButton, 
                                                String      aName, 
                                                String      aIconURL, 
                                                String      aIconDisabledURL, 
                                                String      aIconPressedURL, 
                                                String      aIconRolloverURL,
                                                String      aTip,
                                                String      aCommand,
                                                ActionListener aListener,
                                                StatusPane  aStatusBar)
    {
        // This overload adds separate icons for the disabled, pressed and rollover states;
        // everything else is set as in the shorter overload.
        aButton = new ImageButton(aName, 
                                  aIconURL, 
                                  aIconDisabledURL, 
                                  aIconPressedURL, 
                                  aIconRolloverURL);
        aButton.setToolTipText(aName);
        aButton.setButtonTip(aTip);
        aButton.setActionCommand(aCommand);
        aButton.addActionListener( aListener );
        aButton.setStatusPane(aStatusBar);
        
        return aButton;        
    }


    /**
     * This method creates a JMenuItem.
     *
     * @return a JMenuItem
     */
     
     public static JMenuItem createMenuItem() {
         
         JMenuItem  theItem = null;
         
         return theItem;
         
     } // end of createMenuItem
     
     
     /**
     * This method get default font
     *
     * @param ver: 1 or any other value; either way the font comes from javax.swing.UIManager
     * @return Font: default font object
     */
     
     public static Font getDefaultFont(int ver) {
         Font       dfltFont;
         
         // Both branches read the base font from javax.swing.UIManager, whatever ver is.
         if (ver == 1)
             dfltFont =  UIManager.getFont("Label.font");
         else
             dfltFont = javax.swing.UIManager.getFont("Label.font");
        
        // try to get user's preference or else use system default font  
        
        String     fontName;
        String     strSize;
        int        fontSize;
        
        
        // A result identical to the key itself is taken as "no setting", and the Label font from
        // above is used instead.
        fontName = Resource.getMessage("font.default.name");
        strSize = Resource.getMessage("font.default.size");
        
                
        if (fontName == "font.default.name")
            fontName = dfltFont.getName();
        
        if (strSize == "font.default.size")
            fontSize = dfltFont.getSize();
        else   
            fontSize = Integer.parseInt(strSize);
        
        System.out.println("Default font name: " + fontName + " and size: " + fontSize);
        
        // The style is always PLAIN, even when the base Label font is bold.
        return new Font(fontName, Font.PLAIN, fontSize);
    } // end of method
     
    
     /**
     * This method set default font for all Look And Feel components
     * 
     * @param ver: 1 or any other value; either way the javax.swing.UIManager defaults are set
     */
             
    public static void setDefaultFontForLookAndFeel(int ver) {
       //only for non Solaris 

        String aOS = System.getProperty("os.name");

        // On SunOS the look-and-feel fonts are left unchanged.
        if (!aOS.equals("SunOS"))  {                     
        
            Font dftFont = getDefaultFont(ver);          
            // Every key listed here gets the same font. Keys that are not listed keep their
            // look-and-feel font.
            String [] keys = {
            "Button.font",
            "ToggleButton.font",
            "RadioButton.font",
            "CheckBox.font",
            "ColorChooser.font",
            "ComboBox.font",
            "InternalFrame.titleFont",
            "Label.font",
            "List.font",
            "MenuBar.font",
            "MenuItem.font",
            "MenuItem.acceleratorFont",
            "RadioButtonMenuItem.font",
            "RadioButtonMenuItem.acceleratorFont",
            "CheckBoxMenuItem.font",
            "CheckBoxMenuItem.acceleratorFont",
            "Menu.font",
            "Menu.acceleratorFont",
            "PopupMenu.font",
            "OptionPane.font",
            "Panel.font",
            "ProgressBar.font",
            "ScrollPane.font",
            "Viewport.font",
            "TabbedPane.font",
            "Table.font",
            "TableHeader.font",
            "TextField.font",
            "PasswordField.font",
            "TextArea.font",
            "TextPane.font",
            "EditorPane.font",
            "TitledBorder.font",
            "ToolBar.font",
            "ToolTip.font",
            "Tree.font"
        };

        
            
            
            // Both branches write the javax.swing.UIManager defaults table, whatever ver is.
            if (ver == 1) {
                UIDefaults defaults = UIManager.getDefaults();
                for (int i = 0; i < keys.length; i++) {
                    // Changing the defaults affects components created afterwards; components that
                    // already exist keep their current font.
                    defaults.put(keys[i], dftFont);
                }
            }
            else {
                javax.swing.UIDefaults defaults = javax.swing.UIManager.getDefaults();
                for (int i = 0; i < keys.length; i++) {
                    defaults.put(keys[i], dftFont);
                }            
            }    
        }
    } // end of method
     
} // end of class
