package com.project.gugu.music.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's language and time zone.
 */
public class LocationUtil {

    /**
     * The language code of the default locale, e.g. "ja"; the codes are interned strings.
     */
    public static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The short name of the default time zone, e.g. "JST".
     */
    public static String getDefaultTz() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
}
