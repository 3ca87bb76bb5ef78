// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types;

public class Lifecycle {
    private boolean displayInChat;
    private boolean cancelRequest;
    private boolean runDefault;

    public boolean isDisplayInChat() {
        return displayInChat;
    }

    public void setDisplayInChat(boolean displayInChat) {
        this.displayInChat = displayInChat;
    }

    public boolean isCancelRequest() {
        return cancelRequest;
    }

    public void setCancelRequest(boolean cancelRequest) {
        this.cancelRequest = cancelRequest;
    }

    public boolean isRunDefault() {
        return runDefault;
    }

    public void setRunDefault(boolean runDefault) {
        this.runDefault = runDefault;
    }
}
