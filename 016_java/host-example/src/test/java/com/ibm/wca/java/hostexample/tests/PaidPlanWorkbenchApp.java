/*
 * Runs the host example's workbench with a driver that, in its paid step, switches the host's
 * account to a paid one and runs the plan-gated jobs. paidJobs fixes the order: J1 runs on a
 * default-package class before the switch, then J3, J2 and J6 run, and each depends on state the
 * earlier ones leave behind. That state is the compiled demo project, its edited Calculator.java
 * and the list of requests the chat has recorded. fixTest reads the analysis path from the last
 * recorded request, which J3 produced. stopPlugin starts an explanation job and stops the bundle
 * while that job waits on a dialog. Each step reports under a job label, and PluginInEclipseIT
 * then matches these lines by prefix.
 */
package com.ibm.wca.java.hostexample.tests;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Maven;
import com.ibm.wca.core.api.types.metadata.Preprocessing;
import com.ibm.wca.java.hostexample.Application;
import com.ibm.wca.java.hostexample.Driver;
import com.ibm.wca.java.hostexample.JavaEditor;
import com.ibm.wca.java.hostexample.Perspective;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The host example's workbench run, and then, with a paid plan that only this test sets, the jobs
 * behind the plan check: code analysis before unit-test requests (full, then incremental), fixing a
 * test class, explaining the application; the bundle stops while an explanation job runs.
 */
public class PaidPlanWorkbenchApp implements IApplication {

    @Override
    public Object start(IApplicationContext context) throws Exception {
        // Application.run receives the constructor as the factory for the driver that runs the
        // jobs, and its result becomes the application's exit value.
        return Application.run(PaidPlanDriver::new);
    }

    @Override
    public void stop() {
    }

    static class PaidPlanDriver extends Driver {
        PaidPlanDriver(IWorkbench workbench) {
            super(workbench);
        }

        /**
         * The account switch must sit between J1 and the rest. J3, J2 and J6 need the plan check
         * to pass, and AccessPlanController counts "enterprise" as an authorized plan.
         */
        @Override
        protected void paidJobs() {
            job("J1", this::unitTestInTheDefaultPackage);
            WCACoreAPI.getInstance().setAccountProvider(new PaidAccount());
            job("J3", this::analysisBeforeUnitTests);
            job("J2", this::fixTest);
            job("J6", this::explain);
        }

        /** J1 on a class in the default package (built, so the later analyses find the build current). */
        private void unitTestInTheDefaultPackage() throws Exception {
            // Tally has no package line, so its qualified name is just Tally; the integration test
            // expects the request line to name it as "Tally#next".
            demo.write("src/main/java/Tally.java", "public class Tally {\n\n    public int next(int a) {\n        return a + 1;\n    }\n}\n");
            demo.compile();
            unitTestRequest(demo.method("src/main/java/Tally.java", "next"), null);
        }

        private void analysisBeforeUnitTests() throws Exception {
            // The first request after the build gets a full analysis. The second follows an edit
            // by changeCalculator and gets an incremental one, which the test expects as
            // incremental=true with no dependency graph.
            WcaCorePayload full = unitTestRequest(demo.method("src/main/java/demo/Calculator.java", "add"), 0);
            report("J3", "full " + analysis(full));
            demo.changeCalculator();
            WcaCorePayload incremental = unitTestRequest(demo.method("src/main/java/demo/Calculator.java", "negate"), null);
            report("J3", "incremental " + analysis(incremental));
        }

        /**
         * Reads the preprocessing metadata the plug-in attached to the sent payload. It then opens
         * the analysis JSON itself, so "graph" tells whether the file text holds the
         * system_dependency_graph key.
         */
        private static String analysis(WcaCorePayload payload) throws Exception {
            Preprocessing pre = payload.getMetadata().getPreprocessing();
            return "initiator=" + payload.getMetadata().getActionInitiator() + " analysis=" + pre.getAnalysisJsonPath()
                    + " incremental=" + pre.isIncrementalAnalysis() + " graph="
                    + Files.readString(Path.of(pre.getAnalysisJsonPath())).contains("system_dependency_graph");
        }

