/*
 * Handles a context-menu command that starts unit-test generation for one selected Java method
 * through the chat. execute checks login, requires the selection to be a method, computes the
 * method's location coordinates and an action string, and builds a payload whose metadata names
 * the target class and method. It then shows the chat view and passes the payload to the chat
 * provider, returning without waiting for a result.
 */
package com.ibm.wca.java.handlers;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.providers.IChatProvider;
import com.ibm.wca.core.api.types.Lifecycle;
import com.ibm.wca.core.api.types.MessagePayload;
import com.ibm.wca.core.api.types.Request;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Metadata;
import com.ibm.wca.core.api.types.metadata.Preprocessing;
import com.ibm.wca.core.api.utilities.CorePayloadUtil;
import com.ibm.wca.java.Messages;
import com.ibm.wca.java.access.AccessPlanController;
import com.ibm.wca.java.loggers.ConsoleLogger;
import com.ibm.wca.java.loggers.PluginLogger;
import com.ibm.wca.java.utilities.Utils;

import java.util.Arrays;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class UnitTestAppMenuHandler extends AbstractHandler {
    // Access Plan Controller for Unit Test Gen
    private static final AccessPlanController accessController = AccessPlanController.getInstance();

    public Object execute(ExecutionEvent event) throws ExecutionException {
        // 1. Ensure user provided valid EJ license
        if (accessController.isUserLoggedIn(false) == false && accessController.isUserLoggedIn(true) == false) {
            return null;
        }

        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        ISelectionService service = window.getSelectionService();
        IStructuredSelection selection = service.getSelection() instanceof IStructuredSelection
                ? (IStructuredSelection) service.getSelection() : null;
        Object firstElement = selection != null ? selection.getFirstElement() : null;

        String methodName = null;

        IMethod selectedMethod = null;
        IType selectedSrcPart = null;

        try {
            // Only a method element is accepted; anything else, including an empty selection where
            // firstElement is null, is reported as unexpectedJavaType. An exception while reading
            // the method is reported as no resource selected.
            if (firstElement instanceof IMethod) {
                selectedMethod = ((IAdaptable) firstElement).getAdapter(IMethod.class);
                methodName = selectedMethod.getElementName();
                selectedSrcPart = selectedMethod.getDeclaringType();
            } else {
                String errorMsg = Messages.getMessage("unexpectedJavaType", firstElement);
                ConsoleLogger.logError(errorMsg, null);
                Utils.displayErrorNotification(errorMsg);
                return null;
            }
        } catch (Exception e) {
            String errorMsg = Messages.getMessage("explorerResourceNotSelected", "Unit Test");
            ConsoleLogger.logError(errorMsg, e);
            Utils.displayErrorNotification(errorMsg);
            return null;
        }

        // Getting a IFile loc from the selected Source path.
        Path path = new Path(selectedSrcPart.getPath().toOSString());
        IFile parentSrcFileLoc = ResourcesPlugin.getWorkspace().getRoot().getFile(path);

        ConsoleLogger.logInfo(Messages.getMessage("methodLevelUnitTestGen", methodName, parentSrcFileLoc));
        String formattedMethodLocation = null;
        try {
            // If the coordinates cannot be computed, the error is logged and shown and the command
            // stops before any request is built.
            formattedMethodLocation = Utils.getEffectiveMethodLocationCoordinates(selectedMethod);
        } catch (Exception e) {
            String errorMsg = Messages.getMessage("errorBuildingMethodLocCoord", selectedMethod.getElementName(), "");
            ConsoleLogger.logError(errorMsg, e);
            PluginLogger.logError(errorMsg, e);
            Utils.displayErrorNotification(errorMsg);
            return null;
        }
        // The action string combines the action name, the location coordinates and the method
        // name, and becomes the single user chat message.
        String formatedActionPayload = CorePayloadUtil.constructActionString("unit-test", formattedMethodLocation,
                selectedMethod.getElementName());
        MessagePayload.ChatMessage message = new MessagePayload.ChatMessage(formatedActionPayload, "user");
        MessagePayload.MessageSettings messageSettings = new MessagePayload.MessageSettings();
        messageSettings.setLanguage("java");
        MessagePayload messages = new MessagePayload(Arrays.asList(message), messageSettings);
        Request.Body body = new Request.Body(messages);
        Request.Headers headers = new Request.Headers();
        String requestId = Utils.getUUID(null, null);
        headers.setRequestId(requestId);
        Request request = new Request(body, headers);

        Metadata metadata = new Metadata();
        // The action name matches the one in the action string, and the action id is derived from
        // the request id and that name.
        metadata.setAction("unit-test");
        metadata.setActionId(Utils.getUUID(requestId, "unit-test"));
        metadata.setActionInitiator("ej");

        Preprocessing preprocessing = new Preprocessing();
        // For package com.acme and type Foo this gives com.acme.Foo. A type in the default package
        // gives Foo, and a nested type includes its enclosing types as the analysis names them
        // (com.acme.Outer$Inner).
        preprocessing.setTargetClass(selectedSrcPart.getFullyQualifiedName('$'));
        preprocessing.setTargetMethod(methodName);
        metadata.setPreprocessing(preprocessing);

        WcaCorePayload payload = new WcaCorePayload(request, null, metadata);
        Lifecycle lifecycle = new Lifecycle();
        // This payload is marked for display in the chat, and the chat view is brought up before
        // the payload is sent.
        lifecycle.setDisplayInChat(true);
        payload.setLifecycle(lifecycle);
        IChatProvider chatProvider = WCACoreAPI.getInstance().getChatProvider();
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // Failing to show the chat view throws a RuntimeException instead of returning, so
            // invokeChatFlow is never reached in that case.
            page.showView("com.ibm.wca.core.views.ChatView");
        } catch (PartInitException e) {
            String errorMsg = Messages.getMessage("errorDisplayingChatView");
            ConsoleLogger.logError(errorMsg, e);
            PluginLogger.logError(errorMsg, e);
            throw new RuntimeException(errorMsg);
        }
        // invokeChatFlow runs on the handler's thread, its result is ignored, and the command
        // returns null right after.
        chatProvider.invokeChatFlow(payload);

        return null;
    }
}
