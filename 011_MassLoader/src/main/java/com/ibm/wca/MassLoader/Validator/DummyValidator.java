/*
 * Validator that ignores every event it receives and registers no interested or generated events;
 * setDirector only passes the director on to Validator.
 */
package com.ibm.wca.MassLoader.Validator;

import com.ibm.wca.MassLoader.Director.MassLoadDirector;
import com.ibm.wca.MassLoader.Events.MassLoaderEvent;

/**
 * The DummyValidator does nothing.
 *
 * 
 */
public class DummyValidator extends Validator 
{

	public DummyValidator() throws Exception
	{
		super();

	}

	public void event(MassLoaderEvent anEvent)
	{

	}

	public void setDirector(MassLoadDirector aDirector)
	{

		super.setDirector(aDirector);


	}


	protected void addInterestedEvents() throws Exception
	{


	}
	protected void addGeneratedEvents() throws Exception
	{


	}


}
