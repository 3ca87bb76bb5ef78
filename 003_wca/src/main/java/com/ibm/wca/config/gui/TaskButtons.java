/*
 * Builds a one-column grid of TaskButtons: the task count and commands come from the cmds
 * properties, and the labels and font come from the message bundle. Button k, counted from 1, uses
 * label key task<k>.label, command task<k>.command and help key task<k>. All buttons share one
 * TaskDisplay, which holds the running-task flag and passes on help text. The first button is kept
 * for getFirstButton.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;

//****************************************************************************************************
//*
//* Module Name  : TaskButtons.java
//*
//* Description  : Sets up the task buttons, one button per task.  
//*
//****************************************************************************************************

class TaskButtons extends JPanel   {

   //************************************************************************************************
   //* Instance variables 
   //************************************************************************************************

   int xMax;
   int yMax;

   TaskButton taskButton;
   TaskButton firstTaskButton;

   //************************************************************************************************
   //* Constructors 
   //************************************************************************************************
   //-- Sets up the top object

   TaskButtons(ResourceBundle msgs, Properties cmds, int x, int y, TaskDisplay td, WCASysProp sysProps)  {

    xMax = x;
    yMax = y;

    setSize(xMax, yMax);
    setMaximumSize(new Dimension(100, 400) );

    // A missing or non-numeric mtask.ntasks makes parseInt throw, and the constructor fails.
    int ntasks = Integer.parseInt(cmds.getProperty("mtask.ntasks") );
    setLayout(new GridLayout(ntasks, 1) );

    Font lf;      //-- Used to label fonts in buttons

    int labelSize = Integer.parseInt(msgs.getString("taskx.label.size") );
    // Labels use the bundle's font in bold at the given size plus 10; for example, 12 gives 22.
    lf = new Font(msgs.getString("taskx.label.font"), Font.BOLD, labelSize+10);

    for(int i = 0; i < ntasks; i++)  {
       int k = i + 1;
       String key = "task" + k + ".label";

       String taskLabel = msgs.getString(key);   //-- From msg lang

       // Each button gets the full width and an equal share of the height: 400 over 5 tasks gives
       // 80 each, and integer division drops any remainder.
       taskButton = new TaskButton(taskLabel, xMax, yMax/ntasks, cmds, sysProps);

       taskButton.setLabelFont(lf);
       taskButton.setTextKey("task" + k);
       taskButton.setCommand( cmds.getProperty("task" + k + ".command") );
       taskButton.setDisplay(td);   //-- save a display ref

       if(i == 0) {
          firstTaskButton = taskButton;      //-- Save so the caller can get the first button 
       }

       add(taskButton);
    }

   }

   //************************************************************************************************
   //* Accessors 
   //************************************************************************************************

   public TaskButton getFirstButton() {
      return firstTaskButton;
   }



} //-- Task Buttons
