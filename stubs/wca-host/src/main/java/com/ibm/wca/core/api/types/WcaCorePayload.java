// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types;

import com.ibm.wca.core.api.types.metadata.Metadata;

/**
 * One request to the host: what to send, what came back, and how to handle it.
 */
public class WcaCorePayload {
    private Request request;
    private Object response;
    private Metadata metadata;
    private Lifecycle lifecycle = new Lifecycle();

    public WcaCorePayload() {
        this(null, null, new Metadata());
    }

    public WcaCorePayload(Request request, Object response, Metadata metadata) {
        this.request = request;
        this.response = response;
        this.metadata = metadata;
    }

    public Request getRequest() {
        return request;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
