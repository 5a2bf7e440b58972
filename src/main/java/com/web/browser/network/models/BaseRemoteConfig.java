package com.web.browser.network.models;

import android.text.TextUtils;

import com.web.browser.managers.Logger;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.JsonParserUtils;
import com.web.browser.utils.SecureUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which is wrapping JSON data from remote configuration
 */
public class BaseRemoteConfig {

    /**
     * Instance of default configuration from local storage
     */
    private JSONObject defaultConfig = parseJson(SecureUtils.decrypt(FileUtils.readAssetSync("default_config.enc")));

    /**
     * Instance of remote configuration
     */
    public JSONObject remoteConfig;

    /**
     * Field initializers run before this body, so each instance reads and decrypts
     * default_config.enc before the remote data is parsed. Empty or unparsable remote data leaves
     * remoteConfig null, and lookups then use only the default config.
     */
    public BaseRemoteConfig(String remoteConfigData) {
        if (!TextUtils.isEmpty(remoteConfigData)) {
            remoteConfig = parseJson(remoteConfigData);
        }
    }

    /**
     * Parse JSON data to JSON object
     *
     * @param jsonData JSON data in String
     * @return convert to JSONObject
     */
    public static JSONObject parseJson(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                return new JSONObject(jsonData);
            } catch (JSONException e) {
                Logger.error(e, "Error convert to json: " + jsonData, "CONFIGS");
            }
        }
        // Returns null for empty input and for text that is not a JSON object, so callers treat
        // null as no config.
        return null;
    }

    /**
     * Get value by key from remote or default config
     *
     * @param key key fo Object
     * @return Object which is stores here
     */
    public final Object getValue(String key) {
        // Lookup order is remote, then default. The result is null only when neither config has a
        // value for the key.
        Object value;
        if (remoteConfig != null) {
            value = JsonParserUtils.getValue(remoteConfig, key);
            if (value != null) {
                return value;
            }
            Logger.warn("Remote config JSON doesn't have key:" + key, "CONFIGS", Logger.Level.DETAILS);
        }
        // return from default config if we can't find or have error during retrieving value
        if (defaultConfig != null) {
            value = JsonParserUtils.getValue(defaultConfig, key);
            if (value != null) {
                return value;
            }
            Logger.error("Default config JSON doesn't have key:" + key, Logger.Level.DETAILS);
        }
        return null;
    }

    /**
     * Get string by key from remote or default config
     *
     * @param key key fo Object
     * @return String from Object or empty string
     */
    public final String getString(String key) {
        // A key missing from both configs gives an empty string here rather than null.
        return JsonParserUtils.getString(getValue(key), "");
    }

    /**
     * Get boolean by key from remote or default config
     *
     * @param key key fo Object
     * @return boolean from Object, or false when absent
     */
    public final Boolean getBoolean(String key) {
        return JsonParserUtils.getBoolean(getValue(key));
    }

    /**
     * Get integer by key from remote or default config
     *
     * @param key key fo Object
     * @return int from Object, or 0 when absent
     */
    public final Integer getInteger(String key) {
        return JsonParserUtils.getInteger(getValue(key));
    }

}
