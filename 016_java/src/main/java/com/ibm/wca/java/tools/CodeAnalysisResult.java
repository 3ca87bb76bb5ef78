/*
 * Mutable holder for the outcome of a code analysis request: flags for running the default,
 * cancelling and showing the result in chat, plus an analysis JSON path. The flags start false and
 * the path null until their setters are called; nothing is validated.
 */
package com.ibm.wca.java.tools;

public class CodeAnalysisResult {

    private boolean runDefault;
    private boolean cancelRequest;
    private boolean displayInChat;
    private String analysisJsonPath;
    

    public CodeAnalysisResult() {

    }

    public void setRunDefault(boolean runDefault) {
        this.runDefault = runDefault;
    }

    public boolean getRunDefault() {
        return this.runDefault;
    }

    public void setCancelRequest(boolean cancelRequest) {
        this.cancelRequest = cancelRequest;
    }

    public boolean getCancelRequest() {
        return this.cancelRequest;
    }

    public void setDisplayInChat(boolean displayInChat) {
        this.displayInChat = displayInChat;
    }

    public boolean getDisplayInChat() {
        return this.displayInChat;
    }

    public void setAnalysisJsonPath(String analysisJsonPath) {
        this.analysisJsonPath = analysisJsonPath;
    }

    public String getAnalysisJsonPath() {
        return this.analysisJsonPath;
    }
    
}
