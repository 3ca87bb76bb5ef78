package com.ibm.wca.transformer;

import java.util.EventListener;

/**
 * This is the listener interface for receiving error
 * events.  The class that is interested in processing
 * an error event implements this interface.
 **/
public interface TextTransformerListener extends EventListener
{
	/**
	 * This method handles an error event.
	 *
	 * @param	ev	TextTransformerEvent object.
	 */
    public void update(TextTransformerEvent ev);

} // end of TextTransformerListener interface
