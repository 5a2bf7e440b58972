/*
 * Dagger Factory whose product is itself a HomeSubMenuFactory of label items typed by
 * HomeSubMenuAdapter.Type; get() returns a new HomeSubMenuAdBlockerFactoryImpl from
 * TabModule.createHomeSubMenuFactory each time.
 */
package com.web.browser.di.modules;

import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.HomeSubMenuFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabModule_ProvideHomeSubMenuFactoryFactory
implements Factory<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> {
    private final TabModule module;

    @Override
    public final HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> get() {
        // Preconditions.checkNotNull throws a NullPointerException carrying this message if the
        // module method ever returns null.
        return Preconditions.checkNotNull(TabModule.createHomeSubMenuFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private TabModule_ProvideHomeSubMenuFactoryFactory(TabModule tabModule) {
        assert (tabModule != null);
        this.module = tabModule;
    }

    public static Factory<HomeSubMenuFactory<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>> create(TabModule tabModule) {
        return new TabModule_ProvideHomeSubMenuFactoryFactory(tabModule);
    }
}
