package com.web.browser.ui.models;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public long timestamp;
    public List<TabDataItem> tabs;
    public long id;

    public Session(long timestamp, List<TabDataItem> tabs, long id) {
        this.timestamp = timestamp;
        // Stores the given list reference as is.
        this.tabs = tabs;
        this.id = id;
    }

    /**
     * timestamp stays 0, and tabs starts as an empty ArrayList.
     */
    public Session(long id) {
        this.id = id;
        this.tabs = new ArrayList<>();
    }
}
