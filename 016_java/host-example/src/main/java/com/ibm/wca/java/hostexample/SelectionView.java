/*
 * Builds a tree of workspace projects, their compilation units and the methods of those units'
 * types. It registers the tree as the site's selection provider, so whatever is selected becomes
 * the workbench selection. Children are computed on demand from the Java model each time the
 * viewer asks. getParent is not implemented, so select expands the whole tree before selecting.
 * That lets the viewer find the element without walking up from it.
 */
package com.ibm.wca.java.hostexample;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The workspace's projects, the compilation units of their Java source folders and the methods of
 * their types; the selected element is the workbench selection that the plug-in's commands act on.
 */
public class SelectionView extends ViewPart {
    public static final String ID = "com.ibm.wca.java.hostexample.SelectionView";
    private TreeViewer viewer;

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent);
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return ResourcesPlugin.getWorkspace().getRoot().getProjects();
            }

            @Override
            public Object[] getChildren(Object element) {
                List<Object> children = new ArrayList<>();
                try {
                    if (element instanceof IProject) {
                        // Package levels are flattened, so a project's children are its units from
                        // every package of every root. Binary roots have no compilation units and
                        // add nothing.
                        for (IPackageFragmentRoot root : JavaCore.create((IProject) element).getPackageFragmentRoots()) {
                            for (IJavaElement pkg : root.getChildren()) {
                                for (ICompilationUnit unit : ((IPackageFragment) pkg).getCompilationUnits()) {
                                    children.add(unit);
                                }
                            }
                        }
                    } else if (element instanceof ICompilationUnit) {
                        // getTypes returns only top-level types, so methods of nested types are
                        // not listed.
                        for (IType type : ((ICompilationUnit) element).getTypes()) {
                            children.addAll(List.of(type.getMethods()));
                        }
                    }
                } catch (JavaModelException e) {
                    // A Java model failure is printed and whatever was collected before it is
                    // returned. A project that is not a Java project therefore shows no children.
                    e.printStackTrace();
                }
                return children.toArray();
            }

            @Override
            public Object getParent(Object element) {
                // Returning null means the viewer cannot reveal an element by walking up to its
                // parents.
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                // Every project and unit shows an expander, even one that turns out to have no
                // children; only methods are leaves.
                return !(element instanceof org.eclipse.jdt.core.IMethod);
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Elements are either projects or Java elements; projects are labelled by name,
                // the rest by element name.
                return element instanceof IProject ? ((IProject) element).getName()
                        : ((IJavaElement) element).getElementName();
            }
        });
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        // Registering the viewer makes its selection the one that commands in the workbench see.
        getSite().setSelectionProvider(viewer);
    }

    /** Shows the workspace anew and selects the element, as a user's click does. */
    public void select(Object element) {
        // The refresh picks up projects and files created since the tree was last built.
        viewer.refresh();
        // expandAll creates every item. Without it, setSelection could not locate an element that
        // is still collapsed, because getParent returns null.
        viewer.expandAll();
        viewer.setSelection(new StructuredSelection(element), true);
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }
}
