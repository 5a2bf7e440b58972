package com.web.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.web.browser.managers.Logger;
import com.web.browser.ui.widgets.CustomWebHistoryItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    /**
     * Where a search template takes the query, e.g. "https://search.example/?q={query}".
     */
    private static final String QUERY_PLACEHOLDER = "{query}";

    /**
     * UTF-8 form encoding; null gives "".
     */
    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e, "Error encoding " + value);
            return value;
        }
    }

    /**
     * The host, or null when the url has none.
     */
    public static String getDomain(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * The lower-case host without a leading "www."; the url itself when it has no host.
     */
    public static String extractDomain(String url) {
        String host = getDomain(url);
        return host == null ? url : host.toLowerCase().replaceFirst("^www\\.", "");
    }

    /**
     * A LIKE pattern for the domain's name without subdomains and top-level domain: "m.site.com"
     * gives "%site%".
     */
    public static String getShortDomain(String domain) {
        String[] parts = domain.split("\\.");
        return "%" + (parts.length > 1 ? parts[parts.length - 2] : domain) + "%";
    }

    /**
     * The url kept for a domain: the old one when equal or on another host, else the site root.
     */
    public static String mergeUrls(String oldUrl, String newUrl) {
        if (TextUtils.isEmpty(oldUrl)) {
            return newUrl;
        }
        Uri old = Uri.parse(oldUrl);
        return oldUrl.equals(newUrl) || !isSameHost(oldUrl, newUrl) ? oldUrl : old.getScheme() + "://" + old.getAuthority() + "/";
    }

    public static String removeQueryParam(String url, String name) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.equals(name)) {
                for (String value : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * True for http and https urls only; a data: url is not valid here.
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Whether typed text is an address rather than a search: a url with a scheme, or a host name
     * such as "site.example/path".
     */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && !text.contains(" ")
                && (URLUtil.isValidUrl(text) || Patterns.WEB_URL.matcher(text).matches());
    }

    /**
     * A url is returned as it is; any other text is encoded into the template's {query}.
     */
    public static String insertQuery(String query, String template) {
        return isUrl(query) ? query : template.replace(QUERY_PLACEHOLDER, encode(query));
    }

    /**
     * Adds "http://" to an address typed without a scheme.
     */
    public static String normalize(String url) {
        url = url.trim();
        return URLUtil.isValidUrl(url) ? url : "http://" + url;
    }

    public static boolean isSameHost(String url, String otherUrl) {
        String host = getDomain(url);
        return host != null && host.equalsIgnoreCase(getDomain(otherUrl));
    }

    /**
     * Reads the new url's value of the parameter that holds the item's search query in the
     * item's url; null when there is none.
     */
    public static String extractSearchQuery(String url, CustomWebHistoryItem item) {
        Uri itemUri = Uri.parse(item.url);
        for (String name : itemUri.getQueryParameterNames()) {
            if (item.searchQuery.equals(itemUri.getQueryParameter(name))) {
                return Uri.parse(url).getQueryParameter(name);
            }
        }
        return null;
    }

    /**
     * Text that is handed to another app through handleUrl instead of being loaded; true when it
     * was.
     */
    public static boolean isSpecialText(Context context, String text) {
        return handleUrl(context, text);
    }

    /**
     * Opens a url with a non-web scheme (intent:, market:, mailto:, tel: ...) in the app that
     * handles it. False when the url is for the web view or no app takes it.
     */
    public static boolean handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null || URLUtil.isValidUrl(url)) {
            return false;
        }
        Intent intent = IntentUtils.parseIntentUri(url);
        if (intent == null || !IntentUtils.isIntentResolvable(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
