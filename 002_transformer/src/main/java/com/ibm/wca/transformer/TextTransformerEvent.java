/*
 * Carries an error from a handler to the transformer's listeners, built either from plain message
 * text or from an exception, whose own message becomes the event message.
 */
package com.ibm.wca.transformer;

import com.ibm.wca.common.ui.BaseEvent;

/**
 * Event class. Used by the handlers to notify the TextTransformer.  
 * 
 */
public class TextTransformerEvent extends BaseEvent
{
	String theMessage = "";
	Exception theException = null;

	public TextTransformerEvent(Object aSource, String aMsg)
	{
		super(aSource);
		theMessage = aMsg;
	}

	public TextTransformerEvent(Object aSource, Exception e)
	{
		super(aSource);
		// The exception is kept for getException; its getMessage can be null, and then so is this
		// event's message.
		theException = e;
		theMessage = e.getMessage();
	}

	public String getMessage()
	{
		return theMessage;
	}

	public Exception getException()
	{
		return theException;
	}
}
