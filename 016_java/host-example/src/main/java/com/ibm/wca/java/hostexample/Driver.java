package com.ibm.wca.java.hostexample;

import com.ibm.ama.dt.extension.IWCAJavaFunctionProvider;
import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Preprocessing;
import com.ibm.wca.core.extension.IPostRequestProcessor;
import com.ibm.wca.core.standin.ChatStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.Bundle;

/**
 * Drives the plug-in's jobs as a user and the host do: selects an element in the selection view and
 * runs the plug-in's commands through the workbench's handler service (J1 unit test, J2 fix a test,
 * J6 explain), lets the host's chat stand-in run the registered pre- and post-request processors
 * (J3, J4), calls the registered function provider (J5), opens the plug-in's view, and stops the
 * plug-in's bundle (J7). Dialogs are answered by pressing their buttons. Each job prints lines
 * "JOB Jn ..."; a job that throws counts as failed.
 */
public class Driver {
    public static final String PLUGIN_ID = "com.ibm.wca.java";
    protected final IWorkbench workbench;
    protected final Display display;
    protected final ChatStandIn chat = (ChatStandIn) WCACoreAPI.getInstance().getChatProvider();
    protected DemoProject demo;
    private int failures;

    public interface Step {
        void run() throws Exception;
    }

    public Driver(IWorkbench workbench) {
        this.workbench = workbench;
        this.display = workbench.getDisplay();
    }

    /** Runs every job; returns the number that failed. */
    public int runAll() {
        job("project", () -> {
            demo = DemoProject.create();
            report("project", "Maven project " + demo.location());
        });
        job("J1", this::unitTest);
        job("J2", this::fixTestBehindPlan);
        job("J5", this::functionProvider);
        job("J6", this::explainBehindPlan);
        paidJobs();
        job("J7", this::stopPlugin);
        int hold = Integer.getInteger("hostexample.hold", 0);
        if (hold > 0) {
            report("hold", "the window stays " + hold + " s");
            sleep(hold * 1000L);
        }
        report("done", failures + " failed");
        return failures;
    }

    /** The jobs that only a paid plan reaches (none here: the host's user has no paid plan). */
    protected void paidJobs() {
    }

    protected void job(String name, Step step) {
        try {
            step.run();
        } catch (Throwable e) {
            failures++;
            report(name, "FAILED " + e);
            e.printStackTrace(System.out);
        }
    }

    protected static void report(String job, String line) {
        System.out.println("JOB " + job + " " + line);
        System.out.flush();
    }

    /**
     * J1: a unit test for Calculator.add; the chat stand-in runs the pre-request processor (J3: with
     * no paid plan the request goes on with the host's default processing), answers, and hands the
     * answer to the post-request processor (J4).
     */
    protected void unitTest() throws Exception {
        WcaCorePayload request = unitTestRequest(demo.method("src/main/java/demo/Calculator.java", "add"), null);
        Preprocessing pre = request.getMetadata().getPreprocessing();
        report("J1", "bundle " + PLUGIN_ID + " " + state(Platform.getBundle(PLUGIN_ID)));
        report("J3", "initiator=" + request.getMetadata().getActionInitiator() + " runDefault="
                + request.getLifecycle().isRunDefault() + " analysis=" + pre.getAnalysisJsonPath());
        Object empty = ui(() -> {
            for (IConfigurationElement element : Platform.getExtensionRegistry()
                    .getConfigurationElementsFor("com.ibm.wca.core.postRequestProcessors")) {
                return ((IPostRequestProcessor) element.createExecutableExtension("class")).process(request.getResponse());
            }
            return null;
        });
        report("J4", "post-request processor returned a payload with action "
                + ((WcaCorePayload) empty).getMetadata().getAction() + " and request " + ((WcaCorePayload) empty).getRequest());
    }

