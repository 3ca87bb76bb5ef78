package com.ibm.wca.config.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts a window of the configuration tool on the shipped install folder (a display is needed,
 * e.g. xvfb-run) and works its controls on the event thread. The message boxes that the pages
 * show (e.g. that no data mart exists yet) are closed and their texts kept; the wait boxes are left
 * to their actions.
 */
class Windows {
    static final String INSTALL = new File("install").getAbsolutePath();

    final List<String> messages = new ArrayList<String>();
    private final Thread closer;

    Windows() {
        closer = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                for (Window w : Window.getWindows()) {
                    // message boxes only: a wait box closes when its action ends
                    if (w instanceof Dialog && w.isVisible() && !find((Container) w, javax.swing.JOptionPane.class).isEmpty()) {
                        StringBuilder text = new StringBuilder();
                        for (Component c : all((Container) w)) {
                            if (c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getText() != null) text.append(((javax.swing.JLabel) c).getText());
                        }
                        synchronized (messages) {
                            messages.add(text.toString());
                        }
                        w.dispose();
                    }
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    /** The windows need a display: the README's test command gives one with xvfb-run. */
    static void needDisplay() {
        org.junit.Assume.assumeFalse("no display", java.awt.GraphicsEnvironment.isHeadless());
    }

    /** Args for an install folder and a fresh data folder (its log/ and tmp/ made). */
    static String[] args(File data, String... more) {
        new File(data, "log").mkdirs();
        new File(data, "tmp").mkdirs();
        List<String> a = new ArrayList<String>();
        a.add("-p" + INSTALL);
        a.add("-t" + data.getAbsolutePath());
        for (String m : more) a.add(m);
        return a.toArray(new String[0]);
    }

    static <T extends JFrame> T frame(Class<T> type) {
        for (Frame f : Frame.getFrames()) {
            if (type.isInstance(f) && f.isDisplayable()) return type.cast(f);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    static List<Component> all(Container c) {
        List<Component> list = new ArrayList<Component>();
        for (Component x : c.getComponents()) {
            list.add(x);
            if (x instanceof Container) list.addAll(all((Container) x));
        }
        return list;
    }

    static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Component x : all(c)) {
            if (type.isInstance(x)) list.add(type.cast(x));
        }
        return list;
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    void close() {
        closer.interrupt();
        for (Frame f : Frame.getFrames()) f.dispose();
    }
}
