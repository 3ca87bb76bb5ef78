package com.ibm.wca.MassLoader.Logging;

import COM.objectspace.jgl.Array;

/**
 * This is the queue where LogEntity objects are stored temporarily until they are
 * able to be written by the Logger
 **/
public class LogQueue {

	public LogQueue() {
		theList  = new Array();
	}

   /**
    * Blocks until an entry exists, ignoring interrupts. Entries come out in the order they were
    * put.
    */
   public synchronized LogEntity get() {

      while (theList.size() == 0) {
	     try {
	         wait();
	     } catch (InterruptedException e) {}
      }

      LogEntity value = (LogEntity)theList.remove(0);

      // Wakes one other thread waiting on this queue.
      notify();
	  return value;
	}

   public synchronized void put(LogEntity value) {
	   theList.add(value);
      notify();
	}

   /**
    * Every read and write of the list is made under this object's lock.
    */
   private volatile Array theList = null;
}
