// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types.metadata;

public class Metadata {
    private String action;
    private String actionId;
    private String actionInitiator;
    private Preprocessing preprocessing;
    private final Core core = new Core();

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionInitiator() {
        return actionInitiator;
    }

    public void setActionInitiator(String actionInitiator) {
        this.actionInitiator = actionInitiator;
    }

    public Preprocessing getPreprocessing() {
        return preprocessing;
    }

    public void setPreprocessing(Preprocessing preprocessing) {
        this.preprocessing = preprocessing;
    }

    /** What the request is about (the host fills it from the request). */
    public Core getCore() {
        return core;
    }
}
