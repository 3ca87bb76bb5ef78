/*
 * Connects an external extension point to the WCA core. Login and plan checks go to the shared
 * access controller. sendToChat turns a map of string values into a chat request, then opens the
 * chat view on the UI thread and starts the chat flow there. getLLMID asks the backend which model
 * serves a fixed Java request type.
 */
package com.ibm.wca.java.extensions;

import com.ibm.ama.dt.extension.IWCAJavaFunctionProvider;
import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.details.BackendModelDetails;
import com.ibm.wca.core.api.providers.IChatProvider;
import com.ibm.wca.core.api.types.MessagePayload;
import com.ibm.wca.core.api.types.ModelInfo;
import com.ibm.wca.core.api.types.ModelInfoRequestType;
import com.ibm.wca.core.api.types.Request;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Metadata;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.access.AccessPlanController;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;
import com.ibm.wca.java.utilities.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class WCAJavaFunctionProvider implements IWCAJavaFunctionProvider {
    /**
     * One controller instance, taken once at class load and shared by every provider.
     */
    private static final AccessPlanController accessController = AccessPlanController.getInstance();

    public WCAJavaFunctionProvider() {}

    @Override
    public boolean isUserLoggedIn(boolean silent) {
        return accessController.isUserLoggedIn(silent);
    }

    @Override
    public boolean isUserPlanAuthorized(boolean silent) {
        // The plan lookup gets silent as given, but the authorization check receives its inverse.
        // A null plan counts as not authorized.
        String userPlan = accessController.getUserPlan(silent);

        if (userPlan != null && accessController.isUserPlanAuthorized(userPlan, !silent))
            return true;

        return false;
    }

    @Override
    public void sendToChat(Map<String, Object> data) {
        // Each value is cast to String, so a non-String value under one of these keys throws
        // ClassCastException, while a missing key yields null.
        String promptDescription = (String) data.get("com.ibm.ama.dt.chat.prompt.description");
        String prompt = (String) data.get("com.ibm.ama.dt.chat.attr.prompt");
        String msgIntent = (String) data.get("com.ibm.ama.dt.chat.attr.intent");
        String actionName = (String) data.get("com.ibm.ama.dt.chat.meta.action");

        MessagePayload.ChatMessage chatMessage = new MessagePayload.ChatMessage(promptDescription, "user");
        MessagePayload.MessageSettings messageSettings = new MessagePayload.MessageSettings();
        messageSettings.setLanguage("java");

        MessagePayload messages = new MessagePayload(Collections.singletonList(chatMessage), messageSettings);
        // Intent and prompt travel as additional attributes, while the description becomes the
        // text of the user message.
        Map<String, Object> additionalAttributes = new HashMap<>();
        additionalAttributes.put("intent", msgIntent);
        additionalAttributes.put("prompt", prompt);
        messages.setAdditionalAttributes(additionalAttributes);
        messages.setSettings(messageSettings);

        Request.Body body = new Request.Body(messages);
        Request.Headers headers = new Request.Headers();
        // The request id is made first because the action id is derived from it together with the
        // action name.
        String requestId = Utils.getUUID(null, null);
        headers.setRequestId(requestId);
        Request request = new Request(body, headers);
        Metadata metadata = new Metadata();
        metadata.setAction(actionName);
        metadata.setActionId(Utils.getUUID(requestId, actionName));
        metadata.setActionInitiator("ej");
        WcaCorePayload wcaCorePayload = new WcaCorePayload(request, null, metadata);
        // syncExec blocks the caller until the runnable has finished on the display thread, where
        // the workbench and view calls run.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                // getActiveWorkbenchWindow() returns null off the UI thread, so the page is taken here.
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                try {
                    // The chat view is opened before the flow is invoked. If it cannot be opened,
                    // the error goes to both loggers and the chat flow is never started.
                    page.showView("com.ibm.wca.core.views.ChatView");
                } catch (PartInitException e) {
                    String errorMsg = Messages.getMessage("errorShowingChatView");
                    ConsoleLogger.logError(errorMsg, e);
                    PluginLogger.logError(errorMsg, e);
                    throw new RuntimeException(errorMsg);
                }
                IChatProvider provider = WCACoreAPI.getInstance().getChatProvider();
                provider.invokeChatFlow(wcaCorePayload);
            }
        });
    }

    @Override
    public String getLLMID() throws IOException, InterruptedException {
        String modelName = null;
        BackendModelDetails backendModelDetails = WCACoreAPI.getInstance().getBackendModelDetails();
        // Requests details for a single model, keyed by the java language and the remediate-xt
        // type.
        ModelInfoRequestType modelInfoRequestType = new ModelInfoRequestType("java", "remediate-xt");
        ModelInfoRequestType[] modelInfoRequestTypeList = { modelInfoRequestType };
        ModelInfo[] modelInfoList = backendModelDetails.getModelDetails(modelInfoRequestTypeList);
        // Only the first returned entry is used; a null or empty result leaves the returned id
        // null.
        if (modelInfoList != null && modelInfoList.length > 0){
            modelName = modelInfoList[0].getModelInfo();
        }
        return modelName;
    }
}
