/*
 * Static helpers for URL and number checks, class lookup, placeholder substitution from a
 * "properties" preferences file, and a numeric code for the app's foreground state.
 */
package com.zendalix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalix.sdk.MessageManager;
import com.zendalix.sdk.activities.Foreground;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    static public boolean isValidUrl(String link) {
        try {
            new URL(link);
            return true;
        } catch (MalformedURLException e) {

        }

        return false;
    }

    /**
     * Null or empty gives false; anything Double.parseDouble accepts gives true, including "1e3"
     * and "NaN".
     */
    static public boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    static public boolean isClassPresent(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    static public String replaceProperties(Context context, String text) {
        String outputString = text;
        Matcher matcher;

        try {

            // The match is non-greedy, so "{a}{b}" yields two matches, a and b, rather than one.
            Pattern pattern = Pattern.compile("\\{(.*?)\\}");
            matcher = pattern.matcher(text);
        } catch (Throwable thr) {
            return text;
        }

        SharedPreferences propertyPreferences = null;

        // on failure, keep whatever was replaced so far
        try {
            while (matcher.find()) {
                if (propertyPreferences == null) {
                    // The preferences file is opened only once the first placeholder is found.
                    propertyPreferences = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
                }

                // The inside is split on colons into a key and a default: {name:Guest} uses the
                // stored name, or Guest when the stored value is missing or empty. Text after a
                // second colon is ignored, and a placeholder made only of colons splits to an
                // empty array and stays in place.
                String[] split = matcher.group(1).split(":");

                String key = "";
                String defaultValue = "";

                if (split.length > 0) {
                    key = split[0].trim();
                    if (split.length > 1) {
                        defaultValue = split[1].trim();
                    }

                    String propertyValue = propertyPreferences.getString(key, "");

                    if (propertyValue == null || propertyValue.equals("")) {
                        propertyValue = defaultValue;
                    }

                    // replace swaps every identical placeholder at once, so a later match of the
                    // same text finds nothing left to change.
                    outputString = outputString.replace("{" + matcher.group(1) + "}", propertyValue);
                }
            }
        } catch (Throwable thr) {
        }

        return outputString;
    }

    /**
     * Returns 0 when the foreground tracker field is null or the check throws, 1 in the
     * foreground, 2 in the background, and -1 otherwise.
     */
    static public int getForegroundState() {
        int result = 0;
        try {
            if (MessageManager.foreground != null) {
                if (Foreground.isForeground()) {
                    result = 1;
                } else if (Foreground.isBackground()) {
                    result = 2;
                } else {
                    result = -1;
                }
            }
        } catch (Exception exp) {

        }

        return result;
    }

}
