package com.ibm.wca.MassLoader.ErrorReporter;

import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.EndWriteEvent;
import com.ibm.wca.MassLoader.Events.ErrorEvent;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;
import com.ibm.wca.MassLoader.Events.TerminateEvent;
import com.ibm.wca.MassLoader.MassLoadEnv;
import com.ibm.wcm.common.Debug;

import java.net.URL;

/**
 * DefaultErrorReporter reports errors that occurred on database operations and on validation
 * of records being written to the database. The Error information is written as an
 * XML document in a specified file. Following are the error elements written to the XML document
 * Elements of the XML document:
 * <p><b>locus</b>The program entity that signaled or detected this error condition. The value
 * is the class name of the source of the error event.
 * <p><b>ID</b> The identifier of the error signaled or detected, taken from the error event.
 * <p><b>message</b>The text of the message, taken from the error event.
 **/
public class DefaultErrorReporter extends ErrorReporter {

	/** 
	 * Creates a new DefaultErrorReporter and registers its events.
	 */
	public DefaultErrorReporter() throws Exception {
		// The events are registered at construction, before any director is set.
		addGeneratedEvents();
		addInterestedEvents();
	}

	public void setDirector(MassLoadDirector aDirector) {
		super.setDirector(aDirector);
		theEnvironment = aDirector.getEnvironment();
		Debug.print("DefaultErrorReporter: setDirector()");
	}

	/**
	 * Records error events. After every event the error document is written out
	 * if any errors have been reported.
	 */
	public synchronized void event(MassLoaderEvent anEvent) {
		
		boolean endProcess = false;
		Debug.print("ErrorReporter: "+anEvent.getClass());

		if(anEvent instanceof ErrorEvent) {
			try {
				boolean maxErrorCondition = false;
				int maxError = 0;
			
				maxErrorCondition = getDirector().getMaxErrorCondition();
				maxError = getDirector().getEnvironment().getErrorMaximumCount();
				// The count goes up before the error is added, so an error that fails to be added
				// still triggers a write.
				theErrorReportCount++;

				Debug.print("MaxErrorCondition: "+maxErrorCondition);
				Debug.print("ErrorReportCount: "+theErrorReportCount);
				Debug.print("MaxErrorCount: "+maxError);
				Debug.print("--- Processing an Error Event --- ");
				processErrorEvent((ErrorEvent)anEvent);
			} catch(Exception e) {
				Debug.print(e.toString());
			}
		}else if(anEvent instanceof EndWriteEvent || (anEvent instanceof TerminateEvent)) {
			endProcess = true;
		}else{
			Debug.print("UnknownEvent: "+anEvent.getClass().getName());
		}

		// This overrides the branch result, so every event, known or unknown, reaches the write
		// step. Only the error count decides whether anything is written.
		endProcess = true;

		if(endProcess != false) {
			Debug.print("Writing out error document.... ");
			try {
				// Nothing is written until at least one ErrorEvent arrives. After that, the whole
				// document is serialized again on every event.
				if(theErrorReportCount > 0) {
					if(getErrorProcessor() != null) getErrorProcessor().writeDocument();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * EndWriteEvent, TerminateEvent and ErrorEvent are registered as interested events.
	 */
	protected void addInterestedEvents() throws Exception {
		super.addInterestedEvent(TerminateEvent.class);
		super.addInterestedEvent(EndWriteEvent.class);
		super.addInterestedEvent(ErrorEvent.class);
	}

	/**
	 * ErrorReporters do not produce any events.
	 */
	protected void addGeneratedEvents() throws Exception {
	}

	/**
	 * Processes an ErrorEvent by adding it to the ErrorProcessor.
	 */
	protected void processErrorEvent(ErrorEvent anErrEvnt) {
		try {
			// The locus is the class name of whatever raised the event.
			String locus = ((anErrEvnt.getSource().getClass().getName()));
			getErrorProcessor().addError(anErrEvnt.getRecord(),locus,anErrEvnt.getMessageId(),anErrEvnt.getMessage());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazily creates the ErrorProcessor that writes to the configured error file.
	 */
	protected ErrorProcessor getErrorProcessor() {
		// If creation fails, null is returned and creation is tried again on the next call. A null
		// here makes processErrorEvent throw, and that is caught and printed.
		if(theErrorProcessor == null) {
			try {
				String outURI = getOutputFileURI();
				URL url = new URL(outURI);
				// Only the path part of the URL is used, for example "file:/tmp/err.xml" gives
				// "/tmp/err.xml".
				String fname = url.getFile();

				Debug.print("errfileuri: "+outURI);
				Debug.print("errfilename: "+fname);

				theErrorProcessor = new ErrorProcessor(getDocumentRootName(),fname);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return theErrorProcessor;
	}

	private String getDocumentRootName() {
		String docRootName = null;

		docRootName = getDirector().getEnvironment().getRootElementName();
		// The root element falls back to "ErrorDoc" when the environment gives none.
		if(docRootName == null) docRootName = "ErrorDoc";

		Debug.print("DocumentRootName: "+docRootName);
		return docRootName;
	}

	private String getOutputFileURI() {
		String outfile = null;

		outfile = getDirector().getEnvironment().getErrorFile();
		if(outfile == null) outfile = new String("file:ErrorDoc.xml");
		return outfile;
	}


	private MassLoadEnv theEnvironment = null;
	private int theErrorReportCount = 0;
	private ErrorProcessor theErrorProcessor = null;
	private static String thePropertyFileName="com.ibm.wca.MassLoader.ErrorReporter.ErrorReporterProperty";
}
