package com.web.browser.utils;

public class StringUtils {

    /**
     * Text longer than maxLength is cut so that, with suffix appended, it is maxLength long.
     */
    public static String truncate(String text, int maxLength, String suffix) {
        return text.length() <= maxLength ? text : text.substring(0, Math.max(0, maxLength - suffix.length())) + suffix;
    }
}
