/*
 * Splits a string into fields at any character of the delimiter set, with no quoting. nextToken
 * reads up to the next delimiter and then consumes exactly one delimiter. As a result, adjacent
 * delimiters produce an empty token, while a trailing delimiter produces no extra token.
 */
package com.ibm.wca.transformer;

public class ManifestTokenizer {



	private String theStr;
	private String theDelimiters;
	private int theLen;
	private int theCurr;



	public ManifestTokenizer (String aStr, String aDelim) {
		theStr = aStr;
		theDelimiters = aDelim;
		theCurr  = 0;
		theLen = aStr.length();
	}



	public boolean hasMoreTokens() {
		if (theCurr < theLen) {
			return true;
		} else {
			return false;
		}
	}



	/**
	 * Returns null once the end is reached. For example, "a,,b" yields "a", "", then "b".
	 */
	public String nextToken () {

		String nullString = "";
		
		if (theCurr >= theLen)
			return null;

		StringBuffer token = new StringBuffer();
		int start = theCurr;
		while ((theCurr < theLen) && (theDelimiters.indexOf(theStr.charAt(theCurr)) < 0)) {

			token.append(theStr.charAt(theCurr));
			theCurr++;
		}

		skipDelimiter();
		
		return new String(token);
	}



	public void skipDelimiter() {
		if ((theCurr < theLen) && (theDelimiters.indexOf(theStr.charAt(theCurr)) >= 0))
			theCurr++;
	}



	/**
	 * Counts from the start of the string whatever theCurr is. Each step skips one field plus one
	 * delimiter, so "a,,b" counts 3 and "a,b," counts 2, matching the tokens nextToken returns.
	 */
	public int countTokens() {
		int pos = 0;
		int count = 0;
		while (pos < theLen) {
			int start = pos;
			while (pos < theLen && (theDelimiters.indexOf(theStr.charAt(pos)) < 0))
				pos++;
			pos++;
			count++;
		}
		return count;
	}
}
