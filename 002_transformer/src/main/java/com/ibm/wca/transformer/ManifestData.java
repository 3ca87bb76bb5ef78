/*
 * Holds the five settings for one transformation job: source file path, schema file path, target
 * file path, output mode and encoding. ManifestReader builds one of these from each manifest line,
 * and ManifestProcessor copies the values out through the getters. The constructor stores every
 * value through its setter. The print method writes the settings as one comma-separated line.
 */
package com.ibm.wca.transformer;

public class ManifestData {
		
		private String theSourceFilePath;
		private String theSchemaFilePath;
		private String theTargetFilePath;
    	private String theOutputMode;
    	private String theEncoding;
    	
    	/**
    	 * The last parameter has the same name as the field, so inside this constructor it means
    	 * the argument, and its value reaches the field only through setTheEncoding.
    	 */
    	public ManifestData(String aSrcPath, String aSchemaPath, String aTargetPath, String aMode, String theEncoding) {
	    	setSourceFilePath(aSrcPath);
	    	setSchemaFilePath(aSchemaPath);
	    	setTargetFilePath(aTargetPath);
	    	setOutputMode(aMode);
	    	setTheEncoding(theEncoding);
    	}
    	
		/**
		 * An empty println first starts the output on a fresh line. The five values follow,
		 * separated by " , " and with no trailing newline. A null value prints as the text null.
		 */
		public void print() {
			System.out.println("");
			System.out.print(getSourceFilePath());
			System.out.print(" , ");
			System.out.print(getSchemaFilePath());
			System.out.print(" , ");
			System.out.print(getTargetFilePath());
			System.out.print(" , ");
			System.out.print(getOutputMode());
			System.out.print(" , ");
			System.out.print(getTheEncoding());
		}
		
	    public String getSourceFilePath( ) {
	    	return theSourceFilePath;
	    }
		public void setSourceFilePath(String aPath) {
			theSourceFilePath = aPath;
		}
		public String getSchemaFilePath() {
			return theSchemaFilePath;
		}
		public void setSchemaFilePath(String aPath) {
			theSchemaFilePath = aPath;
		}
		public String getTargetFilePath() {
			return theTargetFilePath;
		}
		public void setTargetFilePath(String aPath) {
			theTargetFilePath = aPath;
		}
	    public String getOutputMode() {
	    	return theOutputMode;
	    }
	    public void setOutputMode(String aMode) {
	    	theOutputMode = aMode;
	    }

		/**
		 * @return the theEncoding
		 */
		public String getTheEncoding() {
			return theEncoding;
		}

		/**
		 * @param theEncoding the theEncoding to set
		 */
		public void setTheEncoding(String theEncoding) {
			this.theEncoding = theEncoding;
		}

	}
