/*
 * Holds one tab's row data and lets it travel in Android Parcels. Equality and hashCode use id
 * alone, so two tabs with the same id match in sets and maps whatever their url or title. The
 * parcel path writes and reads id, title, url, createdTime and updatedTime in that same order.
 * sessionId is not in the parcel, so an item rebuilt from a Parcel has sessionId 0.
 */
package com.web.browser.ui.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TabDataItem implements Parcelable {
    public long id;
    public long sessionId;
    public String url;
    public String title;
    public long createdTime;
    public long updatedTime;
    public static final Creator<TabDataItem> CREATOR = new Creator<TabDataItem>() {
        @Override
        public TabDataItem createFromParcel(Parcel parcel) {
            return new TabDataItem(parcel);
        }

        @Override
        public TabDataItem[] newArray(int size) {
            return new TabDataItem[size];
        }
    };

    public TabDataItem(long sessionId, String url, String title, long createdTime, long updatedTime) {
        // Every item built this way gets id -1, so all such items are equal to one another under
        // equals until a real id is set.
        this(-1L, sessionId, url, title, createdTime, updatedTime);
    }

    public TabDataItem(long id, long sessionId, String url, String title, long createdTime, long updatedTime) {
        this.id = id;
        this.sessionId = sessionId;
        this.url = url;
        this.title = title;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            TabDataItem item = (TabDataItem)o;
            return this.id == item.id;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of id into the low 32, the same way Long.hashCode does; for
        // example, id 5 hashes to 5.
        return (int)(this.id ^ this.id >>> 32);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below, since Parcel values are read
        // back by position.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.updatedTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing the order on one side only would
     * shift every later value into the wrong field.
     */
    protected TabDataItem(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.url = in.readString();
        this.createdTime = in.readLong();
        this.updatedTime = in.readLong();
    }
}
