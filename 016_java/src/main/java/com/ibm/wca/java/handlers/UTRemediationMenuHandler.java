/*
 * Handles a context-menu command that asks the code assistant to repair a selected Java unit test
 * file. execute checks login and plan, asks for confirmation in a modal dialog, resolves the
 * selected compilation unit, its project and the Maven POM, and opens the file in an editor.
 * remediateCode then wraps remediateUnitTest with a listener that reports the outcome.
 * remediateUnitTest runs a background Job that analyses the project, validates the environment,
 * builds a payload with compile and test Maven command lines, and waits for the language server
 * before refreshing the file.
 */
package com.ibm.wca.java.handlers;

import com.ibm.ama.dt.commons.utils.JavaUtils;
import com.ibm.ama.dt.commons.utils.MavenUtils;
import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.providers.IChatProvider;
import com.ibm.wca.core.api.types.Lifecycle;
import com.ibm.wca.core.api.types.MessagePayload;
import com.ibm.wca.core.api.types.Request;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Maven;
import com.ibm.wca.core.api.types.metadata.Metadata;
import com.ibm.wca.core.api.types.metadata.Preprocessing;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.access.AccessPlanController;
import com.ibm.wca.java.async.JobManager;
import com.ibm.wca.java.async.WCAJobChangeListener;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;
import com.ibm.wca.java.tools.CodeAnalysisResult;
import com.ibm.wca.java.tools.CodeAnalyzerManager;
import com.ibm.wca.java.utilities.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class UTRemediationMenuHandler extends AbstractHandler {

	// Access Plan Controller for Unit Test Gen
	private static final AccessPlanController accessController = AccessPlanController.getInstance();
	/**
	 * Shared JobManager singleton; jobs are registered here by id so the completion listener can
	 * deregister them by the same id.
	 */
	private JobManager jobManager = JobManager.getInstance();

	// Strings to discern if Mvn compile or test phase is occurring
	private static final String MVN_COMPILE_ACTION = "compile";
	/**
	 * constructDefaultMvnCommandLine compares its action argument with these two constants by
	 * identity, and remediateUnitTest passes exactly these constants.
	 */
	private static final String MVN_RUNTIME_ACTION = "runtime";

	// Action names used by the Java pipeline
	public static final String UT_FIX_ACTION_NAME = "ej-unit-test-fixes";

	// Relevant output key/value pairs returned by Java pipeline
	private static final String OUTPUT_KEY_RESULT = "operation.output.result";

	/**
	 * Returns null on every path; each early exit logs or shows a message, or stays silent,
	 * instead of throwing.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// 1. Ensure user provided valid EJ license
		if (accessController.isUserLoggedIn(false) == false && accessController.isUserLoggedIn(true) == false) {
			return null;
		}
		// 2. Proceed with obtaining selection only if user is Entitled
		String userPlan = accessController.getUserPlan(false);
		// A null plan, or one that isUserPlanAuthorized rejects, ends the command; the empty if
		// branch is the path that continues.
		if (userPlan != null && accessController.isUserPlanAuthorized(userPlan, true)) {
			// authorized proceed to obtain the target for logic
		} else {
			return null;
		}

		// presenting the user with a dialog box that asks for user confirmation to
		// proceed with the remediation request.
		ProceedButtonState proceed = new ProceedButtonState();
		// syncExec runs the dialog on the UI thread and blocks until it closes, so proceed is set
		// before it is read below. The holder object is used because the anonymous classes cannot
		// assign a local boolean.
		Display.getDefault().syncExec(new Runnable() {
			MessageDialog dialog = null;

			public void run() {
				String EJ_REMEDIATION_DIALOG_MSG = Messages.getMessage("remediationWarning");
				// Button ids follow the label array: 0 is proceed and is also the default button,
				// and 1 is cancel.
				dialog = new MessageDialog(null, Messages.getMessage("remediationDialogBoxTitle"), null,
						EJ_REMEDIATION_DIALOG_MSG, MessageDialog.QUESTION,
						new String[] { Messages.getMessage("proceed"), Messages.getMessage("cancelButtonText") }, 0) {
					protected void buttonPressed(int buttonId) {
						// logging the remediation request after the remediation request is confirmed by
						// a user by on the dialog box.
						if (buttonId == 0) {
							proceed.setProceedButtonPressed(true);
							ConsoleLogger.logInfo(Messages.getMessage("remediationRequested"));
						} else if (buttonId == 1) { // user has cancelled the request.
							proceed.setProceedButtonPressed(false);
						}
						super.buttonPressed(buttonId);
					}

					// Closing the dialog window without pressing a button is treated the same as
					// cancel.
					@Override
					protected void handleShellCloseEvent() {
						// user has closed the dialog box without pressing any button
						proceed.setProceedButtonPressed(false);
						ConsoleLogger.logInfo(Messages.getMessage("remediationRequestCancelled"));
						super.handleShellCloseEvent();
					}
				};
				dialog.open();
			}
		});
		// The flag is false after cancel or close, and also when no button handler ran, since it
		// starts false.
		if (proceed.getProceedButtonPressed() == false) {
			ConsoleLogger.logInfo(Messages.getMessage("remediationRequestCancelled"));
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISelectionService service = window.getSelectionService();
		// Only a structured selection is used; any other kind of selection leaves firstElement
		// null.
		IStructuredSelection selection = service.getSelection() instanceof IStructuredSelection
				? (IStructuredSelection) service.getSelection() : null;
		Object firstElement = selection != null ? selection.getFirstElement() : null;

		String pomFilePath = null;
		IProject project = null;
		IFile remediationFileLoc = null;
		IType selectedSrcPart = null;

		try {
			ICompilationUnit cUnit = null;

			// A compilation unit selected in a Java view is used directly, while other adaptable
			// elements must adapt to IFile and are turned into a unit. Any other selection,
			// including none, leaves cUnit null, so the project lookup below throws and the outer
			// catch logs testRemediationFailed.
			if (firstElement instanceof ICompilationUnit) {
				cUnit = ((IAdaptable) firstElement).getAdapter(ICompilationUnit.class);
				IType[] types = cUnit.getTypes();
				// Only a single top-level type per file is supported.
				if (types.length > 1) {
					ConsoleLogger.logInfo(Messages.getMessage("multipleTopLevelClassesMsg"));
					return null;
				}
				// A file with no top-level type makes this index throw, which also ends in the
				// outer catch.
				selectedSrcPart = types[0];
			} else if (firstElement instanceof IAdaptable) {
				IFile selectedFile = ((IAdaptable) firstElement).getAdapter(IFile.class);

				if (selectedFile == null) {
					ConsoleLogger.logInfo(Messages.getMessage("badSelectionMsg"));
					return null;
				}

				cUnit = JavaCore.createCompilationUnitFrom(selectedFile);
				IType[] types = cUnit.getTypes();
				// Only a single top-level type per file is supported.
				if (types.length > 1) {
					ConsoleLogger.logInfo(Messages.getMessage("multipleTopLevelClassesMsg"));
					return null;
				}
				selectedSrcPart = types[0];
			}

			project = cUnit.getJavaProject().getProject();
			cUnit.getCorrespondingResource().getLocation().toOSString();
			try {
				// The POM path comes from the multi-module parent when one is found, else from the
				// project itself; the same path later becomes the -f argument of both Maven
				// command lines.
				IProject multiModuleRoot = getMultiModuleRoot(project);
				if (multiModuleRoot == null) {
					// getPOMForProject() needs a non-null argument, so fall back to the project
					// itself when there is no multi-module root
					multiModuleRoot = project;
				}
				pomFilePath = MavenUtils.getPOMForProject(multiModuleRoot);
			} catch (Exception e) {
				ConsoleLogger.logError(Messages.getMessage("testRemediationFailed"), e);
				return null;
			}
		} catch (Exception e) {
			// This exception should not be thrown if we've done our job above correctly,
			// but just in case
			ConsoleLogger.logError(Messages.getMessage("testRemediationFailed"), e);
			return null;
		}

		// Getting a IFile loc from the selected Source path.
		org.eclipse.core.runtime.Path path = new org.eclipse.core.runtime.Path(
				selectedSrcPart.getPath().toOSString());
		// IType.getPath gives the workspace-relative path of the resource holding the type, so
		// getFile maps it back to the IFile used by the editor and the job.
		remediationFileLoc = ResourcesPlugin.getWorkspace().getRoot().getFile(path);

		// opening the editor for the selected source file.
		IWorkbenchPage page = window.getActivePage();
		try {
			// The editor is opened and activated before the job starts; if it cannot open,
			// remediation does not run at all.
			IDE.openEditor(page, remediationFileLoc, true);
		} catch (PartInitException e) {
			ConsoleLogger.logInfo(Messages.getMessage("unableToOpenEditor", e.getMessage()));
			return null;
		}
		remediateCode(project, remediationFileLoc, pomFilePath);

		return null;
	}

	/**
	 * This class is being used to track the user's input to the confirmation dialog
	 * box after the remediation request is clicked on the context menu
	 */
	private class ProceedButtonState {
		boolean proceedButtonPressed = false;

		void setProceedButtonPressed(boolean state) {
			proceedButtonPressed = state;
		}

		boolean getProceedButtonPressed() {
			return proceedButtonPressed;
		}
	}

	/**
	 * Builds the listener that reports the job outcome and hands it to remediateUnitTest, which
	 * gives it its job id before scheduling.
	 */
	private void remediateCode(IProject project, IFile remediationFileLoc, String pomFilePath) {
		WCAJobChangeListener remediationListener = new WCAJobChangeListener() {
			public void done(IJobChangeEvent event) {
				// The job is dropped from the JobManager and the listener detaches itself, so each
				// run reports only once.
				jobManager.deregisterJob(getJobId());
				event.getJob().removeJobChangeListener(this);
				IStatus status = event.getResult();
				// Severity decides the report: OK logs and shows a completion notification naming
				// the file; CANCEL, returned when the monitor is cancelled, the environment check
				// fails or analysis throws, only logs; any other severity, including the WARNING
				// from Status.warning when the Maven path lookup or the language-server call
				// fails, logs an error and shows an error notification.
				switch (status.getSeverity()) {
				case IStatus.OK:
					String endFixupMessage = null;
					String endFixupNotificationTitle = Messages.getMessage("remediationDialogBoxTitle");
					endFixupMessage = Messages.getMessage("remediationEnd", remediationFileLoc.getName());
					ConsoleLogger.logInfo(endFixupMessage);
					Utils.displayMessageNotification(endFixupNotificationTitle, endFixupMessage, true);
					break;
				case IStatus.CANCEL:
					ConsoleLogger.logInfo(Messages.getMessage("remediationCancelled", project.getName()));
					break;
				default: {
					ConsoleLogger.logError(Messages.getMessage("remediationNotCompleted"), null);
					Utils.displayErrorNotification(Messages.getMessage("remediationNotGeneratedNotification"));
				}
				}
			}
		};
		remediateUnitTest(remediationListener, project, remediationFileLoc, pomFilePath);
	}

	/**
	 * Remediate code by invoking the WCACoreAPI.
	 * 
	 * @param listener           the listener that is with the pipeline to receive
	 *                           the output results
	 * @param project            project in which the unit test class exists
	 * @param remediationFileLoc the unit test file to remediate
	 * @param pomFilePath        path of the POM file used for the Maven commands
	 */
	private void remediateUnitTest(WCAJobChangeListener listener, IProject project, IFile remediationFileLoc,
			String pomFilePath) {
		IChatProvider provider = WCACoreAPI.getInstance().getChatProvider();

		// The same text is the Job name and the seed for its job id.
		String msg = Messages.getMessage("remediationInProgress", remediationFileLoc.getName()) + "..";

		// The temp folder is resolved on the calling thread from the name of the top-level
		// multi-module project; a null result is caught later by isValidRemediationEnv.
		String projectName = MavenUtils.getTopLevelMultiModuleProject(project).getName();
		String codeAnalyzerDir = Utils.getWatsonxTempFolder(projectName);
		// Setup the job, so we don't block the UI and show the user a progress monitor
		Job job = new Job(msg) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// A cancel before any work returns CANCEL_STATUS, which the listener logs as
				// cancelled.
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				String startMessage = null;
				String startFixupNotificationTitle = Messages.getMessage("remediationDialogBoxTitle");
				ConsoleLogger.logInfo(Messages.getMessage("remediationStartLog", remediationFileLoc.getName()));
				startMessage = Messages.getMessage("remediationStart", remediationFileLoc.getName());
				Utils.displayMessageNotification(startFixupNotificationTitle, startMessage, true);

				Map<String, String> output = new HashMap<String, String>();
				CodeAnalyzerManager codeAnalyzer = new CodeAnalyzerManager();
				// The analyzer runs over the whole project with the fix action name, and its JSON
				// report path goes into the payload. A null result or null path makes the File
				// constructor throw, and the catch below cancels the job.
				CodeAnalysisResult analysisResult = codeAnalyzer.runCodeAnalyzerSilently(project.getName(),
						UT_FIX_ACTION_NAME);
				File analysisJSONFile = null;
				try {
					analysisJSONFile = new File(analysisResult.getAnalysisJsonPath());
					// isValidRemediationEnv already logs and shows its own notification, so a
					// false result only needs to cancel.
					if (isValidRemediationEnv(codeAnalyzerDir, pomFilePath, analysisJSONFile) == false) {
						return Status.CANCEL_STATUS;
					}
				} catch (Exception e) {
					ConsoleLogger.logError(Messages.getMessage("testRemediationFailed"), e);
					return Status.CANCEL_STATUS;
				}

				MessagePayload.MessageSettings messageSettings = new MessagePayload.MessageSettings();
				messageSettings.setLanguage("java");

				// The message payload carries only language settings and no chat messages; what to
				// do is described by the metadata below.
				MessagePayload messages = new MessagePayload();
				messages.setSettings(messageSettings);
				Request.Body body = new Request.Body(messages);

				Request.Headers header = new Request.Headers();
				// A fresh request id is created and then reused, with the action name, to derive
				// the action id.
				String requestId = Utils.getUUID(null, null);
				header.setRequestId(requestId);

				Request request = new Request(body, header);

				Metadata metadata = new Metadata();
				metadata.setAction(UT_FIX_ACTION_NAME);
				metadata.setActionId(Utils.getUUID(requestId, UT_FIX_ACTION_NAME));
				metadata.setActionInitiator("ej");

				Preprocessing preprocessing = new Preprocessing();
				// Both the analysis report and the test file are passed as file-system paths, not
				// workspace paths.
				preprocessing.setAnalysisJsonPath(analysisJSONFile.getPath());
				preprocessing.setJavaTestFilePath(remediationFileLoc.getRawLocation().toOSString());
				// The Maven executable is looked up from the same multi-module root, or the
				// project itself, as the POM in execute.
				IProject multiModuleRoot = getMultiModuleRoot(project);
				if (multiModuleRoot == null) {
					// This code executes in the default case and ensures non-null value
					multiModuleRoot = project;
				}
				String mvnExec;
				try {
					mvnExec = MavenUtils.getMavenForProject(multiModuleRoot);
				} catch (Exception e) {
					String errorMessage = Messages.getMessage("errorGettingMavenExecPath", multiModuleRoot);
					ConsoleLogger.logError(errorMessage, e);
					PluginLogger.logError(errorMessage, e);
					return Status.warning(null);
				}
				// Two command lines are built from the same executable, POM and Java home: the
				// compile one runs clean and compile plus compiler:testCompile, the runtime one
				// runs test.
				Maven.MavenCommandComponents compileMvn = constructDefaultMvnCommandLine(MVN_COMPILE_ACTION, mvnExec,
						pomFilePath, project);
				Maven.MavenCommandComponents runtimeMvn = constructDefaultMvnCommandLine(MVN_RUNTIME_ACTION, mvnExec,
						pomFilePath, project);
				preprocessing.setMaven(new Maven(compileMvn, runtimeMvn));
				preprocessing.setPomFilePath(pomFilePath);
				metadata.setPreprocessing(preprocessing);

				WcaCorePayload wcaCorePayload = new WcaCorePayload(request, null, metadata);
				Lifecycle lifecycle = new Lifecycle();
				// displayInChat is false, so this request is not shown in the chat view; the user
				// sees the Job progress and notifications instead.
				lifecycle.setDisplayInChat(false);
				wcaCorePayload.setLifecycle(lifecycle);

				try {
					// get() blocks this background thread until the language-server call
					// completes, so the refresh below runs only afterwards.
					provider.sendCorePayloadToLsp(wcaCorePayload).get();
				} catch (InterruptedException | java.util.concurrent.ExecutionException e) {
					String errorMessage = Messages.getMessage("remediationExplanationError",
							remediationFileLoc.getRawLocation().toOSString());
					ConsoleLogger.logError(errorMessage, e);
					PluginLogger.logError(errorMessage, e);
					return Status.warning(null);
				}

				try {
					// Depth zero refreshes only this file so the workspace picks up on-disk
					// changes; a refresh failure is only logged and the job still reports OK.
					remediationFileLoc.refreshLocal(IResource.DEPTH_ZERO, null);
				} catch (CoreException e) {
					ConsoleLogger.logInfo(Messages.getMessage("couldNotRefreshEditor",
							remediationFileLoc.getFullPath().toOSString()));
				}
				// Send status message once the call finishes
				output.put(OUTPUT_KEY_RESULT, "done!?");
				listener.setOutputData(output);
				return Status.OK_STATUS;
			}
		};

		// The id is set on the listener and the job registered before the listener is attached and
		// the job scheduled, so done() has an id to deregister even if the job finishes at once.
		String jobId = jobManager.generateJobId(msg);
		listener.setJobId(jobId);
		jobManager.registerJob(jobId, job);
		job.addJobChangeListener(listener);

		job.schedule();
	}

	/**
	 * Returns null both when no multi-module parent is found and when resolving it throws, after
	 * logging; both callers then fall back to the project itself.
	 */
	private IProject getMultiModuleRoot(IProject project) {
		IProject multiModuleRoot = null;
		try {
			multiModuleRoot = MavenUtils.getMultiModulePomProject(project);
		} catch (Exception e) {
			ConsoleLogger.logError(Messages.getMessage("errorResolvingMultiModuleRoot"), e);
		}
		return multiModuleRoot;
	}

	/**
	 * For compile with POM /w/app/pom.xml this yields program mvnExe, options -f /w/app/pom.xml,
	 * -D rat.skip=true and -D style.color=never, phases clean and compile, and goal
	 * compiler:testCompile; for runtime the same options with phase test and no goals.
	 */
	private Maven.MavenCommandComponents constructDefaultMvnCommandLine(String mvnAction, String mvnExe,
			String pomFilePath, IProject project) {
		Maven.MavenCommandComponents mvnCommand = new Maven.MavenCommandComponents();
		mvnCommand.setProgram(mvnExe);
		Maven.MavenCommandComponents.MavenOption op1 = new Maven.MavenCommandComponents.MavenOption();
		op1.setFlag("-f");
		op1.setArg(pomFilePath);
		Maven.MavenCommandComponents.MavenOption op2 = new Maven.MavenCommandComponents.MavenOption();
		op2.setFlag("-D");
		op2.setArg("rat.skip=true");
		Maven.MavenCommandComponents.MavenOption op3 = new Maven.MavenCommandComponents.MavenOption();
		op3.setFlag("-D");
		op3.setArg("style.color=never");
		List<Maven.MavenCommandComponents.MavenOption> opList = new ArrayList<>();
		opList.add(op1);
		opList.add(op2);
		opList.add(op3);
		mvnCommand.setOptions(opList);
		List<String> phaseList = new ArrayList<>();
		// The identity comparison matches only the constants themselves; any other value gets no
		// phases and no goals.
		if (mvnAction == MVN_COMPILE_ACTION) {
			phaseList.add("clean");
			phaseList.add("compile");
		} else if (mvnAction == MVN_RUNTIME_ACTION) {
			phaseList.add("test");
		}
		mvnCommand.setPhases(phaseList);
		if (mvnAction == MVN_COMPILE_ACTION) {
			List<String> goalList = new ArrayList<>();
			goalList.add("compiler:testCompile");
			mvnCommand.setGoals(goalList);
		}
		try {
			// If the project's JRE cannot be resolved, Java home is left null and the command is
			// still returned.
			mvnCommand.setJavaHome(JavaUtils.getJREPathForProject(project));
		} catch (Exception e) {
			ConsoleLogger.logInfo(Messages.getMessage("noJavaHomeForProject", project));
			mvnCommand.setJavaHome(null);
		}
		return mvnCommand;
	}

	/**
	 * Checks run in order and stop at the first failure, so only one reason is logged and shown;
	 * for example, a null POM path with a valid temp folder reports remediationPomFileNotFound
	 * even when the analysis file is also missing.
	 */
	private boolean isValidRemediationEnv(String codeAnalyzerDir, String pomFilePath, File analysisJSONFile) {
		boolean validEnv = true;
		String remediationEnvErrorTitle = Messages.getMessage("remediationEnvErrorTitle");
		String remediationEnvErrorCondition = null;

		if (codeAnalyzerDir == null) {
			remediationEnvErrorCondition = Messages.getMessage("tempWorkingFolderNotFound");
			ConsoleLogger.logError(remediationEnvErrorCondition, null);
			validEnv = false;
		} else if (pomFilePath == null) {
			remediationEnvErrorCondition = Messages.getMessage("remediationPomFileNotFound");
			ConsoleLogger.logError(remediationEnvErrorCondition, null);
			validEnv = false;
		} else if (analysisJSONFile.exists() == false) {
			remediationEnvErrorCondition = Messages.getMessage("getAnalysisReportFailed",
					analysisJSONFile.toPath().toString());
			ConsoleLogger.logError(remediationEnvErrorCondition, null);
			validEnv = false;
		}
		if (validEnv == false) {
			Utils.displayMessageNotification(remediationEnvErrorTitle, remediationEnvErrorCondition, true);
			return false;
		}
		return true;
	}
}
