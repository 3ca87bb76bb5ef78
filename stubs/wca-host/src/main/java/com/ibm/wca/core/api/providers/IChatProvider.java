// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.providers;

import com.ibm.wca.core.api.types.WcaCorePayload;

import java.util.concurrent.CompletableFuture;

public interface IChatProvider {
    /** Runs the request through the chat (shown in the chat view when its lifecycle says so). */
    void invokeChatFlow(WcaCorePayload payload);

    /** Sends the request to the language server; the future gives its answer. */
    CompletableFuture<String> sendCorePayloadToLsp(WcaCorePayload payload);
}
