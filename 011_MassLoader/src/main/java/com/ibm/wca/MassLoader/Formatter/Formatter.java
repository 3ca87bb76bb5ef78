package com.ibm.wca.MassLoader.Formatter;

import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;

// An abstract formatter: the director creates the class named in its ID bundle, sets itself as its
// director and registers it for the events it is interested in.
//
abstract public class Formatter extends MassLoaderEventHandler {

  public Formatter() {
  }
}
