package com.ibm.wca.java.tools;

import com.ibm.ama.dt.commons.utils.MavenUtils;
import com.ibm.wca.core.api.types.Lifecycle;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Metadata;
import com.ibm.wca.core.api.types.metadata.Preprocessing;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.access.AccessPlanController;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;
import com.ibm.wca.java.ui.ProgressNotification;
import com.ibm.wca.java.utilities.ProjectType;
import com.ibm.wca.java.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * This class manages the lifecycle of code analysis. It determines if the code
 * analysis need to be run and kicks it off if necessary. It also manages the
 * results with the correct UI.
 */
public class CodeAnalyzerManager {
	/**
	 * Shared singletons for every instance of this class.
	 */
	private final static AccessPlanController accessController = AccessPlanController.getInstance();
	private final static CodeAnalyzerConnector caConnector = CodeAnalyzerConnector.getInstance();
	/**
	 * Only while this is DEFAULT does runCodeAnalyzer run the status check and decide(). Nothing
	 * in this class sets it back to DEFAULT, so the value left by one call carries into the next
	 * call on the same instance. A fresh instance starts at DEFAULT.
	 */
	CodeAnalysisStatus codeAnalysisStatus = CodeAnalysisStatus.DEFAULT;
	/**
	 * Always null. It is compared with == as a named null marker.
	 */
	String undefined = null;
	/**
	 * At most this many changed source files allow an incremental run or reuse. Example: 20
	 * changed files can still be incremental; 21 forces a full analysis.
	 */
	private static int FILES_CHANGED_THRESHOLD = 20;
	/**
	 * Sent after the -a flag: this level for incremental runs, FULL_ANALYSIS_LEVEL for full runs.
	 */
	private static String INC_ANALYSIS_LEVEL = "1";
	private static String FULL_ANALYSIS_LEVEL = "2";
	private static String LEARN_MORE_URL_EXPLAIN = "https://cloud.ibm.com/docs/watsonx-code-assistant?topic=watsonx-code-assistant-wca-explain";
	private static String LEARN_MORE_URL_UTGEN = "https://cloud.ibm.com/docs/watsonx-code-assistant?topic=watsonx-code-assistant-wca-generate-test";
	protected static final String JAVA_NATURE_ID = "org.eclipse.jdt.core.javanature"; //$NON-NLS-1$
	
	public CodeAnalyzerManager() {
	};
	
	/**
	 * This method contains logic to determine if there should be a code analysis
	 * run before an AI call. If a code analysis run determines that it is not
	 * necessary, or preferred, the payload is not altered. If the code analysis
	 * must be called, the payload will have the path of the generated analysis and
	 * if applicable, the cancelled and runDefault attributes will be set.
	 * 
	 * @param wcaCorePayload
	 */
	public void runCodeAnalyzerIfNecessary(WcaCorePayload wcaCorePayload) {
		ConsoleLogger.logTrace("Begin execution of handler which might run code analysis, if necessary.");
		
		String resourceSelection = null;
		CodeAnalysisResult theResult = null;
		
		List<String>files = wcaCorePayload.getMetadata().getCore().getFiles();
		String aiAction = wcaCorePayload.getMetadata().getAction();
		
		if (files != null && files.size() > 0) {
			// Only the first file in the payload decides the analysis; any others are ignored.
			resourceSelection = (String) files.toArray()[0];
			if (resourceSelection != null) {
				theResult = runCodeAnalyzer(resourceSelection, aiAction, false);
				// runCodeAnalyzer returns null only when the plan is unauthorized and the action
				// is neither explain nor unit-test. Every other outcome returns a non-null result.
				if (theResult == null) {
					// a null result means the user's plan does not allow this action; cancel the request
					Lifecycle lifeCycle = new Lifecycle();
					lifeCycle.setCancelRequest(true);
					wcaCorePayload.setLifecycle(lifeCycle);
					return; // user was not authorized, plan is invalid, returning null...
				}
				if (wcaCorePayload.getMetadata() != null) {
					if (wcaCorePayload.getMetadata().getPreprocessing() != null) {
						// The path is copied even when analysis did not succeed. In that case the
						// result never had a path set, so it is empty.
						wcaCorePayload.getMetadata().getPreprocessing().setAnalysisJsonPath(theResult.getAnalysisJsonPath());
					}
					else {
						Preprocessing preProcessing = new Preprocessing();
						preProcessing.setAnalysisJsonPath(theResult.getAnalysisJsonPath());
						wcaCorePayload.getMetadata().setPreprocessing(preProcessing);						
					}
				}
				else {
					Preprocessing preProcessing = new Preprocessing();
					preProcessing.setAnalysisJsonPath(theResult.getAnalysisJsonPath());
					Metadata metaData = new Metadata();
					metaData.setPreprocessing(preProcessing);
					wcaCorePayload.setMetadata(metaData);
				}
				// The payload is marked incremental in two cases: an incremental run just
				// happened, or an existing analysis was reused whose file lacks the system
				// dependency graph (see isAnalysisIncremental).
				if (codeAnalysisStatus == CodeAnalysisStatus.RAN_INCREMENTAL_ANALYSIS || 
					(codeAnalysisStatus == CodeAnalysisStatus.CURRENT_ANALYSIS_OK
						&& isAnalysisIncremental(theResult.getAnalysisJsonPath()))) {
						wcaCorePayload.getMetadata().getPreprocessing().setIncrementalAnalysis(true);
				}
				if (!theResult.getRunDefault()) {
					wcaCorePayload.getMetadata().setActionInitiator("ej");
				}
				else {
					wcaCorePayload.getMetadata().setActionInitiator("genesis");
				}
				// The payload's lifecycle mirrors the result. FAILURE_TO_CHECK_OR_RUN from the
				// preliminary checks leaves both flags false.
				Lifecycle lifeCycle = new Lifecycle();
				lifeCycle.setCancelRequest(theResult.getCancelRequest());
				lifeCycle.setRunDefault(theResult.getRunDefault());
				wcaCorePayload.setLifecycle(lifeCycle);
			}
			else {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerPayloadFileInvalid"));
			}
		}
		else {
			// proceed as ok, there is no file set
			// code analysis might not be relevant for this operation
			ConsoleLogger.logTrace("File not found in payload; code analysis might not be relevant for this operation");
		}
		
		return;
	}

	/**
	 * This method gets the complete project directory path of the received child project.
	 * 
	 * @param targetProj
	 * 		The IProject of the project that might be a child project.
	 * 
	 * @return
	 * 		Returns the complete directory path of the root project.
	 */
	public String getProjectLocation(IProject targetProj) {
		return targetProj.getLocation().toOSString();
	}

