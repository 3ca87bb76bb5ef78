package com.ibm.wca.java.utilities;

import com.ibm.wca.core.api.utilities.CorePayloadUtil;
import com.ibm.wca.java.Activator;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.ui.ProgressNotification;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * Common Utilities
 *
 */
public class Utils {


	/**
	 * Open a URL in the in-app browser, if possible.
	 *
	 * @param url
	 * @param name
	 * @param tooltip
	 * @throws Exception
	 */
	public static void OpenBrowser(String url, String name, String tooltip) throws Exception {
		IWorkbenchBrowserSupport bSupport = PlatformUI.getWorkbench().getBrowserSupport();
		IWebBrowser browser = null;

		// If the in-app browser is available, use it.
		if (bSupport.isInternalWebBrowserAvailable()) {
			browser = bSupport.createBrowser(IWorkbenchBrowserSupport.AS_EDITOR | IWorkbenchBrowserSupport.STATUS | IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR, url, name, tooltip);
		} else {
			// Without the in-app browser, the URL is passed as the browser id.
			browser = bSupport.createBrowser(url);
		}

		browser.openURL(new URL(url));
	}

	public static String getCustomCurrentTime(String pattern) {
		// LocalDateTime holds no zone. The system zone is attached only so that zone letters in
		// the pattern can be printed. An invalid pattern throws IllegalArgumentException.
		DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(pattern)
			.withZone(ZoneId.systemDefault());
		LocalDateTime currentDate = LocalDateTime.now();
		return timeFormatter.format(currentDate);
	} 
	
