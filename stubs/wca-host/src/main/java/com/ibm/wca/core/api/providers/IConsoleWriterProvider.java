// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.providers;

public interface IConsoleWriterProvider {
    void openConsoleView();

    void write(String message);

    void writeDebug(String id, String message, Exception e);

    void writeInfo(String id, String message);

    void writeWarning(String id, String message, Exception e);

    void writeTrace(String id, String message);

    void writeError(String id, String message, Exception e);
}
