package com.ibm.wca.java.tools;

import com.ibm.wca.java.Messages;
import com.ibm.wca.java.loggers.ConsoleLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Runs external commands and streams their combined stdout and stderr to the console line by line.
 */
public class ProcessCommandRunner  {

    /** 
     * Run the command and take output
     * @param javaHome
     * @param returnOutput
     * @param workingDir
     * @param cmd
     * @return the trimmed output if enabled, an empty string otherwise, and null on failure
     */
    public String run(String javaHome, boolean returnOutput, String workingDir, String ... cmd) {
        // No extra environment and no allowed non-zero return codes.
        return run(null, javaHome, returnOutput, null, workingDir, cmd);
    }

    public String run(String javaHome, boolean returnOutput, int[] allowedReturnCodes, String workingDir, String ... cmd) {
        return run(null, javaHome, returnOutput, allowedReturnCodes, workingDir, cmd);
    }

    /** 
     * Run the command and take output
     * @param env - key-value pairs of additional environment variables
     * @param javaHome
     * @param returnOutput
     * @param allowedReturnCodes
     * @param workingDir
     * @param cmd 
     * @return the trimmed output if enabled, an empty string otherwise, and null on failure
     */
    public String run(Map<String,String> env, String javaHome, boolean returnOutput, int[] allowedReturnCodes, String workingDir, String ... cmd) {
        StringBuilder output = new StringBuilder();
        Process process = null;
        ProcessBuilder pb = new ProcessBuilder();
        if (workingDir != null && !workingDir.equals("")) {
            File dir = new File(workingDir);
            pb.directory(dir);
        }
        if (env != null) {
            env.forEach((k,v) -> pb.environment().put(k, v));
        }
        if (javaHome !=null && !javaHome.equals("")) {
            // Applies to the child only. Set after env, so it overrides any JAVA_HOME given there.
            pb.environment().put("JAVA_HOME", javaHome);
            ConsoleLogger.logInfo("JAVA_HOME = " + javaHome);
        }

        cmd = getCommandWithJVMOptions(cmd);
        pb.command(cmd);
        // One reader drains both streams. Reading only stdout could block the child once its
        // stderr buffer fills.
        pb.redirectErrorStream(true);
        try {
            process = pb.start();
        } catch (IOException e) {
            ConsoleLogger.logError(Messages.getMessage("processExecFailed", getCommandAsString(cmd), e.getMessage()), null);
            return null;
        }
        // Output is read to the end before waitFor, so the child never stalls on a full pipe.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                ConsoleLogger.log(line);
                if (returnOutput) {
                    // Lines are rejoined with the platform separator; the final trim removes the
                    // trailing one.
                    output.append(line).append(System.getProperty("line.separator"));
                }
            }
        } catch (IOException e) {
            ConsoleLogger.logError(Messages.getMessage("processExecFailed", getCommandAsString(cmd), e.getMessage()), null);
            return null;
        }

        int exitValue;
        try {
            exitValue = process.waitFor();
            if (exitValue != 0) {
                // An allowed code only suppresses the error message; the result is still null.
                if (allowedReturnCodes != null && Arrays.stream(allowedReturnCodes).anyMatch(i -> i == exitValue)) {
                    //If an allowed return code then just trace out
                    ConsoleLogger.logTrace("Allowed non-zero return code received from JAM command, no error message will be logged");
                } else {
                    ConsoleLogger.logError(Messages.getMessage("processExecFailed", getCommandAsString(cmd), "RC: " + exitValue), null);
                }
                return null;
            }
        } catch (InterruptedException e1) {
            ConsoleLogger.logError(Messages.getMessage("processExecFailed", getCommandAsString(cmd), e1.getMessage()), null);
            return null;
        }
        // Empty string when returnOutput is false.
        return output.toString().trim();
    }



    /** 
     * Utility function to reuse the code for preparing command string
     * @param cmd
     * @return the command to be executed by the process as a string
     */
    public String getCommandAsString(String... cmd) {
        String cmdAsString = "";
        if (cmd == null || cmd.length == 0) { 
            return cmdAsString;
        }
        // Token auth in wca is being passed as a parameter.
        // The value following "--wca-token" is overwritten in place so the token is not leaked into the log.
        for (int i = 0; i < cmd.length; i++) {
            // The caller's array is changed in place, so it keeps the mask afterwards. Matching
            // ignores case and also hits substrings such as --WCA-TOKEN=x.
            if (cmd[i].toLowerCase().contains("--wca-token") && i < cmd.length-1) {
                cmd[i+1] = "<access-token>";
            }
        }
        cmdAsString = String.join(" ", cmd);
        return cmdAsString;
    }
    
    // Pass down java options into child processes.
    private String[] getCommandWithJVMOptions(String[] cmd) {
        // Subclasses provide the name of the system property holding the options
        String debugPropertyName = getDebugPropertyName(cmd);
        if (debugPropertyName == null) {
            return cmd;
        }
        String debugPropertyValue = System.getProperty(debugPropertyName);
        // If the system property didn't exist, just hand back what we had.
        if (debugPropertyValue == null) {
            return cmd;
        }
        //Insert the property right after the executable so it can be sent
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(cmd));
        // Example: [java, -jar, a.jar] with value -Xdebug becomes [java, -Xdebug, -jar, a.jar].
        // The whole value is one argument, so several options in it are not split.
        list.add(1, debugPropertyValue);
        return list.toArray(new String[list.size()]);
    }

    // Child classes override to provide the name of the system property holding
    //  the JVM options to pass on, in general something like "<classname>.jvm".
    // The default of null means no options are added.
    protected String getDebugPropertyName(String[] cmd) {
        return null;
    }

}
