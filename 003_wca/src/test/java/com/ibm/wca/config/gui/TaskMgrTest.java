/*
 * Starts the task manager window on the shipped install folder and checks its six task buttons:
 * their labels, the commands they hold and the help text shown when the mouse enters one. The
 * second test gives one button a script that floods both output streams and runs the button as a
 * Runnable on its own thread. Before the run it sets the running flag, as a click does. The run
 * has to clear the flag once the process ends.
 */
package com.ibm.wca.config.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class TaskMgrTest extends WindowTest {

    @Test
    public void showsItsImageSixTasksAndTheirHelpTexts() throws Exception {
        TaskMgr.main(Windows.args(tmp.getRoot()));
        TaskMgr tm = Windows.frame(TaskMgr.class);
        assertEquals("Configuration Task Manager", tm.getTitle());
        // The first JLabel in the content pane holds the window's image; only the icon's width is
        // checked.
        assertEquals(700, Windows.find(tm.getContentPane(), javax.swing.JLabel.class).get(0).getIcon().getIconWidth());
        assertTrue(tm.txt.getText().contains("Configuration tasks"));

        List<TaskButton> tasks = Windows.find(tm.getContentPane(), TaskButton.class);
        assertEquals(6, tasks.size());
        String[] labels = { "Preparation", "Infrastructure", "Business", "Completion", "Information", "Exit" };
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], tasks.get(i).getText());
        }
        // the help tasks open pages of the install folder with the desktop's file opener
        for (int i : new int[] { 0, 3, 4 }) {
            // Split on single spaces, a help command gives the opener, its argument and a page
            // path, and cmd[2] must be an existing file.
            String[] cmd = tasks.get(i).getTaskCommand().split(" ");
            assertEquals("rundll32", cmd[0]);
            assertTrue(cmd[2], new File(cmd[2]).isFile());
        }
        // tasks 2 and 3 start the step manager with option 0 and 1
        for (int i = 1; i <= 2; i++) {
            // Runs of spaces may separate these parts, hence trim and the split on one or more
            // spaces; cmd[1] is 0 for i = 1 and 1 for i = 2.
            String[] cmd = tasks.get(i).getTaskCommand().trim().split(" +");
            assertTrue(cmd[0], new File(cmd[0]).canExecute());
            assertEquals("" + (i - 1), cmd[1]);
        }
        assertEquals("exit", tasks.get(5).getTaskCommand());

        TaskButton infra = tasks.get(1);
        // mouseEntered is called directly with a built event, and the help area must then show the
        // Infrastructure task's text.
        Windows.onEdt(() -> infra.mouseEntered(new MouseEvent(infra, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        assertTrue(tm.txt.getText().contains("Set up the data infrastructure"));
    }

    @Test
    public void aTaskThatWritesMuchOutputEndsSoThatAnotherCanStart() throws Exception {
        TaskMgr.main(Windows.args(tmp.getRoot()));
        TaskButton task = Windows.find(Windows.frame(TaskMgr.class).getContentPane(), TaskButton.class).get(1);
        // more output on both streams than a pipe holds
        File script = tmp.newFile("much.sh");
        Files.write(script.toPath(), "#!/bin/sh\nhead -c 1000000 /dev/zero\nhead -c 1000000 /dev/zero >&2\n".getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        task.setCommand(script.getPath());
        // what a click does before it starts the task's thread
        task.taskDisplay.setRunningTask(true);
        Thread run = new Thread(task);
        run.setDaemon(true);
        run.start();
        // A process whose output is never read blocks on a full pipe; the join then gives up after
        // 30 s with the flag still set.
        run.join(30000);
        assertFalse(task.taskDisplay.isRunningTask());
    }
}
