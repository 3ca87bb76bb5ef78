/*
 * Reads a manifest file one line at a time and turns each line into a ManifestData job. The
 * constructor opens the file. Failures while opening, reading or closing are reported to
 * Transform's error listener as a TextTransformerEvent and are not thrown. getNextManifest returns
 * null when no line can be read, and releases the file once the end is reached.
 */
package com.ibm.wca.transformer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ManifestReader {


	private String theManifestFilePath;
	private BufferedReader theManifestFileReader;
	
	public ManifestReader (String aFilePath) {
		setManifestFilePath(aFilePath);
		openManifestFile();
	}

	/**
	 * If the file cannot be opened, the reader stays null, so the first call to getNextManifest
	 * returns null.
	 */
	private void openManifestFile () {

		try {
			theManifestFileReader = new BufferedReader (new FileReader(getManifestFilePath()));
		} catch (FileNotFoundException e) {
				TextTransformerEvent evt = new TextTransformerEvent(this, e);
				Transform.getErrorListener().notifyActionListeners(evt);
		}
	}

	private void closeManifestFile() {

		try {
			if (theManifestFileReader != null) {
				theManifestFileReader.close();
			}
		} catch (FileNotFoundException e) {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		} catch (IOException e) {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
	}



	/**
	 * Closes the file when the object is collected, as a fallback for callers that stop before
	 * reaching the end.
	 */
	public void finalize() {
		closeManifestFile();
	}



	/**
	 * Returns null at end of file, and also when readLine throws. At end of file the reader is
	 * closed and set to null, so every later call returns null at once.
	 */
	public ManifestData getNextManifest() {

		ManifestData mfData = null;
		
		String line = null;

		try {
	  	if (theManifestFileReader != null && (line = theManifestFileReader.readLine()) != null) {
	    	return processLine(line);
		}
		closeManifestFile();
		theManifestFileReader = null;
	} catch (IOException e) {
			TextTransformerEvent evt = new TextTransformerEvent(this, e);
			Transform.getErrorListener().notifyActionListeners(evt);
		}
		return mfData;
	}



	/**
	 * Splits the line on commas, with no quote handling. Four fields give a job with an empty
	 * encoding, and five fields include the encoding. Any other count gives a job whose five
	 * values are all empty strings, for example a blank line (zero tokens) or six fields.
	 */
	private ManifestData processLine(String buffer) {

		ArrayList dataArray = new ArrayList();

		String line = new String(buffer);

		String manifestFieldDelimiter =",";

		ManifestTokenizer tokenizer = new ManifestTokenizer(line,manifestFieldDelimiter);


		int count = 0;

		while (tokenizer.hasMoreTokens()) {

			count++;

			String token = tokenizer.nextToken();

			if (token != null) {
				dataArray.add(token);
			}
		}
		
		if (dataArray.size() == 4) {
			return new ManifestData((String)dataArray.get(0),(String)dataArray.get(1),(String)dataArray.get(2),
			                                             (String)dataArray.get(3), "");

		} else if (dataArray.size() == 5) {
			return new ManifestData((String)dataArray.get(0),(String)dataArray.get(1),(String)dataArray.get(2),
				                                         (String)dataArray.get(3), (String)dataArray.get(4));
			
		} else {
			return new ManifestData("","","","", "");
		}
	}


	public String getManifestFilePath() {
	    	return theManifestFilePath;
	}
	public void setManifestFilePath(String aFilePath) {
		theManifestFilePath = aFilePath;
	}
}
