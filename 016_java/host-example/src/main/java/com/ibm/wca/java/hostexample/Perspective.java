package com.ibm.wca.java.hostexample;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The Java elements on the left, the editors in the middle, the chat and the plug-in's explanation
 * view on the right.
 */
public class Perspective implements IPerspectiveFactory {
    public static final String ID = "com.ibm.wca.java.hostexample.perspective";
    public static final String EXPLAIN_VIEW_ID = "com.ibm.wca.java.views.ExplainView";

    @Override
    public void createInitialLayout(IPageLayout layout) {
        String editors = layout.getEditorArea();
        layout.addView(SelectionView.ID, IPageLayout.LEFT, 0.2f, editors);
        layout.addView(ChatView.ID, IPageLayout.RIGHT, 0.45f, editors);
        layout.addPlaceholder(EXPLAIN_VIEW_ID, IPageLayout.BOTTOM, 0.5f, ChatView.ID);
    }
}
