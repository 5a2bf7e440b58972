/*
 * Keeps the list of search providers from remote config and tracks which one is current.
 * `updateProviders` merges the remote list into the local one, keeping existing objects. It then
 * picks the current provider from the saved id or, failing that, from the config default or the
 * A/B test choice. URL builders insert the query into the current provider's template and fill
 * placeholders from session, locale and install date. The constructor loads providers at once, so
 * the list exists after construction.
 */
package com.web.browser.managers;

import android.text.TextUtils;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.network.models.SearchProviderItem;
import com.web.browser.utils.AfltUtils;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.JsonParserUtils;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SearchManagerImpl implements SearchManager {
    /**
     * Ordered as in the remote config; objects are updated in place on refresh, so references to
     * them, such as `currentProvider`, stay valid.
     */
    private List<SearchProviderItem> providers;
    private SearchProviderItem currentProvider;

    private Preferences preferences;
    private SessionManager sessionManager;

    /**
     * Linear scan that returns the first provider whose id equals `id`, or null if none matches.
     */
    private SearchProviderItem findProvider(String id) {
        SearchProviderItem result = null;
        for (SearchProviderItem provider : providers) {
            if (provider.id.equals(id)) {
                result = provider;
                break;
            }
        }
        return result;
    }

    @Override
    public final int getSearchCount(){
        return preferences.getTotalSearchCount();
    }

    @Override
    public final void incrementSearchCount(){
        // Read-modify-write on the stored total; it is not synchronized, so concurrent calls may
        // lose a count.
        preferences.setTotalSearchCount(preferences.getTotalSearchCount() + 1);
    }

    @Override
    public final SearchProviderItem getCurrentProvider(){
        return currentProvider;
    }

    @Override
    public final boolean isCurrentMonetized(){
        return currentProvider.monetized;
    }

    @Override
    public final synchronized void updateProviders(RemoteConfig remoteConfig){
        if(providers == null){
            providers = new ArrayList<>();
        }
        int length = JsonParserUtils.getArrayLength(remoteConfig.getValue("settings/searchProviders"));
        List<SearchProviderItem> remoteProviders = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            SearchProviderItem item = new SearchProviderItem();
            item.id = remoteConfig.getString(String.format("settings/searchProviders/%s/id", i));
            item.name = remoteConfig.getString(String.format("settings/searchProviders/%s/name", i));
            item.url = remoteConfig.getString(String.format("settings/searchProviders/%s/url", i));
            item.urlParams = remoteConfig.getString(String.format("settings/searchProviders/%s/urlParams", i));
            item.suggestUrl = remoteConfig.getString(String.format("settings/searchProviders/%s/suggestUrl", i));
            item.description = remoteConfig.getString(String.format("settings/searchProviders/%s/description", i));
            item.publicFlag = remoteConfig.getBoolean(String.format("settings/searchProviders/%s/public", i));
            item.monetized = remoteConfig.getBoolean(String.format("settings/searchProviders/%s/monetized", i));

            // Makes sure the extra params join with "&": "a=1" becomes "&a=1" before it is
            // appended to the url, and "&a=1" is used as it is.
            if (!TextUtils.isEmpty(item.urlParams)) {
                String params;
                if (item.urlParams.startsWith("&")) {
                    params = item.urlParams;
                }
                else {
                    params = "&" + item.urlParams;
                }
                item.url += params;
            }

            remoteProviders.add(item);
            if(providers.contains(item)){
                // Copies the fields into the existing object instead of replacing it, so anyone
                // holding that provider sees the new values.
                SearchProviderItem localProvider = providers.get(providers.indexOf(item));
                localProvider.name = item.name;
                localProvider.url = item.url;
                localProvider.urlParams = item.urlParams;
                localProvider.suggestUrl = item.suggestUrl;
                localProvider.description = item.description;
                localProvider.publicFlag = item.publicFlag;
                localProvider.monetized = item.monetized;
            }
            else {
                // A new provider is inserted at its position in the remote order.
                providers.add(remoteProviders.indexOf(item), item);
            }
        }
        // The iterator's `remove` is needed here; removing through the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<SearchProviderItem> iterator = providers.iterator(); iterator.hasNext(); ) {
            SearchProviderItem item = iterator.next();
            if(!remoteProviders.contains(item)){
                iterator.remove();
            }
        }
        // A saved choice wins only if that provider still exists and is public; otherwise the
        // current provider stays as it was.
        String savedId = preferences.getSearchProvider();
        if(!TextUtils.isEmpty(savedId)) {
            if (currentProvider == null || !currentProvider.id.equals(savedId)) {
                SearchProviderItem provider = findProvider(savedId);
                if (provider != null && provider.publicFlag) {
                    currentProvider = provider;
                }
            }
        }
        // Used only when no provider has been chosen yet: when a ratio is set, the device's group
        // decides; otherwise `null` selects the default id.
        if(currentProvider == null) {
            Boolean abTest = hasAbTest(remoteConfig) ? isAbTestGroup(remoteConfig) : null;
            currentProvider = pickProvider(abTest, remoteConfig);
        }
    }

    private static boolean hasAbTest(RemoteConfig remoteConfig) {
        return remoteConfig.getInteger("settings/searchABRatio") != 0;
    }

    /**
     * `null` and `false` both lead to the default provider id; only `true` selects the A/B
     * provider.
     */
    private SearchProviderItem pickProvider(Boolean abTest, RemoteConfig remoteConfig) {
        if (abTest == null) {
            return findProvider(remoteConfig.getString("settings/searchProviderId"));
        }
        else if (abTest) {
            return findProvider(remoteConfig.getString("settings/searchABProviderId"));
        }
        else {
            return findProvider(remoteConfig.getString("settings/searchProviderId"));
        }
    }

    /**
     * A device is in the test group only if a ratio is set, the A/B provider id is non-empty and
     * that provider exists. Its stored random percent must also be at or below the ratio. For
     * example, with ratio 30, a percent of 25 is in the group and 40 is not.
     */
    private boolean isAbTestGroup(RemoteConfig remoteConfig) {
        int ratio = remoteConfig.getInteger("settings/searchABRatio");
        return hasAbTest(remoteConfig) &&
                !TextUtils.isEmpty(remoteConfig.getString("settings/searchABProviderId")) &&
                preferences.getRandomDevicePercent() <= ratio &&
                findProvider(remoteConfig.getString("settings/searchABProviderId")) != null;
    }

    @Override
    public final void setCurrentProvider(String currentProviderId) {
        SearchProviderItem provider = findProvider(currentProviderId);
        if (provider != null) {
            currentProvider = provider;
        }
    }

    @Override
    public final String getSearchUrl(String query){
        // The query goes into the provider's URL template first; placeholders are filled
        // afterwards.
        return applyPlaceholders(UrlUtils.insertQuery(query, currentProvider.url));
    }

    @Override
    public final String getSuggestUrl(String query) {
        // With no suggest template there are no suggestions, so this returns null; an address gets
        // none either, as insertQuery would give back the address itself.
        if (TextUtils.isEmpty(currentProvider.suggestUrl) || UrlUtils.isUrl(query)) {
            return null;
        }

        return applyPlaceholders(UrlUtils.insertQuery(query, currentProvider.suggestUrl));
    }

    /**
     * Replaces each placeholder only when it appears. {ud} becomes the encoded session id;
     * {brw_code} the app name, lower-cased with spaces turned to underscores; {lang} the locale
     * language. {aflt} becomes default keys, year and week of the install date joined with "_".
     * The result is passed through `UrlUtils.normalize`.
     */
    private String applyPlaceholders(String url) {
        if (url.contains("{ud}")) {
            url = url.replace("{ud}", UrlUtils.encode(sessionManager.getSessionId()));
        }

        if (url.contains("{brw_code}")) {
            url = url.replace("{brw_code}", UrlUtils.encode(App.getInstance().getString(R.string.app_name).replace(" ", "_").toLowerCase()));
        }

        if (url.contains("{lang}")) {
            url = url.replace("{lang}", UrlUtils.encode(Locale.getDefault().getLanguage()));
        }

        if (url.contains("{aflt}")) {
            final String DELIMITER = "_";
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DeviceUtils.getInstallTime());
            // Weeks start on Sunday, so the week number matches that convention whatever the
            // device locale.
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            // Year modulo 100, with no padding: a remainder of 5 gives "5". The week, by contrast,
            // is padded, so week 7 gives "07".
            String year = String.valueOf(calendar.get(Calendar.YEAR) % 100);
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
            String weekString = (week < 10 ? "0" : "") + week;
            List<String> contents = new ArrayList<>();
            contents.addAll(AfltUtils.getDefaultKeys());
            contents.add(year);
            contents.add(weekString);
            // Adds "a" when the current provider is the A/B provider and "b" when it is the
            // default one, whichever group the device is in. Nothing is added when it is neither.
            if(hasAbTest(sessionManager.getRemoteConfig())){
                boolean isA = isAbTestGroup(sessionManager.getRemoteConfig());
                SearchProviderItem provider = pickProvider(isA, sessionManager.getRemoteConfig());
                if(currentProvider.equals(provider)){
                    contents.add(isA ? "a" : "b");
                }
                else {
                    provider = pickProvider(!isA, sessionManager.getRemoteConfig());
                    if(currentProvider.equals(provider)){
                        contents.add(!isA ? "a" : "b");
                    }
                }
            }
            url = url.replace("{aflt}", TextUtils.join(DELIMITER, contents));
        }
        return UrlUtils.normalize(url);
    }

    @Override
    public final List<SearchProviderItem> getPublicProviders(){
        // A new list on each call; only providers flagged public are included, in list order.
        List<SearchProviderItem> list = new ArrayList<>();
        for(SearchProviderItem item : providers){
            if(item.publicFlag){
                list.add(item);
            }
        }
        return list;
    }

    public SearchManagerImpl(Preferences preferences, SessionManager sessionManager) {
        // Both fields must be set before `updateProviders`, which reads the remote config through
        // the session manager and the saved provider id from the preferences.
        this.preferences = preferences;
        this.sessionManager = sessionManager;
        updateProviders(sessionManager.getRemoteConfig());
    }
}
