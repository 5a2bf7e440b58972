package com.web.browser.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Config data is read as plain text: decrypt returns its input unchanged. encrypt and encode only
 * put values into a form that travels in a url.
 */
public class SecureUtils {

    public static String decrypt(String data) {
        return data;
    }

    public static String decrypt(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }

    /**
     * The params as a url-encoded query string, "k1=v1&k2=v2".
     */
    public static String encrypt(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * URL-safe Base64 of the UTF-8 text, without padding or line breaks.
     */
    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
