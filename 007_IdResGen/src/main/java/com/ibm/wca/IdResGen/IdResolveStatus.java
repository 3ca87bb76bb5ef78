/*
 * Command-line entry point: runs IdResolve on the arguments and exits with status -1 if it fails.
 */
package com.ibm.wca.IdResGen;

public class IdResolveStatus {
  public static void main(String[] args)
         throws Exception {
      IdResolve cc = null;
      cc = new IdResolve(args);
      boolean status = cc.execute(args);
      cc = null;
        if (!status)
      System.exit(-1);
  }
}
