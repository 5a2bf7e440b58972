package com.web.browser.network.models;

/**
 * A default home-page site; its description is what the domains table stores as the domain.
 */
public class TopSiteItem {
    public String domain;
    public String url;
    public String imageUri;

    public TopSiteItem(String id, String description, String url, int monetized, String imageUri) {
        this.domain = description;
        this.url = url;
        this.imageUri = imageUri;
    }
}
