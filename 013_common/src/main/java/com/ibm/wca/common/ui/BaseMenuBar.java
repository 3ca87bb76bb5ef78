package com.ibm.wca.common.ui;

import com.ibm.wca.common.util.ImageLoader;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;

/**
 * A menu bar that carries the product signature, an image at its right end. In signature-only
 * mode its menus are disabled and the bar serves as a header strip.
 */
public class BaseMenuBar extends JMenuBar {

    private JLabel theSignature;
    private boolean theShowSignatureOnly = false;

    public BaseMenuBar() {
        theSignature = new JLabel();
        ImageIcon anIcon = ImageLoader.loadIcon(ImageResource.getName("menubar.signature"));
        if (anIcon != null)
            theSignature.setIcon(anIcon);
    }

    /** Menus added after the signature still come before it. */
    protected void addImpl(Component aComponent, Object aConstraints, int anIndex) {
        if (aComponent != theSignature && anIndex < 0 && theSignature.getParent() == this)
            anIndex = getComponentIndex(theSignature) - 1;
        super.addImpl(aComponent, aConstraints, anIndex);
        if (aComponent != theSignature)
            aComponent.setEnabled(!theShowSignatureOnly);
    }

    public void addNotify() {
        if (theSignature.getParent() != this) {
            super.addImpl(Box.createHorizontalGlue(), null, -1);
            super.addImpl(theSignature, null, -1);
        }
        super.addNotify();
    }

    public void setShowSigatureOnly(boolean isSignatureOnly) {
        theShowSignatureOnly = isSignatureOnly;
        for (int i = 0; i < getMenuCount(); i++) {
            if (getMenu(i) != null)
                getMenu(i).setEnabled(!isSignatureOnly);
        }
    }
}
