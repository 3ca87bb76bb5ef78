/*
 * Concrete FailEvent with no fields; handlers tell it apart from other failures by class.
 */
package com.ibm.wca.MassLoader.Events;

public class ValidateFailEvent extends FailEvent
{
	public ValidateFailEvent(Object source)
	{
		super(source);
	}
}
