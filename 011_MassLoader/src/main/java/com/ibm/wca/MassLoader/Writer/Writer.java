package com.ibm.wca.MassLoader.Writer;

import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;

// An abstract writer: the director creates the class named in its ID bundle, sets itself as its
// director and registers it for the events it is interested in.
//
abstract public class Writer extends MassLoaderEventHandler {

  public Writer() {
  }
}
