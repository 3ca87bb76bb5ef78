/*
 * Static helpers that replace substrings and escape text for XML attribute values.
 */
package com.ibm.wca.DTDGenerator;

public class MiscUtils
{

  public MiscUtils(){}

  /**
   * Replaces each occurrence left to right by recursing on the text after the match, so inserted
   * text is never rescanned: ('a&b','&','&amp;') gives 'a&amp;b'.
   */
  public static String replaceSubString(
    String orig,
    String pattern,
    String replace)
  {
   int x = orig.indexOf(pattern);
   if (x>-1)
   {
     return orig.substring(0,x) + replace + replaceSubString(orig.substring(x+pattern.length()),pattern, replace);
   }
   else
   {
     return orig;
   }
  }
  
  public static String escapeAttr(String attr)
  {
    String rc = attr;
       
    // Ampersands go first so the entities added below aren't escaped again.
    if (rc.indexOf('&') > -1)
    {
      rc = replaceSubString(rc,"&" ,"&amp;");
    }
    if (rc.indexOf('"') > -1)
    {
      rc = replaceSubString(rc,"\"" ,"&quot;");
    }
    if (rc.indexOf('<') > -1)
    {
      rc = replaceSubString(rc,"<" ,"&lt;");
    }
    if (rc.indexOf('>') > -1)
    {
      rc = replaceSubString(rc,">" ,"&gt;");
    }
    
    return rc;
  }

}
