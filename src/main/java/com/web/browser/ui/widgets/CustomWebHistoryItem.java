/*
 * Holds one history entry: a page URL and, for pages opened from a search, the query behind it,
 * with a null query for plain pages. It implements Parcelable so entries can be written into a
 * Bundle and rebuilt.
 */
package com.web.browser.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Item which works as connector between data of search query and url's
 */
public class CustomWebHistoryItem implements Parcelable {

    /**
     * hasSearchQuery checks only for null, so an empty string still counts as a search query.
     */
    public String searchQuery;
    public String url;

    public CustomWebHistoryItem(String url) {
        this.url = url;
    }

    public CustomWebHistoryItem(String url, String searchQuery) {
        this.url = url;
        this.searchQuery = searchQuery;
    }

    public final boolean hasSearchQuery() {
        return searchQuery != null;
    }

    @Override
    public String toString() {
        return "CustomWebHistoryItem{" +
                "searchQuery='" + searchQuery + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // searchQuery is written before url, and the Parcel constructor reads them back in that
        // order; changing one order alone would swap the two fields.
        dest.writeString(this.searchQuery);
        dest.writeString(this.url);
    }

    protected CustomWebHistoryItem(Parcel in) {
        this.searchQuery = in.readString();
        this.url = in.readString();
    }

    public static final Creator<CustomWebHistoryItem> CREATOR = new Creator<CustomWebHistoryItem>() {
        @Override
        public CustomWebHistoryItem createFromParcel(Parcel source) {
            return new CustomWebHistoryItem(source);
        }

        @Override
        public CustomWebHistoryItem[] newArray(int size) {
            return new CustomWebHistoryItem[size];
        }
    };
}
