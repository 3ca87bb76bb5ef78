package com.ibm.logging;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/*
 * Stand-in for the logging toolkit class of this name (com.ibm.logging, not served by any
 * registry): only the members the tools and the logging framework (017) call, written from those
 * callers; the work is handed on to the JDK where it does it.
 */
/* Messages of one resource bundle, filled in with java.text.MessageFormat. */
public class MessageCatalog
{
    private static ClassLoader loader;
    private final String bundleName;

    public MessageCatalog(String bundleName)
    {
        this.bundleName = bundleName;
    }

    /** The class loader bundles are looked up with (else this class's own). */
    public static void setClassLoader(ClassLoader classLoader)
    {
        loader = classLoader;
    }

    /** Fills the parameters into text; text without parameters comes back as is. */
    public String formatMessage(String text, String[] parameters)
    {
        if (text == null || parameters == null)
            return text;
        return MessageFormat.format(text, (Object[]) parameters);
    }

    /** @throws java.util.MissingResourceException for a missing bundle or key */
    public String getMsg(String key, String[] parameters)
    {
        ClassLoader cl = loader != null ? loader : MessageCatalog.class.getClassLoader();
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), cl);
        return formatMessage(bundle.getString(key), parameters);
    }
}
