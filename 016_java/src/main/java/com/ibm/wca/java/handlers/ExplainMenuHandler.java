/*
 * Handles the explain command for the project behind the first selected element. execute only runs
 * the sign-in and plan checks and looks up the selection; the work happens in a Job. That Job is
 * registered with the shared JobManager under a generated id, and its own listener deregisters it
 * when it finishes, so the manager knows which explanations are in flight. explainProject returns
 * a cancel status when the analysis is cancelled or yields no file and a warning when sending or
 * writing fails. Otherwise it returns OK, and every view update is handed to the display thread.
 */
package com.ibm.wca.java.handlers;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.types.Lifecycle;
import com.ibm.wca.core.api.types.MessagePayload;
import com.ibm.wca.core.api.types.Request;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Metadata;
import com.ibm.wca.core.api.types.metadata.Preprocessing;
import com.ibm.wca.java.Activator;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.access.AccessPlanController;
import com.ibm.wca.java.async.JobManager;
import com.ibm.wca.java.async.WCAJobChangeListener;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;
import com.ibm.wca.java.tools.CodeAnalysisResult;
import com.ibm.wca.java.tools.CodeAnalyzerManager;
import com.ibm.wca.java.ui.views.ExplainView;
import com.ibm.wca.java.utilities.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Explains the selected project: the whole application (TYPE.CODE) or the source files changed since
 * its last code analysis (TYPE.CODECHANGE, the command parameter TYPE_PARAMETER). It checks login and
 * plan, then a background job runs the code analysis ("app-explain"), sends the request through the
 * host, writes the answer to a .md file and shows it in the ExplainView.
 */
public class ExplainMenuHandler extends AbstractHandler {

    /**
     * Parsed from TYPE_PARAMETER with valueOf, so the parameter must match a constant's name
     * exactly.
     */
    public enum TYPE {
        CODE, CODECHANGE
    }

    public static final String TYPE_PARAMETER = "com.ibm.wca.java.commands.explain.type";
    public static final String VIEW_ID = "com.ibm.wca.java.views.ExplainView";
    public static final String EXPLAIN_ACTION_NAME = "app-explain";

    // Access Plan Controller for explanations
    private static final AccessPlanController accessController = AccessPlanController.getInstance();
    private JobManager jobManager = JobManager.getInstance();

    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The first call shows the sign-in error when the user is not signed in, and the second
        // asks again silently. The handler stops only when both report signed out.
        if (accessController.isUserLoggedIn(false) == false && accessController.isUserLoggedIn(true) == false) {
            return null;
        }
        // A null plan has already shown the noUserPlan error. The short-circuit then skips
        // isUserPlanAuthorized, so the invalid-plan dialog is not shown on top of it.
        String userPlan = accessController.getUserPlan(false);
        if (userPlan == null || !accessController.isUserPlanAuthorized(userPlan, true)) {
            return null;
        }
        String typeName = event.getParameter(TYPE_PARAMETER);
        // With no parameter the whole application is explained; an unknown name makes valueOf
        // throw out of execute.
        TYPE type = typeName == null ? TYPE.CODE : TYPE.valueOf(typeName);

