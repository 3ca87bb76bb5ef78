/*
 * Writes info, warning and error entries to the Eclipse platform log of the com.ibm.wca.java
 * bundle, wrapping each message in a Status with that same plugin id; one error form also attaches
 * a Throwable.
 */
package com.ibm.wca.java.loggers;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class PluginLogger {
    private static ILog log = Platform.getLog(Platform.getBundle("com.ibm.wca.java"));
    public static void logInfo(String message){
        log.log(new Status(Status.INFO, "com.ibm.wca.java", message));
    }
    
    public static void logError(String message){
        log.log(new Status(Status.ERROR, "com.ibm.wca.java", message));
    }

    public static void logError(String message, Throwable exception){
        log.log(new Status(Status.ERROR, "com.ibm.wca.java", message, exception));
    }

    public static void logWarning(String message){
        log.log(new Status(Status.WARNING, "com.ibm.wca.java", message));
    }
}
