/*
 * Forwards messages to the console writer from the core API. Each levelled method tags the message
 * with the fixed source id, while log writes the raw text untagged.
 */
package com.ibm.wca.java.loggers;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.providers.IConsoleWriterProvider;

public class ConsoleLogger {
    private static String id = "java";
    /**
     * Fetched once during class initialisation, so the core API must be ready before any method
     * here is first called.
     */
    private static IConsoleWriterProvider console = WCACoreAPI.getInstance().getConsoleWriterProvider();

    
    public static void openConsoleView() {
        console.openConsoleView();
    }

    public static void log(String message) {
      console.write(message);
    }

    public static void logDebug(String message, Exception e) {
        console.writeDebug(id, message, e);
    }

    
    public static void logInfo(String message) {
      console.writeInfo(id, message);
    }
 
    public static void logWarning(String message, Exception e) {
      console.writeWarning(id, message, e);
    }

    public static void logTrace(String message) {
        console.writeTrace(id, message);
    }

    public static void logError(String message, Exception e) {
      console.writeError(id, message, e);
    }

}
