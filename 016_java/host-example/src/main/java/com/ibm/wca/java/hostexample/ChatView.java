/*
 * Shows ChatStandIn's requests in a read-only text area. refresh reads the list every 500 ms on
 * the UI thread and rebuilds the text only when the number of requests or answers has changed. It
 * then scrolls to the end.
 */
package com.ibm.wca.java.hostexample;

import com.ibm.wca.core.api.WCACoreAPI;
import com.ibm.wca.core.api.types.MessagePayload;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Preprocessing;
import com.ibm.wca.core.standin.ChatStandIn;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * The host's chat view (the id com.ibm.wca.core.views.ChatView is the one the plug-in opens): every
 * request the chat stand-in got, with its action, target and answer, newest last.
 */
public class ChatView extends ViewPart {
    public static final String ID = "com.ibm.wca.core.views.ChatView";
    private Text text;
    /**
     * Key of the content last drawn. -1 matches no key, so the first refresh always draws.
     */
    private int shown = -1;

    @Override
    public void createPartControl(Composite parent) {
        text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        refresh();
    }

    /**
     * Reschedules itself through timerExec after each call, and stops once the text widget is
     * disposed.
     */
    private void refresh() {
        if (text.isDisposed()) {
            return;
        }
        // The chat provider must be a ChatStandIn; any other provider makes the cast fail.
        List<WcaCorePayload> requests = ((ChatStandIn) WCACoreAPI.getInstance().getChatProvider()).getRequests();
        int answered = 0;
        for (WcaCorePayload request : requests) {
            answered += request.getResponse() == null ? 0 : 1;
        }
        // The key combines the counts. For example, 3 requests with 2 answered give 3 * 1000 + 2 =
        // 3002. A new request or a new answer changes the key.
        if (requests.size() * 1000 + answered != shown) {
            shown = requests.size() * 1000 + answered;
            StringBuilder all = new StringBuilder();
            for (WcaCorePayload request : requests) {
                Preprocessing pre = request.getMetadata().getPreprocessing();
                all.append("[").append(request.getMetadata().getAction()).append("]");
                if (pre != null && pre.getTargetClass() != null) {
                    all.append(" ").append(pre.getTargetClass()).append("#").append(pre.getTargetMethod());
                }
                List<MessagePayload.ChatMessage> messages = request.getRequest().getBody().getMessages().getMessages();
                all.append("\n> ").append(messages.isEmpty() ? "" : messages.get(0).getContent())
                        .append("\n").append(request.getResponse() == null ? "…" : request.getResponse()).append("\n\n");
            }
            text.setText(all.toString());
            // Setting the top line to the line count scrolls to the newest request.
            text.setTopIndex(text.getLineCount());
        }
        text.getDisplay().timerExec(500, this::refresh);
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }
}
