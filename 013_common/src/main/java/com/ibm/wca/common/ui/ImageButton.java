/*
 * A button with a text label plus optional normal, disabled, pressed and rollover images. A mouse
 * listener writes the button's tip into the status pane it was given and resets the pane when the
 * mouse leaves.
 */
package com.ibm.wca.common.ui;

import com.ibm.wca.common.util.ImageLoader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button with a name and an image (the image names are ImageResource names; "" means no image).
 * While the mouse is over it, its tip shows in the status pane it is given.
 */
public class ImageButton extends JButton {

    private String theButtonTip;
    /**
     * While this is null, hovering shows nothing.
     */
    private StatusPane theStatusPane;

    public ImageButton(String aName, String anIcon) {
        this(aName, anIcon, null, null, null);
    }

    public ImageButton(String aName, String anIcon, String aDisabledIcon, String aPressedIcon,
                       String aRolloverIcon) {
        super(aName);
        // An image is set only when loadIcon returns one, so a state whose image is missing keeps
        // the button's default look.
        ImageIcon anImage = ImageLoader.loadIcon(anIcon);
        if (anImage != null)
            setIcon(anImage);
        anImage = ImageLoader.loadIcon(aDisabledIcon);
        if (anImage != null)
            setDisabledIcon(anImage);
        anImage = ImageLoader.loadIcon(aPressedIcon);
        if (anImage != null)
            setPressedIcon(anImage);
        anImage = ImageLoader.loadIcon(aRolloverIcon);
        // Rollover is turned on only when its image actually loads.
        if (anImage != null) {
            setRolloverIcon(anImage);
            setRolloverEnabled(true);
        }
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                if (theStatusPane != null && theButtonTip != null)
                    theStatusPane.setStatusString(theButtonTip);
            }

            public void mouseExited(MouseEvent e) {
                // The pane is reset even when no tip was set.
                if (theStatusPane != null)
                    theStatusPane.setStatusReady();
            }
        });
    }

    public void setButtonTip(String aTip) {
        theButtonTip = aTip;
    }

    public void setStatusPane(StatusPane aStatusPane) {
        theStatusPane = aStatusPane;
    }
}