        // A selection that is not structured leaves firstElement null. Whatever cannot be adapted
        // to an IResource ends in the error below.
        Object selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
        Object firstElement = selection instanceof IStructuredSelection
                ? ((IStructuredSelection) selection).getFirstElement() : null;
        IResource resource = Adapters.adapt(firstElement, IResource.class);
        if (resource == null) {
            String errorMsg = Messages.getMessage("explorerResourceNotSelected", "Explain");
            ConsoleLogger.logError(errorMsg, null);
            Utils.displayErrorNotification(errorMsg);
            return null;
        }
        // Taking the resource's project lets a file or folder selection explain its whole project.
        explain(type, resource.getProject());
        return null;
    }

    /**
     * Schedules the explanation job for the project.
     */
    private void explain(TYPE type, IProject project) {
        // The job's name comes from this message and holds the project name; PaidPlanWorkbenchApp
        // finds the running job by that name.
        String msg = Messages.getMessage("explainInProgress", project.getName());
        Job job = new Job(msg) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                return explainProject(type, project, monitor);
            }
        };
        // The listener deregisters the id and detaches itself when the job is done, whatever its
        // result.
        WCAJobChangeListener listener = new WCAJobChangeListener() {
            public void done(IJobChangeEvent event) {
                jobManager.deregisterJob(getJobId());
                event.getJob().removeJobChangeListener(this);
            }
        };
        // The id is registered before schedule, so the job is known to the manager before it can
        // run, and the listener carries the same id.
        String jobId = jobManager.generateJobId(msg);
        listener.setJobId(jobId);
        jobManager.registerJob(jobId, job);
        job.addJobChangeListener(listener);
        job.schedule();
    }

    private IStatus explainProject(TYPE type, IProject project, IProgressMonitor monitor) {
        long start = System.currentTimeMillis();
        CodeAnalyzerManager codeAnalyzer = new CodeAnalyzerManager();
        // The analysis file and the result file are named after the top-level root project, while
        // the request names the selected project.
        IProject rootProject = codeAnalyzer.getTopLevelRootProject(project);

        // The changes are the sources newer than the last analysis, so they are taken before the
        // analysis below renews it. Without an analysis every source counts as changed.
        List<String> changedFiles = new ArrayList<>();
        if (type == TYPE.CODECHANGE) {
            // A missing analysis date becomes the epoch, so every source counts as newer.
            String analysisFile = Utils.getWatsonxTempFolder(rootProject.getName()) + File.separator + "analysis.json";
            Date analysisDate = codeAnalyzer.getAnalysisFileDate(analysisFile);
            List<String> newer = codeAnalyzer.getSourceFileNamesNewerThanDateForProject(rootProject,
                    analysisDate == null ? new Date(0) : analysisDate);
            // With nothing changed, no analysis runs and no request is sent; the view opens with a
            // null result.
            if (newer == null || newer.isEmpty()) {
                showExplanation(type, project, null, elapsed(start));
                return Status.OK_STATUS;
            }
            changedFiles.addAll(newer);
        }

        // A null analysis path counts as a cancellation, just like a cancelled monitor.
        CodeAnalysisResult analysisResult = codeAnalyzer.runCodeAnalyzer(project.getName(), EXPLAIN_ACTION_NAME, false);
        if (monitor.isCanceled() || analysisResult.getAnalysisJsonPath() == null) {
            ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerCancelMsg", EXPLAIN_ACTION_NAME));
            return Status.CANCEL_STATUS;
        }

        // The chat text is the action as a slash command followed by the project name, e.g.
        // "/app-explain demo".
        MessagePayload.ChatMessage message = new MessagePayload.ChatMessage(
                "/" + EXPLAIN_ACTION_NAME + " " + project.getName(), "user");
        MessagePayload.MessageSettings messageSettings = new MessagePayload.MessageSettings();
        messageSettings.setLanguage("java");
        Request.Headers headers = new Request.Headers();
        String requestId = Utils.getUUID(null, null);
        headers.setRequestId(requestId);
        Request request = new Request(new Request.Body(new MessagePayload(List.of(message), messageSettings)), headers);

        Metadata metadata = new Metadata();
        metadata.setAction(EXPLAIN_ACTION_NAME);
        metadata.setActionId(Utils.getUUID(requestId, EXPLAIN_ACTION_NAME));
        metadata.setActionInitiator("ej");
        // The project name always comes first in the core files, followed by the changed sources
        // (none for CODE).
        metadata.getCore().getFiles().add(project.getName());
        metadata.getCore().getFiles().addAll(changedFiles);
        Preprocessing preprocessing = new Preprocessing();
        preprocessing.setAnalysisJsonPath(analysisResult.getAnalysisJsonPath());
        metadata.setPreprocessing(preprocessing);

        WcaCorePayload payload = new WcaCorePayload(request, null, metadata);
        Lifecycle lifecycle = new Lifecycle();
        // The answer is not shown in the chat; it goes to the .md file and the ExplainView.
        lifecycle.setDisplayInChat(false);
        payload.setLifecycle(lifecycle);

        // For root project demo this gives demo.md or demo-code-changes.md, so the two kinds of
        // explanation keep separate files.
        File resultFile = new File(Activator.createWCAWorkspaceDir("explain"),
                rootProject.getName() + (type == TYPE.CODECHANGE ? "-code-changes" : "") + ".md");
        try {
            // get() blocks the job thread until the host answers; a failed or interrupted send
            // lands in the catch below.
            String explanation = WCACoreAPI.getInstance().getChatProvider().sendCorePayloadToLsp(payload).get();
            if (resultFile.getParent() == null) // the explain folder could not be created
                throw new FileNotFoundException(resultFile.getName());
            Files.writeString(resultFile.toPath(), explanation, StandardCharsets.UTF_8);
        } catch (Exception e) {
            String errorMsg = Messages.getMessage("explainFailed", project.getName());
            ConsoleLogger.logError(errorMsg, e);
            PluginLogger.logError(errorMsg, e);
            Utils.displayErrorNotification(errorMsg);
            // The user has already been notified; the job ends with a warning status carrying the
            // same text.
            return Status.warning(errorMsg);
        }
        showExplanation(type, project, resultFile, elapsed(start));
        return Status.OK_STATUS;
    }

    /**
     * For example, 2345 ms gives "2.3 s"; the decimal separator follows the default locale.
     */
    private static String elapsed(long start) {
        return String.format("%.1f s", (System.currentTimeMillis() - start) / 1000.0);
    }

    /**
     * Opens the ExplainView on the UI thread and hands it the result (null when there is none).
     */
    private void showExplanation(TYPE type, IProject project, File resultFile, String time) {
        // Runs on the display thread because the job thread cannot touch the workbench. A failure
        // to open or cast the view is only logged.
        Display.getDefault().asyncExec(() -> {
            try {
                ExplainView view = (ExplainView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .showView(VIEW_ID);
                view.initializeView(type, project, resultFile, time);
            } catch (Exception e) {
                String errorMsg = Messages.getMessage("explainViewNotOpened");
                ConsoleLogger.logError(errorMsg, e);
                PluginLogger.logError(errorMsg, e);
            }
        });
    }
}
