/*
 * Root event type built on EventObject. Its static getEventType returns 3000; subclasses hide it
 * with their own static version, picked by the compile-time type.
 */
package com.ibm.wca.MassLoader.Events;

import java.util.EventObject;

public class MassLoaderEvent extends EventObject 
{

     public MassLoaderEvent( Object aSource )
     {
          super( aSource );
     }
     public static int getEventType()
     {
          return MASSLOADER_EVENT_ID;
     }

	private int theEventID;

     /**
      * The ID assigned to General Massloader events
      */
     public static final int MASSLOADER_EVENT_ID = 3000;
}
