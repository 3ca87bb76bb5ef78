package com.ibm.wca.MassLoader.Writer;

import com.ibm.wca.MassLoader.DbConnection;
import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;

import java.text.MessageFormat;

// An abstract writer: the director creates the class named in its ID bundle, sets itself as its
// director and registers it for the events it is interested in.
//
abstract public class Writer extends MassLoaderEventHandler {

  public Writer() {
  }

  // The connection's load command as an argument list: each word of its pattern is filled on its
  // own, so a value with a space stays one argument.
  protected static String[] getLoadDBCommandWords(DbConnection aConnection, String[] args) {
    String[] placeholders = new String[args.length];
    for (int i = 0; i < args.length; i++) placeholders[i] = "{" + i + "}";
    String[] words = aConnection.getLoadDBCommand(placeholders).trim().split("\\s+");
    for (int w = 0; w < words.length; w++) words[w] = MessageFormat.format(words[w], (Object[])args);
    return words;
  }
}
