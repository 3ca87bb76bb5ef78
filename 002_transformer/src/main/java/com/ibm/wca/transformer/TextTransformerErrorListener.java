/*
 * Prints each received error event's message to standard output, after a prefix read from Resource
 * under the errorPrefix key.
 */
package com.ibm.wca.transformer;

/**
 * Error listener for the TextTransformer.
 * 
 */
public class TextTransformerErrorListener implements TextTransformerListener
{

	private final boolean theDebugMode = false;

	public void update(TextTransformerEvent e)
	{

		String errorPrefix = Resource.getString("errorPrefix");
		System.out.println(errorPrefix + e.getMessage());
	}

}
