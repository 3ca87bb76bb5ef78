package com.ibm.wca.DTDGenerator;

/**
 * String utility methods.
 */
public class MiscUtils {

	/**
	 * Will replace a part of a String, only if the old String
	 * is completely found, and will replace whatever is
	 * matched.
	 * @param mainStr The main string to parse.
	 * @param oldStr The substring of mainStr to replace.
	 * @param newStr The string to replace the old string.
	 * @return The new, modified string (may not be mainStr, if oldStr is found).
	 */
	public static String replaceSubString(String mainStr, String oldStr, String newStr)
	{
		int pos;

		// oldStr must not be empty, since indexOf("") is 0 and the recursion would never shrink
		// mainStr.
		if ((pos = mainStr.indexOf(oldStr)) > -1)
		{
			// Only the text after the match is searched again, so newStr is never rescanned:
			// replacing "a" with "aa" in "ab" gives "aab".
			return mainStr.substring(0, pos) + newStr +
		         	replaceSubString(mainStr.substring(pos + oldStr.length()), oldStr, newStr);
		}

		return mainStr;
	}

	/**
	 * Makes sure that any String requiring attribute definition escaping is
   * adequately escaped.
	 */
	public static String escapeAttr(String input)
	{
		if (input.indexOf('&') > -1)
			input = replaceSubString(input, "&", "&amp;");

		if (input.indexOf('\"') > -1)
			input = replaceSubString(input, "\"", "&quot;");

		if (input.indexOf('<') > -1)
			input = replaceSubString(input, "<", "&lt;");

		if (input.indexOf('>') > -1)
			input = replaceSubString(input, ">", "&gt;");

		return input;
	}
}
