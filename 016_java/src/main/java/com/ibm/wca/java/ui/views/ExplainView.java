package com.ibm.wca.java.ui.views;

import com.ibm.ama.dt.commons.utils.ResourceUtils;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.handlers.ExplainMenuHandler;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;
import com.ibm.wca.java.utilities.ThemeChangeNotifier;
import com.ibm.wca.java.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;
import org.json.JSONObject;

/**
 * View container for the explain panel. Displays the explanations in an
 * embedded browser.
 * 
 */
public class ExplainView extends ViewPart {

	private Browser browser;
	private Composite parentComposite;

	private static final String WEBUI_EVENT_DISP_RESULT = "explain_display_result";
	/**
	 * Name of the working file that Utils.setUrlOnBrowser receives together with the template and
	 * the asset directory.
	 */
	private static String tempWorkingFile = "explain-app.html";

	/**
	 * Init UI within the composite.
	 * 
	 * @param parent the composite to use.
	 */
	public void createPartControl(Composite parent) {
		this.parentComposite = parent;

		parent.setLayout(new GridLayout());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// SWT.EDGE asks for the Edge-based renderer on Windows.
		browser = new Browser(parent, SWT.EDGE);
		browser.setLayoutData(gridData);
		attachOpenWindowListener(parent);
		new ThemeChangeNotifier(browser) {

			@Override
			protected void handleThemeChange(PropertyChangeEvent event, Browser browser) {
				onThemeChangeUpdateUi(browser);
			}
		};
	}

	@Override
	public void setFocus() {
		browser.setFocus();
	}

	@Override
	public void dispose() {
		if (browser != null && !browser.isDisposed()) {
			browser.dispose();
		}
		super.dispose();
	}

	/**
	 * Initialize the view with the appropriate code explanation (that is, code
	 * explanation or code change explanation).
	 * 
	 * @param type       The type of explanation to display
	 * @param project    The project for which the explanation is rendered
	 * @param resultFile The explained output file
	 * @param time       Time taken to generate explaination
	 */

	public void initializeView(ExplainMenuHandler.TYPE type, IProject project, File resultFile, String time) {
		String webViewAssetDir = null;
		String htmlTemplate;
		switch (type) {
		case CODE:
			webViewAssetDir = "platform:/plugin/com.ibm.wca.java/webview-ui/build_explain_code/assets/";
			break;
		case CODECHANGE:
			webViewAssetDir = "platform:/plugin/com.ibm.wca.java/webview-ui/build_explain_code_changes/assets/";
			break;
		default:
			// Any other type stops here, before a page is loaded or a listener is added.
			ConsoleLogger.logError(Messages.getMessage("unknownCommand", type), null);
			return;
		}

		/**
		 * Setup template
		 */

		String[] styles = initializeThemeVars();
		String carbonTheme = styles[0];
		String themeCSSVars = styles[1];
		// Placeholders of the form ${name} are filled below with String.replace, which replaces
		// every occurrence.
		htmlTemplate = "<!DOCTYPE html>\n" + "<html data-carbon-theme=\"${carbonTheme}\" lang=\"${locale}\">\n"
				+ "  <head>\n" + "    <meta charset=\"UTF-8\" />\n"
				+ "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n"
				+ "    <title>watsonx Code Assistant for Enterprise Java Applications</title>\n"
				+ "    <style id=\"themeCSSVars\">${themeCSSVars}</style>\n" + "    <style>${css}</style>\n"
				+ "  </head>\n" + "    <body>\n" + "        <div class=\"${carbonThemeText}\" id=\"root\"></div>\n"
				+ "        <script type=\"module\">${js}</script>\n" + "    </body>\n" + "</html>\n";
		try {
			String css = this.loadCss(webViewAssetDir);
			String jsSource = this.loadJs(webViewAssetDir);
			String carbonThemeId = carbonTheme.equals("dark") ? "g90" : "white";
			String carbonThemeText = carbonTheme.equals("dark") ? "dark-theme" : "light-theme";

			// Replacements run in sequence, so the placeholders replaced after js and css are also
			// replaced inside the inserted asset text.
			htmlTemplate = htmlTemplate.replace("${carbonThemeText}", carbonThemeText);
			htmlTemplate = htmlTemplate.replace("${carbonTheme}", carbonThemeId);
			htmlTemplate = htmlTemplate.replace("${js}", jsSource);
			htmlTemplate = htmlTemplate.replace("${css}", css);
			htmlTemplate = htmlTemplate.replace("${themeCSSVars}", themeCSSVars);
			htmlTemplate = htmlTemplate.replace("${locale}", Locale.getDefault().toString());
			ConsoleLogger.logDebug("Detected locale: " + Locale.getDefault(), null);
		} catch (Exception e) {
			String errorMsg = Messages.getMessage("errorOnViewInit");
			errorMsg += ": " + e.getMessage();
			ConsoleLogger.logError(errorMsg, e);
			PluginLogger.logError(errorMsg, e);
			// The original exception is logged but not attached as the cause.
			throw new RuntimeException(errorMsg);
		}

		// Sets the result html as the browser application source
		browser.addProgressListener(new ProgressListener() {
			@Override
			public void changed(ProgressEvent event) {
				// Nothing to do
			}

			@Override
			public void completed(ProgressEvent event) {
				browser.removeProgressListener(this);
				completeViewInitialization(type, project, resultFile, time);
			}
		});
		try {
			Utils.setUrlOnBrowser(browser, htmlTemplate, webViewAssetDir, tempWorkingFile);
		} catch (Exception e) {
			String errorMsg = Messages.getMessage("errorOnViewInit");
			errorMsg += ": " + e.getMessage();
			ConsoleLogger.logError(errorMsg, e);
			PluginLogger.logError(errorMsg, e);
			throw new RuntimeException(errorMsg);
		}

	}

