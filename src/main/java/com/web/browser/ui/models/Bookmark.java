/*
 * Plain holder for a bookmark's name, url and creation time. The id is set only by the
 * four-argument constructor, for a bookmark read back from storage.
 */
package com.web.browser.ui.models;

public class Bookmark {
    public long id;
    public String name;
    public String url;
    public long createTime;

    /**
     * id is left at 0 until the bookmark is stored.
     */
    public Bookmark(String name, String url, long createTime) {
        this.name = name;
        this.url = url;
        this.createTime = createTime;
    }

    public Bookmark(long id, String name, String url, long createTime) {
        this(name, url, createTime);
        this.id = id;
    }
}