        /** J2 after another change of Calculator.java: the silent analysis runs before the fix is asked for. */
        private void fixTest() throws Exception {
            // Keeps the analysis file of the most recent request (J3's incremental one) and its
            // modification time. Comparing that time afterwards shows whether the fix ran a new
            // analysis ("analysed anew").
            java.io.File analysis = new java.io.File(chat.getRequests().get(chat.getRequests().size() - 1).getMetadata()
                    .getPreprocessing().getAnalysisJsonPath());
            long analysed = analysis.lastModified();
            demo.changeCalculator();
            // The count is taken before the command, so the fix request is the one at index
            // before, whatever requests came earlier.
            int before = chat.getRequests().size();
            select(demo.unit("src/test/java/demo/tests/CalculatorTest.java"));
            // The dialog watcher is set up before the command that opens the dialog; its result is
            // what gets reported after "dialog:".
            var dialog = expectDialog(0);
            ui(() -> command("com.ibm.wca.java.commands.fixUnitTest", Map.of()));
            report("J2", "dialog: " + dialog.get(60, TimeUnit.SECONDS));
            // Waits for both the request and its response, because the response is filled in after
            // the request is recorded.
            waitFor(() -> chat.getRequests().size() > before && chat.getRequests().get(before).getResponse() != null,
                    "the fix");
            WcaCorePayload request = chat.getRequests().get(before);
            Preprocessing pre = request.getMetadata().getPreprocessing();
            report("J2", request.getMetadata().getAction() + " request: test=" + pre.getJavaTestFilePath() + " pom="
                    + pre.getPomFilePath() + " analysis=" + pre.getAnalysisJsonPath() + " analysed anew "
                    + (analysis.lastModified() != analysed) + " answer: " + request.getResponse());
            // Maven metadata may be absent; "none" is reported then instead of reading its compile
            // and runtime phases.
            Maven maven = pre.getMaven();
            report("J2", "maven: " + (maven == null ? "none" : "compile " + maven.getCompile().getPhases() + " "
                    + maven.getCompile().getGoals() + ", run " + maven.getRuntime().getPhases()));
            FileEditorInput input = new FileEditorInput(demo.testFile());
            // The fix rewrites the test file. The step waits until the open editor shows the added
            // import, then checks that the resource is in sync and that the file on disk has the
            // import too.
            waitFor(() -> editorText(input).contains("import demo.Calculator;"), "the editor to show the fixed test");
            report("J2", "refreshed: in sync " + demo.testFile().isSynchronized(IResource.DEPTH_ZERO)
                    + ", on disk " + Files.readString(demo.testFile().getLocation().toFile().toPath(), StandardCharsets.UTF_8)
                            .contains("import demo.Calculator;")
                    + ", editor shows import demo.Calculator;");
        }

        /**
         * Reads the editor text on the UI thread. With no editor open for the input it returns an
         * empty string, so a waitFor condition just keeps polling. Since it is called inside such
         * a condition, a checked failure is rethrown unchecked.
         */
        private String editorText(FileEditorInput input) {
            try {
                return ui(() -> {
                    JavaEditor editor = (JavaEditor) page().findEditor(input);
                    return editor == null ? "" : editor.getText();
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private void explain() throws Exception {
            select(demo.getProject());
            ui(() -> command("com.ibm.wca.java.commands.explain", Map.of("com.ibm.wca.java.commands.explain.type", "CODE")));
            // A one-element array lets the polling lambda store the latest view text, which the
            // report prints after the wait.
            String[] shown = { "" };
            waitFor(() -> {
                try {
                    shown[0] = ui(() -> {
                        IViewPart view = page().findView(Perspective.EXPLAIN_VIEW_ID);
                        return view == null ? "" : view.getTitle() + ": " + browserText(view);
                    });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return shown[0].contains("Greeter");
            }, "the explanation");
            report("J6", "view " + shown[0]);
        }

        /** J7 while an explanation job waits for the user: the stop cancels it. */
        @Override
        protected void stopPlugin() throws Exception {
            // The edit gives the CODECHANGE explanation a changed source. Without one,
            // explainProject opens the view at once and the job never reaches the analysis and its
            // dialog.
            demo.changeCalculator();
            select(demo.getProject());
            ui(() -> command("com.ibm.wca.java.commands.explain",
                    Map.of("com.ibm.wca.java.commands.explain.type", "CODECHANGE")));
            // find(null) returns jobs of every family. The explanation job is recognised as a
            // running job whose name holds the project name, which the explainInProgress message
            // puts in it.
            Job[] running = { null };
            waitFor(() -> {
                for (Job job : Job.getJobManager().find(null)) {
                    if (job.getState() == Job.RUNNING && job.getName().contains(demo.getProject().getName())) {
                        running[0] = job;
                    }
                }
                return running[0] != null;
            }, "the explanation job");
            report("J7", "running: " + running[0].getName());
            // the stop comes while the job waits for the user's answer to the code analysis dialog
            waitFor(() -> {
                try {
                    // A visible shell whose data is a JFace Dialog means the dialog is open;
                    // shells are only read on the UI thread.
                    return ui(() -> Arrays.stream(display.getShells())
                            .anyMatch(shell -> shell.isVisible() && shell.getData() instanceof Dialog));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, "the code analysis dialog");
            // The bundle is stopped only now, while the job is blocked in the dialog. The dialog
            // stays open and is answered afterwards, and the test then expects the job to end
            // cancelled.
            super.stopPlugin();
            var dialog = expectDialog(0);
            report("J7", "dialog: " + dialog.get(60, TimeUnit.SECONDS));
            // Waits at most 60 seconds, with no progress monitor, for the job to end so its result
            // can be reported.
            running[0].join(60_000, null);
            report("J7", "job ended " + running[0].getResult());
        }
    }
}