	public static void displayError(String title, String message) {
		// asyncExec lets any thread call this; the dialog opens later on the UI thread and the
		// method returns at once.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), title, message);
			}
		});
	}
	public static void displayError(String message, Exception e) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				List<Status> statusLines = new ArrayList();
				String pluginId = Activator.getDefault().getBundle().getSymbolicName();
				// printStackTrace writes with the platform line separator, so splitting on it
				// makes one child status per trace line.
				for (String line : sw.toString().split(System.getProperty("line.separator"))) { //$NON-NLS-1$
					statusLines.add(new Status(IStatus.ERROR, pluginId, line));
				}
				MultiStatus ms = new MultiStatus(pluginId, IStatus.ERROR, statusLines.toArray(new Status[0]),
						e.getLocalizedMessage(), e);
				ErrorDialog.openError(null, "Error", message, ms); //$NON-NLS-1$

			}
		});
	}
	
	public static void displayError(String title, String message, String reason) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				String pluginId = Activator.getDefault().getBundle().getSymbolicName();
				ErrorDialog.openError(null, title,  message, new Status(IStatus.ERROR, pluginId, reason)); 

			}
		});
	}
	
	/**
	 * Returns true if running on Windows
	 * @return boolean
	 */
	public static boolean isWindows() {
		String osName = System.getProperty("os.name"); //$NON-NLS-1$
		// The match is case-sensitive, so "Windows 10" matches and "windows" does not.
		return osName.contains("Windows");  //$NON-NLS-1$
	}
	
	/**
	 * Unlike getMethodLocationCoordinates, the start line comes from the first annotation, or else
	 * from the method name, so a leading Javadoc is left out. The start column is the first
	 * non-blank character on that line, not the exact offset. Line numbers are zero-based, as
	 * Document counts them.
	 */
	public static String getEffectiveMethodLocationCoordinates(IMethod method) throws Exception {
		ICompilationUnit cu = method.getCompilationUnit();
		ISourceRange range = method.getSourceRange();
		int offset = range.getOffset();
		int charCount = range.getLength();
		int approxMethodStartOffset =  -1;

		// Try one: start at the first annotation, if any
		// A problem arises when we have multiline annotations
		IAnnotation[] annoList = method.getAnnotations();
		if (annoList.length > 0) {
			ISourceRange annoRange = annoList[0].getNameRange();
			approxMethodStartOffset = annoRange.getOffset();
		}

		// Try two: No annotation... Using method.getNameRange()!
		if (approxMethodStartOffset == -1) {
			ISourceRange nameRange = method.getNameRange();
			approxMethodStartOffset = nameRange.getOffset();
		}

		Document document = new Document(cu.getSource());

		int lineStart = document.getLineOfOffset(approxMethodStartOffset);

		IRegion lineRegion = document.getLineInformation(lineStart);
		String line = document.get(lineRegion.getOffset(), lineRegion.getLength());

		// Approx offset char counts on the line
		int startOffset = line.indexOf(line.trim());

		// Find line number where our method ends
		int lineEnd = document.getLineOfOffset(offset + charCount);

		// Get line start offset
		int lineEndOffset = document.getLineOffset(lineEnd);

		// Actual offset char count on that line
		int endOffset = (offset + charCount) - lineEndOffset;
		String javaFilePath = cu.getResource().getLocation().toString();
		Path path = new Path(javaFilePath);

		return CorePayloadUtil.constructLocationId(path, lineStart, startOffset, lineEnd, endOffset);
	} // end method getEffectiveMethodLocationCoordinates


	/**
	 * Within a source file, presumably at the project level, this method returns the line and character offsets, for the specified method
	 */
	public static String getMethodLocationCoordinates(IMethod method) throws Exception {
		ISourceRange range = method.getSourceRange();
		int offset = range.getOffset();
		int charCount = range.getLength();
		ICompilationUnit cu = method.getCompilationUnit();

		Document document = new Document(cu.getSource());
		int lineStart = document.getLineOfOffset(offset);
		int lineEnd = document.getLineOfOffset(offset + charCount);

		int linerStartOffset = document.getLineOffset(lineStart);
		int lineEndOffset = document.getLineOffset(lineEnd);

		// Approx offset char counts on the line
		int startOffset = offset - linerStartOffset;

		// Actual offset char count on that line
		int endOffset = (offset + charCount) - lineEndOffset;
		String javaFilePath = cu.getResource().getLocation().toString();
		Path path = new Path(javaFilePath);

		return CorePayloadUtil.constructLocationId(path, lineStart, startOffset, lineEnd, endOffset);
	} // end method getMethodLocationCoordinates



	
	public static String getWatsonxTempFolder(String projectName) {
		String caOutputFolderName = Activator.CODEANALYZER_PARENT_DIR;
		String caOutputLoc = Activator.createWCAWorkspaceDir(caOutputFolderName);
		// Each project gets its own subfolder under the workspace output directory.
		return caOutputLoc == null ? null : caOutputLoc + File.separator + projectName;
	} // end method getWatsonxTempFolder
	
	/**
	 * Displays an error notification
	 *
	 */
	public static void displayErrorNotification(String msg) {
		String title = Messages.getMessage("errorTitle");
	    displayMessageNotification(title, msg, false);
	}
	
	/**
	 * Displays a message notification
	 *
	 */
	public static void displayMessageNotification(String title, String msg, boolean fade) {
	    // syncExec blocks the calling thread until the toast has been opened on the UI thread.
	    Display.getDefault().syncExec(new Runnable() {
	      public void run() {
	        ProgressNotification customDialog = null;
	        
	        // Create toast.
	        Display display = PlatformUI.getWorkbench().getDisplay();
	        // The parent shell is the active workbench window's, else the first window's.
	        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	        Shell shell = (window != null ? window : PlatformUI.getWorkbench().getWorkbenchWindows()[0]).getShell();
	        String footnote = Messages.getMessage("notificationToastFootnote");
	        customDialog = new ProgressNotification(display, title, msg, footnote) {
	            @Override
	            protected void addCustomContent(Composite parent) {
	                new Label(parent, SWT.NONE);
	            }
	        };
	        customDialog.setParentShell(shell);
	        
	        if (!fade) {
		        customDialog.setDelayClose(0);
	        }
	        customDialog.open();
	      }
	    });
	} // end method displayMessageNotification
	
	/**
	 * Set the URL on the browser. It will write the
	 * HTML sting to a temporary file and then use the file
	 * for the URL. It throws an exception if the browser
	 * does not accept the URL.
	 *
	 */
	public static void setUrlOnBrowser(Browser browser,
			String htmlTemplate,
			String webviewDir, String tempWorkingFile) throws Exception {
		URL bundleTabURL = null;
		bundleTabURL = new URL(webviewDir);
		URL resolvedDirURL = null;
		resolvedDirURL = FileLocator.toFileURL(bundleTabURL);
		File resolvedDirFile = new File(resolvedDirURL.getFile());
		// If the directory is missing, the error is logged and the method returns normally without
		// setting a URL on the browser.
		if (resolvedDirFile.exists() == false) {
			ConsoleLogger.logError(Messages.getMessage("unableToFindWebviewDir"),null);
			return;
		}
		
		// Create the temporary file and set it on the browser
		File outFile = new File(resolvedDirFile,tempWorkingFile);
		// If the file already exists, createNewFile does nothing, and FileWriter truncates it, so
		// each call replaces the previous HTML.
		outFile.createNewFile();
		FileWriter myWriter = new FileWriter(outFile);
		myWriter.write(htmlTemplate);
		myWriter.close();

		URL fileUrl = FileLocator.toFileURL(outFile.toURI().toURL());
		boolean worked = browser.setUrl(fileUrl.toString());
		if (worked == false) {
			String errorMsg = Messages.getMessage("setURLOnBrowserFailed", fileUrl.toString());
			throw new Exception(errorMsg);
		}
	} // end method setUrlOnBrowser
	
	/**
	 * Get or generate the specified UUID. To generate a UUID, just pass
	 * null as "uuid" and null as "prefix".
	 *
	 */
	public static String getUUID(String uuid, String prefix) {
		// For example, getUUID("abc", "run") returns "run-abc", and getUUID(null, null) returns a
		// fresh random UUID string.
		if (uuid == null) {
			UUID id = UUID.randomUUID();
			uuid = id.toString();
		}
		StringBuilder sb = new StringBuilder();
		if (prefix != null) {
			sb.append(prefix);
			sb.append("-");   //$NON-NLS-1$
		}
		sb.append(uuid.toString());
		return sb.toString();
	} // end method getUUID

	/**
	 * Escape JSON characters
	 *
	 */
	public static String escapeJson(String raw) {
		String escaped = raw;
		// Backslashes must be escaped first; otherwise the backslashes added by the later
		// replacements would be doubled.
		escaped = escaped.replace("\\", "\\\\");
		escaped = escaped.replace("'", "\\'");
		escaped = escaped.replace("\"", "\\\"");
		escaped = escaped.replace("\b", "\\b");
		escaped = escaped.replace("\f", "\\f");
		escaped = escaped.replace("\n", "\\n");
		escaped = escaped.replace("\r", "\\r");
		escaped = escaped.replace("\t", "\\t");
		return escaped;
	} // end method escapeJson

}