	/**
	 * This method is the main entry point for the code analyzer manager. It runs the analyze
	 * and managed the various respond attributes through out the flow.
	 * 
	 * @param resourceSelection
	 * 		The resource selected for this AI action. If it is valid java path , we can run
	 * 		incremental analysis on it. If the current plan does not support an AI action, we
	 * 		inform the user. If the resourceSelection is a module in the project, we run full
	 * 		analysis on it.
	 * 
	 * @param aiAction
	 * 		The AI action that builds the code analysis.json
	 * 
	 * @param silentMode
	 * 		When true, no dialogs or notifications are shown to the user.
	 * @return
	 * 		Returns the CodeAnalysisResult containing the results of the Code Analyzer.
	 * 		Might return a null if it is a wrong AI action for the current plan of the user.
	 */
	public CodeAnalysisResult runCodeAnalyzer(String resourceSelection, String aiAction, boolean silentMode) {
		ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerProcessStart", aiAction, resourceSelection));
		
		// Only paths ending in .java, case-insensitive, are treated as files. Anything else is
		// looked up as a workspace project name.
		String javaFilePath = isValidJavaFilePath(resourceSelection)
			? resourceSelection 
			: undefined;
			
		IProject theProject = null;
		if (javaFilePath != null) {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IFile theFile = root.getFileForLocation(new Path(javaFilePath));
			if (theFile == null) {
				// the file is not inside any workspace project: the plan is checked as below, then
				// the flow continues with default processing
				String userPlan = accessController.getUserPlan(false);
				CodeAnalysisResult defaultResult = new CodeAnalysisResult();
				if (userPlan == null) {
					ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerCancelMsg", aiAction));
					codeAnalysisStatus = CodeAnalysisStatus.CANCEL_FLOW;
					defaultResult.setCancelRequest(true);
					return defaultResult;
				}
				if (!accessController.isUserPlanAuthorized(userPlan, false) && !"explain".equals(aiAction)
						&& !"unit-test".equals(aiAction)) {
					accessController.showInvalidPlanDialog();
					return null;
				}
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerRunDefaultExperience"));
				codeAnalysisStatus = CodeAnalysisStatus.RUN_DEFAULT_WCA;
				defaultResult.setRunDefault(true);
				return defaultResult;
			}
			theProject = theFile.getProject();
		}
		else {
			// this is an IProject!!!
			theProject = ResourcesPlugin.getWorkspace().getRoot().getProject(resourceSelection);
		}
		
		// A null from the multi-module lookup falls back to the selected project, so pomProject is
		// never null below.
		IProject pomProject = getMultiModuleRoot(theProject);
		
		if (pomProject == null) {
			pomProject = theProject;
		}
		
		String pomProjectLocation = getProjectLocation(pomProject);
		
		// The top-level project names the output folder and is the scope used for the date and
		// change checks.
		IProject rootProject = getTopLevelRootProject(theProject);
		String rootProjectLocation = getProjectLocation(rootProject);
		
		// App-level means no .java file was selected. The one exception is "ej-unit-test-fixes",
		// which is handled like a file-level action even on a project.
		boolean isAppLevelAction = (javaFilePath == undefined) && (!aiAction.equals("ej-unit-test-fixes"));
		boolean skipPreliminaryChecks = false;

		// The plan check applies only to file-level actions.
		if (!isAppLevelAction) {
			String userPlan = accessController.getUserPlan(false);
			// A null plan cancels the flow without showing a plan dialog.
			if (userPlan == null) {
				codeAnalysisStatus = CodeAnalysisStatus.CANCEL_FLOW;
				skipPreliminaryChecks = true;
			} else {
				// When the plan is not authorized, explain and unit-test fall back to the default
				// processing with a notification. Any other action shows the invalid-plan dialog
				// and returns null, which the caller turns into a cancelled request.
				if (!accessController.isUserPlanAuthorized(userPlan, false)) {
					String description = null;
					if("explain".equals(aiAction)) {
						description = Messages.getMessage("notAuthGenBasicExplanation");
					}else if("unit-test".equals(aiAction)) {
						description = Messages.getMessage("notAuthGenBasicUnitTest");
					} else {
						accessController.showInvalidPlanDialog();
						return null; // user was not authorized, plan is invalid, returning null...
					}
					accessController.showDefaultingToCoreProcessingNotification(description);
					codeAnalysisStatus = CodeAnalysisStatus.RUN_DEFAULT_WCA;
					skipPreliminaryChecks = true;
				} 
			}
		}
		boolean isStandardJavaTestFile = isStandardJavaTestFilePath(javaFilePath);
		// Resolved even when the preliminary checks are skipped; it is only validated inside them.
		String codeAnalysisDir = Utils.getWatsonxTempFolder(rootProject.getName());

		// handle errors 

		if (!skipPreliminaryChecks) {
			ProjectType.BuildType buildType = ProjectType.getBuildType(theProject);

			if (buildType == ProjectType.BuildType.MAVEN) {
				String mavenExec = null;
				try {
					mavenExec = MavenUtils.getMavenForProject(pomProject);
				} catch (Exception e) {
					String errorMessage = Messages.getMessage("errorGettingMavenExecPath", pomProject);
					ConsoleLogger.logError(errorMessage, e);
					PluginLogger.logError(errorMessage, e);
				}

				if (mavenExec == null) {
					ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerInvalidProject"));
					codeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
				}
			}

			if (rootProjectLocation == undefined) {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerInvalidProject"));
				codeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
			}

			if (isStandardJavaTestFile) {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerTestFileSelected"));
				codeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
			}

			if (codeAnalysisDir == undefined) {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalysisNoTempFolder"));
				codeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
			}
		}
		
		// only run CA if flow is not already broken
		if (codeAnalysisStatus == CodeAnalysisStatus.DEFAULT) {
			codeAnalysisStatus =  getAnalysisStatus(rootProject, pomProject, codeAnalysisDir, javaFilePath, isAppLevelAction, silentMode);
			//	Call decide to give a status flag
			//	Depending on the flag the Java analysis will run
			final CodeAnalysisStatus currStatus = codeAnalysisStatus;
			codeAnalysisStatus = decide(silentMode, aiAction, isAppLevelAction, rootProject, pomProjectLocation, currStatus);
		}
		CodeAnalysisResult analysisResult = new CodeAnalysisResult();
		// A path is set only for the three success states. It is always the fixed file name
		// analysis.json inside codeAnalysisDir.
		if (codeAnalysisStatus == CodeAnalysisStatus.CURRENT_ANALYSIS_OK
			|| codeAnalysisStatus == CodeAnalysisStatus.RAN_FULL_ANALYSIS 
			|| codeAnalysisStatus == CodeAnalysisStatus.RAN_INCREMENTAL_ANALYSIS) {
			// allow the flow to continue
			analysisResult.setAnalysisJsonPath(codeAnalysisDir + File.separator + "analysis.json");
		}
		else {
			// there has been some error in the code analysis or user has cancelled the flow
			// fall into default CORE flow
			if (codeAnalysisStatus == CodeAnalysisStatus.RUN_DEFAULT_WCA) {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerRunDefaultExperience"));
				analysisResult.setRunDefault(true);
			}
			else if (codeAnalysisStatus == CodeAnalysisStatus.CANCEL_FLOW) {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerCancelMsg", aiAction));
				analysisResult.setCancelRequest(true);
			}
		}
		return analysisResult;
	}

