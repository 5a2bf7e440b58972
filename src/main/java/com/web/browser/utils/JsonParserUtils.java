/*
 * Reads values out of parsed org.json trees by slash-separated path, and converts the found Object
 * to a String, Boolean, Integer or array length, with defaults for null. Both getValue overloads
 * share one walker that steps into objects by key and into arrays by index.
 */
package com.web.browser.utils;

import com.web.browser.managers.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {

    public static Object getValue(JSONObject jsonObject, String path) {
        return getValueByPath(jsonObject, path);
    }

    public static Object getValue(JSONArray jsonArray, String path) {
        return getValueByPath(jsonArray, path);
    }

    /**
     * Walks a slash-separated path. For "a/0/b" it takes key "a", then index 0 of that array, then
     * key "b". A missing key, an index at or past the array length, or a segment left over below a
     * plain value, gives null.
     */
    private static Object getValueByPath(Object object, String path) {
        String[] pathArray = path.split("/");

        try {
            if (pathArray.length > 0) {
                Object currentValue = object;
                for (int i = 0; i < pathArray.length; i++) {
                    if (currentValue instanceof JSONObject) {
                        JSONObject jObject = (JSONObject) currentValue;
                        if (!jObject.has(pathArray[i])) {
                            currentValue = null;
                            break;
                        } else
                            currentValue = jObject.get(pathArray[i]);
                    } else if (currentValue instanceof JSONArray) {
                        JSONArray jArray = (JSONArray) currentValue;
                        // Only the upper bound is checked here; a negative index reaches
                        // jArray.get, which throws JSONException, caught below to give null.
                        int index = Integer.parseInt(pathArray[i]);
                        if (jArray.length() <= index) {
                            currentValue = null;
                            break;
                        } else
                            currentValue = jArray.get(index);
                    } else {
                        // A plain value has nothing under it for the segments left.
                        currentValue = null;
                        break;
                    }
                }
                return currentValue;
            } else {
                return null;
            }

        } catch (JSONException e) {
            // A JSON lookup failure is logged under the "CONFIGS" tag and becomes null, the same
            // result as a missing path.
            Logger.error(e, "Error getting JSON value", "CONFIGS");
            return null;
        }
    }

    /**
     * Non-string values are rendered with String.valueOf, so 5 gives "5" and true gives "true";
     * only null falls back to defaultValue.
     */
    public static String getString(Object object, String defaultValue) {
        if (object != null && (object instanceof String))
            return (String) object;
        else if (object != null)
            return String.valueOf(object);
        else
            return defaultValue;
    }

    /**
     * Null gives false; a non-null value must already be a Boolean for the cast to succeed.
     */
    public static Boolean getBoolean(Object object) {
        if (object != null)
            return (Boolean) object;
        else
            return false;
    }

    /**
     * Null gives 0; a non-null value must already be an Integer for the cast to succeed.
     */
    public static Integer getInteger(Object object) {
        if (object != null)
            return (Integer) object;
        else
            return 0;
    }

    /**
     * Anything that is not a JSONArray, null included, counts as length 0.
     */
    public static int getArrayLength(Object object) {
        if (object instanceof JSONArray)
            return ((JSONArray) object).length();
        else
            return 0;
    }
}
