/*
 * Post-request hook that ignores the response payload and returns a newly constructed
 * WcaCorePayload on every call.
 */
package com.ibm.wca.java.extensions;

import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.extension.IPostRequestProcessor;

public class PostRequestProcessor implements IPostRequestProcessor {

    public PostRequestProcessor() {
    }

    @Override
    public WcaCorePayload process(Object responsePayload) {
        return new WcaCorePayload();
    }

}
