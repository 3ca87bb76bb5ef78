/*
 * Concrete FailEvent with no fields; handlers tell it apart from other failures by class.
 */
package com.ibm.wca.MassLoader.Events;

public class ParseFailEvent extends FailEvent
{
	public ParseFailEvent(Object source)
	{
		super(source);
	}
}
