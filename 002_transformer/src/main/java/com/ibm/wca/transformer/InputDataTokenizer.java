package com.ibm.wca.transformer;

/**
 * Splits a line into fields on any character of the delimiter set. A field that starts with a
 * string-delimiter character is read as quoted, and a doubled string delimiter inside it yields
 * one. With delimiter "," and quote '"', the input `"a""b",x` gives `a"b`, then `x`.
 */
public class InputDataTokenizer {
	

	private String theStr;
	private String theDelimiters;
	private String theStringDelimiter;
	private int theLen;
	private int theCurr;
	

	public InputDataTokenizer (String aStr, String aDelim, String aStringDelim) {
		theStr = aStr;
		theDelimiters = aDelim;
		theStringDelimiter = aStringDelim;
		theCurr  = 0;
		// The length is taken once, so aStr must not be null.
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
	 * Returns null once the input is used up. A delimiter at the very end yields no trailing empty
	 * field, so "a," gives only "a".
	 */
	public String nextToken () {
		
		String nullString = "";

		if (theCurr >= theLen)
			return null;

		StringBuffer token = new StringBuffer();
		int start = theCurr;
		
		char firstChar = 0;
		char lastChar = 0;
		
    	boolean useStringDelimiters = false;

		firstChar = theStr.charAt(start);

		if ((theCurr <= theLen) && (theStringDelimiter.indexOf(firstChar) < 0)) {
			while ((theCurr < theLen) && (theDelimiters.indexOf(theStr.charAt(theCurr)) < 0)) {
				lastChar = theStr.charAt(theCurr);
				token.append(lastChar);
				theCurr++;
			}
		} else if (theCurr <= theLen) {
    		// String begins with a String delimiter

    		StringBuffer quoteChars = new StringBuffer();

			firstChar = theStr.charAt(start);

			if (theStringDelimiter.indexOf(theStr.charAt(theCurr)) >= 0) {
				// start for escaping is found. Therefore, at least one String delimeter
				// should be accumulated and moved to next character.
				quoteChars.append(theStr.charAt(theCurr));
				token.append(theStr.charAt(theCurr));
				
				theCurr++;

				// now check if next character is also a String delimiter. If yes then
				// the escape character is part of the field.
				if (theLen > theCurr &&
						(theStringDelimiter.indexOf(theStr.charAt(theCurr)) >= 0) &&
							   ((theLen <= (theCurr+1)) || (theStringDelimiter.indexOf(theStr.charAt(theCurr+1))  < 0)) &&
						theLen > (theCurr+1) &&
						(theDelimiters.indexOf(theStr.charAt(theCurr+1))  < 0)) {
					// Reached only for an opening `""` followed by a character that is neither
					// quote nor delimiter, as in `""a"",x`. The closing sequence must then also be
					// two quotes before a delimiter.
					quoteChars.append(theStr.charAt(theCurr));
					theCurr++;
				}
			}

			String quoteString = quoteChars.toString().trim();

			while (theCurr < theLen) {

				// Characters this close to the end are copied without the closing or doubled-quote
				// checks.
				if ((theCurr + quoteString.length()) >= theLen) {
					lastChar = theStr.charAt(theCurr);
					token.append(lastChar);
					theCurr++;
				} else {
					// A quoted field ends only where the quote sequence is directly followed by a
					// delimiter. A quote anywhere else is kept as data.
					if (theStr.startsWith(quoteString, theCurr) && (theDelimiters.indexOf(theStr.charAt(theCurr+quoteString.length()))  >= 0)) {
						// we have found a delimiter string
						lastChar = theStr.charAt(theCurr);
						token.append(lastChar);
						theCurr = theCurr + quoteString.length();
						break;
					} else {
						// we have not found a delimited string yet.
						lastChar = theStr.charAt(theCurr);
						token.append(lastChar);


						// Now, it  is possible that the input has escape sequences
						// if the input contains field enclosures i.e. Doublequotes(").
						// The escape sequences come in place when there are quotes within the data.
						// like this ->  "ACME "KOW" Espresso Machine"
						// we just want to go past these characters. to simplify the algorithim.
						// So that when a " is visited more than once, only the first instance is recorded
						/// and only the  alternate occurrences are skipped.
						if ((theStringDelimiter.indexOf((theStr.charAt(theCurr))) >= 0) && 
								(theLen > (theCurr + 1)) &&  
								(theStringDelimiter.indexOf((theStr.charAt(theCurr+1))) >= 0)) {
							theCurr++;
						}
						theCurr++;
					}
				}
			}
		}
		
    	StringBuffer trimmedToken = new StringBuffer();    	

		// we're at a delimiter or end of string
		
    	
    	boolean useTrimmedToken = false;
    	
		// One character is cut from each end only when the token both begins and ends with a
		// string delimiter. So `""` becomes empty, while a lone `"` comes back unchanged.
		if ((theStringDelimiter.indexOf(firstChar) < 0 ) || (theStringDelimiter.indexOf(lastChar) < 0)) {
			// start and end strings are not escape characters. Therefore no need to trim.
			; // no trimming needed
		}
		else {
			// we now look to trim String delimiters if they exist.
  			int endIndex = token.length()-1;
			int beginIndex = 1;
			
			for (int i = beginIndex; i < endIndex ; i++) {
				trimmedToken.append(token.charAt(i));
			}
			useTrimmedToken = true;
		}

		skipDelimiter();

		String tempStr;
		 
		 if (useTrimmedToken) {
			 tempStr = new String(trimmedToken);
		 }
		 else {
			 tempStr = new String(token);
		 }
		return tempStr;
	}
	

	public void skipDelimiter() {
		if ((theCurr < theLen) && (theDelimiters.indexOf(theStr.charAt(theCurr)) >= 0))
			theCurr++;
	}
	

	/**
	 * Counts raw delimiter splits and ignores quotes, so a quoted field holding a delimiter counts
	 * as more than one token.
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
