// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.ama.dt.commons.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.w3c.dom.NodeList;

/**
 * Maven facts about workspace projects, read from their pom.xml files: a project is a module of the
 * workspace project whose pom.xml lists its folder under &lt;modules&gt;.
 */
public class MavenUtils {

    /** The project's pom.xml, or null when it has none. */
    public static String getPOMForProject(IProject project) {
        File pom = pomOf(project);
        return pom == null ? null : pom.getAbsolutePath();
    }

    /**
     * The mvn program that builds the project: the setting com.ibm.ama.dt.maven, else mvn on the PATH;
     * null when the project has no pom.xml or no mvn is found.
     */
    public static String getMavenForProject(IProject project) {
        if (pomOf(project) == null) {
            return null;
        }
        String configured = System.getProperty("com.ibm.ama.dt.maven");
        if (configured != null) {
            return configured;
        }
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            File mvn = new File(dir, "mvn");
            if (mvn.canExecute()) {
                return mvn.getAbsolutePath();
            }
        }
        return null;
    }

    /** The aggregator project that lists this project as a module, or null when there is none. */
    public static IProject getMultiModulePomProject(IProject project) {
        for (IProject candidate : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (candidate.isOpen() && !candidate.equals(project) && modulesOf(candidate).contains(project)) {
                return candidate;
            }
        }
        return null;
    }

    /** The top of the aggregator chain above the project, or the project itself. */
    public static IProject getTopLevelMultiModuleProject(IProject project) {
        IProject top = project;
        for (IProject parent = getMultiModulePomProject(top); parent != null && !parent.equals(project);
                parent = getMultiModulePomProject(top)) {
            top = parent;
        }
        return top;
    }

    /** All workspace projects below this one through &lt;modules&gt;, at any depth. */
    public static List<IProject> getMultiModuleChildProjects(IProject project) {
        List<IProject> children = new ArrayList<>();
        for (IProject module : modulesOf(project)) {
            if (!children.contains(module)) {
                children.add(module);
                children.addAll(getMultiModuleChildProjects(module));
            }
        }
        return children;
    }

    private static File pomOf(IProject project) {
        if (project == null || project.getLocation() == null) {
            return null;
        }
        File pom = project.getLocation().append("pom.xml").toFile();
        return pom.isFile() ? pom : null;
    }

    private static List<IProject> modulesOf(IProject project) {
        List<IProject> modules = new ArrayList<>();
        File pom = pomOf(project);
        if (pom == null) {
            return modules;
        }
        try {
            NodeList names = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom)
                    .getElementsByTagName("module");
            for (int i = 0; i < names.getLength(); i++) {
                File dir = new File(pom.getParentFile(), names.item(i).getTextContent().trim()).getCanonicalFile();
                for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
                    if (p.getLocation() != null && p.getLocation().toFile().getCanonicalFile().equals(dir)) {
                        modules.add(p);
                    }
                }
            }
        } catch (Exception e) {
            // an unreadable pom.xml lists no modules
        }
        return modules;
    }
}
