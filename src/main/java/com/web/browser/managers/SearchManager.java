/*
 * Contract for search engine handling: loading providers from remote config, choosing the current
 * one, building search and suggest URLs, and counting searches.
 */
package com.web.browser.managers;

import com.web.browser.network.models.RemoteConfig;
import com.web.browser.network.models.SearchProviderItem;

import java.util.List;

public interface SearchManager {
    void updateProviders(RemoteConfig remoteConfig);
    void setCurrentProvider(String currentProviderId);
    void incrementSearchCount();
    String getSearchUrl(String query);
    String getSuggestUrl(String query);
    List<SearchProviderItem> getPublicProviders();

    SearchProviderItem getCurrentProvider();
    boolean isCurrentMonetized();
    int getSearchCount();
}
