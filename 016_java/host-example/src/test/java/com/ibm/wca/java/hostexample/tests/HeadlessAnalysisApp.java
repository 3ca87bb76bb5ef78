/*
 * Creates a demo project and drives the silent code analyzer through a fixed series of selections
 * and actions. After each run it prints a report line. The report compares the modification time
 * of the project's analysis.json with the one stored at the previous report, which tells whether
 * that run rewrote the file. The steps depend on their order: the full run comes first, then the
 * Calculator source is changed, then the compiled classes are deleted. The later steps see each of
 * those states.
 */
package com.ibm.wca.java.hostexample.tests;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.java.hostexample.DemoProject;
import com.ibm.wca.java.tools.CodeAnalysisResult;
import com.ibm.wca.java.tools.CodeAnalyzerManager;
import com.ibm.wca.java.utilities.Utils;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.equinox.app.IApplication;
import org.json.JSONObject;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * The silent code-analysis paths, in Equinox without a display, with a paid plan: each step prints
 * "ANALYSIS &lt;step&gt; path=… runDefault=… cancel=… graph=… files=… ran=…" for PluginInEclipseIT.
 */
public class HeadlessAnalysisApp implements IApplication {
    private File analysis;
    private long lastModified;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        // The account provider is set before any analysis runs, so every run sees the paid plan.
        WCACoreAPI.getInstance().setAccountProvider(new PaidAccount());
        DemoProject demo = DemoProject.create();
        // Every report reads this file, the analyzer's output under the project's temp folder.
        analysis = new File(Utils.getWatsonxTempFolder(DemoProject.NAME), "analysis.json");
        String calculator = new File(demo.location(), "src/main/java/demo/Calculator.java").getPath();

        report("full", analyze(DemoProject.NAME, "app-explain"));
        report("current", analyze(DemoProject.NAME, "app-explain"));
        demo.changeCalculator();
        report("incremental", analyze(calculator, "unit-test"));
        report("app-after-incremental", analyze(DemoProject.NAME, "app-explain"));
        report("test-file", analyze(new File(demo.location(), "src/test/java/demo/tests/CalculatorTest.java").getPath(),
                "unit-test"));
        try (var classes = Files.walk(new File(demo.location(), "target/classes").toPath())) {
            // Reverse order sorts each path before its parent, so files are deleted before their
            // folders. A folder that still has files in it would not be deleted.
            classes.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        report("no-build", analyze(calculator, "unit-test"));
        // The file is two folders above the project location, so it lies outside the project.
        report("outside", analyze(new File(demo.location().getParentFile().getParentFile(), "Outside.java").getPath(),
                "unit-test"));
        // The exit code is EXIT_OK whatever the reports show; only an exception ends the run
        // otherwise.
        return IApplication.EXIT_OK;
    }

    private static CodeAnalysisResult analyze(String selection, String action) throws InterruptedException {
        // Runs are kept at least 1.1 s apart. A rewrite then gets a later modification time even
        // on file systems that store whole seconds.
        Thread.sleep(1100);
        return new CodeAnalyzerManager().runCodeAnalyzerSilently(selection, action);
    }

    private void report(String step, CodeAnalysisResult result) throws Exception {
        // lastModified is 0 while the file does not exist. The first report compares against the
        // field's initial 0, so if the full run wrote the file at time T, it prints ran=true.
        long modified = analysis.lastModified();
        // graph is true only when the file exists and its text contains the dependency-graph key.
        // files counts the keys of the symbol_table object, or is 0 when there is no file.
        System.out.println("ANALYSIS " + step + " path=" + result.getAnalysisJsonPath() + " runDefault="
                + result.getRunDefault() + " cancel=" + result.getCancelRequest() + " graph="
                + (analysis.exists() && Files.readString(analysis.toPath()).contains("system_dependency_graph"))
                + " files=" + (analysis.exists() ? new JSONObject(Files.readString(analysis.toPath()))
                        .getJSONObject("symbol_table").length() : 0)
                + " ran=" + (modified != lastModified));
        // Flushing makes the line visible at once to a process reading this JVM's output.
        System.out.flush();
        lastModified = modified;
    }

    @Override
    public void stop() {
    }
}
