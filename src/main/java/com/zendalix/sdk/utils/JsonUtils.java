package com.zendalix.sdk.utils;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A JSON array of {keyName: .., valueName: ..} objects as a Bundle of strings; null when the array is empty.
     */
    public static Bundle parseKeyValuePairs(String json, String keyName, String valueName) {

        Bundle params = null;

        if (json != null) {

            try {

                // Analyse JSON
                JSONArray jsonArray = new JSONArray(json);

                if (jsonArray.length() > 0) {

                    params = new Bundle();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject itemJSON = jsonArray.getJSONObject(i);

                        if (itemJSON.has(keyName) && itemJSON.has(valueName)) {
                            params.putString(itemJSON.getString(keyName), itemJSON.getString(valueName));
                        }
                    }
                }

            } catch (Throwable t) {
                // keep the values parsed before the error
            }
        }

        return params;
    }
}
