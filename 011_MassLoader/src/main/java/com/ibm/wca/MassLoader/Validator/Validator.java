package com.ibm.wca.MassLoader.Validator;

import com.ibm.wca.MassLoader.Events.MassLoaderEventHandler;

// An abstract validator: the director creates the class named in its ID bundle, sets itself as its
// director and registers it for the events it is interested in.
//
abstract public class Validator extends MassLoaderEventHandler {

  public Validator() {
  }
}