    /**
     * Selects the method, runs the unit-test command and waits for the answered request; when
     * dialogButton is given, the dialog that opens on the way is answered with it.
     */
    protected WcaCorePayload unitTestRequest(Object method, Integer dialogButton) throws Exception {
        int before = chat.getRequests().size();
        select(method);
        CompletableFuture<String> dialog = dialogButton == null ? null : expectDialog(dialogButton);
        ui(() -> command("com.ibm.wca.java.commands.unitTest", Map.of()));
        if (dialog != null) {
            report("J3", "dialog: " + dialog.get(60, TimeUnit.SECONDS));
        }
        waitFor(() -> chat.getRequests().size() > before && chat.getRequests().get(before).getResponse() != null,
                "the chat's answer");
        WcaCorePayload request = chat.getRequests().get(before);
        Preprocessing pre = request.getMetadata().getPreprocessing();
        String answer = String.valueOf(request.getResponse());
        report("J1", request.getMetadata().getAction() + " request " + pre.getTargetClass() + "#" + pre.getTargetMethod()
                + ": " + request.getRequest().getBody().getMessages().getMessages().get(0).getContent());
        report("J1", "answer: " + answer.substring(0, answer.indexOf('\n') < 0 ? answer.length() : answer.indexOf('\n')));
        return request;
    }

    /** J2 with the host's user: the plan check stops it with the invalid-plan dialog. */
    protected void fixTestBehindPlan() throws Exception {
        select(demo.unit("src/test/java/demo/tests/CalculatorTest.java"));
        CompletableFuture<String> dialog = expectDialog(0);
        ui(() -> command("com.ibm.wca.java.commands.fixUnitTest", Map.of()));
        report("J2", "dialog: " + dialog.get(60, TimeUnit.SECONDS));
    }

    /** J5: the function provider as another host plug-in calls it, on the UI thread. */
    protected void functionProvider() throws Exception {
        int before = chat.getRequests().size();
        IWCAJavaFunctionProvider provider = ui(() -> {
            for (IConfigurationElement element : Platform.getExtensionRegistry()
                    .getConfigurationElementsFor("com.ibm.wca.core.javaFunctionProviders")) {
                return (IWCAJavaFunctionProvider) element.createExecutableExtension("class");
            }
            throw new IllegalStateException("no function provider registered");
        });
        report("J5", "signed in " + ui(() -> provider.isUserLoggedIn(true)) + ", plan authorized "
                + ui(() -> provider.isUserPlanAuthorized(true)));
        Map<String, Object> data = new HashMap<>();
        data.put("com.ibm.ama.dt.chat.prompt.description", "Explain the Greeter class of project demo");
        data.put("com.ibm.ama.dt.chat.attr.prompt", "Which classes does Greeter use?");
        data.put("com.ibm.ama.dt.chat.attr.intent", "explain-class");
        data.put("com.ibm.ama.dt.chat.meta.action", "modernize");
        ui(() -> {
            provider.sendToChat(data);
            return null;
        });
        waitFor(() -> chat.getRequests().size() > before && chat.getRequests().get(before).getResponse() != null,
                "the chat's answer");
        WcaCorePayload request = chat.getRequests().get(before);
        report("J5", "sent to chat: action=" + request.getMetadata().getAction() + " initiator="
                + request.getMetadata().getActionInitiator() + " answer: " + request.getResponse());
        report("J5", "model id " + provider.getLLMID());
    }

    /** J6 with the host's user: the explain command stops at the plan check; the view opens empty. */
    protected void explainBehindPlan() throws Exception {
        select(demo.getProject());
        CompletableFuture<String> dialog = expectDialog(0);
        ui(() -> command("com.ibm.wca.java.commands.explain", Map.of("com.ibm.wca.java.commands.explain.type", "CODE")));
        report("J6", "dialog: " + dialog.get(60, TimeUnit.SECONDS));
        IViewPart view = ui(() -> page().showView(Perspective.EXPLAIN_VIEW_ID));
        report("J6", "view " + ui(view::getTitle) + " shows " + ui(() -> browserText(view)));
    }

