package com.web.browser.ui.models;

/**
 * Pairs a domain entry with the query string it belongs to.
 */
public class ComplexDomainDataItem {
    public DomainDataItem domainData;
    public String query;

    public ComplexDomainDataItem(DomainDataItem domainData, String query) {
        this.domainData = domainData;
        this.query = query;
    }
}
