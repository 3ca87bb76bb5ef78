/*
 * Writer that does nothing: event ignores every event, and setDirector only passes the director on
 * to Writer.
 */
package com.ibm.wca.MassLoader.Writer;

import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;

/**
 * Does nothing.
 *
 * 
 */
public class DummyWriter extends Writer 
{

	public DummyWriter()
	{
		super();

	}


	/**
	 * Sets the Director.
	 *
	 */
	public void setDirector(MassLoadDirector aDirector)
	{
		super.setDirector(aDirector);


	}


	 public void event(MassLoaderEvent anEvent)
	 {

    }



}
