/*
 * Concrete FailEvent with no fields; listeners tell it from other failures only by class.
 */
package com.ibm.wca.MassLoader.Events;

public class TerminateEvent extends FailEvent
{
	public TerminateEvent(Object source)
	{
		super(source);
	}
}
