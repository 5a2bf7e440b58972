package com.web.browser.ui.adapters;

import com.web.browser.ui.models.DomainDataItem;

import java.util.concurrent.Callable;

/**
 * Callable that defers loading the files for one DomainDataItem until call() runs, so the caller
 * decides which thread does the work.
 */
final class HomeViewRecyclerAdapter$$Lambda$1 implements Callable {
    private final DomainDataItem item;

    private HomeViewRecyclerAdapter$$Lambda$1(DomainDataItem domainDataItem) {
        this.item = domainDataItem;
    }

    /**
     * Each call builds a new wrapper bound to the given item.
     */
    public static Callable create(DomainDataItem domainDataItem) {
        return new HomeViewRecyclerAdapter$$Lambda$1(domainDataItem);
    }

    @Override
    public final Object call() {
        return HomeViewRecyclerAdapter.loadDomainFiles(this.item);
    }
}
