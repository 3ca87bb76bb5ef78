// Stand-in for the host product's chat and language server (an AI service, not available), see README "Stand-ins".
package com.ibm.wca.core.standin;

import com.ibm.wca.core.api.providers.IChatProvider;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.extension.IPostRequestProcessor;
import com.ibm.wca.core.extension.IPreRequestProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Runs a request as the host does: fills in the file it is about, hands it to the registered
 * pre-request processors, answers it (Answers computes the answer from the request and the files it
 * names) and hands the answer to the post-request processors. Every request is kept for the chat
 * view.
 */
public class ChatStandIn implements IChatProvider {
    private final List<WcaCorePayload> requests = new CopyOnWriteArrayList<>();

    /** The requests in the order they came, each with its answer as response once answered. */
    public List<WcaCorePayload> getRequests() {
        return requests;
    }

    @Override
    public void invokeChatFlow(WcaCorePayload payload) {
        requests.add(payload);
        List<String> files = payload.getMetadata().getCore().getFiles();
        Matcher location = Answers.LOCATION.matcher(Answers.question(payload));
        if (files.isEmpty() && location.matches()) {
            files.add(location.group(3));
        }
        for (Object processor : extensions("preRequestProcessors")) {
            ((IPreRequestProcessor) processor).process(payload);
        }
        if (payload.getLifecycle() != null && payload.getLifecycle().isCancelRequest()) {
            System.out.println("[chat] cancelled: " + Answers.question(payload));
            return;
        }
        String answer = Answers.answer(payload);
        payload.setResponse(answer);
        System.out.println("[chat] " + Answers.question(payload) + "\n" + answer);
        for (Object processor : extensions("postRequestProcessors")) {
            ((IPostRequestProcessor) processor).process(answer);
        }
    }

    @Override
    public CompletableFuture<String> sendCorePayloadToLsp(WcaCorePayload payload) {
        requests.add(payload);
        return CompletableFuture.supplyAsync(() -> {
            String answer = Answers.answer(payload);
            payload.setResponse(answer);
            return answer;
        });
    }

    /** The classes registered at com.ibm.wca.core.&lt;point&gt; (none when no OSGi framework runs). */
    private static List<Object> extensions(String point) {
        List<Object> found = new ArrayList<>();
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        if (registry == null) {
            return found;
        }
        for (IConfigurationElement element : registry.getConfigurationElementsFor("com.ibm.wca.core", point)) {
            try {
                found.add(element.createExecutableExtension("class"));
            } catch (CoreException e) {
                e.printStackTrace(System.out);
            }
        }
        return found;
    }
}
