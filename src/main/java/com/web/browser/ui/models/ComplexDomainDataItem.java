package com.web.browser.ui.models;

/**
 * Pairs a domain entry with the URI of its thumbnail file.
 */
public class ComplexDomainDataItem {
    public DomainDataItem domainData;
    public String thumbUri;

    public ComplexDomainDataItem(DomainDataItem domainData, String thumbUri) {
        this.domainData = domainData;
        this.thumbUri = thumbUri;
    }
}
