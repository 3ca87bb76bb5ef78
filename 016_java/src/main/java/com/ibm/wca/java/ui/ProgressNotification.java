package com.ibm.wca.java.ui;

import org.eclipse.jface.notifications.AbstractNotificationPopup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Defines the notification popup used by the plug-in. Extends the
 * {@link AbstractNotificationPopup} class to implement the abstract methods
 * required to create a notification popup within an Eclipse view.
 */
public class ProgressNotification extends AbstractNotificationPopup {

    /**
     * Fixed popup width in pixels; initializeBounds applies it whatever the preferred width of the
     * content.
     */
    private static final int WIDTH = 382;

    /**
     * Lower bound for the height; taller content keeps its preferred height.
     */
    private static final int MIN_HEIGHT = 115;

    /**
     * Gap in pixels between the popup and the right and bottom edges of the parent client area.
     */
    private static final int HORIZONTAL_MARGIN = 5;

    private static final int VERTICAL_MARGIN = 30;

    private static final long DEFAULT_CLOSE_DELAY = 5000;

    protected Color backgroundColor;

    Display display;

    String title;

    String description;

    String footnote;

    Shell shell;

    /**
     * Constructs a new progress notification.
     * 
     * @param display     Display instance
     * @param title       Notification title
     * @param description Description of the progress
     * @param footnote    Footnote text shown below the content
     */
    public ProgressNotification(final Display display, final String title, final String description,
            final String footnote) {
        // Borderless tool window with no title bar or trim.
        super(display, SWT.NO_TRIM | SWT.TOOL);
        this.display = display;
        this.title = title;
        this.description = description;
        this.footnote = footnote;
        // The popup closes by itself after 5000 ms.
        setDelayClose(DEFAULT_CLOSE_DELAY);
        // Allocated per popup and released in close(), so the popup owns this color.
        backgroundColor = new Color(display, 235, 241, 251);
    }

    /**
     * Displays the content for the progress notification.
     * 
     * @param parent Parent composite
     */
    protected void createContentArea(final Composite parent) {
        parent.setBackground(backgroundColor);
        GridLayout parentLayout = new GridLayout(1, false);
        parentLayout.marginWidth = 0;
        parentLayout.marginHeight = 0;
        parentLayout.marginLeft = 0;
        parentLayout.marginRight = 0;
        parent.setLayout(parentLayout);

        Composite container = new Composite(parent, SWT.NO_FOCUS);
        container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        GridLayout layout = new GridLayout(1, false);
        container.setLayout(layout);
        container.setBackground(backgroundColor);

        if (description != null) {
            GridData data = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
            Label message = new Label(container, SWT.WRAP);
            message.setBackground(backgroundColor);
            message.setLayoutData(data);
            message.setText(description);
        }

        addCustomContent(container);

        if (footnote != null) {
            // Added to parent rather than container, so it sits as a separate row below the
            // content in the one-column grid. Its background is left at the default.
            Composite footnoteContainer = new Composite(parent, SWT.NO_FOCUS);
            footnoteContainer.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
            layout = new GridLayout(1, false);
            footnoteContainer.setLayout(layout);
            Label footnote = new Label(footnoteContainer, SWT.NONE);
            footnote.setText(this.footnote);
        }

    }

    @Override
    public void setDelayClose(long delayClose) {
        super.setDelayClose(delayClose);
    }

    @Override
    protected String getPopupShellTitle() {
        return title;
    }

    @Override
    public boolean close() {
        if (backgroundColor != null) {
            backgroundColor.dispose();
        }
        return super.close();
    }

    @Override
    public void setParentShell(Shell newParentShell) {
        super.setParentShell(newParentShell);
    }

    /**
     * An opportunity for additional content to be added after some basic data. No
     * operation by default.
     * 
     * @param parent The parent composite
     */
    protected void addCustomContent(Composite parent) {
        // no-op
    }

    /**
     * Keeps the shell so that initializeBounds can size and place it.
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        shell = newShell;
    }

    /**
     * How the bounds should be computed. Ensures that the notification is visible.
     */
    protected void initializeBounds() {
        // Anchors the popup to the bottom-right corner of the parent client area. Example: area
        // (0, 0, 1920, 1080) with size 382 x 115 gives location (1533, 935).
        Rectangle clArea = getClientArea();
        // -1 is SWT.DEFAULT, which asks for the preferred size in both directions.
        Point initialSize = shell.computeSize(-1, -1);
        int height = Math.max(initialSize.y, MIN_HEIGHT);
        Point size = new Point(WIDTH, height);

        shell.setLocation(clArea.width + clArea.x - size.x - HORIZONTAL_MARGIN,
                clArea.height + clArea.y - size.y - VERTICAL_MARGIN);
        shell.setSize(size);
    }

    /**
     * The client area rectangle of the current parent shell.
     * 
     * @return the parent shell bounds with its trim removed
     */
    private Rectangle getClientArea() {
        Shell parentShell = getParentShell();
        Rectangle bounds = parentShell.getBounds();
        // computeTrim of a zero rectangle returns the border offsets (x and y usually negative)
        // and the total trim size. Example: bounds (100, 100, 800, 600) with trim (-8, -31, 16,
        // 39) gives (108, 131, 784, 561).
        Rectangle trim = parentShell.computeTrim(0, 0, 0, 0);
        return new Rectangle(bounds.x - trim.x, bounds.y - trim.y, bounds.width - trim.width,
                bounds.height - trim.height);
    }

}
