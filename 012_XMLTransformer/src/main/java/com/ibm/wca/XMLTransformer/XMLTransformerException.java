package com.ibm.wca.XMLTransformer;

/**
 * Raised when the arguments, the input or the stylesheet of a transformation are in error. The
 * message, when there is one, is the text that is logged and handed back to the caller.
 */
public class XMLTransformerException extends Exception
{

	public XMLTransformerException()
	{
		super();
	}

	public XMLTransformerException(String aMessage)
	{
		super(aMessage);
	}

}