	/**
	 * Sets up the remainder of the view initialization that depends on the browser
	 * having loaded its HTML content.
	 * 
	 * @param type       The explanation type
	 * @param project    The Eclipse project
	 * @param resultFile The result file
	 * @param time       The time taken to generate the explanation
	 */
	private void completeViewInitialization(ExplainMenuHandler.TYPE type, IProject project, File resultFile,
			String time) {

		String newTitle = getViewTitle(type, project);
		this.setPartName(newTitle);

		// Each BrowserFunction makes a Java callback callable from page script under the given
		// name. These names have to match what the page calls.
		switch (type) {
		case CODE: {
			// When user clicks save icon
			new CodeExplanationSaveClick(browser, "handleCodeExplanationSaveOperation", project);
		}
			break;
		case CODECHANGE:
			// When user clicks save icon
			new CodeChangesExplanationSaveClick(browser, "handleCodeChangeExplanationSaveOperation", project);
			new MarkdownFileClick(browser, "handleMarkdownFileClick");
			break;
		default: {
			ConsoleLogger.logError(Messages.getMessage("unknownCommand", type), null);
			return;
		}
		}

		String eventMessage = getEventMessage(type, project, resultFile, time);
		if (eventMessage != null) {
			sendBrowserEvent(eventMessage);
		}

	}

	/**
	 * Attach to the browser a listener that is invoked when the page requests to
	 * open a new window (via an anchor with target="_blank"). The temporary window
	 * is closed as soon as it navigates and the link is opened in a real external
	 * browser.
	 */
	private void attachOpenWindowListener(Composite parent) {
		browser.addOpenWindowListener(new OpenWindowListener() {

			@Override
			public void open(WindowEvent event) {
				// When a new window is not required, returning without a browser lets the request
				// go.
				if (!event.required) {
					return; // no new window
				}
				Shell tempShell = new Shell(parent.getDisplay(), SWT.NONE);
				Browser tempBrowser = new Browser(tempShell, SWT.NONE);
				event.browser = tempBrowser;
				// The temporary browser only captures the first navigation. Only http or https
				// targets go to the external program, and both widgets are disposed either way.
				tempBrowser.addLocationListener(new LocationListener() {

					@Override
					public void changing(LocationEvent event) {
						if (isWebLink(event.location)) {
							Program.launch(event.location);
						}
						tempBrowser.dispose();
						tempShell.dispose();
					}

					@Override
					public void changed(LocationEvent event) {
						// Nothing to do
					}
				});

			}
		});
	}

