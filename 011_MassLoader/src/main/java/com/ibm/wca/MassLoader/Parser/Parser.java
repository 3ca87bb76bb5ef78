package com.ibm.wca.MassLoader.Parser;

import COM.objectspace.jgl.Array;

import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

// An abstract parser, which parses an XML input file.
//
abstract public class Parser extends MassLoaderEventHandler {
      

  // Constructors, none but a subclass can create us.
  //
  public Parser() throws Exception {
  }


  // Parse the XML input file.
  //
  abstract public void execute() throws Exception;


  // Get the new system URI, a path to a new input file.
  // @return Null unless overriden in subclass
  public String getNewSystemURI() {
    // Callers must handle null; only DefaultParser overrides this method.
    return null;
  }                            


  // Get the elements listed in the "IgnoreElements" ID resource string
  // and return them in lower case. These elements in the XML input file
  // are to be ignored by the parser.
  // @return An array of ignorable elements.
  public Array getIgnorableElements() {
    // Never returns null. If IgnoreElements is not defined, the returned Array is empty.
    Array ignorableElements;
    String igElemStr = new String();
    ignorableElements = new Array();

    // Get the ignore elements from the IDResourceBundle
    igElemStr = getDirector().getIDResourceString("IgnoreElements");

    if (igElemStr != null) {
      // For example, "Foo;BAR" gives ["foo", "bar"]. StringTokenizer skips empty tokens, so ";;a"
      // gives ["a"].
      StringTokenizer st = new StringTokenizer(igElemStr, ";");

      // Tokenize the string with ';' delimiter and build the 
      // ignorableElements Array.
      while (st.hasMoreTokens()) {
        ignorableElements.add(st.nextToken().toLowerCase());
      }
      igElemStr = null;
      st = null; 
      return ignorableElements;
    } 

    return ignorableElements;
  }                            

    
  // Get the ParserResourceBundle.   
  //
  public ResourceBundle getParserResourceBundle() {
    return theParserResourceBundle;
  }                            



  // Load the ParserResourceBundle for the default locale if it is not
  // loaded yet.
  //
  protected static void loadResourceBundles() throws Exception {

    String dbgMsg = new String();
    
    // The bundle is static and loaded once, for the locale that is the default at the first call.
    // A later change of the default locale is not picked up.
    if (theParserResourceBundle == null) {
      dbgMsg = new StringBuffer(dbgMsg).append("    ...Loading default resource bundle. ").toString();
      // If the bundle cannot be found, getBundle throws MissingResourceException, which propagates
      // to the caller.
      theParserResourceBundle = ResourceBundle.getBundle("com.ibm.wca.MassLoader.Parser.Parser", Locale.getDefault());
    }
  }


  // Private members //

  private static ResourceBundle theParserResourceBundle = null;
}