    /** J7: the bundle stops; its activator cancels the plug-in's jobs still running. */
    protected void stopPlugin() throws Exception {
        Bundle bundle = Platform.getBundle(PLUGIN_ID);
        String before = state(bundle);
        bundle.stop();
        report("J7", "bundle " + PLUGIN_ID + " " + before + " -> " + state(bundle));
    }

    protected static String state(Bundle bundle) {
        switch (bundle.getState()) {
        case Bundle.ACTIVE:
            return "ACTIVE";
        case Bundle.RESOLVED:
            return "RESOLVED";
        case Bundle.STARTING:
            return "STARTING";
        default:
            return "state " + bundle.getState();
        }
    }

    protected IWorkbenchPage page() {
        return workbench.getActiveWorkbenchWindow().getActivePage();
    }

    /** Selects the element in the selection view and makes that view the active part. */
    protected void select(Object element) throws Exception {
        ui(() -> {
            SelectionView view = (SelectionView) page().showView(SelectionView.ID);
            view.select(element);
            page().activate(view);
            return null;
        });
    }

    /** Runs a command with its parameters through the handler service, as a menu item does. */
    protected Object command(String id, Map<String, String> parameters) throws Exception {
        ICommandService commands = workbench.getService(ICommandService.class);
        IHandlerService handlers = workbench.getService(IHandlerService.class);
        return handlers.executeCommand(ParameterizedCommand.generateCommand(commands.getCommand(id), parameters), null);
    }

    /** The text the view's browser page shows (its body's text), or "" before it has one. */
    protected static String browserText(IViewPart view) {
        Browser browser = find(view.getSite().getShell());
        if (browser == null) {
            return "no browser";
        }
        Object text = browser.evaluate("return document.body ? document.body.innerText : '';");
        return String.valueOf(text).replace('\n', ' ').trim();
    }

    /** The visible browser in the window (the plug-in's view is the only part with one). */
    private static Browser find(Control control) {
        if (control instanceof Browser && !control.isDisposed() && control.isVisible()) {
            return (Browser) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Browser found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits on another thread for a dialog to open and presses its button (0 is the first); the
     * result is "title: message".
     */
    protected CompletableFuture<String> expectDialog(int button) {
        return CompletableFuture.supplyAsync(() -> {
            long end = System.currentTimeMillis() + 60_000;
            while (System.currentTimeMillis() < end) {
                String found = syncExec(() -> {
                    for (Shell shell : display.getShells()) {
                        if (shell.isVisible() && shell.getData() instanceof Dialog) {
                            List<String> texts = new ArrayList<>();
                            Button pressed = findButton(shell, button, texts);
                            if (pressed != null) {
                                String answer = shell.getText() + ": " + String.join(" ", texts) + " [" + pressed.getText() + "]";
                                pressed.notifyListeners(SWT.Selection, null);
                                return answer;
                            }
                        }
                    }
                    return null;
                });
                if (found != null) {
                    return found;
                }
                sleep(200);
            }
            throw new IllegalStateException("no dialog opened");
        });
    }

    private static Button findButton(Composite parent, int button, List<String> texts) {
        Button found = null;
        for (Control child : parent.getChildren()) {
            if (child instanceof Label && !((Label) child).getText().isEmpty()) {
                texts.add(((Label) child).getText().replace('\n', ' '));
            } else if (child instanceof Button && Integer.valueOf(button).equals(child.getData())) {
                found = (Button) child;
            } else if (child instanceof Composite) {
                Button inside = findButton((Composite) child, button, texts);
                found = found == null ? inside : found;
            }
        }
        return found;
    }

    /** Runs on the UI thread and hands back the result or the exception. */
    protected <T> T ui(Callable<T> call) throws Exception {
        Object[] result = new Object[2];
        display.syncExec(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                result[1] = e;
            }
        });
        if (result[1] != null) {
            throw (Exception) result[1];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    private <T> T syncExec(Callable<T> call) {
        try {
            return ui(call);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting for " + what);
            }
            sleep(200);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
