package com.ibm.wca.util;

/**
 * Log of the output of the processes started for the warehouse steps: lines go to standard
 * output, failures with their stack trace to standard error.
 */
public class SPLog
{
  public static void log(String line)
  {
    System.out.println(line);
  }

  public static void ex(String text, Throwable t)
  {
    System.err.println(text);
    t.printStackTrace();
  }
}
