// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types;

public class Request {
    private final Body body;
    private final Headers headers;

    public Request(Body body, Headers headers) {
        this.body = body;
        this.headers = headers;
    }

    public Body getBody() {
        return body;
    }

    public Headers getHeaders() {
        return headers;
    }

    public static class Body {
        private final MessagePayload messages;

        public Body(MessagePayload messages) {
            this.messages = messages;
        }

        public MessagePayload getMessages() {
            return messages;
        }
    }

    public static class Headers {
        private String requestId;

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
