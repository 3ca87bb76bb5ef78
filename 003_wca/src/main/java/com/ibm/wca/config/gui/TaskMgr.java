package com.ibm.wca.config.gui;

import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Task Manager
 */
public class TaskMgr extends JFrame
{
    TaskDisplay taskDisplay;  // display managed controlled by this mgr
    TaskButtons taskButtons;  // buttons displayed on left

    WCASysProp sysProps;

    WCAProperties wcaprop;

    static ResourceBundle msgs;

    int xOff = 50;  // x offset of this frame on the desktop
    int yOff = 50;  // y offset of this frame on the desktop

    int xMax = 600; // the size of the initial tskmgr window
    int yMax = 400;

    Properties cmds; // menu item properties


    JTextPane txt;
    SimpleAttributeSet bigBoldSet;
    SimpleAttributeSet boldSet;
    SimpleAttributeSet simpleSet;
    Document doc;

    boolean runningTask = false;



    /**
     * Builds and shows the frame: the image on top, the task buttons on the left and the help text
     * in the centre.
     */
    TaskMgr(ResourceBundle bundle, String[] args)
    {
        super(bundle.getString("mtask.label") );

        // just dont want exceptions
        try
        {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName()  );
        }
        catch (Exception exc)
        {
            // Don't want problems, just use default look
        }


        // Each of these keys must exist and hold an integer, otherwise the constructor throws.
        xOff = Integer.parseInt( bundle.getString("mtask.xoff") );
        yOff = Integer.parseInt( bundle.getString("mtask.yoff") );
        xMax = Integer.parseInt( bundle.getString("mtask.xmax") );
        yMax = Integer.parseInt( bundle.getString("mtask.ymax") );


        // read config props for args to TaskExec
        wcaprop = new WCAProperties( bundle, bundle, "Default", cmds );
        sysProps = new WCASysProp( wcaprop );

        // If the task arguments can't be stored, the error is shown and the program exits with
        // status 1 before any window is built.
        if( !sysProps.putTaskArgs(1, wcaprop, args) )
        {   // error, cant continue; advise & terminate
            JOptionPane.showMessageDialog( null, sysProps.getMessage(),
                                           null, JOptionPane.ERROR_MESSAGE );
            System.exit(1);
        }

        // On other systems the size comes from the aix keys; this must come before setBounds and
        // before the button sizes are computed from xMax and yMax.
        if( !sysProps.isWindows() )
        {
            xMax = Integer.parseInt( bundle.getString("mtask.aix.xmax") );
            yMax = Integer.parseInt( bundle.getString("mtask.aix.ymax") );
        }

        setBounds( xOff, yOff, xMax, yMax );
        setResizable(false);

        getContentPane().setLayout( new BorderLayout() );

        // Build the task menu commands
        cmds = new Properties();
        String scmd = sysProps.getTaskCmd();
        // The command is wrapped in quotes on Windows and preceded by a space elsewhere, giving
        // "cmd" 0 or  cmd 0 for the TaskExec entries.
        String cvt = "\"";
        if( !sysProps.isWindows() )
            cvt = " ";  //  for opt TaskExec exec, on unix need space bet cmd and args; on win need quotes around cmd; win ok with spaces

        int ntasks = 6;


        // Task keys run from task1 to task6, so this count must match the number of taskN.command
        // entries below; the order of the puts does not matter.
        cmds.put( "mtask.ntasks", "" + ntasks );
        // help entries display help pages; the others run TaskExec or exit
        cmds.put( "task1.command", sysProps.getHelpCmd("preconfig.htm") );
        // The trailing 0 or 1 is passed to TaskExec as its argument.
        cmds.put( "task2.command", (cvt + scmd + cvt + " 0") );
        cmds.put( "task4.command", sysProps.getHelpCmd("postconfig.htm") );
        cmds.put( "task3.command", (cvt + scmd + cvt + " 1") );
        cmds.put( "task5.command", sysProps.getHelpCmd("information.htm") );
        cmds.put( "task6.command", "exit" );
        taskDisplay = new TaskDisplay(this);

        ImageIcon imi = new ImageIcon( (WCASysProp.getImageDirFS()+"taskmgr.gif") );
        JLabel imlbl = new JLabel(imi);

        JPanel helpinfo = makeHelpPnl();
        // With the default 600 by 400 frame and 6 tasks, the button column is 150 wide and 400 -
        // 66 = 334 high; integer division drops the remainder.
        taskButtons = new TaskButtons( bundle, cmds, xMax/4, yMax-yMax/ntasks, taskDisplay, sysProps );

