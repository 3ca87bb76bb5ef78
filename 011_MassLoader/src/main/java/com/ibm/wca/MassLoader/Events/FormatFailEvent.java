/*
 * Concrete FailEvent with no fields; listeners tell it from other failures only by class.
 */
package com.ibm.wca.MassLoader.Events;

public class FormatFailEvent extends FailEvent
{
	public FormatFailEvent(Object source)
	{
		super(source);
	}
}
