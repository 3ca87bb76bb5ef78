package com.ibm.wca.transformer;

/**
 * Drives a run by reading manifest entries in order and generating XML for each one.
 */
public class Transform
{

	/**
	 * Transform constructor.
	 * 
	 * @param aFilePath
	 *            java.lang.String
	 */
	public Transform(String aFilePath)
	{
		setManifestFilePath(aFilePath);
	}

	/**
	 * Initialise Transform.
	 */
	protected static void init()
	{
		//setup error handling
		theErrorListener.addActionListener(new TextTransformerErrorListener());
	}

	/*
	 * Set manifest file path.
	 */
	public void setManifestFilePath(String aFilePath)
	{
		theManifestFilePath = aFilePath;
	}

	/*
	 * Get manifest file path.
	 */
	public String getManifestFilePath()
	{
		return theManifestFilePath;
	}

	/*
	 * Calls ManifestReader and ManifestProcessor to generate XML for each manifest entry.
	 */
	public void execute() throws Exception
	{
		// One ManifestProcessor is reused for every entry, so setParameters must precede each
		// generateXML call. Reading stops at the first null entry.
		ManifestReader manifestReader = new ManifestReader(getManifestFilePath());
		ManifestProcessor processor = new ManifestProcessor();
		ManifestData aData;
		while ((aData = manifestReader.getNextManifest()) != null)
		{
			processor.setParameters(aData);
			processor.generateXML();
		}
	}

	/**
	 * Return error listener
	 */
	public static ErrorListener getErrorListener()
	{
		return theErrorListener;
	}

	
	// variables
	//======================================================================
	// error listener for the transformer
	public static ErrorListener theErrorListener = new ErrorListener();

	private String theManifestFilePath;
}
