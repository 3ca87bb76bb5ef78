// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types.metadata;

public class Preprocessing {
    private String analysisJsonPath;
    private String javaTestFilePath;
    private String pomFilePath;
    private boolean incrementalAnalysis;
    private String targetClass;
    private String targetMethod;
    private Maven maven;

    public String getAnalysisJsonPath() {
        return analysisJsonPath;
    }

    public void setAnalysisJsonPath(String analysisJsonPath) {
        this.analysisJsonPath = analysisJsonPath;
    }

    public String getJavaTestFilePath() {
        return javaTestFilePath;
    }

    public void setJavaTestFilePath(String javaTestFilePath) {
        this.javaTestFilePath = javaTestFilePath;
    }

    public String getPomFilePath() {
        return pomFilePath;
    }

    public void setPomFilePath(String pomFilePath) {
        this.pomFilePath = pomFilePath;
    }

    public boolean isIncrementalAnalysis() {
        return incrementalAnalysis;
    }

    public void setIncrementalAnalysis(boolean incrementalAnalysis) {
        this.incrementalAnalysis = incrementalAnalysis;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getTargetMethod() {
        return targetMethod;
    }

    public void setTargetMethod(String targetMethod) {
        this.targetMethod = targetMethod;
    }

    public Maven getMaven() {
        return maven;
    }

    public void setMaven(Maven maven) {
        this.maven = maven;
    }
}
