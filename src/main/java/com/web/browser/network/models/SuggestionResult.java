package com.web.browser.network.models;

import com.web.browser.ui.models.SuggestionItem;

import java.util.List;

/**
 * Model of suggestion response from server
 */
public class SuggestionResult {

    /**
     * String with query we search for
     */
    String query;

    /**
     * List of {@link SuggestionItem} objects
     */
    public List<SuggestionItem> suggestions;

}
