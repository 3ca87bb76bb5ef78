/*
 * Listens to the workbench theme manager from construction and passes each active-tab text colour
 * change, with the given browser, to the subclass's handleThemeChange until dispose unregisters
 * it.
 */
package com.ibm.wca.java.utilities;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.browser.Browser;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.IThemeManager;

public abstract class ThemeChangeNotifier {
	protected IThemeManager themeManager;
	private IPropertyChangeListener listener;

	public ThemeChangeNotifier(Browser browser) {
		themeManager = PlatformUI.getWorkbench().getThemeManager();
		listener = event -> {
			// Other theme property changes are ignored.
			if (event.getProperty().equals("org.eclipse.ui.workbench.ACTIVE_TAB_TEXT_COLOR")) { //$NON-NLS-1$
				handleThemeChange(event, browser);
			}
		};
		themeManager.addPropertyChangeListener(listener);
	}

	protected abstract void handleThemeChange(PropertyChangeEvent event, Browser browser);

	/**
	 * Removes the same listener instance the constructor registered.
	 */
	public void dispose() {
		themeManager.removePropertyChangeListener(listener);
	}
}
