/*
 * Dagger Factory for DialogManager that returns a new DialogManagerWithAdBlock from
 * TabModule.createDialogManager on each get().
 */
package com.web.browser.di.modules;

import com.web.browser.managers.DialogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabModule_ProvideDialogManagerWithAdBlockFactory
implements Factory<DialogManager> {
    private final TabModule module;

    @Override
    public final DialogManager get() {
        // This object is what TabModule.createWebViewClient later casts to
        // DialogManagerWithAdBlock, so a different implementation here would break that cast.
        return Preconditions.checkNotNull(TabModule.createDialogManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private TabModule_ProvideDialogManagerWithAdBlockFactory(TabModule tabModule) {
        assert (tabModule != null);
        this.module = tabModule;
    }

    public static Factory<DialogManager> create(TabModule tabModule) {
        return new TabModule_ProvideDialogManagerWithAdBlockFactory(tabModule);
    }
}
