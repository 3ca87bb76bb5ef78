// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types;

public class ModelInfo {
    private final String modelInfo;

    public ModelInfo(String modelInfo) {
        this.modelInfo = modelInfo;
    }

    public String getModelInfo() {
        return modelInfo;
    }
}