	/**
	 * Whether the location is an http or https link that can be handed to the
	 * external browser.
	 */
	private static boolean isWebLink(String location) {
		if (location == null) {
			return false;
		}
		try {
			// A null or malformed location is never a web link. The scheme is compared without
			// regard to case.
			String protocol = new URL(location).getProtocol();
			return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * Get theme information to initialize the view with
	 * 
	 * 
	 * @return the theme name ("dark" or "light") and the CSS variables of the
	 *         current theme colors
	 */
	private String[] initializeThemeVars() {
		final String E4_DARK_THEME_ID = "org.eclipse.e4.ui.css.theme.e4_dark";
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme currentTheme = themeManager.getCurrentTheme();
		Set<String> colorkeys = currentTheme.getColorRegistry().getKeySet();
		// True only when the current theme id starts with the e4 dark id and the color registry
		// has at least one key.
		boolean hasDarkTheme = colorkeys.stream().anyMatch(t -> currentTheme.getId().startsWith(E4_DARK_THEME_ID));
		boolean isDisplayDark = Display.isSystemDarkTheme();
		boolean isDarkThemeRGB = false;
		StringBuilder styles = new StringBuilder(":root {");
		for (String colorId : currentTheme.getColorRegistry().getKeySet()) {
			RGB colorRGB = currentTheme.getColorRegistry().getRGB(colorId);
			if (colorId.equals("org.eclipse.ui.workbench.INACTIVE_TAB_BG_END")) {
				// All three channels have to be at most 128 for the theme to count as dark.
				// rgb(128, 128, 128) is dark; rgb(129, 0, 0) is not.
				isDarkThemeRGB = colorRGB.red < 129 && colorRGB.green < 129 && colorRGB.blue < 129;
			}
			// Example: "org.eclipse.ui.workbench.INACTIVE_TAB_BG_END" becomes
			// "--org-eclipse-ui-workbench-INACTIVE_TAB_BG_END".
			String cssVariable = "--" + colorId.replace('.', '-');
			styles.append("    " + cssVariable + ": rgb(" + colorRGB.red + ", " + colorRGB.green + ", " + colorRGB.blue
					+ "); ");
		}
		// && binds tighter than ||, so a dark inactive-tab color alone is enough to select dark.
		String theme = isDisplayDark && hasDarkTheme || isDarkThemeRGB ? "dark" : "light";
		styles.append("}");
		String updatedStyles = styles.toString();
		return new String[] { theme, updatedStyles };
	}

	/**
	 * When Eclipse theme changed. Update the UI browser
	 * 
	 * @param browser
	 * 
	 */

	public void onThemeChangeUpdateUi(Browser browser) {
		String[] themeCSSVars = initializeThemeVars();
		String updatedThemeCSSVars = themeCSSVars[1];
		String updatedCarbonTheme = themeCSSVars[0];
		String carbonThemeId = updatedCarbonTheme.equals("dark") ? "g90" : "white";
		// Updates the loaded page in place without a reload. The same theme-to-Carbon mapping as
		// in initializeView is used here.
		browser.execute(
				"document.getElementsByTagName('html')[0].setAttribute('data-carbon-theme', '" + carbonThemeId + "');");
		// The generated CSS is inserted inside a single-quoted script string.
		browser.execute("document.getElementById('themeCSSVars').textContent = '" + updatedThemeCSSVars + "';");
		browser.execute("document.getElementById('page-wrapper-theme').onclick = handleThemeChange");
	}

	private String loadCss(String webViewAssetDir) {
		StringBuilder css = new StringBuilder();
		String[] cssFiles = new String[] { "index.css" };
		for (String file : cssFiles) {
			// FileLocator.toFileURL resolves the platform URL to a file URL. A failure is rethrown
			// unchecked, and initializeView wraps it again.
			try (InputStream in = FileLocator.toFileURL(new URL(webViewAssetDir + file)).openStream()) {
				css.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				css.append("\n");
			} catch (IOException e) {
				String errorMsg = "An error occurred while loading CSS during view initialization";
				PluginLogger.logError(errorMsg, e);
				throw new RuntimeException(errorMsg);
			}
		}
		return css.toString();
	}

	private String loadJs(String webViewAssetDir) {
		StringBuilder js = new StringBuilder();
		String[] jsFiles = new String[] { "index.js" };
		for (String file : jsFiles) {
			try (InputStream in = FileLocator.toFileURL(new URL(webViewAssetDir + file)).openStream()) {
				js.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				js.append("\n");
			} catch (IOException e) {
				String errorMsg = "An error occurred while loading JavaScript during view initialization";
				PluginLogger.logError(errorMsg, e);
				throw new RuntimeException(errorMsg);
			}
		}
		return js.toString();
	}

	/**
	 * When there is a type of explanation retrieved, return the appropriate event
	 * message.
	 * 
	 * @param type         Explanation type
	 * @param project      Explained project
	 * @param resultMDFile The explanation file found or null if unfound
	 * @param time         Time taken to explain
	 * @return the event message as a JSON string, or null if none applies
	 */
	public String getEventMessage(ExplainMenuHandler.TYPE type, IProject project, File resultMDFile, String time) {
		String eventMessage = null;
		// A null or missing file is not an error. It produces empty path and data fields.
		boolean resultFileExists = resultMDFile != null && resultMDFile.exists();
		String explanationData = "";

		if (resultFileExists) {
			try {
				explanationData = ResourceUtils.readFile(resultMDFile);
			} catch (Exception e) {
				ConsoleLogger.logError(
						Messages.getMessage("errorReadingFile", resultMDFile.getAbsolutePath(), e.getMessage()), null);
				// When the file cannot be read, null is returned and no event is sent.
				return eventMessage;
			}
		}
		JSONObject message = new JSONObject();
		switch (type) {
		case CODE: {
			message = new JSONObject();
			message.put("type", WEBUI_EVENT_DISP_RESULT);
			message.put("explanationPath", resultFileExists ? resultMDFile : "");
			message.put("explanationData", explanationData);
			message.put("application", (project != null) ? project.getName() : "");
			message.put("time", time);
			message.put("notification", "");
			eventMessage = message.toString();
			break;

		}
		case CODECHANGE: {
			message.put("type", WEBUI_EVENT_DISP_RESULT);
			message.put("explanationPath", resultFileExists ? resultMDFile : "");
			message.put("explanationData", explanationData);
			message.put("application", (project != null) ? project.getName() : "");
			message.put("time", time);
			// Only the code-change message carries a notice when there is no result file.
			message.put("notification", resultFileExists ? ("") : (Messages.getMessage("codeChangesNotFound")));
			eventMessage = message.toString();
			break;
		}
		default:
			break;
		}
		return eventMessage;
	}

	/**
	 * Each view has a different title.
	 * 
	 * @param type    Explanation type
	 * @param project Explained project
	 * @return the view title
	 */
	private String getViewTitle(ExplainMenuHandler.TYPE type, IProject project) {
		StringBuilder title = new StringBuilder();
		switch (type) {
		case CODE: {
			title.append("Application Explanation").append(" - ").append(project.getName());
			break;
		}
		case CODECHANGE: {
			title.append("Code Change Explanation").append(" - ").append(project.getName());
			break;
		}
		default:
			break;
		}

		return title.toString();
	}

	/**
	 * Sends a notification (as a string) to the current webview. In practice, the
	 * notification is a simple JSON message converted to a string.
	 * 
	 * @param message The message to send as a string
	 */
	public void sendBrowserEvent(String message) {
		// The JSON is escaped because it is placed inside a single-quoted script string.
		String escapedMessage = Utils.escapeJson(message);
		// Runs later on the UI thread, so this method can be called from any thread. The page
		// receives the JSON as a string in event.data, not as a parsed object.
		Display.getDefault().asyncExec(() -> {
			String jsCode = String.format("const customEvent = new Event('message');\n"
					+ "customEvent.data = '%s';\n" + "window.dispatchEvent(customEvent);\n", escapedMessage);
			browser.evaluate(jsCode);
		});
	}

	/**
	 * Opens a "Save File" dialog window that saves a file to disk, using the source
	 * file content.
	 * 
	 * @param project    The Eclipse project containing the explained file
	 * @param sourceFile The source explanation page
	 */
	private void openSaveFileDialog(IProject project, File sourceFile) {
		FileDialog fileDialog = new FileDialog(this.parentComposite.getShell(), SWT.SAVE);
		fileDialog.setText(Messages.getMessage("saveFileButtonText"));
		fileDialog.setFileName(getDefaultSaveFileName(project));

		// open() returns null when the dialog is cancelled, and nothing is written.
		String destinationPath = fileDialog.open();
		if (destinationPath != null) {
			File destFile = new File(destinationPath);
			try {
				// An existing destination is overwritten. Failures are only logged.
				Files.copy(sourceFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				ConsoleLogger.logError(Messages.getMessage("errorSavingFile", destFile, e.getMessage()), null);
			}
		}
	}

	/**
	 * Creates a default file name for the output file in this form:
	 * "<project> explanation MM.dd.uu.md"
	 */
	private String getDefaultSaveFileName(IProject project) {
		StringBuilder sb = new StringBuilder();
		// With a null project the name starts with a space.
		sb.append((project != null) ? project.getName() : "").append(" ");
		sb.append("explanation").append(" ");
		sb.append(Utils.getCustomCurrentTime("MM.dd.uu"));
		sb.append(".md");
		return sb.toString();
	}

	private class CodeExplanationSaveClick extends BrowserFunction {
		IProject project;

		public CodeExplanationSaveClick(Browser browser, String name, IProject project) {
			super(browser, name);
			this.project = project;
		}

		@Override
		public Object function(Object[] arguments) {
			// The first argument from page script must be the path of the file to save.
			String sourcePath = (String) arguments[0];
			File sourceFile = new File(sourcePath);
			openSaveFileDialog(project, sourceFile);
			return null;
		}
	}

	/**
	 * Same save behavior as the parent class, registered under a separate function name for the
	 * code-change page.
	 */
	private class CodeChangesExplanationSaveClick extends CodeExplanationSaveClick {

		public CodeChangesExplanationSaveClick(Browser browser, String name, IProject project) {
			super(browser, name, project);
		}
	}

	private class MarkdownFileClick extends BrowserFunction {
		public MarkdownFileClick(Browser browser, String name) {
			super(browser, name);
		}

		@Override
		public Object function(Object[] arguments) {
			String filePath = (String) arguments[0];
			// Strips at most one surrounding double quote from each end. Example: "\"/tmp/a.md\""
			// becomes /tmp/a.md.
			if (filePath.startsWith("\"")) {
				filePath = filePath.substring(1, filePath.length());
			}
			if (filePath.endsWith("\"")) {
				filePath = filePath.substring(0, filePath.length() - 1);
			}

			File file = new File(filePath);
			// Directories and missing paths are logged, and no editor is opened.
			if (!file.exists() || !file.isFile()) {
				ConsoleLogger.logError(Messages.getMessage("fileDoesNotExist", filePath), null);
			} else {
				// Opening through a local file store allows files outside the workspace.
				IFileStore fileStore = EFS.getLocalFileSystem().getStore(file.toURI());
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

				try {
					IDE.openEditorOnFileStore(page, fileStore);
				} catch (PartInitException e) {
					ConsoleLogger.logError(Messages.getMessage("errorOpeningFileInEditor", filePath, e.getMessage()),
							null);
				}
			}
			return null;
		}
	}
}
