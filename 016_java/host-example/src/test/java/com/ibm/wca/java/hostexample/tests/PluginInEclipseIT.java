/*
 * Launches the plug-in in a separate Equinox process for each application and asserts on the lines
 * that process prints. run prepares each launch in a fresh folder under target and removes the
 * display variables for the headless case. It then waits for the process to exit and returns the
 * log lines, from which line and all pick by prefix. The headless test checks the decisions
 * printed as ANALYSIS lines. The workbench test runs only when DISPLAY is set and checks the JOB
 * lines from before and after PaidPlanWorkbenchApp switches to a paid account.
 */
package com.ibm.wca.java.hostexample.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.wca.java.hostexample.Launcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Assume;
import org.junit.Test;

/**
 * The plug-in in Equinox with the bundles from Maven Central, as the README's command starts it: the
 * silent code analysis without a display, and the jobs in the host example's workbench (needs a
 * display, e.g. xvfb-run).
 */
public class PluginInEclipseIT {
    /**
     * Resolved against the process working directory; the launch classpath below expects
     * target/lib and the two built jars there.
     */
    private static final File TARGET = new File("target");
    /**
     * The bundle Messages reads, so expected dialog texts follow the properties file instead of
     * being copied into the test.
     */
    private static final ResourceBundle TEXTS = ResourceBundle.getBundle("com.ibm.wca.java.messages");

