/*
 * Concrete FailEvent with no fields; listeners tell it from other failures only by class.
 */
package com.ibm.wca.MassLoader.Events;

public class WriterFailEvent extends FailEvent
{
     public WriterFailEvent(Object source)
     {
          super(source);
     }
}
