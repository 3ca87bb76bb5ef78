package com.ibm.wca.java.hostexample;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import aQute.bnd.osgi.Analyzer;
import aQute.bnd.osgi.Jar;

/**
 * Starts an Eclipse application in Equinox (a child JVM) from the jars of a Maven build: the bundles in
 * the given jars and folders are installed, the plain jars among them (batik, css.sac) are first made
 * bundles, and the IDE plug-in com.ibm.wca.java is installed unpacked (it runs libs/codeanalyzer.jar from
 * its folder and writes its web page into its assets). Runs outside OSGi.
 * <p>
 * Usage: {@code Launcher <work folder> <application id> <jar or folder of jars>... [-Dname=value]...};
 * the -D settings go to the application's JVM, the workspace is {@code <work folder>/workspace}. Exits
 * with the application's exit code.
 */
public class Launcher {
    /** The bundles that the platform expects started, with their start levels. */
    private static final List<String> STARTED = List.of("org.apache.felix.scr@2:start",
            "org.eclipse.equinox.common@2:start", "org.eclipse.equinox.event@2:start",
            "org.eclipse.core.runtime@start", "org.eclipse.equinox.app@start");
    private static final String PLUGIN_JAR = "016_java-";

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("Usage: Launcher <work folder> <application id> <jar or folder of jars>... [-Dname=value]...");
            System.exit(2);
        }
        List<String> jars = new ArrayList<>();
        List<String> vmArgs = new ArrayList<>();
        for (String arg : Arrays.asList(args).subList(2, args.length)) {
            (arg.startsWith("-D") ? vmArgs : jars).add(arg);
        }
        System.exit(prepare(new File(args[0]), args[1], jars, vmArgs).inheritIO().start().waitFor());
    }

    /**
     * Lays out the bundles and the configuration under work; returns the command that runs the
     * application (its exit code is the application's).
     */
    public static ProcessBuilder prepare(File work, String application, List<String> jars, List<String> vmArgs)
            throws Exception {
        File plugins = new File(work, "plugins");
        plugins.mkdirs();
        File framework = null;
        StringBuilder bundles = new StringBuilder();
        for (File jar : jarsOf(jars)) {
            String name = jar.getName();
            String symbolicName = symbolicName(jar);
            File bundle = jar;
            if (name.startsWith("org.eclipse.osgi-")) {
                framework = jar;
                continue;
            } else if (name.startsWith(PLUGIN_JAR)) {
                bundle = new File(plugins, "com.ibm.wca.java");
                unpack(jar, bundle);
            } else if (symbolicName == null) {
                if (name.startsWith("junit-") || name.startsWith("hamcrest-")) {
                    continue;
                }
                bundle = new File(plugins, name);
                wrap(jar, bundle);
                symbolicName = symbolicName(bundle);
            } else if (symbolicName.startsWith("biz.aQute.bnd")) {
                continue;
            }
            String start = "";
            for (String started : STARTED) {
                if (started.startsWith(symbolicName + "@")) {
                    start = started.substring(symbolicName.length());
                }
            }
            bundles.append(bundles.length() == 0 ? "" : ",").append("reference:file:")
                    .append(bundle.getAbsolutePath().replace('\\', '/')).append(start);
        }
        if (framework == null) {
            throw new IOException("org.eclipse.osgi is not among " + jars);
        }
        File configuration = new File(work, "configuration");
        configuration.mkdirs();
        Files.writeString(new File(configuration, "config.ini").toPath(), "osgi.bundles=" + bundles
                + "\nosgi.bundles.defaultStartLevel=4\nosgi.configuration.cascaded=false\nosgi.clean=true\n");

        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Djava.awt.headless=true");
        command.addAll(vmArgs);
        command.addAll(List.of("-cp", framework.getAbsolutePath() + File.pathSeparator
                + new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
                Framework.class.getName(), "-configuration", configuration.getAbsolutePath(),
                "-data", new File(work, "workspace").getAbsolutePath(), "-application", application, "-consoleLog",
                "-nosplash"));
        return new ProcessBuilder(command);
    }

    /**
     * The child JVM's main: runs the framework and the application, stops the framework and exits with
     * the application's exit code (the framework's own main keeps the JVM alive).
     */
    public static class Framework {
        public static void main(String[] args) throws Exception {
            Object result = Class.forName("org.eclipse.core.runtime.adaptor.EclipseStarter")
                    .getMethod("run", String[].class, Runnable.class).invoke(null, args, null);
            System.exit(result instanceof Integer ? (Integer) result : 0);
        }
    }

    private static List<File> jarsOf(List<String> paths) {
        List<File> jars = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            File[] inFolder = file.listFiles((dir, name) -> name.endsWith(".jar"));
            if (inFolder != null) {
                Arrays.sort(inFolder);
                jars.addAll(Arrays.asList(inFolder));
            } else if (file.isFile()) {
                jars.add(file);
            }
        }
        return jars;
    }

    private static String symbolicName(File bundle) throws IOException {
        Manifest manifest;
        if (bundle.isDirectory()) {
            try (InputStream in = Files.newInputStream(new File(bundle, "META-INF/MANIFEST.MF").toPath())) {
                manifest = new Manifest(in);
            }
        } else {
            try (JarFile jar = new JarFile(bundle)) {
                manifest = jar.getManifest();
            }
        }
        String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
        return name == null ? null : name.split(";")[0].trim();
    }

    /**
     * A plain jar as a bundle that exports all its packages and imports what it uses where it is found:
     * batik-css-1.19.jar becomes org.apache.batik.css 1.19.0; xml-apis-ext exports the CSS parser API
     * org.w3c.css.sac under its version 1.3.0, as the CSS engine asks for it.
     */
    private static void wrap(File plain, File bundle) throws Exception {
        String base = plain.getName().replaceFirst("\\.jar$", "");
        int dash = base.lastIndexOf('-');
        String artifact = base.substring(0, dash);
        String version = base.substring(dash + 1);
        String exportVersion = version;
        String symbolicName = "org.apache." + artifact.replace('-', '.');
        if (artifact.equals("xml-apis-ext")) {
            symbolicName = "org.w3c.css.sac";
            exportVersion = "1.3.0";
        }
        try (Jar jar = new Jar(plain); Analyzer analyzer = new Analyzer()) {
            analyzer.setJar(jar);
            analyzer.setProperty("Bundle-SymbolicName", symbolicName);
            analyzer.setProperty("Bundle-Version", version);
            analyzer.setProperty("Export-Package", "*;version=" + exportVersion);
            analyzer.setProperty("Import-Package", "*;resolution:=optional");
            jar.setManifest(analyzer.calcManifest());
            jar.write(bundle);
        }
    }

    private static void unpack(File jarFile, File folder) throws IOException {
        try (JarFile jar = new JarFile(jarFile)) {
            for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = jar.getInputStream(entry); OutputStream out = Files.newOutputStream(target.toPath())) {
                    in.transferTo(out);
                }
            }
        }
    }
}
