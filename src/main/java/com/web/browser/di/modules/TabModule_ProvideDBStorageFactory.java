/*
 * Dagger Factory for DBStorage: get() fetches the Application from its provider and hands it to
 * TabModule.createDBStorage, producing a new BrowsingDBHelper on each call and throwing
 * NullPointerException if the result were null.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.db.DBStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_ProvideDBStorageFactory
implements Factory<DBStorage> {
    private final TabModule module;
    private final Provider<Application> applicationProvider;

    @Override
    public final DBStorage get() {
        return Preconditions.checkNotNull(TabModule.createDBStorage(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * A null module or provider passes silently unless assertions are enabled; a null provider
     * then fails inside get().
     */
    private TabModule_ProvideDBStorageFactory(TabModule tabModule, Provider<Application> applicationProvider) {
        assert (tabModule != null);
        this.module = tabModule;
        assert (applicationProvider != null);
        this.applicationProvider = applicationProvider;
    }

    public static Factory<DBStorage> create(TabModule tabModule, Provider<Application> applicationProvider) {
        return new TabModule_ProvideDBStorageFactory(tabModule, applicationProvider);
    }
}
