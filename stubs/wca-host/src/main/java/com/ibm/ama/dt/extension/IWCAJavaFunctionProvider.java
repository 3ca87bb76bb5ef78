// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.ama.dt.extension;

import java.io.IOException;
import java.util.Map;

/** What the Java plug-in offers to other host plug-ins (extension point com.ibm.wca.core.javaFunctionProviders). */
public interface IWCAJavaFunctionProvider {
    boolean isUserLoggedIn(boolean silent);

    boolean isUserPlanAuthorized(boolean silent);

    void sendToChat(Map<String, Object> data);

    String getLLMID() throws IOException, InterruptedException;
}
