package com.web.browser.db;

import com.web.browser.db.models.AdBlockDomainItem;

import java.util.List;

import rx.Observable;

/**
 * Each call returns an Observable; the result arrives through subscription, not as a return value.
 */
public interface DBAdBlockStorage {
    /**
     * Insert ad block domain in DB
     */
    Observable<Long> insertDomain(AdBlockDomainItem adBlockDomainItem);

    /**
     * Delete ad block domain from DB
     */
    Observable<Integer> deleteDomain(String domain, int domainStatus);

    /**
     * Update ad block domain at DB
     */
    Observable<Integer> updateDomain(AdBlockDomainItem adBlockDomainItem);

    /**
     * Retrieve ad block domains from DB
     */
    Observable<List<AdBlockDomainItem>> getDomains();

    /**
     * Delete ad block domains from DB
     */
    Observable<Integer> clearDomains();
}
