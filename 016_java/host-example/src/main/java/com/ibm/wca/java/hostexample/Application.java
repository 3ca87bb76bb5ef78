package com.ibm.wca.java.hostexample;

import java.util.function.Function;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.application.IWorkbenchConfigurer;

/**
 * The host example's application: opens a workbench window in the example's perspective, then a
 * Driver runs the plug-in's jobs on its own thread and closes the workbench. The exit code is the
 * number of failed jobs.
 */
public class Application implements IApplication {

    @Override
    public Object start(IApplicationContext context) throws Exception {
        return run(Driver::new);
    }

    /** Runs the workbench with the driver that the factory makes for it; returns the failed jobs. */
    public static int run(Function<IWorkbench, Driver> drivers) {
        Display display = PlatformUI.createDisplay();
        int[] failures = { 0 };
        try {
            PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                @Override
                public String getInitialWindowPerspectiveId() {
                    return Perspective.ID;
                }

                @Override
                public void initialize(IWorkbenchConfigurer configurer) {
                    configurer.setSaveAndRestore(false);
                }

                @Override
                public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
                    configurer.setInitialSize(new org.eclipse.swt.graphics.Point(1400, 900));
                    configurer.setTitle("Java code assistant host example");
                    return new WorkbenchWindowAdvisor(configurer) {
                    };
                }

                @Override
                public void postStartup() {
                    Driver driver = drivers.apply(getWorkbenchConfigurer().getWorkbench());
                    Thread thread = new Thread(() -> {
                        failures[0] = driver.runAll();
                        display.asyncExec(() -> PlatformUI.getWorkbench().close());
                    }, "host example driver");
                    thread.setDaemon(true);
                    thread.start();
                }
            });
        } finally {
            display.dispose();
        }
        return failures[0];
    }

    @Override
    public void stop() {
    }
}
