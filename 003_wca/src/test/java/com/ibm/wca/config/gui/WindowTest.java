package com.ibm.wca.config.gui;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** The fixture of the window tests: a display, a data folder, and the message boxes closed. */
public abstract class WindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Windows windows = new Windows();

    @BeforeClass
    public static void display() {
        Windows.needDisplay();
    }

    @After
    public void close() {
        windows.close();
    }
}
