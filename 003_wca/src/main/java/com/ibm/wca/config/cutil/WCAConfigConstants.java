/*
 * Holds shared configuration values: status and return-code levels, table column indexes,
 * migration identifiers, and fixed fonts, colors and sizes. It also derives fonts and colors at
 * runtime. The static helpers read the current Swing look and feel, either through UIManager or
 * from a new JPanel's background. The instance helpers read values from the msgs bundle given to
 * the constructor.
 */
package com.ibm.wca.config.cutil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class WCAConfigConstants
{
	ResourceBundle msgs;
	ResourceBundle enus;
	WCAProperties prefs;
	WCASysProp sysProps;

	/**
	 * Step status values kept as strings, from open through ok to error.
	 */
	public static final String ST_OPEN = "0";
	public static final String ST_OK = "1";
	public static final String ST_ERR = "2";

	/**
	 * Column indexes of the status, selection and text columns.
	 */
	static final int statusCol = 0;
	static final int selCol = 1;
	static final int txtCol = 2;
	
	static final int MIGSTEPS = 6;
	static final String mig1To2pro = "mig1To2pro";
	static final String mig1To2be = "mig1To2be";
	static final String mig2proTo2be = "mig2proTo2be";
	static final String source51pro = "51pro";
	static final String source54pro = "54pro";
	static final String source54be = "54be";

	
	static final String ASK_USER = "ASK";
	static final String ERROR = "ERROR";
	/**
	 * Check levels ordered by severity, 0 meaning no check.
	 */
	public static final int CHECKERR = 2;
	public static final int CHECKWRN = 1;
	public static final int NOCHECK = 0;
	
	public static final int NOEXPANSION = 0;	
	
	/**
	 * Return-code levels; each RCS_ string matches the RC_ number of the same name, so change both
	 * together.
	 */
	public static final int RC_FATAL = 4;
	public static final int RC_ERROR = 3;
	public static final int RC_WARNING = 2;
	public static final int RC_INFO = 1;

	public static final String RCS_FATAL = "4";
	public static final String RCS_ERROR = "3";
	public static final String RCS_WARNING = "2";
	public static final String RCS_INFO = "1";

	public static final String PRMT = "#";

	public static final String MIG_V1 = "1"; 
	public static final String MIG_V2 = "2"; 
	public static final String MIG_V3 = "3";
	
	public static final int RC_SIMPLE = 0;

	public static final String WCS_MSGS = "periodgen";
	
	public static final String WCA_URL_ADD = "WCAURLADD";
	

	/**
	 * Fixed Dialog fonts with point sizes that ignore the look and feel, unlike getNormalFont and
	 * the fonts derived from it.
	 */
	public static Font WCA_NORMAL_FONT = new Font( "Dialog", Font.PLAIN, 12 );
	public static Font WCA_BOLD_FONT = new Font( "Dialog", Font.BOLD, 12 );
	public static Font WCA_BIG_BOLD_FONT = new Font( "Dialog", Font.BOLD, 20 );
	public static Font WCA_SMALL_FONT = new Font( "Dialog", Font.PLAIN, 11 );
	public static Font WCA_SMALL_BOLD_FONT = new Font( "Dialog", Font.BOLD, 10 );
	public static Font WCA_FONT_PTXTFLD = new Font( "Dialog", Font.BOLD, 11 );
	public static Font WCA_BOLD_FONTDEF = new Font( "Dialog", Font.BOLD, 12 );
	public static Font WCA_BIG_BOLD_FONTDEF = new Font( "Dialog", Font.BOLD, 16 );

	public static Color WCA_COLOR_BG_MAIN = new Color( 216, 216, 216 );
	public static Color WCA_COLOR_BG_HEADER = new Color( 190, 190, 190 );
	public static Color WCA_COLOR_BG_BUTTON = new Color( 230, 230, 230 );
	public static Color WCA_COLOR_BG_PTXTFLD = new Color( 216, 216, 216 );
	public static Color WCA_COLOR_BG_HEADERDEF = new Color( 216, 216, 216 );
	public static Color WCA_COLOR_BG_TASKHEAD = new Color( 0, 0, 102 );
	public static Color WCA_COLOR_BG_DARKBUTTON = new Color( 50, 100, 200 );
	public static Color WCA_COLOR_BG_LITEBUTTON = new Color( 220, 220, 255 );
	public static Color WCA_COLOR_BG_TASKMAIN = new Color( 255, 255, 255 );
		
	public static Color WCA_COLOR_FG_MAIN = new Color( 0, 0, 0 );
	public static Color WCA_COLOR_FG_HEADER = new Color( 77, 77, 77 );
	public static Color WCA_COLOR_FG_PTXTFLD = new Color( 90, 90, 90 );
	public static Color WCA_COLOR_FG_TASKHEAD = new Color( 255, 255, 255 );
	public static Color WCA_COLOR_FG_DARKBUTTON = new Color( 255, 255, 255 );
	public static Color WCA_COLOR_FG_LITEBUTTON = new Color( 0, 0, 0 );
	
	
	/**
	 * Sizes in pixels, width first.
	 */
	public static final Dimension WCA_TASKBTN_DIM = new Dimension( 160, 60 );
	public static final Dimension WCA_FRAME_DIM = new Dimension( 692,520 );



	
	public WCAConfigConstants( ResourceBundle msgs, ResourceBundle enus, WCAProperties prefs, WCASysProp sysProps )
	{
		this.msgs = msgs;
		this.enus = enus;
		this.prefs = prefs;
		this.sysProps = sysProps;		
	}
	

	/**
	 * UIManager returns null when the current look and feel has no Panel.background entry.
	 */
	public static Color getPanelBackground()
	{
		return UIManager.getColor( "Panel.background" );
	}


	public static Color getTitleColor()
	{
		return getLighterBackgroundColor();
	}

		        
    /**
     * Lightens dark backgrounds and darkens light ones, using 589 as the threshold for the RGB
     * sum, and then averages with the original. Example: 238,238,238 sums to 714, so darker()
     * gives 166 per channel, and the result is 202,202,202.
     */
    public static Color getAdaptedBackgroundColor()
    {
	   JPanel panelDummy = new JPanel();
	   Color bgOriginal = panelDummy.getBackground();
	   Color bgHighLight;
	   final int separator = 264 + 264 + 61;
	     
	   if( bgOriginal.getRed()+bgOriginal.getBlue()+bgOriginal.getGreen() < separator )
	   {
	     bgHighLight = bgOriginal.brighter();
	   }
	   else 
	   {
	     bgHighLight = bgOriginal.darker();
	   }
	   
	   // midway between the original background and its brighter or darker variant
	   return new Color( ( bgHighLight.getRed() + bgOriginal.getRed() ) / 2,
	                     ( bgHighLight.getGreen() + bgOriginal.getGreen() ) / 2,
	                     ( bgHighLight.getBlue() + bgOriginal.getBlue() ) / 2 );         
    }


    /**
     * Raises each channel by a tenth using integer division, capped at 255: 200 becomes 220, and
     * 240 becomes 255 rather than 264.
     */
    public static Color getSlightlyLighterBackgroundColor()
    {
    	JPanel panelDummy = new JPanel();
    	Color bgOriginal = panelDummy.getBackground();
        int red = Math.min( 255, bgOriginal.getRed() + ( bgOriginal.getRed() / 10 ) );
        int blue = Math.min( 255, bgOriginal.getBlue() + ( bgOriginal.getBlue() / 10 ) );
        int green = Math.min( 255, bgOriginal.getGreen() + ( bgOriginal.getGreen() / 10 ) );
        return new Color( red, green, blue );
    }

    
    public static Color getLighterBackgroundColor()
    {
        JPanel panelDummy = new JPanel();
    	return panelDummy.getBackground().brighter();
    }

	public Font getFont( String msgbase )
	{
		String key = msgbase;
		String text = msgs.getString( key ) + ".font";
		if( text.length() > 0 )
			return getNormalFont();
		
		return getNormalFont();
	}	

	/**
	 * The bundle value names a UIManager color key; black is used when the value is empty or names
	 * no color. A missing bundle key throws MissingResourceException.
	 */
	public Color getColor( String msgbase )
	{
		String key = msgbase;
		String text = "";
		Color rcolor = Color.black;
		
		text = msgs.getString( key );
		
		if( text.length() > 0 )
		{
			Color uiColor = UIManager.getColor( text );
			if( uiColor != null )
				rcolor = uiColor;
		}
		return rcolor;
	}	

	/**
	 * Parses the bundle value as a point size; an empty or non-numeric value gives 10.
	 */
	public int getSize( String msgbase )
	{
		String key = msgbase;
		String text = "";
		int iSize = 10;
		
		text = msgs.getString( key );
			
		if( text.length() > 0 )
		{
			try
			{
				iSize = Integer.parseInt( text );
			}
			catch( NumberFormatException nfe )
			{
				// to 10
			} 
		}
		return iSize;
	}	

	
	/**
	 * Only style 1, equal to Font.BOLD, forces bold; any other value keeps the base font's style.
	 * The name comes from msgbase and the size from msgbase2.
	 */
	public Font getSizeFont( String msgbase, String msgbase2, int style )
	{
		Font retFont = getFont( msgbase );
		int size = getSize( msgbase2 );
		
		if( style == 1 )
			retFont = new Font( retFont.getName(), Font.BOLD, size );	
		else
			retFont = new Font( retFont.getName(), retFont.getStyle(), size );
				
		return retFont;
	} 	
		
	/**
	 * The fonts derived from TextField.font below need that entry to exist in the current look and
	 * feel.
	 */
	public static Font getNormalFont()
	{
	    return UIManager.getFont( "TextField.font" );
	}

	public static Font getBoldFont()
	{
	    Font font = UIManager.getFont( "TextField.font" );
	    return new Font( font.getName(), Font.BOLD, font.getSize() );
	}

	/**
		increase the default font size
	 */
	public static Font getBigBoldFont()
	{
	    Font font = UIManager.getFont( "TextField.font" );
	    return new Font( font.getName(), Font.BOLD, font.getSize() + 2 );	    
	}	
	
	
	/**
	 * One point smaller than the text-field font, keeping its style.
	 */
	public static Font getSmallFont()
	{
	    Font font = UIManager.getFont( "TextField.font" );
	    return new Font( font.getName(), font.getStyle(), font.getSize() - 1 );	    
	}

	
	/**
	 * Fixed light yellow in RGB, independent of the look and feel.
	 */
	public static Color getHighlightColor()
	{
		return new Color( 255, 255, 128 );
	}



	/**
	 * Returns the same command on every platform.
	 */
	public static String getEditorCommand()
	{
		return "Notepad.exe";
	}
	
}
