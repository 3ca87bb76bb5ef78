// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.ama.dt.commons.utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * The JDKs on this machine: the running one, JAVA_HOME and those under the folders named by the
 * setting com.ibm.ama.dt.jdks (default /usr/lib/jvm).
 */
public class JavaUtils {
    private static final Pattern VERSION = Pattern.compile("JAVA_VERSION=\"(1\\.)?(\\d+)");

    /** The JDK that builds a Java project: the running JVM's home. */
    public static String getJREPathForProject(IProject project) throws Exception {
        if (!project.hasNature(JavaCore.NATURE_ID)) {
            throw new IllegalArgumentException(project.getName() + " is not a Java project");
        }
        return System.getProperty("java.home");
    }

    /** The home of the newest JDK whose major version lies in [min, max], or null. */
    public static String getHighestJDKWithinRange(int min, int max) {
        String best = null;
        int bestVersion = -1;
        for (File home : candidates()) {
            int version = majorVersion(home);
            if (version >= min && version <= max && version > bestVersion && new File(home, "bin/java").canExecute()) {
                best = home.getAbsolutePath();
                bestVersion = version;
            }
        }
        return best;
    }

    private static List<File> candidates() {
        List<File> homes = new ArrayList<>();
        homes.add(new File(System.getProperty("java.home")));
        if (System.getenv("JAVA_HOME") != null) {
            homes.add(new File(System.getenv("JAVA_HOME")));
        }
        for (String dir : System.getProperty("com.ibm.ama.dt.jdks", "/usr/lib/jvm").split(File.pathSeparator)) {
            File[] children = new File(dir).listFiles();
            if (children != null) {
                homes.addAll(List.of(children));
            }
        }
        return homes;
    }

    private static int majorVersion(File home) {
        try {
            Matcher m = VERSION.matcher(Files.readString(new File(home, "release").toPath()));
            return m.find() ? Integer.parseInt(m.group(2)) : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
