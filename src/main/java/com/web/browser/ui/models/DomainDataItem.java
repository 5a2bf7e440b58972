package com.web.browser.ui.models;

public class DomainDataItem {
    public long itemId;
    public String domain;
    public String url;
    public int frequency;
    public int type;
    public int displayableType;
    public long imageId;

    public DomainDataItem(long itemId, String domain, String url, int frequency, int type, int displayableType, long imageId) {
        this.itemId = itemId;
        this.domain = domain;
        this.url = url;
        this.frequency = frequency;
        this.type = type;
        this.displayableType = displayableType;
        this.imageId = imageId;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            DomainDataItem that = (DomainDataItem)o;
            // Equality uses itemId alone. Items with different domain, url or counts but the
            // same itemId are equal, and only one of them survives in a set.
            return this.itemId == that.itemId;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the long id into an int. For example, itemId 0x100000005 gives 0x100000005 ^ 0x1 =
        // 0x100000004, which is cast to 4.
        return (int)(this.itemId ^ this.itemId >>> 32);
    }

    @Override
    public String toString() {
        // url and imageId are left out of this text.
        return "DomainDataItem{id=" + this.itemId + ", domain='" + this.domain + '\'' + ", frequency=" + this.frequency + ", type=" + this.type + ", displayableType=" + this.displayableType + '}';
    }
}
