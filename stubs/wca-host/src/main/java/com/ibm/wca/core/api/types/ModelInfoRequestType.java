// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types;

public class ModelInfoRequestType {
    private final String language;
    private final String action;

    public ModelInfoRequestType(String language, String action) {
        this.language = language;
        this.action = action;
    }

    public String getLanguage() {
        return language;
    }

    public String getAction() {
        return action;
    }
}
