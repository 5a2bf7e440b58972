package com.web.browser.ui.models;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public long id;
    public List<TabDataItem> tabs;
    public long createTime;

    public Session(long id, List<TabDataItem> tabs, long createTime) {
        this.id = id;
        // Stores the given list reference as is.
        this.tabs = tabs;
        this.createTime = createTime;
    }

    /**
     * id stays 0 until the row is inserted, and tabs starts as an empty ArrayList.
     */
    public Session(long createTime) {
        this.createTime = createTime;
        this.tabs = new ArrayList<>();
    }
}
