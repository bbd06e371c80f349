/*
 * Looks up localized text for the builder's message keys in the package resource bundle and fills
 * placeholders in that text with MessageFormat.
 */
package com.ibm.dltj.builder;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The Resource bundle for the <code>com.ibm.dltj.builder</code> package.
 */
//-------------------------------------------------------------------------
public class Messages {
    //---------------------------------------------------------------------
    final static String BUNDLE_NAME = "com.ibm.dltj.builder.Messages";
    /**
     * Loaded once when the class initializes. A missing bundle makes getBundle throw, so the class
     * then fails to initialize.
     */
    private final static ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    //---------------------------------------------------------------------
    static String getCopyright()
    {
        return "\n\n(C) Copyright Acme Labs 2005, 2009.\n\n";
    }

    //---------------------------------------------------------------------
    private Messages() {
    }

    //---------------------------------------------------------------------
    public static String get(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key between exclamation marks, for example !error.logioe!,
            // so the gap shows in the output instead of throwing.
            return '!' + key + '!';
        }
    }

    //---------------------------------------------------------------------
    public static String format(String key, Object param)
    {
        return MessageFormat.format(get(key), param);
    }


    //---------------------------------------------------------------------
    public static String format(String key, Object param1, Object param2)
    {
        return MessageFormat.format(get(key), param1, param2);
    }

    //---------------------------------------------------------------------
    public static String format(String key, int param)
    {
        // The int is boxed and formatted as a number under the default locale, so 1234 may come
        // out with grouping, such as 1,234.
        return MessageFormat.format(get(key), new Integer(param));
    }

    //---------------------------------------------------------------------
    public static String format(String key, Object[] params)
    {
        // Placeholders with no matching array element are left as {n} in the result.
        return MessageFormat.format(get(key), params);
    }
}
