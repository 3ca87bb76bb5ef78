/*
 * Runs the bundled test generation executable for the current platform as a child process.
 * runUTGenInProcess resolves the plugin's libs folder to a file path. It then builds a command
 * from the executable path, the operation and the caller's arguments, and passes it to the
 * inherited run method with no JAVA_HOME or working directory. getExecutableName picks the binary
 * from the os.name and os.arch system properties.
 */
package com.ibm.wca.java.tools;

import com.ibm.ama.dt.commons.utils.ResourceUtils;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.loggers.ConsoleLogger;

import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

public class UTGenConnector extends ProcessCommandRunner {
    
    // Use eager instantiation for singleton
    private static final UTGenConnector INSTANCE = new UTGenConnector();

    /**
     * Binary names expected inside the plugin's libs folder; there is one each for macOS x86_64,
     * macOS arm64 and Windows amd64.
     */
    private static String MAC_X86 = "testgen-darwin-x86_64-v0.2.3";
    private static String MAC_ARM = "testgen-darwin-arm64-v0.2.3";
    private static String WINDOWS_X86 = "testgen-windows-x86_64-v0.2.3.exe";

    /**
     * @Return The single instance of UTGenConnector.
     */
    public static UTGenConnector getInstance() {
        return INSTANCE;
    }

    /**
     * private singleton constructor
     */
    private UTGenConnector() {
    }

    public String runUTGenInProcess(String utgenOperation,boolean returnOutput, String ... params) {
            
            ConsoleLogger.openConsoleView();
            ConsoleLogger.logInfo(Messages.getMessage("generationInProgress"));  
            String output = null;    
            URL testgenBinLoc = null;            
            String testgenBinPath = null;
            //Convert the URL and check if it is a valid path.
            try {
                testgenBinLoc = ResourceUtils.convertAndSanitizePluginURLPath("platform:/plugin/com.ibm.wca.java/libs");
                testgenBinPath = Paths.get(testgenBinLoc.toURI()).toString();
            }
            catch  (Exception e) {
                // The message key is built from the operation, so each operation name needs a
                // matching key ending in Failed.
                ConsoleLogger.logError(Messages.getMessage(utgenOperation + "Failed"), e);
                return null;
            }

            String[] command = buildCommand(testgenBinPath, utgenOperation, params);
            // getDebugPropertyName is not overridden, so no JVM options are inserted. The
            // completion message is logged even when run returns null.
            output = run(null, returnOutput, null, command);
            ConsoleLogger.logInfo(Messages.getMessage("generationComplete"));
            return output;
                
        
    }

    /**
     * Example: libs path /p/libs with operation op on Apple silicon gives
     * /p/libs/testgen-darwin-arm64-v0.2.3 op, followed by params. On an unsupported platform the
     * path ends in UNKNOWN.
     */
    private String[] buildCommand(String utgenBin, String utgenOperation, String... params) {
        String utgenExe = getExecutableName();
        String fullUTGenExe = utgenBin + File.separator+ utgenExe;
        String[] command = {fullUTGenExe, utgenOperation};
        return Stream.concat(Arrays.stream(command), Arrays.stream(params)).toArray(String[] ::new);
    } 

    /**
     * 
     * Return the name of the utgen executable based on the current operating system and architecture.
     */
    public String getExecutableName() {
        String current_os = System.getProperty("os.name").toLowerCase();
        String current_arch = System.getProperty("os.arch").toLowerCase();
        String execName = "UNKNOWN";
        // Matching uses lower-cased substrings, so os.name Mac OS X with os.arch aarch64 selects
        // the arm64 binary.
        if (current_os.contains("darwin") || current_os.contains("mac os") || current_os.contains("mac os x")) {
            if(current_arch.contains("x86_64")) {
                execName = MAC_X86;
            } else if(current_arch.contains("arm64") || current_arch.contains("aarch64")) {
                execName = MAC_ARM;
            } else {
                ConsoleLogger.logError(Messages.getMessage("osWithArchNotSupported", current_os, current_arch) ,null);
            }
        } else if (current_os.contains("windows") && current_arch.contains("amd64")) {
            execName = WINDOWS_X86;
        } else {
            ConsoleLogger.logError(Messages.getMessage("osWithArchNotSupported", current_os, current_arch), null);
            
        }
        return execName;

    }
      
     
    
}