	/**
	 * Based on the previous Java analysis status (installed Maven or not, Valid Java file or not, code check FULL or Incremental)
	 * we need to give our status flag that is used to decide running the Java analysis or not.
	 * 
	 * @param silentMode
	 * 		When true, no dialogs or notifications are shown to the user.
	 * @param aiAction
	 * 		The AI action that builds the code analysis.json
	 * @param isAppLevelAction
	 * 		Tells if current AI action is a Project level or file level operation
	 * @param rootProject
	 * 		The IProject of the root project
	 * @param pomProjectLocation
	 * 		The complete directory path of the root project that might be a child project.
	 * @param incomingCAStatus
	 * 		The current Java Analysis satus to be decided
	 * 
	 * @return
	 * 		The new Status CodeAnalysisStatus from your logic
	 */
	public CodeAnalysisStatus decide(boolean silentMode, String aiAction, boolean isAppLevelAction, 
		IProject rootProject, String pomProjectLocation, CodeAnalysisStatus incomingCAStatus) {
		
		CodeAnalysisStatus newcodeAnalysisStatus = CodeAnalysisStatus.DEFAULT;
		
		try {
			// NO_BUILD_FOUND, BUILD_OUTDATED, NO_ANALYSIS and ANALYSIS_OUTDATED may prompt the
			// user. RUN_FULL_ANALYSIS runs without asking. The OK and incremental states pass
			// through. Anything else leaves DEFAULT.
			switch(incomingCAStatus) {
			// for no build, allow user to cancel or continue with degraded experience
			case NO_BUILD_FOUND:
				// fallthrough
			case BUILD_OUTDATED: {
				ConsoleLogger.logDebug("Build Status: " + incomingCAStatus, null);
				final ProceedButtonState proceed = new ProceedButtonState();
				
				// if we are in siltent mode, don't ask user for condition
				if (!silentMode) {	
					// syncExec blocks until the dialog closes, so the ProceedButtonState is read
					// only after the user has answered.
					Display.getDefault().syncExec(new Runnable() {
						MessageDialog dialog = null;
						public void run() {
							if(isAppLevelAction) {
								String aiactionMsg = null;
								// For actions other than explain, app-explain and unit-test, the
								// message stays null.
								if(aiAction.equals("explain") || aiAction.equals("app-explain")) { 
									aiactionMsg = Messages.getMessage("codeAnalyzerBuildNForOODAppLevelExplain");
								}else if(aiAction.equals("unit-test")) {
									aiactionMsg = Messages.getMessage("codeAnalyzerBuildNForOODAppLevelUT");
								}
								dialog = new MessageDialog(null,
										Messages.getMessage("codeAnalyzerDialogBoxTitle"), 
										null, // no title image
										aiactionMsg,  
										MessageDialog.QUESTION, 
										new String[] {Messages.getMessage("okButtonText")},
										0){};
									
										// The app-level dialog has only an OK button. The status
										// is set to CANCEL_FLOW before it opens, so every way of
										// closing it cancels.
										proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
									
							} else {
								String aiactionMsg = null;
								if(aiAction.equals("explain") || aiAction.equals("app-explain")) { 
									aiactionMsg = Messages.getMessage("codeAnalyzerBuildNForOODNonAppLevelExplainQ");
								}else if(aiAction.equals("unit-test")) {
									aiactionMsg = Messages.getMessage("codeAnalyzerBuildNForOODNonAppLevelUTQ");
								}
								dialog = new MessageDialog (null,
									Messages.getMessage("codeAnalyzerDialogBoxTitle"), 
									null, // no title image
									aiactionMsg,
									MessageDialog.QUESTION, 
									new String[] {Messages.getMessage("codeAnalyzerProceedWOBuildText"), Messages.getMessage("cancelButtonText")},
									0) {
										// Button 0 continues with default processing and button 1
										// cancels. Closing the window also cancels, so DEFAULT
										// never comes back from this dialog.
										@Override
										protected void buttonPressed(int buttonId) {
											// the return code for the "Proceed without building" button is 0
											// the return code for the "Cancel" button is 1
											if (buttonId == 0) {
												ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerBuildNForOODNonAppLevelDefaultStatus", aiAction), null);			
												proceed.setStatusForAction(CodeAnalysisStatus.RUN_DEFAULT_WCA);
											}
											else if (buttonId == 1) {
												ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerBuildNForOODAppLevelCancelStatus", aiAction), null);			
												proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
											}
											super.buttonPressed(buttonId);  
										}	
										
										@Override
										protected void handleShellCloseEvent() {
											proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
											super.handleShellCloseEvent();
										}
									};
							}
							dialog.open();
						}
					});
				
					// returns status based on option selected
					newcodeAnalysisStatus = proceed.getStatusForAction();
				} else {
					
					// In silent mode there is no prompt. For file-level actions this failure later
					// turns into CANCEL_FLOW in the fallback block.
					newcodeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
				}
				
				break;
			}
			case NO_ANALYSIS:
				// fallthrough
			case ANALYSIS_OUTDATED: {
				final ProceedButtonState proceed = new ProceedButtonState();
				
				// only show proceed dialog if silentMode is false
				if (!silentMode) {
					Display.getDefault().syncExec(new MyRunnable() {
						MessageDialog dialog = null;
						public void run() {
							if(isAppLevelAction) {
								String aiactionMsg = null;
								if(aiAction.equals("explain") || aiAction.equals("app-explain")) { 
									aiactionMsg = Messages.getMessage("codeAnalyzerAppLevelExplainQ");
								}else if(aiAction.equals("unit-test")) {
									aiactionMsg = Messages.getMessage("codeAnalyzerAppLevelUTQ");
								}
								dialog = new MessageDialog(null, 
										Messages.getMessage("codeAnalyzerDialogBoxTitle"), 
										null, // no title image
										aiactionMsg,  
										MessageDialog.QUESTION, 
										new String[] {Messages.getMessage("codeAnalyzerCAProceedButtonText"), Messages.getMessage("cancelButtonText"), Messages.getMessage("learnMoreButtonText")},
										0) {
											
											// App-level buttons: 0 runs a full analysis, 1
											// cancels. Any other id opens the help page and then
											// cancels.
											@Override 
											protected void buttonPressed(int buttonId) {
												String learnMoreSite = null;
												if (aiAction.equals("explain") || aiAction.equals("app-explain")) {
													learnMoreSite = LEARN_MORE_URL_EXPLAIN;
												}else if(aiAction.equals("unit-test")) { 
													learnMoreSite = LEARN_MORE_URL_UTGEN;
												};
												if(buttonId == 0) {
													proceed.setProceedButtonPressed(true);
													ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerAppLevel", rootProject.getName()), null);
												} 
												else if(buttonId == 1) {
													ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerCancelButtonPressed", aiAction, rootProject.getName()), null);
													proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
												}
												else {
													ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerLearnMoreMessage", aiAction), null);
													openLearnMoreSite(learnMoreSite);
													proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
												}
												super.buttonPressed(buttonId);  
											}
											
											@Override
											protected void handleShellCloseEvent() {
												proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
												super.handleShellCloseEvent();
											}
										};
										
							} else {
								String aiactionMsg = null;
								if(aiAction.equals("explain") || aiAction.equals("app-explain")) { 
									aiactionMsg = Messages.getMessage("codeAnalyzerNonAppLevelExplainQ");
								}else if(aiAction.equals("unit-test")) {
									aiactionMsg = Messages.getMessage("codeAnalyzerNonAppLevelUTQ");
								}
								dialog = new MessageDialog(null, 
												Messages.getMessage("codeAnalyzerDialogBoxTitle"), 
												null, // no title image
												aiactionMsg,
												MessageDialog.QUESTION, 
												new String[] {Messages.getMessage("codeAnalyzerCAProceedButtonText"), Messages.getMessage("codeAnalyzerProceedNoCAButtonText"), Messages.getMessage("learnMoreButtonText")},
												0) {
											
													// File-level buttons: 0 runs a full analysis, 1
													// continues with default processing, 2 opens the
													// help page and cancels.
													@Override 
													protected void buttonPressed(int buttonId) {
														String learnMoreSite = null;
														if (aiAction.equals("explain") || aiAction.equals("app-explain")) {
															learnMoreSite = LEARN_MORE_URL_EXPLAIN;
														}else if(aiAction.equals("unit-test")) { 
															learnMoreSite = LEARN_MORE_URL_UTGEN;
														};
														if(buttonId == 0) {
															proceed.setProceedButtonPressed(true);
															ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerNonAppLevel", rootProject.getName()), null);
														} 
														else if(buttonId == 1) {
															ConsoleLogger.logDebug(Messages.getMessage("codeAnalysisDefaultChosen"), null);
															proceed.setStatusForAction(CodeAnalysisStatus.RUN_DEFAULT_WCA);
														}
														else if(buttonId == 2) {
															ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerLearnMoreMessage", aiAction), null);
															openLearnMoreSite(learnMoreSite);
															proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
														}
														 
														super.buttonPressed(buttonId);  
													}
													@Override
													protected void handleShellCloseEvent() {
														proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
														super.handleShellCloseEvent();
													}
												};
							}
							dialog.open();
						}
					});
				}
				// In silent mode the full analysis always runs, because no dialog was shown.
				// Otherwise, if proceed was not pressed, the status chosen in the dialog is used.
				if (!proceed.getProceedButtonPressed()) {
					if (silentMode) {
						// silent mode always runs the analysis
						proceed.setProceedButtonPressed(true);
					}
					else {
						// non-silent mode and proceed button was not pressed: use the status chosen in the dialog
					if (!proceed.getProceedButtonPressed()) {
							newcodeAnalysisStatus = proceed.getStatusForAction();
						}
					}
				}
				if (proceed.getProceedButtonPressed() || silentMode) {
					// need to rerun code analysis - proceed option was selected
					String endMessage = Messages.getMessage("codeAnalysisCompleted");
					if (!silentMode) {
						String startMessage = null;
						Messages.getMessage("codeAnalysisIsRunning");
						startMessage = Messages.getMessage("codeAnalysisIsRunning", rootProject.getName());
						
						String startNotificationTitle = Messages.getMessage("codeAnalysisStartNotifTitle");
						
						displayMessageNotification(startNotificationTitle, startMessage, true);
					}
					
					// This resolves the same folder runCodeAnalyzer uses for the top-level
					// project's name, so the result path there points at this run's output.
					String codeAnalysisDir = Utils.getWatsonxTempFolder(rootProject.getName());
					
					String caOutput = runFullCodeAnalysis(rootProject.getName(), rootProject.getLocation().toOSString(), pomProjectLocation, codeAnalysisDir);
					
					// A null output is the connector's failure signal. break skips the success
					// status. It is logged as an error for app-level actions and as info
					// otherwise.
					if (caOutput == null) {
						// there was some error calling the code analysis tool
						// default to running Genesis CORE
						newcodeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
						if (isAppLevelAction) {
							ConsoleLogger.logError(Messages.getMessage("codeAnalysisFailedOutputNotFound"), null);
						} else {
							ConsoleLogger.logInfo(Messages.getMessage("codeAnalysisFailedOutputNotFound"));
						}
						break;
					}
					
					if (!silentMode) { 
						String endNotificationTitle = Messages.getMessage("codeAnalysisCompleteNotifTitle");
						displayMessageNotification(endNotificationTitle, endMessage, true);
					}
					ConsoleLogger.logInfo(endMessage);
					newcodeAnalysisStatus = CodeAnalysisStatus.RAN_FULL_ANALYSIS;
				}
			
				break;
			}
			case CURRENT_ANALYSIS_OK:
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalysisFileOK"));
				newcodeAnalysisStatus = CodeAnalysisStatus.CURRENT_ANALYSIS_OK;
				break;
			// RUN_FULL_ANALYSIS comes from an app-level action whose existing analysis is
			// incremental. It reruns without asking.
			case RUN_FULL_ANALYSIS: {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerFullAnalysisRunning", rootProject.getName()));
			
				if (!silentMode) {		
					String startMessage = Messages.getMessage("codeAnalysisIsRunning", rootProject.getName());
					String startMessageDialogTitle = Messages.getMessage("codeAnalysisStartNotifTitle");
					displayMessageNotification(startMessageDialogTitle, startMessage, true);
				}
			
				String codeAnalysisDir = Utils.getWatsonxTempFolder(rootProject.getName());
				String rootProjectLocation = getProjectLocation(rootProject);
				String caOutput = runFullCodeAnalysis(rootProject.getName(), rootProjectLocation, pomProjectLocation, codeAnalysisDir);
			
				String endMessage = Messages.getMessage("codeAnalysisCompleted");
				if (caOutput == null) {
					// there was some error calling the code analyzer tool
					// default to running GENESIS
					newcodeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
					ConsoleLogger.logError(Messages.getMessage("codeAnalysisFailedOutputNotFound"), null);
					break;
				}
			
				if (!silentMode) { 
					String endNotificationTitle = Messages.getMessage("codeAnalysisCompleteNotifTitle");
					displayMessageNotification(endNotificationTitle, endMessage, true);
				}
				ConsoleLogger.logInfo(endMessage);
				newcodeAnalysisStatus = CodeAnalysisStatus.RAN_FULL_ANALYSIS;
				break;
			}
			case RAN_INCREMENTAL_ANALYSIS:
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalysisIncrementalAnlysisFinished"));
				newcodeAnalysisStatus = CodeAnalysisStatus.RAN_INCREMENTAL_ANALYSIS;
				break;
			// Any status not listed, FAILURE_TO_CHECK_OR_RUN included, keeps DEFAULT and is
			// handled by the fallback block below.
			default:
			}
		} catch (Exception e) {
			// Any exception in the switch, including ones from the dialogs, turns into
			// FAILURE_TO_CHECK_OR_RUN.
			ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerExceptionOccured", e.getMessage()));
			newcodeAnalysisStatus = CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
		}
		
		// at the end of switch, put in query to allow user to cancel their operation or end point
		if ((!isAppLevelAction) 
			&& ((newcodeAnalysisStatus == CodeAnalysisStatus.DEFAULT) 
				|| (newcodeAnalysisStatus == CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN))) {
			
			final ProceedButtonState proceed = new ProceedButtonState();
			
			// if we are in siltent mode, don't ask user for condition
			if (!silentMode) {	
				Display.getDefault().syncExec(new Runnable() {
					
					MessageDialog dialog = null;
					public void run() {
					
						// The title is a literal here instead of the message key the other dialogs
						// use.
						dialog = new MessageDialog (
							null,
							"Code Analysis" /* codeAnalyzerDialogBoxTitle */,
							null, // no title image
							Messages.getMessage("codeAnalyzerFailedQ"),
							MessageDialog.WARNING, 
							new String[] {Messages.getMessage("codeAnalyzerProceedNoCAButtonText"), 
								Messages.getMessage("cancelButtonText")},
								0
							) {
								@Override
								protected void buttonPressed(int buttonId) {
									// the return code for the "Proceed without code analysis" button is 0
									// the return code for the "Cancel" button is 1
									if (buttonId == 0) {
										ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerFailedDefaultChosen"), null);			
										proceed.setStatusForAction(CodeAnalysisStatus.RUN_DEFAULT_WCA);
									}
									else if (buttonId == 1) {
										ConsoleLogger.logDebug(Messages.getMessage("codeAnalyzerFailedDefaultNotChosen"), null);			
										proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
									}
									super.buttonPressed(buttonId);  
								}	
								
								@Override
								protected void handleShellCloseEvent() {
									proceed.setStatusForAction(CodeAnalysisStatus.CANCEL_FLOW);
									super.handleShellCloseEvent();
								}
							};
							
						dialog.open();
					}
				});
				
				// returns status based on option selected
				newcodeAnalysisStatus = proceed.getStatusForAction();
				
			} else {
				ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerFailedDefaultSilentMode"));
				// Silent mode cannot ask, so it cancels instead of falling back to default
				// processing.
				newcodeAnalysisStatus = CodeAnalysisStatus.CANCEL_FLOW;
			}
		}
		
		return newcodeAnalysisStatus;
		}
	