        getContentPane().add( "North", imlbl);
        getContentPane().add( "West", taskButtons );
        getContentPane().add( "Center", helpinfo );

        addWindowListener(
          new WindowAdapter()
          {
              public void windowClosing(WindowEvent evt)
              {
                  System.exit(0);
              }
              // Focus goes back to the first button every time the window is activated.
              public void windowActivated(WindowEvent evt)
              {
                  // begin focus on first button
                  taskButtons.getFirstButton().requestFocus();
              }
          } );
        this.show();
    }

    private JPanel makeHelpPnl()
    {
        JPanel pnl = new JPanel();
        pnl.setLayout(new BorderLayout());

        // set the fonts
        boldSet = new SimpleAttributeSet();
        bigBoldSet = new SimpleAttributeSet();
        simpleSet = new SimpleAttributeSet();
        // Body text is bold as well as the titles.
        StyleConstants.setBold(simpleSet, true);
        StyleConstants.setBold(bigBoldSet, true);
        int sz = 14;
        int szb = 12;
        try  // incase any prob, set per-nl.props
        {
            // If the title size fails to parse, the text size is not read and stays 12; only a bad
            // number is caught, not a missing key.
            sz = Integer.parseInt( msgs.getString("taskx.title.size") );
            szb = Integer.parseInt( msgs.getString("taskx.text.size") );
        }
        catch( NumberFormatException nfe )
        {
             // just let it default
        }
        // titles are blue unless configured black
        Color col = Color.blue;
        Color coltxt = Color.black;
        try  // incase any prob, set per-nl.props
        {
             String tcol = msgs.getString("taskx.title.color");
             // Any value other than black keeps the titles blue.
             if( tcol.equalsIgnoreCase("black") )
                 col = Color.black;

        }
        catch( Exception e )
        {
             // just let it default
        }
        String fnt = "Dialog";
        String txtfnt = "Dialog";
        try  // incase any prob, set per-nl.props
        {
             // If the title font key is missing, the text font also stays Dialog.
             fnt = msgs.getString("taskx.title.font");
             txtfnt = msgs.getString("taskx.text.font");
        }
        catch( Exception e )
        {
             // just let it default
        }
        StyleConstants.setFontSize(bigBoldSet, sz);
        StyleConstants.setForeground(bigBoldSet, col);
        StyleConstants.setFontFamily(bigBoldSet, fnt);

        StyleConstants.setFontSize(simpleSet, szb);
        StyleConstants.setForeground(simpleSet, coltxt);
        StyleConstants.setFontFamily(simpleSet, txtfnt);

        txt = new JTextPane();
        txt.setEditable(false);
        JComponent pn = new JScrollPane(txt);
        pn.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        pn.setBackground( txt.getBackground() );
        pnl.setBackground( txt.getBackground() );

        // This must run after txt and the attribute sets exist.
        setHelpText("mtask");  // initial mainframe panel

        pnl.add(pn);

        return pnl;

    }

    /**
     * Replaces the pane text with the title and text entries for key; both key.title and key.text
     * must be in msgs.
     */
    public void setHelpText( String key )
    {
        txt.setText("");
        doc = txt.getDocument();

        append(" \n",simpleSet);   // blank line on top
        append( msgs.getString( key+".title" ), bigBoldSet );
        append(" \n",simpleSet);   // blank line
        append(" \n",simpleSet);   // blank line
        append( msgs.getString( key+".text" ), simpleSet );
    }

    private void append(String str, AttributeSet set)
    {
        try
        {
            // Inserting at the document length always adds the string at the end.
            doc.insertString(doc.getLength(), str, set);
        }
        catch(BadLocationException e){}
    }


    /**
     * main
     * @param args String[]: args for TaskExec
     */
    public static void main(String[] args)
    {
        // Embedded Message Handling capabilities
        try
        {
            // msgs must be loaded before the constructor runs, because the help panel reads it.
            msgs = ResourceBundle.getBundle("nls.taskmgr");
        }
        catch( MissingResourceException e )
        {
            JOptionPane.showMessageDialog(null, e.getMessage() + " (" + e.getKey() + ")", null, JOptionPane.ERROR_MESSAGE );
            System.exit(1);
        }
        catch( Exception e ) // catch for anything else
        {
            String msg = "Exception: " + e.getClass().getName() + " " + e.getMessage();
            JOptionPane.showMessageDialog( null, msg +"\n       in: TaskMgr::main()", null, JOptionPane.ERROR_MESSAGE );
            System.exit(1);
        }


        TaskMgr taskMgr = new TaskMgr(msgs, args);
        taskMgr.setVisible(true);
    }

}
