package com.norrinix.activities.details.appinfo;

import java.util.Locale;

/**
 * Whether the phone's language is Chinese.
 */
public class LocaleUtils {
    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
