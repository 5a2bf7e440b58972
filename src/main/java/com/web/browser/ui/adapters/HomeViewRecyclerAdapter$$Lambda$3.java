package com.web.browser.ui.adapters;

import android.widget.ImageView;

import com.web.browser.ui.models.DomainDataItem;

import java.io.File;

import rx.functions.Action1;

/**
 * Action1 that receives the loaded icon file and hands it to onIconFileLoaded, along with the
 * adapter, target ImageView, item and text captured at creation time.
 */
final class HomeViewRecyclerAdapter$$Lambda$3 implements Action1 {
    private final HomeViewRecyclerAdapter adapter;
    private final ImageView imageView;
    private final DomainDataItem item;
    private final String text;

    private HomeViewRecyclerAdapter$$Lambda$3(HomeViewRecyclerAdapter homeViewRecyclerAdapter, ImageView imageView, DomainDataItem domainDataItem, String str) {
        this.adapter = homeViewRecyclerAdapter;
        this.imageView = imageView;
        this.item = domainDataItem;
        this.text = str;
    }

    public static Action1 create(HomeViewRecyclerAdapter homeViewRecyclerAdapter, ImageView imageView, DomainDataItem domainDataItem, String str) {
        return new HomeViewRecyclerAdapter$$Lambda$3(homeViewRecyclerAdapter, imageView, domainDataItem, str);
    }

    @Override
    public final void call(Object obj) {
        // The emitted value must be a File, or the cast throws ClassCastException.
        HomeViewRecyclerAdapter.onIconFileLoaded(this.adapter, this.imageView, this.item, this.text, (File) obj);
    }
}
