package com.ibm.wca.common.util;

import java.awt.FontMetrics;

/**
 * Finds the widest of a set of strings in one font, so that labels can share one width.
 */
public class StringWidthCalculator
{
	private FontMetrics theFontMetrics;
	private int theMaxWidth = 0;

	public StringWidthCalculator(FontMetrics aFontMetrics)
	{
		theFontMetrics = aFontMetrics;
	}

	public void considerString(String aString)
	{
		if (aString == null)
			return;
		theMaxWidth = Math.max(theMaxWidth, theFontMetrics.stringWidth(aString));
	}

	public int getMaxWidth()
	{
		return theMaxWidth;
	}

	/** The width of one em, the letter M, in this font. */
	public int getEmSpaceWidth()
	{
		return theFontMetrics.charWidth('M');
	}
}
