/*
 * Static file-output helpers: one opens a binary stream on a path, the other writes a whole string
 * as a text file.
 */
package com.ibm.wca.MassExtract.sqlx.common;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

public class Utilities {
	/**
	 * Opening creates or truncates the file; if any exception occurs, callers get null instead of
	 * an exception.
	 */
	static public OutputStream openFile(String filename) {
		File file = null;
		FileOutputStream fos = null;
		DataOutputStream dos = null;

		try {
			file = new File(filename);
			fos = new FileOutputStream(file);
			dos = new DataOutputStream(fos);
		} catch (Exception e) {
		}

		return dos;
	}

	/**
	 * Replaces the file contents using the platform default charset. Try-with-resources closes
	 * both writers, and an IOException becomes a RuntimeException that names the file.
	 */
	static public void writeFile(String filename, String text) {
		try (FileWriter file = new FileWriter(filename);
				BufferedWriter buff = new BufferedWriter(file)) {

			buff.write(text, 0, text.length());
			buff.flush();

		} catch (IOException e) {
			throw new RuntimeException("Could not write file " + filename, e);
		}
	}
}
