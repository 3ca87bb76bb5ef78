package com.ibm.wca.transformer;

/**
 * Common interface of the text data readers (CSV, binary, WCS load and delete).
 * ManifestProcessor skips the header once and then reads records until getNextRecord returns null.
 *
 * @see com.ibm.wca.transformer.CSVInputDataReader
 * @see com.ibm.wca.transformer.PubBinaryInputDataReader
 * @see com.ibm.wca.transformer.WCSLoadInputDataReader
 * @see com.ibm.wca.transformer.DeleteInputDataReader
 */
public interface InputDataReaderInterface
{
	public void closeDataReader();

	public void skipHeader();

	/**
	 * Returns the next data record, or null at the end of the data.
	 */
	public TextDataRecord getNextRecord();

	public String getSourceFilePath();

	public void setSourceFilePath(String aPath);

	public void setTextSchema(TextSchema aTextSchema);

	public TextSchemaRecord getTextSchemaRecord();

	public void setTextSchemaRecord(TextSchemaRecord aTextSchemaRecord);
}
