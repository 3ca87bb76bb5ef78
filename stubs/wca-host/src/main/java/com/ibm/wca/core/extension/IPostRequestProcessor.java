// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.extension;

import com.ibm.wca.core.api.types.WcaCorePayload;

/** Called by the host with the answer to a request (extension point com.ibm.wca.core.postRequestProcessors). */
public interface IPostRequestProcessor {
    WcaCorePayload process(Object responsePayload);
}
