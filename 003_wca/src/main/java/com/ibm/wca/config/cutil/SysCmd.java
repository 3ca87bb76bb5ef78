/*
 * Runs external commands and keeps what they print as vectors of lines. command reads stdout and
 * stderr into the two line vectors, and any stderr output counts as failure. commandOut instead
 * discards both streams, waits for the process and then reads results from a cmdout.txt file. The
 * result vectors are replaced or refilled on each call, so getters return data from the latest
 * call only.
 */
package com.ibm.wca.config.cutil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class SysCmd {

  private Vector errorResult;
  private Vector normalResult;
  private final int RCOK=0;
  private final int RCFALSE=1;
  /**
   * Reused across calls of command; errorResult and normalResult refer to these same vectors
   * afterwards, so the next call clears what callers hold.
   */
  private Vector err_Lines;
  private Vector in_Lines; 
  
  public SysCmd()
  {
    err_Lines=new Vector();
    in_Lines=new Vector();
  }
  
  public int command(String cmd, String subcmd2)
  {
    String cmd2 = cmd + subcmd2;
    System.out.println("syscmd="+cmd2);
    Process process;

    try
    {
        // The command string is split on whitespace by Runtime.exec, so arguments cannot contain
        // spaces.
        process = Runtime.getRuntime().exec(cmd2);
        final BufferedReader err_buff = new BufferedReader(new
        InputStreamReader(process.getErrorStream()));
        BufferedReader in_buff = new BufferedReader(new
        InputStreamReader(process.getInputStream()));
      
        String line = null;
        err_Lines.clear();
        in_Lines.clear();
        
        final IOException[] errFail = new IOException[1];
        // Stderr is read on its own thread while this thread reads stdout, so neither pipe can
        // fill and stall the child.
        Thread errThread = new Thread() {
          public void run() {
            try {
              String eline;
              while ((eline = err_buff.readLine()) != null)
              {
               System.out.println("errline="+eline);
               err_Lines.addElement(eline);
              }
            } catch (IOException e) { errFail[0] = e; }
            finally { try { err_buff.close(); } catch (IOException e) { ; } }
          }
        };
        errThread.start();
        try
        {
          while ((line = in_buff.readLine()) != null)
          {
           System.out.println("line="+line);
           in_Lines.addElement(line);
          }
        }
        finally
        {
          try { in_buff.close(); } catch (IOException e) { ; }
          try { process.getOutputStream().close(); } catch (IOException e) { ; }
        }
        // The reader thread is joined before the results are used, so err_Lines is complete; an
        // interrupt only restores the flag.
        try { errThread.join(); process.waitFor(); }
        catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        // A read failure on stderr is passed on as an IOException and turned into RCFALSE below.
        if (errFail[0] != null)
          throw errFail[0];
    } 
    catch (IOException ie)
    {
        return (RCFALSE);
    }

    
    errorResult=err_Lines;
    normalResult=in_Lines;
    
    // Success depends only on whether stderr printed anything; the exit code is never checked.
    if (errorResult.size()>0)
      return (RCFALSE);
    else return (RCOK);
  }
  

  /**
   * Builds object, command and the output file path, then the parameters up to the first null.
   * Output is read back from browserHost + "cmdout.txt", so the command must write there. Returns
   * 1 on any exception, otherwise 0, and leaves errorResult empty.
   */
  public int commandOut(String command, String[] parms, String object, 
                         String browserHost, boolean redirect)
  {
    BufferedReader buffIn;
    
    normalResult = new Vector();
    errorResult  = new Vector(); 
    
    String out=browserHost + "cmdout.txt";
    String cmd = object + " " + command + " " + out;
 
    cmd=cmd + " ";
    for (int i=0; i<parms.length && parms[i] != null; i++)
    {
      if (!redirect)
        cmd = cmd + " " + parms[i];
      else
        cmd = cmd + " " + parms[i];
    }
 
    System.out.println("syscmd="+cmd);
 
    boolean rloop;

    try
    {
           Process p = Runtime.getRuntime().exec(cmd);
           Thread outDrain = drain(p.getInputStream());
           Thread errDrain = drain(p.getErrorStream());
           // The file is read only after the process exits and both drains finish, so it is
           // complete when read.
           p.waitFor();
           outDrain.join();
           errDrain.join();

           buffIn = new BufferedReader(
                      new FileReader(out));

           String line = ""; 
           rloop=true;
           while (rloop) {
             try {
               line = buffIn.readLine();
               if ( line == null ) {
                 rloop=false;
                 continue;
               }
               normalResult.addElement(line);
             } catch ( IOException ie) {
               try { buffIn.close(); } catch ( IOException ce ) { ; }
               throw ie;
             }
           }
           System.out.println("normal-result-size="+normalResult.size());
           try { buffIn.close(); }
           catch ( IOException ie ) { ; }
    }
    catch ( Exception e )
    {
          System.out.println("exception in syscmd.process: "+ e.getMessage());
          return(1);
    }
    return(0);
  }

  /**
   * Reads and discards a child process stream in a daemon thread, so the child never blocks on a
   * full pipe; the stream is closed at its end. The caller may join the returned thread.
   */
  public static Thread drain(final InputStream in)
  {
    Thread t = new Thread() {
      public void run() {
        byte[] buf = new byte[4096];
        try {
          while (in.read(buf) != -1) { ; }
        } catch (IOException e) { ; }
        finally { try { in.close(); } catch (IOException e) { ; } }
      }
    };
    t.setDaemon(true);
    t.start();
    return t;
  }

  public Vector getErrorResult()
  {
    return errorResult;
  }

  public Vector getNormalResult()
  {
    return normalResult;
  }
}
