package com.ibm.wca.java;

import com.ibm.wca.java.async.JobManager;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    /**
     * PLUGIN_ID is a compile-time constant, so this forward reference is inlined and the path gets
     * the full id, not null.
     */
    public static final String BINARIES_LOCATION = "platform:/plugin/" + Activator.PLUGIN_ID + "/libs";
    private static final String WATSONX_EJA_DIR = ".wca";
    public static final String PLUGIN_ID = "com.ibm.wca.java";

    // The shared instance
    private static Activator plugin;
    private static Bundle bundle;
    public static String CODEANALYZER_PARENT_DIR = "codeanalyzer";

    public Activator() {}

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

        // createWCAWorkspaceDir depends on this field, so it works only between start and stop.
        bundle = context.getBundle();
        ConsoleLogger.logInfo("Starting " + PLUGIN_ID + " bundle version = " + bundle.getVersion());
        PluginLogger.logInfo("Starting " + PLUGIN_ID + " bundle version = " + bundle.getVersion());

        // Set last, so getDefault() gives null until start has finished and again after stop.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // In-flight jobs are cancelled before the fields are cleared and the superclass stops.
        JobManager.getInstance().cancelInFlightJobs();
        ConsoleLogger.logInfo("Stopping " + PLUGIN_ID + " bundle version = " + bundle.getVersion());
        PluginLogger.logInfo("Stopping " + PLUGIN_ID + " bundle version = " + bundle.getVersion());
        plugin = null;
        bundle = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Method to create the .wca workspace folders if not present
     *
     * @param subDirPath The name of the subdirectory to create under the WCA parent directory.
     * @return resolved workspace directory path, or null if the sub directory is null or empty or the directory could not be created.
     */
    public static String createWCAWorkspaceDir(String subDirPath) {
        if (subDirPath == null || subDirPath.isEmpty()) {
            return null;
        }
        IPath pluginStateDirPath = Platform.getStateLocation(bundle);
        // For example, "codeanalyzer" resolves to <state location>/.wca/codeanalyzer.
        java.nio.file.Path path = Paths.get(pluginStateDirPath.toOSString(), WATSONX_EJA_DIR, subDirPath);
        File outputDir = path.toFile();
        // A path that already exists is returned as it is, without being created again.
        if (!outputDir.exists()) {
            try {
                if (!outputDir.mkdirs() && !outputDir.isDirectory()) {
                    return null;
                }
            } catch (Exception e) {
                ConsoleLogger.logError(Messages.getMessage("errorCreatingFile", path, e.getMessage()), null);
                return null;
            }
        }
        return path.toString();
    }
}
