package com.ibm.wca.config.gui;

//****************************************************************************************************
//*
//* Module Name  : TaskDisplay.java
//*
//* Description  : Display class for the Task's TS programs.  Just lets the button call a method there, 
//*                   and the new help can be shown.  
//*
//****************************************************************************************************

class TaskDisplay   {

   //************************************************************************************************
   //* Instance variables 
   //************************************************************************************************
   //-- The parent TaskMgr page 

   boolean runningTask = false;
   /**
    * runningTask is shared by all task buttons. It is set when a non-".htm" command starts and
    * cleared by that command's thread once its process ends.
    */
   TaskMgr taskmgr;

   //************************************************************************************************
   //* Constructors 
   //************************************************************************************************
   //-- Main just used to set up a reference to the task manager itself 

   public TaskDisplay(TaskMgr taskmgr)   {
      this.taskmgr = taskmgr;
   }

   //************************************************************************************************
   //* Accessors 
   //************************************************************************************************
   //-- This method allows the buttons to call back to the parent with String 

   public void setHelpText(String ht) {
      // The help text key is passed straight to TaskMgr, which shows the matching text.
      taskmgr.setHelpText(ht);
   }

   /**
    * Only the buttons call this, to block or allow the start of another command.
    */
   public void setRunningTask(boolean t) {
      runningTask = t;
   }

   public boolean isRunningTask() {
      return runningTask;
   }



} //-- TaskDisplay
