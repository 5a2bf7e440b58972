/*
 * Holds one ad-block domain row; the three-argument constructor leaves id at its default 0, and
 * the four-argument one delegates to it and then sets id.
 */
package com.web.browser.db.models;

/**
 * A site in the ad-block lists; listType: 1 white, 2 black, 3 both.
 */
public class AdBlockDomainItem {
    public long id;
    public String domain;
    public long createTime;
    public int listType;

    public AdBlockDomainItem(long id, String domain, long createTime, int listType) {
        this(domain, createTime, listType);
        this.id = id;
    }

    public AdBlockDomainItem(String domain, long createTime, int listType) {
        this.domain = domain;
        this.createTime = createTime;
        this.listType = listType;
    }
}
