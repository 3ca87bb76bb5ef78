package com.ibm.wca.MassExtract.utility;

import com.ibm.wca.MassExtract.extract.Resource;

/**
 * XMLUtility Since XML has reserved characters such as & and <, we need to replace
 * them by its proper representation & -> &amp; < -> &lt; > -> &gt; single quote -> &apos; dbl
 * quote -> &quot;
 * 
 */
public class XMLUtility
{
  public final static String LESSTHAN = "&lt;";

  public final static String GREATERTHAN = "&gt;";

  public final static String AMPERSAND = "&amp;";

  public final static String QUOTE = "&quot;";

  public final static String APOS = "&apos;";

  public final static String SPACECHAR = " ";

  /**
   * A null input returns an empty string. For example, "a<b\n" gives "a&lt;b&#10;".
   */
  public static String normalize(String aString)
  {
    StringBuffer returnString = new StringBuffer();
    char ch;
    int len = (aString != null) ? aString.length() : 0;

    for (int i = 0; i < len; i++)
    {
      ch = aString.charAt(i);
      switch (ch)
      {
      case '<':
        returnString.append(LESSTHAN);
        break;
      case '>':
        returnString.append(GREATERTHAN);
        break;
      case '&':
        returnString.append(AMPERSAND);
        break;
      case '"':
        returnString.append(QUOTE);
        break;
      case '\'':
        returnString.append(APOS);
        break;
      case '\r':
      case '\n':
      case '\t':
        // Emitted as decimal character references: tab becomes &#9;, LF becomes &#10; and CR
        // becomes &#13;. The char widens to int, so Integer.toString gives its code.
        returnString.append("&#");
        returnString.append(Integer.toString(ch));
        returnString.append(';');
        break;
      default:
        returnString.append(ch);
      }
    }

    return returnString.toString();
  }
  
  /**
   * aString must not be null. Numeric references such as &#10; are left unchanged.
   */
  public static String denormalize(String aString)
  {
  	String[] xmlEntities={QUOTE,GREATERTHAN,LESSTHAN,APOS,AMPERSAND};
  	String[] charValues={"\"",">","<","'","&"};
  	int len=xmlEntities.length;
  	
  	// Each entity is fully replaced before the next one in array order is searched; &amp; comes
  	// last, and each search goes on after the last replacement, so an & it produces is not
  	// combined with later text.
  	for(int i=0; i<len; i++) {
  		int from=0;
  		while(aString.indexOf(xmlEntities[i],from)>-1) {
  				int preindex=aString.indexOf(xmlEntities[i],from);
  				int postindex=preindex+xmlEntities[i].length();
  				aString=aString.substring(0,preindex)+charValues[i]+aString.substring(postindex);
  				from=preindex+1;
  		}
  	}
  	return aString;
  }

  /**
   * getXMLEncoding
   * 
   * @param aFileEncoding
   *          String
   * @return String
   */
  public static String getXMLEncoding(String aFileEncoding)
  {
    String aXMLEncoding = null;

    // aFileEncoding must be non-null. The result is null for any encoding other than the
    // UTF8format resource string.
    if (aFileEncoding.equals(Resource.getEnglishString("UTF8format")))
    {
      aXMLEncoding = Resource.getEnglishString("UTF8");
    }

    return aXMLEncoding;
  }

  /**
   * getFileEncoding
   * 
   * @param aXMLEncoding
   *          String
   * @return String
   */
  public static String getFileEncoding(String aXMLEncoding)
  {
    String aFileEncoding = null;

    return aFileEncoding;
  }

}
