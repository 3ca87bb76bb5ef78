package com.ibm.wca.java;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

/**
 * The plug-in's texts, kept in com/ibm/wca/java/messages.properties and filled with MessageFormat.
 * A key that the bundle lacks comes back as the key itself, followed by its arguments.
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.wca.java.messages";
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(),
            Messages.class.getClassLoader());

    public static String getMessage(String key, Object... args) {
        String text;
        try {
            text = BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return args.length == 0 ? key
                    : key + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", "));
        }
        // Some texts are used with and without their argument; one left out shows as nothing.
        MessageFormat format = new MessageFormat(text);
        Object[] values = Arrays.copyOf(args, Math.max(args.length, format.getFormatsByArgumentIndex().length));
        Arrays.fill(values, args.length, values.length, "");
        return format.format(values).replace(" ()", "");
    }
}
