// Stand-in for the host product (not available), see README "Stand-ins".
package com.ibm.wca.core.standin;

import com.ibm.wca.core.api.providers.IConsoleWriterProvider;

/**
 * The host's console view: here every line goes to standard output, tagged with its level and id.
 */
public class ConsoleStandIn implements IConsoleWriterProvider {
    @Override
    public void openConsoleView() {
    }

    @Override
    public void write(String message) {
        System.out.println(message);
    }

    @Override
    public void writeDebug(String id, String message, Exception e) {
        line("DEBUG", id, message, e);
    }

    @Override
    public void writeInfo(String id, String message) {
        line("INFO", id, message, null);
    }

    @Override
    public void writeWarning(String id, String message, Exception e) {
        line("WARN", id, message, e);
    }

    @Override
    public void writeTrace(String id, String message) {
        line("TRACE", id, message, null);
    }

    @Override
    public void writeError(String id, String message, Exception e) {
        line("ERROR", id, message, e);
    }

    private void line(String level, String id, String message, Exception e) {
        System.out.println("[" + level + "] [" + id + "] " + message);
        if (e != null) {
            e.printStackTrace(System.out);
        }
    }
}
