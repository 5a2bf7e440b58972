/*
 * Holds one search provider's settings and carries them between Android components as a
 * Parcelable; identity rests on id alone, so two items with the same id but different names or
 * urls compare equal and hash alike.
 */
package com.web.browser.network.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model that describes a search provider in the browser
 */
public class SearchProviderItem implements Parcelable {
    public String id;
    public String name;
    public String suggestUrl;
    public String url;
    public String urlParams;
    public String description;
    public boolean publicFlag;
    public boolean monetized;

    public SearchProviderItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. suggestUrl, description and
     * monetized are not parcelled and come back as null or false.
     */
    protected SearchProviderItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.urlParams = in.readString();
        this.publicFlag = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchProviderItem that = (SearchProviderItem) o;

        // A null id equals only another null id; every other field is ignored here, matching
        // hashCode.
        return this.id != null ? this.id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which keeps it consistent with equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Lists only the fields that are also parcelled; suggestUrl, description and monetized do
        // not appear.
        return "SearchProviderItem{" +
                "id='" + this.id + '\'' +
                ", name='" + this.name + '\'' +
                ", url='" + this.url + '\'' +
                ", urlParams='" + this.urlParams + '\'' +
                ", publicFlag=" + this.publicFlag +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this write order needs the same change in the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.urlParams);
        // The flag travels as one byte, 1 for true; the reader treats any non-zero byte as true.
        dest.writeByte(this.publicFlag ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field by name to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<SearchProviderItem> CREATOR = new Parcelable.Creator<SearchProviderItem>() {
        @Override
        public SearchProviderItem createFromParcel(Parcel source) {
            return new SearchProviderItem(source);
        }

        @Override
        public SearchProviderItem[] newArray(int size) {
            return new SearchProviderItem[size];
        }
    };
}