	/**
	 * Generates the project code analysis without displaying any notification.
	 * 
	 * @param resourceSelection
	 * 		The selected file resource for this action to run code analysis on.
	 * 
	 * @param aiAction
	 * 		The selected resource's action.
	 * 
	 * @return
	 * 		The CodeAnalysisResult that contains the required run values - run default
	 * 		or code file location.
	 */
	public CodeAnalysisResult runCodeAnalyzerSilently(String resourceSelection, String aiAction) {
		return runCodeAnalyzer(resourceSelection, aiAction, true);
	}

	/**
	 * This method gets the root project in a multi-module project.
	 * 
	 * @param project
	 * 		The IProject of the child project.
	 * 
	 * @return
	 * 		Returns the IProject of the top root project
	 */
	public IProject getMultiModuleRoot(IProject project) {
		ProjectType.BuildType buildType = ProjectType.getBuildType(project);
		
		if (buildType == ProjectType.BuildType.MAVEN) {
		    try {
		    	// This may return null, which runCodeAnalyzer replaces with the selected project.
		    	// On an exception it falls through and returns the project itself.
		    	return MavenUtils.getMultiModulePomProject(project);
		    } catch (Exception e) {
		    	ConsoleLogger.logError(Messages.getMessage("errorResolvingMultiModuleRoot"), e);
		    }	
		}
		
		return project; // for all other use cases it will be the underlying project
	}
	
