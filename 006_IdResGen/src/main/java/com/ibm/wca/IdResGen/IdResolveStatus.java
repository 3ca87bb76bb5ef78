/*
 * Starts IdResolve by passing the command-line arguments to its main, printing any exception's
 * stack trace and exiting with status -1.
 */
package com.ibm.wca.IdResGen;

public class IdResolveStatus {

  /**
   * Constructor for IdResolveStatus
   */
  public IdResolveStatus() {
    super();
  }

  public static void main(String argv[]) {
    try {
      IdResolve.main(argv);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(-1);
    }
  }
}
