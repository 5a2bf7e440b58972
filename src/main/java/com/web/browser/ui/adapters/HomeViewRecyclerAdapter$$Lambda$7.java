package com.web.browser.ui.adapters;

import com.web.browser.ui.models.DomainDataItem;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter that keeps only files whose names match the captured item's domain.
 */
final class HomeViewRecyclerAdapter$$Lambda$7 implements FilenameFilter {
    private final DomainDataItem item;

    private HomeViewRecyclerAdapter$$Lambda$7(DomainDataItem domainDataItem) {
        this.item = domainDataItem;
    }

    public static FilenameFilter create(DomainDataItem domainDataItem) {
        return new HomeViewRecyclerAdapter$$Lambda$7(domainDataItem);
    }

    @Override
    public final boolean accept(File file, String str) {
        // The directory argument is ignored; only the bare file name is tested.
        return HomeViewRecyclerAdapter.matchesDomain(this.item, str);
    }
}
