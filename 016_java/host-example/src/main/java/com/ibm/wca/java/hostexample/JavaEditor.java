/*
 * Shows a workspace file in a read-only text widget and reloads it whenever the workspace reports
 * a change to that file. init must run first: it takes the IFile from the input and registers a
 * workspace listener. createPartControl then builds the widget and does the first load. After
 * that, each change event that touches the file queues another load on the UI thread. dispose
 * unregisters the listener and frees the font.
 */
package com.ibm.wca.java.hostexample;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * A read-only editor for *.java files: shows the file and shows it anew when the workspace sees it
 * change (a refresh after the file was rewritten on disk).
 */
public class JavaEditor extends EditorPart {
    private Text text;
    private Font font;
    private IFile file;
    private final IResourceChangeListener listener = event -> {
        // The delta can be null. findMember returns non-null only when this file is among the
        // changed resources. text is null until createPartControl runs, so events that arrive
        // before then are ignored.
        if (event.getDelta() != null && event.getDelta().findMember(file.getFullPath()) != null && text != null) {
            // The listener may run on a non-UI thread, and SWT widgets may only be touched on
            // their display thread. The load is therefore queued with asyncExec.
            text.getDisplay().asyncExec(this::load);
        }
    };

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Both the listener and load need an IFile, so any input not backed by a workspace file is
        // rejected here.
        if (!(input instanceof IFileEditorInput)) {
            throw new PartInitException("Not a workspace file: " + input);
        }
        setSite(site);
        setInput(input);
        file = ((IFileEditorInput) input).getFile();
        setPartName(file.getName());
        // POST_CHANGE events arrive after a workspace change is complete, so a reload reads the
        // finished contents.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
    }

    @Override
    public void createPartControl(Composite parent) {
        text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        font = new Font(parent.getDisplay(), "Monospace", 10, SWT.NORMAL);
        text.setFont(font);
        load();
    }

    /** The editor's text (the file as the workspace last saw it). */
    public String getText() {
        return text.getText();
    }

    private void load() {
        // A load queued by the listener can run after the editor has closed; this check skips it.
        if (text.isDisposed()) {
            return;
        }
        // Passing true reads the file even when the workspace is out of sync with the disk. The
        // bytes are always decoded as UTF-8, whatever charset the file declares.
        try (InputStream in = file.getContents(true)) {
            text.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A read failure is shown as the exception text in the editor rather than thrown.
            text.setText(e.toString());
        }
    }

    @Override
    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
        // font is still null if the editor was closed before its control was created.
        if (font != null) {
            font.dispose();
        }
        super.dispose();
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        // Nothing can edit the text, so the editor is never dirty and the save methods have
        // nothing to do.
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }
}
