/*
 * Keeps an ordered list of visited pages and a cursor into it. goBack and goForward move the
 * cursor within bounds, and addItem drops every entry past the cursor before appending.
 * currentIndex is -1 while the list is empty and otherwise points into items. The list and the
 * index are written to a Parcel and read back in the same order, list first and then index.
 */
package com.web.browser.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.web.browser.ui.widgets.CustomWebHistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomWebHistory implements Parcelable {
	public List<CustomWebHistoryItem> items;
	public int currentIndex;

	public CustomWebHistory() {
		items = Collections.synchronizedList(new ArrayList<>(5));
		currentIndex = -1;
	}

	protected CustomWebHistory(Parcel in) {
		// createTypedArrayList returns a plain ArrayList, not the synchronized wrapper that the
		// no-argument constructor builds.
		this.items = in.createTypedArrayList(CustomWebHistoryItem.CREATOR);
		this.currentIndex = in.readInt();
	}

	/**
	 * Stays put at the last entry or while empty. For example, with 3 items and index 2, the value
	 * 3 is not below size 3, so nothing changes.
	 */
	public final synchronized void goForward() {
		if (currentIndex != -1) {
			int incrementedIndex = currentIndex + 1;
			if (items.size() > incrementedIndex) {
				currentIndex = incrementedIndex;
			}
		}
	}

	/**
	 * Stops at 0. With index 2 it moves to 1; with index 0 the value -1 fails the check.
	 */
	public final synchronized void goBack() {
		if (currentIndex != -1) {
			int decrementedIndex = currentIndex - 1;
			if (items.size() > decrementedIndex && decrementedIndex >= 0) {
				currentIndex--;
			}
		}
	}

	public final synchronized boolean isCurrentItemSearch() {
		return getCurrentItem() != null && getCurrentItem().hasSearchQuery();
	}

	public final synchronized CustomWebHistoryItem getCurrentItem() {
		return currentIndex != -1 && items.size() > currentIndex ? items.get(currentIndex) : null;
	}

	public final synchronized int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Example: items A, B, C with index 0 are cut to A, then D is appended, which gives A, D and
	 * index 1.
	 */
	public final synchronized void addItem(CustomWebHistoryItem item) {
		// drop the forward entries when adding from a position behind the end
		if (!items.isEmpty() && currentIndex != items.size() - 1) {
			if (items.size() >= currentIndex + 1) {
				items = Collections.synchronizedList(new ArrayList<>(items.subList(0, currentIndex + 1)));
			}
		}
		items.add(item);
		// indexOf returns the first element that equals the item, so an item equal to an earlier
		// entry puts the cursor there rather than at the new last slot.
		currentIndex = items.indexOf(item);
	}

	/**
	 * Returns the first match in list order, or null for a null or empty url or when nothing
	 * matches. For example, "a.com/" also finds an item stored as "a.com".
	 */
	public final CustomWebHistoryItem findItem(String url) {
		if (!TextUtils.isEmpty(url)) {
			for (CustomWebHistoryItem item : items) {
				// also matches the url without its last character
				if (item.url.equals(url) || item.url.equals(url.substring(0, url.length() - 1))) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(items);
		dest.writeInt(currentIndex);
	}

	public static final Creator<CustomWebHistory> CREATOR = new Creator<CustomWebHistory>() {
		@Override
		public CustomWebHistory createFromParcel(Parcel in) {
			return new CustomWebHistory(in);
		}

		@Override
		public CustomWebHistory[] newArray(int size) {
			return new CustomWebHistory[size];
		}
	};
}