	/**
	 * This method determines if this project is unique or part of multi-modules. By doing
	 * so, it returns the root project.
	 * 
	 * @param project
	 * 		The project that must get the Root project.
	 * 
	 * @return
	 * 		Returns the root project, if not multi-module project, it returns the same project.
	 */
	public IProject getTopLevelRootProject(IProject project) {
		
		ProjectType.BuildType buildType = ProjectType.getBuildType(project);
		if (buildType == ProjectType.BuildType.MAVEN) {

		    return  MavenUtils.getTopLevelMultiModuleProject(project);
		    
		}
		return project;
	}
	
	/**
	 * This method determines if the selected resource is a java file, based on its
	 * file extension.
	 * 
	 * @param filePath
	 * 		The selected resource
	 * 
	 * @return
	 * 		Returns true if the selectedResource ends with .java, false otherwise.
	 */
	boolean isValidJavaFilePath(String filePath)  {
		if (filePath == null) {
			return false; // if filepath is null, we know there is no valid java file, return false
		}
		// The pattern is anchored at the end, so "A.JAVA" matches and "A.javax" does not.
		Pattern universalPattern = Pattern.compile("\\.java$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = universalPattern.matcher(filePath);
		return matcher.find() ? true : false;
	}

	/**
	 * This method determines if the given file is a unit test.
	 * 
	 * @param filePath
	 * 		The file to be validated.
	 * 
	 * @return
	 * 		Returns true is the file is a unit test, returns false otherwise.
	 */
	private boolean isStandardJavaTestFilePath(String filePath) {
		if (filePath == null) {
			return false; // if filepath is null, we know there is no valid java file, return false
		}
		// The separator is platform-specific: on Windows a path written with "/" does not match.
		// The segment may appear anywhere in the path, not only at a module root.
		String standardJavaTestProject = ("src" + File.separator + "test" + File.separator + "java");
		int index = filePath.indexOf(standardJavaTestProject);
		if (index >= 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * This method determines if the Java analysis.json is built.
	 * 
	 * @param rootProject
	 * 		The top level root project.
	 * 
	 * @param pomProject
	 * 		The pomProject.
	 * 
	 * @param codeAnalysisDir
	 * 		The .watsonx location to find the analysis.json
	 * 
	 * @param javaFilePath
	 * 		The target java file that is selected.
	 * 
	 * @param isAppLevelAction
	 * 		Tells if this a project level action
	 * 
	 * @param silentMode
	 * 		When true, no notifications are shown to the user.
	 * 
	 * @return
	 * 		returns the CodeAnalysisStatus from your logic
	 */
	public CodeAnalysisStatus getAnalysisStatus(IProject rootProject, IProject pomProject, String codeAnalysisDir,
			String javaFilePath, boolean isAppLevelAction, boolean silentMode) {
		
		// The same file name runCodeAnalyzer puts into the result.
		String analysisFilePath = java.nio.file.Path.of(codeAnalysisDir).resolve("analysis.json").toString();

		Date analysisDate = getAnalysisFileDate(analysisFilePath);
		// get most recent class file locations
		Date mostRecentClassDate = getMostRecentClassDateFromFolder(rootProject);
		// The order matters. A missing build is reported before a missing analysis, so a project
		// with no class files always gets NO_BUILD_FOUND, whether or not analysis.json exists.
		if(mostRecentClassDate == null) {
			ConsoleLogger.logDebug("No class files were found, there is no build in place...setting status to: " + CodeAnalysisStatus.NO_BUILD_FOUND, null);
			return CodeAnalysisStatus.NO_BUILD_FOUND;
		}
		if(analysisDate == null) {
			ConsoleLogger.logDebug("No analysis.json found..setting status to: " + CodeAnalysisStatus.NO_ANALYSIS, null);
			return CodeAnalysisStatus.NO_ANALYSIS;
		}
		List<String> changedFileNames = getSourceFileNamesNewerThanDateForProject(rootProject, analysisDate);
		// Null only when module resolution threw. An empty list means nothing changed and leads to
		// CURRENT_ANALYSIS_OK on the file-level path.
		if(changedFileNames == null) {
			ConsoleLogger.logDebug("No source files found, not able to proceed", null);
			return CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
		}
		
		int numberOfChangedFiles = getNumberOfChangedFiles(changedFileNames);
		// get most recent source file change date
		Date mostRecentSourceDate = getMostRecentSourceDateFromFolder(rootProject);
		
		// The incremental path is taken only for file-level actions with at most
		// FILES_CHANGED_THRESHOLD changed sources. It runs before the build-date comparison below,
		// so an outdated build does not block it. analysisDate is already known to be non-null
		// here.
		if(mostRecentSourceDate != null && (numberOfChangedFiles <= FILES_CHANGED_THRESHOLD && !isAppLevelAction && analysisDate != null)) {

			if(numberOfChangedFiles == 0) {
				ConsoleLogger.logDebug("No source parts have changed, setting status to: " + CodeAnalysisStatus.CURRENT_ANALYSIS_OK, null);
				return CodeAnalysisStatus.CURRENT_ANALYSIS_OK;
			}
			ConsoleLogger.logDebug("Number of source code file changes is less than the allowable threshold, incremental analysis can occur", null);
			// run incremental analysis and return that status
			String output = null;
			// run incremental analysis asynchronously and wait for its result
			CompletableFuture<String> outputCF =
				CompletableFuture.supplyAsync(() -> {
					ConsoleLogger.logDebug(Messages.getMessage("codeAnalysisIncrementalAnalysisInProgress"), null);

					if (!silentMode) {		
						String startMessage = Messages.getMessage("codeAnalysisIsRunning", rootProject.getName());

						String startMessageDialogTitle = Messages.getMessage("codeAnalysisStartNotifTitle");
						displayMessageNotification(startMessageDialogTitle, startMessage, true);
					}

					String caOutput = runIncrementalCodeAnalysis(rootProject.getName(), rootProject.getLocation().toOSString(),
							pomProject.getLocation().toOSString(), codeAnalysisDir, changedFileNames);
						
					return caOutput;
				});
			
			try {
				output = outputCF.get();
			} catch (InterruptedException | ExecutionException e) {
				ConsoleLogger.logError(Messages.getMessage("codeAnalyzerExceptionOccured"), e);
				return CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
			}

			if (output == null) {
				// there was some error calling the code analyzer tool
				// default to running GENESIS
				ConsoleLogger.logDebug(Messages.getMessage("codeAnalysisProcessReturnedNull"), null);
				return CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
			}
			
			if (!silentMode) { 
				String endMessage = Messages.getMessage("codeAnalysisCompleted");
				String endMessageDialogTitle = Messages.getMessage("codeAnalysisCompleteNotifTitle");
				displayMessageNotification(endMessageDialogTitle, endMessage, true);
			}
			
			return CodeAnalysisStatus.RAN_INCREMENTAL_ANALYSIS;
		}
		
		if(mostRecentSourceDate == null) {
			ConsoleLogger.logDebug("No source files found, not able to proceed", null);
			return CodeAnalysisStatus.FAILURE_TO_CHECK_OR_RUN;
		}
		
		// Equal timestamps count as outdated. A source saved in the same millisecond as the newest
		// class file still yields BUILD_OUTDATED.
		if(mostRecentSourceDate.compareTo(mostRecentClassDate) >= 0) {
			ConsoleLogger.logDebug("Source file change dates are newer than the build class files - build is out of date. Setting status to: " + CodeAnalysisStatus.BUILD_OUTDATED, null);
			return CodeAnalysisStatus.BUILD_OUTDATED;
		}
		
		// App-level actions need the system dependency graph, which an incremental analysis.json
		// lacks.
		if(isAppLevelAction && isAnalysisIncremental(analysisFilePath)) {
			ConsoleLogger.logDebug("This is an app level ai action and the existing analysis.json is incremental based - must perform a full analysis for app level ai actions. Setting status to " + CodeAnalysisStatus.RUN_FULL_ANALYSIS, null);
			return CodeAnalysisStatus.RUN_FULL_ANALYSIS;
		}
		
		// the analysis is usable if it is newer than the build and the changed files are within the threshold
		if(mostRecentClassDate.compareTo(analysisDate) < 0 && numberOfChangedFiles <= FILES_CHANGED_THRESHOLD) {
			ConsoleLogger.logDebug("Current analysis file is ok to use. Setting status to: " + CodeAnalysisStatus.CURRENT_ANALYSIS_OK, null);
			return CodeAnalysisStatus.CURRENT_ANALYSIS_OK;
		}
		ConsoleLogger.logDebug("The existing analysis.json file is older than the current build or we have exceeded the incremental file change threshold. Must run a full analysis. Setting status to: " + CodeAnalysisStatus.ANALYSIS_OUTDATED, null);

		return CodeAnalysisStatus.ANALYSIS_OUTDATED;
	}
	
	/**
	 * This method determines the number of files that has been changed in the source project.
	 * 
	 * @param changedFileNames
	 * 		The list of files that has been changed in the source project.
	 * 
	 * @return
	 * 		Returns an integer value of how many files been changed. If the list is null, it will return 0
	 */
	public int getNumberOfChangedFiles(List<String> changedFileNames) {
		if(changedFileNames == null) {
			return 0;
		}
		return changedFileNames.size();
	}
	
	/**
	 * This method determines the analysis.json last modified date.
	 * 
	 * @param filePath
	 * 		The analysis.json path location.
	 * 
	 * @return
	 * 		The date time of the analysis.json. If the File location does not exist
	 * 		in the system, it returns null.
	 */
	public Date getAnalysisFileDate(String filePath) {
		// The modification time in epoch milliseconds. Null means there is no analysis yet.
		if (!(Files.exists(Paths.get(filePath)))) {
            return null;
		} else {
			File file = new File(filePath);
			Long lastModified = file.lastModified();
			return new Date(lastModified);
		}
	}
	
	/**
	 * This method returns the locations of the related projects. 
	 * 
	 * @param rootProject
	 * 		The top level root project.
	 * 
	 * @return
	 * 		The list of locations of the related projects of the given root project. The list
	 * 		may contains only one path if only one module is found.
	 * 
	 * @throws Exception
	 */
	public List<String> getRelatedProjectPaths(IProject rootProject) throws Exception{
		List<String> relatedProjectPaths = new ArrayList<String>();
		List<IProject> relatedProjects = new ArrayList<IProject>();
		
		
		relatedProjects = getRelatedProjects(rootProject);
		
		for(IProject p : relatedProjects) {
			relatedProjectPaths.add(p.getLocation().toOSString());
		}
		
		return relatedProjectPaths;
	}
	
	/**
	 * This method returns a list of related projects found in this rootProject.
	 * 
	 * @param rootProject
	 * 		The top level root project.
	 * 
	 * @return
	 * 		The list of related projects located in the given root project. The list
	 * 		may contains only one project if only one module is found.
	 * 
	 * @throws Exception
	 */
	public List<IProject> getRelatedProjects(IProject rootProject) throws Exception{
		
		// The root is always first. Only Maven adds child modules; Gradle and other builds return
		// the root alone.
		List<IProject> projects = new ArrayList<IProject>();
		
		// add root project to list
		projects.add(rootProject);
		
		ProjectType.BuildType projType = ProjectType.getBuildType(rootProject);
		
		if(projType == ProjectType.BuildType.MAVEN) {
			List<IProject> modules = MavenUtils.getMultiModuleChildProjects(rootProject);
			for(IProject module : modules) {
				projects.add(module);
			}
			return projects;
		}
		
		else if(projType == ProjectType.BuildType.GRADLE) {
			//TODO handle Gradle case
			return projects;
		}
		
		else {
			return projects;
		}
		
	}
	
	/**
	 * This method determines the file latest source java file source date.
	 * 
	 * @param rootProject
	 * 		The top level root project.
	 * 
	 * @return
	 * 		The latest file found.
	 */
	public Date getMostRecentSourceDateFromFolder(IProject rootProject) {
		List<String> javaModulesPaths;
		
		// get where src/main/java folder is located within given project
		
		try {
			javaModulesPaths = getRelatedProjectPaths(rootProject);
		}
		catch(Exception e) {
			ConsoleLogger.logError(Messages.getMessage("errorResolvingModuleProjects", rootProject.getName()), e);
			return null;
		}
		
		List<File> fullFileList = new ArrayList<File>();
		
		for(String modulePath : javaModulesPaths) {
			List<File> fileList = new ArrayList<File>();
			File dir = java.nio.file.Path.of(modulePath, "src", "main", "java").toFile();
			if(dir.isDirectory()) {
				try(Stream<java.nio.file.Path> walk = Files.walk(Paths.get(dir.toPath().toString()))){
					fileList = walk.filter(Files::isRegularFile).map(x -> x.toFile()).collect(Collectors.toList());
				}
				catch(IOException e) {
					ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerSourceDateFailure", modulePath, e.getMessage()));
					
				}
			}
			// If src/main/java is missing, empty or unreadable, the whole module is scanned for
			// names ending in "java". There is no dot in that suffix.
			if(fileList.size() == 0) {
				try(Stream<java.nio.file.Path> walk = Files.walk(Paths.get(modulePath))){
					fileList = walk.filter(Files::isRegularFile).filter(x -> x.toString().endsWith("java")).map(x -> x.toFile()).collect(Collectors.toList());
				}
				catch(IOException e) {
					ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerSourceDateFailure", modulePath, e.getMessage()));
					
				}
			}
			fullFileList.addAll(fileList);
		}
		
		if(fullFileList.size() > 0) {
			File[] fileListArr = new File[fullFileList.size()];
			fullFileList.toArray(fileListArr);
			
			Optional<File> opFile = Arrays.stream(fileListArr)
					.max((f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
			
			if(opFile.isPresent()) {
				Date mostRecentChangeDate = new Date(opFile.get().lastModified());
				ConsoleLogger.logDebug("Most recent source file changed: " + opFile + " with a time stamp of: " + mostRecentChangeDate.toString(), null);
				return mostRecentChangeDate;
			}
		}
		// Null means no source files were found in any module. getAnalysisStatus treats that as
		// FAILURE_TO_CHECK_OR_RUN.
		return null;
	}
	
	/**
	 * This method returns the latest file found in the given project.
	 * 
	 * @param rootProject
	 * 		The top level root project.
	 * 
	 * @return
	 * 		The latest file found
	 */
	public Date getMostRecentClassDateFromFolder(IProject rootProject) {
		List<IProject> relatedProjects = null;
		
		// get most recent class files from the /target/classes directory for the given module
		try {
			relatedProjects = getRelatedProjects(rootProject);
		}
		catch(Exception e) {
			ConsoleLogger.logError(Messages.getMessage("errorResolvingModuleProjects", rootProject.getName()), e);
			return null;
		}
		List<File> fullFileList = new ArrayList<File>();
		for(IProject p : relatedProjects) {
			// we need to make sure we have a Java project
			try {
				// Projects without the Java nature, or whose description cannot be read, add no
				// class dates.
				if (!p.getDescription().hasNature(JAVA_NATURE_ID)) {
					// skip this if not a java project
					continue;
				}
			}
			catch(CoreException e) {
				continue;
			}
			
		
			String modulePathString = p.getLocation().toOSString();
			java.nio.file.Path targetDir = null;
			List<File> fileList = new ArrayList<File>();

			// The build type comes from the root project, so every module is searched in the
			// root's output layout.
			ProjectType.BuildType projType = ProjectType.getBuildType(rootProject);
			if(projType == ProjectType.BuildType.MAVEN) {
				targetDir = Paths.get(modulePathString, "target", "classes");
			}
			else if(projType == ProjectType.BuildType.GRADLE) {
				targetDir = Paths.get(modulePathString, "build", "classes");
			}
			
			// targetDir is set only for Maven and Gradle.
			if(projType != ProjectType.BuildType.UNKNOWN) {
				if(targetDir.toFile().isDirectory()) {
					try(Stream<java.nio.file.Path> walk = Files.walk(targetDir)){
						fileList = walk.filter(Files::isRegularFile).map(x -> x.toFile()).collect(Collectors.toList());
					}
					catch(IOException e) {
						ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerClassDateFailure", modulePathString, e.getMessage()));
						// A read error in any module discards all class dates. The caller then
						// reports NO_BUILD_FOUND.
						return null;
					}
				}
			}
			// If the build output folder is missing or empty, any file under the module ending in
			// "class" is used instead.
			if(fileList.size() == 0) {
				fileList = getClassFilesFromRootDir(Paths.get(modulePathString));
			}
			
			fullFileList.addAll(fileList);
		}
		
		if(fullFileList.size() > 0) {
			File[] fileListArr = new File[fullFileList.size()];
			fullFileList.toArray(fileListArr);
			
			Optional<File> opFile = Arrays.stream(fileListArr)
					.max((f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
			
			if(opFile.isPresent()) {
				Date mostRecentChangeDate = new Date(opFile.get().lastModified());
				ConsoleLogger.logDebug("Most recent class file changed: " + opFile + " with a time stamp of: " + mostRecentChangeDate.toString(), null);
				return mostRecentChangeDate;
			}
		}
		return null;
	}
	
	/**
	 * This method retrieves all the class files from IProject location.
	 * 
	 * @param dir
	 * 		The directory location to extract the class files.
	 * 
	 * @return
	 * 		the list of class files found in the location.
	 */
	private List<File> getClassFilesFromRootDir(java.nio.file.Path dir){
		List<File> fileList = new ArrayList<File>();
		
		try(Stream<java.nio.file.Path> walk = Files.walk(dir)){
			// Matches names ending in "class", with no dot.
			fileList = walk.filter(Files::isRegularFile).filter(x -> x.toString().endsWith("class")).map(x -> x.toFile()).collect(Collectors.toList());
		}
		catch(IOException e) {
			ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerClassDateFailure", dir, e.getMessage()));
			
		}
		return fileList;
	}
	
	/**
	 * This method retrieves a list of file names that are newer than the given date.
	 * 
	 * @param rootProject
	 * 		The top level root project.
	 * 
	 * @param date
	 * 		Files to be counted if they are newer than this date.
	 *  
	 * @return
	 * 		The list of file names that are newer than the given date. If the Exception occurs, null is returned.
	 */
	public List<String> getSourceFileNamesNewerThanDateForProject(IProject rootProject, Date date){
		List<String> javaModulesPaths;
		
		// get where src/main/java folder is located within given project
		
		try {
			javaModulesPaths = getRelatedProjectPaths(rootProject);
		}
		catch(Exception e) {
			ConsoleLogger.logError(Messages.getMessage("errorResolvingModuleProjects", rootProject.getName()), e);
			return null;
		}
		List<String> fileNames = new ArrayList<String>();
		
		for(String modulePath : javaModulesPaths) {
			java.nio.file.Path appSrcDir = Paths.get(modulePath, "src", "main", "java");

			// project's source directory exists
			if(appSrcDir.toFile().exists()) {
				getJavaFileNamesNewerThan(fileNames, appSrcDir, date);
			}
			else {
				// no src/main/java exists for this project, look in project root - get java filenames newer than date
				getJavaFileNamesNewerThan(fileNames, Paths.get(modulePath), date);
			}
		}
		
		return fileNames;
		
	}
	
	/**
	 * This method retrieves a list of file names in directory newer than the given date.
	 * 
	 * @param fileNames
	 * 		The list to be filled up.
	 * 
	 * @param dir
	 * 		The directory to walk thru and extract the file names newer than the date.
	 * 
	 * @param date
	 * 		Files to be counted if they are newer than this date.
	 *  
	 * @return
	 * 		The list of java file names that are newer than the given date. If the Exception occurs, the given fileNames is returned.
	 */
	private List<String> getJavaFileNamesNewerThan(List<String> fileNames, java.nio.file.Path dir, Date date){
		try(Stream<java.nio.file.Path> stream = Files.walk(dir)){
			// Unlike the date scans, this uses ".java" with the dot. after() is strict, so a file
			// saved in the same millisecond as analysis.json is not counted. Paths are absolute,
			// because they are passed straight to the analyzer.
			List<String> newFiles = stream.filter(x -> x.toString().endsWith(".java")).filter(y -> 
				new Date(y.toFile().lastModified()).after(date)).map(x -> x.toAbsolutePath().toString()).collect(Collectors.toList());
			// Results are appended to the caller's list, so names gather across modules. If the
			// walk cannot be opened, nothing from this directory is added.
			fileNames.addAll(newFiles);
		}
		catch(IOException e) {
			ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerExceptionOccured", e.getMessage()));
			
		}
		return fileNames;
	}
	
	/**
	 * This method makes a call to the code analyzer to generate a full code analysis.
	 * 
	 * @param projectName
	 * 		The name of the given project.
	 * 
	 * @param rootProjectLocation
	 * 		The location to start generating code analysis
	 * 
	 * @param pomProjectLocation
	 * 		The location to kick off the code analysis
	 * 
	 * @param codeAnalysisDir
	 * 		The output directory for the code analysis.json
	 * 
	 * @return
	 * 		Finished output of code analysis generation
	 */
	public String runFullCodeAnalysis(String projectName, String rootProjectLocation, String pomProjectLocation, String codeAnalysisDir) {
		
		// Arguments go as flag/value pairs. A full run passes FULL_ANALYSIS_LEVEL after -a and
		// also adds -v. A null return signals failure to every caller.
		String caOutput = caConnector.runInProcess(projectName, true, "-i",  rootProjectLocation, "-f", pomProjectLocation, "-o", codeAnalysisDir, 
			"-a", FULL_ANALYSIS_LEVEL, "--no-build", "-v");
		
		return caOutput;
	}
	
	/**
	 * This method makes a call to the code analyzer to generate an incremental code analysis.
	 * 
	 * @param projectName
	 * 		The name of the given project.
	 * 
	 * @param rootProjectLocation
	 * 		The root location to kick off the incremental code analysis
	 * 
	 * @param pomProjectLocation
	 * 		The location to start generating code analysis
	 * 
	 * @param codeAnalysisDir
	 * 		The output directory for the code analysis.json
	 * 
	 * @param filesList
	 * 		The list of java files that will be applied to incremental code analysis
	 * 
	 * @return
	 * 		Finished output of code analysis generation
	 */
	public String runIncrementalCodeAnalysis(String projectName, String rootProjectLocation, String pomProjectLocation, String codeAnalysisDir, List<String> filesList) {
		List<String> args = new ArrayList<String>();
		args.add("-i");
		args.add(rootProjectLocation);
		args.add("-f");
		args.add(pomProjectLocation);
		args.add("-o");
		args.add(codeAnalysisDir);
		args.add("-a");
		args.add(INC_ANALYSIS_LEVEL);
		args.add("--no-build");
		
		
		// Each changed file becomes its own "-t <path>" pair after the nine fixed arguments.
		// Example: 3 files give 9 + 6 = 15 arguments.
		for(String filePath : filesList) {
			args.add("-t");
			args.add(filePath);
		}
		
		String[] fullArgs = args.toArray(new String[0]);
		String caOutput = caConnector.runInProcess(projectName, true, fullArgs);
		
		return caOutput;
	}
	
	/**
	 * This method opens a workbench browser and directs it to the site provided
	 * 
	 * @param siteUrl
	 * 		The url in which the user is directed to.
	 * 
	 */
	private void openLearnMoreSite(String siteUrl) {
		IWebBrowser browser = null;
		
		try {
			browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("CodeAnalyzerLearnMore");
			
			URI uri = new URI(siteUrl);
			
			browser.openURL(uri.toURL());
		}
		catch(PartInitException | MalformedURLException | URISyntaxException e) {
			ConsoleLogger.logInfo(Messages.getMessage("codeAnalyzerBrowserInitException"));
		}
		
	}
	
	/**
	 * This method determines if the generated analysis json is incremental.
	 * 
	 * @param analysisFilePath
	 * 		The generated analysis.json.
	 * 
	 * @return
	 * 		Returns true if the analysis has no system dependency graph, i.e. it is incremental.
	 * 		Returns false otherwise, or if the file cannot be read.
	 */
	boolean isAnalysisIncremental(String analysisFilePath) {
		String text = null;
		
		try {
		    text = new String(Files.readAllBytes(Paths.get(analysisFilePath)), StandardCharsets.UTF_8);
		} catch (IOException e) {
		    return false;
		}
		
		// This is a plain substring test on the whole file. An empty file counts as incremental.
		// An unreadable file returns false above, so it counts as full.
		if(text.contains("system_dependency_graph")) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * This method displays the message in a progress notification dialog.
	 * 
	 * @param title
	 * 		The notification title
	 * 
	 * @param msg
	 * 		The notification message
	 * 
	 * @param fade
	 * 		When false, the notification closes without delay.
	 */
	private void displayMessageNotification(String title, String msg, boolean fade) {
		final String titleFinal = title;
		final String msgFinal = msg;
		final boolean fadeFinal = fade;
		
		// asyncExec does not wait, so callers continue while the toast is shown. This is also what
		// lets the incremental lambda call this from a pool thread.
		Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                Display display = PlatformUI.getWorkbench().getDisplay();
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                Shell shell = (window != null ? window : PlatformUI.getWorkbench().getWorkbenchWindows()[0]).getShell();
                
                String footnote = Messages.getMessage("notificationToastFootnote");
                
                ProgressNotification notification = new ProgressNotification(
                		display,
                		titleFinal, msgFinal, 
                        footnote) {

                    @Override
					protected void addCustomContent(Composite parent) {
                    	// only an empty label is added
                    	new Label(parent, SWT.NONE);
                    }
                    
                };
                
                notification.setParentShell(shell);
                // Every caller passes true, so the default close delay applies.
                if (!fadeFinal) {
                	notification.setDelayClose(0);
                }
                notification.open();
            }
   
		});
	}
	
	/** 
	 * This class contains the responses of the user after a dialog is presented
	 * and the user cioses the dialog. It sets attributes such as weather or not
	 * the user presses a btton and the CodeAnalysisStatus to be used in the flow
	 * after this dialog.
	 */
	private class ProceedButtonState {
		/**
		 * Written inside a dialog on the UI thread and read by the caller after syncExec returns.
		 * Both fields keep their defaults if no button handler runs.
		 */
		boolean proceedButtonPressed = false;
		CodeAnalysisStatus status = CodeAnalysisStatus.DEFAULT;
		
		/**
		 * Sets if the user clicked on a button.
		 * 
		 * @param state
		 * 		The True or False state if the user clicked on a button.
		 */
		void setProceedButtonPressed(boolean state) {
			 proceedButtonPressed = state;
		}
		
		/**
		 * Gets the state if the user clicked on a button.
		 * 
		 * @return
		 * 		Returns the state if the user clicked on a button.
		 */
		boolean getProceedButtonPressed() {
			return proceedButtonPressed;
		}
		
		/**
		 * Sets the CodeAnalysisStatus
		 * 
		 * @param actionStatus
		 * 		The project action status
		 */
		void setStatusForAction(CodeAnalysisStatus actionStatus) {
			status = actionStatus;
		}
		
		/**
		 * Gets the CodeAnalysisStatus
		 * 
		 * @return
		 * 		returns the project action status.
		 */
		CodeAnalysisStatus getStatusForAction() {
			return status;
		}
	}
	
	/** 
	 * This class contains a generic run method
	 */
	public abstract class MyRunnable implements Runnable {
	}
	
	/** 
	 * This class contains the Java code analyzers statuses
	 */
	public enum CodeAnalysisStatus {
		/**
		 * No decision made yet. runCodeAnalyzer only starts analysis from this state.
		 */
		DEFAULT,
		NO_BUILD_FOUND,
		BUILD_OUTDATED,
		NO_ANALYSIS,
		ANALYSIS_OUTDATED,
		CURRENT_ANALYSIS_OK,
		/**
		 * A failure to check or run. For file-level actions decide() turns it into a prompt or a
		 * cancel.
		 */
		FAILURE_TO_CHECK_OR_RUN, // CORE case
		/**
		 * Skip analysis and continue with default processing; the result's runDefault is set.
		 */
		RUN_DEFAULT_WCA,
		RAN_FULL_ANALYSIS,
		/**
		 * A request for decide() to run a full analysis, unlike RAN_FULL_ANALYSIS, which is the
		 * outcome.
		 */
		RUN_FULL_ANALYSIS,
		RAN_INCREMENTAL_ANALYSIS,
		/**
		 * Stops the request. The result's cancelRequest is set.
		 */
		CANCEL_FLOW
	};
	
}
