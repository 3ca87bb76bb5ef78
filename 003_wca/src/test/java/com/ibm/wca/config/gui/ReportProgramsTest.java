package com.ibm.wca.config.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The report programs page (StepMgr -o2) runs the selected program of config/vendors with the
 * values of its parameter fields. The shipped one is the desktop's file opener, rundll32: here a
 * script of that name in target/testbin (on the tests' PATH, see the pom) records what it is given.
 */
public class ReportProgramsTest extends WindowTest {

    @Test
    public void runStartsTheSelectedProgramWithItsArguments() throws Exception {
        File bin = new File("target/testbin");
        bin.mkdirs();
        File record = tmp.newFile("rundll32.txt");
        File opener = new File(bin, "rundll32");
        Files.write(opener.toPath(), ("#!/bin/sh\necho \"$@\" > " + record + "\n").getBytes(StandardCharsets.UTF_8));
        opener.setExecutable(true);

        StepMgr.main(Windows.args(tmp.getRoot(), "-o2"));
        StepMgr sm = Windows.frame(StepMgr.class);
        AppIntP8 page = (AppIntP8) sm.stepDisplay.pageObjects.elementAt(0);
        Windows.onEdt(() -> page.reportList.setSelectedIndex(0));
        JTextField field = Windows.find(sm.getContentPane(), JTextField.class).get(0);
        Windows.onEdt(() -> field.setText("/tmp/some/config_log.html"));
        Windows.onEdt(Windows.button(sm.getContentPane(), "Run")::doClick);
        for (int i = 0; i < 50 && record.length() == 0; i++) Thread.sleep(200);
        assertEquals("url.dll,FileProtocolHandler /tmp/some/config_log.html\n",
                new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8));
    }
}
