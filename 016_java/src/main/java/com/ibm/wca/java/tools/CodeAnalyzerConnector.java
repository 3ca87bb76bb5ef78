/*
 * Runs the bundled code analyzer jar as a child Java process and tracks, per project location and
 * caller, whether the project has changed. runInProcess resolves the jar inside the plugin,
 * requires the -i and -o arguments, picks a JDK within a fixed version range, and hands the
 * assembled command to the inherited run method, which streams the output to the console. As a
 * workspace listener, it marks every registered caller of a project as changed whenever a .java or
 * .xml file in that project is added, changed or removed.
 */
package com.ibm.wca.java.tools;

import com.ibm.ama.dt.commons.utils.JavaUtils;
import com.ibm.ama.dt.commons.utils.ResourceUtils;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;

import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class CodeAnalyzerConnector extends ProcessCommandRunner implements IResourceChangeListener {

    /**
     * Platform plugin URL of the analyzer jar; it is converted to a file system path on every run.
     */
    private static String CODE_ANALYZER_JAR_LOC = "platform:/plugin/com.ibm.wca.java/libs/codeanalyzer.jar";

    // Use eager instantiation for singleton
    private static final CodeAnalyzerConnector INSTANCE = new CodeAnalyzerConnector();

    /**
     * Lower and upper JDK versions passed to JavaUtils when choosing the JVM that runs the
     * analyzer jar.
     */
    private static final int MIN_JDK_VERSION_FOR_CA = 11;

    private static final int MAX_JDK_VERSION_FOR_CA = 21;

    /**
     * Keyed by the project's OS-specific location string, as built in resourceChanged, which only
     * updates entries already present.
     */
    private ConcurrentHashMap<String, ProjectData> projectMap;


    public static String CODEANALYZER_NOT_RUN = "Code Analysis up to date";

    /**
     * @Return The single instance of CodeAnalyzerConnector.
     */
    public static CodeAnalyzerConnector getInstance() {
        return INSTANCE;
    }

    /**
     * private singleton constructor
     */
    private CodeAnalyzerConnector() {
        // Because INSTANCE is created eagerly, the workspace listener is registered as soon as
        // this class is loaded.
        projectMap = new ConcurrentHashMap<String, ProjectData>();
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this); 
    }

    /**
     * Synchronized, so analyzer runs through this singleton happen one at a time. Returns null if
     * the jar path cannot be resolved or -i or -o is missing. Otherwise it returns the result of
     * run: null when no JDK is found or the process fails, and an empty string when returnOutput
     * is false. Example: params -i /ws/app -o chat gives projectLoc /ws/app and caller chat.
     */
    public synchronized String runInProcess(String projectName, boolean returnOutput, String ... params) {
        String caJarPath =null;
        
        try {
            //Get the location of the code analyzer in the Plugin as code analyzer is a Jar we need to run as a process
            URL caJarLoc = ResourceUtils.convertAndSanitizePluginURLPath(CODE_ANALYZER_JAR_LOC);
            //Convert the URL to a parsable string path 
            caJarPath = Paths.get(caJarLoc.toURI()).toString();     
         } catch (Exception e) {
            ConsoleLogger.logError(Messages.getMessage("codeAnalysisFailed", e.getMessage()), null);
            return null;
        }
        
        //Both the project location (-i) and the caller (-o) are required
        String projectLoc = getParamValue("-i", params);         
        String caller = getParamValue("-o", params);
        if(projectLoc != null && caller != null){
            String output = null;
            ConsoleLogger.openConsoleView();
            ConsoleLogger.logInfo(Messages.getMessage("codeAnalysisInProgress", projectName));
            String javaHome = getJavaHome();
            // Without a JDK in range the command is skipped and output stays null, but the
            // completion message is still logged.
            if (javaHome != null) {
                String[] command = buildCommand(javaHome, caJarPath, params);
                //Run the codeanalyzer process
                output = run(javaHome, returnOutput, null, command);    
                
            }
            ConsoleLogger.logInfo(Messages.getMessage("codeAnalysisCompleted", projectName));
            return output;
               
        } else {
            String comment = "Project: " + (projectLoc == null ? "null" : projectLoc);
            comment += ". Caller: " + (caller == null ? "null" : caller);
            ConsoleLogger.logError(Messages.getMessage("invalidParamenter", comment), null);
            return null;            
        }  
    }

    /**
     * Example: javaHome /jdk17 gives /jdk17/bin/java -jar followed by the jar path, then the
     * caller's params in their original order.
     */
    private String[] buildCommand(String javaHome, String caJarPath, String... params) {
        String javaPath = Paths.get(javaHome, "bin", "java").toString();
        String[] command = {javaPath, "-jar", caJarPath};
        //Merge the java process command to the cli args in one array followed by code analyzer cli args
        return Stream.concat(Arrays.stream(command), Arrays.stream(params)).toArray(String[] ::new);
    }

    private String getJavaHome() {
        String jdkHome = JavaUtils.getHighestJDKWithinRange(MIN_JDK_VERSION_FOR_CA, MAX_JDK_VERSION_FOR_CA);
        if (jdkHome != null) {
            return jdkHome;
        } else {
            ConsoleLogger.logError(Messages.getMessage("codeAnalyzerNoJDKFound"), null);
            return null;
        } 
    }

     /**
      * Only POST_CHANGE deltas are walked. The visitor always returns true, so the whole delta
      * tree down to the files is visited.
      */
     public void resourceChanged(IResourceChangeEvent event) {
        try {
            if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
                event.getDelta().accept(new IResourceDeltaVisitor() {

                    @Override
                    public boolean visit(IResourceDelta delta) throws CoreException {
                        if((delta.getKind() == IResourceDelta.CHANGED || delta.getKind() == IResourceDelta.ADDED || delta.getKind() == IResourceDelta.REMOVED) && delta.getResource().getType() == IResource.FILE) {                             
                                String resoruceName = delta.getResource().getName();
                                if(resoruceName.endsWith(".java") || resoruceName.endsWith(".xml")) {
                                    IProject project = delta.getResource().getProject();                        
                                    // Projects without a local location are skipped, but returning
                                    // true keeps the walk going.
                                    if (project.getLocation() == null) {
                                        return true;
                                    }
                                    String projectLocation = project.getLocation().toOSString();
                                    ProjectData projectData = projectMap.get(projectLocation);
                                    if (projectData != null) {
                                        // Flags only callers already recorded for the project; a
                                        // caller that was never recorded stays absent.
                                        projectData.setProjectChanged();
                                    }            
                                }         
                            
                        }
                        return true;
                    }
                }); 
            }
        } catch (CoreException e) {
            PluginLogger.logError("An error occurred while processing resource changes", e);
        }
    }

    
    /**
     * Returns the element after the first match of key that has a successor. A key in the last
     * position is passed over, so for -i /ws -o, key -o yields null.
     */
    private String getParamValue(String key, String ... params){
        for (int i = 0; i < params.length; i++) {
            if (params[i].equals(key) && i < params.length - 1) {
                return params[i+1];
            }
        }
        return null;

    }

    /**
     * The property is named after the canonical class name plus .jvm. When that system property is
     * set, ProcessCommandRunner inserts its value as one argument right after the java executable.
     */
    @Override
    protected String getDebugPropertyName(String[] cmd) {       
        return this.getClass().getCanonicalName() + ".jvm";
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing CodeAnalyzerConnector; it maps
     * a caller name to its changed flag.
     */
    public class ProjectData {

        
        ConcurrentHashMap<String, Boolean> callers;
        
        public ProjectData(){
            callers = new ConcurrentHashMap<String, Boolean>();
        }

        public void setProjectChanged(String caller, boolean projectChanged) {
            callers.put(caller, projectChanged);
        }

        /**
         * Returns null for a caller never recorded, so callers must handle null as well as false.
         */
        public Boolean getProjectChanged(String caller) {
            return callers.get(caller);
        }
        public void setProjectChanged() {
            // replaceAll sets every existing entry to true without adding keys.
            callers.replaceAll((k, v) -> true);
        }
        
    }

   
    
    
}
