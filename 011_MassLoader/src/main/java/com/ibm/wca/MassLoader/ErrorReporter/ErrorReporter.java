package com.ibm.wca.MassLoader.ErrorReporter;

import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;

// An abstract error reporter: the director creates the class named in its ID bundle, sets itself as its
// director and registers it for the events it is interested in.
//
abstract public class ErrorReporter extends MassLoaderEventHandler {

  public ErrorReporter() {
  }
}
