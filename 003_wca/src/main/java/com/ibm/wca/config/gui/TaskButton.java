/*
 * A fixed-size task button that runs an operating-system command. Hovering darkens it and has the
 * shared TaskDisplay show the help text for its key; leaving restores the saved colours and the
 * general help. A click starts the command on a new thread, which waits for the process to end.
 * TaskDisplay's running flag stops a second command from starting meanwhile, but commands ending
 * in ".htm" neither check nor set it. The command "exit" ends the program instead.
 */
package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.SysCmd;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Properties;

import javax.swing.JButton;

//****************************************************************************************************
//*
//* Module Name  : TaskButton.java
//*
//* Description  : The buttons used for choosing a task.  Usually Connectivity, Mapping, and so on. 
//*
//****************************************************************************************************


class TaskButton extends JButton implements MouseListener, MouseMotionListener, Runnable,
    ActionListener {

   //************************************************************************************************
   //* Instance variables 
   //************************************************************************************************

   Color normFgColor;            //-- Normal text color
   /**
    * These colours are read in the constructor, before any hover change, so mouseExited and getOut
    * can restore them.
    */
   Color normBgColor;            //-- Normal background color

   TaskDisplay taskDisplay;      //-- Parent display, gets the help text
   String taskLabel;             //-- Just text, shown in the GUI button
   String taskCommand;
   String taskArgList;
   String textkey;               //-- key into the language file for text
   String cfgPath;

   /**
    * Fixed width and height returned by each of the size methods below.
    */
   int xMax;
   int yMax;
   int x;
   int y;
   int maxWidth;

   Font labelFont;               //-- This is set by the caller

   boolean mouseInside;

   Properties cmds;              //-- launch commands
   
   WCASysProp sysProps;


   //************************************************************************************************
   //* Constructors 
   //************************************************************************************************
   //-- Main sets up the task button 

   TaskButton(String label, int x, int y, Properties cmds, WCASysProp sysProps)  {

    super(label);

    this.taskLabel = label;
    this.xMax = x;
    this.yMax = y;
    this.cmds = cmds;
    this.sysProps = sysProps;
    new Dimension(6, 3);

    mouseInside = false;

    normFgColor = getForeground();
    normBgColor = getBackground();

    // The button handles its own mouse and action events; setDisplay must be called before the
    // pointer enters, because the hover handlers use taskDisplay.
    addMouseListener(this);
    addMouseMotionListener(this);
    addActionListener(this);
   }

   //************************************************************************************************
   //* Methods 
   //************************************************************************************************
   //-- Used to set this buttons size in caller 

   public Dimension getpreferredSize() {
      // getPreferredSize, getMinimumSize and getMaximumSize all return this, so layouts that
      // honour them size the button at exactly xMax by yMax.
      return new Dimension(xMax, yMax);
   }


   public Dimension getPreferredSize() {
      return getpreferredSize();
   }


   public Dimension getMinimumSize()  {
      return getpreferredSize();
    }


    public Dimension getMaximumSize()  {
      return getpreferredSize();
   }


   //************************************************************************************************
   //* Accessors  
   //************************************************************************************************

   public String getTaskCommand() {
      return taskCommand;
   }

   public void setLabelFont(Font lf) {
      labelFont = lf;
   }

   public void setTextKey(String tk) {
      textkey = tk;
   }

   public void setDisplay(TaskDisplay d) {
      taskDisplay = d;
   }

   public void setCommand(String cmd) {
      this.taskCommand = cmd;
   }

   /**
    * Gives the same look and help text as mouseEntered, but leaves mouseInside unchanged.
    */
   public void getIn()  {
      // Dark grey (96, 96, 96) with white text marks the highlighted button.
      setBackground(new Color(96, 96, 96) );
      setForeground(Color.white);

     //-- Set help text for this task 

      taskDisplay.setHelpText(textkey);
   }

   public void getOut() {
       setBackground(normBgColor);
       setForeground(normFgColor);

     //-- Set the general help text 

       taskDisplay.setHelpText("mtask");
   }
 
   //************************************************************************************************
   //* Mouse Entered 
   //************************************************************************************************

   public void mouseEntered(MouseEvent e) {
       mouseInside = true;
       setBackground(new Color(96, 96, 96) );
       setForeground(Color.white);

     //-- Set help text for this task 

       taskDisplay.setHelpText(textkey);
   }

   //************************************************************************************************
   //* Mouse Exit 
   //************************************************************************************************

 public void mouseExited(MouseEvent e) {
       mouseInside = false;
       setBackground(normBgColor);
       setForeground(normFgColor);

     //-- Set the general help text 

       taskDisplay.setHelpText("mtask");
 }

 //************************************************************************************************
 //* Mouse xxx 
 //************************************************************************************************

 public void  mouseDragged(MouseEvent e) { }
 public void  mouseMoved(MouseEvent e) { }
 public void  mousePressed(MouseEvent e) { }
 public void  mouseClicked(MouseEvent e) { }
 public void  mouseReleased(MouseEvent e) { }

 //************************************************************************************************
 //* Run the command 
 //************************************************************************************************

 public void actionPerformed(ActionEvent e) {
     e.getSource();
     String cmd = getTaskCommand();
   //-- Watch out. Double starts!

     if( !cmd.endsWith(".htm")  )    {
        // A command not ending in ".htm" returns at once while another task is marked running;
        // otherwise it marks itself running before its thread starts.
        if( taskDisplay.isRunningTask() )  {
           return;
        }
        taskDisplay.setRunningTask(true);
     }

     // The exit check comes after the guard, so exit is refused while another task runs.
     if(taskCommand.equals("exit"))  {
        System.exit(0);
     }

     
     // The process runs on its own thread, so the event thread is not blocked while waitFor waits.
     Thread threadom = new Thread(this);
     threadom.start( );
 }

 public void run()  {
     String theCmd = taskCommand;
     try  {

        // Runtime.exec splits the command string at whitespace; both output streams are passed to
        // SysCmd.drain before waitFor.
        Process process = Runtime.getRuntime( ).exec( theCmd );
        SysCmd.drain( process.getInputStream( ) );
        SysCmd.drain( process.getErrorStream( ) );
        // waitFor blocks this thread until the process ends. If exec or waitFor throws, the trace
        // is printed and the flag below is still cleared.
        process.waitFor( );
     }
     catch( Exception e )   { e.printStackTrace( System.err ); }

 //-- Allow another task to start again

     if( !theCmd.endsWith(".htm")  )
        taskDisplay.setRunningTask(false);
 }





} //-- TaskButton