    private static List<String> run(String application, boolean display) throws Exception {
        // The folder is named after the application, e.g. target/it-workbenchTest. Reverse order
        // sorts children before their parents, so each directory is already empty when it is
        // deleted.
        File work = new File(TARGET, "it-" + application);
        if (work.exists()) {
            try (var old = Files.walk(work.toPath())) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        File log = new File(work, "run.log");
        // The application id gets the plug-in's prefix. The tests jar is on the classpath because
        // it holds the test applications such as PaidPlanWorkbenchApp.
        ProcessBuilder launch = Launcher.prepare(work, "com.ibm.wca.java." + application,
                List.of(new File(TARGET, "lib").getPath(), new File(TARGET, "host-example-1.0.jar").getPath(),
                        new File(TARGET, "host-example-1.0-tests.jar").getPath()), List.of());
        // Without DISPLAY and WAYLAND_DISPLAY the child cannot reach a display, which is the
        // condition the headless test needs.
        if (!display) {
            launch.environment().remove("DISPLAY");
            launch.environment().remove("WAYLAND_DISPLAY");
        }
        // stderr goes to the same log, so stack traces land among the JOB lines.
        Process process = launch.redirectErrorStream(true).redirectOutput(log).start();
        // waitFor returns false when the five minutes run out, and the assertion then fails the
        // test.
        assertTrue("still running after 5 minutes", process.waitFor(5, TimeUnit.MINUTES));
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // Only the JOB and ANALYSIS lines are echoed; the full output stays in run.log.
        System.out.println(lines.stream().filter(l -> l.startsWith("JOB ") || l.startsWith("ANALYSIS "))
                .collect(Collectors.joining("\n")));
        // The exit code is checked after the echo, so a failed run still shows its job lines.
        assertEquals("exit code; see " + log, 0, process.exitValue());
        return lines;
    }

    /**
     * Only the first line with the prefix counts, and a missing line fails with the prefix in the
     * message.
     */
    private static String line(List<String> lines, String start) {
        return lines.stream().filter(l -> l.startsWith(start)).findFirst()
                .orElseThrow(() -> new AssertionError("no line " + start));
    }

    private static List<String> all(List<String> lines, String start) {
        return lines.stream().filter(l -> l.startsWith(start)).collect(Collectors.toList());
    }

    @Test
    public void silentCodeAnalysisRunsFullThenIncrementalWithoutADisplay() throws Exception {
        List<String> lines = run("headlessAnalysisTest", false);
        // A full analysis writes analysis.json with the dependency graph over three files. The
        // "current" request that follows finds it up to date and runs nothing.
        assertTrue(line(lines, "ANALYSIS full ").matches(".*path=\\S+analysis\\.json runDefault=false cancel=false graph=true files=3 ran=true"));
        assertTrue(line(lines, "ANALYSIS current ").endsWith("cancel=false graph=true files=3 ran=false"));
        assertTrue(line(lines, "ANALYSIS incremental ").endsWith("cancel=false graph=false files=3 ran=true"));
        // an app-level action needs the dependency graph that an incremental analysis lacks
        assertTrue(line(lines, "ANALYSIS app-after-incremental ").endsWith("graph=true files=3 ran=true"));
        // a test class is not analysed; without a build a file-level request is cancelled
        assertTrue(line(lines, "ANALYSIS test-file ").matches(".*path=null runDefault=false cancel=false .* ran=false"));
        assertTrue(line(lines, "ANALYSIS no-build ").matches(".*path=null runDefault=false cancel=true .* ran=false"));
        // a file outside every workspace project goes on with the default processing
        assertTrue(line(lines, "ANALYSIS outside ").matches(".*path=null runDefault=true cancel=false .* ran=false"));
    }

    @Test
    public void jobsRunInTheWorkbench() throws Exception {
        // Without DISPLAY the test is skipped rather than failed.
        Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
        List<String> lines = run("workbenchTest", true);
        assertTrue(lines.contains("JOB done 0 failed"));
        String invalidPlan = "dialog: " + TEXTS.getString("invalidPlanTitle") + ": " + TEXTS.getString("invalidPlanMessage");

        // the host's user: sign-in only for J1, the plan check stops J2 and J6
        List<String> j1 = all(lines, "JOB J1 unit-test request demo.Calculator#add: /unit-test add @");
        // The first J1 request line ends with the file and the range of add within it.
        assertTrue(j1.get(0).endsWith("demo/Calculator.java:5:4-7:5"));
        assertTrue(lines.contains("JOB J1 answer: Unit test for demo.Calculator#add:"));
        // Before the paid plan, J3 goes on with default processing and no analysis file.
        assertEquals("JOB J3 initiator=genesis runDefault=true analysis=null", line(lines, "JOB J3 initiator="));
        assertTrue(line(lines, "JOB J4 ").endsWith("a payload with action null and request null"));
        // J2 and J6 report the invalid-plan dialog, built from the same keys that
        // AccessPlanController shows.
        assertTrue(line(lines, "JOB J2 dialog").startsWith("JOB J2 " + invalidPlan));
        assertTrue(line(lines, "JOB J6 dialog").startsWith("JOB J6 " + invalidPlan));
        assertEquals("JOB J5 signed in true, plan authorized false", line(lines, "JOB J5 signed"));
        assertTrue(line(lines, "JOB J5 sent").startsWith("JOB J5 sent to chat: action=modernize initiator=ej answer: modernize (explain-class)"));
        assertEquals("JOB J5 model id local/java.remediate-xt", line(lines, "JOB J5 model"));
        // a class in the default package is named without a leading dot
        assertTrue(line(lines, "JOB J1 unit-test request Tally#next: ").contains("/unit-test next @"));

        // the paid plan: analysis before unit tests, the fixed test, the explanation
        assertTrue(line(lines, "JOB J3 dialog").contains(TEXTS.getString("codeAnalyzerNonAppLevelUTQ").substring(0, 20)));
        // Full then incremental: only the full analysis carries the dependency graph.
        assertTrue(line(lines, "JOB J3 full").matches("JOB J3 full initiator=ej analysis=\\S+analysis\\.json incremental=false graph=true"));
        assertTrue(line(lines, "JOB J3 incremental").matches("JOB J3 incremental initiator=ej analysis=\\S+ incremental=true graph=false"));
        assertTrue(line(lines, "JOB J1 unit-test request demo.Calculator#negate").contains("/unit-test negate @"));
        // "analysed anew true" follows from fixTest editing Calculator.java before the fix, which
        // makes the analysis file's time change.
        assertTrue(line(lines, "JOB J2 ej-unit-test-fixes request").matches(
                ".*test=\\S+CalculatorTest.java pom=\\S+pom.xml analysis=\\S+analysis.json analysed anew true answer: Fixed CalculatorTest.java: added demo.Calculator"));
        assertEquals("JOB J2 maven: compile [clean, compile] [compiler:testCompile], run [test]", line(lines, "JOB J2 maven"));
        assertEquals("JOB J2 refreshed: in sync true, on disk true, editor shows import demo.Calculator;", line(lines, "JOB J2 refreshed"));
        assertTrue(line(lines, "JOB J6 view Application").contains(
                "demo.Calculator  Methods: add(int, int), divide(double, double), negate(int)"));

        // the bundle stops while an explanation job runs: the job is cancelled
        assertTrue(lines.contains("JOB J7 bundle com.ibm.wca.java ACTIVE -> RESOLVED"));
        assertTrue(line(lines, "JOB J7 running").startsWith("JOB J7 running: Explaining demo"));
        assertTrue(line(lines, "JOB J7 job ended").startsWith("JOB J7 job ended Status CANCEL"));
        assertTrue(lines.stream().anyMatch(l -> l.contains("inFlightJobsCount: 1, inFlightJobs: {")
                && l.contains("=Explaining demo(")));
    }
}
