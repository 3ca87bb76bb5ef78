// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.details;

import com.ibm.wca.core.api.types.ModelInfo;
import com.ibm.wca.core.api.types.ModelInfoRequestType;

import java.io.IOException;

/**
 * The models that the backend uses per language and action. There is no backend here: the model id
 * is taken from the setting com.ibm.wca.core.model.&lt;language&gt;.&lt;action&gt;, else it is named after
 * the request.
 */
public class BackendModelDetails {
    public ModelInfo[] getModelDetails(ModelInfoRequestType[] requests) throws IOException, InterruptedException {
        ModelInfo[] models = new ModelInfo[requests.length];
        for (int i = 0; i < requests.length; i++) {
            String key = requests[i].getLanguage() + "." + requests[i].getAction();
            models[i] = new ModelInfo(System.getProperty("com.ibm.wca.core.model." + key, "local/" + key));
        }
        return models;
    }
}
