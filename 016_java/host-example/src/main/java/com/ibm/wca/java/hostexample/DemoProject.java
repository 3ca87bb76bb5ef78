/*
 * Builds the Maven-shaped project "demo" through the Eclipse workspace API. The sources are
 * written to disk and then refreshed into the workspace, and the main sources are compiled with
 * the JDK's javac. create sets up everything and must run before the other methods, which all work
 * on the same project handle. changeCalculator changes a source and rebuilds it, as a later edit
 * followed by a Maven build would.
 */
package com.ibm.wca.java.hostexample;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaCore;

/**
 * A small Maven Java project "demo" in the workspace: a pom.xml, two classes under src/main/java (one
 * uses the other), a test class under src/test/java in another package that lacks the import of the
 * class it tests, and the classes compiled to target/classes as a Maven build leaves them.
 */
public class DemoProject {
    public static final String NAME = "demo";
    /**
     * The POM targets Java 17 and has JUnit 4 only in test scope.
     */
    private static final String POM = "<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n"
            + "  <modelVersion>4.0.0</modelVersion>\n  <groupId>demo</groupId>\n  <artifactId>demo</artifactId>\n"
            + "  <version>1.0</version>\n  <properties>\n    <maven.compiler.release>17</maven.compiler.release>\n"
            + "  </properties>\n  <dependencies>\n    <dependency>\n      <groupId>junit</groupId>\n"
            + "      <artifactId>junit</artifactId>\n      <version>4.13.2</version>\n      <scope>test</scope>\n"
            + "    </dependency>\n  </dependencies>\n</project>\n";
    /**
     * divide throws IllegalArgumentException when b is 0 instead of returning infinity.
     */
    private static final String CALCULATOR = "package demo;\n\n/** Sums and quotients. */\npublic class Calculator {\n\n"
            + "    public int add(int a, int b) {\n        return a + b;\n    }\n\n"
            + "    public double divide(double a, double b) {\n        if (b == 0) {\n"
            + "            throw new IllegalArgumentException(\"division by zero\");\n        }\n        return a / b;\n    }\n}\n";
    private static final String GREETER = "package demo;\n\npublic class Greeter {\n"
            + "    private final Calculator calculator = new Calculator();\n\n"
            + "    public String greet(String name, int visits) {\n"
            + "        return \"Hello \" + name + \", visit \" + calculator.add(visits, 1);\n    }\n}\n";
    /**
     * The test is in package demo.tests and uses Calculator without importing demo.Calculator.
     * compile only builds src/main/java, so this file is never compiled.
     */
    private static final String TEST = "package demo.tests;\n\nimport static org.junit.Assert.assertEquals;\n\n"
            + "import org.junit.Test;\n\npublic class CalculatorTest {\n\n    @Test\n    public void addsTwoNumbers() {\n"
            + "        assertEquals(5, new Calculator().add(2, 3));\n    }\n}\n";

    /**
     * A handle to the workspace project of that name. It exists whether or not the project does,
     * so create can test and delete it.
     */
    private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(NAME);

    /** Creates the project anew (autobuild off: target/classes is the Maven build's, not the IDE's). */
    public static DemoProject create() throws Exception {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription settings = workspace.getDescription();
        settings.setAutoBuilding(false);
        workspace.setDescription(settings);
        DemoProject demo = new DemoProject();
        // A project left over from an earlier run is deleted, together with its files on disk,
        // before it is created again.
        if (demo.project.exists()) {
            demo.project.delete(true, true, null);
        }
        demo.project.create(null);
        demo.project.open(null);
        IProjectDescription description = demo.project.getDescription();
        // Only the Java nature is set. Without it, JavaCore.create would not treat the project as
        // a Java project.
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        demo.project.setDescription(description, null);
        demo.write("pom.xml", POM);
        demo.write("src/main/java/demo/Calculator.java", CALCULATOR);
        demo.write("src/main/java/demo/Greeter.java", GREETER);
        demo.write("src/test/java/demo/tests/CalculatorTest.java", TEST);
        IJavaProject javaProject = JavaCore.create(demo.project);
        // Both source folders are on the classpath and the IDE's output goes to bin. This keeps
        // target/classes for the compiled classes alone.
        javaProject.setRawClasspath(new IClasspathEntry[] {
                JavaCore.newSourceEntry(demo.project.getFullPath().append("src/main/java")),
                JavaCore.newSourceEntry(demo.project.getFullPath().append("src/test/java")) },
                demo.project.getFullPath().append("bin"), null);
        demo.compile();
        return demo;
    }

    public IProject getProject() {
        return project;
    }

    public File location() {
        return project.getLocation().toFile();
    }

    /**
     * Opens a source file of the project by its project-relative path.
     */
    public ICompilationUnit unit(String path) {
        return JavaCore.createCompilationUnitFrom(project.getFile(path));
    }

    /**
     * Searches only the first top-level type of the file and returns the first method with that
     * name, so an overload found later is never returned. If there is no such method, it throws
     * IllegalArgumentException.
     */
    public IMethod method(String path, String name) throws Exception {
        for (IMethod method : unit(path).getTypes()[0].getMethods()) {
            if (method.getElementName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException(name + " not in " + path);
    }

    public IFile testFile() {
        return project.getFile("src/test/java/demo/tests/CalculatorTest.java");
    }

    /** Writes a file of the project on disk, the way an outside tool would, and lets the workspace see it. */
    public void write(String path, String content) throws Exception {
        // The path is resolved against the project's location on disk and any missing folders are
        // created. An existing file is overwritten. The refresh makes the workspace pick up the
        // change.
        Path file = location().toPath().resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content, StandardCharsets.UTF_8);
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }

    /** A change to Calculator.java after the last analysis: a new method, then the build. */
    public void changeCalculator() throws Exception {
        // Waits more than a second before writing and again before compiling. The new source and
        // the new classes then get modification times later than those before, even where file
        // times count only whole seconds.
        Thread.sleep(1100);
        // In CALCULATOR, "}\n}\n" occurs only at the end, where divide's closing brace meets the
        // class's. The negate method is therefore inserted just before the class ends.
        write("src/main/java/demo/Calculator.java", CALCULATOR.replace("}\n}\n",
                "}\n\n    public int negate(int a) {\n        return -a;\n    }\n}\n"));
        Thread.sleep(1100);
        compile();
    }

    /** Compiles src/main/java to target/classes, as mvn compile does. */
    public void compile() throws Exception {
        // The arguments are "-d target/classes" followed by every .java file under src/main/java,
        // found by walking the folder.
        List<String> args = new ArrayList<>(List.of("-d", new File(location(), "target/classes").getPath()));
        try (var sources = Files.walk(location().toPath().resolve("src/main/java"))) {
            sources.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // Null streams make javac use the standard input, output and error. A non-zero result
        // means the compile failed and stops with the argument list.
        if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac failed: " + args);
        }
        // A refresh is needed so the workspace sees the class files written outside it.
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }
}
