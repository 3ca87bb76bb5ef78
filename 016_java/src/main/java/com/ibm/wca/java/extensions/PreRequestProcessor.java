/*
 * Pre-request hook that runs the code analyzer before a request only when the payload's action is
 * in a fixed list; other actions, and a null action, pass through untouched.
 */
package com.ibm.wca.java.extensions;

import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.extension.IPreRequestProcessor;
import com.ibm.wca.java.tools.CodeAnalyzerManager;

import java.util.List;

public class PreRequestProcessor implements IPreRequestProcessor {

    public List<String> codeAnalysisSupportedActions = List.of("explain", "unit-test");

    public PreRequestProcessor() {
    }

    @Override
    public void process(WcaCorePayload requestPayload) {
        if (isCodeAnalysisNeeded(requestPayload)) {
            CodeAnalyzerManager caUtils = new CodeAnalyzerManager();
            caUtils.runCodeAnalyzerIfNecessary(requestPayload);
        }
    }

    private boolean isCodeAnalysisNeeded(WcaCorePayload requestPayload) {
        // getMetadata() is dereferenced without a check, so every payload must carry metadata.
        String action = requestPayload.getMetadata().getAction();
        if (action == null) {
            return false;
        }
        return codeAnalysisSupportedActions.contains(action);
    }
}
